/*
 * Binds ROM entries to list rows, showing details, icon and download progress, and wires each
 * row's flash button to a RomItemClickListener. The row follows the entry's down_status. Status 0
 * hides progress and speed and shows the content text, and 1 hides the text and shows progress and
 * speed. Status 3 shows progress with the text, and 2 hides progress and shows the text with the
 * flash background. Progress comes from the download manager's task for the entry's path. The
 * listener writes selectedPosition and reads context from this adapter.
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

import com.qitu.market.R;

import java.util.List;

import cn.brirovo.adapter2.ContextListAdapter;
import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.download.manager.DownloadTask;
import cn.brirovo.data.MarketRomInfo;
import cn.brirovo.utils.ImageLoad;
import cn.brirovo.view.LoadDialog;
import cn.brirovo.view.MessageDialog;
import cn.brirovo.view.OperationDialog;
import cn.brirovo.view.RomProgressView;

/**
 * ROM列表ListView
 *
 */
public final class RomMarketAdapter extends ContextListAdapter {
	private LoadDialog dialog = null;
	private MessageDialog popup = null;
	private Handler handler = null;
	private ImageLoad imageLoader = new ImageLoad();
	/**
	 * Reassigned on every getView call to the holder of the row being bound; the listener receives
	 * it at that moment.
	 */
	private RomMarketViewHolder holder;
	private List items3;
	private OperationDialog dialogView = null;
	private RomProgressView toaster = null;
	private Context context5;

	/**
	 * Written by the click listener from the tapped button's tag, which holds the row position.
	 */
	int selectedPosition; // 选中的位置

	public RomMarketAdapter(final Context context, final List items) {
		super(context, items);
		items3 = items;
		context5 = context;
		dialog = new LoadDialog(context);
	}

	/**
	 * 添加数据
	 * 
	 * @param newItems
	 * @param clear
	 */
	public final void appendItems(List newItems, boolean clear) {
		// A null or empty list changes nothing and triggers no refresh. With clear set, old items
		// are removed before the new ones are added. If no list exists yet, the given list itself
		// becomes the backing list.
		if (newItems != null && newItems.size() > 0) {
			if (items == null) {
				items = newItems;
			} else {
				if (clear) {
					items.clear();
				}
				items.addAll(newItems);
			}
			notifyDataSetChanged();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		// 获取LayoutInflater对象
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = convertView;
		if (view == null) {
			// 根据布局文件adapter_rom_market_item.xml生成转换View对象
			view = layoutInflater.inflate(R.layout.adapter_rom_market_item,
					null);
			holder = new RomMarketViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.img_icon_type);
			holder.progressBar = (ProgressBar) view
					.findViewById(R.id.progeress_rom);
			holder.uiTypeView = (TextView) view.findViewById(R.id.tv_rom_ui);
			holder.infoView = (TextView) view.findViewById(R.id.tv_rom_info);
			holder.dataView = (TextView) view.findViewById(R.id.tv_rom_data);
			holder.gradeView = (TextView) view.findViewById(R.id.tv_rom_grade);
			holder.speedView = (TextView) view
					.findViewById(R.id.tv_progress_speed);
			holder.contentView = (TextView) view
					.findViewById(R.id.tv_progress_content);
			holder.versionView = (TextView) view
					.findViewById(R.id.tv_rom_vrsion);
			holder.downCountView = (TextView) view
					.findViewById(R.id.tv_rom_downcount);
			holder.flashButton = (TextView) view
					.findViewById(R.id.tv_begin_flash);
			view.setTag(holder);
		} else {
			// 取出tag中存储的ViewHolder
			holder = (RomMarketViewHolder) view.getTag();
		}
		// The position tag is set on every bind, since a recycled view may have belonged to
		// another row.
		holder.flashButton.setTag(position);

		MarketRomInfo entity = (MarketRomInfo) getItem(position);

		if (entity != null && holder != null) {
			imageLoader.loadImage(holder.icon, entity.getIconUrl());
			holder.infoView.setText(entity.getName());
			holder.uiTypeView.setText("UI\u7c7b\u578b : " + entity.getUitype());
			holder.gradeView.setText(entity.getGrade());
			holder.versionView.setText("\u7248\u672c\uff1a" + entity.getAndroidversion());
			holder.downCountView.setText("\u4e0b\u8f7d\u91cf\uff1a" + entity.getDowncount());
			holder.dataView.setText("\u65e5\u671f\uff1a" + entity.getReleasedate());
			// Progress is reset first, so a recycled row never keeps another entry's value when no
			// task exists.
			holder.progressBar.setProgress(0);

			System.out.println("====url" + entity.getPath());
			DownloadTask task = DownloadManager.getInstance(context)
					.getTask(entity.getPath());

			// Example: a task at 42 shows the bar at 42 and speed text 42%.
			if (task != null) {
				holder.progressBar.setProgress(task.getProgress());
				holder.speedView.setText(task.getProgress() + "%");
			}

			// A status outside 0 to 3 leaves the views as the recycled row had them.
			if (entity.getDown_status() == 0) {
				holder.progressBar.setVisibility(View.GONE);
				holder.speedView.setVisibility(View.GONE);
				holder.contentView
						.setBackgroundResource(R.drawable.tv_rom_down_selector);
				holder.contentView.setText("\u7acb\u5373\u4e0b\u8f7d");
				holder.contentView.setVisibility(View.VISIBLE);
			} else if (entity.getDown_status() == 1) {
				holder.contentView.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.speedView.setVisibility(View.VISIBLE);
			} else if (entity.getDown_status() == 3) {
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.speedView.setVisibility(View.GONE);
				holder.contentView
						.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
				holder.contentView.setText("\u7ee7\u7eed");
				holder.contentView.setVisibility(View.VISIBLE);
			} else if (entity.getDown_status() == 2) {
				holder.progressBar.setVisibility(View.GONE);
				holder.speedView.setVisibility(View.GONE);
				holder.contentView.setText("\u8fdb\u5165\u5237\u673a");
				holder.contentView
						.setBackgroundResource(R.drawable.tv_rom_flash_selector);
				holder.contentView.setVisibility(View.VISIBLE);
			}

			/**
			 * 立即下载，继续，刷机事件点击
			 */
			holder.flashButton.setOnClickListener(new RomItemClickListener2(this,
					entity, holder));
		}

		view.setId(entity.getrId());
		return view;
	}

}
