/*
 * Holds one patient's check records as a list of CheckInfoItem, the shape Gson maps the
 * checkInfoJson column onto. Each item carries an exam's mode and probe, its images and videos
 * with a numbering map, several kinds of measurement results, device identifiers, and an OtherInfo
 * with upload state. The no-argument constructors fill every collection and a fresh study UID.
 * Gson uses them when present, so it starts from those defaults and overwrites only the fields the
 * JSON holds. getOtherInfo lazily builds or repairs the upload record, deriving its UUID from
 * StudyTime and StudyInstanceUID.
 */
package com.cysario.www.db.OldDB;

import android.text.TextUtils;

import com.cysario.www.bean.Measure.AVF.AVFBean;
import com.cysario.www.bean.Measure.OB.AnimalOBMeasureBean;
import com.cysario.www.bean.Measure.OB.MeasureItemBean;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.util.ExamLabels;
import com.cysario.www.util.HashUtils;
import com.cysario.www.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dcm4che3.util.UIDUtils;

class PatientCheckInfo implements Serializable {
    /**
     * Log tag for the exam-name lookups below.
     */
    private static String logTag = "PatientCheckInof";
    /**
     * Public and mutable: getCheckInofItem returns this same list, so a change made through either
     * one affects this object.
     */
    public List<CheckInfoItem> checkInofItem;

    public List<CheckInfoItem> getCheckInofItem() {
        return checkInofItem;
    }

    public PatientCheckInfo(List<CheckInfoItem> checkInofItem) {
        this.checkInofItem = checkInofItem;
    }

    /**
     * Starts with one default CheckInfoItem rather than an empty list; when Gson reads JSON that
     * lacks checkInofItem, that default item stays.
     */
    public PatientCheckInfo() {
        checkInofItem = new ArrayList<>();
        checkInofItem.add(new CheckInfoItem());
    }

    @Override
    public String toString() {
        return "PatientCheckInof{" +
                "checkInofItem=" + checkInofItem +
                '}';
    }

    /**
     * One exam record. Setters store the reference they are given, except the two list setters
     * that clone, so most collections are shared with the caller.
     */
    public static class CheckInfoItem implements Serializable {
        private String examMode;  //检查模式
        public int maxProgress;
        public int progress; // maxProgress 当前进度
        public int notSupportFileNum; // 不支持的文件总数
        private String patientProbe;  //检查部位探头类型
        private String features;
        private String suggestions; //健康建议
        private String mode;
        private String StudyInstanceUID;
        private long menopauseTime;
        public int itemNum;
        private long StudyTime;
        /**
         * img keeps items in insertion order; imgNumInof maps each image path to the number
         * addImageInof gave it, and imgNum is the last number handed out.
         */
        private List<ImageItem> img;
        private int imgNum;
        private BodyPartsInfo bodyPartsInfo;
        private String FilePath;
        private String FileInfoPath;
        private String ProbeNum;
        private String ProbeID;
        private String SystemType;
        private String SoftwareVersion;
        private String FPGANum;
        private String FirmwareNum;
        private String PCBNum;
        private String PCBANum;
        public HashMap<String, String> video;
        private HashMap<String, Integer> imgNumInof;
        private ArrayList<AnimalOBMeasureBean> animalOBMeasureInof;
        private HashMap<String, MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean>
                mEQMeasureInof;

        private ArrayList<AVFBean.ItemsValueBeanReport> avfVascularInfo;
        /**
         * setOtherInfo accepts null; getOtherInfo rebuilds the object on the next access.
         */
        private OtherInfo otherInfo;

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        /**
         * Goes through getOtherInfo, so this can create or repair the OtherInfo as a side effect,
         * and it never returns null.
         */
        public String getUUID() {
            return getOtherInfo().getUUID();
        }

        public long getStudyTime() {
            return StudyTime;
        }

        public void setStudyTime(long studyTime) {
            StudyTime = studyTime;
        }

        public HashMap<String, MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean>
        getmEQMeasureInof() {
            return mEQMeasureInof;
        }

        public void setmEQMeasureInof(
                HashMap<String, MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean>
                        mEQMeasureInof) {
            this.mEQMeasureInof = mEQMeasureInof;
        }


        /**
         * A null img becomes a new empty list; a given list is kept by reference. Every other
         * collection starts empty, StudyTime is the current time, and StudyInstanceUID is a new
         * UID from dcm4che's UIDUtils. OtherInfo gets a random UUID rather than the hash
         * getOtherInfo would derive.
         */
        public CheckInfoItem(BodyPartsInfo bodyPartsInfo, String examMode, String patientProbe,
                List<ImageItem> img, int itemNum) {
            this.bodyPartsInfo = bodyPartsInfo;
            this.examMode = examMode;
            this.patientProbe = patientProbe;

            if (img == null) {
                this.img = new ArrayList<>();
            } else {
                this.img = img;
            }
            this.video = new HashMap<>();
            this.imgNumInof = new HashMap<>();
            this.animalOBMeasureInof = new ArrayList<>();
            this.mEQMeasureInof = new HashMap<>();
            this.avfVascularInfo = new ArrayList<>();
            this.itemNum = itemNum;
            this.StudyTime = System.currentTimeMillis();
            this.StudyInstanceUID = UIDUtils.createUID();

            this.setOtherInfo(new OtherInfo(HashUtils.randomUuid()));
        }

        /**
         * Same defaults as the other constructor, with empty examMode and patientProbe, itemNum 0
         * and bodyPartsInfo null, so getExamMode falls back to the empty examMode.
         */
        public CheckInfoItem() {
            this.examMode = "";
            this.patientProbe = "";
            this.img = new ArrayList<>();
            this.imgNumInof = new HashMap<>();
            this.video = new HashMap<>();
            this.itemNum = 0;
            this.animalOBMeasureInof = new ArrayList<>();
            this.mEQMeasureInof = new HashMap<>();
            this.avfVascularInfo = new ArrayList<>();
            this.StudyTime = System.currentTimeMillis();
            this.StudyInstanceUID = UIDUtils.createUID();

            this.setOtherInfo(new OtherInfo(HashUtils.randomUuid()));
        }

        /**
         * Clears the check flag on each image in img and leaves every other field untouched.
         */
        public void clearCheckUltrasound() {
            for (ImageItem item : img) {
                item.setCheck(false);
            }
        }

        public ArrayList<AVFBean.ItemsValueBeanReport> getAvfVascularInfo() {
            return avfVascularInfo;
        }

        /**
         * A null argument is ignored and the current list is kept. Otherwise a shallow clone is
         * stored: later adds or removes in the caller's list do not reach this item, but the
         * element objects stay shared.
         */
        public void setAvfVascularInfo(ArrayList<AVFBean.ItemsValueBeanReport> avfVascularInfo) {
            if (avfVascularInfo == null) {
                return;
            }
            this.avfVascularInfo = (ArrayList<AVFBean.ItemsValueBeanReport>) avfVascularInfo
                    .clone();
        }

        public List<ImageItem> getImg() {
            return img;
        }

        /**
         * Stores the reference as given, unlike the cloning list setters, so addImageInof then
         * adds into the caller's list.
         */
        public void setImg(List<ImageItem> img) {
            this.img = img;
        }

        public HashMap<String, Integer> getImgNumInof() {
            return imgNumInof;
        }

        public void setImgNumInof(HashMap<String, Integer> imgNumInof) {
            this.imgNumInof = imgNumInof;
        }

        public int getImgNum() {
            return imgNum;
        }

        public void setImgNum(int imgNum) {
            this.imgNum = imgNum;
        }

        /**
         * Appends the image and records its path under ++imgNum, so numbering starts at 1 on a
         * fresh item. Adding paths a, b, a leaves three entries in img, imgNum 3 and the map {a=3,
         * b=2}: a repeated path keeps both list entries but only its latest number.
         */
        public void addImageInof(ImageItem imgpath) {
            img.add(imgpath);
            imgNumInof.put(imgpath.getPath(), ++imgNum);
        }

        /**
         * Internal exam name: the English name from bodyPartsInfo when it is set, otherwise
         * examMode, with an error logged.
         */
        public String getExamMode() {
            if (bodyPartsInfo == null) {
                // 没有bodyPartsInfo时使用examMode
                LogUtils.logError(logTag, "getExamMode 未获取到相应的检查部位");
                return examMode;
            }
            return bodyPartsInfo.getExamName_EN();
        }

        /**
         * Display name, chosen in this order: examMode with a log if bodyPartsInfo is null;
         * otherwise the part's own show name when isCustom; otherwise the ExamLabels entry for the
         * English name. If that result is empty or missing, examMode is used again. A custom part
         * with an empty show name falls back to examMode, not to the label.
         */
        public String getShowExamMode() {
            /**
             * 如果是要显示的检查部位名称，请使用此方法，而不是使用getExamMode方法
             */
            if (bodyPartsInfo == null) {
                // 没有bodyPartsInfo时使用examMode
                LogUtils.logError(logTag, "getShowExamMode 未获取到相应的检查部位");
                return examMode;
            }

            // 先根据EN_Name获取默认部位名称
            String showExamMode = ExamLabels.getExamTypeNames().get(bodyPartsInfo.getExamName_EN());
            if (bodyPartsInfo.isCustom()) {
                // 如果为自定义部位，使用自定义部位的名称
                showExamMode = bodyPartsInfo.getShowName();
            }
            if (TextUtils.isEmpty(showExamMode)) {
                // 如果获取失败，统一使用examMode
                LogUtils.logError(logTag, "getShowExamMode 未获取到相应的检查部位2");
                return examMode;
            }

            return showExamMode;
        }

        public void setExamMode(String examMode) {
            this.examMode = examMode;
        }

        public void setBodyPartsInfo(BodyPartsInfo bodyPartsInfo) {
            this.bodyPartsInfo = bodyPartsInfo;
        }

        public BodyPartsInfo getBodyPartsInfo() {
            return bodyPartsInfo;
        }

        public String getPatientProbe() {
            return patientProbe;
        }

        public void setPatientProbe(String patientProbe) {
            this.patientProbe = patientProbe;
        }

        public long getMenopauseTime() {
            return menopauseTime;
        }

        public void setMenopauseTime(long menopauseTime) {
            this.menopauseTime = menopauseTime;
        }

        public HashMap<String, String> getVideo() {
            return video;
        }

        public void setVideo(HashMap<String, String> video) {
            this.video = video;
        }

        public int getItemNum() {
            return itemNum;
        }

        public void setItemNum(int itemNum) {
            this.itemNum = itemNum;
        }

        public ArrayList<AnimalOBMeasureBean> getAnimalOBMeasureInof() {
            return animalOBMeasureInof;
        }

        /**
         * Same rule as setAvfVascularInfo: a null argument is ignored, and otherwise a shallow
         * clone is kept.
         */
        public void setAnimalOBMeasureInof(ArrayList<AnimalOBMeasureBean> animalOBMeasureInof) {
            if (animalOBMeasureInof == null) {
                return;
            }
            this.animalOBMeasureInof = (ArrayList<AnimalOBMeasureBean>) animalOBMeasureInof
                    .clone();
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

        public String getStudyInstanceUID() {
            return StudyInstanceUID;
        }

        public void setStudyInstanceUID(String studyInstanceUID) {
            StudyInstanceUID = studyInstanceUID;
        }

        /**
         * Creates the OtherInfo if it is missing, or fills its UUID if empty, using md5Hex of
         * StudyTime joined as text with StudyInstanceUID. For example, StudyTime 5 and UID "1.2"
         * hash the string "51.2". The same two fields always give the same UUID, and changing them
         * later does not alter a UUID that is already set.
         */
        public OtherInfo getOtherInfo() {
            if (otherInfo == null) {
                otherInfo = new OtherInfo(HashUtils.md5Hex(StudyTime + StudyInstanceUID));
            } else {
                if (TextUtils.isEmpty(otherInfo.getUUID())) {
                    otherInfo.setUUID(HashUtils.md5Hex(StudyTime + StudyInstanceUID));
                }
            }
            return otherInfo;
        }

        public void setOtherInfo(OtherInfo otherInfo) {
            this.otherInfo = otherInfo;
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

        public String getProbeNum() {
            return ProbeNum;
        }

        public void setProbeNum(String probeNum) {
            ProbeNum = probeNum;
        }

        public String getProbeID() {
            return ProbeID;
        }

        public void setProbeID(String probeID) {
            ProbeID = probeID;
        }

        public String getSystemType() {
            return SystemType;
        }

        public void setSystemType(String systemType) {
            SystemType = systemType;
        }

        public String getSoftwareVersion() {
            return SoftwareVersion;
        }

        public void setSoftwareVersion(String softwareVersion) {
            SoftwareVersion = softwareVersion;
        }

        public String getFPGANum() {
            return FPGANum;
        }

        public void setFPGANum(String FPGANum) {
            this.FPGANum = FPGANum;
        }

        public String getFirmwareNum() {
            return FirmwareNum;
        }

        public void setFirmwareNum(String firmwareNum) {
            FirmwareNum = firmwareNum;
        }

        public String getPCBNum() {
            return PCBNum;
        }

        public void setPCBNum(String PCBNum) {
            this.PCBNum = PCBNum;
        }

        public String getPCBANum() {
            return PCBANum;
        }

        public void setPCBANum(String PCBANum) {
            this.PCBANum = PCBANum;
        }

        @Override
        public String toString() {
            return "CheckInofItem{" +
                    "examMode='" + examMode + '\'' +
                    ", patientProbe='" + patientProbe + '\'' +
                    ", features='" + features + '\'' +
                    ", suggestions='" + suggestions + '\'' +
                    ", StudyInstanceUID='" + StudyInstanceUID + '\'' +
                    ", menopauseTime=" + menopauseTime +
                    ", StudyTime=" + StudyTime +
                    ", img=" + img +
                    ", imgNum=" + imgNum +
                    ", imgNumInof=" + imgNumInof +
                    ", video=" + video +
                    ", itemNum=" + itemNum +
                    ", animalOBMeasureInof=" + animalOBMeasureInof +
                    '}';
        }
    }
}
