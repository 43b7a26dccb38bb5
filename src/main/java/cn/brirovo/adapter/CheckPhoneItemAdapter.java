/*
 * Shows CheckData entries as rows with an info text and an image that is check_true or
 * check_false, chosen by getOriginal.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirovo.adapter.base.AdapterBase;
import cn.brirovo.data.CheckData;

import com.qitu.market.R;

import java.util.List;

public class CheckPhoneItemAdapter extends AdapterBase {

	public CheckPhoneItemAdapter(Context context, List list) {
		super(context, list);
	}

	/**
	 * Null or empty input is ignored and triggers no refresh; otherwise the first list becomes the
	 * backing list itself, and later lists are appended, after a clear when bReset is true.
	 */
	public void setList(List<Object> alObjects, boolean bReset) {
		if (alObjects != null && alObjects.size() > 0) {
			if (mList == null) {
				mList = alObjects;
			} else {
				if (bReset) {
					mList.clear();
				}
				mList.addAll(alObjects);
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		ListViewHolder listViewHolder = null;
		if (convertView == null) {
			
			convertView = layoutInflater.inflate(R.layout.check_phone_item,
					null);
			
			listViewHolder = newViewHolder(convertView);
			convertView.setTag(listViewHolder);
			
		} else {
			
			listViewHolder = (ListViewHolder) convertView.getTag();
			
		}
		
		CheckData phInfo = (CheckData) getItem(position);
		
		// When getItem returns null, the row keeps whatever a recycled view last showed.
		if(phInfo != null){
			
			listViewHolder.phone_info.setText(phInfo.getCheckItemInfo());
			
			if(phInfo.getOriginal()){
				
				listViewHolder.check_img.setBackgroundResource(R.drawable.check_true);
				
			}else{
				
				listViewHolder.check_img.setBackgroundResource(R.drawable.check_false);
				
			}
		}

		return convertView;
	}

	private ListViewHolder newViewHolder(View convertView) {
		ListViewHolder listViewHolder = new ListViewHolder();

		listViewHolder.phone_info = (TextView) convertView
				.findViewById(R.id.check_phone_info);
		listViewHolder.check_img = (ImageView) convertView
				.findViewById(R.id.check_img);

		return listViewHolder;
	}

	public static class ListViewHolder {
		public TextView phone_info;
		public ImageView check_img;
	}
}
