package cn.brirovo.view;

import android.content.Context;

/**
 * 加载中对话框(同 LoadDialog)
 */
public class LoadingDialog extends LoadDialog {

	public LoadingDialog(Context context) {
		super(context);
	}
}
