/*
 * Runs the app's main screen. A row of five bottom tabs switches between fragments that are
 * created on first use and kept in one six-slot array, all shown in a single container. A sliding
 * side menu sits beside them, and the top bar's buttons and title follow whichever fragment is
 * shown. onCreate builds the views, registers the receivers and starts EchoServer before it builds
 * the menu. Tab clicks, handler messages, fragment callbacks and pc_connect broadcasts all end up
 * in setFragmentIndicator. Package and download broadcasts are forwarded to listeners kept in the
 * application's map, while connectivity changes start an info-key lookup and may send a code to
 * the download service.
 */
package cn.brirovo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.api.ToolBoxApi;
import cn.brirovo.data.InfoKeyData;
import cn.brirovo.data.RushInfo;
import cn.brirovo.data.UpdateInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.i.IBroadcastReceiver;
import cn.brirovo.i.IDialogCancelListener;
import cn.brirovo.i.ITaskCompleteListener;
import cn.brirovo.rushrom.service.EchoServer;
import cn.brirovo.task.MarketUpdateTask;
import cn.brirovo.ui.fragment.BaseFragment;
import cn.brirovo.ui.fragment.MarketAppFragment;
import cn.brirovo.ui.fragment.NewsFragment;
import cn.brirovo.ui.fragment.PcConnectFragment;
import cn.brirovo.ui.fragment.RecommentFragment;
import cn.brirovo.ui.fragment.RushFragment;
import cn.brirovo.ui.fragment.SlidingFragment;
import cn.brirovo.ui.fragment.ToolsFragment;
import cn.brirovo.utils.StatUtils;
import cn.brirovo.utils.UpdateService;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.InitDialog;
import cn.brirovo.view.MarketDialog;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.qitu.app.QituApp;
import com.qitu.app.QituApplication;
import com.qitu.market.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity implements View.OnClickListener,BaseFragment.OnHeadlineSelectedListener,ITaskCompleteListener{

	private ImageView top_download, top_search, top_left;
	private ImageView imgBack;
	private TextView top_titletext;
	private Button top_down_count;
	private SharedPreferences shareP;
	private MyReceiver mReceiver;
	
	/**
	 * The slot number is the index passed to setFragmentIndicator. Slot 5 (PcConnectFragment) has
	 * no button of its own and lights up tab 3.
	 */
	private BaseFragment[] mFragments = new BaseFragment[6]; // 装Fragment的数据
	private ImageView[] mTabButtons; // 底部tab按钮
	/**
	 * Set to true by the first back press in ToQuitTheApp, and cleared by mHandler message 0 three
	 * seconds later.
	 */
	private boolean isExit = false;

	private SlidingFragment slideFragment;
	private SlidingMenu menu;
	private InitDialog initDialog;
	
	/**
	 * Static copy of the last pc_connect extra. When it is non-zero, the rush tab opens slot 5 and
	 * receives this value as its position.
	 */
	public static int pcConnect = 0;
	/**
	 * True while the news tab (slot 4) is the active tab. It controls the back-arrow handling in
	 * onClick and onKeyDown, and the first-equals-8 branch below.
	 */
	private boolean isNews = false;
	@Override
	public void onArticleSelected(int first,int position) {
		if(first ==  8 && isNews){
			if(position ==  1 && mFragments!= null && mFragments[4] != null){
				if(imgBack != null && imgBack.getVisibility() == View.GONE){
					imgBack.setVisibility(View.VISIBLE);
				}
				Log.e("news"," title ");
				if(top_titletext != null){
					Log.e("news"," title 02");
					top_titletext.setText("正文");
				}
				if(top_left != null && top_left.getVisibility() == View.VISIBLE){
					top_left.setVisibility(View.GONE);
				}			
			}else if(position == 2){
				if(imgBack != null && imgBack.getVisibility() == View.VISIBLE){
					imgBack.setVisibility(View.GONE);
				}
				if(top_left != null && top_left.getVisibility() == View.GONE){
					top_left.setVisibility(View.VISIBLE);
				}
				if(top_titletext != null){
					top_titletext.setText("头条");
				}
			}
		}else if(first != 8){
			setFragmentIndicator(first, position,first);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView runs before the SlidingMenu exists, so menu is still null at that point. That
		// only works because the first fragment shown is news, which never reads menu.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		QituApp.setContext(this);
		// "market_info" holds is_first_start, update_time and the version details saved by
		// updateDialog.
		shareP = getSharedPreferences("market_info", MODE_PRIVATE);
		initView();
		registerReceiver();
		startService(new Intent(this,EchoServer.class));
		slideFragment = new SlidingFragment();
		menu = new SlidingMenu(this);
		menu.setTouchModeAbove(2);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		// SLIDING_CONTENT slides only the content area, leaving the window decor fixed.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_frame);
		// The menu's contents are the SlidingFragment placed into menu_frame, which is inflated
		// from the menu layout set just above.
		this.getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, slideFragment).commit();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * Handed to InitDialog. msg.arg1 is used as both the fragment index and the tab to highlight.
	 */
	private Handler mHandler2 = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			int position = msg.arg1;
			setFragmentIndicator(position, 0, position);
		}
	};	

	/**
	 * Runs on a new thread each time it is called. It makes two blocking ToBoxApi network requests
	 * (recognition, then rush info) and writes the results to the "savemodel" preferences.
	 */
	public void initInfokey()
	{
		new Thread(){
			@Override
			public void run() {
				String infokey = Utils.getInfoKey(MainActivity.this);
				// The lookup only happens when Utils.getInfoKey returns an empty string, so
				// repeated connectivity broadcasts do nothing once a key has been stored.
				if ("".equals(infokey)) {
					InfoKeyData data = ToolBoxApi.getRecognition(MainActivity.this);
					if (data.getInfoKey()!=null&&!data.getInfoKey().equals("")) {
						SharedPreferences save = getSharedPreferences("savemodel", MODE_PRIVATE);
						SharedPreferences.Editor editor = save.edit();
						RushInfo rushInfo = ToolBoxApi.getRushInfo(MainActivity.this,data.getInfoKey());
						// Writes 1 only when sdcard is non-empty and both data and emmc are null
						// or empty. For example, sdcard "x", data null and emmc "" gives 1, while
						// the same values with emmc "y" give 2.
						if (rushInfo.getSdcard()!=null&&rushInfo.getSdcard().length()!=0&&(rushInfo.getData()==null||rushInfo.getData().length()==0)&&(rushInfo.getEmmc()==null||rushInfo.getEmmc().length()==0)) {
							editor.putInt("isSDcard",1);
						}
						else {
							editor.putInt("isSDcard",2);
						}
						editor.putString("infokey", data.getInfoKey());
						editor.putString("infokey_", data.getInfoKey());
						editor.putInt("isOk",1);
						editor.commit();
						// This runs on a worker thread, so the RushFragment refresh is posted to
						// mHandler on the main thread. The no-key branch below saves its flags but
						// sends no message.
						mHandler.sendEmptyMessage(1);
					}
					else {
						SharedPreferences save = getSharedPreferences("savemodel", MODE_PRIVATE);
						SharedPreferences.Editor editor = save.edit();
						editor.putInt("isOk",1);
						editor.putInt("isSDcard", 2);
						editor.commit();
					}
				}
			};
		}.start();
	}
	/**
	 * Starts on the news tab. setFragmentIndicator(4, 0, 4) replaces the tab-0 selection that
	 * initTab makes just before it.
	 */
	public void initView() {
		findViewById();
		initTab();
		top_search.setVisibility(View.GONE);
		top_download.setVisibility(View.GONE);
		top_down_count.setVisibility(View.GONE);
		// resetDowncount shows the badge only while taggg is 0. The recommend tab sets it to 1,
		// and every other tab sets it back to 0.
		QituApp.taggg = 0;
		isNews = true;
		setFragmentIndicator(4, 0, 4);
		resetDowncount();
		checkUpdate();
	}

	/**
	 * Caches the top-bar views and sends all their clicks to onClick. It has to run before initTab
	 * and anything else that reads these fields.
	 */
	public void findViewById() {
		top_download = (ImageView) findViewById(R.id.top_download);
		top_search = (ImageView) findViewById(R.id.top_search);
		top_left = (ImageView) findViewById(R.id.top_left);
		top_titletext = (TextView) findViewById(R.id.top_titletext);
		top_down_count = (Button) findViewById(R.id.top_down_count);
		top_download.setOnClickListener(this);
		top_search.setOnClickListener(this);
		top_left.setOnClickListener(this);
		imgBack = (ImageView) findViewById(R.id.top_back);
		imgBack.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// While the side menu is open, back closes it instead of leaving the activity.
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 描述：替换fragment
	 * 
	 * @param index
	 *            要显示的fragment的index
	 * @param position
	 *            打开fragement指定小的位置，如果fragment为activity，则默认指的是tab的位置
	 * @param resetBottom
	 *            重置底部的tab图标的index
	 */
	public void setFragmentIndicator(int index, int position, int resetBottom) {
		FragmentManager sm = this.getSupportFragmentManager();
		FragmentTransaction fTransaction = sm.beginTransaction();
		// On the first visit, the fragment is built and added with its index as the tag. On later
		// visits, the existing instance is kept and receives the new position through
		// activityCall.
		if (mFragments[index] == null) {
			switch (index) {
			case 0:
				Log.e("marketcsc", "success");
				mFragments[0] = new RecommentFragment();
				break;
			case 1:
				// MarketAppFragment gets the position twice: through its constructor and as the
				// "secondPosition" argument. It also gets the sliding menu, which must already
				// exist.
				mFragments[1] = new MarketAppFragment(position);
				((MarketAppFragment) mFragments[1]).setSlidingMenu(menu);
				Bundle arg = new Bundle();
				arg.putInt("secondPosition", position);
				mFragments[1].setArguments(arg);
				break;
			case 2:
				mFragments[2] = new ToolsFragment();
				break;
			case 3:
				mFragments[3] = new RushFragment();
				break;
			case 4:
				mFragments[4] = new NewsFragment();
				break;
			case 5:
				mFragments[5] =  new PcConnectFragment(position);
				break;
			}

			fTransaction.add(R.id.main_fragment_layout, mFragments[index],
					"" + index);

		} else {
			mFragments[index].activityCall(position);
		}
		// Every created fragment is hidden and the target is shown, all in the same transaction,
		// so after the commit only the target is visible.
		for (int i = 0; i < mFragments.length; i++) {
			if (mFragments[i] != null) {
				fTransaction.hide(mFragments[i]);
			}
			fTransaction.show(mFragments[index]);
		}
		
		// The search and download buttons appear only for slot 1, where the badge count is also
		// recalculated. Every other slot hides all three top-bar controls.
		if(index ==  1){
			if(top_search != null){
				top_search.setVisibility(View.VISIBLE);
			}
			if(top_download != null){
				top_download.setVisibility(View.VISIBLE);
			}
			
			resetDowncount();
		}else{
			if(top_search != null){
				top_search.setVisibility(View.GONE);
			}
			if(top_download != null){
				top_download.setVisibility(View.GONE);
			}
			if(top_down_count != null){
				top_down_count.setVisibility(View.GONE);
			}
		}
		
		// For news, canGoback decides the chrome. While an article is open, the back arrow
		// replaces the menu button; otherwise the menu button comes back.
		if(index ==  4){
			if(mFragments[4].canGoback()){
				if(imgBack != null && imgBack.getVisibility() == View.GONE){
					imgBack.setVisibility(View.VISIBLE);
				}
				if(top_titletext != null){
					top_titletext.setText("正文");
				}
				if(top_left != null && top_left.getVisibility() == View.VISIBLE){
					top_left.setVisibility(View.GONE);
				}
			}else{
				if(imgBack != null && imgBack.getVisibility() == View.VISIBLE){
					imgBack.setVisibility(View.GONE);
				}
				if(top_left != null && top_left.getVisibility() == View.GONE){
					top_left.setVisibility(View.VISIBLE);
				}
				if(top_titletext != null){
					top_titletext.setText("头条");
				}
			}
		}
		
		// commitAllowingStateLoss lets this run after the state has been saved without throwing
		// IllegalStateException. That can happen when a pc_connect broadcast arrives while the
		// activity is in the background.
		fTransaction.commitAllowingStateLoss();// 调用容器的commit
		// The tab comes from resetBottom, not index. For example, (5, 2, 3) shows
		// PcConnectFragment while the rush button is highlighted.
		setButtonSelected(resetBottom);// 设置导航按钮的状态
		// Only values 0–4 set a title; any other value leaves the current title as it is.
		seTtopTitletext(resetBottom);// 设置头
	}

	/**
	 * 底部tab栏
	 */
	private void initTab() {
		// Five buttons serve six fragment slots, because slot 5 shares button 3.
		mTabButtons = new ImageView[5];
		mTabButtons[0] = (ImageView) findViewById(R.id.tabbutton_recdomment);
		mTabButtons[1] = (ImageView) findViewById(R.id.tabbutton_apk);
		mTabButtons[2] = (ImageView) findViewById(R.id.tabbutton_tools);
		mTabButtons[3] = (ImageView) findViewById(R.id.tabbutton_rush);
		mTabButtons[4] = (ImageView) findViewById(R.id.tabbutton_beautify);
		mTabButtons[0].setOnClickListener(this);
		mTabButtons[1].setOnClickListener(this);
		mTabButtons[2].setOnClickListener(this);
		mTabButtons[3].setOnClickListener(this);
		mTabButtons[4].setOnClickListener(this);
		setButtonSelected(0);
	}

	/**
	 * Shows InitDialog only while is_first_start is still true, and clears the flag straight after
	 * showing it. The null check prevents a second dialog on the same activity.
	 */
	private void initDialog() {
		Boolean is_first_start = shareP.getBoolean("is_first_start", true);
		if (is_first_start) {
			if (initDialog == null) {
				initDialog = new InitDialog(MainActivity.this, mHandler2,R.style.dialog);
				initDialog.show();
				SharedPreferences.Editor editro = shareP.edit();
				editro.putBoolean("is_first_start", false);
				editro.commit();
			}
		}
	}

	/**
	 * Counts download entries whose name contains "apk" anywhere. For example, "a.apk", "b.zip"
	 * and "c.apk" give 2. The badge shows that count only when it is above 0 and taggg is 0.
	 */
	private void resetDowncount() {
		if(top_down_count != null){
			List<DownloadEntity> entities = Dao.getInstance(this).getInfos(null);
			int a = 0;
			if (entities != null && entities.size() > 0) {
				for (DownloadEntity d : entities) {
					System.out.println("===="+d.getName());
					if(d.getName().indexOf("apk") > -1){
						a++;
					}
				}
				if (a > 0&&QituApp.taggg == 0) {
					top_down_count.setText(a + "");
					top_down_count.setVisibility(View.VISIBLE);
					
				} else {
					top_down_count.setVisibility(View.GONE);
				}
			}else{
				top_down_count.setVisibility(View.GONE);
			}
		}
	}
	private void checkUpdate(){
		// update_time defaults to 0, so the first launch always passes the 12-hour check below.
		long preTime = shareP.getLong("update_time", 0);
		long currentTimeMillis = System.currentTimeMillis();
		try {
			// 1000 * 3600 * 12 is 43,200,000 ms. The timestamp is saved before the task starts, so
			// a failed check is not retried until the next 12-hour window.
			if (currentTimeMillis - preTime > 1000 * 3600 * 12) {
				SharedPreferences.Editor editro = shareP.edit();
				editro.putLong("update_time", System.currentTimeMillis());
				editro.commit();
				// From API 11, plain execute runs tasks one at a time on a serial executor.
				// executeOnExecutor sends this task to the thread pool so it runs in parallel. The
				// parameters are the installed version code, 100, and the channel meta-data value
				// parsed as an int, defaulting to "100".
				if (Build.VERSION.SDK_INT > 10) {
					new MarketUpdateTask(this, this).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new Integer[] {
									getPackageManager().getPackageInfo(
											getPackageName(), 0).versionCode,
									100,Integer.parseInt(Utils.getMetaDataValue("BaiduMobAd_CHANNEL", "100"))});
				} else {
					new MarketUpdateTask(this, this)
							.execute(new Integer[] {
									getPackageManager().getPackageInfo(
											getPackageName(), 0).versionCode,
									100,Integer.parseInt(Utils.getMetaDataValue("BaiduMobAd_CHANNEL", "100"))});
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			// Sends 2 to the news fragment's activityCall, the same call the back key makes while
			// an article is open.
			if(isNews && mFragments[4] != null){
				mFragments[4].activityCall(2);
			}
			break;
		case R.id.top_left:
			menu.toggle();
			break;
		case R.id.top_download:
			StatUtils.QiTuStat(this, 17);
			startActivity(new Intent(this, DownloadManagerActivity.class));

			break;
		case R.id.top_search:
			StatUtils.QiTuStat(this, 16);
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.tabbutton_recdomment:
			isNews = false;
			StatUtils.QiTuStat(this, 11);
			top_search.setVisibility(View.GONE);
			top_download.setVisibility(View.GONE);
			top_down_count.setVisibility(View.GONE);
			// Setting taggg to 1 stops resetDowncount from showing the badge while the recommend
			// tab is active.
			QituApp.taggg = 1;
			setFragmentIndicator(0, 0, 0);
			break;
		case R.id.tabbutton_beautify:
			QituApp.taggg = 0;
			isNews = true;
			resetDowncount();
			if(top_search != null){
				top_search.setVisibility(View.GONE);
			}
			if(top_download != null){
				top_download.setVisibility(View.GONE);
			}
			if(top_down_count != null){
				top_down_count.setVisibility(View.GONE);
			}
			StatUtils.QiTuStat(this, 15);
			setFragmentIndicator(4, 0, 4);
			break;
		case R.id.tabbutton_apk:
			isNews = false;
			QituApp.taggg = 0;
			top_search.setVisibility(View.VISIBLE);
			top_download.setVisibility(View.VISIBLE);
			resetDowncount();
			StatUtils.QiTuStat(this, 12);
			setFragmentIndicator(1, 0, 1);
			break;
		case R.id.tabbutton_rush:
			isNews = false;
			// The rush tab opens PcConnectFragment with the current pcConnect value when it is
			// non-zero, and RushFragment when it is 0. Both cases highlight button 3.
			if(pcConnect == 0){
				setFragmentIndicator(3, 0, 3);
			}else{
				setFragmentIndicator(5, pcConnect, 3);
			}
			QituApp.taggg = 0;
			StatUtils.QiTuStat(this, 14);
			break;
		case R.id.tabbutton_tools:
			isNews = false;
			QituApp.taggg = 0;
			resetDowncount();
			StatUtils.QiTuStat(this, 13);
			if(top_search != null){
				top_search.setVisibility(View.GONE);
			}
			if(top_download != null){
				top_download.setVisibility(View.GONE);
			}
			if(top_down_count != null){
				top_down_count.setVisibility(View.GONE);
			}
			setFragmentIndicator(2, 0, 2);
			break;
		}
		
		// Any tab other than news brings back the menu button and hides the article back arrow.
		if(isNews == false){
			if(imgBack != null && imgBack.getVisibility() == View.VISIBLE){
				imgBack.setVisibility(View.GONE);
			}
			if(top_left != null && top_left.getVisibility() == View.GONE){
				top_left.setVisibility(View.VISIBLE);
			}
		}
	}


	
	
	/**
	 * which must be between 0 and 5. A 5 becomes 3 because the PC-connect slot shares the rush
	 * button.
	 */
	public void setButtonSelected(int which) {
		if(which == 5){
			which = 3;
		}
		
		mTabButtons[0].setSelected(false);
		mTabButtons[1].setSelected(false);
		mTabButtons[2].setSelected(false);
		mTabButtons[3].setSelected(false);
		mTabButtons[4].setSelected(false);
		mTabButtons[which].setSelected(true);
	}

	/**
	 * Sets the title for tabs 0–4; there is no case for 5.
	 */
	public void seTtopTitletext(int position) {
		switch (position) {
		case 0:
			top_titletext.setText("星河工具箱");
			break;
		case 1:
			top_titletext.setText("应用");
			break;
		case 2:
			top_titletext.setText("工具");
			break;
		case 3:
			top_titletext.setText("刷机");
			break;
		case 4:
			top_titletext.setText("头条");
			break;
		}

	}


	/**
	 * Forwards each PACKAGE_ADDED intent to every non-null listener in the application's map by
	 * calling InstallRec.
	 */
	private  BroadcastReceiver apkInstallReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			Map<Integer,IBroadcastReceiver> mIBroadcastReceiver = QituApplication.getInstance().getIBroadcastReceiver();
			if(mIBroadcastReceiver != null && !mIBroadcastReceiver.isEmpty()){
				Iterator iterator = mIBroadcastReceiver.entrySet().iterator();
				while (iterator.hasNext()) {
					
					Map.Entry<Integer, IBroadcastReceiver> mapentry = (Map.Entry<Integer, IBroadcastReceiver>) iterator.next();
					if(mapentry != null){
						IBroadcastReceiver listener = mapentry.getValue(); 
						if(listener != null){
							listener.InstallRec(intent);
						}
					}
				}
			}
			
		}
	};
	
	/**
	 * Does the same for PACKAGE_REMOVED intents, calling UnInstallRec.
	 */
	private  BroadcastReceiver apkUninstallReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Map<Integer,IBroadcastReceiver> mIBroadcastReceiver = QituApplication.getInstance().getIBroadcastReceiver();
			if(mIBroadcastReceiver != null && !mIBroadcastReceiver.isEmpty()){
				Iterator iterator = mIBroadcastReceiver.entrySet().iterator();
				while (iterator.hasNext()) {
					
					Map.Entry<Integer, IBroadcastReceiver> mapentry = (Map.Entry<Integer, IBroadcastReceiver>) iterator.next();
					if(mapentry != null){
						IBroadcastReceiver listener = mapentry.getValue(); 
						if(listener != null){
							listener.UnInstallRec(intent);
						}
					}
				}
			}
		}
	};
	
	/**
	 * Stores the pc_connect extra, defaulting to 0, and tells the side menu whether a PC is
	 * connected. It then switches the visible fragment even when another tab is shown. For
	 * example, an extra of 2 calls setFragmentIndicator(5, 2, 3), which builds
	 * PcConnectFragment(2) the first time and calls activityCall(2) after that.
	 */
	private BroadcastReceiver pc_connect = new BroadcastReceiver(){
		
		@Override
		public void onReceive(Context context, Intent intent){
			pcConnect = intent.getIntExtra("pc_connect", 0);
			System.out.println("########pcConnect="+pcConnect);
			if(pcConnect != 0){
				slideFragment.reSetpc_connect(true);
				setFragmentIndicator(5,pcConnect, 3);
			}else{
				slideFragment.reSetpc_connect(false);
				setFragmentIndicator(3,0, 3);
			}
		};
	};
	
	public void registerReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		System.out.println("-------监听注册apk安装广播");
		// Package broadcasts carry a package: data URI. The filter only matches them once the
		// "package" scheme is added below.
		myIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		myIntentFilter.addDataScheme("package");
		registerReceiver(apkInstallReceiver, myIntentFilter);
		
		IntentFilter myIntentFilter2 = new IntentFilter();
		System.out.println("-------监听注册apk卸载广播");
		myIntentFilter2.addAction("android.intent.action.PACKAGE_REMOVED");
		myIntentFilter2.addDataScheme("package");
		registerReceiver(apkUninstallReceiver, myIntentFilter2);
		
		// 注册广播接收者
		mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();

		filter.addAction("cn.brirovo.download.activities.DownloadActivity");

		registerReceiver(mReceiver, filter);
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("pc_connect");
		// Priority only affects ordered broadcasts; for normal ones it has no effect.
		filter1.setPriority(Integer.MAX_VALUE);
		registerReceiver(pc_connect, filter1);
		
		registerReceiver2();
	}

	@Override
	public void onDestroy() {
		// Each receiver registered in registerReceiver is removed here. The no-argument
		// unregisterReceiver is the private overload that removes the connectivity receiver.
		unregisterReceiver(mReceiver);
		unregisterReceiver(apkInstallReceiver);
		unregisterReceiver(apkUninstallReceiver);
		unregisterReceiver(pc_connect);
		unregisterReceiver();
		super.onDestroy();
	}

	/**
	 * Handles download broadcasts. Types 6, 1 and 4 refresh the counts in both the side menu and
	 * the top bar. A flag above 60 goes to every listener; any other flag goes only to the
	 * listener stored under that key. For example, flag 3 reaches key 3 only, and a missing flag
	 * reaches key 0.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			int flag = intent.getIntExtra("flag", 0);
			int type = intent.getIntExtra("type", -1);

			if(type == 6  || type == 1 || type == 4){
				slideFragment.resetDowncount();
				resetDowncount();
			}
			if (flag > 60) {
				Map<Integer,IBroadcastReceiver> mIBroadcastReceiver = QituApplication.getInstance().getIBroadcastReceiver();
				Iterator iterator = mIBroadcastReceiver.entrySet().iterator();
				while (iterator.hasNext()) {
					
					Map.Entry<Integer, IBroadcastReceiver> mapentry = (Map.Entry<Integer, IBroadcastReceiver>) iterator.next();
					IBroadcastReceiver listener = mapentry.getValue(); 
					if(listener != null){
						listener.UpdateRec(intent);
					}
				}
			}else{
				 Map<Integer,IBroadcastReceiver> mIBroadcastReceiver = QituApplication.getInstance().getIBroadcastReceiver();
				 IBroadcastReceiver listener = mIBroadcastReceiver.get(flag); 
					if(listener != null){
						listener.UpdateRec(intent);
					}
			}

		}

	}


	/**
	 * Only tag 1024 is handled; its result is passed to updateDialog.
	 */
	@Override
	public void doTaskComplete(int tag, Object result) {
		if (tag == 1024) { 
			updateDialog(result);
		}
	}
	
	/**
	 * Saves the server's version code, name and path before comparing versions, so the side menu's
	 * version view is refreshed even when no update is needed.
	 */
	public void updateDialog(Object o) {
		
		if (o != null) {
			UpdateInfo updateinfo = (UpdateInfo) o;
			String log = updateinfo.getUpdateLog();
			final String path = updateinfo.getPath();
			SharedPreferences share = shareP;
			SharedPreferences.Editor edit = share.edit();
			edit.putInt("versioncode", updateinfo.getVersionCode());
			edit.putString("versionname", updateinfo.getversionName());
			edit.putString("url", updateinfo.getPath());
			edit.commit();
			slideFragment.reSetVersionView();
			int versionCode = 0;
			try {
				versionCode = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			if (updateinfo.getVersionCode() > versionCode) {
				Boolean updateSetting = getSharedPreferences("setting", MODE_PRIVATE).getBoolean("updateSetting", false);
				// When "updateSetting" in the "setting" preferences is true, UpdateService starts
				// downloading straight away and no dialog is shown.
				if (updateSetting) {
					Intent updateIntent = new Intent(MainActivity.this, UpdateService.class);
					updateIntent.putExtra("app_name", getResources().getString(R.string.app_name));
					updateIntent.putExtra("url",path);
					MainActivity.this.startService(updateIntent);
				}else {
					if (log ==null ||log.trim().equals("")) {
						log = "星河工具箱有更新，请马上更新！";
					}
					MarketDialog dialog = new MarketDialog(this, log, "更新",
							new IDialogCancelListener() {
								@Override
								public void onDialogCancel(int btn_tag) {
									// Only btn_tag 0 starts the download; any other button just
									// closes the dialog.
									if (btn_tag == 0) {
										Intent updateIntent = new Intent(MainActivity.this, UpdateService.class);
										updateIntent.putExtra("app_name", getResources().getString(R.string.app_name));
										updateIntent.putExtra("url",path);
										MainActivity.this.startService(updateIntent);
									}
								}
							}, R.style.dialog);
					dialog.setCanceledOnTouchOutside(false);
					// Returning true consumes every key, including back. Together with the
					// outside-touch setting, this means only the dialog's buttons can close it.
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	
						@Override
						public boolean onKey(DialogInterface arg0, int arg1,
								KeyEvent arg2) {
							return true;
						}
					});
					dialog.show();
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is handled in this order: close the side menu, then step back out of a news
		// article, then run the press-twice-to-exit check. After any of these it returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(menu != null && menu.isMenuShowing()){
				menu.showContent();
			}else if(isNews && mFragments[4] != null && mFragments[4].canGoback()){
				mFragments[4].activityCall(2);
			}else{
				ToQuitTheApp();
			}

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Two back presses within 3000 ms finish the activity. The first press sets isExit and
	 * schedules message 0, which clears it again.
	 */
	private void ToQuitTheApp() {
		if (isExit) {
			this.finish();
		} else {
			isExit = true;
			Toast.makeText(MainActivity.this, "再按一次退出星河工具箱",Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}
	
	/**
	 * Runs on the main thread. What 0 resets the exit flag. What 1 comes from initInfokey and
	 * refreshes RushFragment's top text if that fragment has been created.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 0:
					isExit = false;
					break;
				case 1:
					if ((RushFragment)mFragments[3] != null) {
						((RushFragment)mFragments[3]).setTopText();
					}
					break;

				default:
					break;
				}
			}

		}

	};

	/**
	 * The connectivity receiver, separate from mReceiver, which handles download broadcasts.
	 */
	private ConnectionChangeReceiver  myReceiver = null;
	private void registerReceiver2(){
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new ConnectionChangeReceiver();
		registerReceiver(myReceiver, filter);
	}
	
	private void unregisterReceiver(){
		unregisterReceiver(myReceiver);
	}
	/**
	 * On every connectivity change, it calls initInfokey if mobile or Wi-Fi is connected, then
	 * sends a type code to the download service.
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ((mobNetInfo != null && mobNetInfo.isConnected()) || wifiNetInfo.isConnected()) {
				initInfokey();
			}
			// 断网(7)或只有移动网络且设置里未允许移动网络下载(10)：下载服务暂停全部下载
			int type = !(mobNetInfo != null && mobNetInfo.isConnected()) && !wifiNetInfo.isConnected() ? 7 : !wifiNetInfo.isConnected()
					&& context.getSharedPreferences("3g_wifi_prefs", Context.MODE_PRIVATE).getInt("connect_state", 0) == 0 ? 10 : -1;
			if (type != -1) {
				// The service is started with an implicit action intent, and the computed type is
				// passed as its "type" extra.
				context.startService(new Intent("cn.brirovo.download.services.IDownloadService").putExtra("type", type));
			}
		}
	}
}
