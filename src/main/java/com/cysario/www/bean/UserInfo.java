/*
 * Plain serializable record of one user account: identity and timestamps, role and permission
 * flags, login name and password, three security question-and-answer pairs, phone number and
 * creator. It holds data only and performs no checks; values go in through the full constructor or
 * the setters and come back unchanged through the getters.
 */
package com.cysario.www.bean;

import java.io.Serializable;

/**
 * Every field is a boxed type or a String, so any of them can be null, and the no-argument
 * constructor leaves all of them null.
 */
public class UserInfo implements Serializable {
    private Long id;
    private String UUID;
    private Long changeTime;//更新时间
    private Long createTime;//创建时间
    /**
     * Boxed Boolean: unboxing a null value, as in if (info.getIsSuperManager()), throws
     * NullPointerException, so callers check for null first; the same holds for isManager,
     * canDelete and canExport.
     */
    private Boolean isSuperManager;//是否是超级管理员
    private Boolean isManager;
    private String UserName;//用户账号;
    private String Password;
    private Boolean canDelete;
    private Boolean canExport;

    /**
     * Three question and answer pairs stored side by side as plain strings; each answer belongs to
     * the question with the same number.
     */
    private String Question1;
    private String answer1;
    private String Question2;
    private String answer2;
    private String Question3;
    private String answer3;

    private String PhoneNumber;

    private String Creator;

    /**
     * Takes all 18 fields in declaration order; the argument order has to match exactly, because
     * neighbouring parameters of the same type, such as changeTime and createTime or the question
     * and answer strings, would be swapped without any compile error.
     */
    public UserInfo(Long id, String UUID, Long changeTime, Long createTime, Boolean isSuperManager, Boolean isManager, String userName, String password, Boolean canDelete, Boolean canExport, String question1, String answer1, String question2, String answer2, String question3, String answer3, String phoneNumber, String creator) {
        this.id = id;
        this.UUID = UUID;
        this.changeTime = changeTime;
        this.createTime = createTime;
        this.isSuperManager = isSuperManager;
        this.isManager = isManager;
        UserName = userName;
        Password = password;
        this.canDelete = canDelete;
        this.canExport = canExport;
        Question1 = question1;
        this.answer1 = answer1;
        Question2 = question2;
        this.answer2 = answer2;
        Question3 = question3;
        this.answer3 = answer3;
        PhoneNumber = phoneNumber;
        Creator = creator;
    }

    public UserInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public String getUUID() {
        return this.UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public Long getChangeTime() {
        return this.changeTime;
    }

    public void setChangeTime(Long changeTime) {
        this.changeTime = changeTime;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Boolean getIsSuperManager() {
        return isSuperManager;
    }

    /**
     * The parameter is named superManager but writes the isSuperManager field; the getIs and setIs
     * names follow the field name rather than the usual Boolean naming.
     */
    public void setIsSuperManager(Boolean superManager) {
        isSuperManager = superManager;
    }

    public Boolean getIsManager() {
        return isManager;
    }

    public void setIsManager(Boolean manager) {
        isManager = manager;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public Boolean getCanDelete() {
        return canDelete;
    }

    public void setCanDelete(Boolean canDelete) {
        this.canDelete = canDelete;
    }

    public Boolean getCanExport() {
        return canExport;
    }

    public void setCanExport(Boolean canExport) {
        this.canExport = canExport;
    }

    public String getQuestion1() {
        return Question1;
    }

    public void setQuestion1(String question1) {
        Question1 = question1;
    }

    public String getAnswer1() {
        return answer1;
    }

    public void setAnswer1(String answer1) {
        this.answer1 = answer1;
    }

    public String getQuestion2() {
        return Question2;
    }

    public void setQuestion2(String question2) {
        Question2 = question2;
    }

    public String getAnswer2() {
        return answer2;
    }

    public void setAnswer2(String answer2) {
        this.answer2 = answer2;
    }

    public String getQuestion3() {
        return Question3;
    }

    public void setQuestion3(String question3) {
        Question3 = question3;
    }

    public String getAnswer3() {
        return answer3;
    }

    public void setAnswer3(String answer3) {
        this.answer3 = answer3;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    /**
     * Builds one line with all 18 fields in declaration order, string fields wrapped in single
     * quotes and null fields printed as null.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "id=" + id +
                ", UUID='" + UUID + '\'' +
                ", changeTime=" + changeTime +
                ", createTime=" + createTime +
                ", isSuperManager=" + isSuperManager +
                ", isManager=" + isManager +
                ", UserName='" + UserName + '\'' +
                ", Password='" + Password + '\'' +
                ", canDelete=" + canDelete +
                ", canExport=" + canExport +
                ", Question1='" + Question1 + '\'' +
                ", answer1='" + answer1 + '\'' +
                ", Question2='" + Question2 + '\'' +
                ", answer2='" + answer2 + '\'' +
                ", Question3='" + Question3 + '\'' +
                ", answer3='" + answer3 + '\'' +
                ", PhoneNumber='" + PhoneNumber + '\'' +
                ", Creator='" + Creator + '\'' +
                '}';
    }
}
