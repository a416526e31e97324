/*
 * Translates between PipeInfo objects and PIPE_INFO rows for greenDAO. bindValues writes the id
 * and path into statement slots 1 and 2, and both readEntity forms read the cursor columns at
 * offset and offset+1. After an insert, updateKeyAfterInsert copies the new row id back into the
 * entity. DaoMaster calls createTable and dropTable when it builds or rebuilds the schema.
 */
package com.cysario.www.cloudserver.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps PipeInfo to table PIPE_INFO with the Long id as key.
 */
public class PipeInfoDao extends AbstractDao<PipeInfo, Long> {

    public static final String TABLENAME = "PIPE_INFO";

    public static class Properties {
        /**
         * The ordinals 0 and 1 give the column order that createTable, bindValues and readEntity
         * all rely on; the true flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FilePath = new Property(1, String.class, "filePath", false, "FILE_PATH");
    }

    public PipeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PIPE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FILE_PATH\" TEXT);"); // 1: filePath
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PIPE_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PipeInfo entity) {
        // Clearing first means a slot left unbound below reads as NULL, not the previous entity's
        // value. A null id therefore lets SQLite assign one.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(2, filePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PipeInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(2, filePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; it is nonzero when the row is
        // read as part of a wider query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PipeInfo readEntity(Cursor cursor, int offset) {
        return new PipeInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // filePath
        );
    }

    @Override
    public void readEntity(Cursor cursor, PipeInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(PipeInfo entity, long rowId) {
        // Storing the id SQLite assigned makes hasKey true, so later updates and deletes of this
        // object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PipeInfo entity) {
        // A null entity yields a null key instead of throwing; hasKey below has no such check.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PipeInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO run updates on existing PIPE_INFO rows.
        return true;
    }
}
