/*
 * Carries one page of check-record results as plain serializable data: two counters and two lists,
 * one of patient rows (PatientRecord) and one of check rows (CheckRecordInfo). Values arrive only
 * through the setters and leave only through the getters. No method here computes, validates or
 * cross-checks anything, so every count and list is exactly what the filler stored. Both row types
 * repeat UserId, UserName, Local_Id, Local_Uid and Local_PatientId, and matching those values is
 * the only link between a check row and a patient row; nothing here guarantees that a check has a
 * matching patient.
 */
package com.cysario.www.cloudserver.base;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or renaming a member then makes copies serialized under the old shape fail to deserialize, and
 * the same holds for both nested classes.
 */
public class CheckRecordList implements Serializable {
    /**
     * TotalData and PageCount are stored independently and default to 0. Nothing relates them to
     * each other or to the sizes of the lists, so a page holding 3 rows can still report TotalData
     * 45.
     */
    private int TotalData;
    private int PageCount;
    /**
     * Both lists stay null until set, and the getters hand back the stored list itself, so a
     * caller that adds to the returned list changes this object's contents.
     */
    private List<PatientRecord> PatientInfo;
    private List<CheckRecordInfo> CheckRecord;

    public int getTotalData() {
        return TotalData;
    }

    public void setTotalData(int TotalData) {
        this.TotalData = TotalData;
    }

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int PageCount) {
        this.PageCount = PageCount;
    }

    public List<PatientRecord> getPatientInfo() {
        return PatientInfo;
    }

    public void setPatientInfo(List<PatientRecord> PatientInfo) {
        this.PatientInfo = PatientInfo;
    }

    public List<CheckRecordInfo> getCheckRecord() {
        return CheckRecord;
    }

    public void setCheckRecord(List<CheckRecordInfo> CheckRecord) {
        this.CheckRecord = CheckRecord;
    }

    /**
     * One patient row. It keeps two kinds of identifier side by side, Id and UserId and the Local_
     * prefixed ones, and never derives one kind from the other.
     */
    public static class PatientRecord implements Serializable {

        private int Id;
        private int UserId;
        private int Local_Id;
        private String Local_Uid;
        private String Local_PatientId;

        private String FirstName;
        private String LastName;
        /**
         * FullName is stored as given and is not rebuilt from FirstName and LastName, so changing
         * one name field leaves FullName as it was.
         */
        private String FullName;
        private int Sex;
        /**
         * Age is held apart from Birthday and no code here recomputes it, so the two can disagree
         * if only one of them is updated.
         */
        private int Age;
        /**
         * Birthday and the two times below are raw strings; nothing parses them, so their format
         * is whatever the source supplied.
         */
        private String Birthday;

        private String CreateTime;
        private String UploadTime;
        /**
         * IsDelete is an int flag rather than a boolean, and any value, not only 0 or 1, is kept
         * unchanged.
         */
        private int IsDelete;

        private String UserName;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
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

        public String getLocal_PatientId() {
            return Local_PatientId;
        }

        public void setLocal_PatientId(String Local_PatientId) {
            this.Local_PatientId = Local_PatientId;
        }

        public String getFirstName() {
            return FirstName;
        }

        public void setFirstName(String FirstName) {
            this.FirstName = FirstName;
        }

        public String getLastName() {
            return LastName;
        }

        public void setLastName(String LastName) {
            this.LastName = LastName;
        }

        public String getFullName() {
            return FullName;
        }

        public void setFullName(String FullName) {
            this.FullName = FullName;
        }

        public int getSex() {
            return Sex;
        }

        public void setSex(int Sex) {
            this.Sex = Sex;
        }

        public int getAge() {
            return Age;
        }

        public void setAge(int Age) {
            this.Age = Age;
        }

        public String getBirthday() {
            return Birthday;
        }

        public void setBirthday(String Birthday) {
            this.Birthday = Birthday;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getUploadTime() {
            return UploadTime;
        }

        public void setUploadTime(String UploadTime) {
            this.UploadTime = UploadTime;
        }

        public int getIsDelete() {
            return IsDelete;
        }

        public void setIsDelete(int IsDelete) {
            this.IsDelete = IsDelete;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }
    }

    /**
     * One check row. Besides the identifier fields it shares with PatientRecord, it carries
     * per-check data and a set of device descriptors.
     */
    public static class CheckRecordInfo implements Serializable {

        private int Id;
        private int UserId;//用户ID
        private int Local_Id;
        private String Local_Uid;
        private String Local_PatientId;
        /**
         * CheckCount is a plain int with default 0; nothing here increments it or checks it
         * against the number of rows.
         */
        private int CheckCount;//检查次数
        private String CheckTime;//该检查录制日期
        private String UploadTime;//录制文件上传日期
        private String CheckType;//检查项目
        private int IsDelete;

        private String UserName;

        /**
         * The probe, system, software and board fields are all kept as unparsed strings, so
         * numeric-looking values such as ProbeNum keep any leading zeros or spacing they arrive
         * with.
         */
        private String ProbeNum;
        private String ProbeID;
        private String SystemType;
        private String SoftwareVersion;

        private String FPGANum;
        private String FirmwareNum;
        private String PCBNum;
        private String PCBANum;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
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

        public String getLocal_PatientId() {
            return Local_PatientId;
        }

        public void setLocal_PatientId(String Local_PatientId) {
            this.Local_PatientId = Local_PatientId;
        }

        public int getCheckCount() {
            return CheckCount;
        }

        public void setCheckCount(int CheckCount) {
            this.CheckCount = CheckCount;
        }

        public String getCheckTime() {
            return CheckTime;
        }

        public void setCheckTime(String CheckTime) {
            this.CheckTime = CheckTime;
        }

        public String getUploadTime() {
            return UploadTime;
        }

        public void setUploadTime(String UploadTime) {
            this.UploadTime = UploadTime;
        }

        public String getCheckType() {
            return CheckType;
        }

        public void setCheckType(String CheckType) {
            this.CheckType = CheckType;
        }

        public int getIsDelete() {
            return IsDelete;
        }

        public void setIsDelete(int IsDelete) {
            this.IsDelete = IsDelete;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getProbeNum() {
            return ProbeNum;
        }

        public void setProbeNum(String ProbeNum) {
            this.ProbeNum = ProbeNum;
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

        public String getSoftwareVersion() {
            return SoftwareVersion;
        }

        public void setSoftwareVersion(String SoftwareVersion) {
            this.SoftwareVersion = SoftwareVersion;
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

        public void setFirmwareNum(String FirmwareNum) {
            this.FirmwareNum = FirmwareNum;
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
    }


}
