/*
 * Holds one tool row's views so ToolListAdapter can reuse them.
 */
package cn.brirovo.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 工具列表中的Item显示
 *
 */
public final class ToolItemHolder {

	/**
	 * Holds the entry's id, not its list position, as set in getView.
	 */
	public int position;
	/** iconView. */
	public ImageView iconView;

	/** nameView. */
	public TextView nameView;

	/** detailView. */
	public TextView detailView;

	/** itemLayout. 列表显示主体 */
	public RelativeLayout itemLayout;
}
