/*
 * Handles RootCheckThread's result on the handler's thread. It dismisses the adapter's loading
 * dialog whatever the result. For what 1 it launches the MediaTek EngineerMode activity by
 * explicit component; any other value shows a "model not supported" toast.
 */
package cn.brirovo.adapter;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class EngineerModeHandler extends Handler {
    final AppListAdapter2 adapter;

    EngineerModeHandler(AppListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (adapter.loadingDialog != null) {
            adapter.loadingDialog.dismiss();
        }
        if (msg.what == 1) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.mediatek.engineermode",
                    "com.mediatek.engineermode.EngineerMode"));
            intent.setAction(Intent.ACTION_MAIN);
            // FLAG_ACTIVITY_NO_HISTORY keeps EngineerMode out of the back stack once the user
            // leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            adapter.activity.startActivity(intent);
        } else {
            Toast.makeText(adapter.activity, "暂不支持该机型", Toast.LENGTH_SHORT).show();
        }
    }
}
