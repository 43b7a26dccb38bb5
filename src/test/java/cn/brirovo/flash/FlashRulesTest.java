package cn.brirovo.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import cn.brirovo.data.LocalRomInfo;
import cn.brirovo.ui.activity.OneFlashStartActivity;
import cn.brirovo.ui.fragment.FlashRomFragment;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

/** What stops a flash before anything is written: a ROM under 50 MB, a battery under 20 %. */
@RunWith(RobolectricTestRunner.class)
public class FlashRulesTest {

	@After
	public void noRoot() {
		Flash.unrooted();
	}

	/** the flash step for a ROM of this many MB, on a rooted phone with this battery */
	private static OneFlashStartActivity flash(int megabytes, int battery) throws Exception {
		Flash.phone(battery);
		Flash.identified();
		Flash.rooted();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("market_model", Context.MODE_PRIVATE).edit().putBoolean("warring", true).commit();
		File file = new File(Utils.getFilePath(), "rom.zip");
		try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
			f.setLength(megabytes * 1024L * 1024);
		}
		OneFlashStartActivity flash = Robolectric.buildActivity(OneFlashStartActivity.class).setup().get();
		LocalRomInfo rom = Utils.getLocalRom(flash, Utils.getFilePath()).get(0);
		flash.setmLocalRomInfo(rom);
		flash.setOnListenerToRecovery();
		return flash;
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? "" : ((android.widget.TextView) dialog.findViewById(R.id.tv_tom_error)).getText().toString();
	}

	@Test
	public void aRomUnder50MbIsRefused() throws Exception {
		flash(49, 80);
		Flash.until(() -> dialogText().startsWith("Rom包大小异常(49M)"));
		assertEquals("", Flash.suLog());
	}

	@Test
	public void aBatteryUnder20PercentStopsTheFlashAndBackGoesToTheRomChoice() throws Exception {
		OneFlashStartActivity flash = flash(60, 19);
		Flash.until(() -> dialogText().startsWith("手机电量低于20%"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_back).performClick();
		Flash.until(() -> flash.getSupportFragmentManager().findFragmentById(R.id.fl_flashphone) instanceof FlashRomFragment);
		assertTrue(Flash.suLog().isEmpty());
	}

	@Test
	public void aBatteryUnder20PercentOfItsScaleStopsTheFlash() throws Exception {
		flash(60, 80);
		// a phone that counts its battery in thousandths: 150 of 1000 is 15 %
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 150).putExtra(BatteryManager.EXTRA_SCALE, 1000));
		Flash.until(() -> dialogText().startsWith("手机电量低于20%"));
		assertTrue(Flash.suLog().isEmpty());
	}
}
