/*
 * Receives download broadcasts for the activity and acts on the integer "type" extra. Depending on
 * its value, it refreshes the download counter, passes the URL and type to the activity's four
 * icon-update helpers, or does both. Type 6 goes to the helpers only when the task's state is 1.
 */
package cn.brirovo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.download.manager.DownloadTask;

public class RushromActivity$MyReceiver extends BroadcastReceiver {
	final RushromActivity activity;
	
	public RushromActivity$MyReceiver(RushromActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only this action is handled; it is the same action onCreate registers this receiver for.
		if(intent!=null&&intent.getAction().equals("cn.brirovo.download.activities.DownloadActivity")){
			// When the extra is missing, -1 is used, which reaches the default branch and is
			// ignored.
			int type=intent.getIntExtra("type", -1);
			
			// Types 1 and 5 break out to the shared icon update after the switch, and type 1
			// refreshes the count first. Types 3 and 6 return from inside their cases, and any
			// other value is ignored.
			switch (type) {
			case 1:
				activity.refreshDownloadCount();
				break;
			case 3: {
				String url=intent.getStringExtra("url");
				RushromActivity.updateRecommendIcon(activity, url, type);
				RushromActivity.updateGameIcon(activity, url, type);
				RushromActivity.updateConnectIcon(activity, url, type);
				RushromActivity.updateMustIcon(activity, url, type);
				return;
			}
			case 5:
				break;
			case 6: {
				activity.refreshDownloadCount();
				String url=intent.getStringExtra("url");
				DownloadTask downloadTask=DownloadManager.getInstance(activity).getTask(url);
				// The task is looked up by URL, so a URL the manager has no task for skips the
				// icon update.
				if(downloadTask!=null&&downloadTask.getState()==1){
					RushromActivity.updateRecommendIcon(activity, url, type);
					RushromActivity.updateGameIcon(activity, url, type);
					RushromActivity.updateConnectIcon(activity, url, type);
					RushromActivity.updateMustIcon(activity, url, type);
				}
				return;
			}
			default:
				return;
			}
			String url=intent.getStringExtra("url");
			RushromActivity.updateRecommendIcon(activity, url, type);
			RushromActivity.updateGameIcon(activity, url, type);
			RushromActivity.updateConnectIcon(activity, url, type);
			RushromActivity.updateMustIcon(activity, url, type);
		}
	}

	
	
}
