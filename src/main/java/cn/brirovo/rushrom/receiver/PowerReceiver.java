package cn.brirovo.rushrom.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 电量广播接收：keeps the last battery state (ACTION_BATTERY_CHANGED) for the PC connection.
 */
public class PowerReceiver extends BroadcastReceiver {
	/** 1 while charging, 0 otherwise */
	public static int powerState = 0;
	/** battery level in percent */
	public static int batteryLevel = 0;
	public static int level = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		level = scale > 0 ? raw * 100 / scale : raw;
		batteryLevel = level;
		powerState = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0 ? 1 : 0;
	}
}
