package cn.brirovo.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 分页列表：内含一个 LoadMoreListView。initData()/reload() 从第一页重新加载，
 * 滚到底部时加载下一页；某页没有数据后不再自动加载。数据在后台线程由监听者取得，回到界面线程交给它显示。
 */
public class TotiPotentListView extends LinearLayout implements LoadMoreListView.OnLoadMoreListener {

	/** 数据来源与显示 */
	public interface ICommViewListener {
		/** 后台线程：取第 currentPage 页(从 1 开始) */
		List<Object> doInBackGround(int currentPage);

		/** 界面线程：显示取得的一页(可能为 null 或空) */
		void callBackListData(List<Object> list);

		/** 从第一页重新加载之前调用 */
		void onHeadRefresh();
	}

	private LoadMoreListView listView;
	private ICommViewListener commViewListener;
	private int currentPage = 0;
	private boolean loading = false;
	private boolean noMore = false;

	public TotiPotentListView(Context context) {
		super(context);
		init(context);
	}

	public TotiPotentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		listView = new LoadMoreListView(context);
		listView.setOnLoadMoreListener(this);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setCommViewListener(ICommViewListener listener) {
		this.commViewListener = listener;
	}

	/** PageLoader 作为数据来源：loadPage/showResult/resetPaging 对应 doInBackGround/callBackListData/onHeadRefresh */
	public void setPageLoader(final PageLoader loader) {
		this.commViewListener = new ICommViewListener() {
			@SuppressWarnings("unchecked")
			@Override
			public List<Object> doInBackGround(int page) {
				return loader.loadPage(page);
			}

			@Override
			public void callBackListData(List<Object> list) {
				loader.showResult(list);
			}

			@Override
			public void onHeadRefresh() {
				loader.resetPaging();
			}
		};
	}

	public LoadMoreListView getListView() {
		return listView;
	}

	public LoadMoreListView getLoadMoreListView() {
		return listView;
	}

	/** 从第一页重新加载 */
	public void initData() {
		if (commViewListener == null) {
			return;
		}
		commViewListener.onHeadRefresh();
		currentPage = 0;
		noMore = false;
		loading = false;
		loadNextPage();
	}

	public void reload() {
		initData();
	}

	@Override
	public void onLoadMore() {
		if (currentPage > 0) {
			loadNextPage();
		}
	}

	private void loadNextPage() {
		if (loading || noMore || commViewListener == null) {
			return;
		}
		loading = true;
		final ICommViewListener listener = commViewListener;
		final int page = currentPage + 1;
		listView.setLoading(page > 1);
		new AsyncTask<Void, Void, List<Object>>() {
			@Override
			protected List<Object> doInBackground(Void... params) {
				return listener.doInBackGround(page);
			}

			@Override
			protected void onPostExecute(List<Object> result) {
				if (listener != commViewListener || page != currentPage + 1) {
					return;
				}
				loading = false;
				currentPage = page;
				listView.setLoading(false);
				if (result == null || result.isEmpty()) {
					noMore = true;
				}
				listener.callBackListData(result);
			}
		}.execute();
	}
}
