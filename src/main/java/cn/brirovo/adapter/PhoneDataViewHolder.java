/*
 * Caches one backup row's text views and its restore and delete buttons for PhoneDataAdapter's
 * getView.
 */
package cn.brirovo.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class PhoneDataViewHolder {
	public RelativeLayout delButton;
	public TextView fileName;
	public TextView name;
	public TextView size;
	public RelativeLayout recButton;
	public TextView time;
}
