package cn.brirovo.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ImageView;

import cn.brirovo.data.AppInfo;
import cn.brirovo.i.ITaskCompleteListener;
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Services;
import cn.brirovo.utils.Utils;

/**
 * 获取单应用任务
 */
public class GetSingleAppTask extends
		AsyncTask<Integer, Integer, AppInfo> {

	private ITaskCompleteListener taskCompleteListener;
	private Services service = Services.getInstance();
	private Activity context;
	private ImageView imageView;
	private AlertDialog dialog;

	public GetSingleAppTask(Activity context,
			ITaskCompleteListener taskCompleteListener) {
		this.context = context;
		this.taskCompleteListener = taskCompleteListener;
		dialog = new AlertDialog.Builder(context).create();
	}

	@Override
	protected AppInfo doInBackground(Integer... params) {
		QituLog.i("GetSingleAppTask---执行操作");
		// The first integer is passed to getSingleAppInfo. A null reply is replaced by an empty
		// AppInfo, so doInBackground never returns null.
		AppInfo appInfo = service.getSingleAppInfo(context, params[0]);
		if (appInfo == null) {
			appInfo = new AppInfo();
		}
		return appInfo;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(AppInfo result) {
		QituLog.i("GetSingleAppTask---获取应用信息，执行回调");
		Utils.dismissDialog(dialog, imageView);
		// An app id of 0 is treated as no result, and the listener receives null under tag 0.
		if (result.getAppId() == 0)
			result = null;
		if (taskCompleteListener != null) {
			taskCompleteListener.doTaskComplete(0, result);
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		QituLog.i("GetSingleAppTask---初始化对话框");
		// The returned ImageView is kept so onPostExecute can pass it back to dismissDialog
		// together with the same dialog.
		imageView = Utils.showDialog(context, dialog);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Once cancelled, onPostExecute is skipped. The dialog is then not dismissed
				// through dismissDialog and the listener is not called.
				if (!isCancelled()) {
					cancel(true);
				}
			}
		});
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		super.onProgressUpdate(values);
	}
}
