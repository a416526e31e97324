/*
 * Carries stored rows across a schema change by renaming, recreating and copying tables, using the
 * callback's drop and create methods for the middle step. migrate reads each DAO's table name and
 * uses tableExists to keep only tables present in the old file. It then uses getColumns to find
 * the columns both versions share. Both helpers close their cursor even when the query throws.
 */
package com.cysario.www.cloudserver.db;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Schema upgrade that keeps the stored rows: each existing table is renamed to "<table>_TEMP", all
 * tables are dropped and created again through the callback, then the columns that the old and the
 * new table have in common are copied back and the temporary tables are dropped.
 */
public class DbMigrationHelper {
    private static final String TAG = "DbMigrationHelper";
    private static final String SUFFIX_TEMP = "_TEMP";

    public interface MigrationCallback {
        void createAllTables(Database db, boolean ifNotExists);

        void dropAllTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(Database db, MigrationCallback callback, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // The DaoConfig is built only to read the table name. With no DAO classes passed,
            // nothing is renamed, yet the callback still drops and recreates every table.
            tables.add(new DaoConfig(db, daoClass).tablename);
        }
        // 1. 旧表改名为临时表
        List<String> tempTables = new ArrayList<>();
        for (String table : tables) {
            String tempTable = table + SUFFIX_TEMP;
            if (tableExists(db, table)) {
                // Removes a temporary table left by an earlier run that stopped part way, so the
                // rename below has a free name.
                db.execSQL("DROP TABLE IF EXISTS \"" + tempTable + "\"");
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + tempTable + "\"");
                // Records the original name, not the temporary one; step 3 adds the suffix again.
                tempTables.add(table);
            }
        }
        // 2. 按新结构重建所有表
        callback.dropAllTables(db, true);
        callback.createAllTables(db, false);
        // 3. 拷回共有的列，删除临时表
        for (String table : tempTables) {
            String tempTable = table + SUFFIX_TEMP;
            // Read after createAllTables, so this lists the columns of the new schema.
            List<String> newColumns = getColumns(db, table);
            List<String> common = new ArrayList<>();
            for (String column : getColumns(db, tempTable)) {
                if (newColumns.contains(column)) {
                    common.add("\"" + column + "\"");
                }
            }
            // With no shared column nothing is copied, but the temporary table is still dropped,
            // so those rows are gone.
            if (common.size() > 0) {
                String columns = TextUtils.join(",", common);
                // Example: the old PIPE_INFO has _id and FILE_PATH, and the new one adds NOTE. The
                // shared columns are "_id","FILE_PATH", so rows come back with their ids kept and
                // NOTE takes its default. A column found only in the old table is lost.
                db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + columns + " FROM \"" + tempTable + "\"");
            }
            db.execSQL("DROP TABLE \"" + tempTable + "\"");
            Log.i(TAG, "migrate " + table + " columns " + common);
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
            // COUNT(*) always yields one row. The moveToFirst check only guards the getInt call.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<String> getColumns(Database db, String table) {
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names.
            cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
