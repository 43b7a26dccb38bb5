/*
 * Shows the app's version log: initUpdateLog opens a waiting dialog and fetches the list on a new
 * thread, which posts it as message 1 to a handler on the main thread. The handler fills the list
 * through UpdateAdapter, or shows the empty-state text when the result is null or empty, and then
 * closes the dialog.
 */
package cn.brirovo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.adapter.UpdateAdapter;
import cn.brirovo.api.ToolBoxApi;
import cn.brirovo.data.VersionLogInfo;
import cn.brirovo.ui.base.BaseActivity;
import cn.brirovo.view.LoadDialog;

import com.qitu.market.R;

import java.util.List;

public class UpdateLogActivity extends BaseActivity {
	private View btnBackIcon;
	private ListView mList;
	private LoadDialog loadDialog;
	private TextView no_update;

	/** 更新日志 */
	private List<VersionLogInfo> versionLogInfos;
	private UpdateAdapter updateAdapter;
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there and
	 * may touch views.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 展示更新日志
			case 1:
				versionLogInfos = (List<VersionLogInfo>) msg.obj;
				if (versionLogInfos != null && versionLogInfos.size() > 0) {
					updateAdapter = new UpdateAdapter(UpdateLogActivity.this, versionLogInfos);
					mList.setAdapter(updateAdapter);
				} else {
					no_update.setVisibility(View.VISIBLE);
					mList.setVisibility(View.GONE);
				}
				// Runs for both outcomes, so the dialog closes once the message arrives.
				loadDialog.dismiss();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_update_log);
		// Must come first: initView sets the back button listener, and the handler uses mList and
		// no_update.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btnBackIcon = (View) findViewById(R.id.back_icon);
		mList = (ListView) findViewById(R.id.uplate_log_list);
		no_update = (TextView) findViewById(R.id.no_update_log);
	}

	@Override
	protected void initView() {
		// Created before initUpdateLog shows it and the handler dismisses it.
		loadDialog = new LoadDialog(this);
		initUpdateLog();
		btnBackIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initUpdateLog() {
		loadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<VersionLogInfo> versionLogInfos = ToolBoxApi.getVersionLogList(1, 3);
				Message msg = new Message();
				msg.obj = versionLogInfos;
				msg.what = 1;
				mHandle.sendMessage(msg);
			}
		}).start();
	}
}
