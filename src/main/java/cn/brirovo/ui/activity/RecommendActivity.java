/*
 * Shows a list of recommended apps and keeps each row's download and install state current.
 * onCreate binds the list view to an adapter over the static app_list, registers two receivers and
 * shows a loading dialog. A worker thread then fetches the list, checks install status, refills
 * app_list and posts message 0 to the handler. The handler refreshes the list or reveals the
 * no-connection layout, then dismisses the dialog. The package-added receiver and MyReceiver react
 * to installs and download broadcasts by updating the matching row, and onDestroy unregisters both
 * receivers.
 */
package cn.brirovo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovo.adapter.RecommendAdapter;
import cn.brirovo.api.ToolBoxApi;
import cn.brirovo.data.AppInfo;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.ui.base.BaseActivity;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.LoadDialog;

import com.qitu.market.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity {

	private TextView title;
	private View btn_back;
	private static ListView listview = null;
	private static RecommendAdapter listview_adapter = null;
	/**
	 * Static, so it is shared by every instance in the process; the worker thread fills it and the
	 * main-thread handler reads it.
	 */
	private static List<Object> app_list = new ArrayList<Object>();
	private LoadDialog loadDialog;
	private LinearLayout network_noconnect;
	private MyReceiver mReceiver;

	/**
	 * A Handler built without a Looper binds to the constructing thread's looper, so handleMessage
	 * runs on the main thread. Code 0 means the fetch ended and code 1 asks for a redraw.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (listview_adapter != null && app_list.size() != 0) {
					network_noconnect.setVisibility(View.GONE);
					listview_adapter.setList(app_list, true, true);
					listview_adapter.notifyDataSetChanged();
				} else {
					// Reached when the fetch left the list empty, for example with no network, so
					// the user sees the no-connection layout instead of a blank list.
					if (app_list.size() == 0) {
						network_noconnect.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 1:
				if (listview_adapter != null) {
					listview_adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			// Runs for every message code, so the loading dialog closes after both fetch results
			// and redraw requests.
			dismissTaskDialog();
		}

	};
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("action", "action-------2" + action);
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				// 安装后的动作
				String packageName = intent.getDataString().substring(8);// strip "package:"
				ArrayList<Object> objs = listview_adapter.getAlObjects();
				for (int i = 0; i < objs.size(); i++) {
					AppInfo app = (AppInfo) objs.get(i);
					if (app.getPackageName().equals(packageName)) {
						String dirPath = Utils.getFilePath(); // 文件路径
						String fileName = Utils.getFileNameFromAppId(app.getName()); // 文件名
						File file = new File(dirPath + fileName);
						// Removes the downloaded package file for the app that was just installed;
						// its path is the download directory plus a file name derived from the app
						// name.
						if (file.exists()) {
							file.delete();
						}
						
						Utils.checkAppInstallStatus(RecommendActivity.this, app);
						// Only the first matching app is handled, but message 1 is posted whether
						// or not any app matched.
						break;
					}
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("TestFragment-----onCreate", "onCreate");
		setContentView(R.layout.recommend_layout);
		findViewById();
		initView();
		registerBoradcastReceiver();
		// 注册广播接收者接收下载中的信息
		mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();  
		// The same action string is checked again in MyReceiver.handleIntent before any extras are
		// read.
		filter.addAction("cn.brirovo.download.activities.DownloadActivity");
		registerReceiver(mReceiver, filter);  

		// Shown before the thread starts; the handler dismisses it once message 0 arrives.
		showTaskDialog();
		new Thread() {
			public void run() {
				// With no network, app_list is left as it was, and message 0 is still posted so
				// the dialog closes.
				if (!NetworkUtils.isNetworkAvailable(RecommendActivity.this)) {

				} else {
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					String imei = tm.getDeviceId();
					PackageInfo info = Utils.getPackageInfo(RecommendActivity.this);
					int channel = Integer.parseInt(Utils.getMetaDataValue(RecommendActivity.this, "BaiduMobAd_CHANNEL"));
					// Requests page 1 with up to 50 entries, passing the app's version code, the
					// device id and the channel number read from manifest meta-data.
					List<AppInfo> list = ToolBoxApi.getRecommendAppList(RecommendActivity.this, info.versionCode, imei, channel, 1, 50);
					for (AppInfo appInfo : list) {
						Utils.checkAppInstallStatus(RecommendActivity.this, appInfo);
					}
					// Replaces the previous contents instead of appending, so a repeated fetch
					// does not duplicate rows.
					app_list.clear();
					app_list.addAll(list);
				}
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			};
		}.start();

	}

	/**
	 * 注册广播接收者
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		System.out.println("-------监听注册广播");
		myIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package-added intents carry a "package:" data URI, so the filter must declare this
		// scheme or it will not match them.
		myIntentFilter.addDataScheme("package");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both receivers registered in onCreate are released here, so a second registration does
		// not happen without a matching unregister.
		unregisterReceiver(mReceiver);
		unregisterReceiver(mBroadcastReceiver);
		Log.d("TestFragment-----onDestroy", "destory");
	}

	@Override
	protected void findViewById() {
		network_noconnect = (LinearLayout) this.findViewById(R.id.layout_network_noconnect);
		btn_back = this.findViewById(R.id.back_icon);
		listview = (ListView) this.findViewById(R.id.recommend_listview);
		// The adapter wraps the shared app_list, so the list must be filled before the handler
		// calls setList again.
		listview_adapter = new RecommendAdapter(this);
		listview_adapter.setList(app_list, false, true);
		listview.setAdapter(listview_adapter);
		listview_adapter.notifyDataSetChanged();
	}

	@Override
	protected void initView() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RecommendActivity.this.finish();
			}
		});
	}

	/**
	 * 显示加载dialog
	 * 
	 */
	private void showTaskDialog() {
		// Created once and then reused for later calls.
		if (loadDialog == null) {
			loadDialog = new LoadDialog(this);
		}
		if (loadDialog != null)
			loadDialog.show();
	}

	/**
	 * 隐藏加载dialog
	 * 
	 */
	private void dismissTaskDialog() {
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	  public class MyReceiver extends BroadcastReceiver {  
		  
		  @Override  
		  public void onReceive(Context context, Intent inte) {  
			  handleIntent(inte);
		  }  
		  
		  private void handleIntent(Intent intent){  
		          // Drops null intents and any action other than the download broadcast this
		          // activity registered for.
		          if(intent == null || !intent.getAction().equals("cn.brirovo.download.activities.DownloadActivity") ){  
		                  return;
		          }
		        
		        //获取intent绑定信息
		        int type = intent.getIntExtra("type",-1);
		        // Types 1, 3, 5 and 6 pass the url to checkAndResetStatus; type 0 updates
		        // progress. Any other value, including the default -1, does nothing.
		        switch(type){
		        case 1://下载完成
		                String url = intent.getStringExtra("url");
		                checkAndResetStatus(url, type);
		                break;
		        case 3://暂停
		        	 url = intent.getStringExtra("url");
		        	 checkAndResetStatus(url, type);
		                break;
		        case 5://开始下载
		        	 url = intent.getStringExtra("url");
		        	 checkAndResetStatus(url, type);
		                break;
		        case 6://开始下载
		        	 url = intent.getStringExtra("url");
		        	 checkAndResetStatus(url, type);
		                break;
		        case 0://正在下载
		                int appId = intent.getIntExtra("game_id", 0);
		                String percent = intent.getStringExtra("process_progress");
		                int iProgress;
		                // A missing or non-numeric progress value makes parseInt throw, and the
		                // break then skips the row update.
		                try {
		                	iProgress = Integer.parseInt(percent);
		                } catch (NumberFormatException e) {
		                	break;
		                }
		                long iSpeed = intent.getLongExtra("process_speed", 0);
		                // Rows are found by a view id equal to the app id; a row that is not
		                // currently on screen returns null and is left alone.
		                View v = listview.findViewById(appId);
		                
		                if(v != null){
			        		RecommendAdapter.ViewHolder holder = (RecommendAdapter.ViewHolder) v.getTag();
				                holder.progress.setProgress(iProgress);
				                // For example, progress "42" and speed 128 are shown as "42%" and
				                // "128kb/s".
				                holder.percent.setText(iProgress + "%");
				                holder.speed.setText(iSpeed + "kb/s"); 
			        	}
		                break;
		        }
		  }
		  /**
		   * 判断是哪一次下载，并重置状态
		   */
		  private void checkAndResetStatus(String url, int Type){
			  // Returns early for an empty url or an empty or missing adapter, so no lookup is
			  // attempted.
			  if(TextUtils.isEmpty(url) || listview_adapter == null || listview_adapter.getCount() == 0){
				  return;			  
			  }
			  int count = listview_adapter.getCount();
			  for(int i = 0; i < count; i++){
				  AppInfo appInfo = (AppInfo) listview_adapter.getItem(i);
				  // The download url is matched against each app's path. Only the first match is
				  // updated, and the method returns after it even if its row is not visible.
				  if(appInfo != null && appInfo.getPath().equals(url)){
					  View item = listview.findViewById(appInfo.getAppId());
					  if(item != null){
						  RecommendAdapter.ViewHolder vHolder = (RecommendAdapter.ViewHolder) item.getTag();
						  if(vHolder != null){
							  RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) vHolder.install_btn.getLayoutParams(); //取安装按钮当前的布局参数
							  // getDimension returns pixels as a float, which the cast truncates
							  // to an int.
							  int btnwith_rom = (int)RecommendActivity.this.getResources().getDimension(R.dimen.btn_with_rom);
					    	  // Paused: yellow progress bar, "继续" label, speed hidden, and
					    	  // down_status set to 2.
					    	  if(Type == 3){
					    		  linearParams.width = btnwith_rom; 
					    		  vHolder.progressLayout.setVisibility(View.VISIBLE);
					    		  vHolder.statusText.setText("继续");
					    		  vHolder.speed.setVisibility(View.GONE);
					    		  Drawable d = RecommendActivity.this.getResources().getDrawable(R.drawable.progressbar_horizontal_yellow);
					    		  vHolder.progress.setProgressDrawable(d);
					    		  vHolder.statusText.setTextColor(Color.rgb(244, 152, 20));
					    		  appInfo.setDown_status(2);
					    	  }else if(Type == 5 || Type == 6){
					    		  linearParams.width = btnwith_rom;
					    		  vHolder.progressLayout.setVisibility(View.VISIBLE);
					    		  vHolder.statusText.setText("下载中"); 
					    		  vHolder.speed.setVisibility(View.VISIBLE); 
					    		  
					    		  Drawable d = RecommendActivity.this.getResources().getDrawable(R.drawable.progressbar_horizontal_green);
					    		  vHolder.progress.setProgressDrawable(d);
					    		  vHolder.statusText.setTextColor(Color.rgb(0, 174, 16));
					    		  appInfo.setDown_status(1);
					    	  }else if(Type == 1){
					    		  vHolder.progressLayout.setVisibility(View.GONE);
					    		  linearParams.width = btnwith_rom;
					    		  vHolder.statusText.setText("安装");
					    		  vHolder.statusText.setTextColor(Color.rgb(41, 134, 210));
					    		  appInfo.setDown_status(3);
					    	  }
						  }
					  }
					  return;
				  }
			  }
		  }
	}

}
