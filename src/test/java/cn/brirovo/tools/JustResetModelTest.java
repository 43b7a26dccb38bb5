package cn.brirovo.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Spinner;

import cn.brirovo.ui.activity.AutoRushActivity;
import cn.brirovo.ui.activity.JustResetModelActivity;

import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class JustResetModelTest {

	/** auto flash's "机型纠错": brands and models from the server, the chosen one stored */
	@Test
	public void correctionFromAutoFlashIsStored() throws Exception {
		new ModelResetTest().freshModelDb();
		ApiServer.start();
		AutoRushActivity auto = Robolectric.buildActivity(AutoRushActivity.class).setup().get();
		auto.findViewById(R.id.btn_change_md).performClick();
		Intent next = shadowOf(auto).getNextStartedActivity();
		JustResetModelActivity a = Robolectric.buildActivity(JustResetModelActivity.class, next).setup().get();
		Spinner brand = (Spinner) a.findViewById(R.id.brand);
		Spinner model = (Spinner) a.findViewById(R.id.model);
		Tools.until(() -> brand.getCount() > 1);
		for (int i = 0; i < brand.getCount(); i++) {
			if ("华为".equals(brand.getItemAtPosition(i))) brand.setSelection(i);
		}
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < model.getCount(); i++) {
			if ("荣耀3X".equals(model.getItemAtPosition(i))) model.setSelection(i);
		}
		a.findViewById(R.id.upload_btn).performClick();
		Tools.until(a::isFinishing);
		SharedPreferences saved = a.getSharedPreferences("savemodel", 0);
		assertEquals("huawei-g750-t01", saved.getString("infokey", ""));
		assertEquals("荣耀3X", saved.getString("model", ""));
		assertEquals("华为", saved.getString("brand", ""));
	}
}
