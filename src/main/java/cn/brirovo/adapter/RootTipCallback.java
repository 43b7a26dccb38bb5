/*
 * Confirm action of the root-permission notice from RomActionListener. It saves root_tip true in
 * the market_model preferences so the notice is skipped next time. It then passes the ROM to
 * OneFlashStartActivity and opens its tutorial screen. commit writes the value synchronously
 * before the activity is called. The adapter's context must be a OneFlashStartActivity.
 */
package cn.brirovo.adapter;

import android.content.Context;

import cn.brirovo.model.RomItem;
import cn.brirovo.ui.activity.OneFlashStartActivity;
import cn.brirovo.view.ActionCallback;

final class RootTipCallback implements ActionCallback {
    final RomActionListener owner;
    private final RomItem item;
    RootTipCallback(RomActionListener owner, RomItem item) {
        this.owner=owner;
        this.item=item;
    }

    @Override
    public void onAction() {
        owner.adapter.context.getSharedPreferences("market_model", Context.MODE_PRIVATE).edit().putBoolean("root_tip", true).commit();
        ((OneFlashStartActivity) owner.adapter.context).setRomInfo(item); //设置ROM相关信息
        ((OneFlashStartActivity) owner.adapter.context).setOnListenerToRecovery();//显示教程界面
    }
}
