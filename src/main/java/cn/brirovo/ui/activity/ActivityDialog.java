package cn.brirovo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.annotation.RequiresApi;

import cn.brirovo.rushrom.receiver.ServiceBroadcastReceiver;

import com.qitu.market.R;

/*
 * 切换默认短信应用的界面
 */
public class ActivityDialog extends Activity {
	/**
	 * Kept in a field so onDestroy can report which request this was, whichever path the activity
	 * took.
	 */
	public int iMsg = 0;

	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitydialog_layout);
		// The intent must carry extras with "appmsg". Values 1 and 4 restore the saved default, 2
		// and 3 switch to this app, and any other value just closes.
		iMsg = getIntent().getExtras().getInt("appmsg");
		System.out.println("==========iMsg===========" + iMsg);
		if (iMsg == 1 || iMsg == 4) {// 恢复之前保存的默认短信应用
			SharedPreferences marketInfo = getSharedPreferences("market_model",
					MODE_PRIVATE);
			String strMgsNormal = marketInfo.getString("normalapp", "");
			// Nothing is restored when no package was saved, the current default is unknown, or
			// the saved package is already the default. In those cases the activity just closes.
			if (!strMgsNormal.equals("")
					&& Telephony.Sms.getDefaultSmsPackage(this) != null
					&& !Telephony.Sms.getDefaultSmsPackage(this).equals(
							strMgsNormal)) {
				Intent intent = new Intent(
						Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
				intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
						strMgsNormal);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 0);
			} else {
				finish();
			}

		} else if (iMsg == 2 || iMsg == 3) {// 保存当前默认短信应用并切换为本应用
			String myPackageName = getPackageName();
			String strMgsNormal = Telephony.Sms.getDefaultSmsPackage(this);
			if (null != myPackageName && null != strMgsNormal
					&& !strMgsNormal.equals(myPackageName)) {
				SharedPreferences marketInfo = getSharedPreferences(
						"market_model", MODE_PRIVATE);
				SharedPreferences.Editor editors = marketInfo.edit();
				// The previous default is stored before the switch is requested, so a later 1 or 4
				// can restore it. commit() writes synchronously.
				editors.putString("normalapp", strMgsNormal).commit();
				Intent intent = new Intent(
						Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
				intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
						myPackageName);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 0);
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The activity closes whatever the user chose in the system prompt. The result code is not
		// read.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Every exit path ends here, so the receiver gets the original imsg value once the
		// activity is destroyed.
		Intent intent = new Intent(ServiceBroadcastReceiver.MSG_ACTION);
		intent.putExtra("imsg", iMsg);
		sendBroadcast(intent);
		super.onDestroy();
	}
}
