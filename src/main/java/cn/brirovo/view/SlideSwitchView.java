package cn.brirovo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关：点一下切换开/关，并把新状态与开关的名字告诉监听者；setChecked 只改显示，不通知
 */
public class SlideSwitchView extends CheckBox {

	private OnSwitchChangedListener listener;
	private String id;

	public SlideSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChangeListener(OnSwitchChangedListener listener, String id) {
		this.listener = listener;
		this.id = id;
	}

	@Override
	public void toggle() {
		super.toggle();
		if (listener != null) {
			listener.onSwitchChange(this, isChecked(), id);
		}
	}

	public interface OnSwitchChangedListener {
		void onSwitchChange(SlideSwitchView switchView, boolean isChecked, String id);
	}
}
