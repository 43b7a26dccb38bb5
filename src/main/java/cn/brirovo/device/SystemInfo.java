/*
 * Gathers device details from Android system services, sysfs and /proc files, a root probe and the
 * camera API, and renders them as HTML-coloured label and value text for a status list.
 * getSpecList drives everything: it calls the helper readers in sequence, builds one text block
 * per section in a single reused StringBuffer, wraps each block with an icon id in a StatusResult
 * and returns the list. Static SharedPreferences fields cache the CPU and sensor blocks across
 * calls, so those probes run only while their stored text is absent, and all writes are committed
 * together at the end of getSpecList. Most helpers fall back to the localized null_ string or to
 * zero when a value cannot be read.
 */
package cn.brirovo.device;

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

import cn.brirovo.misc.EmptyMarker;
import cn.brirovo.result.StatusResult;
import cn.brirovo.utils.DateFormatter;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.utils.NumberFormat;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static: the class holds the shared preference cache plus the readers that
 * getSpecList calls.
 */
public final class SystemInfo extends EmptyMarker {

    /**
     * Created lazily on the first getSpecList call from that call's context and kept in a static
     * field, so later calls reuse it whatever context they pass.
     */
    private static SharedPreferences prefs = null;
    /**
     * Puts made through this editor accumulate during getSpecList and are written only by the
     * commit at its end.
     */
    private static SharedPreferences.Editor prefsEditor = null;

    private static String[] placeholders = {"", "", "", ""};
	
	// 获取cpu核心数,根据cpu配置目录数看出.
	public static int getCpuCoreCount() {
		// Counts entries under /sys/devices/system/cpu whose name has only digits after the first
		// "cpu", so cpu0 to cpu7 give 8, while cpufreq or cpuidle fail the numeric test; a missing
		// directory or a listing exception returns 0.
		int counts = 0;
		try {
			File cpuCoreFile = new File("/sys/devices/system/cpu/");
			if (cpuCoreFile.exists()) {
				File[] cpuFiles = cpuCoreFile.listFiles();
				int i;
				int id;
				for (i = 0, id = cpuFiles.length; i < id; i++) {
					File file = new File("/sys/devices/system/cpu/"
							+ cpuFiles[i]);
					// Only the last path component from getName is examined, so the prefix used to
					// build the File does not change the match.
					String fileName = file.getName();
					int CpuIdIndex = fileName.indexOf("cpu");
					if (CpuIdIndex >= 0) {
						String subFileName = fileName.substring(CpuIdIndex + 3,
								fileName.length());
						// isNumeric accepts an empty suffix, so an entry named exactly cpu is
						// counted as well.
						if (isNumeric(subFileName)) {
							counts++;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return counts;
	}

    /**
     * Returns eight StatusResult entries in fixed order: system, CPU, memory, screen, camera,
     * battery, Wi-Fi and sensors. Each entry pairs a drawable id with HTML text in which every
     * value is wrapped in a coloured font tag and lines are separated by br.
     */
    public static List getSpecList(Context context) {

        // The preference file is opened once; the editor is created together with it so that both
        // fields are non-null from here on.
        if (prefs == null) {
            prefs = context.getSharedPreferences("sysspec_text", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
        }

        // The stored system text is only tested for null below, to decide whether the CPU block is
        // rebuilt; it is not shown.
        String systemInfoViewText = prefs.getString("sysspec_info", null);
        String cpuInfoViewText = prefs.getString("sysspec_cpu", null);
        prefs.getString("sysspec_camera", null);
        // A non-null value makes the sensor section reuse this stored text instead of querying
        // SensorManager.
        String sensorS = prefs.getString("sysspec_sensor", null);

        List list = new ArrayList();
        TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
        // One buffer serves every section: it is cleared with delete before each new block, and
        // each block is captured with toString when it is added to the list or the cache.
        StringBuffer sysinfo_text = new StringBuffer();

        sysinfo_text.append(context.getText(R.string.MobileModel) + " : ");
        sysinfo_text.append("<font color=\"#007A9C\">" + MarketUtils.getModel(context) + "</font>");
        sysinfo_text.append("<br>");

        String sysversion = "Android " + android.os.Build.VERSION.RELEASE;
        sysinfo_text.append(context.getText(R.string.SysVer) + " : ");
        sysinfo_text.append("<font color=\"#007A9C\">" + sysversion + "</font>");
        sysinfo_text.append("<br>");

        sysinfo_text.append(context.getText(R.string.MobileNumber) + " : ");
        sysinfo_text.append("<font color=\"#007A9C\">" + tm.getDeviceId() + "</font>");
        sysinfo_text.append("<br>");
        // Caches only the first three lines (model, version and device id); the operator, network
        // and root lines appended afterwards are not part of the stored value.
        prefsEditor.putString("sysspec_info", sysinfo_text.toString());

        sysinfo_text.append(context.getText(R.string.Operators) + " : ");
        String providersName = "";
        // The SIM operator code is matched against fixed strings; 46000 and 46002 share one label,
        // and any other value shows null_.
        String IMSI = tm.getSimOperator();
        if ("46001".equals(IMSI)) {
            providersName = (String) context.getText(R.string.Operators_2);
        } else if ("46000".equals(IMSI) || "46002".equals(IMSI)) {
            providersName = (String) context.getText(R.string.Operators_1);
        } else if ("46003".equals(IMSI)) {
            providersName = (String) context.getText(R.string.Operators_3);
        } else {
            providersName = (String) context.getText(R.string.null_);
        }
        sysinfo_text.append("<font color=\"#007A9C\">" + providersName + "</font>");
        sysinfo_text.append("<br>");


        sysinfo_text.append(context.getText(R.string.NetType) + " : ");
        String netType = "null";
        // Codes 1 to 15 are labelled with a name plus the raw code, so 13 gives LTE:13; 0 and
        // anything outside 1 to 15 show null_.
        int networkType = tm.getNetworkType();
        switch (networkType) {
            case 0:
                netType = (String) context.getText(R.string.null_);
                break;

            case 1:
                netType = "GPRS:" + networkType;
                break;

            case 2:
                netType = "EDGE:" + networkType;
                break;

            case 3:
                netType = "UMTS:" + networkType;
                break;

            case 4:
                netType = "CDMA:" + networkType;
                break;

            case 5:
                netType = "EVDO:" + networkType;
                break;

            case 6:
                netType = "EVDO revision A:" + networkType;
                break;

            case 7:
                netType = "1xRTT:" + networkType;
                break;

            case 8:
                netType = "HSDPA:" + networkType;
                break;

            case 9:
                netType = "HSUPA:" + networkType;
                break;

            case 10:
                netType = "HSPA:" + networkType;
                break;

            case 11:
                netType = "iDen:" + networkType;
                break;

            case 12:
                netType = "EVDO revision B:" + networkType;
                break;

            case 13:
                netType = "LTE:" + networkType;
                break;

            case 14:
                netType = "eHRPD:" + networkType;
                break;

            case 15:
                netType = "HSPA+:" + networkType;
                break;

            default:
                netType = (String) context.getText(R.string.null_);
                break;
        }
        sysinfo_text.append("<font color=\"#007A9C\">" + netType + "</font>");
        sysinfo_text.append("<br>");

        sysinfo_text.append("是否已root : ");

        // Whatever runRootCommand returns for ls is shown verbatim as the root status; no br
        // follows because this is the block's last line.
        String rootResult = MarketUtils.runRootCommand("ls");
        sysinfo_text.append("<font color=\"#007A9C\">" + rootResult + "</font>");

        list.add(new StatusResult(R.drawable.sys_info, sysinfo_text.toString()));

        //cpu
        String[] cpuInfos = readCpuInfo();

        // readCpuInfo runs on every call, because the current-frequency line below needs
        // cpuInfos[1] even when the rest of the CPU block comes from the cache.
        sysinfo_text.delete(0, sysinfo_text.toString().length());

        // The CPU block is rebuilt only when no system text had been stored before this call;
        // otherwise the stored CPU text is appended instead.
        if (systemInfoViewText == null) {

            sysinfo_text.append(context.getText(R.string.CPUModel) + " : ");
            sysinfo_text.append("<font color=\"#007A9C\">" + cpuInfos[0] + "</font>");

            // The br after the model line is skipped only when the model string equals Nexus S, so
            // for that model the next line runs on after the model.
            if (!"Nexus S".equals(MarketUtils.getModel(context)))
                sysinfo_text.append("<br>");

            // getCpuCoreCount scans the directory twice, once for this test and once for the
            // value; a zero count omits the whole core line.
            if (getCpuCoreCount() != 0) {
                sysinfo_text.append(context.getText(R.string.CPUCoreNum) + " : ");
                int coreCounts = getCpuCoreCount();
                String[] string = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16"};
                String coreCount;
                // Counts of 17 or more become the quotient, 十, then the table entry for the
                // remainder: 20 gives 20/17=1 and 20%17=3, so 1十3. Below 17 the count indexes the
                // table directly, with entries 1 and 2 replaced by 单 and 双, so 4 gives 4 and 2
                // gives 双; 核 is appended in both cases.
                if (coreCounts / 17 != 0) {
                    coreCount = coreCounts / 17 + "十" + string[coreCounts % 17];
                } else {
                    string[1] = "单";
                    string[2] = "双";
                    coreCount = string[coreCounts];
                }

                sysinfo_text.append("<font color=\"#007A9C\">" + coreCount + "核" + "</font>");
                sysinfo_text.append("<br>");
            }

            sysinfo_text.append(context.getText(R.string.MaxSpeed) + " : ");
            String freq;

            try {
                // When the sysfs maximum reads as 0 (failed cat or empty output), the cpuinfo
                // figure is used instead, truncated to an int. A non-numeric value in either
                // source throws NumberFormatException, which leaves the label without a value,
                // though the br after it is still appended.
                if (Integer.parseInt(getMaxCpuFreq()) == 0) {
                    freq = (int) Float.parseFloat(cpuInfos[1]) + "";
                    sysinfo_text.append("<font color=\"#007A9C\">" + freq + "Mhz</font>");
                } else {
                    freq = getMaxCpuFreq();
                    sysinfo_text.append("<font color=\"#007A9C\">" + freq + "Mhz</font>");
                }
            } catch (NumberFormatException e) {
                System.out.println("取最高频率异常了");
            }

            sysinfo_text.append("<br>");

            try {
                // The minimum line appears only if the sysfs minimum is non-zero and either
                // cpuinfo gave 0 or the minimum does not exceed the cpuinfo figure: min 384 with
                // cpuinfo 1592 is shown, min 0 never is. An empty cpuinfo value throws and skips
                // the line.
                if (((int) Float.parseFloat(cpuInfos[1]) == 0 || Integer.parseInt(getMinCpuFreq()) <= (int) Float.parseFloat(cpuInfos[1])) && Integer.parseInt(getMinCpuFreq()) != 0) {
                    sysinfo_text.append(context.getText(R.string.MinSpeed) + " : ");
                    sysinfo_text.append("<font color=\"#007A9C\">" + getMinCpuFreq() + "Mhz</font>");
                    sysinfo_text.append("<br>");
                }
            } catch (Exception e) {
                System.out.println("取最低频率异常了");
            }

            // Stores the rebuilt block without the current-frequency line, which is appended after
            // both branches.
            prefsEditor.putString("sysspec_cpu", sysinfo_text.toString());

        } else {
            // The cached block already ends with br, so the current-frequency line that follows
            // starts on its own line.
            sysinfo_text.append(cpuInfoViewText);
        }

        sysinfo_text.append(context.getText(R.string.CurrFre) + " : ");

        try {
            // Prefers the cpuinfo figure and falls back to the sysfs maximum when that figure is
            // 0; a parse failure leaves only the label.
            sysinfo_text.append("<font color=\"#007A9C\">" + (((int) Float.parseFloat(cpuInfos[1]) == 0 ? Integer.parseInt(getMaxCpuFreq()) : (int) Float.parseFloat(cpuInfos[1])) + "Mhz" + "</font>"));
        } catch (Exception e) {
            System.out.println("异常");
        }
        list.add(new StatusResult(R.drawable.sys_cpu, sysinfo_text.toString()));

        //memory
        String[] memorys = getMemorySizes(context);

        // sizes[0] holds the total bytes and sizes[1] the available bytes of the data partition,
        // each computed as block size times block count.
        long[] sizes = new long[2];
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        // 用户内存总大小
        sizes[0] = blockSize * sf.getBlockCount();

        File root1 = Environment.getDataDirectory();
        StatFs sf1 = new StatFs(root1.getPath());
        blockSize = sf1.getBlockSize();
        long availCount = sf1.getAvailableBlocks();
        sizes[1] = blockSize * availCount;

        sysinfo_text.delete(0, sysinfo_text.toString().length());
        sysinfo_text.append(context.getText(R.string.RunMemoryTotal) + " : ");
        sysinfo_text.append("<font color=\"#007A9C\">" + memorys[0] + "</font>");
        sysinfo_text.append("<br>");

        sysinfo_text.append(context.getText(R.string.MobileMemoryTotal) + " : ");
        // Bytes divided by 1024*1024 give megabytes, for example 2147483648 gives 2048, and the
        // result is passed to NumberFormat.format with 1; the free amount follows in the same unit
        // in brackets.
        sysinfo_text.append("<font color=\"#007A9C\">" + NumberFormat.format(sizes[0] / (float) (1024 * 1024), 1) + "(剩余" + NumberFormat.format(sizes[1] / (float) (1024 * 1024), 1) + ")" + "</font>");
        sysinfo_text.append("<br>");

        double totalSize = 0;
        double availableSize = 0;

        sysinfo_text.append(context.getText(R.string.MaxMemory) + " : ");
        String result = "";
        // External storage is measured only while its state is MEDIA_MOUNTED; byte totals are
        // divided by 1024^3, so 8589934592 bytes gives 8.0 before being passed to
        // NumberFormat.format with 2. Any other state shows null_.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf2 = new StatFs(sdcardDir.getPath());
            long blockSize2 = sf2.getBlockSize();
            long totalBlocks2 = sf2.getBlockCount();
            long availableBlocks2 = sf2.getAvailableBlocks();

            totalSize = totalBlocks2 * blockSize2 / (1024.0 * 1024 * 1024);
            availableSize = availableBlocks2 * blockSize2 / (1024.0 * 1024 * 1024);
            result = NumberFormat.format(totalSize, 2) + "GB" + "(剩余" + NumberFormat.format(availableSize, 2) + "GB" + ")";
        } else {
            result = (String) context.getText(R.string.null_);
        }

        sysinfo_text.append("<font color=\"#007A9C\">" + result + "</font>");

        list.add(new StatusResult(R.drawable.sys_mem, sysinfo_text.toString()));

        //screen
        sysinfo_text.delete(0, sysinfo_text.toString().length());
        sysinfo_text.append(context.getText(R.string.ScreenResolution) + " : ");
        // Resolution, DPI and multi-touch are written as fixed text here rather than read from the
        // device.
        sysinfo_text.append("<font color=\"#007A9C\">" + "0 * 0" + "</font>");

        sysinfo_text.append("<br>");
        sysinfo_text.append(context.getText(R.string.ScreenDPI) + " : ");
        sysinfo_text.append("<font color=\"#007A9C\">" + "0 DPI" + "</font>");

        sysinfo_text.append("<br>");
        sysinfo_text.append(context.getText(R.string.MultiTouch) + " : ");
        sysinfo_text.append("<font color=\"#007A9C\">" + "无" + "</font>");


        // The screen entry is added with empty text, and the buffer contents built above are
        // cleared by the camera section.
        list.add(new StatusResult(R.drawable.sys_screen, ""));


        //camera
        String[] cameraInfos = getCameraInfo(context);

        sysinfo_text.delete(0, sysinfo_text.toString().length());
        // getCameraInfo yields null, three entries for one camera or an unknown count, or five
        // entries for two or more cameras; each form has its own branch here.
        if (cameraInfos != null) {

            if (cameraInfos.length == 3) {
                sysinfo_text.append(context.getText(R.string.camera_pixel) + " : ");
                sysinfo_text.append("<font color=\"#007A9C\">" + cameraInfos[0] + "</font>");
                sysinfo_text.append("<br>");
                sysinfo_text.append(context.getText(R.string.camera_size) + " : ");
                sysinfo_text.append("<font color=\"#007A9C\">" + cameraInfos[1] + "</font>");
                sysinfo_text.append("<br>");
                sysinfo_text.append(context.getText(R.string.flashlight) + " : ");
                sysinfo_text.append("<font color=\"#007A9C\">" + cameraInfos[2] + "</font>");
            } else if (cameraInfos.length == 5) {

                sysinfo_text.delete(0, sysinfo_text.toString().length());
                sysinfo_text.append(context.getText(R.string.m_camera_pixel) + " : ");
                sysinfo_text.append("<font color=\"#007A9C\">" + cameraInfos[0] + "</font>");
                sysinfo_text.append("<br>");
                sysinfo_text.append(context.getText(R.string.m_camera_size) + " : ");
                sysinfo_text.append("<font color=\"#007A9C\">" + cameraInfos[1] + "</font>");
                sysinfo_text.append("<br>");
                sysinfo_text.append(context.getText(R.string.flashlight) + " : ");
                sysinfo_text.append("<font color=\"#007A9C\">" + cameraInfos[2] + "</font>");

                sysinfo_text.append("<br>");
                sysinfo_text.append(context.getText(R.string.v_camera_pixel) + " : ");
                sysinfo_text.append("<font color=\"#007A9C\">" + cameraInfos[3] + "</font>");
                sysinfo_text.append("<br>");
                sysinfo_text.append(context.getText(R.string.v_camera_size) + " : ");
                sysinfo_text.append("<font color=\"#007A9C\">" + cameraInfos[4] + "</font>");

            }

        } else {
            sysinfo_text.append(context.getText(R.string.camera_pixel) + " : ");
            sysinfo_text.append("<font color=\"#007A9C\">" + (String) context.getText(R.string.null_) + "</font>");
            sysinfo_text.append("<br>");
            sysinfo_text.append(context.getText(R.string.camera_size) + " : ");
            sysinfo_text.append("<font color=\"#007A9C\">" + (String) context.getText(R.string.null_) + "</font>");
            sysinfo_text.append("<br>");
            sysinfo_text.append(context.getText(R.string.flashlight) + " : ");
            sysinfo_text.append("<font color=\"#007A9C\">" + (String) context.getText(R.string.null_) + "</font>");
        }

        // The camera block is rebuilt and stored under sysspec_camera on every call, unlike the
        // CPU and sensor blocks.
        list.add(new StatusResult(R.drawable.sys_camera, sysinfo_text.toString()));
        prefsEditor.putString("sysspec_camera", sysinfo_text.toString());


        //battery
        sysinfo_text.delete(0, sysinfo_text.toString().length());
        sysinfo_text.append(context.getText(R.string.Power) + " : ");
        // Battery values are fixed text here rather than read from the device.
        sysinfo_text.append("<font color=\"#007A9C\">" + 0 + "%" + "</font>");
        sysinfo_text.append("<br>");

        sysinfo_text.append(context.getText(R.string.Voltage) + " : ");
        sysinfo_text.append("<font color=\"#007A9C\">" + 0 + "V" + "</font>");

        sysinfo_text.append("<br>");
        sysinfo_text.append(context.getText(R.string.Temperature) + " : ");
        sysinfo_text.append("<font color=\"#007A9C\">" + 0 + "℃" + "</font>");

        sysinfo_text.append("<br>");
        sysinfo_text.append(context.getText(R.string.BatteryType) + " : ");
        sysinfo_text.append("<font color=\"#007A9C\">" + "无" + "</font>");

        // Like the screen entry, the battery entry is added with empty text and the buffer is
        // cleared by the Wi-Fi section.
        list.add(new StatusResult(R.drawable.sys_power, ""));


        //wifi
        String[] wifiInfos = getWifiInfo(context);

        // getWifiInfo always returns four entries, so indexes 0 to 3 exist even without a
        // connection.
        sysinfo_text.delete(0, sysinfo_text.toString().length());
        sysinfo_text.append(context.getText(R.string.WifiName) + " : ");
        sysinfo_text.append("<font color=\"#007A9C\">" + wifiInfos[0] + "</font>");

        sysinfo_text.append("<br>");
        sysinfo_text.append(context.getText(R.string.WifiIP) + " : ");
        sysinfo_text.append("<font color=\"#007A9C\">" + wifiInfos[1] + "</font>");

        sysinfo_text.append("<br>");
        sysinfo_text.append(context.getText(R.string.WifiLinkSpeed) + " : ");
        sysinfo_text.append("<font color=\"#007A9C\">" + wifiInfos[2] + "</font>");

        sysinfo_text.append("<br>");
        sysinfo_text.append(context.getText(R.string.MacAddress) + " : ");
        sysinfo_text.append("<font color=\"#007A9C\">" + wifiInfos[3] + "</font>");

        sysinfo_text.append("<br>");
        sysinfo_text.append(context.getText(R.string.BluetoothIsOpen) + " : ");
        // The Bluetooth line is shown with an empty value.
        sysinfo_text.append("<font color=\"#007A9C\">" + "" + "</font>");

        list.add(new StatusResult(R.drawable.sys_wifi, sysinfo_text.toString()));

        // The sensor block is rebuilt only when nothing was stored for it; once stored and
        // committed, later calls show the same text without querying sensors.
        if (sensorS == null) {
            //Sensor
            String[] sensors = getSensorStatus(context);

            // getSensorStatus returns seven entries in the order of the SensorStatus_1 to
            // SensorStatus_7 labels.
            sysinfo_text.delete(0, sysinfo_text.toString().length());
            sysinfo_text.append(context.getText(R.string.SensorStatus_1) + " : ");
            sysinfo_text.append("<font color=\"#007A9C\">" + sensors[0] + "</font>");

            sysinfo_text.append("<br>");
            sysinfo_text.append(context.getText(R.string.SensorStatus_2) + " : ");
            sysinfo_text.append("<font color=\"#007A9C\">" + sensors[1] + "</font>");

            sysinfo_text.append("<br>");
            sysinfo_text.append(context.getText(R.string.SensorStatus_3) + " : ");
            sysinfo_text.append("<font color=\"#007A9C\">" + sensors[2] + "</font>");

            sysinfo_text.append("<br>");
            sysinfo_text.append(context.getText(R.string.SensorStatus_4) + " : ");
            sysinfo_text.append("<font color=\"#007A9C\">" + sensors[3] + "</font>");

            sysinfo_text.append("<br>");
            sysinfo_text.append(context.getText(R.string.SensorStatus_5) + " : ");
            sysinfo_text.append("<font color=\"#007A9C\">" + sensors[4] + "</font>");

            sysinfo_text.append("<br>");
            sysinfo_text.append(context.getText(R.string.SensorStatus_6) + " : ");
            sysinfo_text.append("<font color=\"#007A9C\">" + sensors[5] + "</font>");

            sysinfo_text.append("<br>");
            sysinfo_text.append(context.getText(R.string.SensorStatus_7) + " : ");
            sysinfo_text.append("<font color=\"#007A9C\">" + sensors[6] + "</font>");

            list.add(new StatusResult(R.drawable.sys_sensor, sysinfo_text.toString()));
            prefsEditor.putString("sysspec_sensor", sysinfo_text.toString());
        } else {
            list.add(new StatusResult(R.drawable.sys_sensor, sensorS));
        }

        sysinfo_text.delete(0, sysinfo_text.length());
        // All puts made during this call are written in this single commit; an exception anywhere
        // earlier in the method leaves the stored cache as it was.
        prefsEditor.commit();
        return list;
    }

    /**
     * Scans from the last character back and returns true only if every character passes
     * Character.isDigit, so "12a" gives false, an empty string gives true, and non-ASCII digits
     * also pass.
     */
    private static boolean isNumeric(String str) {
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs cat on cpu0's cpuinfo_max_freq, a value in kHz, and returns it in MHz as text: 1512000
     * gives 1512. An IOException or empty output gives 0.
     */
    public static String getMaxCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        Process process = null;
        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);

            process = cmd.start();
            InputStream in = process.getInputStream();
            // Each read decodes the whole 24-byte buffer; trim later removes the newline and the
            // zero bytes left in the unfilled part after a short read.
            byte[] b = new byte[24];
            while (in.read(b) != -1) {
                result = result + new String(b);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        } finally {
            // Destroying the process in finally ends it on both the success and the error path.
            if (process != null)
                process.destroy();
        }
        // Output that trims to a non-integer makes Integer.parseInt throw NumberFormatException to
        // the caller, which getSpecList catches.
        return String.valueOf(result == null || "".equals(result) || "N/A".equals(result) ? 0 : Integer.parseInt(result.trim()) / 1000);
    }

    /**
     * Reports support when MotionEvent declares both getPointerCount and getPointerId, found by
     * reflection over its declared methods; one of the two alone is not enough.
     */
    public static String getMultiTouchSupport(Context context) {
        boolean getPointerCount = false;
        boolean getPointerId = false;

        Method[] methods = MotionEvent.class.getDeclaredMethods();

        for (Method method : methods) {

            if (method.getName().equals("getPointerCount")) {
                getPointerCount = true;
            }

            if (method.getName().equals("getPointerId")) {
                getPointerId = true;
            }
        }

        if (getPointerCount && getPointerId)
            return (String) context.getText(R.string.support);
        else
            return (String) context.getText(R.string.not_support);
    }

    /**
     * Returns the model and frequency from the first two lines of /proc/cpuinfo. From the first
     * line, tokens after the first two (label and colon) are joined with a trailing space, so
     * "Processor : A B" gives "A B ". From the second line only the third token is taken. Any
     * failure keeps what was filled so far, so both entries can stay empty.
     */
    private static String[] readCpuInfo() {
        String str1 = "/proc/cpuinfo";
        String str2 = "";
        String[] spec = {"", ""};
        FileReader fr = null;
        try {
            fr = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            str2 = localBufferedReader.readLine();
            String[] cpuInfo = str2.split("\\s+");

            for (int i = 2; i < cpuInfo.length; i++) {
                spec[0] += cpuInfo[i] + " ";
            }

            str2 = localBufferedReader.readLine();
            cpuInfo = str2.split("\\s+");
            spec[1] += cpuInfo[2];

            localBufferedReader.close();
        } catch (Exception e) {
        } finally {
            // Closing the FileReader in finally covers the paths where an exception skipped the
            // earlier close.
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                }
            }
        }
        return spec;
    }


    /**
     * Returns SSID, IP, link speed and MAC, each null_ unless the Wi-Fi network is both available
     * and connected. Connection info is fetched before that check, so the wifi service must be
     * present.
     */
    public static String[] getWifiInfo(Context context) {

        String[] wifiInfos = {
                (String) context.getText(R.string.null_),
                (String) context.getText(R.string.null_),
                (String) context.getText(R.string.null_),
                (String) context.getText(R.string.null_)
        };

        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo mWifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mWifiNetworkInfo != null) && mWifiNetworkInfo.isAvailable() && mWifiNetworkInfo.isConnected()) {
                wifiInfos[0] = wifiInfo.getSSID();
                // For ip 0x0101A8C0, the four bytes taken lowest first give 192.168.1.1.
                int ip = wifiInfo.getIpAddress();
                // the address is stored little-endian, lowest byte first
                wifiInfos[1] = (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
                // The link speed is shown as the raw number with a Mbps suffix.
                wifiInfos[2] = wifiInfo.getLinkSpeed() + " Mbps";
                wifiInfos[3] = wifiInfo.getMacAddress();
            }
        }
        return wifiInfos;
    }

    /**
     * Same steps as getMaxCpuFreq but for cpuinfo_min_freq; its 0 fallback makes getSpecList hide
     * the minimum line.
     */
    private static String getMinCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        Process process = null;
        try {
            String[] args = {"/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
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
        return String.valueOf(result == null || "".equals(result)
                || "N/A".equals(result) ? 0 : Integer.parseInt(result.trim()) / 1000);
    }

    /**
     * Three outcomes: sysspec_open when the default adapter is enabled, sysspec_close when present
     * but off, and null_ when the device has no adapter.
     */
    public static String getBluetoothState(Context context) {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter != null) {
            if (mAdapter.isEnabled()) {
                return (String) context.getText(R.string.sysspec_open);
            } else {
                return (String) context.getText(R.string.sysspec_close);
            }
        } else {
            return (String) context.getText(R.string.null_);
        }
    }

    /**
     * Returns total, available and used memory as formatted text. Total is the second token of the
     * first /proc/meminfo line, which is in kB, and available is availMem bytes divided by 1024,
     * so both are in kB before formatSize, and used is their difference. If the file cannot be
     * read, total stays 0.
     */
    private static String[] getMemorySizes(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        String[] memoryInfos = {"", "", ""};
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        long realtimeMemory = outInfo.availMem / 1024;

        long totalmemory = 0;
        FileReader fr = null;
        try {
            fr = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            String str2 = localBufferedReader.readLine();

            String[] arrayOfString = str2.split("\\s+");
            totalmemory = Integer.valueOf(arrayOfString[1]);

            localBufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        memoryInfos[0] = DateFormatter.formatSize(totalmemory);
        memoryInfos[1] = DateFormatter.formatSize(realtimeMemory);
        memoryInfos[2] = DateFormatter.formatSize(totalmemory - realtimeMemory);
        return memoryInfos;

    }

    /**
     * Returns seven labels, one per sensor type in the fixed order below; an index becomes have_
     * when any listed sensor has that type, otherwise it stays null_. Duplicate sensors of one
     * type just set the same value again.
     */
    private static String[] getSensorStatus(Context context) {
        int[] sensorStatus = new int[]{
                Sensor.TYPE_ORIENTATION,
                Sensor.TYPE_ACCELEROMETER,
                Sensor.TYPE_LIGHT,
                Sensor.TYPE_MAGNETIC_FIELD,
                Sensor.TYPE_PROXIMITY,
                Sensor.TYPE_GYROSCOPE,
                Sensor.TYPE_TEMPERATURE
        };

        String[] sensorArray = new String[]{
                (String) context.getText(R.string.null_),
                (String) context.getText(R.string.null_),
                (String) context.getText(R.string.null_),
                (String) context.getText(R.string.null_),
                (String) context.getText(R.string.null_),
                (String) context.getText(R.string.null_),
                (String) context.getText(R.string.null_)
        };
        SensorManager mSm;
        mSm = (SensorManager) context.getSystemService(
                Context.SENSOR_SERVICE);
        List<Sensor> productSensorList;
        productSensorList = mSm.getSensorList(Sensor.TYPE_ALL);

        for (Sensor sensor : productSensorList) {
            int type = sensor.getType();
            // The bound 7 matches the length of both arrays; adding a type means extending
            // sensorArray and the labels in getSpecList together.
            for (int i = 0; i < 7; i++) {
                if (sensorStatus[i] == type) {
                    sensorArray[i] = (String) context.getText(R.string.have_);
                }
            }
        }
        return sensorArray;
    }

    /**
     * Returns null when no camera is reported or any step throws, three entries (pixels, size,
     * flash) for one camera or for API levels below 9 where the count stays -1, and five entries
     * for two or more cameras, the last two describing camera 1. The first three always describe
     * the camera that Camera.open() returns.
     */
    private static String[] getCameraInfo(Context context) {
        String[] cameraInfos = null;
        Camera camera = null;
        int cameraCount = -1;

        try {

            if (Build.VERSION.SDK_INT >= 9) {
                cameraCount = Camera.getNumberOfCameras();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraCount - 1, cameraInfo);
            }

            // Parameters are read before the switch so the size list is available whichever array
            // the switch creates.
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();

            switch (cameraCount) {

                case 0:
                    return null;

                case 1:
                case -1:
                    cameraInfos = new String[]{
                            (String) context.getText(R.string.null_),
                            (String) context.getText(R.string.null_),
                            (String) context.getText(R.string.null_)
                    };
                    break;

                default:
                    if (cameraCount >= 2)
                        cameraInfos = new String[]{
                                (String) context.getText(R.string.null_),
                                (String) context.getText(R.string.null_),
                                (String) context.getText(R.string.null_),
                                (String) context.getText(R.string.null_),
                                (String) context.getText(R.string.null_)
                        };
                    break;
            }

            // Takes the first and last supported picture sizes and keeps the larger width and the
            // larger height of the two, so the result does not depend on the list being sorted in
            // either direction.
            int maxHeight = parameters.getSupportedPictureSizes().get(parameters.getSupportedPictureSizes().size() - 1).height;
            int minHeight = parameters.getSupportedPictureSizes().get(0).height;

            int maxWidth = parameters.getSupportedPictureSizes().get(parameters.getSupportedPictureSizes().size() - 1).width;
            int minWidth = parameters.getSupportedPictureSizes().get(0).width;

            // The pixel count divided by 10000 goes to Utils.getRealCamDip: 3264*2448 = 7990272
            // gives 799. With three or more cameras the text adds " * " and the count minus one.
            if (cameraCount >= 3) {
                int maxPixel = (maxWidth > minWidth ? maxWidth : minWidth) * (maxHeight > minHeight ? maxHeight : minHeight);
                cameraInfos[0] = Utils.getRealCamDip(maxPixel / 10000) + (String) context.getText(R.string.camera_pix) + " * " + (cameraCount - 1);
            } else {
                int maxPixel = (maxWidth > minWidth ? maxWidth : minWidth) * (maxHeight > minHeight ? maxHeight : minHeight);
                cameraInfos[0] = Utils.getRealCamDip(maxPixel / 10000) + (String) context.getText(R.string.camera_pix);
            }

            // Size text is height first, then width, for example 2448*3264.
            cameraInfos[1] = (maxHeight > minHeight ? maxHeight : minHeight) + "*" + (maxWidth > minWidth ? maxWidth : minWidth);
            // Flash shows have_ whenever getFlashMode returns any mode, and null_ when it returns
            // null.
            cameraInfos[2] = parameters.getFlashMode() == null ? (String) context.getText(R.string.null_) : (String) context.getText(R.string.have_);

            // The first camera is released before camera 1 is opened, since an open camera must be
            // released before another open call can succeed.
            if (camera != null)
                camera.release();

            if (Build.VERSION.SDK_INT >= 9 && cameraCount >= 2) {

                try {

                    // If opening or reading camera 1 fails, only entries 3 and 4 become 无 and the
                    // first camera's values are kept.
                    camera = Camera.open(1);
                    Camera.Parameters parameters2 = camera.getParameters();

                    int maxHeight2 = parameters2.getSupportedPictureSizes().get(parameters2.getSupportedPictureSizes().size() - 1).height;
                    int minHeight2 = parameters2.getSupportedPictureSizes().get(0).height;

                    int maxWidth2 = parameters2.getSupportedPictureSizes().get(parameters2.getSupportedPictureSizes().size() - 1).width;
                    int minWidth2 = parameters2.getSupportedPictureSizes().get(0).width;

                    int maxPixel2 = (maxWidth2 > minWidth2 ? maxWidth2 : minWidth2) * (maxHeight2 > minHeight2 ? maxHeight2 : minHeight2);

                    cameraInfos[3] = Utils.getRealCamDip(maxPixel2 / 10000) + (String) context.getText(R.string.camera_pix);
                    cameraInfos[4] = (maxHeight2 > minHeight2 ? maxHeight2 : minHeight2) + "*" + (maxWidth2 > minWidth2 ? maxWidth2 : minWidth2);
                } catch (Exception exc) {
                    cameraInfos[3] = "无";
                    cameraInfos[4] = "无";
                }

                if (camera != null)
                    camera.release();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure releases the camera if it was opened and returns null, which
            // getSpecList shows as null_ placeholders.
            if (camera != null)
                camera.release();
            cameraInfos = null;
        }

        return cameraInfos;
    }
}
