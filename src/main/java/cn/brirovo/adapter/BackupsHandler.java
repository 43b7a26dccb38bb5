/*
 * Ends a backup run on the handler's thread, ignoring the message content. It dismisses the
 * progress dialog, resets AppContext.restoreState to 0 and, on API 19+, asks for the SMS role
 * back. It then opens BackupsOkActivity with the three count texts of currentHolder and finishes
 * the adapter's context, which must be a BackupsPhoneDataActivity.
 */
package cn.brirovo.adapter;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.brirovo.AppContext;
import cn.brirovo.ui.activity.BackupsOkActivity;
import cn.brirovo.ui.activity.BackupsPhoneDataActivity;

final class BackupsHandler extends Handler {
	final BackupsAdapter adapter;

	BackupsHandler(BackupsAdapter paramBackupsAdapter) {
		this.adapter = paramBackupsAdapter;
	}

	public final void handleMessage(Message paramMessage) {
		if (this.adapter.progressDialog != null) {
			this.adapter.progressDialog.dismiss();
		}
		AppContext.restoreState = 0;
		Toast.makeText(this.adapter.context, "恢复完成",
				Toast.LENGTH_SHORT).show();
		if (Build.VERSION.SDK_INT >= 19) {
			this.adapter.restoreSMS();
		}

		Intent localIntent = new Intent(this.adapter.context,
				BackupsOkActivity.class);
		// currentHolder is set by BackupClickListener; if this runs before any click, it is null
		// and this line throws.
		localIntent.putExtra("cp_no", this.adapter.currentHolder.title.getText());
		localIntent.putExtra("ms_no", this.adapter.currentHolder.summary.getText());
		localIntent.putExtra("ca_no", this.adapter.currentHolder.date.getText());
		this.adapter.context.startActivity(localIntent);
		BackupsPhoneDataActivity bb = (BackupsPhoneDataActivity) this.adapter.context;
		bb.finish();

	}
}
