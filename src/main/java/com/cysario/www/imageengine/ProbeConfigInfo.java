/*
 * Holds one probe's configuration as a serializable bean: its name, frequency, two flags and three
 * alternative display names for PA10, PA12 and PA16. getProberShowName chooses among those display
 * names on each call. It uses the connected probe's board version numbers, read through
 * Config.getProbeInfo, and whether ImagingStateManager reports color mode. The overload
 * setProberName(ProbeConfigInfo) copies another instance's settings into this one, and toString
 * builds a text dump of most fields for logging.
 */
package com.cysario.www.imageengine;

import android.text.TextUtils;

import com.cysario.www.util.ImagingStateManager;

import java.io.Serializable;

import jni.bean.ProductInfo;
import jni.config.Config;

/**
 * 探头配置信息
 */
public class ProbeConfigInfo implements Serializable {
    /**
     * 探头名字
     */
    private String ProberName;

    public boolean isProberCanShow() {
        return ProberCanShow;
    }

    public void setProberCanShow(boolean proberCanShow) {
        ProberCanShow = proberCanShow;
    }

    public boolean isSupportPW() {
        return IsSupportPW;
    }

    public void setSupportPW(boolean supportPW) {
        IsSupportPW = supportPW;
    }

    public String getProberName() {
        return ProberName;
    }

    public void setProberName(String proberName) {
        ProberName = proberName;
    }

    public String getProberShowName_PA16() {
        return ProberShowName_PA16;
    }

    public void setProberShowName_PA16(String proberShowName_PA16) {
        ProberShowName_PA16 = proberShowName_PA16;
    }

    public String getProberShowName_PA12() {
        return ProberShowName_PA12;
    }

    public void setProberShowName_PA12(String proberShowName_PA12) {
        ProberShowName_PA12 = proberShowName_PA12;
    }

    public String getProberShowName_PA10() {
        return ProberShowName_PA10;
    }

    public void setProberShowName_PA10(String proberShowName_PA10) {
        ProberShowName_PA10 = proberShowName_PA10;
    }

    public String getProberFrequency() {
        return ProberFrequency;
    }

    public void setProberFrequency(String proberFrequency) {
        ProberFrequency = proberFrequency;
    }

    /**
     * PA16 中使用的显示名字
     */
    private String ProberShowName_PA16;

    /**
     * PA12 中使用的显示名字
     */
    private String ProberShowName_PA12;

    /**
     * PA10 中使用的显示名字
     */
    private String ProberShowName_PA10;
    private boolean ProberCanShow;
    private boolean IsSupportPW;

    /**
     * 探头频率
     */
    private String ProberFrequency;

    /**
     * 根据当前探头的 PCB 版本选择显示名字
     */
    public String getProberShowName() {
        // Probe info is read fresh on each call, so the returned name follows whichever probe the
        // configuration reports at that moment rather than a cached choice.
        ProductInfo productInfo = Config.getProbeInfo();
        int pcb_Num_Major = productInfo.getPCB_Num_Major();
        int pcb_Num_Minor = productInfo.getPCB_Num_Minor();
        int pcba_Num_Major = productInfo.getPCBA_Num_Major();
        int pcba_Num_Minor = productInfo.getPCBA_Num_Minor();
        String serial_Num = productInfo.getSerial_Num();

        // In color mode, PCB version 0.91 gives the PA12 name and any major version 1 gives PA16;
        // for example, major 1 minor 0 gives PA16, and major 2 or major 0 minor 90 falls to PA12.
        if (ImagingStateManager.isSupportColorMode()) {
            if (pcb_Num_Major == 0 && pcb_Num_Minor == 91) {
                return getProberShowName_PA12();
            } else if (pcb_Num_Major == 1) {
                return getProberShowName_PA16();
            } else {
                return getProberShowName_PA12();
            }
        } else {
            // 优先使用 PA10 的名字，没有时使用 PA12 的名字
            return TextUtils.isEmpty(getProberShowName_PA10()) ? getProberShowName_PA12() : getProberShowName_PA10();
        }
    }

    @Override
    public String toString() {
        return "ProbeConfigInfo{" +
                "ProberName='" + ProberName + '\'' +
                ", ProberFrequency='" + ProberFrequency + '\'' +
                ", ProberShowName_PA16='" + ProberShowName_PA16 + '\'' +
                ", ProberShowName_PA12='" + ProberShowName_PA12 + '\'' +
                ", ProberCanShow=" + ProberCanShow +
                ", IsSupportPW=" + IsSupportPW +
                '}';
    }

    /**
     * Copies every field from the given config except ProberName, so this instance keeps its own
     * name; a null argument leaves everything unchanged.
     */
    public void setProberName(ProbeConfigInfo proberconfig) {
        if (proberconfig != null) {
            setProberShowName_PA10(proberconfig.getProberShowName_PA10());
            setProberShowName_PA12(proberconfig.getProberShowName_PA12());
            setProberShowName_PA16(proberconfig.getProberShowName_PA16());
            setProberCanShow(proberconfig.isProberCanShow());
            setSupportPW(proberconfig.isSupportPW());
            setProberFrequency(proberconfig.getProberFrequency());
        }
    }
}
