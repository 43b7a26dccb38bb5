/*
 * Holds the views of one download list row so they can be set again without searching the layout;
 * it has no behaviour of its own.
 */
package cn.brirovo.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下载界面ListView中的Item显示
 *
 */
public final class DownloadItemHolder {

    /** titleView. */
    public TextView titleView;

    /** versionView. */
    public TextView versionView;

    /** dateView. */
    public TextView dateView;

    /** sizeView. 大小 */
    public TextView sizeView;

    /** progressBar. */
    public ProgressBar progressBar;

    /** itemView. */
    public View itemView;

    public RelativeLayout leftLayout;

    public RelativeLayout actionLayout;


}
