package cn.brirovo.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ROM列表中的Item显示 (adapter_rom_market_item)
 */
final class RomMarketViewHolder {

	ImageView icon;
	ProgressBar progressBar;
	TextView uiTypeView;
	TextView infoView;
	TextView dataView;
	TextView gradeView;
	TextView speedView;
	TextView contentView;
	TextView versionView;
	TextView downCountView;
	TextView flashButton;
}
