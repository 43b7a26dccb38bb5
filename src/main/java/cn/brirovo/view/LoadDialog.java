package cn.brirovo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.qitu.market.R;

/**
 * 加载中对话框：转动的加载图标，显示时开始动画，关闭时停止
 */
public class LoadDialog extends Dialog {
	private ImageView loadImg;

	public LoadDialog(Context context) {
		this(context, R.style.loaddialog);
	}

	public LoadDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_load_dialog_layout);
		loadImg = (ImageView) findViewById(R.id.load_dialog_img);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Drawable bg = loadImg.getBackground();
		if (bg instanceof AnimationDrawable) {
			((AnimationDrawable) bg).start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Drawable bg = loadImg.getBackground();
		if (bg instanceof AnimationDrawable) {
			((AnimationDrawable) bg).stop();
		}
	}
}
