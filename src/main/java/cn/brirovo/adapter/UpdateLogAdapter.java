/*
 * Shows notice entries as rows with a title line and a description rendered from HTML, reusing
 * rows through an UpdateLogHolder kept in each view's tag.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qitu.market.R;

import java.util.List;

import cn.brirovo.adapter2.ContextListAdapter;
import cn.brirovo.model.NoticeInfo;

public final class UpdateLogAdapter extends ContextListAdapter {

    /**
     * The same list handed to the superclass; getView reads entries from here.
     */
    private List items4;

    public UpdateLogAdapter(Context context, List items) {
        super(context, items);
        items4 = items;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        UpdateLogHolder holder;
        if (view == null) {
            view = getInflater().inflate(R.layout.update_log_item, null);
            holder = new UpdateLogHolder();
            holder.titleView = (TextView) view.findViewById(R.id.update_title);
            holder.descView = (TextView) view.findViewById(R.id.update_dec);
            view.setTag(holder);
        } else {
            holder = (UpdateLogHolder) view.getTag();
        }
        NoticeInfo entity = (NoticeInfo) items4.get(position);

        // The title and URL are joined by two spaces; for example, title A and url B give A  B.
        holder.titleView.setText(entity.getTitle() + "  " + entity.getUrl());
        // The content is parsed as HTML, so its tags become styling in the text view.
        holder.descView.setText(Html.fromHtml(entity.getContent()));

        return view;
    }

}
