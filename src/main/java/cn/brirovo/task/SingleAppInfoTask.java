/*
 * Checks one app for an update via AppApiClient.checkAppUpdate on a background thread. The
 * resulting FileInfo goes to the callback with event code 1024. No dialog is shown, and no null
 * check is made, so the callback may receive null.
 */
package cn.brirovo.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import cn.brirovo.listener.ObjectCallback;
import cn.brirovo.model.FileInfo;
import cn.brirovo.utils.AppApiClient;

/**
 * 自定义task
 * 获取应用更新信息
 */
public final class SingleAppInfoTask extends AsyncTask {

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
     *
     * @param callback 获取数据回调接口
     */
    public SingleAppInfoTask(Activity activity, ObjectCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 后台执行程序，获取数据。传递的参数为调用execute()是传递的参数
     */
    @Override
    protected final Object doInBackground(Object... params) {
        // execute() must receive an Integer[] of at least three elements, which are passed to
        // checkAppUpdate in index order.
        Integer[] aid = (Integer[]) params;

        Log.i("wsf", "GetSingleAppTask---执行操作");

        // 检查应用更新
        return manager.checkAppUpdate(aid[0], aid[1], aid[2]);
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
        // The cast accepts a FileInfo or null; any other return from checkAppUpdate throws
        // ClassCastException here.
        FileInfo fileInfo = (FileInfo) obj;

        Log.i("wsf", "GetSingleAppTask---获取应用信息，执行回调");

        if (callback != null)
            callback.onEvent(1024, fileInfo);
        super.onPostExecute(fileInfo);
    }

    /**
     * 开始线程初始化
     */
    @Override
    protected final void onPreExecute() {
        Log.i("wsf", "GetSingleAppTask---初始化对话框");
        super.onPreExecute();
    }
}
