/*
 * Builds a version-3 database by hand with raw SQL and one user row, opens the same file through
 * DaoOpenHelper so that its upgrade runs, then reads the row back and counts tables in
 * sqlite_master.
 */
package com.cysario.www.db.Dao;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A database written by an older schema keeps its rows when the app opens it: the upgrade moves
 * every table aside, creates the current tables and copies back the columns both have.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoOpenHelperTest {

    @Test
    public void upgradeKeepsTheRowsOfTheOlderSchema() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("old.db"), null);
        old.execSQL("CREATE TABLE \"USER_INFO\" (\"_id\" INTEGER PRIMARY KEY, \"UUID\" TEXT NOT NULL, \"USER_NAME\" TEXT, \"PASSWORD\" TEXT)");
        old.execSQL("INSERT INTO \"USER_INFO\" (\"UUID\", \"USER_NAME\", \"PASSWORD\") VALUES (?, ?, ?)", new Object[]{"u1", "vet1", "secret1"});
        // The stored version 3 is what the helper compares with its own schema version when it
        // opens the file.
        old.setVersion(3);
        // Closed so that the helper opens the file on its own connection.
        old.close();

        Database db = new DaoOpenHelper(app, "old.db", null).getWritableDb();

        Cursor users = db.rawQuery("SELECT USER_NAME, PASSWORD, PHONE_NUMBER FROM USER_INFO", null);
        assertTrue(users.moveToFirst());
        assertEquals("vet1", users.getString(0));
        assertEquals("secret1", users.getString(1));
        // The old table has no PHONE_NUMBER column, so the copied row holds null there; the query
        // fails outright if the upgrade did not create that column.
        assertTrue(users.isNull(2));
        assertEquals(1, users.getCount());
        users.close();
        Cursor tables = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name IN (?, ?, ?)",
                new String[]{"PATIENT_INFO", "PATIENT_INFO_TABLE", "USER_INFO_TEMP"});
        tables.moveToFirst();
        // A count of 2 expects both patient tables to exist and the temporary USER_INFO_TEMP copy
        // to be gone once its rows were copied back.
        assertEquals(2, tables.getInt(0));
        tables.close();
    }
}
