/*
 * Shows one category's apps, chosen by the "type_tag" extra, under three sort tabs, loading pages
 * through CategoryTask. Each page is appended to its tab's own list. Sort buttons 1, 2 and 3 map
 * to tab indexes 1, 0 and 2, which pick sortOneList, sortTwoList and sortThreeList and the
 * matching slot of pageNumbers. displayedItems is the single list behind the GameAdapter:
 * switching tabs or receiving a page copies the current tab's list into it and then calls
 * refreshList. An idle scroll that reaches the load-more footer requests the current tab's next
 * page, and hasPendingLoad limits this to one request at a time.
 */
package cn.brirovo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.adapter.GameAdapter;
import cn.brirovo.callback.DataCallback;
import cn.brirovo.task.CategoryTask;
import cn.brirovo.view.LoadDialog;

import com.baidu.mobstat.StatService;
import com.qitu.market.R;

import java.util.ArrayList;
import java.util.List;

public class TypeListActivity extends Activity implements OnClickListener,DataCallback{
	/**
	 * Pages loaded so far for each tab. They are kept across tab switches, so returning to a tab
	 * shows its cached rows without a new request.
	 */
	private List sortOneList,sortTwoList,sortThreeList;
	private GameAdapter adapter;
	/**
	 * Sort button now selected, from 1 to 3. It starts at 2, matching the selected state that
	 * onCreate gives sortIcon2 and sortTag2.
	 */
	private int currentSort = 2;
	private int typeId;
	private LoadDialog loadingDialog;
	/**
	 * 顶部栏
	 */
	private TextView sortTag1,sortTag2,sortTag3;
	private ImageView sortIcon1,sortIcon2,sortIcon3;
	private Button downloadButton;
	private Button searchButton;
	private ImageView backIcon;
	private TextView titleText;
	private ImageView logoImage;
	private ListView listView;
	List displayedItems = new ArrayList();
	/**
	 * Row count after the last refreshList; a scroll loads more only when it is nonzero.
	 */
	int itemCount;
	/**
	 * Blocks a second scroll-triggered load until refreshList or an empty result clears it.
	 */
	boolean hasPendingLoad = false;
    int lastCount;
    ImageView loadMoreImage;
    LinearLayout loadMoreLayout;

	/**
	 * 切换页签
	 * @param sort 新的项目
	 * @param oldSort 旧的项目
	 */
	private void switchSort(int sort,int oldSort){
		// Unhighlights the old tab and highlights the new one. It then shows the new tab's cached
		// rows, or loads that tab's next page with the dialog if the cache is empty. For example,
		// switching from sort 2 to 3 sets currentTab to 2 and, if sortThreeList is empty, requests
		// page pageNumbers[2].
		switch(oldSort){
		case 1:
			sortIcon1.setSelected(false);
			sortTag1.setTextColor(Color.parseColor("#999999"));
			break;
		case 2:
			sortIcon2.setSelected(false);
			sortTag2.setTextColor(Color.parseColor("#999999"));
			break;
		case 3:
			sortIcon3.setSelected(false);
			sortTag3.setTextColor(Color.parseColor("#999999"));
			break;
		}
		switch(sort){
		case 1:
			sortIcon1.setSelected(true);
			sortTag1.setTextColor(getResources().getColor(R.color.tab_font_color));
			currentTab = 1;
			if(sortOneList.size()>0){
				displayedItems.clear();
				displayedItems.addAll(sortOneList);
				refreshList();
			}else{
				loadData(true,currentTab,pageNumbers[currentTab]);
			}
			break;
		case 2:
			sortIcon2.setSelected(true);
			sortTag2.setTextColor(getResources().getColor(R.color.tab_font_color));
			currentTab = 0;
			if(sortTwoList.size()>0){
				
				displayedItems.clear();
				displayedItems.addAll(sortTwoList);
				refreshList();
			}else{
				loadData(true,currentTab,pageNumbers[currentTab]);
				
			}
			break;
		case 3:
			sortIcon3.setSelected(true);
			sortTag3.setTextColor(getResources().getColor(R.color.tab_font_color));
			currentTab = 2;
			if(sortThreeList.size()>0){
				displayedItems.clear();
				displayedItems.addAll(sortThreeList);
				refreshList();
			}else{
				loadData(true,currentTab,pageNumbers[currentTab]);
			}
			
			break;
		}
		// Recorded last, so onClick ignores a further tap on the same sort.
		currentSort = sort;
	}
	/**
	 * onResult files each page under currentTab, which loadData's callback checks is still the
	 * page's tab, so currentTab is set before loadData.
	 */
	public int currentTab = 0;
	/**
	 * Next page to request for each tab index; it rises by one for each non-null page received.
	 */
	public int[] pageNumbers = new int[]{1,1,1};
	final void loadData(boolean showLoadingDialog,final int tab,int page){
		// The user may switch tabs before the page arrives: a page of another tab goes to that
		// tab's list and page number only, and shows when the tab does.
		DataCallback callback = new DataCallback(){
			@Override
			public void onResult(int tag, Object result) {
				if(tab==currentTab){
					TypeListActivity.this.onResult(tag, result);
					return;
				}
				if(result!=null){
					pageNumbers[tab]++;
					(tab==1?sortOneList:tab==2?sortThreeList:sortTwoList).addAll((List)result);
				}
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
			}
		};
		// With the dialog, loadingDialog is created once and reused; both onResult and the
		// wrapping callback dismiss it when a reply arrives.
		if(showLoadingDialog){
			if(loadingDialog==null){
				loadingDialog = new LoadDialog(this);
			}
			if(loadingDialog!=null){
				loadingDialog.show();
			}
			CategoryTask ctask = new CategoryTask(this,callback,new LoadDialog(this));
			ctask.execute(new Integer[]{4,typeId,tab,page});
		}else{
			// Scroll-triggered loads pass no dialog; the footer animation shows progress instead.
			CategoryTask ctask = new CategoryTask(this,callback,null);
			ctask.execute(new Integer[]{4,typeId,tab,page});
		}
	}
	@Override
	public final void onResult(int tag, Object result) {
		// A non-null page is appended to the current tab's list, and that whole list is copied
		// into displayedItems. For example, a second page of 20 on tab 0 leaves 40 items in
		// sortTwoList and displayedItems, with pageNumbers[0] at 3.
		if(result!=null){
			List list = (List)result;
			Log.i("wsf", "有多少数据："+list.size());
			displayedItems.clear();
			pageNumbers[currentTab]++;
			switch(currentTab){
			case 0:
				sortTwoList.addAll(list);
				displayedItems.addAll(sortTwoList);
				break;
			case 1:
				sortOneList.addAll(list);
				displayedItems.addAll(sortOneList);
				break;
			case 2:
				sortThreeList.addAll(list);
				displayedItems.addAll(sortThreeList);
				break;
			}
			refreshList();
		}else{
			// A null page does not advance the page number. It clears the pending flag and hides
			// the footer, so a later idle scroll can ask for the same page again.
			hasPendingLoad = false;
			loadMoreLayout.setVisibility(View.GONE);
			((AnimationDrawable)loadMoreImage.getBackground()).stop();
		}
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Creates the adapter on displayedItems once and afterwards only notifies it, because
	 * displayedItems is changed in place rather than replaced.
	 */
	private void refreshList(){
		if(adapter==null){
			adapter = new GameAdapter(this, displayedItems);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		itemCount = adapter.getCount();
		// Clearing the flag and stopping the footer animation allow the next scroll to the bottom
		// to load another page.
		hasPendingLoad = false;
		loadMoreLayout.setVisibility(View.GONE);
		AnimationDrawable anim = (AnimationDrawable)loadMoreImage.getBackground();
		anim.stop();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_default_ico:
		case R.id.qitu_market_logo:	//点击返回
			finish();
			break;
		case R.id.sort_img_1:
		case R.id.sort_tag_1:
			// Tapping the sort that is already selected does nothing.
			if(currentSort!=1){
				switchSort(1, currentSort);
			}
			break;
		case R.id.sort_img_2:
		case R.id.sort_tag_2:
			if(currentSort!=2){
				switchSort(2, currentSort);
			}
			break;
		case R.id.sort_img_3:
		case R.id.sort_tag_3:
			if(currentSort!=3){
				switchSort(3, currentSort);
			}
			break;
		case R.id.top_down_manager_btn:
			startActivity(new Intent(this, DownloadManagerActivity.class));//跳转下载管理
			break;
		case R.id.top_search_btn:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.type_app_list_layout);
    	/**
    	 * 顶部栏
    	 */
    	logoImage = (ImageView)findViewById(R.id.qitu_market_logo);
    	logoImage.setOnClickListener(this);
    	backIcon = (ImageView)findViewById(R.id.top_default_ico);
    	backIcon.setImageResource(R.drawable.market_top_back_selector);
    	sortIcon1 = (ImageView)findViewById(R.id.sort_img_1);
    	sortIcon2 = (ImageView)findViewById(R.id.sort_img_2);
    	// Sort 2 starts selected, matching currentSort 2 and currentTab 0.
    	sortIcon2.setSelected(true);
    	sortIcon3 = (ImageView)findViewById(R.id.sort_img_3);
    	loadMoreImage = (ImageView)findViewById(R.id.type_load_more_image);
    	titleText = (TextView)findViewById(R.id.qitu_market_name);
    	String typeName = getIntent().getStringExtra("type_name");
    	titleText.setText(typeName);
    	sortTag1 = (TextView)findViewById(R.id.sort_tag_1);
    	sortTag2 = (TextView)findViewById(R.id.sort_tag_2);
    	sortTag2.setTextColor(getResources().getColor(R.color.tab_font_color));
    	sortTag3 = (TextView)findViewById(R.id.sort_tag_3);
    	downloadButton = (Button)findViewById(R.id.top_down_manager_btn);
    	searchButton = (Button)findViewById(R.id.top_search_btn);
    	backIcon.setOnClickListener(this);
    	sortIcon1.setOnClickListener(this);
    	sortIcon2.setOnClickListener(this);
    	sortIcon3.setOnClickListener(this);
    	sortTag1.setOnClickListener(this);
    	sortTag2.setOnClickListener(this);
    	sortTag3.setOnClickListener(this);
    	downloadButton.setOnClickListener(this);
    	searchButton.setOnClickListener(this);
    	/**
    	 * 主体部分
    	 */
    	listView = (ListView)findViewById(R.id.type_listview);
    	loadMoreLayout = (LinearLayout)findViewById(R.id.type_load_more_layout);
    	
    	listView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TypeListActivity.this, AppDetailActivity.class);
				// Positions index displayedItems, the list the adapter shows; the app id is
				// narrowed to int before being sent as a string extra.
				int appId = (int) ((Item)displayedItems.get(position)).getAppId();
				intent.putExtra("app_id",""+appId);
				startActivity(intent);
			}});
    	listView.setOnScrollListener(new OnScrollListener(){

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState){
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					// More is loaded only when the adapter has rows, the footer sits at the last
					// visible position, and no load is pending.
					if (adapter != null && itemCount != 0) {
						if (listView.getPositionForView(loadMoreLayout) == listView
								.getLastVisiblePosition() && hasPendingLoad == false) {
							// Set before loadData, so further idle events during the request
							// trigger nothing.
							hasPendingLoad = true;
							loadMoreLayout.setVisibility(View.VISIBLE);
							AnimationDrawable anim = (AnimationDrawable)loadMoreImage.getBackground();
							anim.start();
							loadData(false, currentTab, pageNumbers[currentTab]);
						}
			        }
					break;
				}
				
			}});
    	// typeId and the three tab lists must be ready before the first loadData, because its
    	// request and callback use them.
    	typeId = getIntent().getIntExtra("type_tag", 0);
    	sortTwoList = new ArrayList();
    	sortOneList = new ArrayList();
    	sortThreeList = new ArrayList();
    	// First request: page 1 of tab 0, which belongs to sort 2, shown with the loading dialog.
    	loadData(true, currentTab, pageNumbers[currentTab]);
    }
	
	@Override
	protected void onDestroy() {
		com.qitu.app.AppConfig.getInstance().requestStates[4][0] = 1;
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	protected void onResume() {
		// Each resume redraws the rows, once the adapter exists.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		super.onResume();
		StatService.onResume(this);
	}
	
	
}
