package cn.brirovo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台更新应用/游戏分类：在新线程中取分类并缓存（TypeInfoLoadTask），完成后自行停止
 */
public class UpdateTypeInfoService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new TypeInfoLoadTask(this)).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
