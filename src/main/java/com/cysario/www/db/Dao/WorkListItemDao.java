/*
 * Maps WorkListItem objects to rows of the WORK_LIST_ITEM table and back. Properties lists the 27
 * columns with their ordinals, createTable and dropTable manage the table, the two bindValues
 * overloads copy fields into write statements, and readKey and the readEntity methods copy a
 * cursor row back into objects. Ordinal n in Properties, cursor column offset plus n and statement
 * parameter n plus 1 all name the same column, so these lists must stay in one order. After an
 * insert the new row id is written back to the object through updateKeyAfterInsert.
 */
package com.cysario.www.db.Dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cysario.www.db.measure.WorkListItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORK_LIST_ITEM".
 */
public class WorkListItemDao extends AbstractDao<WorkListItem, Long> {

    /**
     * The DAO configuration reads this field to name the table in the statements it builds, so it
     * must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "WORK_LIST_ITEM";

    /**
     * Properties of entity WorkListItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, entity field name, primary-key flag and column name;
         * Id is the only key and is stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PatientID = new Property(1, String.class, "patientID", false, "PATIENT_ID");
        public final static Property PatientName = new Property(2, String.class, "patientName", false, "PATIENT_NAME");
        public final static Property BirthDate = new Property(3, String.class, "birthDate", false, "BIRTH_DATE");
        public final static Property Gender = new Property(4, String.class, "gender", false, "GENDER");
        public final static Property AccessionNumber = new Property(5, String.class, "accessionNumber", false, "ACCESSION_NUMBER");
        public final static Property MedicalAlerts = new Property(6, String.class, "medicalAlerts", false, "MEDICAL_ALERTS");
        public final static Property Allergies = new Property(7, String.class, "allergies", false, "ALLERGIES");
        /**
         * This column is NOT NULL UNIQUE, so a query on it returns at most one row.
         */
        public final static Property StudyInstanceUID = new Property(8, String.class, "studyInstanceUID", false, "STUDY_INSTANCE_UID");
        public final static Property StudyID = new Property(9, String.class, "StudyID", false, "STUDY_ID");
        public final static Property PhysicianName = new Property(10, String.class, "physicianName", false, "PHYSICIAN_NAME");
        public final static Property ProcedureDescription = new Property(11, String.class, "procedureDescription", false, "PROCEDURE_DESCRIPTION");
        public final static Property Modality = new Property(12, String.class, "modality", false, "MODALITY");
        public final static Property ContrastAgent = new Property(13, String.class, "contrastAgent", false, "CONTRAST_AGENT");
        public final static Property StationAETitle = new Property(14, String.class, "stationAETitle", false, "STATION_AETITLE");
        public final static Property StepStartDate = new Property(15, String.class, "stepStartDate", false, "STEP_START_DATE");
        public final static Property StepStartTime = new Property(16, String.class, "stepStartTime", false, "STEP_START_TIME");
        public final static Property TechnicianName = new Property(17, String.class, "technicianName", false, "TECHNICIAN_NAME");
        public final static Property StepDescription = new Property(18, String.class, "stepDescription", false, "STEP_DESCRIPTION");
        public final static Property StepID = new Property(19, String.class, "stepID", false, "STEP_ID");
        public final static Property StationName = new Property(20, String.class, "stationName", false, "STATION_NAME");
        public final static Property StepLocation = new Property(21, String.class, "stepLocation", false, "STEP_LOCATION");
        public final static Property PreMedication = new Property(22, String.class, "preMedication", false, "PRE_MEDICATION");
        public final static Property StepComments = new Property(23, String.class, "stepComments", false, "STEP_COMMENTS");
        public final static Property Status = new Property(24, String.class, "status", false, "STATUS");
        public final static Property ProcedureID = new Property(25, String.class, "procedureID", false, "PROCEDURE_ID");
        /**
         * The last ordinal is 26, giving 27 columns; a new property would take ordinal 27, a
         * column at the end of createTable, parameter 28 in both bindValues overloads and offset +
         * 27 in both readEntity methods.
         */
        public final static Property ProcedurePriority = new Property(26, String.class, "procedurePriority", false, "PROCEDURE_PRIORITY");
    }


    /**
     * The configuration is the session's clone, so this DAO uses that session's identity scope.
     */
    public WorkListItemDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true SQLite skips the statement when the table exists; with false it
        // raises an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Patient id, patient name and study instance UID are NOT NULL, and the UID is also
        // UNIQUE, so a plain insert of a second row with the same UID fails. AUTOINCREMENT gives a
        // null id a value larger than any used before in this table, even after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_LIST_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATIENT_ID\" TEXT NOT NULL ," + // 1: patientID
                "\"PATIENT_NAME\" TEXT NOT NULL ," + // 2: patientName
                "\"BIRTH_DATE\" TEXT," + // 3: birthDate
                "\"GENDER\" TEXT," + // 4: gender
                "\"ACCESSION_NUMBER\" TEXT," + // 5: accessionNumber
                "\"MEDICAL_ALERTS\" TEXT," + // 6: medicalAlerts
                "\"ALLERGIES\" TEXT," + // 7: allergies
                "\"STUDY_INSTANCE_UID\" TEXT NOT NULL UNIQUE ," + // 8: studyInstanceUID
                "\"STUDY_ID\" TEXT," + // 9: StudyID
                "\"PHYSICIAN_NAME\" TEXT," + // 10: physicianName
                "\"PROCEDURE_DESCRIPTION\" TEXT," + // 11: procedureDescription
                "\"MODALITY\" TEXT," + // 12: modality
                "\"CONTRAST_AGENT\" TEXT," + // 13: contrastAgent
                "\"STATION_AETITLE\" TEXT," + // 14: stationAETitle
                "\"STEP_START_DATE\" TEXT," + // 15: stepStartDate
                "\"STEP_START_TIME\" TEXT," + // 16: stepStartTime
                "\"TECHNICIAN_NAME\" TEXT," + // 17: technicianName
                "\"STEP_DESCRIPTION\" TEXT," + // 18: stepDescription
                "\"STEP_ID\" TEXT," + // 19: stepID
                "\"STATION_NAME\" TEXT," + // 20: stationName
                "\"STEP_LOCATION\" TEXT," + // 21: stepLocation
                "\"PRE_MEDICATION\" TEXT," + // 22: preMedication
                "\"STEP_COMMENTS\" TEXT," + // 23: stepComments
                "\"STATUS\" TEXT," + // 24: status
                "\"PROCEDURE_ID\" TEXT," + // 25: procedureID
                "\"PROCEDURE_PRIORITY\" TEXT);"); // 26: procedurePriority
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_LIST_ITEM\"";
        db.execSQL(sql);
    }

    /**
     * Overload for greenDAO's statement wrapper; its body matches the SQLiteStatement overload
     * below, so a change to one must be made in both.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkListItem entity) {
        // Statements are reused across rows, so clearing first makes every parameter skipped below
        // NULL instead of keeping the previous entity's value. Example: if one item had gender "F"
        // and the next has a null gender, without this the second row would also store "F".
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so NULL goes into the INTEGER PRIMARY KEY column
        // and SQLite assigns the id; updateKeyAfterInsert then copies it back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check, like the study UID below, because these columns are NOT
        // NULL; the entity needs a patient id, name and study UID before it is written.
        stmt.bindString(2, entity.getPatientID());
        stmt.bindString(3, entity.getPatientName());
 
        // Parameter indexes are the property ordinal plus one, since statement parameters start at
        // 1 and ordinals at 0: birthDate is ordinal 3 and parameter 4.
        String birthDate = entity.getBirthDate();
        if (birthDate != null) {
            stmt.bindString(4, birthDate);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }
 
        String accessionNumber = entity.getAccessionNumber();
        if (accessionNumber != null) {
            stmt.bindString(6, accessionNumber);
        }
 
        String medicalAlerts = entity.getMedicalAlerts();
        if (medicalAlerts != null) {
            stmt.bindString(7, medicalAlerts);
        }
 
        String allergies = entity.getAllergies();
        if (allergies != null) {
            stmt.bindString(8, allergies);
        }
        // The UID bound here decides whether an insert collides with an existing row under the
        // UNIQUE constraint.
        stmt.bindString(9, entity.getStudyInstanceUID());
 
        // The local name follows the entity's StudyID property; the value goes to ordinal 9,
        // parameter 10.
        String StudyID = entity.getStudyID();
        if (StudyID != null) {
            stmt.bindString(10, StudyID);
        }
 
        String physicianName = entity.getPhysicianName();
        if (physicianName != null) {
            stmt.bindString(11, physicianName);
        }
 
        String procedureDescription = entity.getProcedureDescription();
        if (procedureDescription != null) {
            stmt.bindString(12, procedureDescription);
        }
 
        String modality = entity.getModality();
        if (modality != null) {
            stmt.bindString(13, modality);
        }
 
        String contrastAgent = entity.getContrastAgent();
        if (contrastAgent != null) {
            stmt.bindString(14, contrastAgent);
        }
 
        String stationAETitle = entity.getStationAETitle();
        if (stationAETitle != null) {
            stmt.bindString(15, stationAETitle);
        }
 
        String stepStartDate = entity.getStepStartDate();
        if (stepStartDate != null) {
            stmt.bindString(16, stepStartDate);
        }
 
        String stepStartTime = entity.getStepStartTime();
        if (stepStartTime != null) {
            stmt.bindString(17, stepStartTime);
        }
 
        String technicianName = entity.getTechnicianName();
        if (technicianName != null) {
            stmt.bindString(18, technicianName);
        }
 
        String stepDescription = entity.getStepDescription();
        if (stepDescription != null) {
            stmt.bindString(19, stepDescription);
        }
 
        String stepID = entity.getStepID();
        if (stepID != null) {
            stmt.bindString(20, stepID);
        }
 
        String stationName = entity.getStationName();
        if (stationName != null) {
            stmt.bindString(21, stationName);
        }
 
        String stepLocation = entity.getStepLocation();
        if (stepLocation != null) {
            stmt.bindString(22, stepLocation);
        }
 
        String preMedication = entity.getPreMedication();
        if (preMedication != null) {
            stmt.bindString(23, preMedication);
        }
 
        String stepComments = entity.getStepComments();
        if (stepComments != null) {
            stmt.bindString(24, stepComments);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(25, status);
        }
 
        String procedureID = entity.getProcedureID();
        if (procedureID != null) {
            stmt.bindString(26, procedureID);
        }
 
        // procedurePriority, ordinal 26, is the last parameter, 27.
        String procedurePriority = entity.getProcedurePriority();
        if (procedurePriority != null) {
            stmt.bindString(27, procedurePriority);
        }
    }

    /**
     * Same field-to-parameter mapping for a raw Android statement; keep it identical to the
     * DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkListItem entity) {
        // Cleared for the same reason as above: a reused statement would otherwise keep the
        // previous row's optional values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's SQLiteStatement.bindString throws IllegalArgumentException for a null value,
        // so a missing patient id, patient name or study UID fails here before SQLite sees the
        // row.
        stmt.bindString(2, entity.getPatientID());
        stmt.bindString(3, entity.getPatientName());
 
        String birthDate = entity.getBirthDate();
        if (birthDate != null) {
            stmt.bindString(4, birthDate);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }
 
        String accessionNumber = entity.getAccessionNumber();
        if (accessionNumber != null) {
            stmt.bindString(6, accessionNumber);
        }
 
        String medicalAlerts = entity.getMedicalAlerts();
        if (medicalAlerts != null) {
            stmt.bindString(7, medicalAlerts);
        }
 
        String allergies = entity.getAllergies();
        if (allergies != null) {
            stmt.bindString(8, allergies);
        }
        // The study UID is bound unconditionally at parameter 9, like patient id and name.
        stmt.bindString(9, entity.getStudyInstanceUID());
 
        String StudyID = entity.getStudyID();
        if (StudyID != null) {
            stmt.bindString(10, StudyID);
        }
 
        String physicianName = entity.getPhysicianName();
        if (physicianName != null) {
            stmt.bindString(11, physicianName);
        }
 
        String procedureDescription = entity.getProcedureDescription();
        if (procedureDescription != null) {
            stmt.bindString(12, procedureDescription);
        }
 
        String modality = entity.getModality();
        if (modality != null) {
            stmt.bindString(13, modality);
        }
 
        String contrastAgent = entity.getContrastAgent();
        if (contrastAgent != null) {
            stmt.bindString(14, contrastAgent);
        }
 
        String stationAETitle = entity.getStationAETitle();
        if (stationAETitle != null) {
            stmt.bindString(15, stationAETitle);
        }
 
        String stepStartDate = entity.getStepStartDate();
        if (stepStartDate != null) {
            stmt.bindString(16, stepStartDate);
        }
 
        String stepStartTime = entity.getStepStartTime();
        if (stepStartTime != null) {
            stmt.bindString(17, stepStartTime);
        }
 
        String technicianName = entity.getTechnicianName();
        if (technicianName != null) {
            stmt.bindString(18, technicianName);
        }
 
        String stepDescription = entity.getStepDescription();
        if (stepDescription != null) {
            stmt.bindString(19, stepDescription);
        }
 
        String stepID = entity.getStepID();
        if (stepID != null) {
            stmt.bindString(20, stepID);
        }
 
        String stationName = entity.getStationName();
        if (stationName != null) {
            stmt.bindString(21, stationName);
        }
 
        String stepLocation = entity.getStepLocation();
        if (stepLocation != null) {
            stmt.bindString(22, stepLocation);
        }
 
        String preMedication = entity.getPreMedication();
        if (preMedication != null) {
            stmt.bindString(23, preMedication);
        }
 
        String stepComments = entity.getStepComments();
        if (stepComments != null) {
            stmt.bindString(24, stepComments);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(25, status);
        }
 
        String procedureID = entity.getProcedureID();
        if (procedureID != null) {
            stmt.bindString(26, procedureID);
        }
 
        // The last optional column, ordinal 26 at parameter 27; any new column is bound after it.
        String procedurePriority = entity.getProcedurePriority();
        if (procedurePriority != null) {
            stmt.bindString(27, procedurePriority);
        }
    }

    /**
     * offset is the cursor column where this entity's columns begin, 0 for a plain select and
     * larger when they follow another table's columns in a joined query; a NULL id gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WorkListItem readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its property ordinal, in the order of the
        // constructor's parameters; for example with offset 0, modality comes from column 12.
        // Patient id, patient name and study UID skip the isNull check because their columns are
        // NOT NULL, while the others check isNull first so SQL NULL becomes Java null.
        WorkListItem entity = new WorkListItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // patientID
            cursor.getString(offset + 2), // patientName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // birthDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gender
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // accessionNumber
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // medicalAlerts
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // allergies
            cursor.getString(offset + 8), // studyInstanceUID
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // StudyID
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // physicianName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // procedureDescription
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // modality
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // contrastAgent
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // stationAETitle
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // stepStartDate
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // stepStartTime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // technicianName
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // stepDescription
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // stepID
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // stationName
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // stepLocation
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // preMedication
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // stepComments
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // status
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // procedureID
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // procedurePriority
        );
        return entity;
    }
     
    /**
     * Fills an existing object instead of creating one, which lets the base DAO reload an object
     * it already holds, as refresh does; every field is overwritten, including ones that are now
     * NULL.
     */
    @Override
    public void readEntity(Cursor cursor, WorkListItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Read without isNull for the same reason as in the constructor form: these columns are
        // NOT NULL.
        entity.setPatientID(cursor.getString(offset + 1));
        entity.setPatientName(cursor.getString(offset + 2));
        entity.setBirthDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAccessionNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMedicalAlerts(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAllergies(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStudyInstanceUID(cursor.getString(offset + 8));
        entity.setStudyID(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPhysicianName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setProcedureDescription(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setModality(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setContrastAgent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStationAETitle(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStepStartDate(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setStepStartTime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTechnicianName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setStepDescription(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setStepID(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setStationName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setStepLocation(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPreMedication(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setStepComments(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setStatus(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setProcedureID(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setProcedurePriority(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }
    
    /**
     * rowId is the SQLite row id of the new row, which equals the INTEGER PRIMARY KEY _id; storing
     * it makes later update or delete calls find the row. Example: the first insert into an empty
     * table with a null id gives rowId 1, so id becomes 1.
     */
    @Override
    protected final Long updateKeyAfterInsert(WorkListItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity gives a null key instead of an exception.
     */
    @Override
    public Long getKey(WorkListItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads entity directly, so it must not be given null; it is true once the
     * id is set by the caller or by updateKeyAfterInsert.
     */
    @Override    
    public boolean hasKey(WorkListItem entity) {
        return entity.getId() != null;
    }

    /**
     * Reports that WorkListItem fields can be written, which matches the setters called by the
     * filling readEntity overload and by updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
