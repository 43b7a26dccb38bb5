package cn.brirovo.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.brirovo.Wait;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.service.DownloadService;
import cn.brirovo.ui.activity.MainActivity;
import cn.brirovo.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Downloads through DownloadService (the intents the app's buttons send) against the files stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private static final String APK = "http://files.market.example/apk/com.example.browser.apk";
	private static final String IMG = "http://files.market.example/recovery/twrp-g750.img";
	/** large enough (612 MB) that it is still running when the network changes */
	private static final String ROM = "http://files.market.example/rom/g750-emui-stable.zip";

	private Application app;
	private ServiceController<DownloadService> service;
	private final Set<String> received = new HashSet<String>();

	@Before
	public void setUp() {
		stubs.server.ApiServer.start();
		app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(DownloadService.class).create();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent.getIntExtra("type", -1) + " " + intent.getStringExtra("url"));
			}
		}, new IntentFilter("cn.brirovo.download.activities.DownloadActivity"));
	}

	private void send(int type, String url, String name, String downtype) {
		Intent i = new Intent("cn.brirovo.download.services.IDownloadService").putExtra("type", type).putExtra("url", url)
				.putExtra("download_name", name).putExtra("game_id", 1).putExtra("downtype", downtype);
		service.withIntent(i).startCommand(0, 1);
	}

	private boolean broadcast(int type, String url) {
		return received.contains(type + " " + url);
	}

	@Test
	public void downloadCompletesWithTheServedBytesAndGoesToTheInstaller() throws Exception {
		send(6, APK, "1.apk", "apk");
		File file = new File(Utils.getFilePath() + "1.apk");
		until(() -> broadcast(1, APK));
		assertArrayEquals(fetch(APK), Files.readAllBytes(file.toPath()));
		assertFalse(new File(file.getPath() + ".download").exists());
		assertNull(Dao.getInstance(app).getInfo(APK));
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(file.getPath(), install.getData().getPath());
	}

	@Test
	public void pauseKeepsThePartAndResumeFinishesTheSameFile() throws Exception {
		File tmp = new File(Utils.getFilePath() + "twrp.img.download");
		send(6, IMG, "twrp.img", "rec");
		until(() -> tmp.length() > 0);
		send(3, IMG, null, "rec");
		until(() -> broadcast(3, IMG));
		long part = stable(tmp);
		assertTrue(part > 0 && part < 9437184);
		assertEquals(2, Dao.getInstance(app).getInfo(IMG).getDownloadState());
		send(5, IMG, null, "rec");
		until(() -> broadcast(1, IMG));
		assertArrayEquals(fetch(IMG), Files.readAllBytes(new File(Utils.getFilePath() + "twrp.img").toPath()));
	}

	@Test
	public void deleteRemovesTheFileAndTheRecord() throws Exception {
		File tmp = new File(Utils.getFilePath() + "twrp.img.download");
		send(6, IMG, "twrp.img", "rec");
		until(() -> tmp.length() > 0);
		send(3, IMG, null, "rec");
		until(() -> broadcast(3, IMG));
		stable(tmp);
		send(4, IMG, null, "rec");
		until(() -> broadcast(4, IMG));
		assertFalse(tmp.exists());
		assertNull(Dao.getInstance(app).getInfo(IMG));
	}

	@Test
	public void aFileTheServerLacksEndsInTheErrorState() {
		String url = "http://files.market.example/apk/none.apk";
		send(6, url, "2.apk", "apk");
		until(() -> broadcast(9, url));
		assertFalse(new File(Utils.getFilePath() + "2.apk").exists());
		assertTrue(Dao.getInstance(app).isHasInfors(url));
	}

	/** on mobile data the network setting decides: allowed, downloads go on; not allowed, they pause and the user is told */
	@Test
	public void mobileDataPausesDownloadsUnlessTheSettingAllowsIt() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Robolectric.buildActivity(MainActivity.class).setup();
		File tmp = new File(Utils.getFilePath() + "rom.zip.download");
		send(6, ROM, "rom.zip", "rom");
		until(() -> tmp.length() > 0);
		Intent pause = null;
		for (int allowed : new int[] { 1, 0 }) {
			app.getSharedPreferences("3g_wifi_prefs", 0).edit().putInt("connect_state", allowed).commit();
			while (shadowOf(app).getNextStartedService() != null);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			pause = shadowOf(app).getNextStartedService();
			assertEquals(allowed == 1, pause == null);
		}
		service.withIntent(pause).startCommand(0, 2);
		until(() -> broadcast(3, ROM));
		assertEquals(2, Dao.getInstance(app).getInfo(ROM).getDownloadState());
		assertEquals("当前网络环境为2G/3G,已暂停所有下载，设置可更改下载状态", ShadowToast.getTextOfLatestToast());
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/** the length once the download thread has stopped writing */
	private static long stable(File f) throws InterruptedException {
		long len;
		do {
			len = f.length();
			Thread.sleep(200);
		} while (f.length() != len);
		return len;
	}

	static void until(BooleanSupplier condition) {
		Wait.until(condition, 20000, Duration.ZERO);
	}
}
