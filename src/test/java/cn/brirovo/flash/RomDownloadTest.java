package cn.brirovo.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import cn.brirovo.adapter.RomMarketItemAdapter;
import cn.brirovo.download.service.DownloadService;
import cn.brirovo.ui.activity.OneFlashStartActivity;
import cn.brirovo.ui.activity.RomManagerActivity;
import cn.brirovo.ui.activity.RomMarcketActivity;
import cn.brirovo.view.TotiPotentListView;

import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RomDownloadTest {

	@Test
	public void aMarketRomDownloadsWithProgressAndTheManagerFlashesAndDeletesIt() {
		Flash.phone(80);
		// identified by the app: its ROMs go to the download folder of its SD card, and it has no second card
		shadowOf(Flash.identified()).clearStartedServices(); // the main screen's own services
		// downloads on mobile data allowed (the settings switch)
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("3g_wifi_prefs", Context.MODE_PRIVATE).edit().putInt("connect_state", 1).commit();
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		RomMarcketActivity market = Robolectric.buildActivity(RomMarcketActivity.class).setup().get();
		Flash.until(() -> Flash.shows(market.getWindow().getDecorView(), "ROM (2)"));

		ListView roms = ((TotiPotentListView) market.findViewById(R.id.lv_rom_nomorl)).getLoadMoreListView();
		View row = roms.findViewById(102);
		row.findViewById(R.id.tv_begin_flash).performClick();
		for (Intent i; (i = shadowOf(market).getNextStartedService()) != null;) {
			service.withIntent(i).startCommand(0, 1);
		}
		Flash.until(() -> Flash.shows(row, "进入刷机"));
		RomMarketItemAdapter.ListViewHolder holder = (RomMarketItemAdapter.ListViewHolder) row.getTag();
		assertEquals(100, holder.progress.getProgress());
		assertEquals("100%", holder.percent.getText().toString());
		File zip = new File(Environment.getExternalStorageDirectory(), "qitu/download/g750-miui.zip");
		assertEquals(60 * 1048576, zip.length());

		market.findViewById(R.id.img_rom_manager).performClick();
		RomManagerActivity manager = Robolectric.buildActivity(RomManagerActivity.class, shadowOf(market).getNextStartedActivity())
				.setup().get();
		ListView local = manager.findViewById(R.id.lv_rom_manager);
		Flash.until(() -> Flash.shows(local, "g750-miui.zip"));
		local.getChildAt(0).findViewById(R.id.tv_btn_manager).performClick();
		assertEquals(OneFlashStartActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());

		local.getChildAt(0).findViewById(R.id.tv_delete_rom).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
		Flash.until(() -> local.getAdapter().getCount() == 0);
		assertFalse(zip.exists());
	}
}
