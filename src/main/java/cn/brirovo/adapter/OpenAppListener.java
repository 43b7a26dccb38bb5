package cn.brirovo.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import cn.brirovo.model.AppInfo5;

/**
 * Opens the entry's app through the launch intent PackageManager returns for its package name.
 */
final class OpenAppListener implements View.OnClickListener {
    final LocalListAdapter adapter;
    private final AppInfo5 entry;
    OpenAppListener(LocalListAdapter adapter, AppInfo5 entry) {
        this.adapter=adapter;
        this.entry=entry;
    }

    @Override
    public void onClick(View v) {
        PackageManager packageManager = adapter.activity.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage( entry.getPackageName());
        adapter.activity.startActivity(intent);
    }
}
