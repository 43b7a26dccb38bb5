package cn.brirovo.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.brirovo.ui.activity.AppDetailActivity;
import cn.brirovo.ui.activity.MainActivity;
import cn.brirovo.ui.activity.SearchActivity;
import cn.brirovo.utils.Services;

import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private static SearchActivity openFromTopBar() {
		MainActivity main = Market.main();
		main.findViewById(R.id.tabbutton_apk).performClick();
		main.findViewById(R.id.top_search).performClick();
		Intent next;
		do {
			next = shadowOf(main).getNextStartedActivity();
		} while (!next.getComponent().getClassName().equals(SearchActivity.class.getName()));
		return Robolectric.buildActivity(SearchActivity.class, next).setup().get();
	}

	@Test
	public void suggestionsResultsDetailsAndHistory() {
		SearchActivity search = openFromTopBar();
		View screen = search.getWindow().getDecorView();
		ListView list = (ListView) search.findViewById(R.id.search_result_list);
		((EditText) search.findViewById(R.id.search_edit_text)).setText("棋");
		Market.until(() -> Market.lists(list, "中国象棋") && Market.lists(list, "五子棋"));

		search.findViewById(R.id.search_btn).performClick();
		Market.until(() -> Market.shows(screen, "搜索结果 ( 2 )") && Market.lists(list, "中国象棋"));
		list.performItemClick(null, 0, 0);
		assertEquals(AppDetailActivity.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		// the query is kept in the local history, which the next search screen shows
		SearchActivity next = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertTrue(Market.lists((GridView) next.findViewById(R.id.search_hint_2_gridview), "棋"));
	}

	@Test
	public void anEmptyQueryOnlyAsksForAKeyword() {
		SearchActivity search = openFromTopBar();
		((EditText) search.findViewById(R.id.search_edit_text)).setText("   ");
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertTrue(Services.getInstance().getSearchNote(search).isEmpty());
	}
}
