/*
 * Confirm callback that, for choice 0 only and when MarketUtils finds root available for the
 * owner's context, reboots into recovery; other choices do nothing.
 */
package cn.brirovo.adapter;

import cn.brirovo.utils.MarketUtils;
import cn.brirovo.view.ConfirmCallback;

final class StorageListener implements ConfirmCallback {

    final IMEIItemAdapter owner;

    StorageListener(IMEIItemAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm(int which) {
        if (which == 0 && MarketUtils.checkRootAvailable(this.owner.context)) {
            MarketUtils.rebootRecovery();
        }

    }
}
