/*
 * Caches the four views of one AppListAdapter2 row, stored as the row's tag so a recycled row
 * skips the lookups.
 */
package cn.brirovo.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class AppListViewHolder {
	public ImageView icon;
	public TextView title;
	public TextView detail;
	public RelativeLayout toolContainer;
}
