/*
 * Shows a flashing-in-progress dialog with a message, a looping image animation and a cancel
 * button. When the dialog is shown, a one-shot thread waits 3 seconds and then sends a message
 * with `what` 8 to the caller's handler, unless `FLAG` has been changed from 1 in the meantime.
 * Cancel closes the dialog and reports index 0 to the listener.
 */
package cn.brirovo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qitu.market.R;

/**
 * 刷机弹框
 * 
 */
public class ExecRushRomDialog extends AlertDialog implements
		android.view.View.OnClickListener {
	private Button cancel;
	private Context context;
	private String message;
	private OnDialogCancelListener dialogCancel;
	private ImageView loading_img;
	/**
	 * Starts at 1; setting any other value before the 3-second wait ends suppresses the message.
	 */
	private int FLAG = 1;
	private Handler handler;

	public ExecRushRomDialog(Context context, String message, int theme,
			Handler handler, OnDialogCancelListener dialogCancel) {
		super(context, theme);
		this.context = context;
		this.message = message;
		this.dialogCancel = dialogCancel;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate(
				R.layout.execrushromdialog, null);
		setContentView(view);
		TextView message_text = (TextView) view.findViewById(R.id.dialog_txt);
		loading_img = (ImageView) view.findViewById(R.id.load_dialog_img);
		message_text.setText(message);
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			cancel();
			dialogCancel.onDialogCancel(0);
			break;
		}
	}

	public void setFlag(int flag) {
		this.FLAG = flag;
	}
	
	public int getFlag() {
		return FLAG;
	}

	public interface OnDialogCancelListener {
		public void onDialogCancel(int index);
	}

	@Override
	public void show() {
		super.show();
		// `loading_img` is assigned in `onCreate`, which `show` triggers on first display; its
		// background must be an `AnimationDrawable` or the cast fails.
		AnimationDrawable anim = (AnimationDrawable) loading_img
				.getBackground();
		anim.start();
		// `mThread` is one `Thread` object, and starting it twice throws
		// `IllegalThreadStateException`, so this dialog can be shown only once.
		mThread.start();
	}

	private Thread mThread = new Thread() {
		@Override
		public void run() {
			super.run();
			// Locks the thread object itself, which no other code in this class touches.
			synchronized (this) {
				try {
					Thread.sleep(3000);
					if(FLAG == 1){
						Message msg = new Message();
						msg.what = 8;
						handler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	};
}
