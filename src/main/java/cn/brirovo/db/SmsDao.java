package cn.brirovo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class SmsDao extends AbstractDao<Sms, Void> {

    public static final String TABLENAME = "SMS";

    /**
     * Properties of entity Sms.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Integer.class, "id", false, "ID");
        public final static Property Address = new Property(1, String.class, "address", false, "ADDRESS");
        public final static Property Person = new Property(2, String.class, "person", false, "PERSON");
        public final static Property Body = new Property(3, String.class, "body", false, "BODY");
        public final static Property Date = new Property(4, Long.class, "date", false, "DATE");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property Thread_id = new Property(6, Integer.class, "thread_id", false, "THREAD_ID");
        public final static Property Protocol = new Property(7, Integer.class, "protocol", false, "PROTOCOL");
        public final static Property Read = new Property(8, Integer.class, "read", false, "READ");
        public final static Property Status = new Property(9, Integer.class, "status", false, "STATUS");
        public final static Property Service_center = new Property(10, String.class, "service_center", false, "SERVICE_CENTER");
    }

    public SmsDao(DaoConfig config) {
        super(config);
    }

    public SmsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'SMS' (" + //
                "'ID' INTEGER," + // 0: id
                "'ADDRESS' TEXT," + // 1: address
                "'PERSON' TEXT," + // 2: person
                "'BODY' TEXT," + // 3: body
                "'DATE' INTEGER," + // 4: date
                "'TYPE' INTEGER," + // 5: type
                "'THREAD_ID' INTEGER," + // 6: thread_id
                "'PROTOCOL' INTEGER," + // 7: protocol
                "'READ' INTEGER," + // 8: read
                "'STATUS' INTEGER," + // 9: status
                "'SERVICE_CENTER' TEXT" + // 10: service_center
                ");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SMS'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Sms entity) {
        stmt.clearBindings();

        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(2, address);
        }

        String person = entity.getPerson();
        if (person != null) {
            stmt.bindString(3, person);
        }

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(4, body);
        }

        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(5, date);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }

        Integer thread_id = entity.getThread_id();
        if (thread_id != null) {
            stmt.bindLong(7, thread_id);
        }

        Integer protocol = entity.getProtocol();
        if (protocol != null) {
            stmt.bindLong(8, protocol);
        }

        Integer read = entity.getRead();
        if (read != null) {
            stmt.bindLong(9, read);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }

        String service_center = entity.getService_center();
        if (service_center != null) {
            stmt.bindString(11, service_center);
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
    public Sms readEntity(Cursor cursor, int offset) {
        Sms entity = new Sms( //
                cursor.isNull(offset + 0) ? null : Integer.valueOf(cursor.getInt(offset + 0)), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // address
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // person
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // body
                cursor.isNull(offset + 4) ? null : Long.valueOf(cursor.getLong(offset + 4)), // date
                cursor.isNull(offset + 5) ? null : Integer.valueOf(cursor.getInt(offset + 5)), // type
                cursor.isNull(offset + 6) ? null : Integer.valueOf(cursor.getInt(offset + 6)), // thread_id
                cursor.isNull(offset + 7) ? null : Integer.valueOf(cursor.getInt(offset + 7)), // protocol
                cursor.isNull(offset + 8) ? null : Integer.valueOf(cursor.getInt(offset + 8)), // read
                cursor.isNull(offset + 9) ? null : Integer.valueOf(cursor.getInt(offset + 9)), // status
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // service_center
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Sms entity, int offset) {
        Sms read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setAddress(read.getAddress());
        entity.setPerson(read.getPerson());
        entity.setBody(read.getBody());
        entity.setDate(read.getDate());
        entity.setType(read.getType());
        entity.setThread_id(read.getThread_id());
        entity.setProtocol(read.getProtocol());
        entity.setRead(read.getRead());
        entity.setStatus(read.getStatus());
        entity.setService_center(read.getService_center());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Void updateKeyAfterInsert(Sms entity, long rowId) {
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void getKey(Sms entity) {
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
