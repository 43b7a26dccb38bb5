/*
 * Runs a five-page market screen whose pages are, in pager order, recommend, game, new, must-have
 * and category, with indexes 0 to 4 shared by the tabs, the page list and the load flags. Each
 * page is filled once, from a cached list when offline or from a CategoryTask or TypeLoadTask when
 * online. Tasks report back through onTaskResult, which forwards non-empty results to
 * resultHandler as a Message keyed by task type, or opens an update dialog. A download broadcast
 * receiver keeps the download-count badge and each list's download animation in step with download
 * events.
 */
package cn.brirovo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import cn.brirovo.callback.DataCallback;
import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.download.manager.DownloadTask;
import cn.brirovo.model.AppInfo;
import cn.brirovo.model.UpdateInfo;
import cn.brirovo.rushrom.receiver.PowerReceiver;
import cn.brirovo.task.CategoryTask;
import cn.brirovo.task.TypeLoadTask;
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
import java.util.List;
import java.util.Map;

public class MarketActivity extends Activity implements View.OnClickListener,DataCallback{
	
	/**
	 * Static, so every instance shares one receiver; it is registered for battery-change
	 * broadcasts in onResume and unregistered in onDestroy.
	 */
	public static PowerReceiver powerReceiver = new PowerReceiver();
	
	ImageView logoView;
	LinearLayout recommendBannerDots;
	LinearLayout gameBannerDots;
	ImageGallery recommendBanner;
	ImageGallery gameBanner;
	BorderScrollView recommendScroll;
	LinearLayout recommendNoNetLayout;
	LinearLayout gameNoNetLayout;
	LinearLayout newNoNetLayout;
	LinearLayout typeNoNetLayout;
	private LinearLayout recommendLoadMoreLayout;
	private ImageView loadMoreImage;
	LoadingDialog loadingDialog;
	SharedPreferences marketPrefs;
	private QituApp app;
	
	private Button searchButton; 
	private Button downloadManagerButton;
	private Button downloadCountButton;
	
	ViewPager viewPager;
	private List pageViews;
	private View recommendPage;
	private View gamePage;
	private View newPage;
	private View mustPage;
	private View typePage;
	
	Button tabRecommend;
	Button tabGame;
	Button tabNew;
	Button tabMust;
	Button tabType;

	AppConfig appConfig = AppConfig.getInstance();
	AppUtils utilConfig = AppUtils.getInstance();
	
	/**
	 * True while that tab's load-more footer is shown; startLoadMore sets it, and stopLoadMore or
	 * the matching add method clears it and hides the footer.
	 */
	boolean recommendLoading = false;
	boolean gameLoading = false;
	boolean newLoading = false;
	boolean mustLoading = false;
	
	/**
	 * Once a flag is true, selectTab stops fetching that tab. Recommend and game set theirs in
	 * addRecommendList and addGameList with firstTime true, new and must through their setters,
	 * and category in onCreate when a cached category list exists.
	 */
	boolean recommendLoaded = false;
	boolean gameLoaded = false;
	boolean newLoaded = false;
	boolean typeLoaded = false;
	boolean mustLoaded = false;
	
	boolean active = false;
	boolean pending = false;

	/**
	 * Page index 0 to 4. updateBannerDots and selectBannerDot use it to pick which banner's dots
	 * to redraw, and onClick uses it to skip switching to the page already shown.
	 */
	int currentTab = 0;
	
	/**
	 * The adapters are built on these same list objects, so the add methods append in place and
	 * then notify. onCreate may replace the two category lists with cached lists before their
	 * adapters are built.
	 */
	List recommendList = new ArrayList();
	List gameList = new ArrayList();
	List newList = new ArrayList();
	List mustList = new ArrayList();
	List typeAppList = new ArrayList();
	List typeGameList = new ArrayList();
	
	private LayoutInflater layoutInflater = null;
	
	/**
	 * Number of dots drawn under the recommend banner; it stays 1 until a banner list arrives. The
	 * start value is the gallery position selected when a banner list is shown, instead of
	 * position 0.
	 */
	int recommendBannerCount = 1;
	int recommendBannerStart = 200;
	
	int gameBannerCount = 1;
	int gameBannerStart = 200;
	
	NewGridview recommendGrid = null;
	RecommendAdapter recommendAdapter = null;
	
	ListView gameListView = null;
	GameAdapter gameAdapter = null;
	
	ListView newListView = null;
	ConnectAdapter newAdapter = null;
	
	ListView mustListView = null;
	MustAdapter mustAdapter = null;
	
	private CustomGridView typeGameGrid;
	private CustomGridView typeAppGrid;
	
	TypeAdapter typeAppAdapter = null;
	TypeAdapter typeGameAdapter = null;
	
	LinearLayout typeBodyLayout = null;
	
	/**
	 * Set by the first back press and cleared by exitHandler 3000 ms later. A second press inside
	 * that window finishes the activity.
	 */
	boolean exitPending = false;
	
	PowerManager powerManager = null;
	/**
	 * Released in onDestroy only when it is not null.
	 */
	PowerManager.WakeLock wakeLock = null;
	
	/**
	 * Each show...Banner call posts its task on the matching handler 5000 ms after the banner is
	 * filled.
	 */
	Handler recommendBannerHandler = new RecommendBannerHandler(this);
	Handler gameBannerHandler = new GameBannerHandler(this);
	
	Runnable recommendBannerTask = new RecommendBannerTask(this);
	Runnable gameBannerTask = new GameBannerTask(this);
	
	/**
	 * Receives one Message per non-empty task result, with what set to the task type and obj set
	 * to the result.
	 */
	private Handler resultHandler = new ResultHandler(this);
	
	private BroadcastReceiver updateReceiver = new UpdateReceiver(this);
	
	private MyReceiver downloadReceiver;

	private UpdateDialog updateDialog;

	/**
	 * Creates the dialog the first time it is needed and reuses it afterwards. The same instance
	 * is passed to each CategoryTask started by selectTab and onCreate.
	 */
	final void showLoadingDialog(){
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(this);
		}
		if(loadingDialog != null){
			loadingDialog.show();
		}
	}
	
	/**
	 * Rebuilds only the dot row of the tab in currentTab, leaving the other row as it was. For
	 * example, a count of 3 gives one selected dot followed by two plain dots.
	 */
	private  void updateBannerDots(){
		if(currentTab == 0){
			recommendBannerDots.removeAllViews();
			for(int i=0;i<recommendBannerCount;i++){
				ImageView imageView = new ImageView(this);
				if(i==0){
					imageView.setImageResource(R.drawable.binner_show_ico_sel);
				}else{
					imageView.setImageResource(R.drawable.binner_show_ico);
				}			
				recommendBannerDots.addView(imageView);
			}
		}else if(currentTab == 1){
			gameBannerDots.removeAllViews();
			for(int i=0;i<gameBannerCount;i++){
				ImageView imageView = new ImageView(this);
				if(i==0){
					imageView.setImageResource(R.drawable.binner_show_ico_sel);
				}else{
					imageView.setImageResource(R.drawable.binner_show_ico);
				}			
				gameBannerDots.addView(imageView);
			}
		}
		
	}
	
	
	/**
	 * The footer and image are looked up on the activity root, and every tab's load-more uses this
	 * one footer. The image background must be an AnimationDrawable, or the cast throws
	 * ClassCastException.
	 */
	final void showLoadMore(){
		recommendLoadMoreLayout.setVisibility(View.VISIBLE);
		AnimationDrawable imgDrawable = (AnimationDrawable)loadMoreImage.getBackground();
		imgDrawable.start();
	}
	
	/**
	 * Clears the selected state of one tab button. An index outside 0 to 4 is ignored.
	 */
	final void unselectTab(int index){
		switch(index){
		case 0:
			tabRecommend.setSelected(false);
			break;
		case 1:
			tabGame.setSelected(false);
			break;
		case 2:
			tabNew.setSelected(false);
			break;
		case 3:
			tabMust.setSelected(false);
			break;
		case 4:
			tabType.setSelected(false);
			break;
		default:
			break;
		}
	}
	
	private void showRecommendBanner(List bannerList){
		Log.i("dev","加载横幅:"+(bannerList == null));
		// A null list changes nothing, so the old count, adapter and dots stay. The count is set
		// before updateBannerDots so the number of dots matches the list size, and each call posts
		// one more delayed run of the banner task.
		if(bannerList != null){
			recommendBannerCount = bannerList.size();
			recommendBanner.setAdapter(new BannerAdapter(this,bannerList));
			recommendBanner.setSelection(recommendBannerStart);
			updateBannerDots();
			recommendBannerHandler.postDelayed(recommendBannerTask, 5000);
		}
		
	}
	
	final void hideLoadMore(){
		recommendLoadMoreLayout.setVisibility(View.GONE);
		AnimationDrawable imgDrawable = (AnimationDrawable)loadMoreImage.getBackground();
		imgDrawable.stop();
	}
	
	// Selects a tab and loads its content from the cache or the network if not loaded yet
	final void selectTab(int index){
		switch(index){
		case 0:
			StatService.onEvent(this, "Home_recommend", "推荐");
			tabRecommend.setSelected(true);
			// A tab is fetched only while its loaded flag is false. When offline, the cache is
			// used. When online, a fresh fetch always runs, even if a cache exists.
			if(!recommendLoaded){
				List list = CategoryUtil.getInstance().getCachedList(this, 0);
				if(!utilConfig.isNetworkAvailable(this)){
					if(list != null && list.size() != 0){
						// Offline, addRecommendList with firstTime false does not set
						// recommendLoaded, so this check stops the cached list from being appended
						// again each time the tab is selected.
						if(recommendList.isEmpty()){
							addRecommendList(list,false);
						}
					}else{
						recommendNoNetLayout.setVisibility(View.VISIBLE);
						recommendScroll.setVisibility(View.GONE);
					}
				}else{
					showLoadingDialog();
					new CategoryTask(this,this,loadingDialog).execute(0);
				}
			}
			break;
		case 1:
			StatService.onEvent(this, "Home_game", "游戏");
			tabGame.setSelected(true);
			if(!gameLoaded){
				List list = CategoryUtil.getInstance().getCachedList(this, 1);
				if(!utilConfig.isNetworkAvailable(this)){
					if(list != null && list.size() != 0){
						if(gameList.isEmpty()){
							addGameList(list,false);
						}
					}else{
						gameNoNetLayout.setVisibility(View.VISIBLE);
						gameListView.setVisibility(View.GONE);
					}
				}else{
					showLoadingDialog();
					new CategoryTask(this,this,loadingDialog).execute(1);
				}
			}
			break;
		case 2:
			StatService.onEvent(this, "Home_new", "最新");
			tabNew.setSelected(true);
			if(!newLoaded){
				List list = CategoryUtil.getInstance().getCachedList(this, 2);
				if(!utilConfig.isNetworkAvailable(this)){
					// Unlike the recommend and game branches, there is no empty-list check here,
					// so selecting this tab again while offline and not loaded appends the cache
					// again.
					if(list != null && list.size() != 0){
						addNewList(list);
					}else{
						newNoNetLayout.setVisibility(View.VISIBLE);
						newListView.setVisibility(View.GONE);
					}
				}else{
					showLoadingDialog();
					new CategoryTask(this,this,loadingDialog).execute(2);
				}
			}
			break;
		case 3:
			StatService.onEvent(this, "Home_must", "必备");
			tabMust.setSelected(true);
			if(!mustLoaded){
				List list = CategoryUtil.getInstance().getCachedList(this, 3);
				if(!utilConfig.isNetworkAvailable(this)){
					if(list != null && list.size() != 0){
						addMustList(list);
					}else{
						mustPage.findViewById(R.id.layout_network_noconnect).setVisibility(View.VISIBLE);
						mustListView.setVisibility(View.GONE);
					}
				}else{
					showLoadingDialog();
					new CategoryTask(this,this,loadingDialog).execute(3);
				}
			}
			break;
		case 4:
			StatService.onEvent(this, "Home_cat", "分类");
			tabType.setSelected(true);
			// The category page decides from cached category lists rather than a loaded flag. App
			// category key 1 decides between using the cache, fetching with TypeLoadTask as type
			// 1003, and showing the no-network layout.
			List appTypes = CategoryUtil.getInstance().getCategoryList(this, 1);
			List gameTypes = CategoryUtil.getInstance().getCategoryList(this, 2);
			if(appTypes != null && appTypes.size() > 0){
				if(!typeLoaded){
					typeAppList.addAll(appTypes);
					typeGameList.addAll(gameTypes);
					typeAppAdapter.notifyDataSetChanged();
					typeGameAdapter.notifyDataSetChanged();
				}
			}else if(utilConfig.isNetworkAvailable(this)){
				showLoadingDialog();
				new TypeLoadTask(this,this).execute(1003);
			}else{
				typeNoNetLayout.setVisibility(View.VISIBLE);
				typeBodyLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	private void showGameBanner(List bannerList){
		Log.i("dev","加载横幅");
		if(bannerList != null){
			gameBannerCount = bannerList.size();
			gameBanner.setAdapter(new BannerAdapter(this,bannerList));
			gameBanner.setSelection(gameBannerStart);
			updateBannerDots();
			gameBannerHandler.postDelayed(gameBannerTask, 5000);
		}
		
	}
	
	/**
	 * The badge shows the number of download tasks, for example "3" for three tasks. It is hidden
	 * when the list is null or empty, and nothing happens before the button has been found.
	 */
	final void refreshDownloadCount(){
		if(downloadCountButton != null){
			List list = DownloadManager.getInstance(this).getTaskList();
			if(list != null && list.size() > 0){
				downloadCountButton.setVisibility(View.VISIBLE);
				downloadCountButton.setText(list.size()+"");
			}else{
				downloadCountButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Clears the flag and hides the footer only if that tab was loading. Index 4 and unknown
	 * indexes do nothing.
	 */
	final void stopLoadMore(int index){
		switch(index){
		case 0:
			if(recommendLoading){
				recommendLoading = false;
				hideLoadMore();
			}
			break;
		case 1:
			if(gameLoading){
				gameLoading = false;
				hideLoadMore();
			}
			break;
		case 2:
			if(newLoading){
				newLoading = false;
				hideLoadMore();
			}
			break;
		case 3:
			if(mustLoading){
				mustLoading = false;
				hideLoadMore();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The position is a dot index from 0 to count-1. The loop casts each child without a null
	 * check, so the dot row must already hold count children, as updateBannerDots leaves it. For
	 * example, with a count of 4 and position 2, dot 2 is selected and dots 0, 1 and 3 are plain.
	 */
	final void selectBannerDot(int position){
		if(currentTab == 0){
			ImageView selectedDot = (ImageView)recommendBannerDots.getChildAt(position);
			if(selectedDot != null){
				selectedDot.setImageResource(R.drawable.binner_show_ico_sel);
			}
			for(int i=0;i<recommendBannerCount;i++){
				if(i != position){
					((ImageView)recommendBannerDots.getChildAt(i)).setImageResource(R.drawable.binner_show_ico);
				}
			}
		}else if(currentTab == 1){
			ImageView selectedDot = (ImageView)gameBannerDots.getChildAt(position);
			if(selectedDot != null){
				selectedDot.setImageResource(R.drawable.binner_show_ico_sel);
			}
			for(int i=0;i<gameBannerCount;i++){
				if(i != position){
					((ImageView)gameBannerDots.getChildAt(i)).setImageResource(R.drawable.binner_show_ico);
				}
			}
		}
	}
	
	/**
	 * The first call for a tab sets its flag and shows the footer. A second call while that tab is
	 * still loading hides the footer but leaves the flag true. Indexes 3 and 4 are ignored here.
	 */
	final void startLoadMore(int index){
		switch(index){
		case 0:
			if(!recommendLoading){
				recommendLoading = true;
				showLoadMore();
			}else{
				hideLoadMore();
			}
			break;
		case 1:
			if(!gameLoading){
				gameLoading = true;
				showLoadMore();
			}else{
				hideLoadMore();
			}
			break;
		case 2:
			if(!newLoading){
				newLoading = true;
				showLoadMore();
			}else{
				hideLoadMore();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stops selectTab from fetching the new tab again.
	 */
	final void setNewLoaded(){
		newLoaded = true;
	}
	
	/**
	 * Stops selectTab from fetching the must-have tab again.
	 */
	final void setMustLoaded(){
		mustLoaded = true;
	}
	
	final void dismissLoadingDialog(){
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public final void onTaskResult(int type, Object result) {
	    if(type>1000)
	    {
	    	if(type == 1003){
	    		Map list = (Map)result;
	    		if(list != null && list.size() > 0){
	    			Message message = new Message();
	    			message.what = type;
	    			message.obj = result;
	    			resultHandler.sendMessage(message);
	    		}
	    	}else{
	    		if(result != null){
	    		    UpdateInfo updateInfo = (UpdateInfo) result;
	    		    final String apkUrl = updateInfo.getUrl();
	    		    String content = updateInfo.getContent();
	    		    // A blank or whitespace-only description falls back to a default prompt text.
	    		    if(content == null || content.trim().equals("")){
	    		    	content = "应用商店有更新，请马上更新！";
	    		    }
				    // The current time is written under "update_time" with commit before the
				    // dialog is built, recording when the prompt was shown.
				    SharedPreferences.Editor editor = marketPrefs.edit();
					editor.putLong("update_time", System.currentTimeMillis());
					editor.commit();
					updateDialog = new UpdateDialog(this, content, "更新", 
							new UpdateDialogListener(this,apkUrl));
					// Touching outside cannot close the dialog, and key presses go to
					// UpdateKeyListener, so the dialog is left only through its own handlers.
					updateDialog.setCanceledOnTouchOutside(false);
					updateDialog.setOnKeyListener(new UpdateKeyListener(this));
					updateDialog.show();
	    		    
	    		}
	    	}
	    	
	    }else
	    {
	    	switch(type)
	    	{
	    	case 4:
	    		break;
	    	default:
	    		List list = (List)result;
	    		if(list != null && list.size() > 0){
	    			Message message = new Message();
	    			message.what = type;
	    			message.obj = result;
	    			resultHandler.sendMessage(message);
	    		}
	    		break;
	    	}
	    }
	}
	
	/**
	 * The list must not be null, because addAll runs even when the state check is skipped. App
	 * states are checked only for non-empty lists, before they reach the adapter.
	 */
	public final void addNewList(List list){
		if(list != null && list.size() > 0){
			AppUtils.getInstance().checkAppStates(this, list);
		}		
		newList.addAll(list);
		newAdapter.notifyDataSetChanged();
		if(newLoading){
			hideLoadMore();
			newLoading = false;
		}
	}
	
	/**
	 * With firstTime true, the banner is shown and recommendLoaded is set only on the first such
	 * call. With firstTime false, the cache path, the banner is shown again on every call and the
	 * flag is left unchanged. Each element is cast to AppInfo, so the list must be non-null and
	 * hold only AppInfo.
	 */
	public final void addRecommendList(List list,boolean firstTime){
		if(list != null && list.size() > 0){
			AppUtils.getInstance().checkAppStates(this, list);
		}	
		if(firstTime){
			if(!recommendLoaded){
				showRecommendBanner(utilConfig.getRecommendBanners());
				recommendLoaded = true;
			}
		}else{
			showRecommendBanner(utilConfig.getRecommendBanners());
		}			
		for(int i=0;i< list.size();i++){
			recommendList.add((AppInfo)list.get(i));
		}
		recommendAdapter.notifyDataSetChanged();
		if(recommendLoading){
			hideLoadMore();
			recommendLoading = false;
		}
	}
	
	@SuppressWarnings("unchecked")
	public final void addTypeList(Map list){		
		if(list.get("type_app") != null && ((List)list.get("type_app")).size()>0){
			typeAppList.addAll((List)list.get("type_app"));
			typeAppAdapter.notifyDataSetChanged();
		}		
		if(list.get("type_game") != null && ((List)list.get("type_game")).size()>0){
			typeGameList.addAll((List)list.get("type_game"));
			typeGameAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Same rules as addNewList: the list must be non-null, and the footer is hidden only if the
	 * must-have tab was loading.
	 */
	public final void addMustList(List list){
		if(list != null && list.size() > 0){
			AppUtils.getInstance().checkAppStates(this, list);
		}		
		mustList.addAll(list);
		mustAdapter.notifyDataSetChanged();
		if(mustLoading){
			hideLoadMore();
			mustLoading = false;
		}
	}
	
	/**
	 * Same firstTime rules as addRecommendList, but the list is appended with addAll and elements
	 * are not cast here.
	 */
	public final void addGameList(List list,boolean firstTime){
		if(list != null && list.size() > 0){
			AppUtils.getInstance().checkAppStates(this, list);
		}
		if(firstTime){
			if(!gameLoaded){
				showGameBanner(utilConfig.getGameBanners());
				gameLoaded = true;
			}
		}else{
			showGameBanner(utilConfig.getGameBanners());
		}		
		gameList.addAll(list);
		gameAdapter.notifyDataSetChanged();
		if(gameLoading){
			hideLoadMore();
			gameLoading = false;
		}
	}


	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_down_manager_btn:
			StatService.onEvent(this, "download", "下载界面");
			startActivity(new Intent(this,DownloadManagerActivity.class));
			break;
		case R.id.top_search_btn:
			StatService.onEvent(this, "searche", "搜索界面");
			startActivity(new Intent(this,SearchActivity.class));
			break;
		case R.id.market_tab_recomment:
			StatService.onEvent(this, "Home_recommend", "推荐");
			if(currentTab != 0){
				viewPager.setCurrentItem(0);
			}				
			break;
		case R.id.market_tab_game:
			StatService.onEvent(this, "Home_game", "游戏");
			if(currentTab != 1){
				viewPager.setCurrentItem(1);
			}	
			break;
		case R.id.market_tab_new:
			StatService.onEvent(this, "Home_new", "最新");
			if(currentTab != 2){
				viewPager.setCurrentItem(2);
			}	
			break;
		case R.id.market_tab_must:
			StatService.onEvent(this, "Home_must", "必备");
			if(currentTab != 3){
				viewPager.setCurrentItem(3);
			}	
			break;
		case R.id.market_tab_type:
			StatService.onEvent(this, "Home_cat", "分类");
			if(currentTab != 4){
				viewPager.setCurrentItem(4);
			}	
			break;
		}	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pages are added in index order 0 to 4, and this order must match the tab indexes
		// used by selectTab, onClick and the load flags.
		setContentView(R.layout.market_layout);
		app = (QituApp)getApplication();
		marketPrefs = getSharedPreferences("market_info", 0);
		layoutInflater = this.getLayoutInflater();
		viewPager = (ViewPager)findViewById(R.id.market_viewpager);
		pageViews = new ArrayList();
		recommendPage = layoutInflater.inflate(R.layout.market_recommend_layout, null);
		gamePage = layoutInflater.inflate(R.layout.market_game_layout, null);
		newPage = layoutInflater.inflate(R.layout.market_new_layout, null);
		mustPage = layoutInflater.inflate(R.layout.market_must_layout, null);
		typePage = layoutInflater.inflate(R.layout.market_type_layout, null);
		
		pageViews.add(recommendPage);  
        pageViews.add(gamePage);  
        pageViews.add(newPage);
        pageViews.add(mustPage);
        pageViews.add(typePage);
		recommendLoadMoreLayout = (LinearLayout)findViewById(R.id.recommend_load_more_layout);
		loadMoreImage = (ImageView)findViewById(R.id.recommend_load_more_image);
		searchButton = (Button)findViewById(R.id.top_search_btn);
		downloadManagerButton = (Button)findViewById(R.id.top_down_manager_btn);
		downloadCountButton = (Button)findViewById(R.id.top_down_count);
		//底部的切换按钮
		tabRecommend = (Button)findViewById(R.id.market_tab_recomment);
		tabGame = (Button)findViewById(R.id.market_tab_game);
		tabNew = (Button)findViewById(R.id.market_tab_new);
		tabMust = (Button)findViewById(R.id.market_tab_must);
		tabType = (Button)findViewById(R.id.market_tab_type);
		
		searchButton.setOnClickListener(this);
		downloadManagerButton.setOnClickListener(this);
		tabRecommend.setOnClickListener(this);
		tabGame.setOnClickListener(this);
		tabNew.setOnClickListener(this);
		tabMust.setOnClickListener(this);
		tabType.setOnClickListener(this);
		
		viewPager.setAdapter(new MarketPagerAdapter(this, pageViews));
		viewPager.setOnPageChangeListener(new MarketPageChangeListener(this));
		// The recommend tab is marked selected directly, and its content is loaded at the end of
		// onCreate.
		tabRecommend.setSelected(true);
        viewPager.setCurrentItem(0);

		//推荐						
		recommendNoNetLayout = (LinearLayout)recommendPage.findViewById(R.id.layout_network_noconnect);
		recommendScroll = (BorderScrollView)recommendPage.findViewById(R.id.recommend_scroll_content);
		recommendGrid = (NewGridview)recommendPage.findViewById(R.id.recommend_gridview);
		recommendBanner = (ImageGallery)recommendPage.findViewById(R.id.image_banner);
		recommendBanner.setOnItemClickListener(new RecommendBannerItemClickListener(this));
		recommendBanner.setOnItemSelectedListener(new RecommendBannerSelectedListener(this));
		recommendBanner.setOnTouchListener(new RecommendBannerTouchListener(this));
		recommendBannerDots = (LinearLayout)recommendPage.findViewById(R.id.image_banner_position);
		recommendScroll.setOnBorderListener(new RecommendScrollListener(this));
		recommendGrid.setOnItemClickListener(new RecommendItemClickListener(this));
		recommendGrid.setFocusable(false);
		recommendAdapter = new RecommendAdapter(this ,recommendList);
		recommendGrid.setAdapter(recommendAdapter );
		
		//游戏
		gameNoNetLayout = (LinearLayout)gamePage.findViewById(R.id.layout_network_noconnect);
		gameListView = (ListView)gamePage.findViewById(R.id.game_listview);
		gameListView.setOnItemClickListener(new GameItemClickListener(this));
		// The game banner is inflated as a list header, so it scrolls with the game list instead
		// of staying fixed on the page.
		View headerBannerView = layoutInflater.inflate(R.layout.banner_layout, null);
		gameBanner = (ImageGallery)headerBannerView.findViewById(R.id.image_banner);
		gameBannerDots = (LinearLayout)headerBannerView.findViewById(R.id.image_banner_position);
		gameListView.addHeaderView(headerBannerView);
			
		gameBanner.setOnItemClickListener(new GameBannerItemClickListener(this));
		gameBanner.setOnItemSelectedListener(new GameBannerSelectedListener(this));
		gameBanner.setOnTouchListener(new GameBannerTouchListener(this));
		gameListView.setOnScrollListener(new GameScrollListener(this));
		gameListView.setFocusable(false);
		gameAdapter = new GameAdapter(this , gameList);
		gameListView.setAdapter(gameAdapter);
		
		//最新
		newListView = (ListView)newPage.findViewById(R.id.new_listview);
		newListView.setOnItemClickListener(new NewItemClickListener(this));
		newListView.setOnScrollListener(new NewScrollListener(this));
		newAdapter = new ConnectAdapter(this ,newList );
		newListView.setAdapter(newAdapter);
		newNoNetLayout = (LinearLayout)newPage.findViewById(R.id.layout_network_noconnect);
		//必备
		mustListView = (ListView)mustPage.findViewById(R.id.must_listview);
		mustListView.setOnItemClickListener(new MustItemClickListener(this));
		mustListView.setOnScrollListener(new MustScrollListener(this));
		mustAdapter = new MustAdapter(this ,mustList );
		mustListView.setAdapter(mustAdapter);
		
		//分类
		typeNoNetLayout = (LinearLayout)typePage.findViewById(R.id.layout_network_noconnect);
		typeBodyLayout = (LinearLayout)typePage.findViewById(R.id.type_body);
		typeGameGrid = (CustomGridView)typePage.findViewById(R.id.type_gridview_game);
		if(typeGameGrid != null){
			// When a cached category list exists, it replaces the empty list, so the adapter is
			// built on the cached list and typeLoaded is set.
			if(CategoryUtil.getInstance().getCategoryList(this, 2) != null){
				typeLoaded = true;
				typeGameList = CategoryUtil.getInstance().getCategoryList(this, 2);
			}
			typeGameAdapter = new TypeAdapter(this,typeGameList);
			typeGameGrid.setAdapter(typeGameAdapter);
		}
		// The listener is set outside the null check, so this grid must exist in the category
		// layout.
		typeGameGrid.setOnItemClickListener(new TypeGameItemClickListener(this));
		typeAppGrid = (CustomGridView)typePage.findViewById(R.id.type_gridview_app);
		if(typeAppGrid != null){
			if(CategoryUtil.getInstance().getCategoryList(this, 1) != null){
				typeLoaded = true;
				typeAppList = CategoryUtil.getInstance().getCategoryList(this, 1);
			}
			typeAppAdapter = new TypeAdapter(this,typeAppList);
			typeAppGrid.setAdapter(typeAppAdapter);
		}
		typeAppGrid.setOnItemClickListener(new TypeAppItemClickListener(this));
		
		refreshDownloadCount();
		
		// Listens for download events on a fixed action string. It stays registered until
		// onDestroy.
		downloadReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.brirovo.download.activities.DownloadActivity");
		this.registerReceiver(downloadReceiver, intentFilter);
		
		List recommentCatList = CategoryUtil.getInstance().getCachedList(this, 0);
		// Unlike selectTab, only null is checked here, so an empty cached list still goes to
		// addRecommendList and the no-network layout is not shown.
		if(!utilConfig.isNetworkAvailable(this)){
			if(recommentCatList != null){
				addRecommendList(recommentCatList,false);
			}else{
				recommendScroll.setVisibility(View.GONE);
				recommendNoNetLayout.setVisibility(View.VISIBLE);
			}			
		}else{
			showLoadingDialog();
			new CategoryTask(this,this,loadingDialog).execute(0);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		if (wakeLock != null){
			wakeLock.release();
		}
		unregisterReceiver(powerReceiver);
		unregisterReceiver(downloadReceiver);
		try{
			appConfig.release();
			CategoryUtil.getInstance().release(this);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		app.onTerminate();
		active = false;
		recommendLoadMoreLayout = null;
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			if(exitPending){
				finish();
			}else{
				exitPending = true;
				Toast.makeText(this, "再按一次退出应用商店", 0).show();
				exitHandler.sendEmptyMessageDelayed(0, 3000);
			}				
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	@SuppressLint("HandlerLeak")
	Handler exitHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			exitPending = false;
			super.handleMessage(msg);
		}
		
	};

	/**
	 * Handles download event codes 1, 3, 5 and 6 from the "type" extra, and ignores any other
	 * code, including the -1 default. Codes 1 and 6 also refresh the badge. Code 6 updates items
	 * only when the task for that URL exists and its state is 1.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && intent.getAction().equals("cn.brirovo.download.activities.DownloadActivity")){
				int type = intent.getIntExtra("type", -1);
				switch(type){
				case 1:
					refreshDownloadCount();
					String url = intent.getStringExtra("url");
					updateRecommendItem(url,type);
					updateGameItem(url,type);
					updateNewItem(url,type);
					updateMustItem(url,type);
					break;
				case 3:
					String url1 = intent.getStringExtra("url");
					updateRecommendItem(url1,type);
					updateGameItem(url1,type);
					updateNewItem(url1,type);
					updateMustItem(url1,type);
					break;
				case 5:
					String url3 = intent.getStringExtra("url");
					updateRecommendItem(url3,type);
					updateGameItem(url3,type);
					updateNewItem(url3,type);
					updateMustItem(url3,type);
					break;
				case 6:
					refreshDownloadCount();
					String url4 = intent.getStringExtra("url");
					DownloadTask task = DownloadManager.getInstance(MarketActivity.this).getTask(url4);
					if(task != null && task.getState() == 1){
						updateRecommendItem(url4,type);
						updateGameItem(url4,type);
						updateNewItem(url4,type);
						updateMustItem(url4,type);
					}					
					break;
				}
			}
		}
			
		/**
		 * Searches the adapter for the first item whose download URL equals url, then stops. The
		 * row is found by item id inside the grid, so items without a created view are skipped.
		 * The icon is set to the animation first so getDrawable returns an AnimationDrawable.
		 * Codes 1 and 3 stop it and show the static button, and codes 5 and 6 start it.
		 */
		private void updateRecommendItem(String url, int type) {
			if(!TextUtils.isEmpty(url) && recommendAdapter != null && recommendAdapter.getCount() != 0){
				int count = recommendAdapter.getCount();
				for(int i = 0;i < count;i++){
					AppInfo info = (AppInfo)recommendAdapter.getItem(i);
					if(info != null && info.getDownloadUrl().equals(url)){
						View view = recommendGrid.findViewById(info.getId());
						if(view != null){
							GridViewHolder holder = (GridViewHolder)view.getTag();
							if(holder != null){
								holder.downloadIcon.setImageResource(R.drawable.download_small_icon_anim);
								AnimationDrawable animationDrawable = (AnimationDrawable)holder.downloadIcon.getDrawable();
								switch(type){
								case 1:
								case 3:
									animationDrawable.stop();
									holder.downloadIcon.setImageResource(R.drawable.down_small_btn);
									break;
								case 5:
								case 6:
									animationDrawable.start();
									break;
								}
							}
						}
						break;
					}
				}
			}
		}
		
		/**
		 * Same search and icon handling as the recommend grid, using the game list view and its
		 * big-icon holder and drawables.
		 */
		private void updateGameItem(String url, int type) {
			if(!TextUtils.isEmpty(url) && gameAdapter != null && gameAdapter.getCount() != 0){
				int count = gameAdapter.getCount();
				for(int i = 0;i < count;i++){
					AppInfo info = (AppInfo)gameAdapter.getItem(i);
					if(info != null && info.getDownloadUrl().equals(url)){
						View view = gameListView.findViewById(info.getId());
						if(view != null){
							BigIconViewHolder holder = (BigIconViewHolder)view.getTag();
							if(holder != null){
								holder.downloadIcon.setImageResource(R.drawable.download_big_icon_anim);
								AnimationDrawable animationDrawable = (AnimationDrawable)holder.downloadIcon.getDrawable();
								switch(type){
								case 1:
								case 3:
									animationDrawable.stop();
									holder.downloadIcon.setImageResource(R.drawable.down_big_btn);
									break;
								case 5:
								case 6:
									animationDrawable.start();
									break;
								}
							}
						}
						break;
					}
				}
			}
		}
		
		/**
		 * Same pattern for the new list, where rows carry a GameIconViewHolder tag.
		 */
		private void updateNewItem(String url, int type) {
			if(!TextUtils.isEmpty(url) && newAdapter != null && newAdapter.getCount() != 0){
				int count = newAdapter.getCount();
				for(int i = 0;i < count;i++){
					AppInfo info = (AppInfo)newAdapter.getItem(i);
					if(info != null && info.getDownloadUrl().equals(url)){
						View view = newListView.findViewById(info.getId());
						if(view != null){
							GameIconViewHolder holder = (GameIconViewHolder)view.getTag();
							if(holder != null){
								holder.downloadIcon.setImageResource(R.drawable.download_big_icon_anim);
								AnimationDrawable animationDrawable = (AnimationDrawable)holder.downloadIcon.getDrawable();
								switch(type){
								case 1:
								case 3:
									animationDrawable.stop();
									holder.downloadIcon.setImageResource(R.drawable.down_big_btn);
									break;
								case 5:
								case 6:
									animationDrawable.start();
									break;
								}
							}
						}
						break;
					}
				}
			}
		}
		
		/**
		 * Same pattern for the must-have list, where rows carry a MustHolder tag.
		 */
		private void updateMustItem(String url, int type) {
			if(!TextUtils.isEmpty(url) && mustAdapter != null && mustAdapter.getCount() != 0){
				int count = mustAdapter.getCount();
				for(int i = 0;i < count;i++){
					AppInfo info = (AppInfo)mustAdapter.getItem(i);
					if(info != null && info.getDownloadUrl().equals(url)){
						View view = mustListView.findViewById(info.getId());
						if(view != null){
							MustHolder holder = (MustHolder)view.getTag();
							if(holder != null){
								holder.downloadIcon.setImageResource(R.drawable.download_big_icon_anim);
								AnimationDrawable animationDrawable = (AnimationDrawable)holder.downloadIcon.getDrawable();
								switch(type){
								case 1:
								case 3:
									animationDrawable.stop();
									holder.downloadIcon.setImageResource(R.drawable.down_big_btn);
									break;
								case 5:
								case 6:
									animationDrawable.start();
									break;
								}
							}
						}
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		IntentFilter intentFilter = new IntentFilter();  
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(powerReceiver, intentFilter);
		try{
			if(recommendLoaded){
				recommendAdapter.notifyDataSetChanged();
			}
			if(gameLoaded){
				gameAdapter.notifyDataSetChanged();
			}
			if(newLoaded){
				newAdapter.notifyDataSetChanged();
			}
			if(mustLoaded){
				mustAdapter.notifyDataSetChanged();
			}
			refreshDownloadCount();
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onResume();
		StatService.onResume(this);
	}	
}
