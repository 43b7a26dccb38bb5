package cn.brirovo.download;

import static cn.brirovo.download.DownloadServiceTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import cn.brirovo.download.service.DownloadService;
import cn.brirovo.ui.activity.DownloadManagerActivity;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

/** The download manager's four pages: downloading, updates, installed apps, packages in the download folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

	@Test
	public void showsTheFourLists() throws Exception {
		stubs.server.ApiServer.start();
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		String url = "http://files.market.example/apk/com.example.cleaner.apk";
		service.withIntent(new Intent("cn.brirovo.download.services.IDownloadService").putExtra("type", 6).putExtra("url", url)
				.putExtra("download_name", "3.apk").putExtra("game_id", 3).putExtra("downtype", "apk")).startCommand(0, 1);
		service.withIntent(new Intent("cn.brirovo.download.services.IDownloadService").putExtra("type", 3).putExtra("url", url))
				.startCommand(0, 2);
		// a real package archive (the app's own resource package) in the download folder
		Properties cfg = new Properties();
		cfg.load(getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
		Files.copy(new File(cfg.getProperty("android_resource_apk")).toPath(), new File(Utils.getFilePath() + "9.apk").toPath());
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.notes";
		other.versionCode = 156; // the stand-in serves 157
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);

		DownloadManagerActivity a = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
		// the screen asks the service (type 2) to list its tasks again
		service.withIntent(shadowOf(a).getNextStartedService()).startCommand(0, 3);
		ListView down = a.findViewById(R.id.down_listview);
		until(() -> down.getAdapter().getCount() == 1);

		a.findViewById(R.id.dm_update).performClick();
		until(() -> ((ListView) a.findViewById(R.id.update_listview)).getAdapter() != null);
		assertEquals(1, ((ListView) a.findViewById(R.id.update_listview)).getAdapter().getCount());

		a.findViewById(R.id.dm_package).performClick();
		until(() -> ((ListView) a.findViewById(R.id.package_listview)).getAdapter() != null);
		assertEquals(1, ((ListView) a.findViewById(R.id.package_listview)).getAdapter().getCount());

		a.findViewById(R.id.dm_local_install).performClick();
		until(() -> ((ListView) a.findViewById(R.id.local_install_listview)).getAdapter() != null);
		assertEquals(1, ((ListView) a.findViewById(R.id.local_install_listview)).getAdapter().getCount());
	}
}
