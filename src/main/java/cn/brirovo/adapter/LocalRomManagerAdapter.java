/*
 * Adapts a list of locally stored ROM entries into rows, each showing file details, download
 * progress and an action button whose behaviour depends on the entry's download status (1, 2 or
 * 3). getView recycles rows through a ListViewHolder, and setViewData fills it, reading saved
 * progress from the Dao by the entry's URL. The click handlers send intents to the download
 * service, told apart by an integer "type" extra, then switch the entry's status and row widgets
 * to match. Deleting goes through a confirmation dialog that stops the download, removes the
 * database record, file and list entry, then reports to the handler passed to the constructor.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.adapter.base.AdapterBase;
import cn.brirovo.data.LocalRomInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.ui.activity.OneFlashStartActivity;
import cn.brirovo.utils.ImageLoad;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.DownloadDialog;
import cn.brirovo.view.ExecRushRomDialog;
import cn.brirovo.view.ToolsDialog;
import cn.brirovo.view.WaitingDialog;

import com.qitu.market.R;

import java.io.File;
import java.util.List;

/**
 * Relies on AdapterBase for mContext, mList and getItem; every item in mList must be a
 * LocalRomInfo, because getView casts to it.
 */
public class LocalRomManagerAdapter extends AdapterBase {

    private WaitingDialog loadDialog = null;
    private ToolsDialog toolsDialog = null;
    private ExecRushRomDialog execRushRomDialog = null;
    private String romPath;
    /**
     * Receives a Message with what = 1 after each confirmed delete, so its owner must not pass
     * null if deletion can happen.
     */
    private Handler handlerCount = null;

    private DownloadDialog downloadDialog = null;
    /**
     * Kept apart from mContext but given the same constructor argument; only the status-3 click
     * uses it to start the activity.
     */
    private Context context;

    private ImageLoad imageLoad=new ImageLoad();

    /**
     * The list is handed straight to AdapterBase, so the caller's list and mList may be one object
     * that both sides change.
     */
    public LocalRomManagerAdapter(Context context, List list,
                                  Handler handlerCount) {
        super(context, list);
        this.context = context;
        loadDialog = new WaitingDialog(context);
        this.handlerCount = handlerCount;
    }

    /**
     * Null or empty input is ignored entirely, with no clear and no refresh, so it can't be used
     * to empty the adapter. When mList is null the given list itself becomes mList; otherwise
     * bReset decides between replacing the contents and appending, and appending does not remove
     * duplicates.
     */
    public void setList(List<Object> alObjects, boolean bReset) {
        if (null != alObjects && alObjects.size() > 0) {
            if (mList == null) {
                mList = alObjects;
            } else {
                if (bReset)
                    mList.clear();
                mList.addAll(alObjects);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A new row is inflated only when there is nothing to recycle; a recycled row reuses the
        // holder in its tag, so every widget state must be reset in setViewData or old values stay
        // visible.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.localmanager_item, null);
            viewHolder = newViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ListViewHolder) convertView.getTag();
        }
        LocalRomInfo rushInfo = (LocalRomInfo) getItem(position);
        setViewData(viewHolder, rushInfo);
        // The row's view id is set to the entry's RId, which changes every time the row is reused
        // for another position.
        convertView.setId(rushInfo.getRId());
        return convertView;
    }

    private ListViewHolder newViewHolder(View parentView) {
        ListViewHolder viewHolder = new ListViewHolder();
        viewHolder.progress = (ProgressBar) parentView
                .findViewById(R.id.progeress_rom_manager);
        viewHolder.tv_progress_content = (TextView) parentView
                .findViewById(R.id.tv_manager_content);
        viewHolder.percent = (TextView) parentView
                .findViewById(R.id.tv_manager_speed);
        viewHolder.fileName = (TextView) parentView
                .findViewById(R.id.tv_rom_manager_info);
        viewHolder.size = (TextView) parentView.findViewById(R.id.tv_rom_size);
        viewHolder.time = (TextView) parentView
                .findViewById(R.id.tv_rommanager_time);
        viewHolder.version = (TextView) parentView
                .findViewById(R.id.tv_rom_manager_vrsion);
        viewHolder.count = (TextView) parentView
                .findViewById(R.id.tv_rom__count);
        viewHolder.imgIcon = (ImageView) parentView
                .findViewById(R.id.img_icon_type_manager);
        viewHolder.rush_btn = (TextView) parentView
                .findViewById(R.id.tv_btn_manager);
        viewHolder.delete_btn = (TextView) parentView
                .findViewById(R.id.tv_delete_rom);
        return viewHolder;
    }

    private void setViewData(final ListViewHolder viewHolder,
                             final LocalRomInfo rushInfo) {
        // A null entry or holder leaves the row as it was, including any listeners still bound to
        // an earlier entry.
        if (null != rushInfo && null != viewHolder) {
            imageLoad.loadImage(viewHolder.imgIcon, rushInfo.getImgUrl());
            // The placeholder is set after loadImage starts, so for a null or empty URL it
            // replaces whatever the loader shows.
            if(rushInfo.getImgUrl()==null||"".equals(rushInfo.getImgUrl())){
                viewHolder.imgIcon.setImageResource(R.drawable.start_up_background);
            }

            System.out.println("====" + rushInfo.getImgUrl());
            viewHolder.fileName.setText(rushInfo.getFileName());
            String strsize = "大小:" + rushInfo.getSize() + "M";
            viewHolder.size.setText(strsize);
            viewHolder.count.setText("次数:"
                    + (null == rushInfo.getCount() ? 0 : rushInfo.getCount()));
            String strtime = "日期:" + rushInfo.getReleaseDate();
            viewHolder.time.setText(strtime);
            // Progress is reset to 0 before the lookup because a recycled row keeps the bar of its
            // previous entry; with no saved DownloadEntity it stays at 0.
            viewHolder.progress.setProgress(0);
            DownloadEntity en = Dao.getInstance(mContext).getInfo(rushInfo.getUrlPath());
            if (en != null) {
                viewHolder.progress
                        .setProgress(en.getDownloadPercent());
            }
            // Status 1 shows the bar and percentage, status 2 shows the bar with a "继续" label, and
            // status 3 shows a "进入刷机" label. Any other status changes no visibility, so the row
            // keeps the state of the row it was recycled from.
            if (rushInfo.getDownStatus() == 1) {
                viewHolder.tv_progress_content.setVisibility(View.GONE);
                viewHolder.progress.setVisibility(View.VISIBLE);
                viewHolder.percent.setVisibility(View.VISIBLE);
            } else if (rushInfo.getDownStatus() == 2) {
                viewHolder.progress.setVisibility(View.VISIBLE);
                viewHolder.percent.setVisibility(View.GONE);
                viewHolder.tv_progress_content
                        .setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
                viewHolder.tv_progress_content.setText("继续");
                viewHolder.tv_progress_content.setVisibility(View.VISIBLE);
            } else if (rushInfo.getDownStatus() == 3) {
                viewHolder.percent.setVisibility(View.GONE);
                viewHolder.tv_progress_content.setText("进入刷机");
                viewHolder.tv_progress_content
                        .setBackgroundResource(R.drawable.tv_rom_flash_selector);
                viewHolder.tv_progress_content.setVisibility(View.VISIBLE);
            }
            viewHolder.rush_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This check runs before the switch, so the status read below is the one it
                    // leaves on rushInfo.
                    Utils.checkLocalRomStatus(mContext,rushInfo);
                    switch (rushInfo.getDownStatus()) {
                        // Status 1: sends type 3 for this URL, shows the status-2 look in place
                        // and sets status 2, so the next click takes the case 2 path.
                        case 1:
                            Intent downloadIntent = new Intent("cn.brirovo.download.services.IDownloadService");
                            downloadIntent.putExtra("type", 3);
                            downloadIntent.putExtra("url", rushInfo.getUrlPath());
                            downloadIntent.putExtra("downtype", "rom");
                            downloadIntent.putExtra("game_id",rushInfo.getRId());
                            mContext.startService(downloadIntent);
                            viewHolder.percent.setVisibility(View.GONE);
                            viewHolder.progress.setVisibility(View.VISIBLE);
                            viewHolder.tv_progress_content.setText("继续");
                            viewHolder.tv_progress_content
                                    .setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
                            viewHolder.tv_progress_content
                                    .setVisibility(View.VISIBLE);
                            rushInfo.setDownStatus(2);
                            break;
                        // Status 2: sends type 5 and returns the row to the status-1 look. On a
                        // mobile connection this happens only if "connect_state" in
                        // "3g_wifi_prefs" is not 0. A missing key reads as 0, so by default only a
                        // toast is shown and the status stays 2.
                        case 2:
                            if(NetworkUtils.isUserMobileConnect(mContext)){
                                String connect = "connect_state";
                                SharedPreferences prefs = mContext.getSharedPreferences("3g_wifi_prefs", Context.MODE_PRIVATE);
                                int connect_state = prefs.getInt(connect, 0);
                                if(connect_state == 0){//当前3G网络不允许下载文件
                                    Toast.makeText(mContext, "当前为2G/3G/4G网络环境, 在设置中可更改支持2G/3G/4G网络环境下载", Toast.LENGTH_SHORT).show();
                                }else{
                                    Intent downIntent = new Intent(
                                            "cn.brirovo.download.services.IDownloadService");
                                    downIntent.putExtra(
                                            "type",
                                            5);
                                    downIntent.putExtra(
                                            "url",
                                            rushInfo.getUrlPath());
                                    downIntent.putExtra("downtype", "rom");
                                    downIntent.putExtra("game_id",rushInfo.getRId());
                                    mContext.startService(downIntent);
                                    viewHolder.percent
                                            .setVisibility(View.VISIBLE);
                                    viewHolder.progress
                                            .setVisibility(View.VISIBLE);
                                    viewHolder.tv_progress_content
                                            .setVisibility(View.GONE);
                                    rushInfo.setDownStatus(1);
                                }
                            }else{
                                Intent downIntent = new Intent(
                                        "cn.brirovo.download.services.IDownloadService");
                                downIntent.putExtra(
                                        "type",
                                        5);
                                downIntent.putExtra(
                                        "url",
                                        rushInfo.getUrlPath());
                                downIntent.putExtra("downtype", "rom");
                                downIntent.putExtra("game_id",rushInfo.getRId());
                                mContext.startService(downIntent);
                                viewHolder.percent
                                        .setVisibility(View.VISIBLE);
                                viewHolder.progress
                                        .setVisibility(View.VISIBLE);
                                viewHolder.tv_progress_content
                                        .setVisibility(View.GONE);
                                rushInfo.setDownStatus(1);
                            }

                            break;
                        // Status 3 opens OneFlashStartActivity through the constructor's context
                        // and leaves the entry unchanged.
                        case 3:
                            context.startActivity(new Intent(context,OneFlashStartActivity.class));
                            break;
                    }
                }
            });
            viewHolder.delete_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showDeleteDailog("确定删除" + rushInfo.getFileName() + "文件",
                            rushInfo);
                }
            });
        }
    }

    /**
     * Each call builds a new ToolsDialog and stores it in toolsDialog, replacing any earlier
     * reference. The dialog can't be dismissed by touching outside it, so the user must answer it.
     */
    private void showDeleteDailog(String msg, final LocalRomInfo rushInfo) {
        toolsDialog = new ToolsDialog(mContext, msg, "确定",
                new ToolsDialog.OnDialogCancelListener() {
                    @Override
                    public void onDialogCancel(int btn_tag) {
                        // Only btn_tag 0 runs the delete; any other tag does nothing.
                        if (btn_tag == 0) {
                            String filePath = null;
                            if (null != rushInfo) {
                                // An empty romPath falls back to Utils.getFilePath() plus the
                                // native file name, e.g. native name "a.zip" gives getFilePath() +
                                // "a.zip". A null romPath fails the equals check and is used as
                                // is, leaving filePath null so the whole delete is skipped.
                                if ("".equals(rushInfo.getRomPath())) {
                                    filePath = Utils.getFilePath()
                                            + rushInfo.getNativeFileName();
                                } else {
                                    filePath = rushInfo.getRomPath();
                                }
                            }
                            if (null != filePath) {
                                File file = new File(filePath);
                                if (null != file) {
                                    // The service gets a type-4 request for the URL before the
                                    // file is removed; unlike the download intents, it carries no
                                    // "downtype" or "game_id".
                                    Intent downIntent = new Intent(
                                            "cn.brirovo.download.services.IDownloadService");
                                    downIntent.putExtra("type",
                                            4);
                                    downIntent.putExtra(
                                            "url",
                                            rushInfo.getUrlPath());
                                    mContext.startService(downIntent);
                                    // The Dao record is looked up first and deleted only if it
                                    // exists.
                                    DownloadEntity en = Dao.getInstance(mContext)
                                            .getInfo(rushInfo.getUrlPath());
                                    if (null != en) {
                                        Dao.getInstance(mContext).delete(
                                                rushInfo.getUrlPath());
                                    }
                                    // The result of file.delete() is ignored, so the entry is
                                    // removed from the list and reported even if the file stays on
                                    // disk.
                                    file.delete();
                                    // This removes the entry from mList but does not call
                                    // notifyDataSetChanged; the change is reported only through
                                    // the message sent below.
                                    mList.remove(rushInfo);
                                    Message msgDown = new Message();
                                    msgDown.what = 1;
                                    handlerCount.sendMessage(msgDown);
                                }
                            }
                        }
                    }
                }, R.style.dialog);
        toolsDialog.setCanceledOnTouchOutside(false);
        toolsDialog.show();
    }

    /**
     * Caches one row's widgets in the row's tag so getView skips repeated findViewById calls.
     * imgIcon is private, but the outer adapter can still reach it as a nested-class member.
     */
    public static class ListViewHolder {

        public TextView statusText;

        public TextView fileName;

        public TextView size;

        public TextView speed;

        public TextView percent;

        public TextView time;

        public TextView version;

        public ProgressBar progress;

        public TextView tv_progress_content;
        public TextView count;

        private ImageView imgIcon;
        public TextView rush_btn;
        public TextView delete_btn;

    }

}
