package cn.brirovo.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import cn.brirovo.ui.activity.MainActivity;

import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecommendPageTest {

	@Test
	public void recommendedPageFillsAndAToolTileOpensItsScreen() {
		MainActivity main = Market.main();
		main.findViewById(R.id.tabbutton_recdomment).performClick();
		View page = main.getWindow().getDecorView();
		Market.until(() -> Market.shows(page, "极速浏览器") && Market.shows(page, "手机鉴定"));
		// hot games and beautify come from the same reply
		Market.until(() -> Market.shows(page, "中国象棋") && Market.shows(page, "主题商店"));

		// the tiles open their screens, the recovery and IMEI tools among them
		String[][] tiles = { { "52", "DiscriminatePhoneActivity" }, { "54", "OnlineRecoveryActivity" },
				{ "55", "LocalRecoveryActivity" }, { "57", "BUAndRecvIMEIActivity" } };
		for (String[] tile : tiles) {
			main.findViewById(Integer.parseInt(tile[0])).findViewById(R.id.item_layout).performClick();
			Market.until(() -> true);
			assertEquals("cn.brirovo.ui.activity." + tile[1],
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aFailedRequestLeavesThePageEmptyAndTheTabRetries() {
		MainActivity main = Market.main();
		View page = main.getWindow().getDecorView();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // nothing answers there
		try {
			main.findViewById(R.id.tabbutton_recdomment).performClick();
			Market.until(() -> main.findViewById(R.id.recommend_scroll_content) != null);
			Dialog loading = ShadowDialog.getLatestDialog();
			Market.until(() -> !loading.isShowing());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertFalse(Market.shows(page, "极速浏览器"));
		main.findViewById(R.id.tabbutton_recdomment).performClick();
		Market.until(() -> Market.shows(page, "极速浏览器"));
	}
}
