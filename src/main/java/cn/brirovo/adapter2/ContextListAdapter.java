/*
 * Abstract adapter base that keeps a context and a raw item list. It answers count and item
 * lookups straight from that list and uses the position as the item id. Subclasses build the row
 * views, using the shared inflater.
 */
package cn.brirovo.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 抽象带有Context的BaseAdapter
 */
public abstract class ContextListAdapter extends BaseAdapter {

    public Context context;

    public List items;

    private LayoutInflater inflater;

    public ContextListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Only swaps the list and does not call notifyDataSetChanged.
     */
    public final void setItems(List items) {
        this.items = items;
    }

    public final LayoutInflater getInflater() {
        return inflater;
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
}
