/*
 * Groups an action button and four text views of one detail view as public fields for direct
 * access.
 */
package cn.brirovo.adapter;

import android.widget.Button;
import android.widget.TextView;

public final class DetailViewHolder {
    public Button actionButton;
    public TextView versionView;
    public TextView downloadCountView;
    public TextView sizeView;
    public TextView nameView;
}
