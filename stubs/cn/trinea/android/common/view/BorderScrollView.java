/*
 * Stand-in for trinea android-common's BorderScrollView (cn.trinea.android.common.view), not served on
 * Maven Central: a ScrollView that tells its OnBorderListener when it is scrolled to the top or bottom.
 */
package cn.trinea.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class BorderScrollView extends ScrollView {

	private OnBorderListener onBorderListener;

	public BorderScrollView(Context context) {
		super(context);
	}

	public BorderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBorderListener(OnBorderListener onBorderListener) {
		this.onBorderListener = onBorderListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onBorderListener == null) {
			return;
		}
		View content = getChildAt(0);
		if (content != null && content.getMeasuredHeight() <= getScrollY() + getHeight()) {
			onBorderListener.onBottom();
		} else if (getScrollY() == 0) {
			onBorderListener.onTop();
		}
	}

	public interface OnBorderListener {
		void onBottom();

		void onTop();
	}
}
