/*
 * Shows installed apps in two pages, a system-app list and a user-app list, switched through two
 * tab labels with an animated underline. onCreate builds the pages and shows a loading dialog. It
 * then starts AppLoaderThread to fill the two data lists off the UI thread. Two receivers are
 * registered in onCreate, one for the app-notify action and one for package install and removal;
 * onDestroy unregisters both. onClick handles the tabs, the back button and the setting button,
 * which opens BackupApkActivity.
 */
package cn.brirovo.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.adapter.BannerPagerAdapter;
import cn.brirovo.adapter.AppListAdapter5;
import cn.brirovo.ui.base.BaseActivity;
import cn.brirovo.view.LoadDialog;
import cn.brirovo.view.OnUnderlineChangeListener;
import cn.brirovo.view.SizeChangeTextView;

import com.qitu.market.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制应用管理界面的展示： 系统应用、
 *
 */
public class AppManagerActivity extends BaseActivity implements View.OnClickListener {

	TextView sysAppTab;   // 系统应用
	TextView personAppTab; // 个人应用
	private ViewPager viewPager; // 页面容器
	private ImageView backButton; // 返回键
	private ImageView settingButton; // 老的备份提取按钮
	private TextView titleView; // 标题
	private SizeChangeTextView tabUnderline; // 指示标签提示

	ListView sysAppList; // 已安装软件列表 系统应用
	ListView personAppList; // 已安装用户软件列表
	// 装载控件的list
	private List pageViews = new ArrayList();
	private View personAppView;
	private View sysAppView;

	private LayoutInflater inflater = null;

	PackageManager packageManager = null;

	// 应用展示加载界面
	LoadDialog loadingDialog = null;

	// 映射数据
	List sysAppData; // 系统应用的信息列表
	List personAppData; // 用户应用的信息列表
	AppListAdapter5 sysAppAdapter; // 系统应用
	AppListAdapter5 personAppAdapter; // 用户应用

	/**
	 * The start and end values are used by animateUnderline as pixel X offsets for the underline.
	 */
	int underlineStart; // 初始指示游标位置
	int underlineEnd;   // 指示游标结束位置

	/**
	 * onClick compares each click against this id and ignores a click on the view that has it.
	 */
	int currentTabId = R.id.tab_sys_app; // 默认是系统标签被激活

	// 下划线动画 变化监听器
	private OnUnderlineChangeListener underlineListener = new UnderlineListener(this);

	// 接受Hnadler消息
	Handler handler = new AppManagerHandler(this);
	
	/**
	 * The receivers are kept in fields so that onDestroy can unregister the same instances that
	 * onCreate registered.
	 */
	private AppNotifyReceiver appNotifyReceiver;
	private InstalledReceiver installedReceiver;

	/**
	 * 初始化布局
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_app_manager); // 应用程序管理
		// 得到PackageManager
		packageManager = this.getApplicationContext().getPackageManager();
		inflater = getLayoutInflater(); // 得到布局
		// 系统应用tab按钮
		sysAppTab = (TextView) this.findViewById(R.id.tab_sys_app);
		// 个人应用tab按钮
		personAppTab = (TextView) this.findViewById(R.id.tab_persion_app);

		viewPager = (ViewPager) this.findViewById(R.id.main_viewpager);
		sysAppView = inflater.inflate(R.layout.view_sys_app, null); // 装载view_sys_app
		personAppView = inflater.inflate(R.layout.view_persion_app, null); // 装载view_persion_app

		// 系统应用list
		sysAppList = (ListView) sysAppView.findViewById(R.id.sys_app_list);
		// 个人应用list
		personAppList = (ListView) personAppView.findViewById(R.id.sys_persion_list);
		// 返回按钮
		backButton = (ImageView) this.findViewById(R.id.btn_back);
		// 设置按钮
		settingButton = (ImageView) this.findViewById(R.id.setting);
		// 标题
		titleView = (TextView) this.findViewById(R.id.t_title);
		// 分割线
		tabUnderline = (SizeChangeTextView) this.findViewById(R.id.underline0);

		tabUnderline.setUnderlineChangeListener(underlineListener);

		if (settingButton != null) {
			settingButton.setVisibility(View.VISIBLE);
		}
		// 设置view
		if (sysAppView != null) {
			// Pages are added system first, then personal, so pager index 0 is the system list and
			// index 1 the personal list, matching onClick's setCurrentItem calls.
			pageViews.add(sysAppView);
		}

		if (personAppView != null) {
			pageViews.add(personAppView);
		}

		viewPager.setAdapter(new BannerPagerAdapter(pageViews));
		// Swipes between pages are reported to AppPageChangeListener, not to onClick.
		viewPager.setOnPageChangeListener(new AppPageChangeListener(this));

		loadingDialog = new LoadDialog(this);
		// The dialog is shown before the loader thread starts, so it is already visible while
		// loading runs.
		loadingDialog.show();

		// 监听来处理用户点击信息
		sysAppTab.setOnClickListener(this);
		personAppTab.setOnClickListener(this);
		// 将系统应用默认选中
		sysAppTab.setSelected(true);
		personAppTab.setSelected(false);
		// 选中系统应用的 标签
		selectSysAppTab();

		// Both data lists are created before the loader thread starts, so they already exist when
		// it runs.
		sysAppData = new ArrayList();
		personAppData = new ArrayList();

		// Loading runs on its own thread, so onCreate returns without waiting for it.
		new Thread(new AppLoaderThread(this)).start();

		// 标题
		titleView.setText("手机软件管理");

		// 监听返回键
		backButton.setOnClickListener(this);
		settingButton.setVisibility(View.VISIBLE); // 显示老的设置界面按钮
		settingButton.setOnClickListener(this);
		
		appNotifyReceiver = new AppNotifyReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.brirovo.rootangel.appnotify");
		this.registerReceiver(appNotifyReceiver, filter);
		
		installedReceiver = new InstalledReceiver(this);
		IntentFilter ff = new IntentFilter();
		ff.addAction("android.intent.action.PACKAGE_ADDED");
		ff.addAction("android.intent.action.PACKAGE_REMOVED");
		// Package added and removed broadcasts carry a package: data URI, so the filter needs this
		// scheme to match them.
		ff.addDataScheme("package");

		this.registerReceiver(installedReceiver, ff);
	}

	/**
	 * 选中系统应用的标签
	 */
	final void selectSysAppTab() {
		sysAppTab.setSelected(true);
		personAppTab.setSelected(false);
	}

	/**
	 * 动画切换
	 * 
	 * @param position
	 */
	public final void animateUnderline(int position) {

		// true makes the animations in the set share the set's interpolator.
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = null;

		switch (position) {

		case 0:
			// Position 0 slides the underline back from underlineEnd to underlineStart; position 1
			// does the reverse, for example from 0 to 240 px.
			translateAnimation = new TranslateAnimation(underlineEnd, underlineStart, 0, 0);
			break;

		case 1:
			translateAnimation = new TranslateAnimation(underlineStart, underlineEnd, 0, 0);
			break;

		case 3:
			// Position 3 animates from underlineStart to underlineStart, so the underline stays at
			// the start.
			translateAnimation = new TranslateAnimation(underlineStart, underlineStart, 0, 0);
			break;

		}

		animationSet.addAnimation(translateAnimation);
		animationSet.setFillBefore(false);
		// A view animation does not move the view itself, so fill-after keeps the underline drawn
		// at its end offset once the 100 ms run is over.
		animationSet.setFillAfter(true);
		animationSet.setDuration(100);

		tabUnderline.startAnimation(animationSet);
	}

	@Override
	public void onClick(View v) {

		// 得到当前点击的view的id
		int id = v.getId();
		if (currentTabId != id) {
			// The selection is reset to the system tab first, and the tab cases then set their own
			// state; back and setting clicks leave the system tab selected.
			this.selectSysAppTab();
			// 监听tab下面的item
			switch (id) {
			// 点击了系统列表
			case R.id.tab_sys_app:
				sysAppTab.setSelected(true);
				personAppTab.setSelected(false);
				viewPager.setCurrentItem(0);
				// 切换
				animateUnderline(0);
				break;

			// 点击了个人列表
			case R.id.tab_persion_app:
				personAppTab.setSelected(true);
				sysAppTab.setSelected(false);
				viewPager.setCurrentItem(1);
				// 切换
				animateUnderline(1);
				break;

			case R.id.btn_back:
				this.finish();
				break;

			case R.id.setting:
				Intent intent = new Intent(this, BackupApkActivity.class);
				this.startActivity(intent);
				break;
			}
		}
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Both receivers registered in onCreate are unregistered here, keeping the two calls
    	// paired.
    	this.unregisterReceiver(appNotifyReceiver);
        this.unregisterReceiver(installedReceiver);
    }
}
