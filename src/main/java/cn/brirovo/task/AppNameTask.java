/*
 * Searches app names for a query string on a background thread and passes the resulting list to
 * the callback with event code -1. No dialog is shown while it runs, so onPreExecute only logs.
 */
package cn.brirovo.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import cn.brirovo.listener.ObjectCallback;
import cn.brirovo.utils.AppApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义task
 * 获取应用列表task
 */
public final class AppNameTask extends AsyncTask {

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
     * 构造器
     */
    public AppNameTask(Activity activity, ObjectCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 后台执行程序，获取数据。传递的参数为调用execute()是传递的参数
     */
    @Override
    protected final Object doInBackground(Object... params) {
        // execute() must receive a String[] whose first element is the query. An Object[] of
        // Strings fails this cast.
        String[] str = (String[]) params;

        Log.i("wsf", "GetAppNameTask---执行操作");

        // 按名称获取应用信息
        List apps = manager.searchAppNames(str[0]);

        // A null result from searchAppNames becomes an empty list, so the callback always gets a
        // list.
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

        Log.i("wsf", "GetAppNameTask---获取应用信息，执行回调");

        // The callback receives the list even when it is empty.
        if (callback != null)
            callback.onEvent(-1, list);
        super.onPostExecute(list);
    }

    /**
     * 开始线程初始化
     */
    @Override
    protected final void onPreExecute() {
        Log.i("wsf", "GetAppNameTask---初始化对话框");

        super.onPreExecute();
    }
}
