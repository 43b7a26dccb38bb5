/*
 * Caches the views of one app row so AppListAdapter3 looks them up once per inflated view and
 * reuses them through the view tag.
 */
package cn.brirovo.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** 应用推荐界面viewHolder类 
 */
public final class AppItemHolder2
{
  public ImageView icon;
  public TextView title;
  public TextView detail;
  public ProgressBar progressBar;
  public int itemId;
  public RelativeLayout layout;
}
