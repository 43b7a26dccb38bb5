/*
 * Holds one row's icon, texts, rating bar and ColorProgressBar plus an int state; it has no
 * behaviour of its own.
 */
package cn.brirovo.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.brirovo.view.ColorProgressBar;

public final class AppRatingHolder {
    public ImageView icon;
    public int state;
    public TextView name;
    public TextView downloadCount;
    public RatingBar rating;
    public ColorProgressBar progressBar;
    public TextView size;
}
