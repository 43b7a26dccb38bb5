/*
 * Shows saved IMEI backups and makes a new IMEI backup on a worker thread. onCreate binds the
 * views, fills the device label and, when an SD path exists, starts loadLocalIMEI. The backup
 * button needs root: it unpacks busybox into the files folder, then a thread checks the platform
 * code, runs Utils.backImei and posts a result code to handler. Without root a ToolsDialog2
 * explains the requirement. handler closes the dialogs, then loads the list (0), reloads after
 * success (1) or shows a failure (2) or unsupported-model toast (3).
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

import cn.brirovo.adapter.IMEIItemAdapter;
import cn.brirovo.data.IMEIInfo;
import cn.brirovo.ui.base.BaseActivity;
import cn.brirovo.utils.IsRoot;
import cn.brirovo.utils.ShellUtils;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.LoadDialog;
import cn.brirovo.view.ToolsDialog2;
import cn.brirovo.view.WaitingDialog;

import com.qitu.market.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷机 -- 备份IMEI
 * 
 */
public class BUAndRecvIMEIActivity extends BaseActivity implements View.OnClickListener {

	private View back_icon;

	private TextView product_md;

	private Button btn_backup;

	private TextView count_item;

	private ListView listview;

	/**
	 * Built over listImei itself, so edits to that list appear once notifyDataSetChanged is
	 * called.
	 */
	private IMEIItemAdapter newsIndexAdapter = null;

	private List<IMEIInfo> listImei = new ArrayList<IMEIInfo>();

	private LoadDialog dialog;

	private WaitingDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_resume_imei);
		findViewById();
		initView();
		if (Utils.getSDPath() != null)
			loadLocalIMEI();
	}

	@Override
	protected void findViewById() {
		back_icon = (View) findViewById(R.id.back_icon);
		btn_backup = (Button) findViewById(R.id.btn_backup);

		product_md = (TextView) findViewById(R.id.product_md);
		count_item = (TextView) findViewById(R.id.count_item);
		listview = (ListView) findViewById(R.id.local_listview);

		newsIndexAdapter = new IMEIItemAdapter(this, listImei);
		listview.setAdapter(newsIndexAdapter);

	}

	@Override
	protected void initView() {

		back_icon.setOnClickListener(this);
		btn_backup.setOnClickListener(this);

		String model = Utils.getModel(this);
		String brand = Utils.getBrand(this);

		// Brand is written first and the model appended, so brand "A" with model "B" shows "AB";
		// an empty model overwrites the label with Build.MODEL instead.
		if (!"".equals(brand)) {
			product_md.setText(brand);
		}

		if ("".equals(model)) {
			product_md.setText(Build.MODEL);
		} else {
			product_md.append(model);
		}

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
				// Root is checked through IsRoot.isRootSystem before the SD path check, so a
				// device without root never reaches the toast.
				if(IsRoot.isRootSystem()){
					if (Utils.getSDPath() == null) {
						Toast.makeText(this, "找不到SD卡", Toast.LENGTH_SHORT).show();
						break;
					}
					
					// busybox is written to the files folder and set to 755 before the backup
					// thread starts; a failure is only printed and the backup still runs.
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
					new Thread() {
						@Override
						public void run() {
							int iPlt = Utils.checkPlantform(BUAndRecvIMEIActivity.this,getFilesDir().getAbsolutePath());
							Message msg = new Message();
							// Only platform code 1 runs backImei; any other code posts what 3.
							if (iPlt == 1) {
								boolean bRet = Utils.backImei(getFilesDir().getAbsolutePath());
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
					// Leaves the switch right after starting the thread; the break after the
					// if/else is reached only on the no-root branch.
					break;
				}else{
					ToolsDialog2 tlDialog = new ToolsDialog2(this,"此功能必须将手机ROOT才能使用，如需ROOT,使用手机ROOT功能或PC端奇兔刷机一键ROOT",
							"确定", R.style.dialog);
					tlDialog.show();
				}
			break;
		default:
			break;
		}
	}

	private void loadLocalIMEI() {
		if (dialog != null)
			dialog.show();
		new Thread() {
			@Override
			public void run() {
				// Reads the list from the app files folder path, although onCreate starts this
				// load only when an SD path exists.
				List<IMEIInfo> list = Utils.getLocalIMEI(BUAndRecvIMEIActivity.this, getFilesDir().getAbsolutePath());

				Message msg = new Message();
				msg.what = 0;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null)
				dialog.dismiss();
			if (waitDialog != null)
				waitDialog.dismiss();

			if (msg != null) {
				// what 0 replaces listImei in place, keeping the adapter's reference, and a null
				// list leaves the old entries.
				if (msg.what == 0) {
					@SuppressWarnings("unchecked")
					List<IMEIInfo> list = (List<IMEIInfo>) msg.obj;

					if (list != null) {
						listImei.clear();
						listImei.addAll(list);
					}

					newsIndexAdapter.notifyDataSetChanged();
					count_item.setText("[SD卡根目录找到"
							+ newsIndexAdapter.getCount() + "个串号]");
				}
				
				// Codes 1 to 3 are checked separately from 0; success starts a new load so the
				// fresh backup shows.
				if (msg.what == 1) {
					loadLocalIMEI();
					Toast.makeText(BUAndRecvIMEIActivity.this, "备份成功",Toast.LENGTH_SHORT).show();
				} else if (msg.what == 2) {
					Toast.makeText(BUAndRecvIMEIActivity.this, "备份失败",Toast.LENGTH_SHORT).show();
				} else if (msg.what == 3) {
					Toast.makeText(BUAndRecvIMEIActivity.this, "不支持此机型",Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

}
