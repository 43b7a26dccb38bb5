package cn.brirovo.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 本地ROM文件列表中的Item显示 (localmanager_item)
 */
final class RomViewHolder {

	ProgressBar progressBar;
	TextView content;
	TextView speed;
	TextView info;
	TextView size;
	TextView time;
	TextView version;
	TextView count;
	ImageView typeIcon;
	TextView actionButton;
	TextView deleteButton;
}
