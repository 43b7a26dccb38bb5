/*
 * Lists tool entries from a list of AppInfo, showing each one's icon, name and tagline, and turns
 * a tap into a Handler message. Each row's click listener maps the entry's appId through
 * getActivityFromId to a string resource and posts that text as msg.obj on the handler given to
 * the constructor, leaving the handler's owner to act on it.
 */
package cn.brirovo.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovo.data.AppInfo;
import cn.brirovo.utils.Utils;

import com.qitu.app.QituApplication;
import com.qitu.market.R;

import java.util.List;

public class ToolsAdapter extends BaseAdapter {
    protected static final String TAG = "ListViewAdapter";
	private List<AppInfo> appList;
	private Activity mContext;
	private View mGridView;
	private int flag;
	private int style;
    private QituApplication app = QituApplication.getInstance();
	private Handler mhandler ;

	
	public ToolsAdapter(Activity context, Handler mhandler,List<AppInfo> alObjects,View mGridView, int style,int flag) {
		this.appList = alObjects;
		mContext = context;
		this.mGridView=mGridView;
		this.flag=flag;
		this.style=style;
		this.mhandler=mhandler;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView, which indexes appList without a null check,
		// is not asked for any row.
		return appList != null ? appList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return appList != null ? appList.get(arg0):null;
	}

	@Override
	public long getItemId(int position) {
		return position;

	}


@Override
public View getView(int position, View view, ViewGroup arg2) {
	 
	LayoutInflater inflater = LayoutInflater.from(mContext);
	ListViewHolder viewHolder;

	if (view == null) {
		view = inflater.inflate(R.layout.tools_item_layout,
				null);
		viewHolder = new ListViewHolder();
		viewHolder.listview_item_img = (ImageView) view
				.findViewById(R.id.listview_item_img);
		viewHolder.listview_item_name = (TextView) view
				.findViewById(R.id.listview_item_name);
		viewHolder.listview_item_detail = (TextView) view
				.findViewById(R.id.listview_item_detail);
		viewHolder.item_layout = (RelativeLayout)view.findViewById(R.id.item_layout);
		view.setTag(viewHolder);
	} else {
		viewHolder = (ListViewHolder) view.getTag();
	}

	AppInfo appInfo = this.appList.get(position);
	Utils.loadImage(viewHolder.listview_item_img, appInfo.getIconUrl());

	viewHolder.listview_item_name.setText(appInfo.getName());
	viewHolder.listview_item_detail.setText(appInfo.getTagLine());

	// A new listener is attached on each bind so a recycled row always carries the appInfo of its
	// current position.
	viewHolder.item_layout.setOnClickListener(new DownloadLayoutListener(viewHolder,appInfo));
	 


	viewHolder.appId = appInfo.getAppId();
	// The row's view id and the holder's appId both take the entry's appId.
	view.setId(appInfo.getAppId());

	return view;
}

/**
 * Keeps only the appInfo; the viewHolder argument is not stored.
 */
private class DownloadLayoutListener implements View.OnClickListener
{
	private AppInfo appInfo;
	
	public DownloadLayoutListener(ListViewHolder viewHolder,AppInfo appInfo)
	{
		this.appInfo=appInfo;
	}
	
	@Override
	public void onClick(View arg0) {
		// Example: appId 52 resolves R.string.rush_discriminate_skip to its text, which becomes
		// msg.obj.
		String skip = getActivityFromId(appInfo.getAppId());
		 Message msg = new Message();
		 msg.obj = skip;
		 mhandler.sendMessage(msg);
	}

}

public static class ListViewHolder {
	public int appId;
	public ImageView listview_item_img;
	public TextView listview_item_name;
	public TextView listview_item_detail;
	public RelativeLayout item_layout;

}
/**
 * Fixed mapping for appIds 50 through 58; each case picks one string resource id, and the text is
 * then read from the activity's resources.
 */
public String getActivityFromId(int id) {
    int skipActivity = 0;
	switch (id) {
	case 50:
		skipActivity = R.string.tools_manage_skip;
		break;

	case 51:
		skipActivity = R.string.rush_phdetail_skip;
		break;

	case 52:
		skipActivity = R.string.rush_discriminate_skip;
		break;
	case 53:
		skipActivity = R.string.rush_autorush_skip;
		break;
	case 54:
		skipActivity = R.string.rush_recoverynet_skip;
		break;
	case 55:
		skipActivity = R.string.rush_recoverylocal_skip;
		break;
	case 56:
		skipActivity = R.string.rush_backuprecover_skip;
		break;
	case 57:
		skipActivity = R.string.rush_backupIMEI_skip;
		break;
	case 58:
		skipActivity = R.string.rush_backupphdata_skip;
		break;

	}
   return  mContext.getResources().getString(skipActivity);
}

}
