/*
 * Shows the installed apps held in a list of LocalAppInfo as rows, each with the app's icon, name
 * and version, an open button and a right-hand button. The open button starts the app through the
 * package manager's launch intent. The right button hands the package name to Utils.uninstallApp,
 * asks the list to redraw and posts a message with what=3 to the handler given at construction.
 * Row views are reused: each one keeps a ListViewHolder in its tag, so getView rebinds every shown
 * field on each call.
 */
package cn.brirovo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.data.LocalAppInfo;
import cn.brirovo.utils.IsRoot;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

import java.util.List;

public class LocalListViewAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list by reference, so count, items and ids all follow that list as it is
	 * at call time.
	 */
	private List<LocalAppInfo> localAppList;
	private Activity context;
	protected static final String TAG = "LocalListViewAdapter";
	/**
	 * Receives a message with what=3 each time the right button of any row is clicked.
	 */
	private Handler handler;

	public LocalListViewAdapter(Activity context,
			List<LocalAppInfo> localAppList,Handler handler) {
		this.localAppList = localAppList;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return localAppList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return localAppList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is just the position, so it changes when items before it are added or removed.
		return arg0;
	}

	@Override
	public View getView(final int arg0, View arg1, ViewGroup arg2) {
		LayoutInflater layout = LayoutInflater.from(context);
		ListViewHolder viewHolder = null;
		// A new row is inflated and its views are looked up once only when the ListView has no
		// view to recycle; otherwise the cached holder is read back from the tag.
		if (arg1 == null) {
			arg1 = layout.inflate(R.layout.manager_list_item_layout, null);
			viewHolder = new ListViewHolder();
			viewHolder.manager_listview_item_img = (ImageView) arg1
					.findViewById(R.id.manager_listview_item_img);
			viewHolder.manager_listview_item_btn = (Button) arg1
					.findViewById(R.id.manager_listview_item_btn);
			
			viewHolder.manager_listview_item_right_btn = (Button) arg1.findViewById(R.id.manager_item_delete_btn);
			viewHolder.manager_listview_item_name = (TextView) arg1
					.findViewById(R.id.manager_listview_item_name);
			viewHolder.manager_listview_item_version = (TextView) arg1
					.findViewById(R.id.manager_listview_item_version);
			viewHolder.manager_listview_item_size = (TextView) arg1.findViewById(R.id.manager_listview_item_size);
			arg1.setTag(viewHolder);
		} else {
			viewHolder = (ListViewHolder) arg1.getTag();
		}
		
		// Everything below is set on every call because a recycled row still shows the previous
		// app's values and listeners.
		final LocalAppInfo localAppInfo = localAppList.get(arg0);
		viewHolder.manager_listview_item_btn
				.setBackgroundResource(R.drawable.download_pause_selector);
		viewHolder.manager_listview_item_btn.setText("打开");
		viewHolder.manager_listview_item_btn.setTextColor(Color
				.parseColor("#ffffff"));
		viewHolder.manager_listview_item_btn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// getLaunchIntentForPackage returns null for a package with no launchable
						// activity, so such apps are skipped instead of passing null to
						// startActivity.
						Intent intent = context.getPackageManager()
								.getLaunchIntentForPackage(localAppInfo.getPackageName());
						if (intent != null) {
							context.startActivity(intent);
						}
					}
				});
		
		viewHolder.manager_listview_item_right_btn.setOnClickListener(new View.OnClickListener() {
			
			int index = arg0;
			@Override
			public void onClick(View v) {
				// The list itself is not changed here, so notifyDataSetChanged only redraws the
				// same entries; the what=3 message lets the handler's owner react to the uninstall
				// request.
				Utils.uninstallApp(localAppInfo.getPackageName(),context);
				//刷新界面
				notifyDataSetChanged();
				
				Message msg = handler.obtainMessage();
				msg.what=3;
				handler.sendMessage(msg);
				Log.i(TAG, "&&&&&&&&&&&&&&&&");
				
			}
			private void show(){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("提示");
				builder.setMessage("是否卸载"+localAppInfo.getAppName());
				
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//删除对应的列表项并刷新界面
						localAppList.remove(index);
						notifyDataSetChanged();
						
						Message msg = handler.obtainMessage();
						msg.what=3;
						handler.sendMessage(msg);

						
						if(IsRoot.isRootSystem()) {
							Toast.makeText(context, localAppInfo.getAppName()+"卸载完成", Toast.LENGTH_LONG).show();
						}
					}
				});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			
			}
		});
		
		// A focusable Button inside a ListView row takes focus away from the row, so focus is
		// turned off to keep the row itself clickable.
		viewHolder.manager_listview_item_btn.setSelected(false);
		viewHolder.manager_listview_item_btn.setFocusable(false);
		viewHolder.manager_listview_item_name.setText(localAppInfo.getAppName());
		viewHolder.manager_listview_item_version.setText("版本："+localAppInfo.getVersionName());
		viewHolder.manager_listview_item_img.setImageDrawable(localAppInfo.getAppIcon());

		return arg1;
	}


	/**
	 * Caches the child views of one row so getView does not call findViewById again when a row is
	 * reused.
	 */
	public static class ListViewHolder {
		public ImageView manager_listview_item_img;
		public RelativeLayout manager_listview_item_down_layout;
		public RelativeLayout manager_listview_item_info_layout;

		public LinearLayout manager_listview_item_btn_layout;

		public Button manager_listview_item_btn;

		public Button manager_listview_item_right_btn;
		public TextView manager_listview_item_speed;
		public TextView manager_listview_item_progress;
		public TextView manager_listview_item_name;
		public TextView manager_listview_item_version;
		public TextView manager_listview_item_size;

	}

}
