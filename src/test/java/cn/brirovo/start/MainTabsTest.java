package cn.brirovo.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.support.v4.app.Fragment;

import cn.brirovo.ui.activity.MainActivity;
import cn.brirovo.ui.fragment.MarketAppFragment;
import cn.brirovo.ui.fragment.NewsFragment;
import cn.brirovo.ui.fragment.RecommentFragment;
import cn.brirovo.ui.fragment.RushFragment;
import cn.brirovo.ui.fragment.ToolsFragment;

import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	/** Each bottom tab shows its own fragment and hides the others; the top bar's left button opens and closes the menu. */
	@Test
	public void tabsShowTheirFragmentsAndTopBarOpensMenu() {
		stubs.server.ApiServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] tabs = { R.id.tabbutton_recdomment, R.id.tabbutton_apk, R.id.tabbutton_tools, R.id.tabbutton_rush,
				R.id.tabbutton_beautify };
		Class<?>[] fragments = { RecommentFragment.class, MarketAppFragment.class, ToolsFragment.class,
				RushFragment.class, NewsFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Fragment shown = main.getSupportFragmentManager().findFragmentByTag("" + i);
			assertTrue(fragments[i].isInstance(shown));
			assertTrue(shown.getView().isShown());
			assertTrue(main.findViewById(tabs[i]).isSelected());
			for (int j = 0; j < i; j++) {
				assertTrue(main.getSupportFragmentManager().findFragmentByTag("" + j).isHidden());
			}
		}
		assertFalse(main.findViewById(R.id.menu_frame).isShown());
		main.findViewById(R.id.top_left).performClick();
		assertTrue(main.findViewById(R.id.menu_frame).isShown());
		main.findViewById(R.id.top_left).performClick();
		assertFalse(main.findViewById(R.id.menu_frame).isShown());
	}

	/** Back closes an open menu and leaves the app open; with the menu closed, two backs quit. */
	@Test
	public void backClosesTheMenuBeforeTheExitPrompt() {
		stubs.server.ApiServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.top_left).performClick();
		assertTrue(main.findViewById(R.id.menu_frame).isShown());
		back(main);
		assertFalse(main.findViewById(R.id.menu_frame).isShown());
		assertFalse(main.isFinishing());
		back(main);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
