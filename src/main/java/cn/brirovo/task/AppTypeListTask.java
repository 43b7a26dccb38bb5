/*
 * Fetches two category lists from AppApiClient.getAppTypes, with the arguments 2 and 1. It returns
 * them in one HashMap under the keys type_game and type_app. The LoadDialog is created from the
 * given context in onPreExecute. It is dismissed before the callback receives the map with event
 * code 1003. Cancelling the dialog cancels the task via AppTypeListCancelListener, and then
 * neither onPostExecute nor the callback runs.
 */
package cn.brirovo.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.brirovo.listener.ObjectCallback;
import cn.brirovo.utils.AppApiClient;
import cn.brirovo.view.LoadDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义task
 * 获取应用类型列表task
 */
public final class AppTypeListTask extends AsyncTask {

    private AppApiClient manager = AppApiClient.getInstance();
    /**
     * 主Activity
     */
    private Context context;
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
    public AppTypeListTask(Context context, ObjectCallback callback) {
        this.context = context;
        this.callback = callback;

        this.listType = 1003;
    }

    /**
     * 后台执行程序，获取数据。传递的参数为调用execute()是传递的参数
     */
    @Override
    protected final Object doInBackground(Object... params) {

        Log.i("wsf", "GetAppListTask---执行操作");

        // The returned map always holds both keys. A null from getAppTypes is stored as a null
        // value, since HashMap accepts null values.
        Map map = new HashMap();

        /** 游戏分类 */
        map.put("type_game", manager.getAppTypes(2));

        /** 应用分类 */
        map.put("type_app", manager.getAppTypes(1));

        // The two requests run one after the other on the same background thread, game types
        // first.
        return map;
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

        Log.i("wsf", "GetAppTypeListTask---获取推荐应用列表，执行回调");

        // Dismissing before the callback leaves the dialog closed when the map is delivered.
        if (dialog != null)
            dialog.dismiss();

        if (callback != null)
            callback.onEvent(listType, map);
        super.onPostExecute(map);
    }

    /**
     * 开始线程初始化
     */
    @Override
    protected final void onPreExecute() {
        Log.i("wsf", "GetAppTypeListTask---初始化对话框");

        //初始化对话框，并显示
        dialog = new LoadDialog(context);

        if (dialog != null)
            dialog.show();

        //初始化对话框的OnCancelListener
        dialog.setOnCancelListener(new AppTypeListCancelListener(this));
        super.onPreExecute();
    }
}
