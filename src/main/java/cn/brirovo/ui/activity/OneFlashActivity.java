/*
 * Screen showing the phone's brand and model, with an inline image that shows a "手动开启授权" toast
 * when tapped. The two public static helpers build that text and span from a Context and a
 * TextView and do not touch activity state.
 */
package cn.brirovo.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.ui.base.BaseActivity;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

public class OneFlashActivity extends BaseActivity implements OnClickListener {

	private ImageView mImg_notroot_back;
	private TextView mTv_notroot_phonemodler;
	private TextView mTv_open_authorization;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oneflash_rushphone);
		findViewById();
		initView();
		// Listeners are set last, after findViewById has assigned the back image.
		setOnClick();
	}

	private void setOnClick() {
		mImg_notroot_back.setOnClickListener(this);
	}

	@Override
	protected void findViewById() {
		mTv_open_authorization = (TextView) findViewById(R.id.tv_open_authorization);
		mImg_notroot_back = (ImageView) findViewById(R.id.img_notroot_back);
		mTv_notroot_phonemodler = (TextView) findViewById(R.id.tv_notroot_phonemodler);
	}

	// 初始化数据
	@Override
	protected void initView() {
		showPhoneModel(this, mTv_notroot_phonemodler);
		mTv_open_authorization.append(openRootSpan(this));
		// Without LinkMovementMethod, the ClickableSpan in the appended text would receive no
		// taps.
		mTv_open_authorization.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/** 设置当前手机的品牌和型号 (也用于一键刷机的 RootFragment) */
	public static void showPhoneModel(Context context, TextView mTv_notroot_phonemodler) {
		// The brand goes into the TextView first and the model is appended. An empty model makes
		// Build.MODEL replace the brand. For example, brand "A" with model "" shows only
		// Build.MODEL.
		String model = Utils.getModel(context);
		String brand = Utils.getBrand(context);
		if (!"".equals(brand))
			mTv_notroot_phonemodler.setText(brand);
		if ("".equals(model))
			mTv_notroot_phonemodler.setText(Build.MODEL);
		else
			mTv_notroot_phonemodler.append(model);
	}

	/** 设置开启授权 (也用于一键刷机的 RootFragment) */
	public static SpannableString openRootSpan(final Context context) {
		Drawable drawable = context.getResources().getDrawable(R.drawable.open_root);
		// ImageSpan draws the drawable using its bounds, so they are set to its intrinsic size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		ImageSpan imgSpan = new ImageSpan(drawable,
				ImageSpan.ALIGN_BASELINE);
		// One placeholder character carries both spans. The image replaces it on screen, and the
		// click span over the same range 0 to 1 makes the image tappable.
		SpannableString spanString = new SpannableString(" ");
		spanString.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Toast.makeText(context, "手动开启授权", Toast.LENGTH_SHORT).show();
			}
		},0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.img_notroot_back:
				finish();
				break;
	
			default:
				break;
			}
		}
	}

}
