/*
 * Shows rows of phone system information, each with an icon and HTML-formatted text, and shows an
 * extra layout only in the second row. The list handed to the constructor is also stored in a
 * static field, and getView reads rows from that field.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirovo.adapter.base.AdapterBase;
import cn.brirovo.bean.PhoneInfoBean;

import com.qitu.market.R;

import java.util.List;

public class PhoneInfoAdapter extends AdapterBase {
    /**
     * Static, so every instance's getView reads the list passed to the most recently constructed
     * adapter.
     */
    public static List<PhoneInfoBean> list = null;

    /**
     * 手机系统信息构造方法
     * @param context
     * @param list
     */
    public PhoneInfoAdapter(Context context, List list) {
        super(context, list);
        PhoneInfoAdapter.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.phone_info_item, null);
            holder = new Holder();
            holder._sysspecIcon = (ImageView) convertView.findViewById(R.id.sysspecIcon);
            holder._sysspecText = (TextView) convertView.findViewById(R.id.sysspecText);
            holder._sysspec_linear = (LinearLayout) convertView.findViewById(R.id.sysspec_linear);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Only position 1 shows the extra layout. The default branch hides it again, so a recycled
        // view that was row 1 does not keep it visible.
        switch (position) {
            case 1:
                holder._sysspec_linear.setVisibility(View.VISIBLE);
                break;
            default:
                holder._sysspec_linear.setVisibility(View.GONE);
                break;
        }

        PhoneInfoBean spec = list.get(position);
        holder._sysspecIcon.setImageResource(spec.getSysIcon());
        holder._sysspecIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        String text = spec.getSysText();
        // The text is parsed as HTML, so markup in getSysText is rendered rather than shown as
        // plain text.
        holder._sysspecText.setText(Html.fromHtml(text));
        return convertView;
    }


    static class Holder {
        public ImageView _sysspecIcon;
        public TextView _sysspecText;
        public LinearLayout _sysspec_linear;
    }
}
