/*
 * Maps ImageRecord objects to rows of the ECGInfoTable SQLite table for greenDAO. The ordinals in
 * Properties fix the column order. The table DDL, the 1-based bind indices in both bindValues
 * overloads (ordinal plus one) and the cursor offsets in readKey and readEntity all share that
 * order. AbstractDao drives inserts, updates and loads through these hooks, and calls
 * updateKeyAfterInsert to copy the generated row id back into the entity. findByCreatorUuid adds
 * one cached, parameterised lookup by creator UUID.
 */
package com.cysario.www.db.Dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cysario.www.db.measure.ImageRecord;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "ECGInfoTable".
 */
public class ECGInfoDao extends AbstractDao<ImageRecord, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable write out themselves,
     * because that DDL does not read this constant.
     */
    public static final String TABLENAME = "ECGInfoTable";

    /**
     * Properties of entity ImageRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the zero-based column position. bindValues binds at ordinal + 1 and
         * readEntity reads at offset + ordinal, so adding or reordering a property means shifting
         * all three places together. Example: showInfo, ordinal 7, binds at index 8 and is read at
         * offset + 7.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property pathECG = new Property(1, String.class, "pathECG", false, "PATH_ECG");
        public final static Property pathImage = new Property(2, String.class, "pathImage", false, "PATH_IMAGE");
        /**
         * A Java boolean kept in an INTEGER column as 1 or 0; bindValues and readEntity do the
         * conversion.
         */
        public final static Property isCheck = new Property(3, boolean.class, "isCheck", false, "IS_CHECK");
        public final static Property imgNum = new Property(4, int.class, "imgNum", false, "IMG_NUM");
        public final static Property contentTime = new Property(5, long.class, "ContentTime", false, "CONTENT_TIME");
        public final static Property imageType = new Property(6, int.class, "imageType", false, "IMAGE_TYPE");
        public final static Property showInfo = new Property(7, String.class, "showInfo", false, "SHOW_INFO");
        public final static Property creatorUuid = new Property(8, String.class, "CreatorUUID", false, "CREATOR_UUID");
        public final static Property UUID = new Property(9, String.class, "UUID", false, "UUID");
        public final static Property ulP = new Property(10, double.class, "UL_P", false, "UL__P");
        public final static Property chTime = new Property(11, long.class, "CH_Time", false, "CH__TIME");
        public final static Property ulTimeCysaRio = new Property(12, long.class, "UL_Time_cysaRio", false, "UL__TIME_I_TRASON");
        public final static Property ulTimeOss = new Property(13, long.class, "UL_Time_OSS", false, "UL__TIME__OSS");
    }

    /**
     * Built on the first call to findByCreatorUuid and reused afterwards; it is assigned only
     * while holding this DAO's monitor.
     */
    private Query<ImageRecord> filterQuery;


    public ECGInfoDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix decides whether an existing table makes execSQL fail or is left untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only id and the String fields may be NULL; every primitive field has a NOT NULL column.
        // UUID is UNIQUE, so a second row with the same non-null UUID violates the constraint,
        // while SQLite still allows several NULL UUIDs.
        db.execSQL("CREATE TABLE " + constraint + "\"ECGInfoTable\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH_ECG\" TEXT," + // 1: pathECG
                "\"PATH_IMAGE\" TEXT," + // 2: pathImage
                "\"IS_CHECK\" INTEGER NOT NULL ," + // 3: isCheck
                "\"IMG_NUM\" INTEGER NOT NULL ," + // 4: imgNum
                "\"CONTENT_TIME\" INTEGER NOT NULL ," + // 5: ContentTime
                "\"IMAGE_TYPE\" INTEGER NOT NULL ," + // 6: imageType
                "\"SHOW_INFO\" TEXT," + // 7: showInfo
                "\"CREATOR_UUID\" TEXT," + // 8: CreatorUUID
                "\"UUID\" TEXT UNIQUE ," + // 9: UUID
                "\"UL__P\" REAL NOT NULL ," + // 10: UL_P
                "\"CH__TIME\" INTEGER NOT NULL ," + // 11: CH_Time
                "\"UL__TIME_I_TRASON\" INTEGER NOT NULL ," + // 12: UL_Time_cysaRio
                "\"UL__TIME__OSS\" INTEGER NOT NULL );"); // 13: UL_Time_OSS
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // This removes every stored record. With ifExists false, a missing table makes execSQL
        // fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ECGInfoTable\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ImageRecord entity) {
        // Statements are reused across rows, so clearing first makes each null field skipped below
        // bind NULL rather than the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id as NULL, so AUTOINCREMENT assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pathECG = entity.getPathECG();
        if (pathECG != null) {
            stmt.bindString(2, pathECG);
        }
 
        String pathImage = entity.getPathImage();
        if (pathImage != null) {
            stmt.bindString(3, pathImage);
        }
        // Example: true binds 1 and false binds 0; readEntity turns any nonzero value back into
        // true.
        stmt.bindLong(4, entity.getIsCheck() ? 1L: 0L);
        stmt.bindLong(5, entity.getImgNum());
        stmt.bindLong(6, entity.getContentTime());
        stmt.bindLong(7, entity.getImageType());
 
        String showInfo = entity.getShowInfo();
        if (showInfo != null) {
            stmt.bindString(8, showInfo);
        }
 
        String CreatorUUID = entity.getCreatorUUID();
        if (CreatorUUID != null) {
            stmt.bindString(9, CreatorUUID);
        }
 
        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(10, UUID);
        }
        // Indices 11 to 14 are ordinals 10 to 13 plus one.
        stmt.bindDouble(11, entity.getUL_P());
        stmt.bindLong(12, entity.getCH_Time());
        stmt.bindLong(13, entity.getUL_Time_cysaRio());
        stmt.bindLong(14, entity.getUL_Time_OSS());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ImageRecord entity) {
        // Same binding as the DatabaseStatement overload, but for Android's own statement type;
        // both must be changed together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pathECG = entity.getPathECG();
        if (pathECG != null) {
            stmt.bindString(2, pathECG);
        }
 
        String pathImage = entity.getPathImage();
        if (pathImage != null) {
            stmt.bindString(3, pathImage);
        }
        stmt.bindLong(4, entity.getIsCheck() ? 1L: 0L);
        stmt.bindLong(5, entity.getImgNum());
        stmt.bindLong(6, entity.getContentTime());
        stmt.bindLong(7, entity.getImageType());
 
        String showInfo = entity.getShowInfo();
        if (showInfo != null) {
            stmt.bindString(8, showInfo);
        }
 
        String CreatorUUID = entity.getCreatorUUID();
        if (CreatorUUID != null) {
            stmt.bindString(9, CreatorUUID);
        }
 
        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(10, UUID);
        }
        stmt.bindDouble(11, entity.getUL_P());
        stmt.bindLong(12, entity.getCH_Time());
        stmt.bindLong(13, entity.getUL_Time_cysaRio());
        stmt.bindLong(14, entity.getUL_Time_OSS());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, and offset is the index where those
        // columns start in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ImageRecord readEntity(Cursor cursor, int offset) {
        // Reference-typed columns are checked with isNull so that SQL NULL becomes Java null.
        // Primitive columns are read directly, which relies on the schema declaring them NOT NULL.
        ImageRecord entity = new ImageRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pathECG
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pathImage
            cursor.getShort(offset + 3) != 0, // isCheck
            cursor.getInt(offset + 4), // imgNum
            cursor.getLong(offset + 5), // ContentTime
            cursor.getInt(offset + 6), // imageType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // showInfo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // CreatorUUID
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // UUID
            cursor.getDouble(offset + 10), // UL_P
            cursor.getLong(offset + 11), // CH_Time
            cursor.getLong(offset + 12), // UL_Time_cysaRio
            cursor.getLong(offset + 13) // UL_Time_OSS
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ImageRecord entity, int offset) {
        // Refreshes an existing instance in place, using the same column layout as the
        // constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPathECG(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPathImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsCheck(cursor.getShort(offset + 3) != 0);
        entity.setImgNum(cursor.getInt(offset + 4));
        entity.setContentTime(cursor.getLong(offset + 5));
        entity.setImageType(cursor.getInt(offset + 6));
        entity.setShowInfo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreatorUUID(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUUID(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUL_P(cursor.getDouble(offset + 10));
        entity.setCH_Time(cursor.getLong(offset + 11));
        entity.setUL_Time_cysaRio(cursor.getLong(offset + 12));
        entity.setUL_Time_OSS(cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ImageRecord entity, long rowId) {
        // After an insert, the row id SQLite generated becomes the entity's id, so later updates
        // and deletes find that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ImageRecord entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ImageRecord entity) {
        // True once an id is present, whether the caller set it or updateKeyAfterInsert did.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update methods write changed fields back by id.
        return true;
    }
    
    public List<ImageRecord> findByCreatorUuid(String uuid){
        synchronized (this) {
            // The null check sits inside the lock so that two threads cannot both build and assign
            // the query.
            if (filterQuery == null) {
                QueryBuilder<ImageRecord> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real value is set on each call below.
                queryBuilder.where(Properties.creatorUuid.eq(null));
                filterQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands back a query instance tied to this thread, so setting the
        // parameter here does not change what other threads running the same lookup see.
        Query<ImageRecord> query = filterQuery.forCurrentThread();
        query.setParameter(0, uuid);
        // Loads every matching row at once; a uuid with no rows yields an empty list.
        return query.list();
    }

}
