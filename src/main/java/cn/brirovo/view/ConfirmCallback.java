package cn.brirovo.view;

/**
 * ConfirmDialog 的结果：which 为 0 表示确认，1 表示取消
 */
public interface ConfirmCallback {

	void onConfirm(int which);
}
