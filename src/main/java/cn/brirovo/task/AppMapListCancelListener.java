/*
 * Cancels its AppMapListTask when the task's loading dialog is cancelled.
 */
package cn.brirovo.task;

import android.content.DialogInterface;

/**
 * 取消对话框OnCancelListener
 * 推荐应用列表监听
 */
final class AppMapListCancelListener implements DialogInterface.OnCancelListener {

    final AppMapListTask task;

    AppMapListCancelListener(AppMapListTask task) {
        this.task = task;
    }

    /**
     * 取消对话框监听事件
     *
     * @param dialog 主对话框
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        // cancel(true) may interrupt the background scan; the guard avoids a second request when
        // the task is already cancelled.
        if (!task.isCancelled()) {
            task.cancel(true);
        }
    }
}
