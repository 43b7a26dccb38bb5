/*
 * Keeps app listings and in-progress downloads in a local SQLite database with two tables. The
 * inner SQLiteOpenHelper subclass creates both tables, and drops and rebuilds them when the schema
 * version changes. The write methods turn a whole list into one INSERT ... SELECT ... UNION
 * statement and run it inside a single transaction. The query methods return raw Cursors, and the
 * caller must close them. Most methods fetch the database from the helper and keep the handle in
 * the shared db field, so close() closes whichever handle was fetched last.
 */
package cn.brirovo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.brirovo.data.AppInfo;
import cn.brirovo.utils.QituLog;

import it.sauronsoftware.base64.Base64;

import java.util.List;
import java.util.Map;

public class AppListDBHelper {

	private final String DB_NAME = "app_list.db";
	private final int DB_VERSION_NUMBER = 1;
	/**
	 * Public so callers can pass this name to delete(String) to clear the listing table.
	 */
	public static final String APP_TABLE_NAME = "app";
	/**
	 * Both tables share these column names up to tag; only the app table has typeId, and only the
	 * downloading table has a down_size column, which is written as a literal.
	 */
	private final String APP_ID = "appId";
	private final String NAME = "name";
	private final String PACKAGE_NAME = "packageName";
	private final String DEVELOPER = "developer";
	private final String ICON_URL = "iconUrl";
	/**
	 * SCORE, DATETIME and COUNT are public, and each is in orderColumn's list, so each is a valid
	 * orderTag for getAppData.
	 */
	public final static String SCORE = "score";
	private final String VERSION_NAME = "versionName";
	private final String VERSION_NUMBER = "versionNumber";
	public final static String DATETIME = "datetime";
	public final static String COUNT = "down_count";
	private final String SUMMARY = "summary";
	private final String RECOMMEND = "recommend";
	private final String PATH = "path";
	private final String SIZE = "size";
	private final String IMAGE_PATH = "imagePath";
	private final String BIG_IMAGE_PATH = "bigImagePath";
	private final String TAG = "tag";
	private final String TYPE_ID = "typeId";

	public static final String DOWNLOADING_TABLE_NAME = "downloading_app";

	/**
	 * Holds the handle from the most recent getWritableDatabase call; each method overwrites it,
	 * and close() closes it.
	 */
	private SQLiteDatabase db;
	private DatabaseHelper openHelper;
	private Context context;

	public AppListDBHelper(Context context) {
		this.context = context;
		// Building the helper does not open the file; the first getWritableDatabase call in a
		// method opens or creates it.
		openHelper = new DatabaseHelper(context, null, null,
				DB_VERSION_NUMBER);
	}

	/**
	 * 查询指定tag的应用，可按推荐、类型筛选，并按指定字段倒序排列
	 */
	public Cursor getAppData(int tag, String orderTag, int recommend,
			int typeId) {
		Cursor cursor;
		String string = "";
		String recomm = "";
		String type = "";

		// recommend == 1 adds the recommend filter and a six-row limit, but the limit is appended
		// only in the ordered branch. For example, tag=2, orderTag "score", recommend=1 and
		// typeId=-1 give "select * from app where tag=2 and recommend=1 order by score desc limit
		// 6".
		if (recommend == 1) {
			recomm = " and recommend=1";
			string = " limit 6";
		}
		// A typeId of -1 means no type filter.
		if (typeId != -1) {
			type = " and typeId=" + typeId;
		}
		db = openHelper.getWritableDatabase();
		String sql;
		// With no orderTag the rows come back in SQLite's default order, with no limit even when
		// recommend is 1.
		if (orderTag == null)
			sql = "select * from " + APP_TABLE_NAME + " where tag=" + tag
					+ recomm + type;
		else
			sql = "select * from " + APP_TABLE_NAME + " where tag=" + tag
					+ recomm + type + " order by " + orderColumn(orderTag)
					+ " desc" + string;
		Log.d("wsf", sql);
		cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Maps orderTag to a known column name, ignoring case after trimming, so only a listed name
	 * reaches the ORDER BY clause. For example, " Score " returns "score"; an unknown value throws
	 * IllegalArgumentException out of getAppData.
	 */
	private String orderColumn(String orderTag) {
		String[] columns = { APP_ID, NAME, PACKAGE_NAME, DEVELOPER, ICON_URL,
				SCORE, VERSION_NAME, VERSION_NUMBER, DATETIME, COUNT, SUMMARY,
				RECOMMEND, PATH, SIZE, IMAGE_PATH, BIG_IMAGE_PATH, TAG, TYPE_ID };
		String name = orderTag.trim();
		for (String column : columns) {
			if (column.equalsIgnoreCase(name)) {
				return column;
			}
		}
		throw new IllegalArgumentException("Unknown order column: " + orderTag);
	}

	/**
	 * Deletes app rows with the given tag, narrowed to one typeId unless it is -1; any error is
	 * printed and swallowed, so the caller gets no failure signal.
	 */
	public void deleteType(int tag, int typeId) {
		String type = "";
		if (typeId != -1) {
			type = " and typeId=" + typeId;
		}
		try {
			db = openHelper.getWritableDatabase();
			String sql = "delete from " + APP_TABLE_NAME + " where tag=" + tag
					+ type;
			Log.d("wsf", sql);
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches by package name when one is given, otherwise by download path, binding the value as
	 * a query argument. packageName wins when both are set, and the method returns null when both
	 * are null.
	 */
	public Cursor getSingleAppInfo(String packageName, String downPath) {
		String sql;
		Cursor cursor = null;
		if (packageName != null) {
			sql = "select * from " + APP_TABLE_NAME + " where " + PACKAGE_NAME
					+ " = ?";
			db = openHelper.getWritableDatabase();
			cursor = db.rawQuery(sql, new String[] { packageName });
			QituLog.d(sql + "----" + cursor.getCount());
		} else if (downPath != null) {
			sql = "select * from " + APP_TABLE_NAME + " where " + PATH + " = ?";
			db = openHelper.getWritableDatabase();
			QituLog.d(sql);
			cursor = db.rawQuery(sql, new String[] { downPath });
		}
		return cursor;
	}

	/**
	 * 在本地数据库中保存应用信息。
	 */
	public void save(List<AppInfo> list, int typeId) {
		// A null or empty list returns before the database is opened, so no statement without a
		// SELECT is ever built.
		if (list == null || list.size() <= 0) {
			return;
		}

		// The column order in this prefix must match the order of the values appended per row
		// below.
		StringBuffer sql = new StringBuffer();
		sql.append("insert into "
				+ APP_TABLE_NAME
				+ "("
				+ APP_ID
				+ ","
				+ NAME
				+ ","
				+ PACKAGE_NAME
				+ ","
				+ DEVELOPER
				+ ","
				+ ICON_URL
				+ ","
				+ SCORE
				+ ","
				+ VERSION_NAME
				+ ","
				+ VERSION_NUMBER
				+ ","
				+ DATETIME
				+ ","
				+ COUNT
				+ ","
				+ SUMMARY
				+ ","
				+ RECOMMEND
				+ ","
				+ PATH
				+ ","
				+ SIZE
				+ ","
				+ IMAGE_PATH
				+ ","
				+ BIG_IMAGE_PATH
				+ "," + TAG + "," + TYPE_ID + ") ");

		db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < list.size(); i++) {
				AppInfo appInfo = list.get(i);
				// Each value becomes a quoted text literal; the summary is Base64-encoded first,
				// image paths become a bracketed list, and typeId is appended unquoted and is the
				// same for every row. Because the selects are joined with UNION rather than UNION
				// ALL, identical rows in the list are inserted only once.
				sql.append("select '" + escape(appInfo.getAppId()) + "'," + "'"
						+ escape(appInfo.getName()) + "'," + "'"
						+ escape(appInfo.getPackageName()) + "'," + "'"
						+ escape(appInfo.getDeveloper()) + "'," + "'"
						+ escape(appInfo.getIconUrl()) + "'," + "'"
						+ escape(appInfo.getScore()) + "'," + "'"
						+ escape(appInfo.getVersionName()) + "'," + "'"
						+ escape(appInfo.getVersionNumber()) + "'," + "'"
						+ escape(appInfo.getDatetime()) + "'," + "'"
						+ escape(appInfo.getCount()) + "'," + "'"
						+ escape(Base64.encode(appInfo.getSummary())) + "'," + "'"
						+ escape(appInfo.getRecommend()) + "'," + "'"
						+ escape(appInfo.getPath()) + "'," + "'" + escape(appInfo.getSize())
						+ "'," + "'" + escape(getImageArray(appInfo.getImagePath()))
						+ "'," + "'" + escape(getImageArray(appInfo.getBigImagePath()))
						+ "'," + "'" + escape(appInfo.getTag()) + "'," + typeId
						+ " union ");
			}
			// Cuts at the last "union" to drop the trailing separator, so "... select 'x',...,3
			// union " becomes "... select 'x',...,3 ".
			String sqlStr = sql.substring(0, sql.lastIndexOf("union"));
			// Any exception skips setTransactionSuccessful, so endTransaction rolls back the whole
			// batch and no row from the list is kept.
			db.execSQL(sqlStr);
			db.setTransactionSuccessful();
			QituLog.w("执行插入数据库" + list.size() + "条数据");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	// 转义单引号，以便安全地拼入SQL字符串
	private String escape(Object value) {
		// String.valueOf turns a null field into the text "null", which is then stored as that
		// string.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Quotes each path and joins them with commas inside brackets: {"a.png","b.png"} gives
	 * ["a.png","b.png"], and an empty array gives []. The trailing comma is trimmed only when
	 * there is at least one element, and a null array throws, which in save rolls back the batch.
	 */
	private String getImageArray(String[] imagePath) {
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < imagePath.length; i++) {
			sb.append("\"" + imagePath[i] + "\",");
		}
		String str = imagePath.length > 0 ? sb.substring(0, sb.length() - 1) : sb.toString();
		str += "]";
		return str;
	}

	public void update(String path, Map<Integer, Integer> map) {
		db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Removes every row but keeps the table; the name goes into the SQL unquoted, so it must be a
	 * table name such as APP_TABLE_NAME or DOWNLOADING_TABLE_NAME.
	 */
	public void delete(String table_name) {
		QituLog.i("删除表：" + table_name);
		db = openHelper.getWritableDatabase();
		db.execSQL("delete from " + table_name);
	}

	/**
	 * Non-static so it can reach the outer instance's context and column constants.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			// The constructor's own arguments are not used: the file name and version always come
			// from DB_NAME and DB_VERSION_NUMBER, and the context comes from the outer instance.
			super(AppListDBHelper.this.context, DB_NAME, null, DB_VERSION_NUMBER);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// IF NOT EXISTS makes the call a no-op for a table that is already present.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ APP_TABLE_NAME
					+ " ("
					+ APP_ID
					+ " integer,"
					+ NAME
					+ " varchar(20), "
					+ PACKAGE_NAME
					+ " varchar(50),"
					+ DEVELOPER
					+ " varchar,"
					+ ICON_URL
					+ " varchar(200),"
					+ SCORE
					+ " float4,"
					+ VERSION_NAME
					+ " varchar(20),"
					+ VERSION_NUMBER
					+ " integer,"
					+ DATETIME
					+ " varchar(8),"
					+ COUNT
					+ " integer,"
					+ SUMMARY
					+ " text,"
					+ RECOMMEND
					+ " integer,"
					+ PATH
					+ " varchar(200),"
					+ SIZE
					+ " integer,"
					+ IMAGE_PATH
					+ " varchar,"
					+ BIG_IMAGE_PATH
					+ " varchar,"
					+ TAG
					+ " integer," + TYPE_ID + " integer)");
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ DOWNLOADING_TABLE_NAME
					+ " ("
					+ APP_ID
					+ " integer,"
					+ NAME
					+ " varchar(20), "
					+ PACKAGE_NAME
					+ " varchar(50),"
					+ DEVELOPER
					+ " varchar,"
					+ ICON_URL
					+ " varchar(200),"
					+ SCORE
					+ " float4,"
					+ VERSION_NAME
					+ " varchar(20),"
					+ VERSION_NUMBER
					+ " integer,"
					+ DATETIME
					+ " varchar(8),"
					+ COUNT
					+ " integer,"
					+ SUMMARY
					+ " text,"
					+ RECOMMEND
					+ " integer,"
					+ PATH
					+ " varchar(200),"
					+ SIZE
					+ " integer,"
					+ IMAGE_PATH
					+ " varchar,"
					+ BIG_IMAGE_PATH
					+ " varchar,"
					+ TAG
					+ " integer,"
					+ "down_size" + " float)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change erases all stored rows, because both tables are dropped before
			// onCreate rebuilds them.
			db.execSQL("drop table if exists " + APP_TABLE_NAME);
			db.execSQL("drop table if exists " + DOWNLOADING_TABLE_NAME);
			this.onCreate(db);
		}
	}

	

	/**
	 * Works like save, in one statement and one transaction, but writes to the downloading table
	 * and appends each item's own down_size unquoted as the last value in place of a shared
	 * typeId.
	 */
	public void saveDownloadingInfo(List<AppInfo> list) {
		if (list == null || list.size() <= 0) {
			return;
		}

		StringBuffer sql = new StringBuffer();
		sql.append("insert into "
				+ DOWNLOADING_TABLE_NAME
				+ "("
				+ APP_ID
				+ ","
				+ NAME
				+ ","
				+ PACKAGE_NAME
				+ ","
				+ DEVELOPER
				+ ","
				+ ICON_URL
				+ ","
				+ SCORE
				+ ","
				+ VERSION_NAME
				+ ","
				+ VERSION_NUMBER
				+ ","
				+ DATETIME
				+ ","
				+ COUNT
				+ ","
				+ SUMMARY
				+ ","
				+ RECOMMEND
				+ ","
				+ PATH
				+ ","
				+ SIZE
				+ ","
				+ IMAGE_PATH
				+ ","
				+ BIG_IMAGE_PATH
				+ ","
				+ TAG
				+ ","
				+ "down_size" + ") ");

		db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < list.size(); i++) {
				AppInfo appInfo = list.get(i);
				sql.append("select '" + escape(appInfo.getAppId()) + "'," + "'"
						+ escape(appInfo.getName()) + "'," + "'"
						+ escape(appInfo.getPackageName()) + "'," + "'"
						+ escape(appInfo.getDeveloper()) + "'," + "'"
						+ escape(appInfo.getIconUrl()) + "'," + "'"
						+ escape(appInfo.getScore()) + "'," + "'"
						+ escape(appInfo.getVersionName()) + "'," + "'"
						+ escape(appInfo.getVersionNumber()) + "'," + "'"
						+ escape(appInfo.getDatetime()) + "'," + "'"
						+ escape(appInfo.getCount()) + "'," + "'"
						+ escape(Base64.encode(appInfo.getSummary())) + "'," + "'"
						+ escape(appInfo.getRecommend()) + "'," + "'"
						+ escape(appInfo.getPath()) + "'," + "'" + escape(appInfo.getSize())
						+ "'," + "'" + escape(getImageArray(appInfo.getImagePath()))
						+ "'," + "'" + escape(getImageArray(appInfo.getBigImagePath()))
						+ "'," + "'" + escape(appInfo.getTag()) + "'," + " "
						+ appInfo.down_size + " union ");
			}
			String sqlStr = sql.substring(0, sql.lastIndexOf("union"));
			db.execSQL(sqlStr);
			db.setTransactionSuccessful();
			QituLog.w("执行插入数据库" + list.size() + "条数据");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Returns every downloading row in no set order; the caller must close the cursor.
	 */
	public Cursor queryDownloading(){
		String sql = "select * from "+DOWNLOADING_TABLE_NAME;
		db = openHelper.getWritableDatabase();
		return db.rawQuery(sql, null);
	}
	
	/**
	 * Closes only the most recently fetched handle; the next method call gets a new one from the
	 * helper.
	 */
	public void close(){
		if(db != null){
			db.close();
		}
	}
}
