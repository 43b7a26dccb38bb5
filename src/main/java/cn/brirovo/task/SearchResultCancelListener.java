/*
 * Cancels its SearchResultTask when the search dialog is cancelled.
 */
package cn.brirovo.task;

import android.content.DialogInterface;

/**
 * 取消对话框OnCancelListener
 * 搜索结果监听
 */
final class SearchResultCancelListener implements DialogInterface.OnCancelListener {

    final SearchResultTask task;

    SearchResultCancelListener(SearchResultTask task) {
        this.task = task;
    }

    /**
     * 取消对话框监听事件
     *
     * @param dialog 主对话框
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        // Asks for cancel(true) only while the task is still uncancelled, so repeated cancels of
        // the dialog do nothing.
        if (!task.isCancelled()) {
            task.cancel(true);
        }
    }
}
