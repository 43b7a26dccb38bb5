/*
 * Binds each AppInfo to a list row showing its icon, name, size, download count, a read-only
 * rating and a ColorProgressBar. The bar's state, fill rate and label come from the item's
 * down_status and, for statuses 1 and 2, from the DownloadEntity that Dao returns for the app's
 * path. Tapping the bar first calls Utils.checkAppInstallStatus and then rereads the status. It
 * then acts on that status: it sends the download service an intent of type 3 or 5, installs the
 * downloaded APK, launches the installed package, or starts a new download. Each click handler
 * writes the new status back into the shared AppInfo, so a later getView for that position draws
 * the matching state. Rows are recycled through a ListViewHolder kept as the view tag.
 */
package cn.brirovo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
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
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.ColorProgressBar;

import com.qitu.app.QituApplication;
import com.qitu.market.R;

import java.util.List;

public class AppDetailAdapter extends BaseAdapter {
	private QituApplication app = QituApplication.getInstance();
	private Activity mContext;
	/**
	 * The list is held by reference, not copied. Clicks change the down_status of its AppInfo
	 * objects in place, so the caller's list sees those changes too.
	 */
	private List<AppInfo> appList;
	private Handler handler;

	protected static final String TAG = "ListViewAdapter";

	public AppDetailAdapter(Activity context, List<AppInfo> list, Handler handler) {
		this.appList = list;
		this.handler = handler;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list gives an empty adapter, so getView is never asked for a position; getItem
		// likewise returns null instead of throwing.
		return appList != null ? appList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return appList != null ? appList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ListViewHolder {
		public ImageView listview_item_img;
		public ColorProgressBar listview_item_progress;
		public TextView listview_item_name;
		public TextView listview_item_size;
		public TextView listview_item_down_count;
		public RatingBar listview_item_rating;
		/**
		 * Set on every bind to the id of the AppInfo now shown in this recycled row.
		 */
		public int appId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		ListViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_detail_item_layout, null);
			viewHolder = new ListViewHolder();
			viewHolder.listview_item_img = (ImageView) convertView.findViewById(R.id.listview_item_img);
			viewHolder.listview_item_progress = (ColorProgressBar) convertView.findViewById(R.id.listview_item_progress);
			viewHolder.listview_item_name = (TextView) convertView.findViewById(R.id.listview_item_name);
			viewHolder.listview_item_size = (TextView) convertView.findViewById(R.id.listview_item_size);
			viewHolder.listview_item_down_count = (TextView) convertView.findViewById(R.id.listview_item_down_count);
			viewHolder.listview_item_rating = (RatingBar) convertView.findViewById(R.id.listview_item_rating);
			// The holder is stored as the tag, so a recycled convertView skips every findViewById
			// lookup on later binds.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ListViewHolder) convertView.getTag();
		}

		final AppInfo appInfo = appList.get(position);

		Utils.loadImage(viewHolder.listview_item_img, appInfo.getIconUrl());
		viewHolder.listview_item_name.setText(appInfo.getName());
		viewHolder.listview_item_size.setText(Utils.formatFileSize(appInfo.getSize()));
		viewHolder.listview_item_down_count.setText(Utils.formatDownCount(appInfo.getCount()) + " | ");
		viewHolder.listview_item_rating.setRating(appInfo.getScore());
		// Disabling the rating and making it non-focusable keeps it display only, so it cannot
		// take touches or focus away from the row.
		viewHolder.listview_item_rating.setFocusable(false);
		viewHolder.listview_item_rating.setEnabled(false);
		// 判断列表下载状态
		DownloadEntity entitys = Dao.getInstance(mContext).getInfo(appInfo.getPath());
		// Each status value below sets its own mix of state, rate and label. Values outside 0 to 5
		// leave the recycled bar exactly as the last bind left it.
		int down_status = appInfo.getDown_status();

		// Status 0 shows a full bar in state 0 with the label "安装" (install).
		if (down_status == 0) {
			viewHolder.listview_item_progress.setState(0);
			viewHolder.listview_item_progress.setRate(100);
			viewHolder.listview_item_progress.setText("安装");
		} else if (down_status == 1) {
			viewHolder.listview_item_progress.setState(1);
			// The stored percent is applied only when isHasInfors returns false and an entity
			// exists. Otherwise the bar keeps its previous rate.
			if (!Dao.getInstance(mContext).isHasInfors(appInfo.getPath())) {
				DownloadEntity downEntity = Dao.getInstance(mContext).getInfo(appInfo.getPath());
				if (downEntity != null) {
					viewHolder.listview_item_progress.setRate(downEntity.getDownloadPercent());
				}
			}
		} else if (down_status == 2) {
			// Status 2 shows the stored percent, for example 40, in state 2 with the label "继续"
			// (continue).
			DownloadEntity dwnEntity = Dao.getInstance(mContext).getInfo(appInfo.getPath());
			if (dwnEntity != null) {
				viewHolder.listview_item_progress.setRate(dwnEntity.getDownloadPercent());
			}
			viewHolder.listview_item_progress.setState(2);
			viewHolder.listview_item_progress.setText("继续");

		} else if (down_status == 3) {
			// Statuses 3 and 5 both draw a full bar in state 3. Only the label differs: "安装"
			// (install) for 3, "打开" (open) for 5.
			viewHolder.listview_item_progress.setRate(100);
			viewHolder.listview_item_progress.setState(3);
			viewHolder.listview_item_progress.setText("安装");
		} else if (down_status == 4) {
			// Status 4 changes only the state. The rate and text remain whatever this recycled
			// view last held.
			viewHolder.listview_item_progress.setState(0);
		} else if (down_status == 5) {
			viewHolder.listview_item_progress.setRate(100);
			viewHolder.listview_item_progress.setState(3);
			viewHolder.listview_item_progress.setText("打开");
		}

		// A new listener replaces the old one on every bind. It captures this position's appInfo,
		// so a recycled bar never acts on the item it showed before.
		viewHolder.listview_item_progress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View progressbar) {
				ColorProgressBar mProgress = (ColorProgressBar) progressbar;
				// This runs before the status is read, so any change it makes to appInfo decides
				// which case below runs.
				Utils.checkAppInstallStatus(mContext, appInfo);
				int down_status = appInfo.getDown_status();
				switch (down_status) {
				case 1:

					if (!Dao.getInstance(mContext).isHasInfors(appInfo.getPath())) {
						Intent downloadIntent = new Intent("cn.brirovo.download.services.IDownloadService");
						DownloadEntity en = Dao.getInstance(mContext).getInfo(appInfo.getPath());

						// The type 3 intent is sent only when the stored download state is not 2.
						// Either way the row then moves to status 2 with the "继续" label.
						if (Integer.valueOf(en.getDownloadState()) != 2) {
							downloadIntent.putExtra("type", 3);
							downloadIntent.putExtra("url", appInfo.getPath());
							mContext.startService(downloadIntent);
						}
						appInfo.setDown_status(2);
						mProgress.setState(2);
						mProgress.setText("继续");
						mProgress.invalidate();
						QituLog.i("下载状态：" + appInfo.getDown_status());
					}
					break;
				case 2:
					// 继续下载
					if (!NetworkUtils.isNetworkAvailable(mContext)) {
						Toast.makeText(mContext, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					} else if (!Dao.getInstance(mContext).isHasInfors(appInfo.getPath())) {
						Intent downloadIntent1 = new Intent("cn.brirovo.download.services.IDownloadService");
						// Type 5 is sent with the app's path as the url. The bar and the item then
						// both switch to status 1.
						downloadIntent1.putExtra("type", 5);
						downloadIntent1.putExtra("url", appInfo.getPath());
						mContext.startService(downloadIntent1);

						mProgress.setState(1);
						mProgress.setText("安装");
						appInfo.setDown_status(1);

						mProgress.invalidate();
					}
					break;
				case 3:
					mProgress.setText("安装");
					// Status 6 matches no branch in getView, so redraws leave the bar unchanged. A
					// later tap falls through to the default case.
					appInfo.setDown_status(6);
					// The APK path is the download directory plus the file name derived from the
					// app id.
					Utils.installApk(mContext, Utils.getFilePath() + NetworkUtils.getFileNameFromAppId(appInfo.getAppId()));

					break;
				case 5:
					boolean isPresence = false;
					PackageManager pm = mContext.getPackageManager();
					// If the package is not installed, getPackageInfo throws
					// NameNotFoundException. That is only logged, so the tap does nothing.
					try {
						PackageInfo pak = pm.getPackageInfo(appInfo.getPackageName(), PackageManager.GET_META_DATA);
						/*
						 * PackageInfo是一个类，用来封装包的信息，具体想了解查sdk即可 Activity中提供了一个方法
						 * getPackageManager()，通过此方法得到包管理类PackageManager
						 * ， PackageManager中有个方法可以得到所有应用的包PackageInfo
						 * getPackageInfo(String packageName, int flags)
						 * ，意思得到包名为packageName的包信息
						 */
						if (pak.applicationInfo.packageName.equals(appInfo.getPackageName())) {
							isPresence = true;
						}
						if (isPresence) {
							Intent intent = pm.getLaunchIntentForPackage(appInfo.getPackageName());
							// getLaunchIntentForPackage returns null for a package with no
							// launcher activity, so nothing is started in that case.
							if (intent != null) {
								mContext.startActivity(intent);
							}
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					break;
				default:
					// Reached for status 0, 4, 6 and any other value. A fresh download resets the
					// bar to rate 0 in state 1.
					if (!NetworkUtils.isNetworkAvailable(mContext)) {
						Toast.makeText(mContext, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					} else {
						StartDownload.startDownload(mContext, appInfo);
						mProgress.setRate(0);
						mProgress.setState(1);
						appInfo.setDown_status(1);
						mProgress.invalidate();
					}
					break;
				}
			}
		});

		viewHolder.appId = appInfo.getAppId();
		// The row view takes the app's id as its view id, matching the holder's appId.
		convertView.setId(appInfo.getAppId());
		return convertView;
	}
}
