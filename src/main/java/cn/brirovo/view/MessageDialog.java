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

/**
 * 单按钮提示框，可带一张提示图片(图片资源为 0 时不显示)
 */
public class MessageDialog extends AlertDialog implements View.OnClickListener {

	private Context context;
	private String message;
	private String btnText;
	private int imgId = 0;
	private ActionCallback callback;

	public MessageDialog(Context context, String message, ActionCallback callback, String btnText, int imgId) {
		super(context, R.style.dialog);
		this.context = context;
		this.message = message;
		this.callback = callback;
		this.btnText = btnText;
		this.imgId = imgId;
	}

	public MessageDialog(Context context, String message, String btnText) {
		super(context, R.style.dialog);
		this.context = context;
		this.message = message;
		this.btnText = btnText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout2, null);
		setContentView(view);
		Button btn = (Button) view.findViewById(R.id.dialog_btn);
		btn.setText(btnText);
		btn.setOnClickListener(this);
		TextView text = (TextView) view.findViewById(R.id.dialog_txt);
		text.setText(message);
		if (imgId != 0) {
			ImageView img = (ImageView) view.findViewById(R.id.tip_img);
			img.setVisibility(View.VISIBLE);
			img.setImageResource(imgId);
		}
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.onAction();
		}
		cancel();
	}
}
