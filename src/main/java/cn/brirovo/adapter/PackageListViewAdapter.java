/*
 * Lists APK files stored on the device, one row each, with name, version, formatted size and icon
 * taken from LocalAPKInfo. Each row's main button hands the file to the system package installer.
 * Its delete button opens a confirmation dialog, and after a successful file deletion the entry is
 * removed from the caller's list in place. The adapter then refreshes and sends a message with
 * what = 4 to the caller's Handler. The list and Handler are owned by the caller and shared with
 * it.
 */
package cn.brirovo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

import cn.brirovo.data.LocalAPKInfo;
import cn.brirovo.utils.IsRoot;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.ToolsDialog;

import com.qitu.market.R;

import java.io.File;
import java.util.List;

/**
 * 
 *本地安装包列表的adapter
 */
public class PackageListViewAdapter extends BaseAdapter {
	private List<LocalAPKInfo> localApkList;
	private Activity context;
	private Handler handler;
	private android.app.AlertDialog.Builder builder;

	public PackageListViewAdapter(Activity context, List<LocalAPKInfo> localApkList, Handler handler) {
		super();
		this.localApkList = localApkList;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// The list must be non-null; unlike a null-safe adapter, this throws on null.
		return localApkList.size();
	}

	@Override
	public Object getItem(int item) {
		return localApkList.get(item);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListViewHolder viewHolder;
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.manager_list_item_layout,null);
			viewHolder = new ListViewHolder();
			viewHolder.manager_listview_item_img = (ImageView) convertView.findViewById(R.id.manager_listview_item_img);
			viewHolder.manager_listview_item_btn = (Button) convertView.findViewById(R.id.manager_listview_item_btn);
			viewHolder.manager_listview_item_right_btn = (Button) convertView.findViewById(R.id.manager_item_delete_btn);
			viewHolder.manager_listview_item_name = (TextView) convertView.findViewById(R.id.manager_listview_item_name);
			viewHolder.manager_listview_item_version = (TextView) convertView.findViewById(R.id.manager_listview_item_version);
			viewHolder.manager_listview_item_size = (TextView) convertView.findViewById(R.id.manager_listview_item_size);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ListViewHolder) convertView.getTag();
		}		
		final LocalAPKInfo localApkInfo = localApkList.get(position);
		viewHolder.manager_listview_item_btn.setBackgroundResource(R.drawable.manager_uninstall_btn);
		viewHolder.manager_listview_item_btn.setBackgroundResource(R.drawable.download_pause_selector);
		viewHolder.manager_listview_item_btn.setText("重装");
		viewHolder.manager_listview_item_btn.setTextColor(Color.parseColor("#ffffff"));
		viewHolder.manager_listview_item_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The file's URI is typed as an Android package archive so the system installer
				// opens it for reinstalling.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(localApkInfo.getApkPath())), "application/vnd.android.package-archive");
				context.startActivity(intent);
			}
		});
		viewHolder.manager_listview_item_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				show();
			}
			private void show() {
				ToolsDialog dialog = new ToolsDialog(context,"是否删除您的应用？", "确认", new ToolsDialog.OnDialogCancelListener(){
					@Override
					public void onDialogCancel(int btn_tag) {
						File file= new File(localApkInfo.getApkPath());							
						if(file.delete()){
							Log.i("***********","**********");
							// `position` is the one captured when the row was bound, so it removes
							// that index from the shared list.
							localApkList.remove(position);
							PackageListViewAdapter.this.notifyDataSetChanged();
							Message msg = new Message();
				            msg.what = 4;
				            // handleMessage is called directly, so the caller's handler runs
				            // synchronously on this thread instead of through its message queue.
				            handler.handleMessage(msg);	
				            // The completion toast is shown only when IsRoot.isRootSystem()
				            // returns true.
				            if(IsRoot.isRootSystem()){
				            	Toast.makeText(context, localApkInfo.getAppName() + "删除完成",Toast.LENGTH_LONG).show();
				            }
						}
					}}, R.style.dialog, 1);
				dialog.show();
			}
		});
		// A focusable button inside a ListView row keeps the row from receiving item clicks, so
		// focus is turned off here.
		viewHolder.manager_listview_item_btn.setFocusable(false);				
		viewHolder.manager_listview_item_name.setText(localApkInfo.getAppName());
		viewHolder.manager_listview_item_version.setText("版本：" + localApkInfo.getVersionName());
		viewHolder.manager_listview_item_size.setText(Utils.formatFileSize(localApkInfo.getSize()));
		viewHolder.manager_listview_item_img.setImageDrawable(localApkInfo.getIcon());
		return convertView;
	}

	/**
	 * Only the button, right button, image, name, version and size fields are filled in getView;
	 * the rest stay null.
	 */
	public static class ListViewHolder {
		public Button manager_listview_item_btn;// 操作按钮
		public Button manager_listview_item_left_btn;
		public Button manager_listview_item_right_btn;
		public ImageView manager_listview_item_img;// 左侧图标
		public TextView manager_listview_item_name;// 软件名称
		public TextView manager_listview_item_version;// 安装版本
		public TextView manager_listview_item_size;
		public TextView manager_listview_item_progress;
		public RelativeLayout manager_listview_item_down_layout;
		public RelativeLayout manager_listview_item_info_layout;
		public TextView manager_listview_item_speed;
		public LinearLayout manager_listview_item_btn_layout;
	}
}
