/*
 * View references and flags for one download-list row. DebounceThread turns the enabled flag off
 * and on again to drop repeated taps. When a download is toggled, DownloadClickListener4 restyles
 * actionButton, progressBar and speedText.
 */
package cn.brirovo.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 读取ListView的控件，放入对象中便于管理。
 * 
 */
public final class DownloadItemHolder2 {
    // 应用ID
    public int appId;
    // 限制同一时间用户只能点击一次
    public boolean enabled = true;
    // 应用图标
    public ImageView icon;
    // 名称控件
    public TextView nameText;
    public RelativeLayout infoLayout;
    // 进度条控件
    public ProgressBar progressBar;
    // 版本控件
    public TextView versionText;
    // 文件大小控件
    public TextView sizeText;
    // 已下载的大小控件
    public TextView progressText;
    // 下载速度控件
    public TextView speedText;
    // 点击事件控件
    public RelativeLayout toggleLayout;
    public RelativeLayout downLayout;
    // 下载按钮视图
    public Button actionButton;
    // 删除按钮视图
    public Button deleteButton;
}
