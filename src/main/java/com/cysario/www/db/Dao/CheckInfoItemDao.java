/*
 * Maps CheckInfoItem objects to rows of the CheckInfoItemTable SQLite table through greenDAO's
 * AbstractDao, with a Long primary key in the _id column. The Properties ordinals fix each field's
 * position: bindValues writes field n to statement parameter n+1 when saving, and both readEntity
 * overloads read it from cursor column offset+n when loading, so all three must keep the same
 * order. createTable and dropTable manage the schema and are static, so they can run without a DAO
 * instance. findByCreatorUuid builds one shared parameterised query the first time it is called
 * and reuses it for later lookups.
 */
package com.cysario.www.db.Dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import com.cysario.www.db.measure.CheckInfoItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "CheckInfoItemTable".
*/
public class CheckInfoItemDao extends AbstractDao<CheckInfoItem, Long> {

    /**
     * Table name used by the DAO config; the SQL strings in createTable and dropTable repeat it
     * literally, so a rename must change them too.
     */
    public static final String TABLENAME = "CheckInfoItemTable";

    /**
     * Properties of entity CheckInfoItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, marked by the true flag, and maps to the _id column that
         * readKey and the first bound parameter use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CheckItemExtendedInfoGson = new Property(1, String.class, "checkItemExtendedInfoGson", false, "CHECK_ITEM_EXTENDED_INFO_GSON");
        public final static Property StudyInstanceUid = new Property(2, String.class, "StudyInstanceUID", false, "STUDY_INSTANCE_UID");
        /**
         * A primitive long cannot be null, so its column is NOT NULL and it is bound and read
         * without null checks; the same holds for every primitive-typed property here.
         */
        public final static Property MenopauseTime = new Property(3, long.class, "menopauseTime", false, "MENOPAUSE_TIME");
        public final static Property FilePath = new Property(4, String.class, "FilePath", false, "FILE_PATH");
        public final static Property FileInfoPath = new Property(5, String.class, "FileInfoPath", false, "FILE_INFO_PATH");
        public final static Property ExamTime = new Property(6, long.class, "examTime", false, "EXAM_TIME");
        public final static Property ImgNum = new Property(7, int.class, "imgNum", false, "IMG_NUM");
        public final static Property ItemNum = new Property(8, int.class, "itemNum", false, "ITEM_NUM");
        public final static Property EcgNum = new Property(9, int.class, "ecgNum", false, "ECG_NUM");
        public final static Property Features = new Property(10, String.class, "features", false, "FEATURES");
        public final static Property Suggestions = new Property(11, String.class, "suggestions", false, "SUGGESTIONS");
        public final static Property Remark = new Property(12, String.class, "Remark", false, "REMARK");
        public final static Property OtherNotes = new Property(13, String.class, "OtherNotes", false, "OTHER_NOTES");
        public final static Property AvfVascularInfoJson = new Property(14, String.class, "avfVascularInfoJson", false, "AVF_VASCULAR_INFO_JSON");
        public final static Property AnimalObMeasureInfoJson = new Property(15, String.class, "animalOBMeasureInfoJson", false, "ANIMAL_OBMEASURE_INFO_JSON");
        public final static Property AnimalEqMeasureInfoJson = new Property(16, String.class, "animalEQMeasureInfoJson", false, "ANIMAL_EQMEASURE_INFO_JSON");
        public final static Property CreatorUserUuid = new Property(17, String.class, "CreatorUserUUID", false, "CREATOR_USER_UUID");
        public final static Property CreatorUuid = new Property(18, String.class, "CreatorUUID", false, "CREATOR_UUID");
        /**
         * A String property whose column is NOT NULL UNIQUE, so every saved item needs its own
         * non-null value.
         */
        public final static Property UUID = new Property(19, String.class, "UUID", false, "UUID");
        /**
         * The last four properties are primitives (one double, three longs) and, like the other
         * primitives, are always written and read.
         */
        public final static Property UlP = new Property(20, double.class, "UL_P", false, "UL__P");
        public final static Property ChTime = new Property(21, long.class, "CH_Time", false, "CH__TIME");
        public final static Property UlTimeCysaRio = new Property(22, long.class, "UL_Time_cysaRio", false, "UL__TIME_I_TRASON");
        public final static Property UlTimeOss = new Property(23, long.class, "UL_Time_OSS", false, "UL__TIME__OSS");
    }

    /**
     * Session handed to each entity in attachEntity.
     */
    private AppDaoSession daoSession;

    /**
     * Stays null until the first findByCreatorUuid call builds it; later calls reuse it.
     */
    private Query<CheckInfoItem> findByCreatorUuidQuery;

    /**
     * The session is also kept in a field because attachEntity needs it for each entity.
     */
    public CheckInfoItemDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so calling it when
        // the table already exists does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL appears exactly on the primitive-typed fields and on UUID. Because _id is
        // INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns a new, never reused key when the id
        // parameter is left NULL on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"CheckInfoItemTable\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHECK_ITEM_EXTENDED_INFO_GSON\" TEXT," + // 1: checkItemExtendedInfoGson
                "\"STUDY_INSTANCE_UID\" TEXT," + // 2: StudyInstanceUid
                "\"MENOPAUSE_TIME\" INTEGER NOT NULL ," + // 3: menopauseTime
                "\"FILE_PATH\" TEXT," + // 4: FilePath
                "\"FILE_INFO_PATH\" TEXT," + // 5: FileInfoPath
                "\"EXAM_TIME\" INTEGER NOT NULL ," + // 6: examTime
                "\"IMG_NUM\" INTEGER NOT NULL ," + // 7: imgNum
                "\"ITEM_NUM\" INTEGER NOT NULL ," + // 8: itemNum
                "\"ECG_NUM\" INTEGER NOT NULL ," + // 9: ecgNum
                "\"FEATURES\" TEXT," + // 10: features
                "\"SUGGESTIONS\" TEXT," + // 11: suggestions
                "\"REMARK\" TEXT," + // 12: Remark
                "\"OTHER_NOTES\" TEXT," + // 13: OtherNotes
                "\"AVF_VASCULAR_INFO_JSON\" TEXT," + // 14: avfVascularInfoJson
                "\"ANIMAL_OBMEASURE_INFO_JSON\" TEXT," + // 15: animalOBMeasureInfoJson
                "\"ANIMAL_EQMEASURE_INFO_JSON\" TEXT," + // 16: animalEQMeasureInfoJson
                "\"CREATOR_USER_UUID\" TEXT," + // 17: CreatorUserUuid
                "\"CREATOR_UUID\" TEXT," + // 18: CreatorUuid
                "\"UUID\" TEXT NOT NULL UNIQUE ," + // 19: Uuid
                "\"UL__P\" REAL NOT NULL ," + // 20: UL_P
                "\"CH__TIME\" INTEGER NOT NULL ," + // 21: CH_Time
                "\"UL__TIME_I_TRASON\" INTEGER NOT NULL ," + // 22: UL_Time_cysaRio
                "\"UL__TIME__OSS\" INTEGER NOT NULL );"); // 23: UL_Time_OSS
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error; with true
        // it is silent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CheckInfoItemTable\"";
        db.execSQL(sql);
    }

    /**
     * Fills the reused insert or update statement from the entity. The parameter index is the
     * property ordinal plus one, because SQL parameters start at 1; for example features (ordinal
     * 10) goes to parameter 11. This overload and the SQLiteStatement one below must bind the same
     * values at the same indices.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CheckInfoItem entity) {
        // The statement is reused across entities; clearing it first sets every parameter to NULL,
        // so a field skipped below for being null does not keep the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite generates the key; an id that is
        // already set is written as it is.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String checkItemExtendedInfoGson = entity.getCheckItemExtendedInfoGson();
        if (checkItemExtendedInfoGson != null) {
            stmt.bindString(2, checkItemExtendedInfoGson);
        }
 
        String StudyInstanceUid = entity.getStudyInstanceUID();
        if (StudyInstanceUid != null) {
            stmt.bindString(3, StudyInstanceUid);
        }
        // Primitive getters cannot return null, so these values are bound without a check.
        stmt.bindLong(4, entity.getMenopauseTime());
 
        String FilePath = entity.getFilePath();
        if (FilePath != null) {
            stmt.bindString(5, FilePath);
        }
 
        String FileInfoPath = entity.getFileInfoPath();
        if (FileInfoPath != null) {
            stmt.bindString(6, FileInfoPath);
        }
        stmt.bindLong(7, entity.getExamTime());
        stmt.bindLong(8, entity.getImgNum());
        stmt.bindLong(9, entity.getItemNum());
        stmt.bindLong(10, entity.getEcgNum());
 
        String features = entity.getFeatures();
        if (features != null) {
            stmt.bindString(11, features);
        }
 
        String suggestions = entity.getSuggestions();
        if (suggestions != null) {
            stmt.bindString(12, suggestions);
        }
 
        String Remark = entity.getRemark();
        if (Remark != null) {
            stmt.bindString(13, Remark);
        }
 
        String OtherNotes = entity.getOtherNotes();
        if (OtherNotes != null) {
            stmt.bindString(14, OtherNotes);
        }
 
        String avfVascularInfoJson = entity.getAvfVascularInfoJson();
        if (avfVascularInfoJson != null) {
            stmt.bindString(15, avfVascularInfoJson);
        }
 
        String animalOBMeasureInfoJson = entity.getAnimalOBMeasureInfoJson();
        if (animalOBMeasureInfoJson != null) {
            stmt.bindString(16, animalOBMeasureInfoJson);
        }
 
        String animalEQMeasureInfoJson = entity.getAnimalEQMeasureInfoJson();
        if (animalEQMeasureInfoJson != null) {
            stmt.bindString(17, animalEQMeasureInfoJson);
        }
 
        String CreatorUserUuid = entity.getCreatorUserUUID();
        if (CreatorUserUuid != null) {
            stmt.bindString(18, CreatorUserUuid);
        }
 
        String CreatorUuid = entity.getCreatorUUID();
        if (CreatorUuid != null) {
            stmt.bindString(19, CreatorUuid);
        }
        // UUID is bound without a null check, so callers must set it before saving; its column is
        // also UNIQUE, so inserting a second item with the same UUID fails the constraint.
        stmt.bindString(20, entity.getUUID());
        stmt.bindDouble(21, entity.getUL_P());
        stmt.bindLong(22, entity.getCH_Time());
        stmt.bindLong(23, entity.getUL_Time_cysaRio());
        stmt.bindLong(24, entity.getUL_Time_OSS());
    }

    /**
     * Same mapping as the Database overload above, for Android's SQLiteStatement; any change to
     * one must be mirrored in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CheckInfoItem entity) {
        // Cleared for the same reason as above: skipped null fields must not inherit bindings from
        // the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String checkItemExtendedInfoGson = entity.getCheckItemExtendedInfoGson();
        if (checkItemExtendedInfoGson != null) {
            stmt.bindString(2, checkItemExtendedInfoGson);
        }
 
        String StudyInstanceUid = entity.getStudyInstanceUID();
        if (StudyInstanceUid != null) {
            stmt.bindString(3, StudyInstanceUid);
        }
        stmt.bindLong(4, entity.getMenopauseTime());
 
        String FilePath = entity.getFilePath();
        if (FilePath != null) {
            stmt.bindString(5, FilePath);
        }
 
        String FileInfoPath = entity.getFileInfoPath();
        if (FileInfoPath != null) {
            stmt.bindString(6, FileInfoPath);
        }
        stmt.bindLong(7, entity.getExamTime());
        stmt.bindLong(8, entity.getImgNum());
        stmt.bindLong(9, entity.getItemNum());
        stmt.bindLong(10, entity.getEcgNum());
 
        String features = entity.getFeatures();
        if (features != null) {
            stmt.bindString(11, features);
        }
 
        String suggestions = entity.getSuggestions();
        if (suggestions != null) {
            stmt.bindString(12, suggestions);
        }
 
        String Remark = entity.getRemark();
        if (Remark != null) {
            stmt.bindString(13, Remark);
        }
 
        String OtherNotes = entity.getOtherNotes();
        if (OtherNotes != null) {
            stmt.bindString(14, OtherNotes);
        }
 
        String avfVascularInfoJson = entity.getAvfVascularInfoJson();
        if (avfVascularInfoJson != null) {
            stmt.bindString(15, avfVascularInfoJson);
        }
 
        String animalOBMeasureInfoJson = entity.getAnimalOBMeasureInfoJson();
        if (animalOBMeasureInfoJson != null) {
            stmt.bindString(16, animalOBMeasureInfoJson);
        }
 
        String animalEQMeasureInfoJson = entity.getAnimalEQMeasureInfoJson();
        if (animalEQMeasureInfoJson != null) {
            stmt.bindString(17, animalEQMeasureInfoJson);
        }
 
        String CreatorUserUuid = entity.getCreatorUserUUID();
        if (CreatorUserUuid != null) {
            stmt.bindString(18, CreatorUserUuid);
        }
 
        String CreatorUuid = entity.getCreatorUUID();
        if (CreatorUuid != null) {
            stmt.bindString(19, CreatorUuid);
        }
        stmt.bindString(20, entity.getUUID());
        stmt.bindDouble(21, entity.getUL_P());
        stmt.bindLong(22, entity.getCH_Time());
        stmt.bindLong(23, entity.getUL_Time_cysaRio());
        stmt.bindLong(24, entity.getUL_Time_OSS());
    }

    /**
     * Runs the base class's attach step first, then gives the entity the DAO session so it can
     * reach the session once it is attached.
     */
    @Override
    protected final void attachEntity(CheckInfoItem entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor row, and the key is the
        // first of them; a NULL _id yields null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CheckInfoItem readEntity(Cursor cursor, int offset) {
        // Builds a new entity whose constructor arguments follow the ordinals, so column offset+n
        // feeds property n. Nullable text columns go through isNull so missing values stay null,
        // while NOT NULL columns are read directly. For example, with offset 0 the suggestions
        // come from column 11.
        CheckInfoItem entity = new CheckInfoItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // checkItemExtendedInfoGson
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // StudyInstanceUid
            cursor.getLong(offset + 3), // menopauseTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // FilePath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // FileInfoPath
            cursor.getLong(offset + 6), // examTime
            cursor.getInt(offset + 7), // imgNum
            cursor.getInt(offset + 8), // itemNum
            cursor.getInt(offset + 9), // ecgNum
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // features
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // suggestions
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // Remark
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // OtherNotes
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // avfVascularInfoJson
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // animalOBMeasureInfoJson
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // animalEQMeasureInfoJson
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // CreatorUserUuid
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // CreatorUuid
            cursor.getString(offset + 19), // Uuid
            cursor.getDouble(offset + 20), // UL_P
            cursor.getLong(offset + 21), // CH_Time
            cursor.getLong(offset + 22), // UL_Time_cysaRio
            cursor.getLong(offset + 23) // UL_Time_OSS
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CheckInfoItem entity, int offset) {
        // Overwrites every field of an existing entity in place from the row, using the same
        // offset+ordinal positions as the constructor variant; every field is replaced, none is
        // merged.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCheckItemExtendedInfoGson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStudyInstanceUID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMenopauseTime(cursor.getLong(offset + 3));
        entity.setFilePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileInfoPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExamTime(cursor.getLong(offset + 6));
        entity.setImgNum(cursor.getInt(offset + 7));
        entity.setItemNum(cursor.getInt(offset + 8));
        entity.setEcgNum(cursor.getInt(offset + 9));
        entity.setFeatures(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSuggestions(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRemark(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOtherNotes(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAvfVascularInfoJson(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAnimalOBMeasureInfoJson(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAnimalEQMeasureInfoJson(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCreatorUserUUID(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCreatorUUID(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // UUID is read without isNull because its column is NOT NULL.
        entity.setUUID(cursor.getString(offset + 19));
        entity.setUL_P(cursor.getDouble(offset + 20));
        entity.setCH_Time(cursor.getLong(offset + 21));
        entity.setUL_Time_cysaRio(cursor.getLong(offset + 22));
        entity.setUL_Time_OSS(cursor.getLong(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CheckInfoItem entity, long rowId) {
        // In a table with an INTEGER PRIMARY KEY the SQLite row id is the _id value, so writing it
        // back gives the saved entity its key without reloading it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CheckInfoItem entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CheckInfoItem entity) {
        // Unlike getKey this expects a non-null entity, because calling getId on null throws
        // NullPointerException. The id is present once updateKeyAfterInsert has run or the item
        // was read from the table.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Every column has a setter on the entity, so a loaded item can be changed and written
        // back; returning true reports this to the base class.
        return true;
    }
    
    /** Internal query returning the items whose creator UUID matches the given one. */
    public List<CheckInfoItem> findByCreatorUuid(String CreatorUuid) {
        // The lock guards only the one-time build, so two threads calling at the same moment do
        // not both build the query.
        synchronized (this) {
            if (findByCreatorUuidQuery == null) {
                QueryBuilder<CheckInfoItem> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0 as a placeholder; each call supplies the real
                // value through setParameter below.
                queryBuilder.where(Properties.CreatorUuid.eq(null));
                findByCreatorUuidQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns an instance bound to the calling thread, so setting its
        // parameter cannot change the value another thread sees while running the same query.
        Query<CheckInfoItem> query = findByCreatorUuidQuery.forCurrentThread();
        query.setParameter(0, CreatorUuid);
        // Runs the query and loads every matching row into a list at once; the list is empty when
        // no row matches.
        return query.list();
    }

}
