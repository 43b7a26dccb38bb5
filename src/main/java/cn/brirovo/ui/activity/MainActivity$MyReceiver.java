/*
 * Refreshes the activity's download menu and badge for message types 6, 1 and 4, then hands the
 * intent to result callbacks from TaskManager's result map: every non-null callback when flag
 * exceeds 60, otherwise only the callback keyed by flag.
 */
package cn.brirovo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.brirovo.listener.IntentCallback;
import com.qitu.app.TaskManager;

import java.util.Iterator;
import java.util.Map;

public class MainActivity$MyReceiver extends BroadcastReceiver {
	final MainActivity activity;
	
	public MainActivity$MyReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing "flag" extra reads as 0, giving a lookup of key 0; a missing "type" reads as
		// -1, which skips the refresh.
		int flag = intent.getIntExtra("flag", 0);
		int messageType = intent.getIntExtra("type", -1);
		if (messageType == 6
				|| messageType == 1
				|| messageType == 4) {

			this.activity.menuFragment.refreshDownloadState();
			this.activity.updateDownloadBadge();
		}

		// For example, flag 61 reaches all callbacks and returns, so no keyed lookup follows.
		if (flag > 60) {

			for (Iterator iter = TaskManager.getInstance().getResultMap()
					.entrySet().iterator(); iter.hasNext();) {

				Map.Entry entry = (Map.Entry) iter.next();
				IntentCallback task = (IntentCallback) entry.getValue();
				if (task != null) {
					task.onResult(intent);
				}

			}
			return;
		}

		// The int flag is boxed to an Integer key; no entry yields null and nothing runs.
		IntentCallback task = (IntentCallback) TaskManager.getInstance()
				.getResultMap().get(flag);
		if (task != null) {
			task.onResult(intent);
		}
	}
}
