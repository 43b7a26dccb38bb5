/*
 * Binds a list of AppInfo entries to rows showing name, size, download count, rating and icon,
 * plus one action button whose label, colour and progress bar follow each entry's download status
 * code. getView picks the row's look from that code, reading stored download percentages from Dao
 * by the entry's url. The button's click listener refreshes the status through
 * Utils.checkAppInstallStatus and then installs the downloaded package, sends a url to the
 * download service by intent, launches the installed app, or starts a new download. A Handler
 * turns install result messages into a dialog or toast and then refreshes the status and the list.
 */
package cn.brirovo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.data.AppInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.download.util.StartDownload;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

public class RecommendAdapter extends MyBaseAdapter {

	private LayoutInflater inflater = null;
	/**
	 * Not read or written anywhere in this adapter.
	 */
	private int mAppId = 0;
	/**
	 * Static, so every instance shares it. Set when an install is started from status 3, together
	 * with appName and filePath, so code outside this row can know which package was last sent to
	 * the installer.
	 */
	public static String packageNmaeAd = null;
	/**
	 * Built from Utils.getFilePath() plus a file name derived from the app name.
	 */
	public static String filePath = null;
	public static String appName = null;

	/**
	 * Caches a row's child views so a recycled row skips findViewById; appId and the progress bar
	 * are exposed so code holding a row's holder can tell which app it shows and update its
	 * progress.
	 */
	public static class ViewHolder {
		public TextView name;
		public TextView size;
		public TextView down_count;
		public TextView percent;
		public TextView speed;
		public TextView statusText;
		public ImageView icon;
		public ImageView install_img;
		public LinearLayout progressLayout;
		public ProgressBar progress;
		public LinearLayout install_btn;
		public RatingBar gridview_item_rating;
		public AnimationDrawable anim;
		public int appId;

		public ProgressBar getProgressBar() {
			return progress;
		}

		public int getAppId() {
			return appId;
		}
	}

	public RecommendAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
	}
	
	@Override
	public void setAbsListView(AbsListView absListView){
		this.absListView = absListView;
	}

	/**
	 * Empties the data and redraws the list at once.
	 */
	public void clear() {
		alObjects.clear();
		notifyDataSetChanged();
	}
	/**
	 * Empties the data without notifying; the caller must call notifyDataSetChanged before the
	 * list's next layout, or ListView reports that its adapter changed without notice.
	 */
	public void clear1() {
		alObjects.clear();
	}

	@Override
	public int getCount() {
		return alObjects.size();
	}

	@Override
	public Object getItem(int arg0) {
		return alObjects.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids are only stable while the list's order is
		// unchanged.
		return arg0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when there is no view to recycle; otherwise its holder is taken
		// back from the tag set below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_list_item_layout,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.size = (TextView) convertView.findViewById(R.id.size);
			viewHolder.down_count = (TextView) convertView
					.findViewById(R.id.down_count);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.install_img = (ImageView) convertView
					.findViewById(R.id.install_img);
			viewHolder.progressLayout = (LinearLayout) convertView
					.findViewById(R.id.progressLayout);
			viewHolder.progress = (ProgressBar) convertView
					.findViewById(R.id.progress);
			viewHolder.speed = (TextView) convertView.findViewById(R.id.speed);
			viewHolder.percent = (TextView) convertView
					.findViewById(R.id.percent);
			viewHolder.gridview_item_rating = (RatingBar) convertView
					.findViewById(R.id.gridview_item_rating);
			viewHolder.install_btn = (LinearLayout) convertView
					.findViewById(R.id.install_btn);
			viewHolder.statusText = (TextView) convertView
					.findViewById(R.id.status);
			// The install image's background must be an AnimationDrawable or this cast fails; the
			// same drawable is later started on install.
			viewHolder.anim = (AnimationDrawable) viewHolder.install_img
					.getBackground();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final AppInfo appInfo = (AppInfo) this.alObjects.get(position);

		viewHolder.name.setText(appInfo.getName());
		viewHolder.size.setText(Utils.formatFileSize(appInfo.getSize()));
		viewHolder.down_count.setText(" | "
				+ Utils.formatDownCount(appInfo.getCount()));
		// Clears any icon left over from a recycled row before the new icon is loaded.
		viewHolder.icon.setBackground(null);
		viewHolder.gridview_item_rating.setRating(appInfo.getScore());
		// The rating bar is display-only: disabled and unfocusable so it does not take the row's
		// touches or focus.
		viewHolder.gridview_item_rating.setFocusable(false);
		viewHolder.gridview_item_rating.setEnabled(false);

		Utils.loadImage(viewHolder.icon, appInfo.getIconUrl());

		int status = appInfo.getDown_status();

		// Reset first because a recycled row may still show a bar from its previous entry; each
		// status branch turns on what it needs.
		viewHolder.progress.setVisibility(View.GONE);

		RelativeLayout.LayoutParams linearParams;
		// Changing width on this object edits the button's own params; the new width shows when
		// the view is next laid out.
		linearParams = (RelativeLayout.LayoutParams) viewHolder.install_btn
				.getLayoutParams();
		int btnwith_rom = (int) mContext.getResources().getDimension(
				R.dimen.btn_with_rom);
		viewHolder.install_img.setVisibility(View.INVISIBLE);
		// Status 5 is labelled "Open": any running install animation stops and the progress area
		// is hidden.
		if (status == 5) {

			if (viewHolder.anim.isRunning()) {

				viewHolder.anim.stop();
				viewHolder.install_img.setVisibility(View.INVISIBLE);
			}

			linearParams.width = btnwith_rom;

			viewHolder.progressLayout.setVisibility(View.GONE);

			viewHolder.statusText.setTextColor(Color.rgb(0x29, 0x86, 0xd2));
			viewHolder.statusText.setText("打开");
		} else if (status == 3) {

			if (viewHolder.anim.isRunning()) {

				viewHolder.anim.stop();
				viewHolder.install_img.setVisibility(View.INVISIBLE);

			}

			linearParams.width = btnwith_rom;

			viewHolder.progressLayout.setVisibility(View.GONE);

			viewHolder.statusText.setText("安装");
			viewHolder.statusText.setTextColor(Color.rgb(0x29, 0x86, 0xd2));

		} else if (status == 1) {

			if (viewHolder.anim.isRunning()) {

				viewHolder.anim.stop();
				viewHolder.install_img.setVisibility(View.INVISIBLE);

			}

			DownloadEntity dwnEntity = Dao.getInstance(mContext).getInfo(
					appInfo.getPath());
			if (dwnEntity != null) {

				viewHolder.progress
						.setProgress(dwnEntity.getDownloadPercent());
			} else {
				viewHolder.progress.setProgress(0);
			}

			viewHolder.progressLayout.setVisibility(View.VISIBLE);

			linearParams.width = btnwith_rom;

			viewHolder.speed.setVisibility(View.VISIBLE);
			Drawable d = mContext.getResources().getDrawable(
					R.drawable.progressbar_horizontal_green);
			viewHolder.progress.setProgressDrawable(d);
			viewHolder.progress.setVisibility(View.VISIBLE);
			viewHolder.percent.setVisibility(View.VISIBLE);
			viewHolder.statusText.setText("下载中");
			viewHolder.statusText.setTextColor(Color.rgb(0x03, 0xce, 0x00));
		} else if (status == 2) {

			DownloadEntity dwnEntity = Dao.getInstance(mContext).getInfo(
					appInfo.getPath());
			if (dwnEntity != null) {
				viewHolder.progress
						.setProgress(dwnEntity.getDownloadPercent());

				viewHolder.percent.setText(dwnEntity
						.getDownloadPercent() + "%");

			} else {
				viewHolder.progress.setProgress(0);
			}

			linearParams.width = btnwith_rom;

			viewHolder.progressLayout.setVisibility(View.VISIBLE);

			viewHolder.statusText.setText("继续");
			viewHolder.progress.setVisibility(View.VISIBLE);
			viewHolder.percent.setVisibility(View.VISIBLE);
			viewHolder.speed.setVisibility(View.GONE);
			Drawable d = mContext.getResources().getDrawable(
					R.drawable.progressbar_horizontal_yellow);
			viewHolder.progress.setProgressDrawable(d);
			viewHolder.statusText.setTextColor(Color.rgb(0xf4, 0x98, 0x14));

		} else if (status == 6) {

			if (!viewHolder.anim.isRunning()) {
				viewHolder.progressLayout.setVisibility(View.VISIBLE);
				viewHolder.install_img.setVisibility(View.VISIBLE);
				viewHolder.statusText.setText("安装中");
				viewHolder.statusText.setTextColor(Color.rgb(0x00, 0xae, 0x10));
			}

		} else {

			viewHolder.progressLayout.setVisibility(View.GONE);

			linearParams.width = btnwith_rom;
			viewHolder.install_btn.setLayoutParams(linearParams);

			viewHolder.statusText.setTextColor(Color.rgb(0x29, 0x86, 0xd2));

			viewHolder.statusText.setText("下载");
		}

		// A new listener is set on every bind, so a recycled row always acts on the entry it
		// currently shows.
		viewHolder.install_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Views are found through the clicked button's parent layout rather than the
				// holder, so the install_btn must be a direct child of the row's RelativeLayout.
				RelativeLayout parentRelative = (RelativeLayout) v.getParent();

				final ProgressBar progressBar = (ProgressBar) parentRelative
						.findViewById(R.id.progress);

				LinearLayout progressLayout = (LinearLayout) parentRelative
						.findViewById(R.id.progressLayout);

				final ImageView install_img = (ImageView) parentRelative
						.findViewById(R.id.install_img);

				final TextView percent = (TextView) parentRelative
						.findViewById(R.id.percent);

				final TextView speed = (TextView) parentRelative
						.findViewById(R.id.speed);

				final TextView statusText = (TextView) parentRelative
						.findViewById(R.id.status);

				final AnimationDrawable anim = (AnimationDrawable) parentRelative
						.findViewById(R.id.install_img).getBackground();

				// The switch acts on whatever status this call leaves on appInfo, not on the
				// status used when the row was drawn.
				Utils.checkAppInstallStatus(mContext, appInfo);
				
				int status = appInfo.getDown_status();

				switch (status) {

				// Install: the row switches to "Installing" with the animation running, the status
				// becomes 6 so a redraw keeps that look, and the file named from the app id is
				// handed to the installer.
				case 3: {

					
					appName = appInfo.getName();
					packageNmaeAd = appInfo.getPackageName();

					String urlPath = appInfo.getPath();
					filePath = Utils.getFilePath()
							+ Utils.getFileNameFromAppId(appInfo.getName());

					percent.setVisibility(View.INVISIBLE);
					speed.setVisibility(View.INVISIBLE);

					progressLayout.setVisibility(View.VISIBLE);
					install_img.setVisibility(View.VISIBLE);
					statusText.setText("安装中");
					statusText.setTextColor(Color.rgb(0x00, 0xae, 0x10));
					anim.start(); // 开始缓冲动画
					appInfo.setDown_status(6);
					Utils.installApk(mContext, Utils.getFilePath()
							+ NetworkUtils.getFileNameFromAppId(appInfo.getAppId()));
					
					break;
				}
				// Downloading: sends the url to the download service with type 3.
				case 1: {

					//若数据库已存在此url下载信息，则直接返回即可
					if(Dao.getInstance(mContext).isHasInfors(appInfo.getPath())){
						break;
					}else{
						
						final Intent intent = new Intent(
								"cn.brirovo.download.services.IDownloadService");
						intent.putExtra("type", 3);

						intent.putExtra("url", appInfo.getPath());
						mContext.startService(intent);

						break;
					}

				}
				// Continue: needs the network; sends the url to the download service with type 5.
				case 2: {
					
					if (!NetworkUtils.isNetworkAvailable(mContext)) {
						Toast.makeText(mContext, "网络异常，请检查网络",
								Toast.LENGTH_SHORT).show();

					} else {
						
						//若数据库已存在此url下载信息，则直接返回即可
						if(Dao.getInstance(mContext).isHasInfors(appInfo.getPath())){
							break;
						}else{
							final Intent intent = new Intent(
									"cn.brirovo.download.services.IDownloadService");
							intent.putExtra("type", 5);

							intent.putExtra("url", appInfo.getPath());
							mContext.startService(intent);

							progressBar.setVisibility(View.VISIBLE);

							break;
						}
						
						
					}
					break;

				}

				// Open: getPackageInfo throws NameNotFoundException when the package is not
				// installed, and the error is only printed. getLaunchIntentForPackage returns null
				// for a package without a launcher activity, so nothing starts then.
				case 5: {

					boolean isPresence = false;

					PackageManager pm = mContext
							.getPackageManager();

					try {
						PackageInfo pak = pm.getPackageInfo(
								appInfo.getPackageName(),
								PackageManager.GET_META_DATA);
						if (pak.applicationInfo.packageName.equals(appInfo
								.getPackageName())) {

							isPresence = true;

						}
						if (isPresence) {
							Intent intent = pm
									.getLaunchIntentForPackage(appInfo
											.getPackageName());
							if (intent != null) {
								mContext.startActivity(intent);
							}
						}

					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					break;
				}
				// New download: shows progress views and passes the whole AppInfo to
				// StartDownload, only while the network is available.
				default: {
					
					if (!NetworkUtils.isNetworkAvailable(mContext)) {
						Toast.makeText(mContext, "网络异常，请检查网络",
								Toast.LENGTH_SHORT).show();

					} else {
						
						progressBar.setVisibility(View.VISIBLE);
						percent.setVisibility(View.VISIBLE);
						speed.setVisibility(View.VISIBLE);
						StartDownload.startDownload(mContext, appInfo);

					}
					break;
				}
				}

			}

		});

		viewHolder.appId = appInfo.getAppId();
		// Giving the row view the app id as its view id lets a row be found in the list by that
		// id.
		convertView.setId(appInfo.getAppId());

		return convertView;
	}

	/**
	 * Built in a field initializer, so it runs on the Looper of the thread that creates the
	 * adapter. msg.obj must be an AppInfo and msg.arg1 picks the outcome: 0 installed, 1 file
	 * missing, 2 install failed.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			AppInfo appInfo = (AppInfo) msg.obj;

			switch (msg.arg1) {

			// Shows a dialog titled with the package name whose "Open" button launches the app,
			// with a toast if it cannot be found; "Done" just closes.
			case 0: {
				final String packageNmae = appInfo.getPackageName();

				RecommendAdapter.this.notifyDataSetChanged();

				AlertDialog.Builder builder = new AlertDialog.Builder(
						RecommendAdapter.this.mContext);
				builder.setMessage("应用程序已安装");
				builder.setTitle(packageNmae);
				builder.setPositiveButton("打开",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								boolean isPresence = false;

								PackageManager pm = mContext
										.getPackageManager();
								try {
									PackageInfo pak = pm
											.getPackageInfo(
													packageNmae,
													PackageManager.GET_META_DATA);
									if (pak.applicationInfo.packageName
											.equals(packageNmae)) {

										isPresence = true;

									}
									if (isPresence) {
										Intent intent = pm
												.getLaunchIntentForPackage(packageNmae);
										if (intent != null) {
											mContext.startActivity(intent);
										}
									} else {
										Toast.makeText(mContext, "此应用未安装",
												Toast.LENGTH_LONG).show();
									}

								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
									Toast.makeText(mContext, "此应用未安装",
											Toast.LENGTH_LONG).show();
								}

								dialog.dismiss();
							}
						});
				builder.setNegativeButton("完成",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();

							}
						});

				builder.create().show();

				break;
			}

			case 1: {

				Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();

				break;
			}

			case 2: {

				Toast.makeText(mContext, "安装失败", Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}

			// Every outcome, including unknown codes, ends by refreshing the entry's status and
			// redrawing the list. Returning false lets the Handler's own handleMessage run as
			// well.
			Utils.checkAppInstallStatus(mContext,appInfo);
			RecommendAdapter.this.notifyDataSetChanged();
			return false;
		}

	});

}
