/*
 * Lists locally installed apps (LocalAppInfo) with icon, name, version and two buttons. Each bind
 * attaches a new OpenAppListener, which launches the package, and a new DeleteAppListener, which
 * asks for an uninstall and notifies the handler given to the constructor. activity and handler
 * are package-visible so those listeners can reach them.
 */
package cn.brirovo.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirovo.data.LocalAppInfo;

import com.qitu.market.R;

import java.util.List;

public final class LocalListAdapter extends BaseAdapter {

    /**
     * Must not be null: getCount and getItem use it without a check.
     */
    private List items;
    Activity activity;
    /**
     * Owned by the caller; DeleteAppListener sends it a message with what 3 after each uninstall
     * request.
     */
    Handler handler;

    public LocalListAdapter(Activity activity, List list, Handler handler) {
        this.items = list;
        this.activity = activity;
        this.handler = handler;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        ManagerViewHolder holder = null;
        // A row is inflated only when there is no recycled view; otherwise the holder comes back
        // from the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.manager_list_item_layout,
                    null);
            holder = new ManagerViewHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.manager_listview_item_img);
            holder.openButton = (Button) convertView
                    .findViewById(R.id.manager_listview_item_btn);
            holder.deleteButton = (Button) convertView
                    .findViewById(R.id.manager_item_delete_btn);
            holder.name = (TextView) convertView
                    .findViewById(R.id.manager_listview_item_name);
            holder.version = (TextView) convertView
                    .findViewById(R.id.manager_listview_item_version);
            holder.size = (TextView) convertView
                    .findViewById(R.id.manager_listview_item_size);
            // 给每个convertView设置tag为它的holder
            convertView.setTag(holder);

        } else {
            holder = (ManagerViewHolder) convertView.getTag();
        }
        // 取出条目
        final LocalAppInfo entry = (LocalAppInfo) items.get(arg0);

        // 初始化开始按钮
        holder.openButton.setBackgroundResource(R.drawable.download_pause_selector);
        //设置Btn属性字样
        holder.openButton.setText("打开");
        holder.openButton.setTextColor(Color.parseColor("#ffffff"));
        // Both listeners are created anew on each bind, so a recycled row's buttons act on the
        // current entry.
        holder.openButton.setOnClickListener(new OpenAppListener(this,entry));
        holder.deleteButton.setOnClickListener(new DeleteAppListener(this,arg0,entry));


        holder.openButton.setSelected(false);
        // A focusable Button inside a ListView row keeps the row itself from receiving item
        // clicks, so focus is turned off here.
        holder.openButton.setFocusable(false);
        holder.name.setText(entry.getAppName());
        holder.version.setText("版本：" + entry.getVersionName());
        holder.icon.setImageDrawable(entry.getAppIcon());
        return convertView;
    }
}
