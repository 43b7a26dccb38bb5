package cn.brirovo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CompoundButton;

import cn.brirovo.ui.activity.SettingActivity;

import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/** the mobile-data switch is stored and copied to the download code's connect_state; the screen shows it again */
	@Test
	public void networkSwitchIsStoredAndShownAgain() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.netWorkSetting).performClick();
		assertTrue(a.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("netWorkSetting", false));
		assertEquals(1, a.getSharedPreferences("3g_wifi_prefs", Context.MODE_PRIVATE).getInt("connect_state", 0));
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((CompoundButton) again.findViewById(R.id.netWorkSetting)).isChecked());
	}
}
