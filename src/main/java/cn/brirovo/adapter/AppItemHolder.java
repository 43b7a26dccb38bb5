/*
 * Holds the views of one app row and an int status as public fields, with no logic;
 * DownloadButtonListener sets the text of its progressBar.
 */
package cn.brirovo.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.brirovo.view.ColorProgressBar;

public final class AppItemHolder {
	public ImageView icon;
	public TextView title;
	public TextView subtitle;
	public TextView detail;
	public ColorProgressBar progressBar;
	public int status;
	public RatingBar ratingBar;
}
