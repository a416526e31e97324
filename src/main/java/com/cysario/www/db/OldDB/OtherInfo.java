/*
 * Upload bookkeeping for one check item: an identifier, an upload progress value and three
 * timestamps. Two upload statuses are derived from these by comparing each upload time with the
 * last change time.
 */
package com.cysario.www.db.OldDB;

import android.text.TextUtils;

import java.io.Serializable;

class OtherInfo implements Serializable {
    /**
     * Status codes returned by getStatus_Cysario and getStatus_OSS.
     */
    public static int Status_NoUpload = 0;
    public static int Status_HasChange = 1;
    public static int Status_HasUpload = 2;
    private String UUID;
    private double UL_P;  //上传进度
    private long CH_Time;  //上次更改时间
    private long UL_Time_cysaRio; //上次上传到iTrason时间
    private long UL_Time_OSS; //上次上传到OSS时间

    public OtherInfo() {
    }

    public OtherInfo(String UUID) {
        setUUID(UUID);
    }

    public long getCH_Time() {
        return CH_Time;
    }

    /**
     * A change time earlier than the last cysaRio upload is stored as Long.MAX_VALUE, so both
     * statuses then read HasChange once uploaded. Upload 100 and change 50 give MAX_VALUE. Set the
     * upload time first, because Gson fills fields without this setter.
     */
    public void setCH_Time(long CH_Time) {
        if (CH_Time < UL_Time_cysaRio) {
            this.CH_Time = Long.MAX_VALUE;
        } else {
            this.CH_Time = CH_Time;
        }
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


    public String getUUID() {
        // Null and empty both read as "", so callers never get null here.
        if (TextUtils.isEmpty(UUID)) {
            return "";
        }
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

    /**
     * An upload time of 0 or less means NoUpload. Otherwise an upload earlier than the last change
     * is HasChange, and anything else, ties included, is HasUpload. Upload 100 with change 150
     * gives HasChange; with change 100 it gives HasUpload.
     */
    public int getStatus_Cysario() {
        if (getUL_Time_cysaRio() > 0) {
            if (getUL_Time_cysaRio() < getCH_Time()) {
                return Status_HasChange;
            } else {
                return Status_HasUpload;
            }
        } else {
            return Status_NoUpload;
        }
    }

    /**
     * Same rule with the OSS upload time, but setCH_Time compares only against the cysaRio upload
     * time, not this one.
     */
    public int getStatus_OSS() {
        if (getUL_Time_OSS() > 0) {
            if (getUL_Time_OSS() < getCH_Time()) {
                return Status_HasChange;
            } else {
                return Status_HasUpload;
            }
        } else {
            return Status_NoUpload;
        }
    }

    @Override
    public String toString() {
        return "OtherInfo{" +
                "UUID='" + UUID + '\'' +
                ", UL_P=" + UL_P +
                ", CH_Time=" + CH_Time +
                ", UL_Time_cysaRio=" + UL_Time_cysaRio +
                ", UL_Time_OSS=" + UL_Time_OSS +
                '}';
    }

}
