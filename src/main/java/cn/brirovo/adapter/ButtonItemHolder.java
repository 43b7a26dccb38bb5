/*
 * Holds one row's four text views and its package-private action button; no behaviour.
 */
package cn.brirovo.adapter;

import android.widget.Button;
import android.widget.TextView;

public final class ButtonItemHolder {
    public TextView date;
    public TextView sizeText;
    public TextView summary;
    public TextView title;
    Button actionButton;
}
