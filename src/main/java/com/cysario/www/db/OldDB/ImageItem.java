/*
 * Holds one image record of the old patient database in Serializable form: path, size, probe
 * depth, capture time, DICOM SOP instance UID, custom region list, image parameters and the DICOM
 * send time, name, IP, port and error text. A new record gets the current time and a freshly
 * generated UID, while a restored one takes them as given. getOtherInfo and getUUID derive an
 * identifier from time, UID and path on first use. PatientInfoCopier reads these fields one by one
 * to build a DicomImage.
 */
package com.cysario.www.db.OldDB;

import android.text.TextUtils;

import com.cysario.www.cloudserver.param.ImageInfo;
import com.cysario.www.db.measure.ImageRegion;
import com.cysario.www.util.HashUtils;

import java.io.Serializable;
import java.util.List;

import org.dcm4che3.util.UIDUtils;

class ImageItem implements Serializable {
    /**
     * Both constructors can set version; only the four-argument one can give a value other than
     * this.
     */
    public static final int NowVersion = 1;
    private int version = NowVersion;// 1

    /**
     * For a newly captured image: ContentTime is the moment of construction and SOPInstanceUID a
     * new DICOM UID, so two items built from the same path still get different UIDs.
     */
    public ImageItem(String path) {
        this.path = path;
        this.ContentTime = System.currentTimeMillis();
        this.SOPInstanceUID = UIDUtils.createUID();
        this.version = NowVersion;
    }

    /**
     * Restores an item with known values and generates nothing, so a null SOPInstanceUID stays
     * null and later appears as the text "null" inside the hash that getOtherInfo builds.
     */
    public ImageItem(String path, long contentTime, String SOPInstanceUID, int version) {
        this.path = path;
        this.ContentTime = contentTime;
        this.SOPInstanceUID = SOPInstanceUID;
        this.version = version;
    }

    /**
     * 图片路径
     */
    private String path;

    private int ServerId;
    /**
     * 探头深度
     */
    private double depth;
    /**
     * 图片宽度
     */
    private int width;
    /**
     * 图片高度
     */
    private int height;
    /**
     * 波形图类型
     */
    private int waveForm;

    /**
     * 图片拍摄时间
     */
    private long ContentTime;

    private String CheckType;

    private String Mode;

    /**
     * 自定义区域坐标信息项目
     */
    private List<ImageRegion> imageInofItem;

    /**
     * DICOM SOP 实例 UID
     */
    private String SOPInstanceUID;



    /**
     * The copier does not pass this object on as is; it stores it as JSON text through
     * setImageParamGson.
     */
    private ImageInfo imageParam;

    public void setImageParam(ImageInfo imageParam) {
        this.imageParam = imageParam;
    }

    public ImageInfo getImageParam() {
        return imageParam;
    }

    /**
     * Boxed, so it may be null; the copier may later replace the number from the check item's
     * per-path map.
     */
    private Integer imgNum;
    private boolean isCheck;//是否已经选择

    private long sendDicomTime;
    private String sendDicomName;
    private String sendDicomIP;
    private int sendDicomPort;
    private String errorInfo;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public double getDepth() {
        return depth;
    }

    public void setDepth(double depth) {
        this.depth = depth;
    }

    public int getServerId() {
        return ServerId;
    }

    public void setServerId(int serverId) {
        ServerId = serverId;
    }

    private OtherInfo otherInfo;

    /**
     * Creates the OtherInfo on first call, or refills an empty UUID, with the MD5 hex of
     * ContentTime, SOPInstanceUID and path joined as text. Example: time 1000, UID "1.2" and path
     * "/a.jpg" hash the string "10001.2/a.jpg". Once set, the UUID is kept even if those fields
     * change later, so the first call fixes the identity.
     */
    public OtherInfo getOtherInfo() {
        if (otherInfo == null) {
            otherInfo = new OtherInfo(HashUtils.md5Hex(ContentTime + SOPInstanceUID + path));
        } else {
            if (TextUtils.isEmpty(otherInfo.getUUID())) {
                otherInfo.setUUID(HashUtils.md5Hex(ContentTime + SOPInstanceUID + path));
            }
        }
        return otherInfo;
    }

    public void setOtherInfo(OtherInfo otherInfo) {
        this.otherInfo = otherInfo;
    }

    public void setSendDicomTime(long sendDicomTime) {
        this.sendDicomTime = sendDicomTime;
    }

    public void setSendDicomName(String sendDicomName) {
        this.sendDicomName = sendDicomName;
    }

    public void setSendDicomIP(String sendDicomIP) {
        this.sendDicomIP = sendDicomIP;
    }

    public void setSendDicomPort(int sendDicomPort) {
        this.sendDicomPort = sendDicomPort;
    }

    public long getSendDicomTime() {
        return sendDicomTime;
    }

    public String getSendDicomName() {
        return sendDicomName;
    }

    public String getSendDicomIP() {
        return sendDicomIP;
    }

    public int getSendDicomPort() {
        return sendDicomPort;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * Goes through getOtherInfo, so the first call may create the OtherInfo and compute its hash
     * as a side effect.
     */
    public String getUUID() {
        return getOtherInfo().getUUID();
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getSOPInstanceUID() {
        return SOPInstanceUID;
    }

    public void setSOPInstanceUID(String SOPInstanceUID) {
        this.SOPInstanceUID = SOPInstanceUID;
    }

    public Integer getImgNum() {
        return imgNum;
    }

    public void setImgNum(Integer imgNum) {
        this.imgNum = imgNum;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public long getContentTime() {
        return ContentTime;
    }

    public void setContentTime(long contentTime) {
        ContentTime = contentTime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWaveForm() {
        return waveForm;
    }

    public void setWaveForm(int waveForm) {
        this.waveForm = waveForm;
    }

    public String getCheckType() {
        return CheckType;
    }

    public String getMode() {
        return Mode;
    }

    public void setMode(String mode) {
        Mode = mode;
    }

    public void setCheckType(String checkType) {
        CheckType = checkType;
    }

    /**
     * May return null or hold null entries; the copier accepts both and skips null regions.
     */
    public List<ImageRegion> getImageInofItem() {
        return imageInofItem;
    }

    public void setImageInofItem(List<ImageRegion> imageInofItem) {
        this.imageInofItem = imageInofItem;
    }
}
