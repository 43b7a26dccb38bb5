/*
 * Holds the views of one backup APK row so getView can reuse them without looking them up again.
 */
package cn.brirovo.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class ApkItemHolder {
	//Apk 图标
	ImageView icon;
	TextView fileText;
	TextView timeText;
	//恢复安装
	Button restoreButton;
}
