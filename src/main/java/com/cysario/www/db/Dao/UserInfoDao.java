/*
 * Maps UserInfo entities to and from rows of the USER_INFO SQLite table through greenDAO's
 * AbstractDao, keyed by a Long in the _id column. createTable and dropTable issue the schema SQL.
 * The base class calls bindValues to fill insert and update statements, readKey and readEntity to
 * rebuild entities from cursor rows, and updateKeyAfterInsert to store a new row id. Boolean
 * fields are kept as INTEGER 1 or 0, and UUID is the only column declared NOT NULL. Column order,
 * Properties ordinals, bind positions and cursor offsets all describe the same eighteen columns
 * and change together.
 */
package com.cysario.www.db.Dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cysario.www.bean.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_INFO";

    /**
     * Query metadata for each column: ordinal (equal to the column's position in createTable),
     * Java type, property name, primary-key flag and column name. The four Boolean properties map
     * to INTEGER columns and the two Long time properties to INTEGER as well.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "UUID", false, "UUID");
        public final static Property ChangeTime = new Property(2, Long.class, "changeTime", false, "CHANGE_TIME");
        public final static Property CreateTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property IsSuperManager = new Property(4, Boolean.class, "isSuperManager", false, "IS_SUPER_MANAGER");
        public final static Property IsManager = new Property(5, Boolean.class, "isManager", false, "IS_MANAGER");
        public final static Property UserName = new Property(6, String.class, "UserName", false, "USER_NAME");
        public final static Property Password = new Property(7, String.class, "Password", false, "PASSWORD");
        public final static Property CanDelete = new Property(8, Boolean.class, "canDelete", false, "CAN_DELETE");
        public final static Property CanExport = new Property(9, Boolean.class, "canExport", false, "CAN_EXPORT");
        public final static Property Question1 = new Property(10, String.class, "Question1", false, "QUESTION1");
        public final static Property Answer1 = new Property(11, String.class, "answer1", false, "ANSWER1");
        public final static Property Question2 = new Property(12, String.class, "Question2", false, "QUESTION2");
        public final static Property Answer2 = new Property(13, String.class, "answer2", false, "ANSWER2");
        public final static Property Question3 = new Property(14, String.class, "Question3", false, "QUESTION3");
        public final static Property Answer3 = new Property(15, String.class, "answer3", false, "ANSWER3");
        public final static Property PhoneNumber = new Property(16, String.class, "PhoneNumber", false, "PHONE_NUMBER");
        public final static Property Creator = new Property(17, String.class, "Creator", false, "CREATOR");
    }

    public UserInfoDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it does
        // nothing on a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY is the SQLite rowid and is assigned on insert when left unbound.
        // UUID is declared NOT NULL, so an insert without it fails. The four permission flags and
        // both Long fields are INTEGER columns, and the rest are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UUID\" TEXT NOT NULL ," + // 1: UUID
                "\"CHANGE_TIME\" INTEGER," + // 2: changeTime
                "\"CREATE_TIME\" INTEGER," + // 3: createTime
                "\"IS_SUPER_MANAGER\" INTEGER," + // 4: isSuperManager
                "\"IS_MANAGER\" INTEGER," + // 5: isManager
                "\"USER_NAME\" TEXT," + // 6: UserName
                "\"PASSWORD\" TEXT," + // 7: Password
                "\"CAN_DELETE\" INTEGER," + // 8: canDelete
                "\"CAN_EXPORT\" INTEGER," + // 9: canExport
                "\"QUESTION1\" TEXT," + // 10: Question1
                "\"ANSWER1\" TEXT," + // 11: answer1
                "\"QUESTION2\" TEXT," + // 12: Question2
                "\"ANSWER2\" TEXT," + // 13: answer2
                "\"QUESTION3\" TEXT," + // 14: Question3
                "\"ANSWER3\" TEXT," + // 15: answer3
                "\"PHONE_NUMBER\" TEXT," + // 16: PhoneNumber
                "\"CREATOR\" TEXT);"); // 17: Creator
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping an absent table does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Clearing first stops a reused statement from keeping values of a previously bound
        // entity; every field skipped below as null is then SQL NULL.
        stmt.clearBindings();
 
        // A null id leaves position 1 unbound, so SQLite assigns a new rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check, unlike every other field: getUUID must return a value, since
        // Android's bindString rejects null and the column is NOT NULL anyway.
        stmt.bindString(2, entity.getUUID());
 
        Long changeTime = entity.getChangeTime();
        if (changeTime != null) {
            stmt.bindLong(3, changeTime);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
 
        // Booleans are stored as 1 for true and 0 for false. A null Boolean leaves the position
        // unbound, i.e. NULL, so three states survive the round trip.
        Boolean isSuperManager = entity.getIsSuperManager();
        if (isSuperManager != null) {
            stmt.bindLong(5, isSuperManager ? 1L: 0L);
        }
 
        Boolean isManager = entity.getIsManager();
        if (isManager != null) {
            stmt.bindLong(6, isManager ? 1L: 0L);
        }
 
        // Positions continue in column order, from USER_NAME at 7 through CREATOR at 18, each one
        // more than the matching Property ordinal.
        String UserName = entity.getUserName();
        if (UserName != null) {
            stmt.bindString(7, UserName);
        }
 
        String Password = entity.getPassword();
        if (Password != null) {
            stmt.bindString(8, Password);
        }
 
        Boolean canDelete = entity.getCanDelete();
        if (canDelete != null) {
            stmt.bindLong(9, canDelete ? 1L: 0L);
        }
 
        Boolean canExport = entity.getCanExport();
        if (canExport != null) {
            stmt.bindLong(10, canExport ? 1L: 0L);
        }
 
        String Question1 = entity.getQuestion1();
        if (Question1 != null) {
            stmt.bindString(11, Question1);
        }
 
        String answer1 = entity.getAnswer1();
        if (answer1 != null) {
            stmt.bindString(12, answer1);
        }
 
        String Question2 = entity.getQuestion2();
        if (Question2 != null) {
            stmt.bindString(13, Question2);
        }
 
        String answer2 = entity.getAnswer2();
        if (answer2 != null) {
            stmt.bindString(14, answer2);
        }
 
        String Question3 = entity.getQuestion3();
        if (Question3 != null) {
            stmt.bindString(15, Question3);
        }
 
        String answer3 = entity.getAnswer3();
        if (answer3 != null) {
            stmt.bindString(16, answer3);
        }
 
        String PhoneNumber = entity.getPhoneNumber();
        if (PhoneNumber != null) {
            stmt.bindString(17, PhoneNumber);
        }
 
        String Creator = entity.getCreator();
        if (Creator != null) {
            stmt.bindString(18, Creator);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // Same binding as the SQLiteStatement overload, against greenDAO's DatabaseStatement
        // wrapper. Both overloads must use identical positions and conversions.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The same requirement holds here: getUUID must not return null.
        stmt.bindString(2, entity.getUUID());
 
        Long changeTime = entity.getChangeTime();
        if (changeTime != null) {
            stmt.bindLong(3, changeTime);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
 
        Boolean isSuperManager = entity.getIsSuperManager();
        if (isSuperManager != null) {
            stmt.bindLong(5, isSuperManager ? 1L: 0L);
        }
 
        Boolean isManager = entity.getIsManager();
        if (isManager != null) {
            stmt.bindLong(6, isManager ? 1L: 0L);
        }
 
        String UserName = entity.getUserName();
        if (UserName != null) {
            stmt.bindString(7, UserName);
        }
 
        String Password = entity.getPassword();
        if (Password != null) {
            stmt.bindString(8, Password);
        }
 
        Boolean canDelete = entity.getCanDelete();
        if (canDelete != null) {
            stmt.bindLong(9, canDelete ? 1L: 0L);
        }
 
        Boolean canExport = entity.getCanExport();
        if (canExport != null) {
            stmt.bindLong(10, canExport ? 1L: 0L);
        }
 
        String Question1 = entity.getQuestion1();
        if (Question1 != null) {
            stmt.bindString(11, Question1);
        }
 
        String answer1 = entity.getAnswer1();
        if (answer1 != null) {
            stmt.bindString(12, answer1);
        }
 
        String Question2 = entity.getQuestion2();
        if (Question2 != null) {
            stmt.bindString(13, Question2);
        }
 
        String answer2 = entity.getAnswer2();
        if (answer2 != null) {
            stmt.bindString(14, answer2);
        }
 
        String Question3 = entity.getQuestion3();
        if (Question3 != null) {
            stmt.bindString(15, Question3);
        }
 
        String answer3 = entity.getAnswer3();
        if (answer3 != null) {
            stmt.bindString(16, answer3);
        }
 
        String PhoneNumber = entity.getPhoneNumber();
        if (PhoneNumber != null) {
            stmt.bindString(17, PhoneNumber);
        }
 
        String Creator = entity.getCreator();
        if (Creator != null) {
            stmt.bindString(18, Creator);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of the slice starting at offset; a NULL _id gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from eighteen columns starting at offset. UUID is read without an
        // isNull check because the column is NOT NULL. Flags come back through getShort(...) != 0,
        // so a stored 1 reads as true, 0 as false, and any other non-zero value, such as 2, also
        // as true.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // UUID
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // changeTime
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isSuperManager
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isManager
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // UserName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Password
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // canDelete
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // canExport
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // Question1
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // answer1
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // Question2
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // answer2
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // Question3
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // answer3
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // PhoneNumber
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // Creator
        );
        return entity;
    }
     

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Refills an existing entity in place. Offset n here matches bind position n + 1; for
        // example, CREATOR is bound at 18 and read from offset + 17.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No null check, for the same reason as in the constructor path: the column cannot hold
        // NULL.
        entity.setUUID(cursor.getString(offset + 1));
        entity.setChangeTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // A flag column holding NULL gives null, not false; only a stored 0 gives false.
        entity.setIsSuperManager(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setIsManager(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setUserName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPassword(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCanDelete(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setCanExport(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setQuestion1(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAnswer1(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setQuestion2(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAnswer2(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setQuestion3(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAnswer3(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPhoneNumber(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCreator(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    

    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // rowId is the rowid SQLite returned for the insert. Since _id aliases the rowid, it
        // becomes the entity's id and is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserInfo entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfo entity) {
        // Expects a non-null entity. A null id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True for this type: updateKeyAfterInsert and the in-place readEntity both write into an
        // existing entity.
        return true;
    }
    

}
