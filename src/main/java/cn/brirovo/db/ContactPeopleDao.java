package cn.brirovo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ContactPeopleDao extends AbstractDao<ContactPeople, Void> {

    public static final String TABLENAME = "CONTACT_PEOPLE";

    /**
     * Properties of entity ContactPeople.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property Display_name = new Property(1, String.class, "display_name", false, "DISPLAY_NAME");
        public final static Property PhonesNumber = new Property(2, String.class, "phonesNumber", false, "PHONES_NUMBER");
    }

    public ContactPeopleDao(DaoConfig config) {
        super(config);
    }

    public ContactPeopleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'CONTACT_PEOPLE' (" + //
                "'ID' TEXT," + // 0: id
                "'DISPLAY_NAME' TEXT," + // 1: display_name
                "'PHONES_NUMBER' TEXT" + // 2: phonesNumber
                ");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT_PEOPLE'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ContactPeople entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String display_name = entity.getDisplay_name();
        if (display_name != null) {
            stmt.bindString(2, display_name);
        }

        String phonesNumber = entity.getPhonesNumber();
        if (phonesNumber != null) {
            stmt.bindString(3, phonesNumber);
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
    public ContactPeople readEntity(Cursor cursor, int offset) {
        ContactPeople entity = new ContactPeople( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // display_name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // phonesNumber
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ContactPeople entity, int offset) {
        ContactPeople read = readEntity(cursor, offset);
        entity.setId(read.getId());
        if (read.getDisplay_name() != null) {
            // the setter cuts long text and does not take null
            entity.setDisplay_name(read.getDisplay_name());
        }
        if (read.getPhonesNumber() != null) {
            entity.setPhonesNumber(read.getPhonesNumber());
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Void updateKeyAfterInsert(ContactPeople entity, long rowId) {
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void getKey(ContactPeople entity) {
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
