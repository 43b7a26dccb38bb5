/*
 * Starts a restore for one backup file when AppContext.restoreState is 0. It shows the progress
 * dialog, hands the file name to setDefaultSms and sets the flag to 1, which PhoneDataHandler
 * clears later. The wait toast shows whenever the flag is 1, including right after this click sets
 * it.
 */
package cn.brirovo.adapter;

import android.view.View;
import android.widget.Toast;

import cn.brirovo.AppContext;
import cn.brirovo.model.PhoneDataInfo;

final class RestoreClickListener implements View.OnClickListener {
	final PhoneDataAdapter adapter;
	private final PhoneDataInfo item;

	RestoreClickListener(PhoneDataAdapter paramPhoneDataAdapter,
			PhoneDataInfo paramPhoneDataInfo) {
		this.adapter = paramPhoneDataAdapter;
		item = paramPhoneDataInfo;
	}

	public final void onClick(View paramView) {
		if (AppContext.restoreState == 0) {
			String str = this.item.getFileName();
			if (adapter.progressDialog != null)
				adapter.progressDialog.show();
			adapter.setDefaultSms(str);
			AppContext.restoreState = 1;
		}
		if (AppContext.restoreState == 1)
			Toast.makeText(this.adapter.context3,
					"请稍后,数据正在后台努力还原中...", Toast.LENGTH_SHORT).show();
	}
}
