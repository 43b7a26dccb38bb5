/*
 * View holder that CheckPhoneAdapter caches in each check-phone row's tag.
 */
package cn.brirovo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class CheckPhoneHolder {
    public TextView info;
    public ImageView checkImage;
}
