/*
 * Positive-button listener for the install-result dialog. It looks the package up and starts its
 * launch intent, showing a long toast when the lookup fails or names another package.
 */
package cn.brirovo.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

final class OpenAppClickListener implements DialogInterface.OnClickListener {
    final InstallHandlerCallback handler;
    private final String packageName;

    OpenAppClickListener(InstallHandlerCallback callback, String pkgname) {
        this.handler = callback;
        this.packageName = pkgname;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean flag = false;
        PackageManager pm = this.handler.adapter.context.getPackageManager();
        try {
            // 128 is GET_META_DATA. A package that is not installed throws NameNotFoundException,
            // which is printed and reported with the not-installed toast.
            PackageInfo packageinfo = pm.getPackageInfo(this.packageName, 128);
            // The flag is set only when the returned package name equals the requested one. A
            // found package with a null launch intent starts nothing and shows no toast.
            if (packageinfo.applicationInfo.packageName.equals(this.packageName)) {
                flag = true;
            }
            if (flag) {
                Intent resolveIntent = pm.getLaunchIntentForPackage(this.packageName);
                if (resolveIntent != null) {
                    this.handler.adapter.context.startActivity(resolveIntent);
                }
            } else {
                Toast.makeText(this.handler.adapter.context, "\u6b64\u5e94\u7528\u672a\u5b89\u88c5", Toast.LENGTH_LONG).show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this.handler.adapter.context, "\u6b64\u5e94\u7528\u672a\u5b89\u88c5", Toast.LENGTH_LONG).show();
        }
        // Reached after both the normal path and the caught exception, so the dialog closes
        // whatever the lookup found.
        dialog.dismiss();
    }
}
