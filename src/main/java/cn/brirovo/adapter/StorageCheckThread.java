/*
 * Works out on its own thread which storage message to post. MarketUtils' platform type for the
 * app's files directory decides it, and type 1 is checked further by checkPartitionFour. The
 * result reaches the owner's handler2 as what 1 when that check passes, 2 when it fails, or 4 for
 * any other platform type.
 */
package cn.brirovo.adapter;

import android.os.Message;

import cn.brirovo.utils.MarketUtils;

final class StorageCheckThread extends Thread {

    final BackupClickListener2 host;

    StorageCheckThread(BackupClickListener2 host) {
        this.host = host;
    }

    @Override
    public final void run() {
        int platform = MarketUtils.getPlatformType(this.host.owner.context, this.host.owner.context.getFilesDir().getAbsolutePath());
        Message msg = new Message();
        if(platform == 1) {
            boolean check = MarketUtils.checkPartitionFour(this.host.owner.context.getFilesDir().getAbsolutePath());
            if(check) {
                msg.what = 1;
            } else {
                msg.what = 2;
            }
        } else {
            msg.what =4;
        }

        this.host.owner.handler2.sendMessage(msg);

    }
}
