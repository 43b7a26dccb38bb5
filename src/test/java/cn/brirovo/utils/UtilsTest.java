package cn.brirovo.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.brirovo.data.AppInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The size/count texts the lists show and the status that picks a download button's action. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void sizeAndCountTextsChangeUnitAtTheBoundaries() {
		assertEquals("1023.0B", Utils.formatFileSize(1023));
		assertEquals("1.0K", Utils.formatFileSize(1024));
		assertEquals("1.0M", Utils.formatFileSize(1048576));
		assertEquals("10+下载", Utils.formatDownCount(9));
		assertEquals("3000+下载", Utils.formatDownCount(3456));
		assertEquals("5万+下载", Utils.formatDownCount(56789));
	}

	@Test
	public void installStatusFollowsTheDownloadedFileAndTheRecord() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AppInfo app = new AppInfo();
		app.setAppId(77);
		app.setPackageName("com.example.none");
		app.setPath("http://files.market.example/apk/77.apk");

		Utils.checkAppInstallStatus(context, app);
		assertEquals(0, app.getDown_status());

		File apk = new File(Utils.getFilePath() + "77.apk");
		apk.createNewFile();
		Utils.checkAppInstallStatus(context, app);
		assertEquals(3, app.getDown_status());

		DownloadEntity paused = new DownloadEntity();
		paused.setDowloadUrl(app.getPath());
		paused.setDownloadState(2);
		Dao.getInstance(context).saveInfo(paused);
		Utils.checkAppInstallStatus(context, app);
		assertEquals(2, app.getDown_status());
	}
}
