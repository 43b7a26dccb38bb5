/*
 * Shows a recommendation page made of a banner carousel and five app sections: recommended, tools,
 * games, beautify and more. onCreateView reuses one cached view, binds each section's grid to its
 * own list and adapter, and starts a background load only while nothing has been loaded yet. The
 * load task reports back through doTaskComplete, which appends each returned collection to its
 * list and refreshes that adapter. The banner advances every 5 seconds through a self-reposting
 * Runnable unless a finger is on it, and a row of dots tracks the selected image. Header clicks go
 * to the inherited mCallback, and tile clicks open AppDetailActivity with the tile's app id.
 */
package cn.brirovo.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.brirovo.adapter.ImageAdapter;
import cn.brirovo.adapter.ListViewAdapter;
import cn.brirovo.adapter.NetFragmentItemAdapter2;
import cn.brirovo.adapter.ToolsAdapter;
import cn.brirovo.data.AppInfo;
import cn.brirovo.i.ITaskCompleteListener;
import cn.brirovo.task.GetRecommentPageAppListTask;
import cn.brirovo.ui.activity.AppDetailActivity;
import cn.brirovo.ui.activity.MainActivity;
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.CustomGridView;
import cn.brirovo.view.ImageGallery;
import cn.brirovo.view.LoadDialog;
import cn.trinea.android.common.view.BorderScrollView;

import com.baidu.mobstat.StatService;
import com.qitu.app.QituApp;
import com.qitu.market.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ITaskCompleteListener so that GetRecommentPageAppListTask can hand its result back
 * through doTaskComplete.
 */
public class RecommentFragment extends BaseFragment implements OnClickListener , ITaskCompleteListener {
	/**
	 * Kept across onCreateView calls so the inflated hierarchy and its filled adapters survive
	 * when the view is recreated.
	 */
	private View recommend_view = null;
	private LinearLayout recomment_game, recomment_apk, recomment_rom,
			recomment_wallpaper, recommend_banner_position;
	private ImageView recomment_type_app, recomment_type_game,
			recomment_type_beautify, recomment_type_tool, recomment_type_more;
	
	private BorderScrollView recommend_scroll_content;
	private CustomGridView tool_gridview;
	private ToolsAdapter tool_gridview_adapter;
	private ListViewAdapter recommendAdapter;
	private CustomGridView recommend_gridview;

	/**
	 * 没有网络的控件
	 */
	private LinearLayout r_notnet;
	private Button rRefuse_btn;
	private ImageGallery banner1;
	/**
	 * True between ACTION_DOWN and ACTION_UP on the banner; banner1Thread skips its advance while
	 * this is set.
	 */
	private boolean banner1_bool = false;
	/**
	 * The section lists are passed by reference to their adapters, so appending here and then
	 * calling notifyDataSetChanged is enough to show new items.
	 */
	private List<AppInfo> recommend_list = new ArrayList<AppInfo>();
	private List<AppInfo> more_list = new ArrayList<AppInfo>();
	private List<AppInfo> game_list = new ArrayList<AppInfo>();
	private List<AppInfo> tool_list = new ArrayList<AppInfo>();
	private List<AppInfo> beautify_list = new ArrayList<AppInfo>();
	private CustomGridView beautify_gridview;
	private NetFragmentItemAdapter2 beautify_gridview_adapter;
	private CustomGridView game_listview;
	private ListViewAdapter game_listview_adapter;
	private CustomGridView more_gridview = null;
	private ListViewAdapter more_gridview_adapter = null;
	/**
	 * Number of banner images. Starting at 1 keeps position % banner1_count defined before any
	 * banner data arrives; it becomes 0 if the URL list is empty.
	 */
	private int banner1_count = 1;
	/**
	 * Raw gallery position, not an image index. It is incremented on each carousel tick and
	 * reduced with % banner1_count, so with 3 images 200 maps to image 2.
	 */
	private int banner1_index = 200;
	/**
	 * App ids in the same order as the banner URLs; a tapped banner picks its id by position %
	 * banner1_count.
	 */
	private List<Integer> id_list;
	private LoadDialog loadDialog;// 加载等待控件
	/**
	 * Set only after a non-null result is applied; while it is true, onCreateView and activityCall
	 * skip initData.
	 */
	private boolean isload = false;


	/**
	 * Handed to ToolsAdapter, which is expected to send a class name in msg.obj. If
	 * MainActivity.pcConnect is 0, that class is started by reflection from the application
	 * context, which needs FLAG_ACTIVITY_NEW_TASK because it is not an Activity. Otherwise the
	 * message goes to mCallback with 5 and pcConnect.
	 */
	private Handler mhandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(MainActivity.pcConnect == 0){
				String calss = (String) msg.obj;
				try {
					QituApp.getContext().startActivity(new Intent(QituApp.getContext(), Class.forName(calss)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}	
			}else{
				mCallback.onArticleSelected(5,MainActivity.pcConnect);
			}
			
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so the cached view is detached from its old container
		// before being returned for the new one.
		if (recommend_view != null) {
			ViewGroup parent = (ViewGroup) recommend_view
					.getParent();
			if (parent != null) {
				parent.removeView(recommend_view);
			}
		} else {
			recommend_view = inflater.inflate(
					R.layout.fragment_recomment, null);
		}
		
		// initMainView must run first: it looks up recommend_gridview, which initRecommendView
		// uses, and it creates the loadDialog that initData passes to the task.
		initMainView();
		initRecommendView();
		initToolView();
		initGameView();
		initBeautifyView();
		initMoreView();
		if (!isload) {
			initData();
		}
		return recommend_view;
	}
	
	public void initMainView() {
		loadDialog = new LoadDialog(getActivity(), R.style.loaddialog);
		recomment_game = (LinearLayout) recommend_view
				.findViewById(R.id.recomment_game);
		recomment_apk = (LinearLayout) recommend_view
				.findViewById(R.id.recomment_apk);
		recomment_rom = (LinearLayout) recommend_view
				.findViewById(R.id.recomment_rom);
		recomment_wallpaper = (LinearLayout) recommend_view
				.findViewById(R.id.recomment_wallpaper);
		recomment_game.setOnClickListener(this);
		recomment_apk.setOnClickListener(this);
		recomment_rom.setOnClickListener(this);
		recomment_wallpaper.setOnClickListener(this);
		r_notnet = (LinearLayout) recommend_view
				.findViewById(R.id.layout_network_noconnect);
		rRefuse_btn = (Button) recommend_view.findViewById(R.id.refuse);
		// Retrying runs initData again, which shows the no-network layout again if the device is
		// still offline.
		rRefuse_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();
			}
		});

		recommend_scroll_content = (BorderScrollView) recommend_view
				.findViewById(R.id.recommend_scroll_content);
		recommend_gridview = (CustomGridView) recommend_view
				.findViewById(R.id.recommend_gridview);
		
		banner1 = (ImageGallery) recommend_view.findViewById(R.id.image_banner);
		banner1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards the empty-banner case, where % 0 would throw. With 3 images, gallery
				// position 7 opens id_list.get(1).
				if(banner1_count != 0){
					startActivity(new Intent(
							QituApp.getContext(),
							AppDetailActivity.class).putExtra("tag", 0).putExtra(
							"app_id", id_list.get(position % banner1_count)));
					// 百度统计
					StatService.onEvent(QituApp.getContext(), "r_tj",
							"推荐轮播");
				}
				
			}
		});
		banner1.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Catches failures such as % 0 when banner1_count is 0, so a bad selection does
				// not crash the page.
				try {
					changePositionImage(position % banner1_count);
					banner1_index = position;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Returning false lets the gallery still handle the same touch, so swiping and item clicks
		// keep working.
		banner1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					banner1_bool = true;
					break;
				case MotionEvent.ACTION_UP:
					banner1_bool = false;
					break;
				}
				return false;
			}
		});
		recommend_banner_position = (LinearLayout) recommend_view.findViewById(R.id.image_banner_position);
	}
	
	private void initRecommendView() {
		recomment_type_app = (ImageView) recommend_view
				.findViewById(R.id.recomment_type_app);
		recomment_type_app.setOnClickListener(this);
		recommend_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(new Intent(QituApp.getContext(),
						AppDetailActivity.class).putExtra("tag", 0).putExtra(
						"app_id", recommend_list.get(position).getAppId()));
				// 百度统计
				StatService.onEvent(QituApp.getContext(), "r_liebiao",
						"推荐列表点击");
			}
		});
		recommend_gridview.setFocusable(false);
		recommendAdapter = new ListViewAdapter(getActivity(),
				recommend_list, recommend_gridview, 1,
				11);
		recommend_gridview.setAdapter(recommendAdapter);
	}

	private void initGameView() {
		recomment_type_game = (ImageView) recommend_view
				.findViewById(R.id.recomment_type_game);
		recomment_type_game.setOnClickListener(this);
		game_listview = (CustomGridView) recommend_view
				.findViewById(R.id.game_listview);
		game_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(new Intent(QituApp.getContext(),
						AppDetailActivity.class).putExtra("tag", 0).putExtra(
						"app_id", game_list.get(position).getAppId()));
				// 百度统计
				StatService.onEvent(QituApp.getContext(), "g_list",
						"游戏列表点击");
			}
		});
		game_listview.setFocusable(false);
		game_listview_adapter = new ListViewAdapter(getActivity(),
				game_list, game_listview, 1,
				12);
		game_listview.setAdapter(game_listview_adapter);
	}

	private void initToolView() {
		recomment_type_tool = (ImageView) recommend_view
				.findViewById(R.id.recomment_type_tool);
		recomment_type_tool.setOnClickListener(this);
		tool_gridview = (CustomGridView) recommend_view
				.findViewById(R.id.tool_gridview);
		
		tool_gridview.setFocusable(false);
		// The tool grid gets mhandler instead of an item click listener, so a tool tap is routed
		// through the handler's activity launch.
		tool_gridview_adapter = new ToolsAdapter(
				getActivity(),mhandler, tool_list, tool_gridview, 1,
				13);
		tool_gridview.setAdapter(tool_gridview_adapter);
	}

	private void initBeautifyView() {
		recomment_type_beautify = (ImageView) recommend_view
				.findViewById(R.id.recomment_type_beautify);
		recomment_type_beautify.setOnClickListener(this);
		beautify_gridview = (CustomGridView) recommend_view
				.findViewById(R.id.beautify_gridview);
		beautify_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(new Intent(QituApp.getContext(),
						AppDetailActivity.class).putExtra("tag", 0).putExtra(
						"app_id", beautify_list.get(position).getAppId()));
				// 百度统计
				StatService.onEvent(QituApp.getContext(), "r_liebiao",
						"推荐列表点击");
			}
		});
		beautify_gridview.setFocusable(false);
		beautify_gridview_adapter = new NetFragmentItemAdapter2(
				getActivity(), beautify_list, beautify_gridview, 1,
				14);
		beautify_gridview.setAdapter(beautify_gridview_adapter);
	}

	private void initMoreView() {
		recomment_type_more = (ImageView) recommend_view
				.findViewById(R.id.recomment_type_more);
		recomment_type_more.setOnClickListener(this);
		more_gridview = (CustomGridView) recommend_view
				.findViewById(R.id.more_gridview);
		more_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(new Intent(QituApp.getContext(),
						AppDetailActivity.class).putExtra("tag", 0).putExtra(
						"app_id", more_list.get(position).getAppId()));
				// 百度统计
				StatService.onEvent(QituApp.getContext(), "r_liebiao",
						"推荐列表点击");
			}
		});
		more_gridview.setFocusable(false);
		more_gridview_adapter = new ListViewAdapter(getActivity(),
				more_list, more_gridview, 1,
				15);
		more_gridview.setAdapter(more_gridview_adapter);
	}
		
	@Override
	public void activityCall(int tag) {
		// Loads only when nothing has been applied yet, so repeat calls after a successful load do
		// nothing.
		if(isload){
			
		}else{
			initData();
		}
	}


	@Override
	public void doTaskComplete(int tag, Object result) {
		// The result must be the HashMap that loadRecommendData casts to; any other type throws
		// ClassCastException there.
		loadRecommendData(result);
	}
	
	public void initData() {
		// getActivity() is null while the fragment is detached, and the request is then dropped.
		if (getActivity() != null) {
			if (!Utils.checkNetworkInfo(getActivity())) {
				r_notnet.setVisibility(View.VISIBLE);
			} else {
				// From API 11 on, the default execute runs tasks one at a time, so
				// THREAD_POOL_EXECUTOR is chosen to run this load in parallel. Older versions use
				// plain execute. The argument 0 is passed through as the task parameter.
				if(Build.VERSION.SDK_INT > 10)
					new GetRecommentPageAppListTask(getActivity(),this,loadDialog).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, 0);
				else 
					new GetRecommentPageAppListTask(getActivity(),this,loadDialog).execute(0);
			}
		}
	}
	
	/**
	 * 加载推荐页数据
	 * @param result 返回字段
	 */
	public void loadRecommendData(Object result) {
		
		// A null result changes nothing and leaves isload false, so a later activityCall or retry
		// fetches again.
		HashMap<String, Object> aHashMap = (HashMap<String, Object>) result;
		if (aHashMap != null) {
			Collection<? extends AppInfo> recommendcollection = (Collection<? extends AppInfo>) aHashMap
					.get("RecomendApp");//推荐应用
			Collection<? extends AppInfo> toolcollection = (Collection<? extends AppInfo>) aHashMap
					.get("RecomendTool");//推荐工具
			Collection<? extends AppInfo> gamecollection = (Collection<? extends AppInfo>) aHashMap
					.get("HotGame");//热门游戏
			Collection<? extends AppInfo> beautifycollection = (Collection<? extends AppInfo>) aHashMap
					.get("Beautify");//精品美化
			
			Collection<? extends AppInfo> morecollection = (Collection<? extends AppInfo>) aHashMap
					.get("MoreApp");//更多应用
			
			// url_list and id_list are read together; banner taps index id_list by the banner's
			// position in url_list.
			List<String> banner_url = (List<String>) aHashMap.get("url_list");
			id_list = (List<Integer>) aHashMap.get("id_list");
			if (banner_url != null) {
				loadBanner1Data(banner_url);
			}
			
			if (recommendcollection != null ) {
				// addAll appends, so the items from each applied result add to what the list
				// already holds and do not replace it.
				recommend_list.addAll(recommendcollection);
				recommendAdapter.notifyDataSetChanged();
			}
			
			if(toolcollection != null) {
				tool_list.addAll(toolcollection);
				tool_gridview_adapter.notifyDataSetChanged();
			}
			
			if (gamecollection != null) {
				game_list.addAll(gamecollection);
				game_listview_adapter.notifyDataSetChanged();
			}
			
			if (beautifycollection != null ) {
				beautify_list.addAll(beautifycollection);
				beautify_gridview_adapter.notifyDataSetChanged();
			}
			
			if (morecollection != null ) {
				more_list.addAll(morecollection);
				more_gridview_adapter.notifyDataSetChanged();
			}
			
			// Runs whenever the map is non-null, even if every collection in it was missing.
			r_notnet.setVisibility(View.GONE);
			recommend_scroll_content.setVisibility(View.VISIBLE);
			
			isload = true;
			
		}

	}

	
	
	private void loadBanner1Data(List<String> banner_url) {
		// Always logs false here, because the only caller passes a non-null list.
		QituLog.i("加载横幅:" + (banner_url == null));
		if (banner_url != null) {
			// The count comes from the URL list, and both the dots and the modulo mapping depend
			// on it.
			banner1_count = banner_url.size();
			banner1.setAdapter(new ImageAdapter(
					getActivity(), banner_url));
			// Restores the last raw position, so after a reload the carousel continues from the
			// same image.
			banner1.setSelection(banner1_index);

			loadPositionImage();
			// Removing first keeps only one banner1Thread scheduled; posting on every load without
			// this would stack several loops and speed up the rotation.
			banner1Hander.removeCallbacks(banner1Thread);
			banner1Hander.postDelayed(banner1Thread, 5000);
		}

	}
	
	/**
	 * Advances the banner and then reposts itself with a 5000 ms delay. It keeps rescheduling even
	 * while the banner is held down, so rotation resumes once the finger lifts.
	 */
	private Runnable banner1Thread = new Runnable() {
		public void run() {
			if (!banner1_bool)
				// 未按住时轮播到下一张图片
				banner1.setSelection(++banner1_index);
			banner1Hander.postDelayed(banner1Thread, 5000);
		}

	};

	/**
	 * Used only for postDelayed and removeCallbacks. It runs on the looper of the thread that
	 * created the fragment, and its handleMessage adds nothing.
	 */
	private Handler banner1Hander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		};
	};

	@Override
	public void onDestroy() {
		// Stops the carousel loop, which would otherwise keep reposting itself after the fragment
		// is destroyed.
		banner1Hander.removeCallbacks(banner1Thread);
		super.onDestroy();
	}
	
	private void loadPositionImage() {
		// Rebuilds one dot per image and marks only the first as selected. onItemSelected then
		// corrects this to the real position.
		recommend_banner_position.removeAllViews();
		for (int i = 0; i < banner1_count; i++) {
			ImageView aImageView = new ImageView(getActivity());
			aImageView.setPadding(8, 0, 0, 0);
			if (i == 0)
				aImageView.setImageResource(R.drawable.binner_show_ico_sel);
			else
				aImageView.setImageResource(R.drawable.binner_show_ico);
			recommend_banner_position.addView(aImageView);
		}
	}
	
	/**
	 * Marks dot aPos as selected and resets every other dot; for example, with 4 images and aPos
	 * 2, dots 0, 1 and 3 are reset.
	 */
	private void changePositionImage(int aPos) {
		ImageView aImageView = (ImageView) recommend_banner_position
				.getChildAt(aPos);
		if (aImageView != null) {
			aImageView.setImageResource(R.drawable.binner_show_ico_sel);
		}

		for (int i = 0; i < banner1_count; i++) {
			if (i != aPos)
				((ImageView) recommend_banner_position.getChildAt(i))
						.setImageResource(R.drawable.binner_show_ico);
		}
	}

	@Override
	public void onClick(View v) {
		// Each header maps to a pair of values for mCallback, and several share one pair:
		// recomment_apk, recomment_type_app and recomment_type_more all send (1,0), while both
		// game headers send (1,1).
		switch (v.getId()) {
		case R.id.recomment_game:
			mCallback.onArticleSelected(1,1);
			break;
		case R.id.recomment_apk:
			mCallback.onArticleSelected(1,0);
			break;
		case R.id.recomment_rom:
			mCallback.onArticleSelected(3,0);
			break;
		case R.id.recomment_wallpaper:
			mCallback.onArticleSelected(4,0);
			break;
		case R.id.recomment_type_app:
			mCallback.onArticleSelected(1,0);
			break;
		case R.id.recomment_type_tool:
			mCallback.onArticleSelected(2,0);
			break;
		case R.id.recomment_type_game:
			mCallback.onArticleSelected(1,1);
			break;
		case R.id.recomment_type_beautify:
			mCallback.onArticleSelected(4,0);
			break;
		case R.id.recomment_type_more:
			mCallback.onArticleSelected(1,0);
			break;
		}

	}

}
