/*
 * Handles the restore result on the looper of the thread that created it. It first dismisses the
 * progress dialog if one exists. what 1 shows a reboot ConfirmDialog that outside touches cannot
 * cancel, answered by StorageListener. what 2 shows a restore-failed toast and what 4 an
 * unsupported-model toast. Other codes show nothing.
 */
package cn.brirovo.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.brirovo.view.ConfirmDialog;

final class RestoreHandler extends Handler {
    final IMEIItemAdapter owner;

    RestoreHandler(IMEIItemAdapter adapter) {
        super();
        this.owner = adapter;
    }

    public void handleMessage(Message message) {
        if (this.owner.dialog != null) {
            this.owner.dialog.dismiss();
        }
        if (message.what == 1) {
            this.owner.confirmDialog = new ConfirmDialog(this.owner.context6, "恢复成功，重启后生效，是否重启手机", "重启", new StorageListener(this.owner), (byte) 0);
            this.owner.confirmDialog.setCanceledOnTouchOutside(false);
            this.owner.confirmDialog.show();
        } else if (message.what == 2) {
            Toast.makeText(this.owner.context6, "恢复失败", Toast.LENGTH_SHORT).show();
        } else if (message.what == 4) {
            Toast.makeText(this.owner.context6, "不支持此机型", Toast.LENGTH_SHORT).show();
        }
    }
}
