/*
 * Builds the cloud upload database's schema and hands out sessions. The constructor registers the
 * two DAO classes under SCHEMA_VERSION, and newSession turns their configs into a DaoSession.
 * DevOpenHelper is what opens the file: on a new file it calls createAllTables, and when the
 * stored version is older it calls dropAllTables and then onCreate.
 */
package com.cysario.www.cloudserver.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Schema of the cloud upload database (cloudserver.db): FILE_OF_OSS and PIPE_INFO.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes DevOpenHelper.onUpgrade run on the next open. That drops both
     * tables, so every queued upload row and pipe path is lost.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        FileOfOSSDao.createTable(db, ifNotExists);
        PipeInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        FileOfOSSDao.dropTable(db, ifExists);
        PipeInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(FileOfOSSDao.class);
        registerDaoClass(PipeInfoDao.class);
    }

    public DaoSession newSession() {
        // Session scope means that, within one session, loading the same key twice returns the
        // same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first use; an upgrade drops and creates them again.
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // False gives a plain CREATE TABLE. That is enough here, because onCreate runs only on
            // a new database file where neither table exists yet.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
