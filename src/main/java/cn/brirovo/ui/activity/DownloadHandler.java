package cn.brirovo.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.qitu.market.R;

import java.util.List;

/**
 * 自动刷机页的后台结果：0 本地ROM列表(AutoRushThread)，1 市场ROM状态已更新(RefreshThread)
 */
final class DownloadHandler extends Handler {

	private final AutoRushActivity activity;

	DownloadHandler(AutoRushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			activity.localAdapter.setList((List) msg.obj, true);
			activity.localAdapter.notifyDataSetChanged();
			if (activity.selectedId == R.id.local_btn) {
				activity.countText.setText("[SD卡根目录找到" + activity.localAdapter.getCount() + "个ROM" + "]");
			}
		} else if (msg.what == 1) {
			activity.marketAdapter.notifyDataSetChanged();
		}
	}
}
