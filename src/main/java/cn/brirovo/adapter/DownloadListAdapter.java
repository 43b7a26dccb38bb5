/*
 * Shows the app's download tasks as list rows with icon, name, version, size, progress and a
 * pause/continue button, and drives a download service through intents with action
 * "cn.brirovo.download.services.IDownloadService" and an integer "type" extra. Type 3 is sent on
 * pause and before removal, 5 on continue, and 4 when a removed task's thread is deleted. Each
 * row's state comes from AppInfo.getDown_status, where 1 means downloading and 2 paused, and the
 * button listener flips it. Removal runs from a confirm dialog through handlerDlg, which cleans up
 * the temp file, service task, database record and list entry, then signals the owner's handler.
 */
package cn.brirovo.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovo.data.AppInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.i.IDialogCancelListener;
import cn.brirovo.ui.activity.AppDetailActivity;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.MarketDialog;
import cn.brirovo.view.ToolsDialog;

import com.qitu.market.R;

import java.io.File;
import java.util.List;

public class DownloadListAdapter extends BaseAdapter
{
    /**
     * Backing list owned by the caller; the adapter adds to it and removes from it in place.
     */
    private List<AppInfo>      appList;

    private Activity           context;
    /**
     * Set by getView to the item of the row bound last.
     */
    private AppInfo            appInfo;
    /**
     * Handler(Callback) binds to the Looper of the thread that builds the adapter, so the cleanup
     * below runs there, not inside the dialog callback. The message carries the download url in
     * obj and the app id in arg1.
     */
    private Handler            handlerDlg = new Handler(new Handler.Callback() {
                                              public boolean handleMessage(Message msg)
                                              {
                                                  // 删除下载任务时，清除临时文件
                                                  String tmpString = (String)msg.obj;
                                                  tmpString.split("/");

                                                  // The temp file name is built from the app id, not
                                                  // the url: the files folder from
                                                  // Utils.getFilePath(), the name for that id, then
                                                  // ".download".
                                                  String delPath = Utils.getFilePath() + NetworkUtils.getFileNameFromAppId(msg.arg1) + ".download";
                                                  Log.i("download", "下载后的临时文件：delPath:" + delPath);
                                                  File file = new File(delPath);
                                                  // The boolean result is ignored, so a missing temp
                                                  // file does not stop the rest of the cleanup.
                                                  file.delete();
                                                  System.gc();
                                                  
                                                  // 删除下载线程
                                                  Intent downloadIntent = new Intent("cn.brirovo.download.services.IDownloadService");
                                                  // Type 4 deletes the download thread for this url;
                                                  // type 3 has already been sent by the dialog before
                                                  // this message.
                                                  downloadIntent.putExtra("type", 4);
                                                  downloadIntent.putExtra("url", (String) msg.obj);
                                                  context.startService(downloadIntent);

                                                  // The database record and the list row are both
                                                  // keyed by url, so they are dropped with the same
                                                  // string.
                                                  Dao.getInstance(context).delete(tmpString);
                                                  // 列表中删除数据
                                                  removeItem(tmpString);
                                                  // what = 1 tells the handler given to the
                                                  // constructor that a task was removed.
                                                  Message msgDown = new Message();
                                                  msgDown.what = 1;
                                                  handler.sendMessage(msgDown);
                                                  // Returning false lets the Handler's own
                                                  // handleMessage run too.
                                                  return false;
                                              }
                                          });
    private Handler            handler;

    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    public static class ListViewHolder
    {
        public RelativeLayout Detail_layout;
        public ImageView      img;
        public ProgressBar    progress_img;
        public Button         btn;
        public LinearLayout   btn_layout;
        public TextView       name;
        public TextView       version;
        public TextView       size;
        public TextView       speed;
        public TextView       progress;
        public RelativeLayout info_layout;
        public RelativeLayout down_layout;
        public Button         right_btn;
        /**
         * While false, clicks on the row's button are ignored; DownloadBtnListener clears it and
         * sets it again one second later.
         */
        public boolean        bClick = true;
        /**
         * App id of the item the row shows now; getView sets it on each bind.
         */
        public int            appId;
    }

    /**
     * The handler gets a what = 1 message each time a task is removed through the delete dialog.
     */
    public DownloadListAdapter(Activity context, List<AppInfo> list, Handler handler)
    {
        this.appList = list;
        this.context = context;
        this.handler = handler;
    }

    /**
     * Builds an item from only name, icon, url and app id, so version, size and status keep
     * AppInfo's defaults until set elsewhere.
     */
    public void addItem(String name, String icon, String url, int appId)
    {
        AppInfo appInfo = new AppInfo();
        appInfo.setPath(url);
        appInfo.setName(name);
        appInfo.setIconUrl(icon);
        appInfo.setAppId(appId);
        this.appList.add(appInfo);
        this.notifyDataSetChanged();
    }

    /**
     * Removes every item whose path equals url. Each item's path must be non-null, since equals is
     * called on it.
     */
    public void removeItem(String url)
    {
        for (int i = 0; i < appList.size(); i++)
        {
            String tmp = appList.get(i).getPath();
            if (tmp.equals(url))
            {
                appList.remove(i);
                // Stepping back keeps i on the element that slid into the removed slot. Example:
                // paths [a, b, b] with url b: i = 1 removes, drops to 0, becomes 1 again and
                // removes the second b.
                i--;
                this.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount()
    {
        return appList != null ? appList.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return appList != null ? appList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the position, so it changes for later rows when an item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Any exception while binding is only printed, and the view is returned as it is.
        try
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            ListViewHolder viewHolder;
            // Inflates a new row only when there is no recycled view; a recycled row reuses the
            // holder in its tag.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.manager_list_item_layout, null);
                viewHolder = newViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ListViewHolder) convertView.getTag();
            }

            appInfo = appList.get(position);
            setViewData(viewHolder, appInfo);
            viewHolder.appId = appInfo.getAppId();
            // Row view id and holder both carry the app id of the bound item.
            convertView.setId(appInfo.getAppId());
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return convertView;
    }

    private ListViewHolder newViewHolder(View parentView)
    {
        ListViewHolder viewHolder = new ListViewHolder();
        viewHolder.Detail_layout = (RelativeLayout) parentView.findViewById(R.id.expandable_toggle_button);
        viewHolder.img = (ImageView) parentView.findViewById(R.id.manager_listview_item_img);
        viewHolder.progress_img = (ProgressBar) parentView.findViewById(R.id.manager_listview_item_progress_img);
        viewHolder.btn = (Button) parentView.findViewById(R.id.manager_listview_item_btn);
        viewHolder.right_btn = (Button) parentView.findViewById(R.id.manager_item_delete_btn);
        viewHolder.name = (TextView) parentView.findViewById(R.id.manager_listview_item_name);
        viewHolder.version = (TextView) parentView.findViewById(R.id.manager_listview_item_version);
        viewHolder.size = (TextView) parentView.findViewById(R.id.manager_listview_item_size);
        viewHolder.progress = (TextView) parentView.findViewById(R.id.manager_listview_item_progress);
        viewHolder.speed = (TextView) parentView.findViewById(R.id.manager_listview_item_speed);
        viewHolder.info_layout = (RelativeLayout) parentView.findViewById(R.id.manager_listview_item_info_layout);
        viewHolder.down_layout = (RelativeLayout) parentView.findViewById(R.id.manager_listview_item_down_layout);

        return viewHolder;
    }

    /**
     * Resets the row to the downloading look first, then lets the status branches below override
     * it. Listeners are made fresh on each bind so they refer to the item now shown in a recycled
     * row.
     */
    private void setViewData(ListViewHolder viewHolder, AppInfo appInfo)
    {
        {
            Utils.loadImage(viewHolder.img, appInfo.getIconUrl());
        }
        {
            // Re-enables the button, since a recycled row may still be inside another row's
            // one-second click lock.
            viewHolder.bClick = true;
            viewHolder.btn.setBackgroundResource(R.drawable.download_pause_selector);
            viewHolder.btn.setText("暂停");
            viewHolder.btn.setTextColor(Color.parseColor("#ffffff"));
            // The download area is shown and the info area hidden for every status.
            viewHolder.down_layout.setVisibility(View.VISIBLE);
            viewHolder.info_layout.setVisibility(View.GONE);
            viewHolder.btn.setOnClickListener(new DownloadBtnListener(viewHolder, appInfo));
            viewHolder.btn.setSelected(false);
            viewHolder.btn.setFocusable(false);
        }
        {
            viewHolder.name.setText(appInfo.getName());
            viewHolder.version.setText("版本：" + appInfo.getVersionName());
            viewHolder.size.setText(Utils.formatFileSize(appInfo.getSize()));
            viewHolder.Detail_layout.setOnClickListener(new AppDetailListener(appInfo));
            viewHolder.right_btn.setOnClickListener(new DownlaodTaskRemoveListener(appInfo));
            // 2：暂停状态
            if (appInfo.getDown_status() == 2)
            {
                viewHolder.progress_img.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_horizontal_yellow));
                viewHolder.btn.setBackgroundResource(R.drawable.manager_startbtn_selecor);
                viewHolder.btn.setText("继续");
                viewHolder.btn.setTextColor(Color.parseColor("#ffffff"));

                DownloadEntity en = Dao.getInstance(context).getInfo(appInfo.getPath());
                if (en != null) {
                    // Progress text is downloaded bytes over total bytes, each formatted by
                    // Utils.formatFileSize; the bar takes the stored percent.
                    viewHolder.progress.setText(Utils.formatFileSize(en.getTmpFileLength())+"/"+Utils.formatFileSize(en.getFileLength()));
                    viewHolder.progress_img.setProgress(en.getDownloadPercent());
                }
                // Any status other than 1 or 2 keeps the default pause look set above.
                viewHolder.speed.setText("");
            
            // 1：下载中
            } else if (appInfo.getDown_status() == 1)
            {
                viewHolder.progress_img.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_horizontal_blue));
                viewHolder.btn.setBackgroundResource(R.drawable.download_pause_selector);
                viewHolder.btn.setText("暂停");
                viewHolder.btn.setTextColor(Color.parseColor("#ffffff"));
                DownloadEntity en = Dao.getInstance(context).getInfo(appInfo.getPath());
                if (en != null) {
                    viewHolder.progress.setText(Utils.formatFileSize(en.getTmpFileLength())+"/"+Utils.formatFileSize(en.getFileLength()));
                    viewHolder.progress_img.setProgress(en.getDownloadPercent());
                    // Speed starts at a 0KB/s placeholder on each bind, whether or not a database
                    // record is found.
                    viewHolder.speed.setText("0KB/s");
                } else {
                    // Without a database record the row reads as nothing downloaded out of the
                    // item's own size.
                    viewHolder.progress.setText("0KB/" + Utils.formatFileSize(appInfo.getSize()));
                    viewHolder.progress_img.setProgress(0);
                    viewHolder.speed.setText("0KB/s");
                }
            }
        }
    }

    /**
     * Asks for confirmation before removing the task bound to this row's item.
     */
    private class DownlaodTaskRemoveListener implements View.OnClickListener
    {
        private AppInfo    appInfo;
        
        public DownlaodTaskRemoveListener(AppInfo appInfo)
        {
            this.appInfo = appInfo;
        }

        @Override
        public void onClick(View v)
        {
            ToolsDialog dialog = new ToolsDialog(context, "是否删除您的应用？", "确认", new ToolsDialog.OnDialogCancelListener() {
                public void onDialogCancel(int btn_tag) {
                    // btn_tag 0 is the confirm button; any other tag leaves the task untouched.
                    if (btn_tag == 0) {
                        // 停止下载线程
                        Intent downloadIntent = new Intent("cn.brirovo.download.services.IDownloadService");
                        // Type 3 stops the running download thread before the handler deletes
                        // files and records for this url.
                        downloadIntent.putExtra("type", 3);
                        downloadIntent.putExtra("url", appInfo.getPath());
                        context.startService(downloadIntent);

                        // Cleanup goes through handlerDlg as a message, carrying the url and the
                        // app id that the temp file name is built from.
                        Message msg = handlerDlg.obtainMessage();
                        msg.obj = appInfo.getPath();
                        msg.arg1 = appInfo.getAppId();
                        handlerDlg.sendMessage(msg);
                    }
                }
            }, R.style.dialog,1);
            dialog.show();
            // Broadcasts an intent with tag 0 as soon as the dialog is shown, whichever button is
            // chosen later.
            context.sendBroadcast(new Intent().putExtra("tag", 0));
        }
    }

    private class AppDetailListener implements View.OnClickListener
    {
        private AppInfo    appInfo;

        public AppDetailListener(AppInfo appInfo)
        {
            this.appInfo = appInfo;
        }

        @Override
        public void onClick(View v)
        {
            // Opens the detail screen for this item's app id, with tag 0.
            context.startActivity(new Intent(context, AppDetailActivity.class).putExtra("app_id", appInfo.getAppId()).putExtra("tag", 0));
        }
    }

    /**
     * Toggles the row's task between downloading and paused, updating the row's look in place and
     * the item's status.
     */
    private class DownloadBtnListener implements View.OnClickListener
    {
        private AppInfo       appInfo;
        private ListViewHolder mViewHolder;

        public DownloadBtnListener(ListViewHolder viewHolder, AppInfo appInfo)
        {
            this.mViewHolder = viewHolder;
            this.appInfo = appInfo;
        }

        public void onClick(View v)
        {
            Intent downloadIntent = new Intent("cn.brirovo.download.services.IDownloadService");
            // 检测网络
            if (!Utils.checkNetworkInfo(context))
            {
                String content = "您的手机未连接任何网络";
                String leftContent = "设置";
                MarketDialog dialog = new MarketDialog(context, content, leftContent, new IDialogCancelListener() {
                    @Override
                    public void onDialogCancel(int btn_tag) {
                        // btn_tag 0 opens the wireless settings before the activity closes.
                        if (btn_tag == 0) {
                            Intent intent = null;
                            // SDK_INT above 10 means API level 11 or later, where the settings
                            // action string is used; older levels get an explicit settings
                            // component.
                            if (Build.VERSION.SDK_INT > 10) { // 3.0以上直接打开无线设置界面
                                intent = new Intent("android.settings.WIRELESS_SETTINGS");
                            } else {
                                intent = new Intent();
                                ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                                intent.setComponent(component);
                                intent.setAction("android.intent.action.VIEW");
                            }
                            context.startActivity(intent);
                        }
                        // The activity finishes whichever button was pressed.
                        context.finish();
                    }
                }, R.style.dialog);
                dialog.setCanceledOnTouchOutside(false);
                // Consuming every key, Back included, together with the outside-touch setting,
                // leaves the dialog's buttons as the only way out.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
                {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                    {
                        return true;
                    }
                });
                dialog.show();
            } 
            else
            {
                // bClick is cleared at once, and a background thread sleeps 1000 ms and then sets it
                // again. Clicks during that second are ignored.
                if (mViewHolder.bClick)
                {
                    mViewHolder.bClick = false;
                    // 防止一秒内重复点击
                    new Thread()
                    {
                        public void run()
                        {
                            mViewHolder.bClick = false;
                            try
                            {
                                Thread.sleep(1000);
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                            mViewHolder.bClick = true;
                        }
                    }.start();
    
                    // Runs before the status is read below.
                    Utils.checkAppInstallStatus(context, appInfo);
                    
                    int status = appInfo.getDown_status();
                    String url = appInfo.getPath();
                    // Only statuses 1 and 2 change anything; any other status leaves the service
                    // and the row as they are.
                    if (status == 1)
                    {
                        // 暂停下载
                        downloadIntent.putExtra("type", 3);
                        downloadIntent.putExtra("url", url);
                        context.startService(downloadIntent);
                        mViewHolder.btn.setBackgroundResource(R.drawable.manager_startbtn_selecor);
                        mViewHolder.btn.setText("继续");
                        mViewHolder.btn.setTextColor(Color.parseColor("#ffffff"));
                        mViewHolder.progress_img.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_horizontal_yellow));
                        mViewHolder.speed.setText("");
                        // The item now reads as paused, so the next bind of this row shows the
                        // paused look.
                        appInfo.setDown_status(2);
                    } else if (status == 2)
                    {
                        // 继续下载
                        downloadIntent.putExtra("type", 5);
                        downloadIntent.putExtra("url", url);
                        context.startService(downloadIntent);
                        mViewHolder.btn.setBackgroundResource(R.drawable.download_pause_selector);
                        mViewHolder.btn.setText("暂停");
                        mViewHolder.btn.setTextColor(Color.parseColor("#ffffff"));
                        mViewHolder.progress_img.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_horizontal_blue));
                        // The item now reads as downloading, so the next click pauses it again.
                        appInfo.setDown_status(1);
                    }
                }
            }
        }
    }
}
