/*
 * Background check for engineer-mode support, started by AppItemClickListener. It copies busybox
 * into the app's files directory, makes it executable with chmod 755 through ShellUtils, then runs
 * MarketUtils.checkDumcharRecovery on that directory. If extraction fails, the error is printed
 * and the check still runs. The result reaches EngineerModeHandler as what 1 when the check passes
 * and 2 otherwise.
 */
package cn.brirovo.adapter;

import android.os.Message;

import cn.brirovo.utils.MarketUtils;
import cn.brirovo.utils.ShellUtils;

final class RootCheckThread extends Thread {
    final AppListAdapter2 adapter;

    RootCheckThread(AppListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        String s = adapter.activity.getFilesDir().getAbsolutePath();
        // 得到busybox执行文件到 FilesDirectory，再给它加权限
        try {
            MarketUtils.extractBusybox("busybox", adapter.activity);
            ShellUtils.execCommand(("chmod 755 " + s + "/busybox\n"), false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean flag = MarketUtils.checkDumcharRecovery(adapter.activity.getFilesDir().getAbsolutePath());
        System.out.print(flag + "test getabsolutepath = "+adapter.activity.getFilesDir().getAbsolutePath());

        Message message = new Message();

        if (flag) {
            message.what = 1;

        } else {
            message.what = 2;
        }

        // Sending through the adapter's handler moves the result from this worker thread to the
        // handler's thread, where the dialog is dismissed and UI work is done.
        adapter.handler.sendMessage(message);
    }
}
