package cn.brirovo.adapter;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import cn.brirovo.model.AppInfo;

final class ToolItemClickListener  implements OnClickListener{

	/** The parent. */
	final ToolListAdapter parent;

	/** The entity. */
	private AppInfo entity;
	/**
	 * Instantiates a new tool item click listener.
	 *
	 * @param adapter2
	 *            the tool list adapter
	 * @param appInfo
	 *            the item
	 */
	public ToolItemClickListener(final ToolListAdapter adapter2,
			AppInfo appInfo) {
		parent = adapter2;
		entity = appInfo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(
			View arg0
			) {
		String tag = parent.getSkipText(entity.getId());
        Message msgHolder = new Message();
        msgHolder.obj = tag;
        parent.handler.sendMessage(msgHolder);
	  }

}
