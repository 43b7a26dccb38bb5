/*
 * Acts on the delete confirmation only when the result is 0. It sends the download service a type
 * 3 request for the app's URL. It then posts the URL in obj and the app id in arg1 to the
 * adapter's handler. DownloadMessageCallback reads exactly these two fields.
 */
package cn.brirovo.adapter;

import android.content.Intent;
import android.os.Message;

import cn.brirovo.view.ConfirmCallback;

final class DeleteConfirmListener implements ConfirmCallback {
    final DeleteClickListener4 deleteListener;

    DeleteConfirmListener(DeleteClickListener4 deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onConfirm(int result) {
        if (result == 0) {
            Intent intent = new Intent("cn.brirovo.download.services.IDownloadService");
            intent.putExtra("type", 3);
            intent.putExtra("url", this.deleteListener.app.getUrl());
            this.deleteListener.owner.activity.startService(intent);

            Message message = this.deleteListener.owner.handler.obtainMessage();
            message.obj = this.deleteListener.app.getUrl();
            message.arg1 = this.deleteListener.app.getId();
            this.deleteListener.owner.handler.sendMessage(message);
        }
    }
}
