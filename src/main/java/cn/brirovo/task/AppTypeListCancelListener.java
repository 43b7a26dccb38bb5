/*
 * Cancels its AppTypeListTask when the task's loading dialog is cancelled.
 */
package cn.brirovo.task;

import android.content.DialogInterface;

/**
 * 取消对话框OnCancelListener
 * 推荐应用列表监听
 */
final class AppTypeListCancelListener implements DialogInterface.OnCancelListener {

    final AppTypeListTask task;

    AppTypeListCancelListener(AppTypeListTask task) {
        this.task = task;
    }

    /**
     * 取消对话框监听事件
     *
     * @param dialog 主对话框
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        // The isCancelled check keeps cancel(true) from being requested again once the task is
        // already cancelled.
        if (!task.isCancelled()) {
            task.cancel(true);
        }
    }
}
