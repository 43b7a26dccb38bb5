/*
 * Renders a list of apps with available updates. Each row shows either an update button with
 * version and size, or a download panel with progress, pause/continue and delete controls, chosen
 * by the app's down_status (1 downloading, 2 paused, anything else initial). Button clicks send
 * intents to the download service, each carrying an integer "type" and the app's path as "url".
 * They also change the status in the shared AppInfo, so the next getView draws the matching state.
 * Deleting goes through a confirmation dialog and then a message to an internal handler, which
 * removes the temp file, tells the service, deletes the database record and posts what=1 to the
 * caller's handler.
 */
package cn.brirovo.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovo.data.AppInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.download.util.StartDownload;
import cn.brirovo.i.IDialogCancelListener;
import cn.brirovo.utils.Services;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.MarketDialog;
import cn.brirovo.view.ToolsDialog;

import com.qitu.app.QituApplication;
import com.qitu.market.R;

import java.io.File;
import java.util.List;

public class UpdateListViewAdapter extends BaseAdapter{
	private List<AppInfo> appList;
	private Activity context;
	private Handler handler;
	/**
	 * Holds only the item bound by the most recent getView call; the listeners capture their own
	 * AppInfo, so clicks do not depend on this field.
	 */
	private AppInfo appInfo;
	private QituApplication app;
	private Services service=Services.getInstance();

	public UpdateListViewAdapter(Activity context,List<AppInfo> list, Handler handler) {
		this.appList = list;
		this.context = context;
		this.handler = handler;
		app=QituApplication.getInstance();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list asks for no rows.
		return appList != null ? appList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns null; otherwise an out-of-range position throws from
		// List.get.
		return appList != null ? appList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The ID is the row position, not the app ID, so IDs shift when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ListViewHolder viewHolder;
		LayoutInflater inflater=LayoutInflater.from(context);
		// Views are inflated and looked up only once; a recycled view brings its holder back
		// through the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.manager_list_item_layout, null);
			viewHolder = new ListViewHolder();
			viewHolder.manager_listview_item_img=(ImageView) view
					.findViewById(R.id.manager_listview_item_img);
			viewHolder.manager_listview_item_progress_img=(ProgressBar) view.findViewById(R.id.manager_listview_item_progress_img);
			viewHolder.manager_listview_item_btn=(Button) view.findViewById(R.id.manager_listview_item_btn);
			viewHolder.manager_listview_item_delete=(Button) view.findViewById(R.id.manager_item_delete_btn);
			viewHolder.manager_listview_item_name=(TextView) view.findViewById(R.id.manager_listview_item_name);
			viewHolder.manager_listview_item_version=(TextView) view.findViewById(R.id.manager_listview_item_version);
			viewHolder.manager_listview_item_size=(TextView) view.findViewById(R.id.manager_listview_item_size);
			viewHolder.manager_listview_item_progress=(TextView) view.findViewById(R.id.manager_listview_item_progress);
			viewHolder.manager_listview_item_speed=(TextView) view.findViewById(R.id.manager_listview_item_speed);
			viewHolder.manager_listview_item_info_layout=(RelativeLayout) view.findViewById(R.id.manager_listview_item_info_layout);
			viewHolder.manager_listview_item_down_layout=(RelativeLayout) view.findViewById(R.id.manager_listview_item_down_layout);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ListViewHolder) view.getTag();
		}
		appInfo=appList.get(position);
		//下载图片
		Utils.loadImage(viewHolder.manager_listview_item_img, appInfo.getIconUrl());
		//下载状态，根据状态更新页头显示
		if(appInfo.getDown_status()== 2){	//暂停状态
			viewHolder.manager_listview_item_btn.setBackgroundResource(R.drawable.manager_startbtn_selecor);
			viewHolder.manager_listview_item_progress_img.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_horizontal_yellow));
			viewHolder.manager_listview_item_btn.setText("继续");
			viewHolder.manager_listview_item_btn.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.manager_listview_item_down_layout.setVisibility(View.VISIBLE);
			viewHolder.manager_listview_item_delete.setVisibility(View.VISIBLE);
			viewHolder.manager_listview_item_info_layout.setVisibility(View.GONE);
			// The download record is looked up by the app's path; if none exists, the progress
			// text and bar are left as they were.
			DownloadEntity en = Dao.getInstance(context).getInfo(appInfo.getPath());  
			if(en!=null){
				viewHolder.manager_listview_item_progress.setText(Utils.formatFileSize(en.getTmpFileLength())+"/"+Utils.formatFileSize(en.getFileLength()));
				viewHolder.manager_listview_item_progress_img.setProgress(en.getDownloadPercent());
			}
			viewHolder.manager_listview_item_speed.setText("");
		}else if(appInfo.getDown_status()== 1){	//下载状态
			viewHolder.manager_listview_item_btn.setBackgroundResource(R.drawable.download_pause_selector);
			viewHolder.manager_listview_item_progress_img.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_horizontal_blue));
			viewHolder.manager_listview_item_btn.setText("暂停");
			viewHolder.manager_listview_item_btn.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.manager_listview_item_down_layout.setVisibility(View.VISIBLE);
			viewHolder.manager_listview_item_delete.setVisibility(View.VISIBLE);
			viewHolder.manager_listview_item_info_layout.setVisibility(View.GONE);
			DownloadEntity en = Dao.getInstance(context).getInfo(appInfo.getPath());  
			if(en!=null){
				viewHolder.manager_listview_item_progress.setText(Utils.formatFileSize(en.getTmpFileLength()) + "/" + Utils.formatFileSize(en.getFileLength()));
				viewHolder.manager_listview_item_progress_img.setProgress(en.getDownloadPercent());
				viewHolder.manager_listview_item_speed.setText("0KB/s");
			}else{
				// With no record yet, the progress shows zero out of the app's declared size, e.g.
				// "0KB/" followed by the formatted size.
				viewHolder.manager_listview_item_progress.setText("0KB/"+ Utils.formatFileSize(appInfo.getSize()));
				viewHolder.manager_listview_item_progress_img.setProgress(0);
				viewHolder.manager_listview_item_speed.setText("0KB/s");
			}
		}else{					//初始状态
			// Any status other than 1 or 2, including 0 or a negative value, shows the update
			// button and hides the download panel and delete button.
			viewHolder.manager_listview_item_btn.setBackgroundResource(R.drawable.manager_startbtn_selecor);
			viewHolder.manager_listview_item_btn.setText("更新");
			viewHolder.manager_listview_item_btn.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.manager_listview_item_down_layout.setVisibility(View.GONE);
			viewHolder.manager_listview_item_delete.setVisibility(View.GONE);
			viewHolder.manager_listview_item_info_layout.setVisibility(View.VISIBLE);
		}
		// New listeners are attached on every bind, so a recycled row acts on the app it now shows
		// and not on the one it was first built for.
		viewHolder.manager_listview_item_btn.setOnClickListener(new DownloadBtnListener(viewHolder,appInfo));
		viewHolder.manager_listview_item_delete.setOnClickListener(new DownlaodTaskRemoveListener(appInfo));
		viewHolder.manager_listview_item_btn.setSelected(false);
		// A focusable button in a list row would take focus from the row and block row clicks, so
		// focus is turned off here.
		viewHolder.manager_listview_item_btn.setFocusable(false);
		
		viewHolder.manager_listview_item_name.setText(appInfo.getName());
		viewHolder.manager_listview_item_version.setText("版本："+appInfo.getVersionName());
		viewHolder.manager_listview_item_size.setText(Utils.formatFileSize(appInfo.getSize()));
		viewHolder.appId=appInfo.getAppId();
		// The row view's id is set to the app ID, and the holder keeps the same value.
		view.setId(appInfo.getAppId());
		return view;
	}
	
	/**
	 * 实现Button事件
	 */
	private class DownloadBtnListener implements View.OnClickListener{
		private ListViewHolder mViewHolder;
		private AppInfo appInfo;
		
		public DownloadBtnListener(ListViewHolder viewHolder,AppInfo appInfo){
			mViewHolder=viewHolder;
			this.appInfo=appInfo;
		}
		@Override
		public void onClick(View v) {
			Intent downloadIntent = new Intent("cn.brirovo.download.services.IDownloadService");
			// Network is checked first; when offline, no service intent is sent and only the
			// dialog appears.
			if(!Utils.checkNetworkInfo(context)){
				MarketDialog dialog=new MarketDialog(context, "您的手机未连接任何网络", "设置", new IDialogCancelListener() {
					@Override
					public void onDialogCancel(int btn_tag) {
						// Tag 0 opens the wireless settings; whatever the tag, the activity is
						// then finished.
						if(btn_tag==0){
							Intent intent = null;
							// Above API level 10 the public settings action is used; older systems
							// target the settings component directly with a VIEW action.
							if (Build.VERSION.SDK_INT > 10) {
								intent = new Intent("android.settings.WIRELESS_SETTINGS");
							} else {
								intent = new Intent();
								ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
								intent.setComponent(component); 
								intent.setAction("android.intent.action.VIEW");
							}
							context.startActivity(intent);
						}
						context.finish();// 销毁activity
					}
				},R.style.dialog);
				dialog.setCanceledOnTouchOutside(false);// 外部功能touch无效
				// Returning true consumes every key, including Back, so the dialog can only be
				// left through its buttons.
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialogInterface, int keyCode,KeyEvent event) {
						return true;
					}
				});
				dialog.show();
			}else{
				// The install check runs before the status is read, so any change it makes to
				// appInfo decides which branch runs.
				Utils.checkAppInstallStatus(context, appInfo);
				int status=appInfo.getDown_status();
				String url=appInfo.getPath();
				// The row is redrawn in place and the status is stored in appInfo, so a later
				// getView of this item shows the same state without a data-set refresh.
				if(status == 1) {					//下载状态转为暂停状态
					downloadIntent.putExtra("type", 3);
					downloadIntent.putExtra("url", url);
					context.startService(downloadIntent);
					mViewHolder.manager_listview_item_btn.setBackgroundResource(R.drawable.manager_startbtn_selecor);
					mViewHolder.manager_listview_item_btn.setText("继续");
					mViewHolder.manager_listview_item_btn.setTextColor(Color.parseColor("#ffffff"));
					mViewHolder.manager_listview_item_progress_img.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_horizontal_yellow));
					mViewHolder.manager_listview_item_speed.setText("");
					appInfo.setDown_status(2);
				}else if(status == 2) {	//暂停转为下载状态
					// Type 5 with the same url tells the service to continue a paused task.
					downloadIntent.putExtra("type", 5);
					downloadIntent.putExtra("url", url);
					context.startService(downloadIntent);
					mViewHolder.manager_listview_item_btn.setBackgroundResource(R.drawable.download_pause_selector);
					mViewHolder.manager_listview_item_btn.setText("暂停");
					mViewHolder.manager_listview_item_btn.setTextColor(Color.parseColor("#ffffff"));
					mViewHolder.manager_listview_item_progress_img.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_horizontal_blue));
					appInfo.setDown_status(1);
				}else{								//初始化状态转为下载状态
					// The file at the path built from the app ID (without the ".download" suffix)
					// is removed before a fresh download, so an old file is not picked up again.
					String dirPath=Utils.getFilePath()+NetworkUtils.getFileNameFromAppId(appInfo.getAppId());
					File file=new File(dirPath);
					if(file.exists()){
						file.delete();
						System.gc();
					}
					// Only the button background changes here; the text and panels switch when the
					// row is next bound with status 1.
					StartDownload.startDownload(context, appInfo);
					mViewHolder.manager_listview_item_btn.setBackgroundResource(R.drawable.download_pause_selector);
					appInfo.setDown_status(1);
				}
			}
		}
	}
	
	/**
	 * Caches the row's child views so they are found only once per inflated view.
	 */
	public static class ListViewHolder {
		public LinearLayout manager_listview_item_btn_layout;
		public Button manager_listview_item_btn,manager_listview_item_delete;
		public ImageView manager_listview_item_img;
		public ProgressBar manager_listview_item_progress_img;
		public TextView manager_listview_item_name;
		public TextView manager_listview_item_version;
		public TextView manager_listview_item_size;
		public TextView manager_listview_item_progress;
		public TextView manager_listview_item_speed;
		public RelativeLayout manager_listview_item_down_layout,manager_listview_item_info_layout;
		public int appId;
	}
	
	// 定义自己的handle
	private Handler handlerDlg = new Handler(new Handler.Callback() {
		@SuppressWarnings("deprecation")
		public boolean handleMessage(final Message msg) {
			String url=(String) msg.obj;
			url.split("/");
			// The temp file name comes from the app ID in arg1 plus ".download"; for an app ID the
			// name is whatever NetworkUtils maps it to, followed by that suffix.
			final String delPath=Utils.getFilePath()+NetworkUtils.getFileNameFromAppId(msg.arg1)+".download";
			Log.i("download", "下载后的临时文件：delPath:"+delPath);
			File file=new File(delPath);
			// The result of delete is ignored, so a missing temp file does not stop the removal.
			file.delete();
			System.gc();
			Intent downloadIntent = new Intent("cn.brirovo.download.services.IDownloadService");
			// Type 4 is sent after the temp file is gone, and the database record is removed after
			// the intent, using the same url as the key.
			downloadIntent.putExtra("type", 4);
			downloadIntent.putExtra("url", url);
			context.startService(downloadIntent);
			//删除数据库数据
			Dao.getInstance(context).delete(url);
			Message msgDown=new Message();
			msgDown.what=1;
			// The caller's handler gets what=1 as the signal that a task was removed; it must not
			// be null.
			handler.sendMessage(msgDown);
			// Returning false lets Handler.handleMessage run as well after this callback.
			return false;
		}
	});
	
	/**
	 * 删除下载任务事件处理
	 *
	 */
	private class DownlaodTaskRemoveListener implements View.OnClickListener {
		private AppInfo appInfo;
		
		public DownlaodTaskRemoveListener(AppInfo appInfo) {
			this.appInfo = appInfo;
		}

		@Override
		public void onClick(View v) {
			ToolsDialog dialog=new ToolsDialog(context,"是否删除您的应用？", "确认", new ToolsDialog.OnDialogCancelListener() {
				@Override
				public void onDialogCancel(int btn_tag) {
					Intent downloadIntent = new Intent("cn.brirovo.download.services.IDownloadService");
					// The service first gets type 3 for this url, the same request as a pause,
					// before removal is handed to handlerDlg.
					downloadIntent.putExtra("type", 3);
					downloadIntent.putExtra("url", appInfo.getPath());
					context.startService(downloadIntent);
					// obtainMessage takes a pooled Message already targeted at handlerDlg; obj
					// carries the url and arg1 the app ID used for the temp file name.
					Message msg=handlerDlg.obtainMessage();
					msg.obj=appInfo.getPath();
					msg.arg1=appInfo.getAppId();
					handlerDlg.sendMessage(msg);
				}
			},R.style.dialog,1);
			dialog.show();
			// This broadcast goes out as soon as the dialog is shown, before any confirmation; the
			// intent has no action, only the extra "tag" set to 0.
			context.sendBroadcast(new Intent().putExtra("tag", 0));
		}
	}
}
