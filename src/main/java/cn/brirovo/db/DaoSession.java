/*
 * Builds one greenDAO session over an open SQLite database. For each of five entity types it
 * clones the shared DaoConfig, gives the clone an identity scope of the requested type, creates
 * the DAO on that clone and registers the DAO under its entity class. Callers get DAOs through the
 * getters, and clear() empties every identity scope so that later loads read from the database
 * again.
 */
package cn.brirovo.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: holds the DAOs of this schema.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig contactPeopleDaoConfig;
    private final DaoConfig contactPeopleNewConfig;
    private final DaoConfig contactPhoneConfig;
    private final DaoConfig smsDaoConfig;
    private final DaoConfig callsDaoConfig;

    private final ContactPeopleDao contactPeopleDao;
    private final ContactPeopleNewDao contactPeopleNewDao;
    private final ContactPhoneDao contactPhoneDao;
    private final SmsDao smsDao;
    private final CallsDao callsDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The shared config is cloned so each session gets its own identity scope. The map must
        // hold an entry for every DAO class, or get returns null and clone throws.
        contactPeopleDaoConfig = daoConfigMap.get(ContactPeopleDao.class).clone();
        contactPeopleDaoConfig.initIdentityScope(type);

        contactPeopleNewConfig = daoConfigMap.get(ContactPeopleNewDao.class).clone();
        contactPeopleNewConfig.initIdentityScope(type);

        contactPhoneConfig = daoConfigMap.get(ContactPhoneDao.class).clone();
        contactPhoneConfig.initIdentityScope(type);

        smsDaoConfig = daoConfigMap.get(SmsDao.class).clone();
        smsDaoConfig.initIdentityScope(type);

        callsDaoConfig = daoConfigMap.get(CallsDao.class).clone();
        callsDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, and each DAO receives this
        // session.
        contactPeopleDao = new ContactPeopleDao(contactPeopleDaoConfig, this);
        contactPeopleNewDao = new ContactPeopleNewDao(contactPeopleNewConfig, this);
        contactPhoneDao = new ContactPhoneDao(contactPhoneConfig, this);
        smsDao = new SmsDao(smsDaoConfig, this);
        callsDao = new CallsDao(callsDaoConfig, this);

        // Registering maps each entity class to its DAO, which lets the session's generic insert,
        // load and delete calls find the right DAO.
        registerDao(ContactPeople.class, contactPeopleDao);
        registerDao(ContactPeopleNew.class, contactPeopleNewDao);
        registerDao(ContactPhone.class, contactPhoneDao);
        registerDao(Sms.class, smsDao);
        registerDao(Calls.class, callsDao);
    }
    
    /**
     * Identity scopes cache loaded entities; clearing them drops the cached objects but leaves
     * stored rows untouched.
     */
    public void clear() {
        contactPeopleDaoConfig.getIdentityScope().clear();
        contactPeopleNewConfig.getIdentityScope().clear();
        contactPhoneConfig.getIdentityScope().clear();
        smsDaoConfig.getIdentityScope().clear();
        callsDaoConfig.getIdentityScope().clear();
    }

    public ContactPeopleDao getContactPeopleDao() {
        return contactPeopleDao;
    }

    public ContactPeopleNewDao getContactPeopleNewDao() {
        return contactPeopleNewDao;
    }

    public ContactPhoneDao getContactPhoneDao() {
        return contactPhoneDao;
    }

    public SmsDao getSmsDao() {
        return smsDao;
    }

    public CallsDao getCallsDao() {
        return callsDao;
    }

}
