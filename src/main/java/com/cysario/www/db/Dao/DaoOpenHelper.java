/*
 * Opens the app's greenDAO database and, whenever the schema version rises, hands the upgrade to
 * DbMigrationHelper.migrate, giving it callbacks that create or drop all of AppDaoMaster's tables.
 */
package com.cysario.www.db.Dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cysario.www.cloudserver.db.DbMigrationHelper;

import org.greenrobot.greendao.database.Database;

public class DaoOpenHelper extends AppDaoMaster.SchemaOpenHelper {
    public DaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not read, so the same migration runs for every upgrade.
        // The listed DAO classes name the tables it works on.
        DbMigrationHelper.migrate(db,new DbMigrationHelper.MigrationCallback(){
                @Override
                public void createAllTables(Database db, boolean ifNotExists) {
                    AppDaoMaster.createAllTables(db, ifNotExists);
                }
                @Override
                public void dropAllTables(Database db, boolean ifExists) {
                    AppDaoMaster.dropAllTables(db, ifExists);
                }
            },
            UserInfoDao.class
            , PatientInfoDao.class
            , ImageInfoItemDao.class
            , ImageInofDao.class
            , ECGInfoDao.class
            , CheckInfoItemDao.class
            , WorkListItemDao.class
            , OldPatientInfoTableDao.class
        );
    }
}
