package cn.brirovo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ContactPhoneDao extends AbstractDao<ContactPhone, Void> {

    public static final String TABLENAME = "CONTACT_PHONE";

    /**
     * Properties of entity ContactPhone.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property PhoneNumber = new Property(1, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property PhoneType = new Property(2, String.class, "phoneType", false, "PHONE_TYPE");
    }

    public ContactPhoneDao(DaoConfig config) {
        super(config);
    }

    public ContactPhoneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'CONTACT_PHONE' (" + //
                "'ID' TEXT," + // 0: id
                "'PHONE_NUMBER' TEXT," + // 1: phoneNumber
                "'PHONE_TYPE' TEXT" + // 2: phoneType
                ");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT_PHONE'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ContactPhone entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(2, phoneNumber);
        }

        String phoneType = entity.getPhoneType();
        if (phoneType != null) {
            stmt.bindString(3, phoneType);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public ContactPhone readEntity(Cursor cursor, int offset) {
        // See ContactPhone: a loaded phone carries its contact id in phoneType, its number in id
        // and its type in phoneNumber.
        ContactPhone entity = new ContactPhone( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ID: contact id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // PHONE_NUMBER: number
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // PHONE_TYPE: type
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ContactPhone entity, int offset) {
        ContactPhone read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setPhoneNumber(read.getPhoneNumber());
        entity.setPhoneType(read.getPhoneType());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Void updateKeyAfterInsert(ContactPhone entity, long rowId) {
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void getKey(ContactPhone entity) {
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
