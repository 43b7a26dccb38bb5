/*
 * Shows a message, one button and an optional image. The constructors store the values, and
 * onCreate inflates the layout and fills it when the dialog is first shown. onClick notifies the
 * listener with 0, if one is set, before cancelling.
 */
package cn.brirovo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qitu.market.R;

public class ToolsDialog2 extends AlertDialog implements android.view.View.OnClickListener {

	private Context context;
	private String message;
	private String btn_string;
	private int imgId = 0;
	private Button dialog_btn;
	private OnDialogCancelListener listen;

	public ToolsDialog2(Context context, String message, OnDialogCancelListener listen, String btn_string, int imgId,
			int theme) {
		super(context, theme);
		this.context = context;
		this.message = message;
		this.btn_string = btn_string;
		this.imgId = imgId;
		this.listen = listen;
	}

	/**
	 * This form leaves the listener null and imgId 0, so tapping the button only closes the dialog
	 * and no image is set.
	 */
	public ToolsDialog2(Context context, String message, String btn_string, int theme) {
		super(context, theme);
		this.context = context;
		this.message = message;
		this.btn_string = btn_string;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_layout2, null);
		setContentView(view);
		dialog_btn = (Button) findViewById(R.id.dialog_btn);
		dialog_btn.setText(btn_string);
		dialog_btn.setOnClickListener(this);
		TextView message_text = (TextView) view.findViewById(R.id.dialog_txt);
		message_text.setText(message);
		// An imgId of 0 means no image, and the ImageView keeps the visibility the layout gives
		// it. Any other value is used as a drawable resource id and the view is made visible.
		if (imgId != 0) {
			ImageView img = (ImageView) view.findViewById(R.id.tip_img);
			img.setVisibility(View.VISIBLE);
			img.setImageResource(imgId);
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn:
			if (listen != null) {
				listen.onDialogCancel(0);
			}
			this.cancel();
			break;
		default:
			break;
		}
	}

	public interface OnDialogCancelListener {
		void onDialogCancel(int option);
	}
}
