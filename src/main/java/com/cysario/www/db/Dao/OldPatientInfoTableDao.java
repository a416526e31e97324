/*
 * Maps PatientInfoTable entities to and from rows of the PATIENT_INFO_TABLE SQLite table through
 * greenDAO's AbstractDao, keyed by a Long held in the _id column. createTable and dropTable issue
 * the schema SQL. The base class then calls bindValues to fill insert and update statements,
 * readKey and readEntity to turn cursor rows back into entities, and updateKeyAfterInsert to store
 * the new row id. The column order in createTable, the ordinals in Properties, the bind positions
 * and the cursor offsets all describe the same twelve columns and must change together.
 */
package com.cysario.www.db.Dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cysario.www.db.OldDB.PatientInfoTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class OldPatientInfoTableDao extends AbstractDao<PatientInfoTable, Long> {

    /**
     * Has to stay equal to the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "PATIENT_INFO_TABLE";

    /**
     * Column metadata for building queries: each Property gives its ordinal, the Java type, a
     * property name, whether it is the primary key and the column name. The ordinal is also the
     * column's position in createTable. Only Id is the key, stored in _id.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property No = new Property(1, String.class, "NO", false, "NO");
        public final static Property PatientId = new Property(2, String.class, "ID", false, "ID");
        public final static Property PatientName = new Property(3, String.class, "pName", false, "P_NAME");
        public final static Property Gender = new Property(4, String.class, "Gender", false, "GENDER");
        public final static Property Age = new Property(5, String.class, "Age", false, "AGE");
        public final static Property Birth = new Property(6, String.class, "Birth", false, "BIRTH");
        public final static Property Image = new Property(7, String.class, "Image", false, "IMAGE");
        public final static Property Date = new Property(8, String.class, "Date", false, "DATE");
        public final static Property Other = new Property(9, String.class, "Other", false, "OTHER");
        public final static Property UserIdentity = new Property(10, String.class, "UserIdentity", false, "USER_IDENTITY");
        public final static Property Remark = new Property(11, String.class, "Remark", false, "REMARK");
    }

    public OldPatientInfoTableDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is declared INTEGER PRIMARY KEY, so in SQLite it is the table's rowid: leaving it
        // unbound on insert lets SQLite assign the next id, which updateKeyAfterInsert then copies
        // back. Every other column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"PATIENT_INFO_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NO\" TEXT," + // 1: NO
                "\"ID\" TEXT," + // 2: ID
                "\"P_NAME\" TEXT," + // 3: pName
                "\"GENDER\" TEXT," + // 4: Gender
                "\"AGE\" TEXT," + // 5: Age
                "\"BIRTH\" TEXT," + // 6: Birth
                "\"IMAGE\" TEXT," + // 7: Image
                "\"DATE\" TEXT," + // 8: Date
                "\"OTHER\" TEXT," + // 9: Other
                "\"USER_IDENTITY\" TEXT," + // 10: UserIdentity
                "\"REMARK\" TEXT);"); // 11: Remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is absent does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PATIENT_INFO_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PatientInfoTable entity) {
        // Clearing first matters because the same compiled statement can be bound again for
        // another entity. Any field skipped below as null is then left as SQL NULL rather than
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves position 1 unbound, so an insert gets a new rowid from SQLite.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    
        // Bind positions are 1-based and follow the column order of createTable: position 2 is NO,
        // 3 is ID, 4 is P_NAME, and so on to 12 for REMARK. The getters are taken in a fixed
        // order, so getPatientID fills NO, getPatientName fills ID and getPatientNote fills
        // REMARK. The setter-based readEntity reads them back from the same columns.
        String NO = entity.getPatientID();
        if (NO != null) {
            stmt.bindString(2, NO);
        }
    
        String NO1 = entity.getPatientName();
        if (NO1 != null) {
            stmt.bindString(3, NO1);
        }
    
        String pName = entity.getPatientSex();
        if (pName != null) {
            stmt.bindString(4, pName);
        }
    
        String Gender = entity.getPatientBirthDate();
        if (Gender != null) {
            stmt.bindString(5, Gender);
        }
    
        String Age = entity.getStudyDate();
        if (Age != null) {
            stmt.bindString(6, Age);
        }
    
        String Birth = entity.getStudyTime();
        if (Birth != null) {
            stmt.bindString(7, Birth);
        }
    
        String Image = entity.getCheckInfoJson();
        if (Image != null) {
            stmt.bindString(8, Image);
        }
    
        String Date = entity.getPatientPhone();
        if (Date != null) {
            stmt.bindString(9, Date);
        }
    
        String Other = entity.getOtherInfoJson();
        if (Other != null) {
            stmt.bindString(10, Other);
        }
    
        String UserIdentity = entity.getPatientAddress();
        if (UserIdentity != null) {
            stmt.bindString(11, UserIdentity);
        }
    
        String Remark = entity.getPatientNote();
        if (Remark != null) {
            stmt.bindString(12, Remark);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PatientInfoTable entity) {
        // Same binding as the SQLiteStatement overload, written against greenDAO's
        // DatabaseStatement wrapper. Both must bind identical positions, or rows written through
        // one path would read back differently.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    
        String NO = entity.getPatientID();
        if (NO != null) {
            stmt.bindString(2, NO);
        }
    
        String NO1 = entity.getPatientName();
        if (NO1 != null) {
            stmt.bindString(3, NO1);
        }
    
        String pName = entity.getPatientSex();
        if (pName != null) {
            stmt.bindString(4, pName);
        }
    
        String Gender = entity.getPatientBirthDate();
        if (Gender != null) {
            stmt.bindString(5, Gender);
        }
    
        String Age = entity.getStudyDate();
        if (Age != null) {
            stmt.bindString(6, Age);
        }
    
        String Birth = entity.getStudyTime();
        if (Birth != null) {
            stmt.bindString(7, Birth);
        }
    
        String Image = entity.getCheckInfoJson();
        if (Image != null) {
            stmt.bindString(8, Image);
        }
    
        String Date = entity.getPatientPhone();
        if (Date != null) {
            stmt.bindString(9, Date);
        }
    
        String Other = entity.getOtherInfoJson();
        if (Other != null) {
            stmt.bindString(10, Other);
        }
    
        String UserIdentity = entity.getPatientAddress();
        if (UserIdentity != null) {
            stmt.bindString(11, UserIdentity);
        }
    
        String Remark = entity.getPatientNote();
        if (Remark != null) {
            stmt.bindString(12, Remark);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of the row slice starting at offset; a NULL _id
        // yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override    
    public PatientInfoTable readEntity(Cursor cursor, int offset) {
        // Builds a new entity from twelve consecutive columns beginning at offset, so the same
        // method works when these columns follow others in a wider row. Each column is checked
        // with isNull so that SQL NULL becomes a Java null.
        PatientInfoTable entity = new PatientInfoTable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // NO
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Gender
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Age
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Birth
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Image
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Date
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Other
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // UserIdentity
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // Remark
        );
        return entity;
    }
     

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PatientInfoTable entity, int offset) {
        // Refills an existing entity in place from the same columns. Cursor offset n matches bind
        // position n + 1: for example, the value bound at position 12 from getPatientNote is read
        // from offset + 11, the REMARK column, into setPatientNote.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPatientID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPatientName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPatientSex(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPatientBirthDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStudyDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStudyTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCheckInfoJson(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPatientPhone(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOtherInfoJson(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPatientAddress(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPatientNote(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    @Override
    protected final Long updateKeyAfterInsert(PatientInfoTable entity, long rowId) {
        // rowId is the rowid SQLite returned for the insert. Because _id aliases the rowid it is
        // the entity's key, so it is written into the entity and also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PatientInfoTable entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PatientInfoTable entity) {
        // Expects a non-null entity. An entity whose id is still null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True for this type: updateKeyAfterInsert and the in-place readEntity both write into an
        // existing entity.
        return true;
    }
    

}
