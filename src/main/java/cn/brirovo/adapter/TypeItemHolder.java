package cn.brirovo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 分类列表中的Item显示
 *
 */
final class TypeItemHolder {

    /** iconView. */
    public ImageView iconView;

    /** nameView. */
    public TextView nameView;

    /** countView. */
    public TextView countView;
}
