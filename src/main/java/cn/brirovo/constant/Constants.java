/*
 * Constants for the toolbox part: service endpoints, preference names, intent action strings,
 * storage paths, and root shell commands built on dd and mount. Callers join the command pieces in
 * order: a restore prefix, then a source path, then an " of=..." target. Fields built from
 * Utils.getSDPath() or external storage are computed once, at class load.
 */
package cn.brirovo.constant;

import android.os.Environment;

import cn.brirovo.utils.Utils;

public class Constants {

	public static final String CONNECT_STATE = "connect_state";

	public static final String RECOVERY_API_URL = "http://tools-api.example/ApiHandler/RecoveryHandler.ashx";
																																
	public static final String CHECK_VERSION_URL = "http://tools-api.example/ApiHandler/VersionDeployHandler.ashx";
																																
	public final static String UPDATE_LOG_URL = "http://tools-api.example/ApiHandler/VersionLogHandler.ashx";
																																					
	public static final String URL_MATH = "http://device-match.example/API/MobileInfokeyApi.ashx";
																																										
	/**
	 * This constant, POST_DETAILEDINFO_URL and MRKKET_ROM_URL hold the same address.
	 * RESET_MODEL_API_URL2, ROM_MARKET_ENTRY and ROM_DETIAL also share one address.
	 */
	public final static String RESET_MODEL_API_URL = "http://tools-api.example/ApiHandler/PhoneHandler.ashx";
																																										 
	public final static String RESET_MODEL_API_URL2 = "http://rom-api.example/Handler/ToolboxApi/Adapter.ashx";
																																										 
	
	public final static String RESET_NEWS_API_URL = "http://tools-api.example/ApiHandler/NewsHandler.ashx";

	public final static String RECOMMEND_APP_URL = "http://market-api.example/api/adapter.ashx";

	public final static String ROM_MARKET_ENTRY = "http://rom-api.example/Handler/ToolboxApi/Adapter.ashx";
	
	public final static String ROM_DETIAL = "http://rom-api.example/Handler/ToolboxApi/Adapter.ashx";

	public static final String POST_DETAILEDINFO_URL = "http://tools-api.example/ApiHandler/PhoneHandler.ashx";

	public static final String MRKKET_ROM_URL = "http://tools-api.example/ApiHandler/PhoneHandler.ashx";

	
	public static final String SHARED_PREFERENCE_NAME = "3g_wifi_prefs";
	public static final String SHARED_PLANTFORM = "plantform";

	
	public static final String NOTIFY_APPCHANGE = "cn.brirovo.rootangel.appnotify";
	public final static String KEYNO_STAT = "http://tools-api.example/ApiHandler/ReportHandler.ashx";
	
	public static final String CMD_BUSYBOX  = "/busybox\n";
	public final static String CMD_BACK_RECOVERY_GT  = "/busybox dd if=/dev/block/mmcblk0p5 of="+ Utils.getSDPath()+"/recovery.img";

	/**
	 * seek counts blocks of size bs, so writing starts 9600 × 4096 = 39,321,600 bytes into the
	 * device. The second variant starts at 10144 × 4096 = 41,549,824 bytes.
	 */
	public final static String CMD_RESOTRE_BLOCK_SPECIAL_OF_HWONE =" of=/dev/block/mmcblk0 seek=9600 bs=4096";

	public final static String CMD_RESOTRE_BLOCK_SPECIAL_OF_HWTWO =" of=/dev/block/mmcblk0 seek=10144 bs=4096";

	/**
	 * Restore prefix: append a source path and a target. For example, this + path +
	 * CMD_RESOTRE_RECOVERY_BLOCK_GT gives "/busybox dd if=path of=/dev/block/mmcblk0p5".
	 */
	public final static String CMD_RESTORE_RECOVERY_GT  = "/busybox dd if=";

	public final static String CMD_RESOTRE_BLOCK_MTK = " of=/dev/recovery";

	public final static String CMD_RESOTRE_RECOVERY_BLOCK_GT = " of=/dev/block/mmcblk0p5";

	/**
	 * count=1 with bs=16777216 copies at most one block of 16 × 1024 × 1024 bytes.
	 */
	public final static String CMD_BACK_RECOVERY_MTK ="/busybox dd if=/dev/recovery of="+ Utils.getSDPath()+"/recovery.img bs=16777216 count=1";
	public final static String CMD_RESTORE_RECOVERY_MTK  = "/busybox dd if=";
	/**
	 * Copies at most 5242880 bytes (5 × 1024 × 1024); the restore below writes the whole saved
	 * file back.
	 */
	public final static String CMD_BACK_IMEI = "/busybox dd if=/dev/nvram of="+ Utils.getSDPath()+"/NVRAM count=1 bs=5242880";

	public final static String CMD_RESOTRE_IMEI = "/busybox dd if="+ Utils.getSDPath()+"/NVRAM of=/dev/nvram";
	

	/**
	 * The trailing space lets a path be appended. Remount /system read-write before writing to it
	 * and read-only afterwards.
	 */
	public final static String CMD_MOUNT = "chmod 777 ";
	public final static String CMD_MOUNT2 = "mount -o remount,rw /system";
	public final static String CMD_REMOUNT = "mount -o remount,ro /system";
	/**
	 * Prints the recovery line of the partition table file; the CHECK variants only quote the
	 * pattern and give the same output.
	 */
	public final static String CMD_RECOVERY_INFO_GT = "/busybox cat /proc/emmc|grep recovery";
	public final static String CMD_RECOVERY_INFO_MTK = "/busybox cat /proc/dumchar_info | grep recovery";
	public final static String CMD_CHECK_MTK = "/busybox cat /proc/dumchar_info | grep \"recovery\"";
	public final static String CMD_CHECK_GT = "/busybox cat /proc/emmc|grep \"recovery\"";

	public final static String CMD_GT = "mmcblk0p";
	public final static String CMD_MTK = "mmcblk0";

	public final static String CMD_REBOOT_RECOVERY = "reboot recovery";

	/**
	 * echo -n writes the text without a newline at the start of the partition before rebooting;
	 * the two variants differ only in the partition number.
	 */
	public final static String CMD_REBOOT_RECOVERY_SPECIAL = "echo -n boot-recovery | dd of=/dev/block/mmcblk0p12 count=1; reboot recovery";

	public final static String CMD_REBOOT_RECOVERY_SPECIAL2 = "echo -n boot-recovery | dd of=/dev/block/mmcblk0p15 count=1; reboot recovery";

	public final static String CMD_REBOOT = "reboot";

	public final static String DB_CONTACT = "db_phone";
	

	/**
	 * Differs from Constant.APK_PATH, which points at a download subfolder.
	 */
	public final static String APK_PATH = Utils.getSDPath() + "/";
	
	public final static String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Static fields initialize in textual order, so SD_PATH above must stay before this line. If
	 * it were moved after this line, this would read null and give "null/qitutoolbox/backup/".
	 */
	public final static String SD_BACK_PATH = Constants.SD_PATH + "/qitutoolbox/backup/";
	
	
	public static final String SEND_ACTIVITY_MSG = "cn.brirovo.download.activities.DownloadActivity";
	public static final String SEND_DOWNLOAD_SERVICE_MSG = "cn.brirovo.download.services.IDownloadService";
	
}
