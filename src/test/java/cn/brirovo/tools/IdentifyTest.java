package cn.brirovo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;

import cn.brirovo.business.PhoneInfomationBusiness;
import cn.brirovo.ui.activity.DiscriminatePhoneActivity;
import cn.brirovo.ui.activity.MainActivity;
import cn.brirovo.utils.MemroyUtil;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.ApiServer;
import stubs.server.ToolsApi;

@RunWith(RobolectricTestRunner.class)
public class IdentifyTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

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

	/** after a model correction the check runs again: only its own rows, and its own verdict */
	@Test
	public void recheckAfterCorrectionShowsTheNewVerdict() throws Exception {
		int before = ToolsApi.results().size();
		DiscriminatePhoneActivity a = check();
		Tools.until(() -> ToolsApi.results().size() > before);
		Tools.until(() -> a.findViewById(R.id.fake).isShown()); // the G750's 720*1280 screen is not this phone's
		int rows = ((ListView) a.findViewById(R.id.local_listview)).getAdapter().getCount();
		// the server's record of the corrected model is this phone's own
		DisplayMetrics m = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(m);
		JSONObject tools = (JSONObject) ApiServer.data("tools.json");
		tools.getJSONObject("distinguish").put("xiaomi-m2", new JSONObject().put("Core", PhoneInfomationBusiness.getCPUCoreNum())
				.put("Dpi", m.widthPixels + "*" + m.heightPixels).put("Memory", MemroyUtil.getTotalMemory_long() / 1024.0)
				.put("MemoryFloat", 0.5).put("HighestFreq", 1.5));
		for (File f : ApiServer.dataDir().listFiles()) Files.copy(f.toPath(), new File(folder.getRoot(), f.getName()).toPath());
		Files.write(new File(folder.getRoot(), "tools.json").toPath(), tools.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("stubs.data", folder.getRoot().getPath());
		try {
			a.findViewById(R.id.correct_btn).performClick();
			Utils.setInfoKey(a, "xiaomi-m2"); // what ResetAndCheckModelActivity keeps (ModelResetTest)
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 20, null);
			Tools.until(() -> a.findViewById(R.id.original).isShown());
			assertEquals(rows, ((ListView) a.findViewById(R.id.local_listview)).getAdapter().getCount());
		} finally {
			System.clearProperty("stubs.data");
		}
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
