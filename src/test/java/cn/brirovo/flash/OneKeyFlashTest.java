package cn.brirovo.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.brirovo.ui.activity.MainActivity;
import cn.brirovo.ui.activity.OneFlashStartActivity;
import cn.brirovo.ui.fragment.FlashBackFragmetn;
import cn.brirovo.ui.fragment.RootFragment;
import cn.brirovo.utils.ShellUtils;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubs.server.RomApi;

@RunWith(RobolectricTestRunner.class)
public class OneKeyFlashTest {

	@After
	public void noRoot() {
		Flash.unrooted();
	}

	@Test
	public void oneKeyFlashGoesFromTheTabIntoRecoveryAndShowsTheDoneScreenAfterTheRestart() throws Exception {
		Flash.phone(80);
		// identified by the app as a phone whose recovery mounts the SD card (isSDcard 1), and it has no second card
		MainActivity main = Flash.identified();
		assertEquals(1, main.getSharedPreferences("savemodel", 0).getInt("isSDcard", 0));
		main.findViewById(R.id.tabbutton_rush).performClick();
		Flash.until(() -> main.findViewById(R.id.rush_listview) != null && ((ListView) main.findViewById(R.id.rush_listview)).getChildCount() > 0);
		ListView entries = (ListView) main.findViewById(R.id.rush_listview);
		entries.getChildAt(0).findViewById(R.id.tool_discriminate).performClick();
		Intent start = shadowOf(main).getNextStartedActivity();

		// the disclaimer, then the root check: no su on this phone
		OneFlashStartActivity flash = Robolectric.buildActivity(OneFlashStartActivity.class, start).setup().get();
		flash.findViewById(R.id.next_btn).performClick();
		Flash.until(() -> flash.getSupportFragmentManager().findFragmentById(R.id.fl_flashphone) instanceof RootFragment);

		// rooted: the backup step, skipped after its countdown, with a downloaded ROM in the download folder
		Flash.rooted();
		File rom = new File(Utils.getFilePath(), "g750-emui-stable.zip");
		try (RandomAccessFile f = new RandomAccessFile(rom, "rw")) {
			f.setLength(60L * 1024 * 1024);
		}
		OneFlashStartActivity rooted = Robolectric.buildActivity(OneFlashStartActivity.class, start).setup().get();
		assertTrue(rooted.getSupportFragmentManager().findFragmentById(R.id.fl_flashphone) instanceof FlashBackFragmetn);
		Flash.until(() -> Flash.shows(rooted.findViewById(R.id.tv_backflash), "跳过") && !Flash.shows(rooted.findViewById(R.id.tv_backflash), "("));
		rooted.findViewById(R.id.tv_backflash).performClick();

		// the ROM choice: flash it, past the root-permission tip
		Flash.until(() -> rooted.findViewById(R.id.lv_rom_selector) != null && ((ListView) rooted.findViewById(R.id.lv_rom_selector)).getChildCount() == 1);
		ListView roms = (ListView) rooted.findViewById(R.id.lv_rom_selector);
		roms.getChildAt(0).findViewById(R.id.tv_btn_manager).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn).performClick();

		// the flash step ends in the reboot into recovery, through su
		Flash.until(() -> Flash.suLog().contains("reboot recovery"));
		String su = Flash.suLog();
		String files = rooted.getFilesDir().getAbsolutePath();
		assertTrue(su, su.contains(files + "/busybox dd if='" + files + "/recovery.img' of=/dev/block/mmcblk0 seek=10144 bs=4096"));
		assertTrue(su, su.contains("/cache/recovery/extendedcommand"));
		String script = new String(Files.readAllBytes(new File(files, "extendedcommand.dat").toPath()), "UTF-8");
		assertTrue(script, script.contains("install_zip(\"/sdcard/qitu/download/g750-emui-stable.zip\")"));
		File ok = new File(Utils.getDownPath(rooted) + "/qitu/download/ok.text");
		assertTrue(ok.exists());
		Flash.until(() -> RomApi.reports().stream().anyMatch(r -> "15".equals(r.optString("code")) && "1".equals(r.optString("result"))));

		// after the restart: the done screen, once
		OneFlashStartActivity after = Robolectric.buildActivity(OneFlashStartActivity.class, start).setup().get();
		assertTrue(after.findViewById(R.id.ll_flash_sucessed).getVisibility() == View.VISIBLE);
		assertFalse(ok.exists());
	}
	@Test
	public void theFlashingTabsRebootToRecoveryEntryRebootsThroughSu() {
		Flash.phone(80);
		Flash.rooted();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tabbutton_rush).performClick();
		Flash.until(() -> main.findViewById(R.id.rush_listview) != null && ((ListView) main.findViewById(R.id.rush_listview)).getChildCount() > 2);
		((ListView) main.findViewById(R.id.rush_listview)).getChildAt(2).findViewById(R.id.tool_discriminate).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
		assertTrue(Flash.suLog(), Flash.suLog().contains("reboot recovery"));
	}

	@Test
	public void aShellCommandWithMoreErrorOutputThanAPipeHoldsStillGivesItsOutput() throws Exception {
		// the flash logs the output of such commands (type su); a reader thread that gives up stays behind as a daemon
		FutureTask<ShellUtils.CommandResult> run = new FutureTask<ShellUtils.CommandResult>(
				() -> ShellUtils.execCommand("seq 30000 >&2; echo done", false, true));
		Thread runner = new Thread(run);
		runner.setDaemon(true);
		runner.start();
		ShellUtils.CommandResult result = run.get(20, TimeUnit.SECONDS);
		assertEquals("done", result.successMsg);
		assertTrue(result.errorMsg.endsWith("2999930000"));
	}
}
