/*
 * Delete button listener for a download row. It shows a ConfirmDialog whose DeleteConfirmListener
 * performs the removal, then sends a broadcast carrying tag 0. show() does not block, so the
 * broadcast goes out before the user answers.
 */
package cn.brirovo.adapter;

import android.content.Intent;
import android.view.View;

import cn.brirovo.model.AppInfo;
import cn.brirovo.view.ConfirmDialog;

final class DeleteClickListener4 implements View.OnClickListener {
    final DownloadListAdapter owner;
    AppInfo app;

    public DeleteClickListener4(DownloadListAdapter adapter, AppInfo app) {
        owner = adapter;
        this.app = app;
    }

    // 是否删除下载的任务提示
    public void onClick(View view) {
        ConfirmDialog confirmDialog = new ConfirmDialog(owner.activity, "是否删除您的应用？", "确认", new DeleteConfirmListener(this), (byte) 0);
        confirmDialog.show();
        Intent intent = new Intent();
        this.owner.activity.sendBroadcast(intent.putExtra("tag", 0));

    }
}
