package cn.brirovo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.constant.Constants;
import cn.brirovo.ui.activity.AppManagerActivity;
import cn.brirovo.ui.activity.BackupApkActivity;

import com.qitu.market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

	/** the su stand-in's record of the commands it was given */
	private static final File SU_LOG = new File("stubs/bin/su.log");

	@Before
	public void phone() {
		install("com.example.notes", "Notes", 0, "/data/app/Notes.apk");
		install("com.vendor.music", "Music", ApplicationInfo.FLAG_SYSTEM, "/system/app/Music.apk");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
		SU_LOG.delete();
	}

	@After
	public void unroot() {
		System.clearProperty("su.dirs");
		SU_LOG.delete();
	}

	private static void install(String pkg, String label, int flags, String apk) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		p.applicationInfo.nonLocalizedLabel = label;
		p.applicationInfo.flags = flags;
		p.applicationInfo.publicSourceDir = apk;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	private static AppManagerActivity open() {
		AppManagerActivity a = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
		Tools.until(() -> rows(a, R.id.sys_persion_list) != null);
		return a;
	}

	private static ListAdapter rows(AppManagerActivity a, int list) {
		ListView lv = (ListView) ((View) a.findViewById(R.id.main_viewpager)).findViewById(list);
		return lv == null ? null : lv.getAdapter();
	}

	/** clicks the delete button of the row showing this label, returns whether there was one */
	private static boolean delete(AppManagerActivity a, int list, String label) {
		ListAdapter adapter = rows(a, list);
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View row = adapter.getView(i, null, null);
			if (label.equals(((TextView) row.findViewById(R.id.app_name)).getText().toString())) {
				row.findViewById(R.id.btn_del).performClick();
				return true;
			}
		}
		return false;
	}

	private static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.dialog_left_btn).performClick();
	}

	private static String suLog() throws Exception {
		return SU_LOG.exists() ? new String(Files.readAllBytes(SU_LOG.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** user and system apps on their pages; a user app goes to the system's uninstall screen */
	@Test
	public void listsAppsAndUninstallsUserApp() {
		AppManagerActivity a = open();
		assertFalse(delete(a, R.id.sys_app_list, "Notes"));
		assertTrue(delete(a, R.id.sys_persion_list, "Notes"));
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, started.getAction());
		assertEquals("package:com.example.notes", started.getDataString());
	}

	/** with root a user app is uninstalled through su's pm, which answers Success, and leaves the list */
	@Test
	public void rootUninstallsUserAppThroughPm() throws Exception {
		System.setProperty("su.dirs", new File("stubs/bin").getAbsolutePath());
		AppManagerActivity a = open();
		assertTrue(delete(a, R.id.sys_persion_list, "Notes"));
		assertEquals("删除Notes成功", ShadowToast.getTextOfLatestToast());
		assertTrue(suLog().contains("pm uninstall -k com.example.notes"));
		assertFalse(delete(a, R.id.sys_persion_list, "Notes"));
	}

	/** without root a system app cannot be kept in the recycle bin: the code warns that it is gone for good */
	@Test
	public void systemAppWithoutRootWarns() {
		AppManagerActivity a = open();
		assertTrue(delete(a, R.id.sys_app_list, "Music"));
		confirm();
		assertEquals("删除应用将无法恢复，确定删除？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt)).getText().toString());
	}

	/** with root the system app's apk is copied to the recycle bin and removed; the bin lists it and puts it back */
	@Test
	public void rootMovesSystemAppToRecycleBinAndRestores() throws Exception {
		System.setProperty("su.dirs", new File("stubs/bin").getAbsolutePath());
		AppManagerActivity a = open();
		assertTrue(delete(a, R.id.sys_app_list, "Music"));
		confirm();
		assertEquals("成功将Music移动到回收站", ShadowToast.getTextOfLatestToast());
		assertTrue(suLog().contains("cat '/system/app/Music.apk' > '" + Constants.SD_BACK_PATH + "Music.apk'"));
		assertTrue(suLog().contains("rm '/system/app/Music.apk'"));
		assertFalse(delete(a, R.id.sys_app_list, "Music"));

		File kept = new File(Constants.SD_BACK_PATH, "Music.apk");
		Files.write(kept.toPath(), new byte[] { 1 });
		a.findViewById(R.id.setting).performClick();
		BackupApkActivity bin = Robolectric.buildActivity(BackupApkActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = (ListView) bin.findViewById(R.id.backup_list);
		Tools.until(() -> list.getAdapter() != null);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("Music.apk", ((TextView) row.findViewById(R.id.apk_file)).getText().toString());
		row.findViewById(R.id.restore_apk).performClick();
		assertEquals("恢复成功", ShadowToast.getTextOfLatestToast());
		assertTrue(suLog().contains("cat '" + kept.getPath() + "' > '/system/app/Music.apk'"));
		assertFalse(kept.exists());
	}
}
