/*
 * Cancels its AppListByActivityTask when the task's loading dialog is cancelled, asking AsyncTask
 * to interrupt the background thread if it is running.
 */
package cn.brirovo.task;

import android.content.DialogInterface;

/**
 * 取消对话框OnCancelListener
 * 推荐应用列表监听
 */
final class AppListByActivityCancelListener implements DialogInterface.OnCancelListener {

    final AppListByActivityTask task;

    AppListByActivityCancelListener(AppListByActivityTask task) {
        this.task = task;
    }

    /**
     * 取消对话框监听事件
     *
     * @param dialog 主对话框
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        // Skips the call when the task is already cancelled, so a second dialog cancel requests
        // nothing more.
        if (!task.isCancelled()) {
            task.cancel(true);
        }
    }
}
