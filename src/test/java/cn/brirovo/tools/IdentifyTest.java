package cn.brirovo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import cn.brirovo.ui.activity.DiscriminatePhoneActivity;
import cn.brirovo.ui.activity.MainActivity;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import stubs.server.ApiServer;
import stubs.server.ToolsApi;

@RunWith(RobolectricTestRunner.class)
public class IdentifyTest {

	private DiscriminatePhoneActivity check() {
		ApiServer.start();
		DiscriminatePhoneActivity a = Robolectric.buildActivity(DiscriminatePhoneActivity.class).setup().get();
		a.findViewById(R.id.check_btn).performClick();
		return a;
	}

	/** when the network comes up the phone is recognised and its flashing storage kept for the flashing tab */
	@Test
	public void networkUpFillsSavedModel() {
		ApiServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		SharedPreferences saved = main.getSharedPreferences("savemodel", 0);
		Tools.until(() -> saved.getInt("isOk", 0) == 1);
		assertEquals("huawei-g750-t01", saved.getString("infokey", ""));
		assertEquals(1, saved.getInt("isSDcard", 0));
	}

	/** this phone is recognised, compared with the server's record row by row, and the verdict uploaded */
	@Test
	public void checkComparesWithServerRecordAndUploadsVerdict() {
		int before = ToolsApi.results().size();
		DiscriminatePhoneActivity a = check();
		Tools.until(() -> a.findViewById(R.id.original).isShown() || a.findViewById(R.id.fake).isShown());
		assertEquals("huawei-g750-t01", Utils.getInfoKey(a));
		Tools.until(() -> ToolsApi.results().size() > before);
		ListView rows = (ListView) a.findViewById(R.id.local_listview);
		assertTrue(rows.getAdapter().getCount() > 0);
		JSONObject sent = ToolsApi.results().get(before);
		assertEquals("huawei-g750-t01", sent.optString("infokey"));
		assertEquals(a.findViewById(R.id.original).isShown() ? "1" : "2", sent.optString("result"));
	}

	/** a phone the server does not know: no infokey is kept and the screen says it is not supported */
	@Test
	public void unknownPhoneShowsUnsupported() {
		ShadowBuild.setModel("NoSuchPhone 1");
		DiscriminatePhoneActivity a = check();
		Tools.until(() -> a.findViewById(R.id.unsupport).getVisibility() == View.VISIBLE);
		assertEquals("", Utils.getInfoKey(a));
	}
}
