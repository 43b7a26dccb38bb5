/*
 * Lists ROM packages for the device on two ViewPager pages: a market list filled page by page and
 * a local list. The market list is filled through the PageLoader callbacks: TotiPotentListView
 * calls resetPaging, loadPage and showResult, which share the pageIndex and firstPage counters.
 * onCreate builds both pages, starts the download service and registers MyReceiverDown. onResume
 * wires the click listeners, shows brand and model and reloads the market list when online. The
 * receiver maps a download broadcast's "type" extra to row states and progress text, and on some
 * states calls startAutoRush, which starts an AutoRushThread.
 */
package cn.brirovo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.adapter.BannerPagerAdapter;
import cn.brirovo.adapter.LocalRomManagerAdapter;
import cn.brirovo.adapter.RomMarketItemAdapter;
import cn.brirovo.api.ToolBoxApi;
import cn.brirovo.data.LocalRomInfo;
import cn.brirovo.data.MarketRomInfo;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.ui.base.BaseActivity;
import cn.brirovo.utils.AppConfig;
import cn.brirovo.view.LoadMoreListView;
import cn.brirovo.view.LoadingDialog;
import cn.brirovo.view.PageLoader;
import cn.brirovo.view.TotiPotentListView;

import com.baidu.mobstat.StatService;
import com.qitu.market.R;

import java.util.ArrayList;
import java.util.List;

public class AutoRushActivity extends BaseActivity implements View.OnClickListener, PageLoader {

	// 界面指示
	private ViewPager mainPager;
	/**
	 * The market view is added first and the local view second, so pager item 0 is the market page
	 * and item 1 is the local page.
	 */
	private List pageViews = new ArrayList();
	private LayoutInflater inflater = null;

	// 要加载的 Rom列表
	private View marketView, localView;

	private RelativeLayout loadingLayout;
	private View backIcon;
	private Button actionButton;
	private Button changeModelButton;
	private TextView productModelText, errorText;
	TextView countText;
	// 本地rom
	LocalRomManagerAdapter localAdapter = null;
	RomMarketItemAdapter marketAdapter = null;
	private List localItems = new ArrayList();
	private List marketItems = new ArrayList();
	Button localButton, marketButton;
	ListView localListView;
	private TotiPotentListView loadDataView = null;

	LoadMoreListView marketListView = null;

	LoadingDialog loadingDialog;

	/**
	 * Called from onCreate when AppConfig holds an auto-rush task, and from the receiver on
	 * finished or resumed downloads. The dialog, when present, is shown before the thread starts.
	 */
	final void startAutoRush() {

		if (loadingDialog != null) {
			loadingDialog.show();
		}
		new AutoRushThread(this).start();
	}

	/**
	 * onClick calls this before every case, so even back and model-change clicks leave both tabs
	 * unselected.
	 */
	final void resetTabs() {
		marketButton.setSelected(false);
		localButton.setSelected(false);
	}

	/**
	 * The RefreshThread starts only once onCreate has created marketAdapter.
	 */
	static void refreshRomList(AutoRushActivity activity) {
		if (activity.marketAdapter != null) {
			new RefreshThread(activity).start();
		}
	}

	// 加载网络
	private int pageIndex = 0;

	@Override
	public final List loadPage(int page) {
		pageIndex++;
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Offline gives null, while a null API reply becomes an empty list. For the first page,
		// showResult handles both the same way.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			return null;
		}

		SharedPreferences sp = AutoRushActivity.this.getSharedPreferences("savemodel", Context.MODE_PRIVATE);
		String model = sp.getString("infokey", "");
		List items = ToolBoxApi.getMarketRomList(this, model, page);
		if (items == null) {
			items = new ArrayList();
		}
		return items;
	}

	@Override
	public final void resetPaging() {
		firstPage = true;
		pageIndex = 0;
	}

	/**
	 * Stays true until a result actually reaches setList. An empty first page returns earlier, so
	 * it stays true.
	 */
	private boolean firstPage = true;

	@Override
	public final void showResult(List result) {

		if (pageIndex == 1) {
			if (result == null || result.size() == 0) {
				// 列表已有数据时只提示，不显示错误页
				if (marketAdapter.getCount() != 0) {
					Toast.makeText(this, "数据获取异常", Toast.LENGTH_SHORT).show();
					loadingLayout.setVisibility(View.GONE);
					return;
				}

				loadingLayout.setVisibility(View.VISIBLE);

				if (!NetworkUtils.isNetworkAvailable(AutoRushActivity.this)) {
					errorText.setText("网络连接异常！");
				} else {
					errorText.setText("没有找到该机型rom");
				}

				return;
			} else {
				loadingLayout.setVisibility(View.GONE);
			}
		}

		marketAdapter.setList(result, firstPage);
		if (firstPage) {
			firstPage = false;
		}
		countText.setText("[此机型在ROM市场共找到" + marketAdapter.getCount() + "个ROM包" + "]");
		marketAdapter.notifyDataSetChanged();
	}

	Handler downloadHandler = new DownloadHandler(this);

	/**
	 * Passed to LocalRomManagerAdapter in onCreate.
	 */
	private Handler refreshHandler = new RefreshHandler(this);
	// 默认市场选中.
	int selectedId = R.id.market_btn;

	@Override
	public void onClick(View v) {
		// Tabs are cleared first, and only the market and local cases set one again.
		int viewId = v.getId();

		resetTabs();
		switch (viewId) {
		case R.id.back_icon: {
			finish();
		}
			break;
		case R.id.btn_change_md:
			Intent intent = new Intent(this, JustResetModelActivity.class);
			this.startActivity(intent);
			StatService.onEvent(this, "event_jc", "机型纠错");
			break;

		case R.id.market_btn: {
			// 设置tab选中
			marketButton.setSelected(true);
			mainPager.setCurrentItem(0);
			countText.setText("[此机型在ROM市场共找到" + marketAdapter.getCount() + "个ROM包" + "]");
		}
			break;

		case R.id.local_btn: {
			localButton.setSelected(true);
			mainPager.setCurrentItem(1);
			countText.setText("[SD卡根目录找到" + localAdapter.getCount() + "个ROM" + "]");

		}
			break;

		// Retry button on the error layout. When online it reloads and hides the layout. When
		// offline with an empty list, the first click shows the layout and later clicks only show
		// a toast.
		case R.id.button: {
			// 判断网络
			if (NetworkUtils.isNetworkAvailable(AutoRushActivity.this)) {
				loadDataView.reload();
				loadingLayout.setVisibility(View.GONE);
			} else {
				if (marketAdapter.getCount() == 0) {
					if (loadingLayout.getVisibility() != View.VISIBLE) {
						loadingLayout.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(getApplicationContext(), "  网络连接异常请检查网络!  " + "", Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
			break;

		default:
			break;
		}
		// Records every clicked id, including back and model change, not only tab ids.
		selectedId = viewId;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_rush);

		// header
		changeModelButton = (Button) this.findViewById(R.id.btn_change_md);
		productModelText = (TextView) findViewById(R.id.product_md);
		countText = (TextView) this.findViewById(R.id.count_item);
		backIcon = this.findViewById(R.id.back_icon);

		// tab
		localButton = (Button) this.findViewById(R.id.local_btn);
		marketButton = (Button) this.findViewById(R.id.market_btn);
		// viewpage

		inflater = this.getLayoutInflater();
		marketView = inflater.inflate(R.layout.market_rom, null);
		actionButton = (Button) marketView.findViewById(R.id.button);
		loadingLayout = (RelativeLayout) marketView.findViewById(R.id.relative1);
		errorText = (TextView) marketView.findViewById(R.id.errortext);
		loadDataView = (TotiPotentListView) marketView.findViewById(R.id.loaddataview);
		// The loader is set here, while the first reload waits until onResume.
		loadDataView.setPageLoader(this);
		marketListView = loadDataView.getListView();
		marketListView.setDividerHeight(0);
		marketAdapter = new RomMarketItemAdapter(this, marketItems);
		marketListView.setAdapter(marketAdapter);
		// 默认
		marketAdapter.notifyDataSetChanged();

		// 本地
		// 初始化本地rom;
		localView = inflater.inflate(R.layout.local_rom, null);
		// The local adapter gets refreshHandler.
		localAdapter = new LocalRomManagerAdapter(this, localItems, refreshHandler);
		localListView = (ListView) localView.findViewById(R.id.local_listview);
		localListView.setAdapter(localAdapter);

		if (marketView != null)
			pageViews.add(marketView);

		if (localView != null)
			pageViews.add(localView);

		mainPager = (ViewPager) findViewById(R.id.main_viewpager);
		BannerPagerAdapter ma = new BannerPagerAdapter(pageViews);
		mainPager.setAdapter(ma);

		mainPager.setOnPageChangeListener(new PageChangeListener(this));
		// Starts the download service through an action string, with the extra "type" set to 2.
		Intent service = new Intent("cn.brirovo.download.services.IDownloadService");
		service.putExtra("type", 2);
		startService(service);

		// Registered here and unregistered in onDestroy, so the receiver lives as long as this
		// activity instance.
		receiver = new MyReceiverDown(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.brirovo.download.activities.DownloadActivity");
		// a finished download starts the flash, so only senders holding the app's signature permission reach it
		this.registerReceiver(receiver, filter, "com.qitu.market.permission.DOWNLOAD_STATE", null);

		// 检查自动刷机状态..
		if (AppConfig.getAutoRushTask() != null) {
			this.startAutoRush();
		}
	}

	private MyReceiverDown receiver;

	@Override
	protected void onDestroy() {
		// 取消注册广播
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners and tab state are set again on each resume, so returning to the screen always
		// shows the market tab and page 0.
		actionButton.setOnClickListener(this);
		changeModelButton.setOnClickListener(this);
		this.backIcon.setOnClickListener(this);

		this.localButton.setOnClickListener(this);
		this.marketButton.setOnClickListener(this);
		this.marketButton.setSelected(true);
		this.localButton.setSelected(false);
		this.mainPager.setCurrentItem(0);

		// The text becomes the brand followed by the saved model. Example: brand "A" with model
		// "B" gives "AB". With no saved model, Build.MODEL replaces the whole text and the brand
		// is dropped.
		SharedPreferences sp = AutoRushActivity.this.getSharedPreferences("savemodel", Context.MODE_PRIVATE);
		String productModel = sp.getString("model", "");
		String brand = sp.getString("brand", "");
		if (!"".equals(brand)) {
			this.productModelText.setText(brand);
		} else {
			this.productModelText.setText("");
		}
		if ("".equals(productModel)) {
			this.productModelText.setText(Build.MODEL);
		} else {

			this.productModelText.append(productModel);
		}

		// Same online and offline handling as the retry button in onClick.
		if (NetworkUtils.isNetworkAvailable(AutoRushActivity.this)) {
			loadDataView.reload();
			loadingLayout.setVisibility(View.GONE);
		} else {
			if (marketAdapter.getCount() == 0) {
				if (loadingLayout.getVisibility() != View.VISIBLE) {
					loadingLayout.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(getApplicationContext(), "  网络连接异常请检查网络!  " + "", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Holds a direct reference to the activity and reads its adapters and list views, so it only
	 * works between onCreate and onDestroy.
	 */
	public static class MyReceiverDown extends BroadcastReceiver {
		final AutoRushActivity activity;

		public MyReceiverDown(final AutoRushActivity activity) {
			super();
			this.activity = activity;
		}

		/**
		 * Scans for the first local item whose non-empty url path equals url and stops at that
		 * match even if its row is off screen. Type 5 or 6 shows progress and sets status 1, type
		 * 3 shows "继续" and sets status 2, and type 1 shows the flash button and starts auto-rush.
		 */
		private void updateLocalItem(String url, int process) {
			if (!TextUtils.isEmpty(url)) {
				if (this.activity.localAdapter != null && this.activity.localAdapter.getCount() != 0) {
					int count = this.activity.localAdapter.getCount();
					for (int i = 0; i < count; i++) {
						LocalRomInfo item = (LocalRomInfo) this.activity.localAdapter.getItem(i);

						if (item != null) {
							if (item.getUrlPath().equals("") == false && item.getUrlPath().equals(url)) {

								// Row views are looked up by the item's id, and findViewById gives
								// null for rows not currently shown.
								View view = this.activity.localListView.findViewById(item.getRId());
								if (view == null)
									break;
								LocalRomManagerAdapter.ListViewHolder holder = (LocalRomManagerAdapter.ListViewHolder) view.getTag();
								if (holder != null) {
									if (process == 5 || process == 6) {
										holder.tv_progress_content.setVisibility(View.GONE);
										holder.percent.setVisibility(View.VISIBLE);
										holder.progress.setVisibility(View.VISIBLE);
										item.setDownStatus(1);

									} else if (process == 3) {
										holder.percent.setVisibility(View.GONE);
										holder.tv_progress_content.setText("继续");
										holder.tv_progress_content.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
										holder.tv_progress_content.setVisibility(View.VISIBLE);
										item.setDownStatus(2);

									} else if (process == 1) {
										holder.progress.setVisibility(View.GONE);
										holder.percent.setVisibility(View.GONE);
										holder.tv_progress_content.setText("一键刷机");
										holder.tv_progress_content.setBackgroundResource(R.drawable.tv_rom_flash_selector);
										holder.tv_progress_content.setVisibility(View.VISIBLE);
										this.activity.startAutoRush();
									}
								}

								break;
							}
						}
					}
				}
			}
		}

		/**
		 * Mirrors updateLocalItem with three differences: type 6 also starts auto-rush, type 3
		 * hides the progress bar too and stores status 3, and the item's path is compared without
		 * an empty check.
		 */
		private void updateMarketItem(String url, int process) {
			if (!TextUtils.isEmpty(url)) {
				if (this.activity.marketAdapter != null && this.activity.marketAdapter.getCount() != 0) {
					int count = this.activity.marketAdapter.getCount();
					for (int i = 0; i < count; i++) {
						MarketRomInfo item = (MarketRomInfo) this.activity.marketAdapter.getItem(i);
						// 判断该url是否存在
						if (item != null) {
							if (item.getPath().equals(url)) {
								View view = this.activity.marketListView.findViewById(item.getrId());
								if (view == null)
									break;
								RomMarketItemAdapter.ListViewHolder holder = (RomMarketItemAdapter.ListViewHolder) view.getTag();
								if (holder != null) {
									if (process == 5 || process == 6) {

										if (process == 6) {
											this.activity.startAutoRush();
										}
										holder.tv_progress_content.setVisibility(View.GONE);
										holder.percent.setVisibility(View.VISIBLE);
										holder.progress.setVisibility(View.VISIBLE);
										item.setDown_status(1);

									} else if (process == 3) {
										holder.percent.setVisibility(View.GONE);
										holder.progress.setVisibility(View.GONE);
										holder.tv_progress_content.setText("继续");
										holder.tv_progress_content.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
										holder.tv_progress_content.setVisibility(View.VISIBLE);
										item.setDown_status(3);

									} else if (process == 1) {

										holder.progress.setVisibility(View.GONE);
										holder.percent.setVisibility(View.GONE);
										holder.tv_progress_content.setText("一键刷机");
										holder.tv_progress_content.setBackgroundResource(R.drawable.tv_rom_flash_selector);
										holder.tv_progress_content.setVisibility(View.VISIBLE);
										this.activity.startAutoRush();
									}
								}
								break;
							}
						}
					}
				}
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("========================MyReceiverDown==========================");
			if (intent != null && intent.getAction().equals("cn.brirovo.download.activities.DownloadActivity")) {
				// A missing "type" extra gives -1, which falls to the default case and is ignored.
				final int process = intent.getIntExtra("type", -1);

				switch (process) {
				case 1:
					String url = intent.getStringExtra("url");
					updateMarketItem(url, process);
					updateLocalItem(url, process);

					break;
				// Progress tick. "process_progress" must be a decimal string, since
				// Integer.parseInt throws otherwise.
				case 0:
					System.out.println("downok------------upcn.qitu.download.activities.DownloadActivity");
					intent.getStringExtra("url");
					intent.getStringExtra("download_name");
					int game_id = intent.getIntExtra("game_id", 0);
					int process_progress = Integer.parseInt(intent.getStringExtra("process_progress"));
					long process_speed = intent.getLongExtra("process_speed", 0);
					// game_id serves as the row view id in both lists. The market row shows a
					// percentage, while the local row shows the speed in kb/s.
					View view2 = this.activity.marketListView.findViewById(game_id);
					if (view2 != null) {
						RomMarketItemAdapter.ListViewHolder holder = (RomMarketItemAdapter.ListViewHolder) view2.getTag();
						holder.progress.setProgress(process_progress);
						holder.percent.setText(new StringBuilder(String.valueOf(process_progress)).append("%").toString());
					}
					View view1 = this.activity.localListView.findViewById(game_id);
					if (view1 != null) {
						LocalRomManagerAdapter.ListViewHolder holder = (LocalRomManagerAdapter.ListViewHolder) view1.getTag();
						holder.progress.setProgress(process_progress);
						holder.percent.setText(new StringBuilder(String.valueOf(process_speed)).append("kb/s").toString());
					}

					break;
				// Types 3, 5 and 6 share one path, and the update helpers tell them apart.
				case 3:
				case 5:
				case 6:
					String url1 = intent.getStringExtra("url");
					updateMarketItem(url1, process);
					updateLocalItem(url1, process);
					break;
				// Type 9 only logs, and no row is changed.
				case 9:
					System.out.println("downok------------errorcn.qitu.download.activities.DownloadActivity");
					break;
				default:

					break;
				}

			}
		}
	}

}
