package cn.brirovo.adapter;

import android.content.Intent;
import android.view.View;

import cn.brirovo.model.AppInfo;
import cn.brirovo.view.ConfirmDialog;

/**
 * Delete button on a paused or downloading row. Nothing is removed until the dialog is confirmed.
 */
final class DeleteClickListener implements View.OnClickListener {
    final UpdateAdapter adapter;
    AppInfo app;
    public DeleteClickListener(UpdateAdapter rg,AppInfo app) {
        adapter = rg;
        this.app=app;
    }

    public final void onClick(View v) {
    	new ConfirmDialog(adapter.activity,
				 "是否删除您的应用？",
				 "确认", new DeleteConfirmCallback(this), (byte) 0).show();
		// This broadcast goes out as soon as the dialog opens, before the user answers.
		adapter.activity.sendBroadcast(new Intent().putExtra("tag", 0));
    }
}
