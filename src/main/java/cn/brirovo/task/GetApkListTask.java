/*
 * Scans the directory from Utils.getFilePath() for APK files on a worker thread. A loading dialog
 * shows meanwhile, and the list goes to the listener under the caller's tag. onPreExecute creates
 * and shows the dialog before the background work starts. onPostExecute dismisses it and then
 * delivers the result, both on the UI thread. Cancelling the dialog cancels the task, and in that
 * case AsyncTask skips onPostExecute, so the listener is not called.
 */
package cn.brirovo.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.brirovo.data.LocalAPKInfo;
import cn.brirovo.i.ITaskCompleteListener;
import cn.brirovo.utils.ApkSearchUtil;
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.LoadDialog;

import com.qitu.market.R;

import java.io.File;
import java.util.List;

public class GetApkListTask extends AsyncTask<Void, Integer, List<LocalAPKInfo>> {
	private ITaskCompleteListener taskCompleteListener;
	private Context context;
	private int tag;
	private LoadDialog dialog;
	/**
	 * The tag is fixed here and passed back unchanged, so a listener can tell several tasks apart.
	 */
	public GetApkListTask(Context context,ITaskCompleteListener taskCompleteListener,int tag) {
		this.context=context;
		this.taskCompleteListener=taskCompleteListener;
		this.tag=tag;
	}

	@Override
	protected List<LocalAPKInfo> doInBackground(Void... params) {
		QituLog.i("GetAppListTask---执行操作");
		ApkSearchUtil  apkSearch = new ApkSearchUtil(context);
		// ApkSearchUtil collects matches internally; getMyFiles reads them only after the scan
		// returns.
		apkSearch.findAllAPKFile(new File(Utils.getFilePath()));
    	return apkSearch.getMyFiles();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(List<LocalAPKInfo> result) {
		QituLog.i("GetAppListTask---获取推荐应用列表，执行回调");
		// Dismissed before the callback, so the listener runs with the dialog already gone.
		if(dialog!=null){
			dialog.dismiss();
		}
		if (taskCompleteListener != null) {
			taskCompleteListener.doTaskComplete(tag, result);
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		QituLog.i("GetAppListTask---初始化对话框");
		dialog = new LoadDialog(context,R.style.loaddialog);
		if (dialog != null) {
			dialog.show();
			// The listener is attached after show(), on the UI thread, before doInBackground can
			// finish.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (!GetApkListTask.this.isCancelled()) {
						GetApkListTask.this.cancel(true);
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
