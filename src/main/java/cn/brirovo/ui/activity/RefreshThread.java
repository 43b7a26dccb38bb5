package cn.brirovo.ui.activity;

import cn.brirovo.data.MarketRomInfo;
import cn.brirovo.utils.Utils;

/**
 * 重新检查市场页每个ROM的下载状态，完成后由 downloadHandler(消息1)刷新列表
 */
final class RefreshThread extends Thread {

	private final AutoRushActivity activity;

	RefreshThread(AutoRushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int count = activity.marketAdapter.getCount();
		for (int i = 0; i < count; i++) {
			MarketRomInfo rom = (MarketRomInfo) activity.marketAdapter.getItem(i);
			if (rom != null) {
				Utils.checkRomStatus(activity, rom);
			}
		}
		activity.downloadHandler.sendEmptyMessage(1);
	}
}
