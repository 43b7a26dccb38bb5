/*
 * Lists files from the SD backup folder as a recycle bin. initView hands mHandler and that folder
 * to RefreshData and calls queryData. mHandler takes what 1 with a List of FileItem and puts it in
 * a new BackupApkAdapter, or what 2 to show a no-files message. The back button closes the
 * activity.
 */
package cn.brirovo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.adapter.BackupApkAdapter;
import cn.brirovo.constant.Constants;
import cn.brirovo.data.FileItem;
import cn.brirovo.ui.base.BaseActivity;
import cn.brirovo.utils.RefreshData;

import com.qitu.market.R;

import java.io.File;
import java.util.List;

public class BackupApkActivity extends BaseActivity{
	private ListView backList;
	private RefreshData refres;
	private List<FileItem> fileItems;
	private BackupApkAdapter backupAdapter;
	
	/** 返回 */
	private ImageView btnBack;

	/** 页面标题 */
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_backup_apk);
		findViewById();
		initView();
	}
	
	@Override
	protected void findViewById() {
		backList =(ListView) findViewById(R.id.backup_list);
		btnBack = (ImageView) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.t_title);
		// The title is fixed here, not read from the layout.
		title.setText("回收站");
	}

	@Override
	protected void initView() {
		// Results come back only through mHandler, so it must be ready before queryData; as a
		// field it is set before onCreate runs.
		refres = new RefreshData(mHandler, new File(Constants.SD_BACK_PATH));
		refres.queryData();
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BackupApkActivity.this.finish();
			}
		});
	}
	
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				fileItems = (List<FileItem>)msg.obj;
				// Each result builds a new adapter rather than updating the old one, so the list
				// shows exactly the latest query.
				backupAdapter = new BackupApkAdapter(BackupApkActivity.this, fileItems);
				backList.setAdapter(backupAdapter);
				break;
			case 2:
				showMes("没有任何文件");
				break;
			}
		}
	};
}
