package cn.brirovo.backup;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The phone's SMS, call log and contacts providers for the tests: one SQLite table per kind, the
 * contacts view and the data sub-URIs (phones, emails, postals) computed from raw_contacts/data.
 */
public class PhoneProviders extends ContentProvider {
	private SQLiteDatabase db;

	public static void install() {
		Robolectric.setupContentProvider(PhoneProviders.class, "sms");
		Robolectric.setupContentProvider(PhoneProviders.class, "call_log");
		Robolectric.setupContentProvider(PhoneProviders.class, "com.android.contacts");
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE sms(_id INTEGER PRIMARY KEY, address, person, body, date INTEGER, type INTEGER,"
				+ " thread_id INTEGER, protocol INTEGER, read INTEGER, status INTEGER, service_center)");
		db.execSQL("CREATE TABLE calls(_id INTEGER PRIMARY KEY, number, name, type INTEGER, date INTEGER,"
				+ " duration INTEGER, new INTEGER)");
		db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY, account_type, account_name)");
		db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, contact_id INTEGER,"
				+ " mimetype, data1, data2, data3, data4, data5)");
		db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, (SELECT COALESCE(data1, data2) FROM data d"
				+ " WHERE d.raw_contact_id = r._id AND mimetype = 'vnd.android.cursor.item/name') AS display_name,"
				+ " EXISTS (SELECT 1 FROM data d WHERE d.raw_contact_id = r._id"
				+ " AND mimetype = 'vnd.android.cursor.item/phone_v2') AS has_phone_number FROM raw_contacts r");
		return true;
	}

	/** {table, mimetype filter or null} */
	private String[] target(Uri uri) {
		String first = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
		if ("sms".equals(uri.getAuthority())) {
			return new String[] { "sms", null };
		}
		if ("call_log".equals(uri.getAuthority())) {
			return new String[] { "calls", null };
		}
		if (first.equals("data") && uri.getPathSegments().size() > 1) {
			String kind = uri.getPathSegments().get(1);
			return new String[] { "data", "vnd.android.cursor.item/" + (kind.equals("phones") ? "phone_v2"
					: kind.equals("emails") ? "email_v2" : "postal-address_v2") };
		}
		return first.equals("data") || first.equals("raw_contacts") || first.equals("contacts")
				? new String[] { first, null } : null;
	}

	private String where(String[] t, String selection) {
		String kind = t[1] == null ? null : "mimetype = '" + t[1] + "'";
		if (selection == null) {
			return kind;
		}
		return kind == null ? selection : "(" + selection + ") AND " + kind;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String[] t = target(uri);
		if (t == null) {
			return null;
		}
		String order = sortOrder == null ? null : sortOrder.replace("COLLATE LOCALIZED", "");
		return db.query(t[0], projection, where(t, selection), args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = target(uri)[0];
		if (table.equals("data")) {
			values.put("contact_id", values.getAsLong("raw_contact_id"));
		}
		return ContentUris.withAppendedId(uri, db.insert(table, null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		String[] t = target(uri);
		if (t[0].equals("raw_contacts")) {
			db.delete("data", null, null);
		}
		return db.delete(t[0], where(t, selection), args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		String[] t = target(uri);
		return db.update(t[0], values, where(t, selection), args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
