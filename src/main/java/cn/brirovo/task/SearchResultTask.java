/*
 * Searches apps for a query string through AppApiClient.searchApps on a background thread and
 * passes the list to the callback with event code -2. The LoadDialog is built in the constructor,
 * shown in onPreExecute and dismissed in onPostExecute before the callback. Cancelling it cancels
 * the task through SearchResultCancelListener. When no network is available, onPreExecute also
 * shows MarketUtils' no-network dialog, but the search still starts.
 */
package cn.brirovo.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import cn.brirovo.listener.ObjectCallback;
import cn.brirovo.utils.AppApiClient;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.view.LoadDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义task
 * 获取搜索结果列表
 */
public final class SearchResultTask extends AsyncTask {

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
     * 对话框
     */
    private LoadDialog dialog;

    /**
     * 构造器
     *
     * @param callback 获取数据回调接口
     */
    public SearchResultTask(Activity activity, ObjectCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Built here rather than in onPreExecute, so the dialog exists as soon as the task is
        // constructed.
        this.dialog = new LoadDialog(activity);
    }

    /**
     * 后台执行程序，获取数据。传递的参数为调用execute()是传递的参数
     */
    @Override
    protected final Object doInBackground(Object... params) {
        // The first element of params is the query, so execute() must be given a String[].
        String[] str = (String[]) params;

        Log.i("wsf", "GetSearchResultTask---执行操作");

        // 获取搜索得到的应用信息
        List apps = manager.searchApps(str[0]);

        // A null result becomes an empty list, so the callback always receives a list.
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

        Log.i("wsf", "GetSearchResultTask---获取推荐应用列表，执行回调");
        if (dialog != null)
            dialog.dismiss();

        if (callback != null)
            callback.onEvent(-2, list);
        super.onPostExecute(list);
    }

    /**
     * 开始线程初始化
     */
    @Override
    protected final void onPreExecute() {
        Log.i("wsf", "GetSearchResultTask---初始化对话框");

        //初始化对话框，并显示
        if (dialog != null)
            dialog.show();

        // This only warns. The task is not cancelled, so doInBackground still runs and the loading
        // dialog stays up until searchApps returns.
        if (!MarketUtils.isNetworkAvailable(activity)) {
            // 没有可用网络时显示提示
            MarketUtils.showNoNetworkDialog(activity);
        }

        //初始化对话框的OnCancelListener
        dialog.setOnCancelListener(new SearchResultCancelListener(this));
        super.onPreExecute();
    }
}
