package cn.brirovo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地搜索记录，保存在 search.db 的 search 表（_id, name）中，最近一次搜索在前。
 */
public class SearchDBHelper {

	private final String DB_NAME = "search.db";
	private final int DB_VERSION_NUMBER = 1;
	private final String TABLE_NAME = "search";
	private final String NAME = "name";

	private SQLiteDatabase db;
	private DatabaseHelper openHelper;

	public SearchDBHelper(Context context) {
		openHelper = new DatabaseHelper(context);
	}

	/**
	 * 保存一个关键字；已有的同名记录先删掉，使它排到最前。
	 */
	public void save(String name) {
		db = openHelper.getWritableDatabase();
		db.delete(TABLE_NAME, NAME + " = ?", new String[] { name });
		db.execSQL("insert into " + TABLE_NAME + "(" + NAME + ") values(?)", new Object[] { name });
	}

	/**
	 * 所有搜索记录，第 1 列为关键字，按时间倒序。调用者负责关闭游标。
	 */
	public Cursor getNameData() {
		db = openHelper.getWritableDatabase();
		return db.rawQuery("select * from " + TABLE_NAME + " order by _id desc", null);
	}

	public void close() {
		if (db != null) {
			db.close();
		}
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION_NUMBER);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id integer primary key autoincrement, "
					+ NAME + " varchar)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists " + TABLE_NAME);
			onCreate(db);
		}
	}
}
