/*
 * Delete button of a LocalListAdapter row: it asks MarketUtils to uninstall the entry's package,
 * then refreshes the list and sends a message with what 3 to the handler that was passed to
 * LocalListAdapter.
 */
package cn.brirovo.adapter;

import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.brirovo.data.LocalAppInfo;
import cn.brirovo.utils.MarketUtils;

final class DeleteAppListener implements View.OnClickListener {
    final LocalListAdapter adapter;
    private final LocalAppInfo entry;
    int position;
    DeleteAppListener(LocalListAdapter adapter, int position, LocalAppInfo entry) {
        this.adapter = adapter;
        this.entry = entry;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        MarketUtils.uninstallApp(entry.getPackageName(), adapter.activity);
        adapter.notifyDataSetChanged();
        // The message goes to the handler owned by the list's creator, so that owner decides what
        // follows the uninstall request.
        Message msg = adapter.handler.obtainMessage();
        msg.what = 3;
        adapter.handler.sendMessage(msg);
        Log.i("LocalListViewAdapter","&&&&&&&&&&&&&&&&");
    }
}
