package cn.brirovo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.adapter.PhoneDataItemAdapter;
import cn.brirovo.constant.Constants;
import cn.brirovo.model.PhoneDataInfo;

import com.qitu.market.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 手机数据备份列表：lists the contact/SMS/call backups (*.db) in Constants.SD_BACK_PATH; each row
 * restores or deletes its file through PhoneDataItemAdapter.
 */
public class BackupPhoneDataActivity extends Activity {

	/** 恢复前请求成为默认短信应用的请求码 (PhoneDataItemAdapter.setDefaultSms) */
	public static final int REQUEST_DEFAULT_SMS = 21423;

	/**
	 * Implemented by the list adapter, which registers itself through setmCallBack.
	 */
	public interface BackUpXXCallBack {
		void startBackData(String fileName);

		void restoreSMS();

		void setDefaultSms(String fileName);

		/** the backup file waiting for the default-SMS answer */
		String getPendingFile();
	}

	private BackUpXXCallBack mCallBack;
	private ListView listView;
	private TextView countView;
	private List<PhoneDataInfo> dataList;

	/** what 1: PhoneDataItemAdapter deleted a backup file */
	private Handler handlerCount = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showCount();
				((PhoneDataItemAdapter) listView.getAdapter()).notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_phone_data);
		listView = (ListView) findViewById(R.id.local_listview);
		countView = (TextView) findViewById(R.id.count_item);
		dataList = loadBackups();
		listView.setAdapter(new PhoneDataItemAdapter(this, dataList, handlerCount));
		showCount();
	}

	private void showCount() {
		countView.setText("共 " + dataList.size() + " 个备份");
	}

	public void setmCallBack(BackUpXXCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The restore goes on whatever the answer: without the default-SMS role only the SMS
		// writes are refused by the provider.
		if (requestCode == REQUEST_DEFAULT_SMS && mCallBack != null && !"".equals(mCallBack.getPendingFile())) {
			mCallBack.startBackData(mCallBack.getPendingFile());
		}
	}

	/**
	 * The backup databases in Constants.SD_BACK_PATH, newest first.
	 */
	static List<PhoneDataInfo> loadBackups() {
		List<PhoneDataInfo> list = new ArrayList<PhoneDataInfo>();
		File[] files = new File(Constants.SD_BACK_PATH).listFiles();
		if (files == null) {
			return list;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
			}
		});
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (File file : files) {
			if (file.isFile() && file.getName().endsWith(".db")) {
				PhoneDataInfo info = new PhoneDataInfo();
				info.setFileName(file.getName());
				info.setFilePath(file.getAbsolutePath());
				info.setSize((int) file.length());
				info.setUpdateTime(format.format(new Date(file.lastModified())));
				list.add(info);
			}
		}
		return list;
	}
}
