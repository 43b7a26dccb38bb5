package cn.brirovo.utils;

import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 刷机前的 root 检测：没有 root 发 125，授权被拒绝发 126，取得 su 权限发 127
 */
public class LogWriterRunnable implements Runnable {

	private Handler handler;
	private StringBuilder log;
	private SimpleDateFormat format;

	public LogWriterRunnable(Handler handler, StringBuilder log, SimpleDateFormat format) {
		this.handler = handler;
		this.log = log;
		this.format = format;
	}

	@Override
	public void run() {
		log.append("\n[" + format.format(new Date()) + "]").append("检测root权限");
		if (!IsRoot.isRootSystem()) {
			handler.sendEmptyMessage(125);
		} else if (!ShellUtils.checkRootPermission()) {
			handler.sendEmptyMessage(126);
		} else {
			handler.sendEmptyMessage(127);
		}
	}
}
