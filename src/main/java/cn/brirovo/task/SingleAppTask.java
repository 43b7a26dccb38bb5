/*
 * Loads one app's AppInfo by the Integer id given to execute() and passes it to the callback with
 * event code 0. An AlertDialog built in the constructor is shown by MarketUtils.showLoadingDialog
 * in onPreExecute. That call returns an ImageView, which is later handed back to
 * MarketUtils.dismissLoadingDialog in onPostExecute. A missing app reaches the callback as null:
 * doInBackground replaces a null result with a new AppInfo, and onPostExecute turns an AppInfo
 * whose id is 0 into null.
 */
package cn.brirovo.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import cn.brirovo.listener.ObjectCallback;
import cn.brirovo.model.AppInfo;
import cn.brirovo.utils.AppApiClient;
import cn.brirovo.utils.MarketUtils;

/**
 * 自定义task
 * 获取单个应用信息
 */
public final class SingleAppTask extends AsyncTask {

    /**
     * 提示框中的图片
     */
    private ImageView imageView;
    private AppApiClient manager = AppApiClient.getInstance();
    /**
     * 主Activity
     */
    private Activity activity;
    /**
     * 获取数据回调接口实例化
     */
    private ObjectCallback callback;
    /**
     * 提示框
     */
    private AlertDialog dialog;

    /**
     * 构造器
     *
     * @param callback 获取数据回调接口
     */
    public SingleAppTask(Activity activity, ObjectCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.dialog = new AlertDialog.Builder(activity).create();
    }

    /**
     * 后台执行程序，获取数据。传递的参数为调用execute()是传递的参数
     */
    @Override
    protected final Object doInBackground(Object... params) {
        // execute() must receive an Integer[]; only its first element, the id, is used.
        Integer[] integers = (Integer[]) params;

        Log.i("wsf", "GetSingleAppTask---执行操作");

        // 获取应用信息
        AppInfo appInfo = manager.getAppInfo(integers[0]);
        // Returning an object instead of null lets onPostExecute call getId() without a null
        // check.
        if (appInfo == null)
            return new AppInfo();
        else
            return appInfo;
    }

    /**
     * 任务被取消时调用
     */
    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    /**
     * 执行完任务后，根据获取数据，执行回调
     */
    @Override
    protected final void onPostExecute(Object obj) {
        AppInfo appInfo = (AppInfo) obj;

        Log.i("wsf", "GetSingleAppTask---获取应用信息，执行回调");
        // The dialog is closed before the result is examined, so it also closes when no app is
        // found.
        MarketUtils.dismissLoadingDialog(dialog, imageView);

        // Any AppInfo reporting id 0 is passed on as null, so the callback only has to test for
        // null.
        if (appInfo.getId() == 0) {
            appInfo = null;
        }

        if (callback != null)
            callback.onEvent(0, appInfo);
        super.onPostExecute(appInfo);
    }

    /**
     * 开始线程初始化
     */
    @Override
    protected final void onPreExecute() {
        Log.i("wsf", "GetSingleAppTask---初始化对话框");
        // The returned ImageView is stored because dismissLoadingDialog needs it in onPostExecute.
        // The cancel listener is set after the dialog is shown.
        imageView = MarketUtils.showLoadingDialog(activity, dialog);

        //初始化对话框的OnCancelListener
        dialog.setOnCancelListener(new SingleAppCancelListener(this));
        super.onPreExecute();
    }
}
