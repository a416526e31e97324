/*
 * Loads every row of the old patient table through the app's DAO session and turns each row into a
 * PatientInfo, parsing its check-info and other-info JSON columns with Gson. Each parsed object is
 * serialized again and its length is compared with the stored text. The check-info JSON before and
 * after that round trip is written to a per-patient text file under exportDir. An optional Handler
 * gets one progress message per row, and the list comes back in reverse of the query's order.
 */
package com.cysario.www.db.OldDB;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.cysario.www.db.Dao.AppDaoSession;
import com.cysario.www.imageengine.Common.MyApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class OldDbExporter {
    /**
     * Only the static block reads this, so changing it later does not move exportDir.
     */
    public static String folderName = "PA16";
    public static String storageRoot;
    public static String exportDir;

    static {
        storageRoot = Environment.getExternalStorageDirectory().getPath();
        // Built once at class load as storageRoot/DCIM/folderName/, ending in a separator.
        exportDir = storageRoot + File.separator + "DCIM" + File.separator
                + folderName + File.separator;
    }

    /**
     * Returns 0 for an empty table, and also when the session is missing or the count throws.
     */
    public static long countPatientInfo() {
        long counts = 0;

        try {
            AppDaoSession appDaoSession = MyApplication.getDaoSession();
            if (appDaoSession != null) {
                counts = appDaoSession.queryBuilder(PatientInfoTable.class)
                        .count();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return counts;
    }

    /**
     * Queries all rows with no filter. Returns null, not an empty list, when the session is
     * missing or anything throws.
     */
    public static ArrayList<PatientInfo> loadPatientRecords(Handler handler, int what) {
        try {
            AppDaoSession mAppDaoSession = MyApplication.getDaoSession();
            if (mAppDaoSession != null) {

                QueryBuilder<PatientInfoTable> queryBuilder = mAppDaoSession
                        .queryBuilder(PatientInfoTable.class);

                return convertToRecords(queryBuilder, handler, what);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null queryBuilder yields an empty list. Each row's two JSON columns are handled in
     * separate try blocks, so a failure in one skips only that block and the row is still added.
     */
    public static ArrayList<PatientInfo> convertToRecords(
            QueryBuilder<PatientInfoTable> queryBuilder, Handler handler, int what) {
        ArrayList<PatientInfo> patientRecordList = new ArrayList<>();
        if (queryBuilder != null) {

            Gson gson = new Gson();
            Log.i("OldDaoUtils", "   where.count:" + queryBuilder.count());

            List<PatientInfoTable> whereList = queryBuilder.list();

            int listSize = whereList.size();
            for (int j = 0; j < listSize; j++) {
                PatientInfoTable item = whereList.get(j);
                PatientInfo info = new PatientInfo();

                info.setPatientInfoTable(item);

                String patientId = info.getPatientID();
                String patientName = info.getPatientName();

                //---------------------------CheckInfoJson-----------------------
                try {
                    PatientCheckInfo checkInofs = gson.fromJson(item.getCheckInfoJson(),
                            PatientCheckInfo.class);
                    info.setCheckInofs(checkInofs);

                    String oldCheckInfo = item.getCheckInfoJson();
                    String newCheckInfo = gson.toJson(info.getmCheckInofs());

                    checkLengthMatch(patientId, patientName, newCheckInfo, oldCheckInfo,
                            "CheckInofs");

                    // exportDir ends in a separator, so the name begins with an underscore: ID 7
                    // and name X give .../PA16/_7_X_PatientJson.txt.
                    String filePath = exportDir + "_" + patientId + "_" + patientName
                            + "_PatientJson";

                    // If createExportFile returns null, this line throws and the catch ends the
                    // block, so no dump is written, though setCheckInofs has already run.
                    File dcimFile = createExportFile(filePath + ".txt");
                    Log.i("OldDaoUtils", "   dcimFile Path:" + dcimFile.getAbsolutePath());

                    // append false empties the file first, so a rerun replaces the dump. Each
                    // write adds a line break, giving the old JSON, a blank line, the dashes, a
                    // blank line, then the new JSON.
                    writeText(dcimFile.getAbsolutePath(), oldCheckInfo, "utf-8", false);
                    writeText(dcimFile.getAbsolutePath(), "\n-----------\n", "utf-8", true);
                    writeText(dcimFile.getAbsolutePath(), newCheckInfo, "utf-8", true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                //---------------------------OtherInfoJson-----------------------
                try {
                    OtherInfo otherInfo = gson.fromJson(item.getOtherInfoJson(),
                            OtherInfo.class);
                    info.setOtherInfo(otherInfo);

                    String oldOtherInfo = item.getOtherInfoJson();
                    String newOtherInfo = gson.toJson(info.getOtherInfo());

                    checkLengthMatch(patientId, patientName, newOtherInfo, oldOtherInfo,
                            "OtherInfo");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                patientRecordList.add(info);

                //用来发送进度消息
                if (handler != null) {
                    // j is zero-based, so j + 1 is sent: two rows send "1/2" then "2/2".
                    Message msg = Message.obtain();
                    msg.what = what;
                    msg.obj = (j + 1) + "/" + listSize;
                    handler.sendMessage(msg);
                }
            }

            //顺序逆转
            Collections.reverse(patientRecordList);
        }

        return patientRecordList;
    }

    /**
     * Returns null if storage is not mounted or the parent folders cannot be made. An IOException
     * from createNewFile is only printed, and the File is still returned.
     */
    public static File createExportFile(String fileName) {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {

            File exportFile = new File(fileName);
            if (!exportFile.getParentFile().exists()) {
                System.out.println("目标文件所在目录不存在，准备创建它！");
                if (!exportFile.getParentFile().mkdirs()) {
                    return null;
                }
            }

            if (!exportFile.exists()) {
                try {
                    exportFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return exportFile;
        } else {
            return null;
        }
    }

    /**
     * Errors are printed, not thrown, and the writer is closed in finally. An unknown encoding
     * name raises UnsupportedEncodingException, which is an IOException, so it is caught too.
     */
    public static void writeText(String path, String str, String encoding, boolean append) {
        BufferedWriter texWriter = null;
        try {
            texWriter = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(new File(path), append), encoding));
            texWriter.write(str);
            texWriter.newLine();
            texWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (texWriter != null) {
                try {
                    texWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares lengths only, so different JSON of equal length counts as a match. On a mismatch it
     * logs the tag, the patient and both lengths, new first, e.g. 120 vs 118. A null string throws
     * NullPointerException, which the caller's catch absorbs.
     */
    public static boolean checkLengthMatch(String patientId, String patientName, String newOtherInfo,
            String oldOtherInfo, String tag) {
        if (oldOtherInfo.length() != newOtherInfo.length()) {
            Log.i("OldDaoUtils", " queryBuilder2PatientInfo  " + tag + " 存在差异  " +
                    "patientID:" + patientId +
                    "  patientName: " + patientName +
                    "  长度：" + newOtherInfo.length() + "  -:-  " + oldOtherInfo.length()

            );
        }

        return (oldOtherInfo.length() == newOtherInfo
                .length());
    }

}
