package cn.brirovo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.brirovo.utils.MarketUtils;

import java.util.List;

public final class ImageAdapter extends BaseAdapter {
    private List items;
    private String[] names = null;
    private Activity activity;

    public ImageAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    public ImageAdapter(Activity activity, String[] names) {
        this.activity = activity;
        this.names = names;
    }

    @Override
    public int getCount() {
        // The list form reports Integer.MAX_VALUE so the gallery scrolls practically without end.
        // Positions wrap with % size, and an empty list makes that % throw ArithmeticException.
        return this.names != null?this.names.length:2147483647;
    }

    @Override
    public Object getItem(int position) {
        // the list form repeats its items endlessly, like getView
        return this.names != null?this.names[position]:this.items.get(position % this.items.size());
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call builds a new ImageView.
        ImageView view = new ImageView(this.activity);

        // A failed image load is only logged, and the empty view is still returned.
        try {
            // -1, -1 is MATCH_PARENT for both width and height.
            view.setLayoutParams(new Gallery.LayoutParams(-1, -1));
            if(this.names != null) {
                MarketUtils.displayBigImage(view, this.names[position]);
            } else {
                MarketUtils.displayBanner(view, (String)this.items.get(position % this.items.size()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;

    }
}
