package cn.brirovo.view;

/**
 * MessageDialog 按钮按下后的回调
 */
public interface ActionCallback {
	void onAction();
}
