/*
 * Reboots into recovery when the user confirms with choice 0, but only if the root check passes;
 * any other choice does nothing.
 */
package cn.brirovo.adapter;

import cn.brirovo.utils.MarketUtils;
import cn.brirovo.view.ConfirmCallback;

/**
 * 重启手机 
 */
final class SdCardCallback implements ConfirmCallback {
	
	final RecoveryListAdapter parent;

	SdCardCallback(final RecoveryListAdapter recoveryListAdapter) {
		parent = recoveryListAdapter;
	}

	@Override
	public final void onConfirm(final int which) {
		//重启手机
		if (which == 0) {
			if (MarketUtils.checkRootAvailable(parent.context4)) {
				MarketUtils.rebootRecovery();
			}

		}
	}

}
