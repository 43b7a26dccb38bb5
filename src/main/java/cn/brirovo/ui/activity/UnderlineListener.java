package cn.brirovo.ui.activity;

import cn.brirovo.view.OnUnderlineChangeListener;

/**
 * 下划线宽度确定后，记下两个标签之间的滑动距离
 */
final class UnderlineListener implements OnUnderlineChangeListener {
	final AppManagerActivity activity;

	UnderlineListener(AppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		activity.underlineStart = 0;
		activity.underlineEnd = w;
	}
}
