/*
 * Shows the recovery backups found under the SD card path and makes a new recovery backup on a
 * worker thread. onCreate binds the views, fills the device label and, when an SD path exists,
 * starts loadLocalRecovery. The backup button unpacks busybox into the app files folder, then a
 * thread picks a backup routine by platform code and posts a result code to handler. handler
 * closes the dialogs and then loads the list (0), reloads after success (1) or shows a failure (2)
 * or unsupported-model toast (3).
 */
package cn.brirovo.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.adapter.RecoveryItemAdapter;
import cn.brirovo.data.RecoveryInfo;
import cn.brirovo.ui.base.BaseActivity;
import cn.brirovo.utils.ShellUtils;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.LoadDialog;
import cn.brirovo.view.WaitingDialog;

import com.qitu.market.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷机/备份RECOVERY界面
 */
public class BUAndRecvActivity extends BaseActivity implements
		View.OnClickListener {

	private View back_icon;

	private TextView product_md;

	private Button btn_backup;

	private TextView count_item;

	private ListView listview;

	/**
	 * Built over listRec itself, so edits to that list appear once notifyDataSetChanged is called.
	 */
	private RecoveryItemAdapter newsIndexAdapter = null;

	private List<RecoveryInfo> listRec = new ArrayList<RecoveryInfo>();

	private LoadDialog dialog;

	private WaitingDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_resume_recovery);
		findViewById();
		initView();
		if (Utils.getSDPath() != null)
			loadLocalRecovery();
	}

	@Override
	protected void findViewById() {
		back_icon = (View) findViewById(R.id.back_icon);
		btn_backup = (Button) findViewById(R.id.btn_backup);

		product_md = (TextView) findViewById(R.id.product_md);
		count_item = (TextView) findViewById(R.id.count_item);
		listview = (ListView) findViewById(R.id.local_listview);

		// The adapter also gets handleCount, through which it can post what 1 to refresh the count
		// label.
		newsIndexAdapter = new RecoveryItemAdapter(this, listRec, handleCount);
		listview.setAdapter(newsIndexAdapter);
	}

	@Override
	protected void initView() {

		back_icon.setOnClickListener(this);
		btn_backup.setOnClickListener(this);

		String model = Utils.getModel(this);
		String brand = Utils.getBrand(this);

		// Brand is written first and the model appended to it, so brand "A" with model "B" shows
		// "AB"; an empty model instead overwrites the label with Build.MODEL, dropping the brand.
		if (!"".equals(brand)) {
			product_md.setText(brand);
		}

		if ("".equals(model)) {
			product_md.setText(Build.MODEL);
		} else {
			product_md.append(model);
		}

		// Dialogs are created after the views; every later use null-checks them.
		dialog = new LoadDialog(this);
		waitDialog = new WaitingDialog(this);
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			finish();
			break;
		case R.id.btn_backup:
			// Nothing happens on this button unless Utils.checkRootandPermision returns true.
			if (Utils.checkRootandPermision(this)) {
				if (Utils.getSDPath() == null) {
					Toast.makeText(this, "找不到SD卡", Toast.LENGTH_SHORT).show();
					break;
				}
				
				// busybox is copied out of the raw resource and made executable (755) in the files
				// folder, whose path the platform check and backup calls below also receive; a
				// failure here is only printed and the backup still runs.
				String rootPath = getFilesDir().getAbsolutePath();
				try{
					Utils.SaveIncludedZippedFileIntoFilesFolder(
							R.raw.busybox, "busybox", this);
					ShellUtils.execCommand("chmod 755 " + rootPath + "/busybox" + "\n",
							false, false);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				if (waitDialog != null)
					waitDialog.show();

				if (waitDialog != null)
					waitDialog.show();
				// The platform check and backup run off the UI thread; only the result code
				// crosses back through handler.
				new Thread() {
					@Override
					public void run() {
						int iPlt = Utils.checkPlantform(BUAndRecvActivity.this,getFilesDir().getAbsolutePath());
						Message msg = new Message();
						// Platform code 2 selects backupRecoveryGt, 1 selects backupRecoveryMTK,
						// and any other value reports what 3.
						if (iPlt == 2) {
							boolean bRet = Utils.backupRecoveryGt(getFilesDir().getAbsolutePath());
							if (bRet) {
								msg.what = 1;
							} else {
								msg.what = 2;
							}
						} else if (iPlt == 1) {
							boolean bRet = Utils.backupRecoveryMTK(getFilesDir().getAbsolutePath());
							if (bRet) {
								msg.what = 1;
							} else {
								msg.what = 2;
							}
						} else {
							msg.what = 3;
						}

						handler.sendMessage(msg);
					}
				}.start();
				
				
			}
			break;
		default:
			break;
		}
	}

	private void loadLocalRecovery() {
		if (dialog != null)
			dialog.show();
		new Thread() {
			@Override
			public void run() {
				// Scans the SD path on a background thread while the load dialog is up.
				List<RecoveryInfo> list = Utils.getBURecovery(
						BUAndRecvActivity.this, Utils.getSDPath());
				for (int i = 0; i < list.size(); i++) {
					RecoveryInfo info = list.get(i);
					if (info != null) {
						// Each non-null entry is set to status 3 before the list reaches the
						// adapter.
						info.setDownStatus(3);
					}
				}

				Message msg = new Message();
				msg.what = 0;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Handles only what 1, re-reading the adapter count into the label.
	 */
	private Handler handleCount = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 1:
					if (newsIndexAdapter != null) {
						newsIndexAdapter.notifyDataSetChanged();
						count_item.setText("[SD卡根目录找到"
								+ newsIndexAdapter.getCount() + "个Recovery]");
					}
					break;
				}

			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both dialogs are dismissed on every message, so whichever one the caller showed is
			// closed.
			if (dialog != null)
				dialog.dismiss();
			if (waitDialog != null)
				waitDialog.dismiss();

			if (msg != null) {
				switch (msg.what) {
				case 0:
					@SuppressWarnings("unchecked")
					List<RecoveryInfo> list = (List<RecoveryInfo>) msg.obj;

					if (list != null) {
						// The list is refilled in place because the adapter holds this same
						// object; a null result keeps the old entries.
						listRec.clear();
						listRec.addAll(list);
					}

					newsIndexAdapter.notifyDataSetChanged();
					count_item.setText("[SD卡根目录找到"
							+ newsIndexAdapter.getCount() + "个Recovery]");
					break;
				case 1:
					// A successful backup triggers a fresh scan so the new file is listed.
					loadLocalRecovery();
					Toast.makeText(BUAndRecvActivity.this, "Recovery备份成功",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(BUAndRecvActivity.this, "Recovery备份失败",
							Toast.LENGTH_SHORT).show();
					break;
				
				case 3:
					Toast.makeText(BUAndRecvActivity.this, "不支持此机型",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	};
	
}
