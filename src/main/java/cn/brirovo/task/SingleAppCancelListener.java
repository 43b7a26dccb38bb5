/*
 * Cancels its SingleAppTask when the task's loading dialog is cancelled.
 */
package cn.brirovo.task;

import android.content.DialogInterface;

/**
 * 取消对话框OnCancelListener
 * 获取应用信息监听
 */
final class SingleAppCancelListener implements DialogInterface.OnCancelListener {

    final SingleAppTask task;

    SingleAppCancelListener(SingleAppTask task) {
        this.task = task;
    }

    /**
     * 取消对话框监听事件
     *
     * @param dialog 主对话框
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        // cancel(true) is requested only while the task is not yet cancelled, so a repeated cancel
        // of the dialog has no further effect.
        if (!task.isCancelled()) {
            task.cancel(true);
        }
    }
}
