package cn.brirovo.rushrom.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 默认短信应用须有的"短信回复来电"服务(Android 4.4起)：本应用只在恢复短信时临时成为默认短信应用，不代发回复。
 */
public class RespondViaMessageService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
