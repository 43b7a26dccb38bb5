package cn.brirovo.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one app row, found once and kept in the row's tag.
 */
final class AppListHolder {
	ImageView icon;
	TextView nameText;
	TextView sizeText;
	TextView versionText;
	Button deleteButton;
}
