/*
 * Public view cache for one row of an update list. It holds the icon, the text views, the progress
 * bar, the delete and download buttons, the info and download layouts, and an int id.
 */
package cn.brirovo.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Description : 管理列表项缓存视图
 */
public final class UpdateItemHolder {
	public Button deleteButton;
	public ProgressBar progressBar;
	public Button downloadButton;
	public int id;
	public ImageView icon;
	public TextView nameText;
	public TextView versionText;
	public TextView sizeText;
	public TextView progressText;
	public TextView speedText;
	public RelativeLayout infoLayout;
	public RelativeLayout downLayout;

}
