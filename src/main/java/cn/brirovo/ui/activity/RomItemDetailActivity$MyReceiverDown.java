/*
 * Updates a ROM detail screen's download controls from download broadcasts. onReceive reads an
 * integer "type" extra and either writes progress straight into the activity's bar and labels, or
 * hands start and finish events to handleStatus (matched by URL) and pause and resume events to
 * handleGameStatus (matched by game id). Both helpers swap the progress views and the action
 * button and record a status number on the activity's romItem.
 */
package cn.brirovo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.qitu.market.R;

public class RomItemDetailActivity$MyReceiverDown extends BroadcastReceiver {
	/**
	 * The receiver writes directly into this activity's views and its romItem, so it only makes
	 * sense while that activity is alive.
	 */
	final RomItemDetailActivity activity;

	public RomItemDetailActivity$MyReceiverDown(RomItemDetailActivity romitemdetailactivity) {
		super();
		activity = romitemdetailactivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent == null) {
			return;
		}
		// Only this action is handled. A missing "type" extra defaults to -1, which matches no
		// case, so the broadcast is ignored.
		if (intent.getAction().equals(
				"cn.brirovo.download.activities.DownloadActivity")) {
			int type = intent.getIntExtra("type", -1);
			String url;
			long speed;
			int progress;
			switch (type) {
			// 下载进度
			case 0:
				url = intent.getStringExtra("url");
				String proProgress = intent
						.getStringExtra("process_progress");
				// A missing or non-numeric progress string throws here, and the break skips the
				// whole update, including speed.
				try {
					progress = Integer.parseInt(proProgress);
				} catch (NumberFormatException e) {
					break;
				}
				speed = intent.getLongExtra("process_speed", 0L);
				// Progress is filtered by URL, so only this ROM's download moves this screen's
				// bar.
				if (TextUtils.isEmpty(url) || activity.romItem == null
						|| !activity.romItem.getUrl().equals(url)) {
					break;
				}
				// For example, progress "42" with speed 128 shows "42%" and "(128kb/s)".
				activity.progressBar.setProgress(progress);
				activity.speedView.setText(progress + "%");
				activity.kbView.setText("(" + speed + "kb/s)");
				break;
			// 下载完成
			case 1:
				url = intent.getStringExtra("url");
				// Completion is matched by URL, like progress.
				handleStatus(url, type);
				break;
			// 暂停
			case 3:

				String url5 = intent.getStringExtra("url");
				String downtype5 = intent.getStringExtra("downtype");
				String gameId5 = intent.getStringExtra("game_id");
				// Pause and resume are matched by game id rather than URL, through
				// handleGameStatus.
				handleGameStatus(url5, type, gameId5);
				break;
			// 继续下载
			case 5:
				String url4 = intent.getStringExtra("url");
				String downtype4 = intent.getStringExtra("downtype");
				String gameId4 = intent.getStringExtra("game_id");
				handleGameStatus(url4, type, gameId4);
				break;
			// 开始下载
			case 6:
				url = intent.getStringExtra("url");
				handleStatus(url, type);
				break;
			// 下载出错
			case 9:
				// An error only prints a log line, so the screen keeps whatever state it last
				// showed.
				System.out
						.println("downok------------errorcn.qitu.download.activities.DownloadActivity");
				break;
			}
		}
	}

	/**
	 * Acts only when the URL equals the romItem's URL. Running and starting (5 or 6) show the
	 * progress views and set status 1, pause (3) restores the button and sets status 3, and
	 * completion (1) relabels the button for flashing and sets status 2.
	 */
	private void handleStatus(String url, int type) {
		if (!TextUtils.isEmpty(url) && activity.romItem != null
				&& activity.romItem.getUrl().equals(url)) {
			if (type == 5
					|| type == 6) {
				// A fresh start resets the percentage so the last download's value is not shown.
				if (type == 6) {
					activity.speedView.setText("0%");
				}
				activity.contentButton.setVisibility(View.GONE);
				activity.speedView.setVisibility(View.VISIBLE);
				activity.progressBar.setVisibility(View.VISIBLE);
				activity.romItem
						.setStatus(1);
			} else if (type == 3) {
				activity.speedView.setVisibility(View.GONE);
				activity.progressBar.setVisibility(View.GONE);
				activity.contentButton.setText("继续");
				activity.contentButton
						.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
				activity.contentButton.setVisibility(View.VISIBLE);
				activity.romItem
						.setStatus(3);
			} else if (type == 1) {
				activity.progressBar.setVisibility(View.GONE);
				activity.speedView.setVisibility(View.GONE);
				System.out.println("===COMPLETE===="
						+ type);
				activity.contentButton.setText("一键刷机");
				activity.contentButton
						.setBackgroundResource(R.drawable.tv_rom_flash_selector);
				activity.contentButton.setVisibility(View.VISIBLE);
				activity.romItem
						.setStatus(2);
			}
		}
	}

	private void handleGameStatus(String url, int type, String gameId) {
		// Matches by comparing the romItem id as text with the game_id extra, e.g. id 57 matches
		// "57". A null game_id never matches, and the URL only needs to be non-empty.
		if (!TextUtils.isEmpty(url)
				&& activity.romItem != null
				&& new StringBuilder(String.valueOf(activity.romItem.getId()))
						.toString().equals(gameId)) {
			// The branches mirror handleStatus and set the same status numbers 1, 3 and 2.
			if (type == 5
					|| type == 6) {
				if (type == 6) {
					activity.speedView.setText("0%");
				}
				activity.contentButton.setVisibility(View.GONE);
				activity.speedView.setVisibility(View.VISIBLE);
				activity.progressBar.setVisibility(View.VISIBLE);
				activity.romItem
						.setStatus(1);
			} else if (type == 3) {
				activity.speedView.setVisibility(View.GONE);
				activity.progressBar.setVisibility(View.GONE);
				activity.contentButton.setText("继续");
				activity.contentButton
						.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
				activity.contentButton.setVisibility(View.VISIBLE);
				activity.romItem
						.setStatus(3);
			} else if (type == 1) {
				activity.progressBar.setVisibility(View.GONE);
				activity.speedView.setVisibility(View.GONE);
				System.out.println("===COMPLETE===="
						+ type);
				activity.contentButton.setText("一键刷机");
				activity.contentButton
						.setBackgroundResource(R.drawable.tv_rom_flash_selector);
				activity.contentButton.setVisibility(View.VISIBLE);
				activity.romItem
						.setStatus(2);
			}
		}
	}
}
