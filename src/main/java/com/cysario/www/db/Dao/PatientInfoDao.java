/*
 * Maps PatientInfo objects to rows of PATIENT_INFO for greenDAO. createTable and dropTable manage
 * the schema, the two bindValues overloads copy an entity into the 17 slots of an insert or update
 * statement, and the two readEntity overloads build or refill an entity from a cursor row. The
 * column order is shared by the CREATE statement, the Properties ordinals, the bind slots and the
 * cursor indices, so all four must change together. The "_id" column and the eleven text columns
 * before UUID may be NULL and are bound only when set. UUID, UL_P, CH_Time and the two UL_Time
 * values are NOT NULL and are always bound.
 */
package com.cysario.www.db.Dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cysario.www.db.measure.PatientInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PATIENT_INFO". Column positions follow the parameter order of PatientInfo's
 * 17-argument constructor, which readEntity calls.
*/
public class PatientInfoDao extends AbstractDao<PatientInfo, Long> {

    /**
     * Must match the table name written into the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "PATIENT_INFO";

    /**
     * Properties of entity PatientInfo.<br/>
     * Ordinal n is bind slot n + 1 and cursor column offset + n.
    */
    public static class Properties {
        /**
         * The only property flagged as primary key, which makes Long the key type used by readKey,
         * getKey and updateKeyAfterInsert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property patientId = new Property(1, String.class, "PatientID", false, "PATIENT_ID");
        public final static Property patientName = new Property(2, String.class, "PatientName", false, "PATIENT_NAME");
        public final static Property Gender = new Property(3, String.class, "Gender", false, "GENDER");
        public final static Property Age = new Property(4, String.class, "Age", false, "AGE");
        public final static Property Birthday = new Property(5, String.class, "Birthday", false, "BIRTHDAY");
        public final static Property examTime = new Property(6, String.class, "ExamTime", false, "EXAM_TIME");
        public final static Property Remark = new Property(7, String.class, "Remark", false, "REMARK");
        public final static Property OtherInof = new Property(8, String.class, "OtherInof", false, "OTHER_INOF");
        public final static Property DataFrom = new Property(9, String.class, "DataFrom", false, "DATA_FROM");
        public final static Property PatientFrom = new Property(10, String.class, "PatientFrom", false, "PATIENT_FROM");
        public final static Property CreatorUuid = new Property(11, String.class, "CreatorUUID", false, "CREATOR_UUID");
        /**
         * Ordinals 13 to 16 below use primitive types, matching the NOT NULL columns they map to.
         */
        public final static Property UUID = new Property(12, String.class, "UUID", false, "UUID");
        /**
         * Worked example of the ordinal rule: ordinal 13 is written by bindDouble into slot 14 and
         * read back with getDouble at offset + 13.
         */
        public final static Property UlP = new Property(13, double.class, "UL_P", false, "UL__P");
        public final static Property chTime = new Property(14, long.class, "CH_Time", false, "CH__TIME");
        public final static Property UlTimeCysaRio = new Property(15, long.class, "UL_Time_cysaRio", false, "UL__TIME_I_TRASON");
        public final static Property UlTimeOss = new Property(16, long.class, "UL_Time_OSS", false, "UL__TIME__OSS");
    }

    /**
     * Kept only so attachEntity can hand the same session to each attached entity.
     */
    private AppDaoSession daoSession;

    /**
     * Stores the session itself as well as passing it to the base class, because attachEntity
     * needs the concrete AppDaoSession.
     */
    public PatientInfoDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can be run on every start.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // EXAM_TIME is TEXT, as the entity keeps it as a String.
        db.execSQL("CREATE TABLE " + constraint + "\"PATIENT_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATIENT_ID\" TEXT," + // 1: PatientID
                "\"PATIENT_NAME\" TEXT," + // 2: PatientName
                "\"GENDER\" TEXT," + // 3: Gender
                "\"AGE\" TEXT," + // 4: Age
                "\"BIRTHDAY\" TEXT," + // 5: Birthday
                "\"EXAM_TIME\" TEXT," + // 6: ExamTime
                "\"REMARK\" TEXT," + // 7: Remark
                "\"OTHER_INOF\" TEXT," + // 8: OtherInof
                "\"DATA_FROM\" TEXT," + // 9: DataFrom
                "\"PATIENT_FROM\" TEXT," + // 10: PatientFrom
                "\"CREATOR_UUID\" TEXT," + // 11: CreatorUUID
                "\"UUID\" TEXT NOT NULL UNIQUE ," + // 12: UUID
                "\"UL__P\" REAL NOT NULL ," + // 13: UL_P
                "\"CH__TIME\" INTEGER NOT NULL ," + // 14: CH_Time
                "\"UL__TIME_I_TRASON\" INTEGER NOT NULL ," + // 15: UL_Time_cysaRio
                "\"UL__TIME__OSS\" INTEGER NOT NULL );"); // 16: UL_Time_OSS
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping removes all stored patient rows along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PATIENT_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Must keep the same slot order as the SQLiteStatement overload below; a change to one and not
     * the other writes values into the wrong columns on one of the two paths.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PatientInfo entity) {
        // Statements are reused between entities, so clearing first makes each skipped null field
        // go in as NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves slot 1 unbound, so NULL is inserted into the AUTOINCREMENT key and
        // SQLite picks the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String PatientID = entity.getPatientID();
        if (PatientID != null) {
            stmt.bindString(2, PatientID);
        }
 
        String PatientName = entity.getPatientName();
        if (PatientName != null) {
            stmt.bindString(3, PatientName);
        }
 
        String Gender = entity.getGender();
        if (Gender != null) {
            stmt.bindString(4, Gender);
        }
 
        String Age = entity.getAge();
        if (Age != null) {
            stmt.bindString(5, Age);
        }
 
        String Birthday = entity.getBirthday();
        if (Birthday != null) {
            stmt.bindString(6, Birthday);
        }
 
        String ExamTime = entity.getExamTime();
        if (ExamTime != null) {
            stmt.bindString(7, ExamTime);
        }
 
        String Remark = entity.getRemark();
        if (Remark != null) {
            stmt.bindString(8, Remark);
        }
 
        String OtherInof = entity.getOtherInof();
        if (OtherInof != null) {
            stmt.bindString(9, OtherInof);
        }
 
        String DataFrom = entity.getDataFrom();
        if (DataFrom != null) {
            stmt.bindString(10, DataFrom);
        }
 
        String PatientFrom = entity.getPatientFrom();
        if (PatientFrom != null) {
            stmt.bindString(11, PatientFrom);
        }
 
        String CreatorUUID = entity.getCreatorUUID();
        if (CreatorUUID != null) {
            stmt.bindString(12, CreatorUUID);
        }
        // Bound without a null check, unlike the optional columns above, since the column is NOT
        // NULL UNIQUE; every entity needs a UUID that no other row holds, or the insert fails on
        // the constraint.
        stmt.bindString(13, entity.getUUID());
        // The four numeric values are always bound, so a field left at 0 is stored as 0, never as
        // NULL.
        stmt.bindDouble(14, entity.getUL_P());
        stmt.bindLong(15, entity.getCH_Time());
        stmt.bindLong(16, entity.getUL_Time_cysaRio());
        stmt.bindLong(17, entity.getUL_Time_OSS());
    }

    /**
     * Same slot order and null handling as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PatientInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String PatientID = entity.getPatientID();
        if (PatientID != null) {
            stmt.bindString(2, PatientID);
        }
 
        String PatientName = entity.getPatientName();
        if (PatientName != null) {
            stmt.bindString(3, PatientName);
        }
 
        String Gender = entity.getGender();
        if (Gender != null) {
            stmt.bindString(4, Gender);
        }
 
        String Age = entity.getAge();
        if (Age != null) {
            stmt.bindString(5, Age);
        }
 
        String Birthday = entity.getBirthday();
        if (Birthday != null) {
            stmt.bindString(6, Birthday);
        }
 
        String ExamTime = entity.getExamTime();
        if (ExamTime != null) {
            stmt.bindString(7, ExamTime);
        }
 
        String Remark = entity.getRemark();
        if (Remark != null) {
            stmt.bindString(8, Remark);
        }
 
        String OtherInof = entity.getOtherInof();
        if (OtherInof != null) {
            stmt.bindString(9, OtherInof);
        }
 
        String DataFrom = entity.getDataFrom();
        if (DataFrom != null) {
            stmt.bindString(10, DataFrom);
        }
 
        String PatientFrom = entity.getPatientFrom();
        if (PatientFrom != null) {
            stmt.bindString(11, PatientFrom);
        }
 
        String CreatorUUID = entity.getCreatorUUID();
        if (CreatorUUID != null) {
            stmt.bindString(12, CreatorUUID);
        }
        stmt.bindString(13, entity.getUUID());
        stmt.bindDouble(14, entity.getUL_P());
        stmt.bindLong(15, entity.getCH_Time());
        stmt.bindLong(16, entity.getUL_Time_cysaRio());
        stmt.bindLong(17, entity.getUL_Time_OSS());
    }

    /**
     * Runs the base class attach first, then gives the entity this DAO's session.
     */
    @Override
    protected final void attachEntity(PatientInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * offset is the cursor column where this entity's columns begin; with offset 0 the key is
     * column 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * With offset 0 the columns are read from 0 to 16; with offset 5 the key comes from column 5
     * and UL_Time_OSS from column 21.
     */
    @Override
    public PatientInfo readEntity(Cursor cursor, int offset) {
        // The last five arguments are read without an isNull check, which relies on their columns
        // being NOT NULL.
        PatientInfo entity = new PatientInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // PatientID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // PatientName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Gender
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Age
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Birthday
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ExamTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Remark
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // OtherInof
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // DataFrom
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // PatientFrom
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // CreatorUUID
            cursor.getString(offset + 12), // UUID
            cursor.getDouble(offset + 13), // UL_P
            cursor.getLong(offset + 14), // CH_Time
            cursor.getLong(offset + 15), // UL_Time_cysaRio
            cursor.getLong(offset + 16) // UL_Time_OSS
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place; every field is reassigned, so a NULL in a nullable
     * column clears a value the entity already held.
     */
    @Override
    public void readEntity(Cursor cursor, PatientInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPatientID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPatientName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAge(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBirthday(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExamTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRemark(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOtherInof(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDataFrom(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPatientFrom(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreatorUUID(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Read without a null check, as the constructor path does, because the column cannot hold
        // NULL.
        entity.setUUID(cursor.getString(offset + 12));
        entity.setUL_P(cursor.getDouble(offset + 13));
        entity.setCH_Time(cursor.getLong(offset + 14));
        entity.setUL_Time_cysaRio(cursor.getLong(offset + 15));
        entity.setUL_Time_OSS(cursor.getLong(offset + 16));
     }
    
    /**
     * rowId is the id SQLite gave the new row; with AUTOINCREMENT it is never one used by a
     * deleted row. Storing it in the entity lets later updates and deletes find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(PatientInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Tolerates a null entity and returns null, unlike hasKey.
     */
    @Override
    public Long getKey(PatientInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity; a null one throws NullPointerException when getId is called.
     */
    @Override
    public boolean hasKey(PatientInfo entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
