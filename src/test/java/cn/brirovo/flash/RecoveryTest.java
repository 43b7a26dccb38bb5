package cn.brirovo.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.ui.activity.BUAndRecvActivity;
import cn.brirovo.ui.activity.BUAndRecvIMEIActivity;
import cn.brirovo.ui.activity.OnlineRecoveryActivity;
import cn.brirovo.view.TotiPotentListView;

import com.qitu.market.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

	@After
	public void noRoot() {
		Flash.unrooted();
	}

	@Test
	public void theOnlineListShowsThisModelsRecoveries() {
		Flash.phone(80);
		RuntimeEnvironment.getApplication().getSharedPreferences("savemodel", Context.MODE_PRIVATE).edit()
				.putString("infokey", "huawei-g750-t01").commit();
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
		RuntimeEnvironment.getApplication().getSharedPreferences("plantform", Context.MODE_PRIVATE).edit()
				.putString("plantform", "MTK").commit();
		// an earlier backup on the SD card
		new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "NVRAM")).close();
		BUAndRecvIMEIActivity imei = Robolectric.buildActivity(BUAndRecvIMEIActivity.class).setup().get();
		Flash.until(() -> Flash.shows(imei.findViewById(R.id.count_item), "找到1个串号"));

		imei.findViewById(R.id.btn_backup).performClick();
		Flash.until(() -> "备份成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Flash.suLog(), Flash.suLog().matches("(?s).*/busybox dd if=/dev/nvram of=\\S*/NVRAM count=1 bs=5242880.*"));
	}

	@Test
	public void aRecoveryBackupOnTheSdCardIsListed() throws Exception {
		Flash.phone(80);
		new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "recovery.img")).close();
		BUAndRecvActivity backups = Robolectric.buildActivity(BUAndRecvActivity.class).setup().get();
		Flash.until(() -> Flash.shows(backups.findViewById(R.id.count_item), "找到1个Recovery"));
	}
}
