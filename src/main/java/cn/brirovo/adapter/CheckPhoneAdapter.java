/*
 * List adapter for the phone-check screen. Each row shows a CheckData item's text and a true or
 * false icon chosen by getOriginal(). Rows are recycled through convertView, with a
 * CheckPhoneHolder kept in the view tag so each inflated row looks up its two child views only
 * once.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirovo.adapter2.ContextListAdapter;
import cn.brirovo.data.CheckData;

import com.qitu.market.R;

import java.util.List;

/**
 * 检测手机listview适配器
 * 
 */
public final class CheckPhoneAdapter extends ContextListAdapter {

    public CheckPhoneAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        CheckPhoneHolder holder = null;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // holder attached as the tag. Otherwise the tag set here earlier is reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.check_phone_item, null);
            holder = new CheckPhoneHolder();
            holder.info = (TextView) convertView.findViewById(R.id.check_phone_info);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.check_img);
            convertView.setTag(holder);
        } else {
            holder = (CheckPhoneHolder) convertView.getTag();
        }
        CheckData item = (CheckData) getItem(position);
        // A null item leaves the recycled row's earlier text and icon unchanged.
        if (item != null) {
            holder.info.setText(item.getCheckItemInfo());
            if (item.getOriginal()) {
                holder.checkImage.setBackgroundResource(R.drawable.check_true);
            } else {
                holder.checkImage.setBackgroundResource(R.drawable.check_false);
            }
        }
        return convertView;
    }

}
