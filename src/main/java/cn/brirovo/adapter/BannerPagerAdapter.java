/*
 * Pages a list of prebuilt views in a ViewPager: instantiateItem tags each page with its position
 * and adds it at child index 0, destroyItem removes it, and isViewFromObject compares by identity
 * because the page view itself is returned as the key object.
 */
package cn.brirovo.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager页面适配类
 */
public final class BannerPagerAdapter extends PagerAdapter {
	private List pages;

	public BannerPagerAdapter(List pages) {
		this.pages = pages;
	}

	@Override
	public final void destroyItem(ViewGroup paramViewGroup, int paramInt,
			Object paramObject) {
		paramViewGroup.removeView((View) paramObject);
	}

	@Override
	public final int getCount() {
		return this.pages.size();
	}

	@Override
	public final Object instantiateItem(View paramView, int paramInt) {
		((View) this.pages.get(paramInt)).setTag(Integer
				.valueOf(paramInt));
		((ViewPager) paramView).addView((View) this.pages.get(paramInt),
				0);
		return this.pages.get(paramInt);
	}

	@Override
	public final boolean isViewFromObject(View paramView, Object paramObject) {
		return paramView == paramObject;
	}
}
