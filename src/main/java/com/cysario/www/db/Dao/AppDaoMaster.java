/*
 * Defines the schema of eight DAO tables and hands out sessions over one open database. The open
 * helper creates the tables when a database is first made, and the constructor registers each DAO
 * class so that newSession can build session DAOs from the stored configurations.
 */
package com.cysario.www.db.Dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 4): knows all DAOs.
*/
public class AppDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the Android open helper as the database version; raising it sends existing
     * database files through the helper's upgrade callback instead of onCreate.
     */
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true each CREATE TABLE gets IF NOT EXISTS, so a table that already
        // exists is left alone; with false the first existing table raises an error.
        UserInfoDao.createTable(db, ifNotExists);
        CheckInfoItemDao.createTable(db, ifNotExists);
        ECGInfoDao.createTable(db, ifNotExists);
        ImageInfoItemDao.createTable(db, ifNotExists);
        ImageInofDao.createTable(db, ifNotExists);
        PatientInfoDao.createTable(db, ifNotExists);
        WorkListItemDao.createTable(db, ifNotExists);
        OldPatientInfoTableDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        UserInfoDao.dropTable(db, ifExists);
        CheckInfoItemDao.dropTable(db, ifExists);
        ECGInfoDao.dropTable(db, ifExists);
        ImageInfoItemDao.dropTable(db, ifExists);
        ImageInofDao.dropTable(db, ifExists);
        PatientInfoDao.dropTable(db, ifExists);
        WorkListItemDao.dropTable(db, ifExists);
        OldPatientInfoTableDao.dropTable(db, ifExists);
    }
    
    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a database with no tables yet, so the strict form without IF
            // NOT EXISTS is enough.
            createAllTables(db, false);
        }
    }

    /**
     * Each registration stores a DaoConfig in daoConfigMap; AppDaoSession looks up exactly these
     * eight classes, so a DAO added to the session must also be registered here.
     */
    public AppDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(CheckInfoItemDao.class);
        registerDaoClass(ECGInfoDao.class);
        registerDaoClass(ImageInfoItemDao.class);
        registerDaoClass(ImageInofDao.class);
        registerDaoClass(PatientInfoDao.class);
        registerDaoClass(WorkListItemDao.class);
        registerDaoClass(OldPatientInfoTableDao.class);
    }
    
    @Override
    public AppDaoSession newSession() {
        // Session scope keeps one object per primary key within the session, so loading the same
        // row twice returns the same instance.
        return new AppDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public AppDaoSession newSession(IdentityScopeType type) {
        return new AppDaoSession(db, type, daoConfigMap);
    }
    
}
