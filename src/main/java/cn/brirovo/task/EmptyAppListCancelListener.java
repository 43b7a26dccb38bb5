/*
 * Cancels its EmptyAppListTask when the task's dialog is cancelled.
 */
package cn.brirovo.task;

import android.content.DialogInterface;

/**
 * 取消对话框OnCancelListener
 * 推荐应用列表监听
 */
final class EmptyAppListCancelListener implements DialogInterface.OnCancelListener {

    final EmptyAppListTask task;

    EmptyAppListCancelListener(EmptyAppListTask task) {
        this.task = task;
    }

    /**
     * 取消对话框监听事件
     *
     * @param dialog 主对话框
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        // Requests cancel(true) only while the task is not already cancelled, so repeated dialog
        // cancels do nothing more.
        if (!task.isCancelled()) {
            task.cancel(true);
        }
    }
}
