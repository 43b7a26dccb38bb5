package cn.brirovo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brirovo.backup.BackupRestoreTest;
import cn.brirovo.backup.PhoneProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): runs the app in Robolectric. Starts the launcher activity that the manifest
 * names, lets the splash run, follows it to the screen it opens, prints that screen's activity and visible
 * texts and saves a screenshot of it as target/start.png.
 *   mvn -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 * With -Dapp.stay=SECONDS the phone then gets a contact, an SMS and a call in its providers, backs them up and restores
 * them into the emptied providers (BackupRestoreTest's steps), and keeps running that long with them and the services
 * that the app started (the PC connection server among them), for the PC tool stand-in; at the end it prints what its
 * providers hold.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Test
	public void run() throws Exception {
		Activity screen = start();
		System.out.println("activity: " + screen.getClass().getName());
		printTexts(screen.getWindow().getDecorView());
		File png = new File("target", "start.png");
		png.getParentFile().mkdirs();
		screenshot(screen, png);
		System.out.println("screenshot: " + png.getAbsolutePath());
		int stay = Integer.getInteger("app.stay", 0);
		if (stay > 0) {
			stay(stay);
		}
	}

	private static void stay(int seconds) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PhoneProviders.install();
		ContentResolver cr = app.getContentResolver();
		BackupRestoreTest.addContact(cr, "Li Lei", "13800000001");
		BackupRestoreTest.addSms(cr, "10086", "hello", 1500000000000L);
		BackupRestoreTest.addCall(cr, "13800000001", 1500000002000L, 35, CallLog.Calls.INCOMING_TYPE);
		System.out.println("backed up to " + BackupRestoreTest.backUp());
		BackupRestoreTest.restore(cr);
		System.out.println("restored into the emptied providers, which hold:");
		for (String row : BackupRestoreTest.snapshot(cr)) {
			System.out.println("  " + row);
		}
		// Robolectric records the services that the app starts: start them as the phone would
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
			if (service.getComponent() != null) {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
						service).create().startCommand(0, 1);
			}
		}
		System.out.println("serving for " + seconds + " s");
		for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		for (String row : BackupRestoreTest.snapshot(cr)) {
			System.out.println("  " + row);
		}
	}

	/** Starts the manifest's launcher activity, waits for the splash and returns the activity it opened. */
	public static Activity start() throws Exception {
		stubs.server.ApiServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// the splash thread is a real thread (API call, then its second): wait for its message
		Intent next = null;
		for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null) {
			throw new AssertionError("the splash opened nothing");
		}
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static void printTexts(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private static void screenshot(Activity activity, File png) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
