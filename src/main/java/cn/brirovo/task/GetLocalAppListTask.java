/*
 * Collects the installed apps from Utils.getInstalledAppList on a worker thread while a loading
 * dialog shows. It copies the map's values into a list and hands that list to the listener under
 * pageTag. The dialog is created in onPreExecute and dismissed in onPostExecute before the
 * callback. Cancelling the dialog cancels the task, so the listener is then never called.
 */
package cn.brirovo.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.brirovo.data.LocalAppInfo;
import cn.brirovo.i.ITaskCompleteListener;
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.LoadDialog;

import com.qitu.market.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetLocalAppListTask extends AsyncTask<Void, Integer, List<LocalAppInfo>> {
	private ITaskCompleteListener taskCompleteListener;
	private Activity context;
	private int pageTag;
	private LoadDialog dialog;
	/**
	 * Set in doInBackground and kept after the task runs, although only the list built from it is
	 * returned.
	 */
	private Map<String, LocalAppInfo> appMap;

	public GetLocalAppListTask(Activity context,ITaskCompleteListener taskCompleteListener,int pageTag) {
		this.context=context;
		this.taskCompleteListener=taskCompleteListener;
		this.pageTag=pageTag;
	}

	@Override
	protected List<LocalAppInfo> doInBackground(Void... params) {
		// The second argument is passed as 1. The map's keys are dropped; only its values reach
		// the listener.
		appMap = Utils.getInstalledAppList(context,1);
		List<LocalAppInfo> localAppList = new ArrayList<LocalAppInfo>();
		Collection<LocalAppInfo> collection = appMap.values();
		Iterator<LocalAppInfo> mapIterator = collection.iterator();
		// List order follows the map's iteration order, which this task does not sort or otherwise
		// control.
		while (mapIterator.hasNext()) {
			localAppList.add(mapIterator.next());
		}
		return localAppList;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(List<LocalAppInfo> result) {
		if(dialog!=null){
			dialog.dismiss();
		}
		if (taskCompleteListener != null) {
			// Called after dismissing the dialog, with the same pageTag the constructor received.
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
			// Cancelling cancels the task with interruption. onPostExecute then does not run, so
			// the listener gets nothing.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (!GetLocalAppListTask.this.isCancelled()) {
						GetLocalAppListTask.this.cancel(true);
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
}
