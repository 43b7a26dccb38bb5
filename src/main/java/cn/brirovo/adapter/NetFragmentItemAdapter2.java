/*
 * Shows a list of AppInfo rows (icon, name, tagline) and turns each row's download status into
 * either the tagline or a coloured progress bar. Clicking a row starts a download after a
 * confirmation dialog, installs a finished download, or launches an installed app. The constructor
 * registers the adapter with the QituApplication singleton under `flag`, so install, uninstall and
 * download-update intents come back through InstallRec, UnInstallRec and UpdateRec. Those
 * callbacks update the application's installed-app list and the Dao download records. Update
 * callbacks find an on-screen row through `mGridView.findViewById(appId)`, which works only
 * because getView sets each row's view id to its app id.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.data.AppInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.download.util.StartDownload;
import cn.brirovo.i.IBroadcastReceiver;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.ToolsDialog;

import com.qitu.app.QituApplication;
import com.qitu.market.R;

import java.util.List;

public class NetFragmentItemAdapter2 extends BaseAdapter implements
		IBroadcastReceiver {
	private Activity mContext;
	private List<AppInfo> mList;
	/**
	 * Key passed both to addIBroadcastReceiver and to StartDownload.startDownload, tying this
	 * adapter's registration to the downloads it starts.
	 */
	private int flag;
	/**
	 * Container searched by app id in UpdateRec, so it must be the view that hosts this adapter's
	 * rows.
	 */
	private View mGridView;
	private QituApplication app = QituApplication.getInstance();
	private int style; // 0 使用 net_fragment_item2 布局，其它使用 beautify_item_layout

	/**
	 * Child views of one row, cached as the row's tag so recycled rows skip findViewById; appId
	 * records which app the row currently shows.
	 */
	public static class ListViewHolder {
		public ImageView listview_item_icon;
		public ProgressBar listview_item_progress;
		public TextView listview_item_title;
		public TextView listview_item_deteal;
		public RelativeLayout list_item_layout;
		public int appId;
	}

	public NetFragmentItemAdapter2(Activity context, List<AppInfo> list,
			View gridView, int style, int flag) {
		this.mContext = context;
		this.mList = list;
		this.mGridView = gridView;
		this.flag = flag;
		this.style = style;
		// From construction on, the application can call this adapter's receiver callbacks with
		// intents for `flag`.
		QituApplication.getInstance().addIBroadcastReceiver(this, flag);
	}

	@Override
	public int getCount() {
		// A null list is reported as empty rather than throwing.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder viewHolder;
		final int index = position;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated only for a new row; both layouts must define the same ids, because the same
		// lookups run for either style.
		if (convertView == null) {
			if (style == 0) {
				convertView = inflater.inflate(R.layout.net_fragment_item2,
						null);
			} else {
				convertView = inflater.inflate(R.layout.beautify_item_layout,
						null);
			}
			viewHolder = new ListViewHolder();
			viewHolder.listview_item_icon = (ImageView) convertView
					.findViewById(R.id.listview_item_icon);
			viewHolder.listview_item_progress = (ProgressBar) convertView
					.findViewById(R.id.listview_item_progress);
			viewHolder.listview_item_title = (TextView) convertView
					.findViewById(R.id.listview_item_title);
			viewHolder.listview_item_deteal = (TextView) convertView
					.findViewById(R.id.listview_item_deteal);
			viewHolder.list_item_layout = (RelativeLayout) convertView
					.findViewById(R.id.listview_item_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ListViewHolder) convertView.getTag();
		}
		final AppInfo appInfo = mList.get(index);
		Utils.loadImage(viewHolder.listview_item_icon, appInfo.getIconUrl());
		viewHolder.listview_item_title.setText(appInfo.getName());
		viewHolder.listview_item_deteal.setText(appInfo.getTagLine());
		// Download record for this app, looked up by its path, which is also the download URL
		// matched in checkAndReset.
		DownloadEntity en = Dao.getInstance(mContext).getInfo(appInfo.getPath());
		// Status picks the row look: 0, 3, 4 and 5 show the tagline; 1 shows a blue bar; 2 shows a
		// yellow bar. Any other value, such as 6, keeps whatever visibility the recycled view had.
		int status = appInfo.getDown_status();
		if (status == 0) {
			viewHolder.listview_item_progress.setVisibility(View.GONE);
			viewHolder.listview_item_deteal.setVisibility(View.VISIBLE);
		}else if (status == 1) { // 下载中
			viewHolder.listview_item_progress.setVisibility(View.VISIBLE);
			viewHolder.listview_item_deteal.setVisibility(View.GONE);
			viewHolder.listview_item_progress.setProgressDrawable(mContext
					.getResources().getDrawable(
							R.drawable.progressbar_horizontal_blue));
			// The progress value is applied only when isHasInfors returns false and a record
			// exists for the path.
			if (!Dao.getInstance(mContext).isHasInfors(appInfo.getPath())) {
				DownloadEntity downEntity = Dao.getInstance(mContext).getInfo(
						appInfo.getPath());
				if (downEntity != null) {
					viewHolder.listview_item_progress.setProgress(en
							.getDownloadPercent());
				}
			}
		} else if (status == 2) {
			viewHolder.listview_item_deteal.setVisibility(View.GONE);
			viewHolder.listview_item_progress.setVisibility(View.VISIBLE);
			DownloadEntity dwnEntity = Dao.getInstance(mContext).getInfo(
					appInfo.getPath());
			viewHolder.listview_item_progress
					.setProgressDrawable(mContext
							.getResources()
							.getDrawable(
									R.drawable.progressbar_horizontal_yellow));
			if (dwnEntity != null) {
				viewHolder.listview_item_progress.setProgress(en
						.getDownloadPercent());
			}
		} else if (status == 3) { // 下载完成
			viewHolder.listview_item_progress.setVisibility(View.GONE);
			viewHolder.listview_item_deteal.setVisibility(View.VISIBLE);
		} else if (status == 4) {
			viewHolder.listview_item_progress.setVisibility(View.GONE);
			viewHolder.listview_item_deteal.setVisibility(View.VISIBLE);
		} else if (status == 5) {
			viewHolder.listview_item_progress.setVisibility(View.GONE);
			viewHolder.listview_item_deteal.setVisibility(View.VISIBLE);
		}
		// A fresh listener is bound on every call, so a recycled row never acts on the app it
		// showed before.
		viewHolder.list_item_layout.setOnClickListener(new DownloadLayoutListener(viewHolder, appInfo));
		viewHolder.appId = appInfo.getAppId();
		// checkAndReset finds this row by this id; if two rows share an appId, only the first one
		// found is updated.
		convertView.setId(appInfo.getAppId());
		return convertView;
	}

	private class DownloadLayoutListener implements View.OnClickListener {
		private ListViewHolder mViewHolder;
		private AppInfo appInfo;

		public DownloadLayoutListener(ListViewHolder viewHolder,
				AppInfo appInfo) {
			this.mViewHolder = viewHolder;
			this.appInfo = appInfo;
		}

		@Override
		public void onClick(View v) {
			// Status is refreshed from the install state before it is read, so the click acts on
			// current data.
			Utils.checkAppInstallStatus(mContext, appInfo);
			int status = appInfo.getDown_status();
			// At status 0 a dialog asks for confirmation. Button tag 0 starts the download and
			// sets status 1, or shows a network-error toast when offline. The bar itself appears
			// only on the next getView.
			if (status == 0) {
				ToolsDialog dialog = new ToolsDialog(
						mContext,
						"是否确定刷" + appInfo.getName() + "?",
						"确认",
						new ToolsDialog.OnDialogCancelListener() {
							@Override
							public void onDialogCancel(int btn_tag) {
								if (btn_tag == 0) {
									if (!NetworkUtils
											.isNetworkAvailable(mContext)) {
										Toast.makeText(mContext, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();	
									}else{
										StartDownload.startDownload(mContext, appInfo, flag);
										appInfo.setDown_status(1);
									}
								}
							}
						}, R.style.dialog, 1);
				dialog.show();
			}
			// Status goes to 6 before the installer opens. The APK path is the download directory
			// plus the file name derived from the app id.
			if (status == 3) { // 下载完成后安装
				appInfo.setDown_status(6);
				Utils.installApk(mContext, Utils.getFilePath() + NetworkUtils.getFileNameFromAppId(appInfo.getAppId()));
			}
			// The package must resolve and match by name. A missing package is logged, and a null
			// launch intent (no launcher activity) means nothing opens.
			if (status == 5) { // 已安装则打开应用
				boolean isPresence = false;
				PackageManager pm = mContext.getPackageManager();
				try {
					PackageInfo pak = pm.getPackageInfo(appInfo.getPackageName(), pm.GET_META_DATA);
					if (pak.applicationInfo.packageName.equals(appInfo.getPackageName())) {
						isPresence = true;
					}
					if (isPresence) {
						Intent intent = pm.getLaunchIntentForPackage(appInfo.getPackageName());
						if (intent != null) {
							mContext.startActivity(intent);
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 安装应用
	 * 
	 * @param intent
	 */
	@Override
	public void InstallRec(Intent intent) {
		addInstallApp(intent);
		// The installed-app list is updated for every intent; rows are rechecked only for
		// ACTION_PACKAGE_ADDED.
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			checkInstall(intent, NetFragmentItemAdapter2.this);
		}
	}

	/**
	 * 卸载应用
	 * 
	 * @param intent
	 */
	@Override
	public void UnInstallRec(Intent intent) {
		removeInstallApk(intent);
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			checkUninstall(intent, NetFragmentItemAdapter2.this);
		}
	}

	@Override
	public void UpdateRec(Intent intent) {
		checkAndReset(intent, NetFragmentItemAdapter2.this, mGridView);
	}

	/**
	 * 安装新的apk加入已安装列表中
	 * 
	 * @param intent
	 */
	public void addInstallApp(Intent intent) {
		// Package intents carry data of the form "package:<name>", so substring(8) drops the
		// 8-character prefix, e.g. "package:com.example.app" becomes "com.example.app".
		String packageName = intent.getDataString().substring(8);
		// The new PackageInfo is added only when listApplicationInfos and getInstalledApp() are
		// both non-null and the package resolves.
		if (app.listApplicationInfos != null) {
			PackageInfo newPackageInfo = null;
			try {
				newPackageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (newPackageInfo != null) {
				if (app.getInstalledApp() != null) {
					app.getInstalledApp().add(newPackageInfo);
				}
			}
		}
	}

	/**
	 * 检查新安装的应用是否在列表中，存在即更新其状态
	 * 
	 * @param intent
	 *            intent里是一个成功安装的新应用
	 * @param adapter
	 *            listview的adapter
	 */
	public void checkInstall(Intent intent, BaseAdapter adapter) {
		String packageName = intent.getDataString().substring(8);
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int count = adapter.getCount();
		// There is no break, so every row with this package is rechecked and each match triggers
		// its own notifyDataSetChanged.
		for (int i = 0; i < count; i++) {
			AppInfo appInfo = (AppInfo) adapter.getItem(i);
			if (appInfo.getPackageName().equals(packageName)) {
				Utils.checkAppInstallStatus(mContext, appInfo);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 删除已经安装列表中的apk
	 * 
	 * @param intent
	 */
	public void removeInstallApk(Intent intent) {
		String packageName = intent.getDataString().substring(8);
		if (app.listApplicationInfos != null) {
			int count = app.listApplicationInfos.size();
			// The index matched in listApplicationInfos is the one removed from getInstalledApp();
			// the search stops at the first match.
			for (int i = 0; i < count; i++) {
				if (app.listApplicationInfos.get(i).packageName
						.equals(packageName)) {
					app.getInstalledApp().remove(i);
					break;
				}
			}
		}

	}

	public void checkUninstall(Intent intent, BaseAdapter adapter) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}

		String packageName = intent.getDataString().substring(8);
		int count = adapter.getCount();
		// Unlike checkInstall, this stops at the first row with the package.
		for (int i = 0; i < count; i++) {
			AppInfo appInfo = (AppInfo) adapter.getItem(i);
			if (appInfo.getPackageName().equals(packageName)) {
				Utils.checkAppInstallStatus(mContext, appInfo);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	/**
	 * 通知下载状态
	 * @param intent
	 * @param adapter
	 * @param viewparent
	 */
	private void checkAndReset(Intent intent, BaseAdapter adapter, View viewparent) {
		String url = intent.getStringExtra("url");
		// Only intents with a non-empty "url" extra are handled; rows match when their path equals
		// that URL.
		if (TextUtils.isEmpty(url) || adapter == null || adapter.getCount() == 0) {
			return;
		}
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			AppInfo appInfo = (AppInfo) adapter.getItem(i);
			if (appInfo == null) {
				continue;
			}
			if (appInfo.getPath().equals(url)) {
				View item = viewparent.findViewById(appInfo.getAppId());
				// When the row is off screen, findViewById returns null and nothing changes; the
				// model is refreshed on the next getView.
				if (item != null) {
					ListViewHolder viewHolder = (ListViewHolder) item.getTag();
					// Type codes: 0 sets the progress value, 1 ends a successful download, 3 turns
					// the bar yellow, 4 ends a failed download, 5 turns the bar blue, 6 shows the
					// bar. Code 9 and unknown codes change nothing visible.
					final int type = intent.getIntExtra("type", -1);
					switch (type) {
					case 0:  // 下载进度的变化
						if (appInfo == null) {
							continue;
						}
						url = intent.getStringExtra("url");
						// The progress arrives as a string extra, e.g. "42" puts the bar at 42; a
						// non-numeric value throws NumberFormatException.
						int iProgress = Integer.parseInt(intent.getStringExtra("process_progress"));
						viewHolder.listview_item_progress.setProgress(iProgress);
						return;
					case 1:  // 下载成功
						url = intent.getStringExtra("url");
						if (!TextUtils.isEmpty(url)) {
							viewHolder.listview_item_progress.setVisibility(View.GONE);
							viewHolder.listview_item_deteal.setVisibility(View.VISIBLE);
							// The record is deleted through the application context; the status is
							// then recomputed from the install state.
							Dao.getInstance(mContext.getApplicationContext()).delete(url);
							Utils.checkAppInstallStatus(mContext,appInfo);
						}
						return;
					case 3:
						if (appInfo != null) {
							url = appInfo.getPath();
							if (!Dao.getInstance(mContext).isHasInfors(url)) {
								DownloadEntity downEntity = Dao.getInstance(mContext).getInfo(url);
								if (downEntity != null) {
									viewHolder.listview_item_progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_yellow));
								}
								return;
							}
						}
						break;
					case 4:  // 下载失败 
						viewHolder.listview_item_progress.setVisibility(View.GONE);
						viewHolder.listview_item_deteal.setVisibility(View.VISIBLE);
						Dao.getInstance(mContext.getApplicationContext()).delete(url);
						// Resetting to status 0 makes the next click offer the download dialog
						// again.
						appInfo.setDown_status(0);
						break;
					case 5:
						if (appInfo != null) {
							url = appInfo.getPath();
							if (!Dao.getInstance(mContext).isHasInfors(url)) {
								DownloadEntity downEntity = Dao.getInstance(mContext).getInfo(url);
								if (downEntity != null) {
									viewHolder.listview_item_progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_horizontal_blue));
								}
								return;
							}
						}
						break;
					case 6: // 安装应用
						viewHolder.listview_item_progress.setVisibility(View.VISIBLE);
						viewHolder.listview_item_deteal.setVisibility(View.GONE);
						break;
					case 9:
						url = intent.getStringExtra("url");
						break;
					default:
						break;
					}
				}
				// Only the first row whose path matches the URL is handled.
				break;
			}
		}
	}
}
