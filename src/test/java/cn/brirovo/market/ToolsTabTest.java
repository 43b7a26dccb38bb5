package cn.brirovo.market;

import android.view.View;

import cn.brirovo.ui.activity.MainActivity;

import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTabTest {

	@Test
	public void toolsTabShowsItsLocalItemsAndTheMarketsToolApps() {
		MainActivity main = Market.main();
		main.findViewById(R.id.tabbutton_tools).performClick();
		View page = main.getWindow().getDecorView();
		Market.until(() -> Market.shows(page, "文件管家") && Market.shows(page, "扫码助手"));
		Market.until(() -> Market.shows(page, main.getString(R.string.tools_manage_title)));
	}
}
