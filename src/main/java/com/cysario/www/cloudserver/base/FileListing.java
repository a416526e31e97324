/*
 * Response body for a file listing: a list of FileRecord rows plus a loosely typed Report list. A
 * FileRecord can be built empty and filled through setters, or built from a FileOfOSS, whose
 * constructor copies the fields the two types share. Fields that FileOfOSS does not supply (Id,
 * the device descriptors, ExamMode and imageParam) must be set afterwards through setters, or they
 * stay at 0 or null.
 */
package com.cysario.www.cloudserver.base;

import com.cysario.www.cloudserver.db.FileOfOSS;
import com.cysario.www.cloudserver.param.ImageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 文件列表返回值
 */

public class FileListing implements Serializable {
    /**
     * Files stays null until set; getFiles returns the stored list itself, not a copy.
     */
    private List<FileRecord> Files;
    private List<Object> Report;

    public List<FileRecord> getFiles() {
        return Files;
    }

    public void setFiles(List<FileRecord> Files) {
        this.Files = Files;
    }

    /**
     * The getter widens List<Object> to List<?>, so callers can read elements only as Object and
     * cannot add through the returned type without a cast. The setter still takes List<Object>, so
     * a List<String> must be copied into a List<Object> before it can be passed.
     */
    public List<?> getReport() {
        return Report;
    }

    public void setReport(List<Object> Report) {
        this.Report = Report;
    }

    /**
     * One file row. Its field set combines what FileOfOSS supplies with device and imaging details
     * that are filled separately.
     */
    public static class FileRecord implements Serializable{

        private String Local_PatientUid;
        private String Local_PatientId;
        private String Local_FilePath;
        private String FileInfoPath;
        private String CheckType;

        private int Id;
        private String Guid;
        private int UserId;
        private int Local_Id;
        private String Local_Uid;
        /**
         * LocalCheckedId is a string, unlike the int Local_Id; the two are copied from separate
         * FileOfOSS getters and are not related here.
         */
        private String LocalCheckedId;

        private String CreateTime;
        /**
         * FileType, IsDelete, Depth and WaveForm are plain ints kept as received, with no range
         * check, so 0 is both the default and a possible real value.
         */
        private int FileType;
        private int IsDelete;
        private String UploadTime;
        private String FilePath;
        private int Depth;
        private int WaveForm;
        private String OtherInfo;

        private String ProbeNum;
        private String ProbeName;
        private String ProbeID;
        private String SystemType;
        private String PCBNum;
        private String PCBANum;

        private String ExamMode;


        /**
         * imageParam is the only field in lower camel case, and neither constructor fills it; it
         * holds whatever ImageInfo reference the setter is given.
         */
        private ImageInfo imageParam;

        /**
         * Leaves every field at 0 or null, for code that fills a row through the setters.
         */
        public FileRecord() {
        }

        /**
         * Copies 18 of the 27 fields from fileOfOSS in one pass, while Id, the six probe and board
         * fields, ExamMode and imageParam remain 0 or null. A null fileOfOSS throws
         * NullPointerException at the first getter call, before any field is assigned.
         */
        public FileRecord(FileOfOSS fileOfOSS) {
            Guid = fileOfOSS.getGuid();
            UserId = fileOfOSS.getUserId();
            Local_Id = fileOfOSS.getLocalId();
            Local_Uid = fileOfOSS.getLocalUid();
            LocalCheckedId = fileOfOSS.getLocalCheckedId();
            CreateTime = fileOfOSS.getCreateTime();
            FileType = fileOfOSS.getFileType();
            IsDelete = fileOfOSS.getIsDelete();
            UploadTime = fileOfOSS.getUploadTime();
            FilePath = fileOfOSS.getFilePath();
            FileInfoPath = fileOfOSS.getFileInfoPath();
            Local_PatientUid = fileOfOSS.getLocalPatientUid();
            Local_PatientId = fileOfOSS.getLocalPatientId();
            Local_FilePath = fileOfOSS.getLocalFilePath();
            CheckType = fileOfOSS.getCheckType();
            Depth = fileOfOSS.getDepth();
            WaveForm = fileOfOSS.getWaveForm();
            // OtherInfo takes its value from getExtra, the one copied field whose source getter
            // has a different name, so a rename on either side must keep this pairing.
            OtherInfo = fileOfOSS.getExtra();
        }

        public String getLocal_PatientUid() {
            return Local_PatientUid;
        }

        public void setLocal_PatientUid(String local_PatientUid) {
            Local_PatientUid = local_PatientUid;
        }

        public String getLocal_PatientId() {
            return Local_PatientId;
        }

        public void setLocal_PatientId(String local_PatientId) {
            Local_PatientId = local_PatientId;
        }

        public String getLocal_FilePath() {
            return Local_FilePath;
        }

        public void setLocal_FilePath(String local_FilePath) {
            Local_FilePath = local_FilePath;
        }

        public String getFileInfoPath() {
            return FileInfoPath;
        }

        public void setFileInfoPath(String fileInfoPath) {
            FileInfoPath = fileInfoPath;
        }

        public String getCheckType() {
            return CheckType;
        }

        public void setCheckType(String checkType) {
            CheckType = checkType;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getGuid() {
            return Guid;
        }

        public void setGuid(String Guid) {
            this.Guid = Guid;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public int getLocal_Id() {
            return Local_Id;
        }

        public void setLocal_Id(int Local_Id) {
            this.Local_Id = Local_Id;
        }

        public String getLocal_Uid() {
            return Local_Uid;
        }

        public void setLocal_Uid(String Local_Uid) {
            this.Local_Uid = Local_Uid;
        }

        public String getLocalCheckedId() {
            return LocalCheckedId;
        }

        public void setLocalCheckedId(String localCheckedId) {
            LocalCheckedId = localCheckedId;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public int getFileType() {
            return FileType;
        }

        public void setFileType(int FileType) {
            this.FileType = FileType;
        }

        public int getIsDelete() {
            return IsDelete;
        }

        public void setIsDelete(int IsDelete) {
            this.IsDelete = IsDelete;
        }

        public String getUploadTime() {
            return UploadTime;
        }

        public void setUploadTime(String UploadTime) {
            this.UploadTime = UploadTime;
        }

        public String getFilePath() {
            return FilePath;
        }

        public void setFilePath(String FilePath) {
            this.FilePath = FilePath;
        }

        public int getDepth() {
            return Depth;
        }

        public void setDepth(int Depth) {
            this.Depth = Depth;
        }

        public int getWaveForm() {
            return WaveForm;
        }

        public void setWaveForm(int WaveForm) {
            this.WaveForm = WaveForm;
        }

        public String getOtherInfo() {
            return OtherInfo;
        }

        public void setOtherInfo(String OtherInfo) {
            this.OtherInfo = OtherInfo;
        }

        public String getProbeNum() {
            return ProbeNum;
        }

        public void setProbeNum(String ProbeNum) {
            this.ProbeNum = ProbeNum;
        }

        public String getProbeName() {
            return ProbeName;
        }

        public void setProbeName(String ProbeName) {
            this.ProbeName = ProbeName;
        }

        public String getProbeID() {
            return ProbeID;
        }

        public void setProbeID(String ProbeID) {
            this.ProbeID = ProbeID;
        }

        public String getSystemType() {
            return SystemType;
        }

        public void setSystemType(String SystemType) {
            this.SystemType = SystemType;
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

        public String getExamMode() {
            return ExamMode;
        }

        public void setExamMode(String ExamMode) {
            this.ExamMode = ExamMode;
        }


        public ImageInfo getImageParam() {
            return imageParam;
        }

        public void setImageParam(ImageInfo imageParam) {
            this.imageParam = imageParam;
        }
    }
}
