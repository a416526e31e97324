/*
 * Tracks the progress of one share upload, keyed by a UUID. The constructor stamps the start time,
 * addUL_P adds to a running UL_P total, and setters record the length, the last contact times and
 * completion. It keeps the same UL_P and UL_Time fields as UploadableItem but does not extend it.
 */
package com.cysario.www.cloudserver.base;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareInfo implements Serializable {
    private double UL_Length; //上传长度
    private long StartTime; //上传开始时间
    private long UL_Time_cysaRio; //最后一次与应用服务器交互时间
    private long UL_Time_OSS; //最后一次于阿里云服务器交互时间
    private String UUID;
    private double UL_P;
    private boolean complete;

    /**
     * images has no accessor in this class and appears only in toString, where it prints null
     * because nothing here assigns it.
     */
    private ArrayList<String> images;

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public double getUL_P() {
        return UL_P;
    }

    public void setUL_P(double UL_P) {
        this.UL_P = UL_P;
    }

    public long getStartTime() {
        return StartTime;
    }

    public void setStartTime(long StartTime) {
        this.StartTime = StartTime;
    }

    public long getUL_Time_cysaRio() {
        return UL_Time_cysaRio;
    }

    public void setUL_Time_cysaRio(long UL_Time_cysaRio) {
        this.UL_Time_cysaRio = UL_Time_cysaRio;
    }

    public long getUL_Time_OSS() {
        return UL_Time_OSS;
    }

    public void setUL_Time_OSS(long UL_Time_OSS) {
        this.UL_Time_OSS = UL_Time_OSS;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public double getUL_Length() {
        return UL_Length;
    }

    public void setUL_Length(double UL_Length) {
        this.UL_Length = UL_Length;
    }

    /**
     * StartTime comes from System.currentTimeMillis() at construction; every other numeric field
     * starts at 0 and complete starts false.
     */
    public ShareInfo(String UUID) {
        this.UUID = UUID;
        StartTime = System.currentTimeMillis();
    }

    /**
     * Adds a long to the double total, so adding 1024 and then 512 gives UL_P 1536.0; setUL_P
     * replaces the total instead of adding to it.
     */
    public void addUL_P(long value) {
        this.UL_P += value;
    }

    @Override
    public String toString() {
        return "ShareInfo{" +
                "UL_Length=" + UL_Length +
                ", StartTime=" + StartTime +
                ", UL_Time_cysaRio=" + UL_Time_cysaRio +
                ", UL_Time_OSS=" + UL_Time_OSS +
                ", UUID='" + UUID + '\'' +
                ", UL_P=" + UL_P +
                ", complete=" + complete +
                ", images=" + images +
                '}';
    }
}
