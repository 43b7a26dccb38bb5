/*
 * Click handler that prepares the busybox binary in the app's files directory, shows the adapter's
 * progress dialog and starts a StorageCheckThread. Nothing happens when MarketUtils reports no
 * download directory. A failed extraction or chmod is only logged, so the dialog and thread still
 * start.
 */
package cn.brirovo.adapter;

import android.view.View;
import android.widget.Toast;

import cn.brirovo.utils.MarketUtils;
import cn.brirovo.utils.ShellUtils;

final class BackupClickListener2 implements View.OnClickListener {
    final IMEIItemAdapter owner;

    BackupClickListener2(IMEIItemAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onClick(View view) {
        if (MarketUtils.getDownloadDir() == null) {
            Toast.makeText(this.owner.context6, "找不到SD卡", Toast.LENGTH_SHORT).show();
            return;
        }
        String filesDir = this.owner.context6.getFilesDir().getAbsolutePath();
        try {
            MarketUtils.extractBusybox("busybox", this.owner.context6);
            // Mode 755 makes the extracted binary executable for later shell commands.
            ShellUtils.execute("chmod 755 " + filesDir + "/busybox" + "\n", false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.owner.dialog != null) {
            this.owner.dialog.show();
        }
        StorageCheckThread storageCheckThread = new StorageCheckThread(this);
        storageCheckThread.start();
    }
}
