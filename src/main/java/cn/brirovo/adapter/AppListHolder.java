/*
 * Caches the views of one app-list row so that recycled rows skip findViewById. AppListAdapter5's
 * getView fills only the first five fields; the rest serve a download row with progress, speed,
 * rating and an install animation.
 */
package cn.brirovo.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

final class AppListHolder {
	ImageView icon;
	TextView nameText;
	TextView sizeText;
	TextView versionText;
	Button deleteButton;
	// the download row of AppListAdapter4 (news_list_item_layout)
	TextView nameView;
	TextView sizeView;
	TextView downCountView;
	ImageView iconView;
	ImageView installImageView;
	LinearLayout progressLayout;
	ProgressBar progressBar;
	TextView speedView;
	TextView percentView;
	RatingBar ratingBar;
	LinearLayout installButton;
	TextView statusView;
	AnimationDrawable installAnimation;
	int appId;
}
