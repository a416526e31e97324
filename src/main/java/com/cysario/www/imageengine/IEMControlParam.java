/*
 * Holds one set of display control values for a probe: depth, time scale, gain, width, height, dr
 * level, enhancement, correlation and two color-map levels. Range-checked setters return 0 when
 * they store a value and -1 when they reject it, leaving the field unchanged. Numeric fields start
 * at -999 to mark them unset, except the two color-map levels, which start at Java's default of 0.
 * The type bitmask starts at 63 and is stored as given.
 */
package com.cysario.www.imageengine;

/**
 * M模式控制参数
 */
public class IEMControlParam {
    private ProbeInfo probeInfo;    //探头信息
    private int controlParamType;
    private int depthLevel;
    private int timeScale;
    private int gainLevel;
    private int nWidth;
    private int nHeight;
    private int drLevel;
    private int imageEnhancementLevel;
    private int correlationLevel;

    private int grayColorMapLevel;//1-8
    private int pseudoColorMapLevel;//0-8

    @Override
    public String toString() {
        return "IEMControlParam{" +
                "probeInfo=" + probeInfo +
                ", controlParamType=" + controlParamType +
                ", depthLevel=" + depthLevel +
                ", timeScale=" + timeScale +
                ", gainLevel=" + gainLevel +
                ", nWidth=" + nWidth +
                ", nHeight=" + nHeight +
                ", drLevel=" + drLevel +
                ", imageEnhancementLevel=" + imageEnhancementLevel +
                ", correlationLevel=" + correlationLevel +
                ", m_nGrayColorMap_level=" + grayColorMapLevel +
                ", m_nPseudoColorMap_level=" + pseudoColorMapLevel +
                '}';
    }

    public IEMControlParam(ProbeInfo nProbeInfo) {
        this.probeInfo = nProbeInfo;

        // 63 has the low six bits set.
        this.controlParamType = 63;  //初始为全部都生效
        timeScale = -999;
        depthLevel = -999;
        nWidth = -999;
        nHeight = -999;
        gainLevel = -999;
        drLevel = -999;
        imageEnhancementLevel = -999;
        correlationLevel = -999;
        correlationLevel = -999;
    }

    public int getGrayColorMapLevel() {
        return grayColorMapLevel;
    }

    /**
     * Gray map accepts 1 to 8 and pseudo map 0 to 8. The gray field starts at 0, outside its own
     * range, so 0 there means never set.
     */
    public int setGrayColorMapLevel(int grayColorMapLevel) {
        //先判断
        if (grayColorMapLevel > 8 || grayColorMapLevel < 1)  return -1;

        this.grayColorMapLevel = grayColorMapLevel;
        return 0;
    }

    public int getPseudoColorMapLevel() {
        return pseudoColorMapLevel;
    }

    public int setPseudoColorMapLevel(int pseudoColorMapLevel) {
        //先判断
        if (pseudoColorMapLevel > 8 || pseudoColorMapLevel < 0) return -1;

        this.pseudoColorMapLevel = pseudoColorMapLevel;

        return 0;
    }

    public int setControlParamType(int controlParamType) {
        this.controlParamType = controlParamType;
        return 0;
    }

    public int getControlParamType() {
        return controlParamType;
    }

    public int setDepthLevel(int depthLevel) {
        this.depthLevel = depthLevel;
        return 0;
    }

    public int getTimeScale() {
        return timeScale;
    }

    /**
     * Time scale and depth are stored unchecked and always return 0.
     */
    public int setTimeScale(int timeScale) {
        this.timeScale = timeScale;

        return 0;
    }

    public int setGainLevel(int gainLevel) {
        //先判断
        if (gainLevel > 100 || gainLevel < 0) return -1;

        this.gainLevel = gainLevel;

        return 0;
    }

    public int getGainLevel() {
        return gainLevel;
    }

    /**
     * Only negative values are rejected; 0 is accepted and there is no upper bound. Height follows
     * the same rule.
     */
    public int setNWidth(int nWidth){
        if(nWidth < 0) {
            return -1;
        }

        this.nWidth = nWidth;
        return 0;
    }

    public int getNWidth() {
        return nWidth;
    }

    public int setNHeight(int nHeight){
        if(nHeight < 0) {
            return -1;
        }

        this.nHeight = nHeight;
        return 0;
    }

    public int getNHeight() {
        return nHeight;
    }

    /**
     * Dr level and gain take 0 to 100; image enhancement and correlation take 0 to 8.
     */
    public int setDrLevel(int drLevel) {
        //先判断
        if (drLevel > 100 || drLevel < 0) return -1;
        this.drLevel = drLevel;

        return 0;
    }

    public int setImageEnhancementLevel(int imageEnhancementLevel) {
        //先判断
        if (imageEnhancementLevel > 8 || imageEnhancementLevel < 0) return -1;
        this.imageEnhancementLevel = imageEnhancementLevel;

        return 0;
    }

    public int setCorrelationLevel(int correlationLevel) {
        //先判断
        if (correlationLevel > 8 || correlationLevel < 0) return -1;

        this.correlationLevel = correlationLevel;

        return 0;
    }
}
