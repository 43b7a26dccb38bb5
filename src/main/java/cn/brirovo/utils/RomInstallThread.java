package cn.brirovo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.brirovo.constant.Constants;
import cn.brirovo.data.RushInfo;

import com.qitu.market.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一键刷机线程(Rush.execRushRom)。每一步的结果以消息告诉handler：
 * 1 环境检测成功(-1 失败)，2 云端方案获取成功，3 下载recovery进度(obj 百分比)，4 下载完成(-4 失败)，
 * 12 recovery刷入成功(-12 失败)，5 recovery下ROM路径确认(-5 无法找到)，6 刷机脚本创建完成(-6 失败)。
 * 收到6后由调用方重启进入recovery，recovery执行脚本安装ROM。
 */
final class RomInstallThread extends Thread {

	private final Context context;
	private final RushInfo rushInfo;
	/** 所刷ROM的id，用于统计 */
	private final int romId;
	private final StringBuilder log;
	private final Handler handler;
	/** ROM包在手机上的路径 */
	private final String romPath;
	private final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

	RomInstallThread(Context context, RushInfo rushInfo, int romId, StringBuilder log, Handler handler, String romPath) {
		this.context = context;
		this.rushInfo = rushInfo;
		this.romId = romId;
		this.log = log;
		this.handler = handler;
		this.romPath = romPath;
	}

	@Override
	public void run() {
		String filesDir = context.getFilesDir().getAbsolutePath();
		// 环境检测：是否支持、cpu、分区
		if (!Rush.checkDevice(context, rushInfo, romId, log, format)) {
			handler.sendEmptyMessage(-1);
			return;
		}
		handler.sendEmptyMessage(1);
		// 云端方案：本机型的recovery
		String recoveryUrl = rushInfo.getRecoveryUrl();
		log.append("\n[" + format.format(new Date()) + "]").append("recovery地址:" + recoveryUrl);
		if (recoveryUrl == null || "".equals(recoveryUrl)) {
			fail(-4, 11, "没有该机型的recovery");
			return;
		}
		handler.sendEmptyMessage(2);
		try {
			Utils.SaveIncludedZippedFileIntoFilesFolder(R.raw.busybox, "busybox", context);
			ShellUtils.execCommand("chmod 755 " + filesDir + "/busybox", false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 下载recovery
		String recoveryPath = filesDir + "/recovery.img";
		boolean downloaded;
		try {
			downloaded = Rush.downloadFile(recoveryUrl, recoveryPath, handler);
		} catch (Exception e) {
			log.append("\n").append(e.toString());
			downloaded = false;
		}
		if (!downloaded) {
			fail(-4, 11, "下载recovery失败");
			return;
		}
		handler.sendEmptyMessage(4);
		// 刷入recovery
		String command = filesDir + Constants.CMD_RESTORE_RECOVERY_GT + quote(recoveryPath) + recoveryTarget();
		ShellUtils.CommandResult result = ShellUtils.execCommand(command, true, true);
		log.append("\n[" + format.format(new Date()) + "]").append(command).append("\n").append(result.toString());
		if (result.result != 0) {
			fail(-12, 12, "recovery刷入失败");
			return;
		}
		handler.sendEmptyMessage(12);
		// recovery下的ROM路径
		String recoveryRoot = recoveryStorage();
		String sdPath = Utils.getDownPath(context);
		if (recoveryRoot == null || sdPath == null || romPath == null || !romPath.startsWith(sdPath)) {
			Message msg = handler.obtainMessage(-5, romPath);
			fail(msg, 13, "recovery下rom路径无法找到:" + romPath);
			return;
		}
		String recoveryRomPath = recoveryRoot + romPath.substring(sdPath.length());
		log.append("\n[" + format.format(new Date()) + "]").append("recovery下rom路径:" + recoveryRomPath);
		handler.sendEmptyMessage(5);
		// 刷机脚本：CWM(extendedcommand)与TWRP(openrecoveryscript)各一份，写入 /cache/recovery
		MarketUtils.writeRecoveryScript(context, recoveryRoot, recoveryRomPath);
		MarketUtils.writeOpenRecoveryScript(context, recoveryRoot, recoveryRomPath);
		String[] commands = { "mkdir -p /cache/recovery",
				"cat " + quote(filesDir + "/extendedcommand.dat") + " > /cache/recovery/extendedcommand",
				"cat " + quote(filesDir + "/openrecoveryscript.dat") + " > /cache/recovery/openrecoveryscript" };
		result = ShellUtils.execCommand(commands, true, true);
		log.append("\n[" + format.format(new Date()) + "]").append("写入刷机脚本\n").append(result.toString());
		if (result.result != 0 || !writeOk()) {
			fail(-6, 14, "刷机脚本创建失败");
			return;
		}
		handler.sendEmptyMessage(6);
	}

	/** dd 的目标：华为几款机型写 mmcblk0 的固定偏移，其他写服务器给出的recovery分区 */
	private String recoveryTarget() {
		String model = rushInfo.getModel();
		if ("huawei-g750-t01".equals(model) || "huawei-g750-t00".equals(model) || "huawei-g750-t20".equals(model)) {
			return Constants.CMD_RESOTRE_BLOCK_SPECIAL_OF_HWTWO;
		}
		if ("huawei-h30-c00".equals(model) || "huawei-h30-t00".equals(model) || "huawei-h30-t10".equals(model)
				|| "huawei-h30-u10".equals(model) || "huawei-g730-t00".equals(model) || "huawei-g730-c00".equals(model)
				|| "huawei-g730-u00".equals(model) || "huawei-g610-t11".equals(model)) {
			return Constants.CMD_RESOTRE_BLOCK_SPECIAL_OF_HWONE;
		}
		return " of=" + quote(rushInfo.getRecoveryPartition());
	}

	/** recovery里存储卡的挂载点：sdcard、data、或emmc(内置存储) */
	private String recoveryStorage() {
		if (rushInfo.getSdcard() != null && rushInfo.getSdcard().length() != 0) {
			return "/" + rushInfo.getSdcard().replaceFirst("^/", "");
		}
		if (rushInfo.getData() != null && rushInfo.getData().length() != 0) {
			return "/" + rushInfo.getData().replaceFirst("^/", "");
		}
		if (rushInfo.getEmmc() != null && rushInfo.getEmmc().length() != 0) {
			return "/emmc";
		}
		return null;
	}

	/** ok.text：重启回来后启动页据此进入刷机结果页 */
	private boolean writeOk() {
		File file = new File(Utils.getDownPath(context) + "/qitu/download/ok.text");
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write((romId + "\n" + romPath).getBytes("utf-8"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void fail(int what, int code, String reason) {
		fail(handler.obtainMessage(what), code, reason);
	}

	private void fail(Message msg, int code, String reason) {
		log.append("\n[" + format.format(new Date()) + "]").append(reason);
		StatUtils.QiTuFlashStat(context, 0, romId, code, log.toString());
		handler.sendMessage(msg);
	}

	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
