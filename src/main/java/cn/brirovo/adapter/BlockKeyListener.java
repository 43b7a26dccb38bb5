/*
 * Key listener for the no-network dialog in DownloadClickListener4. Returning true consumes every
 * key, so Back cannot dismiss that dialog.
 */
package cn.brirovo.adapter;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BlockKeyListener implements DialogInterface.OnKeyListener {
    final DownloadClickListener4 listener;
    
    BlockKeyListener(DownloadClickListener4 listener) {
        this.listener = listener;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
