package cn.brirovo.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.brirovo.data.AppInfo;
import cn.brirovo.i.ITaskCompleteListener;
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Services;
import cn.brirovo.view.LoadDialog;

import com.qitu.market.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取更新应用列表任务
 */
public class GetUpdateAppListTask extends
		AsyncTask<Void, Integer, List<AppInfo>> {

	private ITaskCompleteListener taskCompleteListener;
	private Services service = Services.getInstance();
	private Activity context;
	private LoadDialog dialog;
	private int pageTag;

	public GetUpdateAppListTask(Activity context,
			ITaskCompleteListener taskCompleteListener,
			int pageTag) {
		this.context = context;
		this.taskCompleteListener = taskCompleteListener;
		// pageTag is passed back to the listener unchanged, so callers on different pages can tell
		// results apart.
		this.pageTag = pageTag;
	}

	@Override
	protected List<AppInfo> doInBackground(Void... params) {
		QituLog.i("GetAppListTask---执行操作");
		// A null reply becomes an empty list, so the listener never gets null.
		List<AppInfo> updatelist = service.getUpdateApp(context);
		if (updatelist == null) {
			updatelist = new ArrayList<AppInfo>();
		}
		return updatelist;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(List<AppInfo> result) {
		QituLog.i("GetAppListTask---获取推荐应用列表，执行回调");
		// The dialog is dismissed before the callback runs, so the listener's own UI is not left
		// under the loading dialog.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (taskCompleteListener != null) {
			taskCompleteListener.doTaskComplete(pageTag, result);
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		QituLog.i("GetAppListTask---初始化对话框");
		// A new dialog is made on each run. An AsyncTask instance can execute only once, so each
		// task owns exactly one dialog.
		dialog = new LoadDialog(context,R.style.loaddialog);
		if (dialog != null) {
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// After cancel, onCancelled runs instead of onPostExecute, and the listener
					// receives nothing.
					if (!isCancelled()) {
						cancel(true);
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
