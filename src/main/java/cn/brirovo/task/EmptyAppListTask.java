/*
 * Delivers a new empty list to the callback with event code 0. It goes through the same dialog
 * lifecycle as the loading tasks. A LoadDialog is shown in onPreExecute and dismissed in
 * onPostExecute before the callback. Cancelling the dialog cancels the task through
 * EmptyAppListCancelListener, and then the callback is skipped.
 */
package cn.brirovo.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import cn.brirovo.listener.ObjectCallback;
import cn.brirovo.view.LoadDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义task
 * 获取空的应用列表task
 */
public final class EmptyAppListTask extends AsyncTask {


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
    public EmptyAppListTask(Activity activity, ObjectCallback callback) {
        this.activity = activity;
        this.callback = callback;

        this.listType = 0;
    }

    /**
     * 后台执行程序，获取数据。传递的参数为调用execute()是传递的参数
     */
    @Override
    protected final Object doInBackground(Object... params) {
        // No background work is done. Each run returns a new mutable list, so every callback gets
        // its own instance.
        return new ArrayList();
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

        // The dialog is shown only for the short hop to the background thread and back.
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
        dialog.setOnCancelListener(new EmptyAppListCancelListener(this));
        super.onPreExecute();
    }
}
