/*
 * Loads two app type lists on a worker thread while a loading dialog shows. It returns them in one
 * map to the listener under the constructor's tag. onPreExecute creates and shows the dialog,
 * doInBackground makes both service calls in sequence, and onPostExecute dismisses the dialog
 * before calling back. Cancelling the dialog cancels the task, so no callback follows.
 */
package cn.brirovo.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.brirovo.data.AppTypeInfo;
import cn.brirovo.i.ITaskCompleteListener;
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Services;
import cn.brirovo.view.LoadDialog;

import com.qitu.market.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetAppTypeListTask extends
		AsyncTask<Integer, Integer, Map<String, List<AppTypeInfo>>> {
	private ITaskCompleteListener taskCompleteListener;
	private Context context;
	private int tag;
	private LoadDialog dialog;
	private Services service=Services.getInstance();

	/**
	 * Execute arguments are ignored; the tag is the only value the caller passes through.
	 */
	public GetAppTypeListTask(Context context,
			ITaskCompleteListener taskCompleteListener, int tag) {
		this.context = context;
		this.taskCompleteListener = taskCompleteListener;
		this.tag = tag;
	}

	@Override
	protected Map<String, List<AppTypeInfo>> doInBackground(Integer... params) {
		QituLog.i("GetAppListTask---执行操作");
		// Listeners read the results by the keys "type_game" and "type_app". A null from the
		// service is stored as is under its key.
		Map<String, List<AppTypeInfo>> map=new HashMap<String, List<AppTypeInfo>>();
		// The argument 2 goes to the "type_game" entry and 1 to "type_app"; the two calls are not
		// interchangeable.
		map.put("type_game", service.getAppTypeList(context, 2));
		map.put("type_app", service.getAppTypeList(context, 1));
		return map;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Map<String, List<AppTypeInfo>> result) {
		QituLog.i("GetAppTypeListTask---获取推荐应用列表，执行回调");
		if (dialog != null) {
			dialog.dismiss();
		}
		if (taskCompleteListener != null) {
			taskCompleteListener.doTaskComplete(tag, result);
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		QituLog.i("GetAppTypeListTask---初始化对话框");
		// A new dialog is built on each run, using the task's Context and the loaddialog style.
		dialog = new LoadDialog(context, R.style.loaddialog);
		if (dialog != null) {
			dialog.show();
			// Cancelling the dialog cancels the task with interruption, and AsyncTask then calls
			// onCancelled instead of onPostExecute.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (!GetAppTypeListTask.this.isCancelled()) {
						GetAppTypeListTask.this.cancel(true);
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
