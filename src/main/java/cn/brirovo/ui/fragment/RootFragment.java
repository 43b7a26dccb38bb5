package cn.brirovo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirovo.ui.activity.OneFlashActivity;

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
		OneFlashActivity.showPhoneModel(getActivity(), mTv_notroot_phonemodler);
		mTv_open_authorization.append(OneFlashActivity.openRootSpan(getActivity()));
		mTv_open_authorization.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_notroot_back) {
			getActivity().finish();
		}
	}
}
