package cn.brirovo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * ROM 下载进度条(列表适配器只保留了它的字段)
 */
public class RomProgressView extends ProgressBar {

	public RomProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
