package cn.brirovo.i;

public interface IDialogCancelListener{

	/**
	 * 对话框取消回调方法
	 * @param color 按下按钮的颜色标识
	 */
	public void onDialogCancel(int color);
}
