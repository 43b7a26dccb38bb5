package cn.brirovo.view;

import android.content.Context;

/**
 * 加载中对话框(同 LoadDialog)
 */
public class LoadingDialog2 extends LoadDialog {

	public LoadingDialog2(Context context) {
		super(context);
	}
}
