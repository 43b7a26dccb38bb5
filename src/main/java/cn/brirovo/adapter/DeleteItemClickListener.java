/*
 * Opens the delete confirmation for one backup file, naming the file in the prompt and handing the
 * choice to DeleteFileListener. The dialog is stored on the adapter and cannot be dismissed by
 * touching outside it.
 */
package cn.brirovo.adapter;

import android.view.View;

import cn.brirovo.model.PhoneDataInfo;
import cn.brirovo.view.ConfirmDialog;

final class DeleteItemClickListener implements View.OnClickListener {
	final PhoneDataAdapter adapter;
	private final PhoneDataInfo item;

	DeleteItemClickListener(PhoneDataAdapter paramPhoneDataAdapter,
			PhoneDataInfo paramPhoneDataInfo) {
		this.adapter = paramPhoneDataAdapter;
		item = paramPhoneDataInfo;
	}

	public final void onClick(View paramView) {
		this.adapter.confirmDialog = new ConfirmDialog(this.adapter.context,
				"确定删除" + item.getFileName() + "文件", "确定",
				new DeleteFileListener(this.adapter, item));
		this.adapter.confirmDialog.setCanceledOnTouchOutside(false);
		this.adapter.confirmDialog.show();
	}
}
