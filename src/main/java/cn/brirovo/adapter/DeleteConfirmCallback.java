/*
 * Carries out a confirmed delete for either owner set up by DeleteClickListener. For an update row
 * it sends the download service a type 3 intent for the url and passes url and id to
 * UpdateAppAdapter's downloadHandler. For a RomItem it sends a type 4 intent, drops any
 * DownloadManager task, deletes the file, removes the item from the adapter and posts message 1 to
 * the adapter's handler.
 */
package cn.brirovo.adapter;

import android.content.Intent;
import android.os.Message;

import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.model.RomItem;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.view.ConfirmCallback;

import java.io.File;

/** 删除确认弹出框回调类，用于实现是否删除Rom 
 * 升级列表的删除（由 DeleteClickListener 传入）：通知下载服务，再交给 UpdateAppAdapter 的 downloadHandler 删除临时文件。
 */
final class DeleteConfirmCallback
  implements ConfirmCallback
{
  final LocalManagerAdapter adapter;
  private final RomItem item;
  final DeleteClickListener listener;

  DeleteConfirmCallback(LocalManagerAdapter paramLocalManagerAdapter, RomItem paramRomItem)
  {
    this.adapter = paramLocalManagerAdapter;
    this.item = paramRomItem;
    this.listener = null;
  }

	DeleteConfirmCallback(DeleteClickListener rg)
	{
		this.adapter = null;
		this.item = null;
		listener = rg;
	}

  @Override
  public final void onConfirm(int paramInt)
  {
    // listener is set only by the update-row constructor; an answer other than 0 does nothing on
    // either path.
    if (listener != null && paramInt == 0) {
		Intent intent = new Intent(
				 "cn.brirovo.download.services.IDownloadService");
		intent.putExtra("type",3);
		intent.putExtra("url", listener.app.getUrl());
		listener.updateAdapter.activity.startService(intent);
		Message message = listener.updateAdapter.downloadHandler.obtainMessage();
		// obj carries the url and arg1 the item id for the handler.
		message.obj=listener.app.getUrl();
		message.arg1=listener.app.getId();
		listener.updateAdapter.downloadHandler.sendMessage(message);
		return;
    }
    if (paramInt == 0)
    {
      String str = null;
      if (this.item != null)
      {
        // An empty file path means the file sits in the download directory under the item's file
        // name.
        if ("".equals(this.item.getFilePath()))
          str = MarketUtils.getDownloadDirPath() + this.item.getFileName();
        else
          str = this.item.getFilePath();
      }
      if (str != null)
      {
        File localFile = new File(str);
        Intent localIntent = new Intent("cn.brirovo.download.services.IDownloadService");
        localIntent.putExtra("type", 4);
        localIntent.putExtra("url", this.item.getUrl());
        this.adapter.context.startService(localIntent);
        if(DownloadManager.getInstance(this.adapter.context).getTask(this.item.getUrl())!=null){
        	 DownloadManager.getInstance(this.adapter.context).removeTask(this.item.getUrl());
        }
        // The result of delete() is not checked, so the item leaves the list even if the file
        // could not be removed.
        localFile.delete();
        this.adapter.items.remove(this.item);
        Message localMessage = new Message();
        // what = 1 is posted on the Handler that was passed to LocalManagerAdapter.
        localMessage.what = 1;
        this.adapter.handler.sendMessage(localMessage);
      }
    }
  }
}
