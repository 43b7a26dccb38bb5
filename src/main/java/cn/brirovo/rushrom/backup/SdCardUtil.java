package cn.brirovo.rushrom.backup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 设备与存储工具：device id, memory, IP address, free space and icon bytes for the PC connection.
 */
public final class SdCardUtil {

	/** where a removable card is mounted when the system does not name one */
	private static final String DEFAULT_SECONDARY_PATH = "/storage/sdcard1";

	/**
	 * The IMEI; the Android id where the phone state may not be read.
	 */
	public static String getDeviceId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (imei != null && imei.length() > 0) {
				return imei;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * {total, available} memory in bytes, from /proc/meminfo.
	 */
	public static long[] getMemInfo() {
		long[] info = new long[] { 0L, 0L };
		long free = 0L;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split("\\s+");
				if (parts.length < 2) {
					continue;
				}
				long bytes = Long.parseLong(parts[1]) * 1024L;
				if (parts[0].equals("MemTotal:")) {
					info[0] = bytes;
				} else if (parts[0].equals("MemAvailable:")) {
					info[1] = bytes;
				} else if (parts[0].equals("MemFree:")) {
					free = bytes;
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (info[1] == 0L) {
			info[1] = free;
		}
		return info;
	}

	/**
	 * The first IPv4 address that is not loopback, or "" without a network.
	 */
	public static String getIpAddress() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/** PNG bytes of the bitmap */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** free bytes on the primary external storage */
	public static long getFreeSpace() {
		return StorageStats.getPrimarySizes()[1];
	}

	/**
	 * From 4.4 only the default SMS app may write SMS: asks the user to make this app the default
	 * before a message from the PC is written.
	 */
	public static void prepareStorage(Context context) {
		if (!context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context))) {
			Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
			intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, context.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** {total, available} bytes of the data partition */
	public static long[] getDataSizes() {
		return StorageStats.sizesOf(Environment.getDataDirectory());
	}

	/** the removable card: SECONDARY_STORAGE's first entry, else the usual mount point */
	public static String getSecondaryPath() {
		String env = System.getenv("SECONDARY_STORAGE");
		if (env != null && env.length() > 0) {
			return env.split(":")[0];
		}
		return DEFAULT_SECONDARY_PATH;
	}
}
