/*
 * Binds a list of AppInfo records to list or grid rows, each showing icon, name, size, download
 * count, rating and a ColorProgressBar whose state, rate and label follow the record's
 * down_status. A click on the bar re-checks the install status and then pauses, resumes, installs,
 * opens or starts a download, mostly by sending an Intent to the download service and updating the
 * bar and the status together. The adapter registers itself with the application as an
 * IBroadcastReceiver when it is built. Install and uninstall broadcasts update the application's
 * package lists and re-check matching rows. Download broadcasts find a row through the view id,
 * which holds the app id, and repaint its bar. Both clicks and broadcasts change the same AppInfo
 * objects.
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
import android.widget.RatingBar;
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

public class ListViewAdapter extends BaseAdapter implements IBroadcastReceiver {

	protected static final String TAG = "ListViewAdapter";
	private List<AppInfo> appList;
	private Activity mContext;
	private View mGridView;
	/**
	 * Besides naming the source, this value is the key used in registerReceiver and is passed to
	 * StartDownload.startDownload.
	 */
	private int flag;// 来自哪个fragment
	private int style;// 0是listview显示列表 1是gridview显示列表
	/**
	 * Read once when the adapter is created; addInstallApp and removeInstallApk update its package
	 * lists.
	 */
	private QituApplication app = QituApplication.getInstance();

	public ListViewAdapter(Activity context, List<AppInfo> list,
			View mGridView, int style, int flag) {
		this.appList = list;
		this.mContext = context;
		this.mGridView = mGridView;
		this.flag = flag;
		this.style = style;
		// Registration reads flag, so it has to come after the field assignments above.
		registerReceiver();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not asked for any position.
		int size = appList != null ? appList.size() : 0;
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there is no list; callers in this class cast the result straight to
		// AppInfo.
		Object obj = appList != null ? appList.get(position) : null;
		return obj;
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final ListViewHolder viewHolder;
		LayoutInflater inflater = LayoutInflater.from(mContext);

		// A row is inflated only when nothing is recycled; its child views are found once and kept
		// in the holder stored as the view's tag. A style of 0 uses the list layout and any other
		// value the grid layout.
		if (view == null) {
			if (style == 0) {
				view = inflater.inflate(R.layout.listview_item_layout, null);
			} else {
				view = inflater.inflate(R.layout.gridview_item_layout, null);
			}
			viewHolder = new ListViewHolder();
			viewHolder.listview_item_img = (ImageView) view
					.findViewById(R.id.listview_item_img);
			viewHolder.listview_item_progress = (ColorProgressBar) view
					.findViewById(R.id.listview_item_progress);
			viewHolder.listview_item_name = (TextView) view
					.findViewById(R.id.listview_item_name);
			viewHolder.listview_item_size = (TextView) view
					.findViewById(R.id.listview_item_size);
			viewHolder.listview_item_down_count = (TextView) view
					.findViewById(R.id.listview_item_down_count);
			viewHolder.listview_item_rating = (RatingBar) view
					.findViewById(R.id.listview_item_rating);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ListViewHolder) view.getTag();
		}
		final AppInfo appInfo = appList.get(position);
		Utils.loadImage(viewHolder.listview_item_img, appInfo.getIconUrl());
		viewHolder.listview_item_name.setText(appInfo.getName());
		viewHolder.listview_item_size.setText(Utils.formatFileSize(appInfo
				.getSize()));
		// " | " is appended as a separator after the formatted count.
		viewHolder.listview_item_down_count.setText(Utils
				.formatDownCount(appInfo.getCount()) + " | ");
		viewHolder.listview_item_rating.setRating(appInfo.getScore());
		// The rating bar only displays the score; it takes no focus or touch.
		viewHolder.listview_item_rating.setFocusable(false);
		viewHolder.listview_item_rating.setEnabled(false);

		Dao.getInstance(mContext).getInfo(appInfo.getPath());
		// 0 shows a full bar in state 0, 1 a download in progress, 2 paused ("继续" with the stored
		// percent), 3 downloaded (full bar, state 3), 4 only resets the state, and 5 installed
		// ("打开"). For 4, or a value outside these, rate and text stay as the recycled view left
		// them.
		final int status = appInfo.getDown_status();
		if (status == 0) {
			viewHolder.listview_item_progress.setState(0);
			viewHolder.listview_item_progress.setRate(100);
			viewHolder.listview_item_progress.setText("安装");
		} else if (status == 1) {
			viewHolder.listview_item_progress.setText("安装");
			viewHolder.listview_item_progress.setState(1);
			// The stored record is read only when isHasInfors returns false; a stored percent of
			// 37 then gives rate 37 and label "37%", otherwise the label stays "安装".
			if (!Dao.getInstance(mContext).isHasInfors(appInfo.getPath())) {
				DownloadEntity downEntity = Dao.getInstance(mContext).getInfo(
						appInfo.getPath());
				if (downEntity != null) {
					viewHolder.listview_item_progress.setRate(downEntity
							.getDownloadPercent());
					viewHolder.listview_item_progress
							.setText(downEntity.getDownloadPercent()
									+ "%");
				}
			}
		} else if (status == 2) {
			DownloadEntity dwnEntity = Dao.getInstance(mContext).getInfo(
					appInfo.getPath());
			if (dwnEntity != null) {
				viewHolder.listview_item_progress.setRate(dwnEntity
						.getDownloadPercent());
			}
			viewHolder.listview_item_progress.setState(2);
			viewHolder.listview_item_progress.setText("继续");
		} else if (status == 3) {
			viewHolder.listview_item_progress.setRate(100);
			viewHolder.listview_item_progress.setState(3);
			viewHolder.listview_item_progress.setText("安装");
		} else if (status == 4) {
			viewHolder.listview_item_progress.setState(0);
		} else if (status == 5) {
			viewHolder.listview_item_progress.setRate(100);
			viewHolder.listview_item_progress.setState(3);
			viewHolder.listview_item_progress.setText("打开");
		}

		// A final copy so the click listener can reach this row's views.
		final ListViewHolder holder = viewHolder;
		// The listener is replaced on every bind, so it always acts on the AppInfo at this
		// position.
		viewHolder.listview_item_progress.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ColorProgressBar progressBar = (ColorProgressBar) v;
						// Status is refreshed before the switch, so an install or uninstall since
						// the last bind decides the action.
						Utils.checkAppInstallStatus(mContext, appInfo);
						int status = appInfo.getDown_status();
						switch (status) {
						case 1:// 暂停
							if (!Dao.getInstance(mContext).isHasInfors(
									appInfo.getPath())) {
								Intent downloadIntent = new Intent(
										"cn.brirovo.download.services.IDownloadService");
								DownloadEntity en = Dao.getInstance(mContext)
										.getInfo(appInfo.getPath());
								// The pause request is sent only if the stored download state is
								// not 2, but the bar and status switch to paused in both cases.
								if (Integer.valueOf(en.getDownloadState()) != 2) {
									downloadIntent.putExtra("type", 3);
									downloadIntent.putExtra("url",
											appInfo.getPath());
									mContext.startService(downloadIntent);
								}
								appInfo.setDown_status(2);
								progressBar.setState(2);
								progressBar.setText("继续");
								progressBar.invalidate();
								QituLog.i("下载状态："
										+ appInfo.getDown_status());
							}
							break;
						case 2:// 开始下载
							// Without a network the click only shows a toast and leaves the status
							// as it was.
							if (!NetworkUtils.isNetworkAvailable(mContext)){
								Toast.makeText(mContext, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
								break;
							}
							if (!Dao.getInstance(mContext).isHasInfors(
									appInfo.getPath())) {
								Intent downloadIntent = new Intent(
										"cn.brirovo.download.services.IDownloadService");
								downloadIntent.putExtra("type", 5);
								downloadIntent.putExtra("url",
										appInfo.getPath());
								mContext.startService(downloadIntent);
								progressBar.setState(1);
								DownloadEntity downEntity = Dao.getInstance(
										mContext).getInfo(appInfo.getPath());
								holder.listview_item_progress
										.setText(downEntity
												.getDownloadPercent() + "%");
								// The status becomes 1 after the service is asked to resume, so
								// the next click takes the pause branch.
								appInfo.setDown_status(1);
								progressBar.invalidate();
							}

							break;
						case 3: // 安装
							progressBar.setText("安装");
							// Status 6 is set before the installer is given the path made from the
							// download folder and the file name derived from the app id.
							appInfo.setDown_status(6);
							Utils.installApk(
									mContext,
									Utils.getFilePath()
											+ NetworkUtils
													.getFileNameFromAppId(appInfo.getAppId()));
							break;

						case 5: // 打开
							// The package must resolve through getPackageInfo. A
							// NameNotFoundException or a null launch intent means nothing is
							// started.
							boolean isPresence = false;
							PackageManager pm = mContext.getPackageManager();
							try {
								PackageInfo pak = pm.getPackageInfo(
										appInfo.getPackageName(),
										PackageManager.GET_META_DATA);
								if (pak.applicationInfo.packageName
										.equals(appInfo.getPackageName()))
									isPresence = true;
								if (isPresence) {
									Intent intent = pm
											.getLaunchIntentForPackage(appInfo
													.getPackageName());
									if (intent != null)
										mContext.startActivity(intent);
								}

							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							break;
						// Covers status 0, 4 and any value without its own case: the download
						// starts with this adapter's flag, and the bar resets to 0% in state 1.
						default:// 下载
							if (!NetworkUtils.isNetworkAvailable(mContext)){
								Toast.makeText(mContext, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
								break;
							}
							StartDownload.startDownload(mContext, appInfo, flag);
							progressBar.setRate(0);
							progressBar.setState(1);
							appInfo.setDown_status(1);
							progressBar.invalidate();
							break;
						}

					}
				});
		// Using the app id as the view id lets checkAndReset find this row with findViewById on
		// mGridView.
		viewHolder.appId = appInfo.getAppId();
		view.setId(appInfo.getAppId());
		return view;
	}

	/**
	 * Caches one row's child views so findViewById runs once per inflated view.
	 */
	public static class ListViewHolder {
		public ImageView listview_item_img;
		public ColorProgressBar listview_item_progress;
		public TextView listview_item_name;
		public TextView listview_item_size;
		public TextView listview_item_down_count;
		public RatingBar listview_item_rating;
		public int appId;
	}

	public void registerReceiver() {
		QituApplication.getInstance().addIBroadcastReceiver(this, flag);
	}

	@Override
	public void InstallRec(Intent intent) {
		addInstallApp(intent);
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			checkInstall(intent, this);
		}

	}

	@Override
	public void UnInstallRec(Intent intent) {
		removeInstallApk(intent);
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			checkUninstall(intent,this);
		}
	}

	@Override
	public void UpdateRec(Intent intent) {
		// 下载广播
		checkAndReset(intent, this, mGridView);
	}

	/**
	 * Data such as "package:com.example" becomes "com.example". If the lookup fails, nothing is
	 * added. There is no check for duplicates, so a repeated broadcast adds the package twice.
	 */
	public void addInstallApp(Intent intent) {
		String data = intent.getDataString();
		// 去掉 "package:" 前缀
		String packageName = data.substring(8);
		PackageInfo newPackageInfo = null;
		try {
			newPackageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (app == null || app.getInstalledApp() == null || newPackageInfo == null)
			return;
		app.getInstalledApp().add(newPackageInfo);
	}

	/**
	 * 设置安装应用程序状态
	 * 
	 * @param intent
	 * @param adapter
	 */
	public void checkInstall(Intent intent, BaseAdapter adapter) {
		String data = intent.getDataString();
		String packageName = data.substring(8);
		if(adapter == null || adapter.getCount() == 0)
			return;
		// Every matching row is re-checked and the list is redrawn after each match; the loop does
		// not stop at the first match.
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			AppInfo appInfo = (AppInfo)adapter.getItem(i);
			if (appInfo.getPackageName().equals(packageName)) {
				Utils.checkAppInstallStatus(mContext, appInfo);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Finds the first index in app.listApplicationInfos whose package name matches, removes that
	 * index from getInstalledApp() and stops. If there is no match or no list, nothing changes.
	 */
	public void removeInstallApk(Intent intent) {
		String data = intent.getDataString();
		String packageName = data.substring(8);
		List<PackageInfo> listApplicationInfos;
		if (app.listApplicationInfos == null)
			return;
		else
			listApplicationInfos = app.listApplicationInfos;

		int count = listApplicationInfos.size();
		for (int i = 0; i < count; i++) {
			if (listApplicationInfos.get(i).packageName.equals(packageName)) {
				app.getInstalledApp().remove(i);
				return;
			}
		}

	}

	/**
	 * 设置卸载应用程序状态
	 * @param intent
	 * @param adapter
	 */
	public void checkUninstall(Intent intent, BaseAdapter adapter) {
		// Unlike checkInstall, this stops after the first matching row.
		if(adapter == null || adapter.getCount() == 0)
			return;
		String data = intent.getDataString();
		String packageName = data.substring(8);
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			AppInfo appInfo = (AppInfo)adapter.getItem(i);
			if (appInfo.getPackageName().equals(packageName)) {
			    Utils.checkAppInstallStatus(mContext, appInfo);
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}
	
	/**
	 * Handles a download broadcast only when it has a url and the adapter has rows. The first row
	 * whose path equals the url is repainted. If that row has no view on screen, nothing is drawn,
	 * but the search still ends there.
	 */
	private void checkAndReset(Intent intent,BaseAdapter adapter, View viewparent) {
		String url = intent.getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if(adapter == null || adapter.getCount() == 0)
			return;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			AppInfo appInfo = (AppInfo)adapter.getItem(i);
			if(appInfo != null && appInfo.getPath().equals(url)){
				View item = viewparent.findViewById(appInfo.getAppId());
				if (item != null) {
					ColorProgressBar progressBar = (ColorProgressBar) item
							.findViewById(R.id.listview_item_progress);
					// A missing "type" extra gives -1 and falls to default.
					int iType = intent.getIntExtra("type", -1);
					switch (iType) {
					case 0:// 下载中
						url = intent.getStringExtra("url");
						// process_progress arrives as a string; "42" gives rate 42 and label "42%"
						// in state 1.
						int iProgress = Integer.parseInt(intent
								.getStringExtra("process_progress"));
						long htsj = intent.getLongExtra("process_speed", 0);
						if (!TextUtils.isEmpty(url) && appInfo.getPath().equals(url)) {
							progressBar.setText(iProgress + "%");
							progressBar.setState(1);
							progressBar.setRate(iProgress);
							progressBar.invalidate();
						}
						break;
					case 1:// 下载完毕
						url = intent.getStringExtra("url");
						if (!TextUtils.isEmpty(url)) {
							// A finished download shows a full bar in state 3, deletes the stored
							// record for the url and re-checks the install status.
							progressBar.setRate(100);
							progressBar.setText("安装");
							progressBar.setState(3);
							progressBar.invalidate();
							Dao.getInstance(mContext.getApplicationContext())
									.delete(url);
							Utils.checkAppInstallStatus(mContext, appInfo);
						}
						break;
					// Type 9 changes nothing on screen.
					case 9 :
						url = intent.getStringExtra("url");
						break;
					case 4:// 取消下载
						// A cancelled download resets the bar to state 0, sets status 0 and
						// deletes the stored record.
						progressBar.setRate(100);
						progressBar.setText("安装");
						appInfo.setDown_status(0);
						progressBar.setState(0);
						progressBar.invalidate();
						Dao.getInstance(mContext.getApplicationContext())
								.delete(url);
						appInfo.setDown_status(0);
						break;
					case 3:// 恢复下载
						url = appInfo.getPath();
						// Like the bind logic, the stored percent is used only when isHasInfors
						// returns false, and the row then shows as paused.
						if (!Dao.getInstance(mContext).isHasInfors(url)) {
							DownloadEntity downEntity = Dao.getInstance(mContext)
									.getInfo(url);
							if (downEntity != null) {
								progressBar.setRate(downEntity
										.getDownloadPercent());
								appInfo.setDown_status(2);
								progressBar.setState(2);
								progressBar.setText("继续");
								progressBar.invalidate();
							}
						}
						break;
					case 5:// 开始下载
						url = appInfo.getPath();
						// Shows the resumed download with the stored percent, in state 1 with
						// status 1.
						if (!Dao.getInstance(mContext).isHasInfors(url)) {
							DownloadEntity downEntity = Dao.getInstance(mContext)
									.getInfo(url);
							if (downEntity != null) {
								progressBar.setRate(downEntity
										.getDownloadPercent());
								appInfo.setDown_status(1);
								progressBar.setState(1);
								DownloadEntity downEntity2 = Dao.getInstance(mContext)
										.getInfo(appInfo.getPath());
								progressBar.setText(downEntity2
										.getDownloadPercent() + "%");
								progressBar.invalidate();
							}
						}
						break;
					default:
						break;
					}
				}
				return;
			}
		}
		
		

	}
}
