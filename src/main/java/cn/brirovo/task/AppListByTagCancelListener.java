package cn.brirovo.task;

import android.content.DialogInterface;

/**
 * 取消对话框OnCancelListener
 * 推荐应用列表监听
 */
final class AppListByTagCancelListener implements DialogInterface.OnCancelListener {

    /**
     * Cancelling the dialog only reads the task's flag. The task keeps running and still calls
     * back with its list.
     */
    final AppListByTagTask task;

    AppListByTagCancelListener(AppListByTagTask task) {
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
