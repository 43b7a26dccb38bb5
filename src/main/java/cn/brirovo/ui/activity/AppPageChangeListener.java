package cn.brirovo.ui.activity;

import android.support.v4.view.ViewPager;

import com.qitu.market.R;

/**
 * 滑动翻页时切换标签的选中状态与下划线
 */
final class AppPageChangeListener implements ViewPager.OnPageChangeListener {
	final AppManagerActivity activity;

	AppPageChangeListener(AppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.sysAppTab.setSelected(position == 0);
		activity.personAppTab.setSelected(position == 1);
		activity.currentTabId = position == 0 ? R.id.tab_sys_app : R.id.tab_persion_app;
		activity.animateUnderline(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
