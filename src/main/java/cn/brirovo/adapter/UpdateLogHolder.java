package cn.brirovo.adapter;

import android.widget.TextView;

/**
 * 更新日志列表中的Item显示
 *
 */
public final class UpdateLogHolder {

    /** titleView. */
    public TextView titleView;

    /** descView. */
    public TextView descView;
    
}
