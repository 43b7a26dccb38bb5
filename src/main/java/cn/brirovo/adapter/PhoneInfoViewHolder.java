/*
 * Groups an icon, a container layout and a text view as public fields.
 */
package cn.brirovo.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class PhoneInfoViewHolder
{
	public ImageView icon;
	public LinearLayout layout;
	public TextView text;
}
