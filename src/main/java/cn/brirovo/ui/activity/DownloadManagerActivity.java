/*
 * Hosts a four-page ViewPager for downloads in progress, available updates, installed apps and
 * local APK files, with four tab buttons kept in step with the page shown. The download page is
 * built once over downList and then changed only by broadcasts from a download service started in
 * onCreate. The other three pages load lazily through background tasks that report to
 * doTaskComplete with a tag: 1 for APK files, 2 for installed apps, 3 for updates. Each
 * *_load_bool flag records whether its page is loaded. Package install and remove broadcasts clear
 * all three flags, so the page on screen is fetched again at once and the others when next shown.
 */
package cn.brirovo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.adapter.DownloadListAdapter;
import cn.brirovo.adapter.DownloadListAdapter.ListViewHolder;
import cn.brirovo.adapter.LocalListViewAdapter;
import cn.brirovo.adapter.BannerPagerAdapter;
import cn.brirovo.adapter.PackageListViewAdapter;
import cn.brirovo.adapter.UpdateListViewAdapter;
import cn.brirovo.data.AppInfo;
import cn.brirovo.data.LocalAPKInfo;
import cn.brirovo.data.LocalAppInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.i.ITaskCompleteListener;
import cn.brirovo.task.GetApkListTask;
import cn.brirovo.task.GetDownloadListTask;
import cn.brirovo.task.GetLocalAppListTask;
import cn.brirovo.task.GetUpdateAppListTask;
import cn.brirovo.utils.ApkSearchUtil;
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Utils;

import com.baidu.mobstat.StatService;
import com.qitu.market.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the header and tab buttons and as the completion callback for
 * every list task it starts, which is why each task is built with this activity passed twice.
 */
public class DownloadManagerActivity extends FragmentActivity  implements OnClickListener,ITaskCompleteListener{
	
	private static final String TAG="DownloadManagerActivity";
	private ImageView top_default_ico;   //顶部 ---- 画面返回按钮
	private ImageView qitu_market_logo;
	private TextView  qitu_market_name;
	private Button top_search_btn;
	
	private Button dm_download;
	private Button dm_update;
	private Button dm_local_install;
	private Button dm_package;
	
	private ViewPager dm_viewpager;
	
	private ArrayList<View> viewList;
	private LayoutInflater inflater;
	private View down_view;       //下载管理页面
	private View update_view;    //升级管理页面
	private View local_view;     //已安装应用页面
	private View package_view;

	
	private TextView down_list_title_txt;    //正在下载
	private TextView update_list_title_txt;     //可升级应用
	private TextView local_list_title_txt;    //已安装应用
	private TextView package_list_title_txt;
	
	private TextView down_over_count_txt;
	
	private LinearLayout down_list_title_update_all_layout; //一键升级布局
	private LinearLayout update_list_title_update_all_layout; //一键升级布局
	private LinearLayout local_list_title_update_all_layout; //一键升级布局
	private LinearLayout package_list_title_update_all_layout;
	
	private ListView down_listview;//正在下载 数据列表框
	private ListView update_listview;//可升级应用 数据列表框
	private ListView local_listview;//已安装应用 数据列表框
	private ListView package_listview;
	
	private UpdateListViewAdapter update_adapter;
	private LocalListViewAdapter local_adapter;
	private DownloadListAdapter down_adapter;
	private PackageListViewAdapter package_adapter;
	
	private List<LocalAppInfo> localAppList;   //已安装应用数据列表
	private List<LocalAPKInfo> apkList;  //全部安装包数据列表
	
	/**
	 * Each flag is set only once a page's data has been applied and is reset by package
	 * broadcasts. While a flag is false, selecting that page or resuming on it starts a fetch.
	 */
	private boolean update_load_bool=false;
	private boolean local_load_bool=false;
	private boolean package_load_bool=false;
	
	/**
	 * Index of the page on screen: 0 downloads, 1 updates, 2 installed, 3 APK files. This matches
	 * the order of viewList and is changed only in onPageSelected.
	 */
	private int currPageIndex=0;

	/**
	 * Refilled in place on each tag 3 result rather than replaced, so the same list object is
	 * always the one handed to the update adapter.
	 */
	private List<AppInfo> updateList = new ArrayList<AppInfo>();  //升级应用列表
	/**
	 * Backing list for down_adapter. Broadcast handlers search it by path to find a row, and the
	 * add event (type 6) appends to it.
	 */
	private List<AppInfo> downList  = new ArrayList<AppInfo>();
	private Map<String, Float> down_progress_map = new HashMap<String, Float>();
	
	private IntentFilter filter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_manager_layout);
		
		initView();

		initViewPager();

		initDownloadView();
		initUpdateView();
		initLocalAppView();
		initPackageView();
		
		// Receivers registered here deliver on the main thread, so none can run before onCreate
		// returns and down_adapter exists.
		registerDown();
		registerBoradcastReceiver();
		loadDownData();
		
		//拉取正在下载数据
		if (Build.VERSION.SDK_INT>10) {
			new GetDownloadListTask(this,this,0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    	} else {
    		new GetDownloadListTask(this,this,0).execute();
        }
	}
	
	private void initView(){
		top_default_ico=(ImageView)findViewById(R.id.top_default_ico);
		qitu_market_logo=(ImageView)findViewById(R.id.qitu_market_logo);
		qitu_market_name=(TextView)findViewById(R.id.qitu_market_name);
		qitu_market_name.setText("应用管理");
		top_search_btn=(Button)findViewById(R.id.top_search_btn);
		
		
		dm_download=(Button)findViewById(R.id.dm_download);
		dm_update=(Button)findViewById(R.id.dm_update);
		dm_local_install=(Button)findViewById(R.id.dm_local_install);
		dm_package = (Button)findViewById(R.id.dm_package);
		
		// Both the back icon and the logo finish the activity (see onClick).
		top_default_ico.setOnClickListener(this);
		qitu_market_logo.setOnClickListener(this);
		top_search_btn.setOnClickListener(this);
		dm_download.setOnClickListener(this);
		dm_update.setOnClickListener(this);
		dm_local_install.setOnClickListener(this);
		dm_package.setOnClickListener(this);
		
		// The download tab is selected by hand to match the pager's initial page 0, because
		// onPageSelected only toggles buttons when the page changes.
		dm_download.setSelected(true);		
	}
	
	//初始化ViewPager
	private void initViewPager(){
		inflater = getLayoutInflater();
		dm_viewpager=(ViewPager)findViewById(R.id.dm_viewpager);
		
		// Pages are inflated without a parent so the pager adapter can attach them. Their order in
		// viewList fixes the page indices used by the tabs and by currPageIndex.
		down_view=inflater.inflate(R.layout.manager_download_layout, null);

		update_view=inflater.inflate(R.layout.manager_update_layout, null);
		local_view=inflater.inflate(R.layout.manager_local_install_layout, null);
		package_view=inflater.inflate(R.layout.manager_package_layout, null);
		
		viewList = new ArrayList<View>();
		viewList.add(down_view);
		viewList.add(update_view);
		viewList.add(local_view);
		viewList.add(package_view);

		dm_viewpager.setAdapter(new BannerPagerAdapter(viewList));
		dm_viewpager.setCurrentItem(0);
		// setCurrentItem(0) runs before the listener is attached, so no onPageSelected fires for
		// the first page.
		dm_viewpager.setOnPageChangeListener(new ManagerOnPageChangeListener());
	}
	
	private void initDownloadView(){
		// All four page layouts reuse the ids list_title_txt and
		// manager_list_title_update_all_layout, so each lookup must go through that page's own
		// view, not through the activity.
		down_list_title_txt=(TextView)down_view.findViewById(R.id.list_title_txt); 
		down_list_title_txt.setText("正在下载");
		down_over_count_txt=(TextView)down_view.findViewById(R.id.down_over_count_txt);

		down_list_title_update_all_layout=(LinearLayout)down_view.findViewById(R.id.manager_list_title_update_all_layout); 
		down_list_title_update_all_layout.setVisibility(View.GONE);
		down_listview=(ListView)down_view.findViewById(R.id.down_listview);
	}
	
	private void initUpdateView(){
		update_list_title_txt=(TextView)update_view.findViewById(R.id.list_title_txt); 
		update_list_title_txt.setText("无更新");
		update_list_title_update_all_layout=(LinearLayout)update_view.findViewById(R.id.manager_list_title_update_all_layout); 
		update_list_title_update_all_layout.setVisibility(View.GONE);
		update_list_title_update_all_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		update_listview=(ListView)update_view.findViewById(R.id.update_listview);
		update_listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The tapped position indexes updateList directly, so the adapter must show the
				// list in the same order. AppDetailActivity receives tag 1 and the app as a
				// Serializable extra.
				if (updateList!=null && updateList.size()>0 && updateList.get(position)!=null) {
					startActivity(new Intent(DownloadManagerActivity.this,AppDetailActivity.class)
					.putExtra("tag", 1)
					.putExtra("app_info", (Serializable)updateList.get(position)));
				}
		}
	});
}
	private void initLocalAppView(){
		local_list_title_txt = (TextView)local_view.findViewById(R.id.list_title_txt);
		local_list_title_txt.setText("已安装应用（0）");
		
		local_list_title_update_all_layout = (LinearLayout)local_view.findViewById(R.id.manager_list_title_update_all_layout);
		local_list_title_update_all_layout.setVisibility(View.GONE);
		
		local_listview = (ListView)local_view.findViewById(R.id.local_install_listview);
		local_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				QituLog.i("点击了列表："+arg2);
				// Opens the system details page for the tapped app by package name. localAppList
				// exists by then, because the adapter behind this list is built only after the
				// first tag 2 result.
				Utils.startAppDetailsPage(DownloadManagerActivity.this, localAppList.get(arg2).getPackageName());
				
			}
		});
	}
	private void initPackageView(){
		package_list_title_txt=(TextView)package_view.findViewById(R.id.list_title_txt); 
		package_list_title_txt.setText("全部安装包（0）");
		
		package_list_title_update_all_layout=(LinearLayout)package_view.findViewById(R.id.manager_list_title_update_all_layout); 
		package_list_title_update_all_layout.setVisibility(View.GONE);
		
		package_listview=(ListView)package_view.findViewById(R.id.package_listview);
		package_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				QituLog.i("点击了列表："+arg2);
				// Passes the tapped file's path to Utils.installApk. apkList is the list last
				// given to loadPackageData, in the same order as the adapter.
				Utils.installApk(DownloadManagerActivity.this, apkList.get(arg2).getApkPath());
			}
		});
	}
	//加载下载列表
	private void loadDownData(){
			// downList is still empty at this point, so the title shows a count from an empty list
			// until broadcasts add rows. If the constructor throws, down_adapter stays null, which
			// onResume and reloadPages check for.
			try {
				down_adapter = new DownloadListAdapter(this, downList,viewHandler);
				down_listview.setAdapter(down_adapter);
				down_list_title_txt.setText("正在下载（" + down_adapter.getCount()+ "）");
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	//加载升级列表
	private void loadUpdateData(){
		if(updateList!=null&&updateList.size()>0){
			
		}
		
		// updateList is never null here, so the existing adapter is reused after the first result.
		// Setting it again on the ListView, after dropping the old row views, makes the list
		// rebuild over the refilled data. The first result builds the adapter instead.
		if(updateList!=null&&update_adapter!=null){
			update_listview.removeAllViewsInLayout();
			update_listview.setAdapter(update_adapter);
		}else{
			update_adapter=new UpdateListViewAdapter(DownloadManagerActivity.this, updateList,viewHandler);
			update_listview.setAdapter(update_adapter);
		}
		
		
		update_list_title_txt.setText("可更新（"+update_adapter.getCount()+"）");
		update_load_bool=true;
	}
	
	/**
	 * Each tag 1 result replaces apkList and builds a new adapter, unlike the installed page,
	 * which keeps its adapter.
	 */
	private void loadPackageData(List<LocalAPKInfo> apkList) {
		this.apkList = apkList;
		package_adapter=new PackageListViewAdapter(DownloadManagerActivity.this, this.apkList,viewHandler);
		package_listview.setAdapter(package_adapter);
		package_list_title_txt.setText("全部安装包（"+package_adapter.getCount()+"）");
		package_load_bool=true;
	}
	
	private void loadLocalData(){
		// The adapter is built once over localAppList. Later results refill that same list in
		// doTaskComplete, so notifying the adapter is enough to redraw.
		if(local_adapter==null){
			local_adapter = new LocalListViewAdapter(this, localAppList,viewHandler);
			local_listview.setAdapter(local_adapter);
		}else {
			local_adapter.notifyDataSetChanged();
		}
		
		local_list_title_txt.setText("已安装应用（"+local_adapter.getCount()+"）");
		local_load_bool = true;
	}
	
	@Override
	public void onClick(View v) {
		// Tab buttons only move the pager. setCurrentItem fires onPageSelected, which updates the
		// buttons' selected state and starts any lazy load. Each tab also reports an analytics
		// event through StatService.
		switch (v.getId()) {
		case R.id.top_default_ico:
		case R.id.qitu_market_logo:
			this.finish();
			break;
			case R.id.top_search_btn:
				startActivity(new Intent(this,SearchActivity.class));
				break;
		case R.id.dm_download:
			StatService.onEvent(DownloadManagerActivity.this, "download_tab", "下载管理-下载");
				if (currPageIndex!=0) {
					 dm_viewpager.setCurrentItem(0);
				}
			
			break;
		case R.id.dm_update:
			StatService.onEvent(DownloadManagerActivity.this, "updage_tab", "下载管理-更新");
				if (currPageIndex!=1) {
					dm_viewpager.setCurrentItem(1);
				}
			break;
		case R.id.dm_package:
			StatService.onEvent(DownloadManagerActivity.this, "package-tab", "下载管理-安装包");
				if (currPageIndex!=3) {
					dm_viewpager.setCurrentItem(3);
				}
			break;
		case R.id.dm_local_install:
			StatService.onEvent(DownloadManagerActivity.this, "installed-tab", "下载管理-已安装");
				if (currPageIndex!=2) {
					dm_viewpager.setCurrentItem(2);
				}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doTaskComplete(int tag, Object o) {
		// The tag tells which list arrived. A null result or tag 0, the download list task, is
		// dropped, so the download page depends on broadcasts alone. The casts are unchecked, so
		// each tag must match the element type its task returns.
		if (o==null || tag==0) {
			//暂时不处理
        }else if (tag==2) {  //拉取本地应用列表
			// Refilled in place instead of replaced, because loadLocalData only calls
			// notifyDataSetChanged on later results.
			if (localAppList!=null) {
				localAppList.clear();
			}else {
				localAppList = new ArrayList<LocalAppInfo>();
			}
			localAppList.addAll((Collection<? extends LocalAppInfo>) o);
			loadLocalData();
		
        }else if(tag==1){   //拉取安装包界面
            // The cast list becomes the new apkList directly, with no copy.
            loadPackageData((List<LocalAPKInfo>) o);
        }else if(tag==3){   //拉取可更新应用列表
			updateList.clear();
			updateList.addAll((List<AppInfo>) o);
			loadUpdateData();
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		QituLog.v("返回值："+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Created on the main thread, so messages run there. Message what values 1 to 4 refresh the
	 * title count of the downloads, updates, installed and APK-file pages, and each branch needs
	 * that page's adapter to exist already.
	 */
	private Handler viewHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				down_list_title_txt.setText("正在下载（"+down_adapter.getCount()+"）");
			}
			if(msg.what==2){
				update_list_title_txt.setText("可更新（"+update_adapter.getCount()+"）");
			}
			if(msg.what==3){
				local_list_title_txt.setText("已安装应用（"+local_adapter.getCount()+"）");
			}
			if(msg.what==4){
				package_list_title_txt.setText("全部安装包（"+package_adapter.getCount()+"）");
			}
			
		}
	};
	
	
	@Override
	protected void onResume() {
		// Coming back to the activity redraws the download rows and count. It then fetches the
		// current page only if it is not yet loaded or a package broadcast cleared its flag. Other
		// pages load when they are selected.
		if(down_adapter!=null){ //判断正在下载
			down_adapter.notifyDataSetChanged();
			down_list_title_txt.setText("正在下载（"+down_adapter.getCount()+"）");
		}
		
		if (!update_load_bool && currPageIndex==1) { //拉取可更新应用列表
			new GetUpdateAppListTask(this,this,3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		if (!local_load_bool && currPageIndex==2) { //拉取已安装应用列表
			if (Build.VERSION.SDK_INT>10) {
				new GetLocalAppListTask(this,this,2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    	} else {
	    		new GetLocalAppListTask(this,this,2).execute();
	        }
		}

		if (!package_load_bool && currPageIndex==3 ) { //拉取安装包列表
			if (Build.VERSION.SDK_INT>10) {
				new GetApkListTask(this,this,1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    	} else {
	    		new GetApkListTask(this,this,1).execute();
	        }
		}
		
		super.onResume();
		StatService.onResume(this);
	}
	
	public class ManagerOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// The old tab is deselected before currPageIndex changes, because
			// changeTabButtonByClick needs the old index. For example, swiping from page 0 to 2
			// deselects dm_download, selects dm_local_install, and fetches installed apps if
			// local_load_bool is false.
			if (currPageIndex!=arg0) {
				changeTabButtonByClick(currPageIndex);
				changeTabButtonByMove(arg0);
				currPageIndex=arg0;
			}
		}
	}

	/**
	 * Deselects the tab button of the page being left. An index outside 0 to 3 does nothing.
	 */
	private void changeTabButtonByClick(int index){
		switch (index) {
		case 0:
			dm_download.setSelected(false);
			break;
		case 1:
			dm_update.setSelected(false);
			break;
		case 2:
			dm_local_install.setSelected(false);
			break;
		case 3:
			dm_package.setSelected(false);
			break;
		}
	}
	
	/**
	 * Selects the tab button for the given index. For pages 1 to 3 it also starts that page's
	 * fetch unless its load flag is already set. Page 0 never fetches here.
	 */
	private void changeTabButtonByMove(int index){
		switch (index) {
		case 0:
			dm_download.setSelected(true);
			break;
		case 1:
			dm_update.setSelected(true);
			if (!update_load_bool) {
				new GetUpdateAppListTask(this, this, 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
		case 3:
			dm_package.setSelected(true);
			if (!package_load_bool) {
				if (Build.VERSION.SDK_INT>10) {
					new GetApkListTask(this, this, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		    	} else {
		    		new GetApkListTask(this, this, 1).execute();
		        }
			}
			break;
		case 2:
			dm_local_install.setSelected(true);
			if (!local_load_bool) {
				if (Build.VERSION.SDK_INT>10) {
					new GetLocalAppListTask(this, this, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		    	} else {
		    		new GetLocalAppListTask(this, this, 2).execute();
		        }
			}
			break;
		}
	}
	
	/**
	 * Called after a package broadcast has cleared every load flag, so changeTabButtonByMove
	 * fetches the page now on screen again. Its tab button is simply selected once more.
	 */
	private void reloadPages(){
		if(down_adapter!=null){
			down_adapter.notifyDataSetChanged();
			down_list_title_txt.setText("正在下载（"+down_adapter.getCount()+"）");
		}
		changeTabButtonByMove(currPageIndex);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	protected void onDestroy() {
		bool = false;
		// Both receivers were registered in onCreate and must be unregistered before the activity
		// goes away.
		unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	/**注册广播*/
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		System.out.println("-------监听注册广播");
        myIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        myIntentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        //注册广播        
        myIntentFilter.addDataScheme("package");    
        registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	boolean bool =true;
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("action", "action-------2"+action);
			// The data string has the form package:name, so substring(8) leaves the bare package
			// name, which is handed to ApkSearchUtil.deleteInstallApkFile.
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				String packageName = intent.getDataString().substring(8);
				ApkSearchUtil apkSearch = new ApkSearchUtil(context);
				apkSearch.deleteInstallApkFile(packageName);
				// Updates, installed apps and APK files can all change after an install, so every
				// flag is cleared before reloadPages fetches the current page.
				update_load_bool=false;
				local_load_bool=false;
				package_load_bool=false;
				reloadPages();
				
			}else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				update_load_bool=false;
				local_load_bool=false;
				package_load_bool=false;
				reloadPages();
				
			}
		}

		/**
		* 根据安装广播从安装包列表中移除已安装的包
		* @param intent
		*/
		public void checkPackage(Intent intent) {
			// Walks the APK adapter's rows and removes the first one whose package name matches
			// the broadcast. It removes index i from apkList, so that list must be in the
			// adapter's order. It stops after one removal.
			if (package_adapter == null || package_adapter.getCount() == 0)
				return;

			int count = package_adapter.getCount();
			String packageName = intent.getDataString().substring(8);

			for (int i = 0; i < count; i++) {
				LocalAPKInfo appInfo = (LocalAPKInfo) package_adapter.getItem(i);
				if (appInfo.getPackageName().equals(packageName)) {
					apkList.remove(i);
					package_adapter.notifyDataSetChanged();
					package_list_title_txt.setText("全部安装包（"+package_adapter.getCount()+"）");
					break;
                }
			}
		}
	};
	
	
	 private void registerDown() {
	    	//启动下载服务
			Intent  downloadIntent = new Intent("cn.brirovo.download.services.IDownloadService");
			downloadIntent.putExtra("type", 2);
			// Starts the download service with an implicit action intent and a type extra of 2. It
			// then registers MyReceiverDown for the action that download events use.
			startService(downloadIntent);
			//实例化广播对象
			mReceiver = new MyReceiverDown();
			//实例化过滤器并设置要过滤的广播
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.brirovo.download.activities.DownloadActivity");
			//注册广播
			registerReceiver(mReceiver,filter);
	}		private MyReceiverDown mReceiver;
	    /**
	     * 处理下载列表类
	     */
	public class MyReceiverDown extends BroadcastReceiver {
	        @Override
			public void onReceive(Context context,Intent intent){
	        	handleIntent(intent);
			}
	        private void handleIntent(Intent intent){
	            // Only broadcasts with a flag below 101 are handled. A missing flag defaults to
	            // 100 and passes, so a sender must set flag to 101 or more to skip this screen.
	            if(intent != null && intent.getAction().equals("cn.brirovo.download.activities.DownloadActivity")
	            		&&intent.getIntExtra("flag", 100)<101){
	            	int type = intent.getIntExtra("type", -1);	
	            	switch(type){
	            	case 0: {//下载中
	            		System.out.println("downok------------upcn.qitu.download.activities.DownloadActivity");
		            	String downing_path = intent.getStringExtra("url");
		            	intent.getStringExtra("download_name");
		            	intent.getStringExtra("download_icon");
		            	
		            	// A missing game_id gives 0. The row lookup only finds rows that currently
		            	// exist in the list's view tree, so progress reaches on-screen rows only.
		            	int appId = intent.getIntExtra("game_id", 0);  
            			// Byte counts arrive as longs, are held as floats, and are cast back to
            			// long for formatting.
            			float s1=intent.getLongExtra("tmplength", 0);
            			float s2=intent.getLongExtra("totallenght", 0);
            			long speed = intent.getLongExtra("process_speed", 0);
    		        	// process_progress arrives as a string. parseInt throws
    		        	// NumberFormatException if it is missing or not a number.
    		        	int iProgress = Integer.parseInt(intent.getStringExtra("process_progress"));
		            	View parentView=down_listview.findViewById(appId);
            			if(parentView!=null){
		            		progressSetData(parentView, s1, s2,speed, iProgress);
		            		}
		            	break;
	            	}
	            	case 1: {
		            	Log.i("","downok------------1111--COMPLETE:");
		            	String finish_path = intent.getStringExtra("url");
		            	// A finished download's row and its database record are removed by url. If
		            	// the APK page has already been loaded, it is fetched again so its list is
		            	// rebuilt after the download.
		            	if(!TextUtils.isEmpty(finish_path)){
		            		down_adapter.removeItem(finish_path);
			            	down_list_title_txt.setText("正在下载（" + down_adapter.getCount()+ "）");
			            	//移除数据库
			            	Dao.getInstance(getApplicationContext()).delete(finish_path);
		            	}
		            	
		            	if(package_load_bool){
		            		if (Build.VERSION.SDK_INT>10) {
								new GetApkListTask(DownloadManagerActivity.this,DownloadManagerActivity.this,1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					    	} else {
					    		new GetApkListTask(DownloadManagerActivity.this,DownloadManagerActivity.this,1).execute();
					        }
		            	}
	            		break;
	            	}
	            	case 3: {//暂停
	            		String pause_path = intent.getStringExtra("url");
	            		AppInfo appInfo2 = null;
	            		// Linear search of downList by path. appInfo2 is reset to null on each
	            		// miss, so after the loop it is non-null only on a match.
	            		for(int i=0;i<downList.size();i++){
		            		appInfo2=downList.get(i);
		            		if(appInfo2!=null && appInfo2.getPath().equals(pause_path)){
		            			break;
		            		}else{
		            			appInfo2 = null;
		            		}
		            	}
	            		
	            		if(appInfo2!=null){
	            			View parentView=down_listview.findViewById(appInfo2.getAppId());
	            			if(parentView!=null){
		            			ListViewHolder viewHolder = (ListViewHolder)parentView.getTag();
		            			if(viewHolder != null){
		            				// A paused row shows the resume label, the yellow progress
		            				// drawable and the start button background, and its speed is
		            				// cleared.
		            				viewHolder.speed.setText("");    					
									viewHolder.btn.setText("继续");
									viewHolder.btn.setTextColor(Color.parseColor("#ffffff") );
									viewHolder.progress_img.setProgressDrawable(getResources().getDrawable( R.drawable.progressbar_horizontal_yellow ));
									viewHolder.btn.setBackgroundResource( R.drawable.manager_startbtn_selecor );
		            			}
	            				
	            			}
	            		}
	            		break;
	            	}
	            	case 4: {//移除下载项
	            		String remove_path = intent.getStringExtra("url");
	            		// Removal works by url only. An empty or missing url leaves the list
	            		// unchanged.
	            		if(!TextUtils.isEmpty(remove_path)){
	            			down_adapter.removeItem(remove_path);
	            			down_list_title_txt.setText("正在下载（" + down_adapter.getCount()+ "）");
	            		}
	            		break;
	            	}
	            	case 5: {//开始
	            		String start_path = intent.getStringExtra("url");
	            		AppInfo appInfo = null;
	            		for(int i=0;i<downList.size();i++){
		            		appInfo=downList.get(i);
		            		// Same search as the pause case. A started row gets the pause label,
		            		// the blue progress drawable and the pause button background.
		            		if(appInfo!=null && appInfo.getPath().equals(start_path)){
		            			break;
		            		}else{
		            			appInfo = null;
		            		}
		            	}
	            		
	            		if(appInfo!=null){
	            			View parentView=down_listview.findViewById(appInfo.getAppId());
	            			if(parentView!=null){
		            			ListViewHolder viewHolder = (ListViewHolder)parentView.getTag();
		            			if(viewHolder != null){
		            				viewHolder.speed.setText("");
		            				viewHolder.btn.setText("暂停");
		            				viewHolder.btn.setTextColor(Color.parseColor("#ffffff") );
		            				viewHolder.progress_img.setProgressDrawable(getResources().getDrawable( R.drawable.progressbar_horizontal_blue ));
		            				viewHolder.btn.setBackgroundResource( R.drawable.download_pause_selector );
		            			}
	            			}
	            		}
	            		
	            		break;
	            	}
	            	case 7: {//下载中断
	            		// An interruption applies to every download, not one. Each adapter item is
	            		// visited, and every row on screen is marked interrupted with the start
	            		// button background.
	            		for(int i=0;i<down_adapter.getCount();i++){
            				AppInfo appInfo4=(AppInfo)down_adapter.getItem(i);
                			View parentView = down_listview.findViewById(appInfo4.getAppId());
    						if (null != parentView) {
    							ListViewHolder viewHolder = (ListViewHolder)parentView.getTag();
    	            			if(viewHolder != null){
    	            				viewHolder.speed.setText("下载中断");
    	            				viewHolder.btn.setBackgroundResource(R.drawable.manager_startbtn_selecor);
    	            			}
    						}
    	        		}
	            		break;
	            	}
	            	case 9: {
	            		System.out.println("downok------------errorcn.qitu.download.activities.DownloadActivity");
	            		String error_path = intent.getStringExtra("url");
	            		break;
	            	}
	            	case 6: {
	            		String add_path = intent.getStringExtra("url");
	            		String add_name = intent.getStringExtra("download_name");
	            		String add_icon = intent.getStringExtra("download_icon");
	            		int app_id = intent.getIntExtra("game_id", 0);
	            		Log.i("","downok------------1111--add:"+add_name+":"+app_id+":"+add_path);
	            		// Builds an AppInfo for a newly queued download and copies its saved state
	            		// from the download database when a record exists for the path. It is
	            		// appended only if the path contains "apk": a url ending in .apk is
	            		// listed, while one without that substring is dropped. The title is
	            		// refreshed either way.
	            		if(!TextUtils.isEmpty(add_path)){
	            			AppInfo appInfo2=new AppInfo();
	                		appInfo2.setPath(add_path);
	                		appInfo2.setName(add_name);
	                		appInfo2.setIconUrl(add_icon);
	                		appInfo2.setAppId(app_id);
	                		
	                		DownloadEntity en =  Dao.getInstance(DownloadManagerActivity.this).getInfo(add_path);
	                		if(en!=null){
	                			appInfo2.setDown_status(en.getDownloadState());
	                		}
	                		if(appInfo2.getPath().indexOf("apk") > -1){
	                			System.out.println("===="+"appInfo2="+appInfo2.toString());
	                			downList.add(appInfo2);
	                		}
	                		down_adapter.notifyDataSetChanged();
	                		down_list_title_txt.setText("正在下载（" + down_adapter.getCount()+ "）");
	            		}
	            		break;
	            	}
	            	case 8: {
	            		String rewait_path = intent.getStringExtra("url");
	            		AppInfo appInfo3 = null;
	            		int index = -1;
	            		// Search by path for a download that is waiting again; index records where
	            		// it matched. An unknown, non-empty path is added through the adapter with
	            		// the intent's name, icon and id. A known one has its on-screen row's
	            		// speed text set to the waiting label.
	            		for(int i=0;i<downList.size();i++){
		            		appInfo3=downList.get(i);
		            		if(appInfo3!=null && appInfo3.getPath().equals(rewait_path)){
		            			index = i;
		            			break;
		            		}else{
		            			appInfo3 = null;
		            		}
		            	}
	            		
	            		if(appInfo3 == null && !TextUtils.isEmpty(rewait_path)){
	                		//如果是新的则添加
	                		String rewait_name = intent.getStringExtra("download_name");
		            		String rewait_icon = intent.getStringExtra("download_icon");
		            		int rewait_down_id = intent.getIntExtra("game_id", 0);
	                		down_adapter.addItem(rewait_name,rewait_icon, rewait_path, rewait_down_id);
	            		}else{
	            			if(index!=-1 && appInfo3!=null){
	                			View parentView=down_listview.findViewById(appInfo3.getAppId());
		            			if(parentView!=null){
			            			ListViewHolder viewHolder = (ListViewHolder)parentView.getTag();
			            			if(viewHolder != null){
			            				viewHolder.speed.setText("等待中");
			            			}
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
	         * Writes the progress bar value, a done/total size text and a formatted speed into the
	         * row's holder. For example, s1 = 1048576 and s2 = 4194304 bytes give two
	         * Utils.formatFileSize results joined by a slash. A row without a holder tag is left
	         * alone.
	         */
	        private void progressSetData(View parentView,float s1,float s2,long speed,int iProgress){
	        	ListViewHolder viewHolder = (ListViewHolder)parentView.getTag();
    			if(viewHolder != null){
    				viewHolder.progress_img.setProgress(iProgress);
    				viewHolder.progress.setText(Utils.formatFileSize((long)s1)+"/"+Utils.formatFileSize((long) s2));
    				viewHolder.speed.setText(Utils.formatKb(speed));
    			}
	        }
	        /**
	         * Same as progressSetData, but for rows whose tag is an UpdateListViewAdapter holder
	         * with its own progress, size and speed views.
	         */
	        private void progressUpdateSetData(View parentView,float s1,float s2,long speed,int iProgress){
	        	UpdateListViewAdapter.ListViewHolder viewHolder = (UpdateListViewAdapter.ListViewHolder)parentView.getTag();
    			if(viewHolder != null){
    				viewHolder.manager_listview_item_progress_img.setProgress(iProgress);
    				viewHolder.manager_listview_item_progress.setText(Utils.formatFileSize((long)s1)+"/"+Utils.formatFileSize((long) s2));
    				viewHolder.manager_listview_item_speed.setText(Utils.formatKb(speed));
    			}
	        }
	    }
}
