/*
 * Shows category entries as list rows with icon, name and item count, reusing rows through a
 * TypeItemHolder kept in each view's tag. The list given to the constructor is used directly.
 * getCount and getItem call it without a null check, so it must not be null.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qitu.market.R;

import java.util.List;

import cn.brirovo.data.AppTypeInfo;
import cn.brirovo.utils.MarketUtils;

/**
 * 分类列表ListView
 *
 */
public final class TypeListAdapter extends BaseAdapter {

    private List items;
    
    private Context context;

    /**
     * Instantiates a new type list adapter.
     * 
     * @param context
     *            the context
     * @param items
     *            the items
     */
    public TypeListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an entry when the list changes.
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取LayoutInflater对象
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = convertView;
        TypeItemHolder holder;
        // A new row is inflated and its holder filled once; a recycled row gets the holder back
        // from its tag.
        if (view == null) {
            // 根据布局文件type_item_layout.xml生成转换View对象
            view = layoutInflater.inflate(R.layout.type_item_layout, null);
            
            holder = new TypeItemHolder();
            
            holder.iconView = (ImageView) view.findViewById(R.id.type_item_img);
            holder.nameView = (TextView) view.findViewById(R.id.type_item_name);
            holder.countView = (TextView) view.findViewById(R.id.type_item_count);
            view.setTag(holder);
        } else {
            // 取出tag中存储的ViewHolder
            holder = (TypeItemHolder) view.getTag();
        }

        AppTypeInfo entity = (AppTypeInfo) items.get(position);

        // The icon is loaded from the entry's ico value through MarketUtils.
        MarketUtils.displayAppIcon(holder.iconView, entity.getIco());
        holder.nameView.setText(entity.getName());
        // Joining with an empty string turns the count into text, so setText shows it rather than
        // treating a number as a resource id.
        holder.countView.setText("" + entity.getCount());
        return view;
    }
    
}
