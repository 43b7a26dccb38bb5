/*
 * Caches the views of one LocalListAdapter row, kept as the row's tag so a recycled row skips the
 * lookups.
 */
package cn.brirovo.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class ManagerViewHolder {
    public ImageView icon;
    public Button openButton;
    public Button deleteButton;
    public TextView name;
    public TextView version;
    public TextView size;
}
