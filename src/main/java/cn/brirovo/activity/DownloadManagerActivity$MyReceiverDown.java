/*
 * Keeps the owning DownloadManagerActivity's "downloading" list in step with download broadcasts.
 * Each broadcast with the action registered in onCreate is handled according to its integer "type"
 * extra. Most branches find an entry in activity.downloadItems whose url equals the "url" extra.
 * They then find that row's view in downloadListView, using the entry's game id as the view id,
 * and change the DownloadViewHolder stored in the view's tag. Other branches add or remove entries
 * through downloadAdapter and the DownloadManager singleton and refresh the count title. All state
 * lives in the activity's package-private fields, which this receiver reads and writes directly.
 */
package cn.brirovo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.brirovo.adapter.DownloadViewHolder;
import cn.brirovo.bean.AppInfo;
import cn.brirovo.download.manager.DownloadManager;

import com.qitu.market.R;

public class DownloadManagerActivity$MyReceiverDown extends BroadcastReceiver {
    
	/**
	 * Owning activity, fixed by the constructor; every branch of onReceive works through its list,
	 * adapter and views.
	 */
	final DownloadManagerActivity activity;

	public DownloadManagerActivity$MyReceiverDown(DownloadManagerActivity downloadmanageractivity){
		activity = downloadmanageractivity;
	}

    /**
     * A receiver registered with registerReceiver and no Handler runs on the main thread, so the
     * view changes below may be made directly.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	if (null != intent
                && intent.getAction().equals(
                    "cn.brirovo.download.activities.DownloadActivity")) {
    		
    		
    		// A missing "type" extra yields -1, which falls to the default branch and changes
    		// nothing.
    		switch(intent.getIntExtra("type", -1)){
		
    			  case 3 :
    				  // Type 3: finds the first entry with a matching url, then clears its speed
    				  // text, gives its progress bar the red drawable and gives its action button
    				  // the start background. Type 5 below does the same lookup with the green
    				  // drawable and the pause background.
    				  String urlBegin = intent.getStringExtra("url");
                      AppInfo updateItem = null;
                      for (int i = 0, downloadSize = activity.downloadItems.size(); i < downloadSize; i++) {
                          AppInfo item = activity.downloadItems.get(i);
                          if (item != null && item.getUrl().equals(urlBegin)) {
                              updateItem = item;
                              break;
                          }
                      }

                      // No matching entry, no row view (findViewById returns null when the row is
                      // not currently in the list view) or no holder tag each skip the update
                      // quietly.
                      if (updateItem != null) {
                          View updateItemView = activity.downloadListView.findViewById(updateItem.getGameId());
                          if (updateItemView != null) {
                              DownloadViewHolder holder = (DownloadViewHolder) updateItemView
                                      .getTag();
                              if (holder != null) {
                                  holder.speedText.setText("");
                                  holder.progressBar
                                          .setProgressDrawable(activity.getResources()
                                                  .getDrawable(
                                                          R.drawable.progressbar_horizontal_red));
                                  holder.actionButton
                                          .setBackgroundResource(R.drawable.manager_start_btn);
                              }
                          }
                      }
    				  
    			  break;
    			  
    			  case 5 :
    				  // Type 5: same first-match lookup by url as type 3.
    				  String urlStart = intent.getStringExtra("url");
                      AppInfo updateStartItem = null;
                      for (int i = 0, downloadSize = activity.downloadItems.size(); i < downloadSize; i++) {
                          AppInfo item = activity.downloadItems.get(i);
                          if (item != null && item.getUrl().equals(urlStart)) {
                              updateStartItem = item;
                              break;
                          }
                      }

                      if (updateStartItem != null) {
                          View updateItemView = activity.downloadListView.findViewById(updateStartItem.getGameId());
                          if (updateItemView != null) {
                              DownloadViewHolder holder = (DownloadViewHolder) updateItemView
                                      .getTag();
                              if (holder != null) {
                                  holder.speedText.setText("");
                                  holder.progressBar
                                          .setProgressDrawable(activity.getResources()
                                                  .getDrawable(
                                                          R.drawable.progressbar_horizontal_green));
                                  holder.actionButton
                                          .setBackgroundResource(R.drawable.manager_pause_btn);
                              }
                          }
                      }
    			  break;
    			  
    			  // Type 0: progress update addressed by the "game_id" extra alone; it does no
    			  // lookup in downloadItems.
    			  case 0 :
                      System.out.println("downok------------upcn.qitu.download.activities.DownloadActivity");
                      intent.getStringExtra("url");
                      intent.getStringExtra("download_name");
                      intent.getStringExtra("download_icon");
                      int gameId = intent.getIntExtra("game_id", 0);
                      // The long byte counts are widened to float for formatSize; for example a
                      // "tmplength" of 1048576 becomes 1048576.0 and is shown over the formatted
                      // total as "downloaded/total".
                      float downloadedSize = intent.getLongExtra("tmplength", 0);
                      float totalSize = intent.getLongExtra("totallenght", 0);
                      long speed = intent.getLongExtra("process_speed", 0);
                      String progressStr = intent.getStringExtra("process_progress");
                      // The progress arrives as a decimal string, for example "42", and is parsed
                      // to 42 for setProgress.
                      int progress = Integer.parseInt(progressStr);
                      
                      // 获取下载项对应视图
                      View downloadItemView = activity.downloadListView.findViewById(gameId);
                      if (downloadItemView != null) {
                          DownloadViewHolder downloadVewHolder = (DownloadViewHolder) downloadItemView.getTag();
                          
                          if (downloadVewHolder != null) {
                              downloadVewHolder.progressLayout.getWidth();
                              // 更新ProgressBar
                              downloadVewHolder.progressBar.setProgress(progress);
                              // 更新下载大小
                              downloadVewHolder.sizeText.setText(activity.downloadUtils.formatSize(downloadedSize) + "/" +
                                  activity.downloadUtils.formatSize(totalSize));
                              // 更新下载速度
                              downloadVewHolder.speedText.setText(activity.downloadUtils.formatSpeed(speed));
                             
                          }
                      }
                  break;
    			  // Type 1: removes the entry by url from the adapter, retitles the page with the
    			  // new count, then drops the matching task from DownloadManager; an empty or
    			  // missing url does none of this.
    			  case 1 :
                      Log.i("", "downok------------1111--COMPLETE:");
                      String str = intent.getStringExtra("url");
                      if (!TextUtils.isEmpty(str)) {
                          activity.downloadAdapter.removeItem(str);
                          activity.downloadTitleText.setText("正在下载（" + activity.downloadAdapter.getCount() + "）");

                          DownloadManager.getInstance(
                              activity.getApplicationContext()).removeTask(str);
                      }
    			  break;
    			  // Type 7: walks every adapter item rather than downloadItems and marks each row
    			  // that currently has a view with the interrupted text and the start button.
    			  case 7 :
    				  // 将所有项标记为下载中断
                      for (int k = 0, downloadItemSize = activity.downloadAdapter.getCount(); k < downloadItemSize; k++) {
                          AppInfo item = (AppInfo) activity.downloadAdapter.getItem(k);
                          // 找到下载项对应视图
                          View errorItemView = activity.downloadListView.findViewById(item.getGameId());
                          if (errorItemView != null) {
                              DownloadViewHolder errorViewHolder = (DownloadViewHolder) errorItemView.getTag();
                              if (errorViewHolder != null) {
                                  errorViewHolder.speedText.setText("下载中断");
                                  errorViewHolder.actionButton.setBackgroundResource(R.drawable.manager_start_btn);
                              }
                          }
                      }
    			  break;
                  
    			  // Type 8: looks up the url and remembers its index; an unknown non-empty url is
    			  // added as a new adapter entry built from the name, icon and game id extras,
    			  // while a known one only shows the waiting text on its row.
    			  case 8 :
    				  String dbUrl = intent.getStringExtra("url");
                      AppInfo dbItem = null;
                      int index1 = 0;
                      for (int i = 0, downloadSize = activity.downloadItems.size(); i < downloadSize; i++) {
                          AppInfo item = activity.downloadItems.get(i);
                          if (item != null && item.getUrl().equals(dbUrl)) {
                              dbItem = item;
                              index1 = i;
                              break;
                          }
                      }

                      if (dbItem == null && !TextUtils.isEmpty(dbUrl)) {
                          String dbname = intent.getStringExtra("download_name");
                          String dbicon = intent.getStringExtra("download_icon");
                          int gameId1 = intent.getIntExtra("game_id", 0);
                          activity.downloadAdapter.addItem(dbname,dbicon,dbUrl,gameId1);
                      } else if (index1 != -1 && dbItem != null) {
                          View updateItemView = activity.downloadListView.findViewById(dbItem.getGameId());
                          if (updateItemView != null) {
                              DownloadViewHolder holder = (DownloadViewHolder) updateItemView.getTag();
                              if (holder != null) {
                                  holder.speedText.setText("等待中");
                              }
                          }
                      }
    				  
    			  break;
    			  
    			  // Type 6: builds a new AppInfo from the extras and appends it without checking
    			  // for an existing entry, so the same url sent twice gives two rows.
    			  case 6 :
                      // 获取download_url
                      String url3 = intent.getStringExtra("url");
                      String names = intent.getStringExtra("download_name");
                      String icon1 = intent.getStringExtra("download_icon");
                      int gameid = intent.getIntExtra("game_id", 0);
                      
                      Log.i("", "downok------------1111--add:" + names + ":" + gameid + ":" + url3);
                      
                      if (!TextUtils.isEmpty(url3)) {
                          AppInfo appInfo = new AppInfo();
                          appInfo.setUrl(url3);
                          appInfo.setName(names);
                          appInfo.setIcon(icon1);
                          appInfo.setGameId(gameid);
                          // When DownloadManager already holds a task for this url, the task's
                          // name replaces the name from the broadcast.
                          cn.brirovo.download.manager.DownloadTask task = DownloadManager.getInstance(activity).getTask(url3);
                          if (task != null) {
                              appInfo.setName(task.getName());
                          }
                          // The entry goes straight into the list given to the adapter in
                          // onCreate; notifyDataSetChanged then redraws the list, and the title
                          // count is read after that.
                          activity.downloadItems.add(appInfo);
                          // 更新downloadList
                          activity.downloadAdapter.notifyDataSetChanged();
                          activity.downloadTitleText.setText("正在下载（" + activity.downloadAdapter.getCount() + "）");
                      }
                      
                  break;
    			  
    			  // Type 9 only logs and reads the url; the list and views are left as they are.
    			  case 9 :
                      System.out.println("downok------------errorcn.qitu.download.activities.DownloadActivity");
                      intent.getStringExtra("url");
    			  break;
    			  
    			  default :
    			  break;
    		}
    	}
    }
}
