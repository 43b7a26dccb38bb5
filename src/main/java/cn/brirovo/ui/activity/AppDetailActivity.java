/*
 * Shows one app's detail page: icon, metadata, summary, screenshots, a rating popup and a grid of
 * related apps, with buttons that start, pause, resume, install or open the app. onCreate either
 * loads the AppInfo asynchronously by id or takes it from the intent; initData then fills the
 * views, starts the related-apps fetch, builds the thumbnails and calls updateView to match the
 * buttons to the download status. Two receivers keep the page current: one reacts to package
 * installs, the other to download-service progress broadcasts. The field appInfo and its
 * down_status are shared by click handlers, receivers and the handler, so each status change must
 * be paired with the matching button text, state and icon.
 */
package cn.brirovo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.adapter.AppDetailAdapter;
import cn.brirovo.adapter.ImageAdapter;
import cn.brirovo.data.AppInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.download.util.StartDownload;
import cn.brirovo.i.ITaskCompleteListener;
import cn.brirovo.task.GetAppListTask;
import cn.brirovo.task.GetSingleAppTask;
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Services;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.ColorProgressBar;
import cn.brirovo.view.CustomGridView;
import cn.brirovo.view.ImageGallery;

import com.baidu.mobstat.StatService;
import com.qitu.market.R;

import java.io.IOException;
import java.util.List;

/**
 * All view clicks go through the single onClick switch, and both async tasks report back through
 * doTaskComplete, told apart by their tag.
 */
public class AppDetailActivity extends Activity implements View.OnClickListener, ITaskCompleteListener {
	protected static final String TAG = "AppDetailActivity";
	/**
	 * Holds the system package-added action; the receiver below matches it together with the
	 * "package" data scheme, so it fires when any app is installed.
	 */
	static final String action_download_finished = "android.intent.action.PACKAGE_ADDED";

	private ScrollView app_detail_info_scroll;
	private FrameLayout detail_big_img_layout;
	private LinearLayout app_detail_img_layout, app_big_image_position;

	private ImageView top_default_ico, qitu_market_logo, app_detail_ico, detail_rating_btn, detail_ph;
	private ColorProgressBar detail_down_bar, app_detail_progress;
	private Button top_down_manager_btn, top_search_btn, top_down_count, detail_score_btn;
	private RatingBar app_detail_rating;
	private TextView app_detail_name, app_detail_down_count, app_detail_size, detail_version_name, detail_package_size,
			detail_datetime, detail_company, detail_base;

	/**
	 * Shared service singleton; here it is only used to send a rating.
	 */
	private Services service = Services.getInstance();

	/**
	 * Debounce flag for the rating button; written from a background thread, hence volatile.
	 */
	private volatile boolean bClick = true;

	// 评分
	private PopupWindow popupWindow;
	private RatingBar detail_bottom_score;
	private TextView detail_bottom_score_txt;
	private RelativeLayout detail_info_layout4, detail_bottom_score_layout;

	/**
	 * The app currently shown; it is replaced when a related app is tapped, so every handler reads
	 * it fresh rather than caching it.
	 */
	private AppInfo appInfo = null;
	private CustomGridView appdetail_gridview_app;
	private AppDetailAdapter appdetail_gridview_adapter = null;

	private List<AppInfo> appList;

	/**
	 * banner_count is the number of big images and sizes the position dots; tag is the launch mode
	 * from the intent, where 0 means the app must be fetched by id.
	 */
	private int banner_count, tag;
	/**
	 * True while the summary is collapsed; detail_ph toggles it.
	 */
	private boolean detail_click = true;

	private ImageGallery app_big_image_gallery;

	/**
	 * Runs on the main thread so the receiver can hand UI updates over as messages; what 1 marks
	 * the shown app as installed, what 2 refreshes the related-apps grid, and what 0 (no match)
	 * does nothing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				detail_down_bar.setState(3);
				detail_down_bar.setText("打开");

				app_detail_progress.setState(3);
				app_detail_progress.setText("打开");
				Log.i(TAG, "======打开APK======");

				// 去掉下载状态图标
				detail_rating_btn.setBackgroundResource(R.drawable.detail_btn_selector);

				// Status 5 is the value onClick treats as "launch the installed app".
				appInfo.setDown_status(5);
				break;
			case 2:
				appdetail_gridview_adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Reacts to package installs: if the installed package is the shown app it sends message 1,
	 * otherwise it searches the grid items and sends message 2 for the first match.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (intent.getAction().equals(action_download_finished)) {
				// The adapter only exists after the related-apps list has arrived, so a null
				// adapter counts as an empty grid.
				int count = appdetail_gridview_adapter == null ? 0 : appdetail_gridview_adapter.getCount();
				// The data string has the form "package:<name>"; dropping the 8 characters of
				// "package:" leaves the bare name, e.g. "package:a.b.c" gives "a.b.c".
				String packageName1 = intent.getDataString().substring(8);
				Message msg = new Message();
				if (appInfo != null && appInfo.getPackageName().equals(packageName1)) {
					msg.what = 1;
					Utils.checkAppInstallStatus(AppDetailActivity.this, appInfo);
				} else {
					for (int i = 0; i < count; i++) {
						AppInfo newappInfo = (AppInfo) appdetail_gridview_adapter.getItem(i);
						if (newappInfo.getPackageName().equals(packageName1)) {
							Utils.checkAppInstallStatus(AppDetailActivity.this, newappInfo);
							msg.what = 2;
							break;
						}
					}
				}
				// Sent even when nothing matched; a message with what 0 falls through the
				// handler's switch unchanged.
				handler.sendMessage(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_detail_layout);
		initView();

		Intent intent = getIntent();
		// With tag 0 only an app id is passed and the AppInfo is fetched; any other tag means a
		// serialized AppInfo came with the intent.
		tag = intent.getIntExtra("tag", 0);
		if (tag == 0) {
			// From API 11 on, plain execute() runs AsyncTasks one at a time, so the thread-pool
			// executor is chosen to let this fetch run alongside other tasks.
			if (Build.VERSION.SDK_INT > 10) {
				new GetSingleAppTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Integer[] { intent.getIntExtra("app_id", 0) });
			} else {
				new GetSingleAppTask(this, this).execute(intent.getIntExtra("app_id", 0));
			}
		} else {
			appInfo = (AppInfo) getIntent().getSerializableExtra("app_info");
			initData();
		}

		// Registered in onCreate and unregistered in onDestroy; both registrations must stay
		// paired, or the activity leaks a receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(action_download_finished);
		filter.addDataScheme("package");

		this.registerReceiver(receiver, filter);
		// mReceiver is declared further down the class; it listens for the progress broadcasts the
		// download service sends under this action string.
		mReceiver = new MyReceiver();
		IntentFilter downfilter = new IntentFilter();
		downfilter.addAction("cn.brirovo.download.activities.DownloadActivity");
		registerReceiver(mReceiver, downfilter);
	}

	/**
	 * Looks up every view in app_detail_layout and attaches this activity as the click listener;
	 * it must run before any code that touches these fields.
	 */
	private void initView() {
		app_detail_img_layout = (LinearLayout) findViewById(R.id.app_detail_img_layout);
		detail_big_img_layout = (FrameLayout) findViewById(R.id.detail_big_img_layout);
		app_big_image_gallery = (ImageGallery) findViewById(R.id.app_big_image_gallery);
		app_big_image_position = (LinearLayout) findViewById(R.id.app_big_image_position);
		app_detail_info_scroll = (ScrollView) findViewById(R.id.app_detail_info_scroll);
		top_default_ico = (ImageView) findViewById(R.id.top_default_ico);
		top_default_ico.setOnClickListener(this);
		qitu_market_logo = (ImageView) findViewById(R.id.qitu_market_logo);
		qitu_market_logo.setOnClickListener(this);
		app_detail_ico = (ImageView) findViewById(R.id.app_detail_ico);
		detail_rating_btn = (ImageView) findViewById(R.id.detail_rating_btn);
		detail_rating_btn.setOnClickListener(this);
		detail_ph = (ImageView) findViewById(R.id.detail_ph);
		detail_ph.setOnClickListener(this);
		detail_down_bar = (ColorProgressBar) findViewById(R.id.detail_down_bar);
		detail_down_bar.setRadius(30);
		app_detail_progress = (ColorProgressBar) findViewById(R.id.app_detail_progress);
		detail_down_bar.setOnClickListener(this);
		app_detail_progress.setOnClickListener(this);

		top_down_manager_btn = (Button) findViewById(R.id.top_down_manager_btn);
		top_down_manager_btn.setOnClickListener(this);
		top_search_btn = (Button) findViewById(R.id.top_search_btn);
		top_search_btn.setOnClickListener(this);
		top_down_count = (Button) findViewById(R.id.detail_top_down_count);

		// The top rating bar only displays the app's score; the user rates through the popup
		// instead.
		app_detail_rating = (RatingBar) findViewById(R.id.app_detail_rating);
		app_detail_rating.setFocusable(false);
		app_detail_rating.setEnabled(false);

		app_detail_name = (TextView) findViewById(R.id.app_detail_name);
		app_detail_down_count = (TextView) findViewById(R.id.app_detail_down_count);
		app_detail_size = (TextView) findViewById(R.id.app_detail_size);
		detail_version_name = (TextView) findViewById(R.id.detail_version_name);
		detail_package_size = (TextView) findViewById(R.id.detail_package_size);
		detail_datetime = (TextView) findViewById(R.id.detail_datetime);
		detail_company = (TextView) findViewById(R.id.detail_company);
		detail_base = (TextView) findViewById(R.id.detail_base);
		detail_base.setLineSpacing(1, 1.5f);

		detail_info_layout4 = (RelativeLayout) findViewById(R.id.detail_info_layout4);
		appdetail_gridview_app = (CustomGridView) findViewById(R.id.detail_gridview_game);
		appdetail_gridview_app.setFocusable(false);
	}

	/**
	 * Fills every field from appInfo, which must be non-null. Called again whenever a related app
	 * is tapped, so it also restarts the related-apps fetch and rebuilds the thumbnails for the
	 * new app.
	 */
	private void initData() {
		changeDownCount();
		// Refreshes appInfo's install and download status before updateView reads it at the end of
		// this method.
		Utils.checkAppInstallStatus(AppDetailActivity.this, appInfo);
		app_detail_name.setText(appInfo.getName());
		loadImg(app_detail_ico, appInfo.getIconUrl());
		app_detail_down_count.setText(Utils.formatDownCount(appInfo.getCount()));
		detail_version_name.setText(appInfo.getVersionName());
		app_detail_size.setText(Utils.formatFileSize(appInfo.getSize()));
		detail_package_size.setText(Utils.formatFileSize(appInfo.getSize()));
		detail_datetime.setText(Utils.formatDateTime(appInfo.getDatetime()));
		detail_company.setText(appInfo.getDeveloper());
		detail_base.setText(appInfo.getSummary());
		detail_base.setLineSpacing(3.4f, 1.0f);

		app_detail_rating.setRating(appInfo.getScore());

		if (Build.VERSION.SDK_INT > 10) {
			// The first argument 5 becomes the task tag, which doTaskComplete uses to recognise
			// the related-apps result; the second is the current app's id.
			new GetAppListTask(this, this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Integer[] { 5, appInfo.getAppId() });
		} else {
			new GetAppListTask(this, this, null).execute(5, appInfo.getAppId());
		}
		initImgData();

		updateView();
	}

	/**
	 * Rebuilds the thumbnail strip from scratch, one ImageView per path, each a third of the
	 * screen height, e.g. a 1920 px screen gives 640 px thumbnails with 5 px side margins.
	 */
	private void initImgData() {
		app_detail_img_layout.removeAllViews();
		for (int i = 0; i < appInfo.getImagePath().length; i++) {
			// 创建布局参数,宽度自适应,高度是屏幕高度的三分之一
			LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, Utils.getHeight(AppDetailActivity.this) / 3);
			// 可以指定 margin
			layout_param.bottomMargin = 0;
			layout_param.leftMargin = 5;
			layout_param.topMargin = 0;
			layout_param.rightMargin = 5;

			ImageView small_image = new ImageView(AppDetailActivity.this);
			small_image.setLayoutParams(layout_param);
			app_detail_img_layout.addView(small_image);

			// Tapping any thumbnail hides the detail scroll view and opens the full-size gallery.
			small_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					app_detail_info_scroll.setVisibility(View.GONE);
					initBigImgData();
				}
			});
			Utils.loadCutImage(small_image, appInfo.getImagePath()[i]);
		}
	}

	/**
	 * Shows the full-screen gallery. Tapping an image returns to the details, and selecting one
	 * moves the position dot. The adapter and dots are only built when big image paths exist.
	 */
	private void initBigImgData() {
		detail_big_img_layout.setVisibility(View.VISIBLE);
		app_big_image_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				detail_big_img_layout.setVisibility(View.GONE);
				app_detail_info_scroll.setVisibility(View.VISIBLE);
			}
		});

		app_big_image_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				changePositionImage(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		if (appInfo.getBigImagePath() != null) {
			app_big_image_gallery.setAdapter(new ImageAdapter(AppDetailActivity.this, appInfo.getBigImagePath()));
			banner_count = app_big_image_gallery.getCount();
			loadPositionImage();
		}
	}

	/**
	 * Draws one dot per gallery image, with the first highlighted because the gallery starts at
	 * position 0.
	 */
	private void loadPositionImage() {
		app_big_image_position.removeAllViews();
		LinearLayout.LayoutParams params;
		for (int i = 0; i < banner_count; i++) {
			ImageView aImageView = new ImageView(this);
			if (i == 0) {
				aImageView.setImageResource(R.drawable.detail_big_image_show_sel);
			} else {
				aImageView.setImageResource(R.drawable.detail_big_image_show);
			}

			app_big_image_position.addView(aImageView);

			// Layout params are read only after addView, because LinearLayout gives the child
			// default params while adding it; each dot is set to 20x20 px with a 10 px gap.
			params = (LinearLayout.LayoutParams) aImageView.getLayoutParams();
			params.leftMargin = 10;
			params.width = 20;
			params.height = 20;
		}
	}

	/**
	 * Highlights the dot at aPos and resets all others, e.g. with 4 images and aPos 2, dot 2 is
	 * selected and dots 0, 1 and 3 are plain.
	 */
	private void changePositionImage(int aPos) {
		ImageView aImageView = (ImageView) app_big_image_position.getChildAt(aPos);
		if (aImageView != null) {
			aImageView.setImageResource(R.drawable.detail_big_image_show_sel);
		}

		for (int i = 0; i < banner_count; i++) {
			if (i != aPos) {
				aImageView = (ImageView) app_big_image_position.getChildAt(i);
				aImageView.setImageResource(R.drawable.detail_big_image_show);
			}
		}
	}

	/**
	 * Binds the related apps to the grid. The adapter gets the handler so its items can post
	 * refresh messages.
	 */
	private void initRecommendData() {
		appdetail_gridview_adapter = new AppDetailAdapter(AppDetailActivity.this, appList, handler);
		appdetail_gridview_app.setAdapter(appdetail_gridview_adapter);

		appdetail_gridview_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				// Swaps the page to the tapped app: scroll back to the top, then initData reloads
				// everything, including a new related-apps list for that app.
				appInfo = appList.get(arg2);
				app_detail_info_scroll.scrollTo(0, 0);
				appdetail_gridview_adapter.notifyDataSetChanged();
				initData();
			}
		});
	}

	/**
	 * Thin wrapper; the image is loaded by Utils.loadImage.
	 */
	private void loadImg(final ImageView image, final String url) {
		Utils.loadImage(image, url);
	}

	@Override
	public void onClick(View v) {
		// Any exception thrown by a click, such as a missing database entry, is printed and the
		// click is ignored.
		try {
			switch (v.getId()) {
			case R.id.top_default_ico:
			case R.id.qitu_market_logo:
				// The back icons first close the full-size gallery if it is open, and only finish
				// the activity otherwise.
				if (detail_big_img_layout.getVisibility() == View.VISIBLE) {
					app_detail_info_scroll.setVisibility(View.VISIBLE);
					detail_big_img_layout.setVisibility(View.GONE);
				} else {
					finish();
				}
				break;
			case R.id.top_down_manager_btn:
				startActivity(new Intent(this, DownloadManagerActivity.class));
				finish();
				break;
			case R.id.top_search_btn:
				startActivity(new Intent(this, SearchActivity.class));
				finish();
				break;

			// The lower progress button steps through the download states: 0 starts a download, 1
			// sends type 3 to the download service and shows "暂停", 2 sends type 5 and resumes, 3
			// installs the file, and 5 launches the app.
			case R.id.app_detail_progress:
				if (appInfo.getDown_status() == 0) {
					if (!NetworkUtils.isNetworkAvailable(this)) {
						Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
						return;
					}
					detail_rating_btn.setBackgroundResource(R.drawable.detail_download_pause_btn);
					StartDownload.startDownload(this, appInfo);
					detail_down_bar.setRate(0);
					detail_down_bar.setState(1);
					app_detail_progress.setRate(0);
					app_detail_progress.setState(1);
					appInfo.setDown_status(1);

				} else if (appInfo.getDown_status() == 1) {
					// The pause path only runs when isHasInfors returns false for this URL; then
					// the stored entry is read, and type 3 is sent only if its download state is
					// not 2.
					if (!Dao.getInstance(this).isHasInfors(appInfo.getPath())) {
						Intent downloadIntent = new Intent("cn.brirovo.download.services.IDownloadService");
						DownloadEntity en = Dao.getInstance(this).getInfo(appInfo.getPath());
						if (Integer.valueOf(en.getDownloadState()) != 2) {
							downloadIntent.putExtra("type", 3);
							downloadIntent.putExtra("url", appInfo.getPath());
							startService(downloadIntent);
						}

						detail_rating_btn.setBackgroundResource(R.drawable.detail_download_start_btn);
						appInfo.setDown_status(2);

						detail_down_bar.setState(2);
						detail_down_bar.setText("暂停");

						app_detail_progress.setState(2);
						app_detail_progress.setText("暂停");

						QituLog.i("下载状态：" + appInfo.getDown_status());
					}
				} else if (appInfo.getDown_status() == 2) {
					// Resuming needs the network, like a fresh start does; with no connection the
					// status stays at 2.
					if (!NetworkUtils.isNetworkAvailable(this)) {
						Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
						return;
					}
					if (!Dao.getInstance(this).isHasInfors(appInfo.getPath())) {
						Intent downloadIntent = new Intent("cn.brirovo.download.services.IDownloadService");
						downloadIntent.putExtra("type", 5);
						downloadIntent.putExtra("url", appInfo.getPath());
						startService(downloadIntent);

						detail_rating_btn.setBackgroundResource(R.drawable.detail_download_pause_btn);

						detail_down_bar.setState(1);
						app_detail_progress.setState(1);
						app_detail_progress.setText("下载");
						detail_down_bar.setText("下载");
						appInfo.setDown_status(1);
					}
				} else if (appInfo.getDown_status() == 3) {
					// Sets the downloaded file to mode 644 and waits for the chmod to finish
					// before handing the same path to Utils.installApk. A failure of the command
					// is only printed, and the install is still attempted.
					String cmd = "chmod 644 " + Utils.getFilePath() + NetworkUtils.getFileNameFromAppId(appInfo.getAppId());
					try {
						Process p;
						p = Runtime.getRuntime().exec(cmd);
						Log.i("==========", cmd);
						p.waitFor();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Utils.installApk(AppDetailActivity.this, Utils.getFilePath()
							+ NetworkUtils.getFileNameFromAppId(appInfo.getAppId()));
				} else if (appInfo.getDown_status() == 5) {
					// Status 5 launches the installed app through its launch intent and closes
					// this page.
					Intent donwnload = getPackageManager().getLaunchIntentForPackage(appInfo.getPackageName());
					startActivity(donwnload);
					finish();
				}
				break;
			// The top download bar logs a statistics event on every tap, then handles only
			// statuses 3, 0 and 5; a tap during status 1 or 2 changes nothing here, and pausing
			// goes through the other buttons.
			case R.id.detail_down_bar:
				StatService.onEvent(this, "btn_download_x", "下载按钮_详情界面");
				if (appInfo.getDown_status() == 3) {
					String cmd = "chmod 644 " + Utils.getFilePath() + NetworkUtils.getFileNameFromAppId(appInfo.getAppId());
					try {
						Process p;
						p = Runtime.getRuntime().exec(cmd);
						Log.i("==========", cmd);
						p.waitFor();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Utils.installApk(AppDetailActivity.this, Utils.getFilePath()
							+ NetworkUtils.getFileNameFromAppId(appInfo.getAppId()));
				} else if (appInfo.getDown_status() == 5) {
					Intent donwnload = getPackageManager().getLaunchIntentForPackage(appInfo.getPackageName());
					startActivity(donwnload);
					finish();
				} else if (appInfo.getDown_status() == 0) { // 未下载

					if (!NetworkUtils.isNetworkAvailable(this)) {
						Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
						return;
					}
					detail_rating_btn.setBackgroundResource(R.drawable.detail_download_pause_btn);
					StartDownload.startDownload(this, appInfo);
					detail_down_bar.setRate(0);
					detail_down_bar.setState(1);
					app_detail_progress.setRate(0);
					app_detail_progress.setState(1);
					appInfo.setDown_status(1);
				}
				break;
			case R.id.detail_ph:
				// Toggles the summary between 100 lines (expanded) and 3 lines (collapsed),
				// swapping the arrow icon to match.
				if (detail_click) {
					detail_base.setMaxLines(100);
					detail_ph.setImageResource(R.drawable.detail_spread);
					detail_click = false;
				} else {
					detail_base.setMaxLines(3);
					detail_ph.setImageResource(R.drawable.detail_shrink);
					detail_click = true;
				}
				break;
			case R.id.detail_rating_btn:
				// Ignores repeat taps for 1000 ms: a background thread sleeps and then sets bClick
				// back to true.
				if (bClick) {
					bClick = false;
					new Thread() {
						public void run() {
							try {
								sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							bClick = true;
						};
					}.start();
					QituLog.i("下载状态：" + appInfo.getDown_status());
					// While no download is running (statuses 0, 3 and 5) this button toggles the
					// rating popup; it is created on first use and later shown or dismissed
					// depending on whether it is showing.
					if (appInfo.getDown_status() == 0
							|| appInfo.getDown_status() == 3
							|| appInfo.getDown_status() == 5) {
						if (popupWindow == null) {
							initPopWindow();
							showPopwindow();
						} else if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						} else if (popupWindow != null && !popupWindow.isShowing()) {
							showPopwindow();
						}
					} else if (appInfo.getDown_status() == 1) {
						if (!Dao.getInstance(this).isHasInfors(appInfo.getPath())) {
							Intent downloadIntent = new Intent("cn.brirovo.download.services.IDownloadService");
							DownloadEntity en = Dao.getInstance(this).getInfo(appInfo.getPath());

							if (Integer.valueOf(en.getDownloadState()) != 2) {
								downloadIntent.putExtra("type", 3);
								downloadIntent.putExtra("url", appInfo.getPath());
								startService(downloadIntent);
							}

							detail_rating_btn.setBackgroundResource(R.drawable.detail_download_start_btn);
							appInfo.setDown_status(2);

							detail_down_bar.setState(2);
							detail_down_bar.setText("暂停");

							app_detail_progress.setState(2);
							app_detail_progress.setText("暂停");

							QituLog.i("下载状态：" + appInfo.getDown_status());
						}
					} else if (appInfo.getDown_status() == 2) {
						if (!NetworkUtils.isNetworkAvailable(this)) {
							Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
							return;
						}
						if (!Dao.getInstance(this).isHasInfors(appInfo.getPath())) {
							Intent downloadIntent = new Intent("cn.brirovo.download.services.IDownloadService");
							downloadIntent.putExtra("type", 5);
							downloadIntent.putExtra("url", appInfo.getPath());
							startService(downloadIntent);

							detail_rating_btn.setBackgroundResource(R.drawable.detail_download_pause_btn);

							detail_down_bar.setState(1);
							app_detail_progress.setState(1);
							app_detail_progress.setText("下载");
							detail_down_bar.setText("下载");
							appInfo.setDown_status(1);
						}
					}
				}
				break;
			// Sends the popup's star rating, truncated to an int (e.g. 3.5 stars becomes 3), then
			// disables the popup controls so the app can only be rated once per popup instance.
			case R.id.detail_score_btn:
				detail_score_btn.setBackgroundResource(R.drawable.detail_score_btn_sel);
				service.scoreApp(appInfo.getAppId(), (int) detail_bottom_score.getRating());
				detail_bottom_score.setEnabled(false);
				detail_score_btn.setEnabled(false);
				detail_bottom_score_txt.setText("您已成功评价");
				Toast.makeText(this, "评价成功", Toast.LENGTH_SHORT).show();
				popupWindow.dismiss();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates the rating popup at one seventh of the screen height (e.g. 1920 / 7 = 274 px with
	 * integer division) and wires its submit button to onClick.
	 */
	protected void initPopWindow() {
		detail_bottom_score_layout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.detail_bottom_score_layout, null);
		int height = Utils.getHeight(AppDetailActivity.this) / 7;

		popupWindow = new PopupWindow(findViewById(R.id.detail_bottom_score_layout),
				LinearLayout.LayoutParams.WRAP_CONTENT, height);
		popupWindow.setContentView(detail_bottom_score_layout);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);

		detail_bottom_score = (RatingBar) detail_bottom_score_layout.findViewById(R.id.detail_bottom_score);
		detail_bottom_score_txt = (TextView) detail_bottom_score_layout.findViewById(R.id.detail_bottom_score_txt);
		detail_score_btn = (Button) detail_bottom_score_layout.findViewById(R.id.detail_score_btn);
		detail_score_btn.setOnClickListener(this);
		popupWindow.setTouchable(true);
		// PopupWindow needs a background drawable for outside touches to dismiss it, so an empty
		// BitmapDrawable is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * showAsDropDown places the popup below the anchor, so shifting it up by popup height plus
	 * button height plus 10 puts it 10 px above the button, e.g. 274 + 60 + 10 gives an offset of
	 * -344.
	 */
	private void showPopwindow() {
		int height = popupWindow.getHeight();
		height += detail_rating_btn.getHeight();
		popupWindow.showAsDropDown(detail_rating_btn, 0, -(height + 10));
	}

	/**
	 * Maps appInfo's down_status onto both progress buttons and the rating button icon. It does
	 * nothing when appInfo is null, and statuses outside 0 to 5 leave the views unchanged.
	 */
	private void updateView() {
		if (appInfo != null) {
			if (appInfo.getDown_status() == 1) { // 进行中
				detail_rating_btn.setBackgroundResource(R.drawable.detail_download_pause_btn);
				detail_down_bar.setState(1);
				app_detail_progress.setState(1);
				// Progress is only restored from the download database when isHasInfors returns
				// false for the path and an entry exists; otherwise the bars keep their current
				// rate.
				if (!Dao.getInstance(this).isHasInfors(appInfo.getPath())) {
					DownloadEntity downEntity = Dao.getInstance(this).getInfo(appInfo.getPath());
					if (downEntity != null) {
						detail_down_bar.setRate(downEntity.getDownloadPercent());
						app_detail_progress.setRate(downEntity.getDownloadPercent());
					}

				}
			} else if (appInfo.getDown_status() == 2) { // 暂停
				DownloadEntity dwnEntity = Dao.getInstance(this).getInfo(appInfo.getPath());
				if (dwnEntity != null) {
					detail_down_bar.setRate(dwnEntity.getDownloadPercent());
					app_detail_progress.setRate(dwnEntity.getDownloadPercent());
				}
				detail_down_bar.setState(2);
				app_detail_progress.setState(2);
				detail_down_bar.setText("暂停");
				app_detail_progress.setText("暂停");

				detail_rating_btn.setBackgroundResource(R.drawable.detail_download_start_btn);

			} else if (appInfo.getDown_status() == 4) { // 下载出错
				detail_down_bar.setState(0);
				app_detail_progress.setState(0);
				detail_rating_btn.setBackgroundResource(R.drawable.detail_btn_selector);
				Toast.makeText(this, "下载出错", Toast.LENGTH_SHORT).show();
			} else if (appInfo.getDown_status() == 3) { // 已下载，待安装
				detail_down_bar.setRate(100);
				detail_down_bar.setState(3);
				detail_down_bar.setText("安装");
				app_detail_progress.setRate(100);
				app_detail_progress.setState(3);
				app_detail_progress.setText("安装");
				detail_rating_btn.setBackgroundResource(R.drawable.detail_btn_selector);
			} else if (appInfo.getDown_status() == 5) { // 打开
				detail_down_bar.setRate(100);
				detail_down_bar.setState(3);
				detail_down_bar.setText("打开");
				app_detail_progress.setRate(100);
				app_detail_progress.setState(3);
				app_detail_progress.setText("打开");
				detail_rating_btn.setBackgroundResource(R.drawable.detail_btn_selector);
			} else if (appInfo.getDown_status() == 0) { // 未下载
				detail_down_bar.setState(0);
				detail_down_bar.setRate(100);
				detail_down_bar.setText("下载");
				app_detail_progress.setState(0);
				app_detail_progress.setRate(100);
				app_detail_progress.setText("下载");
				detail_rating_btn.setBackgroundResource(R.drawable.detail_btn_selector);
			}
		}
	}

	@Override
	protected void onResume() {
		// Skipped when launched with tag 0, because appInfo is filled in later by doTaskComplete
		// and may still be null here.
		if (tag != 0) {
			Utils.checkAppInstallStatus(AppDetailActivity.this, appInfo);
			updateView();
			changeDownCount();
		}
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Shows the download-count badge once any stored download's name contains "apk". The number
	 * shown counts all entries, e.g. 3 entries with one ".apk" name show "3"; with no entries the
	 * badge is hidden.
	 */
	private void changeDownCount() {
		if (top_down_count != null) {
			List<DownloadEntity> entities = Dao.getInstance(this).getInfos(null);
			if (entities != null && entities.size() > 0) {
				for (DownloadEntity downloadEntity : entities) {
					System.out.println("====" + downloadEntity.getName());
					if (downloadEntity.getName().indexOf("apk") > -1) {
						top_down_count.setVisibility(View.VISIBLE);
						top_down_count.setText("" + (entities.size()));
						break;
					} else {
						top_down_count.setVisibility(View.GONE);
					}
				}
			} else {
				top_down_count.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void doTaskComplete(int tag, Object o) {
		if (tag == 5) {
			if (o != null) {
				appList = (List<AppInfo>) o;
			}
			// A null result keeps the previous list, so the grid is rebuilt from it if one exists.
			if (appList != null && appList.size() > 0) {
				initRecommendData();
			}
		} else {
			// If the fetch fails, only a toast is shown and appInfo stays null, so the detail
			// fields stay empty.
			if (o == null) {
				Toast.makeText(AppDetailActivity.this, "应用数据获取失败", Toast.LENGTH_LONG).show();
			} else {
				appInfo = (AppInfo) o;
				initData();
			}
			changeDownCount();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bl = false;
		// Back closes the full-size gallery first and consumes the key; otherwise default back
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && detail_big_img_layout.getVisibility() == View.VISIBLE) {
			app_detail_info_scroll.setVisibility(View.VISIBLE);
			detail_big_img_layout.setVisibility(View.GONE);
			bl = true;
		} else {
			bl = super.onKeyDown(keyCode, event);
		}
		return bl;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "==onPause==");
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Both receivers were registered in onCreate; unregistering them here stops callbacks into
		// a destroyed activity.
		unregisterReceiver(receiver);
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private MyReceiver mReceiver;
	public Paint paintInner;

	/**
	 * Routes download-service broadcasts by URL: the shown app's download updates the two main
	 * bars, and any other URL is looked up among the related-apps grid cells.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (intent.getAction().equals("cn.brirovo.download.activities.DownloadActivity")) {
				if (appInfo == null) {
					return;
				}
				String url = intent.getStringExtra("url");
				if (TextUtils.isEmpty(url)) {
					return;
				}
				if (url.equals(appInfo.getPath())) {
					handleIntent(intent);
				} else {
					handleIntent2(intent);
				}

			}
		}

		@SuppressWarnings("deprecation")
		private void handleIntent(Intent intent) {
			int type = intent.getIntExtra("type", -1);
			switch (type) {
			case 0:
				if (appInfo == null) {
					return;
				}
				String url = intent.getStringExtra("url");
				// The progress arrives as a String extra and is parsed here; a missing or
				// non-numeric value throws NumberFormatException.
				int iProgress = Integer.parseInt(intent.getStringExtra("process_progress"));
				long iSpeed = intent.getLongExtra("process_speed", 0);
				// update progressbar
				if (!TextUtils.isEmpty(url) && appInfo.getPath().equals(url)) {
					// The top bar shows percent and speed, e.g. "42%" and " (128kb/s)", while the
					// lower bar only moves its rate.
					detail_down_bar.setText(iProgress + "%", " (" + iSpeed + "kb/s)");
					detail_down_bar.setRate(iProgress);
					detail_down_bar.invalidate();

					app_detail_progress.setRate(iProgress);
					app_detail_progress.invalidate();
				}
				break;

			case 1:
				changeDownCount();
				url = intent.getStringExtra("url");
				if (TextUtils.isEmpty(url)) {
					return;
				}
				detail_down_bar.setRate(100);
				detail_down_bar.setText("安装");
				detail_down_bar.setState(3);
				// Status 3 makes the next tap on either download button install the file.
				appInfo.setDown_status(3);
				/* 下载完成后，在数据库中删除此任务记录 */
				Dao.getInstance(getApplicationContext()).delete(url);

				app_detail_progress.setRate(100);
				app_detail_progress.setText("安装");
				app_detail_progress.setState(3);
				/* 下载完成后，在数据库中删除此任务记录 */
				Dao.getInstance(getApplicationContext()).delete(url);
				break;
			case 6:
				changeDownCount();
				break;
			case 7:
				if (appInfo == null) {
					return;
				}
				String url2 = appInfo.getPath();
				// Only runs when isHasInfors returns false for the path; the bars then show the
				// stored percent with state 2 and "暂停".
				if (!Dao.getInstance(AppDetailActivity.this).isHasInfors(url2)) {
					DownloadEntity downEntity = Dao.getInstance(AppDetailActivity.this).getInfo(url2);
					if (downEntity != null) {
						detail_down_bar.setRate(downEntity.getDownloadPercent());
						detail_down_bar.setState(2);
						detail_down_bar.setText("暂停");

						app_detail_progress.setRate(downEntity.getDownloadPercent());
						app_detail_progress.setState(2);
						app_detail_progress.setText("暂停");
					}
				}
				break;

			case 9:
				break;
			}
		}

		/**
		 * Updates the progress bar inside a related-app grid cell. It relies on each cell view
		 * having its id set to that app's id, and returns quietly if no cell matches the URL.
		 */
		private void handleIntent2(Intent intent) {
			if (appdetail_gridview_adapter == null || appdetail_gridview_adapter.getCount() == 0) {
				return;
			}
			int count = appdetail_gridview_adapter.getCount();
			String url = intent.getStringExtra("url");

			// This local appInfo hides the field, so the type cases below act on the matched grid
			// item and never on the shown app.
			AppInfo appInfo = null;
			View view = null;
			for (int i = 0; i < count; i++) {
				appInfo = (AppInfo) appdetail_gridview_adapter.getItem(i);
				if (appInfo == null) {
					continue;
				}
				if (appInfo.getPath().equals(url)) {
					view = appdetail_gridview_app.findViewById(appInfo.getAppId());
					break;
				}
			}
			if (view == null) {
				return;
			}
			ColorProgressBar progressBar = (ColorProgressBar) view.findViewById(R.id.listview_item_progress);
			int type = intent.getIntExtra("type", -1);
			switch (type) {
			case 0:
				if (appInfo == null) {
					return;
				}
				url = intent.getStringExtra("url");
				int iProgress = Integer.parseInt(intent.getStringExtra("process_progress"));
				long iSpeed = intent.getLongExtra("process_speed", 0);
				// update progressbar
				if (!TextUtils.isEmpty(url) && appInfo.getPath().equals(url)) {
					progressBar.setRate(iProgress);
					progressBar.invalidate();
				}
				break;

			case 1:
				changeDownCount();
				url = intent.getStringExtra("url");
				if (TextUtils.isEmpty(url)) {
					return;
				}
				// Unlike handleIntent, this sets no down_status on the grid item; only the cell's
				// bar changes before the record is deleted.
				progressBar.setRate(100);
				progressBar.setText("安装");
				progressBar.setState(3);
				/* 下载完成后，在数据库中删除此任务记录 */
				Dao.getInstance(getApplicationContext()).delete(url);
				break;
			case 6:
				changeDownCount();
				break;
			case 7:
				if (appInfo == null) {
					return;
				}
				String url2 = appInfo.getPath();
				if (!Dao.getInstance(AppDetailActivity.this).isHasInfors(url2)) {
					DownloadEntity downEntity = Dao.getInstance(AppDetailActivity.this).getInfo(url2);
					if (downEntity != null) {
						progressBar.setRate(downEntity.getDownloadPercent());
						progressBar.setState(2);
						progressBar.setText("暂停");
					}
				}
				break;

			case 9:
				break;
			}

		}

	}
}
