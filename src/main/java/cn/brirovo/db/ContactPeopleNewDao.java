package cn.brirovo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ContactPeopleNewDao extends AbstractDao<ContactPeopleNew, Void> {

    public static final String TABLENAME = "CONTACT_PEOPLE_NEW";

    /**
     * Properties of entity ContactPeopleNew.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property Display_name = new Property(1, String.class, "display_name", false, "DISPLAY_NAME");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property Im = new Property(5, String.class, "im", false, "IM");
        public final static Property Company = new Property(6, String.class, "company", false, "COMPANY");
        public final static Property Note = new Property(7, String.class, "note", false, "NOTE");
    }

    public ContactPeopleNewDao(DaoConfig config) {
        super(config);
    }

    public ContactPeopleNewDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'CONTACT_PEOPLE_NEW' (" + //
                "'ID' TEXT," + // 0: id
                "'DISPLAY_NAME' TEXT," + // 1: display_name
                "'NICKNAME' TEXT," + // 2: nickname
                "'ADDRESS' TEXT," + // 3: address
                "'EMAIL' TEXT," + // 4: email
                "'IM' TEXT," + // 5: im
                "'COMPANY' TEXT," + // 6: company
                "'NOTE' TEXT" + // 7: note
                ");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT_PEOPLE_NEW'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ContactPeopleNew entity) {
        stmt.clearBindings();

        String id = entity.get_id();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String display_name = entity.getDisplay_name();
        if (display_name != null) {
            stmt.bindString(2, display_name);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }

        String im = entity.getIm();
        if (im != null) {
            stmt.bindString(6, im);
        }

        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(7, company);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(8, note);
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
    public ContactPeopleNew readEntity(Cursor cursor, int offset) {
        ContactPeopleNew entity = new ContactPeopleNew( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // display_name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // im
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // company
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // note
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ContactPeopleNew entity, int offset) {
        ContactPeopleNew read = readEntity(cursor, offset);
        entity.set_id(read.get_id());
        if (read.getDisplay_name() != null) {
            // the setter cuts long text and does not take null
            entity.setDisplay_name(read.getDisplay_name());
        }
        if (read.getNickname() != null) {
            entity.setNickname(read.getNickname());
        }
        if (read.getAddress() != null) {
            entity.setAddress(read.getAddress());
        }
        if (read.getEmail() != null) {
            entity.setEmail(read.getEmail());
        }
        if (read.getIm() != null) {
            entity.setIm(read.getIm());
        }
        if (read.getCompany() != null) {
            entity.setCompany(read.getCompany());
        }
        if (read.getNote() != null) {
            entity.setNote(read.getNote());
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Void updateKeyAfterInsert(ContactPeopleNew entity, long rowId) {
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void getKey(ContactPeopleNew entity) {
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
