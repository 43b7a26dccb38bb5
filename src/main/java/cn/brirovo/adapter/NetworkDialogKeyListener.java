package cn.brirovo.adapter;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class NetworkDialogKeyListener implements
			DialogInterface.OnKeyListener {

		public NetworkDialogKeyListener(DownloadButtonListener rg)
		{
		}
		/**
		 * Returning true for every key, back included, keeps keys from closing the dialog. The
		 * constructor argument is not stored.
		 */
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			return true;
		}
	}
