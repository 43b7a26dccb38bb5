package cn.brirovo.download;

import static cn.brirovo.download.DownloadServiceTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.brirovo.AppRun;
import cn.brirovo.utils.UpdateService;
import cn.brirovo.view.MarketDialog;

import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/** MainActivity's update check offers the stand-in's newer version; UpdateService downloads it and installs it. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {
	private static final String APK = "http://files.market.example/apk/market-1.2.0.apk";

	/** the next service started of the given class, skipping the others the app starts */
	private static Intent started(Class<?> type) {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] found = new Intent[1];
		until(() -> {
			for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedService()) != null;) {
				if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void dialogsUpdateButtonDownloadsAndInstallsTheNewVersion() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppRun.start();
		until(() -> ShadowDialog.getLatestDialog() instanceof MarketDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
		Intent update = started(UpdateService.class);
		assertEquals(APK, update.getStringExtra("url"));
		Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
		Intent[] install = new Intent[1];
		until(() -> {
			for (Intent i; install[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null;) {
				if ("application/vnd.android.package-archive".equals(i.getType())) install[0] = i;
			}
			return install[0] != null;
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		try (InputStream served = new URL(APK).openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(Paths.get(install[0].getData().getPath())));
		}
	}

	/** with the setting "update silently" on, the check starts the download with no dialog */
	@Test
	public void silentSettingStartsTheUpdateWithNoDialog() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putBoolean("updateSetting", true).commit();
		AppRun.start();
		assertEquals(APK, started(UpdateService.class).getStringExtra("url"));
		assertFalse(ShadowDialog.getLatestDialog() instanceof MarketDialog);
	}
}
