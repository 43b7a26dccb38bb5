/*
 * Loads the home page data as a Map from AppApiClient.getHomePageData on a background thread and
 * passes it to the callback. The event code is the first Integer given to execute(). That tag
 * changes only the event code and the log text, not which data is fetched. The caller provides the
 * LoadDialog, which may be null. When a dialog is present, it is shown before loading and
 * dismissed after the callback runs.
 */
package cn.brirovo.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import cn.brirovo.listener.ObjectCallback;
import cn.brirovo.utils.AppApiClient;
import cn.brirovo.view.LoadDialog;

import java.util.Map;

/**
 * 自定义task
 * 获取应用列表task
 */
public final class AppMapTask extends AsyncTask {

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
    private int tag;

    /**
     * 构造器
     */
    public AppMapTask(Activity activity, ObjectCallback callback, LoadDialog dialog) {
        this.activity = activity;
        this.callback = callback;
        this.dialog = dialog;
    }

    /**
     * 后台执行程序，获取数据。传递的参数为调用execute()是传递的参数
     */
    @Override
    protected final Object doInBackground(Object... params) {
        // execute() must receive an Integer[] with at least one element; any further elements are
        // ignored.
        Integer[] integers = (Integer[]) params;
        this.tag = integers[0];

        Log.i("wsf", "GetAppListTask---执行操作---tag:" + tag);

        // 首页数据
        Map data = manager.getHomePageData();

        // Unlike the list tasks, a null map is returned unchanged, so the callback can receive
        // null.
        return data;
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
        Map map = (Map) obj;

        Log.i("wsf", "GetAppListTask---获取推荐应用列表，执行回调,tag==" + tag);

        if (callback != null)
            callback.onEvent(tag, map);

        if (dialog != null)
            dialog.dismiss();
        super.onPostExecute(map);
    }

    /**
     * 开始线程初始化
     */
    @Override
    protected final void onPreExecute() {
        Log.i("wsf", "GetAppListTask---初始化对话框");
        if (dialog != null) {
            dialog.show();
            dialog.setOnCancelListener(new AppMapCancelListener(this));
        }
        super.onPreExecute();
    }
}
