/*
 * Lists recovery images found on the device's storage and shows the phone's brand and model above
 * them. onCreate starts loadLocalRecovery only when Utils.getSDPath() is non-null. That method
 * scans Utils.getFilePath() on a worker thread and posts the result to handler, which appends it
 * to listRec and updates the count label. handleCount is given to RecoveryItemAdapter; when that
 * handler receives a message with what 1, it refreshes the list and the count.
 */
package cn.brirovo.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.adapter.RecoveryItemAdapter;
import cn.brirovo.data.RecoveryInfo;
import cn.brirovo.ui.base.BaseActivity;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.LoadDialog;

import com.qitu.market.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地recovery
 */
public class LocalRecoveryActivity extends BaseActivity implements OnClickListener{
	private ListView listview;
	private View back_icon ;	
	//当前手机信息
	private TextView product_md, count_item;
	private RecoveryItemAdapter newsIndexAdapter = null;
	/**
	 * The list the adapter was built with. Results are added into it instead of replacing it, so
	 * the adapter sees them.
	 */
	private List<RecoveryInfo> listRec = new ArrayList<RecoveryInfo>();
	private LoadDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_recovery);
		findViewById();
		initView();
		if (Utils.getSDPath() != null)
			loadLocalRecovery();
	}
	@Override
	protected void findViewById() {
		back_icon = findViewById(R.id.back_icon);
		product_md = (TextView) findViewById(R.id.product_md);
		count_item = (TextView) findViewById(R.id.count_item);
		listview = (ListView) findViewById(R.id.local_listview);
		// handleCount is a field initialiser, so it already exists when the adapter is built here.
		newsIndexAdapter = new RecoveryItemAdapter(LocalRecoveryActivity.this, listRec,handleCount);
		listview.setAdapter(newsIndexAdapter);
	}
	@Override
	protected void initView() {
		back_icon.setOnClickListener(this);
		String model = Utils.getModel(LocalRecoveryActivity.this);
		String brand = Utils.getBrand(LocalRecoveryActivity.this);
		// The brand is shown first and the model appended to it. If the model is empty,
		// Build.MODEL replaces the whole text, brand included.
		if (!"".equals(brand))
			product_md.setText(brand);
		if ("".equals(model))
			product_md.setText(Build.MODEL);
		else
			product_md.append(model);
		dialog = new LoadDialog(LocalRecoveryActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			finish();
			break;
		default:
			break;
		}
	}
	private void loadLocalRecovery() {
		if (dialog != null) {
			dialog.show();
		}
		new Thread() {
			public void run() {
				if (Environment.getExternalStorageDirectory() != null) {
					List<RecoveryInfo> list = Utils.getLocalRecovery(
							LocalRecoveryActivity.this, Utils.getFilePath());
					Message msg = new Message();
					msg.what = 0;
					msg.obj = list;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (msg != null) {
				// A null list leaves listRec as it is, but the count label is still refreshed.
				List<RecoveryInfo> list = (List<RecoveryInfo>) msg.obj;
				if (list != null) {
					listRec.addAll(list);
				}
				newsIndexAdapter.notifyDataSetChanged();
				count_item.setText("[SD卡根目录找到" + newsIndexAdapter.getCount()
						+ "个Recovery]");
			}
		};
	};

	private Handler handleCount = new Handler() {
		public void handleMessage(Message msg) {
			// Only what 1 triggers a refresh; other messages are ignored.
			if (msg != null && msg.what == 1) {
				if (newsIndexAdapter != null) {
					newsIndexAdapter.notifyDataSetChanged();
					count_item.setText("[SD卡根目录找到" + newsIndexAdapter.getCount()
							+ "个Recovery]");
				}
			}
		}
	};
}
