/*
 * Registered as the cancel listener on an AppMapTask's dialog. onCancel only reads the task's
 * cancelled state, so cancelling the dialog leaves the task running on to onPostExecute and its
 * callback.
 */
package cn.brirovo.task;

import android.content.DialogInterface;

/**
 * 取消对话框OnCancelListener
 * 推荐应用列表监听
 */
final class AppMapCancelListener implements DialogInterface.OnCancelListener {

    final AppMapTask task;

    AppMapCancelListener(AppMapTask task) {
        this.task = task;
    }

    /**
     * 取消对话框监听事件
     *
     * @param dialog 主对话框
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        // 无实际操作
        task.isCancelled();
    }
}
