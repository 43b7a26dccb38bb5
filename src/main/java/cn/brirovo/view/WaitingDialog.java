package cn.brirovo.view;

import android.content.Context;

/**
 * 加载中对话框(同 LoadDialog)
 */
public class WaitingDialog extends LoadDialog {

	public WaitingDialog(Context context) {
		super(context);
	}
}
