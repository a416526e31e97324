/*
 * Maps FileOfOSS entities to the FILE_OF_OSS SQLite table for greenDAO's AbstractDao, which calls
 * these hooks during inserts, updates and queries. Properties, createTable, both bindValues
 * variants and both readEntity variants share one 22-column layout: property ordinal n is cursor
 * column offset+n and statement parameter n+1. A column that is added or moved must therefore
 * change in all of them together. The key is the nullable Long id in the _id INTEGER PRIMARY KEY
 * column; when it is null on insert, SQLite assigns the row id and updateKeyAfterInsert writes it
 * back. Every other column is nullable, and a null field is stored and read back as SQL NULL.
 */
package com.cysario.www.cloudserver.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class FileOfOSSDao extends AbstractDao<FileOfOSS, Long> {

    /**
     * Table name; createTable and dropTable repeat it literally rather than using this constant,
     * so a rename must touch all three.
     */
    public static final String TABLENAME = "FILE_OF_OSS";

    /**
     * Properties of entity FileOfOSS.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, entity property name, primary-key flag and
         * column name. The ordinal is the column's position relative to the cursor offset, so
         * ordinals 0 to 21 must stay in step with readEntity and with the column order in
         * createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Guid = new Property(1, String.class, "Guid", false, "GUID");
        public final static Property UserId = new Property(2, Integer.class, "UserId", false, "USER_ID");
        /**
         * STATUS is written from getIndex in bindValues and read back through setIndex in
         * readEntity.
         */
        public final static Property Status = new Property(3, Integer.class, "Status", false, "STATUS");
        /**
         * Names with an underscore such as Local_Id pair with column names that have a double
         * underscore such as LOCAL__ID; queries must use these exact column names.
         */
        public final static Property LocalId = new Property(4, Integer.class, "Local_Id", false, "LOCAL__ID");
        public final static Property LocalUid = new Property(5, String.class, "Local_Uid", false, "LOCAL__UID");
        public final static Property LocalCheckedId = new Property(6, String.class, "LocalCheckedId", false, "LOCAL_CHECKED_ID");
        public final static Property CreateTime = new Property(7, String.class, "CreateTime", false, "CREATE_TIME");
        public final static Property FileType = new Property(8, Integer.class, "FileType", false, "FILE_TYPE");
        public final static Property IsDelete = new Property(9, Integer.class, "IsDelete", false, "IS_DELETE");
        public final static Property UploadTime = new Property(10, String.class, "UploadTime", false, "UPLOAD_TIME");
        public final static Property FilePath = new Property(11, String.class, "FilePath", false, "FILE_PATH");
        public final static Property FileInfoPath = new Property(12, String.class, "FileInfoPath", false, "FILE_INFO_PATH");
        public final static Property LocalPatientUid = new Property(13, String.class, "Local_PatientUid", false, "LOCAL__PATIENT_UID");
        public final static Property LocalPatientId = new Property(14, String.class, "Local_PatientId", false, "LOCAL__PATIENT_ID");
        public final static Property LocalFilePath = new Property(15, String.class, "Local_FilePath", false, "LOCAL__FILE_PATH");
        public final static Property CheckType = new Property(16, String.class, "CheckType", false, "CHECK_TYPE");
        public final static Property Depth = new Property(17, Integer.class, "Depth", false, "DEPTH");
        public final static Property WaveForm = new Property(18, Integer.class, "WaveForm", false, "WAVE_FORM");
        /**
         * CURRENT_SIZE and TOTAL_SIZE are written from getStartTime and getEndTime and restored
         * through setStartTime and setEndTime, and OTHER_INFO uses getExtra and setExtra.
         */
        public final static Property CurrentSize = new Property(19, Long.class, "currentSize", false, "CURRENT_SIZE");
        public final static Property TotalSize = new Property(20, Long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property OtherInfo = new Property(21, String.class, "OtherInfo", false, "OTHER_INFO");
    }


    /**
     * All state lives in AbstractDao; this constructor only forwards the table configuration and
     * the owning session.
     */
    public FileOfOSSDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here sets the parameter order in bindValues (column k binds as k+1) and the
        // cursor order in readEntity (offset+k). Only _id carries a constraint, so every other
        // column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_OF_OSS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GUID\" TEXT," + // 1: Guid
                "\"USER_ID\" INTEGER," + // 2: UserId
                "\"STATUS\" INTEGER," + // 3: Status
                "\"LOCAL__ID\" INTEGER," + // 4: Local_Id
                "\"LOCAL__UID\" TEXT," + // 5: Local_Uid
                "\"LOCAL_CHECKED_ID\" TEXT," + // 6: LocalCheckedId
                "\"CREATE_TIME\" TEXT," + // 7: CreateTime
                "\"FILE_TYPE\" INTEGER," + // 8: FileType
                "\"IS_DELETE\" INTEGER," + // 9: IsDelete
                "\"UPLOAD_TIME\" TEXT," + // 10: UploadTime
                "\"FILE_PATH\" TEXT," + // 11: FilePath
                "\"FILE_INFO_PATH\" TEXT," + // 12: FileInfoPath
                "\"LOCAL__PATIENT_UID\" TEXT," + // 13: Local_PatientUid
                "\"LOCAL__PATIENT_ID\" TEXT," + // 14: Local_PatientId
                "\"LOCAL__FILE_PATH\" TEXT," + // 15: Local_FilePath
                "\"CHECK_TYPE\" TEXT," + // 16: CheckType
                "\"DEPTH\" INTEGER," + // 17: Depth
                "\"WAVE_FORM\" INTEGER," + // 18: WaveForm
                "\"CURRENT_SIZE\" INTEGER," + // 19: currentSize
                "\"TOTAL_SIZE\" INTEGER," + // 20: totalSize
                "\"OTHER_INFO\" TEXT);"); // 21: OtherInfo
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping an absent table makes execSQL fail; with ifExists true that
        // case becomes a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_OF_OSS\"";
        db.execSQL(sql);
    }

    /**
     * Binds one entity onto a reusable statement for greenDAO's Database wrapper. Parameter n+1
     * receives the property with ordinal n; for example, Guid (ordinal 1) goes to parameter 2.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FileOfOSS entity) {
        // The statement is reused across entities, so earlier bindings are cleared first. A null
        // field is then skipped and its parameter stays unbound, which SQLite treats as NULL
        // rather than keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so on insert SQLite picks the row id for the
        // INTEGER PRIMARY KEY and updateKeyAfterInsert stores it on the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String Guid = entity.getGuid();
        if (Guid != null) {
            stmt.bindString(2, Guid);
        }

        Integer UserId = entity.getUserId();
        if (UserId != null) {
            stmt.bindLong(3, UserId);
        }

        // Integer fields such as Status widen to long for bindLong; readEntity narrows them back
        // with getInt.
        Integer Status = entity.getIndex();
        if (Status != null) {
            stmt.bindLong(4, Status);
        }

        Integer Local_Id = entity.getLocalId();
        if (Local_Id != null) {
            stmt.bindLong(5, Local_Id);
        }

        String Local_Uid = entity.getLocalUid();
        if (Local_Uid != null) {
            stmt.bindString(6, Local_Uid);
        }

        String LocalCheckedId = entity.getLocalCheckedId();
        if (LocalCheckedId != null) {
            stmt.bindString(7, LocalCheckedId);
        }
 
        String CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindString(8, CreateTime);
        }
 
        Integer FileType = entity.getFileType();
        if (FileType != null) {
            stmt.bindLong(9, FileType);
        }
 
        Integer IsDelete = entity.getIsDelete();
        if (IsDelete != null) {
            stmt.bindLong(10, IsDelete);
        }
 
        String UploadTime = entity.getUploadTime();
        if (UploadTime != null) {
            stmt.bindString(11, UploadTime);
        }
 
        String FilePath = entity.getFilePath();
        if (FilePath != null) {
            stmt.bindString(12, FilePath);
        }
 
        String FileInfoPath = entity.getFileInfoPath();
        if (FileInfoPath != null) {
            stmt.bindString(13, FileInfoPath);
        }
 
        String Local_PatientUid = entity.getLocalPatientUid();
        if (Local_PatientUid != null) {
            stmt.bindString(14, Local_PatientUid);
        }
 
        String Local_PatientId = entity.getLocalPatientId();
        if (Local_PatientId != null) {
            stmt.bindString(15, Local_PatientId);
        }
 
        String Local_FilePath = entity.getLocalFilePath();
        if (Local_FilePath != null) {
            stmt.bindString(16, Local_FilePath);
        }
 
        String CheckType = entity.getCheckType();
        if (CheckType != null) {
            stmt.bindString(17, CheckType);
        }
 
        Integer Depth = entity.getDepth();
        if (Depth != null) {
            stmt.bindLong(18, Depth);
        }
 
        Integer WaveForm = entity.getWaveForm();
        if (WaveForm != null) {
            stmt.bindLong(19, WaveForm);
        }
 
        // The two sizes are Long values bound as they are and read back with getLong, so unlike
        // the Integer columns no narrowing happens on the way back.
        Long currentSize = entity.getStartTime();
        if (currentSize != null) {
            stmt.bindLong(20, currentSize);
        }
 
        Long totalSize = entity.getEndTime();
        if (totalSize != null) {
            stmt.bindLong(21, totalSize);
        }
 
        // Parameter 22 is the last one and matches the last property ordinal, 21.
        String OtherInfo = entity.getExtra();
        if (OtherInfo != null) {
            stmt.bindString(22, OtherInfo);
        }
    }

    /**
     * Same binding as the Database variant, but for a raw Android SQLiteStatement. A column change
     * must be made in both so that the two paths store the same row.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FileOfOSS entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String Guid = entity.getGuid();
        if (Guid != null) {
            stmt.bindString(2, Guid);
        }

        Integer UserId = entity.getUserId();
        if (UserId != null) {
            stmt.bindLong(3, UserId);
        }

        Integer Status = entity.getIndex();
        if (Status != null) {
            stmt.bindLong(4, Status);
        }

        Integer Local_Id = entity.getLocalId();
        if (Local_Id != null) {
            stmt.bindLong(5, Local_Id);
        }

        String Local_Uid = entity.getLocalUid();
        if (Local_Uid != null) {
            stmt.bindString(6, Local_Uid);
        }

        String LocalCheckedId = entity.getLocalCheckedId();
        if (LocalCheckedId != null) {
            stmt.bindString(7, LocalCheckedId);
        }
 
        String CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindString(8, CreateTime);
        }
 
        Integer FileType = entity.getFileType();
        if (FileType != null) {
            stmt.bindLong(9, FileType);
        }
 
        Integer IsDelete = entity.getIsDelete();
        if (IsDelete != null) {
            stmt.bindLong(10, IsDelete);
        }
 
        String UploadTime = entity.getUploadTime();
        if (UploadTime != null) {
            stmt.bindString(11, UploadTime);
        }
 
        String FilePath = entity.getFilePath();
        if (FilePath != null) {
            stmt.bindString(12, FilePath);
        }
 
        String FileInfoPath = entity.getFileInfoPath();
        if (FileInfoPath != null) {
            stmt.bindString(13, FileInfoPath);
        }
 
        String Local_PatientUid = entity.getLocalPatientUid();
        if (Local_PatientUid != null) {
            stmt.bindString(14, Local_PatientUid);
        }
 
        String Local_PatientId = entity.getLocalPatientId();
        if (Local_PatientId != null) {
            stmt.bindString(15, Local_PatientId);
        }
 
        String Local_FilePath = entity.getLocalFilePath();
        if (Local_FilePath != null) {
            stmt.bindString(16, Local_FilePath);
        }
 
        String CheckType = entity.getCheckType();
        if (CheckType != null) {
            stmt.bindString(17, CheckType);
        }
 
        Integer Depth = entity.getDepth();
        if (Depth != null) {
            stmt.bindLong(18, Depth);
        }
 
        Integer WaveForm = entity.getWaveForm();
        if (WaveForm != null) {
            stmt.bindLong(19, WaveForm);
        }
 
        Long currentSize = entity.getStartTime();
        if (currentSize != null) {
            stmt.bindLong(20, currentSize);
        }
 
        Long totalSize = entity.getEndTime();
        if (totalSize != null) {
            stmt.bindLong(21, totalSize);
        }
 
        String OtherInfo = entity.getExtra();
        if (OtherInfo != null) {
            stmt.bindString(22, OtherInfo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first so that a SQL NULL becomes a null Long, not whatever getLong
        // would return for it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileOfOSS readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one cursor row, reading column offset+n for constructor
        // argument n; for example, with offset 5 the Guid is read from column 6. Values are passed
        // by position, so this order must match the FileOfOSS constructor's parameter order.
        FileOfOSS entity = new FileOfOSS( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Guid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // UserId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // Status
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // Local_Id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Local_Uid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // LocalCheckedId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // CreateTime
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // FileType
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // IsDelete
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // UploadTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // FilePath
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // FileInfoPath
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // Local_PatientUid
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // Local_PatientId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // Local_FilePath
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // CheckType
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // Depth
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // WaveForm
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // currentSize
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // totalSize
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // OtherInfo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileOfOSS entity, int offset) {
        // Refreshes an existing entity in place with the same column mapping as the constructor
        // variant. Every field is overwritten, including with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setIndex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLocalId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLocalUid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalCheckedId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setIsDelete(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setUploadTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFilePath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFileInfoPath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLocalPatientUid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLocalPatientId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLocalFilePath(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCheckType(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDepth(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setWaveForm(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setStartTime(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setEndTime(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        // OTHER_INFO is the last column at offset+21, so a row read here spans columns offset
        // through offset+21.
        entity.setExtra(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FileOfOSS entity, long rowId) {
        // Receives the row id SQLite assigned, or the id that was bound, so the entity's id
        // matches its stored row; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FileOfOSS entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FileOfOSS entity) {
        // True only when the id is set, either by a previous insert or explicitly by the caller.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao the entity's fields can be written, so it may store the
        // generated key through updateKeyAfterInsert.
        return true;
    }
    
}
