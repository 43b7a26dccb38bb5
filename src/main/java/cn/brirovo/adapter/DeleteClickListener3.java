package cn.brirovo.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import cn.brirovo.model.DeviceInfo;

/**
 * 显示删除对话框
 *
 */
final class DeleteClickListener3 implements OnClickListener {

	/** The parent. */
	final RecoveryListAdapter parent;

	/** The entity. */
	private final DeviceInfo entity;

	/**
	 * Instantiates a new delete click listener.
	 *
	 * @param deviceAdapter
	 *            the parent adapter
	 * @param item
	 *            the item
	 */
	DeleteClickListener3(final RecoveryListAdapter deviceAdapter, final DeviceInfo item) {
		parent = deviceAdapter;
		entity = item;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View arg0) {
		RecoveryListAdapter.showConfirmDialog(parent, "\u786e\u5b9a\u5220\u9664" + entity.getDeviceName() + "\u6587\u4ef6",
				entity);
	}

}
