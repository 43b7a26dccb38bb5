/*
 * Opens AppDetailActivity for the app captured when this listener was built. It passes that app's
 * id as app_id and a tag extra of 0, the same tag value the delete listener broadcasts.
 */
package cn.brirovo.adapter;

import android.content.Intent;
import android.view.View;

import cn.brirovo.model.AppInfo;
import cn.brirovo.ui.activity.AppDetailActivity;

final class DetailClickListener implements View.OnClickListener {
    final DownloadListAdapter owner;
    private AppInfo app;

    public DetailClickListener(DownloadListAdapter owner, AppInfo app) {
        this.owner = owner;
        this.app = app;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.owner.activity, AppDetailActivity.class);
        this.owner.activity.startActivity(intent.putExtra("app_id", this.app.getId()).putExtra("tag", 0));
    }
}
