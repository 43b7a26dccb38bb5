package cn.brirovo.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.ui.activity.BUAndRecvActivity;
import cn.brirovo.ui.activity.BUAndRecvIMEIActivity;
import cn.brirovo.ui.activity.LocalRecoveryActivity;
import cn.brirovo.ui.activity.OnlineRecoveryActivity;
import cn.brirovo.utils.Utils;
import cn.brirovo.view.TotiPotentListView;

import com.qitu.market.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

	@After
	public void noRoot() {
		Flash.unrooted();
	}

	@Test
	public void theOnlineListShowsThisModelsRecoveries() {
		Flash.phone(80);
		Flash.identified();
		OnlineRecoveryActivity online = Robolectric.buildActivity(OnlineRecoveryActivity.class).setup().get();
		Flash.until(() -> Flash.shows(online.findViewById(R.id.count_item), "此机型共找到2个Recovery"));
		ListView list = ((TotiPotentListView) online.findViewById(R.id.loaddataview)).getListView();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("CWM 6.0", ((TextView) row.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void theImeiBackupIsMadeThroughSuAndListed() throws Exception {
		Flash.phone(80);
		Flash.rooted();
		// an earlier backup on the SD card
		new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "NVRAM")).close();
		BUAndRecvIMEIActivity imei = Robolectric.buildActivity(BUAndRecvIMEIActivity.class).setup().get();
		Flash.until(() -> Flash.shows(imei.findViewById(R.id.count_item), "找到1个串号"));

		imei.findViewById(R.id.btn_backup).performClick();
		Flash.until(() -> "备份成功".equals(ShadowToast.getTextOfLatestToast()));
		// the platform comes from the phone's partition table, asked through su
		assertTrue(Flash.suLog(), Flash.suLog().contains("/busybox cat /proc/dumchar_info | grep \"recovery\""));
		assertTrue(Flash.suLog(), Flash.suLog().matches("(?s).*/busybox dd if=/dev/nvram of=\\S*/NVRAM count=1 bs=5242880.*"));
	}

	@Test
	public void aRecoveryBackupOnTheSdCardIsListedAndABackupIsMadeThroughSu() throws Exception {
		Flash.phone(80);
		Flash.rooted();
		new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "recovery.img")).close();
		BUAndRecvActivity backups = Robolectric.buildActivity(BUAndRecvActivity.class).setup().get();
		Flash.until(() -> Flash.shows(backups.findViewById(R.id.count_item), "找到1个Recovery"));

		backups.findViewById(R.id.btn_backup).performClick();
		Flash.until(() -> "Recovery备份成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Flash.suLog(), Flash.suLog().matches("(?s).*/busybox dd if=/dev/recovery of=\\S*/recovery.img bs=16777216 count=1.*"));
	}

	@Test
	public void aLocalRecoveryImageIsFlashedWithTheDdOfThePhonesPlatform() throws Exception {
		Flash.phone(80);
		Flash.rooted();
		File image = new File(Utils.getFilePath(), "twrp-local.img");
		try (RandomAccessFile f = new RandomAccessFile(image, "rw")) {
			f.setLength(8L * 1024 * 1024);
		}
		LocalRecoveryActivity local = Robolectric.buildActivity(LocalRecoveryActivity.class).setup().get();
		Flash.until(() -> Flash.shows(local.findViewById(R.id.count_item), "找到1个Recovery"));
		ListView list = (ListView) local.findViewById(R.id.local_listview);
		list.getAdapter().getView(0, null, list).findViewById(R.id.down_btn).performClick();
		// an MTK phone (its dumchar_info), recognised by the job itself as a G750: the recovery at its offset in mmcblk0
		Flash.until(() -> Flash.suLog().contains("dd if=" + image.getPath() + " of=/dev/block/mmcblk0 seek=10144 bs=4096"));
	}
}
