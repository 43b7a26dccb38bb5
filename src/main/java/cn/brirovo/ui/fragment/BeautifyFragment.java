/*
 * Shows a grid of apps fetched by GetAppListTask, or a no-network panel with a retry button when
 * Utils reports no connection. initData starts the fetch. doTaskComplete receives the result.
 * loadData appends it to mList, which the adapter displays, and marks the fragment as loaded.
 * activityCall, an override from BaseFragment, starts the fetch again only until one load has
 * succeeded. A load-more footer with an animated image can be toggled, and loadData hides it if it
 * was showing.
 */
package cn.brirovo.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.brirovo.adapter.NetFragmentItemAdapter2;
import cn.brirovo.data.AppInfo;
import cn.brirovo.i.ITaskCompleteListener;
import cn.brirovo.task.GetAppListTask;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.CustomGridView;
import cn.brirovo.view.LoadDialog;
import cn.trinea.android.common.view.BorderScrollView;

import com.qitu.app.QituApplication;
import com.qitu.market.R;

import java.util.ArrayList;
import java.util.List;

public class BeautifyFragment extends BaseFragment implements View.OnClickListener,ITaskCompleteListener {
	/**
	 * The adapter is built on this same list, so adding to it and then calling
	 * notifyDataSetChanged is how the grid refreshes.
	 */
	private List<AppInfo> mList = new ArrayList<AppInfo>();
	private NetFragmentItemAdapter2 mNetFragmentItemAdapter;
	private CustomGridView mListView;
	/**
	 * Set after the first non-empty result; once true, activityCall no longer refetches.
	 */
	private boolean isload =false;
	private LinearLayout nonet;
	private LoadDialog loadDialog;
	private Button rRefuse_btn;
	private View view = null;
	private LinearLayout load_more_layout;
	private ImageView load_more_image;
	private BorderScrollView scroll_content;
	/**
	 * Set when changeLoadMoreLayout shows the footer; loadData hides the footer and clears it
	 * again.
	 */
	private boolean recommend_load_more_bool = false;
	private QituApplication app = QituApplication.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view = inflater.inflate(R.layout.fragment_beautify, null);
		initView();
		// initView must run first, because initData passes loadDialog to the task and relies on
		// the view fields it finds.
		initData();
		return view;
	}
	
	public void initView() {
		loadDialog = new LoadDialog(getActivity(), R.style.loaddialog);
		nonet = (LinearLayout) view.findViewById(R.id.layout_network_noconnect);
		rRefuse_btn = (Button) view.findViewById(R.id.refuse);
		rRefuse_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		mListView = (CustomGridView) view.findViewById(R.id.listview);
		mNetFragmentItemAdapter = new NetFragmentItemAdapter2(getActivity(), mList, mListView,0,51);
		mListView.setAdapter(mNetFragmentItemAdapter);
		load_more_layout = (LinearLayout) view.findViewById(R.id.load_more_layout);
		load_more_image = (ImageView) view.findViewById(R.id.recommend_load_more_image);
		scroll_content = (BorderScrollView) view.findViewById(R.id.recommend_scroll_content);
		scroll_content.setOnBorderListener(new BorderScrollView.OnBorderListener() {
			
			@Override
			public void onTop() {
				
			}
			
			@Override
			public void onBottom() {
			}
		});
	}
	
	public void initData() {
		if (!Utils.checkNetworkInfo(getActivity())) {
			if(scroll_content!=null){
				scroll_content.setVisibility(View.GONE);
			}
			if(nonet!=null){
				nonet.setVisibility(View.VISIBLE);
			}
		} else {
			// From API 11, plain execute runs AsyncTasks one after another, so the thread pool
			// executor lets this fetch run alongside other tasks; older versions fall back to
			// execute.
			if (Build.VERSION.SDK_INT > 10) {
				new GetAppListTask(getActivity(), this, loadDialog).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, 7);
			} else {
				new GetAppListTask(getActivity(), this, loadDialog).execute(7);
			}
		}
	}
	
	/**
	 * The first call shows the footer and sets the flag; a call while the flag is set only hides
	 * the footer and leaves clearing the flag to the caller.
	 */
	private void changeLoadMoreLayout() {
		if (!recommend_load_more_bool) {
			recommend_load_more_bool = true;
			showLoadMoreLayout();
		} else {
			hideLoadMoreLayout();
		}
	}
	
	private void showLoadMoreLayout() {
		load_more_layout.setVisibility(View.VISIBLE);
		// The image's background must be an AnimationDrawable, or this cast throws.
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

	@Override
	public void doTaskComplete(int tag, Object o) {
		@SuppressWarnings("unchecked")
		List<AppInfo> aplist =(List<AppInfo>) o;
		// Null or empty results are ignored, so the no-network panel or the list already shown
		// stays as it is.
		if (aplist != null && aplist.size() > 0) {
			Message message = new Message();
			message.what = tag;
			message.obj = o;
			loadData(aplist,true);
		}
		
	}
	
	public void loadData(List<AppInfo> list,boolean isData) {
		nonet.setVisibility(View.GONE);
		scroll_content.setVisibility(View.VISIBLE);
		// Appends rather than replaces, so a second successful fetch adds its items after those
		// already shown.
		mList.addAll(list);
		mNetFragmentItemAdapter.notifyDataSetChanged();
		isload = true;
		if (recommend_load_more_bool) {
			changeLoadMoreLayout();
			recommend_load_more_bool = false;
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void activityCall(int i) {
		// Starts a fetch only while nothing has been loaded yet.
		if(!isload){
			initData();
		}
	}

}
