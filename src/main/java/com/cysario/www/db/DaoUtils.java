/*
 * Saves, deletes and copies a patient record tree kept in a greenDAO session: patient rows, their
 * check items, and each item's images with image regions, ECG records and one worklist item. The
 * update methods work as upserts: they look a row up by UUID (worklist items by StudyInstanceUID),
 * insert it and write the generated id back if it is absent, or else take over the stored id and
 * update. The insert methods only insert rows that are absent; for a row already present they
 * write nothing, and they may give the object a new UUID depending on the shared
 * generateUuidOnSave flag. Deletes remove children before their parent and honour the current
 * user's creator and manager rights. The static insertCount is shared by the insert methods and
 * only logged.
 */
package com.cysario.www.db;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cysario.www.bean.AdminInfo;
import com.cysario.www.bean.UserInfo;
import com.cysario.www.db.Dao.AppDaoSession;
import com.cysario.www.db.Dao.CheckInfoItemDao;
import com.cysario.www.db.Dao.ECGInfoDao;
import com.cysario.www.db.Dao.ImageInfoItemDao;
import com.cysario.www.db.Dao.ImageInofDao;
import com.cysario.www.db.Dao.PatientInfoDao;
import com.cysario.www.db.Dao.WorkListItemDao;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.ImageRecord;
import com.cysario.www.db.measure.ImageRegion;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.db.measure.WorkListItem;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.util.HashUtils;
import com.cysario.www.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.dcm4che3.util.UIDUtils;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * database tools
 */

public class DaoUtils {

    /**
     * 插入时记录已存在：
     * true：为该记录重新生成 UUID
     * false：不做处理
     */
    public static boolean generateUuidOnSave = false;
    /**
     * Running total that the insert path adds to: the check item count per list, one per image and
     * one per image region. No method here resets it, so the logged value accumulates across every
     * insert since the class was loaded.
     */
    static int insertCount = 0;
    /**  更新数据库相关的工具  **/

    /**
     * 更新检查主体信息
     **/
    public static void updatePatientInfo(PatientInfo patientInfo, boolean updateCheckInfoItem) {
        // A null patient is ignored. The session comes from MyApplication on each call, and the
        // row is matched by getUUID_Non_Null, so the in-memory object and the stored row must
        // agree on UUID for an update to hit the right row.
        if (patientInfo != null) {
            AppDaoSession appDaoSession = MyApplication.getDaoSession();
            QueryBuilder<PatientInfo> PatientInfoQueryBuilder = appDaoSession.getPatientInfoDao().queryBuilder();
            // greenDAO's unique() returns null when nothing matches and throws when more than one
            // row matches, so UUIDs must stay unique in the patient table.
            PatientInfoQueryBuilder.where(PatientInfoDao.Properties.UUID.eq(patientInfo.getUUID_Non_Null()));
            PatientInfo PatientInfo = PatientInfoQueryBuilder.unique();
            if (PatientInfo == null) {
                LogUtils.logInfo("DaoUtils", "  updatePatientInfo insert");
                // The generated row id is written back so later update or delete calls on this
                // same object address the new row.
                long id = appDaoSession.getPatientInfoDao().insert(patientInfo);
                patientInfo.setId(id);
            } else {
                LogUtils.logInfo("DaoUtils", "  updatePatientInfo update");
                // Taking over the stored id is what makes update() overwrite the existing row,
                // because greenDAO updates by primary key rather than by UUID.
                patientInfo.setId(PatientInfo.getId());
                appDaoSession.getPatientInfoDao().update(patientInfo);
            }
            // Check items cascade whether the patient row was inserted or already existed.
            if (updateCheckInfoItem)
                updateCheckInfoItems(patientInfo.getCheckInfoItem());
        }
    }

    /**
     * 更新检查子信息
     **/
    public static void updateCheckInfoItems(List<CheckInfoItem> checkInfoItem) {
        // Always passes isUpdate true, so images, ECG records and the worklist item of each check
        // item are upserted too.
        saveCheckInfoItems(checkInfoItem, true);
    }

    /**
     * 更新检查子信息
     **/
    public static void saveCheckInfoItems(List<CheckInfoItem> checkInfoItems, boolean isUpdate) {
        // A null list does nothing. With isUpdate false only the check item rows are written and
        // their children are left as they are.
        if (checkInfoItems != null) {
            AppDaoSession appDaoSession = MyApplication.getDaoSession();
            for (int i = 0; i < checkInfoItems.size(); i++) {
                CheckInfoItem checkInfoItem = checkInfoItems.get(i);
                // These four preparation calls run before the lookup and the write, so whatever
                // they set on the entity is in place when insert or update reads it.
                checkInfoItem.readySaveDatabase_mode();
                checkInfoItem.readySaveDatabase_avf();
                checkInfoItem.readySaveDatabase_ob();
                checkInfoItem.readySaveDatabase_EQM();

                QueryBuilder<CheckInfoItem> checkInfoItemQueryBuilder = appDaoSession.getCheckInfoItemDao().queryBuilder();
                //用 UUID 作为唯一的条件
                checkInfoItemQueryBuilder.where(CheckInfoItemDao.Properties.UUID.
                        eq(checkInfoItem.getUUID_Non_Null()));
                // A missing row means insert; a found row means take over its id and update. The
                // same rule is used for every entity type below.
                CheckInfoItem checkInfoItem1 = checkInfoItemQueryBuilder.unique();
                if (checkInfoItem1 == null) {
                    LogUtils.logInfo("DaoUtils", "  updateCheckInfoItem insert" + "  " + checkInfoItem.getStudyInstanceUID());
                    // The generic session insert is used here, while insertCheckInfoItemList goes
                    // through the check item DAO; both return the new row id.
                    long id = appDaoSession.insert(checkInfoItem);
                    checkInfoItem.setId(id);
                } else {
                    LogUtils.logInfo("DaoUtils", "  updateCheckInfoItem update" + "  " + checkInfoItem.getStudyInstanceUID());
                    checkInfoItem.setId(checkInfoItem1.getId());
                    appDaoSession.update(checkInfoItem);
                }
                // Children are saved only after the parent's id is set on the object, so each
                // child is written while the parent already has its row.
                if (isUpdate) {
                    // updateImageInfos fetches its own session from MyApplication, whereas the ECG
                    // and worklist calls reuse this one.
                    updateImageInfos(checkInfoItem.getImg());  //更新图片,关联到 图片区域
                    updateEcgInfos(appDaoSession, checkInfoItem.getEcg()); //更新心电
                    updateWorkListItem(appDaoSession, checkInfoItem.getWorkListItem()); //更新检查单
                }

            }
        }
    }

    /**
     * 更新检查单信息
     **/
    public static void updateWorkListItem(AppDaoSession appDaoSession, WorkListItem workListItem) {
        // Unlike the other entities, worklist items are keyed by StudyInstanceUID, so two worklist
        // objects with the same study UID share one row and the second one updates it.
        if (workListItem != null) {
            QueryBuilder<WorkListItem> workListItemQueryBuilder = appDaoSession.getWorkListItemDao().queryBuilder();
            workListItemQueryBuilder.where(WorkListItemDao.Properties.StudyInstanceUID.
                    eq(workListItem.getStudyInstanceUID()));
            WorkListItem workListItem1 = workListItemQueryBuilder.unique();
            if (workListItem1 == null) {
                LogUtils.logInfo("DaoUtils", "  updateWorkListItem insert");
                long id = appDaoSession.insert(workListItem);
                workListItem.setId(id);
            } else {
                LogUtils.logInfo("DaoUtils", "  updateWorkListItem update");
                workListItem.setId(workListItem1.getId());
                appDaoSession.update(workListItem);
            }
        }
    }

    /**
     * 更新心电信息
     **/
    public static void updateEcgInfos(AppDaoSession appDaoSession, List<ImageRecord> ecgInfo) {
        // A null list does nothing. Each ECG record is upserted by getUUID_Non_Null with the same
        // find-then-insert-or-update rule.
        if (ecgInfo != null) {
            for (int j = 0; j < ecgInfo.size(); j++) {
                ImageRecord imageRecord = ecgInfo.get(j);
                QueryBuilder<ImageRecord> ecgInfoQueryBuilder = appDaoSession.getECGInfoDao().queryBuilder();
                ecgInfoQueryBuilder.where(ECGInfoDao.Properties.UUID.
                        eq(imageRecord.getUUID_Non_Null()));
                ImageRecord imageRecord1 = ecgInfoQueryBuilder.unique();
                if (imageRecord1 == null) {
                    LogUtils.logInfo("DaoUtils", "  updateEcgInfo insert");
                    long id = appDaoSession.insert(imageRecord);
                    imageRecord.setId(id);
                } else {
                    LogUtils.logInfo("DaoUtils", "  updateEcgInfo update");
                    imageRecord.setId(imageRecord1.getId());
                    appDaoSession.update(imageRecord);
                }
            }
        }
    }

    /**
     * 更新图片信息和 图片区域
     **/
    public static void updateImageInfos(List<DicomImage> imageInfos) {
        // Each image is upserted by UUID first, then its region list; the regions are handled even
        // when the image row already existed.
        if (imageInfos != null) {
            AppDaoSession appDaoSession = MyApplication.getDaoSession();
            for (int j = 0; j < imageInfos.size(); j++) {
                DicomImage imageInfo = imageInfos.get(j);
                // The image is prepared before the lookup so the written row holds the prepared
                // fields.
                imageInfo.readySaveDatabase();
                QueryBuilder<DicomImage> imageInfoQueryBuilder = appDaoSession.getImageInofDao().queryBuilder();
                imageInfoQueryBuilder.where(ImageInofDao.Properties.UUID.eq(imageInfo.getUUID_Non_Null()));
                DicomImage imageInfo1 = imageInfoQueryBuilder.unique();
                if (imageInfo1 == null) {
                    LogUtils.logInfo("DaoUtils", "  updateImageInof insert");
                    long id = appDaoSession.insert(imageInfo);
                    imageInfo.setId(id);
                } else {
                    LogUtils.logInfo("DaoUtils", "  updateImageInof update" + "  UUID" + imageInfo.getUUID_Non_Null());
                    imageInfo.setId(imageInfo1.getId());
                    appDaoSession.update(imageInfo);
                }
                // A null region list skips the region step for that image only; the loop goes on
                // with the next image.
                List<ImageRegion> imageInfoItem = imageInfo.getImageInfoItem();
                if (imageInfoItem != null) {
                    for (int i = 0; i < imageInfoItem.size(); i++) {
                        ImageRegion imageRegion = imageInfoItem.get(i);
                        QueryBuilder<ImageRegion> imageInfo2QueryBuilder = appDaoSession.getImageInfoItemDao().queryBuilder();
                        // Regions are matched on getUUID rather than getUUID_Non_Null, so the
                        // region must already carry its UUID for the lookup to find its stored
                        // row.
                        imageInfo2QueryBuilder.where(ImageInfoItemDao.Properties.UUID.
                                eq(imageRegion.getUUID()));
                        ImageRegion imageRegion1 = imageInfo2QueryBuilder.unique();
                        if (imageRegion1 == null) {
                            LogUtils.logInfo("DaoUtils", "  updateImageInof2 insert");
                            long id = appDaoSession.insert(imageRegion);
                            imageRegion.setId(id);
                        } else {
                            LogUtils.logInfo("DaoUtils", "  updateImageInof2 update");
                            imageRegion.setId(imageRegion1.getId());
                            appDaoSession.update(imageRegion);
                        }
                    }
                }
            }
        }
    }


    /**
     * 删除检查主体信息
     **/
    public static void deletePatientInfo(AppDaoSession appDaoSession, PatientInfo patientInfo, UserInfo userInfo) {
        // Reloads the stored patient by UUID and deletes that object, so the cascade follows the
        // check items loaded with the stored row, not the caller's in-memory list. If no row
        // matches, nothing happens.
        if (patientInfo != null) {
            LogUtils.logInfo("DaoUtils", "  deletePatientInfo  patientInfo 1:" + patientInfo.getPatientID() +
                    "  " + patientInfo.getPatientName());
            QueryBuilder<PatientInfo> PatientInfoQueryBuilder = appDaoSession.getPatientInfoDao().queryBuilder();
            PatientInfoQueryBuilder.where(PatientInfoDao.Properties.UUID.
                    eq(patientInfo.getUUID_Non_Null()));
            // build().unique() throws when several patient rows share the UUID, as in the other
            // lookups.
            PatientInfo PatientInfo = PatientInfoQueryBuilder.build().unique();
            if (PatientInfo != null) {
                deletePatientInfo(PatientInfo, userInfo);
            }
        }
    }

    /**
     * 删除检查主体信息
     **/
    public static void deletePatientInfo(PatientInfo patientInfo, UserInfo userInfo) {
        // Check items are handled first, each under its own permission check, and only then is the
        // patient row trimmed or deleted. The session comes from MyApplication, not from the
        // overload above.
        if (patientInfo != null) {
            LogUtils.logInfo("DaoUtils", "  deletePatientInfo  patientInfo 2:" + patientInfo.getPatientID()
                    + "  " + patientInfo.getPatientName());

            AppDaoSession appDaoSession = MyApplication.getDaoSession();
            // Items the user neither created nor may delete as a manager are skipped inside this
            // call, so after it the patient may still own stored check items.
            deleteCheckInfoItems(appDaoSession, patientInfo.getCheckInfoItem(), userInfo);

            // Only a user who is neither super manager nor manager takes the creator-list branch,
            // as for check items; managers delete the whole patient row.
            if(userInfo != null && !userInfo.getIsSuperManager() && !userInfo.getIsManager()){
                // 当前用户只是创建者之一时，仅从创建者列表中移除自己
                String cuUUID = userInfo.getUUID();
                // The patient's creator UUID field may hold several user UUIDs joined by commas.
                String creatorUUID = patientInfo.getCreatorUUID();
                // Both UUIDs must be non-empty; otherwise the branch is not taken and the patient
                // row is deleted outright.
                boolean cond = !TextUtils.isEmpty(cuUUID) && ! TextUtils.isEmpty(creatorUUID);
                // The creator list is a comma-joined string, and the current user's entry is
                // removed from it. Example: creator "u1,u2" with current user "u2" becomes "u1",
                // and with user "u1" becomes "u2"; the patient row is kept.
                if(cond && !Objects.equals(creatorUUID, cuUUID) && (creatorUUID.contains("," + cuUUID) || creatorUUID.startsWith(cuUUID + ","))  ){
                    // If the user is first in the list, the leading UUID and its comma are cut
                    // off; otherwise every ",user" occurrence is removed. Example: "u1,u2,u3" with
                    // current user "u2" becomes "u1,u3".
                    creatorUUID = creatorUUID.startsWith(cuUUID + ",") ? creatorUUID.substring(cuUUID.length() + 1) : creatorUUID.replace("," + cuUUID, "");
                    patientInfo.setCreatorUUID(creatorUUID);
                    // False is passed so the check items are not written again; their in-memory
                    // list still holds the items just deleted, and cascading would insert them
                    // back.
                    updatePatientInfo(patientInfo, false);
                    // Returning here keeps the patient row, now with the shortened creator list.
                    return;
                }
            }
            // Reached for a null user, a manager or super manager, a user equal to the whole
            // creator string, or a user not found in a multi-entry list. greenDAO deletes by the
            // entity's key.
            appDaoSession.getPatientInfoDao().delete(patientInfo);
        }
    }

    /**
     * 删除检查子信息
     **/
    public static void deleteCheckInfoItems(AppDaoSession appDaoSession, List<CheckInfoItem> checkInfoItem, UserInfo userInfo) {
        // A null list does nothing. A null userInfo disables the ownership check, so every item is
        // deleted.
        if (checkInfoItem != null) {
            LogUtils.logInfo("DaoUtils", "  deleteCheckInfoItem  checkInfoItem.size :" + checkInfoItem.size());
            for (int i = 0; i < checkInfoItem.size(); i++) {
                CheckInfoItem checkInfoItem1 = checkInfoItem.get(i);
                // An item is skipped only when it has a non-null creator user UUID that differs
                // from the current user's and the user is neither super manager nor manager.
                // Example: item creator "u1", user "u2" without manager rights, so it is skipped;
                // an item with a null creator is deleted by anyone.
                if (userInfo != null) {
                    String creatorUserUUID = userInfo.getUUID();
                    String creatorItemUserUUID = checkInfoItem1.getCreatorUserUUID();
                    if (creatorItemUserUUID != null && !Objects.equals(creatorItemUserUUID, creatorUserUUID)
                            && !userInfo.getIsSuperManager() && !userInfo.getIsManager()) {
                        LogUtils.logInfo("DaoUtils", "  deleteCheckInfoItem  checkInfoItem  num:" + i +
                                "    CreatorUserUUID:" + checkInfoItem1.getCreatorUserUUID() + " 当前检查不属于该用户，该用户也不是管理员，不进行删除操作 ");
                        continue;
                    }
                }
                if (checkInfoItem1 != null) {
                    LogUtils.logInfo("DaoUtils", "  deleteCheckInfoItem  checkInfoItem  num:" + i);
                    // Images with their regions, ECG records and the worklist item go before the
                    // check item row, so no child row is left pointing at a deleted item.
                    deleteImageInfos(appDaoSession, checkInfoItem1.getImg());
                    deleteEcgInfos(appDaoSession, checkInfoItem1.getEcg());
                    deleteWorkListItem(appDaoSession, checkInfoItem1.getWorkListItem());
                    appDaoSession.delete(checkInfoItem1);
                }
            }
        }
    }


    /**
     * Deletes every image row whose Path equals the argument and returns true if at least one
     * matched. Example: two rows with that path are both removed and the result is true; no match
     * returns false and deletes nothing.
     */
    public static boolean deleteImageInfosByPath(AppDaoSession appDaoSession, String threePDCM) {
        QueryBuilder<DicomImage> imageInfoQueryBuilder = appDaoSession.getImageInofDao().queryBuilder();
        WhereCondition condition = ImageInofDao.Properties.Path.eq(threePDCM);
        boolean ret = false;
        List<DicomImage> imageInfos = imageInfoQueryBuilder.where(condition).list();
        for (int i = 0; i < imageInfos.size(); i++) {
            // Each match is passed to deleteImageInfo, which looks the image up again by UUID and
            // removes its regions before the image row.
            deleteImageInfo(appDaoSession, imageInfos.get(i));
        }
        if (imageInfos.size() > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * 删除图片信息
     **/
    public static void deleteImageInfos(AppDaoSession appDaoSession, List<DicomImage> imageInfos) {
        // Deletes the given objects directly by key without reloading them, regions first; null
        // entries are only logged.
        if (imageInfos != null) {
            for (int m = 0; m < imageInfos.size(); m++) {
                DicomImage imageInfo = imageInfos.get(m);
                if (imageInfo != null) {
                    LogUtils.logInfo("DaoUtils", "  deleteImg ImgNum:" + imageInfo.getImgNum() + "  num:" + m);
                    deleteImageInfoItems(appDaoSession, imageInfo);
                    appDaoSession.delete(imageInfo);
                } else {
                    LogUtils.logInfo("DaoUtils", "  deleteImg  :" + imageInfo + "  num:" + m);
                }
            }
        }
    }

    /**
     * 删除图片信息
     **/
    public static void deleteImageInfo(AppDaoSession appDaoSession, DicomImage imageInfo) {
        // Unlike deleteImageInfos, this reloads the row by getUUID and deletes the stored object
        // and the regions attached to it. If no row matches, it only logs.
        if (imageInfo != null) {
            QueryBuilder<DicomImage> imageInfoQueryBuilder = appDaoSession.getImageInofDao().queryBuilder();
            imageInfoQueryBuilder.where(ImageInofDao.Properties.UUID.
                    eq(imageInfo.getUUID()));
            DicomImage imageInfo1 = imageInfoQueryBuilder.build().unique();
            if (imageInfo1 != null) {
                LogUtils.logInfo("DaoUtils", "  deleteImg 2 ImgNum:" + imageInfo1.getImgNum());
                deleteImageInfoItems(appDaoSession, imageInfo1);
                appDaoSession.delete(imageInfo1);
            } else {
                LogUtils.logInfo("DaoUtils", "  deleteImg 2  :" + imageInfo1);
            }
        }
    }


    /**
     * Deletes each non-null region in the image's region list by key. The list itself is read
     * without a null check, so the image must return a list.
     */
    public static void deleteImageInfoItems(AppDaoSession appDaoSession, DicomImage imageInfo) {
        if (imageInfo != null) {
            List<ImageRegion> imageInfoItems = imageInfo.getImageInfoItem();
            for (int m = 0; m < imageInfoItems.size(); m++) {
                ImageRegion imageInfoItem = imageInfoItems.get(m);
                if (imageInfoItem != null) {
                    LogUtils.logInfo("DaoUtils", "  deleteImageInfoItems num:" + m);
                    appDaoSession.delete(imageInfoItem);
                } else {
                    LogUtils.logInfo("DaoUtils", "  deleteImageInfoItems :" + imageInfoItem + "  num:" + m);
                }
            }
        }
    }

    /**
     * 删除心电信息
     **/
    public static void deleteEcgInfos(AppDaoSession appDaoSession, List<ImageRecord> ecgInfos) {
        // Deletes each non-null ECG record by key as given, with no lookup by UUID.
        if (ecgInfos != null) {
            for (int m = 0; m < ecgInfos.size(); m++) {
                ImageRecord ecgInfo = ecgInfos.get(m);
                if (ecgInfo != null) {
                    LogUtils.logInfo("DaoUtils", "  deleteECG Num:" + m);
                    appDaoSession.delete(ecgInfo);
                } else {
                    LogUtils.logInfo("DaoUtils", "  deleteECG :" + ecgInfo + "  num:" + m);
                }
            }
        }
    }


    /**
     * 删除 工作列表
     **/
    public static void deleteWorkListItem(AppDaoSession appDaoSession, WorkListItem workListItem) {
        // The two counts of rows with this StudyInstanceUID, taken before and after the delete,
        // are only logged. The delete itself removes the row by primary key, so other rows sharing
        // the study UID stay.
        if (workListItem != null) {
            LogUtils.logInfo("DaoUtils", "  deleteWorkListItem: " + workListItem);
            QueryBuilder<WorkListItem> workListItemQueryBuilder = MyApplication.getDaoSession().queryBuilder(WorkListItem.class).
                    where(WorkListItemDao.Properties.StudyInstanceUID.eq(workListItem.getStudyInstanceUID()));
            LogUtils.logInfo("DaoUtils", "  deleteWorkListItem  workListItemQueryBuilder.count1: " + workListItemQueryBuilder.count());
            appDaoSession.delete(workListItem);
            workListItemQueryBuilder = MyApplication.getDaoSession().queryBuilder(WorkListItem.class).
                    where(WorkListItemDao.Properties.StudyInstanceUID.eq(workListItem.getStudyInstanceUID()));
            LogUtils.logInfo("DaoUtils", "  deleteWorkListItem  workListItemQueryBuilder.count2: " + workListItemQueryBuilder.count());
        }
    }

    /**
     * Reloads the ECG row by getUUID_Non_Null and deletes the stored object; nothing happens if no
     * row matches.
     */
    public static void deleteEcgInfo(AppDaoSession appDaoSession, ImageRecord ecgInfo) {
        if (ecgInfo != null) {
            QueryBuilder<ImageRecord> ecgInfoQueryBuilder2 = appDaoSession.getECGInfoDao().queryBuilder();
            ecgInfoQueryBuilder2.where(ECGInfoDao.Properties.UUID.
                    eq(ecgInfo.getUUID_Non_Null()));
            ImageRecord ecgInfo2 = ecgInfoQueryBuilder2.build().unique();
            if (ecgInfo2 != null) {
                appDaoSession.delete(ecgInfo2);
            }
        }
    }

//====================================== 插入保存到数据库表里  ===================================///

    /**
     * 插入 受检者信息
     **/
    public static void insertPatientInfo(PatientInfo patientInfo) {
        // Always cascades to check items and their children, and drops the status code the
        // two-argument form returns.
        insertPatientInfo(patientInfo, true);
    }

    /**
     * 插入 受检者信息
     **/
    public static int insertPatientInfo(PatientInfo patientInfo, boolean isSave) {
        // There is no null check here, so patientInfo must not be null.
        AppDaoSession appDaoSession = MyApplication.getDaoSession();
        QueryBuilder<PatientInfo> PatientInfoQueryBuilder = appDaoSession.getPatientInfoDao().queryBuilder();
        PatientInfoQueryBuilder.where(PatientInfoDao.Properties.UUID.eq(patientInfo.getUUID_Non_Null()));
        // An existing patient row is neither updated nor re-inserted. With generateUuidOnSave set,
        // the object only gets a fresh random UUID in memory, and this method does not store it.
        if (PatientInfoQueryBuilder.count() > 0) {
            LogUtils.logInfo("DaoUtils", "   insertPatientInfo   ........:" + patientInfo.getUUID());
            if (DaoUtils.generateUuidOnSave) {
                patientInfo.setUUID(HashUtils.randomUuid());
            }
        } else {
            // A failing insert is printed and returns -1 before any child is saved. Both the
            // inserted case and the already-present case reach the child step and return 0.
            try {
                LogUtils.logInfo("DaoUtils", "   insertPatientInfo   ----------:" + patientInfo.getUUID());
                long id = appDaoSession.insert(patientInfo);
                patientInfo.setId(id);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
        // Children are inserted only when isSave is true and the patient has at least one check
        // item; they are inserted even when the patient row already existed.
        if (isSave) {
            List<CheckInfoItem> checkInfoItems = patientInfo.getCheckInfoItem();
            if (checkInfoItems != null && checkInfoItems.size() > 0) {
                insertCheckInfoItems(checkInfoItems);
            }
        }
        LogUtils.logInfo("DaoUtils", "   insertPatientInfo  CheckInofItem num:" + insertCount);
        return 0;
    }


    /**
     * 插入 检查项目
     **/
    public static int insertCheckInfoItems(List<CheckInfoItem> checkInfoItems) {
        // Always passes isSave true, so images, ECG records and the worklist item are inserted for
        // every check item.
        return insertCheckInfoItemList(checkInfoItems, true);
    }

    /**
     * 插入 检查项目
     **/
    public static int insertCheckInfoItemList(List<CheckInfoItem> checkInfoItems, boolean isSave) {
        // The list must not be null, because size() is read without a check. The return value is
        // always 0.
        AppDaoSession appDaoSession = MyApplication.getDaoSession();
        // The whole list size is added before any lookup, so items already stored are counted as
        // well.
        insertCount = insertCount + checkInfoItems.size();
        for (int i = 0; i < checkInfoItems.size(); i++) {
            CheckInfoItem checkInfoItem = checkInfoItems.get(i);
            checkInfoItem.readySaveDatabase_mode();
            checkInfoItem.readySaveDatabase_avf();
            checkInfoItem.readySaveDatabase_ob();
            checkInfoItem.readySaveDatabase_EQM();

            QueryBuilder<CheckInfoItem> checkInfoItemQueryBuilder = appDaoSession.getCheckInfoItemDao().queryBuilder();
            checkInfoItemQueryBuilder.where(CheckInfoItemDao.Properties.UUID.
                    eq(checkInfoItem.getUUID_Non_Null()));
            // An existing row is not written. Only the UUID may be replaced in memory, and the
            // children below are still processed when isSave is true.
            if (checkInfoItemQueryBuilder.count() > 0) {
                LogUtils.logInfo("DaoUtils", "   insertPatientInfo   insertCheckInfoItem 1:" + checkInfoItem.getStudyInstanceUID());
                if (DaoUtils.generateUuidOnSave) {
                    checkInfoItem.setUUID(HashUtils.randomUuid());
                }
            } else {
                LogUtils.logInfo("DaoUtils", "   insertPatientInfo   insertCheckInfoItem 2:" + checkInfoItem.getStudyInstanceUID());
                // Insertion goes through the check item DAO and the new row id is set on the
                // object before its children are saved.
                long id = appDaoSession.getCheckInfoItemDao().insert(checkInfoItem);
                checkInfoItem.setId(id);
            }
            if (isSave) {
                insertImageInfos(checkInfoItem.getImg());
                insertEcgInfos(checkInfoItem.getEcg());
                insertWorkListItem(checkInfoItem.getWorkListItem());
            }
        }
        return 0;
    }

    /**
     * 插入 工作列表
     **/
    public static void insertWorkListItem(WorkListItem workListItem) {
        // The log call runs before the null check, so a null item is logged and then ignored.
        LogUtils.logInfo("DaoUtils", "   insertPatientInfo   insertWorkListItem :" + workListItem);
        if (workListItem != null) {
            AppDaoSession appDaoSession = MyApplication.getDaoSession();
            try {
                QueryBuilder<WorkListItem> workListItemQueryBuilder = appDaoSession.getWorkListItemDao().queryBuilder();
                workListItemQueryBuilder.where(WorkListItemDao.Properties.StudyInstanceUID.
                        eq(workListItem.getStudyInstanceUID()));
                List<WorkListItem> workListItems = workListItemQueryBuilder.list();
                // A stored item with the same StudyInstanceUID counts as present: the first
                // match's id is adopted and nothing is written.
                if (workListItems.size() > 0) {
                    workListItem.setId(workListItems.get(0).getId());
                    LogUtils.logInfo("DaoUtils", "   insertPatientInfo   insertWorkListItem 1:  " + workListItem.getStudyInstanceUID());
                } else {
                    LogUtils.logInfo("DaoUtils", "   insertPatientInfo   insertWorkListItem 2:  " + workListItem.getStudyInstanceUID());
                    long id1 = appDaoSession.getWorkListItemDao().insert(workListItem);
                    workListItem.setId(id1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                long id1 = appDaoSession.getWorkListItemDao().insert(workListItem);
                workListItem.setId(id1);
            }
        }
    }

    /**
     * 插入 心电图表
     **/
    public static void insertEcgInfos(List<ImageRecord> ecgInfos) {
        // A null or empty list does nothing. ECG records are matched on getUUID, and present rows
        // are not written, only optionally given a new UUID.
        if (ecgInfos != null && ecgInfos.size() > 0) {
            AppDaoSession appDaoSession = MyApplication.getDaoSession();
            for (int j = 0; j < ecgInfos.size(); j++) {
                ImageRecord ecgInfo = ecgInfos.get(j);
                QueryBuilder<ImageRecord> imageInfoQueryBuilder2 = appDaoSession.getECGInfoDao().queryBuilder();
                imageInfoQueryBuilder2.where(ECGInfoDao.Properties.UUID.
                        eq(ecgInfo.getUUID()));
                if (imageInfoQueryBuilder2.count() > 0) {
                    LogUtils.logInfo("DaoUtils", "   insertPatientInfo   insertEcgInfo :" + ecgInfo.getUUID());
                    if (DaoUtils.generateUuidOnSave) {
                        ecgInfo.setUUID(HashUtils.randomUuid());
                    }
                } else {
                    LogUtils.logInfo("DaoUtils", "   insertPatientInfo   insertEcgInfo :" + ecgInfo.getUUID());
                    long id = appDaoSession.getECGInfoDao().insert(ecgInfo);
                    ecgInfo.setId(id);
                }
            }
        }
    }


    /**
     * 插入 图片表
     **/
    public static void insertImageInfos(List<DicomImage> imageInfos) {
        // A null or empty list does nothing. Each image is prepared, then inserted only if no row
        // has its UUID, and then its regions are handled.
        if (imageInfos != null && imageInfos.size() > 0) {
            AppDaoSession appDaoSession = MyApplication.getDaoSession();
            for (int j = 0; j < imageInfos.size(); j++) {
                DicomImage imageInfo = imageInfos.get(j);
                imageInfo.readySaveDatabase();
                QueryBuilder<DicomImage> imageInfoQueryBuilder = appDaoSession.getImageInofDao().queryBuilder();
                imageInfoQueryBuilder.where(ImageInofDao.Properties.UUID.
                        eq(imageInfo.getUUID_Non_Null()));
                if (imageInfoQueryBuilder.count() > 0) {
                    LogUtils.logInfo("DaoUtils", "   insertPatientInfo   insertImageInfo.......:" + imageInfo.getUUID_Non_Null());
                    // For an image already stored, the flag gives it both a random UUID and a new
                    // DICOM SOP Instance UID from dcm4che, so the object no longer names the
                    // stored row; neither value is written here.
                    if (DaoUtils.generateUuidOnSave) {
                        imageInfo.setUUID(HashUtils.randomUuid());
                        imageInfo.setSOPInstanceUID(UIDUtils.createUID());
                    }
                } else {
                    LogUtils.logInfo("DaoUtils", "   insertPatientInfo   insertImageInfo----------:" + imageInfo.getUUID());
                    long id = appDaoSession.getImageInofDao().insert(imageInfo);
                    imageInfo.setId(id);
                }
                // Counted once per image whether or not it was inserted.
                insertCount++;

                if (imageInfo != null) {
                    // The region list is read without a null check, so every image must return a
                    // list, even an empty one.
                    if (imageInfo.getImageInfoItem().size() > 0) {
                        List<ImageRegion> imageRegionItem = imageInfo.getImageInfoItem();
                        for (int i = 0; i < imageRegionItem.size(); i++) {
                            ImageRegion imageRegion = imageRegionItem.get(i);
                            QueryBuilder<ImageRegion> imageRegionQueryBuilder = appDaoSession.getImageInfoItemDao().queryBuilder();
                            imageRegionQueryBuilder.where(ImageInfoItemDao.Properties.UUID.
                                    eq(imageRegion.getUUID()));
                            // A region already stored is not written; as with the other entities,
                            // only its UUID may be replaced in memory.
                            if (imageRegionQueryBuilder.count() > 0) {
                                LogUtils.logInfo("DaoUtils", "   insertPatientInfo   insertImageInfoItem.......:" + imageInfo.getUUID() + "   " + imageRegion.getCreatorUUID());
                                if (DaoUtils.generateUuidOnSave) {
                                    imageRegion.setUUID(HashUtils.randomUuid());
                                }
                            } else {
                                LogUtils.logInfo("DaoUtils", "   insertPatientInfo   insertImageInfoItem--------------:" + imageInfo.getUUID() + "   " + imageRegion.getCreatorUUID());
                                long id2 = appDaoSession.getImageInfoItemDao().insert(imageRegion);
                                imageRegion.setId(id2);
                            }
                        }
                        // All regions of the image are added, inserted or not. Example: one image
                        // with three regions raises insertCount by 4 in total.
                        insertCount = insertCount + imageRegionItem.size();
                        LogUtils.logInfo("DaoUtils", "  insertImageInfo:" + imageRegionItem.size());
                    }
                }
            }
        }
    }

    /**
     * 更新用户信息
     **/
    public static void updateUser(UserInfo userInfo) {
        // A null user is ignored. greenDAO updates by primary key, so userInfo must already carry
        // the id of its stored row.
        if (userInfo != null) {
            MyApplication.getDaoSession().update(userInfo);
        }
    }

    /**
     * 插入 user
     **/
    public static long insertUser(AdminInfo.User user) {
        // A fresh UserInfo has no id, so the insert creates a new row; the returned value is that
        // row's id.
        UserInfo userInfo = new UserInfo();
        copyUserInfo(userInfo, user);
        return MyApplication.getDaoSession().insert(userInfo);
    }

    /**
     * Loads every patient row, copies the rows into a new ArrayList and reverses it. No ORDER BY
     * is set, so the result is the reverse of whatever order the query returned.
     */
    public static ArrayList<PatientInfo> getAllPatientInfos() {
        List<PatientInfo> allList = MyApplication.getDaoSession().
                queryBuilder(PatientInfo.class).list();
        ArrayList<PatientInfo> searchResultList = new ArrayList<>();
        for (PatientInfo tmpPatientInfo : allList) {
            searchResultList.add(tmpPatientInfo);
        }
        Collections.reverse(searchResultList);

        return searchResultList;
    }

    /**
     * A null builder yields an empty list, so the result is never null. Otherwise the query's
     * results are returned in reverse of the order the query gave them.
     */
    @NonNull
    public static ArrayList<PatientInfo> queryPatientInfos(QueryBuilder<PatientInfo> patientInfoQueryBuilder) {
        // 返回结果
        ArrayList<PatientInfo> searchResultList = new ArrayList<>();
        if (patientInfoQueryBuilder != null) {
            List<PatientInfo> allList = patientInfoQueryBuilder.list();

            for (PatientInfo tmpPatientInfo : allList) {
                try {
                    searchResultList.add(tmpPatientInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            Collections.reverse(searchResultList);
        }
        return searchResultList;
    }


    /********************************************* 数据复制区域 *****************************************
     * *****************************************************************************************
     */


    public static void copyUserInfo(UserInfo userInfo, AdminInfo.User user) {
        // Copies the user's fields one by one, id not included, which lets insertUser store the
        // result as a new row.
        userInfo.setUUID(user.getUUID());
        userInfo.setChangeTime(user.getChangeTime());
        userInfo.setCreateTime(user.getCreateTime());
        userInfo.setIsSuperManager(user.isSuperManager());
        userInfo.setIsManager(user.isManager());
        userInfo.setUserName(user.getName());
        userInfo.setPassword(user.getPassword());
        userInfo.setCanDelete(user.isCanDelete());
        userInfo.setCanExport(user.isCanExport());

        userInfo.setQuestion1(user.getQuestion1());
        userInfo.setQuestion2(user.getQuestion2());
        userInfo.setQuestion3(user.getQuestion3());
        userInfo.setAnswer1(user.getAnswer1());
        userInfo.setAnswer2(user.getAnswer2());
        userInfo.setAnswer3(user.getAnswer3());
        userInfo.setPhoneNumber(user.getPhoneNumber());
        userInfo.setCreator(user.getCreator());
    }


    /**
     * A null destination gets a new PatientInfo. The id is not copied, but the UUID is, so saving
     * the copy through the UUID-keyed upsert hits the source's row. Check items are copied into
     * new objects through copyCheckInfoItems.
     */
    public static PatientInfo copyPatientInfo(PatientInfo dstPatientInfo, PatientInfo srcPatientInfo) {
        if (dstPatientInfo == null) {
            dstPatientInfo = new PatientInfo();
        }
        dstPatientInfo.setPatientID(srcPatientInfo.getPatientID());
        dstPatientInfo.setPatientName(srcPatientInfo.getPatientName());
        dstPatientInfo.setGender(srcPatientInfo.getGender());
        dstPatientInfo.setAge(srcPatientInfo.getAge());
        dstPatientInfo.setBirthday(srcPatientInfo.getBirthday());
        dstPatientInfo.setExamTime(srcPatientInfo.getExamTime());
        dstPatientInfo.setCheckInfoItem(copyCheckInfoItems(srcPatientInfo.getCheckInfoItem()));
        dstPatientInfo.setUUID(srcPatientInfo.getUUID_Non_Null());
        dstPatientInfo.setCreatorUUID(srcPatientInfo.getCreatorUUID());
        dstPatientInfo.setUL_P(srcPatientInfo.getUL_P());
        dstPatientInfo.setCH_Time_Constraint(srcPatientInfo.getCH_Time());
        dstPatientInfo.setUL_Time_cysaRio(srcPatientInfo.getUL_Time_cysaRio());
        dstPatientInfo.setUL_Time_OSS(srcPatientInfo.getUL_Time_OSS());

        return dstPatientInfo;
    }


    /**
     * A null source list gives an empty list. Each element is copied with a null destination, so
     * the result holds new objects rather than the source's.
     */
    public static List<CheckInfoItem> copyCheckInfoItems(List<CheckInfoItem> srcCheckInfoItem) {
        List<CheckInfoItem> dstCheckInfoItem = new ArrayList<>();
        if (srcCheckInfoItem != null) {
            for (int i = 0; i < srcCheckInfoItem.size(); i++) {
                CheckInfoItem srcCheckInfoItemEach = srcCheckInfoItem.get(i);
                CheckInfoItem checkInfoItem = copyCheckInfoItem(null, srcCheckInfoItemEach);
                dstCheckInfoItem.add(checkInfoItem);
            }
        }
        return dstCheckInfoItem;
    }

    /**
     * With a null destination the UUID and both creator values go through the constructor. For a
     * given destination, the creator user UUID is not set below, so it keeps its own. Image, ECG
     * and worklist children are not copied.
     */
    public static CheckInfoItem copyCheckInfoItem(CheckInfoItem dstCheckInfoItem, CheckInfoItem srcCheckInfoItem) {
        if (dstCheckInfoItem == null) {
            dstCheckInfoItem = new CheckInfoItem(srcCheckInfoItem.getUUID_Non_Null(), srcCheckInfoItem.getCreatorUUID(),
                    srcCheckInfoItem.getCreatorUserUUID());
        }
        dstCheckInfoItem.setCheckItemExtendedInfo(srcCheckInfoItem.getCheckItemExtendedInfo());
        dstCheckInfoItem.setCheckItemExtendedInfoGson(srcCheckInfoItem.getCheckItemExtendedInfoGson());
        dstCheckInfoItem.setIsCheck(srcCheckInfoItem.getIsCheck());
        dstCheckInfoItem.setFeatures(srcCheckInfoItem.getFeatures());
        dstCheckInfoItem.setSuggestions(srcCheckInfoItem.getSuggestions());
        dstCheckInfoItem.setMenopauseTime(srcCheckInfoItem.getMenopauseTime());
        dstCheckInfoItem.setFilePath(srcCheckInfoItem.getFilePath());
        dstCheckInfoItem.setFileInfoPath(srcCheckInfoItem.getFileInfoPath());
        dstCheckInfoItem.setExamTime(srcCheckInfoItem.getExamTime());
        dstCheckInfoItem.setImgNum(srcCheckInfoItem.getImgNum());
        dstCheckInfoItem.setItemNum(srcCheckInfoItem.getItemNum());
        dstCheckInfoItem.setEcgNum(srcCheckInfoItem.getEcgNum());
        dstCheckInfoItem.setNotSupportFileNum(srcCheckInfoItem.getNotSupportFileNum());
        // UUID and creator UUID are set again so that a destination passed in by the caller also
        // takes the source's values.
        dstCheckInfoItem.setUUID(srcCheckInfoItem.getUUID_Non_Null());
        dstCheckInfoItem.setCreatorUUID(srcCheckInfoItem.getCreatorUUID());
        dstCheckInfoItem.setUL_P(srcCheckInfoItem.getUL_P());
        dstCheckInfoItem.setCH_Time_Constraint(srcCheckInfoItem.getCH_Time());
        dstCheckInfoItem.setUL_Time_cysaRio(srcCheckInfoItem.getUL_Time_cysaRio());
        dstCheckInfoItem.setUL_Time_OSS(srcCheckInfoItem.getUL_Time_OSS());
        dstCheckInfoItem.setStudyInstanceUID(srcCheckInfoItem.getStudyInstanceUID());

        dstCheckInfoItem.setAnimalOBMeasureInfoJson(srcCheckInfoItem.getAnimalOBMeasureInfoJson());
        dstCheckInfoItem.setAnimalOBMeasureInfo(srcCheckInfoItem.getAnimalOBMeasureInfo());
        dstCheckInfoItem.setAnimalEQMeasureInfoJson(srcCheckInfoItem.getAnimalEQMeasureInfoJson());
        dstCheckInfoItem.setEQMeasureInfo(srcCheckInfoItem.getEQMeasureInfo());

        return dstCheckInfoItem;
    }

    /**
     * Copies the scalar image fields and the image parameters. The region list is not copied: the
     * destination's list is reset, and its regions are not taken from the source.
     */
    public static DicomImage copyImageInfo(DicomImage dstImageInfo, DicomImage srcImageInfo) {
        if (dstImageInfo == null) {
            dstImageInfo = new DicomImage();
        }
        dstImageInfo.setPath(srcImageInfo.getPath());
        dstImageInfo.setVideoPath(srcImageInfo.getVideoPath());
        dstImageInfo.setImgNum(srcImageInfo.getImgNum());
        dstImageInfo.setDepth(srcImageInfo.getDepth());
        dstImageInfo.setWidth(srcImageInfo.getWidth());
        dstImageInfo.setHeight(srcImageInfo.getHeight());
        dstImageInfo.setContentTime(srcImageInfo.getContentTime());
        dstImageInfo.setCheckType(srcImageInfo.getCheckType());
        dstImageInfo.setMode(srcImageInfo.getMode());
        dstImageInfo.setServerId(srcImageInfo.getServerId());
        dstImageInfo.setWaveForm(srcImageInfo.getWaveForm());

        dstImageInfo.setImageParamGson(srcImageInfo.getImageParamGson());
        dstImageInfo.setImageParam(srcImageInfo.getImageParam());

        dstImageInfo.setSendDicomIP(srcImageInfo.getSendDicomIP());
        dstImageInfo.setSendDicomTime(srcImageInfo.getSendDicomTime());
        dstImageInfo.setSendDicomName(srcImageInfo.getSendDicomName());
        dstImageInfo.setSendDicomPort(srcImageInfo.getSendDicomPort());
        dstImageInfo.setSOPInstanceUID(srcImageInfo.getSOPInstanceUID());

        dstImageInfo.setUUID(srcImageInfo.getUUID_Non_Null());
        dstImageInfo.setCreatorUUID(srcImageInfo.getCreatorUUID());
        dstImageInfo.setUL_P(srcImageInfo.getUL_P());
        dstImageInfo.setCH_Time_Constraint(srcImageInfo.getCH_Time());
        dstImageInfo.setUL_Time_cysaRio(srcImageInfo.getUL_Time_cysaRio());
        dstImageInfo.setUL_Time_OSS(srcImageInfo.getUL_Time_OSS());
        dstImageInfo.resetImageInfoItem();  //数据库重现赋值

        return dstImageInfo;
    }


    /**
     * A null destination gets a new ImageRegion. The UUID is copied but the id is not, so the copy
     * matches the source's row in the UUID lookups the save methods use.
     */
    public static ImageRegion copyImageInfoItem(ImageRegion dstImageInfoItem, ImageRegion srcImageInfoItem) {
        if (dstImageInfoItem == null) {
            dstImageInfoItem = new ImageRegion();
        }
        dstImageInfoItem.setUUID(srcImageInfoItem.getUUID());
        dstImageInfoItem.setCreatorUUID(srcImageInfoItem.getCreatorUUID());
        dstImageInfoItem.setRegionFlags(srcImageInfoItem.getRegionFlags());
        dstImageInfoItem.setRegionLocationMinX0(srcImageInfoItem.getRegionLocationMinX0());
        dstImageInfoItem.setRegionLocationMaxX1(srcImageInfoItem.getRegionLocationMaxX1());
        dstImageInfoItem.setRegionLocationMinY0(srcImageInfoItem.getRegionLocationMinY0());
        dstImageInfoItem.setRegionLocationMaxY1(srcImageInfoItem.getRegionLocationMaxY1());
        dstImageInfoItem.setPhysicalDeltaX(srcImageInfoItem.getPhysicalDeltaX());
        dstImageInfoItem.setPhysicalDeltaY(srcImageInfoItem.getPhysicalDeltaY());
        dstImageInfoItem.setPhysicalUnitsXDirection(srcImageInfoItem.getPhysicalUnitsXDirection());
        dstImageInfoItem.setPhysicalUnitsYDirection(srcImageInfoItem.getPhysicalUnitsYDirection());
        dstImageInfoItem.setReferencePixelX0(srcImageInfoItem.getReferencePixelX0());
        dstImageInfoItem.setReferencePixelY0(srcImageInfoItem.getReferencePixelY0());
        dstImageInfoItem.setRegionDataType(srcImageInfoItem.getRegionDataType());
        dstImageInfoItem.setRegionSpatialFormat(srcImageInfoItem.getRegionSpatialFormat());

        return dstImageInfoItem;
    }
}
