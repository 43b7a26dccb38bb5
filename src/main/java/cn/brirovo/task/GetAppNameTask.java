/*
 * Looks up a list of strings from Services.getAppName for the single execute argument on a worker
 * thread. The result goes to the listener with the fixed tag -1. No dialog is shown.
 */
package cn.brirovo.task;

import android.app.Activity;
import android.os.AsyncTask;

import cn.brirovo.i.ITaskCompleteListener;
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Services;

import java.util.ArrayList;
import java.util.List;

public class GetAppNameTask extends AsyncTask<String, Integer, List<String>> {
	private ITaskCompleteListener taskCompleteListener;
	private Activity context;
	private Services service = Services.getInstance();

	public GetAppNameTask(Activity context,
			ITaskCompleteListener taskCompleteListener) {
		this.context = context;
		this.taskCompleteListener = taskCompleteListener;
	}

	@Override
	protected List<String> doInBackground(String... params) {
		QituLog.i("GetAppNameTask---执行操作");
		// params[0] must be supplied; calling execute with no argument throws
		// ArrayIndexOutOfBoundsException.
		List<String> list = service.getAppName(context, params[0]);
		if (list == null) {
			// Null from the service is replaced with an empty list, so the listener always gets a
			// non-null list.
			list = new ArrayList<String>();
		}
		return list;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(List<String> result) {
		QituLog.i("GetAppNameTask---获取应用信息，执行回调");
		if (taskCompleteListener != null) {
			// The tag is always -1, so a listener shared with other tasks must treat -1 as this
			// result.
			taskCompleteListener.doTaskComplete(-1, result);
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		QituLog.i("GetAppNameTask---初始化对话框");
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
}
