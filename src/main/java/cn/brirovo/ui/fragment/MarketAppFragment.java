/*
 * Shows a five-page app market pager (recommend, game, must, new and type) with one tab button per
 * page. Each page's list is fetched the first time its tab is selected, and more pages are
 * appended when the user scrolls to the bottom. changeTabButtonByMove starts GetAppListTask or
 * GetAppTypeListTask; their results come back through doTaskComplete and are forwarded as Messages
 * to loadViewDataHandler, which appends them to the page's list and notifies its adapter. Per-page
 * *_load_bool flags record a completed first load, *_load_more_bool flags block overlapping paging
 * requests, and app.paging, indexed by task tag, decides whether another page exists. Task tags
 * and pager indices differ for two pages: pager index 2 (must) uses tag 3, and pager index 3 (new)
 * uses tag 2.
 */
package cn.brirovo.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.brirovo.adapter.ImageAdapter;
import cn.brirovo.adapter.ListViewAdapter;
import cn.brirovo.adapter.TypeGridViewAdapter;
import cn.brirovo.data.AppInfo;
import cn.brirovo.data.AppTypeInfo;
import cn.brirovo.i.ITaskCompleteListener;
import cn.brirovo.rushrom.receiver.PowerReceiver;
import cn.brirovo.task.GetAppListTask;
import cn.brirovo.task.GetAppTypeListTask;
import cn.brirovo.ui.activity.AppDetailActivity;
import cn.brirovo.ui.activity.DownloadManagerActivity;
import cn.brirovo.ui.activity.TypeListActivity;
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Services;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.CustomGridView;
import cn.brirovo.view.HeaderGridView;
import cn.brirovo.view.ImageGallery;
import cn.brirovo.view.LoadDialog;
import cn.brirovo.view.MarketDialog;
import cn.trinea.android.common.view.BorderScrollView;

import com.baidu.mobstat.StatService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.qitu.app.QituApp;
import com.qitu.app.QituApplication;
import com.qitu.market.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ValidFragment is suppressed because of the one-argument constructor, and HandlerLeak because of
 * the anonymous Handler fields, which as inner classes keep a reference to this fragment.
 */
@SuppressLint({ "HandlerLeak", "Wakelock", "ValidFragment" })
public class MarketAppFragment extends BaseFragment implements View.OnClickListener,ITaskCompleteListener{
	protected static final String TAG = "MarketAppFragment";

	// The application singleton whose paging table is read by every load-more check, and which
	// onDestroy tears down.
	private QituApplication app=QituApplication.getInstance();
	private Button tab_recommend_btn, tab_game_btn, tab_must_btn,tab_new_btn,tab_type_btn;
	private MarketDialog dialog;
	
	
	// The pager of this fragment's view.
	private ViewPager market_pager;
	// Per-page flags that block a second paging request while one is in flight. The must page sets
	// its flag through changeLoadMoreLayout(3) when its scroll view reaches the bottom. The flag
	// is cleared when results arrive, when an empty result comes back, or when the user leaves the
	// page.
	private boolean recommend_load_more_bool=false;
	private boolean game_load_more_bool=false;
	private boolean new_load_more_bool=false;
	private boolean must_load_more_bool=false;
	
	// Per-page flags marking that the first list load has been delivered. While a flag is false,
	// selecting its tab in changeTabButtonByMove starts a fetch, and the retry buttons reset the
	// flags to force a new one. The recommend and game pages also use them so that their banner is
	// built only once.
	private boolean recommend_load_bool=false;
	private boolean game_load_bool=false;
	private boolean new_load_bool=false;
	private boolean type_load_bool=false;
	private boolean must_load_bool=false;
	// True while a finger is down on banner1 or banner2, which makes the rotation Runnables skip
	// their step.
	private boolean banner1_bool = false;
	private boolean banner2_bool = false;
	// Index of the pager page last handled by onPageSelected: 0 recommend, 1 game, 2 must, 3 new,
	// 4 type, matching the order of views.
	private int currIndex = 0;

	// Backing lists shared with the adapters. Results are only ever appended, so each paging
	// result grows the list that the adapter shows.
	private List<AppInfo> recommend_list = new ArrayList<AppInfo>();
	private List<AppInfo> game_list = new ArrayList<AppInfo>();
	private List<AppInfo> new_list = new ArrayList<AppInfo>();
	private List<AppInfo> must_list = new ArrayList<AppInfo>();
	private List<AppTypeInfo> type_app_list = new ArrayList<AppTypeInfo>();
	private List<AppTypeInfo> type_game_list = new ArrayList<AppTypeInfo>();
	private List<View> views;
	private LayoutInflater inflater = null;

	//banner
	private int banner1_count = 1;
	// Banner positions start at 200 and are mapped to a URL entry with % count. For example, with
	// 3 banners, position 200 shows entry 2 and position 201 shows entry 0. The counts start at 1
	// so the modulo has a nonzero divisor before loadBanner1Data or loadBanner2Data sets them.
	private int banner1_index = 200;
	private int banner2_count = 1;
	private int banner2_index = 200;
	
	//listview
	private HeaderGridView recommend_gridview = null;
	private ListViewAdapter recommendAdapter = null;

	private HeaderGridView game_listview = null;
	private ListViewAdapter game_listview_adapter = null;
	
	private HeaderGridView new_listview = null;
	private ListViewAdapter new_listview_adapter = null;

	private CustomGridView must_listview = null;
	private ListViewAdapter must_listview_adapter = null;

	private TypeGridViewAdapter app_gridview_adapter = null;
	private TypeGridViewAdapter game_gridview_adatper = null;
	private boolean  isExit = false;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;

	public static PowerReceiver powerReceiver = new PowerReceiver();

	// Set through setSlidingMenu; while it is null, onPageSelected leaves touch modes alone.
	private SlidingMenu menu=null;
	private float currentPosition=0;
	private LoadDialog loadDialog;
	public int currentItem;

	// Android re-creates fragments through this no-argument constructor.
	public MarketAppFragment() {
	}
	
	// Because Android re-creates fragments through the no-argument constructor, a value set here
	// is not restored after re-creation. Values that must survive go through arguments, as
	// onCreateView does with secondPosition.
	public MarketAppFragment(int currentItem) {
		this.currentItem=currentItem;
	}
	
	private LinearLayout load_more_layout, page_type_recommend, page_type_game,
			page_type_must, page_type_new;
	private ImageView load_more_image,listType_recommend,listType_game,listType_must;
	
	private Context mContext;
	private View must_view,new_view,recommend_view,game_view,type_view;
	
	private SmartRefreshLayout game_scroll_content,recommend_scroll_content,new_scroll_content;
	private BorderScrollView must_scroll_content;
	
	private LinearLayout recommend_banner_position,game_banner_position;
	private ImageGallery banner1,banner2;
	
	
	private LinearLayout g_nonet,r_notnet,n_nonet,m_nonet,t_nonet;
	private ImageView image_connect;
	private int textHeigh;
	
	private Button rRefuse_btn;
	private Button gRefuse_btn;
	private Button nRefuse_btn;
	private Button mRefuse_btn;
	private SharedPreferences shareP;

	private QituApp qituApp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mContext comes from QituApp.getContext and is used for network checks, analytics events
		// and header inflation; shareP reads the private market_info preferences.
		super.onCreate(savedInstanceState);
		mContext=QituApp.getContext();
		this.qituApp = (QituApp) getActivity().getApplication();
		shareP=mContext.getSharedPreferences("market_info", Context.MODE_PRIVATE);
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// The page is inflated with the activity's inflater and no parent; the inflater and
		// container parameters go unused.
		View main=getActivity().getLayoutInflater().inflate(R.layout.market_layout, null);
		
		// getArguments must have been set before the view is created, or this dereference throws;
		// secondPosition picks the first page shown.
		currIndex=getArguments().getInt("secondPosition");	
		
		// Order matters here. initMarketView inflates the five page views that the per-page init
		// methods search, and those methods must build their views and adapters before
		// initFirstData triggers the first fetch.
		initMarketView(main);
		initRecommendView();
		initGameView();
		initNewView();
		initMustView();
		initTypeView();
		resetDowncount();
		initFirstData();
		return main;
	}
	public void initFirstData(){
		// When offline on first show, all four list containers are hidden but only the recommend
		// page shows its no-network layout; each other page shows its own when
		// changeTabButtonByMove runs for it.
		if (!Utils.checkNetworkInfo(mContext)) {
			recommend_scroll_content.setVisibility(View.GONE);
			game_scroll_content.setVisibility(View.GONE);
			must_scroll_content.setVisibility(View.GONE);
			new_scroll_content.setVisibility(View.GONE);
			r_notnet.setVisibility(View.VISIBLE);
		} else {
			// changeTabButtonByMove is called directly because currIndex already equals the
			// target, so the currIndex != viewIndex branch in onPageSelected would not load this
			// page.
			changeTabButtonByMove(currIndex);
			market_pager.setCurrentItem(currIndex);
		}
	}
	
	private void initMarketView(View main){
		loadDialog = new LoadDialog(getActivity(), R.style.loaddialog);

		inflater = getActivity().getLayoutInflater();
		market_pager = (ViewPager) main.findViewById(R.id.market_viewpager);
		// A limit of 5 with five pages keeps every page attached, so pages are not destroyed and
		// rebuilt while swiping.
		market_pager.setOffscreenPageLimit(5);
		views = new ArrayList<View>();
		
		recommend_view = inflater.inflate(R.layout.market_recommend_layout, null);
		game_view = inflater.inflate(R.layout.market_game_layout, null);
		 new_view = inflater.inflate(R.layout.market_new_layout, null);
		must_view = inflater.inflate(R.layout.market_must_layout, null);
		type_view = inflater.inflate(R.layout.market_type_layout, null);

		// The add order fixes the pager indices used by onClick, onPageSelected and
		// changeTabButtonByMove: recommend 0, game 1, must 2, new 3, type 4.
		views.add(recommend_view);
		views.add(game_view);
		views.add(must_view);
		views.add(new_view);
		views.add(type_view);

		// A single load-more spinner, found in the main layout rather than in a page, and driven
		// by showLoadMoreLayout and hideLoadMoreLayout.
		load_more_layout = (LinearLayout) main.findViewById(R.id.recommend_load_more_layout);
		load_more_image = (ImageView) main.findViewById(R.id.recommend_load_more_image);

		tab_recommend_btn = (Button) main.findViewById(R.id.market_tab_recomment);
		tab_game_btn = (Button) main.findViewById(R.id.market_tab_game);
		tab_new_btn  = (Button)main.findViewById(R.id.market_tab_new);
		tab_must_btn = (Button) main.findViewById(R.id.market_tab_must);
		tab_type_btn = (Button) main.findViewById(R.id.market_tab_type);

		tab_recommend_btn.setOnClickListener(this);
		tab_game_btn.setOnClickListener(this);
		tab_new_btn.setOnClickListener(this);
		tab_must_btn.setOnClickListener(this);
		tab_type_btn.setOnClickListener(this);
		

		market_pager.setAdapter(new MarketViewPagerAdapter(views));
		market_pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	// 分类: two grids, apps and games; a click lists that category's apps
	private void initTypeView(){
		t_nonet = (LinearLayout)type_view.findViewById(R.id.layout_network_noconnect);
		CustomGridView app_gridview = (CustomGridView) type_view.findViewById(R.id.type_gridview_app);
		CustomGridView game_gridview = (CustomGridView) type_view.findViewById(R.id.type_gridview_game);
		app_gridview_adapter = new TypeGridViewAdapter(getActivity(), type_app_list);
		game_gridview_adatper = new TypeGridViewAdapter(getActivity(), type_game_list);
		app_gridview.setAdapter(app_gridview_adapter);
		game_gridview.setAdapter(game_gridview_adatper);
		AdapterView.OnItemClickListener typeClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both type grids share this listener, which passes the clicked AppTypeInfo's id
				// and name as type_tag and type_name to TypeListActivity.
				AppTypeInfo typeInfo = (AppTypeInfo) parent.getItemAtPosition(position);
				startActivity(new Intent(QituApp.getContext(), TypeListActivity.class)
						.putExtra("type_tag", typeInfo.getId()).putExtra("type_name", typeInfo.getName()));
			}
		};
		app_gridview.setOnItemClickListener(typeClick);
		game_gridview.setOnItemClickListener(typeClick);
	}
	private void initRecommendView(){
		r_notnet = (LinearLayout)recommend_view.findViewById(R.id.layout_network_noconnect);
		rRefuse_btn = (Button)recommend_view.findViewById(R.id.refuse);
		// The retry button clears recommend_load_bool so that changeTabButtonByMove(0) checks the
		// network again and, when online, refetches tag 0.
		rRefuse_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				recommend_load_bool = false;
				changeTabButtonByMove(0);
			}
		});
		
		recommend_scroll_content = (SmartRefreshLayout) recommend_view.findViewById(R.id.recommend_scroll_content);
		recommend_gridview = (HeaderGridView) recommend_view.findViewById(R.id.recommend_gridview);
		
		 
		
		// The banner sits in a grid header, so item positions in the grid are shifted; see the
		// grid's click listener below.
		View inflate = LayoutInflater.from(mContext).inflate(R.layout.banner_layout,null);
		recommend_gridview.addHeaderView(inflate);
		banner1 = (ImageGallery) inflate.findViewById(R.id.image_banner);
		listType_recommend = (ImageView) inflate.findViewById(R.id.list_type);
		page_type_recommend = (LinearLayout) inflate
				.findViewById(R.id.page_type);
		
		listType_recommend.setBackgroundResource(R.drawable.recommend_type);
		banner1
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// A banner click opens the detail screen with tag 0 and an id from
				// Utils.getBanner1_id_list, picked with the same position % banner1_count mapping
				// used for the dots.
				startActivity(new Intent(QituApp.getContext(), AppDetailActivity.class).putExtra("tag", 0).putExtra("app_id",
						(Serializable) Utils.getBanner1_id_list().get(arg2
							% banner1_count)));
				StatService.onEvent(QituApp.getContext(), "r_tj", "推荐轮播");
			}

		});
		banner1
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Moves the highlighted dot to position % banner1_count and stores the raw
				// position, so the rotation Runnable continues from it. Any exception from the
				// mapping is caught and printed.
				try {
					changePositionImage(recommend_banner_position, banner1_count, arg2
							% banner1_count);
					banner1_index = arg2;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// pause the automatic banner rotation while the user touches it
		banner1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					banner1_bool = true;
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					banner1_bool = false;
				}
				// Returning false leaves the event unconsumed, so the gallery still scrolls and
				// handles clicks.
				return false;
			}
		});
		recommend_banner_position = (LinearLayout) inflate
				.findViewById(R.id.image_banner_position);
		
		// Pull-to-refresh is off; only the load-more gesture at the bottom is used.
		recommend_scroll_content.setEnableRefresh(false);
		recommend_scroll_content.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout arg0) {
				// A page is requested only when no paging request is marked in flight and
				// app.paging[0][2] is 1; any other value ends loading with no-more-data. Load-more
				// tasks get a null dialog, whereas first loads pass loadDialog.
				if(!recommend_load_more_bool
						&& app.paging[0][2] == 1){
					GetAppListTask getAppListTask = new GetAppListTask(getActivity(), MarketAppFragment.this, null);
					// executeOnExecutor exists from API 11. Newer devices run the task on the
					// shared thread pool, in parallel with other tasks, and older ones fall back
					// to execute.
					if (Build.VERSION.SDK_INT > 10) {
						getAppListTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, 0);
					} else {
						getAppListTask.execute(0);
					}
				}else{
					recommend_scroll_content.finishLoadmoreWithNoMoreData();
				}
			}
		});
		
		recommend_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {
				
				// Positions 0 and 1 are ignored, and later positions are offset by 2; for example,
				// position 5 opens recommend_list.get(3). The detail screen gets tag 1 and the
				// whole AppInfo.
				if (arg2 >= 2) {
					startActivity(new Intent(QituApp.getContext(), AppDetailActivity.class)
							.putExtra("tag", 1)
							.putExtra("app_info", (Serializable) recommend_list
									.get(arg2 - 2)));
					StatService.onEvent(QituApp.getContext(), "r_liebiao", "推荐列表点击");
				}
			}
		});
		
		recommend_gridview.setFocusable(false);
		recommendAdapter = new ListViewAdapter(getActivity(), recommend_list,
				recommend_gridview, 1, 21);
		recommend_gridview.setAdapter(recommendAdapter);
	}
	private void initGameView(){
		g_nonet = (LinearLayout)game_view.findViewById(R.id.layout_network_noconnect);
		gRefuse_btn = (Button)game_view.findViewById(R.id.refuse);
		// Retry for the game page: clears game_load_bool and reselects tab 1, so the fetch runs
		// again if the network is back.
		gRefuse_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				game_load_bool = false;
				changeTabButtonByMove(1);
			}
		});
		game_scroll_content = (SmartRefreshLayout) game_view
				.findViewById(R.id.game_scroll_content);
		game_scroll_content.setEnableRefresh(false);
		game_listview = (HeaderGridView) game_view.findViewById(R.id.game_listview);
		
		View inflate = LayoutInflater.from(mContext).inflate(R.layout.banner_layout,null);
		game_listview.addHeaderView(inflate);
		

		game_listview
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {
				// The game grid skips one leading position and offsets the rest by 1; for example,
				// position 1 opens game_list.get(0).
				if (arg2 >= 1) {
					
					startActivity(new Intent(QituApp.getContext(), AppDetailActivity.class)
							.putExtra("tag", 1)
							.putExtra("app_info", (Serializable) game_list
									.get(arg2 - 1)));
					StatService.onEvent(QituApp.getContext(), "g_list", "游戏列表点击");
				}
			}
		});
		page_type_game = (LinearLayout) inflate.findViewById(R.id.page_type);
		banner2 = (ImageGallery) inflate.findViewById(R.id.image_banner);
		listType_game = (ImageView) inflate.findViewById(R.id.list_type);
		
		listType_game.setBackgroundResource(R.drawable.game_type);
		game_banner_position = (LinearLayout) inflate
				.findViewById(R.id.image_banner_position);
		
		banner2
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// Same mapping as banner1, using Utils.getBanner2_id_list and banner2_count.
				startActivity(new Intent(QituApp.getContext(), AppDetailActivity.class).putExtra("tag", 0).putExtra("app_id",
						(Serializable) Utils.getBanner2_id_list().get(arg2
								% banner2_count)));
				StatService.onEvent(QituApp.getContext(), "ad_game_lb", "游戏列表轮播");
			}
		});
		banner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// Unlike banner1, exceptions here are swallowed without printing.
						try {
							changePositionImage(game_banner_position, banner2_count, arg2
									% banner2_count);
							banner2_index = arg2;
						} catch (Exception e) {
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		// pause the automatic banner rotation while the user touches it
		banner2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					banner2_bool = true;
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					banner2_bool = false;
				}
				return false;
			}
		});
		game_scroll_content.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout arg0) {
				// Game paging uses tag 1 and app.paging[1][2] under the same rules as the
				// recommend page.
				if (!game_load_more_bool
						&& app.paging[1][2] == 1) {
					GetAppListTask getAppListTask = new GetAppListTask(getActivity(), MarketAppFragment.this, null);
					if (Build.VERSION.SDK_INT > 10) {
						getAppListTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, 1);
					} else {
						getAppListTask.execute(1);
					}
				}else{
					game_scroll_content.finishLoadmoreWithNoMoreData();
				}
			}
		});
		game_listview.setFocusable(false);
		game_listview_adapter = new ListViewAdapter(getActivity(), game_list,
				game_listview, 0,22);
		game_listview.setAdapter(game_listview_adapter);
	}
	private void initNewView(){
		n_nonet = (LinearLayout)new_view.findViewById(R.id.layout_network_noconnect);
		nRefuse_btn = (Button)new_view.findViewById(R.id.refuse);
		// Retry for the new page, whose pager index is 3 while its task tag is 2.
		nRefuse_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new_load_bool = false;
				changeTabButtonByMove(3);
			}
		});
		
		new_scroll_content = (SmartRefreshLayout) new_view.findViewById(R.id.new_scroll_content);
		new_listview = (HeaderGridView) new_view.findViewById(R.id.new_listview);
		
		// This header holds page_type, which loadNewData makes visible once data arrives.
		View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_pagetupe,null);
		new_listview.addHeaderView(inflate);
		page_type_new = (LinearLayout) inflate.findViewById(R.id.page_type);
		
		new_listview.setFocusable(false);
		new_scroll_content.setEnableRefresh(false);
		new_scroll_content.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout arg0) {
				// New-page paging uses task tag 2 and app.paging[2][2].
				if (!new_load_more_bool
						&& app.paging[2][2] == 1) {
					GetAppListTask getAppListTask = new GetAppListTask(getActivity(), MarketAppFragment.this, null);
					if (Build.VERSION.SDK_INT > 10) {
						getAppListTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, 2);
					} else {
						getAppListTask.execute(2);
					}
				}else{
					new_scroll_content.finishLoadmoreWithNoMoreData();
				}
			}
		});

		new_listview
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {
				if (arg2 >= 1) {

					startActivity(new Intent(QituApp.getContext(), AppDetailActivity.class)
							.putExtra("tag", 1)
							.putExtra("app_info", (Serializable) new_list
									.get(arg2 - 1)));
					StatService.onEvent(QituApp.getContext(), "n_list", "最新列表点击事件");
				}
			}
		});
		new_listview_adapter = new ListViewAdapter(this.getActivity(),
				new_list, new_listview, 0, 23);
		new_listview.setAdapter(new_listview_adapter);
	}
	private void initMustView(){
		m_nonet = (LinearLayout)must_view.findViewById(R.id.layout_network_noconnect);
		page_type_must = (LinearLayout) must_view.findViewById(R.id.page_type);
		mRefuse_btn = (Button)must_view.findViewById(R.id.refuse);
		// Retry for the must page: reselects pager index 2, which fetches task tag 3.
		mRefuse_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				must_load_bool = false;
				changeTabButtonByMove(2);
			}
		});
		
		must_scroll_content = (BorderScrollView) must_view
				.findViewById(R.id.must_scroll_content);
		must_listview = (CustomGridView) must_view
				.findViewById(R.id.must_listview);
		// The must page scrolls in a BorderScrollView instead of a SmartRefreshLayout, so paging
		// starts from onBottom and progress is shown with the shared load_more_layout spinner.
		must_scroll_content.setOnBorderListener(new BorderScrollView.OnBorderListener(){
			@Override
			public void onBottom() {
				// changeLoadMoreLayout(3) runs after the task starts and sets must_load_more_bool.
				// Further onBottom calls are then ignored until loadMustData, finishLoadMore(3) or
				// a page change clears the flag.
				if (!must_load_more_bool
						&& app.paging[3][2] == 1) {
					GetAppListTask getAppListTask = new GetAppListTask(getActivity(), MarketAppFragment.this, null);
					if (Build.VERSION.SDK_INT > 10) {
						getAppListTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, 3);
					} else {
						getAppListTask.execute(3);
					}
					changeLoadMoreLayout(3);
				}
			}
			@Override
			public void onTop() {
				
			}
		});
		
		must_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int arg2, long arg3) {
						// The must grid has no header, so the position indexes must_list directly.
						startActivity(new Intent(QituApp.getContext(), AppDetailActivity.class)
								.putExtra("tag", 1)
								.putExtra("app_info", (Serializable) must_list
										.get(arg2)));
						StatService.onEvent(QituApp.getContext(), "n_list", "必备列表点击事件");
					}
				});

		must_listview.setFocusable(false);
		must_listview_adapter = new ListViewAdapter(this.getActivity(),
				must_list, must_listview, 0, 24);
		must_listview.setAdapter(must_listview_adapter);		
	}
	// Delivers recommend results on the handler's thread. It hides the offline view, shows the
	// content, builds banner1 once when isData is true (on every call when false), appends the
	// apps and ends the load-more animation. appList must be non-null; doTaskComplete forwards
	// only non-empty lists.
	public void loadRecommendData(List<AppInfo> appList,boolean isData) {
		r_notnet.setVisibility(View.GONE);
		recommend_scroll_content.setVisibility(View.VISIBLE);
		page_type_recommend.setVisibility(View.VISIBLE);
		if (appList != null && appList.size() > 0) {	
		}
		if(isData){
			// recommend_load_bool doubles as the first-load flag, so setting it here also stops
			// changeTabButtonByMove from refetching page 0.
			if (recommend_load_bool==false) {
				loadBanner1Data(Utils.getBanner1_url_list());
				recommend_load_bool=true;
			}
		}else{
			loadBanner1Data(Utils.getBanner1_url_list());
		}
		for (int i = 0; i < appList.size(); i++) {
			recommend_list.add(appList.get(i));

		}

		recommendAdapter.notifyDataSetChanged();
		recommend_scroll_content.finishLoadmore();

	}
	// Replaces banner1's adapter, restores the saved position, rebuilds the dots and schedules the
	// first rotation step in 5 seconds. A null list leaves the banner unchanged.
	private void loadBanner1Data(List<String> banner_url) {
		QituLog.i("加载横幅:"+(banner_url == null));
		if (banner_url != null) {
			banner1_count = banner_url.size();
			banner1.setAdapter(new ImageAdapter(getActivity(), banner_url));
			// Selecting banner1_index keeps the rotation position across reloads. The dots start
			// with dot 0 lit and are corrected by onItemSelected.
			banner1.setSelection(banner1_index);
			loadPositionImage(recommend_banner_position, banner1_count);
			banner1Hander.postDelayed(banner1Thread, 5000);
			
		}
	 }
	// Same flow as loadRecommendData, applied to the game page and banner2, appending with addAll.
	public void loadGameData(List<AppInfo> appList,boolean isData) {
		g_nonet.setVisibility(View.GONE);
		game_scroll_content.setVisibility(View.VISIBLE);
		page_type_game.setVisibility(View.VISIBLE);
		if (appList != null && appList.size() > 0) {
		}
		if(isData){
			if(game_load_bool ==false){
				loadBanner2Data(Utils.getBanner2_url_list());
				game_load_bool =true;
			}
		}else{
			loadBanner2Data(Utils.getBanner2_url_list());
		}
		game_list.addAll(appList);
		game_listview_adapter.notifyDataSetChanged();
		
		game_scroll_content.finishLoadmore();
	}
	private void loadBanner2Data(List<String> banner_url) {
		QituLog.i("加载横幅");
		if (banner_url != null ) {
			 banner2_count = banner_url.size();
			banner2.setAdapter(new ImageAdapter(getActivity(), banner_url));
			banner2.setSelection(banner2_index);
			loadPositionImage(game_banner_position, banner2_count);
			 
			banner2Hander.postDelayed(banner2Thread, 5000);
			
		}
	}
	// New-page results: shows the list and its header, then appends. new_load_bool has already
	// been set by loadViewDataHandler before this call.
	public void loadNewData(List<AppInfo> appList) {
		
		n_nonet.setVisibility(View.GONE);
		new_scroll_content.setVisibility(View.VISIBLE);
		if (appList != null && appList.size() > 0) {
		}
		new_scroll_content.setVisibility(View.VISIBLE);
		page_type_new.setVisibility(View.VISIBLE);
		
		new_list.addAll(appList);
		new_listview_adapter.notifyDataSetChanged();
		
		new_scroll_content.finishLoadmore();

	}
	// Must-page results also close a running load-more: the flag set by onBottom is cleared and
	// the spinner is hidden.
	public void loadMustData(List<AppInfo> appList) {
		m_nonet.setVisibility(View.GONE);
		must_scroll_content.setVisibility(View.VISIBLE);
		page_type_must.setVisibility(View.VISIBLE);
		if (appList != null && appList.size() > 0) {
		}


		must_list.addAll(appList);
		must_listview_adapter.notifyDataSetChanged();
		if (must_load_more_bool==true){
			hideLoadMoreLayout();
			must_load_more_bool = false;
			
		}
	}
	// Appends each non-empty category list; a missing key or an empty list leaves that grid
	// untouched.
	public void loadTypeList(Map<String, List<AppTypeInfo>> map) {
		t_nonet.setVisibility(View.GONE);
		if (map.get("type_app") != null && map.get("type_app").size() > 0) {
			type_app_list.addAll(map.get("type_app"));
			app_gridview_adapter.notifyDataSetChanged();
		}
		if (map.get("type_game") != null && map.get("type_game").size() > 0) {
			type_game_list.addAll(map.get("type_game"));
			game_gridview_adatper.notifyDataSetChanged();
		}
	}

	// Rebuilds the banner dots as one ImageView per banner with 8 pixels of left padding, with dot
	// 0 selected. The loop stops early if the fragment is detached, since each view needs the
	// activity.
	private void loadPositionImage(LinearLayout position, int count) {
		position.removeAllViews();
		for (int i = 0; i < count && getActivity() != null; i++) {
			ImageView aImageView = new ImageView(getActivity());
			aImageView.setPadding(8, 0, 0, 0);// 设置每个子组件的间隔
			aImageView.setImageResource(i == 0 ? R.drawable.binner_show_ico_sel : R.drawable.binner_show_ico);
			position.addView(aImageView);
		}
	}

	// Lights only the dot at aPos. Null children are skipped, so a count above the number of dots
	// is tolerated.
	private void changePositionImage(LinearLayout position, int count, int aPos) {
		for (int i = 0; i < count; i++) {
			ImageView aImageView = (ImageView) position.getChildAt(i);
			if (aImageView != null) {
				aImageView.setImageResource(i == aPos ? R.drawable.binner_show_ico_sel : R.drawable.binner_show_ico);
			}
		}
	}

	 @SuppressLint("HandlerLeak")
	 private Handler banner1Hander = new Handler(){
		 @Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
	 };
	 
	 @SuppressLint("HandlerLeak")
	 private Handler banner2Hander = new Handler(){
		 @Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
	 };
	 
	// advances the banner every 5 seconds unless it is being touched
	private Runnable banner1Thread = new Runnable(){
		@Override
		public void run() {
			if (!banner1_bool) {

				// The index is increased, and the selection is then set to it.
				// While the banner is touched the step is skipped, but the next run is still
				// scheduled.
				banner1.setSelection(++banner1_index);
			}  
			banner1Hander.postDelayed(banner1Thread, 1000*5);
		}
	 };
	 
	 // Same loop for banner2, keyed on banner2_bool and banner2_index; it keeps rescheduling
	 // itself until onDestroy removes it.
	 private Runnable banner2Thread = new Runnable(){ 
		@Override
		public void run() {
			if (!banner2_bool) {
				banner2.setSelection(++banner2_index);
			}  
			banner2Hander.postDelayed(banner2Thread, 1000*5); 
		} 
	 }; 
	 
	@Override
	public void onClick(View v) {
		// Each tab click logs an analytics event and moves the pager only if that page is not
		// already current; the resulting onPageSelected does the tab styling and loading.
		switch (v.getId()) {
		case R.id.top_down_manager_btn:
			StatService.onEvent(mContext, "download", "下载界面");
			startActivity(new Intent(mContext, DownloadManagerActivity.class));
			break;
		case R.id.market_tab_recomment:
			StatService.onEvent(mContext, "Home_recommend", "推荐");
			if (currIndex != 0){
				market_pager.setCurrentItem(0);
			}	
			break;
		case R.id.market_tab_game:
			StatService.onEvent(mContext, "Home_game", "游戏");
			if (currIndex != 1)
				market_pager.setCurrentItem(1);
			break;
		case R.id.market_tab_must:
			StatService.onEvent(mContext, "Home_must", "必备");
			if (currIndex != 2)
				market_pager.setCurrentItem(2);
			break;
		case R.id.market_tab_new:
			StatService.onEvent(mContext, "Home_new", "最新");
			if (currIndex != 3)
				market_pager.setCurrentItem(3);
			break;
		case R.id.market_tab_type:
			StatService.onEvent(mContext, "Home_cat", "分类");
			if (currIndex != 4)
				market_pager.setCurrentItem(4);
			break;
		default:
			break;
		}
	}

	// Keeps tab buttons, load state and the sliding menu in step with both swipes and programmatic
	// page changes.
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageSelected(int viewIndex) {
			Log.e("market", "view index = "+viewIndex + " currindex = "+ currIndex);
			// The old tab is deselected and its paging state reset using currIndex before
			// currIndex is overwritten. loadMoreLayoutChange takes a pager index, so 2 resets the
			// must page and 3 the new page.
			if (currIndex != viewIndex) {
				changeTabButtonByClick(currIndex);
				changeTabButtonByMove(viewIndex);				
				loadMoreLayoutChange(currIndex);
				hideLoadMoreLayout();
				currIndex = viewIndex;
			}
			// Touch mode 1 applies on the recommend page and 2 on the others; with SlidingMenu's
			// constants, that allows full-screen swiping on page 0 and no swipe elsewhere.
			if(menu!=null){
				if(currIndex==0)
					menu.setTouchModeAbove(1);
				else
					menu.setTouchModeAbove(2);
			}
		}
	}

	// Serves the five prebuilt page views. Each view is its own key, so isViewFromObject is an
	// identity check, and the same view object is reattached whenever the pager needs it again.
	public class MarketViewPagerAdapter extends PagerAdapter {

		private List<View> mListViews;

		public MarketViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	
	// load_more_image's background must be an AnimationDrawable, or the cast throws; the animation
	// runs while the spinner is visible.
	private void showLoadMoreLayout() {
		load_more_layout.setVisibility(View.VISIBLE);
		AnimationDrawable anim = (AnimationDrawable) load_more_image
				.getBackground();
		anim.start();
	}

	private void hideLoadMoreLayout() {
		load_more_layout.setVisibility(View.GONE);
		AnimationDrawable anim = (AnimationDrawable) load_more_image
				.getBackground();
		anim.stop();
	}

	// Tags above 1000 carry category maps, of which only 1003 is handled; tag 4 is ignored, and
	// every other tag carries an app list. Non-empty results go to loadViewDataHandler with the
	// tag as what. An empty or null list only ends the pending load-more, also through the
	// handler. An empty type map is dropped and leaves type_load_bool false, so the next selection
	// of the type tab fetches again.
	@Override
	public void doTaskComplete(int tag, Object o) {
		if (tag > 1000) {
			if (tag == 1003) {
				Map<String, List<AppTypeInfo>> typeInfo = (Map<String, List<AppTypeInfo>>) o;
				if (typeInfo != null && typeInfo.size() > 0) {
					Message message = new Message();
					message.what = tag;
					message.obj = o;
					loadViewDataHandler.sendMessage(message);
				}
			}
		} else if (tag == 4) {
		} else {
			List<AppInfo> list = (List<AppInfo>) o;
			if (list != null && list.size() > 0) {
				Message message = new Message();
				message.what = tag;
				message.obj = o;
				loadViewDataHandler.sendMessage(message);
			} else {
				loadViewDataHandler.post(new Runnable() {
					@Override
					public void run() {
						finishLoadMore(tag);
					}
				});
			}
		}
	}

	// Takes a task tag, not a pager index: 2 ends the new page's loader, and 3 clears the must
	// page's flag and spinner.
	private void finishLoadMore(int tag) {
		switch (tag) {
		case 0:
			recommend_scroll_content.finishLoadmore();
			break;
		case 1:
			game_scroll_content.finishLoadmore();
			break;
		case 2:
			new_scroll_content.finishLoadmore();
			break;
		case 3:
			if (must_load_more_bool) {
				hideLoadMoreLayout();
				must_load_more_bool = false;
			}
			break;
		default:
			break;
		}
	}
	// Routes results by task tag on the Looper of the thread that created the fragment. Tags 2, 3
	// and 1003 set their first-load flag here, while recommend and game set theirs inside their
	// load methods.
	@SuppressLint("HandlerLeak")
	private Handler loadViewDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadRecommendData((List<AppInfo>) msg.obj,true);
				break;
			case 1:
				loadGameData((List<AppInfo>) msg.obj,true);
				break;
			case 2:
				  new_load_bool = true;
				loadNewData((List<AppInfo>) msg.obj);
				break;
			case 3:
				 must_load_bool = true;
				loadMustData((List<AppInfo>) msg.obj);
				break;
			case 1003:
				 type_load_bool = true;
				Map<String, List<AppTypeInfo>> map = (Map<String, List<AppTypeInfo>>) msg.obj;
				loadTypeList(map);
				break;
			}

		};
	};
	
	private void resetDowncount() {
	}

	@Override
	public void onResume() {
		// resetDowncount runs before super.onResume, and StatService.onResume pairs with
		// StatService.onPause in onPause.
		resetDowncount();
		super.onResume();
		StatService.onResume(this);
	}

	
	// Takes the pager index of the page being left, clears its in-flight paging flag and ends its
	// loader; here case 2 is the must page and case 3 the new page.
	private void loadMoreLayoutChange(int changePage) {
		switch (changePage) {
		case 0:
			if (recommend_load_more_bool) {
				recommend_load_more_bool = false;
				recommend_scroll_content.finishLoadmore();
 			}
			break;
		case 1:
			if (game_load_more_bool) {
				game_load_more_bool = false;
				game_scroll_content.finishLoadmore();
			}
			break;
		case 2:
			if (must_load_more_bool) {
				must_load_more_bool = false;
				hideLoadMoreLayout();
			}
			break;
		case 3:
			if (new_load_more_bool) {
				new_load_more_bool = false;
				new_scroll_content.finishLoadmore();
			}
			break;
		default:
			break;
		}
	}

	// Only deselects the tab button at index; changeTabButtonByMove handles selecting the new tab
	// and any loading.
	private void changeTabButtonByClick(int index) {
		switch (index) {
		case 0:
			tab_recommend_btn.setSelected(false);
			break;
		case 1:
			tab_game_btn.setSelected(false);
			break;
		case 2:
			tab_must_btn.setSelected(false);
			break;
		case 3:
			tab_new_btn.setSelected(false);
			break;
		case 4:
			tab_type_btn.setSelected(false);
			break;
		default:
			break;
		}
	}

	// Selects the tab for a pager index. If that page's first load has not completed, it either
	// shows the offline layout or starts the fetch with loadDialog. Pager index 2 (must) fetches
	// tag 3, and index 3 (new) fetches tag 2. The type page starts GetAppTypeListTask with tag
	// 1003 on the thread pool without an API check, and is the only case that logs no analytics
	// event.
	private void changeTabButtonByMove(int index) {
		switch (index) {
		case 0:
			StatService.onEvent(QituApp.getContext(),"Home_recommend", "推荐");
			tab_recommend_btn.setSelected(true);
			// Only page 0 also requires an attached activity here, since both its network check
			// and its task use getActivity.
			if (!recommend_load_bool&& getActivity()!=null) {
				if(!Utils.checkNetworkInfo(getActivity())){
					r_notnet.setVisibility(View.VISIBLE);
					recommend_scroll_content.setVisibility(View.GONE);
					page_type_recommend.setVisibility(View.GONE);
				}else{
				if (Build.VERSION.SDK_INT > 10) {
					(new GetAppListTask(getActivity(), this, loadDialog))
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
				} else {
					(new GetAppListTask(getActivity(), this,loadDialog)).execute(0);
				}
			}
			}
			break;
		case 1:
			StatService.onEvent(QituApp.getContext(),"Home_game", "游戏");
			tab_game_btn.setSelected(true);
			if (!game_load_bool) {
				if(!Utils.checkNetworkInfo(QituApp.getContext())){
					g_nonet.setVisibility(View.VISIBLE);
					game_scroll_content.setVisibility(View.GONE);
					page_type_game.setVisibility(View.GONE);
				}else{
				if (Build.VERSION.SDK_INT > 10) {
					(new GetAppListTask(getActivity(), this, loadDialog))
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									1);
				} else {
					(new GetAppListTask(getActivity(), this, loadDialog))
							.execute(1);
				}
			}
			}
			break;
		case 2:
			StatService.onEvent(QituApp.getContext(),"Home_must", "必备");
			tab_must_btn.setSelected(true);
			if (!must_load_bool) {
				if(!Utils.checkNetworkInfo(QituApp.getContext())){
					m_nonet.setVisibility(View.VISIBLE);
					must_scroll_content.setVisibility(View.GONE);
					page_type_must.setVisibility(View.GONE);
				}else{
				if (Build.VERSION.SDK_INT > 10) {
					(new GetAppListTask(getActivity(), this,loadDialog))
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									3);
				} else {
					(new GetAppListTask(getActivity(), this,loadDialog))

					.execute(3);
				}
			}
			}
			break;
		case 3:
			StatService.onEvent(QituApp.getContext(),"Home_new", "最新");
			tab_new_btn.setSelected(true);
			if (!new_load_bool) {
				if(!Utils.checkNetworkInfo(QituApp.getContext())){
					n_nonet.setVisibility(View.VISIBLE);
					new_scroll_content.setVisibility(View.GONE);
					page_type_new.setVisibility(View.GONE);
				}else{
				if (Build.VERSION.SDK_INT > 10) {
					(new GetAppListTask(getActivity(), this,loadDialog))
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									2);
				} else {
					(new GetAppListTask(getActivity(), this,loadDialog)).execute(2);
				}
			}
			}
			break;
		case 4:
			tab_type_btn.setSelected(true);
			if (!type_load_bool) {
				if(!Utils.checkNetworkInfo(QituApp.getContext())){
					t_nonet.setVisibility(View.VISIBLE);
				}else{
					new GetAppTypeListTask(getActivity(), this, 1003).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			break;
		default:
			break;
		}
	}

	// Takes a task tag. The first call for a page marks paging as in flight (and, for 3, shows the
	// spinner); a call while already marked ends the loader instead.
	private void changeLoadMoreLayout(int what) {
		switch (what) {
		case 0:
			if(!recommend_load_more_bool){
				recommend_load_more_bool = true;
			}else{
				recommend_scroll_content.finishLoadmore();
			}
			break;
		case 1:
			if(!game_load_more_bool){
				game_load_more_bool = true;
			}else{
				game_scroll_content.finishLoadmore();
			}
			break;
		case 2:
			if(!new_load_more_bool){
				new_load_more_bool = true;
			}else{
				new_scroll_content.finishLoadmore();
			}
			break;
		case 3:
			if(!must_load_more_bool){
				must_load_more_bool = true;
				showLoadMoreLayout();
			}else{
				hideLoadMoreLayout();
			}
			break;
		default:
			break;
		}
	}

	// Any message delivered here clears isExit.
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Releases the wake lock only if one has been set.
		if(wakeLock != null)
			wakeLock.release();
		// Application teardown and database cleanup are wrapped so that a failure there still lets
		// the banner loops be stopped below.
		try{

			app.destory();
			Services.getInstance().deleteDBTable(QituApp.getContext());
		}catch (Exception e) {
			e.printStackTrace();
		}
		qituApp.onTerminate();
		banner1_bool =false;
		// Without removeCallbacks, both Runnables would keep rescheduling every 5 seconds and
		// touching banner views after the fragment is gone.
		banner1Hander.removeCallbacks(banner1Thread);
		banner2Hander.removeCallbacks(banner2Thread);
		
		
		load_more_layout=null;
		
		
		super.onDestroy();
	}
	// Must be called before onPageSelected can adjust the menu's touch mode.
	public void setSlidingMenu(SlidingMenu menu) {
		this.menu = menu;
	}
	@Override
	public void activityCall(int i) {
		changeCurrent(i);
	}
	// market_pager is null until a view has been created, so calls made before then do
	// nothing.
	public void changeCurrent(int currIndex){
		if(market_pager!=null)
			market_pager.setCurrentItem(currIndex);
	}
	
	
}
