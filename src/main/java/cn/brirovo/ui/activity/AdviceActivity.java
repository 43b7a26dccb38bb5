package cn.brirovo.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.brirovo.utils.Services;

import com.qitu.market.R;

public class AdviceActivity extends Activity implements View.OnClickListener {

	private EditText advice_editxt, contact_editxt;
	private Button commit_btn;
	private ImageView back_icon;

	/* 接口服务类 */
	private Services service = Services.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice_layout);
		initView();
	}

	private void initView() {
		advice_editxt = (EditText) findViewById(R.id.advice_editxt);
		contact_editxt = (EditText) findViewById(R.id.contact_editxt);
		commit_btn = (Button) findViewById(R.id.commit_btn);
		back_icon = (ImageView) findViewById(R.id.back_icon);
		advice_editxt.setOnClickListener(this);
		contact_editxt.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
		back_icon.setOnClickListener(this);
	}

	/**
	 * 提交
	 * 
	 * @param adviceStr
	 *            用户建议
	 * @param contactStr
	 *            用户联系方式
	 */
	private void commit(final String adviceStr, final String contactStr) {
		// Input arrives trimmed, so advice that is only whitespace is rejected here. Contact text
		// may be empty.
		if ("".equals(adviceStr)) {
			Toast.makeText(this, "反馈和建议不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// The post runs off the main thread. Its result comes back through handler so the
			// Toast is shown on the UI thread.
			new Thread() {
				@Override
				public void run() {
					// The returned code becomes msg.what. Only 0 and 1 show a message, and any
					// other value is silently ignored.
					int isPostSusscee = service.postAdivice(contactStr,
							adviceStr, 100);
					Message m = new Message();
					m.what = isPostSusscee;
					handler.sendMessage(m);
				}
			}.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			finish();
			break;
		case R.id.commit_btn:
			commit(advice_editxt.getText().toString().trim(), contact_editxt
					.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(AdviceActivity.this, "您的反馈提交未能提交成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(AdviceActivity.this, "您的反馈提交成功，谢谢您对星海的支持", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};
}
