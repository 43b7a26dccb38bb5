/*
 * Binds a list of AppInfo entries to rows that show an icon, a name, a tagline and a
 * ColorProgressBar whose look and click action follow each entry's download status. Clicking the
 * bar or the row branches on that status: it starts a download through StartDownload, sends pause
 * or resume intents to the download service, installs the downloaded file, or launches the
 * installed app. The adapter registers itself with QituApplication under its flag, so it receives
 * install, uninstall and download-progress callbacks. Those callbacks find the matching entry by
 * package name or download url. They then update its status and redraw either the whole list or
 * just the row found by app id inside mGridView.
 */
package cn.brirovo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.data.AppInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.download.util.StartDownload;
import cn.brirovo.i.IBroadcastReceiver;
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.ColorProgressBar;
import cn.brirovo.view.ToolsDialog;

import com.qitu.app.QituApplication;
import com.qitu.market.R;

import java.util.List;

/**
 * ListView 适配器
 * 
 */
public class BeautifyAdapter extends BaseAdapter implements IBroadcastReceiver{
	// List 数据源
	private List<AppInfo> appList;

	// 保存 Activity的引用
	private Activity mContext;

	// listView 的滚动控件
	private View mGridView;

	// 保存设置 listView的id( 美化 or 刷机)
	// 为了接收广播时提供数据源
	private int flag = 0;

	// 全局变量信息
	private QituApplication app = QituApplication.getInstance();

	protected static final String TAG = "ListViewAdapter";

	private int style = 0;

	/**
	 * 构造函数 初始化
	 * 
	 * @param context
	 *            上下文 Activity的引用
	 * @param o
	 *            listView的数据源
	 * @param gridView
	 *            滚动控件
	 * @param style
	 *            设定是否为查询布局
	 * @param flag
	 *            设定 listView的id
	 */
	public BeautifyAdapter(Activity context, List<AppInfo> o, View gridView,
			int style, int flag) {
		this.appList = o;
		mContext = context;
		this.mGridView = gridView;
		this.flag = flag;
		this.style = style;
		// Registration uses flag, so the fields must be assigned before this call.
		registerReceiver();
	}

	


	@Override
	public int getCount() {
		// A null list gives zero rows, and getItem then returns null.
		return appList != null ? appList.size() : 0;

	}

	@Override
	public Object getItem(int position) {
		return appList != null ? appList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the app id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ListViewHolder viewHolder = null;
		// The holder is cached in the view tag, so findViewById runs only when a row view is first
		// inflated, not each time a recycled view is rebound.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.beautify_item_layout, null);
			viewHolder = new ListViewHolder();
			viewHolder.listview_item_img = (ImageView) convertView
					.findViewById(R.id.listview_item_img);
			viewHolder.listview_item_progress = (ColorProgressBar) convertView
					.findViewById(R.id.listview_item_progress);
			viewHolder.listview_item_name = (TextView) convertView
					.findViewById(R.id.listview_item_name);
			viewHolder.listview_item_detail = (TextView) convertView
					.findViewById(R.id.listview_item_detail);
			viewHolder.item_layout = (RelativeLayout)convertView.findViewById(R.id.item_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ListViewHolder) convertView.getTag();
		}

		final AppInfo appInfo = appList.get(position);
		

			Utils.loadImage(viewHolder.listview_item_img,
					appInfo.getIconUrl());

		viewHolder.listview_item_name.setText(appInfo.getName());
		viewHolder.listview_item_detail.setText(appInfo.getTagLine());
		
		// A fresh listener is set on every bind, so a recycled row acts on its current AppInfo
		// rather than the one it was first created for.
		viewHolder.item_layout.setOnClickListener(new DownloadLayoutListener(viewHolder, appInfo));

		DownloadEntity dwEntity = Dao.getInstance(mContext).getInfo(
				appInfo.getPath());

		// Status codes used here: 0 not downloaded, 1 downloading, 2 paused, 3 downloaded, 4
		// failed, 5 installed. Clicking install sets 6, which is drawn like 4.
		int status = appInfo.getDown_status();
		// 如果 status == 0 表示第一次下载,或者未安装 , bar显示状态为 完成
		if (status == 0) {

			// Status 0 and statuses 4 and 6 draw the same full bar in state 0 with the install
			// label.
			viewHolder.listview_item_progress.setState(0);
			viewHolder.listview_item_progress.setRate(100);
			viewHolder.listview_item_progress.setText("安装");

			// 如果 status == 1, 表示再下载 , bar显示状态为 正在下载
		} else if (status == 1) {
			
			viewHolder.listview_item_progress.setText("安装");
			viewHolder.listview_item_progress.setState(1);
			

			// Progress is read only when isHasInfors returns false for the path; the percent text
			// then replaces the install label, e.g. 37 shows "37%" with rate 37.
			if (!Dao.getInstance(mContext)
					.isHasInfors(appInfo.getPath())) {
				DownloadEntity downEntity = Dao
						.getInstance(mContext).getInfo(
								appInfo.getPath());
				
				if (downEntity != null) {
					 viewHolder.listview_item_progress.setRate(downEntity.getDownloadPercent());
					 viewHolder.listview_item_progress.setText(downEntity.getDownloadPercent()+"%");
				}

			}

			// 如果status == 2,表示暂停, 显示暂停前 下载进度,和字体
		} else if (status == 2) {
			DownloadEntity dwnEntity = Dao
					.getInstance(mContext).getInfo(
							appInfo.getPath());
			if (dwnEntity != null) {
				viewHolder.listview_item_progress.setRate(dwnEntity.getDownloadPercent());
			}
			
			viewHolder.listview_item_progress.setState(2);
			viewHolder.listview_item_progress.setText("继续");

			// 如果status == 3 ,表示下载完成,显示100%;
		} else if (status == 3) {

			viewHolder.listview_item_progress.setRate(100);
			viewHolder.listview_item_progress.setState(3);
			viewHolder.listview_item_progress.setText("安装");

			// status == 4.表示下载失败
		} else if (status == 4 || status == 6) {
			viewHolder.listview_item_progress.setState(0);
			viewHolder.listview_item_progress.setRate(100);
			viewHolder.listview_item_progress.setText("安装");
			

			// status == 5 , 表示安装完毕
		} else if (status == 5) {

			viewHolder.listview_item_progress.setRate(100);
			viewHolder.listview_item_progress.setState(3);
			viewHolder.listview_item_progress.setText("打开");

		}

		// The holder is copied to a final local so the anonymous listener below can reach it.
		final ListViewHolder holder = viewHolder;
		viewHolder.listview_item_progress
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ColorProgressBar progressBar = (ColorProgressBar) v;

						// 先检查是否安装
						Utils.checkAppInstallStatus(mContext, appInfo);
						// The status is read again after checkAppInstallStatus, so the click acts
						// on the current state rather than on the state drawn at bind time.
						int status = appInfo.getDown_status();

						switch (status) {

						// 状态为正在下载时,点击暂停下载
						case 1:
							if (!Dao.getInstance(mContext)
									.isHasInfors(appInfo.getPath())) {
								Intent downloadIntent = new Intent(
										"cn.brirovo.download.services.IDownloadService");
								DownloadEntity en = Dao
										.getInstance(mContext).getInfo(
												appInfo.getPath());
								// The pause request (type 3) goes to the service only when the
								// stored download state is not 2, but the local status and bar
								// switch to paused either way.
								if(Integer.valueOf(en.getDownloadState()) != 2){
									downloadIntent.putExtra("type", 3);
									downloadIntent.putExtra("url",
											appInfo.getPath());
									mContext.startService(downloadIntent);
								}
								// 更新状态
								
								appInfo.setDown_status(2);
								progressBar.setState(2);
								progressBar.setText("继续");
								progressBar.invalidate();
								QituLog.i("下载状态：" + appInfo.getDown_status());

							}

							break;

						// 状态为继续时,点击重新开启下载服务,并更新状态为正在下载
						case 2:
							
							if (!NetworkUtils.isNetworkAvailable(mContext)) {
								Toast.makeText(mContext, "网络异常，请检查网络",
										Toast.LENGTH_SHORT).show();
								// 如果网络可用,即可启动下载服务
							} else {
								
								if (!Dao.getInstance(mContext)
										.isHasInfors(appInfo.getPath())) {
									Intent downloadIntent = new Intent(
											"cn.brirovo.download.services.IDownloadService");
									// Type 5 asks the service to resume; the same codes 3 and 5
									// come back through UpdateRec as pause and restart events.
									downloadIntent.putExtra("type", 5);
									downloadIntent.putExtra("url",
											appInfo.getPath());
									mContext.startService(downloadIntent);
									progressBar.setState(1);
									DownloadEntity downEntity = Dao
											.getInstance(mContext).getInfo(
													appInfo.getPath());
									holder.listview_item_progress
											.setText(downEntity
													.getDownloadPercent()
													+ "%");
									appInfo.setDown_status(1);
									progressBar.invalidate();
								}
							}
							break;

						// 状态为安装时
						case 3:
							progressBar.setText("安装");
							// 将数据表单的状态更新.
							appInfo.setDown_status(6);
							// Status 6 is set before installing, so on the next bind the row draws
							// as not downloaded until an install broadcast updates the entry.
							Utils.installApk(
									mContext,
									Utils.getFilePath()
											+ NetworkUtils
													.getFileNameFromAppId(appInfo
															.getAppId()));
							break;

						// 状态为点击打开
						case 5:
							boolean isPresence = false;

							PackageManager pm = mContext.getPackageManager();

							try {
								PackageInfo pak = pm.getPackageInfo(
										appInfo.getPackageName(),
										PackageManager.GET_META_DATA);

								if (pak.applicationInfo.packageName
										.equals(appInfo.getPackageName())) {
									isPresence = true;
								}
								// The app is launched only if the package manager reports the same
								// package name and it has a launch intent; a missing package is
								// only logged.
								if (isPresence) {
									Intent intent = pm
											.getLaunchIntentForPackage(appInfo
													.getPackageName());
									if (intent != null) mContext.startActivity(intent);
								}
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							break;
						// 默认情况下是展示下载状态,当点击后,切换下载状态
						// 如果 为0时,表示第一次点击下载
						default:
							// The default branch covers 0, 4, 6 and any other value, and each of
							// these starts a fresh download from rate 0.
							if (!NetworkUtils.isNetworkAvailable(mContext)) {
								Toast.makeText(mContext, "网络异常，请检查网络",
										Toast.LENGTH_SHORT).show();
								// 如果 网络可用,即可启动下载服务
							} else {
								StartDownload.startDownload(mContext, appInfo,
										flag);
								progressBar.setRate(0);
								progressBar.setState(1);
								// 将数据表单的状态更新.
								appInfo.setDown_status(1);
								progressBar.invalidate();
							}
							break;

						}

					}

				});
		viewHolder.appId = appInfo.getAppId();
		// Using the app id as the view id lets checkAndReset find this row with findViewById on
		// mGridView without a full list refresh.
		convertView.setId(appInfo.getAppId());
		return convertView;
	}
	
	/**
	 * 进行广播接收器的注册
	 * 
	 */
	public void registerReceiver() {
		// 将广播注册在全局变量中
		QituApplication.getInstance().addIBroadcastReceiver(
				this, flag);

	}
	
	/**
	 * Maps ids 50 to 58 each to one skip string resource and returns the resolved string; any
	 * other id leaves skipId at 0, which is passed to getString as is.
	 */
	public String getActivityFromId(int id){
		int skipId = 0;
		switch(id){
		case 50:
			skipId = R.string.tools_manage_skip;
			break;
		case 51:
			skipId = R.string.rush_phdetail_skip;
			break;
		case 52:
			skipId = R.string.rush_discriminate_skip;
			break;
		case 53:
			skipId = R.string.rush_autorush_skip;
			break;
		case 54:
			skipId = R.string.rush_recoverynet_skip;
			break;
		case 55:
			skipId = R.string.rush_recoverylocal_skip;
			break;
		case 56:
			skipId = R.string.rush_backuprecover_skip;
			break;
		case 57:
			skipId = R.string.rush_backupIMEI_skip;
			break;
		case 58:
			skipId = R.string.rush_backupphdata_skip;
			break;
		}
		return mContext.getResources().getString(skipId);
	}
	
	
	


	/**
	 * Handles clicks on the whole row. Status 0 asks for confirmation in a ToolsDialog before
	 * downloading, 3 installs and 5 launches; statuses 1, 2, 4 and 6 do nothing here.
	 */
	private class DownloadLayoutListener implements View.OnClickListener{
		
		private ListViewHolder mViewHolder;
		private AppInfo appInfo ;
		
		public DownloadLayoutListener(ListViewHolder viewHolder, AppInfo appInfo) {
			mViewHolder = viewHolder;
			this.appInfo = appInfo;
		}

		@Override
		public void onClick(View v) {
			
			//先检查是否安装
			Utils.checkAppInstallStatus(mContext, appInfo);
			int status = appInfo.getDown_status();
			
			if (status == 0) {
				
				ToolsDialog dialog = new ToolsDialog(mContext,"是否确定刷"+appInfo.getName()+"?", "确认",
						new ToolsDialog.OnDialogCancelListener() {

							@Override
							public void onDialogCancel(int btn_tag) {
								// 点击确认
								if (btn_tag == 0) {

									// The network check runs only after the user confirms, not
									// when the dialog opens.
									if (!NetworkUtils.isNetworkAvailable(mContext)) {
										Toast.makeText(mContext, "网络异常，请检查网络",
												Toast.LENGTH_SHORT).show();
										// 如果 网络可用,即可启动下载服务
									} else {

										// Only the AppInfo status changes here; the bar keeps its
										// old look until the row is rebound or a download
										// broadcast updates it.
										StartDownload.startDownload(mContext,
												appInfo, flag);
										// 将数据表单的状态更新.
										appInfo.setDown_status(1);

									}
								}
							}

						}, R.style.dialog,1);
				dialog.show();
						
			}
			
			if (status == 3) {
				// 将数据表单的状态更新.
				appInfo.setDown_status(6);
				Utils.installApk(mContext, Utils.getFilePath()
						+ NetworkUtils.getFileNameFromAppId(appInfo
								.getAppId()));
				
			}
			
			if (status == 5) {
				boolean isPresence = false;

				PackageManager pm = mContext.getPackageManager();

				try {
					PackageInfo pak = pm.getPackageInfo(
							appInfo.getPackageName(),
							PackageManager.GET_META_DATA);

					if (pak.applicationInfo.packageName
							.equals(appInfo.getPackageName())) {
						isPresence = true;
					}
					if (isPresence) {
						Intent intent = pm
								.getLaunchIntentForPackage(appInfo
										.getPackageName());
						if (intent != null) mContext.startActivity(intent);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
			}

			
			
			
		}
		
	}

	
		

	
	/**
	 * Caches one row's child views; appId records which entry the row was last bound to.
	 */
	public static class ListViewHolder {
		public ImageView listview_item_img;
		public TextView listview_item_name;
		public TextView listview_item_detail;
		public ColorProgressBar listview_item_progress;
		public int appId;
		public RelativeLayout item_layout;
	}


	/**
	 * 添加安装
	 * @param intent
	 */
	public void addInstallApp(Intent intent) {
		//得到安装包名
		String packageName = intent.getDataString().substring(8);
		// The package is added only when the application's installed-app list exists and the
		// package manager can resolve the new package.
		if (app.listApplicationInfos != null) {
			PackageInfo newPackageInfo = null;
			try {
				newPackageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			if (newPackageInfo != null) app.getInstalledApp().add(newPackageInfo);
		}
	}
	
	/**
	 * 检查是否安装
	 * @param intent
	 */
	public void checkInstall(Intent intent,BaseAdapter adapter) {
		//得到安装包名
		String packageName = intent.getDataString().substring(8);
		
		// There is no break, so every entry with this package name is rechecked, and each match
		// triggers its own list refresh.
		if (adapter != null && adapter.getCount() != 0) {
			
			int count = adapter.getCount();
			AppInfo appInfo = null;
			
			for(int i = 0;i < count;i++){
				
				appInfo = (AppInfo)adapter.getItem(i);
				
				if(appInfo.getPackageName().equals(packageName)){

					Utils.checkAppInstallStatus(mContext, appInfo);
					adapter.notifyDataSetChanged();
				}
			}

		}
		
	}
	
	
	
	/**
	 * 移除已安装列表中卸载包名
	 * @param intent
	 */
	public void removeInstallApk(Intent intent) {
		//得到安装包名
		String packageName = intent.getDataString().substring(8);
		if (app.listApplicationInfos != null) {
			//得到存放已安装应用的List
			int count = app.listApplicationInfos.size();
			
			// The index is searched in listApplicationInfos and then removed from
			// getInstalledApp(); the loop stops after the first match.
			for(int i = 0; i < count; i++){
				if(app.listApplicationInfos.get(i).packageName.equals(packageName)){
					app.getInstalledApp().remove(i);
					break;
				}
			}
			
		}
		
	}
	
	/**
	 * 检查是否移除
	 * @param intent
	 */
	public void checkUninstall(Intent intent,BaseAdapter adapter) {
		
		if (adapter != null && adapter.getCount() != 0) {

			// The package name is parsed only when the adapter has rows; only the first matching
			// entry is rechecked.
			String packageName = intent.getDataString().substring(8);
			
			int count = adapter.getCount();
			
			AppInfo appInfo = null;
			
			for(int i = 0;i < count;i++){
				
				appInfo = (AppInfo)adapter.getItem(i);
				
				if(appInfo.getPackageName().equals(packageName)){

					Utils.checkAppInstallStatus(mContext, appInfo);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}

		
	}


	@Override
	public void InstallRec(Intent intent) {
		
		// The installed-app list is updated for any action; the row check runs only for
		// PACKAGE_ADDED.
		addInstallApp(intent);
		
		if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")){

			checkInstall(intent,this);
		}
	}
	

	@Override
	public void UnInstallRec(Intent intent) {
		
		// The package is removed from the installed list for any action; rows are rechecked only
		// for PACKAGE_REMOVED.
		removeInstallApk(intent);
		
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			
			checkUninstall(intent,this);
		} 
	}

	@Override
	public void UpdateRec(Intent intent) {
		
		checkAndReset(intent,this,mGridView);

	}
	
	/**
	 * 收到下载广播后,重置对应下载按钮的状态
	 */
	private void checkAndReset(Intent intent,BaseAdapter adapter,View viewparent) {
		// Handles download-service broadcasts for the entry whose path equals the "url" extra. If
		// that entry's row is not a child of viewparent, for example because it has scrolled out
		// of view, nothing is updated.
		String url = intent.getStringExtra("url");

		if(TextUtils.isEmpty(url)) return;
		
		if(adapter == null || adapter.getCount() == 0) return;
			
		int count = adapter.getCount();
		AppInfo appInfo = null;
		View item = null;
		
		
		for(int i = 0;i < count;i++){
			
			appInfo = (AppInfo)adapter.getItem(i);
			
			if(appInfo == null || !appInfo.getPath().equals(url)) continue;

			item = viewparent.findViewById(appInfo.getAppId());
			
			if(item == null) return;

			ColorProgressBar progressBar = (ColorProgressBar) item.findViewById(R.id.listview_item_progress);
			
			// Type codes: 0 progress, 1 finished, 3 paused, 4 failed, 5 resumed; 9 and unknown
			// types change nothing.
			int type = intent.getIntExtra("type", -1);
			
			switch(type){
            case 9:
                
                break;
            case 0:
            	// 更新
    			url = intent.getStringExtra("url");
    			// Progress arrives as a string extra and is parsed as an integer, e.g. "42" sets
    			// the text "42%" and rate 42.
    			int iProgress = Integer.parseInt(intent.getStringExtra("process_progress"));
    			long l = intent.getLongExtra("process_speed", 0);
    			if(TextUtils.isEmpty(url) || !appInfo.getPath().equals(url)) return;
    			// 给当前listview中的进度条设置进度
    			progressBar.setText(iProgress+"%");
    			progressBar.setState(1);
    			progressBar.setRate(iProgress);
    			progressBar.invalidate();

                break;
            case 1:
                // 完成
    			url = intent.getStringExtra("url");
    			
    			if(TextUtils.isEmpty(url)) return;
    			progressBar.setRate(100);
    			progressBar.setText("安装");
    			progressBar.setState(3);
    			progressBar.invalidate();
    			// On completion the download record for the url is deleted, and the install state
    			// is then refreshed from the package manager.
    			Dao.getInstance(mContext.getApplicationContext()).delete(url);
    			Utils.checkAppInstallStatus(mContext, appInfo);

                break;

            case 3:
                // 暂停
	            if(appInfo == null) return;
	        	
	 			url = appInfo.getPath();
	 				
	 			// Pause and resume take progress from the stored download record, not from the
	 			// intent, and change nothing when no record is found.
	 			if(!Dao.getInstance(mContext).isHasInfors(url)){
	 				DownloadEntity downEntity = Dao.getInstance(mContext).getInfo(url);
	 				
	 				if(downEntity != null){
	 					progressBar.setRate(downEntity.getDownloadPercent());
	 					appInfo.setDown_status(2);
	 					progressBar.setState(2);
	 					progressBar.setText("继续");
	 					progressBar.invalidate();
	 				}
	 			}
                break;
            case 5:
                // 重新开始
	            if(appInfo == null) return;
	        	
	 			url = appInfo.getPath();
	 				
	 			if(!Dao.getInstance(mContext).isHasInfors(url)){
	 				DownloadEntity downEntity = Dao.getInstance(mContext).getInfo(url);
	 				
	 				if(downEntity != null){
	 					progressBar.setRate(downEntity.getDownloadPercent());
	 					appInfo.setDown_status(1);
	 					progressBar.setState(1);
	 					DownloadEntity downEntity2 = Dao.getInstance(mContext).getInfo(appInfo.getPath());
	 					progressBar.setText(downEntity2.getDownloadPercent()+"%");
	 					progressBar.invalidate();
	 				}
	 			}
                break;
            case 4:
                // 失败
    			url = intent.getStringExtra("url");
    			
				if(TextUtils.isEmpty(url)) return;
				progressBar.setRate(100);
				progressBar.setText("安装");
				appInfo.setDown_status(0);
				progressBar.setState(0);
				progressBar.invalidate();
				// On failure the record is deleted and the status is reset to 0, so the next click
				// starts a new download rather than resuming.
				Dao.getInstance(mContext.getApplicationContext()).delete(url);
				appInfo.setDown_status(0);

                break;

            default:
                break;
                
			}
			// Only the first entry matching the url is handled.
			return;
		}
			
		
	}


	
}
