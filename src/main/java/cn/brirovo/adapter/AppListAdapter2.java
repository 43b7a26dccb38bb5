/*
 * Feeds a ListView from a list of FragmentListInfo entries, inflating one row per entry with icon,
 * title and detail. Each row's tool container gets a fresh AppItemClickListener. The adapter also
 * holds state shared with those listeners: they store the confirm and loading dialogs on it, and
 * RootCheckThread posts its result to this adapter's EngineerModeHandler.
 */
package cn.brirovo.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovo.data.FragmentListInfo;
import cn.brirovo.view.ConfirmDialog;
import cn.brirovo.view.LoadDialog;

import com.qitu.market.R;

import java.util.List;

public final class AppListAdapter2 extends BaseAdapter {
    Activity activity;
    /**
     * This is a raw list; getView casts each element to FragmentListInfo, so an element of another
     * type fails there.
     */
    private List items;
    /**
     * 重启的确认框
     */
    ConfirmDialog confirmDialog;
    /**
     * 进入EngineerMode前的Loading框
     */
    LoadDialog loadingDialog;
    /**
     * 多线程操作时的Handler
     */
    Handler handler = new EngineerModeHandler(this);

    public AppListAdapter2(Activity activity, List list) {
        this.activity = activity;
        this.items = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return items != null ? items.get(arg0) : null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        LayoutInflater li = LayoutInflater.from(activity);
        FragmentListInfo entry = (FragmentListInfo) items.get(arg0);
        AppListViewHolder holder = null;
        // A row is inflated only when no view is offered for recycling; a recycled view brings its
        // holder back through its tag.
        if (convertView == null) {
            convertView = li.inflate(R.layout.base_listfragmentlistview_item, null);
            holder = new AppListViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.listview_item_icon);
            holder.title = (TextView) convertView.findViewById(R.id.listview_item_title);
            holder.detail = (TextView) convertView.findViewById(R.id.listview_item_deteal);
            holder.toolContainer = (RelativeLayout) convertView.findViewById(R.id.tool_discriminate);
            convertView.setTag(holder);
        } else {
            holder = (AppListViewHolder) convertView.getTag();
        }

        holder.icon.setImageDrawable(entry.getImageView());
        holder.title.setText(entry.getTitle());
        holder.detail.setText(entry.getdeTail());
        // The listener is replaced on every bind, so a recycled row acts on its current entry and
        // not on the entry it showed before.
        holder.toolContainer.setOnClickListener(new AppItemClickListener(this, entry));
        return convertView;
    }


}
