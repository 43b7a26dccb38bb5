/*
 * Handles a tap on one tool row of AppListAdapter2 by matching the row entry's skip string. Three
 * reserved strings run an action instead of opening a screen. A reboot or recovery reboot first
 * shows a ConfirmDialog whose ConfirmResultListener carries action 1 or 2. The engineer-mode entry
 * shows the adapter's LoadDialog and starts a RootCheckThread, whose result arrives at
 * EngineerModeHandler. Any other skip string is taken as a fully qualified Activity class name and
 * launched.
 */
package cn.brirovo.adapter;

import android.content.Intent;
import android.view.View;

import cn.brirovo.data.FragmentListInfo;
import cn.brirovo.utils.StatUtils;
import cn.brirovo.view.ConfirmDialog;
import cn.brirovo.view.LoadDialog;

final class AppItemClickListener implements View.OnClickListener {
    private final FragmentListInfo entry;
    final AppListAdapter2 adapter;

    AppItemClickListener(AppListAdapter2 adapter, FragmentListInfo entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        // getSkip must return a non-null string, because equals is called on it before any branch
        // is chosen.
        String clsName = entry.getSkip();
        if (clsName.equals("recoveryMethod")) {
            // 重启到recovery
            adapter.confirmDialog = new ConfirmDialog(adapter.activity,
                    "此操作将重启手机到Recovery模式",
                    "确定",
                    new ConfirmResultListener(adapter, 2), (byte) 0);
            // Outside taps are disabled, so the prompt cannot be dismissed without pressing one of
            // its buttons.
            adapter.confirmDialog.setCanceledOnTouchOutside(false);
            adapter.confirmDialog.show();
        } else if (clsName.equals("engMethod")) {
            // 检测机型，进入EngineerMode
            adapter.loadingDialog = new LoadDialog(adapter.activity);
            if (adapter.loadingDialog != null) {
                adapter.loadingDialog.show();
            }
            // The root check runs off the UI thread, and its outcome comes back as a Message to
            // adapter.handler.
            new RootCheckThread(adapter).start();
        } else if (clsName.equals("rebootMethod")) {
            // 重启手机
            adapter.confirmDialog = new ConfirmDialog(adapter.activity,
                    "此操作将重启手机",
                    "确定",
                    new ConfirmResultListener(adapter, 1), (byte) 0);
            adapter.confirmDialog.setCanceledOnTouchOutside(false);
            adapter.confirmDialog.show();
        } else {
            try {
                // Two known screens record a stat event (18 or 19) before they start; all other
                // class names go straight to the launch.
                if (clsName.equals("cn.brirovo.ui.activity.AppManagerActivity")) {
                    StatUtils.QiTuStat(adapter.activity, 18);
                } else if (clsName.equals("cn.brirovo.ui.activity.PhoneInfomationActivity")) {
                    StatUtils.QiTuStat(adapter.activity, 19);
                }
                // Class.forName resolves the name at runtime. If no class has that name, the
                // exception lands in the catch and nothing opens.
                Intent intent = new Intent(adapter.activity, Class.forName(clsName));
                adapter.activity.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }


    }
}
