package cn.brirovo.backup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.Wait;
import cn.brirovo.constant.Constants;
import cn.brirovo.ui.activity.BackupsOkActivity;
import cn.brirovo.ui.activity.BackupsPhoneDataActivity;
import cn.brirovo.ui.fragment.FlashBackFragmetn;

import com.qitu.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

	@Test
	public void backupThenRestoreIntoEmptiedProvidersGivesBackContactsSmsAndCalls() throws Exception {
		PhoneProviders.install();
		final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		addContact(cr, "Li Lei", "13800000001");
		addContact(cr, "Han Meimei", "13900000002");
		addSms(cr, "10086", "hello", 1500000000000L);
		addSms(cr, "10010", "bye", 1500000001000L);
		addCall(cr, "13800000001", 1500000002000L, 35, CallLog.Calls.OUTGOING_TYPE);
		List<String> phone = snapshot(cr);

		backUp();
		BackupsPhoneDataActivity restore = restore(cr);

		assertEquals(phone, snapshot(cr));
		ListView list = (ListView) restore.findViewById(R.id.local_listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("2", ((TextView) row.findViewById(R.id.tv_cp_number)).getText().toString());
		String done = "";
		for (Intent next; (next = shadowOf(restore).getNextStartedActivity()) != null;) {
			done += next.getComponent() == null ? "" : next.getComponent().getClassName();
		}
		assertEquals(BackupsOkActivity.class.getName(), done);
	}

	@Test
	public void contactsAndAnEmptySmsBoxTickedBackUpTheContacts() throws Exception {
		PhoneProviders.install();
		addContact(RuntimeEnvironment.getApplication().getContentResolver(), "Li Lei", "13800000001");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FlashBackFragmetn()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		final TextView calls = (TextView) host.findViewById(R.id.tv_contactcalls);
		until(() -> !"".equals(calls.getText().toString()));
		assertEquals("0", ((TextView) host.findViewById(R.id.tv_contactsms)).getText().toString());
		((CheckBox) host.findViewById(R.id.cb_contactphone)).setChecked(true);
		((CheckBox) host.findViewById(R.id.cb_contactsms)).setChecked(true);
		host.findViewById(R.id.tv_backup).performClick();
		until(() -> !"".equals(host.getSharedPreferences("backus", 0).getString("content", "")));
	}

	@Test
	public void aNamedContactWithoutPhonesIsRestoredOnceAlsoWhenRestoredAgain() throws Exception {
		PhoneProviders.install();
		deleteBackups();
		final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		addContact(cr, "Li Lei", "13800000001");
		ContentValues raw = new ContentValues();
		raw.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
		addData(cr, Long.parseLong(cr.insert(ContactsContract.RawContacts.CONTENT_URI, raw).getLastPathSegment()),
				ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Zhang San", "Zhang San");

		backUp();
		restore(cr);
		assertEquals("[Li Lei, Zhang San]", names(cr));
		// the same backup once more, onto the phone that now holds both
		restoreAgain();
		assertEquals("[Li Lei, Zhang San]", names(cr));
	}

	@Test
	public void anSmsRestoredAgainOntoThePhoneThatHoldsItIsNotAddedTwice() throws Exception {
		PhoneProviders.install();
		deleteBackups();
		final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		addSms(cr, "10086", "hello", 1500000000000L);
		backUp();
		restore(cr);
		List<String> once = snapshot(cr);
		restoreAgain();
		assertEquals(once, snapshot(cr));
	}

	/** a backup is named by the second it is made in, so another test's backup of that second would take this one in */
	private static void deleteBackups() {
		File[] earlier = new File(Constants.SD_BACK_PATH).listFiles();
		for (int i = 0; earlier != null && i < earlier.length; i++) {
			earlier[i].delete();
		}
	}

	/** restores the newest backup once more, onto the phone as it is */
	private static void restoreAgain() {
		BackupsPhoneDataActivity again = Robolectric.setupActivity(BackupsPhoneDataActivity.class);
		ListView list = (ListView) again.findViewById(R.id.local_listview);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_backups).performClick();
		shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		until(again::isFinishing);
	}

	private static String names(ContentResolver cr) {
		List<String> names = new ArrayList<String>();
		Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, new String[] { "display_name" }, null, null, null);
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		Collections.sort(names);
		return names.toString();
	}

	/** backs up from the one-key flash's backup step, contacts, SMS and calls ticked; returns the backup file */
	public static String backUp() throws Exception {
		// the phone: an SD card, the stock SMS app as the default one
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.mms");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FlashBackFragmetn()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		final TextView calls = (TextView) host.findViewById(R.id.tv_contactcalls);
		until(() -> !"".equals(calls.getText().toString()));
		for (int id : new int[] { R.id.cb_contactphone, R.id.cb_contactsms, R.id.cb_contactcalls }) {
			((CheckBox) host.findViewById(id)).setChecked(true);
		}
		host.findViewById(R.id.tv_backup).performClick();
		until(() -> !"".equals(host.getSharedPreferences("backus", 0).getString("content", "")));
		return Constants.SD_BACK_PATH + host.getSharedPreferences("backus", 0).getString("content", "");
	}

	/** empties the providers, then restores the newest backup: the row's button, the answer to the default-SMS request */
	public static BackupsPhoneDataActivity restore(ContentResolver cr) throws Exception {
		cr.delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
		cr.delete(Uri.parse("content://sms/"), null, null);
		cr.delete(CallLog.Calls.CONTENT_URI, null, null);
		assertEquals(0, snapshot(cr).size());

		BackupsPhoneDataActivity restore = Robolectric.setupActivity(BackupsPhoneDataActivity.class);
		ListView list = (ListView) restore.findViewById(R.id.local_listview);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_backups).performClick();
		Intent ask = shadowOf(restore).getNextStartedActivityForResult().intent;
		shadowOf(restore).receiveResult(ask, Activity.RESULT_OK, null);
		until(restore::isFinishing);
		return restore;
	}

	static void until(BooleanSupplier condition) {
		Wait.until(condition, 20000, Duration.ZERO);
	}

	public static void addContact(ContentResolver cr, String name, String number) {
		ContentValues raw = new ContentValues();
		raw.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
		long id = Long.parseLong(cr.insert(ContactsContract.RawContacts.CONTENT_URI, raw).getLastPathSegment());
		addData(cr, id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, name);
		addData(cr, id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number, "2");
	}

	private static void addData(ContentResolver cr, long rawId, String mimetype, String data1, String data2) {
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		v.put(ContactsContract.Data.MIMETYPE, mimetype);
		v.put("data1", data1);
		v.put("data2", data2);
		cr.insert(ContactsContract.Data.CONTENT_URI, v);
	}

	public static void addSms(ContentResolver cr, String address, String body, long date) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("body", body);
		v.put("date", date);
		v.put("type", 1);
		cr.insert(Uri.parse("content://sms/"), v);
	}

	public static void addCall(ContentResolver cr, String number, long date, long duration, int type) {
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.DATE, date);
		v.put(CallLog.Calls.DURATION, duration);
		v.put(CallLog.Calls.TYPE, type);
		cr.insert(CallLog.Calls.CONTENT_URI, v);
	}

	/** every contact with its numbers, SMS and call, one line each, sorted */
	public static List<String> snapshot(ContentResolver cr) {
		List<String> rows = new ArrayList<String>();
		Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, new String[] { "_id", "display_name" }, null, null, null);
		while (c.moveToNext()) {
			Cursor p = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { "data1", "data2" },
					"contact_id=?", new String[] { c.getString(0) }, null);
			while (p.moveToNext()) {
				rows.add("contact " + c.getString(1) + " " + p.getString(0) + " type " + p.getString(1));
			}
		}
		c = cr.query(Uri.parse("content://sms/"), new String[] { "address", "body", "date", "type" }, null, null, null);
		while (c.moveToNext()) {
			rows.add("sms " + c.getString(0) + " " + c.getString(1) + " " + c.getLong(2) + " " + c.getInt(3));
		}
		c = cr.query(CallLog.Calls.CONTENT_URI, new String[] { "number", "date", "duration", "type" }, null, null, null);
		while (c.moveToNext()) {
			rows.add("call " + c.getString(0) + " " + c.getLong(1) + " " + c.getLong(2) + " " + c.getInt(3));
		}
		Collections.sort(rows);
		return rows;
	}
}
