/*
 * Shows FragmentListInfo entries as rows with an icon, a title and a detail line. Tapping a row's
 * tool_discriminate area opens the Activity whose class name is stored in the item's skip string.
 * The class is resolved by reflection each time, so an unknown name is only logged and no screen
 * opens.
 */
package cn.brirovo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovo.data.FragmentListInfo;
import cn.brirovo.view.ColorProgressBar;

import com.qitu.market.R;

import java.util.List;

public class BaseListFragmentAdapter extends BaseAdapter {
	private Activity mContext;
	private List<FragmentListInfo> mList;

	public BaseListFragmentAdapter(Activity context, List<FragmentListInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, and getItem returns null instead of throwing.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ListViewHolder {
		public ImageView listview_item_icon;
		public ColorProgressBar listview_item_progress;
		public TextView listview_item_title;
		public TextView listview_item_deteal;
		public RelativeLayout tool_discriminate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ListViewHolder viewHolder;
		// The item is read before inflating so the click listener below can capture it as final.
		final FragmentListInfo info = mList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.base_listfragmentlistview_item, null);
			viewHolder = new ListViewHolder();
			viewHolder.listview_item_icon = (ImageView) convertView.findViewById(R.id.listview_item_icon);
			viewHolder.listview_item_title = (TextView) convertView.findViewById(R.id.listview_item_title);
			viewHolder.listview_item_deteal = (TextView) convertView.findViewById(R.id.listview_item_deteal);
			viewHolder.tool_discriminate = (RelativeLayout) convertView.findViewById(R.id.tool_discriminate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ListViewHolder) convertView.getTag();
		}
		// All three views are set on every bind, so a recycled row never shows a previous item's
		// content.
		viewHolder.listview_item_icon.setImageDrawable((info.getImageView()));
		viewHolder.listview_item_title.setText(info.getTitle());
		viewHolder.listview_item_deteal.setText(info.getdeTail());

		// The listener is replaced on each bind, so a recycled row opens the target of the item it
		// currently shows.
		viewHolder.tool_discriminate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String skip = info.getSkip();
				try {
					// skip must be a fully qualified class name that resolves to an Activity. A
					// ClassNotFoundException is printed and no screen opens.
					Intent intent = new Intent(mContext, Class.forName(skip));
					mContext.startActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

			}
		});

		return convertView;
	}

}
