package cn.brirovo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Spinner;

import cn.brirovo.data.ModelDB;
import cn.brirovo.data.ModelInfo;
import cn.brirovo.ui.activity.ResetAndCheckModelActivity;

import com.qitu.market.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;

import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ModelResetTest {

	/** ModelDB keeps the Context it was first given: each test's application gets its own */
	@Before
	public void freshModelDb() throws Exception {
		Field instance = ModelDB.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static ResetAndCheckModelActivity open() {
		ApiServer.start();
		ResetAndCheckModelActivity a = Robolectric.buildActivity(ResetAndCheckModelActivity.class).setup().get();
		Spinner brand = (Spinner) a.findViewById(R.id.brand);
		Tools.until(() -> brand.getCount() > 1);
		return a;
	}

	/** picks a brand and model by their shown names and asks for the correction */
	private static void choose(ResetAndCheckModelActivity a, String brandName, String modelName) {
		Spinner brand = (Spinner) a.findViewById(R.id.brand);
		Spinner model = (Spinner) a.findViewById(R.id.model);
		for (int i = 0; i < brand.getCount(); i++) {
			if (brandName.equals(brand.getItemAtPosition(i))) brand.setSelection(i);
		}
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < model.getCount(); i++) {
			if (modelName.equals(model.getItemAtPosition(i))) model.setSelection(i);
		}
		a.findViewById(R.id.check_btn).performClick();
	}

	/** brands and models come from the server, the reset is stored and the screen shows it again */
	@Test
	public void resetIsStoredAndReadBack() {
		ResetAndCheckModelActivity a = open();
		choose(a, "华为", "荣耀3X");
		Tools.until(a::isFinishing);
		assertEquals(20, shadowOf(a).getResultCode());
		SharedPreferences saved = a.getSharedPreferences("savemodel", 0);
		assertEquals("huawei-g750-t01", saved.getString("infokey", ""));
		assertEquals("荣耀3X", saved.getString("model", ""));
		assertEquals(2, ModelDB.getInstance(a).getInfos().size());
		assertEquals("华为", ((Spinner) open().findViewById(R.id.brand)).getSelectedItem());
	}

	/** a model only the stale local list still has: the server refuses it and nothing is stored */
	@Test
	public void refusedResetStoresNothing() {
		ApiServer.start();
		ModelInfo old = new ModelInfo();
		old.setBrandName("小米");
		old.setEnglishName("xiaomi");
		old.setStrModelJson("[{\"ModelName\":\"MI 1S\",\"Alias\":\"\",\"InfoKey\":\"xiaomi-m1s\"}]");
		ModelDB.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveDB(Collections.singletonList(old));
		ResetAndCheckModelActivity a = open();
		choose(a, "小米", "MI 1S");
		Tools.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
		assertTrue(a.getSharedPreferences("savemodel", 0).getString("infokey", "").isEmpty());
	}
}
