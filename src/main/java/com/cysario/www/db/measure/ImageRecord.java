/*
 * Stores an image record that pairs an ECG path with an image path, together with content time,
 * image type, a display string, a check flag and an image number, and keeps its own upload
 * bookkeeping fields. The two shorter constructors pass a new random id to the superclass. The
 * full constructor restores every stored field and generates nothing. The check flag and the image
 * number each have two accessor spellings that read and write the same field.
 */
package com.cysario.www.db.measure;

import com.cysario.www.cloudserver.base.UploadableItem;
import com.cysario.www.util.HashUtils;

import java.io.Serializable;

/**
 * Image record whose upload bookkeeping (UL_P, CH_Time, UL_Time_cysaRio, UL_Time_OSS, UUID,
 * CreatorUUID) lives in this class's own fields and is exposed through the overrides below.
 */
public class ImageRecord extends UploadableItem implements Serializable{
    public ImageRecord() {
        super(HashUtils.randomUuid());
    }

    /**
     * Sets only the two paths, the content time and the type. isCheck starts false, imgNum 0 and
     * showInfo null.
     */
    public ImageRecord(String pathECG, String pathImage, long contentTime, int imageType) {
        super(HashUtils.randomUuid());
        this.pathECG = pathECG;
        this.pathImage = pathImage;
        this.ContentTime = contentTime;
        this.imageType = imageType;
    }

    /**
     * Restores all fields as given, including UUID and CreatorUUID. It does not call the
     * UUID-taking superclass constructor, so a null UUID passed here stays null in this class.
     */
    public ImageRecord(Long id, String pathECG, String pathImage, boolean isCheck, int imgNum, long ContentTime, int imageType, String showInfo, String CreatorUUID, String UUID, double UL_P, long CH_Time, long UL_Time_cysaRio, long UL_Time_OSS) {
        this.id = id;
        this.pathECG = pathECG;
        this.pathImage = pathImage;
        this.isCheck = isCheck;
        this.imgNum = imgNum;
        this.ContentTime = ContentTime;
        this.imageType = imageType;
        this.showInfo = showInfo;
        this.CreatorUUID = CreatorUUID;
        this.UUID = UUID;
        this.UL_P = UL_P;
        this.CH_Time = CH_Time;
        this.UL_Time_cysaRio = UL_Time_cysaRio;
        this.UL_Time_OSS = UL_Time_OSS;
    }
    private Long id;
    private String pathECG;
    private String pathImage;
    private boolean isCheck;
    private int imgNum;
    private long ContentTime;
    private int imageType;
    private String showInfo;

    public void setPathImage(String pathImage) {
        this.pathImage = pathImage;
    }
    public int getImgNum() {
        return imgNum;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException. The int overload below
     * writes the same field.
     */
    public void setImgNum(Integer imgNum) {
        this.imgNum = imgNum;
    }
    public String getPathECG() {
        return pathECG;
    }

    public void setPathECG(String pathECG) {
        this.pathECG = pathECG;
    }

    public String getPathImage() {
        return pathImage;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
    public long getContentTime() {
        return ContentTime;
    }

    public void setContentTime(long ContentTime) {
        this.ContentTime = ContentTime;
    }
    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String getShowInfo() {
        return showInfo;
    }

    public void setShowInfo(String showInfo) {
        this.showInfo = showInfo;
    }
    public void setImgNum(int imgNum) {
        this.imgNum = imgNum;
    }

    /**
     * Reads and writes the same isCheck field as isCheck() and setCheck.
     */
    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public long getUL_Time_OSS() {
        return UL_Time_OSS;
    }

    @Override
    public void setUL_Time_OSS(long UL_Time_OSS) {
        this.UL_Time_OSS = UL_Time_OSS;
    }

    @Override
    public long getUL_Time_cysaRio() {
        return UL_Time_cysaRio;
    }

    @Override
    public void setUL_Time_cysaRio(long UL_Time_cysaRio) {
        this.UL_Time_cysaRio = UL_Time_cysaRio;
    }

    @Override
    public long getCH_Time() {
        return CH_Time;
    }

    /**
     * Writes the same CH_Time field as setCH_Time.
     */
    @Override
    public void setCH_Time_Constraint(long CH_Time) {
        this.CH_Time = CH_Time;
    }

    @Override
    public double getUL_P() {
        return UL_P;
    }

    @Override
    public void setUL_P(double UL_P) {
        this.UL_P = UL_P;
    }

    @Override
    public void setUUID(String uuid) {
this.UUID=uuid;
    }

    @Override
    public String getCreatorUUID() {
return CreatorUUID;
    }

    @Override
    public void setCreatorUUID(String creatorUUID) {
        this.CreatorUUID=creatorUUID;
    }

    @Override
    public void setCH_Time(long CH_Time) {
        this.CH_Time=CH_Time;
    }

    @Override
    public String getUUID() {
        return this.UUID;
    }

    /**
     * Protected, so subclasses can reach the upload fields directly as well as through the
     * overrides above.
     */
    protected double UL_P;
    protected long CH_Time;
    protected long UL_Time_cysaRio;
    protected long UL_Time_OSS;
protected String CreatorUUID;
protected String UUID;

}
