package cn.brirovo.rushrom.backup;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;

import cn.brirovo.rushrom.bean.LabelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 备份工具：serial number, contact labels (groups) and the number of records the phone holds.
 */
public final class BackupUtil {

	public static String getSerialNumber(Context context) {
		return Build.SERIAL;
	}

	/**
	 * The titles of the contact groups, one LabelItem each.
	 */
	public static List loadLabels(Context context) {
		List labels = new ArrayList();
		Cursor cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
				new String[] { ContactsContract.Groups.TITLE }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				LabelItem label = new LabelItem();
				label.setLabel(cursor.getString(0));
				labels.add(label);
			}
			cursor.close();
		}
		return labels;
	}

	/**
	 * Calls, SMS and contacts on the phone, added up.
	 */
	public static int countRecords(Context context) {
		return count(context, CallLog.Calls.CONTENT_URI) + count(context, Uri.parse("content://sms/"))
				+ count(context, ContactsContract.Contacts.CONTENT_URI);
	}

	private static int count(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			return cursor == null ? 0 : cursor.getCount();
		} catch (RuntimeException e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
