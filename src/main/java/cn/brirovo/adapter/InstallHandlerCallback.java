/*
 * Turns an install-result message into UI for AppListAdapter4: msg.obj must be the AppInfo and
 * arg1 picks the outcome. Code 0 opens a dialog titled with the package name, whose buttons use
 * OpenAppClickListener and DismissClickListener. Codes 1 and 2 show toasts, and any other code
 * shows nothing. Every message then reruns checkAppStatus and refreshes the list.
 */
package cn.brirovo.adapter;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.brirovo.model.AppInfo;
import cn.brirovo.utils.MarketUtils;

final class InstallHandlerCallback implements Handler.Callback {
    final AppListAdapter4 adapter;

    InstallHandlerCallback(AppListAdapter4 adapter4) {
        this.adapter = adapter4;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        AppInfo appInfo = (AppInfo) msg.obj;
        switch (msg.arg1) {
            case 0:
                String apkPackagename = appInfo.getPackageName();
                this.adapter.notifyDataSetChanged();
                AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
                builder.setMessage("\u5e94\u7528\u7a0b\u5e8f\u5df2\u5b89\u88c5");
                builder.setTitle(apkPackagename);
                builder.setPositiveButton("\u6253\u5f00", new OpenAppClickListener(this, apkPackagename));
                builder.setNegativeButton("\u5b8c\u6210", new DismissClickListener(this));
                builder.create().show();
                break;
            case 1:
                Toast.makeText(this.adapter.context, "\u6587\u4ef6\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this.adapter.context, "\u5b89\u88c5\u5931\u8d25", Toast.LENGTH_SHORT).show();
                break;
        }
        MarketUtils.checkAppStatus(this.adapter.context, appInfo);
        this.adapter.notifyDataSetChanged();
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
