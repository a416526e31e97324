/*
 * Carries the attributes of one DICOM instance (patient, accession number, study, modality,
 * manufacturer, content date and time, SOP instance UID) plus a send status and a database status,
 * as plain fields with unchecked getters and setters. The two status fields start at "NONE" and
 * take whatever string a caller sets; the constants below are the named values for them. No method
 * here validates, parses or formats a value.
 */
package com.cysario.www.db.measure;

import java.io.Serializable;

public class DicomInstanceInfo implements Serializable {
    private String patientID;
    private String patientName;
    private String accessionNumber;
    private String StudyID;
    private String modality;
    private String Manufacturer;
    private String ContentDate;
    private String ContentTime;
    /**
     * Only touched through its accessors; being an int, it reads 0 until set.
     */
    private int showNum;
    /**
     * Send-status values; SendStatus_None and DatabaseStatus_None are the same string "NONE", so
     * that string alone doesn't tell which field it came from.
     */
    public static final String SendStatus_None = "NONE";
    public static final String SendStatus_Sending = "Sending";
    public static final String SendStatus_Success = "Success";
    public static final String SendStatus_Error = "Error";

    public static final String DatabaseStatus_None = "NONE";
    public static final String DatabaseStatus_ConflictLocal= "ConflictLocal";
    public static final String DatabaseStatus_ConflictServer= "ConflictServer";
    public static final String DatabaseStatus_NotFound = "NotFound";
    public static final String DatabaseStatus_HasFound = "HasFound";
    /**
     * Both status fields start at their NONE value; the setters store any string, null included,
     * without checking it against the constants.
     */
    private String SendStatus = SendStatus_None;
    private String DatabaseStatus = DatabaseStatus_None;
    private String SOPInstanceUID;
    private String Modality;


    public int getShowNum() {
        return showNum;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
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
    public String getAccessionNumber() {
        return accessionNumber;
    }
    public void setAccessionNumber(String accessionNumber) {
        this.accessionNumber = accessionNumber;
    }
    public String getStudyID() { return StudyID;  }
    public void setStudyID(String studyID) { StudyID = studyID;  }
    /**
     * These accessors use the lowercase modality field, not the capitalised Modality field
     * declared above.
     */
    public String getModality() {
        return modality;
    }
    public void setModality(String modality) {
        this.modality = modality;
    }

    public String getManufacturer() { return Manufacturer;    }

    public void setManufacturer(String manufacturer) { Manufacturer = manufacturer;   }


    public String getDatabaseStatus() {
        return DatabaseStatus;
    }
    public void setDatabaseStatus(String databaseStatus) {
        DatabaseStatus = databaseStatus;
    }
    public String getSendStatus() {
        return SendStatus;
    }
    public void setSendStatus(String sendStatus) {
        SendStatus = sendStatus;
    }

    public String getSOPInstanceUID() {
        return SOPInstanceUID;
    }

    public void setSOPInstanceUID(String SOPInstanceUID) {
        this.SOPInstanceUID = SOPInstanceUID;
    }


    public String getContentDate() {
        return ContentDate;
    }

    public void setContentDate(String ContentDate) {
        this.ContentDate = ContentDate;
    }

    public String getContentTime() {
        return ContentTime;
    }

    public void setContentTime(String ContentTime) {
        this.ContentTime = ContentTime;
    }
}
