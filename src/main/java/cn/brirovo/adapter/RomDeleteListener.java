/*
 * Delete button of a ROM row: it opens a ConfirmDialog naming the ROM and stores it on the
 * adapter. Outside taps cannot close the dialog, and RomConfirmListener carries out the deletion
 * when the user confirms.
 */
package cn.brirovo.adapter;

import android.view.View;

import cn.brirovo.model.RomItem;
import cn.brirovo.view.ConfirmDialog;

final class RomDeleteListener implements View.OnClickListener {
    final RomListAdapter adapter;
    private final RomItem item;

    RomDeleteListener(RomListAdapter adapter, RomItem entry) {
        this.adapter = adapter;
        this.item = entry;
    }

    @Override
    public void onClick(View v) {
        adapter.confirmDialog = new ConfirmDialog(adapter.context,
                "确定删除" + item.getName() + "文件",
                "确定",
                new RomConfirmListener(adapter,item));
        adapter.confirmDialog.setCanceledOnTouchOutside(false);
        adapter.confirmDialog.show();
    }
}
