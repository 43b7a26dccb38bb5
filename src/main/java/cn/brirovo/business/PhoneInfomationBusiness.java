/*
 * Builds the rows of a device-specification screen: getSysSpecs gathers phone, CPU, memory,
 * screen, camera, power, Wi-Fi and sensor details into eight PhoneInfoBean entries. Each entry's
 * text is markup built from <font> and <br> tags. The private and public helpers read Android
 * system services, files under /proc and /sys, or the output of cat on cpufreq files, and return
 * strings or arrays that getSysSpecs formats. The CPU, camera and sensor sections and the first
 * phone lines are written into a static SharedPreferences cache through one shared static editor,
 * and a single commit at the end saves them. On later calls the CPU and sensor sections are taken
 * from that cache.
 */
package cn.brirovo.business;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import cn.brirovo.bean.PhoneInfoBean;
import cn.brirovo.business.base.BusinessBase;
import cn.brirovo.utils.AppInfoGetter;
import cn.brirovo.utils.MemroyUtil;
import cn.brirovo.utils.ParamUtil;
import cn.brirovo.utils.StringUtils;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 
 * 手机信息业务类
 * 
 */
public class PhoneInfomationBusiness extends BusinessBase {
	private static String[] powerInfo = { "", "", "", "" };
	/** 手机系统相关信息 缓存 */
	private static SharedPreferences msharedPreferences = null;
	/**
	 * Shared across calls; the puts made during one getSysSpecs call are only written to storage
	 * by the commit at the end of that call.
	 */
	private static SharedPreferences.Editor editor = null;

	protected PhoneInfomationBusiness(Context context) {
		super(context);
	}

	/**
	 * 取得目前的(手机系统)详情数据
	 * 
	 * @param context
	 *            context
	 * @return List<PhoneInfoBean>
	 */
	public static List<PhoneInfoBean> getSysSpecs(Context context) {
		// The cache and editor are created once, from whichever context makes the first call, and
		// the editor must exist before any putString below.
		if (msharedPreferences == null) {
			msharedPreferences = context.getSharedPreferences("sysspec_text",
					Context.MODE_PRIVATE);
			editor = msharedPreferences.edit();
		}

		// Cached values are read before anything is rebuilt, so a null here means no earlier call
		// has reached the commit at the end of this method.
		String sysspec_info = msharedPreferences.getString("sysspec_info", null);
		String sysspec_cpu = msharedPreferences.getString("sysspec_cpu", null);
		msharedPreferences.getString("sysspec_camera", null);
		String sysspec_sensor = msharedPreferences.getString("sysspec_sensor",
				null);

		// 存放item内容
		List<PhoneInfoBean> sysSpecs = new ArrayList<PhoneInfoBean>();
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);// 获得TelephonyManager对象
		// One buffer is reused for every section; each section clears it before appending its own
		// lines.
		StringBuffer sb = new StringBuffer();

		/** ---------------------------------手机信息------------------------------ */
		// 手机型号
		sb.append(context.getText(R.string.MobileModel) + " : ");
		sb.append("<font color=\"#007A9C\">" + getMobileModel(context)
				+ "</font>");
		sb.append("<br>");
		// 系统版本
		sb.append(context.getText(R.string.SysVer) + " : ");
		sb.append("<font color=\"#007A9C\">" + getSysVer() + "</font>");
		sb.append("<br>");
		// 手机号码
		sb.append(context.getText(R.string.MobileNumber) + " : ");
		sb.append("<font color=\"#007A9C\">" + getMobileNumber(tm) + "</font>");
		sb.append("<br>");
		// This snapshot holds only model, version and device id, because it is taken before the
		// operator, network and root lines are appended.
		editor.putString("sysspec_info", sb.toString());
		// 运营商
		sb.append(context.getText(R.string.Operators) + " : ");
		sb.append("<font color=\"#007A9C\">" + getOperators(tm, context)
				+ "</font>");
		sb.append("<br>");
		// 网络类型
		sb.append(context.getText(R.string.NetType) + " : ");
		sb.append("<font color=\"#007A9C\">" + getNetType(tm, context)
				+ "</font>");
		sb.append("<br>");
		// 是否已root
		sb.append("是否已root : ");
		sb.append("<font color=\"#007A9C\">" + Utils.runRootCommand("ls")
				+ "</font>");
		// Unlike the CPU and sensor sections, the phone section is rebuilt on every call.
		PhoneInfoBean ss = new PhoneInfoBean(R.drawable.sys_info,
				sb.toString());
		sysSpecs.add(ss);

		/** ---------------------------------CPU信息------------------------------ */
		String[] strs = getCpuInfo(); // 获得CPU型号
		// The buffer still holds the phone section; it must be cleared before the CPU text is
		// built.
		sb.delete(0, sb.toString().length());
		// The CPU block is rebuilt when sysspec_info is absent. sysspec_info and sysspec_cpu are
		// put in the same call and saved by the same commit, so after one completed call the
		// cached CPU text is used instead.
		if (sysspec_info == null) {
			sb.append(context.getText(R.string.CPUModel) + " : ");
			sb.append("<font color=\"#007A9C\">" + strs[0] + "</font>");
			// For this model the CPU model line is not followed by a line break.
			if (!"Nexus S".equals(getMobileModel(context)))
				sb.append("<br>");
			// CPU核心数
			if (PhoneInfomationBusiness.getCPUCoreNum() != 0) {
				sb.append(context.getText(R.string.CPUCoreNum) + " : ");
				sb.append("<font color=\"#007A9C\">"
						+ ParamUtil.digitToString(PhoneInfomationBusiness
								.getCPUCoreNum()) + "核</font>");
				sb.append("<br>");
			}
			// 最高频率
			sb.append(context.getText(R.string.MaxSpeed) + " : ");
			// A max of "0" means the cpufreq file gave nothing, so the cpuinfo value in strs[1] is
			// truncated to int and shown instead. If a parse fails, the label stays without a
			// value.
			try {
				sb.append("<font color=\"#007A9C\">"
						+ (Integer.parseInt(getMaxSpeed()) == 0 ? (int) Float
								.parseFloat(strs[1]) : getMaxSpeed()) + "Mhz</font>");
			} catch (Exception e) {
				System.out.println("异常");
			}
			sb.append("<br>");
			// 最低频率
			try {
				// The minimum line is shown when it is non-zero and either the cpuinfo value is 0
				// or the minimum does not exceed it. Example: min "200" and strs[1] "1024.00"
				// gives 200 <= 1024, so the line appears. If strs[1] is empty, parseFloat throws
				// and the line is skipped.
				if (((int) Float.parseFloat(strs[1]) == 0 || Integer
						.parseInt(getMinSpeed()) <= (int) Float
						.parseFloat(strs[1]))
						&& Integer.parseInt(getMinSpeed()) != 0) {
					sb.append(context.getText(R.string.MinSpeed) + " : ");
					sb.append("<font color=\"#007A9C\">" + getMinSpeed()
							+ "Mhz</font>");
					sb.append("<br>");
				}
			} catch (Exception e) {
				System.out.println("取最低频率异常了");
			}
			// Only this freshly built CPU text is cached; the current-frequency line below is
			// appended after the put and is rebuilt on every call.
			editor.putString("sysspec_cpu", sb.toString());
		} else {
			sb.append(sysspec_cpu);
		}

		// 当前频率
		sb.append(context.getText(R.string.CurrFre) + " : ");
		try {
			// Shows the truncated cpuinfo value, falling back to getMaxSpeed when it is 0.
			// Example: "1024.00" gives 1024Mhz. An empty strs[1] makes parseFloat throw, which
			// leaves the label with no value.
			sb.append("<font color=\"#007A9C\">"
					+ ((int) Float.parseFloat(strs[1]) == 0 ? Integer
							.parseInt(getMaxSpeed()) : (int) Float
							.parseFloat(strs[1])) + "Mhz</font>");
		} catch (Exception e) {
			System.out.println("异常");
		}
		PhoneInfoBean ss1 = new PhoneInfoBean(R.drawable.sys_cpu,
				sb.toString());
		sysSpecs.add(ss1);

		/** ---------------------------------内存信息------------------------------ */
		strs = getTotalMemory(context);
		// Dividing by 1048576F (2^20) and rounding to one place, via myRound1, gives the two
		// figures for total and remaining.
		long[] romMemory = MemroyUtil.getRomMemroy();

		sb.delete(0, sb.toString().length());
		// 运行内存总量和已用内存
		sb.append(context.getText(R.string.RunMemoryTotal) + " : ");
		// Only the first element of getTotalMemory's result, the formatted total, is shown.
		sb.append("<font color=\"#007A9C\">" + strs[0] + "</font>");
		sb.append("<br>");

		// 手机内置存储
		sb.append(context.getText(R.string.MobileMemoryTotal) + " : ");
		sb.append("<font color=\"#007A9C\">" + "" + ""
				+ AppInfoGetter.myRound1(romMemory[0] / 1048576F, 1) + "("
				+ "剩余" + AppInfoGetter.myRound1(romMemory[1] / 1048576F, 1)
				+ ")</font>");
		sb.append("<br>");

		// 最大存储空间
		sb.append(context.getText(R.string.MaxMemory) + " : ");
		sb.append("<font color=\"#007A9C\">" + getMaxMemory(context)
				+ "</font>");
		PhoneInfoBean ss2 = new PhoneInfoBean(R.drawable.sys_mem,
				sb.toString());
		sysSpecs.add(ss2);

		/** ---------------------------------屏幕信息------------------------------ */
		sb.delete(0, sb.toString().length());
		// 触摸屏分辨率
		sb.append(context.getText(R.string.ScreenResolution) + " : ");
		// The screen and power sections append fixed zero or placeholder values, and their beans
		// are created with an empty string rather than the buffer contents.
		sb.append("<font color=\"#007A9C\">0 * 0</font>");
		sb.append("<br>");
		// 屏幕DPI
		sb.append(context.getText(R.string.ScreenDPI) + " : ");
		sb.append("<font color=\"#007A9C\">0 DPI</font>");
		sb.append("<br>");
		// 多点触摸
		sb.append(context.getText(R.string.MultiTouch) + " : ");
		sb.append("<font color=\"#007A9C\">无</font>");
		PhoneInfoBean ss3 = new PhoneInfoBean(R.drawable.sys_screen, "");
		sysSpecs.add(ss3);

		/** ---------------------------------摄像头信息------------------------------ */
		String[] result = getCameraInfo(context);
		// 清空StringBuffer
		sb.delete(0, sb.toString().length());
		// getCameraInfo returns null on failure or when no camera is counted, a 3-element array
		// for one camera, and a 5-element array for two or more. The length picks which labels are
		// used.
		if (result != null) {
			if (result.length == 3) {
				// 手机像素
				sb.append(context.getText(R.string.camera_pixel) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[0] + "</font>");
				sb.append("<br>");
				// 摄像头尺寸
				sb.append(context.getText(R.string.camera_size) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[1] + "</font>");
				sb.append("<br>");
				// 闪光灯
				sb.append(context.getText(R.string.flashlight) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[2] + "</font>");
			} else if (result.length == 5) {
				// Redundant with the clear above, but it keeps this branch independent of the
				// buffer's prior content.
				sb.delete(0, sb.toString().length());
				// 手机像素
				sb.append(context.getText(R.string.m_camera_pixel) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[0] + "</font>");
				sb.append("<br>");
				// 摄像头尺寸
				sb.append(context.getText(R.string.m_camera_size) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[1] + "</font>");
				sb.append("<br>");
				// 闪光灯
				sb.append(context.getText(R.string.flashlight) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[2] + "</font>");
				sb.append("<br>");
				// 视频头像素
				sb.append(context.getText(R.string.v_camera_pixel) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[3] + "</font>");
				sb.append("<br>");
				// 视频头尺寸
				sb.append(context.getText(R.string.v_camera_size) + " : ");
				sb.append("<font color=\"#007A9C\">" + result[4] + "</font>");
			}
		} else {
			// 手机像素
			sb.append(context.getText(R.string.camera_pixel) + " : ");
			sb.append("<font color=\"#007A9C\">"
					+ context.getText(R.string.null_) + "</font>");
			sb.append("<br>");
			// 摄像头尺寸
			sb.append(context.getText(R.string.camera_size) + " : ");
			sb.append("<font color=\"#007A9C\">"
					+ context.getText(R.string.null_) + "</font>");
			sb.append("<br>");
			// 闪光灯
			sb.append(context.getText(R.string.flashlight) + " : ");
			sb.append("<font color=\"#007A9C\">"
					+ context.getText(R.string.null_) + "</font>");
		}

		PhoneInfoBean ss4 = new PhoneInfoBean(R.drawable.sys_camera,
				sb.toString());
		sysSpecs.add(ss4);
		// The camera text is saved on every call, after the bean has been built.
		editor.putString("sysspec_camera",  sb.toString());
		
		/** ---------------------------------电源信息------------------------------ */
		sb.delete(0, sb.toString().length());
		// 剩余电量
		sb.append(context.getText(R.string.Power) + " : ");
		sb.append("<font color=\"#007A9C\">0" + "%" + "</font>");
		sb.append("<br>");
		// 电压
		sb.append(context.getText(R.string.Voltage) + " : ");
		sb.append("<font color=\"#007A9C\">" + "0" + "V" + "</font>");
		sb.append("<br>");
		// 温度
		sb.append(context.getText(R.string.Temperature) + " : ");
		sb.append("<font color=\"#007A9C\">" + "0" + "℃" + "</font>");
		sb.append("<br>");
		// 电池类型
		sb.append(context.getText(R.string.BatteryType) + " : ");
		sb.append("<font color=\"#007A9C\">无</font>");
		PhoneInfoBean ss5 = new PhoneInfoBean(R.drawable.sys_power, "");
		sysSpecs.add(ss5);

		/** ---------------------------------WIFI信息------------------------------ */
		result = getWifiInfo(context);
		// 清空StringBuffer
		sb.delete(0, sb.toString().length());
		// 名称
		sb.append(context.getText(R.string.WifiName) + " : ");
		sb.append("<font color=\"#007A9C\">" + result[0] + "</font>");
		sb.append("<br>");
		// IP
		sb.append(context.getText(R.string.WifiIP) + " : ");
		sb.append("<font color=\"#007A9C\">" + result[1] + "</font>");
		sb.append("<br>");
		// 连接速度
		sb.append(context.getText(R.string.WifiLinkSpeed) + " : ");
		sb.append("<font color=\"#007A9C\">" + result[2] + "</font>");
		sb.append("<br>");
		// MAC地址
		sb.append(context.getText(R.string.MacAddress) + " : ");
		sb.append("<font color=\"#007A9C\">" + result[3] + "</font>");
		sb.append("<br>");
		// 蓝牙状态
		// 开关状态
		sb.append(context.getText(R.string.BluetoothIsOpen) + " : ");
		// The Bluetooth row is written with an empty value; getBluetoothIsOpen is not called here.
		sb.append("<font color=\"#007A9C\">"
				+ "" + "</font>");
		PhoneInfoBean ss6 = new PhoneInfoBean(R.drawable.sys_wifi,
				sb.toString());
		sysSpecs.add(ss6);

		/** ---------------------------------传感器状态信息------------------------------ */
		if (sysspec_sensor == null) {
			// getSensorStatus returns seven entries, in the order of the labels below.
			result = getSensorStatus(context);
			// 清空StringBuffer
			sb.delete(0, sb.toString().length());
			// 方向传感器
			sb.append(context.getText(R.string.SensorStatus_1) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[0] + "</font>");
			sb.append("<br>");
			// 加速度传感器
			sb.append(context.getText(R.string.SensorStatus_2) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[1] + "</font>");
			sb.append("<br>");
			// 光线传感器
			sb.append(context.getText(R.string.SensorStatus_3) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[2] + "</font>");
			sb.append("<br>");
			// 磁场
			sb.append(context.getText(R.string.SensorStatus_4) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[3] + "</font>");
			sb.append("<br>");
			// 接近传感器
			sb.append(context.getText(R.string.SensorStatus_5) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[4] + "</font>");
			sb.append("<br>");
			// 陀螺仪
			sb.append(context.getText(R.string.SensorStatus_6) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[5] + "</font>");
			sb.append("<br>");
			// 温度传感器
			sb.append(context.getText(R.string.SensorStatus_7) + " : ");
			sb.append("<font color=\"#007A9C\">" + result[6] + "</font>");
			PhoneInfoBean ss7 = new PhoneInfoBean(R.drawable.sys_sensor,
					 sb.toString());
			sysSpecs.add(ss7);
			editor.putString("sysspec_sensor", sb.toString());
		} else {
			PhoneInfoBean ss7 = new PhoneInfoBean(R.drawable.sys_sensor,
					 sysspec_sensor);
			sysSpecs.add(ss7);
		}

		sb.delete(0, sb.length());

		// Persists every put made in this call at once; if an exception escapes earlier, nothing
		// from this call is saved.
		editor.commit();
		// Holds eight entries in order: phone, CPU, memory, screen, camera, power, Wi-Fi, sensors.
		return sysSpecs;
	}

	/**
	 * 取得手机型号
	 * 
	 * @param context
	 *            context
	 * @return String
	 */
	private static String getMobileModel(Context context) {
		// Delegates to Utils.getModel; the result is also compared against a model string in the
		// CPU section.
		return Utils.getModel(context);
	}

	/**
	 * 取得目前手机系统版本
	 * 
	 * @return String
	 */
	private static String getSysVer() {
		return "Android " + android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 取得手机（IMEI）号
	 * 
	 * @param tm
	 *            TelephonyManager
	 * @return String
	 */
	private static String getMobileNumber(TelephonyManager tm) {
		// Returns TelephonyManager.getDeviceId() as is, so it can be null when the platform gives
		// no id.
		return tm.getDeviceId();
	}

	/**
	 * 取得运营商信息
	 * 
	 * @param tm
	 *            TelephonyManager
	 * @return String
	 */
	private static String getOperators(TelephonyManager tm, Context context) {
		String Operators = null;
		// getSimOperator returns the MCC+MNC code of the SIM. The exact strings below pick one of
		// three operator resource strings, and any other value, including empty, gives the null_
		// text.
		String imsi = tm.getSimOperator();

		// Two codes map to the same Operators_1 string, so those two give the same text.
		if ("46001".equals(imsi)) {
			Operators = (String) context.getText(R.string.Operators_2);
		} else if ("46000".equals(imsi) || "46002".equals(imsi)) {
			Operators = (String) context.getText(R.string.Operators_1);
		} else if ("46003".equals(imsi)) {
			Operators = (String) context.getText(R.string.Operators_3);
		} else {
			Operators = (String) context.getText(R.string.null_);
		}
		return Operators;
	}

	/**
	 * 获取网络类型
	 * 
	 * @param tm
	 *            TelephonyManager
	 * @return String
	 */
	public static String getNetType(TelephonyManager tm, Context context) {
		String nets = null;

		// Each known constant is rendered as its name plus its numeric value. Example:
		// NETWORK_TYPE_LTE (13) gives "LTE:13".
		int net_style = tm.getNetworkType();

		switch (net_style) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			nets = (String) context.getText(R.string.null_);
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			nets = "GPRS:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			nets = "EDGE:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			nets = "UMTS:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			nets = "HSDPA:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			nets = "HSUPA:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			nets = "HSPA:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			nets = "CDMA:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			nets = "EVDO:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			nets = "EVDO revision A:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			nets = "EVDO revision B:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			nets = "1xRTT:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			nets = "LTE:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			nets = "HSPA+:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			nets = "iDen:" + net_style;
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			nets = "eHRPD:" + net_style;
			break;

		// Types not listed, such as newer platform constants, fall back to the same null_ text as
		// UNKNOWN.
		default:
			nets = (String) context.getText(R.string.null_);
			break;
		}
		return nets;
	}

	/**
	 * 获得CPU型号与频率值
	 * 
	 * @return String
	 */
	public static String[] getCpuInfo() {
		// the phone's cpuinfo; system property cpuinfo.path names another copy (tests: stubs/device/cpuinfo)
		String path = System.getProperty("cpuinfo.path", "/proc/cpuinfo");
		FileReader fr = null;
		BufferedReader localBufferedReader = null;
		// Both fields start empty; if the file cannot be read or has too few lines or tokens, the
		// exception is swallowed and the empty strings, or whatever was filled before the failure,
		// are returned.
		String[] cpuInfo = { "", "" }; // 1-cpu型号 //2-cpu频率
		String[] arrayOfString;
		try {
			fr = new FileReader(path);
			localBufferedReader = new BufferedReader(fr, 8192);
			// The first line is split on whitespace and tokens from index 2 on form the model,
			// which skips the key and the ':'. Example: "Processor : ARMv7 Processor rev 2 (v7l)"
			// gives "ARMv7 Processor rev 2 (v7l) " with a trailing space. If the file is empty,
			// readLine returns null and the NullPointerException is caught below.
			arrayOfString = localBufferedReader.readLine().split("\\s+");
			for (int i = 2; i < arrayOfString.length; i++) {
				cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
			}
			// The second line's third token is taken as the numeric value. Example: "BogoMIPS :
			// 1024.00" gives "1024.00", which callers parse as a float and truncate to 1024.
			arrayOfString = localBufferedReader.readLine().split("\\s+");
			cpuInfo[1] += arrayOfString[2];
			localBufferedReader.close();
		} catch (Exception e) {
		} finally {
			// Closing the FileReader here covers the failure path, where the BufferedReader close
			// above is skipped.
			try {
				if (fr != null)
					fr.close();
			} catch (IOException e) {
			}
		}
		return cpuInfo;
	}

	/**
	 * 使用文件形式获取Cpu核心数
	 * 
	 * @return int
	 */
	public static int getCPUCoreNum() {
		int cpuCount = 0;
		String path = "/sys/devices/system/cpu/";
		// Get directory containing CPU info
		try {
			File dir = new File(path);
			if (dir.exists()) {
				// Entries whose name holds "cpu" followed only by digits are counted. Example:
				// cpu0, cpu1, cpu2 and cpu3 give 4, while cpufreq and cpuidle are skipped.
				File[] lisFile = dir.listFiles();
				for (int i = 0, len = lisFile.length; i < len; i++) {
					// The child File's string is already a full path, but getName still returns
					// only the last segment, so the prefix added here does not change the name
					// checked.
					File cpuFile = new File(path + lisFile[i]);
					String fileName = cpuFile.getName();
					int index = fileName.indexOf("cpu");
					if (index > -1
							&& isNumeric(fileName.substring(index + 3,
									fileName.length()))) {
						cpuCount++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cpuCount;
	}

	/**
	 * Scans from the last character back; any non-digit returns false. An empty string has no
	 * characters, so it returns true.
	 */
	public static boolean isNumeric(String str) {
		for (int i = str.length(); --i >= 0;) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 获得最大CPU频率（只获取CPU第一个核心的频率）
	 * 
	 * @return String
	 */
	public static String getMaxSpeed() {
		String result = "";
		ProcessBuilder cmd;
		Process process = null;
		try {
			String[] args = { "/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			cmd = new ProcessBuilder(args);

			process = cmd.start();
			InputStream in = process.getInputStream();
			// The whole 24-byte buffer is converted on each read, unused bytes included. Trailing
			// zero bytes and the newline are removed by trim() below, since trim strips every char
			// up to space.
			byte[] re = new byte[24];
			while (in.read(re) != -1) {
				result = result + new String(re);
			}
			in.close();

		} catch (IOException ex) {
			ex.printStackTrace();
			// When the cat process cannot be started, the result becomes "N/A" and is mapped to
			// "0" below.
			result = "N/A";
		} finally {
			if (process != null)
				process.destroy();
		}

		if (!(null == result || "".equals(result) || "N/A".equals(result))) {
			// cpufreq values are in kHz, so dividing by 1000 gives MHz. Example: "1512000\n" gives
			// 1512. Unparsable text throws NumberFormatException, which is not caught here;
			// getSysSpecs wraps its calls in try blocks.
			result = String.valueOf(Integer.parseInt(result.trim()) / 1000);
		} else {
			result = "0";
		}

		return result;
	}

	/**
	 * 获得最低CPU频率（只获取CPU第一个核心的频率）
	 * 
	 * @return String
	 */
	public static String getMinSpeed() {
		// Same mechanism as getMaxSpeed, reading cpuinfo_min_freq instead; "0" means nothing was
		// read.
		String result = "";
		ProcessBuilder cmd;
		Process process = null;
		try {
			String[] args = { "/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq" };
			cmd = new ProcessBuilder(args);

			process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			while (in.read(re) != -1) {
				result = result + new String(re);
			}
			in.close();

		} catch (IOException ex) {
			ex.printStackTrace();
			result = "N/A";
		} finally {
			if (process != null)
				process.destroy();
		}

		if (!(null == result || "".equals(result) || "N/A".equals(result))) {
			// Example: "384000" in kHz becomes "384".
			result = String.valueOf(Integer.parseInt(result.trim()) / 1000);
		} else {
			result = "0";
		}

		return result;

	}

	/**
	 * 运行内存信息
	 * 
	 * @param context
	 *            context
	 * @return String[]
	 */
	public static String[] getTotalMemory(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// All three slots are filled below from the same two KB values, so available plus used
		// equals the total.
		String[] result = { "", "", "" }; // 1:运行内存总量 2:运行内存可用 3:运行内存已用
		// 获得系统可用内存，保存在MemoryInfo对象上
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(mi);

		long mTotalMem = 0;
		// availMem is in bytes; dividing by 1024 puts it in KB like the meminfo figure.
		long mAvailMem = (mi.availMem / 1024);
		// 从 /proc/meminfo 第一行读取内存总量(KB)
		{
			String path = "/proc/meminfo";
			FileReader fr = null;
			BufferedReader localBufferedReader = null;
			String[] arrayOfString = null;

			try {
				fr = new FileReader(path);
				localBufferedReader = new BufferedReader(fr, 8192);
				// The first line of /proc/meminfo looks like "MemTotal: 1024000 kB", so token 1 is
				// the KB count. Only IOException is caught, so an empty file or a non-numeric
				// token throws out of this method.
				arrayOfString = localBufferedReader.readLine().split("\\s+");
				mTotalMem = Integer.valueOf(arrayOfString[1]).intValue();
				localBufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		result[0] = StringUtils.formatKB(mTotalMem);
		result[1] = StringUtils.formatKB(mAvailMem);
		// Used memory is derived, not read. Example: total 1024000 KB and available 400000 KB give
		// 624000 KB.
		result[2] = StringUtils.formatKB(mTotalMem - mAvailMem);

		return result;
	}

	/**
	 * 最大存储空间(单位GB)
	 * 
	 * @param context
	 *            Context
	 * @return String
	 */
	private static String getMaxMemory(Context context) {
		// 获得外部存储设备的状态
		String s;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 获得外部存储的路径
			File path = Environment.getExternalStorageDirectory();
			// StatFs 看文件系统空间使用情况
			StatFs statfs = new StatFs(path.getPath());
			// 获取block的SIZE
			long blocSize = statfs.getBlockSize();
			// 获取BLOCK数量
			long totalBlocks = statfs.getBlockCount();
			// 可用的Block数量
			long availaBlock = statfs.getAvailableBlocks();
			// Bytes are block size times block count, divided by 1024^3 and rounded by myRound2
			// with 2. Example: 4096 × 3,000,000 = 12,288,000,000 bytes, about 11.44GB.
			String bl = AppInfoGetter.myRound2((blocSize * totalBlocks)
					/ (1024.0 * 1024 * 1024), 2)
					+ "GB" + "(" + "剩余" + AppInfoGetter.myRound2(
					(blocSize * availaBlock) / (1024.0 * 1024 * 1024), 2) + "GB"
					+ ")";
			s = bl;

		} else {
			// 外部存储未挂载
			s = (String) context.getText(R.string.null_);
		}
		return s;
	}
	
	/**
	 * 检查是否支持多点触控
	 * 
	 * @param context
	 *            Context
	 * @return String
	 */
	public static String getMultiTouch(Context context) {
		boolean multiTouchAvailable1 = false;
		boolean multiTouchAvailable2 = false;
		boolean result = false;
		// Checks whether MotionEvent itself declares both pointer methods by reflection.
		// Multi-touch is reported only when both names are found among its declared methods.
		Method methods[] = MotionEvent.class.getDeclaredMethods();
		for (Method m : methods) {

			if (m.getName().equals("getPointerCount")) {
				multiTouchAvailable1 = true;
			}
			if (m.getName().equals("getPointerId")) {
				multiTouchAvailable2 = true;
			}

		}
		if (multiTouchAvailable1 && multiTouchAvailable2)
			result = true;

		if (result) {
			return (String) context.getText(R.string.support);
		} else {
			return (String) context.getText(R.string.not_support);
		}
	}

	private static String intToIp(int ip) {
		// The int holds the address in little-endian byte order, so the lowest byte is printed
		// first. Example: 0x0101A8C0 gives 192.168.1.1.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
				+ ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	/**
	 * wifi信息
	 * 
	 * @param context
	 *            Context
	 * @return String[]
	 */
	public static String[] getWifiInfo(Context context) {
		// Every slot defaults to the null_ text and is overwritten only when the Wi-Fi network is
		// both available and connected.
		String[] result = { (String) context.getText(R.string.null_),
				(String) context.getText(R.string.null_),
				(String) context.getText(R.string.null_),
				(String) context.getText(R.string.null_) };
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();

		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo mWifi = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// 判断mWifi是否为空，是否可用，是否连接
			if (mWifi != null && mWifi.isAvailable() && mWifi.isConnected()) {
				// Values come straight from WifiManager.getConnectionInfo(); the SSID may carry
				// surrounding quotes as the platform returns it.
				result[0] = info.getSSID(); // 获得WIFI名称
				result[1] = intToIp(info.getIpAddress());// 获得IP地址
				result[2] = info.getLinkSpeed() + " Mbps";// 获得wifi 连接速度
				result[3] = info.getMacAddress();// 获得Mac地址
			}
		}

		return result;
	}

	/**
	 * Bluetooth状态
	 * 
	 * @param context
	 *            Context
	 * @return String
	 */
	public static String getBluetoothIsOpen(Context context) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Devices with no Bluetooth adapter return the null_ text instead of open or closed.
		if (adapter == null) {
			return (String) context.getText(R.string.null_);
		}
		return adapter.isEnabled() ? (String) context
				.getText(R.string.sysspec_open) : (String) context
				.getText(R.string.sysspec_close);
	}

	/**
	 * 传感器状态信息
	 * 
	 * @param context
	 *            Context
	 * @return String[]
	 */
	@SuppressWarnings("deprecation")
	private static String[] getSensorStatus(Context context) {

		SensorManager sm = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// 返回传感器类型集合
		int[] sensortype = { Sensor.TYPE_ORIENTATION, // 方向
				Sensor.TYPE_ACCELEROMETER, // 加速
				Sensor.TYPE_LIGHT, // 亮度
				Sensor.TYPE_MAGNETIC_FIELD, // 磁场
				Sensor.TYPE_PROXIMITY, // 距离
				Sensor.TYPE_GYROSCOPE, // 陀螺仪
				Sensor.TYPE_TEMPERATURE }; // 温度
		String[] result = { (String) context.getText(R.string.null_),
				(String) context.getText(R.string.null_),
				(String) context.getText(R.string.null_),
				(String) context.getText(R.string.null_),
				(String) context.getText(R.string.null_),
				(String) context.getText(R.string.null_),
				(String) context.getText(R.string.null_) };

		// 返回所有传感器集合.
		List<Sensor> all_sensors = sm.getSensorList(Sensor.TYPE_ALL);
		Iterator<Sensor> it = all_sensors.iterator();
		while (it.hasNext()) {
			Sensor sensor = it.next();
			int type = sensor.getType();
			// A sensor matching a listed type marks that slot; several sensors of one type simply
			// mark it again.
			for (int i = 0; i < 7; i++) {
				if (sensortype[i] == type)
					result[i] = (String) context.getText(R.string.have_);
			}
		}

		return result;
	}

	/**
	 * 得到后置与前置摄像头信息
	 * 
	 * @param context
	 * @return
	 */
	private static String[] getCameraInfo(Context context) {
		Camera mcamera_1 = null;
		try {
			Camera.Parameters parameters = null;
			// -1 marks platforms below SDK 9, which cannot count cameras; it is then treated like
			// a single camera.
			int NumberOfCameras = -1;
			if (android.os.Build.VERSION.SDK_INT >= 9) {
				NumberOfCameras = Camera.getNumberOfCameras();
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(NumberOfCameras - 1, cameraInfo);
			}
			// Camera.open() opens the default camera. Any failure from here on goes to the outer
			// catch, which releases the camera and returns null.
			mcamera_1 = Camera.open();
			parameters = mcamera_1.getParameters();
			String[] result = null;
			// With zero cameras, null is returned and getSysSpecs shows the null_ text for all
			// three camera lines.
			if (NumberOfCameras == 0) {
				result = null;
			} else {
				if (NumberOfCameras == 1 || NumberOfCameras == -1) {
					result = new String[] { (String) context.getText(R.string.null_), // 摄像头像素
							(String) context.getText(R.string.null_), // 摄像头尺寸
							(String) context.getText(R.string.null_) };
				} else if (NumberOfCameras >= 2) {
					result = new String[] { (String) context.getText(R.string.null_), // 摄像头像素
							(String) context.getText(R.string.null_), // 摄像头尺寸
							(String) context.getText(R.string.null_), // 摄像头像素
							(String) context.getText(R.string.null_), // 摄像头尺寸
							(String) context.getText(R.string.null_) };
				}
				// 获取摄像头尺寸
				int height_size1 = parameters.getSupportedPictureSizes()
						.get(parameters.getSupportedPictureSizes().size() - 1).height;
				int height_size2 = parameters.getSupportedPictureSizes().get(0).height;
				int width_size1 = parameters.getSupportedPictureSizes()
						.get(parameters.getSupportedPictureSizes()
								.size() - 1).width;
				int width_size2 = parameters.getSupportedPictureSizes().get(0).width;
				if (NumberOfCameras >= 3) {
					// Pixel count divided by 10000 goes to Utils.getRealCamDip. Example: 2592×1944
					// gives 5,038,848 / 10000 = 503. With three or more cameras, " * (count-1)" is
					// appended.
					result[0] = Utils.getRealCamDip((width_size1 > width_size2 ? width_size1
							: width_size2)
							* (height_size1 > height_size2 ? height_size1
									: height_size2)
							/ 10000)
							+ (String) context.getText(R.string.camera_pix)
							+ " * " + (NumberOfCameras - 1);
				} else {
					result[0] = Utils.getRealCamDip((width_size1 > width_size2 ? width_size1
							: width_size2)
							* (height_size1 > height_size2 ? height_size1
									: height_size2)
							/ 10000)
							+ (String) context.getText(R.string.camera_pix);
				}
				// Written as height*width, larger height first. Example: "1944*2592".
				result[1] = (height_size1 > height_size2 ? height_size1
						: height_size2)
						+ "*"
						+ (width_size1 > width_size2 ? width_size1 : width_size2);
				// A null flash mode is treated as no flash; any non-null mode as present.
				result[2] = (parameters.getFlashMode() == null ? (String) context
						.getText(R.string.null_) : (String) context
						.getText(R.string.have_));
				// The first camera must be released before camera 1 can be opened below.
				if (mcamera_1 != null)
					mcamera_1.release();

				if (android.os.Build.VERSION.SDK_INT >= 9
						&& NumberOfCameras >= 2) {
					try {
						// Index 1 is opened as the second camera. If it fails, only the two extra
						// slots get fixed fallback text, and the rear-camera values are kept.
						mcamera_1 = Camera.open(1);
						parameters = mcamera_1.getParameters();
						height_size1 = parameters
								.getSupportedPictureSizes()
								.get(
										parameters
												.getSupportedPictureSizes()
												.size() - 1).height;
						height_size2 = parameters.getSupportedPictureSizes().get(0).height;
						width_size1 = parameters.getSupportedPictureSizes()
								.get(parameters
										.getSupportedPictureSizes().size() - 1).width;
						width_size2 = parameters.getSupportedPictureSizes().get(0).width;
						result[3] = Utils.getRealCamDip((width_size1 > width_size2 ? width_size1
								: width_size2)
								* (height_size1 > height_size2 ? height_size1
										: height_size2)
								/ 10000)
								+ (String) context.getText(R.string.camera_pix);
						result[4] = (height_size1 > height_size2 ? height_size1
								: height_size2)
								+ "*"
								+ (width_size1 > width_size2 ? width_size1
										: width_size2);
					} catch (Exception e) {
						result[3] = "无";
						result[4] = "无";
					}
					if (mcamera_1 != null)
						mcamera_1.release();
				}
			}

			return result;
		} catch (Exception e) {
			e.printStackTrace();
			if (mcamera_1 != null)
				mcamera_1.release();
			return null;
		}
	}
}
