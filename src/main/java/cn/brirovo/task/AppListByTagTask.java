/*
 * Fetches one of several app lists on a background thread, chosen by the first Integer passed to
 * execute(), and hands it to the callback with that same number as the event code. Tags 0 to 3
 * load a fixed list and also save it through AppApiClient.saveAppList. Tags 4 and 5 read extra
 * arguments, and tags 6 and 7 load category tabs. The caller supplies the LoadDialog; it may be
 * null, and then nothing is shown. The tag field is written in doInBackground and read in
 * onPostExecute, which AsyncTask always runs afterwards.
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
 * 获取应用列表task
 */
public final class AppListByTagTask extends AsyncTask {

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
    public AppListByTagTask(Activity activity, ObjectCallback callback, LoadDialog dialog) {
        this.activity = activity;
        this.callback = callback;
        this.dialog = dialog;
    }

    /**
     * 后台执行程序，获取数据。传递的参数为调用execute()是传递的参数
     */
    @Override
    protected final Object doInBackground(Object... params) {
        // params must be an actual Integer[] array, e.g. execute(new Integer[]{4, a, b, c}). An
        // Object[] holding Integers, which is what execute(1) builds on this raw type, fails this
        // cast.
        Integer[] integers = (Integer[]) params;
        this.tag = integers[0];

        Log.i("wsf", "GetAppListTask---执行操作---tag:" + tag);

        // 按TAG获取应用信息
        List apps = null;
        // A tag outside 0 to 7 matches no case and leaves apps null, which becomes an empty list
        // below.
        switch (tag) {
            // Tags 0 to 3 save the fetched list with the activity before returning it; tags 4 to 7
            // return without saving.
            case 0:
                // 获取热门应用
                apps = manager.getRecommendApps();
                // 保存应用
                manager.saveAppList(activity, apps);
                break;
            case 1:
                // 获取游戏
                apps = manager.getGameApps();
                // 保存应用
                manager.saveAppList(activity, apps);
                break;
            case 2:
                // 获取新应用
                apps = manager.getNewApps();
                // 保存应用
                manager.saveAppList(activity, apps);
                break;
            case 3:
                // 获取必备应用
                apps = manager.getMustApps();
                // 保存应用
                manager.saveAppList(activity, apps);
                break;
            case 4:
                // Tag 4 needs three more Integers at indexes 1, 2 and 3, passed in that order. A
                // shorter array throws ArrayIndexOutOfBoundsException.
                apps = manager.getTypedApps(integers[1], integers[2], integers[3]);
                break;
            case 5:
                // 获取相关应用
                apps = manager.getRelatedApps(integers[1]);
                break;
            case 6:
                // 获取工具分类
                apps = manager.getToolTabs();
                break;
            case 7:
                // 获取美化分类
                apps = manager.getBeautifyTabs();
                break;
        }

        // Any null from the client, or from an unmatched tag, reaches the callback as an empty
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

        Log.i("wsf", "GetAppListTask---获取推荐应用列表，执行回调,tag==" + tag);

        // Here the callback runs before the dialog is dismissed, the reverse of the order in the
        // tasks that build their own dialog.
        if (callback != null)
            callback.onEvent(tag, list);

        if (dialog != null)
            dialog.dismiss();
        super.onPostExecute(list);
    }

    /**
     * 开始线程初始化
     */
    @Override
    protected final void onPreExecute() {
        Log.i("wsf", "GetAppListTask---初始化对话框");
        // With no dialog, no cancel listener is registered, and the task can be stopped only by
        // calling cancel on it directly.
        if (dialog != null) {
            dialog.show();
            dialog.setOnCancelListener(new AppListByTagCancelListener(this));
        }
        super.onPreExecute();
    }
}
