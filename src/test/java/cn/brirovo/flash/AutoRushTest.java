package cn.brirovo.flash;

import android.widget.ListView;

import cn.brirovo.ui.activity.AutoRushActivity;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class AutoRushTest {

	@Test
	public void theMarketTabListsThisModelsRomsAndTheLocalTabTheDownloadedOne() throws Exception {
		Flash.phone(80);
		Flash.identified();
		try (RandomAccessFile f = new RandomAccessFile(new File(Utils.getFilePath(), "g750-miui.zip"), "rw")) {
			f.setLength(60L * 1024 * 1024);
		}
		AutoRushActivity auto = Robolectric.buildActivity(AutoRushActivity.class).setup().get();
		Flash.until(() -> Flash.shows(auto.findViewById(R.id.count_item), "共找到2个ROM包"));

		ListView local = (ListView) auto.findViewById(R.id.local_listview);
		Flash.until(() -> local.getAdapter().getCount() == 1);
		auto.findViewById(R.id.local_btn).performClick();
		Flash.until(() -> Flash.shows(auto.findViewById(R.id.count_item), "找到1个ROM]"));
	}
}
