/*
 * Binds a list of AppInfo entries to rows whose button and progress area reflect each app's
 * numeric state from getState(). getView reuses rows through an AppListHolder and resets shared
 * widgets. It then picks one branch per state, reading live progress from DownloadManager under
 * the app's download URL. Each bind attaches a fresh DownloadClickListener2, which acts on the
 * click, may move the app to state 6 and writes the static current* fields. The adapter also owns
 * a Handler whose InstallHandlerCallback shows install-result UI and refreshes this adapter.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovo.adapter2.ContextListAdapter;
import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.download.manager.DownloadTask;
import cn.brirovo.model.AppInfo;
import cn.brirovo.utils.MarketUtils;

import com.qitu.market.R;

import java.util.ArrayList;

public final class AppListAdapter4 extends ContextListAdapter {
    /**
     * Shared by every instance: DownloadClickListener2 overwrites these three on each install
     * click, so they hold only the most recently started install.
     */
    public static String currentPackage;
    public static String currentPath;
    public static String currentTitle;
    private LayoutInflater inflater = null;
    private int selectedPosition = 0;
    private Handler installHandler = new Handler(new InstallHandlerCallback(this));

    /**
     * The list starts empty, as a new ArrayList handed to the superclass. The inflater comes from
     * the same context used later for resources and DownloadManager.
     */
    public AppListAdapter4(Context context2) {
        super(context2, new ArrayList());
        inflater = LayoutInflater.from(context2);
        this.context = context2;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are just positions, so an id does not follow an app when the list changes order.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AppListHolder holder;
        // A new row looks up every widget once and stores them in the holder. Recycled rows take
        // the holder back from the tag, so every view below must be set on each bind or it keeps
        // the previous app's values.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.news_list_item_layout, parent, false);
            holder = new AppListHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.size);
            holder.downCountView = (TextView) convertView.findViewById(R.id.down_count);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.installImageView = (ImageView) convertView.findViewById(R.id.install_img);
            holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.progressLayout);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.speedView = (TextView) convertView.findViewById(R.id.speed);
            holder.percentView = (TextView) convertView.findViewById(R.id.percent);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.gridview_item_rating);
            holder.installButton = (LinearLayout) convertView.findViewById(R.id.install_btn);
            holder.statusView = (TextView) convertView.findViewById(R.id.status);
            // The install image's background must be an AnimationDrawable in the layout, otherwise
            // this cast fails when the row is created.
            holder.installAnimation = (AnimationDrawable) holder.installImageView.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (AppListHolder) convertView.getTag();
        }
        AppInfo appInfo = (AppInfo) this.items.get(position);
        holder.nameView.setText(appInfo.getName());
        holder.sizeView.setText(MarketUtils.formatFileSize((long) appInfo.getSize()));
        holder.downCountView.setText(" | " + MarketUtils.formatDownloadCount(appInfo.getDownloadCount()));
        // Clears whatever background a recycled row still carries before the icon for this app is
        // requested.
        holder.iconView.setBackground(null);
        holder.ratingBar.setRating(appInfo.getRating());
        // Disabled and unfocusable, the rating bar only displays the value and does not react to
        // touches or take focus.
        holder.ratingBar.setFocusable(false);
        holder.ratingBar.setEnabled(false);
        MarketUtils.displayAppIcon(holder.iconView, appInfo.getIconUrl());
        int state = appInfo.getState();
        // These defaults apply to every state: progress bar hidden and install image invisible.
        // States 1 and 2 show the bar again, and state 6 shows the image.
        holder.progressBar.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) holder.installButton.getLayoutParams();
        // This width comes from a dimension resource and is written into the button's existing
        // params object in every branch except state 6.
        int width = (int) this.context.getResources().getDimension(R.dimen.btn_with_rom);
        holder.installImageView.setVisibility(View.INVISIBLE);
        if (state == 5) {
            // A recycled row may still be running the install animation from state 6, so it is
            // stopped here and likewise in states 3 and 1.
            if (holder.installAnimation.isRunning()) {
                holder.installAnimation.stop();
                holder.installImageView.setVisibility(View.INVISIBLE);
            }
            lParams.width = width;
            holder.progressLayout.setVisibility(View.GONE);
            holder.statusView.setTextColor(Color.rgb(41, 134, 210));
            holder.statusView.setText("\u6253\u5f00");
        } else if (state == 3) {
            if (holder.installAnimation.isRunning()) {
                holder.installAnimation.stop();
                holder.installImageView.setVisibility(View.INVISIBLE);
            }
            lParams.width = width;
            holder.progressLayout.setVisibility(View.GONE);
            holder.statusView.setText("\u5b89\u88c5");
            holder.statusView.setTextColor(Color.rgb(41, 134, 210));
        } else if (state == 1) {
            if (holder.installAnimation.isRunning()) {
                holder.installAnimation.stop();
                holder.installImageView.setVisibility(View.INVISIBLE);
            }
            // Progress comes from the task kept under this app's download URL; with no task the
            // bar shows 0.
            DownloadTask downloadTask = DownloadManager.getInstance(this.context).getTask(appInfo.getDownloadUrl());
            if (downloadTask != null) {
                holder.progressBar.setProgress(downloadTask.getProgress());
            } else {
                holder.progressBar.setProgress(0);
            }
            holder.progressLayout.setVisibility(View.VISIBLE);
            lParams.width = width;
            holder.speedView.setVisibility(View.VISIBLE);
            // State 1 uses the green progress drawable and shows the speed view; state 2 uses the
            // yellow one and hides speed.
            Drawable progressDrawable = this.context.getResources().getDrawable(R.drawable.progressbar_horizontal_green);
            holder.progressBar.setProgressDrawable(progressDrawable);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.percentView.setVisibility(View.VISIBLE);
            holder.statusView.setText("\u4e0b\u8f7d\u4e2d");
            holder.statusView.setTextColor(Color.rgb(3, 206, 0));
        } else if (state == 2) {
            DownloadTask task = DownloadManager.getInstance(this.context).getTask(appInfo.getDownloadUrl());
            if (task != null) {
                holder.progressBar.setProgress(task.getProgress());
                // Only this state writes the percent text, e.g. a task at progress 42 shows "42%".
                // With no task the text is left as it was.
                holder.percentView.setText(new StringBuilder(String.valueOf(task.getProgress())).append("%").toString());
            } else {
                holder.progressBar.setProgress(0);
            }
            lParams.width = width;
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.statusView.setText("\u7ee7\u7eed");
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.percentView.setVisibility(View.VISIBLE);
            holder.speedView.setVisibility(View.GONE);
            Drawable progressDrawableYellow = this.context.getResources().getDrawable(R.drawable.progressbar_horizontal_yellow);
            holder.progressBar.setProgressDrawable(progressDrawableYellow);
            holder.statusView.setTextColor(Color.rgb(244, 152, 20));
        } else if (state == 6) {
            // The install image is always re-shown. Other views are set up only while the
            // animation is not already running. DownloadClickListener2 starts the animation and
            // sets state 6.
            holder.installImageView.setVisibility(View.VISIBLE);
            if (!holder.installAnimation.isRunning()) {
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.installImageView.setVisibility(View.VISIBLE);
                holder.statusView.setText("\u5b89\u88c5\u4e2d");
                holder.statusView.setTextColor(Color.rgb(0, 174, 16));
            }
        } else {
            holder.progressLayout.setVisibility(View.GONE);
            lParams.width = width;
            holder.installButton.setLayoutParams(lParams);
            holder.statusView.setTextColor(Color.rgb(41, 134, 210));
            holder.statusView.setText("\u4e0b\u8f7d");
        }
        // A new listener per bind ties the click to this position's AppInfo, not to whichever app
        // the recycled row showed before.
        holder.installButton.setOnClickListener(new DownloadClickListener2(this, appInfo));
        holder.appId = appInfo.getId();
        // The row view's id is the app id, the same value stored in holder.appId.
        convertView.setId(appInfo.getId());
        return convertView;
    }
}
