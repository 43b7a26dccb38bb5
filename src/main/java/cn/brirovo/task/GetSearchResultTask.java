package cn.brirovo.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ImageView;

import cn.brirovo.data.AppInfo;
import cn.brirovo.i.ITaskCompleteListener;
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Services;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.LoadDialog;

import com.qitu.market.R;

import java.util.ArrayList;
import java.util.List;

public class GetSearchResultTask extends
		AsyncTask<String, Integer, List<AppInfo>> {

	private ITaskCompleteListener taskCompleteListener;
	private Services service = Services.getInstance();
	private Activity context;
	private ImageView imageView;
	private LoadDialog dialog;

	public GetSearchResultTask(Activity context,
			ITaskCompleteListener taskCompleteListener) {
		this.context = context;
		this.taskCompleteListener = taskCompleteListener;
		this.dialog = new LoadDialog(context,R.style.loaddialog);
	}

	@Override
	protected List<AppInfo> doInBackground(String... params) {
		QituLog.i("GetSearchResultTask---执行操作");
		// Only the first string is used as the query. A null reply becomes an empty list, so the
		// listener never receives null.
		List<AppInfo> list = service.getSearchAppList(context, params[0]);
		if (list == null) {
			list = new ArrayList<AppInfo>();
		}
		return list;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(List<AppInfo> result) {
		QituLog.i("GetSearchResultTask---获取推荐应用列表，执行回调");
		if (dialog != null) {
			dialog.dismiss();
		}
		if (taskCompleteListener != null) {
			// Every search result reaches the listener under the fixed tag -2.
			taskCompleteListener.doTaskComplete(-2, result);
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		QituLog.i("GetSearchResultTask---初始化对话框");
		if (dialog != null) {
			dialog.show();
		}
		// The network check does not stop the task. The request still runs in the background after
		// the network dialog is shown.
		if (!Utils.checkNetworkInfo(context)) {
			Utils.showDialog(context);
		}
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog cancels the task. AsyncTask then calls onCancelled instead
				// of onPostExecute, so the listener gets no callback.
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
