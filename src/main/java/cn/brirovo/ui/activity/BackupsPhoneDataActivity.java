package cn.brirovo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cn.brirovo.adapter.PhoneflushItemAdapter;

import com.qitu.market.R;

/**
 * 恢复手机数据：the backups with their contact, SMS and call counts; a row's button restores it
 * (PhoneflushItemAdapter), after asking to become the default SMS app, then opens
 * BackupsOkActivity.
 */
public class BackupsPhoneDataActivity extends Activity {

	/** 恢复前请求成为默认短信应用的请求码 (PhoneflushItemAdapter.setDefaultSms) */
	public static final int REQUEST_DEFAULT_SMS = 21424;

	/**
	 * Implemented by the list adapter, which registers itself through setmCallBacks.
	 */
	public interface BackUpsXXCallBack {
		void startBackData(String fileName);

		void restoreSMS();

		void setDefaultSms(String fileName);

		/** the backup file waiting for the default-SMS answer */
		String getPendingFile();
	}

	private BackUpsXXCallBack mCallBacks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backups_phone_data);
		ListView listView = (ListView) findViewById(R.id.local_listview);
		listView.setAdapter(new PhoneflushItemAdapter(this, BackupPhoneDataActivity.loadBackups()));
	}

	public void setmCallBacks(BackUpsXXCallBack callBacks) {
		mCallBacks = callBacks;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Contacts and calls are restored whatever the answer; without the default-SMS role the
		// provider refuses only the SMS writes.
		if (requestCode == REQUEST_DEFAULT_SMS && mCallBacks != null && !"".equals(mCallBacks.getPendingFile())) {
			mCallBacks.startBackData(mCallBacks.getPendingFile());
		}
	}
}
