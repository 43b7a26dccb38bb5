/*
 * Shows DeviceInfo entries as rows with a type icon, texts, a progress bar and two buttons.
 * getView reads getRomSize for the icon and getRetryCount (0 to 3) for the button label and
 * layout. Live progress comes from DownloadManager under getModelCode. Clicks go to
 * DownloadClickListener3 and DeleteClickListener3. Results come back through RecoveryHandler,
 * which closes loadingDialog and may open the reboot ConfirmDialog via showRebootDialog.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovo.adapter2.ContextListAdapter;
import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.download.manager.DownloadTask;
import cn.brirovo.model.DeviceInfo;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.view.ConfirmDialog;
import cn.brirovo.view.LoadDialog;

import com.qitu.market.R;

import java.util.List;

public final class RecoveryListAdapter extends ContextListAdapter {
    LoadDialog loadingDialog = null;
    ConfirmDialog confirmDialog = null;
    Handler parentHandler = null;
    /**
     * RecoveryHandler uses Handler's no-argument constructor, so this adapter must be built on a
     * thread with a Looper, and its messages are handled there.
     */
    Handler messageHandler = new RecoveryHandler(this);

    Context context4;

    public RecoveryListAdapter(Context context, List<DeviceInfo> items, Handler parentHandler) {
        super(context, items);
        context4 = context;
        // The loading dialog is created once here; RecoveryHandler dismisses it when a result
        // arrives.
        loadingDialog = new LoadDialog(context);
        this.parentHandler = parentHandler;
    }

    // Asks the user whether to reboot into recovery mode
    static void showRebootDialog(RecoveryListAdapter adapter, String message) {
        // Each call replaces the confirmDialog reference without dismissing a dialog already
        // shown, and touching outside does not cancel the new one.
        adapter.confirmDialog = new ConfirmDialog(adapter.context4, message, "重启", new SdCardCallback(adapter));
        adapter.confirmDialog.setCanceledOnTouchOutside(false);
        adapter.confirmDialog.show();
    }

    static void showConfirmDialog(RecoveryListAdapter adapter, String message, DeviceInfo rom) {
        // The rom is given to DeleteConfirmCallback2 so the callback is tied to that row's item.
        adapter.confirmDialog = new ConfirmDialog(adapter.context4, message, "确定", new DeleteConfirmCallback2(adapter, rom));
        adapter.confirmDialog.setCanceledOnTouchOutside(false);
        adapter.confirmDialog.show();
    }

    public final void updateItems(List<DeviceInfo> items, boolean refresh) {
        // Null or empty input is ignored, even with refresh true, so the list is never cleared to
        // empty here. E.g. 3 items plus 2 new gives 5, or just the 2 new ones with refresh.
        if (items == null || items.size() <= 0) {
            return;
        }
        if (this.items == null) {
            // With no list yet the caller's list itself is kept, so later updates add to that same
            // object.
            this.items = items;
        } else {
            if (refresh) {
                this.items.clear();
            }
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater mInflater = LayoutInflater.from(context4);
        DownloadItemHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.recovery_item, null);
            holder = new DownloadItemHolder();
            holder.itemView = convertView.findViewById(R.id.icon_type);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.titleView = (TextView) convertView.findViewById(R.id.name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.filename);
            holder.dateView = (TextView) convertView.findViewById(R.id.size_time);
            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.down_btn);
            holder.versionView = (TextView) convertView.findViewById(R.id.status);
            holder.actionLayout = (RelativeLayout) convertView.findViewById(R.id.del_btn);
            convertView.setTag(holder);
        } else {
            holder = (DownloadItemHolder) convertView.getTag();
        }

        DeviceInfo rom = (DeviceInfo) this.getItem(position);
        if (rom != null && holder != null) {
            if (rom.isEnabled()) {
                holder.itemView.setVisibility(View.VISIBLE);
                // getRomSize picks the icon: 0 and 1 each have their own drawable, and any other
                // value gets the third.
                if (rom.getRomSize() == 0) {
                    holder.itemView.setBackgroundResource(R.drawable.official_rec);
                } else if (rom.getRomSize() == 1) {
                    holder.itemView.setBackgroundResource(R.drawable.qitu_rec);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.other_rec);
                }
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
            holder.titleView.setText(rom.getDeviceName());
            holder.sizeView.setText(rom.getBuildId());
            // getRootStatus is formatted as the size and getSerialNumber is appended as the date
            // text.
            String time = "文件大小" + MarketUtils.formatSizeKbOrMb(rom.getRootStatus()) + "  " + "更新日期" + rom.getSerialNumber();
            holder.dateView.setText(time);

            // Reset to 0 first so a recycled row does not keep another item's progress when no
            // task exists under getModelCode.
            holder.progressBar.setProgress(0);
            DownloadManager dm = DownloadManager.getInstance(context4);
            DownloadTask task = dm.getTask(rom.getModelCode());
            if (task != null) {
                holder.progressBar.setProgress(task.getProgress());
            }

            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) holder.leftLayout.getLayoutParams();
            int downWidth = (int) context4.getResources().getDimension(R.dimen.btn_with_down);
            int normal = (int) context4.getResources().getDimension(R.dimen.btn_with_normal);
            // Values 0 and 1 use the download width, show the progress bar and hide the second
            // button; 2 and 3 use the normal width, hide the bar and show the second button. Any
            // other value leaves label, visibility and width as the recycled row had them.
            if (rom.getRetryCount() == 0) {
                holder.progressBar.setVisibility(View.VISIBLE);
                lParams.width = downWidth;
                holder.leftLayout.setLayoutParams(lParams);
                holder.versionView.setText("下载");
                holder.actionLayout.setVisibility(View.GONE);
            } else if (rom.getRetryCount() == 1) {
                holder.progressBar.setVisibility(View.VISIBLE);
                lParams.width = downWidth;
                holder.versionView.setText("下载中");
                holder.actionLayout.setVisibility(View.GONE);
            } else if (rom.getRetryCount() == 2) {
                lParams.width = normal;
                holder.progressBar.setVisibility(View.GONE);
                holder.actionLayout.setVisibility(View.VISIBLE);
                holder.versionView.setText("安装");
            } else if (rom.getRetryCount() == 3) {
                lParams.width = normal;
                holder.actionLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.versionView.setText("恢复");
            }
            holder.leftLayout.setLayoutParams(lParams);
            // New listeners on each bind make clicks refer to this rom, not the item a recycled
            // row showed earlier.
            holder.leftLayout.setOnClickListener(new DownloadClickListener3(this, rom));
            holder.actionLayout.setOnClickListener(new DeleteClickListener3(this, rom));
        }
        // The row view's id is the item's getSdkVersion value.
        convertView.setId(rom.getSdkVersion());
        return convertView;
    }

}
