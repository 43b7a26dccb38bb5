/*
 * Scans the directory from MarketUtils.getDownloadDirPath for APK files using ApkSearchUtil. The
 * scanner's collected list goes to the callback with event code 3. The scan runs in doInBackground
 * while a LoadDialog, created in onPreExecute, is shown. onPostExecute dismisses the dialog before
 * invoking the callback. Cancelling the dialog cancels the task via
 * RecommendAppListCancelListener.
 */
package cn.brirovo.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.brirovo.listener.ObjectCallback;
import cn.brirovo.utils.ApkSearchUtil;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.view.LoadDialog;

import java.io.File;
import java.util.List;

/**
 * 自定义task
 * 获取推荐应用列表
 */
public final class RecommendAppListTask extends AsyncTask {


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
    public RecommendAppListTask(Context context, ObjectCallback callback) {
        this.context = context;
        this.callback = callback;

        //初始化为第三类数据
        this.listType = 3;
    }

    /**
     * 后台执行程序，获取数据。传递的参数为调用execute()是传递的参数
     */
    @Override
    protected final Object doInBackground(Object... params) {
        Log.i("wsf", "GetAppListTask---执行操作");

        ApkSearchUtil appScanner = new ApkSearchUtil(context);

        // findAllAPKFile runs to completion before getMyFiles is read, so the returned value
        // reflects the finished scan.
        appScanner.findAllAPKFile(new File(MarketUtils.getDownloadDirPath()));
        // No null check is made here, unlike the AppApiClient tasks, so the callback receives
        // whatever getMyFiles returns.
        return appScanner.getMyFiles();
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
        if (dialog != null) {
            dialog.dismiss();
        }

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
        dialog = new LoadDialog(context);

        if (dialog != null)

            dialog.show();

        //初始化对话框的OnCancelListener
        dialog.setOnCancelListener(new RecommendAppListCancelListener(this));
        super.onPreExecute();
    }
}
