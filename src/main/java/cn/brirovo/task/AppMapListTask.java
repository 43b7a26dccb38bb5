/*
 * Collects the device's installed user apps from MarketUtils.getInstalledUserApps into a list on a
 * background thread. The list goes to the callback with event code 2. A LoadDialog is created and
 * shown in onPreExecute and dismissed in onPostExecute before the callback. Cancelling that dialog
 * cancels the task through AppMapListCancelListener. After doInBackground, the map field keeps the
 * last fetched map on the task.
 */
package cn.brirovo.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import cn.brirovo.listener.ObjectCallback;
import cn.brirovo.data.LocalAppInfo;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.view.LoadDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 自定义task
 * 获取已安装应用列表task
 */
public final class AppMapListTask extends AsyncTask {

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
     * 已安装应用列表
     */
    private Map map;

    /**
     * 构造器
     */
    public AppMapListTask(Activity activity, ObjectCallback callback) {
        this.activity = activity;
        this.callback = callback;

        // 初始化为第二类
        this.listType = 2;
    }

    /**
     * 后台执行程序，获取数据。传递的参数为调用execute()是传递的参数
     */
    @Override
    protected final Object doInBackground(Object... params) {
        // The returned map must be non-null, because values() is called on it directly.
        map = MarketUtils.getInstalledUserApps(activity);
        // Only the map's values are kept in the result; its keys are dropped.
        List list = new ArrayList();
        Iterator iter = map.values().iterator();
        // Every map value must be a LocalAppInfo, or the cast throws. The list order follows the
        // map's iteration order.
        while (iter.hasNext()) {
            list.add((LocalAppInfo) iter.next());
        }

        // An empty map yields an empty list, which still reaches the callback.
        return list;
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

        if (dialog != null)
            dialog.dismiss();

        if (callback != null)
            callback.onEvent(this.listType, list);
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
        dialog.setOnCancelListener(new AppMapListCancelListener(this));
        super.onPreExecute();
    }
}
