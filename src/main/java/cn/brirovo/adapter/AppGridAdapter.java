/*
 * Backs a list or grid of app entries and keeps each row's download button in step with package
 * installs, removals and download progress. getView binds an AppInfo to a row and sets the row
 * view's id to the app id. onResult later finds the on-screen row by that id and repaints its
 * ColorProgressBar from the intent's type code. onStart and onStop add or remove the changed
 * package in the shared TaskManager task list, then recheck the status of rows for that package.
 * The constructor registers the adapter with TaskManager under listenerId.
 */
package cn.brirovo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.brirovo.listener.IntentCallback;
import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.download.manager.DownloadTask;
import cn.brirovo.model.AppInfo;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.view.ColorProgressBar;

import com.qitu.app.TaskManager;
import com.qitu.market.R;

import java.util.List;

public final class AppGridAdapter extends BaseAdapter implements IntentCallback
{
	  /**
	   * Used to inflate layouts and look up packages, and passed as the context to DownloadManager
	   * and MarketUtils calls.
	   */
	  Activity activity;

	    /**
	     * Raw list whose elements are cast to AppInfo by getView and the callbacks; a null list
	     * counts as empty in getCount and getItem.
	     */
	    private List items;
	    /**
	     * Any value other than 0 selects the grid layout in getView.
	     */
	    private int viewMode;//0表示listview的item，1表示gridview的item
	    /**
	     * Shared singleton whose task list holds the PackageInfo of each package reported to
	     * onStart.
	     */
	    private TaskManager appManager = TaskManager.getInstance();

	    /**
	     * Container that onResult searches for the row view whose id equals an app's id.
	     */
	    private View listView;
	    /**
	     * Key under which the constructor registers this adapter with TaskManager.
	     */
	    int listenerId;
	    /**
	     * The items list is kept by reference, not copied, so changes to it show up after
	     * notifyDataSetChanged.
	     */
	    public AppGridAdapter(Activity a, List items, View listView,int viewMode,int listenerId){
	        this.items = items;
	        this.activity = a;
	        this.listView = listView;
	        this.listenerId = listenerId;
	        this.viewMode = viewMode;
	        TaskManager.getInstance().putTask(this,listenerId);
	    }
	    
	    @Override
	    public void onStart(Intent intent) {
    		// Drops the first 8 characters, the length of the "package:" prefix of a package
    		// broadcast's data URI, leaving the bare package name.
    		String packageName = intent.getDataString().substring(8);
    		PackageInfo pkgInfo = null;
    		try {
				// If the package is not found, pkgInfo stays null and is not added to the task list.
				pkgInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
    		// Every start intent adds its package, whatever its action, so a package reported
    		// twice is added twice.
    		if (pkgInfo != null) appManager.getTaskList().add(pkgInfo);
    		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
    			final String packageName2 = intent.getDataString().substring(8);
    			if( this!= null&& this.getCount()!=0){
        			final int count =this.getCount();
        			// No break here: every row with this package name is rechecked, and the
        			// adapter is notified once per match.
        			for(int i=0;i<count;i++){
        				final AppInfo elem = (AppInfo)this.getItem(i);
        				String packageName3 = elem.getPackageName();
        				if(packageName3.equals(packageName2)){
        					MarketUtils.checkAppStatus(AppGridAdapter.this.activity, elem);
        					this.notifyDataSetChanged();
        				}
        			}

    			}
    		}
    	}

    	@Override
    	public void onStop(Intent intent) {
    		String packageName = intent.getDataString().substring(8);
    		 
    		PackageInfo task = null;
    		// Removes only the first task with a matching package name; the loop breaks right
    		// after the removal, so the shifted indexes are never read.
    		if(appManager.taskList!=null){
    			 final int count = appManager.taskList.size();
    			 for(int i = 0;i<count;i++){
    				 task = appManager.taskList.get(i);
    				 String packageName2 = task.packageName;
    				 if(packageName2.equals(packageName)){
    					 appManager.getTaskList().remove(i);
    					 break;
    				 }
    			 }
    		}
    		// Unlike onStart, only the first matching row is rechecked before the loop stops.
    		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
    			final String packageName2 = intent.getDataString().substring(8);
    			if( this!= null&& this.getCount()!=0){
        			final int count =this.getCount();
        			for(int i=0;i<count;i++){
        				final AppInfo elem = (AppInfo)this.getItem(i);
        				String packageName3 = elem.getPackageName();
        				if(packageName3.equals(packageName2)){
        					MarketUtils.checkAppStatus(AppGridAdapter.this.activity, elem);
        					this.notifyDataSetChanged();
        					break;
        				}
        			}
    			}
    		}
    	}
    	
    	@Override
    	public void onResult(Intent intent) {
    		final View fListView = listView;
    		final String url = intent.getStringExtra("url");
    		// Without a url there is nothing to match rows against, and with no rows there is
    		// nothing to update.
    		if(TextUtils.isEmpty(url)
    				||this == null|| this.getCount()==0){
    			return;
    		}
    		final int count =this.getCount();
    		AppInfo elem = null;
    		for(int i=0;i<count;i++){
    			elem = (AppInfo) this.getItem(i);
    			if(elem == null){
    				continue;
    			}
    			// Rows are matched by download URL, and only the first match is handled, because
    			// the outer loop breaks after the switch.
    			if((elem.getDownloadUrl()).equals(url)){
    				// Works only for rows currently on screen, because getView sets each row
    				// view's id to the app id; an off-screen row yields null and ends the search.
    				final View view = fListView.findViewById(elem.getId());
    				if(view==null){
    					break;
    				}
    				final ColorProgressBar mProgress =(ColorProgressBar)view.findViewById(R.id.listview_item_progress);
					// Type codes handled below: 0 progress, 1 finished, 3 paused look, 4 reset, 5
					// downloading again; 9 and unknown codes change nothing.
					final int type = intent.getIntExtra("type", -1);
    				switch (type) {
					case 0: {
                        String url2 = intent.getStringExtra("url");
						// The progress extra arrives as a string, so a missing or non-numeric
						// value makes parseInt throw; "42" puts 42 on the bar and "42%" as its
						// text.
						final int progress = Integer.parseInt(intent.getStringExtra("process_progress"));
						intent.getLongExtra("process_speed",0L);
						// Re-reads the url extra and skips the update if it is empty or does not
						// match this row.
						if(TextUtils.isEmpty(url2) || !elem.getDownloadUrl().equals(url2)){
							break;
						}
						mProgress.setText(progress+"%");
						mProgress.setState(1);
						mProgress.setRate(progress);
							
						mProgress.invalidate();
					
					break;
					}
					case 1: {
                        String url2 = intent.getStringExtra("url");
						if (TextUtils.isEmpty(url2)) {
							break;
						}
						// A finished download shows a full bar labelled install in state 3, drops
						// the task from DownloadManager and lets MarketUtils recompute the app's
						// status.
						mProgress.setRate(100);
						mProgress.setText("安装");
						mProgress.setState(3);
						mProgress.invalidate();

						DownloadManager.getInstance(activity.getApplicationContext()).removeTask(url2);
						MarketUtils.checkAppStatus(AppGridAdapter.this.activity, elem);
						break;
					}
					case 3: {
                        String kUrl = elem.getDownloadUrl();
						DownloadManager downloadManager = DownloadManager.getInstance(activity);
						boolean isInstall = downloadManager.isInstalled(kUrl);
						// An installed app or a missing task returns from onResult entirely, not
						// just from the switch, and leaves the row unchanged.
						if (isInstall) {
							return;
						}else{
							downloadManager = DownloadManager.getInstance(activity);
							DownloadTask downloadTask2 = downloadManager
									.getTask(kUrl);
							if (downloadTask2 == null) {
								return;
							}
							// Shows the paused look: the bar at the task's saved progress, status
							// and state 2, and the label continue.
							int processProgress = downloadTask2.getProgress();
							mProgress.setRate(processProgress);
							elem.setStatus(2);
							mProgress.setState(2);
							mProgress.setText("继续");
							mProgress.invalidate();
							
						}
						break;
					}
					// Resets the row to state 0 with a full bar and the install label, and removes
					// the download task for the intent's url.
					case 4:
						mProgress.setRate(100);
						mProgress.setText("安装");
						elem.setStatus(0);
						mProgress.setState(0);
						mProgress.invalidate();
						DownloadManager.getInstance(activity.getApplicationContext()).removeTask(url);
						elem.setStatus(0);
						break;
					case 5: {
						final String kUrl = elem.getDownloadUrl();
						final DownloadManager manager = DownloadManager.getInstance(activity);
						 boolean isInstall = manager.isInstalled(kUrl);
						 if(isInstall){
							 return;
						 }else{
							 final DownloadTask downloadTask2 = DownloadManager.getInstance(activity).getTask(kUrl);
						        if(downloadTask2 == null){
						            return;
						        }
						        // Back to the downloading look, status and state 1, with the
						        // task's progress on the bar and as the percentage text.
						        final int processProgress = downloadTask2.getProgress();
						        mProgress.setRate(processProgress);
						        elem.setStatus(1);
						        mProgress.setState(1);
								 final DownloadTask downloadTask3 = DownloadManager.getInstance(activity).getTask(elem.getDownloadUrl());
						            mProgress.setText(downloadTask3.getProgress()+"%");
						            mProgress.invalidate();
							 
						 }
					}
					break;
					case 9:
						intent.getStringExtra("url");
						break;
					default:
						break;
					}
    				// Stops after the first row with this URL, whether or not its type code was
    				// handled.
    				break;
    			}
        	}
    	
    	}

	    @Override
	    public int getCount() {
	        // A null list reports zero rows, which also makes the callbacks return early.
	        return this.items!=null?this.items.size():0;
	    }

	    @Override
	    public Object getItem(int position) {
	        return this.items!=null?this.items.get(position):null;
	    }

	    @Override
	    public long getItemId(int position) {
	        // The position itself serves as the row id.
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        
	        View view=null;
	        AppItemHolder holder;
	        // A recycled convertView already carries its AppItemHolder in the tag, so the
	        // findViewById lookups run only for freshly inflated rows.
	        if(convertView==null){
	            //根据ID加载一个布局的view
	            LayoutInflater inflater=LayoutInflater.from(this.activity);
	            
	            //根据view的类型，使用不同的布局
	            if(viewMode == 0){
	            	view=inflater.inflate(R.layout.listview_item_layout, null);
	            }else{
	            	view=inflater.inflate(R.layout.gridview_item_layout, null);
	            }
	            
	            holder=new AppItemHolder();
	            holder.icon = (ImageView) view.findViewById(R.id.listview_item_img);
	            holder.progressBar = (ColorProgressBar) view.findViewById(R.id.listview_item_progress);
	            holder.title=(TextView) view.findViewById(R.id.listview_item_name);
	            holder.subtitle=(TextView) view.findViewById(R.id.listview_item_size);
	            holder.detail=(TextView) view.findViewById(R.id.listview_item_down_count);
	            holder.ratingBar=(RatingBar) view.findViewById(R.id.listview_item_rating);

	            view.setTag(holder);
	        }else{
	            view=convertView;
	            holder=(AppItemHolder)view.getTag();
	        }
	        
	        AppInfo info =(AppInfo) this.items.get(position);
	        MarketUtils.displayAppIcon(holder.icon, info.getIconUrl());
	        holder.title.setText(info.getName());
	        // The size is cast to long before formatting, and the download count gets a " | "
	        // separator after it.
	        holder.subtitle.setText(MarketUtils.formatFileSize((long) info.getSize()));
	        holder.detail.setText((MarketUtils.formatDownloadCount(info.getDownloadCount())+" | "));
	        holder.ratingBar.setRating(info.getRating());
            // The rating bar is display only, neither focusable nor enabled, so it does not react
            // to the user.
            holder.ratingBar.setFocusable(false);  
            holder.ratingBar.setEnabled(false); 
            
            DownloadManager manager = DownloadManager.getInstance(activity);
    		manager.getTask(info.getDownloadUrl());
    		//设置进度条逻辑
    		int type = info.getStatus();
    		if(type == 0){
    			 holder.progressBar.setState(0);
                 holder.progressBar.setRate(100);
                 holder.progressBar.setText("安装");
    		}
    		else if(type == 1){
    			holder.progressBar.setText("安装");
    			holder.progressBar.setState(1);
    			DownloadManager downloadManager = DownloadManager.getInstance(activity);
    			// Progress is shown only while the app is not installed and a task exists;
    			// otherwise the bar keeps the install label in state 1.
    			if (!downloadManager.isInstalled(info.getDownloadUrl())) {
    				downloadManager = DownloadManager.getInstance(activity);
    				DownloadTask downloadTask2 = downloadManager
    						.getTask(info.getDownloadUrl());
    				if (downloadTask2 != null) {
    					int processProgress = downloadTask2.getProgress();
    					holder.progressBar.setRate(processProgress);
    					holder.progressBar.setText(processProgress + "%");
    				}
    			}
    		}
    		//下载暂停的
    		else if(type == 2){
    			 DownloadTask downloadTask2 = DownloadManager.getInstance(activity).getTask(info.getDownloadUrl());
		            if(downloadTask2 != null){
		                int processProgress = downloadTask2.getProgress();
		                holder.progressBar.setRate(processProgress);
		            }
		            holder.progressBar.setState(2);
		            holder.progressBar.setText("继续");
    		}
    		//下载完成的
    		else if(type == 3){
    			holder.progressBar.setRate(100);
            	holder.progressBar.setState(3);
            	holder.progressBar.setText("安装");
    		}
    		else if(type == 4){
    			// Status 4 only changes the state, so text and rate keep whatever the recycled
    			// view last showed.
    			holder.progressBar.setState(0);
    		}
    		else if(type == 5){//已安装过的
    			holder.progressBar.setRate(100);
            	holder.progressBar.setState(3);
            	holder.progressBar.setText("打开");
    		}
    		// A new listener is attached on every bind, so a recycled view's button acts on the
    		// app it now shows.
    		holder.progressBar.setOnClickListener(new DownloadButtonListener(this ,info, holder));
    		holder.status = info.getId();
    		// onResult relies on this id to find the row, so ids must differ among
    		// the rows on screen.
    		view.setId(info.getId());
            return view;

	    }

}
