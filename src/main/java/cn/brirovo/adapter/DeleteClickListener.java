/*
 * Opens a delete confirmation for one of two owners chosen by the constructor: a RomItem row of
 * LocalManagerAdapter or an AppInfo row of UpdateAppAdapter. The DeleteConfirmCallback given to
 * the dialog does the actual removal when the user confirms.
 */
package cn.brirovo.adapter;

import android.content.Intent;
import android.view.View;

import cn.brirovo.model.AppInfo;
import cn.brirovo.model.RomItem;
import cn.brirovo.view.ConfirmDialog;

/** 本地管理界面删除点击事件监听类
 * 也用于升级列表中暂停或下载中的一行的删除按钮（UpdateAppAdapter），确认前不删除任何东西。
 */
final class DeleteClickListener implements View.OnClickListener
{
  final LocalManagerAdapter adapter;
  private final RomItem item;
  final UpdateAppAdapter updateAdapter;
  /**
   * Read by DeleteConfirmCallback for the url and id of the update row.
   */
  AppInfo app;

  DeleteClickListener(LocalManagerAdapter paramLocalManagerAdapter, RomItem paramRomItem)
  {
    this.adapter = paramLocalManagerAdapter;
    this.item = paramRomItem;
    this.updateAdapter = null;
  }

  public DeleteClickListener(UpdateAppAdapter rg,AppInfo app) {
    this.adapter = null;
    this.item = null;
    updateAdapter = rg;
    this.app=app;
  }

  @Override
  public final void onClick(View paramView)
  {
    // updateAdapter is non-null only when the UpdateAppAdapter constructor was used, which selects
    // this path.
    if (updateAdapter != null) {
    	new ConfirmDialog(updateAdapter.activity,
				 "是否删除您的应用？",
				 "确认", new DeleteConfirmCallback(this), (byte) 0).show();
		// This broadcast is sent right after the dialog is shown, without waiting for the answer.
		updateAdapter.activity.sendBroadcast(new Intent().putExtra("tag", 0));
		return;
    }
	// The dialog is kept on the adapter and cannot be dismissed by touching outside it.
	this.adapter.confirmDialog = new ConfirmDialog(this.adapter.context, "确定删除" + this.item.getName() + "文件", "确定", new DeleteConfirmCallback(this.adapter, this.item));
    this.adapter.confirmDialog.setCanceledOnTouchOutside(false);
    this.adapter.confirmDialog.show();
  }
}
