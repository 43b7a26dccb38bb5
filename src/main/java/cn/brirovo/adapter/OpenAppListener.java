/*
 * Opens the installed app of a LocalListAdapter row by asking PackageManager for the package's
 * launch intent and starting it from the adapter's activity. A null intent, which comes from a
 * missing package or one with no launcher activity, makes the tap do nothing.
 */
package cn.brirovo.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import cn.brirovo.data.LocalAppInfo;

final class OpenAppListener implements View.OnClickListener {
    final LocalListAdapter adapter;
    private final LocalAppInfo entry;
    OpenAppListener(LocalListAdapter adapter, LocalAppInfo entry) {
        this.adapter=adapter;
        this.entry=entry;
    }

    @Override
    public void onClick(View v) {
        PackageManager packageManager = adapter.activity.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage( entry.getPackageName());
        if (intent != null) {
            adapter.activity.startActivity(intent);
        }
    }
}
