/*
 * Runs a five-page market screen on a ViewPager and fills each page's list on first visit, either
 * from CategoryUtil's cache or through CategoryTask and TypeTask. The tasks report through
 * onMessage, which forwards the data to typeHandler. Shared per-tab loaded and loading flags,
 * backing lists and banner counts decide what selectTab, the add*Items methods and the load-more
 * helpers do. Download broadcasts reach the static update*Icon helpers, which animate or reset one
 * visible row's icon. onCreate registers the connect and download receivers, onResume registers
 * powerReceiver, and onDestroy unregisters all three.
 */
package cn.brirovo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.brirovo.adapter.BannerAdapter;
import cn.brirovo.adapter.BigIconViewHolder;
import cn.brirovo.adapter.ConnectAdapter;
import cn.brirovo.adapter.GameAdapter;
import cn.brirovo.adapter.GameIconViewHolder;
import cn.brirovo.adapter.GridViewHolder;
import cn.brirovo.adapter.MustAdapter;
import cn.brirovo.adapter.MustHolder;
import cn.brirovo.adapter.RecommendAdapter;
import cn.brirovo.adapter.TypeAdapter;
import cn.brirovo.bean.AppInfo;
import cn.brirovo.bean.UpdateInfo;
import cn.brirovo.callback.DataCallback;
import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.rushrom.receiver.PowerReceiver;
import cn.brirovo.task.CategoryTask;
import cn.brirovo.task.TypeTask;
import cn.brirovo.util.AppUtils;
import cn.brirovo.util.CategoryUtil;
import cn.brirovo.view.CustomGridView;
import cn.brirovo.view.ImageGallery;
import cn.brirovo.view.LoadingDialog;
import cn.brirovo.view.NewGridview;
import cn.brirovo.view.UpdateDialog;
import cn.trinea.android.common.view.BorderScrollView;

import com.baidu.mobstat.StatService;
import com.qitu.app.AppConfig;
import com.qitu.app.QituApp;
import com.qitu.market.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class RushromActivity extends Activity implements View.OnClickListener, DataCallback {
	/**
	 * A single static receiver shared by every instance. onResume registers it with a
	 * battery-changed filter, and onDestroy unregisters it.
	 */
	public static PowerReceiver powerReceiver=new PowerReceiver();
	
	ImageView connectImage;
	
	private LinearLayout loadMoreLayout;
	private ImageView loadMoreImage;
	
	LinearLayout recommendBannerDots,gameBannerDots;
	
	ImageGallery recommendBanner,gameBanner;
	
	BorderScrollView recommendScroll;
	LinearLayout recommendNoNetLayout,gameNoNetLayout,mustNoNetLayout,typeNoNetLayout;
	
	private CustomGridView typeGameGrid,typeAppGrid;
	
	LoadingDialog loadingDialog;

	ViewPager viewPager;
	/**
	 * Insertion order in onCreate fixes the page indices: 0 recommend, 1 game, 2 must, 3 type, 4
	 * connect. selectTab, unselectTab and onClick use the same numbering.
	 */
	private List pageViews;
	private View recommendView,gameView,connectView,mustView,typeView; //各个页卡
	SharedPreferences preferences;
	private Button searchButton,downloadManagerButton,downloadCountButton;
	private RushromActivity$MyReceiver downloadReceiver;
	private UpdateDialog updateDialog;
	
	private QituApp app;
	
	
	/**
	 * tab按钮
	 */
	Button recommendTab,gameTab,connectTab,mustTab,typeTab;
	//App设置类
	AppConfig appSettings = AppConfig.getInstance();
    // 工具类
	AppUtils networkUtil = AppUtils.getInstance();
	
	// 正在加载更多
	boolean recommendLoading = false,gameLoading=false;
	/**
	 * connectLoading and connectLoaded are read by addConnectItems and onResume. In this file no
	 * code sets connectLoading to true.
	 */
	private boolean connectLoading=false;
	boolean mustLoading=false;
	// 已加载
	boolean recommendLoaded=false,gameLoaded=false,connectLoaded=false,typeLoaded=false,mustLoaded=false;
	// Activity加载完毕
	boolean activityActive = false;
	
	// 数据加载完毕
	boolean dataLoaded=false;
	/**
	 * Index of the page on screen. refreshBannerDots and highlightBannerDot act only when it is 0
	 * or 1, and onClick skips setCurrentItem when the target equals it.
	 */
	int currentTab=0;


	 
	 List recommendList = new ArrayList();
	 List gameList = new ArrayList();
	 
	 private List connectList = new ArrayList();
	 
	 List mustList = new ArrayList();
	 
	 List typeAppList = new ArrayList();
	 List typeGameList = new ArrayList();
	 
	 
	
	 private LayoutInflater inflater = null;
	 
	 /**
	  * The number of dots to draw. It starts at 1 and is replaced with the banner list size in
	  * showRecommendBanner before the dots are rebuilt.
	  */
	 int recommendBannerCount = 1;
	 /**
	  * The starting selection handed to the gallery's setSelection each time a banner adapter is
	  * set.
	  */
	 int recommendBannerPosition = 200;
	 int gameBannerCount = 1;
	 int gameBannerPosition = 200;
	
	
	NewGridview recommendGrid = null;
	RecommendAdapter recommendAdapter = null;
	 ListView gameListView=null;
	 GameAdapter gameAdapter=null;
	 
	 
	 ListView connectListView=null;
	 ConnectAdapter connectAdapter=null;
	 ListView mustListView=null;
	 MustAdapter mustAdapter=null;

	LinearLayout typeBody=null;
	TypeAdapter typeAppAdapter=null,typeGameAdapter=null;
	
	
	
	boolean exitPending = false;
	
	
	
	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;
	
	/**
	 * Each handler and runnable is constructed with this activity. showRecommendBanner and
	 * showGameBanner post the banner runnables on these handlers after 5000 ms.
	 */
	Handler recommendHandler=new RecommendHandler(this);
	Handler gameHandler=new GameHandler(this);
	Runnable recommendBannerTask=new RecommendBannerTask(this);
	Runnable gameBannerTask=new GameBannerTask(this);
	/**
	 * Receives every data message from onMessage, for both list categories and the 1003 type map.
	 */
	private Handler typeHandler=new TypeHandler(this);
	private BroadcastReceiver connectReceiver=new PcConnectReceiver(this);
	/**
	 * onKeyDown sends it an empty message 3000 ms after the first back press. clearExitPending is
	 * the static helper that resets exitPending.
	 */
	Handler exitHandler=new ExitHandler(this);
	
	
    /**
     * 弹出加载框
     */
	final void showLoading() {
		// The dialog is created once and reused. CategoryTask is handed this same instance, so
		// dismissLoading closes whatever the task showed.
		if(loadingDialog==null){
			loadingDialog = new LoadingDialog(this);						
		}
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}
	
	/**
	 * 根据下载状态更新推荐页中对应应用的下载图标
	 */
	static void updateRecommendIcon(RushromActivity activity, String url, int type) {
		// Skipped for an empty URL or an adapter with no items.
		if(!TextUtils.isEmpty(url)&&activity.recommendAdapter!=null&&activity.recommendAdapter.getCount()!=0){
			int i=activity.recommendAdapter.getCount();
			for (int j = 0; j < i; j++) {
				AppInfo appInfo=(AppInfo) activity.recommendAdapter.getItem(j);
				// Only the first item with a matching URL is handled. The method returns after it
				// even when no view is found, so at most one row changes.
				if(appInfo!=null&&appInfo.getUrl().equals(url)){
					// The row is found by a view id equal to the app's id. When no view in the
					// grid carries that id, nothing is updated.
					View group=activity.recommendGrid.findViewById(appInfo.getId());
					if(group!=null){
						GridViewHolder holder = (GridViewHolder) group.getTag();  
						if(holder!=null){
							// The animated drawable is set first so the cast below holds in every
							// case. Types 5 and 6 start it; types 1 and 3 stop it and swap in the
							// static button. For example, type 3 ends with down_small_btn. Any
							// other type leaves the animation set but not running.
							holder.downloadIcon.setImageResource(R.drawable.download_small_icon_anim); //动画效果
							AnimationDrawable animationDrawable = (AnimationDrawable) holder.downloadIcon.getDrawable();  
							if(type!=5&&type!=6){
								if(type!=1&&type!=3){
									return;
								}
								animationDrawable.stop();
								holder.downloadIcon.setImageResource(R.drawable.down_small_btn);
								return;
							}
							animationDrawable.start();
							return;
						}
					}
					return;
				}
			}
		}
	}
	
	/**
	 * 页卡切换时取消对应tab的选中状态
	 */
	static void unselectTab(RushromActivity activity, int position) {
		// Page indices follow pageViews order, so 2 is the must tab and 4 the connect tab, not the
		// order the fields are declared in.
		switch (position) {
		case 0:
			activity.recommendTab.setSelected(false);
			break;
		case 1:
			activity.gameTab.setSelected(false);
			break;
		case 2:
			activity.mustTab.setSelected(false);
			break;
		case 3:
			activity.typeTab.setSelected(false);
			break;
		case 4:
			activity.connectTab.setSelected(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 根据下载状态更新游戏页中对应应用的下载图标
	 */
	static void updateGameIcon(RushromActivity activity, String url, int type) {
		// Same matching and type handling as updateRecommendIcon, applied to the game list with
		// big-icon drawables and BigIconViewHolder.
		if(!TextUtils.isEmpty(url)&&activity.gameAdapter!=null&&activity.gameAdapter.getCount()!=0){
			int i=activity.gameAdapter.getCount();
			for (int j = 0; j < i; j++) {
				AppInfo appInfo=(AppInfo) activity.gameAdapter.getItem(j);
				if(appInfo!=null&&appInfo.getUrl().equals(url)){
					View group=activity.gameListView.findViewById(appInfo.getId());
					if(group!=null){
						BigIconViewHolder holder = (BigIconViewHolder) group.getTag();  
						if(holder!=null){
							holder.downloadIcon.setImageResource(R.drawable.download_big_icon_anim); //动画效果
							AnimationDrawable animationDrawable = (AnimationDrawable) holder.downloadIcon.getDrawable();  
							if(type!=5&&type!=6){
								if(type!=1&&type!=3){
									return;
								}
								animationDrawable.stop();
								holder.downloadIcon.setImageResource(R.drawable.down_big_btn);
								return;
							}
							animationDrawable.start();
							return;
						}
					}
					return;
				}
			}
		}
	}
	
	/**
	 * 根据下载状态更新连接页中对应应用的下载图标
	 */
	static void updateConnectIcon(RushromActivity activity, String url, int type) {
		// Same logic on the connect list, reading GameIconViewHolder tags and big-icon drawables.
		if(!TextUtils.isEmpty(url)&&activity.connectAdapter!=null&&activity.connectAdapter.getCount()!=0){
			int i=activity.connectAdapter.getCount();
			for (int j = 0; j < i; j++) {
				AppInfo appInfo=(AppInfo) activity.connectAdapter.getItem(j);
				if(appInfo!=null&&appInfo.getUrl().equals(url)){
					View group=activity.connectListView.findViewById(appInfo.getId());
					if(group!=null){
						GameIconViewHolder holder = (GameIconViewHolder) group.getTag();  
						if(holder!=null){
							holder.downloadIcon.setImageResource(R.drawable.download_big_icon_anim); //动画效果
							AnimationDrawable animationDrawable = (AnimationDrawable) holder.downloadIcon.getDrawable();  
							if(type!=5&&type!=6){
								if(type!=1&&type!=3){
									return;
								}
								animationDrawable.stop();
								holder.downloadIcon.setImageResource(R.drawable.down_big_btn);
								return;
							}
							animationDrawable.start();
							return;
						}
					}
					return;
				}
			}
		}
	}
	
	/**
	 * 根据下载状态更新必备页中对应应用的下载图标
	 */
	static void updateMustIcon(RushromActivity activity, String url, int type) {
		// Same logic on the must list, reading MustHolder tags.
		if(!TextUtils.isEmpty(url)&&activity.mustAdapter!=null&&activity.mustAdapter.getCount()!=0){
			int i=activity.mustAdapter.getCount();
			for (int j = 0; j < i; j++) {
				AppInfo appInfo=(AppInfo) activity.mustAdapter.getItem(j);
				if(appInfo!=null&&appInfo.getUrl().equals(url)){
					View group=activity.mustListView.findViewById(appInfo.getId());
					if(group!=null){
						MustHolder holder = (MustHolder) group.getTag();  
						if(holder!=null){
							holder.downloadIcon.setImageResource(R.drawable.download_big_icon_anim); //动画效果
							AnimationDrawable animationDrawable = (AnimationDrawable) holder.downloadIcon.getDrawable();  
							if(type!=5&&type!=6){
								if(type!=1&&type!=3){
									return;
								}
								animationDrawable.stop();
								holder.downloadIcon.setImageResource(R.drawable.down_big_btn);
								return;
							}
							animationDrawable.start();
							return;
						}
					}
					return;
				}
			}
		}
	}
	
    /**
     * 重建当前页横幅的小圆点，第一个高亮
     */
	private void refreshBannerDots() {
		// Rebuilds the dots from scratch for the page on screen only. With a count of 3, the
		// result is one selected dot followed by two plain ones.
		if(currentTab==0){
			recommendBannerDots.removeAllViews();
			for (int i = 0; i < recommendBannerCount; i++) {
				ImageView iv=new ImageView(this);
				if(i==0){
					iv.setImageResource(R.drawable.binner_show_ico_sel);
				}else{
					iv.setImageResource(R.drawable.binner_show_ico);
				}
				recommendBannerDots.addView(iv);
				
			}
		}
		else if(currentTab==1){
			gameBannerDots.removeAllViews();
			for (int i = 0; i < gameBannerCount; i++) {
				ImageView iv=new ImageView(this);
				if(i==0){
					iv.setImageResource(R.drawable.binner_show_ico_sel);
				}else{
					iv.setImageResource(R.drawable.binner_show_ico);
				}
				gameBannerDots.addView(iv);
				
			}
		}
		
	}
	/**
	 * 显示加载动画
	 */
	final void showLoadMore(){
		// There is one load-more indicator for all tabs. Its image background must be an
		// AnimationDrawable for the cast to work.
		loadMoreLayout.setVisibility(View.VISIBLE);
		AnimationDrawable loadMoreIcon=(AnimationDrawable) loadMoreImage.getBackground();
		loadMoreIcon.start();
	}
	
    /**
     * 显示推荐页横幅
     * @param data
     */
	private void showRecommendBanner(List data) {
		Log.i("wsf", "加载横幅:"+(data==null));
		if(data!=null){
			// The count is stored before refreshBannerDots runs, so the number of dots matches the
			// number of banners.
			recommendBannerCount=data.size();
			recommendBanner.setAdapter(new BannerAdapter(this, data));
			recommendBanner.setSelection(recommendBannerPosition);
			refreshBannerDots();
			// Automatic advancing starts 5 seconds after the banner is shown. Each call posts the
			// runnable once more.
			recommendHandler.postDelayed(recommendBannerTask, 5000);
		}
		
	}
	
	

	/**
	 * 隐藏加载动画
	 */
	final void hideLoadMore(){
		loadMoreLayout.setVisibility(View.GONE);
		AnimationDrawable loadMoreIcon=(AnimationDrawable) loadMoreImage.getBackground();
		loadMoreIcon.stop();
	}
	
	/**
	 * 选中tab，首次进入时加载缓存或请求服务器数据
	 */
	static void selectTab(RushromActivity activity, int position) {
		// A list tab that is not yet loaded goes one of three ways: offline with a non-empty
		// cache, the cache is shown; offline without one, the no-network layout replaces the
		// content; online, the loading dialog is shown and CategoryTask is started. The tasks
		// receive category 0, 1 and 3 for recommend, game and must. Tab 3 uses the type cache, and
		// tab 4 only selects and logs.
		switch (position) {
		case 0: {
			StatService.onEvent(activity, "Home_recommend", "推荐");
			activity.recommendTab.setSelected(true);
			if(!activity.recommendLoaded){
				// The cache is read even when online, but it is only used on the offline path.
				List temp = CategoryUtil.getInstance().getCachedApps(activity, 0);
				if(!AppUtils.isNetworkAvailable(activity)){
					if(temp!=null&&temp.size()!=0){
						// Passing false makes addRecommendItems clear the list and leave
						// recommendLoaded false, so the next online visit still fetches.
						activity.addRecommendItems(temp, false);
						break;
					}
					activity.recommendNoNetLayout.setVisibility(View.VISIBLE);
					activity.recommendScroll.setVisibility(View.GONE);
					break;
				}
				activity.showLoading();
				new CategoryTask(activity,activity,activity.loadingDialog).execute(new Integer[]{0});
			}
			break;
		}
		case 1: {
			StatService.onEvent(activity, "Home_game", "游戏");
			activity.gameTab.setSelected(true);
			if(!activity.gameLoaded){
				List temp = CategoryUtil.getInstance().getCachedApps(activity, 1);
				if(!AppUtils.isNetworkAvailable(activity)){
					if(temp!=null&&temp.size()!=0){
						activity.addGameItems(temp, false);
						break;
					}
					activity.gameNoNetLayout.setVisibility(View.VISIBLE);
					activity.gameListView.setVisibility(View.GONE);
					break;
				}
				activity.showLoading();
				new CategoryTask(activity,activity,activity.loadingDialog).execute(new Integer[]{1});
			}
			break;
		}
		case 2: {
			StatService.onEvent(activity, "Home_must", "必备");
			activity.mustTab.setSelected(true);
			if(!activity.mustLoaded){
				List temp = CategoryUtil.getInstance().getCachedApps(activity, 3);
				if(!AppUtils.isNetworkAvailable(activity)){
					if(temp!=null&&temp.size()!=0){
						// The list is cleared first because addMustItems only appends.
						activity.mustList.clear();
						activity.addMustItems(temp);
						break;
					}
					activity.mustNoNetLayout.setVisibility(View.VISIBLE);
					activity.mustListView.setVisibility(View.GONE);
					break;
				}
				activity.showLoading();
				new CategoryTask(activity,activity,activity.loadingDialog).execute(new Integer[]{3});
			}
			break;
		}
		case 3: {
			StatService.onEvent(activity, "Home_cat", "分类");
			activity.typeTab.setSelected(true);
			// Key 1 holds app types and key 2 game types, the same keys onCreate reads.
			List appTypes = CategoryUtil.getInstance().getCachedTypes(activity, 1);
			List gameTypes = CategoryUtil.getInstance().getCachedTypes(activity, 2);
			// Only the app-type cache decides whether the cache is used. The lists are filled only
			// when typeLoaded is false.
			if(appTypes!=null&&appTypes.size()>0){
				if(!activity.typeLoaded){
					activity.typeAppList.addAll(appTypes);
					activity.typeGameList.addAll(gameTypes);
					activity.typeAppAdapter.notifyDataSetChanged();
					activity.typeGameAdapter.notifyDataSetChanged();
				}
				break;
			}
			if(AppUtils.isNetworkAvailable(activity)){
				activity.showLoading();
				// Request 1003 comes back through the type == 1003 branch of onMessage, which
				// passes the map to typeHandler.
				new TypeTask(activity,activity).execute(new Integer[]{1003});
				break;
			}
			activity.typeNoNetLayout.setVisibility(View.VISIBLE);
			activity.typeBody.setVisibility(View.GONE);
			break;
		}
		case 4:
			activity.connectTab.setSelected(true);
			StatService.onEvent(activity, "tab_connect", "刷机界面");
			break;
		default:
			break;
		}
	}
	
	 private void showGameBanner(List data) {
		Log.i("wsf", "加载横幅");
		if(data!=null){
			gameBannerCount=data.size();
			gameBanner.setAdapter(new BannerAdapter(this, data));
			gameBanner.setSelection(gameBannerPosition);
			refreshBannerDots();
			gameHandler.postDelayed(gameBannerTask, 5000);
		}
		
	}
	
	
    /**
     * 刷新下载管理图标的数字数据
     */
	final void refreshDownloadCount(){
		if(downloadCountButton!=null){
			// The badge shows how many tasks DownloadManager holds. Three tasks show "3", and none
			// hides the badge.
			List task=DownloadManager.getInstance(this).getTasks();
			if(task!=null&&task.size()>0){
				downloadCountButton.setVisibility(View.VISIBLE);
				downloadCountButton.setText(""+task.size());
			}else{
				downloadCountButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 加载更多结束，隐藏加载动画
	 */
	static void finishLoadMore(RushromActivity activity, int position) {
		// Hides the indicator only when that tab's flag was set, so a second call does nothing.
		switch (position) {
		case 0:
			if(activity.recommendLoading){
				activity.recommendLoading=false;
				activity.hideLoadMore();
			}
			break;
		case 1:
			if(activity.gameLoading){
				activity.gameLoading=false;
				activity.hideLoadMore();
			}
			break;
		case 2:
			if(activity.mustLoading){
				activity.mustLoading=false;
				activity.hideLoadMore();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 高亮当前横幅对应的小圆点
	 */
	static void highlightBannerDot(RushromActivity activity, int position) {
		// Rebuilds the dots if their number no longer matches the banner count, then selects the
		// dot at position and resets the rest. With count 4 and position 2, dot 2 is selected and
		// dots 0, 1 and 3 are plain. A position with no child view is skipped by the null check.
		if(activity.currentTab==0){
			if(activity.recommendBannerDots.getChildCount()!=activity.recommendBannerCount){
				activity.refreshBannerDots();
			}
			ImageView dot=(ImageView) activity.recommendBannerDots.getChildAt(position);
			if(dot!=null){
				dot.setImageResource(R.drawable.binner_show_ico_sel);
			}
			for (int i = 0; i < activity.recommendBannerCount; i++) {
				if(i!=position){
					((ImageView) activity.recommendBannerDots.getChildAt(i)).setImageResource(R.drawable.binner_show_ico);
				}
			}
			return;
		}
		if(activity.currentTab==1){
			if(activity.gameBannerDots.getChildCount()!=activity.gameBannerCount){
				activity.refreshBannerDots();
			}
			ImageView dot=(ImageView) activity.gameBannerDots.getChildAt(position);
			if(dot!=null){
				dot.setImageResource(R.drawable.binner_show_ico_sel);
			}
			for (int i = 0; i < activity.gameBannerCount; i++) {
				if(i!=position){
					((ImageView) activity.gameBannerDots.getChildAt(i)).setImageResource(R.drawable.binner_show_ico);
				}
			}
		}
	}
	
	/**
	 * 开始加载更多，已在加载时隐藏加载动画
	 */
	static void startLoadMore(RushromActivity activity, int position) {
		// When a load is already in progress, the indicator is hidden instead and the flag stays
		// true. Indices 0 to 2 are recommend, game and must.
		switch (position) {
		case 0:
			if(!activity.recommendLoading){
				activity.recommendLoading=true;
				activity.showLoadMore();
				break;
			}
			activity.hideLoadMore();
			break;
		case 1:
			if(!activity.gameLoading){
				activity.gameLoading=true;
				activity.showLoadMore();
				break;
			}
			activity.hideLoadMore();
			break;
		case 2:
			if(!activity.mustLoading){
				activity.mustLoading=true;
				activity.showLoadMore();
				break;
			}
			activity.hideLoadMore();
			break;
		default:
			break;
		}
	}
	
	/**
	 * connectLoaded and mustLoaded gate the adapter refreshes in onResume. mustLoaded also stops
	 * selectTab from fetching the must list again.
	 */
	static void markConnectLoaded(RushromActivity activity) {
		activity.connectLoaded=true;
	}
	
	static void markMustLoaded(RushromActivity activity) {
		activity.mustLoaded=true;
	}
	
	/**
	 * Safe to call before the dialog exists, since it does nothing while loadingDialog is null.
	 */
	static void dismissLoading(RushromActivity activity) {
		if(activity.loadingDialog!=null){
			activity.loadingDialog.dismiss();
		}
	}
	
	static void clearExitPending(RushromActivity activity) {
		activity.exitPending=false;
	}
	
	
	@Override
	public final void onMessage(int type, Object data) {
		System.out.println("###"+type);
		// Routing by type: 1003 sends a non-empty map to typeHandler. Any other value above 5 with
		// non-null data is treated as an UpdateInfo and shows the update dialog. Types up to 5
		// except 4 send a non-empty list to typeHandler. For example, type 2 with ten items
		// becomes a message with what=2. Type 4 and empty data are dropped.
		if(type>5){
			if(type==1003){
				Map map=(Map) data;
				if(map!=null&&map.size()>0){
					Message message=new Message();
					message.what=type;
					message.obj=data;
					typeHandler.sendMessage(message);
				}
			}else if(data!=null){
				UpdateInfo updateInfo = (UpdateInfo) data;
				String content = updateInfo.getContent();
				String url=updateInfo.getUrl();
				
				// A blank or whitespace-only content string is replaced by the default message.
				if (content == null || content.trim().equals("")) {
					content = "蓝鲸管家有更新，请马上更新！";
				}
				// The moment the dialog is shown is saved under "update_time" in the "market_info"
				// preferences.
				SharedPreferences.Editor edit=preferences.edit();
				edit.putLong("update_time",System.currentTimeMillis());
				edit.commit();
				updateDialog=new UpdateDialog(this, content, "更新", new UpdateListener(this, url));
				// Touches outside the dialog do not close it, and key presses go to
				// UpdateKeyListener.
				updateDialog.setCanceledOnTouchOutside(false);
				updateDialog.setOnKeyListener(new UpdateKeyListener(this));
				updateDialog.show();
			}
		}else if(type!=4){
			List list=(List) data;
			if(list!=null&&list.size()>0){
				Message message=new Message();
				message.what=type;
				message.obj=data;
				typeHandler.sendMessage(message);
			}
		}
	}
	/**
	 * App states are refreshed only for a non-empty list. The items are still appended and the
	 * adapter notified in every case.
	 */
	public final void addConnectItems(List data){
		if(data!=null&&data.size()>0){
			AppUtils.getInstance().updateAppStates(this, data);
		}
		this.connectList.addAll(data);
		connectAdapter.notifyDataSetChanged();
		if (connectLoading) {
			hideLoadMore();
			connectLoading = false;
		}
	}
	public final void addRecommendItems(List data, boolean banner) {
		
		if(data!=null&&data.size()>0){
			AppUtils.getInstance().updateAppStates(this, data);
		}
		// With banner true, the banner is built only the first time and recommendLoaded is set.
		// With false (cached offline data), the cache replaces what the list holds and the banner
		// is rebuilt on every call; the flag stays false, so a later visit still asks the server.
		if(banner){
			if(!recommendLoaded){
				showRecommendBanner(networkUtil.getRecommendBanners());
				recommendLoaded=true;
			}
			
		}else{
			recommendList.clear();
			showRecommendBanner(networkUtil.getRecommendBanners());
		}
		// Items are cast to AppInfo, matching the casts the icon helpers make when they read
		// adapter items.
		for (int i = 0; i < data.size(); i++) {
			recommendList.add((AppInfo) data.get(i)); 
		}
		recommendAdapter.notifyDataSetChanged();
		
		
		// Clears any load-more indicator started by startLoadMore for this tab.
		if (recommendLoading) {
			hideLoadMore();
			recommendLoading = false;
		}
	}
	
	/**
	 * Each category is appended and its adapter notified only when the map holds a non-empty list
	 * under its key.
	 */
	public final void addTypeItems(Map types){
		if(types.get("type_app")!=null&&((List)types.get("type_app")).size()>0){
			typeAppList.addAll((Collection) types.get("type_app"));
			typeAppAdapter.notifyDataSetChanged();
		}
		if(types.get("type_game")!=null&&((List)types.get("type_game")).size()>0){
			typeGameList.addAll((Collection) types.get("type_game"));
			typeGameAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Appends to mustList. Callers that want a replacement clear the list first, as selectTab
	 * does.
	 */
	public final void addMustItems(List data){
       if(data!=null&&data.size()>0){
       	AppUtils.getInstance().updateAppStates(this, data);
		}
		this.mustList.addAll(data);
		mustAdapter.notifyDataSetChanged();
		if (mustLoading) {
			hideLoadMore();
			mustLoading = false;
		}
	}
	
	/**
	 * Same banner and flag rules as addRecommendItems. With banner true the game banner is built
	 * only once and gameLoaded is set. With false the list is cleared and the banner rebuilt.
	 */
	public final void addGameItems(List data,boolean banner) {
		if(data!=null&&data.size()>0){
			AppUtils.getInstance().updateAppStates(this, data);
		}
		if(banner){
			if(!gameLoaded){
				showGameBanner(networkUtil.getGameBanners());
				gameLoaded=true;
				}
			
		}else{
			gameList.clear();
			showGameBanner(networkUtil.getGameBanners());
		}
		this.gameList.addAll(data);
		gameAdapter.notifyDataSetChanged();
		if (gameLoading) {
			hideLoadMore();
			gameLoading = false;
		}
		
		
	}
	

	
	
	/**
	 * tab管理按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		// Search and download-manager buttons open their activities. Tab buttons only switch pages
		// when the target is not already current, and they do not change the tab's selected state
		// here.
		switch (v.getId()) {
		case R.id.top_search_btn:
			StatService.onEvent(this, "searche", "搜索界面");
			startActivity(new Intent(this, SearchActivity.class));
			
			break;
		case R.id.top_down_manager_btn:
			StatService.onEvent(this, "download", "下载界面");
			startActivity(new Intent(this, DownloadManagerActivity.class));
			
			break;
		
		case R.id.market_tab_recomment:
			StatService.onEvent(this, "Home_recommend", "推荐");
			if(currentTab!=0){
				viewPager.setCurrentItem(0);
			}
			break;
		case R.id.market_tab_game:
			StatService.onEvent(this, "Home_game", "游戏");
			if(currentTab!=1){
				viewPager.setCurrentItem(1);
			}
			break;
		case R.id.market_tab_must:
			StatService.onEvent(this, "Home_must", "必备");
			if(currentTab!=2){
				viewPager.setCurrentItem(2);
			}
			break;
		case R.id.market_tab_type:
			StatService.onEvent(this, "Home_cat", "分类");
			if(currentTab!=3){
				viewPager.setCurrentItem(3);
			}
			
			break;
		case R.id.market_tab_connect:
			if(currentTab!=4){
				viewPager.setCurrentItem(4);
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rom_market_layout);
		app=(QituApp) getApplication();
		preferences=getSharedPreferences("market_info", MODE_PRIVATE);
		
			IntentFilter filter = new IntentFilter();  
		    filter.addAction("pc_connect");
		    // The connect receiver is registered with the highest priority for the "pc_connect"
		    // action.
		    filter.setPriority(Integer.MAX_VALUE);
		    registerReceiver(connectReceiver, filter);
		
		    inflater = getLayoutInflater();

		//将要分页显示的View装入数组中
		viewPager = (ViewPager) findViewById(R.id.market_viewpager);

		// Adding the five pages in this order fixes the indices used by every tab switch
		// statement.
		pageViews = new ArrayList();
		recommendView = inflater.inflate(R.layout.market_recommend_layout, null);
		gameView = inflater.inflate(R.layout.market_game_layout, null);
		mustView = inflater.inflate(R.layout.market_must_layout, null);
		connectView=inflater.inflate(R.layout.rushrom_connect, null);
		typeView = inflater.inflate(R.layout.market_type_layout, null);
		pageViews.add(recommendView);
		pageViews.add(gameView);
		pageViews.add(mustView);
		pageViews.add(typeView);
		pageViews.add(connectView);

		// The load-more views come from the activity's own layout, not from a page, so all tabs
		// share them.
		loadMoreLayout = (LinearLayout) findViewById(R.id.recommend_load_more_layout);
		loadMoreImage = (ImageView) findViewById(R.id.recommend_load_more_image);
		
		searchButton= (Button) findViewById(R.id.top_search_btn);
		downloadManagerButton= (Button) findViewById(R.id.top_down_manager_btn);
		downloadCountButton= (Button) findViewById(R.id.top_down_count);
		
		recommendTab = (Button) findViewById(R.id.market_tab_recomment);
		gameTab = (Button) findViewById(R.id.market_tab_game);
		connectTab = (Button) findViewById(R.id.market_tab_connect);
		mustTab = (Button) findViewById(R.id.market_tab_must);
		typeTab = (Button) findViewById(R.id.market_tab_type);
		
		searchButton.setOnClickListener(this);
		downloadManagerButton.setOnClickListener(this);
		
		
		recommendTab.setOnClickListener(this);
		gameTab.setOnClickListener(this);
		connectTab.setOnClickListener(this);
		mustTab.setOnClickListener(this);
		typeTab.setOnClickListener(this);

		viewPager.setAdapter(new MyViewPagerAdapter(this, pageViews));

		viewPager.setOnPageChangeListener(new MarketPageChangeListener(this));
		// The starting page depends on QituApp.pcConnected: the connect page when true, the
		// recommend page otherwise.
		if(QituApp.pcConnected){
			connectTab.setSelected(true);
			viewPager.setCurrentItem(4);
		}else{
			recommendTab.setSelected(true);
			viewPager.setCurrentItem(0);
		}
		
		
		// Each page's widgets are looked up inside its own inflated view.
		recommendNoNetLayout = (LinearLayout) recommendView
				.findViewById(R.id.layout_network_noconnect);
		recommendScroll = (BorderScrollView) recommendView.findViewById(R.id.recommend_scroll_content);
		recommendGrid = (NewGridview) recommendView.findViewById(R.id.recommend_gridview);
		recommendBanner=(ImageGallery) recommendView.findViewById(R.id.image_banner);
		recommendBanner.setOnItemClickListener(new RecommendBannerClickListener(this));
		recommendBanner.setOnItemSelectedListener(new RecommendBannerSelectedListener(this));
		recommendBanner.setOnTouchListener(new RecommendBannerTouchListener(this));
		recommendBannerDots = (LinearLayout) recommendView.findViewById(R.id.image_banner_position);
		
		recommendScroll.setOnBorderListener(new RecommendBorderListener(this));
		
		recommendGrid.setOnItemClickListener(new RecommendItemClickListener(this));
		recommendGrid.setFocusable(false);
		recommendAdapter = new RecommendAdapter(this, recommendList);
		recommendGrid.setAdapter(recommendAdapter);

		gameNoNetLayout = (LinearLayout) gameView.findViewById(R.id.layout_network_noconnect);
		gameListView = (ListView) gameView.findViewById(R.id.game_listview);
		gameListView.setOnItemClickListener(new GameItemClickListener(this));
		// The game banner is inflated on its own and added as a list header, so it scrolls with
		// the game list.
		View banner=inflater.inflate(R.layout.banner_layout, null);
		 gameBanner=(ImageGallery) banner.findViewById(R.id.image_banner);
		gameBannerDots = (LinearLayout) banner.findViewById(R.id.image_banner_position);
		gameListView.addHeaderView(banner);
		gameBanner.setOnItemClickListener(new GameBannerClickListener(this));
		gameBanner.setOnItemSelectedListener(new GameBannerSelectedListener(this));
		gameBanner.setOnTouchListener(new GameBannerTouchListener(this));
		
		gameListView.setOnScrollListener(new GameScrollListener(this));

		gameListView.setFocusable(false);
		gameAdapter = new GameAdapter(this, gameList);
		gameListView.setAdapter(gameAdapter);
		
		mustNoNetLayout = (LinearLayout) mustView.findViewById(R.id.layout_network_noconnect);
		mustListView = (ListView) mustView.findViewById(R.id.must_listview);
		mustListView.setOnItemClickListener(new MustItemClickListener(this));
		
		mustListView.setOnScrollListener(new MustScrollListener(this));
		mustAdapter=new MustAdapter(this, mustList);
		mustListView.setAdapter(mustAdapter);
		
	    
		
		connectImage=(ImageView) connectView.findViewById(R.id.rushrom_connect);
		connectImage.setBackgroundResource(R.drawable.pc_unconnect);
		
		typeNoNetLayout = (LinearLayout) typeView.findViewById(R.id.layout_network_noconnect);
		typeBody = (LinearLayout) typeView.findViewById(R.id.type_body);
		typeGameGrid = (CustomGridView) typeView.findViewById(R.id.type_gridview_game);
		// When a type cache exists, typeLoaded is set and the list field is replaced by the cached
		// list before the adapter is built, so the adapter uses the cached list.
		if(typeGameGrid!=null){
			if(CategoryUtil.getInstance().getCachedTypes(this, 2)!=null){
				typeLoaded=true;
				typeGameList = CategoryUtil.getInstance().getCachedTypes(this, 2);
				
			}
			
			typeGameAdapter = new TypeAdapter(this,
					typeGameList);
			typeGameGrid.setAdapter(typeGameAdapter);
			}
		

		
			  typeGameGrid.setOnItemClickListener(new TypeGameItemClickListener(this));
			  typeAppGrid = (CustomGridView) typeView.findViewById(R.id.type_gridview_app);
			  if(typeAppGrid!=null){
				  if(CategoryUtil.getInstance().getCachedTypes(this, 1)!=null){
						typeLoaded=true;
						typeAppList = CategoryUtil.getInstance().getCachedTypes(this, 1);
					}
				  typeAppAdapter=new TypeAdapter(this,
							typeAppList);
			  
				  typeAppGrid.setAdapter(typeAppAdapter);
		      }
		     
		   
		   typeAppGrid.setOnItemClickListener(new TypeAppItemClickListener(this));
		 
		// Receives the download broadcasts that drive refreshDownloadCount and the update*Icon
		// helpers.
		downloadReceiver=new RushromActivity$MyReceiver(this);
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("cn.brirovo.download.activities.DownloadActivity");
		registerReceiver(downloadReceiver, intentFilter);
		
		// At startup the recommend page is filled here. Offline, any non-null cache is used, even
		// an empty one, whereas selectTab requires at least one item. Online, CategoryTask is
		// started with category 0.
		List temp = CategoryUtil.getInstance().getCachedApps(this, 0);
		if (!AppUtils.isNetworkAvailable(this)) {
			if (temp != null) {
				addRecommendItems(temp, false);
			} else {
				recommendScroll.setVisibility(View.GONE);
				recommendNoNetLayout.setVisibility(View.VISIBLE);
				
			}
		} else {
			showLoading();
			new CategoryTask(this,this,loadingDialog).execute(new Integer[]{0});
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		// 释放唤醒锁
		if ( wakeLock != null) {
			// Releases the wake lock only if one was acquired. No code in this file acquires it.
			wakeLock.release();
		}
		// Unregisters the three receivers registered in onCreate and onResume.
		unregisterReceiver(connectReceiver);
		unregisterReceiver(powerReceiver);
		unregisterReceiver(downloadReceiver);
		// Release failures are printed and do not stop the rest of the shutdown.
		try {
			appSettings.release();
			CategoryUtil.getInstance().release(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		app.onTerminate();
		this.activityActive = false;
		this.loadMoreLayout = null;
		super.onDestroy();
	}
	
	

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean isFocuse = false;
		// Two back presses exit. The first sets exitPending, shows a toast and schedules
		// exitHandler 3000 ms later; a second press while the flag is set finishes the activity.
		// Back always returns false, and other keys go to the superclass.
		if (paramInt == KeyEvent.KEYCODE_BACK) {
			if (this.exitPending) {
				this.finish();
			}else{
				this.exitPending = true;
				Toast.makeText(this, "再按一次退出蓝鲸管家", Toast.LENGTH_SHORT).show();
				this.exitHandler.sendEmptyMessageDelayed(0, 3000L);
			}
		}else {
			isFocuse = super.onKeyDown(paramInt, paramKeyEvent);
		}
		return isFocuse;
	}
	
	
	/**
	 * 暂停界面
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 继续加载界面
	 */
	@Override
	protected void onResume() {
		 // powerReceiver is registered again on every resume with a battery-changed filter.
		 IntentFilter powerFilter = new IntentFilter();
		 powerFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		 registerReceiver(powerReceiver, powerFilter);
		try {
			
			
			// Each loaded tab's adapter is notified so rows redraw after returning from another
			// screen. The download badge is refreshed as well.
			if(recommendLoaded){
				recommendAdapter.notifyDataSetChanged();
			}
			if(gameLoaded){
				gameAdapter.notifyDataSetChanged();
			}
			if(connectLoaded){
				connectAdapter.notifyDataSetChanged();
			}
			if(mustLoaded){
				mustAdapter.notifyDataSetChanged();
			}
			refreshDownloadCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
		StatService.onResume(this);
	}
	
	
}
