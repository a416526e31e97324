/*
 * Holds one upload-queue entry. It is filled either column by column through the full constructor,
 * or from a FileListing.FileRecord plus a status and two sizes. Every field is a boxed type, so
 * each one can be null. The record constructor leaves id null and copies everything else from the
 * record except the three values passed beside it.
 */
package com.cysario.www.cloudserver.db;

import com.cysario.www.cloudserver.base.FileListing;

/**
 * A file of the cloud upload queue, row of FILE_OF_OSS (FileOfOSSDao). Its accessors Index,
 * StartTime, EndTime and Extra hold the columns STATUS, CURRENT_SIZE, TOTAL_SIZE and OTHER_INFO.
 */
public class FileOfOSS {

    /**
     * Null when built from a file record. The full constructor stores whatever id the caller
     * passes.
     */
    private Long id;
    private String guid;
    private Integer userId;
    /**
     * Has no getter or setter under its own name: it is reached only through getIndex and
     * setIndex.
     */
    private Integer status;
    private Integer localId;
    private String localUid;
    private String localCheckedId;
    /**
     * Kept as the string the record supplies; nothing here parses it. The same holds for
     * uploadTime.
     */
    private String createTime;
    private Integer fileType;
    private Integer isDelete;
    private String uploadTime;
    private String filePath;
    private String fileInfoPath;
    private String localPatientUid;
    private String localPatientId;
    private String localFilePath;
    private String checkType;
    private Integer depth;
    private Integer waveForm;
    /**
     * Reached only through getStartTime and setStartTime; totalSize below is likewise reached
     * through getEndTime and setEndTime.
     */
    private Long currentSize;
    private Long totalSize;
    /**
     * Reached only through getExtra and setExtra.
     */
    private String otherInfo;

    /**
     * Stores every argument as given, nulls included. The argument order follows the field order,
     * so a caller that swaps two Integers or two Strings gets no compiler error.
     */
    public FileOfOSS(Long id, String guid, Integer userId, Integer status, Integer localId, String localUid, String localCheckedId, String createTime, Integer fileType, Integer isDelete, String uploadTime, String filePath, String fileInfoPath, String localPatientUid, String localPatientId, String localFilePath, String checkType, Integer depth, Integer waveForm, Long currentSize, Long totalSize, String otherInfo) {
        this.id = id;
        this.guid = guid;
        this.userId = userId;
        this.status = status;
        this.localId = localId;
        this.localUid = localUid;
        this.localCheckedId = localCheckedId;
        this.createTime = createTime;
        this.fileType = fileType;
        this.isDelete = isDelete;
        this.uploadTime = uploadTime;
        this.filePath = filePath;
        this.fileInfoPath = fileInfoPath;
        this.localPatientUid = localPatientUid;
        this.localPatientId = localPatientId;
        this.localFilePath = localFilePath;
        this.checkType = checkType;
        this.depth = depth;
        this.waveForm = waveForm;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.otherInfo = otherInfo;
    }

    /**
     * A queue entry for a file record: the record's fields, with the given status and sizes.
     */
    public FileOfOSS(FileListing.FileRecord bean, int status, long currentSize, long totalSize) {
        // Copies each record getter into its matching slot. Status and the two sizes come from the
        // arguments and are boxed from primitives, so they are never null for entries built here.
        // Example: FileOfOSS(record, 0, 0L, 1024L) gives getIndex() 0, getStartTime() 0 and
        // getEndTime() 1024.
        this(null, bean.getGuid(), bean.getUserId(), status, bean.getLocal_Id(), bean.getLocal_Uid(), bean.getLocalCheckedId(),
                bean.getCreateTime(), bean.getFileType(), bean.getIsDelete(), bean.getUploadTime(), bean.getFilePath(),
                bean.getFileInfoPath(), bean.getLocal_PatientUid(), bean.getLocal_PatientId(), bean.getLocal_FilePath(),
                bean.getCheckType(), bean.getDepth(), bean.getWaveForm(), currentSize, totalSize, bean.getOtherInfo());
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Returns status despite the name.
     */
    public Integer getIndex() {
        return status;
    }

    /**
     * Writes status; the parameter keeps the field's name.
     */
    public void setIndex(Integer status) {
        this.status = status;
    }

    public Integer getLocalId() {
        return localId;
    }

    public void setLocalId(Integer localId) {
        this.localId = localId;
    }

    public String getLocalUid() {
        return localUid;
    }

    public void setLocalUid(String localUid) {
        this.localUid = localUid;
    }

    public String getLocalCheckedId() {
        return localCheckedId;
    }

    public void setLocalCheckedId(String localCheckedId) {
        this.localCheckedId = localCheckedId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileInfoPath() {
        return fileInfoPath;
    }

    public void setFileInfoPath(String fileInfoPath) {
        this.fileInfoPath = fileInfoPath;
    }

    public String getLocalPatientUid() {
        return localPatientUid;
    }

    public void setLocalPatientUid(String localPatientUid) {
        this.localPatientUid = localPatientUid;
    }

    public String getLocalPatientId() {
        return localPatientId;
    }

    public void setLocalPatientId(String localPatientId) {
        this.localPatientId = localPatientId;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public Integer getDepth() {
        return depth;
    }

    public void setDepth(Integer depth) {
        this.depth = depth;
    }

    public Integer getWaveForm() {
        return waveForm;
    }

    public void setWaveForm(Integer waveForm) {
        this.waveForm = waveForm;
    }

    /**
     * Returns currentSize despite the name.
     */
    public Long getStartTime() {
        return currentSize;
    }

    public void setStartTime(Long currentSize) {
        this.currentSize = currentSize;
    }

    /**
     * Returns totalSize despite the name.
     */
    public Long getEndTime() {
        return totalSize;
    }

    public void setEndTime(Long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Returns otherInfo despite the name.
     */
    public String getExtra() {
        return otherInfo;
    }

    public void setExtra(String otherInfo) {
        this.otherInfo = otherInfo;
    }
}
