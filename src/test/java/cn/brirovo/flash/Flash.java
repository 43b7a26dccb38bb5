package cn.brirovo.flash;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brirovo.Wait;
import cn.brirovo.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the flash tests: the API stand-in, a mounted SD card without a second card, the phone's battery, the
 * app's own identification of the phone, the su stand-in.
 */
final class Flash {

	/** the su stand-in's record of the commands it was given */
	static final File SU_LOG = new File("stubs/bin/su.log");

	private Flash() {
	}

	/** the stand-in server, a mounted SD card and the battery at this level */
	static void phone(int battery) {
		stubs.server.ApiServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, battery).putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	/** the app opens and identifies the phone when the network comes up (MainActivity's receiver), as on a phone */
	static MainActivity identified() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		until(() -> main.getSharedPreferences("savemodel", 0).getInt("isOk", 0) == 1);
		return main;
	}

	/** a rooted phone: su is the stand-in, its record starts empty */
	static void rooted() {
		SU_LOG.delete();
		System.setProperty("su.dirs", new File("stubs/bin").getAbsolutePath());
	}

	/** back to a phone without root (the default of the other tests) */
	static void unrooted() {
		System.clearProperty("su.dirs");
		SU_LOG.delete();
	}

	static String suLog() {
		try {
			return SU_LOG.exists() ? new String(Files.readAllBytes(SU_LOG.toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** runs the main looper, its clock going on, until the condition holds (the app's work runs on real threads) */
	static void until(BooleanSupplier condition) {
		Wait.until(condition, 30000, Duration.ofMillis(200));
	}

	/** whether a shown TextView under v has a text containing this */
	static boolean shows(View v, String text) {
		if (!v.isShown()) {
			return false;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
