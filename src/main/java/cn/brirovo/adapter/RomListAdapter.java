/*
 * Lists ROM packages (RomItem) on a ContextListAdapter base, showing name, size, flash count,
 * date, icon and download progress. Progress comes from the DownloadManager task keyed by the
 * item's download URL. The status (1 downloading, 2 paused, 3 downloaded) decides which of
 * progress bar, speed text and content label are visible. Each bind attaches a RomActionListener
 * to the action button and a RomDeleteListener to delete; these listeners reach confirmDialog,
 * handler and items through package access.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brirovo.adapter2.ContextListAdapter;
import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.download.manager.DownloadTask;
import cn.brirovo.model.RomItem;
import cn.brirovo.utils.ImageLoad;
import cn.brirovo.view.ConfirmDialog;
import cn.brirovo.view.LoadDialog;
import cn.brirovo.view.OperationDialog;
import cn.brirovo.view.RomProgressView;

import com.qitu.market.R;

import java.util.List;

public final class RomListAdapter extends ContextListAdapter {

    private LoadDialog loadingDialog = null;
    /**
     * Written by RomDeleteListener each time a delete dialog opens, so it refers to the most
     * recent dialog.
     */
    ConfirmDialog confirmDialog = null;
    private OperationDialog statusDialog = null;
    /**
     * Supplied by the owner; RomConfirmListener sends it what 1 after removing an item.
     */
    Handler handler = null;
    private RomProgressView progressView = null;
    /**
     * One ImageLoad per adapter, shared by all rows.
     */
    private ImageLoad imageLoader = new ImageLoad();
    private int mode = 5; // 刷机状态

    public RomListAdapter(Context context, List items, Handler handler) {
        super(context, items);
        loadingDialog = new LoadDialog(context);
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RomViewHolder hold = null;
        // A row is inflated only when there is no recycled view; otherwise the holder comes back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.localmanager_item, null);
            hold = new RomViewHolder();
            hold.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.progeress_rom_manager);
            hold.content = (TextView) convertView.findViewById(R.id.tv_manager_content);
            hold.speed = (TextView) convertView.findViewById(R.id.tv_manager_speed);

            hold.info = (TextView) convertView
                    .findViewById(R.id.tv_rom_manager_info);
            hold.size = (TextView) convertView.findViewById(R.id.tv_rom_size);
            hold.time = (TextView) convertView
                    .findViewById(R.id.tv_rommanager_time);
            hold.version = (TextView) convertView
                    .findViewById(R.id.tv_rom_manager_vrsion);
            hold.count = (TextView) convertView.findViewById(R.id.tv_rom__count);
            hold.typeIcon = (ImageView) convertView
                    .findViewById(R.id.img_icon_type_manager);
            hold.actionButton = (TextView) convertView
                    .findViewById(R.id.tv_btn_manager);
            hold.deleteButton = (TextView) convertView.findViewById(R.id.tv_delete_rom);

            convertView.setTag(hold);
        } else {
            hold = (RomViewHolder) convertView.getTag();
        }

        final RomItem entry = (RomItem) getItem(position);
        if (entry != null && hold != null) {
            imageLoader.loadImage(hold.typeIcon, entry.getIconUrl());
            // For a null or empty icon URL the start-up drawable is set right after the load call,
            // so the row still gets an image.
            if (entry.getIconUrl() == null || "".equals(entry.getIconUrl())) {
                hold.typeIcon
                        .setImageResource(R.drawable.start_up_background);
            }

            {
                // 文件管理状态

                hold.info.setText(entry.getName());
                // The size is shown as stored with an "M" suffix; a size of 512 gives "大小:512M".
                String fileSize = "大小:" + entry.getSize() + "M";
                hold.size.setText(fileSize);
                // A null flash count is shown as 0, giving "次数:0".
                hold.count.setText("次数:" + (entry.getFlashCount() == null ? 0 : entry.getFlashCount()));
                String date = "日期:" + entry.getDate();
                hold.time.setText(date);
                // Progress is reset before the task lookup, so a recycled row with no task does
                // not show the previous row's progress.
                hold.progressBar.setProgress(0); //设置进度条等于0
                DownloadTask downloadTask = DownloadManager.getInstance(context).getTask(entry.getDownloadUrl());
                if (null != downloadTask) { //说明还有下载任务
                    hold.progressBar.setProgress(downloadTask.getProgress()); //当前进度
                }
                // Any status other than 1, 2 or 3 changes no visibility here.
                if (entry.getStatus() == 1) {// 下载中
                    hold.content.setVisibility(View.GONE);
                    hold.progressBar.setVisibility(View.VISIBLE);
                    hold.speed.setVisibility(View.VISIBLE);
                } else if (entry.getStatus() == 2) {// 暂停下载
                    hold.progressBar.setVisibility(View.VISIBLE);
                    hold.speed.setVisibility(View.GONE);
                    hold.content.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
                    hold.content.setText("继续");
                    hold.content.setVisibility(View.VISIBLE);
                } else if (entry.getStatus() == 3) {// 已下载
                    hold.speed.setVisibility(View.GONE);
                    hold.content.setText("开始刷机");
                    hold.content.setBackgroundResource(R.drawable.tv_rom_flash_selector);
                    hold.content.setVisibility(View.VISIBLE);
                }

                // Both listeners are replaced on every bind, so a recycled row acts on its current
                // ROM.
                hold.actionButton.setOnClickListener(new RomActionListener(this,entry,hold));

                hold.deleteButton.setOnClickListener(new RomDeleteListener(this,entry));
            }
        }

        // The row view's id is set to the ROM's id on each bind, replacing the id a recycled view
        // had before.
        convertView.setId(entry.getId());
        return convertView;
    }

}
