package cn.brirovo.rushrom.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * 默认短信应用须有的接收器(Android 4.4起)：恢复短信时本应用临时成为默认短信应用，这期间收到的短信
 * 只交给它，由它写入收件箱；彩信推送(WapPush)不处理。
 */
public class SmsReceiver extends BroadcastReceiver {

	/** WAP_PUSH_DELIVER 的接收器(权限与短信的不同，须另一个组件) */
	public static class WapPush extends SmsReceiver {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Telephony.Sms.Intents.SMS_DELIVER_ACTION.equals(intent.getAction())) return;
		SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		StringBuilder body = new StringBuilder();
		for (SmsMessage part : parts) {
			body.append(part.getMessageBody());
		}
		ContentValues values = new ContentValues();
		values.put(Telephony.Sms.ADDRESS, parts[0].getDisplayOriginatingAddress());
		values.put(Telephony.Sms.BODY, body.toString());
		values.put(Telephony.Sms.DATE, System.currentTimeMillis());
		values.put(Telephony.Sms.DATE_SENT, parts[0].getTimestampMillis());
		context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
	}
}
