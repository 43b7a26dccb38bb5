package cn.brirovo.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.WrapperListAdapter;

import cn.brirovo.data.AppInfo;
import cn.brirovo.ui.activity.AppDetailActivity;
import cn.brirovo.ui.activity.MainActivity;

import com.qitu.app.QituApplication;
import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketListTest {

	@Test
	public void theListLoadsAndLoadMoreFetchesTheLastPage() {
		MainActivity main = Market.main();
		GridView grid = recommendGrid(main);
		// 22 recommended apps in the stand-in's data, 20 a page
		Market.until(() -> grid.getAdapter() != null && count(grid) == 20);
		assertEquals(1, QituApplication.getInstance().paging[0][2]);

		pullUp(main.findViewById(R.id.recommend_scroll_content), grid);
		Market.until(() -> count(grid) == 22);
		// the stand-in said this was the last page: a further pull asks for nothing more
		assertEquals(0, QituApplication.getInstance().paging[0][2]);
		pullUp(main.findViewById(R.id.recommend_scroll_content), grid);
		Market.until(() -> true);
		assertEquals(22, count(grid));
	}

	@Test
	public void theGameMustHaveAndNewTabsShowTheirPages() {
		MainActivity main = Market.main();
		main.findViewById(R.id.tabbutton_apk).performClick();
		Market.until(() -> main.findViewById(R.id.market_viewpager) != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.market_viewpager);
		int[][] tabs = { { R.id.market_tab_game, R.id.game_listview }, { R.id.market_tab_must, R.id.must_listview },
				{ R.id.market_tab_new, R.id.new_listview } };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i][0]).performClick();
			AdapterView<?> list = (AdapterView<?>) main.findViewById(tabs[i][1]);
			Market.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
			assertEquals(i + 1, pager.getCurrentItem());
		}
	}

	/** a tapped app opens its own details: the banner header fills the grid's first row */
	@Test
	public void aTappedRecommendedAppOpensItsDetails() {
		MainActivity main = Market.main();
		GridView grid = recommendGrid(main);
		Market.until(() -> grid.getAdapter() != null && count(grid) > 0);
		AppInfo first = (AppInfo) ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getItem(0);
		int position = 0;
		while (grid.getAdapter().getItem(position) != first) position++;
		grid.performItemClick(null, position, 0);
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AppDetailActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(first.getName(), ((AppInfo) details.getSerializableExtra("app_info")).getName());
	}

	/** open on an installed app that has no launcher screen (a widget or keyboard) starts nothing and keeps the app running */
	@Test
	public void openOnAnInstalledAppWithoutALauncherScreenStartsNothing() {
		MainActivity main = Market.main();
		GridView grid = recommendGrid(main);
		Market.until(() -> grid.getAdapter() != null && count(grid) > 0);
		AppInfo first = (AppInfo) ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getItem(0);
		PackageInfo installed = new PackageInfo();
		installed.packageName = first.getPackageName();
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		View row = ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getView(0, null, grid);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
		row.findViewById(R.id.listview_item_progress).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** opens the market tab and finds its recommended list */
	private static GridView recommendGrid(MainActivity main) {
		main.findViewById(R.id.tabbutton_apk).performClick();
		Market.until(() -> main.findViewById(R.id.recommend_gridview) != null);
		return (GridView) main.findViewById(R.id.recommend_gridview);
	}

	/** scrolls the list to its end and drags the finger up past it */
	private static void pullUp(View refresh, GridView grid) {
		grid.setSelection(grid.getAdapter().getCount() - 1);
		Market.until(() -> {
			grid.scrollListBy(grid.getHeight());
			return !grid.canScrollVertically(1);
		});
		long t = SystemClock.uptimeMillis();
		int x = refresh.getWidth() / 2, y = refresh.getHeight() - 5;
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 30, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 60, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - 60, 0));
	}

	/** the apps in the list (the grid's adapter also holds the banner header) */
	private static int count(GridView grid) {
		return ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount();
	}
}
