/*
 * Dialog button listener that only dismisses its dialog; InstallHandlerCallback attaches it as the
 * negative button of the install-result dialog.
 */
package cn.brirovo.adapter;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final InstallHandlerCallback handler;

    DismissClickListener(InstallHandlerCallback callback) {
        this.handler = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
