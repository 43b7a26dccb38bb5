package cn.brirovo.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.utils.Utils;

import com.qitu.market.R;

/**
 * 一键刷机 -- 手机没有root：显示本机品牌型号，提示开启授权(页面同 OneFlashActivity)
 */
public class RootFragment extends Fragment implements View.OnClickListener {

	private View mView;
	private ImageView mImg_notroot_back;
	private TextView mTv_notroot_phonemodler;
	private TextView mTv_open_authorization;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.oneflash_rushphone, null, false);
		mImg_notroot_back = (ImageView) mView.findViewById(R.id.img_notroot_back);
		mTv_notroot_phonemodler = (TextView) mView.findViewById(R.id.tv_notroot_phonemodler);
		mTv_open_authorization = (TextView) mView.findViewById(R.id.tv_open_authorization);
		mImg_notroot_back.setOnClickListener(this);
		initView();
		return mView;
	}

	private void initView() {
		// 当前手机的品牌和型号
		String model = Utils.getModel(getActivity());
		String brand = Utils.getBrand(getActivity());
		if (!"".equals(brand))
			mTv_notroot_phonemodler.setText(brand);
		if ("".equals(model))
			mTv_notroot_phonemodler.setText(Build.MODEL);
		else
			mTv_notroot_phonemodler.append(model);
		// 开启授权图标
		Drawable drawable = getResources().getDrawable(R.drawable.open_root);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		SpannableString spanString = new SpannableString(" ");
		spanString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Toast.makeText(getActivity(), "手动开启授权", Toast.LENGTH_SHORT).show();
			}
		}, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTv_open_authorization.append(spanString);
		mTv_open_authorization.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_notroot_back) {
			getActivity().finish();
		}
	}
}
