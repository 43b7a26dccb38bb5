/*
 * Shows a two-button confirmation dialog with a caller-supplied message and left-button label.
 * Either button cancels the dialog and then calls `IDialogCancelListener.onDialogCancel`, with 0
 * for the left button and 1 for the right. The right button keeps the text from the layout.
 */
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
 * 自定义dialog
 * 
 */
public class MarketDialog extends AlertDialog implements
		android.view.View.OnClickListener {
	private Button left_btn;
	private Button right_btn;
	private Context context;
	private String message;
	private String btn_string;
	private IDialogCancelListener dialogCancel;

	public MarketDialog(Context context, String message, String btn_string,
			IDialogCancelListener dialogCancel) {
		// With no theme argument, the default dialog theme applies.
		super(context);
		this.context = context;
		this.message = message;
		this.btn_string = btn_string;
		this.dialogCancel  = dialogCancel;
	}
	
	public MarketDialog(Context context, String message, String btn_string,
			IDialogCancelListener dialogCancel, int theme) {
		super(context, theme);
		this.context = context;
		this.message = message;
		this.btn_string = btn_string;
		this.dialogCancel  = dialogCancel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate(
				R.layout.new_dialog_layout, null);
		setContentView(view);
		TextView message_text = (TextView) view.findViewById(R.id.dialog_txt);
		message_text.setText(message);
		left_btn = (Button) findViewById(R.id.dialog_left_btn);
		// Only the left button's label is set here; the right one keeps the layout's text.
		left_btn.setText(btn_string);
		left_btn.setOnClickListener(this);
		right_btn = (Button) findViewById(R.id.dialog_right_btn);
		right_btn.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_left_btn:
			// Cancelled before the callback, so the listener runs while the dialog is already
			// closing; `dialogCancel` must be non-null when a button is clicked.
			cancel();
			dialogCancel.onDialogCancel(0);
			break;
		case R.id.dialog_right_btn:
			cancel();
			// Index 1 tells the listener that the right button was pressed.
			dialogCancel.onDialogCancel(1);			
			break;
		default:
			break;
		}
	}
}
