package cn.brirovo.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 本地管理刷机列表中的Item显示 (localmanager_item)
 */
final class RomItemHolder {

	ProgressBar progressBar;
	TextView contentView;
	TextView speedView;
	TextView infoView;
	TextView sizeView;
	TextView timeView;
	TextView versionView;
	TextView countView;
	ImageView iconView;
	TextView actionView;
	TextView deleteView;
}
