package cn.brirovo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.brirovo.i.IDialogCancelListener;

import com.qitu.market.R;

/**
 * 无网络提示框：左键(如"设置")回调 0，右键(取消)回调 1，两键都关闭对话框
 */
public class NetworkDialog extends AlertDialog implements View.OnClickListener {

	private Context context;
	private String message;
	private String btnText;
	private IDialogCancelListener listener;

	public NetworkDialog(Context context, String message, String btnText, IDialogCancelListener listener) {
		super(context, R.style.dialog);
		this.context = context;
		this.message = message;
		this.btnText = btnText;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate(R.layout.new_dialog_layout, null);
		setContentView(view);
		TextView text = (TextView) view.findViewById(R.id.dialog_txt);
		text.setText(message);
		Button left = (Button) view.findViewById(R.id.dialog_left_btn);
		left.setText(btnText);
		left.setOnClickListener(this);
		Button right = (Button) view.findViewById(R.id.dialog_right_btn);
		right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		cancel();
		if (listener != null) {
			listener.onDialogCancel(v.getId() == R.id.dialog_left_btn ? 0 : 1);
		}
	}
}
