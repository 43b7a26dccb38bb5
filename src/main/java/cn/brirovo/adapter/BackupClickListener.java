/*
 * Handles the button on one backup row. When no restore is running, it stores the row's holder on
 * the adapter, shows the progress dialog, passes the row's file name to setDefaultSms and sets the
 * shared AppContext.restoreState flag to 1.
 */
package cn.brirovo.adapter;

import android.view.View;
import android.widget.Toast;

import cn.brirovo.AppContext;
import cn.brirovo.model.PhoneDataInfo;

final class BackupClickListener implements View.OnClickListener {
	final BackupsAdapter adapter;
	private final ButtonItemHolder holder;
	private final PhoneDataInfo item;

	BackupClickListener(BackupsAdapter paramBackupsAdapter,
			ButtonItemHolder paramButtonItemHolder, PhoneDataInfo paramPhoneDataInfo) {
		this.adapter = paramBackupsAdapter;
		this.holder = paramButtonItemHolder;
		item = paramPhoneDataInfo;
	}

	public final void onClick(View paramView) {
		if (AppContext.restoreState == 0) {
			this.adapter.currentHolder = this.holder;
			String str = this.item.getFileName();
			if (this.adapter.progressDialog != null)
				this.adapter.progressDialog.show();
			adapter.setDefaultSms(str);
			AppContext.restoreState = 1;
		}
		// This check runs after the flag is set to 1, so the wait message also appears on the
		// click that starts the restore.
		if (AppContext.restoreState == 1)
			Toast.makeText(this.adapter.context,
					"请稍后,数据正在后台努力还原中...", Toast.LENGTH_SHORT).show();

	}
}
