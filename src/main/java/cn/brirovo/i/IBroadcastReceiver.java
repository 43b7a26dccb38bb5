/*
 * Callbacks for install, uninstall and upgrade broadcasts, each receiving the broadcast Intent.
 */
package cn.brirovo.i;

import android.content.Intent;

public interface IBroadcastReceiver {
	/**
	 * 软件安装广播
	 */
	public void InstallRec(Intent intent);
	
	/**
	 * 软件卸载广播
	 */
	public void UnInstallRec(Intent intent);
	
	/**
	 * 软件升级广播
	 */
	public void UpdateRec(Intent intent);
}
