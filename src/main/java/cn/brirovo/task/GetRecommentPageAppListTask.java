package cn.brirovo.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.brirovo.i.ITaskCompleteListener;
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Services;
import cn.brirovo.view.LoadDialog;

import java.util.Map;

/**
 * 推荐页面任务，获取推荐应用列表
 */
public class GetRecommentPageAppListTask extends AsyncTask<Integer, Integer, Map<String, Object>> {

	/**
	 * Runs the recommended-list request and returns the result to the listener under the caller's
	 * tag.
	 */
	private ITaskCompleteListener taskCompleteListener;
	private Services service = Services.getInstance();
	private Activity context;
	private LoadDialog dialog;
	private int tag;

	public GetRecommentPageAppListTask(
			Activity context, ITaskCompleteListener taskCompleteListener,
			LoadDialog dialog) {
		this.context = context;
		this.taskCompleteListener = taskCompleteListener;
		this.dialog = dialog;
	}

	@Override
	protected Map<String, Object> doInBackground(Integer... params) {
		// Only the first parameter is read. It is kept so onPostExecute can hand the same tag back
		// to the listener, which lets one listener tell several calls apart.
		tag = params[0];
		QituLog.i("GetAppListTask---执行操作---tag:"+tag);
		// The map goes to the listener as returned, with no empty default put in its place.
		Map<String, Object> relist = service.getRecommendPageAppList(context);
		return relist;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		QituLog.i("GetAppListTask---获取推荐应用列表，执行回调,tag==" + tag);
		// The listener runs before the dialog is dismissed.
		if (taskCompleteListener != null) {
			taskCompleteListener.doTaskComplete(tag, result);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		QituLog.i("GetAppListTask---初始化对话框");
		// The caller supplies the dialog and it may be null. In that case the task runs with no
		// loading indicator.
		if (dialog != null) {
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (!isCancelled()) {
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
