/*
 * Gathers storage, memory, power and identity figures for the device and serializes them into a
 * PacketBuffer. collectInfo must run before writeTo. writeTo's console line calls model.length()
 * and osVersion.length(), which throw NullPointerException while those fields are still null. The
 * figures come from Android's Environment and StatFs, plus SdCardUtil, BackupUtil, StorageStats
 * and PowerReceiver.
 */
package cn.brirovo.rushrom.bean;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import cn.brirovo.rushrom.backup.BackupUtil;
import cn.brirovo.rushrom.backup.PacketBuffer;
import cn.brirovo.rushrom.backup.SdCardUtil;
import cn.brirovo.rushrom.backup.StorageStats;
import cn.brirovo.rushrom.receiver.PowerReceiver;

import java.io.File;

public final class DeviceInfo {
	private byte internalFull;
	private long storageSize;
	private int powerState;
	private byte platformType;
	private String model;
	private String osVersion;
	private String deviceId;
	private String serialNumber;
	private long memAvailable;
	private long memTotal;
	private long romAvailable;
	private long romTotal;
	private byte externalFull;
	private long sdTotal;
	private long sdAvailable;
	private String sdPath;
	private String ipAddress;

	/**
	 * Writes the fields in a fixed order that forms the layout of the written record. The write
	 * overload for each field is picked by its declared type (byte, long, int or String). memTotal
	 * is written before memAvailable, and romTotal before romAvailable. The return value is always
	 * 6.
	 */
	public final int writeTo(PacketBuffer packetBuffer) {
		packetBuffer.write(internalFull);
		packetBuffer.write(storageSize);
		packetBuffer.write(powerState);
		packetBuffer.write(platformType);
		packetBuffer.write(model);
		packetBuffer.write(osVersion);
		packetBuffer.write(deviceId);
		packetBuffer.write(serialNumber);
		packetBuffer.write(memTotal);
		packetBuffer.write(memAvailable);
		packetBuffer.write(romTotal);
		packetBuffer.write(romAvailable);
		packetBuffer.write(externalFull);
		packetBuffer.write(sdTotal);
		packetBuffer.write(sdAvailable);
		packetBuffer.write(sdPath);
		packetBuffer.write(ipAddress);
		System.out.println(internalFull + "," + storageSize + "," + powerState
				+ "," + platformType + "," + (short)model.length() + "," + model + "," + (short)osVersion.length()
				+ "," + osVersion + "," + memTotal + "," + memAvailable + ","
				+ romTotal + "," + romAvailable + "," + externalFull + ","
				+ sdTotal + "," + sdAvailable + "," + sdPath + "," + ipAddress);

		return 6;
	}

	public final void collectInfo(Context context) {
		File path = Environment.getExternalStorageDirectory();
		StatFs statFs = new StatFs(path.getPath());
		long blockSize = statFs.getBlockSize();
		long availableBlocks = statFs.getAvailableBlocks();

		String state = Environment.getExternalStorageState();
		boolean isAvail = state.equals(Environment.MEDIA_MOUNTED);
		// Free space on external storage in bytes. With 4096-byte blocks and 1000 available
		// blocks, storageSize becomes 4096000.
		long packageCount = blockSize * availableBlocks;
		storageSize = packageCount;

		powerState = PowerReceiver.powerState;
		platformType = 1;
		model = android.os.Build.MODEL;
		osVersion = "Android " + android.os.Build.VERSION.RELEASE;
		deviceId = SdCardUtil.getDeviceId(context);
		serialNumber = BackupUtil.getSerialNumber(context);

		long[] meminfo = SdCardUtil.getMemInfo();
		long[] rominfo = StorageStats.getRomInfo();

		memTotal = meminfo[0];
		memAvailable = meminfo[1];

		romTotal = rominfo[0];
		romAvailable = rominfo[1];
		// The flag is 0 when a positive ROM total was reported, and 1 when the total is zero or
		// negative. externalFull below follows the same rule for the SD total.
		internalFull = (byte) ((romTotal > 0) ? 0 : 1);

		/* SD存储状态 */
		long[] sdinfo = StorageStats.getSdInfo();
		this.sdTotal = sdinfo[0];
		this.sdAvailable = sdinfo[1];
		this.externalFull = (byte) ((sdTotal > 0) ? 0 : 1);

		this.sdPath = Environment.getExternalStorageDirectory().getPath();
		ipAddress = SdCardUtil.getIpAddress();
	}
}
