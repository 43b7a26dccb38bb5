/*
 * Binds LocalRomInfo entries from AdapterBase's mList to rows that show the ROM's icon, name,
 * size, count, date and a download progress read from the download database by URL. A row's action
 * button reacts to getDownStatus: with 1 it sends the download service an intent with type 3, with
 * 2 it sends type 5 after a mobile-network check, and with 3 it hands the entry to
 * OneFlashStartActivity to start flashing, first showing a one-time root tip. The delete button
 * asks for confirmation, then sends type 4, removes the database record, the file and the list
 * entry, and posts what=1 to the handler from the constructor. mContext must be an
 * OneFlashStartActivity for the status-3 path to work, since it is cast to that class.
 */
package cn.brirovo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.adapter.base.AdapterBase;
import cn.brirovo.data.LocalRomInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.ui.activity.OneFlashStartActivity;
import cn.brirovo.utils.ImageLoad;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.DownloadDialog;
import cn.brirovo.view.ExecRushRomDialog;
import cn.brirovo.view.ToolsDialog;
import cn.brirovo.view.ToolsDialog2;
import cn.brirovo.view.WaitingDialog;

import com.qitu.market.R;

import java.io.File;
import java.util.List;

public class LocalRomFlashAdapter extends AdapterBase {

	private WaitingDialog loadDialog =	null;
	private ToolsDialog tootsDialog=null;
	private Dialog dialog;
	private Dialog dialog2;
	private String romPath;
	private ExecRushRomDialog execRushRomDialog = null;
	
	private Button btn_cancel_flash;
	private Button btn_continue_flash;
	private Button btn_yes_boot;
	private Button btn_look_cursor;
	/**
	 * Gets a message with what=1 after a confirmed delete has removed an entry from mList.
	 */
	private Handler handlerCount = null;
	
	private DownloadDialog downloadDialog = null;
	/**
	 * One loader serves all rows, so every icon request goes through this instance.
	 */
	private ImageLoad imageLoad = new ImageLoad();
	private int recLen = 5;
	public LocalRomFlashAdapter(Context ctx, List list,Handler handler) {
		super(ctx, list);
		loadDialog = new WaitingDialog(ctx);
		handlerCount = handler;
	}

	/**
	 * Appends to or replaces the current list and redraws; a null or empty argument changes
	 * nothing, even with bReset true. Example: with 3 items held, adding 2 gives 5 with bReset
	 * false and 2 with bReset true; if mList was null the caller's list itself is adopted.
	 */
	public void setList(List<Object> alObjects, boolean bReset) {
		
		if (alObjects != null && alObjects.size()>0) {
			if (mList==null) {
				mList=alObjects;
			} else {
				if (bReset) {
					mList.clear();
				}
				mList.addAll(alObjects);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		ListViewHolder listViewHolder = null;
		
			// The holder is built only for a freshly inflated row and reused from the tag
			// afterwards.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.localmanager_item, null);
				listViewHolder = newViewHolder(convertView);     
				convertView.setTag(listViewHolder);
			} else {
				listViewHolder =(ListViewHolder) convertView.getTag();
			}

		LocalRomInfo romInfo =(LocalRomInfo) getItem(position);
		setViewData(listViewHolder, romInfo);
		// The row view's id is replaced by the entry's RId, overwriting whatever id the recycled
		// view carried.
		convertView.setId(romInfo.getRId());
		return convertView;
	}
	
	private ListViewHolder newViewHolder(View convertView) {
		ListViewHolder viewHolder = new ListViewHolder();
		viewHolder.progress =(ProgressBar) convertView.findViewById(R.id.progeress_rom_manager);
		viewHolder.tv_progress_content = (TextView) convertView.findViewById(R.id.tv_manager_content);
		viewHolder.percent = (TextView) convertView.findViewById(R.id.tv_manager_speed);
		viewHolder.fileName = (TextView) convertView.findViewById(R.id.tv_rom_manager_info);
		viewHolder.size = (TextView) convertView.findViewById(R.id.tv_rom_size);
		viewHolder.time = (TextView) convertView.findViewById(R.id.tv_rommanager_time);
		viewHolder.version = (TextView) convertView.findViewById(R.id.tv_rom_manager_vrsion);
		viewHolder.count = (TextView) convertView.findViewById(R.id.tv_rom__count);
		viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon_type_manager);
		viewHolder.rush_btn = (TextView) convertView.findViewById(R.id.tv_btn_manager);
		viewHolder.delete_btn = (TextView) convertView.findViewById(R.id.tv_delete_rom);
		return viewHolder;
	}

	private void setViewData(final ListViewHolder viewHolder, final LocalRomInfo rushInfo) {
		if (rushInfo!=null && viewHolder!=null) {
			// When the image URL is null or empty the placeholder drawable is set after the load
			// call, so such rows show the placeholder.
			imageLoad.loadImage(viewHolder.imgIcon, rushInfo.getImgUrl());
			if(rushInfo.getImgUrl() == null || "".equals(rushInfo.getImgUrl()))
				viewHolder.imgIcon.setImageResource(R.drawable.start_up_background);
			viewHolder.fileName.setText(rushInfo.getFileName());
			String strsize = "大小:" + rushInfo.getSize() + "M";
			viewHolder.size.setText(strsize);
			// A null count is shown as 0.
			viewHolder.count.setText("次数:"+(rushInfo.getCount()==null?0:rushInfo.getCount()));
			
			String strtime = "日期:" + rushInfo.getReleaseDate();
			viewHolder.time.setText(strtime);

			// Progress is reset to 0 first because the view may be recycled, then replaced by the
			// stored percent only when the database has a record for this URL.
			viewHolder.progress.setProgress(0);
			DownloadEntity en = Dao.getInstance(mContext).getInfo(rushInfo.getUrlPath());
			if(en != null)
				viewHolder.progress.setProgress(en.getDownloadPercent());
			
			// Status 1 shows progress and percent; 2 hides the percent and shows a resume label
			// over the bar; 3 hides the percent and shows the flash label, leaving the progress
			// bar's visibility as it was. Any other status changes no visibility, so the row keeps
			// what the recycled view last showed.
			if (rushInfo.getDownStatus() == 1) {
				viewHolder.tv_progress_content.setVisibility(View.GONE);
				viewHolder.progress.setVisibility(View.VISIBLE);
				viewHolder.percent.setVisibility(View.VISIBLE);
				
			} else if (rushInfo.getDownStatus() == 2) {
					
				viewHolder.progress.setVisibility(View.VISIBLE);
				viewHolder.percent.setVisibility(View.GONE);
				viewHolder.tv_progress_content.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
				viewHolder.tv_progress_content.setText("继续");
				viewHolder.tv_progress_content.setVisibility(View.VISIBLE);
				
			} else if(rushInfo.getDownStatus() == 3) {
				
				viewHolder.percent.setVisibility(View.GONE);
				viewHolder.tv_progress_content.setText("开始刷机");
				viewHolder.tv_progress_content.setBackgroundResource(R.drawable.tv_rom_flash_selector);
				viewHolder.tv_progress_content.setVisibility(View.VISIBLE);
			}

			viewHolder.rush_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The switch below reads getDownStatus after this call, not the value used
					// when the row was drawn.
					Utils.checkLocalRomStatus(mContext, rushInfo);
					switch (rushInfo.getDownStatus()) {
					case 3:
							// The root_tip flag defaults to false, so the tip dialog appears until
							// its button has been pressed once; after that the flash path runs at
							// once.
							boolean bShow = mContext.getSharedPreferences("market_model", Context.MODE_PRIVATE).getBoolean("root_tip", false);
							if (!bShow) {
								final ToolsDialog2 t = new ToolsDialog2(mContext, "请允许授权，拒绝将无法刷机", new ToolsDialog2.OnDialogCancelListener() {
									@Override
									public void onDialogCancel(int btn_tag) {
										SharedPreferences model = mContext.getSharedPreferences("market_model",Context.MODE_PRIVATE);
										// The flag is saved before the flash starts, so pressing
										// the dialog's button again later is not needed.
										model.edit().putBoolean("root_tip", true).commit();
										((OneFlashStartActivity)mContext).setmLocalRomInfo(rushInfo);
										((OneFlashStartActivity)mContext).setOnListenerToRecovery();
									}
								}, "确定", R.drawable.tip_superuser1, R.style.dialog);
								t.show();
								
							}else {
								((OneFlashStartActivity)mContext).setmLocalRomInfo(rushInfo);
								((OneFlashStartActivity)mContext).setOnListenerToRecovery();
							}
						break;
					// The row is switched to its resume look at once, before the service acts, and
					// the intent carries the URL, the download type and the ROM id as game_id.
					case 1:
						viewHolder.percent.setVisibility(View.GONE);
						viewHolder.progress.setVisibility(View.VISIBLE);
						viewHolder.tv_progress_content.setText("继续");
						viewHolder.tv_progress_content.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
						viewHolder.tv_progress_content.setVisibility(View.VISIBLE);
						
						//暂停
						Intent keepIntent = new Intent("cn.brirovo.download.services.IDownloadService");
						keepIntent.putExtra("type", 3);
						keepIntent.putExtra("url", rushInfo.getUrlPath());
						keepIntent.putExtra("downtype", "rom");
						keepIntent.putExtra("game_id", rushInfo.getRId());
						mContext.startService(keepIntent);	
						break;
					case 2:
						if (NetworkUtils.isUserMobileConnect(mContext)) {
							// connect_state defaults to 0 when never saved, so on a mobile
							// connection the download is refused with a toast and the method
							// returns before any view changes; on any other connection the check
							// is skipped.
							int state = mContext.getSharedPreferences("3g_wifi_prefs", Context.MODE_PRIVATE).getInt("connect_state", 0);
							if(state==0){
								Toast.makeText(mContext, "当前为2G/3G/4G网络环境, 在设置中可更改支持2G/3G/4G网络环境下载", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						viewHolder.percent.setVisibility(View.VISIBLE);
						viewHolder.progress.setVisibility(View.VISIBLE);
						viewHolder.tv_progress_content.setVisibility(View.GONE);
						Intent downIntent = new Intent("cn.brirovo.download.services.IDownloadService");
						downIntent.putExtra("type", 5);
						downIntent.putExtra("url", rushInfo.getUrlPath());
						downIntent.putExtra("downtype", "rom");
						downIntent.putExtra("game_id", rushInfo.getRId());
						mContext.startService(downIntent);	
						break;
					default:
						break;
					}
				}
			});
			
			viewHolder.delete_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDeleteDailog("确定删除"+rushInfo.getFileName()+"文件", rushInfo);
					
				}
			});
		}
	}
	

	/**
	 * Asks for confirmation; only btn_tag 0 deletes anything.
	 */
	private void showDeleteDailog(String msg,final LocalRomInfo rushInfo) {
			tootsDialog = new ToolsDialog(mContext, msg, "确定", new ToolsDialog.OnDialogCancelListener() {
				
				@Override
				public void onDialogCancel(int btn_tag) {
					if(btn_tag == 0){
					//删除本地文件
						String filePath = null;
						if(rushInfo != null){
							// An empty romPath builds the path from Utils.getFilePath() and the
							// native file name; a null romPath is not equal to "" and is used as
							// is, leaving filePath null so nothing is deleted.
							if("".equals(rushInfo.getRomPath())){
								filePath = Utils.getFilePath()+rushInfo.getNativeFileName();
								
							}else{
								filePath = rushInfo.getRomPath();
							}
						}
						if(filePath != null){
							File file = new File(filePath);
							if (file != null) {
								// The service is told, by type 4 and the URL, before the database
								// record and the file are removed.
								Intent downIntent = new Intent("cn.brirovo.download.services.IDownloadService");
								downIntent.putExtra("type", 4);
								downIntent.putExtra("url", rushInfo.getUrlPath());
								mContext.startService(downIntent);	
								
								
								// The record is deleted only when one exists for this URL.
								DownloadEntity en = Dao.getInstance(mContext).getInfo(rushInfo.getUrlPath());
								if(en != null)
									Dao.getInstance(mContext).delete(rushInfo.getUrlPath());
								file.delete();
								// mList.remove matches the entry by equals, and this method does
								// not call notifyDataSetChanged itself; the what=1 message is the
								// only notice sent out.
								mList.remove(rushInfo);
								
								Message msgDown = new Message();
								msgDown.what = 1;
								handlerCount.sendMessage(msgDown);
								
							}
							
						}
						
					}
				}
			}, R.style.dialog);
			// Touching outside does not close the dialog, so one of its buttons must be used.
			tootsDialog.setCanceledOnTouchOutside(false);
			tootsDialog.show();
		

	}	
	
	
	/**
	 * Caches a row's child views so they are looked up once per inflated row rather than on every
	 * bind.
	 */
	public static class ListViewHolder {
		public ProgressBar progress;
		public TextView speed;
		public TextView statusText;
		public TextView fileName;
		public TextView size;
		public TextView time;
		public TextView version;
		public TextView count;
		private ImageView imgIcon;
		public TextView rush_btn;
		public TextView delete_btn;
		public TextView percent;
		
		//增加组件
		public TextView tv_progress_content;

	}

}
