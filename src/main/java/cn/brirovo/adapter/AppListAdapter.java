/*
 * Binds a list of AppInfo entries to detail rows with icon, name, size, download count, a
 * read-only rating and a download button. getView inflates a layout only when no view is recycled,
 * keeps the looked-up widgets in an AppRatingHolder tag, and sets the ColorProgressBar from the
 * app's status code and, where a download task exists, its progress. The row view's id is set to
 * the app id, and clicks on the bar go to a DownloadClickListener built with this adapter and the
 * app.
 */
package cn.brirovo.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.download.manager.DownloadTask;
import cn.brirovo.model.AppInfo;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.view.ColorProgressBar;

import com.qitu.app.TaskManager;
import com.qitu.market.R;

import java.util.List;

public final class AppListAdapter extends BaseAdapter {
    /**
     * Elements are cast to AppInfo; a null list counts as empty in getCount and getItem.
     */
    private List items;
    Activity activity;
    private TaskManager appManager = TaskManager.getInstance();
    private Handler handler;

    public AppListAdapter(Activity activity, List items, Handler handler) {
        this.items = items;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.items != null?this.items.size():0;
    }

    @Override
    public Object getItem(int position) {
        return this.items != null?this.items.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Only fresh rows are inflated and get a new holder; a recycled convertView already holds
        // one in its tag, which is read just below in both cases.
        if(convertView == null) {
            LayoutInflater holder = LayoutInflater.from(this.activity);
            view = holder.inflate(R.layout.app_detail_item_layout, (ViewGroup)null);
            AppRatingHolder holder1 = new AppRatingHolder();
            holder1.icon = (ImageView)view.findViewById(R.id.listview_item_img);
            holder1.progressBar = (ColorProgressBar)view.findViewById(R.id.listview_item_progress);
            holder1.name = (TextView)view.findViewById(R.id.listview_item_name);
            holder1.size = (TextView)view.findViewById(R.id.listview_item_size);
            holder1.downloadCount = (TextView)view.findViewById(R.id.listview_item_down_count);
            holder1.rating = (RatingBar)view.findViewById(R.id.listview_item_rating);
            view.setTag(holder1);
        } else {
            view = convertView;
        }

        AppRatingHolder holder2 = (AppRatingHolder)view.getTag();
        AppInfo appInfo = (AppInfo)this.items.get(position);
        MarketUtils.displayAppIcon(holder2.icon, appInfo.getIconUrl());
        holder2.name.setText(appInfo.getName());
        holder2.size.setText(MarketUtils.formatFileSize((long)appInfo.getSize()));
        holder2.downloadCount.setText(new StringBuilder(String.valueOf(MarketUtils.formatDownloadCount(appInfo.getDownloadCount()))).append(" | ").toString());
        holder2.rating.setRating(appInfo.getRating());
        holder2.rating.setFocusable(false);
        holder2.rating.setEnabled(false);
        DownloadManager.getInstance(activity).getTask(appInfo.getDownloadUrl());
        int status = appInfo.getStatus();
        // Status codes: 0 install, 1 downloading, 2 paused with a continue label, 3 downloaded
        // with the install label, 4 state 0 only, 5 installed with the open label.
        if(status == 0) {
            holder2.progressBar.setState(0);
            holder2.progressBar.setRate(100);
            holder2.progressBar.setText("安装");
        } else if(status == 1) {
            // Status 1 leaves the bar text untouched, so a recycled row keeps the text set for its
            // previous app.
            holder2.progressBar.setState(1);
            if(!DownloadManager.getInstance(activity).isInstalled(appInfo.getDownloadUrl())) {
                DownloadTask status2 = DownloadManager.getInstance(activity).getTask(appInfo.getDownloadUrl());
                if(status2 != null) {
                    holder2.progressBar.setRate(status2.getProgress());
                }
            }
        } else if(status == 2) {
            DownloadTask status3 = DownloadManager.getInstance(activity).getTask(appInfo.getDownloadUrl());
            if(status3 != null) {
                holder2.progressBar.setRate(status3.getProgress());
            }
            holder2.progressBar.setState(2);
            holder2.progressBar.setText("继续");
        } else if(status == 3) {
            holder2.progressBar.setRate(100);
            holder2.progressBar.setState(3);
            holder2.progressBar.setText("安装");
        } else if(status == 4) {
            // Only the state changes here; rate and text stay as the recycled view had them.
            holder2.progressBar.setState(0);
        } else if(status == 5) {
            holder2.progressBar.setRate(100);
            holder2.progressBar.setState(3);
            holder2.progressBar.setText("打开");
        }

        // A new listener on each bind ties the button to the app now shown in this row.
        holder2.progressBar.setOnClickListener(new DownloadClickListener(this, appInfo));
        holder2.state = appInfo.getId();
        // Makes the row findable by its app id through findViewById.
        view.setId(appInfo.getId());
        return view;

    }
}
