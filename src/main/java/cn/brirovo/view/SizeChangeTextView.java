package cn.brirovo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 尺寸变化时通知监听者的 TextView(标签下划线：据其宽度计算滑动距离)
 */
public class SizeChangeTextView extends TextView {

	private OnUnderlineChangeListener listener;

	public SizeChangeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUnderlineChangeListener(OnUnderlineChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
