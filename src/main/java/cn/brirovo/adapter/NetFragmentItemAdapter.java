/*
 * Backs a list or grid of store apps with one row per AppInfo, showing icon, name, tagline and a
 * ColorProgressBar whose fill, state and label follow the item's download status. The constructor
 * registers the adapter with the application under flag, so install, uninstall and download
 * broadcasts arrive through the IBroadcastReceiver callbacks. Each row's view id is set to its app
 * id, which lets checkAndReset find that row inside mGridView and redraw only its bar. Install and
 * uninstall events update the shared installed-package list, recheck the matching item and refresh
 * the adapter. Bar clicks pause, resume, install, open or start a download depending on status;
 * row clicks only open installed apps.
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
import android.widget.Button;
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

import com.qitu.app.QituApplication;
import com.qitu.market.R;

import java.util.List;

public class NetFragmentItemAdapter extends BaseAdapter implements IBroadcastReceiver{
	private List<AppInfo> mList;
	private Activity mContext;
	/**
	 * Used twice: as the key for broadcast registration and as the argument handed to
	 * StartDownload when a download begins.
	 */
	private int flag;
	/**
	 * Container searched by app id in checkAndReset; it must be the view that holds this adapter's
	 * rows, or no row will be found.
	 */
	private View mGridView;
	private QituApplication app = QituApplication.getInstance();
	
	public NetFragmentItemAdapter(Activity mContext, List<AppInfo> mList ,View mGridView,int style,int flag){
		this.mContext = mContext;
		this.mList = mList;
		this.mGridView = mGridView;
		this.flag=flag;
		// Registration happens at construction, so callbacks can arrive before the first getView
		// call.
		QituApplication.getInstance().addIBroadcastReceiver(this, flag);
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows rather than an exception.
		return mList!=null?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there is no list; the broadcast handlers cast the result straight to
		// AppInfo.
		return mList!=null?mList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ListViewHolder viewHolder = null;
		// Inflates and caches child lookups only for new rows; recycled rows reuse the holder
		// stored in their tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.net_fragment_item, null);
			viewHolder = new ListViewHolder();
			viewHolder.listview_item_icon = (ImageView)convertView.findViewById(R.id.listview_item_icon);
			viewHolder.listview_item_progress = (ColorProgressBar)convertView.findViewById(R.id.listview_item_progress);
			viewHolder.listview_item_title = (TextView)convertView.findViewById(R.id.listview_item_title);
			viewHolder.listview_item_deteal = (TextView)convertView.findViewById(R.id.listview_item_deteal);
			viewHolder.list_item_layout = (RelativeLayout)convertView.findViewById(R.id.listview_item_layout);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ListViewHolder)convertView.getTag();
		}
		
		final AppInfo appInfo = mList.get(position);
		// 图标
		Utils.loadImage(viewHolder.listview_item_icon, appInfo.getIconUrl());

		// 名字
		viewHolder.listview_item_title.setText(appInfo.getName());
		viewHolder.listview_item_deteal.setText(appInfo.getTagLine());
		
		// 下载
		Dao.getInstance(mContext).getInfo(appInfo.getPath());
		
		// Status values handled here: 0, 1 (downloading), 2 (paused), 3, 4 and 5 (installed); any
		// other value leaves the bar as the recycled row last drew it.
		int status = appInfo.getDown_status();
		viewHolder.listview_item_progress.setVisibility(View.VISIBLE);
		// Status 0 shows a full bar in state 0 with the install label.
		if (status == 0) {
			viewHolder.listview_item_progress.setState(0);
			viewHolder.listview_item_progress.setRate(100);
			viewHolder.listview_item_progress.setText("安装");
		}else if (status == 1) {
			// 正在下载
			viewHolder.listview_item_progress.setText("安装");
			// The label starts as the install text and becomes a percentage only when a stored
			// DownloadEntity is found, e.g. 42 shows "42%".
			viewHolder.listview_item_progress.setState(1);
			if(!Dao.getInstance(mContext).isHasInfors(appInfo.getPath())){
				DownloadEntity downEntity = Dao.getInstance(mContext).getInfo(appInfo.getPath());
				if(downEntity != null){
					viewHolder.listview_item_progress.setRate(downEntity.getDownloadPercent());
					viewHolder.listview_item_progress.setText(downEntity.getDownloadPercent() + "%");
				}
			}
		} else if (status == 2) {
			// 暂停
			DownloadEntity dwnEntity = Dao.getInstance(mContext).getInfo(appInfo.getPath());
			// A paused row keeps its last stored percentage, or the previous fill if no entity
			// exists.
			if(dwnEntity != null){
				viewHolder.listview_item_progress.setRate(dwnEntity.getDownloadPercent());
			}
			viewHolder.listview_item_progress.setState(2);
			viewHolder.listview_item_progress.setText("继续"); 
		} else if (status == 3) {
			viewHolder.listview_item_progress.setRate(100);
			viewHolder.listview_item_progress.setState(3);
			viewHolder.listview_item_progress.setText("安装");
		} else if (status == 4) {
			// Status 4 sets only state 0; rate and label keep whatever the reused row last held.
			viewHolder.listview_item_progress.setState(0);
		} else if (status == 5) {
			//-----------已安装状态----隐藏按钮--------------
			viewHolder.listview_item_progress.setRate(100);
			viewHolder.listview_item_progress.setState(3);
			// Installed apps hide the bar entirely.
			viewHolder.listview_item_progress.setVisibility(View.GONE);
		}
		
		// Listeners are rebuilt on every bind so they capture this row's holder and the item now
		// shown, not one from a recycled position.
		viewHolder.listview_item_progress.setOnClickListener(new DownloadBtnListener(viewHolder, appInfo));
		viewHolder.list_item_layout.setOnClickListener(new DownloadLayoutListener(viewHolder, appInfo));
		viewHolder.appId = appInfo.getAppId();
		// The view id doubles as a lookup key for checkAndReset.
		convertView.setId(appInfo.getAppId());
		return convertView;
	}
	
	/**
	 * Caches a row's child views so getView avoids repeated findViewById calls.
	 */
	public static class ListViewHolder{
		public ImageView listview_item_icon;
		public ColorProgressBar listview_item_progress;
		public TextView listview_item_title;
		public TextView listview_item_deteal;
		public Button listview_item_btn;
		public int appId;	
		public RelativeLayout list_item_layout;
	}
	
	//安装完成进行的操作
	@Override
	public void InstallRec(Intent intent) {
		// The installed list is updated before the action check, so it runs for any intent
		// delivered here.
		addInstallApp(intent);
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			checkInstall(intent,this);
		}
	}
	//卸载完成进行的操作
	@Override
	public void UnInstallRec(Intent intent) {
		removeInstallApk(intent);
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			checkUninstall(intent,this);
		}
	}
	//下载进行的操作
	@Override
	public void UpdateRec(Intent intent) {
		checkAndReset(intent,this,mGridView);
	}

	//安装完之后 把包的信息添加到全局变量中
	public void addInstallApp(Intent intent){
		// Strips the "package:" prefix of the data URI, e.g. "package:com.example.app" becomes
		// "com.example.app".
		String packageName = intent.getDataString().substring(8);
		// Nothing is added when the shared list is not loaded or the package cannot be found.
		if(app.listApplicationInfos != null){
			PackageInfo newPackageInfo = null;
			try {
				newPackageInfo = mContext.getPackageManager().getPackageInfo(packageName,0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if(newPackageInfo != null){
				app.getInstalledApp().add(newPackageInfo);
			}
		}
	}
	//安装完成 对应下载对象的启动状态
	public void checkInstall(Intent intent,BaseAdapter mAdpter){
		String packageName = intent.getDataString().substring(8);
		// Every matching item is rechecked and each match triggers a refresh; the loop does not
		// stop at the first hit.
		if(mAdpter != null && mAdpter.getCount() != 0){
			int count = mAdpter.getCount();
			for(int i = 0; i < count; i++){
				final AppInfo appInfo = (AppInfo) mAdpter.getItem(i);
				if(appInfo.getPackageName().equals(packageName)){
					Utils.checkAppInstallStatus(mContext, appInfo);
					mAdpter.notifyDataSetChanged();
				}
			}
		}
	}
	//卸载完成 从已安装列表中删除对应的包
	public void removeInstallApk(Intent intent){
		String packageName = intent.getDataString().substring(8);
		if(app.listApplicationInfos != null){
			int count = app.listApplicationInfos.size();
			for(int i = 0; i < count; i++){
				// Stops after the first match, removing by the index found.
				if(app.listApplicationInfos.get(i).packageName.equals(packageName)){
					app.getInstalledApp().remove(i);
					break;
				}
			}
		}
	}
	//卸载完成 对应下载对象的启动状态
	public void checkUninstall(Intent intent,BaseAdapter mAdapter){
		if(mAdapter != null && mAdapter.getCount() != 0){
			String packageName = intent.getDataString().substring(8);
			int count = mAdapter.getCount();
			for(int i = 0; i < count; i++){
				final AppInfo appInfo = (AppInfo) mAdapter.getItem(i);
				// Unlike checkInstall, only the first matching item is rechecked.
				if(appInfo.getPackageName().equals(packageName)){
					Utils.checkAppInstallStatus(mContext, appInfo);
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	//下载状态改变 显示变化
	private void checkAndReset(Intent intent,BaseAdapter mAdapter, View mGridView2){
		// The url extra identifies the download and is matched against each item's path.
		final String url = intent.getStringExtra("url");
		if(!TextUtils.isEmpty(url)){
			if(mAdapter != null && mAdapter.getCount() != 0){
				int count = mAdapter.getCount();
				for(int i = 0; i < count; i++){
					final AppInfo appInfo = (AppInfo) mAdapter.getItem(i);
					if(appInfo != null){
						if(appInfo.getPath().equals(url)){
							//根据 appid 获取view
							View item =  mGridView2.findViewById(appInfo.getAppId());
							if(item != null){
								ColorProgressBar progressBar = (ColorProgressBar)item.findViewById(R.id.listview_item_progress);
								// Missing type gives -1, which falls through to the no-op default.
								int type = intent.getIntExtra("type", -1);
								switch (type) {
								// Type 3 marks the item paused (status 2) and shows the stored
								// percentage with the continue label.
								case 3:
									//暂停
									if(appInfo != null){
										String pathUrl = appInfo.getPath();
										boolean isHasInfors = Dao.getInstance(mContext).isHasInfors(pathUrl);
										if(!isHasInfors){
											DownloadEntity downEntity = Dao.getInstance(mContext).getInfo(pathUrl);
											if(downEntity != null){
												progressBar.setRate(downEntity.getDownloadPercent());
												appInfo.setDown_status(2);
												progressBar.setState(2); 
												progressBar.setText("继续");
												progressBar.invalidate();
											}
										}
									}
									break;
								// Type 5 marks the item downloading (status 1) and shows the
								// stored percentage as the label.
								case 5:
									//继续下载
									if(appInfo != null){
										String pathUrl = appInfo.getPath();
										boolean isHasInfors = Dao.getInstance(mContext).isHasInfors(pathUrl);
										if(!isHasInfors){
											DownloadEntity downEntity = Dao.getInstance(mContext).getInfo(pathUrl);
											if(downEntity != null){
												progressBar.setRate(downEntity.getDownloadPercent());
												appInfo.setDown_status(1);
												progressBar.setState(1);
												DownloadEntity downEntity2 = Dao.getInstance(mContext).getInfo(appInfo.getPath());
												progressBar.setText(downEntity2.getDownloadPercent()+"%");
												progressBar.invalidate();
											}
										}
									}
									break;
								// Type 4 resets the item to status 0 with a full bar and deletes
								// the stored download record for this url.
								case 4:
									progressBar.setRate(100);
									progressBar.setText("安装");
									appInfo.setDown_status(0);
									progressBar.setState(0);
									progressBar.invalidate();
									Dao.getInstance(mContext.getApplicationContext()).delete(url);
									appInfo.setDown_status(0);
									break;
								case 0:
									//下载中
									//更新下载进度
									if(appInfo != null){
										// Progress arrives as a string and is parsed, e.g. "37"
										// gives 37 and the label "37%"; a non-numeric value throws
										// NumberFormatException.
										final int iProgress = Integer.parseInt(intent.getStringExtra("process_progress"));
										intent.getLongExtra("process_speed", 0);
										if(!TextUtils.isEmpty(url)){
											if(appInfo.getPath().equals(url)){
												progressBar.setText(iProgress + "%");
												progressBar.setState(1);
												progressBar.setRate(iProgress);
												progressBar.invalidate();
											}
										}
									}
									break;
								// Type 1 shows a full bar in state 3, deletes the stored record,
								// then lets checkAppInstallStatus recompute the item's status.
								case 1:
									//下载完成
									if(!TextUtils.isEmpty(url)){
										progressBar.setRate(100);
										progressBar.setText("安装");
										progressBar.setState(3);
										progressBar.invalidate();
										Dao.getInstance(mContext.getApplicationContext()).delete(url);
										Utils.checkAppInstallStatus(mContext, appInfo);
									}
									break;
								case 9:
									intent.getStringExtra("url");
									break;
								default:
									break;
								}
							}
							// Only the first item whose path matches is processed.
							break;
						}
					}
				}
			}
		}
	}
	
	//下载   继续     安装     打开  的监听
	private class DownloadBtnListener implements View.OnClickListener{
		private AppInfo appInfo;
		private ListViewHolder mViewHolder;
		
		public DownloadBtnListener(ListViewHolder mViewHolder, AppInfo appInfo){
			this.mViewHolder = mViewHolder;
			this.appInfo = appInfo;
		}

		@Override
		public void onClick(View mView) {
			// The clicked view is the bar itself, since this listener is attached only to it.
			ColorProgressBar progressBar = (ColorProgressBar)mView;
			// Rechecking first means the switch sees the current status, e.g. an app installed
			// elsewhere may already read 5.
			Utils.checkAppInstallStatus(mContext, appInfo);
			int status = appInfo.getDown_status();
			switch (status) {
			// Status 1 asks the download service to pause (type 3) unless the stored state is
			// already 2, then shows the paused UI either way.
			case 1:
				//暂停
				//进入暂停  需要暂停下载
				if(!Dao.getInstance(mContext).isHasInfors(appInfo.getPath())){
					Intent intent=new Intent("cn.brirovo.download.services.IDownloadService");
					DownloadEntity en=Dao.getInstance(mContext).getInfo(appInfo.getPath());
					// 2 表示已暂停
					if (Integer.valueOf(en.getDownloadState())!=2) {
						intent.putExtra("type", 3);
						intent.putExtra("url", appInfo.getPath());
						mContext.startService(intent);
					}
					appInfo.setDown_status(2);
					progressBar.setState(2);
					progressBar.setText("继续");
					progressBar.invalidate();
					QituLog.i("下载状态：" + appInfo.getDown_status());
				}
				
				break;
			case 2:
				// Resuming needs a network; without one a toast is shown and nothing changes.
				if(!NetworkUtils.isNetworkAvailable(mContext)){
					Toast.makeText(mContext, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!Dao.getInstance(mContext).isHasInfors(appInfo.getPath())){
					Intent intent=new Intent("cn.brirovo.download.services.IDownloadService");
					// Type 5 tells the download service to resume this path.
					intent.putExtra("type", 5);
					intent.putExtra("url", appInfo.getPath());
					mContext.startService(intent);
					progressBar.setState(1);
					DownloadEntity downEntity = Dao.getInstance(mContext).getInfo(appInfo.getPath());
					mViewHolder.listview_item_progress.setText(downEntity.getDownloadPercent()+"%");
					appInfo.setDown_status(1);
					progressBar.invalidate();
				}
				break;
			case 3:
				//安装，下载已经完成的包
				progressBar.setText("安装");
				// Status 3 sets the item to 6, then installs the file whose name is derived from
				// the app id under the download directory.
				appInfo.setDown_status(6);
				Utils.installApk(mContext,Utils.getFilePath()+NetworkUtils.getFileNameFromAppId(appInfo.getAppId()));
				break;
			case 5:
				//打开
				boolean isPresence = false;
				PackageManager pm = mContext.getPackageManager();
				try {
					PackageInfo pak = pm.getPackageInfo(appInfo.getPackageName(),PackageManager.GET_META_DATA);
					if(pak.applicationInfo.packageName.equals(appInfo.getPackageName())){
						isPresence = true;
					}
					if(isPresence){
						// Packages without a launcher activity give a null intent, and nothing is
						// started.
						Intent intent = pm.getLaunchIntentForPackage(appInfo.getPackageName());
						if(intent != null){
							mContext.startActivity(intent);
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				break;

			// Any other status, including 0, 4 and 6, starts a fresh download and shows an empty
			// bar in the downloading state.
			default:
				//下载
				if(!NetworkUtils.isNetworkAvailable(mContext)){
					Toast.makeText(mContext, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				StartDownload.startDownload(mContext, appInfo,flag);
				progressBar.setRate(0);
				progressBar.setState(1);
				appInfo.setDown_status(1);
				progressBar.invalidate();
				break;
			}
		}
	}
	
	//打开 监听
	private class DownloadLayoutListener implements View.OnClickListener{
		private AppInfo appInfo;
		public DownloadLayoutListener(ListViewHolder mViewholder, AppInfo appInfo){
			this.appInfo = appInfo;
			this.mViewHolder = mViewholder;
		}
		private ListViewHolder mViewHolder;
		
		@Override
		public void onClick(View mView) {
			// The status is refreshed first so a just-installed app opens on the first click.
			Utils.checkAppInstallStatus(mContext, appInfo);
			if(appInfo.getDown_status() == 5){
				boolean isPresence = false;
				PackageManager pm = mContext.getPackageManager();
				try {
					PackageInfo pak = pm.getPackageInfo(appInfo.getPackageName(),PackageManager.GET_META_DATA);
					if(pak.applicationInfo.packageName.equals(appInfo.getPackageName())){
						isPresence = true;
					}
					if(isPresence){
						Intent intent = pm.getLaunchIntentForPackage(appInfo.getPackageName());
						if(intent != null){
							mContext.startActivity(intent);
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
