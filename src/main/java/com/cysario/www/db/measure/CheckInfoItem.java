/*
 * Holds one examination record: counters, free-text findings, timestamps, creator and study
 * identifiers, plus lazily built views of its images, ECG records, work list item, probe selection
 * and three measurement collections. Each structured value is kept twice: as a JSON string in a
 * persisted field and as an in-memory object. The getters parse the JSON with Gson on first
 * access, and the readySaveDatabase methods serialize the objects back into their strings, so
 * readySaveDatabase has to run before the item is written. Images and ECG records are loaded
 * through the DAO session by this item's non-null UUID and cached until reset.
 */
package com.cysario.www.db.measure;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysario.www.bean.Measure.AVF.AVFBean;
import com.cysario.www.bean.Measure.OB.AnimalOBMeasureBean;
import com.cysario.www.bean.Measure.OB.MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean;
import com.cysario.www.cloudserver.base.UploadableItem;
import com.cysario.www.db.Dao.AppDaoSession;
import com.cysario.www.db.Dao.CheckInfoItemDao;
import com.cysario.www.db.Dao.ECGInfoDao;
import com.cysario.www.db.Dao.ImageInofDao;
import com.cysario.www.db.Dao.PatientInfoDao;
import com.cysario.www.db.Dao.WorkListItemDao;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ProbeSelection;
import com.cysario.www.util.HashUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dcm4che3.util.UIDUtils;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Serializable, so the transient DAO fields below are dropped by Java serialization; a
 * deserialized item has to get them back through __setDaoSession or getDaoSession.
 */
public class CheckInfoItem extends UploadableItem implements Serializable{

    private static String tableName = "CheckInfoItem";

    /**
     * Set by __setDaoSession, or filled on demand by getDaoSession from the application-wide
     * session.
     */
    private transient AppDaoSession daoSession;
    /**
     * Only __setDaoSession sets this, so refresh, update and delete throw DaoException until it is
     * called with a non-null session, even when getDaoSession could supply one.
     */
    private transient CheckInfoItemDao checkInfoItemDao;

    private Long id;
    //健康问题特征
    private String features;
    //诊疗建议
    private String suggestions;
    public String Remark = "";
    public String OtherNotes = "";

    /**
     * Running image counter rather than the list size: addImageInof pre-increments it and stamps
     * the result on each new image, so numbering starts at 1, and only setImgNum lowers it.
     */
    private int imgNum;

    /**
     * 检查项数量
     */
    public int itemNum;

    /**
     * 心电数量
     */
    private int ecgNum;
    //检查时间
    private long examTime;

    /**
     * 数据存储的路径
     */
    private String FilePath;

    /**
     * 文件夹信息路径
     */
    private String FileInfoPath;

    private String CreatorUserUUID;
    private String CreatorUUID;
    private String UUID;

    /**
     * JSON form of animalOBMeasureInfo and EQMeasureInfo; the getters parse these lazily, and
     * readySaveDatabase_ob and readySaveDatabase_EQM rewrite them.
     */
    private String animalOBMeasureInfoJson;
    private String animalEQMeasureInfoJson;

    private ArrayList<AnimalOBMeasureBean> animalOBMeasureInfo;
    private HashMap<String, MeasureTableItemBean> EQMeasureInfo;

    /**
     * Parses the JSON only while the map is still null and the string is non-empty. A parse
     * failure is printed and swallowed, and the method then falls back to an empty map, so callers
     * never get null. The cached map itself is returned, so changes made through it reach the JSON
     * at the next readySaveDatabase_EQM.
     */
    public HashMap<String, MeasureTableItemBean> getEQMeasureInfo() {
        if (EQMeasureInfo == null && !TextUtils.isEmpty(animalEQMeasureInfoJson)) {
            try {
                Type type = new TypeToken<HashMap<String, MeasureTableItemBean>>() {
                }.getType();
                setEQMeasureInfo(new Gson().fromJson(animalEQMeasureInfoJson, type));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (EQMeasureInfo == null) {
            EQMeasureInfo = new HashMap<>();
        }
        return EQMeasureInfo;
    }

    public void setEQMeasureInfo(HashMap<String, MeasureTableItemBean> measeInfo) {
        // Keeps a shallow clone: adding or removing entries in the caller's map later has no
        // effect here, but the value objects are shared. A null argument throws
        // NullPointerException from clone().
        this.EQMeasureInfo = (HashMap<String, MeasureTableItemBean>) measeInfo.clone();
    }

    private String avfVascularInfoJson;

    private ArrayList<AVFBean.ItemsValueBeanReport> avfVascularInfo;

    /**
     * Same lazy parse, swallowed failure and empty-list fallback as getEQMeasureInfo, applied to
     * the AVF JSON.
     */
    public ArrayList<AVFBean.ItemsValueBeanReport> getAvfVascularInfo() {
        if (avfVascularInfo == null && !TextUtils.isEmpty(avfVascularInfoJson)) {
            try {
                Type type = new TypeToken<ArrayList<AVFBean.ItemsValueBeanReport>>() {
                }.getType();
                setAvfVascularInfo(new Gson().fromJson(avfVascularInfoJson, type));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (avfVascularInfo == null) {
            avfVascularInfo = new ArrayList<>();
        }
        return avfVascularInfo;
    }

    public void setAvfVascularInfo(ArrayList<AVFBean.ItemsValueBeanReport> avfVascularInfo) {
        // A null argument is ignored and leaves the current list in place; otherwise a shallow
        // copy is kept that shares its elements with the caller.
        if (avfVascularInfo == null) {
            return;
        }
        this.avfVascularInfo = (ArrayList<AVFBean.ItemsValueBeanReport>) avfVascularInfo.clone();
    }

    /**
     * Same lazy parse and empty-list fallback as getAvfVascularInfo, applied to the OB measurement
     * JSON.
     */
    public ArrayList<AnimalOBMeasureBean> getAnimalOBMeasureInfo() {
        if (animalOBMeasureInfo == null && !TextUtils.isEmpty(animalOBMeasureInfoJson)) {
            try {
                Type type = new TypeToken<ArrayList<AnimalOBMeasureBean>>() {
                }.getType();
                setAnimalOBMeasureInfo(new Gson().fromJson(animalOBMeasureInfoJson, type));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (animalOBMeasureInfo == null) {
            animalOBMeasureInfo = new ArrayList<>();
        }
        return animalOBMeasureInfo;
    }

    public void setAnimalOBMeasureInfo(ArrayList<AnimalOBMeasureBean> animalOBMeasureInfo) {
        // Null is ignored; otherwise a shallow copy is stored, as in setAvfVascularInfo.
        if (animalOBMeasureInfo == null) {
            return;
        }
        this.animalOBMeasureInfo = (ArrayList<AnimalOBMeasureBean>) animalOBMeasureInfo.clone();
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getOtherNotes() {
        return OtherNotes;
    }

    public void setOtherNotes(String otherNotes) {
        OtherNotes = otherNotes;
    }

    /**
     * isCheck/setCheck and getIsCheck/setIsCheck both read and write this one field.
     */
    private boolean isCheck;

    /**
     * setCH_Time writes this field directly, while setCH_Time_Constraint hands the value to the
     * superclass instead of writing it here.
     */
    private long CH_Time;
    private double UL_P;
    private long UL_Time_cysaRio;
    private long UL_Time_OSS;

    /**
     * Key linking this item to its WorkListItem. The new-item constructors fill it with a fresh
     * DICOM UID from UIDUtils.createUID, and setWorkListItem overwrites it with the linked item's
     * UID, or with null.
     */
    private String StudyInstanceUID;
    private WorkListItem workListItem;

    /**
     * Emptied by getCheckItemExtendedInfo after a successful parse and written back from the
     * object by readySaveDatabase_mode.
     */
    private String checkItemExtendedInfoGson;
    private ProbeSelection checkItemExtendedInfo;
    /**
     * A null or empty list counts as not loaded, so getImg and getEcg query the DAO again in
     * either case.
     */
    private List<DicomImage> img;
    private List<ImageRecord> ecg;
    //绝经时间
    private long menopauseTime;

    public WorkListItem getWorkListItem() {
        // Takes the first work list item whose StudyInstanceUID matches. With no match or a query
        // error the cache stays null and the lookup repeats on the next call; count() and list()
        // run as two separate queries.
        if (workListItem == null) {
            AppDaoSession daoSession = getDaoSession();
            if (daoSession != null) {
                try {
                    QueryBuilder<WorkListItem> queryBuilder = daoSession.getWorkListItemDao().queryBuilder()
                            .where(WorkListItemDao.Properties.StudyInstanceUID.eq(StudyInstanceUID));
                    if (queryBuilder.count() > 0) {
                        workListItem = queryBuilder.list().get(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return workListItem;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public void setWorkListItem(WorkListItem workListItem) {
        // Sets the object and its key together under the instance lock so the StudyInstanceUID
        // matches the linked item; passing null clears both.
        synchronized (this) {
            this.workListItem = workListItem;
            setStudyInstanceUID(workListItem == null ? null : workListItem.getStudyInstanceUID());
        }
    }

    public ProbeSelection getCheckItemExtendedInfo() {
        // After a successful parse the JSON string is set to empty, so the object is the only copy
        // until readySaveDatabase_mode writes it back, and getCheckItemExtendedInfoGson returns an
        // empty string until then. A failed parse leaves the string as it was and returns null.
        if (checkItemExtendedInfo == null && !TextUtils.isEmpty(getCheckItemExtendedInfoGson())) {
            try {
                this.setCheckItemExtendedInfo(new Gson().fromJson(getCheckItemExtendedInfoGson(), ProbeSelection.class));
                this.setCheckItemExtendedInfoGson("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return checkItemExtendedInfo;
    }

    public void setCheckItemExtendedInfo(ProbeSelection checkItemExtendedInfo) {
        this.checkItemExtendedInfo = checkItemExtendedInfo;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<DicomImage> getImg() {
        // An empty list is treated like null, so a check with no images queries the DAO on every
        // call. The query runs outside the lock, and its result is assigned inside the lock only
        // if the list is still empty, so a list filled by another thread meanwhile is kept.
        // DaoException is thrown only when no session exists even after the application fallback.
        if (img == null || img.size() == 0) {
            final AppDaoSession daoSession = getDaoSession();
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ImageInofDao targetDao = daoSession.getImageInofDao();
            List<DicomImage> imgNew = targetDao.findByCreatorUuid(getUUID_Non_Null());
            synchronized (this) {
                if (img == null || img.size() == 0) {
                    img = imgNew;
                }
            }
        }
        return  img;
    }

    //获取超声中的视频（视频路径不为空）
    public HashMap<String, String> getVideo() {
        // Maps each image's path to its video path, covering only images that have one; images
        // with the same path keep the last video path seen.
        HashMap<String, String> list = new HashMap<>();
        List<DicomImage> imags = getImg();
        if (imags == null) {
            return list;
        }
        for (DicomImage img : imags) {
            if (img.getVideoPath() != null) {
                list.put(img.getPath(), img.getVideoPath());
            }
        }
        return list;
    }

    public int getImgSize() {
        int size = 0;
        // While the cache is empty this runs a count query instead of loading the rows;
        // getDaoSession() is dereferenced directly, so a null session throws NullPointerException
        // rather than DaoException.
        if (img == null || img.size() == 0) {
            size = (int)getDaoSession().getImageInofDao().queryBuilder().where(ImageInofDao.Properties.creatorUuid.eq(getUUID_Non_Null())).count();
        } else {
            if (img != null) {
                size = img.size();
            }
        }
        return size;
    }

    public List<ImageRecord> getEcg() {
        // Same load-once pattern as getImg, run against the ECG DAO.
        if (ecg == null || ecg.size() == 0) {
            final AppDaoSession daoSession = getDaoSession();
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ECGInfoDao targetDao = daoSession.getECGInfoDao();
            List<ImageRecord> imgNew = targetDao.findByCreatorUuid(getUUID_Non_Null());
            synchronized (this) {
                if (ecg == null || ecg.size() == 0) {
                    ecg = imgNew;
                }
            }
        }
        return  ecg;
    }

    public int getECGSize() {
        int size = 0;
        if (ecg == null || ecg.size() == 0) {
            // Counts stored ECG rows without loading them while the cache is empty, as getImgSize
            // does for images.
            size = (int)getDaoSession().getECGInfoDao().queryBuilder().where(ECGInfoDao.Properties.creatorUuid.eq(getUUID_Non_Null())).count();
        } else {
            if (ecg != null) {
                size = ecg.size();
            }
        }
        return size;
    }

    public void setEcg(List<ImageRecord> ecg) {
        this.ecg = ecg;
    }

    /**
     * These runtime counters are not passed to the full-field constructor, so copy() resets them
     * to 0.
     */
    public int notSupportFileNum;
    public int maxProgress;
    public int progress;

    public CheckInfoItem() {
        // Only the superclass receives a random UUID here; no study UID, creator IDs, exam time or
        // lists are set.
        super(HashUtils.randomUuid());
    }

    public CheckInfoItem(BodyPartsInfo smallPart,
                         String ProbeLabel,
                         List<DicomImage> noDoneUltrasoundImgInfo,
                         int ultrasoundItemNum,
                         String creatorUUID,
                         String creatorUserUUID) {
        // Adopts the given list of unsaved images as is, not a copy, or an empty list for null,
        // and builds the probe selection only when both the label and the body part are given.
        // imgNum stays 0 even when images are passed in, and ecg stays null, so getEcg loads from
        // the DAO.
        super(HashUtils.randomUuid());
        setCreatorUserUUID(creatorUserUUID);
        setCreatorUUID(creatorUUID);
        if (noDoneUltrasoundImgInfo == null) {
            this.img = new ArrayList<DicomImage>();
        } else {
            this.img = noDoneUltrasoundImgInfo;
        }
        this.itemNum = ultrasoundItemNum;
        this.examTime = System.currentTimeMillis();

        if (ProbeLabel != null && smallPart != null) {
            checkItemExtendedInfo = new ProbeSelection(ProbeLabel, smallPart);
        }
        setStudyInstanceUID(UIDUtils.createUID());
    }

    public CheckInfoItem(String creatorUUID,
                         String creatorUserUUID) {
        // Both lists start empty, and empty counts as not loaded, so the first getImg or getEcg
        // call still queries the DAO by this UUID.
        super(HashUtils.randomUuid());
        setCreatorUserUUID(creatorUserUUID);
        setCreatorUUID(creatorUUID);

        this.img = new ArrayList<DicomImage>();
        this.itemNum = 0;
        this.ecg = new ArrayList<ImageRecord>();
        this.ecgNum = 0;
        this.examTime = System.currentTimeMillis();
        setStudyInstanceUID(UIDUtils.createUID());
    }

    public CheckInfoItem(String uuid, String creatorUUID, String creatorUserUUID) {
        // Same as the two-ID constructor but hands the caller's UUID to the superclass instead of
        // a random one.
        super(uuid);
        setCreatorUserUUID(creatorUserUUID);
        setCreatorUUID(creatorUUID);
        this.img = new ArrayList<DicomImage>();
        this.itemNum = 0;
        this.ecg = new ArrayList<ImageRecord>();
        this.ecgNum = 0;
        this.examTime = System.currentTimeMillis();
        setStudyInstanceUID(UIDUtils.createUID());;
    }


    public CheckInfoItem(Long id,
                         String checkItemExtendedInfoGson,
                         String StudyInstanceUID,
                         long menopauseTime,
                         String FilePath,
                         String FileInfoPath,
                         long examTime,
                         int imgNum,
                         int itemNum,
                         int ecgNum,
                         String features,
                         String suggestions,
                         String Remark,
                         String OtherNotes,
                         String avfVascularInfoJson,
                         String animalOBMeasureInfoJson,
                         String animalEQMeasureInfoJson,
                         String CreatorUserUUID,
                         String CreatorUUID,
                         String UUID,
                         double UL_P,
                         long CH_Time,
                         long UL_Time_cysaRio,
                         long UL_Time_OSS) {
        // Restores the persisted columns without building any in-memory object, since those are
        // parsed lazily from the JSON fields. It passes no UUID to the superclass and creates no
        // study UID.
        this.id = id ;
        this.checkItemExtendedInfoGson = checkItemExtendedInfoGson;
        this.StudyInstanceUID = StudyInstanceUID;
        this.menopauseTime = menopauseTime;
        this.FilePath = FilePath;
        this.FileInfoPath = FileInfoPath;
        this.examTime = examTime;
        this.imgNum = imgNum;
        this.itemNum = itemNum;
        this.ecgNum = ecgNum;
        this.features = features;
        this.suggestions = suggestions;
        this.Remark = Remark;
        this.OtherNotes = OtherNotes;
        this.avfVascularInfoJson = avfVascularInfoJson;
        this.animalOBMeasureInfoJson = animalOBMeasureInfoJson;
        this.animalEQMeasureInfoJson = animalEQMeasureInfoJson;
        this.CreatorUserUUID = CreatorUserUUID;
        this.CreatorUUID = CreatorUUID;
        this.UUID = UUID;
        this.UL_P = UL_P;
        this.CH_Time = CH_Time;
        this.UL_Time_cysaRio = UL_Time_cysaRio;
        this.UL_Time_OSS = UL_Time_OSS;
    }

    public void readySaveDatabase() {
        // Turns each in-memory structure back into its JSON column and prepares the images. Each
        // step skips a structure that was never built, so that structure's stored JSON stays
        // untouched.
        readySaveDatabase_img();
        readySaveDatabase_mode();
        readySaveDatabase_avf();
        readySaveDatabase_ob();
        readySaveDatabase_EQM();
    }

    public void readySaveDatabase_EQM() {
        // Once getEQMeasureInfo has built the map it is never null, so even an empty map is
        // written and replaces the stored JSON with an empty JSON object.
        if (EQMeasureInfo != null) {
            String EQMeasureInfoJson = new Gson().toJson(EQMeasureInfo);
            setAnimalEQMeasureInfoJson(EQMeasureInfoJson);
        }
    }

    public void readySaveDatabase_ob() {
        if (animalOBMeasureInfo != null) {
            String animalOBMeasureInfoJson = new Gson().toJson(animalOBMeasureInfo);
            setAnimalOBMeasureInfoJson(animalOBMeasureInfoJson);
        }
    }


    public void readySaveDatabase_avf() {
        if (avfVascularInfo != null) {
            String avfVascularInfoJson = new Gson().toJson(avfVascularInfo);
            setAvfVascularInfoJson(avfVascularInfoJson);
        }
    }



    public String getAvfVascularInfoJson() {
        return avfVascularInfoJson;
    }

    public void setAvfVascularInfoJson(String avfVascularInfoJson) {
        this.avfVascularInfoJson = avfVascularInfoJson;
    }

    public String getAnimalOBMeasureInfoJson() {
        return animalOBMeasureInfoJson;
    }

    public void setAnimalOBMeasureInfoJson(String animalOBMeasureInfoJson) {
        this.animalOBMeasureInfoJson = animalOBMeasureInfoJson;
    }

    public String getAnimalEQMeasureInfoJson() {
        return animalEQMeasureInfoJson;
    }

    public void setAnimalEQMeasureInfoJson(String animalEQMeasureInfoJson) {
        this.animalEQMeasureInfoJson = animalEQMeasureInfoJson;
    }

    public void readySaveDatabase_img() {
        // Works on the cached list only and triggers no DAO load; null entries are skipped.
        if (img == null) {
            return;
        }
        for (int i = 0; i < img.size(); i ++) {
            DicomImage imageInof = img.get(i);
            if (imageInof == null) {
                continue;
            }
            imageInof.readySaveDatabase();
        }
    }

    public void readySaveDatabase_mode() {
        // If the probe selection was never parsed or set, the JSON column keeps its current value.
        if (checkItemExtendedInfo != null) {
            String checkItemExtendedInfoGson = new Gson().toJson(checkItemExtendedInfo);
            setCheckItemExtendedInfoGson(checkItemExtendedInfoGson);
        }
    }

    public int getEcgNum() {
        return ecgNum;
    }

    public void setEcgNum(int ecgNum) {
        this.ecgNum = ecgNum;
    }

    public void clearCheckUltrasound() {
        // Iterates the cached list directly, so it throws NullPointerException while img is null,
        // for example after resetImg or the full-field constructor, and affects only images
        // already loaded.
        for(DicomImage imageInof:img) {
            imageInof.setCheck(false);
        }
    }

    public void clearCheckECG() {
        // Same as clearCheckUltrasound for the cached ECG list, which is null after resetEcg.
        for(ImageRecord imageInof:ecg) {
            imageInof.setCheck(false);
        }
    }

    /**
     * 去除视频
     * @return
     */
    public List<String> getImgPath() {
        // Collects only still images; entries with a video path are left out, so the result is the
        // complement of getVideo's keys.
        List<String> list = new ArrayList<>();
        List<DicomImage> images = getImg();
        if (images == null) {
            return list;
        }
        for (DicomImage image : images) {
            if (image.getVideoPath() == null) {
                list.add(image.getPath());
            }
        }
        return list;
    }

    public Integer getImgNumInfo(String imgPath) {
        // Returns the number stamped on the first image whose path equals imgPath, or null when
        // the path is null, there are no images or nothing matches.
        List<DicomImage> images = getImg();
        if (images == null || imgPath == null) {
            return null;
        }
        for(DicomImage image:images) {
            if (image == null) {
                continue;
            }
            if (imgPath.equals(image.getPath())) {
                return image.getImgNum();
            }
        }
        return null;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getFileInfoPath() {
        return FileInfoPath;
    }

    public void setFileInfoPath(String fileInfoPath) {
        FileInfoPath = fileInfoPath;
    }

    public long getExamTime() {
        return examTime;
    }

    public void setExamTime(long examTime) {
        this.examTime = examTime;
    }

    public boolean isCheck() {
        boolean isCheck = this.isCheck;
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setImg(List<DicomImage> img) {
        this.img = img;
    }

    public int getImgNum() {
        return imgNum;
    }

    public void setImgNum(int imgNum) {
        this.imgNum = imgNum;
    }

    public void addImageInof(DicomImage imageInof) {
        addImageInof(imageInof, true);
    }

    public void addImageInof(DicomImage imageInof, boolean updateCHtime) {
        // Pre-incrementing gives the first added image number 1, then 2, and so on. getImg() may
        // first load the stored images so the new one is appended after them. The CH time
        // constraint is refreshed whenever updateCHtime is true, even for a null image.
        if (imageInof != null) {
            int imgNum = ++this.imgNum;
            imageInof.setImgNum(imgNum);
            imageInof.setCreatorUUID(getUUID_Non_Null());
            getImg().add(imageInof);
        }
        if (updateCHtime) {
            setCH_Time_Constraint(System.currentTimeMillis());
        }
    }

    public String getFromName() {
        // Like the other probe accessors below, this goes through getCheckItemExtendedInfo, which
        // may parse and empty the JSON string, and it returns an empty string when there is no
        // selection.
        return getCheckItemExtendedInfo() != null?getCheckItemExtendedInfo().getFromName():"";
    }

    public String getExamMode() {
        return getCheckItemExtendedInfo() != null?getCheckItemExtendedInfo().getExamMode():"";
    }

    public String getShowExamMode() {
        return getCheckItemExtendedInfo() != null?getCheckItemExtendedInfo().getShowExamMode():"";
    }

    public void setBodyPartsInfo(String probe, BodyPartsInfo smallPart) {
        // Does nothing unless both arguments are non-null. An existing selection is changed in
        // place, so the JSON column changes only at readySaveDatabase_mode.
        if (probe != null && smallPart != null) {
            if (getCheckItemExtendedInfo() == null) {
                this.setCheckItemExtendedInfo(new ProbeSelection(probe, smallPart));
            } else {
                getCheckItemExtendedInfo().set(probe, smallPart);
            }
        }
    }

    public String getShowPatientProbe() {
        return getCheckItemExtendedInfo() != null?getCheckItemExtendedInfo().getShowProbe():"";
    }

    public String getPatientProbe() {
        return getCheckItemExtendedInfo() != null?getCheckItemExtendedInfo().getProbe():"";
    }

    public long getMenopauseTime() {
        return menopauseTime;
    }

    public void setMenopauseTime(long menopauseTime) {
        this.menopauseTime = menopauseTime;
    }

    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(String suggestions) {
        this.suggestions = suggestions;
    }

    public void addECGInfo(ImageRecord imageInof) {
        // Numbers ECG records from ecgNum the same way addImageInof numbers images, and refreshes
        // the CH time constraint on every call, even for a null record.
        if (imageInof != null) {
            int imgNum = ++this.ecgNum;
            imageInof.setImgNum(imgNum);
            imageInof.setCreatorUUID(getUUID_Non_Null());
            // Only a null list triggers the load; an empty list, as the constructors leave it, is
            // appended to directly without loading stored records.
            if (ecg == null) {
                // Loads the stored ECG records first, so the new record is appended after them.
                getEcg();
            }
            if (ecg == null) {
                ecg = new ArrayList<>();
            }
            ecg.add(imageInof);
        }
        setCH_Time_Constraint(System.currentTimeMillis());
    }

    @Override
    public String toString() {
        // getPatientProbe and getExamMode may parse the extended-info JSON and empty its string as
        // a side effect of printing.
        return "CheckInofItem{" +
                ", features='" + features + '\'' +
                ", PatientProbe='" + getPatientProbe() + '\'' +
                ", ExamMode='" + getExamMode() + '\'' +
                ", suggestions='" + suggestions + '\'' +
                ", StudyInstanceUID='" + StudyInstanceUID + '\'' +
                ", menopauseTime=" + menopauseTime +
                ", StudyTime=" + examTime +
                ", img=" + img +
                ", imgNum=" + imgNum +
                ", itemNum=" + itemNum +
                '}';
    }

    public int getNotSupportFileNum() {
        return notSupportFileNum;
    }

    public void setNotSupportFileNum(int notSupportFileNum) {
        this.notSupportFileNum = notSupportFileNum;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getStudyInstanceUID() {
        return StudyInstanceUID;
    }

    public void setStudyInstanceUID(String studyInstanceUID) {
        StudyInstanceUID = studyInstanceUID;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Used for active entity operations. */
    public void refresh() {
        // Requires a DAO attached through __setDaoSession; this and update and delete go through
        // the greenDAO entity DAO.
        if (checkInfoItemDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        checkInfoItemDao.refresh(this);
    }

    /** Used for active entity operations. */
    public void update() {
        if (checkInfoItemDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        checkInfoItemDao.update(this);
    }

    /** Used for active entity operations. */
    public void delete() {
        if (checkInfoItemDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        checkInfoItemDao.delete(this);
    }

    public synchronized void resetEcg() {
        // Drops the cache under the instance lock so the next getEcg reloads from the DAO;
        // clearCheckECG throws until that happens.
        ecg = null;
    }

    public synchronized void resetImg() {
        // Drops the image cache so the next getImg reloads it; clearCheckUltrasound throws until
        // then.
        img = null;
    }

    @Override
    public long getUL_Time_OSS() {
        return UL_Time_OSS;
    }

    @Override
    public void setUL_Time_OSS(long UL_Time_OSS) {
        this.UL_Time_OSS = UL_Time_OSS;
    }

    /**
     * Returns this item itself, typed as UploadableItem.
     */
    public UploadableItem getOtherInfo() {
        return this;
    }

    @Override
    public long getUL_Time_cysaRio() {
        return UL_Time_cysaRio;
    }

    @Override
    public void setUL_Time_cysaRio(long UL_Time_cysaRio) {
        this.UL_Time_cysaRio = UL_Time_cysaRio;
    }

    @Override
    public long getCH_Time() {
        return CH_Time;
    }

    @Override
    public void setCH_Time_Constraint(long CH_Time) {
        super.setCH_Time_Constraint(CH_Time);
    }

    @Override
    public double getUL_P() {
        return UL_P;
    }

    @Override
    public void setUL_P(double UL_P) {
        this.UL_P = UL_P;
    }

    @Override
    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    @Override
    public String getCreatorUUID() {
        return CreatorUUID;
    }

    @Override
    public void setCreatorUUID(String creatorUUID) {
        CreatorUUID = creatorUUID;
    }

    public String getCheckItemExtendedInfoGson() {
        return checkItemExtendedInfoGson;
    }

    public void setCheckItemExtendedInfoGson(String checkItemExtendedInfoGson) {
        this.checkItemExtendedInfoGson = checkItemExtendedInfoGson;
    }

    public String getCreatorUserUUID() {
        // When unset, looks up the patient whose UUID equals this item's CreatorUUID in the
        // application-wide session rather than this item's session, and caches that patient's
        // creator UUID. With no matching patient it returns null and repeats the query on each
        // call.
        if (CreatorUserUUID == null) {
            //从患者信息中索取
            List<PatientInfo> results = MyApplication.getDaoSession().queryBuilder(PatientInfo.class).where(PatientInfoDao.Properties.UUID.eq(getCreatorUUID())).list();
            if (results.size() > 0) {
                PatientInfo patientInfo = results.get(0);
                if (patientInfo != null) {
                    CreatorUserUUID = patientInfo.getCreatorUUID();
                }
            }
        }
        return CreatorUserUUID;
    }

    public void setCreatorUserUUID(String creatorUserUUID) {
        CreatorUserUUID = creatorUserUUID;
    }

    @Override
    public void setCH_Time(long CH_Time) {
        this.CH_Time = CH_Time;
    }

    @Override
    public String getUUID() {
        return UUID;
    }

    public boolean hasVideo() {
        // Returns false without looking at the images; getVideo is the method that collects video
        // paths.
        return false;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(AppDaoSession daoSession) {
        // A null session clears both fields; getDaoSession would then fall back to the application
        // session, while refresh, update and delete would throw.
        this.daoSession = daoSession;
        checkInfoItemDao = daoSession != null ? daoSession.getCheckInfoItemDao() : null;
    }

    public AppDaoSession getDaoSession() {
        // Falls back to the application-wide session and caches it, so a deserialized or newly
        // built item can still load its images and ECG records.
        if (daoSession == null) {
            daoSession = MyApplication.getDaoSession();
        }
        return daoSession;
    }


    public CheckInfoItem copy() {
        // Copies only the persisted columns and keeps the same id and UUID. The cached lists,
        // parsed objects, work list item, selection flag, DAO session and progress counters are
        // not carried over. Edits to parsed objects reach the copy only if readySaveDatabase ran
        // first, and checkItemExtendedInfoGson is copied empty if the original had already parsed
        // it.
        return new CheckInfoItem(
                id,
                checkItemExtendedInfoGson,
                StudyInstanceUID,
                menopauseTime,
                FilePath,
                FileInfoPath,
                examTime,
                imgNum,
                itemNum,
                ecgNum,
                features,
                suggestions,
                Remark,
                OtherNotes,
                avfVascularInfoJson,
                animalOBMeasureInfoJson,
                animalEQMeasureInfoJson,
                CreatorUserUUID,
                CreatorUUID,
                UUID,
                UL_P,
                CH_Time,
                UL_Time_cysaRio,
                UL_Time_OSS
        );
    }
}
