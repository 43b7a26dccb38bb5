/*
 * Fetches one of several app lists on a worker thread through the Services singleton, choosing the
 * list by params[0]. The chosen code is kept as tag and returned to the listener with the list.
 * The caller supplies the loading dialog, which is shown before the work starts and dismissed only
 * after the listener has run.
 */
package cn.brirovo.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.brirovo.data.AppInfo;
import cn.brirovo.i.ITaskCompleteListener;
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Services;
import cn.brirovo.view.LoadDialog;

import java.util.ArrayList;
import java.util.List;

public class GetAppListTask extends AsyncTask<Integer, Integer, List<AppInfo>> {
	private ITaskCompleteListener taskCompleteListener;
	private Activity context;
	private int tag;
	private LoadDialog dialog;
	/**
	 * Obtained once when the task is constructed; the same instance serves all cases.
	 */
	private Services service = Services.getInstance();

	public GetAppListTask(Activity context,
			ITaskCompleteListener taskCompleteListener, LoadDialog dialog) {
		this.context = context;
		this.taskCompleteListener = taskCompleteListener;
		this.dialog = dialog;
	}

	@Override
	protected List<AppInfo> doInBackground(Integer... params) {
		// Unlike the other tasks, the tag comes from execute's first argument rather than the
		// constructor. It is read back in onPostExecute.
		tag = params[0];
		QituLog.i("GetAppListTask---执行操作---tag:" + tag);
		List<AppInfo> relist = null;
		switch (tag) {
		case 0://推荐应用
			relist = service.getRecommendAppList(context);
			// Only cases 0 to 3 also store the fetched list in the database, each with -1 as the
			// last argument.
			service.saveAppListInDB(context, relist, -1);
			break;
		case 1://游戏列表
			relist = service.getGameAppList(context);
			service.saveAppListInDB(context, relist, -1);
			break;
		case 2: //新应用
			relist = service.getNewAppList(context);
			service.saveAppListInDB(context, relist, -1);
			break;
		case 3: //精品必备
			relist = service.getMustAppList(context);
			service.saveAppListInDB(context, relist, -1);
			break;
		case 4: // 按类别查找应用
			// Needs at least four execute arguments. Fewer throw ArrayIndexOutOfBoundsException on
			// the worker thread, and case 5 likewise needs two.
			relist = service.getTypeAppList(context, params[1], params[2],
					params[3]);
			break;
		case 5: //相关推荐
			relist = service.getRecommendApp(context, params[1]);
			break;
		case 6: //工具应用
			relist = Services.getToolAppList(context);
			break;
		case 7: //美化应用
			relist = Services.getBeautifAppList(context);
			break;
		}
		// A tag outside 0 to 7, or a null service result, yields an empty list, so the listener
		// never receives null.
		if (relist == null) {
			relist = new ArrayList<AppInfo>();
		}
		return relist;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(List<AppInfo> result) {
		QituLog.i("GetAppListTask---获取推荐应用列表，执行回调,tag==" + tag);
		// The listener is called first and the dialog is dismissed afterwards.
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
		if (dialog != null) {
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (!GetAppListTask.this.isCancelled()) {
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
