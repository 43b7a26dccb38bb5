/*
 * Cancels its RecommendAppListTask when the task's loading dialog is cancelled.
 */
package cn.brirovo.task;

import android.content.DialogInterface;

/**
 * 取消对话框OnCancelListener
 * 推荐应用列表监听
 */
final class RecommendAppListCancelListener implements DialogInterface.OnCancelListener {

    final RecommendAppListTask task;

    RecommendAppListCancelListener(RecommendAppListTask task) {
        this.task = task;
    }

    /**
     * 取消对话框监听事件
     *
     * @param dialog 主对话框
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        // Requests cancel(true) only while the task is not yet cancelled; the request can
        // interrupt the running directory scan.
        if (!task.isCancelled()) {
            task.cancel(true);
        }
    }
}
