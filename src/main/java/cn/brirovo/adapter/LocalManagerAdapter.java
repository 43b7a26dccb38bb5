/*
 * Lists local ROM downloads, each row showing icon, name, size, count, date and a progress bar.
 * getView binds a row, takes progress from the DownloadManager task for the item's url, and picks
 * the look from the item's state: 1 downloading, 2 paused with a continue label, 3 finished with a
 * flash entry. Each row gets a RomItemClickListener on its action view and a DeleteClickListener
 * on its delete view; the delete path later removes items from this adapter's list and posts to
 * handler.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brirovo.adapter2.ContextListAdapter;
import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.download.manager.DownloadTask;
import cn.brirovo.model.RomItem;
import cn.brirovo.utils.ImageLoad;
import cn.brirovo.view.ConfirmDialog;
import cn.brirovo.view.LoadDialog;
import cn.brirovo.view.OperationDialog;
import cn.brirovo.view.RomProgressView;

import com.qitu.market.R;

import java.util.List;

/**
 * 本地管理adapter
 */
public final class LocalManagerAdapter extends ContextListAdapter {
	private LoadDialog loadingView = null;
	/**
	 * Set by DeleteClickListener to the delete dialog it last opened.
	 */
	ConfirmDialog confirmDialog = null;
	private OperationDialog flashDialog = null;
	/**
	 * Receives what = 1 from DeleteConfirmCallback after an item has been removed.
	 */
	Handler handler = null;
	private RomProgressView stateView = null;
	private ImageLoad imageLoader = new ImageLoad();
	/**
	 * Holds the constructor's Context; RomItemClickListener starts OneFlashStartActivity from it.
	 */
	Context context2;

	public LocalManagerAdapter(final Context context, final List items,
			Handler handler) {
		super(context, items);
		this.context2 = context;
		loadingView = new LoadDialog(context);
		this.handler = handler;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		RomItemHolder holder;
		View view = convertView;
		final LayoutInflater inflater = LayoutInflater.from(context);
		// A new view gets a RomItemHolder in its tag; a recycled view reuses the one it carries.
		if (convertView == null) {
			view = inflater.inflate(R.layout.localmanager_item, null);
			holder = new RomItemHolder();
			holder.progressBar = (ProgressBar) view
					.findViewById(R.id.progeress_rom_manager);
			holder.contentView = (TextView) view
					.findViewById(R.id.tv_manager_content);
			holder.speedView = (TextView) view
					.findViewById(R.id.tv_manager_speed);
			holder.infoView = (TextView) view
					.findViewById(R.id.tv_rom_manager_info);
			holder.sizeView = (TextView) view.findViewById(R.id.tv_rom_size);
			holder.timeView = (TextView) view
					.findViewById(R.id.tv_rommanager_time);
			holder.versionView = (TextView) view
					.findViewById(R.id.tv_rom_manager_vrsion);
			holder.countView = (TextView) view.findViewById(R.id.tv_rom__count);
			holder.iconView = (ImageView) view
					.findViewById(R.id.img_icon_type_manager);
			holder.actionView = (TextView) view
					.findViewById(R.id.tv_btn_manager);
			holder.deleteView = (TextView) view
					.findViewById(R.id.tv_delete_rom);
			view.setTag(holder);
		} else {
			holder = (RomItemHolder) view.getTag();
		}

		final RomItem item = (RomItem) this.getItem(position);

		if (item != null && holder != null) {
			// For a null or empty icon url the start_up_background drawable is set after the load
			// call.
			imageLoader.loadImage(holder.iconView, item.getIconUrl());

			if (item.getIconUrl() == null || "".equals(item.getIconUrl())) {
				holder.iconView.setImageResource(R.drawable.start_up_background);
			}
			System.out.println("====" + item.getIconUrl());
			holder.infoView.setText(item.getName());

			String tempSize = "大小:" + item.getSize() + "M";
			holder.sizeView.setText(tempSize);
			// A null count is shown as 0, e.g. 次数:0.
			String tempCount = "次数:"
					+ (item.getCount() == null ? 0 : item.getCount());
			holder.countView.setText(tempCount);
			String tempDate = "日期:" + item.getDate();
			holder.timeView.setText(tempDate);
			// Reset to 0 first so a recycled row does not keep another item's progress when no
			// task exists.
			holder.progressBar.setProgress(0);
			DownloadManager downloadManager = DownloadManager.getInstance(context);
			DownloadTask downloadTask = downloadManager.getTask(item.getUrl());

			if (downloadTask != null) {
				// 控制文件下载进度条显示值
				holder.progressBar.setProgress(downloadTask.getProgress());
			}

			// State 3 leaves the progress bar visibility as it was, and states other than 1, 2 and
			// 3 change no visibility at all.
			if (item.getState() == 1) {
				holder.contentView.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.speedView.setVisibility(View.VISIBLE);
			} else if (item.getState() == 2) {
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.speedView.setVisibility(View.GONE);
				holder.contentView
						.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
				holder.contentView.setText("继续");
				holder.contentView.setVisibility(View.VISIBLE);
			} else if (item.getState() == 3) {
				holder.speedView.setVisibility(View.GONE);
				holder.contentView.setText("进入刷机");
				holder.contentView
						.setBackgroundResource(R.drawable.tv_rom_flash_selector);
				holder.contentView.setVisibility(View.VISIBLE);
			}

			// Listeners are rebuilt on each bind, so a recycled view acts on its current item and
			// holder.
			holder.actionView
					.setOnClickListener(new RomItemClickListener(this, item, holder));
			holder.deleteView.setOnClickListener(new DeleteClickListener(this, item));
		}

		// The row id is set to the item id.
		view.setId(item.getId());
		return view;
	}

}
