/*
 * Maps DicomImage objects to rows of the ImageInfoTable SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. The two bindValues overloads copy an
 * entity's fields into an insert or update statement, and readKey and the readEntity methods copy
 * a cursor row back; all of them share one fixed column order with the Properties list. After an
 * insert, updateKeyAfterInsert stores SQLite's row id as the entity's id, and attachEntity hands
 * each entity the session given to the constructor. findByCreatorUuid runs a query that is built
 * once and cached, against the indexed creator column.
 */
package com.cysario.www.db.Dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cysario.www.db.measure.DicomImage;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The Long key is the _id column. A null id means the entity has not been inserted yet, which is
 * what hasKey checks.
 */
public class ImageInofDao extends AbstractDao<DicomImage, Long> {

    /**
     * The SQL in createTable, dropTable and the index statements spells this name out literally
     * rather than using the constant, so all of them must be kept in step with it.
     */
    public static final String TABLENAME = "ImageInfoTable";

    /**
     * Properties of entity DicomImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position. It equals the 0-based cursor
         * offset used in readEntity and is one less than the bind index, so imgNum at position 4
         * is bound at index 5 and read at offset + 4. Only id is flagged as the primary key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property videoPath = new Property(2, String.class, "videoPath", false, "VIDEO_PATH");
        public final static Property version = new Property(3, int.class, "version", false, "VERSION");
        public final static Property imgNum = new Property(4, Integer.class, "imgNum", false, "IMG_NUM");
        public final static Property depth = new Property(5, double.class, "depth", false, "DEPTH");
        public final static Property width = new Property(6, int.class, "width", false, "WIDTH");
        public final static Property height = new Property(7, int.class, "height", false, "HEIGHT");
        public final static Property sopInstanceUid = new Property(8, String.class, "SOPInstanceUID", false, "SOPINSTANCE_UID");
        public final static Property contentTime = new Property(9, long.class, "ContentTime", false, "CONTENT_TIME");
        public final static Property checkType = new Property(10, String.class, "CheckType", false, "CHECK_TYPE");
        public final static Property mode = new Property(11, String.class, "Mode", false, "MODE");
        public final static Property serverId = new Property(12, int.class, "ServerId", false, "SERVER_ID");
        public final static Property waveForm = new Property(13, int.class, "waveForm", false, "WAVE_FORM");
        public final static Property imageParamGson = new Property(14, String.class, "imageParamGson", false, "IMAGE_PARAM_GSON");
        public final static Property sendDicomTime = new Property(15, long.class, "sendDicomTime", false, "SEND_DICOM_TIME");
        public final static Property sendDicomName = new Property(16, String.class, "sendDicomName", false, "SEND_DICOM_NAME");
        public final static Property sendDicomIp = new Property(17, String.class, "sendDicomIP", false, "SEND_DICOM_IP");
        public final static Property sendDicomPort = new Property(18, int.class, "sendDicomPort", false, "SEND_DICOM_PORT");
        public final static Property errorInfo = new Property(19, String.class, "errorInfo", false, "ERROR_INFO");
        public final static Property creatorUuid = new Property(20, String.class, "CreatorUUID", false, "CREATOR_UUID");
        public final static Property UUID = new Property(21, String.class, "UUID", false, "UUID");
        public final static Property ulP = new Property(22, double.class, "UL_P", false, "UL__P");
        public final static Property chTime = new Property(23, long.class, "CH_Time", false, "CH__TIME");
        /**
         * Queries built from this Property use the column named in its last argument, which is the
         * column createTable declares at position 24.
         */
        public final static Property ulTimeCysaRio = new Property(24, long.class, "UL_Time_cysaRio", false, "UL__TIME_I_TRASON");
        public final static Property ulTimeOss = new Property(25, long.class, "UL_Time_OSS", false, "UL__TIME__OSS");
    }

    /**
     * Built on the first call to findByCreatorUuid and reused afterwards; creation is guarded by
     * this DAO's monitor.
     */
    private Query<DicomImage> creatorUuidQuery;
    private AppDaoSession daoSession;


    /**
     * The session is kept so that attachEntity can hand it to every entity this DAO registers.
     */
    public ImageInofDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on both index statements. With ifNotExists true, a
        // second call is a no-op; with false, it fails once the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals, the bind indexes and the cursor
        // offsets. Primitive fields get NOT NULL columns and wrapper or String fields get nullable
        // ones, except UUID, which is NOT NULL although it is a String. AUTOINCREMENT stops SQLite
        // from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"ImageInfoTable\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH\" TEXT," + // 1: path
                "\"VIDEO_PATH\" TEXT," + // 2: videoPath
                "\"VERSION\" INTEGER NOT NULL ," + // 3: version
                "\"IMG_NUM\" INTEGER," + // 4: imgNum
                "\"DEPTH\" REAL NOT NULL ," + // 5: depth
                "\"WIDTH\" INTEGER NOT NULL ," + // 6: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 7: height
                "\"SOPINSTANCE_UID\" TEXT," + // 8: sopInstanceUID
                "\"CONTENT_TIME\" INTEGER NOT NULL ," + // 9: ContentTime
                "\"CHECK_TYPE\" TEXT," + // 10: CheckType
                "\"MODE\" TEXT," + // 11: Mode
                "\"SERVER_ID\" INTEGER NOT NULL ," + // 12: ServerId
                "\"WAVE_FORM\" INTEGER NOT NULL ," + // 13: waveForm
                "\"IMAGE_PARAM_GSON\" TEXT," + // 14: imageParamGson
                "\"SEND_DICOM_TIME\" INTEGER NOT NULL ," + // 15: sendDicomTime
                "\"SEND_DICOM_NAME\" TEXT," + // 16: sendDicomName
                "\"SEND_DICOM_IP\" TEXT," + // 17: sendDicomIP
                "\"SEND_DICOM_PORT\" INTEGER NOT NULL ," + // 18: sendDicomPort
                "\"ERROR_INFO\" TEXT," + // 19: errorInfo
                "\"CREATOR_UUID\" TEXT," + // 20: creatorUuid
                "\"UUID\" TEXT NOT NULL ," + // 21: uuid
                "\"UL__P\" REAL NOT NULL ," + // 22: ulP
                "\"CH__TIME\" INTEGER NOT NULL ," + // 23: chTime
                "\"UL__TIME_I_TRASON\" INTEGER NOT NULL ," + // 24: ulTimeCysaRio
                "\"UL__TIME__OSS\" INTEGER NOT NULL );"); // 25: ulTimeOss
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ImageInfoTable_CREATOR_UUID ON ImageInfoTable"
                + " (\"CREATOR_UUID\" ASC);");
        // Unique index: inserting a second row with an existing UUID fails with a constraint error
        // instead of creating a duplicate.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ImageInfoTable_UUID ON ImageInfoTable"
                + " (\"UUID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops a table's indexes along with it, so no separate DROP INDEX is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ImageInfoTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DicomImage entity) {
        // Statements are reused across entities. Without clearing, a slot skipped because its
        // field is null would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 unbound, so it is NULL and SQLite assigns the next
        // AUTOINCREMENT value on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }

        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(3, videoPath);
        }
        // Primitive getters are bound unconditionally because they cannot be null and their
        // columns are NOT NULL.
        stmt.bindLong(4, entity.getVersion());

        Integer imgNum = entity.getImgNum();
        if (imgNum != null) {
            stmt.bindLong(5, imgNum);
        }
        stmt.bindDouble(6, entity.getDepth());
        stmt.bindLong(7, entity.getWidth());
        stmt.bindLong(8, entity.getHeight());

        String sopInstanceUID = entity.getSOPInstanceUID();
        if (sopInstanceUID != null) {
            stmt.bindString(9, sopInstanceUID);
        }
        stmt.bindLong(10, entity.getContentTime());

        String CheckType = entity.getCheckType();
        if (CheckType != null) {
            stmt.bindString(11, CheckType);
        }

        String Mode = entity.getMode();
        if (Mode != null) {
            stmt.bindString(12, Mode);
        }
        stmt.bindLong(13, entity.getServerId());
        stmt.bindLong(14, entity.getWaveForm());

        String imageParamGson = entity.getImageParamGson();
        if (imageParamGson != null) {
            stmt.bindString(15, imageParamGson);
        }
        stmt.bindLong(16, entity.getSendDicomTime());

        String sendDicomName = entity.getSendDicomName();
        if (sendDicomName != null) {
            stmt.bindString(17, sendDicomName);
        }

        String sendDicomIP = entity.getSendDicomIP();
        if (sendDicomIP != null) {
            stmt.bindString(18, sendDicomIP);
        }
        stmt.bindLong(19, entity.getSendDicomPort());

        String errorInfo = entity.getErrorInfo();
        if (errorInfo != null) {
            stmt.bindString(20, errorInfo);
        }

        String creatorUuid = entity.getCreatorUUID();
        if (creatorUuid != null) {
            stmt.bindString(21, creatorUuid);
        }
        // UUID is bound without a null check, so callers must set it before saving; the column is
        // NOT NULL and uniquely indexed.
        stmt.bindString(22, entity.getUUID());
        stmt.bindDouble(23, entity.getUL_P());
        stmt.bindLong(24, entity.getCH_Time());
        stmt.bindLong(25, entity.getUL_Time_cysaRio());
        stmt.bindLong(26, entity.getUL_Time_OSS());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DicomImage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }

        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(3, videoPath);
        }
        stmt.bindLong(4, entity.getVersion());

        Integer imgNum = entity.getImgNum();
        if (imgNum != null) {
            stmt.bindLong(5, imgNum);
        }
        stmt.bindDouble(6, entity.getDepth());
        stmt.bindLong(7, entity.getWidth());
        stmt.bindLong(8, entity.getHeight());

        String sopInstanceUID = entity.getSOPInstanceUID();
        if (sopInstanceUID != null) {
            stmt.bindString(9, sopInstanceUID);
        }
        stmt.bindLong(10, entity.getContentTime());

        String CheckType = entity.getCheckType();
        if (CheckType != null) {
            stmt.bindString(11, CheckType);
        }

        String Mode = entity.getMode();
        if (Mode != null) {
            stmt.bindString(12, Mode);
        }
        stmt.bindLong(13, entity.getServerId());
        stmt.bindLong(14, entity.getWaveForm());

        String imageParamGson = entity.getImageParamGson();
        if (imageParamGson != null) {
            stmt.bindString(15, imageParamGson);
        }
        stmt.bindLong(16, entity.getSendDicomTime());

        String sendDicomName = entity.getSendDicomName();
        if (sendDicomName != null) {
            stmt.bindString(17, sendDicomName);
        }

        String sendDicomIP = entity.getSendDicomIP();
        if (sendDicomIP != null) {
            stmt.bindString(18, sendDicomIP);
        }
        stmt.bindLong(19, entity.getSendDicomPort());

        String errorInfo = entity.getErrorInfo();
        if (errorInfo != null) {
            stmt.bindString(20, errorInfo);
        }

        String creatorUuid = entity.getCreatorUUID();
        if (creatorUuid != null) {
            stmt.bindString(21, creatorUuid);
        }
        stmt.bindString(22, entity.getUUID());
        stmt.bindDouble(23, entity.getUL_P());
        stmt.bindLong(24, entity.getCH_Time());
        stmt.bindLong(25, entity.getUL_Time_cysaRio());
        stmt.bindLong(26, entity.getUL_Time_OSS());
    }

    @Override
    protected final void attachEntity(DicomImage entity) {
        super.attachEntity(entity);
        // Runs after the base class has registered the entity and gives it the session kept by the
        // constructor.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row slice starting at offset. A NULL _id yields null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DicomImage readEntity(Cursor cursor, int offset) {
        // offset lets the row's columns start partway through a wider cursor; with offset 0, id is
        // column 0 and ulTimeOss is column 25. Nullable columns are checked with isNull first so
        // that NULL becomes Java null, while NOT NULL columns are read directly. The argument
        // order must match the DicomImage constructor's parameter order.
        DicomImage entity = new DicomImage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // videoPath
                cursor.getInt(offset + 3), // version
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // imgNum
                cursor.getDouble(offset + 5), // depth
                cursor.getInt(offset + 6), // width
                cursor.getInt(offset + 7), // height
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sopInstanceUID
                cursor.getLong(offset + 9), // ContentTime
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // CheckType
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // Mode
                cursor.getInt(offset + 12), // ServerId
                cursor.getInt(offset + 13), // waveForm
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // imageParamGson
                cursor.getLong(offset + 15), // sendDicomTime
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // sendDicomName
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // sendDicomIP
                cursor.getInt(offset + 18), // sendDicomPort
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // errorInfo
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // creatorUuid
                cursor.getString(offset + 21), // uuid
                cursor.getDouble(offset + 22), // ulP
                cursor.getLong(offset + 23), // chTime
                cursor.getLong(offset + 24), // ulTimeCysaRio
                cursor.getLong(offset + 25) // ulTimeOss
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DicomImage entity, int offset) {
        // Refreshes an existing instance in place, using the same column-to-field mapping as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideoPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersion(cursor.getInt(offset + 3));
        entity.setImgNum(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDepth(cursor.getDouble(offset + 5));
        entity.setWidth(cursor.getInt(offset + 6));
        entity.setHeight(cursor.getInt(offset + 7));
        entity.setSOPInstanceUID(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContentTime(cursor.getLong(offset + 9));
        entity.setCheckType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setServerId(cursor.getInt(offset + 12));
        entity.setWaveForm(cursor.getInt(offset + 13));
        entity.setImageParamGson(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSendDicomTime(cursor.getLong(offset + 15));
        entity.setSendDicomName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSendDicomIP(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSendDicomPort(cursor.getInt(offset + 18));
        entity.setErrorInfo(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCreatorUUID(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setUUID(cursor.getString(offset + 21));
        entity.setUL_P(cursor.getDouble(offset + 22));
        entity.setCH_Time(cursor.getLong(offset + 23));
        entity.setUL_Time_cysaRio(cursor.getLong(offset + 24));
        entity.setUL_Time_OSS(cursor.getLong(offset + 25));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DicomImage entity, long rowId) {
        // The row id SQLite returns for an insert equals _id, because _id is declared INTEGER
        // PRIMARY KEY. Writing it back lets later updates and deletes locate the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DicomImage entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DicomImage entity) {
        // Calls getId on the argument directly, so the entity passed in must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class's update methods run for this entity type.
        return true;
    }

    /** Lists the images whose creator UUID matches the given one. */
    public List<DicomImage> findByCreatorUuid(String CreatorUUID) {
        // Locks only the one-time build, so two threads racing on first use still end up sharing a
        // single cached Query.
        synchronized (this) {
            if (creatorUuidQuery == null) {
                QueryBuilder<DicomImage> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 as a placeholder; the real value is set on
                // each call below.
                queryBuilder.where(Properties.creatorUuid.eq(null));
                creatorUuidQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own query instance, so setting the parameter here
        // cannot clash with another thread's call.
        Query<DicomImage> query = creatorUuidQuery.forCurrentThread();
        // Parameter 0 is the placeholder reserved above. The index on CREATOR_UUID serves this
        // equality lookup.
        query.setParameter(0, CreatorUUID);
        // list() runs the query and loads every matching row into a list of entities at once.
        return query.list();
    }

}
