package cn.brirovo.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.brirovo.ui.activity.RomItemDetailActivity;
import cn.brirovo.ui.activity.RomMarcketActivity;
import cn.brirovo.view.TotiPotentListView;

import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class RomMarketTest {

	/** the ROM market of the phone as the app identified it */
	private static RomMarcketActivity market() {
		Flash.phone(80);
		Flash.identified();
		return Robolectric.buildActivity(RomMarcketActivity.class).setup().get();
	}

	@Test
	public void theRomListLoadsPageByPageAndARomOpensItsDetails() {
		RomMarcketActivity market = market();
		// three ROMs for this model, two a page: the second page comes when the list is scrolled to its end
		Flash.until(() -> Flash.shows(market.getWindow().getDecorView(), "ROM (2)"));
		ListView roms = ((TotiPotentListView) market.findViewById(R.id.lv_rom_nomorl)).getLoadMoreListView();
		roms.scrollListBy(10000);
		Flash.until(() -> Flash.shows(market.getWindow().getDecorView(), "ROM (3)"));
		roms.performItemClick(roms.getChildAt(0), 0, 0);
		Intent detail = shadowOf(market).getNextStartedActivity();
		assertEquals(RomItemDetailActivity.class.getName(), detail.getComponent().getClassName());

		RomItemDetailActivity rom = Robolectric.buildActivity(RomItemDetailActivity.class, detail).setup().get();
		Flash.until(() -> Flash.shows(rom.getWindow().getDecorView(), "官方稳定版，优化续航。"));
		assertTrue(Flash.shows(rom.getWindow().getDecorView(), "ROM大小 : 612M"));
	}

	@Test
	public void aModelWithoutRomsSaysSo() {
		ShadowBuild.setModel("MI 3"); // a phone that the server's device list does not know
		RomMarcketActivity market = market();
		Flash.until(() -> Flash.shows(market.getWindow().getDecorView(), "没有找到该机型rom"));
	}
}
