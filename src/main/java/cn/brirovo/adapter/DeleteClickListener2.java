/*
 * Handles a row's delete button by showing a ConfirmDialog on the adapter's activity. The deletion
 * itself waits for ConfirmDeleteListener, which receives the same item and row position.
 */
package cn.brirovo.adapter;

import android.view.View;

import cn.brirovo.data.LocalAPKInfo;
import cn.brirovo.view.ConfirmDialog;

final class DeleteClickListener2 implements View.OnClickListener {
	private final LocalAPKInfo item;
	private final int position;
	final ManagerListAdapter adapter;

	DeleteClickListener2(ManagerListAdapter paramManagerListAdapter,
			LocalAPKInfo paramAppInfo4, int paramInt) {
		this.adapter = paramManagerListAdapter;
		item = paramAppInfo4;
		position = paramInt;
	}

	public final void onClick(View paramView) {
		new ConfirmDialog(adapter.activity, "是否删除您的应用？", "确认",
				new ConfirmDeleteListener(this, item, position), (byte) 0)
				.show();
	}
}
