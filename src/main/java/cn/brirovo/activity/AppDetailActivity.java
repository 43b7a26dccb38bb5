/*
 * Shows one store app's details (text, icon, screenshots, rating and download bar) and lets the
 * user start, pause, resume, install or open that app. The app record comes either from an intent
 * extra or from an AppDetailLoadTask, and both paths meet in bindApp, which fills the views, syncs
 * the download state and starts a CategoryTask for recommendations. Results come back through
 * onDataLoaded, where type 5 is the recommendation list and any other type is the app record. Two
 * broadcast receivers, registered in onCreate and unregistered in onDestroy, keep the progress
 * bar, the task count badge and the install state in step with the download service. Clicks go
 * through onClick, which switches on view id and wraps every branch in one catch-all handler.
 */
package cn.brirovo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.adapter.BigImageAdapter;
import cn.brirovo.callback.DataCallback;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.download.util.StartDownload;
import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.download.manager.DownloadTask;
import cn.brirovo.model.AppInfo;
import cn.brirovo.task.AppDetailLoadTask;
import cn.brirovo.task.CategoryTask;
import cn.brirovo.util.AppUtils;
import cn.brirovo.util.CategoryUtil;
import cn.brirovo.view.ColorProgressBar;
import cn.brirovo.view.ImageGallery;

import com.baidu.mobstat.StatService;
import com.qitu.market.R;

import java.io.IOException;
import java.util.List;

/**
 * Activity for a single app; it acts as the click listener for its own buttons and as the
 * DataCallback for the tasks it starts.
 */
public class AppDetailActivity extends Activity implements View.OnClickListener,
		DataCallback {
	/**
	 * Holds one dot per big image; showBigImages fills it and showImagePosition recolours it.
	 */
	LinearLayout imagePositionLayout;
	private LinearLayout screenshotLayout;
	/**
	 * Full-screen big image overlay; while it is visible, the back key and the top icons close it
	 * instead of leaving the activity.
	 */
	FrameLayout bigImageLayout;
	ImageGallery imageGallery;
	private ImageView appIcon;
	ImageView downloadButton;
	private ImageView topIcon, logoIcon, recommendImage1, recommendImage2,
			recommendImage3, recommendImage4, recommendImage5,
			recommendImage6;
	private Button downloadManagerButton, searchButton, downloadCountButton,
			scoreButton;
	ColorProgressBar downloadBar;
	private RatingBar bottomRatingBar, ratingBar;
	private LinearLayout recommendItemLayout1, recommendItemLayout2,
			recommendItemLayout3, recommendItemLayout4, recommendItemLayout5,
			recommendItemLayout6;
	private TextView nameText, publishText, downCountText, versionText, sizeText,
			dateText, languageText, descText,
			recommendNameText1, recommendNameText2, recommendNameText3,
			recommendNameText4, recommendNameText5, recommendNameText6;
	TextView bottomScoreText;
	private RelativeLayout bottomScoreLayout;
	AppInfo appInfo;
	/**
	 * Number of dots added by showBigImages; showImagePosition loops up to this value, so the two
	 * must stay equal to the child count of imagePositionLayout.
	 */
	int imageCount;

	/**
	 * Copied from the "tag" extra: 0 means the app is loaded by id in the background, and any
	 * other value means a serialized AppInfo came with the intent.
	 */
	private int launchMode;
	ScrollView infoScroll;
	private MyReceiver downloadReceiver;
	/**
	 * Raw list of AppInfo from the last non-null type 5 result; onClick reads items 0 to 5 by
	 * index.
	 */
	private List recommendList;
	AppUtils appUtils = AppUtils.getInstance();
	private CategoryUtil ratingSubmitter = CategoryUtil.getInstance();
	/**
	 * Only while this flag is true does a click on the rating button act.
	 */
	boolean actionEnabled = true;
	Handler handler = new DetailHandler(this);

	/**
	 * Fills every detail view from appInfo and is run again whenever a recommended app replaces
	 * the current one. syncDownloadState runs first so that updateDownloadState below reads the
	 * current download state.
	 */
	private void bindApp() {
		updateDownloadBadge();
		AppUtils.getInstance();
		AppUtils.syncDownloadState(this, this.appInfo);
		nameText.setText(appInfo.getName());
		loadImage(appIcon, appInfo.getIconUrl());
		publishText.setText(appInfo.getPublisher());
		downCountText.setText(AppUtils.formatCount(appInfo.getDownloadCount()));
		versionText.setText("版本：" + appInfo.getVersionName());
		sizeText.setText("大小："
				+ AppUtils.formatSize((long) appInfo.getSize()));

		dateText.setText("时间："
				+ AppUtils.formatDate(appInfo
						.getUpdateTime()));
		languageText.setText("语言：中文版");
		descText.setText(appInfo.getDescription());

		// Replaces the (1.0, 1.5) spacing set in onCreate with a 3.4 pixel extra and a 1.0
		// multiplier once data is bound.
		descText.setLineSpacing(3.4F, 1.0F);
		ratingBar.setRating(appInfo.getRating());
		// Asks for recommendations for this app id; onDataLoaded treats type 5 as that list, so
		// the six recommendation slots refresh on every bind.
		new CategoryTask(this, this, null).execute(new Integer[]{
				Integer.valueOf(5), Integer.valueOf(appInfo.getId())});
		showScreenshots();
		updateDownloadState();
	}

	private void loadImage(ImageView view, String url) {
	    appUtils.loadImage(view, url);
	}

	// Marks the dot of the shown big image as selected and all others as not selected
	static void showImagePosition(AppDetailActivity activity, int position) {
		ImageView selected = (ImageView) activity.imagePositionLayout
				.getChildAt(position);
		// getChildAt returns null for a position past the last dot, so the selected icon is set
		// only for an existing child. Example: with 3 dots and position 1, dot 1 gets the selected
		// image and dots 0 and 2 get the plain one.
		if (selected != null) {
			selected.setImageResource(R.drawable.detail_big_image_show_sel);
		}
		for (int index = 0; index < activity.imageCount; index++) {
			if (index != position) {
				((ImageView) activity.imagePositionLayout.getChildAt(index))
						.setImageResource(R.drawable.detail_big_image_show);
			}
		}
	}

	/**
	 * Rebuilds the horizontal screenshot strip with one ImageView per URL, each opening the big
	 * image view on click through ScreenshotClickListener.
	 */
	private void showScreenshots() {
		// Clears the strip first so that rebinding after a recommendation click does not add a
		// second set of screenshots.
		screenshotLayout.removeAllViews();

		for (int index = 0; index < appInfo.getScreenshotUrls().length; ++index) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = 0;
			params.leftMargin = 5;
			params.topMargin = 0;
			params.rightMargin = 5;
			ImageView screenshot = new ImageView(this);
			screenshot.setLayoutParams(params);
			AppUtils.getInstance();
			// Caps each screenshot at half the screen in each direction. For example, a 720 by
			// 1280 screen gives a maximum of 640 pixels high and 360 wide.
			screenshot.setMaxHeight(AppUtils.getScreenHeight(this) / 2);
			AppUtils.getInstance();
			screenshot.setMaxWidth(AppUtils.getScreenWidth(this) / 2);
			screenshotLayout.addView(screenshot);
			screenshot.setOnClickListener(new ScreenshotClickListener(this));
			appUtils.loadScreenshot(screenshot, appInfo.getScreenshotUrls()[index]);
		}

	}

	/**
	 * Sets the bar status, label, progress and button image from appInfo's download state. States
	 * 1 and 2 read progress from the DownloadManager task for the same URL, states 3 and 5 both
	 * show a full bar with status 3 but different labels, and any state outside 0 to 5 leaves the
	 * views as they are.
	 */
	private void updateDownloadState() {
		if (appInfo != null) {
			if (appInfo.getDownloadState() == 1) {
				downloadButton
						.setBackgroundResource(R.drawable.detail_download_pause_btn);
				downloadBar.setStatus(1);
				// Progress is copied only when the manager still holds a task for this URL, and
				// the label changes only when getTask also returns one.
				if (!DownloadManager.getInstance(this).hasNoTask(appInfo.getDownloadUrl())) {
					DownloadTask task = DownloadManager.getInstance(this).getTask(
							appInfo.getDownloadUrl());
					if (task != null) {
						downloadBar.setProgressValue((int) task.getProgress());
						downloadBar.setLabel("下载中");
					}
				}
			} else if (appInfo.getDownloadState() == 2) {
				DownloadTask task = DownloadManager.getInstance(this).getTask(
						appInfo.getDownloadUrl());
				if (task != null) {
					downloadBar.setProgressValue((int) task.getProgress());
				}
				downloadBar.setStatus(2);
				downloadBar.setLabel("已暂停");
				downloadButton
						.setBackgroundResource(R.drawable.detail_download_start_btn);
			} else if (appInfo.getDownloadState() == 4) {
				// State 4 resets the bar to status 0 and shows a short error toast on each call,
				// so each resume or rebind in this state shows it again.
				downloadBar.setStatus(0);
				downloadBar.setLabel("下载中");
				downloadButton
						.setBackgroundResource(R.drawable.detail_rating_btn);
				Toast.makeText(this, "下载出错", Toast.LENGTH_SHORT).show();
			} else if (appInfo.getDownloadState() == 3) {
				// States 3 and 5 differ only in the label. onClick's download-bar branch installs
				// the file in state 3 and opens the installed package in state 5.
				downloadBar.setProgressValue(100);
				downloadBar.setStatus(3);
				downloadBar.setLabel("安装");
				downloadButton
						.setBackgroundResource(R.drawable.detail_rating_btn);
			} else if (appInfo.getDownloadState() == 5) {
				downloadBar.setProgressValue(100);
				downloadBar.setStatus(3);
				downloadBar.setLabel("打开");
				downloadButton
						.setBackgroundResource(R.drawable.detail_rating_btn);
			} else if (appInfo.getDownloadState() == 0) {
				// State 0 shows a full bar at status 0 with the start label, not an empty one.
				downloadBar.setStatus(0);
				downloadBar.setProgressValue(100);
				downloadBar.setLabel("开始下载");
				downloadButton
						.setBackgroundResource(R.drawable.detail_rating_btn);
			}

		}
	}

	/**
	 * Shows the number of tasks in DownloadManager on the top badge. With 2 tasks the badge reads
	 * "2", and with a null or empty list it is hidden with GONE.
	 */
	final void updateDownloadBadge() {
		if (downloadCountButton != null) {
			List<DownloadTask> tasks = DownloadManager.getInstance(this).getTasks();
			if (tasks != null && tasks.size() > 0) {
				downloadCountButton.setVisibility(View.VISIBLE);
				downloadCountButton.setText(tasks.size() + "");
			} else {
				downloadCountButton.setVisibility(View.GONE);
			}
		}
	}

	// Shows the big image gallery with one position dot per image
	static void showBigImages(AppDetailActivity activity) {
		activity.bigImageLayout.setVisibility(View.VISIBLE);
		activity.imageGallery.setOnItemClickListener(new BigImageClickListener(activity));
		activity.imageGallery.setOnItemSelectedListener(new BigImageSelectedListener(activity));
		// With null URLs the adapter, the dots and imageCount keep whatever they held before.
		if (activity.appInfo.getBigImageUrls() != null) {
			activity.imageGallery.setAdapter(new BigImageAdapter(activity,
					activity.appInfo.getBigImageUrls()));
			// imageCount is taken from the gallery after the adapter is set, so it matches the
			// number of dots made below.
			activity.imageCount = activity.imageGallery.getCount();
			activity.imagePositionLayout.removeAllViews();
			for (int index = 0; index < activity.imageCount; index++) {
				ImageView dot = new ImageView(activity);
				if (index == 0) {
					dot.setImageResource(R.drawable.detail_big_image_show_sel);
				} else {
					dot.setImageResource(R.drawable.detail_big_image_show);
				}
				// addView with no LayoutParams gives the dot default LinearLayout.LayoutParams, so
				// the cast and the 10 pixel left margin below work only after this call.
				activity.imagePositionLayout.addView(dot);
				((LinearLayout.LayoutParams) dot.getLayoutParams()).leftMargin = 10;
			}
		}
	}

	@Override
	public final void onDataLoaded(int type, Object data) {
		// Type 5 brings the recommendation list, and any other type brings the app record.
		if (type == 5) {
			if (data != null) {
				// A null result keeps the previous list, which is then shown again below.
				recommendList = (List) data;
			}

			// All six slots are hidden first so that a shorter list leaves no stale entries
			// visible. Entries past index 5 have no slot and are skipped by the default case.
			recommendItemLayout1.setVisibility(View.GONE);
			recommendItemLayout2.setVisibility(View.GONE);
			recommendItemLayout3.setVisibility(View.GONE);
			recommendItemLayout4.setVisibility(View.GONE);
			recommendItemLayout5.setVisibility(View.GONE);
			recommendItemLayout6.setVisibility(View.GONE);
			if (recommendList != null && recommendList.size() > 0) {
				for (int index = 0; index < recommendList.size(); ++index) {
					AppInfo recommended = (AppInfo) recommendList.get(index);
					switch (index) {
						case 0 :
							loadImage(recommendImage1, recommended.getIconUrl());
							recommendNameText1.setText(recommended.getName());
							recommendItemLayout1.setVisibility(View.VISIBLE);
							break;
						case 1 :
							loadImage(recommendImage2, recommended.getIconUrl());
							recommendNameText2.setText(recommended.getName());
							recommendItemLayout2.setVisibility(View.VISIBLE);
							break;
						case 2 :
							loadImage(recommendImage3, recommended.getIconUrl());
							recommendNameText3.setText(recommended.getName());
							recommendItemLayout3.setVisibility(View.VISIBLE);
							break;
						case 3 :
							loadImage(recommendImage4, recommended.getIconUrl());
							recommendNameText4.setText(recommended.getName());
							recommendItemLayout4.setVisibility(View.VISIBLE);
							break;
						case 4 :
							loadImage(recommendImage5, recommended.getIconUrl());
							recommendNameText5.setText(recommended.getName());
							recommendItemLayout5.setVisibility(View.VISIBLE);
							break;
						case 5 :
							loadImage(recommendImage6, recommended.getIconUrl());
							recommendNameText6.setText(recommended.getName());
							recommendItemLayout6.setVisibility(View.VISIBLE);
							break;
						default :
							break;
					}
				}

			}
		} else {
			// A null app record shows a long toast (duration 1 is LENGTH_LONG) and leaves appInfo
			// and the views unchanged.
			if (data == null) {
				Toast.makeText(this, "应用数据获取失败", 1).show();
			} else {
				appInfo = (AppInfo) data;
				bindApp();
			}
			// The badge is refreshed whether or not the record loaded.
			updateDownloadBadge();
		}
	}

	public void onClick(View view) {
		// Any exception in a branch, such as a null appInfo or a recommendation index past the
		// list's end, is printed and the click is dropped.
		try {
			switch (view.getId()) {
				case R.id.top_default_ico :
				case R.id.qitu_market_logo :
					// The top icon and the logo first close the big image overlay, and they finish
					// the activity only when no overlay is open.
					if (bigImageLayout.getVisibility() == View.VISIBLE) {
						infoScroll.setVisibility(View.VISIBLE);
						bigImageLayout.setVisibility(View.GONE);
					} else {
						finish();
					}
					break;
				case R.id.top_down_manager_btn :
					Intent manager = new Intent(this,
							DownloadManagerActivity.class);
					// The download manager and search buttons open their screen and then close
					// this one.
					startActivity(manager);
					finish();
					break;
				case R.id.top_search_btn :
					Intent search = new Intent(this, SearchActivity.class);
					startActivity(search);
					finish();
					break;
				case R.id.detail_recommend_item_layout1 :
					// Rebinds only if the tapped recommendation is a different app id. This
					// scrolls to the top and reloads the screenshots, the download state and the
					// recommendations for the new app. The five cases below follow the same
					// pattern for slots 2 to 6.
					if (((AppInfo) this.recommendList.get(0)).getId() != this.appInfo
							.getId()) {
						appInfo = (AppInfo) this.recommendList.get(0);
						this.infoScroll.scrollTo(0, 0);
						this.bindApp();
					}
					break;
				case R.id.detail_recommend_item_layout2 :
					if (((AppInfo) this.recommendList.get(1)).getId() != this.appInfo
							.getId()) {
						appInfo = (AppInfo) this.recommendList.get(1);
						this.infoScroll.scrollTo(0, 0);
						this.bindApp();
					}
					break;
				case R.id.detail_recommend_item_layout3 :
					if (((AppInfo) this.recommendList.get(2)).getId() != this.appInfo
							.getId()) {
						appInfo = (AppInfo) this.recommendList.get(2);
						this.infoScroll.scrollTo(0, 0);
						this.bindApp();
					}
					break;
				case R.id.detail_recommend_item_layout4 :
					if (((AppInfo) this.recommendList.get(3)).getId() != this.appInfo
							.getId()) {
						appInfo = (AppInfo) this.recommendList.get(3);
						this.infoScroll.scrollTo(0, 0);
						this.bindApp();
					}
					break;
				case R.id.detail_recommend_item_layout5 :

					if (((AppInfo) this.recommendList.get(4)).getId() != this.appInfo
							.getId()) {
						appInfo = (AppInfo) this.recommendList.get(4);
						this.infoScroll.scrollTo(0, 0);
						this.bindApp();
					}

					break;
				case R.id.detail_recommend_item_layout6 :

					if (((AppInfo) this.recommendList.get(5)).getId() != this.appInfo
							.getId()) {
						appInfo = (AppInfo) this.recommendList.get(5);
						this.infoScroll.scrollTo(0, 0);
						this.bindApp();
					}

					break;
				case R.id.detail_rating_btn :
					if (actionEnabled) {
						// ClickLockThread is started before the state is read, on each accepted
						// click.
						new ClickLockThread(this).start();
						Log.i("devlog",
								"下载状态：" + this.appInfo.getDownloadState());
						// States 0, 3 and 5 open the bottom score panel instead of changing the
						// download; states 1 and 2 pause or resume it, and state 4 does nothing
						// here.
						if (this.appInfo.getDownloadState() != 0
								&& this.appInfo.getDownloadState() != 3
								&& this.appInfo.getDownloadState() != 5) {
								// Pausing needs a task for this URL in DownloadManager; without
								// one the UI stays as it is.
								if (this.appInfo.getDownloadState() == 1) {
									if (!DownloadManager.getInstance(this).hasNoTask(
											this.appInfo.getDownloadUrl())) {
										Intent pauseIntent = new Intent(
												"cn.brirovo.download.services.IDownloadService");
										// The pause intent (type 3 with the URL) goes to the
										// download service only when the task's own state is not
										// already 2; the UI switches to paused in either case.
										if (Integer
												.valueOf(
														DownloadManager
																.getInstance(this)
																.getTask(
																		this.appInfo
																				.getDownloadUrl()).getState())
												.intValue() != 2) {
											pauseIntent.putExtra("type", 3);
											pauseIntent.putExtra("url",
													this.appInfo.getDownloadUrl());
											
											this.startService(pauseIntent);
										}

										this.downloadButton
												.setBackgroundResource(R.drawable.detail_download_start_btn);
										this.appInfo.setDownloadState(2);
										this.downloadBar.setStatus(2);
										this.downloadBar.setLabel("已暂停");
										Log.i("devlog",
												"下载状态："
														+ appInfo
																.getDownloadState());
									}
								} else if (this.appInfo.getDownloadState() == 2
										&& !DownloadManager.getInstance(this).hasNoTask(
												this.appInfo.getDownloadUrl())) {
									// Resume sends type 5 with the URL and moves the local state
									// to 1 without waiting for the service.
									Intent resumeIntent = new Intent(
											"cn.brirovo.download.services.IDownloadService");
									resumeIntent.putExtra("type", 5);
									resumeIntent.putExtra("url", this.appInfo.getDownloadUrl());
									this.startService(resumeIntent);
									
									this.downloadButton
											.setBackgroundResource(R.drawable.detail_download_pause_btn);
									this.downloadBar.setStatus(1);
									this.downloadBar.setLabel("下载中");
									this.appInfo.setDownloadState(1);
								}
						} else {
							// Makes the bottom score panel visible, where the user picks a rating
							// and submits it with detail_score_btn.
							this.bottomScoreLayout.setVisibility(View.VISIBLE);
						}
					}
					break;
				case R.id.detail_down_bar :
					StatService.onEvent(this, "btn_download_x", "下载按钮_详情界面");
					// The network dialog appears only when offline and not about to install, and
					// the state checks below still run after it.
					if (!AppUtils.isNetworkConnected(this)
							&& this.appInfo.getDownloadState() != 3) {
						appUtils.showNetworkDialog(this);
					}

					Log.i("devlog", "点击了下载进度条，当前状态是："
							+ appInfo.getDownloadState());
					// Only states 3, 5 and 0 act on a bar click, while states 1, 2 and 4 are
					// handled by the rating button or ignored.
					if (this.appInfo.getDownloadState() == 3) {

						// The local path is the download directory followed by the file name that
						// NetworkUtils derives from the app id.
						String command = ("chmod 644 " + this.appUtils.getDownloadDir() + NetworkUtils
								.getFileName(appInfo.getId()));
						try {
							// The chmod runs before the install, and waitFor blocks the UI thread
							// until it exits. An IO or interrupt failure is only printed, and the
							// install is still attempted.
							Process process = Runtime.getRuntime().exec(command);
							Log.i("==========", command);
							process.waitFor();
						} catch (IOException ioException) {
							ioException.printStackTrace();
						} catch (InterruptedException interruptedException) {
							interruptedException.printStackTrace();
						}
						appUtils.installApk(this, this.appUtils.getDownloadDir()
								+ NetworkUtils.getFileName(appInfo
										.getId()));
					} else if (this.appInfo.getDownloadState() == 5) {
						// Opens the installed package by name and closes this screen; a package
						// without a launch intent ends in the catch-all handler.
						Intent launchIntent = this.getPackageManager()
								.getLaunchIntentForPackage(
										this.appInfo.getPackageName());
						this.startActivity(launchIntent);
						this.finish();
					} else if (this.appInfo.getDownloadState() == 0) {
						this.downloadButton
								.setBackgroundResource(R.drawable.detail_download_pause_btn);
						// Starts the download and then shows the bar at 0 with status 1; later
						// progress arrives through MyReceiver's type 0 broadcasts.
						StartDownload.startDownload(this, appInfo);
						this.downloadBar.setProgressValue(0);
						this.downloadBar.setStatus(1);
						this.downloadBar.setLabel("下载中");
						this.appInfo.setDownloadState(1);
					}
					break;
				case R.id.detail_bottom_score_layout :
					this.bottomScoreLayout.setVisibility(View.GONE);
					break;
				case R.id.detail_score_btn :
					scoreButton
							.setBackgroundResource(R.drawable.detail_score_btn_sel);
					// The bar's float rating is cast to int, so 3.5 stars is sent as 3.
					ratingSubmitter.submitRating(appInfo.getId(),
							(int) bottomRatingBar.getRating());
					bottomScoreLayout.setVisibility(View.GONE);
					break;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * Binds every view and its click listener, then chooses between a background load and binding
	 * from the intent. It registers both receivers last, after appInfo is set on the intent path.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.app_detail_layout);
		this.bottomScoreLayout = ((RelativeLayout) this
				.findViewById(R.id.detail_bottom_score_layout));
		this.bottomScoreLayout.setOnClickListener(this);
		this.screenshotLayout = ((LinearLayout) this
				.findViewById(R.id.app_detail_img_layout));
		this.bigImageLayout = ((FrameLayout) this
				.findViewById(R.id.detail_big_img_layout));
		this.imageGallery = ((ImageGallery) this
				.findViewById(R.id.app_big_image_gallery));
		this.imagePositionLayout = ((LinearLayout) this
				.findViewById(R.id.app_big_image_position));
		this.infoScroll = ((ScrollView) this
				.findViewById(R.id.app_detail_info_scroll));
		this.topIcon = ((ImageView) this
				.findViewById(R.id.top_default_ico));
		this.topIcon.setOnClickListener(this);
		this.logoIcon = ((ImageView) this
				.findViewById(R.id.qitu_market_logo));
		this.logoIcon.setOnClickListener(this);
		this.appIcon = ((ImageView) this
				.findViewById(R.id.app_detail_ico));
		this.downloadButton = ((ImageView) this
				.findViewById(R.id.detail_rating_btn));
		this.downloadButton.setOnClickListener(this);
		this.downloadBar = ((ColorProgressBar) this
				.findViewById(R.id.detail_down_bar));
		this.downloadBar.setOnClickListener(this);
		this.recommendItemLayout1 = ((LinearLayout) this
				.findViewById(R.id.detail_recommend_item_layout1));
		this.recommendItemLayout2 = ((LinearLayout) this
				.findViewById(R.id.detail_recommend_item_layout2));
		this.recommendItemLayout3 = ((LinearLayout) this
				.findViewById(R.id.detail_recommend_item_layout3));
		this.recommendItemLayout4 = ((LinearLayout) this
				.findViewById(R.id.detail_recommend_item_layout4));
		this.recommendItemLayout5 = ((LinearLayout) this
				.findViewById(R.id.detail_recommend_item_layout5));
		this.recommendItemLayout6 = ((LinearLayout) this
				.findViewById(R.id.detail_recommend_item_layout6));
		this.recommendItemLayout1.setOnClickListener(this);
		this.recommendItemLayout2.setOnClickListener(this);
		this.recommendItemLayout3.setOnClickListener(this);
		this.recommendItemLayout4.setOnClickListener(this);
		this.recommendItemLayout5.setOnClickListener(this);
		this.recommendItemLayout6.setOnClickListener(this);
		this.recommendImage1 = ((ImageView) this
				.findViewById(R.id.detail_recommend_img1));
		this.recommendImage2 = ((ImageView) this
				.findViewById(R.id.detail_recommend_img2));
		this.recommendImage3 = ((ImageView) this
				.findViewById(R.id.detail_recommend_img3));
		this.recommendImage4 = ((ImageView) this
				.findViewById(R.id.detail_recommend_img4));
		this.recommendImage5 = ((ImageView) this
				.findViewById(R.id.detail_recommend_img5));
		this.recommendImage6 = ((ImageView) this
				.findViewById(R.id.detail_recommend_img6));
		this.downloadManagerButton = ((Button) this
				.findViewById(R.id.top_down_manager_btn));
		this.downloadManagerButton.setOnClickListener(this);
		this.searchButton = ((Button) this
				.findViewById(R.id.top_search_btn));
		this.searchButton.setOnClickListener(this);
		this.downloadCountButton = ((Button) this
				.findViewById(R.id.detail_top_down_count));
		this.scoreButton = ((Button) this
				.findViewById(R.id.detail_score_btn));
		this.scoreButton.setOnClickListener(this);
		this.bottomRatingBar = ((RatingBar) this
				.findViewById(R.id.detail_bottom_score));
		this.ratingBar = ((RatingBar) this
				.findViewById(R.id.app_detail_rating));
		// The top rating bar only displays appInfo's rating; the user rates through
		// bottomRatingBar.
		ratingBar.setFocusable(false);
		ratingBar.setEnabled(false);
		this.nameText = ((TextView) this
				.findViewById(R.id.app_detail_name));
		this.publishText = ((TextView) this
				.findViewById(R.id.app_detail_publish));
		this.downCountText = ((TextView) this
				.findViewById(R.id.app_detail_down_count));
		this.versionText = ((TextView) this
				.findViewById(R.id.detail_version_name));
		this.sizeText = ((TextView) this
				.findViewById(R.id.detail_package_size));
		this.dateText = ((TextView) this
				.findViewById(R.id.detail_datetime));
		this.languageText = ((TextView) this
				.findViewById(R.id.detail_language));
		this.descText = ((TextView) this.findViewById(R.id.detail_base));
		this.descText.setLineSpacing(1.0F, 1.5F);
		this.bottomScoreText = ((TextView) this
				.findViewById(R.id.detail_bottom_score_txt));
		this.recommendNameText1 = ((TextView) this
				.findViewById(R.id.detail_recommend_name1));
		this.recommendNameText2 = ((TextView) this
				.findViewById(R.id.detail_recommend_name2));
		this.recommendNameText3 = ((TextView) this
				.findViewById(R.id.detail_recommend_name3));
		this.recommendNameText4 = ((TextView) this
				.findViewById(R.id.detail_recommend_name4));
		this.recommendNameText5 = ((TextView) this
				.findViewById(R.id.detail_recommend_name5));
		this.recommendNameText6 = ((TextView) this
				.findViewById(R.id.detail_recommend_name6));
		this.bottomRatingBar
				.setOnRatingBarChangeListener(new ScoreChangeListener(this));
		Intent intent = this.getIntent();
		// A missing "tag" extra reads as 0, which selects the background load; a missing "app_id"
		// extra is also sent as 0.
		this.launchMode = intent.getIntExtra("tag", 0);
		if (this.launchMode == 0) {
			new AppDetailLoadTask(this, this).execute(new Integer[]{Integer
					.valueOf(intent.getIntExtra("app_id", 0))});
		} else {
			// On this path appInfo must be a serialized AppInfo under "app_info", since bindApp
			// reads it right away.
			this.appInfo = (AppInfo) this.getIntent().getSerializableExtra(
					"app_info");
			this.bindApp();
		}

		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
		// PACKAGE_ADDED broadcasts carry a package: data URI, and a filter without the "package"
		// scheme would not match them.
		packageFilter.addDataScheme("package");
		this.registerReceiver(packageReceiver, packageFilter);
		this.downloadReceiver = new MyReceiver(this);
		IntentFilter downloadFilter = new IntentFilter();
		// Custom action for the progress, completion and pause broadcasts handled by MyReceiver.
		downloadFilter.addAction("cn.brirovo.download.activities.DownloadActivity");
		this.registerReceiver(this.downloadReceiver, downloadFilter);
	}

	/**
	 * Both receivers are registered without conditions in onCreate, so each unregister here has a
	 * matching register.
	 */
	protected void onDestroy() {
		this.unregisterReceiver(packageReceiver);
		this.unregisterReceiver(this.downloadReceiver);
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Key code 4 is KEYCODE_BACK; it closes the big image overlay when open and otherwise goes
		// to the default handling.
		if (keyCode == 4 && bigImageLayout.getVisibility() == View.VISIBLE) {
			infoScroll.setVisibility(View.VISIBLE);
			bigImageLayout.setVisibility(View.GONE);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * A field initializer runs when the activity is constructed, so this receiver exists before
	 * onCreate registers it.
	 */
	private BroadcastReceiver packageReceiver = new PackageAddedReceiver(this);

	protected void onPause() {
		super.onPause();
		Log.i("AppDetailActivity", "==onPause==");
		StatService.onPause(this);
	}

	protected void onResume() {
		// Only activities started with an AppInfo extra re-sync the state, bar and badge on each
		// resume; in launch mode 0 this refresh happens in bindApp once the load returns.
		if (launchMode != 0) {
			AppUtils.getInstance();
			AppUtils.syncDownloadState(this, this.appInfo);
			this.updateDownloadState();
			this.updateDownloadBadge();
		}

		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Static receiver that holds its activity explicitly and writes straight into its fields and
	 * views.
	 */
	public static class MyReceiver extends BroadcastReceiver {
		final AppDetailActivity activity;

		public MyReceiver(AppDetailActivity activity) {
			this.activity = activity;
		}

		/**
		 * Switches on the int "type" extra; a missing extra reads as -1 and falls to the default
		 * case, which does nothing.
		 */
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equals(
							"cn.brirovo.download.activities.DownloadActivity")) {
				// Type 0 is progress, 1 completion, 6 a badge refresh and 7 a pause of the shown
				// app's task.
				int type = intent.getIntExtra("type", -1);
				switch (type) {
					case 0 : {
						if (this.activity.appInfo != null) {
							String url = intent.getStringExtra("url");
							// The progress string is parsed before the URL check, so a missing or
							// non-numeric value throws NumberFormatException even for another
							// app's download.
							int progress = Integer.parseInt(intent
									.getStringExtra("process_progress"));
							if (!TextUtils.isEmpty(url)
									&& this.activity.appInfo.getDownloadUrl().equals(
											url)) {
								this.activity.downloadBar.setProgressValue(progress);
								this.activity.downloadBar.invalidate();
							}
						}
						break;
					}
					// Completion marks the shown app as state 3 with an install label when the
					// URLs match. It then removes the task for that URL from DownloadManager
					// whether it matches or not.
					case 1 : {
						activity.updateDownloadBadge();
						String url = intent.getStringExtra("url");
						if (!TextUtils.isEmpty(url)) {
							if (this.activity.appInfo != null
									&& url.equals(this.activity.appInfo.getDownloadUrl())) {
								this.activity.appInfo.setDownloadState(3);
								this.activity.downloadBar.setProgressValue(100);
								this.activity.downloadBar.setLabel("安装");
								this.activity.downloadBar.setStatus(3);
							}
							// Uses the application context for the manager lookup, where the other
							// calls in this file pass the activity.
							DownloadManager.getInstance(this.activity
									.getApplicationContext()).removeTask(url);
						}
						break;
					}
					case 6 : {
						this.activity.updateDownloadBadge();
						break;
					}
					// The intent's URL is not read; the shown app's own task, if any, supplies the
					// progress for the paused display.
					case 7 :
						if (activity.appInfo != null) {
							String url = activity.appInfo.getDownloadUrl();
							if (!DownloadManager.getInstance(activity).hasNoTask(url)) {
								DownloadTask task = DownloadManager.getInstance(activity).getTask(url);
								if (task != null) {
									this.activity.downloadBar.setProgressValue((int) task.getProgress());
									this.activity.downloadBar.setStatus(2);
									this.activity.downloadBar.setLabel("已暂停");
								}
							}
						}
						break;
					case 9 : {
						intent.getStringExtra("url");
						break;
					}
					default :
						;
				}
			}

		}
	}
}
