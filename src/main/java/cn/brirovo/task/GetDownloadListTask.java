/*
 * Runs a dialog-wrapped task whose background step produces an empty list and hands it to the
 * listener under pageTag. It also offers checkUncompleteTasks, which works independently of the
 * AsyncTask. That method reads every stored download record through Dao and asks the download
 * service to act on each record whose state is 1.
 */
package cn.brirovo.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import cn.brirovo.data.AppInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.i.ITaskCompleteListener;
import cn.brirovo.utils.QituLog;
import cn.brirovo.view.LoadDialog;

import com.qitu.market.R;

import java.util.ArrayList;
import java.util.List;

public class GetDownloadListTask extends AsyncTask<Void, Integer, List<AppInfo>> {
	private ITaskCompleteListener taskCompleteListener;
	private Activity context;
	private int pageTag;
	private LoadDialog dialog;

	public GetDownloadListTask(Activity context,ITaskCompleteListener taskCompleteListener,int pageTag) {
		this.context=context;
		this.taskCompleteListener=taskCompleteListener;
		this.pageTag=pageTag;
	}

	@Override
	protected List<AppInfo> doInBackground(Void... params) {
		// Always returns a new empty list, so the listener receives no entries from this task.
		List<AppInfo> appList=new ArrayList<AppInfo>();
		return appList;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(List<AppInfo> result) {
		QituLog.i("GetAppListTask---获取推荐应用列表，执行回调");
		if(dialog!=null){
			dialog.dismiss();
		}
		if (taskCompleteListener != null) {
			// pageTag comes from the constructor and is returned unchanged with the result.
			taskCompleteListener.doTaskComplete(pageTag, result);
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		QituLog.i("GetAppListTask---初始化对话框");
		dialog = new LoadDialog(context,R.style.loaddialog);
		if (dialog != null) {
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (!GetDownloadListTask.this.isCancelled()) {
						GetDownloadListTask.this.cancel(true);
					}
				}
			});
		}
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	
	/**
	 * 检查之前的应用下载
	 */
    public void checkUncompleteTasks(){
    	// Runs synchronously on the caller's thread, including the database read, and has no link
    	// to execute().
    	Dao dao=Dao.getInstance(context);
    	// A null or empty result skips the loop entirely.
    	List<DownloadEntity> list=dao.getInfos(null);
    	if(list!=null&&list.size()>=1){
    		for(DownloadEntity download:list){
            	System.out.println("---> name:"+download.getName()+",state:"+download.getDownloadState());
            	// Only records with state 1 start the service; all other states are just printed.
            	if(download.getDownloadState()==1){
		    		// Each matching record sends its own intent with type 3 and that record's URL,
		    		// so one record produces one startService call.
		    		Intent downloadIntent=new Intent("cn.brirovo.download.services.IDownloadService");
			    	downloadIntent.putExtra("type", 3);
			     	downloadIntent.putExtra("url", download.getDowloadUrl());
			    	context.startService(downloadIntent);
            	}
        	}
    	}
    }

}
