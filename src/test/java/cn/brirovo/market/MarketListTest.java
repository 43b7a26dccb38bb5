package cn.brirovo.market;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.WrapperListAdapter;

import cn.brirovo.ui.activity.MainActivity;

import com.qitu.app.QituApplication;
import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketListTest {

	@Test
	public void theListLoadsAndLoadMoreFetchesTheLastPage() {
		MainActivity main = Market.main();
		main.findViewById(R.id.tabbutton_apk).performClick();
		Market.until(() -> main.findViewById(R.id.recommend_gridview) != null);
		GridView grid = (GridView) main.findViewById(R.id.recommend_gridview);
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
