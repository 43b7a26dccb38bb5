/*
 * Fills a grid with category cells, each showing an AppTypeInfo's icon, name and count, and reuses
 * inflated cells through a holder kept in each cell's tag.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirovo.data.AppTypeInfo;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

import java.util.List;
import java.util.Map;

public class TypeGridViewAdapter extends BaseAdapter {
	
	private List<AppTypeInfo> typeInfoList;
	private Context context;
	private Map<String, Integer> map;
	private List<String> key;
	
	public TypeGridViewAdapter(Context context,List<AppTypeInfo> typeInfoList){
		this.context = context;
		this.typeInfoList = typeInfoList;
	}
	public TypeGridViewAdapter(Context context,List<String> key,Map<String, Integer>map){
		this.context = context;
		this.key = key;
		this.map = map;
	}
	
	@Override
	public int getCount() {
		// Count and items come from typeInfoList; the position doubles as the item id.
		return typeInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder viewHolder;
		// A cell is inflated and its three views looked up only when the grid has none to reuse; a
		// reused cell brings its holder back through the tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.type_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.type_item_img = (ImageView)convertView.findViewById(R.id.type_item_img);
			viewHolder.type_item_name = (TextView)convertView.findViewById(R.id.type_item_name);
			viewHolder.type_item_count = (TextView)convertView.findViewById(R.id.type_item_count);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		AppTypeInfo typeInfo = typeInfoList.get(position);
		
		Utils.loadImage(viewHolder.type_item_img, typeInfo.getIco());
		viewHolder.type_item_name.setText(typeInfo.getName());
		// Concatenating onto an empty string turns the count into text whatever its type, so
		// setText receives characters to display.
		viewHolder.type_item_count.setText(""+typeInfo.getCount());
		
		return convertView;
	}
	
	private class ViewHolder{
		public ImageView type_item_img;
		public TextView type_item_name;
		public TextView type_item_count;
	}
	
	

}
