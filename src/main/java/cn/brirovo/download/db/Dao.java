package cn.brirovo.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录数据库(download.db)。 isHasInfors 为 true 表示还没有这条记录, 可以添加下载。
 */
public class Dao {
	private static final String TABLE = "download_info";
	private static Dao dao;
	private final DBHelper helper;
	private final Context appContext;

	private Dao(Context context) {
		appContext = context.getApplicationContext();
		helper = new DBHelper(appContext);
	}

	public static synchronized Dao getInstance(Context context) {
		if (dao == null || dao.appContext != context.getApplicationContext()) {
			dao = new Dao(context);
		}
		return dao;
	}

	/** 没有该下载地址的记录时返回 true */
	public synchronized boolean isHasInfors(String url) {
		return query("url=?", new String[] { url }).isEmpty();
	}

	/** 没有该ID与类型(apk/rom/rec)的记录时返回 true */
	public synchronized boolean isHasInfors(String gameId, String downType) {
		return query("gameId=? and downType=?", new String[] { gameId, downType }).isEmpty();
	}

	public synchronized DownloadEntity getInfo(String url) {
		List<DownloadEntity> list = query("url=?", new String[] { url });
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized DownloadEntity getInfo(String gameId, String downType) {
		List<DownloadEntity> list = query("gameId=? and downType=?", new String[] { gameId, downType });
		return list.isEmpty() ? null : list.get(0);
	}

	/** url 为 null 时返回全部记录 */
	public synchronized List<DownloadEntity> getInfos(String url) {
		if (url == null) return query(null, null);
		return query("url=?", new String[] { url });
	}

	public synchronized List<DownloadEntity> getInfos(String url, String downType) {
		if (url == null) return query("downType=?", new String[] { downType });
		return query("url=? and downType=?", new String[] { url, downType });
	}

	public synchronized void saveInfo(DownloadEntity en) {
		ContentValues values = new ContentValues();
		values.put("url", en.getDowloadUrl());
		values.put("name", en.getName());
		values.put("icon", en.getIcon());
		values.put("alias", en.getAlias());
		values.put("gameId", en.getGameId());
		values.put("filetime", en.getFiletime());
		values.put("fileSize", en.getFileSize());
		values.put("count", en.getCount());
		values.put("downType", en.getDownType());
		values.put("flag", en.getFlag());
		values.put("fileLength", en.getFileLength());
		values.put("tmpFileLength", en.getTmpFileLength());
		values.put("downloadState", en.getDownloadState());
		values.put("downloadPercent", en.getDownloadPercent());
		helper.getWritableDatabase().insert(TABLE, null, values);
	}

	/** 修改某一列(如 downloadState) */
	public synchronized void updataInfo(String column, int value, String url) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		helper.getWritableDatabase().update(TABLE, values, "url=?", new String[] { url });
	}

	public synchronized void updataInfo(String column, int value, String gameId, String downType) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		helper.getWritableDatabase().update(TABLE, values, "gameId=? and downType=?", new String[] { gameId, downType });
	}

	/** 保存下载进度 */
	public synchronized void updataProgress(String url, long tmpFileLength, long fileLength, int percent) {
		ContentValues values = new ContentValues();
		values.put("tmpFileLength", tmpFileLength);
		values.put("fileLength", fileLength);
		values.put("downloadPercent", percent);
		helper.getWritableDatabase().update(TABLE, values, "url=?", new String[] { url });
	}

	public synchronized void delete(String url) {
		helper.getWritableDatabase().delete(TABLE, "url=?", new String[] { url });
	}

	private List<DownloadEntity> query(String where, String[] args) {
		List<DownloadEntity> list = new ArrayList<DownloadEntity>();
		Cursor c = helper.getReadableDatabase().query(TABLE, null, where, args, null, null, "_id");
		try {
			while (c.moveToNext()) {
				DownloadEntity en = new DownloadEntity();
				en.setDowloadUrl(c.getString(c.getColumnIndex("url")));
				en.setName(c.getString(c.getColumnIndex("name")));
				en.setIcon(c.getString(c.getColumnIndex("icon")));
				en.setAlias(c.getString(c.getColumnIndex("alias")));
				en.setGameId(c.getInt(c.getColumnIndex("gameId")));
				en.setFiletime(c.getString(c.getColumnIndex("filetime")));
				en.setFileSize(c.getString(c.getColumnIndex("fileSize")));
				en.setCount(c.getString(c.getColumnIndex("count")));
				en.setDownType(c.getString(c.getColumnIndex("downType")));
				en.setFlag(c.getInt(c.getColumnIndex("flag")));
				en.setFileLength(c.getLong(c.getColumnIndex("fileLength")));
				en.setTmpFileLength(c.getLong(c.getColumnIndex("tmpFileLength")));
				en.setDownloadState(c.getInt(c.getColumnIndex("downloadState")));
				en.setDownloadPercent(c.getInt(c.getColumnIndex("downloadPercent")));
				list.add(en);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			super(context, "download.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE + "(_id integer primary key autoincrement, url text, name text, icon text,"
					+ " alias text, gameId integer, filetime text, fileSize text, count text, downType text, flag integer,"
					+ " fileLength integer, tmpFileLength integer, downloadState integer, downloadPercent integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
