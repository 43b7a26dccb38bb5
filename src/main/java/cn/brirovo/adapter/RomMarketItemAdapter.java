/*
 * Shows ROM market entries in a list, each row with an icon, details and one action button whose
 * label and progress widgets follow the entry's down_status. getView reuses rows through
 * ListViewHolder and hands binding to setViewData, which also installs the click handler that
 * starts a download through StartDownload, sends the pause or resume intent to the download
 * service, or opens OneFlashStartActivity. Each row's view id is set to the ROM's rId, and
 * setOnRomUpdateLisener stores the id that updataView later matches against the visible children
 * to push a progress value. The click handler changes romInfo's down_status in place, so the next
 * bind and the next click both follow the new state.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.adapter.base.AdapterBase;
import cn.brirovo.data.MarketRomInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.download.util.StartDownload;
import cn.brirovo.ui.activity.OneFlashStartActivity;
import cn.brirovo.ui.activity.RomMarcketActivity;
import cn.brirovo.utils.ImageLoad;
import cn.brirovo.utils.MyUtil;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.DownloadDialog;
import cn.brirovo.view.ExecRushRomDialog;
import cn.brirovo.view.LoadMoreListView;
import cn.brirovo.view.ToolsDialog2;
import cn.brirovo.view.WaitingDialog;

import com.qitu.market.R;

import java.util.List;

public class RomMarketItemAdapter extends AdapterBase implements RomMarcketActivity.OnRomUpdateLisener{
	private List mmlist;
	private Context context;
	private RomMarcketActivity.OnRomUpdateLisener mLisener;
	private WaitingDialog loadDialog = null;
	private ToolsDialog2 toolsDialog = null;
	private Handler handlerCount = null;
	private ImageLoad imageLoad = new ImageLoad();
	private ExecRushRomDialog  execRushRomDialog= null ;
	private DownloadDialog downloadDialog = null;
	/**
	 * positionItem is set from the clicked button's tag on every click; updateId holds the rId
	 * last passed to setOnRomUpdateLisener and decides which row updataView touches.
	 */
	int positionItem;
	int updateId;
	private String romPath;
	/**
	 * Overwritten by each newViewHolder call; getView and setViewData work on their own local
	 * holders instead.
	 */
	private ListViewHolder viewHolder;

	public RomMarketItemAdapter(Context context, List list) {
		super(context, list);
		mmlist = list;
		this.context = context;
		loadDialog = new WaitingDialog(context);
	}

	/**
	 * Replaces or extends the base's mList: a null or empty alObjects changes nothing and triggers
	 * no redraw; otherwise bReset true clears before appending, so setList(page, true) shows only
	 * page while false adds page after the rows already held.
	 */
	public void setList(List<Object> alObjects, boolean bReset) {
		if (alObjects != null && alObjects.size() > 0)
        {

    		// With no list yet, the given list object itself becomes the backing list, so later
    		// clears and appends act on the caller's list.
    		if (mList == null)
    			mList = alObjects;
    		else
    		{
    			if(bReset)
    				mList.clear();
    			
    			mList.addAll(alObjects);
    		}
			notifyDataSetChanged();
        }
	
	}
	
	public static class ListViewHolder {
		public ImageView imgIcon;
		public TextView androidversion;
		public TextView size;
		public TextView statusText;
		public TextView rominfo;
		public TextView tv_rom_grade;
		public TextView tv_rom_ui;
		public TextView realeasedate;
		public TextView downcount;
		public TextView tv_begin_flash;
		public TextView percent;
		public TextView start_download;
		public TextView tv_progress_content;
		public ProgressBar progress;
		public LinearLayout down_btn;
	}

	/**
	 * Binds one row, reusing convertView and the holder in its tag when the list passes a row
	 * back.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ListViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_rom_market_item,
					null);
			viewHolder = newViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ListViewHolder) convertView.getTag();
		}
		
		// The position tag is read back in the click handler into positionItem.
		viewHolder.tv_begin_flash.setTag(position);
		final MarketRomInfo romInfo=(MarketRomInfo) getItem(position);
		setViewData(viewHolder, romInfo);
		// The row id equals the ROM's rId so updataView can find this row among the visible
		// children; a recycled row takes the id of whatever item it now shows.
		convertView.setId(romInfo.getrId());
		return convertView;
	}

	private ListViewHolder newViewHolder(View parentView) {
		viewHolder = new ListViewHolder();
		viewHolder.imgIcon = (ImageView) parentView
				.findViewById(R.id.img_icon_type);
		viewHolder.progress = (ProgressBar) parentView
				.findViewById(R.id.progeress_rom);
		viewHolder.tv_rom_ui = (TextView) parentView
				.findViewById(R.id.tv_rom_ui);
		viewHolder.rominfo = (TextView) parentView
				.findViewById(R.id.tv_rom_info);
		viewHolder.realeasedate = (TextView) parentView
				.findViewById(R.id.tv_rom_data);
		viewHolder.tv_rom_grade = (TextView) parentView
				.findViewById(R.id.tv_rom_grade);
		viewHolder.percent = (TextView) parentView
				.findViewById(R.id.tv_progress_speed);
		viewHolder.tv_progress_content = (TextView) parentView
				.findViewById(R.id.tv_progress_content);
		viewHolder.androidversion = (TextView) parentView
				.findViewById(R.id.tv_rom_vrsion);
		viewHolder.downcount = (TextView) parentView
				.findViewById(R.id.tv_rom_downcount);
		viewHolder.tv_begin_flash = (TextView) parentView
				.findViewById(R.id.tv_begin_flash);
		return viewHolder;
	}

	/**
	 * Fills the text fields, restores progress from the Dao record keyed by the ROM's path, picks
	 * widget visibility from down_status, and sets a new click listener that captures this
	 * romInfo, so a recycled row never acts on the item it showed before.
	 */
	private void setViewData(final ListViewHolder viewHolder,
			final MarketRomInfo romInfo) {

		if (romInfo == null || viewHolder == null)
			return;
		imageLoad.loadImage(viewHolder.imgIcon, romInfo.getIconUrl());
		viewHolder.rominfo.setText(romInfo.getName());
		viewHolder.tv_rom_ui.setText("UI类型 : " + romInfo.getUitype());
		viewHolder.tv_rom_grade.setText(romInfo.getGrade());
		viewHolder.androidversion.setText("版本：" + romInfo.getAndroidversion());
		viewHolder.downcount.setText("下载量：" + romInfo.getDowncount());
		viewHolder.realeasedate.setText("日期：" + romInfo.getReleasedate());
		// Reset first so a recycled row shows 0 unless a download record for this path exists.
		viewHolder.progress.setProgress(0);
		System.out.println("====url" + romInfo.getPath());
		DownloadEntity en = Dao.getInstance(mContext).getInfo(
				romInfo.getPath());
		if (en != null) {
			viewHolder.progress.setProgress(en.getDownloadPercent());
			viewHolder.percent.setText(en.getDownloadPercent() + "%");
		}
		// 设置按钮显示文字
		if (romInfo.getDown_status() == 0) {
			// Status 0 shows only the download button; 1 shows bar and percent; 3 keeps the bar
			// with a resume button; 2 shows the flash button. Any other value leaves visibility as
			// the recycled row had it.
			viewHolder.progress.setVisibility(View.GONE);
			viewHolder.percent.setVisibility(View.GONE);
			viewHolder.tv_progress_content.setBackgroundResource(R.drawable.tv_rom_down_selector);
			viewHolder.tv_progress_content.setText("立即下载");
			viewHolder.tv_progress_content.setVisibility(View.VISIBLE);
		} else if (romInfo.getDown_status() == 1) {
			viewHolder.tv_progress_content.setVisibility(View.GONE);
			viewHolder.progress.setVisibility(View.VISIBLE);
			viewHolder.percent.setVisibility(View.VISIBLE);
		} else if (romInfo.getDown_status() == 3) {//继续
			viewHolder.progress.setVisibility(View.VISIBLE);
			viewHolder.percent.setVisibility(View.GONE);
			viewHolder.tv_progress_content.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
			viewHolder.tv_progress_content.setText("继续");
			viewHolder.tv_progress_content.setVisibility(View.VISIBLE);
		} else if (romInfo.getDown_status() == 2) {
			viewHolder.progress.setVisibility(View.GONE);
			viewHolder.percent.setVisibility(View.GONE);
			viewHolder.tv_progress_content.setText("进入刷机");
			viewHolder.tv_progress_content.setBackgroundResource(R.drawable.tv_rom_flash_selector);
			viewHolder.tv_progress_content.setVisibility(View.VISIBLE);
		}
		// The handler reads the status at click time rather than using the bound value, so it
		// follows changes made since binding.
		viewHolder.tv_begin_flash.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 重新获取当前按钮状态
				
				positionItem = (Integer) v.getTag();
				// down_status is read after this call, so whatever it sets on romInfo decides the
				// branch.
				Utils.checkRomStatus(mContext, romInfo);
				int status = romInfo.getDown_status();
				// This lookup uses the rId with the "rom" type, unlike the path-keyed lookup used
				// for display; it gates the start in case 0 and the resume in case 3.
				DownloadEntity en = Dao.getInstance(mContext).getInfo("" + romInfo.getrId(), "rom");
				switch (status) {

				case 0:
					// On a mobile connection, a connect_state of 0, which is also the default when
					// never set, blocks the download with a toast.
					if (NetworkUtils.isUserMobileConnect(mContext)) {
						SharedPreferences is3GAnd2G = mContext.getSharedPreferences("3g_wifi_prefs", Context.MODE_PRIVATE);
						int connectState = is3GAnd2G.getInt("connect_state", 0);
						if (connectState == 0) {
							Toast.makeText(mContext, "当前为2G/3G/4G网络环境, " + "在设置中可更改支持2G/3G/4G网络环境下载", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					
					SharedPreferences settings = mContext.getSharedPreferences("savemodel", Context.MODE_PRIVATE);
					int savemodel = settings.getInt("isSDcard", 0);

					// With isSDcard set to 1, a missing external SD path stops here with a dialog
					// before the row is switched to the downloading look.
					if (savemodel == 1) {
						String sdCardPath = MyUtil.getExtSDCardPath();
						if (sdCardPath == null) {
							showAlertDailog(mContext, "您的手机未检测到SD卡,请插入!");
							return;
						}
					}
					// A download starts only when no record exists for this ROM; with a record, a
					// status-0 click changes nothing.
					if (en == null) {
						viewHolder.tv_progress_content.setVisibility(View.GONE);
						
						viewHolder.percent.setVisibility(View.VISIBLE);
						viewHolder.progress.setVisibility(View.VISIBLE);
						StartDownload.startDownload(mContext, romInfo);
						System.out.println("====开始下载" +romInfo.getPath());
						viewHolder.progress.invalidate();
						viewHolder.percent.invalidate();
					}
					break;
				// Switches the row to the resume look and sends the service intent with type 3
				// plus the ROM's path, type and id; setting status 3 locally routes the next click
				// to case 3 without waiting for the service.
				case 1:
					viewHolder.percent.setVisibility(View.GONE);
					viewHolder.progress.setVisibility(View.GONE);
					viewHolder.tv_progress_content.setText("继续");
					viewHolder.tv_progress_content.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
					viewHolder.tv_progress_content.setVisibility(View.VISIBLE);
					// 暂停下载
					Intent intent = new Intent("cn.brirovo.download.services.IDownloadService");
					intent.putExtra("type", 3);
					intent.putExtra("url", romInfo.getPath());
					intent.putExtra("downtype", "rom");
					intent.putExtra("game_id", romInfo.getrId());
					mContext.startService(intent);
					romInfo.setDown_status(3);
					break;
				case 2:
					// 刷机包存在，开始刷机
					mContext.startActivity(new Intent(mContext,OneFlashStartActivity.class));
					break;
					
				case 3: // 继续下载，启动下载
					// Resume needs a stored record whose download state is 2; otherwise the click
					// does nothing and the status stays 3.
					if (en != null && en.getDownloadState() == 2) {
						if (NetworkUtils.isUserMobileConnect(mContext)) {
							SharedPreferences is3GAnd2G = mContext
									.getSharedPreferences("3g_wifi_prefs",
											Context.MODE_PRIVATE);
							int connectState = is3GAnd2G.getInt(
									"connect_state", 0);
							if (connectState == 0) {
								Toast.makeText(
										mContext,
										"当前为2G/3G/4G网络环境, "
												+ "在设置中可更改支持2G/3G/4G网络环境下载",
										Toast.LENGTH_SHORT).show();
								// This break has the same effect as the return in case 0, since
								// nothing follows the switch.
								break;
							}
						}
						viewHolder.percent.setVisibility(View.VISIBLE);
						viewHolder.progress.setVisibility(View.VISIBLE);
						viewHolder.tv_progress_content.setVisibility(View.GONE);
						Intent intent2 = new Intent(
								"cn.brirovo.download.services.IDownloadService");
						intent2.putExtra("type", 5);
						intent2.putExtra("url", romInfo.getPath());
						intent2.putExtra("downtype", "rom");
						intent2.putExtra("game_id", romInfo.getrId());
						mContext.startService(intent2);
						// Marked 1 so the next click takes the pause branch, matching the progress
						// layout just shown.
						romInfo.setDown_status(1);
					}
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * Shows a one-button dialog with msg; here it is reached when SD storage is selected but no
	 * card path is found.
	 */
	private void showAlertDailog(final Context context, String msg) {
		ToolsDialog2 dialog = new ToolsDialog2(context, msg, "确定",
				R.style.dialog);
		dialog.show();
	}

	@Override
	public void setOnRomUpdateLisener(int ID, Long size) {
		updateId = ID;

	}

	// 更新界面
	public void updataView(int mProgress, LoadMoreListView loadMoreListView) {
		// Only visible children are checked, so a row scrolled off screen gets its value on its
		// next bind from the Dao record; a progress of 0 is skipped, leaving the shown value in
		// place, and a child without a holder tag is passed over by the null check.
		for (int i = 0; i < loadMoreListView.getChildCount(); i++) {
			View view = loadMoreListView.getChildAt(i);
			if (view.getId() != updateId)
				continue;
			ListViewHolder holder = (ListViewHolder) view.getTag();
			if (mProgress != 0) {
				if (holder != null) {
					holder.progress.setProgress(mProgress);
					holder.percent.setText(mProgress + "%");
					holder.progress.invalidate();
					holder.percent.invalidate();
				}
			}
		}

	}

}
