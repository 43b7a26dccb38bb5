package cn.brirovo.view;

/**
 * 标签下划线的尺寸变化监听
 */
public interface OnUnderlineChangeListener {

	void onSizeChanged(int w, int h, int oldw, int oldh);
}
