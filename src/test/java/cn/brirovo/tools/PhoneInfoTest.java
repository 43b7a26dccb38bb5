package cn.brirovo.tools;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.brirovo.ui.activity.PhoneInfomationActivity;

import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoTest {

	/** the phone's /proc/cpuinfo (the host's is not a phone's): a sample of an ARM phone's */
	@org.junit.Before
	public void armCpu() {
		System.setProperty("cpuinfo.path", "stubs/device/cpuinfo");
	}

	/** the spec list shows what the device gives: model, processor, frequency */
	@Test
	public void showsDeviceValues() {
		PhoneInfomationActivity a = Robolectric.buildActivity(PhoneInfomationActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.sysspec_listview);
		Tools.until(() -> list.getAdapter() != null);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(Tools.texts(list.getAdapter().getView(i, null, list)));
		}
		String shown = rows.toString();
		assertTrue(shown, shown.contains("手机型号 : " + android.os.Build.MODEL));
		assertTrue(shown, shown.contains("CPU型号 : ARMv7 Processor rev 3 (v7l)"));
		assertTrue(shown, shown.contains("最高频率 : 1196Mhz"));
	}
}
