/*
 * Handles patient-record chores for export and cleanup. It builds unique day-prefixed patient IDs
 * from a counter in SharedPreferences, checking each candidate against the database. It maps a
 * date-range choice to start and end timestamps. It copies each patient's images, videos and ECG
 * files into a DocumentFile tree on a background thread, and it deletes image files together with
 * their rows. copyPatientsInfo drives copyFile, which keeps copiedCount, usedFileNames and
 * exportDir across calls so that renaming and the running count span a whole export, and it
 * reports through a Handler: 16 for progress, 32 for done, 48 for error. countPatientFiles batches
 * UUID conditions into groups, and countConditionGroups and countByConditions turn each group into
 * an OR count query.
 */
package com.cysario.www.util;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.customercontrol.NumberFormats;
import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.Dao.AppDaoSession;
import com.cysario.www.db.Dao.ECGInfoDao;
import com.cysario.www.db.Dao.ImageInofDao;
import com.cysario.www.db.Dao.PatientInfoDao;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.ImageRecord;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.Common.MyApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class PatientInfoCopier {

    /**
     * The "0000" DecimalFormat pattern zero-pads the sequence number to at least four digits, so 7
     * becomes "0007" and 12345 stays "12345".
     */
    DecimalFormat idFormat = NumberFormats.createFormat("0000");
    /**
     * Counts only files copied with showCount true. It is reset at the start of each copy run and
     * sent as the progress value in message 16.
     */
    int copiedCount = 0;
    /**
     * Holds the file names already created in exportDir. copyFile clears it whenever the
     * destination directory object changes, so duplicate checks apply per directory.
     */
    private final HashSet<String> usedFileNames = new HashSet<>();
    //当前父目录是否是新的目录，
    // 用来防止出现新的文件夹后，　文件名中有文件重复，新的文件夹没有重复的文件名，但是重命名了
    private DocumentFile exportDir;

    /**
     * 生成患者id
     * 新增病人
     */
    private int patientId;
    /**
     * Both the preferences and the editor come from the "ProbeParamSetting" file, set up in the
     * instance initializer. The key "PatientInfoID" there holds the sequence counter that
     * generatePatientId reads and writes.
     */
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor prefsEditor;

    {
         /* 记录病人信息编号*/
        prefs = MyApplication.getAppContext().getSharedPreferences("ProbeParamSetting", 0);
        prefsEditor = prefs.edit();
    }

    /**
     * 生成患者id  检索数据库中是否存在相同的id   如果存在  ，id++按格式生产  str里面放
     */
    public int generatePatientId(boolean needSaveId) {
        // The compact string for today is the prefix of every ID, so the four-digit sequence only
        // has to be unique within one day's prefix.
        StringBuffer sb = DateUtils.getTodayCompactString();

        // A missing or non-positive stored counter starts the sequence at 1.
        patientId = prefs.getInt("PatientInfoID", 0);
        if (patientId <= 0) {
            patientId = 1;
        }
        String str = idFormat.format(patientId);

        String id = sb + str;

        // Creates and stores a DAO session when none exists yet, because the duplicate query below
        // needs one.
        if (MyApplication.getDaoSession() == null) {
            MyApplication.daoSession = MyApplication.createDaoSession();
            LogUtils.logInfo("PatienInofUtils", "getPatienNO  创建新的daoSession  为:" + MyApplication.getDaoSession());
        }
        List<PatientInfo> patienList = MyApplication.getDaoSession().queryBuilder(PatientInfo.class)
                .where(PatientInfoDao.Properties.patientId.eq(id))
                .list();
        // Increments the sequence until no PatientInfo row has the candidate ID. For example, with
        // a counter of 7, if prefix+"0007" and prefix+"0008" exist, the loop ends at 9 and the ID
        // is prefix+"0009".
        int i = patienList.size();
        while (i > 0) {
            patientId++;
            str = idFormat.format(patientId);
            id = sb + str;
            i = MyApplication.getDaoSession().getPatientInfoDao().queryBuilder()
                    .where(PatientInfoDao.Properties.patientId.eq(id))
                    .list().size();
        }
        LogUtils.logInfo("PatienInofUtils", "getPatienNO获取到的新的id--:   ID" + patientId + "   str" + str + "   newID" + id + "   sb" + sb);

        // Publishes the chosen number and full ID through the MyApplication fields mode and
        // probeName for other code to read.
        MyApplication.mode = patientId;
        MyApplication.probeName = id;

        if (needSaveId) {
            // Stores the number minus one, so the next call starts at the same number and
            // re-checks the database; it advances past it only once a patient with that ID has
            // been saved. A result of 1 stores 0, which the next call maps back to 1.
            prefsEditor.putInt("PatientInfoID", patientId - 1);
            prefsEditor.apply();
        }
        LogUtils.logInfo("PatienInofUtils", "getPatienNO获取到的新的id:" + MyApplication.probeName + "   sb:" + sb + " str" + str);
        return patientId;
    }

    /**
     * 获取时间戳
     */
    public Long[] getTimeRange(int dateType, Long startDate, Long endDate) {
        // Unknown dateType values return {0, 0}.
        Long[] timeRange = new Long[]{0L, 0L};
        switch (dateType) {
            // Types 0 to 2 take their start from a DateUtils helper and end at the current time.
            // Type 3 passes the caller's boxed bounds through unchanged, so they may be null.
            case 0:
                timeRange[0] = DateUtils.getStartOfDayMillis(0, 0, 1);
                timeRange[1] = System.currentTimeMillis();
                break;
            case 1:
                timeRange[0] = DateUtils.getCurrentWeekRange()[0];
                timeRange[1] = System.currentTimeMillis();
                break;
            case 2:
                timeRange[0] = DateUtils.getMillisOfDayFromFields(1, 0, 0, 0);
                timeRange[1] = System.currentTimeMillis();
                break;
            case 3:
                timeRange[0] = startDate;
                timeRange[1] = endDate;
                break;
            default:
                break;
        }
        return timeRange;
    }

    /**
     * 复制病人的图像、视频和ECG文件到导出目录
     */

    public void copyPatientsInfo(final List<PatientInfo> patientInfos, DocumentFile tempdir, final boolean justChecked, Handler handler) {
        // The copy runs on a new thread and this method returns at once. Completion, progress and
        // errors reach the caller only as Handler messages.
        new Thread("copyPatientsInof") {
            @Override
            public void run() {
                try {
                    // Resetting here makes the progress count start from zero for each export,
                    // since the field lives on the instance.
                    copiedCount = 0;
                    for (int i = 0; i < patientInfos.size(); i++) {
                        PatientInfo patientInfo = patientInfos.get(i);
                        // A patient is included when its item is checked, or for every patient
                        // when justChecked is false.
                        if (patientInfo.item.isChecked() || !justChecked) {
                            if (patientInfo != null) {
                                // Patients with no images are skipped before any directory is
                                // created, so they leave no empty folder.
                                if (0 == patientInfo.getImgSize()) {//没有图像数据，跳过
                                    continue;
                                }
                                //创建病人文件夹
                                String patientId = patientInfo.getPatientID();
                                // One directory per patient, named by the patient ID; copyFile
                                // also prefixes each file name with this ID.
                                DocumentFile patientdir = tempdir.createDirectory(patientId);
                                List<CheckInfoItem> mCheckInfoitem = patientInfo.getCheckInfoItem();
                                if (mCheckInfoitem != null) {
                                    for (int j = 0; j < mCheckInfoitem.size(); j++) {
                                        CheckInfoItem checkInfoItem = mCheckInfoitem.get(j);
                                        if (null != checkInfoItem) {
                                            if (0 == checkInfoItem.getImgSize()) {//没有图像数据，跳过
                                                continue;
                                            }
                                            String showPatientProbe = checkInfoItem.getShowPatientProbe();
                                            String examMode = checkInfoItem.getShowExamMode();
                                            long stringIdentify = checkInfoItem.getExamTime();
                                            // The check item directory suffix is its 1-based
                                            // index, plus the formatted exam time when that time
                                            // is positive. For example, the third item with no
                                            // time gives "3", so the directory becomes
                                            // probe_mode_3, or "_Other_3" when the probe or the
                                            // exam mode is empty.
                                            String notAbleLegalFileName = j + 1 + "";
                                            if (stringIdentify > 0) {
                                                notAbleLegalFileName = j + 1 + "_" + DateUtils.formatFileDateTime(stringIdentify);
                                            }
                                            DocumentFile dicomImgdir;
                                            if (TextUtils.isEmpty(examMode) || TextUtils.isEmpty(showPatientProbe)) {
                                                dicomImgdir = patientdir.createDirectory("_" + "Other" + "_" + notAbleLegalFileName);
                                            } else {

                                                dicomImgdir = patientdir.createDirectory(showPatientProbe + "_" + examMode + "_" + notAbleLegalFileName);
                                            }
                                            List<DicomImage> mimg = checkInfoItem.getImg();
                                            DocumentFile dicomImgdicomUltrasound = null;
                                            DocumentFile ecgImgdir = null;
                                            //justChecked 为 true 时复制所选病人的全部文件，否则只复制勾选的文件
                                            for (DicomImage DicomImage : mimg) {
                                                String mimgpath = DicomImage.getPath();
                                                String type = "image";
                                                // An image is copied when it is checked or when
                                                // justChecked is true, and only when its path is
                                                // non-empty. A non-empty video path replaces the
                                                // image path and switches the type string to
                                                // "video".
                                                if ((DicomImage.isCheck() || justChecked) && !TextUtils.isEmpty(mimgpath)) {
                                                    if (!TextUtils.isEmpty(DicomImage.getVideoPath())) {//有视频时优先复制视频
                                                        mimgpath = DicomImage.getVideoPath();
                                                        type = "video";
                                                    }
                                                    // The "ultrasound" subdirectory is created lazily on
                                                    // the first copied file, and again if it no longer
                                                    // exists. Items whose images are all excluded
                                                    // therefore get no ultrasound folder.
                                                    if (dicomImgdicomUltrasound == null || !dicomImgdicomUltrasound.exists()) {
                                                        dicomImgdicomUltrasound = dicomImgdir.createDirectory("ultrasound");
                                                    }
                                                    // copyFile returns true after it has already sent
                                                    // message 48. Returning here ends the whole thread,
                                                    // so message 32 is not sent for a failed export.
                                                    if (copyFile(dicomImgdicomUltrasound, mimgpath, mimgpath, type, patientId, handler, true)) {
                                                        return;
                                                    }
                                                }
                                            }
                                            // Each included ECG record causes the "ECG" folder to
                                            // be created, even when both of its paths are empty.
                                            // The ECG data file counts toward progress, while its
                                            // paired image is copied with showCount false and is
                                            // not counted.
                                            List<ImageRecord> imageRecords = checkInfoItem.getEcg();
                                            for (ImageRecord imageRecord : imageRecords) {
                                                String path_ecg = imageRecord.getPathECG();
                                                if (imageRecord.isCheck() || justChecked) {
                                                    if (null == ecgImgdir) {
                                                        ecgImgdir = dicomImgdir.createDirectory("ECG");
                                                    }
                                                    if (!TextUtils.isEmpty(path_ecg)) {
                                                        if (copyFile(ecgImgdir, path_ecg, path_ecg, "", patientId, handler, true)) {
                                                            return;
                                                        }
                                                    }
                                                    String pathImage = imageRecord.getPathImage();
                                                    if (!TextUtils.isEmpty(pathImage)) {
                                                        if (copyFile(ecgImgdir, pathImage, pathImage, "", patientId, handler, false)) {
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }

                    // Message 32 is sent only after every patient has been processed without a
                    // stop.
                    Message message = Message.obtain();
                    message.what = 32;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions thrown outside copyFile's own try, such as a missing source file
                    // or a null list, end the run here with message 48: the localized copy error
                    // text followed by the exception message.
                    Message message = Message.obtain();
                    message.what = 48;
                    message.obj = ResourceUtils.getString(R.string.DialogCopyError2) + e.getMessage();
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * @param destdir   复制的目标目录
     * @param fileName  用于生成新文件名的路径
     * @param mimgPath  源文件路径
     * @param fileMiden 新文件的MIME类型
     * @param showCount 是否显示数字统计
     * @return 是否终止复制  true 终止
     */
    private boolean copyFile(DocumentFile destdir, String fileName, String mimgPath, String fileMiden, String patientID, Handler handler, boolean showCount) throws FileNotFoundException {
        // A null patient ID becomes an empty prefix rather than the text "null".
        if (patientID == null) {
            patientID = "";
        }
        // The name is the patient ID followed by the source path from its last "/". For example,
        // "P01" and "/data/a/img.jpg" give "P01/img.jpg". A path with no "/" makes substring(-1)
        // throw before any file is created.
        String newName = patientID + fileName.substring(fileName.lastIndexOf("/"));
        // This is a reference comparison, so each new directory object starts with an empty name
        // set, even if it has the same name as an earlier one.
        if (destdir != exportDir) {
            //当前父目录是否是新的目录，
            // 用来防止出现新的文件夹后，　文件名中有文件重复，新的文件夹没有重复的文件名，但是重命名了
            usedFileNames.clear();
            exportDir = destdir;
        }
        //防止有文件重复，重复的文件加后缀+1
        if (usedFileNames.contains(newName)) {
            // Only ".jpg" names are renamed, and the suffix is the set size plus one. If the set
            // holds 3 names and "P01/img.jpg" repeats, the new name is "P01/img_4.jpg". A repeated
            // non-jpg name is created again under the same name.
            newName = patientID + fileName.substring(fileName.lastIndexOf("/")).replace(".jpg", "_" + (usedFileNames.size() + 1) + ".jpg");
        }
        usedFileNames.add(newName);
        // The MIME type is whatever the caller passed: "image" or "video" for ultrasound files,
        // and an empty string for ECG files.
        DocumentFile videoFileCopyTo = destdir.createFile(fileMiden, newName);
        // The input stream is opened outside the try, so a missing source throws
        // FileNotFoundException to the caller instead of sending message 48 from here.
        FileInputStream in = new FileInputStream(mimgPath);
        BufferedOutputStream dest = null;
        BufferedInputStream src = null;
        try {
            // A 512 KiB size is used for both buffered streams and for the copy array.
            int BUFFER = 512 * 1024;
            src = new BufferedInputStream(in, BUFFER);
            OutputStream out = MyApplication.getAppContext().getContentResolver().openOutputStream(videoFileCopyTo.getUri());
            dest = new BufferedOutputStream(out, BUFFER);
            // The output is cast to FileOutputStream only to reach its descriptor. If the resolver
            // returns another stream type, the ClassCastException is caught below and stops the
            // export.
            FileOutputStream osout = ((FileOutputStream) out);
            FileDescriptor fd = osout.getFD();
            byte data[] = new byte[BUFFER];
            int count = 0;
            while ((count = src.read(data, 0, BUFFER)) != -1) {
                dest.write(data, 0, count);
            }
            dest.flush();
            // Syncing after the flush forces the bytes onto storage before the file is counted as
            // copied.
            fd.sync();
            dest.close();
            src.close();
            // Progress message 16 carries the running total of counted files.
            if (showCount) {
                copiedCount++;
                Message message1 = Message.obtain();
                message1.what = 16;
                message1.obj = copiedCount;
                handler.sendMessage(message1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message message = Message.obtain();
            message.what = 48;
            message.obj = e.getMessage();
            handler.sendMessage(message);
            return true;
        } finally {
            try {
                dest.flush();
                dest.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                src.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 统计图像数量和ecg数量
     */
    public int countPatientFiles(List<PatientInfo> mInfo, boolean justChecked) {
        // A null list counts as zero files.
        if (mInfo == null) {
            return 0;
        }
        ArrayList<WhereCondition> imgList = new ArrayList<>();
        ArrayList<ArrayList<WhereCondition>> imgStrings = new ArrayList();
        ArrayList<WhereCondition> ecgList = new ArrayList<>();
        ArrayList<ArrayList<WhereCondition>> ecgStrings = new ArrayList();
        for (int i = 0; i < mInfo.size(); i++) {
            PatientInfo patientInfo = mInfo.get(i);

            if (mInfo.get(i).item.isChecked() || !justChecked) {
                List<CheckInfoItem> mCheckInfoitem = patientInfo.getCheckInfoItem();
                if (mCheckInfoitem != null) {
                    for (int j = 0; j < mCheckInfoitem.size(); j++) {
                        CheckInfoItem checkInfoItem = mCheckInfoitem.get(j);
                        // Only check items with a non-empty UUID contribute a condition to each of
                        // the image and ECG queries.
                        if (checkInfoItem != null && !TextUtils.isEmpty(checkInfoItem.getUUID_Non_Null())) {
                            //每组最多800个条件
                            if (imgList.size() % 800 == 0) {
                                imgList = new ArrayList<>();
                            }
                            imgList.add(ImageInofDao.Properties.creatorUuid.eq(checkInfoItem.getUUID_Non_Null()));
                            // Each group list is added to its outer list once, the first time a
                            // condition goes into it.
                            if (!imgStrings.contains(imgList)) {
                                imgStrings.add(imgList);
                            }
                            if (ecgList.size() % 800 == 0) {
                                ecgList = new ArrayList<>();
                            }
                            ecgList.add(ECGInfoDao.Properties.creatorUuid.eq(checkInfoItem.getUUID_Non_Null()));
                            if (!ecgStrings.contains(ecgList)) {
                                ecgStrings.add(ecgList);
                            }
                        }
                    }
                }
            }
        }
        // Reads the session field directly, so it depends on a session having been created, for
        // example by generatePatientId.
        AppDaoSession daoSession = MyApplication.daoSession;
        int imgSize = countConditionGroups(imgStrings, daoSession.getImageInofDao());
        int ecgSize = countConditionGroups(ecgStrings, daoSession.getECGInfoDao());
        LogUtils.logInfo("PatienInofUtils", " imgSize:  " + imgSize + " ecgSize:  " + ecgSize);
        // The result is the number of image rows plus ECG rows whose creatorUuid matches any
        // selected check item.
        return imgSize + ecgSize;
    }

    /**
     * Adds up one count query per non-empty group. A null or empty outer list, or a null DAO,
     * gives 0.
     */
    public int countConditionGroups(ArrayList<ArrayList<WhereCondition>> unlockAndStrings, AbstractDao dao) {
        int unlockUuids = 0;
        if (unlockAndStrings != null && dao != null && unlockAndStrings.size() > 0) {
            for (int i = 0; i < unlockAndStrings.size(); i++) {
                ArrayList<WhereCondition> unlcoklist = unlockAndStrings.get(i);
                if (unlcoklist != null && unlcoklist.size() > 0) {
                    LogUtils.logInfo("PatienInofUtils", " imgSize  getImgSize:  " + unlcoklist.size());
                    unlockUuids += countByConditions(unlcoklist, dao);
                }
            }
        }
        return unlockUuids;
    }

    /**
     * Counts rows matching any condition in the list. greenDAO's whereOr needs two conditions
     * followed by varargs, so one condition uses where, two use the two-argument form, and more
     * pass the rest as an array.
     */
    public int countByConditions(List<WhereCondition> unlcoklist, AbstractDao dao) {
        int imgSize = 0;
        if (unlcoklist != null && dao != null && unlcoklist.size() > 0) {
            WhereCondition[] unlcoklistArray = unlcoklist.toArray(new WhereCondition[unlcoklist.size()]);
            QueryBuilder qb = dao.queryBuilder();
            if (unlcoklist.size() == 1) {
                qb.where(unlcoklistArray[0]);
            } else if (unlcoklist.size() == 2) {
                qb.whereOr(unlcoklistArray[0], unlcoklistArray[1]);
            } else {
                WhereCondition[] array = Arrays.copyOfRange(unlcoklistArray, 2, unlcoklistArray.length);
                qb.whereOr(unlcoklistArray[0], unlcoklistArray[1], array);
            }
            // The long count from greenDAO is narrowed to int.
            imgSize = (int) qb.count();
        }
        return imgSize;
    }

    /**
     * 删除影像文件
     */
    public static void deletePatientFiles(String[] checkedImgStrings, String curCheckInfoItem, PatientInfo curPatientInfo) {
        // A null path array does nothing.
        if (checkedImgStrings != null) {
            // First removes matching DicomImage entries from the in-memory list of the check item
            // whose UUID equals curCheckInfoItem. The loop below then deletes database rows and
            // files for every non-empty path, whether or not it matched in memory.
            if (curCheckInfoItem != null && curPatientInfo != null && curPatientInfo.getUUID() != null) {
                List<CheckInfoItem> mCheckInfoitem = curPatientInfo.getCheckInfoItem();
                if (mCheckInfoitem != null) {
                    for (int j = 0; j < mCheckInfoitem.size(); j++) {
                        CheckInfoItem checkInfoItem = mCheckInfoitem.get(j);
                        if (checkInfoItem != null) {
                            String infoUUID = checkInfoItem.getUUID();
                            if (Objects.equals(curCheckInfoItem, infoUUID)) {
                                List<DicomImage> imgs = checkInfoItem.getImg();
                                for (int i = 0; i < checkedImgStrings.length; i++) {
                                    String deltingPath = checkedImgStrings[i];
                                    // Removes at most one image per path, the first one whose path
                                    // equals it.
                                    for (Iterator<DicomImage> iterator = imgs.iterator(); iterator.hasNext(); ) {
                                        DicomImage DicomImage = iterator.next();
                                        if (DicomImage != null) {
                                            if (Objects.equals(deltingPath, DicomImage.getPath())) {
                                                iterator.remove();
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Stops after the first check item with the matching UUID.
                                break;
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < checkedImgStrings.length; i++) {
                String deletePath = checkedImgStrings[i];
                if (!TextUtils.isEmpty(deletePath)) {
                    DaoUtils.deleteImageInfosByPath(MyApplication.getDaoSession(), deletePath);
                    FileUtils.deleteFile(deletePath);
                    LogUtils.logInfo("PatienInofUtils", "PatientInfo  deleteFile: " + deletePath);
                }
            }
        }
    }
}
