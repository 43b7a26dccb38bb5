package cn.brirovo.view;

import android.app.Dialog;
import android.content.Context;

/**
 * ROM 列表的操作对话框(列表适配器只保留了它的字段)
 */
public class OperationDialog extends Dialog {

	public OperationDialog(Context context) {
		super(context, com.qitu.market.R.style.dialog);
	}
}
