package cn.brirovo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.brirovo.constant.Constants;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the backup database files (contacts, SMS, calls) kept in Constants.SD_BACK_PATH. One file
 * is open at a time: asking for another closes the current one, and clear() closes it.
 */
public class DBMgr {

	private static DBMgr instance = null;

	private String dbPath = null;
	private SQLiteDatabase db = null;
	private DaoSession daoSession = null;

	public static synchronized DBMgr getInstance() {
		if (instance == null) {
			instance = new DBMgr();
		}
		return instance;
	}

	/**
	 * A bare file name lives in Constants.SD_BACK_PATH; the file and its five tables are created
	 * when missing.
	 */
	public synchronized DaoSession getDaoSession(Context context, String fileName) {
		String path = fileName.startsWith("/") ? fileName : Constants.SD_BACK_PATH + fileName;
		if (daoSession != null && path.equals(dbPath) && db.isOpen()) {
			return daoSession;
		}
		clear();
		File file = new File(path);
		file.getParentFile().mkdirs();
		db = SQLiteDatabase.openOrCreateDatabase(file, null);
		ContactPeopleDao.createTable(db, true);
		ContactPeopleNewDao.createTable(db, true);
		ContactPhoneDao.createTable(db, true);
		SmsDao.createTable(db, true);
		CallsDao.createTable(db, true);

		Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap = new HashMap<Class<? extends AbstractDao<?, ?>>, DaoConfig>();
		daoConfigMap.put(ContactPeopleDao.class, new DaoConfig(db, ContactPeopleDao.class));
		daoConfigMap.put(ContactPeopleNewDao.class, new DaoConfig(db, ContactPeopleNewDao.class));
		daoConfigMap.put(ContactPhoneDao.class, new DaoConfig(db, ContactPhoneDao.class));
		daoConfigMap.put(SmsDao.class, new DaoConfig(db, SmsDao.class));
		daoConfigMap.put(CallsDao.class, new DaoConfig(db, CallsDao.class));
		daoSession = new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
		dbPath = path;
		return daoSession;
	}

	/**
	 * Empties the session's caches and closes the open file, so the next getDaoSession reads
	 * the file afresh.
	 */
	public synchronized void clear() {
		if (daoSession != null) {
			daoSession.clear();
			daoSession = null;
		}
		if (db != null) {
			db.close();
			db = null;
		}
		dbPath = null;
	}
}
