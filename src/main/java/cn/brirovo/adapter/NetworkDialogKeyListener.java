/*
 * Consumes every key a dialog receives by always returning true, so back and other keys never
 * dismiss it.
 */
package cn.brirovo.adapter;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

public final class NetworkDialogKeyListener implements
			DialogInterface.OnKeyListener {

		public NetworkDialogKeyListener()
		{
		}

		public NetworkDialogKeyListener(View.OnClickListener rg)
		{
		}
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			return true;
		}
	}
