/*
 * Lists installed packages as rows showing the label, the APK file size, the version code and the
 * icon, each with a delete button. A non-system app goes through PackageUtils.uninstall. A system
 * app needs dialog confirmation first, and its APK is copied to the SD card before it is deleted.
 * If that copy fails, a second dialog asks before a permanent delete. Every successful removal
 * deletes the row from the shared list and refreshes the view.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.utils.Helper;
import cn.brirovo.utils.PackageUtils;
import cn.brirovo.utils.ShellUtils;
import cn.brirovo.utils.TextFormater;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.ToolsDialog;

import com.qitu.market.R;

import java.io.File;
import java.util.List;

public class AppManagerAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * This is the caller's list. removeItem deletes entries from it directly.
	 */
	private List<PackageInfo> appList;
	private LayoutInflater inflater;
	private PackageManager pm;

	public AppManagerAdapter(Context context, List<PackageInfo> apps,
			PackageManager pm) {
		appList = apps;
		inflater = LayoutInflater.from(context);
		this.pm = pm;
		mContext = context;
	}

	/**
	 * There is no null guard, so the list passed to the constructor must not be null.
	 */
	@Override
	public int getCount() {
		// 返回列表大小
		return appList.size();
	}

	@Override
	public Object getItem(int position) {
		return appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the adapter offers no stable ids.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.item_app_manager, null);
			holder.app_name = (TextView) convertView.findViewById(R.id.app_name);
			holder.app_size = (TextView) convertView.findViewById(R.id.app_size);
			holder.app_version = (TextView) convertView.findViewById(R.id.app_version);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		final PackageInfo appInfo = appList.get(position);
		holder.app_name.setText(appInfo.applicationInfo.loadLabel(pm));
		// The size is the byte length of the APK file at publicSourceDir, formatted by
		// TextFormater.
		holder.app_size.setText("大小 : "
				+ TextFormater.dataSizeFormat(new File(
						appInfo.applicationInfo.publicSourceDir).length()));
		holder.app_version.setText("版本 : " + appInfo.versionCode);
		// API 17 and above use setBackground. Older versions fall back to the deprecated
		// setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT > 16) {
			holder.icon.setBackground(appInfo.applicationInfo.loadIcon(pm));
		} else {
			holder.icon.setBackgroundDrawable(appInfo.applicationInfo.loadIcon(pm));
		}

		holder.btn_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String packageName = appInfo.applicationInfo.packageName;
				if(!PackageUtils.isSystemApplication(pm, packageName)){
					Toast.makeText(mContext, "正在删除", Toast.LENGTH_SHORT).show();
					int result = PackageUtils.uninstall(mContext, packageName);
					// A result of 1 removes the row only if checkRootPermission also passes.
					// Otherwise no removal happens and no toast is shown.
					if (result == 1) {
						if (ShellUtils.checkRootPermission()) {
							// 删除 list
							removeItem(position);
							Toast.makeText(mContext,
									"删除" + appInfo.applicationInfo.loadLabel(pm)+ "成功",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					ToolsDialog mDialog = new ToolsDialog(mContext, "是否确定删除此应用？", "确认", new ToolsDialog.OnDialogCancelListener() {
						
						@Override
						public void onDialogCancel(int btn_tag) {
							// Only button tag 0 continues. Any other tag closes the dialog with
							// nothing deleted.
							if(btn_tag == 0){
								// A return of 0 from readSDCard stops the flow before any copy or
								// delete.
								if (Utils.readSDCard() == 0) {
									Toast.makeText(mContext, "找不到sd卡",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mContext, "正在删除",
											Toast.LENGTH_SHORT).show();

									// The APK is deleted only after a successful copy, which the
									// message calls moving it to the recycle bin.
									if (Helper.copyApkToSdcard(appInfo, pm)) {
										if (Helper.deleteApk(appInfo)) {
											removeItem(position);
											Toast.makeText(
													mContext,
													"成功将"
															+ appInfo.applicationInfo
																	.loadLabel(pm)
															+ "移动到回收站",
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(mContext, "删除失败",
													Toast.LENGTH_SHORT).show();
										}
									}else{
										// The copy failed, so deleting now cannot be undone. This
										// second dialog confirms that with the same tag 0 rule.
										ToolsDialog mDialog = new ToolsDialog(mContext, "删除应用将无法恢复，确定删除？", "确认", new ToolsDialog.OnDialogCancelListener() {
											
											@Override
											public void onDialogCancel(int btn_tag) {
												if(btn_tag == 0){
													if (Helper.deleteApk(appInfo)) {
														removeItem(position);
														Toast.makeText(
																mContext,
																"成功将"
																		+ appInfo.applicationInfo
																				.loadLabel(pm)
																		+ "删除",
																Toast.LENGTH_SHORT).show();
													} else {
														Toast.makeText(mContext, "删除失败",
																Toast.LENGTH_SHORT).show();
													}
												}
											}
										},R.style.dialog,1);
										mDialog.show();
									}
								}
							}
							
						}
					},R.style.dialog,1);
					mDialog.show();
				}
			}

		});
		return convertView;
	}

	/**
	 * notifyDataSetChanged rebinds every visible row, giving each listener a fresh position after
	 * the list shifts.
	 */
	private void removeItem(int position) {
		appList.remove(position);
		this.notifyDataSetChanged();
	}

	private static class HolderView {
		TextView app_name;
		TextView app_size;
		TextView app_version;
		ImageView icon;
		Button btn_del;
	}
}
