/*
 * Holds one patient's exam record: identity strings, exam time, remarks, the current check state
 * and an attached info object whose UUID is derived on demand. getOtherInfo creates or fills that
 * UUID from ExamTime followed by PatientID, so those two fields should be set before the first
 * call to getUUID or getOtherInfo. Later edits to them do not change a UUID that is already
 * stored. setPatientInfoTable copies six strings from a table row into the identity fields without
 * touching the UUID.
 */
package com.cysario.www.db.OldDB;

import android.text.TextUtils;

import com.cysario.www.customercontrol.ExamItem;
import com.cysario.www.util.HashUtils;

import java.io.Serializable;

/** 病人信息类
 */
class PatientInfo implements Serializable {
    /**
     * Boxed, so it can be null through setNO, though both constructors set it.
     */
    private Integer NO;
    private String PatientID="";
    private String PatientName="";
    private String Gender="";
    private String Age="";
    private String Birthday="";
    private String ExamTime="0";
    /**
     * Not null after construction, but either setter can replace it with null.
     */
    private PatientCheckInfo mCheckInofs;
    public String Remark = "";
    public String OtherInof = "";
    /**
     * Starts at -1 until setNowChickNum is called.
     */
    private int nowChickNum = -1;
    private String nowChickExam;
    private String UserIdentity;

    /**
     * Always creates a fresh PatientCheckInfo. A null otherInfo is allowed and defers UUID
     * creation to getOtherInfo.
     */
    public PatientInfo(int no,
                       String PatientID,
                       String PatientName,
                       String Gender,
                       String Age,
                       String Birthday,
                       String ExamTime,
                       String remark,
                       String otherInof,
                       OtherInfo otherInfo) {
        super();
        this.NO = no;
        this.PatientID = PatientID;
        this.PatientName = PatientName;
        this.Gender = Gender;
        this.Age = Age;
        this.Birthday = Birthday;
        this.ExamTime = ExamTime;
        this.Remark = remark;
        this.OtherInof = otherInof;
        this.mCheckInofs = new PatientCheckInfo();
        this.otherInfo = otherInfo;
    }

    /**
     * Goes through getOtherInfo, so a missing otherInfo or empty UUID is filled in before the
     * value is read.
     */
    public String getUUID() {
        return getOtherInfo().getUUID(); //uuid
    }

    /**
     * The hash input is the plain concatenation: ExamTime "20" and PatientID "A7" hash "20A7", the
     * same input as "2" and "0A7". A UUID that is already non-empty is kept as is.
     */
    public OtherInfo getOtherInfo() {
        if (null == otherInfo) {
            otherInfo = new OtherInfo(HashUtils.md5Hex(HashUtils.md5Hex(getExamTime() + getPatientID()))); //uuid
        } else if (TextUtils.isEmpty(otherInfo.getUUID())) {
            otherInfo.setUUID(HashUtils.md5Hex(HashUtils.md5Hex(getExamTime() + getPatientID()))); //uuid
        }
        return otherInfo;
    }

    public void setOtherInfo(OtherInfo otherInfo) {
        this.otherInfo = otherInfo;
    }

    private OtherInfo otherInfo;//uuid 由 getExamTime() + getPatientID() 两次哈希得到

    public ExamItem item;
    public int progress, maxProgress;

    /**
     * Overwrites six fields, each from the getter shown on its line. NO, remarks, check info and
     * otherInfo, including any stored UUID, stay as they were.
     */
    public void setPatientInfoTable(PatientInfoTable patientInfoTable) {
        this.PatientID = patientInfoTable.getPatientName();
        this.PatientName = patientInfoTable.getPatientSex();
        this.Gender = patientInfoTable.getPatientBirthDate();
        this.Age = patientInfoTable.getStudyDate();
        this.Birthday = patientInfoTable.getStudyTime();
        this.ExamTime = patientInfoTable.getPatientPhone();
    }

    /**
     * Leaves out Remark, OtherInof, otherInfo, the current check values and the progress counters.
     */
    @Override
    public String toString() {
        return "PatientInfo{" +
                "NO=" + NO +
                ", PatientID='" + PatientID + '\'' +
                ", PatientName='" + PatientName + '\'' +
                ", Gender='" + Gender + '\'' +
                ", Age='" + Age + '\'' +
                ", Birthday='" + Birthday + '\'' +
                ", ExamTime='" + ExamTime + '\'' +
                ", mCheckInofs=" + mCheckInofs +
                ", item=" + item +
                '}';
    }

    /**
     * Delegates with NO 0, name "unknown", every other string empty and no otherInfo, so the UUID
     * is built on first use.
     */
    public PatientInfo(){
        this(0,"","unknown","","","","","","",null);
    }

    /**
     * Has the same effect as setmCheckInofs.
     */
    public void setCheckInofs(PatientCheckInfo mCheckInofs){
        this.mCheckInofs = mCheckInofs;
    }

    public Integer getNO() {
        return NO;
    }

    public void setNO(Integer NO) {
        this.NO = NO;
    }

    public String getPatientID() {
        return PatientID;
    }

    public void setPatientID(String patientID) {
        PatientID = patientID;
    }

    public String getPatientName() {
        return PatientName;
    }

    public void setPatientName(String patientName) {
        PatientName = patientName;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getExamTime() {
        return ExamTime;
    }

    public void setExamTime(String examTime) {
        ExamTime = examTime;
    }

    public PatientCheckInfo getmCheckInofs() {
        return mCheckInofs;
    }

    public void setmCheckInofs(PatientCheckInfo mCheckInofs) {
        this.mCheckInofs = mCheckInofs;
    }

    public String getNowChickExam() {
        return nowChickExam;
    }

    public void setNowChickExam(String chickexam) {
        this.nowChickExam = chickexam;
    }

    public int getNowChickNum() {
        return nowChickNum;
    }

    public void setNowChickNum(int chicknum) {
        this.nowChickNum = chicknum;
    }

    public String getUserIdentity() {
        return UserIdentity;
    }

    public void setUserIdentity(String Identity) {
        this.UserIdentity = Identity;
    }

    public String getRemark() {
        return Remark;
    }
    public void setRemark(String remark) {
        this.Remark = remark;
    }
    public String getOtherInof() {return OtherInof;}
    public void setOtherInof(String otherInof) { OtherInof = otherInof;}

}
