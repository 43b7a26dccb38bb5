/*
 * Shows a paged list of downloadable ROMs for this device and keeps each row's download controls
 * in step with a separate download service. onCreate binds the views and adapter, starts the
 * service and registers a broadcast receiver, then initView asks the list view for its first page.
 * doInBackGround fetches a page through objects and callBackListData hands it to the adapter, with
 * page and isHead shared between these and onHeadRefresh. The receiver turns each broadcast type
 * into a row state, finding rows by view id equal to the ROM id. onResume re-checks every listed
 * ROM's status on a worker thread and posts message 1 so the handler redraws the list.
 */
package cn.brirovo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.adapter.RomMarketItemAdapter;
import cn.brirovo.api.ToolBoxApi;
import cn.brirovo.data.LocalRomInfo;
import cn.brirovo.data.MarketRomInfo;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.ui.base.BaseActivity;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.LoadMoreListView;
import cn.brirovo.view.TotiPotentListView;

import com.qitu.market.R;

import java.util.ArrayList;
import java.util.List;

public class RomMarcketActivity extends BaseActivity implements
		View.OnClickListener, TotiPotentListView.ICommViewListener {

	/**
	 * Registered in registerDown and unregistered in onDestroy, so it receives download broadcasts
	 * only while the activity exists.
	 */
	private MyReceiverDown mReceiver;

	private TextView mTv_Rom_Number;
	private TextView mTv_Rom_PhoneType; // 手机型号

	private ImageView mImg_rom_back;
	private ImageView mImg_Rom_Manager;

	private TotiPotentListView mLv_Rom_tuijian;
	private TotiPotentListView mLv_Rom_Normal;

	private Button mButton;

	private OnRomUpdateLisener mOnRomUpdateLisener;
	
	private int tag;

	public void setmOnRomUpdateLisener(OnRomUpdateLisener mOnRomUpdateLisener) {
		this.mOnRomUpdateLisener = mOnRomUpdateLisener;
	}

	/**
	 * Inner list of mLv_Rom_Normal; the receiver also searches it with findViewById by ROM id to
	 * reach a row's view holder.
	 */
	private LoadMoreListView loadMoreListView = null;
	// 市场rom的 item list
	private List<Object> marketRomList = new ArrayList<Object>();
	// 市场rom的数据 adapter
	private RomMarketItemAdapter marketRomAdapter = null;

	/**
	 * Counts fetches since the last head refresh: doInBackGround raises it before fetching and
	 * onHeadRefresh resets it to 0, so callBackListData sees 1 for the first batch (0 becomes 1 on
	 * the first fetch).
	 */
	private int page = 0;

	/**
	 * Passed to setList with the first batch after start or a head refresh, then cleared so later
	 * batches pass false.
	 */
	private boolean isHead = true;

	/**
	 * Error panel holding errortext; it is hidden whenever data loads and shown when the first
	 * page comes back empty.
	 */
	private RelativeLayout relative1;
	private TextView errortext;

	/**
	 * findViewById must run before initView and setOnClick because both use the views and adapter
	 * it assigns; registerDown comes earlier so the receiver is in place before the first page
	 * loads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rom_market);
		findViewById();
		registerDown();
		initView();
		setOnClick();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		checkMarketRom();
	}
	
	/**
	 * Copies the adapter's items on the calling thread so the worker thread reads a fixed list,
	 * casts each to MarketRomInfo and checks its status, then sends message 1 so the handler calls
	 * notifyDataSetChanged.
	 */
	private void checkMarketRom(){
		if(marketRomAdapter != null){
			final List<Object> snapshot = new ArrayList<Object>();
			for(int i=0, n=marketRomAdapter.getCount();i<n;i++){
				snapshot.add(marketRomAdapter.getItem(i));
			}
			new Thread(){
				public void run(){
					int count = snapshot.size();
					for(int i=0;i<count;i++){
						MarketRomInfo romInfo = (MarketRomInfo) snapshot.get(i);
						if(romInfo != null){
							Utils.checkRomStatus(RomMarcketActivity.this, romInfo);
						}						
					}
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				};
			}.start();			
		}
	}

	/**
	 * Starts the download service with type 2 and listens for the action the service's broadcasts
	 * carry; onDestroy undoes the registration.
	 */
	private void registerDown() {
		Intent i = new Intent("cn.brirovo.download.services.IDownloadService");
		i.putExtra("type", 2);
		startService(i);
		mReceiver = new MyReceiverDown();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.brirovo.download.activities.DownloadActivity");
		registerReceiver(mReceiver, filter);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void findViewById() {
		mTv_Rom_Number = (TextView) findViewById(R.id.tv_rom_number);
		mTv_Rom_PhoneType = (TextView) findViewById(R.id.tv_rom_phonetype);

		mImg_rom_back = (ImageView) findViewById(R.id.img_rom_back);
		mImg_Rom_Manager = (ImageView) findViewById(R.id.img_rom_manager);

		mLv_Rom_Normal = (TotiPotentListView) findViewById(R.id.lv_rom_nomorl);

		mButton = (Button) findViewById(R.id.button);// 跟新页面的按钮

		relative1 = (RelativeLayout) findViewById(R.id.relative1);
		errortext = (TextView) findViewById(R.id.errortext);

		// Makes this activity the ICommViewListener, so the list view drives loading through
		// doInBackGround, callBackListData and onHeadRefresh.
		mLv_Rom_Normal.setCommViewListener(this);

		loadMoreListView = mLv_Rom_Normal.getLoadMoreListView();
		loadMoreListView.setDividerHeight(0);

		// The adapter wraps marketRomList, the same list that onItemClick indexes by position.
		marketRomAdapter = new RomMarketItemAdapter(RomMarcketActivity.this,
				marketRomList);
		loadMoreListView.setAdapter(marketRomAdapter);
		marketRomAdapter.notifyDataSetChanged();

	}

	private void setOnClick() {
		mImg_rom_back.setOnClickListener(this);
		mImg_Rom_Manager.setOnClickListener(this);
		mButton.setOnClickListener(this);
		loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position indexes marketRomList directly; the detail screen gets the
				// icon URL, the ROM id and the whole item as a serializable extra.
				MarketRomInfo object = (MarketRomInfo) marketRomList
						.get(position);
				Intent intent = new Intent(RomMarcketActivity.this,
						RomItemDetailActivity.class);
				intent.putExtra("icon_url", object.getIconUrl());
				intent.putExtra("rom_id", object.getrId());
				System.out.println("======object======" + object.getPath());
				Bundle bundle = new Bundle();
				bundle.putSerializable("rom_detial", object);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
	}

	@Override
	protected void initView() {
		// Builds the header label from the brand, then the model appended to it; with brand "A"
		// and model "B" it reads "AB", and an empty model replaces the whole text with
		// Build.MODEL.
		String model = Utils.getModel(this);
		
		String brand = Utils.getBrand(RomMarcketActivity.this);

		if (!"".equals(brand)) {
			mTv_Rom_PhoneType.setText(brand);
		}
		if ("".equals(model)) {
			mTv_Rom_PhoneType.setText(Build.MODEL);
		} else {
			mTv_Rom_PhoneType.append(model);
		}

		// Online, the first page is requested and the error panel hidden; offline with no rows,
		// the first call shows the panel and a later call with it already showing raises a toast
		// instead.
		if (NetworkUtils.isNetworkAvailable(this)) {
			mLv_Rom_Normal.initData();
			relative1.setVisibility(View.GONE);
		} else {
			if (marketRomAdapter.getCount() == 0) {
				if (relative1.getVisibility() != View.VISIBLE) {
					relative1.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(getApplicationContext(),
							"  网络连接异常请检查网络!  ", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.img_rom_back:
				finish();
				break;
			case R.id.img_rom_manager:
				this.startActivity(new Intent(this, RomManagerActivity.class));
				break;
			// Retry button: repeats the same online or offline handling as initView.
			case R.id.button: {
				if (NetworkUtils.isNetworkAvailable(this)) {
					mLv_Rom_Normal.initData();
					relative1.setVisibility(View.GONE);
				} else {
					if (marketRomAdapter.getCount() == 0) {
						if (relative1.getVisibility() != View.VISIBLE) {
							relative1.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(getApplicationContext(),
									"  网络连接异常请检查网络!  ", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
				break;
			}
			default:
				break;
			}

		}
	}

	/**
	 * Raises page before fetching so callBackListData can tell the first batch, waits 50 ms, then
	 * fetches the requested page through objects.
	 */
	@Override
	public List<Object> doInBackGround(int CurrentPage) {
		page++;
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return objects(CurrentPage);
	}

	@Override
	public void callBackListData(List<Object> list) {

		// On the first batch, an empty or null result keeps any rows already shown and only
		// toasts; with no rows it shows the error panel, worded by whether the network is up.
		if (page == 1) {
			if (list == null || list.size() == 0) {
				if (marketRomAdapter.getCount() != 0) {
					Toast.makeText(RomMarcketActivity.this,"数据获取异常"
							, Toast.LENGTH_SHORT).show();
					relative1.setVisibility(View.GONE);
					return;
				}
				relative1.setVisibility(View.VISIBLE);
				if (!NetworkUtils.isNetworkAvailable(this)) {
					errortext.setText("网络连接异常！");
				} else {
					errortext.setText("没有找到该机型rom");
				}
				return;
			} else {
				relative1.setVisibility(View.GONE);
			}
		}
		marketRomAdapter.setList(list, isHead);
		if (isHead) {
			isHead = false;
		}
		// Shows the adapter's total row count after the batch is added, for example "ROM (12)".
		mTv_Rom_Number.setText("ROM (" + marketRomAdapter.getCount() + ")");
		marketRomAdapter.notifyDataSetChanged();
	}

	/**
	 * Resets the paging state so the next batch counts as the first one.
	 */
	@Override
	public void onHeadRefresh() {
		isHead = true;
		page = 0;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Returns null when offline, and an empty list when the API returns null, so callers get null
	 * only when there is no network.
	 */
	public List<Object> objects(int currentpage) {
		List<Object> items = null;
		if (!NetworkUtils.isNetworkAvailable(RomMarcketActivity.this)) {
			// 网络未连接
			return null;
		} else {
			String infokey = Utils.getInfoKey(RomMarcketActivity.this);
			items = ToolBoxApi.getMarketRomList(RomMarcketActivity.this,
					infokey, currentpage);
			if (null == items) {
				items = new ArrayList<Object>();
			}
		}
		return items;
	}
	

	/**
	 * Handles download broadcasts: types 1 and 6 match a row by download path, 3 and 5 by ROM id,
	 * and 0 updates the progress bar of the view whose id is the game_id extra.
	 */
	public class MyReceiverDown extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		private void handleIntent(Intent intent) {
			if (intent == null) {
				return;
			}
			if (intent.getAction().equals("cn.brirovo.download.activities.DownloadActivity")) {
				final int Type = intent.getIntExtra("type", -1);

				switch (Type) {
				case 1:
					String url = intent.getStringExtra("url");
					checkAndResetStatus(url, Type);
					break;
				case 0:

					String url2 = intent.getStringExtra("url");
					int gameid = intent.getIntExtra("game_id", 0);

					// The progress arrives as a string extra and is parsed to an int; a row that
					// is not on screen has no view, so nothing is updated.
					int progress = Integer.parseInt(intent
							.getStringExtra("process_progress"));
					long speed = intent.getLongExtra("process_speed", 0);

					View view = loadMoreListView.findViewById(gameid);
					if (view != null) {
						RomMarketItemAdapter.ListViewHolder holder = (RomMarketItemAdapter.ListViewHolder) view.getTag();
						holder.progress.setProgress(progress);
						holder.percent.setText(progress + "%");
					}
					break;
				case 3:
					String downurl=intent.getStringExtra("url");
					String gameID = intent.getStringExtra("game_id");
					String downtype=intent.getStringExtra("downtype");
					checkAndResetStatus(downurl, Type,gameID,downtype);
					break;
				case 5:
					String downurl1=intent.getStringExtra("url");
					String gameID1 = intent.getStringExtra("game_id");
					String downtype1=intent.getStringExtra("downtype");
					checkAndResetStatus(downurl1, Type,gameID1,downtype1);
					
					break;
				case 6:
					String isWifiUrl = intent.getStringExtra("url");
					
					checkAndResetStatus(isWifiUrl, Type);
					break;
				case 9:

					System.out.println("downok------------errorcn.qitu.download.activities.DownloadActivity");
					
				default:
					break;
				}
			}
		}

		/**
		 * 根据ID 更改下载状态
		 */
		private void checkAndResetStatus(String url, int Type, String gameID,
				String downtype) {
			// Matches the row by comparing the ROM id, turned into a string, with the gameID
			// extra, and stops at the first match.
			if (TextUtils.isEmpty(url) || null == marketRomAdapter
					|| marketRomAdapter.getCount() == 0) {
				return;
			}
			for (int i = 0, count = marketRomAdapter.getCount(); i < count; i++) {
				MarketRomInfo item = (MarketRomInfo) marketRomAdapter.getItem(i);
				if (item != null
						&& (item.getrId() + "").equals(gameID)) {
					View view = loadMoreListView.findViewById(item.getrId());
					if(view != null){
						RomMarketItemAdapter.ListViewHolder holder = (RomMarketItemAdapter.ListViewHolder) view.getTag();
						if (null != holder) {
							// Types 5 and 6 show the progress bar and percentage and mark the item
							// as status 1, type 6 also resetting the text to 0%; type 3 shows the
							// resume label and marks status 3; type 1 shows the flash entry label.
							if (Type == 5 || Type == 6) {
								if (Type == 6) {
									holder.percent.setText("0%");
								}
								holder.tv_progress_content.setVisibility(View.GONE);
								holder.percent.setVisibility(View.VISIBLE);
								holder.progress.setVisibility(View.VISIBLE);
								item.setDown_status(1);

							} else if (Type == 3) { // 暂停下载
								holder.percent.setVisibility(View.GONE);
								holder.progress.setVisibility(View.GONE);
								holder.tv_progress_content.setText("继续");
								holder.tv_progress_content
										.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
								holder.tv_progress_content
										.setVisibility(View.VISIBLE);
								item.setDown_status(3);
							} else if (Type == 1) { // 下载完成
								holder.progress.setVisibility(View.GONE);
								holder.percent.setVisibility(View.GONE);
								System.out.println("===COMPLETE====" + Type);
								holder.tv_progress_content.setText("进入刷机");
								holder.tv_progress_content
										.setBackgroundResource(R.drawable.tv_rom_flash_selector);
								holder.tv_progress_content
										.setVisibility(View.VISIBLE);
							}
						}
					}
					break;
				}
			}

		}

		/**
		 * Same state changes as the gameID variant, but matches the row by download path and
		 * returns outright when the matched row has no view on screen.
		 */
		private void checkAndResetStatus(String url, int Type) {
			if (TextUtils.isEmpty(url) || null == marketRomAdapter
					|| marketRomAdapter.getCount() == 0) {
				return;
			}
			for (int i = 0, count = marketRomAdapter.getCount(); i < count; i++) {
				MarketRomInfo item = (MarketRomInfo) marketRomAdapter.getItem(i);
				if (item != null && item.getPath().equals(url)) {
					View view = loadMoreListView.findViewById(item.getrId());
					if(view == null)
						return;
					RomMarketItemAdapter.ListViewHolder holder = (RomMarketItemAdapter.ListViewHolder) view.getTag();

					if (null != holder) {
						if (Type == 5
								|| Type == 6) {
							if (Type == 6) {
								holder.percent.setText("0%");
							}
							holder.tv_progress_content.setVisibility(View.GONE);
							holder.percent.setVisibility(View.VISIBLE);
							holder.progress.setVisibility(View.VISIBLE);
							item.setDown_status(1);

						} else if (Type == 3) { // 暂停下载
							holder.percent.setVisibility(View.GONE);
							holder.progress.setVisibility(View.GONE);
							holder.tv_progress_content.setText("继续");
							holder.tv_progress_content
									.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
							holder.tv_progress_content
									.setVisibility(View.VISIBLE);
							item.setDown_status(3);
						} else if (Type == 1) { // 下载完成
							holder.progress.setVisibility(View.GONE);
							holder.percent.setVisibility(View.GONE);
							System.out.println("===COMPLETE====" + Type);
							holder.tv_progress_content.setText("进入刷机");
							holder.tv_progress_content
									.setBackgroundResource(R.drawable.tv_rom_flash_selector);
							holder.tv_progress_content
									.setVisibility(View.VISIBLE);
						}
					}
					break;
				}

			}
		}

	}

	// Handler 用来处理耗时的操作 能更新的 就 去更新
	private Handler handler = new Handler() {
		// Message 1 comes from checkMarketRom's worker thread; the redraw runs here because the
		// Handler was created with the activity.
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {
				if (msg.what == 0) {
					List<LocalRomInfo> mRomInfos = (List<LocalRomInfo>) msg.obj;
				} else if(msg.what == 1){
					marketRomAdapter.notifyDataSetChanged();
				}

			}
		}
	};

	// 回调
	public interface OnRomUpdateLisener {
		public void setOnRomUpdateLisener(int tag, Long passid);
	}

}
