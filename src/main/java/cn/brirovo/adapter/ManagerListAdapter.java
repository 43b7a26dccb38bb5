/*
 * Each bind fills the name, version, formatted size and icon from the item. It also attaches fresh
 * reinstall and delete listeners tied to that item and its position.
 */
package cn.brirovo.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qitu.market.R;

import cn.brirovo.data.LocalAPKInfo;
import cn.brirovo.utils.MarketUtils;

import java.util.List;

/**
 * Adapter for the manager list. Each row offers reinstall and delete for one LocalAPKInfo. The list is
 * kept by reference, so ConfirmDeleteListener removes rows from the same list the caller passed
 * in.
 */
public final class ManagerListAdapter extends BaseAdapter
{
	Activity activity;
	/**
	 * Handler passed in by the caller; it receives message 4 from ConfirmDeleteListener after a
	 * successful delete.
	 */
	Handler handler;
	List items;

	public ManagerListAdapter(Activity paramActivity, List paramList,
			Handler paramHandler)
	{
		this.items = paramList;
		this.activity = paramActivity;
		this.handler = paramHandler;
	}

	public final int getCount()
	{
		return this.items.size();
	}

	public final Object getItem(int paramInt)
	{
		return this.items.get(paramInt);
	}

	public final long getItemId(int paramInt)
	{
		// The row position doubles as the id, so ids shift when an item is removed.
		return paramInt;
	}

	public final View getView(int position, View convertView, ViewGroup paramViewGroup)
	{
		View view = convertView;
		LayoutInflater localLayoutInflater = LayoutInflater
				.from(this.activity);
		final ManagerViewHolder2 holder;
		// Views are looked up only when a row is inflated; recycled rows reuse the holder stored
		// in their tag.
		if (view == null) {
			view = localLayoutInflater
					.inflate(R.layout.manager_list_item_layout, null);
			holder = new ManagerViewHolder2();
			holder.icon = ((ImageView) view
					.findViewById(R.id.manager_listview_item_img));
			holder.actionButton = ((Button) view
					.findViewById(R.id.manager_listview_item_btn));
			holder.deleteButton = ((Button) view
					.findViewById(R.id.manager_item_delete_btn));
			holder.nameText = ((TextView) view
					.findViewById(R.id.manager_listview_item_name));
			holder.versionText = ((TextView) view
					.findViewById(R.id.manager_listview_item_version));
			holder.sizeText = ((TextView) view
					.findViewById(R.id.manager_listview_item_size));
			view.setTag(holder);
		} else {
			holder = (ManagerViewHolder2) view.getTag();
		}
		// The cast throws ClassCastException if the list holds anything other than LocalAPKInfo.
		LocalAPKInfo item = (LocalAPKInfo) this.items.get(position);
		holder.actionButton
				.setBackgroundResource(R.drawable.manager_uninstall_btn);
		holder.actionButton.setBackgroundResource(R.drawable.download_pause_selector);
		holder.actionButton.setText("重装");
		holder.actionButton.setTextColor(Color.parseColor("#ffffff"));
		// Listeners are replaced on every bind, so a recycled row acts on the item now at this
		// position.
		holder.actionButton
				.setOnClickListener(new ReinstallClickListener(this, item));

		// The position is captured now, and a later confirmed delete removes the list entry at
		// that same index.
		holder.deleteButton.setOnClickListener(new DeleteClickListener2(
				this, item, position));
		holder.actionButton.setFocusable(false);

		holder.nameText.setText(item.getAppName());
		holder.versionText.setText("\u7248\u672c\uff1a" + item.getVersionName());
		holder.sizeText.setText(MarketUtils.formatFileSize(item
				.getSize()));
		holder.icon.setImageDrawable(item.getIcon());

		return view;
	}
}
