/*
 * Pairs a probe name with the chosen BodyPartsInfo and turns them into display strings. The
 * getters never return null: a missing probe name or body part becomes an empty string. Probe
 * display names come from a scan of MyApplication.probeRegistry, and exam display names come
 * either from the custom show name or from the ExamLabels map keyed by English exam name.
 */
package com.cysario.www.imageengine;

import android.text.TextUtils;

import com.cysario.www.util.ExamLabels;
import com.cysario.www.imageengine.Common.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;

public class ProbeSelection implements Serializable {
    private String probeName;
    private BodyPartsInfo bodyPartsInfo;

    public void setBodyPartsInfo(BodyPartsInfo bodyPartsInfo) {
        this.bodyPartsInfo = bodyPartsInfo;
    }

    public ProbeSelection(String probeName, BodyPartsInfo bodyPartsInfo) {
        set(probeName, bodyPartsInfo);
    }

    /**
     * Empty when the probe name is null or "", or when no body part is set.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(probeName) || null == bodyPartsInfo;
    }

    public void set(String probeName, BodyPartsInfo bodyPartsInfo) {
        this.probeName = probeName;
        this.bodyPartsInfo = bodyPartsInfo;
    }

    /**
     * Each call rescans the probe registry.
     */
    public String getShowProbe() {

        return null != probeName ? resolveShowProbeName(probeName) : "";
    }

    public String getProbe() {
        return null != probeName ? probeName : "";
    }

    public String getShowExamMode() {

        return null != bodyPartsInfo ? resolveShowExamMode(bodyPartsInfo) : "";
    }

    public String getExamMode() {
        return null != bodyPartsInfo ? bodyPartsInfo.getExamName_EN() : "";
    }

    public String getFromName() {
        return null != bodyPartsInfo ? bodyPartsInfo.getFromName_Non_Null() : "";
    }

    public BodyPartsInfo getBodyPartsInfo() {
        return bodyPartsInfo;
    }

    /**
     * Linear scan with exact name comparison; the first match wins.
     */
    private String resolveShowProbeName(String probeName) {
        ArrayList<ProbeConfigInfo> probeConfigInfoList = MyApplication.probeRegistry.getProbers();
        for (ProbeConfigInfo probeConfigInfo : probeConfigInfoList) {
            if (probeConfigInfo.getProberName().equals(probeName)) {
                return probeConfigInfo.getProberShowName();
            }
        }

        //没有的直接显示探头英文名，而不是为空
        return probeName;
    }

    private String resolveShowExamMode(BodyPartsInfo bodyPartsInfo) {
        String ret = null;
        if (null != bodyPartsInfo) {
            if (bodyPartsInfo.isCustom()) {//不走映射
                ret = bodyPartsInfo.getShowName();
            } else {
                //走映射表，得到模式显示
                ret = ExamLabels.getExamTypeNames().get(bodyPartsInfo.getExamName_EN());
            }
        }

        // Custom entries with a null show name, and English names absent from the ExamLabels map,
        // both end up here as empty strings.
        if (null == ret) {
            //没有则给个空字符串
            ret = "";
        }

        return ret;
    }
}
