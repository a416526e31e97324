/*
 * Plain holder for one row of the old patient table, which the exporter loads through a greenDAO
 * query and wraps in PatientInfo. Every field is a string except the Long id, and the class itself
 * does no parsing or checking.
 */
package com.cysario.www.db.OldDB;

public class PatientInfoTable {
    /**
     * A boxed Long, so it can be null, for example after the no-argument constructor.
     */
    private Long id;
    private String patientID;
    private String patientName;
    private String patientSex;
    private String patientBirthDate;
    /**
     * Study date and time are kept as text, and this class does not check their format.
     */
    private String studyDate;
    private String studyTime;
    /**
     * JSON text that the exporter parses into PatientCheckInfo and writes out before and after a
     * Gson round trip.
     */
    private String checkInfoJson;
    private String patientPhone;
    /**
     * JSON text that the exporter parses into OtherInfo and, after serializing it again, only
     * length-checks.
     */
    private String otherInfoJson;
    private String patientAddress;
    private String patientNote;

    public String getPatientNote() {
        return patientNote;
    }

    public void setPatientNote(String patientNote) {
        this.patientNote = patientNote;
    }

    public String getPatientAddress() {
        return patientAddress;
    }

    public void setPatientAddress(String patientAddress) {
        this.patientAddress = patientAddress;
    }

    public String getOtherInfoJson() {
        return otherInfoJson;
    }

    public void setOtherInfoJson(String otherInfoJson) {
        this.otherInfoJson = otherInfoJson;
    }

    public String getPatientPhone() {
        return patientPhone;
    }

    public void setPatientPhone(String patientPhone) {
        this.patientPhone = patientPhone;
    }

    public String getCheckInfoJson() {
        return checkInfoJson;
    }

    public void setCheckInfoJson(String checkInfoJson) {
        this.checkInfoJson = checkInfoJson;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public String getStudyDate() {
        return studyDate;
    }

    public void setStudyDate(String studyDate) {
        this.studyDate = studyDate;
    }

    public String getPatientBirthDate() {
        return patientBirthDate;
    }

    public void setPatientBirthDate(String patientBirthDate) {
        this.patientBirthDate = patientBirthDate;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientID() {
        return patientID;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Takes every column in field order, id first. The parameters are positional strings, so
     * swapped arguments of the same type still compile.
     */
    public PatientInfoTable(Long id, String patientID, String patientName, String patientSex,
            String patientBirthDate, String studyDate, String studyTime, String checkInfoJson,
            String patientPhone, String otherInfoJson, String patientAddress,
            String patientNote) {
        this.id = id;
        this.patientID = patientID;
        this.patientName = patientName;
        this.patientSex = patientSex;
        this.patientBirthDate = patientBirthDate;
        this.studyDate = studyDate;
        this.studyTime = studyTime;
        this.checkInfoJson = checkInfoJson;
        this.patientPhone = patientPhone;
        this.otherInfoJson = otherInfoJson;
        this.patientAddress = patientAddress;
        this.patientNote = patientNote;
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public PatientInfoTable() {
    }
}
