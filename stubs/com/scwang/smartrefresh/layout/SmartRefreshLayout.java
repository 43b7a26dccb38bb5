/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), not served
 * on Maven Central. Only the 1.0-style load-more API that the app calls: pulling up past the bottom of
 * the content calls the OnLoadmoreListener once, until finishLoadmore(); after
 * finishLoadmoreWithNoMoreData() it is not called again. Pull-down follows the finger only while
 * refresh is enabled.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

	private boolean enableRefresh = true;
	private boolean loading;
	private boolean noMoreData;
	private OnLoadmoreListener loadmoreListener;
	private final int touchSlop;
	private float downY;
	private boolean dragging;

	public SmartRefreshLayout(Context context) {
		this(context, null);
	}

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public SmartRefreshLayout setEnableRefresh(boolean enable) {
		enableRefresh = enable;
		return this;
	}

	public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
		loadmoreListener = listener;
		return this;
	}

	@Override
	public SmartRefreshLayout finishLoadmore() {
		loading = false;
		return this;
	}

	@Override
	public SmartRefreshLayout finishLoadmoreWithNoMoreData() {
		loading = false;
		noMoreData = true;
		return this;
	}

	private View content() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View content = content();
		if (content == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (dy < -touchSlop && !content.canScrollVertically(1)) {
				dragging = true;
			} else if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
				dragging = true;
			}
			return dragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View content = content();
		if (content == null) {
			return false;
		}
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dy < 0 || enableRefresh) {
				content.setTranslationY(dy / 2);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			content.setTranslationY(0);
			if (dragging && dy < -touchSlop) {
				autoLoadmore();
			}
			dragging = false;
			return true;
		}
		return false;
	}

	private void autoLoadmore() {
		if (!loading && !noMoreData && loadmoreListener != null) {
			loading = true;
			loadmoreListener.onLoadmore(this);
		}
	}
}
