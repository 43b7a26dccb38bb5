/*
 * Deletes the package file of one DeviceInfo after the user confirms with choice 0. It then
 * removes that item from the adapter's list and sends message code 1 to the adapter's handler.
 */
package cn.brirovo.adapter;

import android.os.Message;

import java.io.File;

import cn.brirovo.model.DeviceInfo;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.view.ConfirmCallback;

/**
 * 删除刷机包
 *
 */
final class DeleteConfirmCallback2 implements ConfirmCallback {

    /** The entity. */
    private final DeviceInfo entity;

    /** The parent. */
    final RecoveryListAdapter parent;

    /**
     * Instantiates a new delete confirm callback.
     *
     * @param recoveryListAdapter
     *            the recovery adapter
     * @param item
     *            the item
     */
    DeleteConfirmCallback2(final RecoveryListAdapter recoveryListAdapter, final DeviceInfo item) {
        parent = recoveryListAdapter;
        entity = item;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * cn.brirovo.view.ConfirmCallback#onConfirm(int)
     */
    @Override
    public final void onConfirm(final int which) {
        if (which == 0) {
            String oldPath = null;
            if (entity != null) {
                // An empty remark means the file is in the download directory under its build id;
                // otherwise the remark holds the full path. A null entity leaves oldPath null, so
                // nothing is done.
                if ("".equals(entity.getRemark())) {
                    oldPath = MarketUtils.getDownloadDirPath() + entity.getBuildId();
                } else {
                    oldPath = entity.getRemark();
                }
            }

            if (oldPath != null) {
                File oldFile = new File(oldPath);
                oldFile.delete();

                // The item is dropped from the list whether or not the file delete succeeded.
                parent.items.remove(entity);
                Message mesage = new Message();
                mesage.what = 1;
                parent.parentHandler.sendMessage(mesage);
            }
        }
    }
}
