/*
 * Presents a menu dialog with six tappable rows and a close button. Each row posts a `Message` to
 * the caller's handler with a code in `arg1` and then dismisses. Codes: apkinstall 1, phone_detail
 * and othertools 2, rushrecovery and yijianrush 3, rushforms 4. Close dismisses without sending
 * anything, and tapping outside the dialog also dismisses it.
 */
package cn.brirovo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qitu.market.R;

/**
 *	弹出框界面
 */
public class InitDialog extends AlertDialog implements android.view.View.OnClickListener{
	private Context mContext;
	private Handler mHandler;
	private LinearLayout othertools;
	private LinearLayout phone_detail;
	private LinearLayout rushforms;
	private LinearLayout rushrecovery;
	private LinearLayout apkinstall;
	private LinearLayout yijianrush;
	
	public InitDialog(Context context, Handler mHandler, int theme) {
		super(context, theme);
		this.mContext = context;
		this.mHandler = mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(mContext).inflate(R.layout.initdialog, null);
		// The view references below are looked up in the inflated layout, so it must contain all
		// six rows and the close button.
		setContentView(view);
		
		Button close_btn = (Button) view.findViewById(R.id.close_btn);
		yijianrush = (LinearLayout) view.findViewById(R.id.yijianrush);
		apkinstall = (LinearLayout) view.findViewById(R.id.apkinstall);
		rushrecovery = (LinearLayout) view.findViewById(R.id.rushrecovery);
		rushforms = (LinearLayout) view.findViewById(R.id.rushforms);
		phone_detail = (LinearLayout) view.findViewById(R.id.phone_detail);
		othertools = (LinearLayout) view.findViewById(R.id.othertools);
		
		yijianrush.setOnClickListener(this);
		apkinstall.setOnClickListener(this);
		rushrecovery.setOnClickListener(this);
		rushforms.setOnClickListener(this);
		phone_detail.setOnClickListener(this);
		othertools.setOnClickListener(this);
		close_btn.setOnClickListener(this);
		
		// The window background comes from a color resource, not from the theme passed to the
		// constructor.
		getWindow().setBackgroundDrawableResource(R.color.app_size_color_hui);
		this.setCanceledOnTouchOutside(true);
	}
	
	public void onClick(View v) {
		// A fresh `Message` for each click; only `arg1` is set, so `what` stays 0 for every menu
		// code.
		Message msg = new Message();
		switch (v.getId()) {
		case R.id.close_btn:
			dismiss();
			break;
		case R.id.apkinstall:
			msg.arg1 = 1;
			mHandler.sendMessage(msg);
			dismiss();
			break;
		case R.id.rushrecovery:
			msg.arg1 = 3;
			mHandler.sendMessage(msg);
			dismiss();
			break;
		case R.id.rushforms:
			msg.arg1 = 4;
			mHandler.sendMessage(msg);
			dismiss();
			break;
		case R.id.phone_detail:
			msg.arg1 = 2;
			mHandler.sendMessage(msg);
			dismiss();
			break;
		case R.id.othertools:
			// Uses the same code 2 as phone_detail, so the receiver gets identical messages for
			// both rows.
			msg.arg1 = 2;
			mHandler.sendMessage(msg);
			dismiss();
			break;
		case R.id.yijianrush:
			// Uses the same code 3 as rushrecovery.
			msg.arg1 = 3;
			mHandler.sendMessage(msg);
			dismiss();
			break;
		}
	}

}
