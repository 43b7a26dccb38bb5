package cn.brirovo.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qitu.market.R;

/**
 * 恢复完成：shows how many contacts (cp_no), SMS (ms_no) and calls (ca_no) the restored backup held.
 */
public class BackupsOkActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backups_ok);
		((TextView) findViewById(R.id.tv_cp_number)).setText(getIntent().getCharSequenceExtra("cp_no"));
		((TextView) findViewById(R.id.tv_sms_number)).setText(getIntent().getCharSequenceExtra("ms_no"));
		((TextView) findViewById(R.id.tv_calls_number)).setText(getIntent().getCharSequenceExtra("ca_no"));
		findViewById(R.id.btn_backups).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
