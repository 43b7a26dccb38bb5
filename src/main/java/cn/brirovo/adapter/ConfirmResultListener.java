/*
 * Receives the result of the reboot confirm dialog. When the result is 0 (confirmed), it reboots
 * through MarketUtils: action 1 restarts normally and action 2 restarts into recovery. Either
 * reboot is tried only if checkRootAvailable reports root. Any other result or action does
 * nothing.
 */
package cn.brirovo.adapter;

import cn.brirovo.utils.MarketUtils;
import cn.brirovo.view.ConfirmCallback;

final class ConfirmResultListener implements ConfirmCallback {
    final AppListAdapter2 adapter;
    private final int action;

    ConfirmResultListener(AppListAdapter2 adapter, int action) {
        this.adapter = adapter;
        this.action = action;
    }

    @Override
    public void onConfirm(int result) {
        //如果点击确定
        if (result == 0) {
            //重启手机
            if (action == 1) {
                if (MarketUtils.checkRootAvailable(adapter.activity)) {// 需要root权限
                    MarketUtils.reboot();
                }
            } else if (action == 2) {
                if (MarketUtils.checkRootAvailable(adapter.activity)) {// 需要root权限
                    MarketUtils.rebootRecovery();
                }
            }
        }
    }
}
