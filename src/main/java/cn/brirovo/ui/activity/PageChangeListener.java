package cn.brirovo.ui.activity;

import android.support.v4.view.ViewPager;

/**
 * 滑动翻页时选中对应的tab(0 市场, 1 本地)并显示该页的数量
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {

	private final AutoRushActivity activity;

	PageChangeListener(AutoRushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.resetTabs();
		if (position == 0) {
			activity.marketButton.setSelected(true);
			activity.countText.setText("[此机型在ROM市场共找到" + activity.marketAdapter.getCount() + "个ROM包" + "]");
		} else {
			activity.localButton.setSelected(true);
			activity.countText.setText("[SD卡根目录找到" + activity.localAdapter.getCount() + "个ROM" + "]");
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
