/*
 * Base class for items whose upload state is worked out from timestamps. Subclasses store the
 * UUID, the progress and the times, and this class turns them into one status for cysaRio and one
 * for OSS by comparing the last upload time with the change time.
 */
package com.cysario.www.cloudserver.base;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 可上传项
 */

public abstract class UploadableItem implements Serializable {
    /**
     * Codes returned by the two status getters: 0 not uploaded, 1 changed since upload, 2 up to
     * date.
     */
    public static int Status_NoUpload = 0;
    public static int Status_HasChange = 1;
    public static int Status_HasUpload = 2;

    public UploadableItem() {
    }

    /**
     * These constructors call the abstract setters, so a subclass's setter runs before that
     * subclass's own field initializers, and an initializer on the same field would replace the
     * value set here.
     */
    public UploadableItem(String uuid) {
        setUUID(uuid);
    }

    public UploadableItem(String UUID, String creatorUUID) {
        setUUID(UUID);
        setCreatorUUID(creatorUUID);
    }

    public abstract String getUUID();

    public abstract void setUUID(String uuid);

    public abstract double getUL_P();

    public abstract void setUL_P(double uL_p);

    public abstract long getUL_Time_cysaRio();

    public abstract void setUL_Time_cysaRio(long uL_Time_cysaRio);

    public abstract long getUL_Time_OSS();

    public abstract void setUL_Time_OSS(long uL_Time_OSS);

    public abstract long getCH_Time();

    public abstract void setCH_Time(long cH_Time);

    public abstract String getCreatorUUID();

    public abstract void setCreatorUUID(String creatorUUID);

    /**
     * Zeroes the progress and both upload times when any of them is nonzero, and returns whether
     * it did; CH_Time and the UUIDs are left alone.
     */
    public boolean resetOther() {
        if (getUL_P() != 0
                || getUL_Time_cysaRio() != 0
                || getUL_Time_OSS() != 0) {
            setUL_P(0.0f);
            setUL_Time_cysaRio(0l);
            setUL_Time_OSS(0l);
            return true;
        }
        return false;
    }

    /**
     * An upload time of 0 gives NoUpload. An upload at 500 with a change at 600 gives HasChange.
     * An upload at 500 with a change at 500 or 400 gives HasUpload, because only a strictly later
     * change counts.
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

    /**
     * A change time earlier than the last cysaRio upload is stored as Long.MAX_VALUE. For example,
     * upload 1000 and change 900 give a status of HasChange.
     */
    public void setCH_Time_Constraint(long cH_Time) {
        setCH_Time(cH_Time < getUL_Time_cysaRio() ? Long.MAX_VALUE : cH_Time);
    }

    public String getUUID_Non_Null() {
        if (TextUtils.isEmpty(getUUID())) {
            return "";
        }
        return getUUID();
    }
}
