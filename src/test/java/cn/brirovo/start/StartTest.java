package cn.brirovo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.brirovo.AppRun;
import cn.brirovo.ui.activity.MainActivity;

import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The launcher's splash runs its second and opens the main screen on the news tab, with its five tabs. */
	@Test
	public void startReachesMainWithTabs() throws Exception {
		Activity screen = AppRun.start();
		assertTrue(screen instanceof MainActivity);
		for (int id : new int[] { R.id.tabbutton_recdomment, R.id.tabbutton_apk, R.id.tabbutton_tools,
				R.id.tabbutton_rush, R.id.tabbutton_beautify }) {
			assertTrue(screen.findViewById(id).isShown());
		}
		assertTrue(screen.findViewById(R.id.tabbutton_beautify).isSelected());
		assertEquals("头条", ((android.widget.TextView) screen.findViewById(R.id.top_titletext)).getText().toString());
	}
}
