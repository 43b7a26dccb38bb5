/*
 * Shows tool entries as list rows with icon, name and detail, and attaches a ToolItemClickListener
 * to each row layout. On a tap, that listener asks getSkipText for the string tied to the entry's
 * id. It posts that string as a Message object to the handler given at construction, so the screen
 * owning the handler decides what to do.
 */
package cn.brirovo.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qitu.app.TaskManager;
import com.qitu.market.R;

import java.util.List;

import cn.brirovo.model.AppInfo;
import cn.brirovo.utils.MarketUtils;

/**
 * 工具列表ListView
 *
 */
public final class ToolListAdapter extends BaseAdapter {
	private int mode;
	private Activity activity;
	private int textSize;
	private View header;
	private List items;
	/**
	 * Package-private so ToolItemClickListener can post through it.
	 */
	Handler handler;
	private TaskManager appInstance = TaskManager.getInstance();
	
	/**
	 * Instantiates a new tool list adapter.
	 * 
	 * @param activity2
	 *            the activity
	 * @param handler2
	 *            the handler
	 * @param items
	 *            the items
	 * @param header
	 *            the header
	 */
	public ToolListAdapter(Activity activity2, Handler handler2,
			List items, View header) {
		this.items = items;
		activity = activity2;
		this.header = header;
		textSize = 13;
		mode = 1;
		handler = handler2;
	}

	/**
	 * Maps entry ids 50 through 58 to one string resource each and returns that resource's text
	 * from the activity's resources.
	 */
	public final String getSkipText(int id)
	  {
	    int textId = 0;
	    switch (id)
	    {
	    case 50:
	      textId = R.string.tools_manage_skip;
	      break;
	    case 51:
	      textId = R.string.rush_phdetail_skip;
	      break;
	    case 52:
	      textId = R.string.rush_discriminate_skip;
	      break;
	    case 53:
	      textId = R.string.rush_autorush_skip;
	      break;
	    case 54:
	      textId = R.string.rush_recoverynet_skip;
	      break;
	    case 55:
	      textId = R.string.rush_recoverylocal_skip;
	      break;
	    case 56:
	      textId = R.string.rush_backuprecover_skip;
	      break;
	    case 57:
	      textId = R.string.rush_backupIMEI_skip;
	      break;
	    case 58:
	      textId = R.string.rush_backupphdata_skip;
	    }
	    return this.activity.getResources().getString(textId);
	  }
	  
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {

		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取LayoutInflater对象
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		View view = convertView;
		ToolItemHolder holder;
		// Inflates the layout and builds the holder only for a new row; a recycled row reuses the
		// holder stored in its tag.
		if (view == null) {
			// 根据布局文件tools_item_layout.xml生成转换View对象
			view = layoutInflater.inflate(R.layout.tools_item_layout, null);
			holder = new ToolItemHolder();
			holder.iconView = (ImageView) view.findViewById(R.id.listview_item_img);
			holder.nameView = (TextView) view.findViewById(R.id.listview_item_name);
			holder.detailView = (TextView) view
					.findViewById(R.id.listview_item_detail);
			holder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
			view.setTag(holder);
		} else {
			// 取出tag中存储的ViewHolder
			holder = (ToolItemHolder) view.getTag();
		}
		AppInfo entity = (AppInfo) items.get(position);

		// The icon is loaded from the entry's URL through MarketUtils on each bind.
		MarketUtils.displayAppIcon(holder.iconView, entity.getIconUrl());
		holder.nameView.setText(entity.getName());
		holder.detailView.setText(entity.getDetail());
		
		// A new listener is attached on every bind, so a recycled row always acts on its current
		// entry.
		holder.itemLayout.setOnClickListener(new ToolItemClickListener(this,entity));
		// Both the holder's position field and the view id take the entry's id.
		holder.position = entity.getId();
		view.setId(entity.getId());
		return view;
	}

}
