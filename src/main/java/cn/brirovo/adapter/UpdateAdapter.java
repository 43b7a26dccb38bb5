/*
 * Shows version log entries as list rows, each with a title made of the version and update time
 * and a description rendered from HTML. Items are read from the list passed to the constructor,
 * the same list that is handed to AdapterBase.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brirovo.adapter.base.AdapterBase;
import cn.brirovo.data.VersionLogInfo;

import com.qitu.market.R;

import java.util.List;

public class UpdateAdapter extends AdapterBase{
	private List<VersionLogInfo> list;
	public UpdateAdapter(Context context, List list) {
		super(context, list);
		this.list = list;
	}
	public static class ListViewHolder {
		public TextView title;
		public TextView update_dec;
		public TextView update_log;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder holder;
		if(convertView == null){
			convertView = getLayoutInflater().inflate(R.layout.update_log_item, null);
			holder = new ListViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.update_title);
			holder.update_dec = (TextView) convertView.findViewById(R.id.update_dec);
			convertView.setTag(holder);
		}else{
			holder = (ListViewHolder) convertView.getTag();
		}
		final VersionLogInfo logInfo = list.get(position);
		// Two spaces separate the parts, so version 2.1 and a time value t show as "2.1  t".
		holder.title.setText(logInfo.getVersion() + "  " +logInfo.getUpdateTime());
		// Html.fromHtml turns the description's markup into styled text, so its tags are rendered
		// rather than shown literally.
		holder.update_dec.setText(Html.fromHtml(logInfo.getDescription()));
		
		return convertView;
	}

}
