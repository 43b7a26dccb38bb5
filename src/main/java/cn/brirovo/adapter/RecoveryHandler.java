/*
 * Reports recovery operation results for RecoveryListAdapter on the Looper thread that built it.
 */
package cn.brirovo.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class RecoveryHandler extends Handler {
    final RecoveryListAdapter owner;

    RecoveryHandler(RecoveryListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // The loading dialog is dismissed for every message. What 1 asks about rebooting, and 2 to
        // 4 show toasts for failure, invalid recovery and unsupported model; other values show
        // nothing.
        if (owner.loadingDialog != null) {
            owner.loadingDialog.dismiss();
        }
        if (msg.what == 1) {
            RecoveryListAdapter.showRebootDialog(owner, "操作成功，重启后生效。是否将手机重启到Recovery模式");
        } else if (msg.what == 2) {
            Toast.makeText(owner.context4, "操作失败", Toast.LENGTH_SHORT).show();
        } else if (msg.what == 3) {
            Toast.makeText(owner.context4, "Recovery不合法", Toast.LENGTH_SHORT).show();
        } else if (msg.what == 4) {
            Toast.makeText(owner.context4, "不支持此机型", Toast.LENGTH_SHORT).show();
        }
    }
}
