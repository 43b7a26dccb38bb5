/*
 * greenDAO data access object that maps Calls entities to the CALLS table, which has seven
 * nullable columns and no primary key. Column order must stay aligned in three places: the
 * Properties ordinals, the CREATE TABLE column list, and the bind and cursor indexes. Property n
 * is bound as statement parameter n+1 and read from cursor column offset+n. Null fields are left
 * unbound on write and read back as null, so absent values round-trip. The key type is Void, so
 * every key method returns null.
 */
package cn.brirovo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class CallsDao extends AbstractDao<Calls, Void> {

    public static final String TABLENAME = "CALLS";

    /**
     * Properties of entity Calls.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal that matches the column position. The false flag marks
         * the property as not a primary key, so even Id is a plain column.
         */
        public final static Property Id = new Property(0, Integer.class, "id", false, "ID");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property C_new = new Property(2, Integer.class, "c_new", false, "C_NEW");
        public final static Property Date = new Property(3, Long.class, "date", false, "DATE");
        public final static Property Duration = new Property(4, Long.class, "duration", false, "DURATION");
        public final static Property Number = new Property(5, String.class, "number", false, "NUMBER");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
    }


    public CallsDao(DaoConfig config) {
        super(config);
    }

    public CallsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS 'CALLS', so
        // running it again on an existing table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'CALLS' (" + //
                "'ID' INTEGER," + // 0: id
                "'TYPE' INTEGER," + // 1: type
                "'C_NEW' INTEGER," + // 2: c_new
                "'DATE' INTEGER," + // 3: date
                "'DURATION' INTEGER," + // 4: duration
                "'NUMBER' TEXT," + // 5: number
                "'NAME' TEXT" + // 6: name
                ");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CALLS'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Calls entity) {
        // The statement may be reused, so clearing comes first. Without it, a field that is null
        // now would keep the value bound for a previous entity; cleared parameters bind as NULL.
        stmt.clearBindings();

        Integer id = entity.getId();
        if (id != null) {
            // Parameter indexes are 1-based, one above each property ordinal, so id goes to
            // parameter 1 and name to parameter 7.
            stmt.bindLong(1, id);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }

        Integer c_new = entity.getC_new();
        if (c_new != null) {
            stmt.bindLong(3, c_new);
        }

        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date);
        }

        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(5, duration);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(6, number);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is nothing to read.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Calls readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so with offset 3 the id
        // comes from column 3 and the name from column 9. The isNull checks keep SQL NULL as null
        // instead of 0 or an empty value.
        Calls entity = new Calls( //
                cursor.isNull(offset + 0) ? null : Integer.valueOf(cursor.getInt(offset + 0)), // id
                cursor.isNull(offset + 1) ? null : Integer.valueOf(cursor.getInt(offset + 1)), // type
                cursor.isNull(offset + 2) ? null : Integer.valueOf(cursor.getInt(offset + 2)), // c_new
                cursor.isNull(offset + 3) ? null : Long.valueOf(cursor.getLong(offset + 3)), // date
                cursor.isNull(offset + 4) ? null : Long.valueOf(cursor.getLong(offset + 4)), // duration
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // number
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // name
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Calls entity, int offset) {
        // Uses the same column mapping as the method above, but fills an existing entity instead
        // of creating one.
        entity.setId(cursor.isNull(offset + 0) ? null : Integer.valueOf(cursor.getInt(offset + 0)));
        entity.setType(cursor.isNull(offset + 1) ? null : Integer.valueOf(cursor.getInt(offset + 1)));
        entity.setC_new(cursor.isNull(offset + 2) ? null : Integer.valueOf(cursor.getInt(offset + 2)));
        entity.setDate(cursor.isNull(offset + 3) ? null : Long.valueOf(cursor.getLong(offset + 3)));
        entity.setDuration(cursor.isNull(offset + 4) ? null : Long.valueOf(cursor.getLong(offset + 4)));
        entity.setNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Void updateKeyAfterInsert(Calls entity, long rowId) {
        // The inserted row id is not kept on the entity, since there is no key to hold it.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void getKey(Calls entity) {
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
