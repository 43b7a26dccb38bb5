package cn.brirovo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 滚到底部时请求下一页的 ListView；加载时在底部显示"正在加载..."
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	/** 滚到底部时的回调 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener loadMoreListener;
	private TextView footer;
	private boolean loading = false;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setText("正在加载...");
		footer.setVisibility(View.GONE);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	/** 开始或结束加载下一页 */
	public void setLoading(boolean loading) {
		this.loading = loading;
		footer.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!loading && loadMoreListener != null && totalItemCount > getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMoreListener.onLoadMore();
		}
	}
}
