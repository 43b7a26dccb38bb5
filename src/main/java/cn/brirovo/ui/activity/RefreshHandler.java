package cn.brirovo.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.qitu.market.R;

/**
 * 本地页删除了刷机包(消息1)：刷新本地列表及数量，并重新检查市场页ROM的状态
 */
final class RefreshHandler extends Handler {

	private final AutoRushActivity activity;

	RefreshHandler(AutoRushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.localAdapter.notifyDataSetChanged();
			if (activity.selectedId == R.id.local_btn) {
				activity.countText.setText("[SD卡根目录找到" + activity.localAdapter.getCount() + "个ROM" + "]");
			}
			AutoRushActivity.refreshRomList(activity);
		}
	}
}
