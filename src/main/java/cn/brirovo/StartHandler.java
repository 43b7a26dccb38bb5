/*
 * Picks the screen that follows startup: if a marker file sits under the app's storage root it
 * opens the one-flash start screen, otherwise the main screen, and it finishes the starting
 * activity in every branch.
 */
package cn.brirovo;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.brirovo.ui.activity.MainActivity;
import cn.brirovo.ui.activity.OneFlashStartActivity;
import cn.brirovo.utils.MarketUtils;

import java.io.File;

final class StartHandler extends Handler {
    final AppStart activity;

    StartHandler(AppStart startUpActivity){
		this.activity = startUpActivity;
	}
	
	/**
	 * Any message triggers the switch; its fields are not read.
	 */
	@Override
	public final void handleMessage(Message message) {
		if(Environment.getExternalStorageDirectory() != null) {
			String path = MarketUtils.getStorageRoot(activity);
			// Only whether the file exists matters; its contents are never read.
			File file = new File(path+"/qitu/download/ok.text");
			if (file.exists()) {
				activity.startActivity(new Intent(activity, OneFlashStartActivity.class));
				activity.finish();
			} else {
				activity.startActivity(new Intent(activity, MainActivity.class));
				activity.finish();
			}
		}else{
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
			}
	}
}
