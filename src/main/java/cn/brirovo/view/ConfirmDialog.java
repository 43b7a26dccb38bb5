package cn.brirovo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qitu.market.R;

/**
 * 确认对话框：一句提示，确认与取消两个按钮；点哪个都关闭对话框并告诉 callback (0 确认，1 取消)
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
	private final String message;
	private final String okText;
	private final ConfirmCallback callback;

	public ConfirmDialog(Context context, String message, String okText, ConfirmCallback callback, byte style) {
		super(context, R.style.dialog);
		this.message = message;
		this.okText = okText;
		this.callback = callback;
	}

	public ConfirmDialog(Context context, String message, String okText, ConfirmCallback callback) {
		this(context, message, okText, callback, (byte) 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.new_dialog_layout, null);
		setContentView(view);
		((TextView) view.findViewById(R.id.dialog_txt)).setText(message);
		Button ok = (Button) view.findViewById(R.id.dialog_left_btn);
		ok.setText(okText);
		ok.setOnClickListener(this);
		Button cancel = (Button) view.findViewById(R.id.dialog_right_btn);
		cancel.setText("取消");
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (callback != null) {
			callback.onConfirm(v.getId() == R.id.dialog_left_btn ? 0 : 1);
		}
	}
}
