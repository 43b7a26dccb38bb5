package cn.brirovo.adapter;

import android.view.View;

import cn.brirovo.model.RomItem;
import cn.brirovo.view.ConfirmDialog;

/** 本地管理界面删除点击事件监听类
 */
final class DeleteClickListener implements View.OnClickListener
{
  final LocalManagerAdapter adapter;
  private final RomItem item;

  DeleteClickListener(LocalManagerAdapter paramLocalManagerAdapter, RomItem paramRomItem)
  {
    this.adapter = paramLocalManagerAdapter;
    this.item = paramRomItem;
  }

  @Override
  public final void onClick(View paramView)
  {
	// Nothing is deleted here; DeleteConfirmCallback deletes only when the dialog is confirmed.
	// Touching outside does not close it.
	this.adapter.confirmDialog = new ConfirmDialog(this.adapter.context, "确定删除" + this.item.getName() + "文件", "确定", new DeleteConfirmCallback(this.adapter, this.item));
    this.adapter.confirmDialog.setCanceledOnTouchOutside(false);
    this.adapter.confirmDialog.show();
  }
}
