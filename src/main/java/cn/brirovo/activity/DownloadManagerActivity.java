/*
 * Shows a four-page ViewPager of downloading, updatable, installed and package-file lists, each
 * with its own tab button. onCreate builds the pages in that order, so index 0–3 identifies the
 * same page in the pager, in selectTab/unselectTab and in currentPage. The update, installed and
 * package pages are filled lazily: selectTab or onResume start a load task when the page's loaded
 * flag is false. Each task reports back through onDataLoaded, which fills the page's list and sets
 * the flag. The downloading page is built in onCreate and then kept current by MyReceiverDown.
 * That receiver and a package add/remove receiver are registered in onCreate and unregistered in
 * onDestroy.
 */
package cn.brirovo.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.adapter.DownloadPagerAdapter;
import cn.brirovo.adapter.DownloadingAdapter;
import cn.brirovo.adapter.InstalledAppAdapter;
import cn.brirovo.adapter.PackageFileAdapter;
import cn.brirovo.adapter.UpdateAppAdapter;
import cn.brirovo.bean.AppInfo;
import cn.brirovo.callback.DataCallback;
import cn.brirovo.slideexpandable.library.ActionSlideExpandableListView;
import cn.brirovo.task.DownloadListLoadTask;
import cn.brirovo.task.InstalledLoadTask;
import cn.brirovo.task.PackageLoadTask;
import cn.brirovo.task.UpdateLoadTask;
import cn.brirovo.util.AppUtils;

import com.baidu.mobstat.StatService;
import com.qitu.market.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载管理Activity
 */
public class DownloadManagerActivity extends FragmentActivity implements View.OnClickListener, DataCallback {
    
    private LayoutInflater inflater;
    
    private ViewPager viewPager;
    
    /**
     * Page views in pager order; this order defines the 0–3 indexes used throughout.
     */
    private ArrayList<View> pages;
    
    private View downloadPage;
    
    private View updatePage;
    
    private View localInstallPage;
    
    private View packagePage;
    
    private ImageView backIcon;
    
    private ImageView logoImage;
    
    private TextView titleText;
    
    private Button searchButton;
    
    Button downloadTabButton;
    
    Button updateTabButton;
    
    Button localInstallTabButton;
    
    Button packageTabButton;
    
    /**
     * Package-private so MyReceiverDown can find row views by game id.
     */
    ActionSlideExpandableListView downloadListView;
    
    private ListView downloadOverListView;
    
    private ListView updateListView;
    
    private ListView localInstallListView;
    
    private ListView packageListView;
    
    private LinearLayout downloadTitleLayout, updateTitleLayout, localInstallTitleLayout, packageTitleLayout;
    
    TextView downloadTitleText, updateTitleText, localInstallTitleText, packageTitleText;
    
    private TextView downloadOverCountText;
    
    /**
     * Formats sizes and speeds for the downloading rows updated by MyReceiverDown.
     */
    AppUtils downloadUtils = AppUtils.getInstance();
    
    /**
     * Loaded flags for pages 1–3. Each is set only in onDataLoaded and is checked before a new
     * load task is started; clearing one forces a reload on the next selectTab or onResume.
     */
    boolean updateLoaded = false;
    
    boolean localInstallLoaded = false;
    
    boolean packageLoaded = false;
    
    /**
     * Index of the page shown; onClick compares against it to avoid re-selecting the current page,
     * and onResume uses it to reload only the visible page.
     */
    int currentPage = 0;
    
    // 正在下载数据
    DownloadingAdapter downloadAdapter;
    
    /**
     * Backing list handed to DownloadingAdapter in onCreate; MyReceiverDown searches and appends
     * to it.
     */
    List<AppInfo> downloadItems = new ArrayList<AppInfo>();
    
    private Map taskMap = new HashMap();
    
    private DownloadManagerActivity$MyReceiverDown downloadReceiver;
    
    private IntentFilter intentFilter = null;
    
    // 可更新数据
    UpdateAppAdapter updateAdapter;
    
    List<AppInfo> updateList;
    
    InstalledAppAdapter localInstallAdapter;
    
    List<AppInfo> localInstallList;
    
    PackageFileAdapter packageAdapter;
    
    List packageList;
    
    boolean running = true;
    
    /**
     * Passed to every list adapter created here.
     */
    private Handler handler = new DownloadListLoadHandler(this);
    
    /**
     * Registered in onCreate for package added/removed broadcasts and unregistered in onDestroy.
     */
    private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
    
    // 取消选中对应分页的选项卡按钮
    static void unselectTab(DownloadManagerActivity activity, int index) {
        // Index follows the pager order: 0 downloading, 1 update, 2 installed, 3 package; any
        // other value does nothing.
        switch (index) {
        case 0:
            activity.downloadTabButton.setSelected(false);
            break;
        case 1:
            activity.updateTabButton.setSelected(false);
            break;
        case 2:
            activity.localInstallTabButton.setSelected(false);
            break;
        case 3:
            activity.packageTabButton.setSelected(false);
            break;
        default:
            break;
        }
    }
    
    // 选中对应分页的选项卡按钮，分页数据未载入时开始载入
    static void selectTab(DownloadManagerActivity activity, int index) {
        // Besides marking the button, pages 1–3 start their load task here when their loaded flag
        // is still false; page 0 needs no load because its list is filled in onCreate.
        switch (index) {
        case 0:
            activity.downloadTabButton.setSelected(true);
            break;
        case 1:
            activity.updateTabButton.setSelected(true);
            if (!activity.updateLoaded) {
                new UpdateLoadTask(activity, activity).execute();
            }
            break;
        case 2:
            activity.localInstallTabButton.setSelected(true);
            if (!activity.localInstallLoaded) {
                new InstalledLoadTask(activity, activity).execute();
            }
            break;
        case 3:
            activity.packageTabButton.setSelected(true);
            if (!activity.packageLoaded) {
                new PackageLoadTask(activity, activity).execute();
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Makes the next selectTab(1) or onResume on page 1 reload the update list.
     */
    static void clearUpdateLoaded(DownloadManagerActivity activity) {
        activity.updateLoaded = false;
    }
    
    /**
     * Makes the next selectTab(2) or onResume on page 2 reload the installed list.
     */
    static void clearLocalInstallLoaded(DownloadManagerActivity activity) {
        activity.localInstallLoaded = false;
    }
    
    @Override
    public final void onDataLoaded(int status, Object data) {
        // Null data or status 0 are ignored, which leaves the page's loaded flag unchanged so a
        // later visit retries.
        if (data != null && status != 0) {
            if (status == 1) {
                // Status 1 fills the update page; the list object is reused, cleared and refilled
                // when it already exists.
                if (updateList != null) {
                    updateList.clear();
                } else {
                    updateList = new ArrayList<AppInfo>();
                }
                updateList.addAll((List<AppInfo>) data);
                
                if (updateList != null && updateList.size() > 0) {
                    // The update list is passed to AppUtils.saveApps only when it has at least one
                    // entry.
                    AppUtils.getInstance().saveApps(this, updateList);
                }
                
                if (updateList != null && updateAdapter != null) {
                    // With an existing adapter the list view's children are dropped and the same
                    // adapter is set again, which makes the list rebuild its rows from the
                    // refilled data.
                    updateListView.removeAllViewsInLayout();
                    updateListView.setAdapter(updateAdapter);
                } else {
                    updateAdapter = new UpdateAppAdapter(this, updateList, handler);
                    updateListView.setAdapter(updateAdapter);
                }
                updateTitleText.setText("可更新（" + updateAdapter.getCount() + "）");
                updateLoaded = true;
                
            } else if (status == 2) {
                // Status 2 fills the installed page; because the same list object is refilled, an
                // existing adapter is only notified instead of being replaced.
                if (localInstallList != null) {
                    localInstallList.clear();
                } else {
                    localInstallList = new ArrayList<AppInfo>();
                }
                localInstallList.addAll((List<AppInfo>) data);
                
                if (localInstallAdapter == null) {
                    localInstallAdapter = new InstalledAppAdapter(this, localInstallList, handler);
                    localInstallListView.setAdapter(localInstallAdapter);
                } else {
                    localInstallAdapter.notifyDataSetChanged();
                }
                localInstallTitleText.setText("已安装应用（" + localInstallAdapter.getCount() + "）");
                localInstallLoaded = true;
                
            } else if (status == 3) {
                // Status 3 replaces the package list and always builds a fresh adapter for it.
                packageList = (List) data;
                packageAdapter = new PackageFileAdapter(this, packageList, handler);
                packageListView.setAdapter(packageAdapter);
                packageTitleText.setText("全部安装包（" + packageAdapter.getCount() + "）");
                
                packageLoaded = true;
            }
        }
    }    
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                      final Intent data) {
        Log.v("wsf", "返回值：" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        // The back icon and the logo both close the activity.
        case R.id.top_default_ico:
            finish();
            break;
            
        case R.id.qitu_market_logo:
            finish();
            break;
            
        case R.id.top_search_btn:
            Intent intentSearch = new Intent(this, SearchActivity.class);
            startActivity(intentSearch);
            break;
            
        // Each tab button logs a StatService event, then moves the pager only when that page is
        // not already current.
        case R.id.dm_download:
            StatService.onEvent(this, "download_tab", "下载管理-下载");
            if (currentPage != 0){
            viewPager.setCurrentItem(0);
            }
            break;
            
        case R.id.dm_update:
            StatService.onEvent(this, "updage_tab", "下载管理-更新");
            if (currentPage != 1){
            viewPager.setCurrentItem(1);
            }
            break;
            
        case R.id.dm_local_install:
            StatService.onEvent(this, "installed-tab", "下载管理-已安装");
            if (currentPage != 2){
            viewPager.setCurrentItem(2);
            }
            break;
        case R.id.dm_package:
            StatService.onEvent(this, "package-tab", "下载管理-安装包");
            if (currentPage != 3){
            viewPager.setCurrentItem(3);
            }
            break;
            
        
        default:
            break;
        }
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up in the activity layout first, then in the four inflated pages, so
        // each page's fields are valid only after its inflate call.
        setContentView(R.layout.download_manager_layout);
        
        backIcon = (ImageView) findViewById(R.id.top_default_ico);
        logoImage = (ImageView) findViewById(R.id.qitu_market_logo);
        
        titleText = (TextView) findViewById(R.id.qitu_market_name);
        titleText.setText("下载管理");
        
        searchButton = (Button) findViewById(R.id.top_search_btn);
        downloadTabButton = (Button) findViewById(R.id.dm_download);
        updateTabButton = (Button) findViewById(R.id.dm_update);
        localInstallTabButton = (Button) findViewById(R.id.dm_local_install);
        packageTabButton = (Button) findViewById(R.id.dm_package);
        
        backIcon.setOnClickListener(this);
        logoImage.setOnClickListener(this);
        
        searchButton.setOnClickListener(this);
        downloadTabButton.setOnClickListener(this);
        updateTabButton.setOnClickListener(this);
        localInstallTabButton.setOnClickListener(this);
        packageTabButton.setOnClickListener(this);
        //默认选中下载选项卡按钮
        downloadTabButton.setSelected(true);
        inflater = getLayoutInflater();
        viewPager = (ViewPager) findViewById(R.id.dm_viewpager);
        
        downloadPage = inflater.inflate(R.layout.manager_download_layout,
            null);
        updatePage = inflater.inflate(R.layout.manager_update_layout, null);
        localInstallPage = inflater.inflate(R.layout.manager_local_install_layout,
            null);
        packagePage = inflater.inflate(R.layout.manager_package_layout,
                null);

        pages = new ArrayList<View>();
        pages.add(downloadPage);
        pages.add(updatePage);
        pages.add(localInstallPage);
        pages.add(packagePage);
        //启动activity时默认被选中的分页
        viewPager.setAdapter(new DownloadPagerAdapter(pages));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));

        downloadTitleText = (TextView) downloadPage.findViewById(R.id.list_title_txt);
        downloadTitleText.setText("正在下载");
        downloadOverCountText = (TextView) downloadPage.findViewById(R.id.down_over_count_txt);
        downloadTitleLayout = (LinearLayout) downloadPage
            .findViewById(R.id.manager_list_title_update_all_layout);
        // Every page hides its title layout; the update page's one still gets an update-all click
        // listener.
        downloadTitleLayout.setVisibility(View.GONE);
        downloadListView = (ActionSlideExpandableListView) downloadPage.findViewById(R.id.down_listview);
        downloadOverListView = (ListView) downloadPage.findViewById(R.id.down_over_listview);
        
        updateTitleText = (TextView) updatePage.findViewById(R.id.list_title_txt);
        updateTitleText.setText("无更新");
        updateTitleLayout = (LinearLayout) updatePage
            .findViewById(R.id.manager_list_title_update_all_layout);
        updateTitleLayout.setVisibility(View.GONE);
        updateTitleLayout.setOnClickListener(new UpdateAllClickListener(this));
        updateListView = (ListView) updatePage.findViewById(R.id.update_listview);
        updateListView.setOnItemClickListener(new UpdateItemClickListener(this));
        
        localInstallTitleText = (TextView) localInstallPage.findViewById(R.id.list_title_txt);
        localInstallTitleText.setText("已安装应用（0）");
        localInstallTitleLayout = (LinearLayout) localInstallPage
            .findViewById(R.id.manager_list_title_update_all_layout);
        localInstallTitleLayout.setVisibility(View.GONE);
        
        localInstallListView = (ListView) localInstallPage.findViewById(R.id.local_install_listview);
        localInstallListView.setOnItemClickListener(new LocalInstallItemClickListener(this));
        
        packageTitleText = (TextView) packagePage.findViewById(R.id.list_title_txt);
        packageTitleText.setText("全部安装包（0）");
        packageTitleLayout = (LinearLayout) packagePage
                .findViewById(R.id.manager_list_title_update_all_layout);
        packageTitleLayout.setVisibility(View.GONE);
        packageListView = (ListView) packagePage.findViewById(R.id.package_listview);
        packageListView.setOnItemClickListener(new PackageItemClickListener(this));

        // 启动下载服务
        Intent intent = new Intent(
            "cn.brirovo.download.services.IDownloadService");
        // Starts the download service with a "type" extra of 2.
        intent.putExtra("type", 2);
        this.startService(intent);
        
        // Registered only after downloadListView and the title text exist, since the receiver uses
        // both.
        downloadReceiver = new DownloadManagerActivity$MyReceiverDown(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.brirovo.download.activities.DownloadActivity");
        this.registerReceiver(downloadReceiver, filter);
        
        // 监听安装与卸载应用广播
        IntentFilter packageFilter = new IntentFilter();
        System.out.println("-------监听注册广播");
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package added/removed broadcasts carry a "package:" data URI, so the filter must declare
        // that scheme or it would match none of them.
        packageFilter.addDataScheme("package");
        this.registerReceiver(packageReceiver, packageFilter);
        
        // 载入正在下载列表
        try {
            // The adapter is given downloadItems, the same list MyReceiverDown appends to.
            downloadAdapter = new DownloadingAdapter(this, downloadItems, handler);
            downloadListView.setAdapter(downloadAdapter);
            downloadTitleText.setText("正在下载（" + downloadAdapter.getCount() + "）");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // 读取本地已下载列表
        DownloadListLoadTask downloadListLoadTask = new DownloadListLoadTask(this, this);
        downloadListLoadTask.execute();
        
    }
    
    @Override
    protected void onDestroy() {
        running = false;
        // Unregisters both receivers that onCreate registered; each must be registered exactly
        // once for these calls to succeed.
        this.unregisterReceiver(packageReceiver);
        this.unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }    
    
    @Override
    protected void onResume() {
        // Refreshes the downloading rows and the count each time the activity comes back to the
        // front.
        if (downloadAdapter != null) {
            downloadAdapter.notifyDataSetChanged();
            downloadTitleText.setText("正在下载（" + downloadAdapter.getCount() + "）");
        }
        
        // Reloads the update or installed page only when it is the visible page and its flag has
        // been cleared (or was never set); the package page is not reloaded here.
        if (!updateLoaded && currentPage == 1) {
            UpdateLoadTask updateLoadTask = new UpdateLoadTask(this, this);
            updateLoadTask.execute();
        }
        
        if (!localInstallLoaded && currentPage == 2) {
            InstalledLoadTask installedLoadTask = new InstalledLoadTask(this,
                this);
            installedLoadTask.execute();
        }

        super.onResume();
        StatService.onResume(this);
    }

}
