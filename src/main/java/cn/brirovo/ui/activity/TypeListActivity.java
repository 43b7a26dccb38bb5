/*
 * Shows the apps of one category, given by the "type_tag" intent extra, under three sort tabs,
 * each with its own cached list and next page number. A tab's first page loads under a waiting
 * dialog. Scrolling to the end of the list while it is idle asks for the next page of the current
 * order. Each GetAppListTask result comes back through a listener built in getAppData, which
 * passes it to doTaskComplete when its order is still shown, or else stores it in that order's
 * cache. doTaskComplete and changeTabStyle refill listApp from a cache and then call
 * notifyListDataSetChanged, while a broadcast receiver keeps the download count badge current.
 */
package cn.brirovo.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.adapter.ListViewAdapter;
import cn.brirovo.data.AppInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.i.ITaskCompleteListener;
import cn.brirovo.task.GetAppListTask;
import cn.brirovo.utils.QituLog;
import cn.brirovo.view.LoadDialog;

import com.baidu.mobstat.StatService;
import com.qitu.app.QituApplication;
import com.qitu.market.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TypeListActivity extends Activity implements View.OnClickListener,ITaskCompleteListener {

	/**
	 * 正常推荐
	 */
	public final static int ORDER_NORMAL = 0;

	/**
	 * 下载最多
	 */
	public final static int ORDER_DOWN = 1;

	/**
	 * 最新app
	 */
	public final static int ORDER_NEW = 2;

	/**
	 * 页码数组,分别对应上面3种
	 */
	public int[] pageNums = { 1, 1, 1 };

	/** 当前的排序方式。 */
	public int currOrder = ORDER_NORMAL;

	// 顶部标题栏
	private ImageView top_default_ico;
	private TextView qitu_market_name;
	private Button top_search_btn;
	private Button top_down_manager_btn;
	private Button top_down_count;
	private LoadDialog loadDialog;

	// 列表
	private ListView type_listview;
	/**
	 * The one list the adapter is bound to; it is cleared and refilled from an order's cache
	 * rather than replaced, so the adapter keeps seeing the same instance.
	 */
	private List<AppInfo> listApp;

	// 正常列表排序数据集合
	private List<AppInfo> ord_normal_list;
	// 下载最多列表排序数据集合
	private List<AppInfo> ord_down_list;
	// 最新app列表排序数据集合
	private List<AppInfo> ord_new_list;
	/**
	 * Tab number from 1 to 3, not an order constant: tab 1 is ORDER_DOWN, tab 2 is ORDER_NORMAL
	 * and tab 3 is ORDER_NEW, so the start value 2 matches currOrder.
	 */
	private int currTabIndex = 2;
	/**
	 * Item count after the last adapter refresh, compared with listLastItem to tell that the end
	 * of the list is on screen.
	 */
	private int currListCount;
	/**
	 * Category id from the intent, sent as the second task argument of every request.
	 */
	private int type_tag;
	private TextView sort_tag_1, sort_tag_2, sort_tag_3;
	private ImageView sort_img_1, sort_img_2, sort_img_3;
	/**
	 * One past the last visible position, updated on every scroll.
	 */
	private int listLastItem;
	private ListViewAdapter listViewAdapter;
	private LinearLayout load_more_layout;
	private ImageView load_more_image;
	/**
	 * True while a next-page request is pending, which blocks repeat requests. It is cleared in
	 * notifyListDataSetChanged or in doTaskComplete when a null result arrives.
	 */
	private boolean load_more_bool;
	private MyReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.type_app_list_layout);
		this.initView();
		// Paired with unregisterReceiver in onDestroy.
		this.registerReceiver();
		this.type_tag = getIntent().getIntExtra("type_tag", 0);
		this.listApp = new ArrayList<AppInfo>();
		this.load_more_bool = false;
		// 初始化正常列表排序数据集合
		ord_normal_list = new ArrayList<AppInfo>();
		// 初始化下载最多列表排序数据集合
		ord_down_list = new ArrayList<AppInfo>();
		// 初始化最新app列表排序数据集合
		ord_new_list = new ArrayList<AppInfo>();
		// The three caches must exist before this call, since the returned page is appended to one
		// of them.
		this.getAppData(true, currOrder, pageNums[currOrder]);
	}

	/**
	 * 展现等待的对话框
	 */
	private void showTaskDialog() {
		// Created once and reused by later calls.
		if (loadDialog == null) {
			loadDialog = new LoadDialog(this, R.style.loaddialog);
		}
		if (loadDialog != null) {
			loadDialog.show();
		}
	}

	/**
	 * 关闭等待的对话框
	 */
	private void dismissTaskDialog() {
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
	}

	private void initView() {
		top_default_ico = (ImageView) findViewById(R.id.top_default_ico);
		sort_img_1 = (ImageView) findViewById(R.id.sort_img_1);
		sort_img_2 = (ImageView) findViewById(R.id.sort_img_2);
		// Tab 2 starts selected, matching currTabIndex 2 and ORDER_NORMAL.
		sort_img_2.setSelected(true);
		sort_img_3 = (ImageView) findViewById(R.id.sort_img_3);
		load_more_image = (ImageView) findViewById(R.id.type_load_more_image);
		qitu_market_name = (TextView) findViewById(R.id.qitu_market_name);
		qitu_market_name.setText(getIntent().getStringExtra("type_name"));
		sort_tag_1 = (TextView) findViewById(R.id.sort_tag_1);
		sort_tag_2 = (TextView) findViewById(R.id.sort_tag_2);
		sort_tag_2.setTextColor(this.getResources().getColor(R.color.tab_font_color));
		sort_tag_3 = (TextView) findViewById(R.id.sort_tag_3);

		top_down_manager_btn = (Button) this.findViewById(R.id.top_down_manager_btn);
		top_search_btn = (Button) this.findViewById(R.id.top_search_btn);
		top_down_count = (Button) this.findViewById(R.id.top_down_count);

		top_default_ico.setOnClickListener(this);
		sort_img_1.setOnClickListener(this);
		sort_img_2.setOnClickListener(this);
		sort_img_3.setOnClickListener(this);
		sort_tag_1.setOnClickListener(this);
		sort_tag_2.setOnClickListener(this);
		sort_tag_3.setOnClickListener(this);

		top_down_manager_btn.setOnClickListener(this);
		top_search_btn.setOnClickListener(this);
		// 应用列表
		type_listview = (ListView) findViewById(R.id.type_listview);

		load_more_layout = (LinearLayout) findViewById(R.id.type_load_more_layout);

		type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				StatService.onEvent(TypeListActivity.this, "c_c_list", "分类具体列表");
				// arg2 indexes listApp, which is the adapter's own list, so it gives the tapped
				// app; tag 4 is passed to AppDetailActivity unchanged.
				startActivity(new Intent(TypeListActivity.this, AppDetailActivity.class).putExtra("tag", 4).putExtra("app_info", (Serializable) listApp.get(arg2)));
			}
		});
		
		type_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 列表滚动时记录最后一个可见项的位置
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: with 20 items, first visible 14 and 6 visible, this is 20, equal to
				// currListCount, so the end is on screen.
				listLastItem = firstVisibleItem + visibleItemCount;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当停止滚动并且到了最后一项
				if (listLastItem == currListCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !load_more_bool) {
					load_more_bool = true;
					showLoadMoreLayout();
					// Asks for pageNums[currOrder] without the dialog; the footer animation shows
					// progress instead.
					getAppData(false, currOrder, pageNums[currOrder]);
				}
			}

		});
	}

	/**
	 * 获取目前正在显示的tab的数据
	 * 
	 * @param isShowDialog
	 * @param typeOrder
	 * @param page
	 */
	private void getAppData(boolean isShowDialog, final int typeOrder, int page) {
		// The user may switch tabs before the page arrives: a page of another order goes to that
		// order's cache and page number only, and shows when its tab does.
		ITaskCompleteListener listener = new ITaskCompleteListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void doTaskComplete(int tag, Object into) {
				// currOrder is read when the page arrives, not when it was asked for.
				if (typeOrder == currOrder) {
					TypeListActivity.this.doTaskComplete(tag, into);
					return;
				}
				if (into != null) {
					// Advanced here as doTaskComplete would, so the next request for that order
					// asks for the following page.
					pageNums[typeOrder]++;
					(typeOrder == ORDER_DOWN ? ord_down_list : typeOrder == ORDER_NEW ? ord_new_list : ord_normal_list).addAll((List<AppInfo>) into);
				}
				// The dialog shown for this request closes even though the list on screen does not
				// change.
				dismissTaskDialog();
			}
		};
		// The task gets four arguments: 4, the category id, the order and the page; with the
		// dialog it also gets a LoadDialog of its own, otherwise null.
		if (isShowDialog) {
			this.showTaskDialog();
			// executeOnExecutor exists only from API level 11; the thread pool lets this request
			// run while another is still pending instead of queuing behind it.
			if (Build.VERSION.SDK_INT > 10) {
				new GetAppListTask(this, listener, new LoadDialog(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { 4, this.type_tag, typeOrder, page });
			} else {
				new GetAppListTask(this, listener, new LoadDialog(this)).execute(new Integer[] { 4, this.type_tag, typeOrder, page });
			}
		} else {
			if (Build.VERSION.SDK_INT > 10) {
				new GetAppListTask(this, listener, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { 4, this.type_tag, typeOrder, page });
			} else {
				new GetAppListTask(this, listener, null).execute(new Integer[] { 4, this.type_tag, typeOrder, page });
			}
		}
	}

	// 注册广播
	public void registerReceiver() {
		mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this action string reach MyReceiver.
		filter.addAction("cn.brirovo.download.activities.DownloadActivity");
		registerReceiver(mReceiver, filter);
	}

	// 刷新下载数量
	private void resetDowncount() {

		if (top_down_count != null) {
			// The badge shows the size of the list Dao returns for a null argument, and is hidden
			// when that list is null or empty.
			List<DownloadEntity> list = Dao.getInstance(TypeListActivity.this).getInfos(null);
			if (list != null && list.size() > 0) {
				top_down_count.setVisibility(View.VISIBLE);
				top_down_count.setText("" + list.size());
			} else {
				top_down_count.setVisibility(View.GONE);
			}
		}
	}

	// 广播接收
	public class MyReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", 0);
			int type = intent.getIntExtra("type", -1);
			// Only these type values refresh the badge; any other value, or a missing type (-1),
			// is ignored.
			if (type == 6 || type == 1 || type == 4) {
				resetDowncount();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.top_default_ico:
			this.finish();
			break;
		// 进入下载页面
		case R.id.top_down_manager_btn:
			startActivity(new Intent(TypeListActivity.this, DownloadManagerActivity.class));
			break;
		// 搜索页面
		case R.id.top_search_btn:
			startActivity(new Intent(TypeListActivity.this, SearchActivity.class));
			break;
		case R.id.sort_tag_1:
		case R.id.sort_img_1:
			// Tapping the tab already shown does nothing, so no reload or style reset happens.
			if (currTabIndex != 1) {
				changeTabStyle(1, currTabIndex);
			}
			break;
		case R.id.sort_tag_2:
		case R.id.sort_img_2:
			if (currTabIndex != 2) {
				changeTabStyle(2, currTabIndex);
			}
			break;
		case R.id.sort_tag_3:
		case R.id.sort_img_3:
			if (currTabIndex != 3) {
				changeTabStyle(3, currTabIndex);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 切换tab样式
	 * 
	 * @param tag
	 *            点击选中的tag
	 * @param olderIndex
	 *            之前选中的tag
	 */
	private void changeTabStyle(int tag, int olderIndex) {
		// 先恢复之前的样式
		switch (olderIndex) {
		case 1:
			sort_img_1.setSelected(false);
			sort_tag_1.setTextColor(Color.parseColor("#999999"));
			break;
		case 2:
			sort_img_2.setSelected(false);
			sort_tag_2.setTextColor(Color.parseColor("#999999"));
			break;
		case 3:
			sort_img_3.setSelected(false);
			sort_tag_3.setTextColor(Color.parseColor("#999999"));
			break;
		default:
			break;
		}

		// Each case selects its tab, sets currOrder and shows the cached list when it has items,
		// or else asks for that order's current page with the dialog; example: the first tap on
		// tab 1 finds ord_down_list empty and asks for page 1 of ORDER_DOWN, and later taps reuse
		// its items without a request.
		switch (tag) {
		case 1:
			sort_img_1.setSelected(true);
			sort_tag_1.setTextColor(getResources().getColor(R.color.tab_font_color));
			currOrder = ORDER_DOWN;
			if (ord_down_list.size() > 0) {
				listApp.clear();;
				listApp.addAll(ord_down_list);
				notifyListDataSetChanged();
			} else {
				this.getAppData(true, currOrder, pageNums[currOrder]);
			}
			break;
		case 2:
			sort_img_2.setSelected(true);
			sort_tag_2.setTextColor(getResources().getColor(R.color.tab_font_color));
			currOrder = ORDER_NORMAL;
			if (ord_normal_list.size() > 0) {
				listApp.clear();;
				listApp.addAll(ord_normal_list);
				notifyListDataSetChanged();
			} else {
				this.getAppData(true, currOrder, pageNums[currOrder]);
			}
			break;
		case 3:
			sort_img_3.setSelected(true);
			sort_tag_3.setTextColor(getResources().getColor(R.color.tab_font_color));
			currOrder = ORDER_NEW;
			if (ord_new_list.size() > 0) {
				listApp.clear();
				listApp.addAll(ord_new_list);
				notifyListDataSetChanged();
			} else {
				this.getAppData(true, currOrder, pageNums[currOrder]);
			}
			break;
		default:
			break;
		}
		// Set only after both switches, so the reset above uses the previous tab.
		currTabIndex = tag;
	}

	private void showLoadMoreLayout() {
		this.load_more_layout.setVisibility(View.VISIBLE);
		// The image background must be an AnimationDrawable or the cast throws; starting and
		// stopping it drives the footer spinner.
		AnimationDrawable anim = (AnimationDrawable) load_more_image.getBackground();
		anim.start();
	}

	private void hideLoadMoreLayout() {
		this.load_more_layout.setVisibility(View.GONE);
		AnimationDrawable anim = (AnimationDrawable) load_more_image.getBackground();
		anim.stop();
	}

	private void notifyListDataSetChanged() {
		// Built once and bound to listApp; later calls only refresh it, so the rows follow every
		// change to listApp.
		if (listViewAdapter == null) {
			listViewAdapter = new ListViewAdapter(this, listApp, type_listview, 0, 71);
			type_listview.setAdapter(listViewAdapter);
		}
		listViewAdapter.notifyDataSetChanged();
		// Stored for the end-of-list check in the scroll listener.
		currListCount = listViewAdapter.getCount();
		// Clearing the flag here lets the next scroll to the end ask for another page.
		load_more_bool = false;
		hideLoadMoreLayout();
	}

	@Override
	public void doTaskComplete(int tag, Object into) {
		if (into != null) {
			@SuppressWarnings("unchecked")
			List<AppInfo> list = (List<AppInfo>) into;
			QituLog.i("有多少数据：" + list.size());
			listApp.clear();//为了保存每次排序之后的正确性
			// Advanced only on a non-null result: after page 1 of ORDER_NORMAL, pageNums[0]
			// becomes 2 for the next scroll. Only pages of the current order come here (see
			// getAppData).
			pageNums[currOrder]++;
			// Example: page 1 of ORDER_NORMAL brings 20 apps, so the cache and listApp hold 20;
			// page 2 brings 20 more and both hold 40.
			switch (currOrder) {
			case ORDER_NORMAL:
				ord_normal_list.addAll(list);
				listApp.addAll(ord_normal_list);
				break;
			case ORDER_DOWN:
				ord_down_list.addAll(list);
				listApp.addAll(ord_down_list);
				break;
			case ORDER_NEW:
				ord_new_list.addAll(list);
				listApp.addAll(ord_new_list);
				break;
			}
			notifyListDataSetChanged();
		} else {
			// A null result leaves the caches and page number as they are; with the flag cleared,
			// the next scroll to the end asks for the same page again.
			load_more_bool = false;
			hideLoadMoreLayout();
		}
		// dismissTaskDialog acts only on a dialog already created.
		dismissTaskDialog();
	}
	
	
	
	@Override
	protected void onResume() {
		// Redraws the rows from listApp when the activity comes back to the front; skipped before
		// the first page has built the adapter.
		if (listViewAdapter != null) {
			listViewAdapter.notifyDataSetChanged();
		}
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Resets entry [4][0] of the application-wide paging array to 1 when this screen is
		// destroyed.
		QituApplication.getInstance().paging[4][0] = 1;
		// Without this the receiver would stay registered after the activity is gone.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

}
