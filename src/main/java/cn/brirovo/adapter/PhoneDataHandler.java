package cn.brirovo.adapter;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.brirovo.AppContext;

final class PhoneDataHandler extends Handler {
	final PhoneDataAdapter adapter;

	PhoneDataHandler(PhoneDataAdapter paramPhoneDataAdapter) {
		this.adapter = paramPhoneDataAdapter;
	}

	/**
	 * The message content is ignored. Resetting restoreState to 0 lets the next restore start. On
	 * API 19+ the SMS role is then requested back for the default SMS app saved at construction.
	 */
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
	}
}
