package cn.brirovo.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import cn.brirovo.data.UpdateInfo;
import cn.brirovo.utils.Services;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The self-update check (checkAppVerUpdate, appId 100) that MainActivity's MarketUpdateTask sends. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Test
	public void offersANewerVersionAndNotAnEqualOne() {
		stubs.server.ApiServer.start();
		Activity a = Robolectric.buildActivity(Activity.class).get();
		UpdateInfo info = Services.getInstance().checkMarketUpdate(a, 119, 100, 100);
		assertEquals(120, info.getVersionCode());
		assertEquals("http://files.market.example/apk/market-1.2.0.apk", info.getPath());
		assertNull(Services.getInstance().checkMarketUpdate(a, 120, 100, 100));
	}
}
