package cn.brirovo.rushrom.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told by ActivityDialog (extra imsg) that the default-SMS dialog the PC asked for (command 81)
 * has closed; stores it as market_model/showdialog, which command 83 reports back.
 */
public class ServiceBroadcastReceiver extends BroadcastReceiver {
	public static final String MSG_ACTION = "cn.brirovo.rushrom.SERVICE_MSG";

	@Override
	public void onReceive(Context context, Intent intent) {
		context.getSharedPreferences("market_model", Context.MODE_PRIVATE).edit()
				.putInt("showdialog", intent.getIntExtra("imsg", 0)).commit();
	}
}
