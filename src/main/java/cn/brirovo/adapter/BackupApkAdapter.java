/*
 * Lists backup APK files, showing each file's name, creation date, size and an icon read from the
 * APK itself. The restore button hands the file path to Helper.resotreApptoSystemApp. On success
 * it deletes the backup file, removes the row, shows a toast and broadcasts the
 * "cn.brirovo.rootangel.appnotify" action. On failure both the file and the row are kept.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.data.FileItem;
import cn.brirovo.utils.Helper;
import cn.brirovo.utils.StringUtils;
import cn.brirovo.utils.TextFormater;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

import java.io.File;
import java.util.List;

public class BackupApkAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * This is the caller's list. removeItem changes it in place.
	 */
	private List<FileItem> filesItem;

	public BackupApkAdapter(Context context, List<FileItem> filesItem) {
		this.mContext = context;
		this.filesItem = filesItem;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// 返回列表大小
		return filesItem.size();
	}

	@Override
	public Object getItem(int position) {
		return filesItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so there are no stable ids.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView viewHolder;
		if (convertView == null) {
			viewHolder = new HolderView();
			convertView = inflater.inflate(R.layout.item_backup_apk, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.apk_icon);
			viewHolder.fileName = (TextView) convertView.findViewById(R.id.apk_file);
			viewHolder.createtime = (TextView) convertView.findViewById(R.id.apk_create_time);
			viewHolder.btnRestore = (Button) convertView.findViewById(R.id.restore_apk);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HolderView) convertView.getTag();
		}
		final FileItem item = filesItem.get(position);
		viewHolder.fileName.setText(item.getFileName());
		// The second line joins the formatted creation date and the file size, separated by a
		// space.
		viewHolder.createtime.setText(StringUtils.formatDate(item.getCreateData()) + " "
				+ TextFormater.dataSizeFormat(item.getFileSize()));
		// The icon is loaded from the APK file at the item's path, not from an installed package.
		Drawable bg = Utils.getApkIcon(mContext, item.getFilePath());
		if (android.os.Build.VERSION.SDK_INT > 16) {
			viewHolder.icon.setBackground(bg);
		} else {
			viewHolder.icon.setBackgroundDrawable(bg);
		}
		viewHolder.btnRestore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Helper.resotreApptoSystemApp(item.getFilePath())) {
					File delFile = new File(item.getFilePath());
					if (delFile.exists()) {
						// The delete result is ignored, so the row is removed even if the file
						// stays on disk.
						delFile.delete();
					}
					removeItem(position);
					Toast.makeText(mContext, "恢复成功", Toast.LENGTH_SHORT).show();
					// The broadcast is sent only after a successful restore, so its listeners hear
					// only about restores that worked.
					Intent nofityIntent = new Intent("cn.brirovo.rootangel.appnotify");
					mContext.sendBroadcast(nofityIntent);
				} else {
					Toast.makeText(mContext, "恢复失败，请重试", Toast.LENGTH_SHORT).show();
				}

			}
		});
		return convertView;
	}

	/**
	 * Refreshing right after the removal rebinds the rows, so the captured positions stay aligned
	 * with the list.
	 */
	private void removeItem(int position) {
		filesItem.remove(position);
		BackupApkAdapter.this.notifyDataSetChanged();
	}

	public static class HolderView {
		TextView fileName;
		TextView createtime;
		ImageView icon;
		Button btnRestore;
	}
}
