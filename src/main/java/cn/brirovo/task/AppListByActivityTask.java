/*
 * Loads the update app list from AppApiClient.getUpdateApps on a background thread while a
 * LoadDialog, created in onPreExecute, is shown on the UI thread. onPostExecute dismisses that
 * dialog first and then passes the list to the callback with event code 1. Cancelling the dialog
 * cancels the task through AppListByActivityCancelListener. AsyncTask then runs onCancelled
 * instead of onPostExecute, so the callback is not invoked for that run.
 */
package cn.brirovo.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import cn.brirovo.listener.ObjectCallback;
import cn.brirovo.utils.AppApiClient;
import cn.brirovo.view.LoadDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义task
 * 获取升级应用列表task
 */
public final class AppListByActivityTask extends AsyncTask {

    private AppApiClient manager = AppApiClient.getInstance();
    /**
     * 主Activity
     */
    private Activity activity;
    /**
     * 对话框
     */
    private LoadDialog dialog;
    /**
     * 获取数据回调接口实例化
     */
    private ObjectCallback callback;
    /**
     * 列表数据类型
     */
    private int listType;

    /**
     * 构造器
     */
    public AppListByActivityTask(Activity activity, ObjectCallback callback) {
        this.activity = activity;
        this.callback = callback;

        //初始化为第一类数据
        this.listType = 1;
    }

    /**
     * 后台执行程序，获取数据。传递的参数为调用execute()是传递的参数
     */
    @Override
    protected final Object doInBackground(Object... params) {
        Log.i("wsf", "GetAppListTask---执行操作");

        // The activity is passed to the client as its context; this call runs off the UI thread.
        List apps = manager.getUpdateApps(activity);
        // A null result becomes an empty list, so onPostExecute's cast and the callback never see
        // null.
        if (apps == null)
            return new ArrayList();
        else
            return apps;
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
        List list = (List) obj;

        Log.i("wsf", "GetAppListTask---获取推荐应用列表，执行回调");

        // Dismissing before the callback means the dialog is already closed when the callback
        // receives the list.
        if (dialog != null)
            dialog.dismiss();

        if (callback != null)
            callback.onEvent(listType, list);
        super.onPostExecute(list);
    }

    /**
     * 开始线程初始化
     */
    @Override
    protected final void onPreExecute() {
        Log.i("wsf", "GetAppListTask---初始化对话框");

        //初始化对话框，并显示
        dialog = new LoadDialog(activity);

        if (dialog != null)
            dialog.show();

        //初始化对话框的OnCancelListener
        dialog.setOnCancelListener(new AppListByActivityCancelListener(this));
        super.onPreExecute();
    }
}
