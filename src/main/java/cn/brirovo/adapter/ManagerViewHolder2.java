/*
 * Caches a manager row's buttons, icon and text views, so getView looks them up only once per
 * inflated row.
 */
package cn.brirovo.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class ManagerViewHolder2
{
	public Button actionButton;
	public Button deleteButton;
	public ImageView icon;
	public TextView nameText;
	public TextView sizeText;
	public TextView versionText;
}
