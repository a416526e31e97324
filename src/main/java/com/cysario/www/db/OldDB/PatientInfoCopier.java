/*
 * Converts patient records from the old database classes into the new entities and stores them
 * through DaoUtils, reporting progress to an Android Handler. countItems computes the progress
 * total first. copyPatientInfos then builds each new patient with at most one check item, folds
 * every further old check item's images and measurements into that first item, and writes images,
 * check items and patient in that order. A shared static counter links the two passes. Each copied
 * image with a path and each check item posts a 16 message with the next count, and a single 32
 * message ends the run.
 */
package com.cysario.www.db.OldDB;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cysario.www.cloudserver.base.UploadableItem;
import com.cysario.www.cloudserver.param.ImageInfo;
import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.ImageRegion;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PatientInfoCopier {
    /**
     * Static and shared by every call. It is reset at the start of copyPatientInfos and raised
     * once per image with a path and once per check item, the same units countItems totals.
     */
    static int copiedCount;

    /**
     * Compared with equals to choose the write path: insert helpers for insertAction, save and
     * update helpers for insertOrReplaceAction. Any other value writes nothing but still posts
     * progress.
     */
    public static String insertAction = "insert";
    public static String insertOrReplaceAction = "insertOrReplace";


    /**
     * Returns 0 when isCheckImage is false. Example: one patient with two check items holding 3
     * and 1 images, all with paths, gives 2 + 4 = 6. One 64 message is posted per patient,
     * starting at "1/size".
     */
    public static int countItems(ArrayList<com.cysario.www.db.OldDB.PatientInfo> patientInfoList, boolean isCheckImage, android.os.Handler handlerCallBack) {
        int total = 0;
        int size = patientInfoList.size();
        for (int i = 0; i < size; i++) {
            com.cysario.www.db.OldDB.PatientInfo patientInfo = patientInfoList.get(i);
            if (isCheckImage) {
                List<PatientCheckInfo.CheckInfoItem> checkInofItems = patientInfo.getmCheckInofs().getCheckInofItem();
                if (checkInofItems != null) {
                    for (int j = 0; j < checkInofItems.size(); j++) {
                        PatientCheckInfo.CheckInfoItem checkInfoItem = checkInofItems.get(j);
                        total++;
                        List<ImageItem> imgs = checkInfoItem.getImg();
                        if (imgs != null) {
                            for (ImageItem imageItem : imgs) {
                                // This loop only runs with isCheckImage true, so only images with
                                // an empty path are skipped and isCheck has no effect. copyImages
                                // skips those images when counting as well.
                                if (!imageItem.isCheck() && !isCheckImage || TextUtils.isEmpty(imageItem.getPath())) {
                                    continue;
                                }
                                total++;
                            }
                        }
                    }
                }
            }
            if (handlerCallBack != null) {
                Message message = Message.obtain();
                message.what = 64;
                message.obj = (i + 1) + "/" + size;
                handlerCallBack.sendMessage(message);
            }
        }
        return total;
    }

    /**
     * handlerCallBack must be non-null for any non-empty list, because progress and the final 32
     * message are sent without a check. A null or empty list does nothing and sends no 32. The
     * list is reversed in place, so the caller's list changes order and patients are written last
     * to first.
     */
    public static void copyPatientInfos(ArrayList<com.cysario.www.db.OldDB.PatientInfo> patientInfoList, android.os.Handler handlerCallBack, String patientInfoActionType) {
        copiedCount = 0;
        if (patientInfoList != null && patientInfoList.size() > 0) {
            Collections.reverse(patientInfoList);
            ArrayList<PatientInfo> patientInfoArrayList = new ArrayList<>();
            int size = patientInfoList.size();
            for (int i = 0; i < size; i++) {
                com.cysario.www.db.OldDB.PatientInfo oldPatientInfo = patientInfoList.get(i);
                PatientInfo patientInfo =
                        new PatientInfo(

                                oldPatientInfo.getUUID(),
                                oldPatientInfo.getPatientID(),
                                oldPatientInfo.getPatientName(),
                                oldPatientInfo.getGender(),
                                oldPatientInfo.getAge(),
                                oldPatientInfo.getBirthday(),
                                oldPatientInfo.getExamTime(),
                                oldPatientInfo.getUserIdentity());
                patientInfoArrayList.add(patientInfo);
                copyUploadInfo(patientInfo.getOtherInfo(), oldPatientInfo.getOtherInfo());
                List<PatientCheckInfo.CheckInfoItem> checkInofItem = oldPatientInfo.getmCheckInofs().getCheckInofItem();
                ArrayList<CheckInfoItem> ciiList = new ArrayList<>();
                // ciiList is attached before it is filled, so items added to it below are already
                // part of the patient.
                patientInfo.setCheckInfoItem(ciiList);
                for (int j = 0; checkInofItem != null && j < checkInofItem.size(); j++) {
                    PatientCheckInfo.CheckInfoItem checkInfoItem = checkInofItem.get(j);
                    LogUtils.logInfo("CopyPa16PatientInfoUtil", "copyPa16PatientInfo   patientInfo_old:" + oldPatientInfo.getPatientID() + "  checkInofItem:" + checkInofItem.size() + "  ImageInof:" + (checkInfoItem.getImg() == null ? 0 : checkInfoItem.getImg().size()));
                    // Linked to the new patient's UUID and creator. item.setUUID runs after
                    // copyUploadInfo, so the item's own UUID is set last, from the study UID.
                    CheckInfoItem item = new CheckInfoItem(checkInfoItem.getStudyInstanceUID(), patientInfo.getUUID(), patientInfo.getCreatorUUID());
                    item.setFeatures(checkInfoItem.getFeatures());
                    item.setSuggestions(checkInfoItem.getSuggestions());
                    item.setMenopauseTime(checkInfoItem.getMenopauseTime());
                    item.setFilePath(checkInfoItem.getFilePath());
                    item.setFileInfoPath(checkInfoItem.getFileInfoPath());
                    item.setExamTime(checkInfoItem.getStudyTime());
                    item.setImgNum(checkInfoItem.getImgNum());
                    item.setItemNum(checkInfoItem.getItemNum());
                    // Remark and other notes come from the patient, so every check item of one
                    // patient gets the same text.
                    item.setRemark(oldPatientInfo.getRemark());
                    item.setOtherNotes(oldPatientInfo.getOtherInof());
                    copyUploadInfo(item.getOtherInfo(), checkInfoItem.getOtherInfo());
                    item.setUUID(checkInfoItem.getStudyInstanceUID());
                    copyBodyPartsInfo(checkInfoItem, item);
                    copyImages(checkInfoItem, item, handlerCallBack);

                    item.setEQMeasureInfo(checkInfoItem.getmEQMeasureInof());
                    item.setAnimalOBMeasureInfo(checkInfoItem.getAnimalOBMeasureInof());
                    // Only the first old check item becomes an entity; later ones are folded into
                    // it and their other fields are not kept. Their images are re-pointed to the
                    // first item's UUID and appended, OB measurement lists are appended, and EQ
                    // map entries are merged with putAll, so a later key replaces an earlier one.
                    // Each merge happens only when the first item's collection is non-null.
                    // Example: items with 3 and 2 images leave one item with 5.
                    if (j == 0) {
                        ciiList.add(item);
                    } else {
                        CheckInfoItem firstItem = ciiList.get(0);
                        if (firstItem != null) {
                            if (firstItem.getImg() != null && item.getImg() != null && item.getImg().size() > 0) {
                                for (DicomImage dicomImage : item.getImg()) {
                                    dicomImage.setCreatorUUID(firstItem.getUUID_Non_Null());
                                }
                                firstItem.getImg().addAll(item.getImg());
                            }
                            if (firstItem.getAnimalOBMeasureInfo() != null && item.getAnimalOBMeasureInfo() != null && item.getAnimalOBMeasureInfo().size() > 0) {
                                firstItem.getAnimalOBMeasureInfo().addAll(item.getAnimalOBMeasureInfo());
                            }
                            if (firstItem.getEQMeasureInfo() != null && item.getEQMeasureInfo() != null && item.getEQMeasureInfo().size() > 0) {
                                firstItem.getEQMeasureInfo().putAll(item.getEQMeasureInfo());
                            }
                        }
                    }
                    // Images are written once, after the last check item is merged, so the first
                    // item's full list goes out in one call. A patient with no check items writes
                    // no images.
                    if (j == checkInofItem.size() - 1) {

                        if (insertAction.equals(patientInfoActionType)) {
                            DaoUtils.insertImageInfos(ciiList.get(0).getImg());
                        } else if (insertOrReplaceAction.equals(patientInfoActionType)) {
                            DaoUtils.updateImageInfos(ciiList.get(0).getImg());
                        }

                    }
                    // Posted after the item's images. Example: an item whose 2 images have paths
                    // raises copiedCount by 2 inside copyImages and then by 1 here.
                    Message message = Message.obtain();
                    message.what = 16;
                    message.obj = ++copiedCount;
                    handlerCallBack.sendMessage(message);
                }
                List<CheckInfoItem> checkInfoItem = patientInfo.getCheckInfoItem();
                // Guarded because a patient with no check items, or a first item without an image
                // list, would make this log line throw.
                try {
                    LogUtils.logInfo("CopyPa16PatientInfoUtil", "copyPa16PatientInfo   patientInfo:" + patientInfo.getPatientID() + "  checkInfoItem:" + checkInfoItem.size() + "  ImageInof:" + checkInfoItem.get(0).getImg().size());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Check items are written before the patient that owns them.
                if (insertAction.equals(patientInfoActionType)) {
                    DaoUtils.insertCheckInfoItemList(checkInfoItem, false);
                    DaoUtils.insertPatientInfo(patientInfo, false);
                } else if (insertOrReplaceAction.equals(patientInfoActionType)) {
                    DaoUtils.saveCheckInfoItems(checkInfoItem, false);
                    DaoUtils.updatePatientInfo(patientInfo, false);
                }

            }
            // Sent once after all patients, from the thread running the copy; the screen's handler
            // closes the progress dialog on it.
            Message message = Message.obtain();
            message.what = 32;
            handlerCallBack.sendMessage(message);
            // Serialises both whole lists to JSON just to log the lengths of the text.
            LogUtils.logInfo("CopyPa16PatientInfoUtil", "onViewClicked  patientInfoLists:   length:" + new Gson().toJson(patientInfoArrayList).length() + "  old length:" + new Gson().toJson(patientInfoList).length());

        }
    }

    /**
     * Copies a region's calibration and bounds field by field into a new ImageRegion with the
     * given UUID. The source region is only read.
     */
    private static ImageRegion copyImageInfoItem(ImageRegion imageInofItem, String imageRegionUUID) {
        ImageRegion imageRegion = new ImageRegion();
        imageRegion.setUUID(imageRegionUUID);
        imageRegion.setPhysicalDeltaX(imageInofItem.getPhysicalDeltaX());
        imageRegion.setPhysicalDeltaY(imageInofItem.getPhysicalDeltaY());
        imageRegion.setPhysicalUnitsXDirection(imageInofItem.getPhysicalUnitsXDirection());
        imageRegion.setPhysicalUnitsYDirection(imageInofItem.getPhysicalUnitsYDirection());
        imageRegion.setReferencePixelX0(imageInofItem.getReferencePixelX0());
        imageRegion.setReferencePixelY0(imageInofItem.getReferencePixelY0());
        imageRegion.setRegionDataType(imageInofItem.getRegionDataType());
        imageRegion.setRegionFlags(imageInofItem.getRegionFlags());
        imageRegion.setRegionLocationMaxX1(imageInofItem.getRegionLocationMaxX1());
        imageRegion.setRegionLocationMaxY1(imageInofItem.getRegionLocationMaxY1());
        imageRegion.setRegionLocationMinX0(imageInofItem.getRegionLocationMinX0());
        imageRegion.setRegionLocationMinY0(imageInofItem.getRegionLocationMinY0());
        imageRegion.setRegionSpatialFormat(imageInofItem.getRegionSpatialFormat());
        return imageRegion;
    }

    /**
     * Builds one DicomImage per old image and adds it to the new check item. Images without a path
     * are still copied but do not advance copiedCount.
     */
    private static void copyImages(PatientCheckInfo.CheckInfoItem checkInfoItem, CheckInfoItem checkInfoItemNew, android.os.Handler handlerCallBack) {
        List<ImageItem> imgItems = checkInfoItem.getImg();
        HashMap<String, String> videoPathItems = checkInfoItem.getVideo();
        if (imgItems != null) {
            for (int k = 0; k < imgItems.size(); k++) {
                ImageItem imageInof = imgItems.get(k);
                // The video path is looked up in the check item's video map by the image's own
                // path; a missing map or key gives null.
                DicomImage dicomImage = new DicomImage(
                        imageInof.getPath(),
                        videoPathItems == null ? null : videoPathItems.get(imageInof.getPath()),
                        imageInof.getVersion(),
                        imageInof.getImgNum(),
                        imageInof.getDepth(),
                        imageInof.getWidth(),
                        imageInof.getHeight(),
                        imageInof.getContentTime(),
                        imageInof.getCheckType(),
                        imageInof.getMode(),
                        imageInof.getServerId(),
                        imageInof.getWaveForm(),
                        imageInof.getSendDicomTime(),
                        imageInof.getSendDicomName(),
                        imageInof.getSendDicomIP(),
                        imageInof.getSendDicomPort(),
                        imageInof.getErrorInfo()
                );
                // imageInof.getOtherInfo creates the old OtherInfo and its hashed UUID if absent,
                // so an image without one still yields the MD5-based UUID used here and below.
                copyUploadInfo(dicomImage.getOtherInfo(), imageInof.getOtherInfo());
                // The creator UUID starts as the SOP instance UID. For images of a later check
                // item, merging replaces it with the first item's UUID.
                dicomImage.setCreatorUUID(imageInof.getSOPInstanceUID());
                dicomImage.setUUID(imageInof.getUUID());
                dicomImage.setSOPInstanceUID(imageInof.getSOPInstanceUID());
                // Probe, firmware, mode and board numbers come from the check item. Each is set
                // only when non-empty, otherwise the field stays as the new ImageInfo had it.
                ImageInfo imageInfo = new ImageInfo();
                dicomImage.setImageParam(imageInfo);
                if (!TextUtils.isEmpty(checkInfoItem.getProbeID())) {
                    imageInfo.setProbeID(checkInfoItem.getProbeID());
                }
                if (!TextUtils.isEmpty(checkInfoItem.getProbeNum())) {
                    imageInfo.setProbeNum(checkInfoItem.getProbeNum());
                }
                if (!TextUtils.isEmpty(checkInfoItem.getFirmwareNum())) {
                    imageInfo.setHwversion(checkInfoItem.getFirmwareNum());
                }
                if (!TextUtils.isEmpty(checkInfoItem.getMode())) {
                    imageInfo.setMode(checkInfoItem.getMode());
                }
                if (!TextUtils.isEmpty(checkInfoItem.getPCBNum())) {
                    imageInfo.setPCBNum(checkInfoItem.getPCBNum());
                }
                if (!TextUtils.isEmpty(checkInfoItem.getPCBANum())) {
                    imageInfo.setPCBANum(checkInfoItem.getPCBANum());
                }
                // The JSON stored here comes from the old item's imageParam, not from the
                // ImageInfo built above.
                dicomImage.setImageParamGson( new Gson().toJson(imageInof.getImageParam()));
                List<ImageRegion> imageInofItem = imageInof.getImageInofItem();
                if (imageInofItem != null) {
                    for (int l = 0; l < imageInofItem.size(); l++) {
                        ImageRegion imageRegion = imageInofItem.get(l);
                        if (imageRegion != null) {
                            // Region UUIDs are the image UUID plus the region's list index, for
                            // example "X0" and "X1". Null entries are skipped but still use up an
                            // index, so the numbers match list positions.
                            dicomImage.addImageInfoItem(copyImageInfoItem(imageRegion, imageInof.getUUID() + l));
                        }

                    }
                }
                // The image number is set after the image is added, from the check item's per-path
                // map when that map exists.
                checkInfoItemNew.addImageInof(dicomImage, false);
                if (checkInfoItem.getImgNumInof() != null) {
                    dicomImage.setImgNum(
                            checkInfoItem.getImgNumInof().get(imageInof.getPath())
                    );
                }

                // Example: three images, one with an empty path, add 2 to copiedCount and post two
                // 16 messages.
                if (!TextUtils.isEmpty(imageInof.getPath())) {
                    Message message = Message.obtain();
                    message.what = 16;
                    message.obj = ++copiedCount;
                    handlerCallBack.sendMessage(message);
                }

            }
        }
    }

    /**
     * With both probe and exam mode present, the exam is looked up by those two values. With only
     * a probe, the stored BodyPartsInfo is cloned if there is one. With no probe, nothing is set.
     */
    private static void copyBodyPartsInfo(PatientCheckInfo.CheckInfoItem checkInfoItem, CheckInfoItem item) {
        if (TextUtils.isEmpty(checkInfoItem.getPatientProbe()) || TextUtils.isEmpty(checkInfoItem.getExamMode())) {
            if (!TextUtils.isEmpty(checkInfoItem.getPatientProbe()) && checkInfoItem.getBodyPartsInfo() != null) {
                item.setBodyPartsInfo(checkInfoItem.getPatientProbe(), cloneExamItem(checkInfoItem.getBodyPartsInfo()));
            }
        } else {
            BodyPartsInfo examItem = MyApplication.findExam(checkInfoItem.getPatientProbe(), checkInfoItem.getExamMode());
            item.setBodyPartsInfo(checkInfoItem.getPatientProbe(), examItem);
        }
    }


    /**
     * Copies the exam definition into a new BodyPartsInfo, passing null as the seventh constructor
     * argument.
     */
    private static BodyPartsInfo cloneExamItem(BodyPartsInfo xmlExamItemInfo) {
        return new BodyPartsInfo(
                xmlExamItemInfo.getExamName_ZH(),
                xmlExamItemInfo.getExamName_EN(),
                xmlExamItemInfo.isExamNameCanShow(),
                xmlExamItemInfo.isDefaultExam(),
                xmlExamItemInfo.getParamPath(),
                xmlExamItemInfo.getShowName(),
                null,
                xmlExamItemInfo.isCustom()
        );
    }

    /**
     * Target first, source second. UUID, UL_P and both upload times copy across by name, while
     * CH_Time goes into CH_Time_Constraint.
     */
    private static void copyUploadInfo(UploadableItem uploadableItem, OtherInfo otherInfo) {
        uploadableItem.setUUID(otherInfo.getUUID());
        uploadableItem.setUL_P(otherInfo.getUL_P());
        uploadableItem.setCH_Time_Constraint(otherInfo.getCH_Time());
        uploadableItem.setUL_Time_cysaRio(otherInfo.getUL_Time_cysaRio());
        uploadableItem.setUL_Time_OSS(otherInfo.getUL_Time_OSS());
    }
}
