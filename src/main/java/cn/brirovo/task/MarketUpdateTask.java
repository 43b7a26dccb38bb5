package cn.brirovo.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ImageView;

import cn.brirovo.data.UpdateInfo;
import cn.brirovo.i.ITaskCompleteListener;
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Services;

/**
 * 检查市场更新任务
 */
public class MarketUpdateTask extends
		AsyncTask<Integer, Integer, UpdateInfo> {

	private ITaskCompleteListener taskCompleteListener;
	private Services service = Services.getInstance();
	private Activity context;
	private ImageView imageView;

	public MarketUpdateTask(Activity context,
			ITaskCompleteListener taskCompleteListener) {
		this.context = context;
		this.taskCompleteListener = taskCompleteListener;
	}

	@Override
	protected UpdateInfo doInBackground(Integer... params) {
		QituLog.i("GetSingleAppTask---执行操作");
		// execute must be given at least three integers. Fewer throw
		// ArrayIndexOutOfBoundsException on the background thread.
		UpdateInfo updateInfo = service.checkMarketUpdate(context, params[0],
				params[1], params[2]);
		return updateInfo;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(UpdateInfo result) {
		QituLog.i("GetSingleAppTask---获取应用信息，执行回调");
		if (taskCompleteListener != null) {
			// The fixed tag 1024 marks this result. The UpdateInfo is passed on as returned, with
			// no null check here.
			taskCompleteListener.doTaskComplete(1024, result);
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		// No dialog is shown, so the check does not block the screen and the user cannot cancel
		// it.
		QituLog.i("GetSingleAppTask---初始化对话框");
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		super.onProgressUpdate(values);
	}
}
