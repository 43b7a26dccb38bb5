package cn.brirovo.ui.base;

import android.app.Activity;
import android.widget.Toast;

/**
 * 界面基类：子类在 setContentView 之后调用 findViewById() 查找控件，再调用 initView() 初始化
 */
public class BaseActivity extends Activity {

	/** 查找本界面的控件，由子类实现；启动页等没有控件要找的界面不覆盖 */
	protected void findViewById() {
	}

	/** 初始化控件的数据与监听，由子类实现 */
	protected void initView() {
	}

	public void showMes(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
