/*
 * Holds the fields of one worklist entry: patient demographics, the requested procedure and the
 * scheduled step, all stored as raw strings, plus a database status string and a display counter.
 * Dates are read in the yyyyMMdd form and the step time in HHmmss; parseDicomDate and
 * getStepStartTimeShow handle those forms, and formatDisplayDate turns a parsed date into the
 * device locale's medium date text, falling back to the raw string when parsing fails. No setter
 * validates or normalizes its input, so the raw getters return exactly what was stored.
 */
package com.cysario.www.db.measure;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 实体类
 */
public class WorkListItem implements Serializable {

    /**
     * Only reached through its accessors and toString; 0 until set.
     */
    private int showNum;
    /**
     * Named values for DatabaseStatus; the field starts at "NONE" and its setter accepts any
     * string.
     */
    public static final String DatabaseStatus_None = "NONE";
    public static final String DatabaseStatus_Success= "Success";
    public static final String DatabaseStatus_Repeated= "Repeated";
    public static final String DatabaseStatus_FormatError = "FormatError";
    /**
     * Part of the serialized form, as is every other instance field here, since none is transient.
     */
    private String DatabaseStatus = DatabaseStatus_None;

    /**
     * Boxed so it can stay null before the entry has an id; the no-argument constructor leaves it
     * null.
     */
    private Long id;
/// <summary>
/// 患者ID
/// </summary>
 private String patientID;
    /// <summary>
    /// 患者姓名
    /// </summary>
    private String patientName;
    /// <summary>
    /// 出生日期
    /// </summary>
    private String birthDate;
    /// <summary>
    /// 患者性别 M or F
    /// </summary>
    private String gender;
    /// <summary>
    /// 检查号
    /// </summary>
    private String accessionNumber;
    /// <summary>
    /// 医疗警示
    /// </summary>
    private String medicalAlerts;
    /// <summary>
    /// 过敏物质
    /// </summary>
    private String allergies;
    /// <summary>
    /// 检查组号
    /// </summary>
    private String studyInstanceUID;
    /**
     * Kept apart from studyInstanceUID; both are stored and returned exactly as set.
     */
    private String StudyID;
    /// <summary>
    /// 参与医生
    /// </summary>
    private String physicianName;
    /// <summary>
    /// 检查介绍
    /// </summary>
    private String procedureDescription;
    /// <summary>
    /// 类型 检查属性（Modality）
    /// </summary>
    private String modality;
    /// <summary>
    /// 使用对比剂
    /// </summary>
    private String contrastAgent;
    /// <summary>
    /// 机器编号
    /// </summary>
    private String stationAETitle;
    /// <summary>
    /// 检查日期
    /// </summary>
    private String stepStartDate;
    /// <summary>
    /// 检查时间
    /// </summary>
    private String stepStartTime;
    /// <summary>
    /// 操作人员
    /// </summary>
    private String technicianName;
    /// <summary>
    /// 检查描述
    /// </summary>
    private String stepDescription;
    /// <summary>
    /// 检查编号
    /// </summary>
    private String stepID;
    /// <summary>
    /// 机器名称
    /// </summary>
    private String stationName;
    /// <summary>
    /// 检查地点
    /// </summary>
    private String stepLocation;
    private String preMedication;
    private String stepComments;
    /// <summary>
    /// 检查状态
    /// </summary>
    private String status;
    /// <summary>
    /// 检查操作编号
    /// </summary>
    private String procedureID;
    /// <summary>
    /// 优先级别
    /// </summary>
    private String procedurePriority;
    /**
     * Leaves every string field and the id null, with showNum 0 and DatabaseStatus "NONE".
     */
    public WorkListItem() { }

    public int getShowNum() {
        return showNum;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    /**
     * Takes all fields positionally, and apart from id they are all Strings, so swapped arguments
     * compile without complaint; showNum and DatabaseStatus aren't parameters and keep their
     * defaults.
     */
    public WorkListItem(Long id, String patientID, String patientName,
            String birthDate, String gender, String accessionNumber,
            String medicalAlerts, String allergies, String studyInstanceUID,
            String StudyID, String physicianName, String procedureDescription,
            String modality, String contrastAgent, String stationAETitle,
            String stepStartDate, String stepStartTime, String technicianName,
            String stepDescription, String stepID, String stationName,
            String stepLocation, String preMedication, String stepComments,
            String status, String procedureID, String procedurePriority) {
        this.id = id;
        this.patientID = patientID;
        this.patientName = patientName;
        this.birthDate = birthDate;
        this.gender = gender;
        this.accessionNumber = accessionNumber;
        this.medicalAlerts = medicalAlerts;
        this.allergies = allergies;
        this.studyInstanceUID = studyInstanceUID;
        this.StudyID = StudyID;
        this.physicianName = physicianName;
        this.procedureDescription = procedureDescription;
        this.modality = modality;
        this.contrastAgent = contrastAgent;
        this.stationAETitle = stationAETitle;
        this.stepStartDate = stepStartDate;
        this.stepStartTime = stepStartTime;
        this.technicianName = technicianName;
        this.stepDescription = stepDescription;
        this.stepID = stepID;
        this.stationName = stationName;
        this.stepLocation = stepLocation;
        this.preMedication = preMedication;
        this.stepComments = stepComments;
        this.status = status;
        this.procedureID = procedureID;
        this.procedurePriority = procedurePriority;
    }

    public String getPatientID() {
        return patientID;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public String getPatientName() {
        return patientName;
    }
    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }



    public String getBirthDate() {
        return birthDate;
    }

    /**
     * Returns the birth date as epoch milliseconds in decimal text, measured at midnight in the
     * default time zone; if the value doesn't parse it returns the raw birthDate, which is null
     * when unset, unlike getBirthDateShow, which gives the empty string.
     */
    public String getBirthDateLong() {
        Date birthDate_long=parseDicomDate(birthDate);
        if(birthDate_long!=null)                return String.valueOf(birthDate_long.getTime());
        return birthDate;
    }
    public String getBirthDateShow() {
        return formatDisplayDate(birthDate);
    }

    /**
     * Null gives the empty string; a value that parses is rewritten by formatStringDate; anything
     * else, including the empty string or a free-text date, comes back unchanged.
     */
    private String formatDisplayDate(String date) {
        String ret="";
        if (date!= null) {
            Date date_long=parseDicomDate(date);
            if(date_long!=null)  ret =formatStringDate(date_long) ;
            else ret = date;
        }
        return ret;
    }

    /**
     * Builds a new medium-style formatter for the current default locale on each call, so a locale
     * change takes effect on the next call; the date must not be null.
     */
    public String formatStringDate(Date date ) {
        DateFormat dateF = DateFormat.getDateInstance( DateFormat.MEDIUM, Locale.getDefault());
        return  dateF.format(date);
    }
    /**
     * Returns null on null input or on any value that isn't 8 digits after truncation; a
     * ParseException is printed and also ends as null.
     */
    private Date parseDicomDate(String date ) {
        Date ret= null;
        if (date!= null) {
            try {
                // Drops anything after the first 8 characters, so a date-time value with a time
                // part appended still parses, while a hyphenated yyyy-MM-dd value is cut to 8
                // characters containing hyphens and fails the digit check.
                if (date.length() > 8) {
                    date = date.substring(0, 8);
                }
                // SimpleDateFormat is lenient by default, so 8 digits with an out-of-range month
                // or day, such as month 13, roll over into a later date instead of failing.
                if (Pattern.compile("\\d{8}").matcher(date).matches()) {
                    ret =new SimpleDateFormat("yyyyMMdd").parse(date) ;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * Not checked against the M or F codes noted above; any string is stored and returned.
     */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAccessionNumber() {
        return accessionNumber;
    }

    public void setAccessionNumber(String accessionNumber) {
        this.accessionNumber = accessionNumber;
    }

    public String getMedicalAlerts() {
        return medicalAlerts;
    }

    public void setMedicalAlerts(String medicalAlerts) {
        this.medicalAlerts = medicalAlerts;
    }

    public String getAllergies() {
        return allergies;
    }

    public void setAllergies(String allergies) {
        this.allergies = allergies;
    }

    public String getStudyInstanceUID() {
        return studyInstanceUID;
    }

    public void setStudyInstanceUID(String studyInstanceUID) {
        this.studyInstanceUID = studyInstanceUID;
    }

    public String getStudyID() { return StudyID;  }

    public void setStudyID(String studyID) { this.StudyID = studyID;     }

    public String getPhysicianName() {
        return physicianName;
    }

    public void setPhysicianName(String physicianName) {
        this.physicianName = physicianName;
    }

    public String getProcedureDescription() {
        return procedureDescription;
    }

    public void setProcedureDescription(String procedureDescription) {
        this.procedureDescription = procedureDescription;
    }

    public String getModality() {
        return modality;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public String getContrastAgent() {
        return contrastAgent;
    }

    public void setContrastAgent(String contrastAgent) {
        this.contrastAgent = contrastAgent;
    }

    public String getStationAETitle() {
        return stationAETitle;
    }

    public void setStationAETitle(String stationAETitle) {
        this.stationAETitle = stationAETitle;
    }

    public String getStepStartDate() {
        return stepStartDate;
    }
    /**
     * Same display rules as getBirthDateShow, applied to stepStartDate.
     */
    public String getStepStartDateShow() {
        return formatDisplayDate(stepStartDate);
    }

    public void setStepStartDate(String stepStartDate) {
        this.stepStartDate = stepStartDate;
    }

    public String getStepStartTime() {
        return stepStartTime;
    }

    /**
     * Cuts the value to its first 6 characters and, when those are exactly 6 digits, inserts
     * colons: "143005.25" becomes "143005" and then "14:30:05". A 4-digit value such as "1430" is
     * returned as is, and null gives the empty string.
     */
    public String getStepStartTimeShow() {
        String ret="";
        if (stepStartTime!= null) {
            if (stepStartTime.length() > 6) {
                ret = stepStartTime.substring(0, 6);
            }else{ret= stepStartTime; }
            // When this check fails, the value already cut to 6 characters is what comes back, not
            // the original.
            if (Pattern.compile("\\d{6}").matcher(ret).matches()) {
                ret= ret.substring(0, 2)+ ":" +ret.substring(2, 4)+":"+ret.substring(4, 6)  ;
            }
        }
        return ret;
    }

    public void setStepStartTime(String stepStartTime) {
        this.stepStartTime = stepStartTime;
    }

    public String getTechnicianName() {
        return technicianName;
    }

    public void setTechnicianName(String technicianName) {
        this.technicianName = technicianName;
    }

    public String getStepDescription() {
        return stepDescription;
    }

    public void setStepDescription(String stepDescription) {
        this.stepDescription = stepDescription;
    }

    public String getStepID() {
        return stepID;
    }

    public void setStepID(String stepID) {
        this.stepID = stepID;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStepLocation() {
        return stepLocation;
    }

    public void setStepLocation(String stepLocation) {
        this.stepLocation = stepLocation;
    }

    public String getPreMedication() {
        return preMedication;
    }

    public void setPreMedication(String preMedication) {
        this.preMedication = preMedication;
    }

    public String getStepComments() {
        return stepComments;
    }

    public void setStepComments(String stepComments) {
        this.stepComments = stepComments;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProcedureID() {
        return procedureID;
    }

    public void setProcedureID(String procedureID) {
        this.procedureID = procedureID;
    }

    public String getProcedurePriority() {
        return procedurePriority;
    }

    public void setProcedurePriority(String procedurePriority) {
        this.procedurePriority = procedurePriority;
    }

    public String getDatabaseStatus() {
        return DatabaseStatus;
    }

    public void setDatabaseStatus(String databaseStatus) {
        DatabaseStatus = databaseStatus;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Includes showNum and DatabaseStatus, which the full constructor doesn't take.
        return "WorkListItem{" +
                "id=" + id +
                ", showNum=" + showNum +
                ", patientID='" + patientID + '\'' +
                ", patientName='" + patientName + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", gender='" + gender + '\'' +
                ", accessionNumber='" + accessionNumber + '\'' +
                ", medicalAlerts='" + medicalAlerts + '\'' +
                ", allergies='" + allergies + '\'' +
                ", studyInstanceUID='" + studyInstanceUID + '\'' +
                ", StudyID='" + StudyID + '\'' +
                ", physicianName='" + physicianName + '\'' +
                ", procedureDescription='" + procedureDescription + '\'' +
                ", modality='" + modality + '\'' +
                ", contrastAgent='" + contrastAgent + '\'' +
                ", stationAETitle='" + stationAETitle + '\'' +
                ", stepStartDate='" + stepStartDate + '\'' +
                ", stepStartTime='" + stepStartTime + '\'' +
                ", technicianName='" + technicianName + '\'' +
                ", stepDescription='" + stepDescription + '\'' +
                ", stepID='" + stepID + '\'' +
                ", stationName='" + stationName + '\'' +
                ", stepLocation='" + stepLocation + '\'' +
                ", preMedication='" + preMedication + '\'' +
                ", stepComments='" + stepComments + '\'' +
                ", status='" + status + '\'' +
                ", procedureID='" + procedureID + '\'' +
                ", procedurePriority='" + procedurePriority + '\'' +
                ", DatabaseStatus='" + DatabaseStatus + '\'' +
                '}';
    }
}
