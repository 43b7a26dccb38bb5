package cn.brirovo.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.brirovo.ui.activity.MainActivity;
import cn.brirovo.ui.activity.TypeListActivity;

import com.qitu.app.QituApplication;
import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

	@Test
	public void theCategoryTabShowsTheCategoriesAndAClickListsThatCategorysApps() {
		MainActivity main = Market.main();
		main.findViewById(R.id.tabbutton_apk).performClick();
		Market.until(() -> main.findViewById(R.id.market_tab_type) != null);
		main.findViewById(R.id.market_tab_type).performClick();
		AdapterView<?> games = (AdapterView<?>) main.findViewById(R.id.type_gridview_game);
		Market.until(() -> Market.lists(games, "棋牌游戏"));
		assertTrue(Market.lists((AdapterView<?>) main.findViewById(R.id.type_gridview_app), "系统工具"));

		games.performItemClick(null, 1, 1);
		TypeListActivity list = Robolectric.buildActivity(TypeListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView apps = (ListView) list.findViewById(R.id.type_listview);
		Market.until(() -> Market.shows(list.getWindow().getDecorView(), "棋牌游戏") && Market.lists(apps, "斗地主"));
		assertFalse(Market.lists(apps, "消除乐园"));
	}

	@Test
	public void aPageThatArrivesAfterTheUserSwitchedSortTabsStaysWithItsOwnOrder() {
		MainActivity main = Market.main();
		QituApplication.getInstance().paging[4][1] = 3;
		TypeListActivity list = Robolectric.buildActivity(TypeListActivity.class,
				new Intent(main, TypeListActivity.class).putExtra("type_tag", 101).putExtra("type_name", "系统工具")).setup().get();
		ListView apps = (ListView) list.findViewById(R.id.type_listview);
		Market.until(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 3);

		// scrolled to the end: page 2 of the default order is asked for, and before it comes the user picks "most downloaded"
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(apps, "mOnScrollListener");
		scroll.onScroll(apps, 0, 3, 3);
		scroll.onScrollStateChanged(apps, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list.findViewById(R.id.sort_tag_1).performClick();
		Market.until(() -> list.pageNums[TypeListActivity.ORDER_NORMAL] + list.pageNums[TypeListActivity.ORDER_DOWN] == 5);
		assertEquals(3, apps.getAdapter().getCount());

		list.findViewById(R.id.sort_tag_2).performClick();
		assertEquals(6, apps.getAdapter().getCount());
	}
}
