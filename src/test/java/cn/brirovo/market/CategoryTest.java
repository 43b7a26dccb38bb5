package cn.brirovo.market;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;
import android.widget.ListView;

import cn.brirovo.ui.activity.MainActivity;
import cn.brirovo.ui.activity.TypeListActivity;

import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
