package cn.brirovo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.brirovo.ui.base.BaseActivity;

import com.qitu.market.R;

public class AboutActivity extends BaseActivity{

	private View back;
	private TextView t_dec;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_about);
		// Views must be looked up before initView attaches the listener, or back would still be
		// null.
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		back = this.findViewById(R.id.back_icon);
	}
	@Override
	protected void initView() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AboutActivity.this.finish();
			}
		});
	}
	
}
