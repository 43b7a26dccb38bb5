/*
 * Handles a tap on a ROM row's action button, acting on the item's down_status and updating both
 * the row's views and the stored status. Status 0 starts a download. Status 1 sends a type 3
 * request and moves to 3, and status 3 sends type 5 for a task whose status is 2, moving back to
 * 1. Status 2 opens the flashing screen. Service requests carry downtype rom, the item's path as
 * url and its rId as game_id.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.brirovo.data.MarketRomInfo;
import cn.brirovo.ui.activity.OneFlashStartActivity;
import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.download.manager.DownloadTask;
import cn.brirovo.download.util.StartDownload;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

/**
 * 事件处理
 *
 */
final class RomItemClickListener2 implements OnClickListener {

	/** The parent. */
	final RomMarketAdapter adapter;

	/** The entity. */
	private final MarketRomInfo entity;

	/**
	 * The row's view holder, captured at bind time so the click changes the same row's views.
	 */
	private final RomMarketViewHolder holder;

	/**
	 * Instantiates a new rom item click listener.
	 *
	 * @param romMarketAdapter
	 *            the rom market adapter
	 * @param item
	 *            the item
	 * @param viewHolder
	 *            the view holder
	 */
	RomItemClickListener2(final RomMarketAdapter romMarketAdapter,
			final MarketRomInfo item, final RomMarketViewHolder viewHolder) {
		adapter = romMarketAdapter;
		entity = item;
		holder = viewHolder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View arg0) {

		// The tag was set to the row position in getView; the cast expects an Integer there.
		adapter.selectedPosition = (Integer) arg0.getTag();
		Utils.checkRomStatus(adapter.context, entity);

		int downStatus = entity.getDown_status();

		// Looks the task up by rId and the rom kind, while the adapter looks tasks up by path.
		DownloadTask task = DownloadManager
				.getInstance(adapter.context)
				.getTaskById(String.valueOf(entity.getrId()),
						"rom");
		Intent intent;
		switch (downStatus) {
		case 0:
			// A mobile network blocks the download with a toast unless connect_state is non-zero;
			// the same check guards case 3.
			if (NetworkUtils.isMobileNetwork(adapter.context)) {
				SharedPreferences prefs = adapter.context
						.getSharedPreferences("3g_wifi_prefs",
								Context.MODE_PRIVATE);
				int state = prefs.getInt("connect_state", 0);
				if (state == 0) {
					Toast.makeText(adapter.context,
							"\u5f53\u524d\u4e3a2G/3G/4G\u7f51\u7edc\u73af\u5883, \u5728\u8bbe\u7f6e\u4e2d\u53ef\u66f4\u6539\u652f\u63012G/3G/4G\u7f51\u7edc\u73af\u5883\u4e0b\u8f7d",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// With a task already present, status 0 does nothing; the stored status is not changed
			// in this branch.
			if (task == null) {
				holder.contentView.setVisibility(View.GONE);
				holder.speedView.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
				StartDownload.startDownload(adapter.context, entity);
				System.out.println("====\u5f00\u59cb\u4e0b\u8f7d" + entity.getPath());
				holder.progressBar.invalidate();
				holder.speedView.invalidate();
			}
			break;

		case 1:
			// 暂停
			holder.speedView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.contentView.setText("\u7ee7\u7eed");
			holder.contentView
					.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
			holder.contentView.setVisibility(View.VISIBLE);
			intent = new Intent("cn.brirovo.download.services.IDownloadService");
			intent.putExtra("type",
					3);
			intent.putExtra("url", entity.getPath());
			intent.putExtra("downtype",
					"rom");
			intent.putExtra("game_id", entity.getrId());
			adapter.context.startService(intent);
			// Status 3 makes the adapter draw the row with the content text shown, matching the
			// views set just above.
			entity.setDown_status(3);
			break;
		case 2:
			adapter.context.startActivity(new Intent(adapter.context,
					OneFlashStartActivity.class));
			break;
		case 3:
			// 继续下载
			if (task != null) {
				// Nothing happens unless a task exists with status 2.
				if (task.getStatus() == 2) {
					if (NetworkUtils.isMobileNetwork(adapter.context)) {
						SharedPreferences prefs = adapter.context
								.getSharedPreferences("3g_wifi_prefs",
										Context.MODE_PRIVATE);
						int state = prefs.getInt("connect_state", 0);
						if (state == 0) {
							Toast.makeText(adapter.context,
									"\u5f53\u524d\u4e3a2G/3G/4G\u7f51\u7edc\u73af\u5883, \u5728\u8bbe\u7f6e\u4e2d\u53ef\u66f4\u6539\u652f\u63012G/3G/4G\u7f51\u7edc\u73af\u5883\u4e0b\u8f7d",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
					holder.speedView.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.contentView.setVisibility(View.GONE);
					intent = new Intent("cn.brirovo.download.services.IDownloadService");
					intent.putExtra("type",
							5);
					intent.putExtra("url",
							entity.getPath());
					intent.putExtra("downtype",
							"rom");
					intent.putExtra("game_id",
							entity.getrId());
					adapter.context.startService(intent);
					entity.setDown_status(1);
				}
			}
			break;
		default:
			break;

		}
	}
}
