/*
 * Shows the tools page: a fixed grid of two local tool entries built from resources, and a grid of
 * apps fetched over the network. onCreateView empties mNetList, fills the local grid, wires the
 * network grid to mNetList through its adapter and starts GetAppListTask, which reports back
 * through doTaskComplete. Results are appended to mNetList and the adapter is notified. isload
 * records whether any app has arrived, and activityCall repeats the fetch only while nothing has
 * loaded.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.brirovo.adapter.LocalFragmentItemAdapter;
import cn.brirovo.adapter.NetFragmentItemAdapter2;
import cn.brirovo.data.AppInfo;
import cn.brirovo.data.FragmentListInfo;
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

public class ToolsFragment extends BaseFragment  implements View.OnClickListener, ITaskCompleteListener  {

	private View view;

	private LoadDialog loadDialog;

	private CustomGridView mNetListView;
	private CustomGridView mLocalListview;
	

	protected List<FragmentListInfo> mLocalList = new ArrayList<FragmentListInfo>();
	
	protected LocalFragmentItemAdapter mLocalAdapter;
	
	/**
	 * Backing list shared with mNetFragmentItemAdapter. It is only ever appended to, so
	 * onCreateView clears it to avoid duplicates when the view is rebuilt.
	 */
	private List<AppInfo> mNetList = new ArrayList<AppInfo>();
	
	private NetFragmentItemAdapter2 mNetFragmentItemAdapter;
	
	private BorderScrollView recommend_scroll_content;

	


	private LinearLayout load_more_layout;
	private ImageView load_more_image;
	/**
	 * True while the load-more spinner is meant to be showing; loadData hides the spinner and
	 * clears the flag.
	 */
	private boolean recommend_load_more_bool = false;
	
	
	private QituApplication app;



	public ToolsFragment() {
		app = QituApplication.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_tools, null, false);
		mNetList.clear();
		initLocalView(getData());
		initNetView();
		initNetData();
		return view;
	}

	public void initLocalView(List<FragmentListInfo> mList) {
		mLocalListview = (CustomGridView)view.findViewById(R.id.locallistview);
		mLocalAdapter = new LocalFragmentItemAdapter(getActivity(),mList);
		mLocalListview.setAdapter(mLocalAdapter);
		mLocalAdapter.notifyDataSetChanged();
	}
	
	public void initNetView(){
		loadDialog = new LoadDialog(getActivity(), R.style.loaddialog);
		mNetListView = (CustomGridView)view.findViewById(R.id.netlistview);
		mNetFragmentItemAdapter = new NetFragmentItemAdapter2(getActivity(),mNetList,mNetListView,0,31);
		mNetListView.setAdapter(mNetFragmentItemAdapter);
		
		load_more_layout = (LinearLayout) view.findViewById(R.id.load_more_layout);
		load_more_image = (ImageView) view.findViewById(R.id.recommend_load_more_image);
		recommend_scroll_content = (BorderScrollView) view.findViewById(R.id.recommend_scroll_content);
		//滚动边界监听
		recommend_scroll_content.setOnBorderListener(new BorderScrollView.OnBorderListener() {
			@Override
			public void onBottom() {
			}
			@Override
			public void onTop() {}
			
		});
	}
	
	public void initNetData(){
		if(getActivity()!=null){
			// With no network, only the scroll view is shown and nothing is fetched. isload stays
			// false, so a later activityCall tries again.
			if (!Utils.checkNetworkInfo(getActivity())) {
				recommend_scroll_content.setVisibility(View.VISIBLE);
			} else {
				// From API 11 on, AsyncTask.execute runs tasks one at a time on a shared serial
				// executor, so the thread pool lets this fetch run alongside other tasks.
				if (Build.VERSION.SDK_INT > 10) {//版本比2.3高的时候
					new GetAppListTask(getActivity(), this, loadDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							6);
				} else {
					new GetAppListTask(getActivity(), this, loadDialog).execute(6);
				}
			}
		}
	}
	/**
	 * Toggles the spinner. The first call sets the flag and shows it; a call while the flag is set
	 * only hides it and leaves clearing the flag to the caller.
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
		AnimationDrawable anim = (AnimationDrawable) load_more_image.getBackground();
		anim.start();
	}

	private void hideLoadMoreLayout() {
		load_more_layout.setVisibility(View.GONE);
		AnimationDrawable anim = (AnimationDrawable) load_more_image.getBackground();
		anim.stop();
	}
	
	@Override
	public void doTaskComplete(int tag, Object data) {
			// Unchecked cast: data must be a List of AppInfo or null. A null or empty result
			// leaves mNetList and isload unchanged.
			List<AppInfo> list = (List<AppInfo>) data;
			if (list!=null&&list.size()>0) {
				Message m = new Message();
				m.what = tag;
				m.obj = data;
				loadData(list, true);
				isload = true;
			}
	}
	/**
	 * Appends rather than replaces, so each completion adds more apps. If the spinner flag is set,
	 * changeLoadMoreLayout takes its hide branch and the flag is then cleared.
	 */
	public void loadData(List<AppInfo> appList,boolean isData) {
		mNetList.addAll(appList);
		mNetFragmentItemAdapter.notifyDataSetChanged();
		recommend_scroll_content.setVisibility(View.VISIBLE);
		 if (recommend_load_more_bool) {
			changeLoadMoreLayout();
			recommend_load_more_bool = false;
		}
	}
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * The title, detail, icon and skip arrays go to Utils.assembleData with mTitles.length as the
	 * item count. Adding a tool means adding one entry at the same position in each of the four
	 * arrays.
	 */
	public List<FragmentListInfo> getData(){
		int mTitles[] = new int[] {
	               R.string.tools_manage_title, R.string.tools_detail_title
	        		 
	         };
		int mDetail[] = new int[] {
				R.string.tools_manage_detail, R.string.tools_detail_detail
	        		 
	         };
		
		int imageArrary[] = new int[] {
				R.drawable.tools_icon_manage, R.drawable.tools_icon_details
		};
		return Utils.assembleData(getActivity(), mTitles.length, mTitles,mDetail, imageArrary, new int[]{R.string.tools_manage_skip,R.string.tools_detail_skip});
	}
	
	/**
	 * Set after the first non-empty result and never cleared here, so activityCall stops
	 * refetching after the first success.
	 */
	private boolean isload = false;
	
	@Override
	public void activityCall(int callType) {
		
		if(!isload){
			initNetData();
		}
		
	}
	
	
}
