/*
 * Lists recovery images for this device page by page, shows an error panel when nothing can be
 * shown, and updates list rows from download broadcasts. onCreate binds the views, wires the
 * adapter to listRec and handleCount, sets the device label and starts loading, then registers the
 * receiver. The list view gets this activity as its listener: doInBackGround fetches a page and
 * callBackListData merges it into the adapter. The page, isHead and adapter state are shared
 * between these callbacks and onHeadRefresh, which resets them.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.adapter.RecoveryItemAdapter;
import cn.brirovo.api.ToolBoxApi;
import cn.brirovo.data.RecoveryInfo;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.ui.base.BaseActivity;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.LoadMoreListView;
import cn.brirovo.view.TotiPotentListView;

import com.qitu.market.R;

import java.util.ArrayList;
import java.util.List;

public class OnlineRecoveryActivity extends BaseActivity implements
		View.OnClickListener, TotiPotentListView.ICommViewListener {
	private TotiPotentListView loadDataView = null;
	private RecoveryItemAdapter newsIndexAdapter = null;
	private LoadMoreListView loadMoreListView = null;
	/**
	 * Backing list handed to the adapter at creation; rows arrive through setList rather than by
	 * adding here.
	 */
	private List<Object> listRec = new ArrayList<Object>();
	/**
	 * Counts fetched pages; doInBackGround raises it before each request, so the first request
	 * after a reset asks for page 1.
	 */
	private int page = 0;
	/**
	 * Passed to setList so the first delivered list is treated as the head; cleared after that
	 * until onHeadRefresh sets it again.
	 */
	private boolean isHead = true;
	private RelativeLayout relative1;
	private TextView errortext;
	private Button button;
	private TextView product_md;
	private TextView count_item;
	private View back_icon;
	private MyReceiverDown mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_recovery);
		findViewById();
		initView();
		registerDown();
	}

	@Override
	protected void findViewById() {
		relative1 = (RelativeLayout) findViewById(R.id.relative1);
		errortext = (TextView) findViewById(R.id.errortext);
		button = (Button) findViewById(R.id.button);
		product_md = (TextView) findViewById(R.id.product_md);
		count_item = (TextView) findViewById(R.id.count_item);
		back_icon = findViewById(R.id.back_icon);
		loadDataView = (TotiPotentListView) findViewById(R.id.loaddataview);
		loadDataView.setCommViewListener(this);
		loadMoreListView = loadDataView.getLoadMoreListView();
		loadMoreListView.setDividerHeight(0);
		// handleCount lets the adapter ask this screen to refresh the list and count label.
		newsIndexAdapter = new RecoveryItemAdapter(this, listRec, handleCount);
		loadMoreListView.setAdapter(newsIndexAdapter);
		newsIndexAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initView() {
		button.setOnClickListener(this);
		back_icon.setOnClickListener(this);
		String model = Utils.getModel(this);
		String brand = Utils.getBrand(this);
		// Label is the brand with the model appended; if the model is empty it is overwritten by
		// Build.MODEL, dropping the brand.
		if (!"".equals(brand)) {
			product_md.setText(brand);
		}
		if (!"".equals(model)) {
			product_md.append(model);
		} else {
			product_md.setText(Build.MODEL);
		}
		// 判断网络是否可用
		if (NetworkUtils.isNetworkAvailable(this)) {
			loadDataView.initData();
			relative1.setVisibility(View.GONE);
		} else {
			// Offline with no rows: the first attempt reveals the error panel, and a later attempt
			// while it is already shown only toasts.
			if (newsIndexAdapter.getCount() == 0) {
				if (relative1.getVisibility() != View.VISIBLE) {
					relative1.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(getApplicationContext(), "  网络连接异常请检查网络!  ",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry button repeats the start-up load check.
		case R.id.button:
			// 判断网络是否可用
			if (NetworkUtils.isNetworkAvailable(this)) {
				loadDataView.initData();
				relative1.setVisibility(View.GONE);
			} else {
				if (newsIndexAdapter.getCount() == 0) {
					if (relative1.getVisibility() != View.VISIBLE) {
						relative1.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(getApplicationContext(),
								"  网络连接异常请检查网络!  ", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.back_icon:
			finish();
			break;
		}
	}

	@Override
	public List<Object> doInBackGround(int CurrentPage) {
		// Incremented before the fetch because objects sends this field, not CurrentPage, as the
		// page number.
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
		// Only the first page decides what an empty result means; an empty later page falls
		// through to setList.
		if (page == 1) {
			if (list == null || list.size() == 0) {
				// Rows already shown are kept and only a toast is raised; with none, the panel
				// explains whether the cause is no network or no match for the model.
				if (newsIndexAdapter.getCount() != 0) {
					Toast.makeText(this, "数据获取异常", Toast.LENGTH_SHORT).show();
					relative1.setVisibility(View.GONE);
				} else {
					relative1.setVisibility(View.VISIBLE);
					if (!NetworkUtils.isNetworkAvailable(this)) {
						errortext.setText("网络连接异常！");
					} else {
						errortext.setText("没有找到该机型recovery");
					}
				}
				return;
			} else {
				relative1.setVisibility(View.GONE);
			}
		}
		newsIndexAdapter.setList(list, isHead);
		if (isHead) {
			isHead = false;
		}
		// The count reflects every row the adapter holds after merging, not just this page.
		count_item.setText("[此机型共找到" + newsIndexAdapter.getCount() + "个Recovery"
				+ "]");
		newsIndexAdapter.notifyDataSetChanged();
	}

	@Override
	public void onHeadRefresh() {
		isHead = true;
		page = 0;
	}

	/**
	 * Returns null when offline and an empty list when the API yields null online;
	 * callBackListData treats both alike on page 1.
	 */
	public List<Object> objects(int currentpage) {
		List<Object> list = null;
		if (!NetworkUtils.isNetworkAvailable(this)) {
			return list;
		} else {
			// 网络良好的情况
			String infoKey = Utils.getInfoKey(this);
			// With no info key the query is by model and brand; otherwise by the key. Either way
			// 20 items per page, at the current page value.
			if ("".equals(infoKey)) {
				list = ToolBoxApi.getRecoveryList(this, Utils.getModel(this),
						Utils.getBrand(this), page, 20);
			} else {
				list = ToolBoxApi.getInfoKeyRecoveryList(this, infoKey, page,
						20);
			}
			if (list == null) {
				list = new ArrayList<Object>();
			}
		}
		return list;
	}

	/**
	 * Runs on the thread that created the activity; only what == 1 is acted on, refreshing rows
	 * and switching the count label to the SD-card wording.
	 */
	private Handler handleCount = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.what == 1 && newsIndexAdapter != null) {
				newsIndexAdapter.notifyDataSetChanged();
				count_item.setText("[SD卡根目录找到"
						+ newsIndexAdapter.getCount() + "个Recovery"
						+ "]");
			}
		}
	};

	/****************************************************************************************************************
	 * 
	 * 下载服务部分 *
	 * 
	 ***************************************************************************************************************/
	/** 注册一个广播 */
	private void registerDown() {
		// Registered in onCreate and unregistered in onDestroy; the two must stay paired or
		// unregisterReceiver fails.
		mReceiver = new MyReceiverDown();
		IntentFilter filter = new IntentFilter();
		filter.addAction(filterId);
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// 取消注册的BroadcastReceiver
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Action the download side must broadcast for this receiver to react.
	 */
	private static final String filterId = "cn.brirovo.download.activities.DownloadActivity";

	public class MyReceiverDown extends BroadcastReceiver {
		/**
		 * 获取广播
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		/**
		 * 接收信息并处理相应的逻辑
		 * 
		 * @param intent
		 */
		private void handleIntent(Intent intent) {
			if (intent == null) {
				return;
			}
			// getAction is dereferenced directly, so an intent without an action stops here with
			// an exception.
			if (intent.getAction().equals(filterId)) {
				// Type defaults to -1 when absent and falls to the ignored default case.
				int type = intent.getIntExtra("type", -1);
				String url;
				switch (type) {
				// Type 0 is a progress update: the row is found by using game_id as a view id, and
				// rows not currently on screen are skipped.
				case 0:
					System.out.println("downok------------"
							+ "up" + filterId);
					String downloadurl = intent.getStringExtra("url");
					String download_name = intent
							.getStringExtra("download_name");
					int appId = intent.getIntExtra("game_id", 0);
					int iProgress = 0;
					String progress = intent.getStringExtra("process_progress");
					iProgress = Integer.parseInt(progress);
					// 根据下载id找到对应的条目并更新进度
					View viewDown = loadMoreListView
							.findViewById(appId);
					if (viewDown != null) {
						RecoveryItemAdapter.ListViewHolder viewHolder = (RecoveryItemAdapter.ListViewHolder) viewDown
								.getTag();
						viewHolder.progress.setProgress(iProgress);
					}
					break;
				// Types 1, 3, 5 and 6 change a row's state by matching its path to the url; type 9
				// only logs.
				case 1:
					url = intent.getStringExtra("url");
					checkAndResetStatus(url, type);
					break;
				case 5:
					url = intent.getStringExtra("url");
					checkAndResetStatus(url, type);
					break;
				case 9:
					System.out.println("downok------------"
							+ "error" + filterId);
					break;
				case 3:
					url = intent.getStringExtra("url");
					checkAndResetStatus(url, type);
					break;
				case 6:
					url = intent.getStringExtra("url");
					checkAndResetStatus(url, type);
					break;
				default:
					break;
				}
			} else {
				return;
			}
		}

		/**
		 * 检测下载状态是否该改变了
		 * 
		 * @param url
		 *            下载地址
		 * @param Type
		 *            下载状态类型
		 */
		private void checkAndResetStatus(String url, int Type) {
			// Nothing to match without a url or rows.
			if (TextUtils.isEmpty(url) || newsIndexAdapter == null
					|| newsIndexAdapter.getCount() == 0) {
				return;
			}
			int count = newsIndexAdapter.getCount();
			// Scans items in order, casts each to RecoveryInfo, and handles only the first whose
			// path equals the url.
			for (int i = 0; i < count; i++) {
				RecoveryInfo recInfo = (RecoveryInfo) newsIndexAdapter.getItem(i);
				if (recInfo != null && recInfo.getPath().equals(url)) {
					// The row is looked up by its rId, so only attached row views are found.
					View view = loadMoreListView
							.findViewById(recInfo.getRId());
					if (view != null) {
					RecoveryItemAdapter.ListViewHolder viewHolder = (RecoveryItemAdapter.ListViewHolder) view.getTag();
					int btnwith_down = (int) getResources().getDimension(
							R.dimen.btn_with_down);
					int btnwith_nor= (int) getResources().getDimension(
							R.dimen.btn_with_normal);
					if (viewHolder!=null) {
						RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewHolder.down_btn
								.getLayoutParams();
					// Types 5 and 6 mean downloading and type 3 resets to the download label; both
					// widen the button and hide delete. Type 1 hides progress, restores normal
					// width, shows the install label and reveals delete.
					if (Type == 5
							|| Type == 6) {
						linearParams.width = btnwith_down;
						viewHolder.statusText.setText("下载中");
						viewHolder.del_btn.setVisibility(View.GONE);

					} else if (Type == 3) {
						linearParams.width = btnwith_down;
						viewHolder.statusText.setText("下载");
						viewHolder.del_btn.setVisibility(View.GONE);
					} else if (Type == 1) {
						viewHolder.progress.setVisibility(View.GONE);
						linearParams.width = btnwith_nor;
						viewHolder.statusText.setText("安装");
						viewHolder.del_btn.setVisibility(View.VISIBLE);
					}
					// Reapplying the params is what makes the width change take effect.
					viewHolder.down_btn.setLayoutParams(linearParams);
					}}
					return;
				}
			}
		}
	}
}
