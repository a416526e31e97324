/*
 * Holds one set of image control values for a probe, including a six-entry tgcArray, for the
 * imaging engine to read back. Range-checked setters return 0 when they store the value and a
 * negative code when they reject it, leaving the field unchanged. The other setters store anything
 * and return 0 or nothing. Most numeric fields start at -999 to mark them unset, while the
 * color-map, focus and needle fields start at Java's default of 0; the type bitmask starts at
 * 32767 and is stored as given.
 */
package com.cysario.www.imageengine;

import java.util.Arrays;

/*
三界面参数控制
*/
public class IEControlParam {
    private ProbeInfo probeInfo;    //探头信息
    private int controlParamType;
    private int depthLevel;
    private int imageShowWidth;
    private int imageShowHigh;
    private int gainLevel;
    private int drLevel;
    private int imageEnhancementLevel;
    private int correlationLevel;
    private float[] tgcArray;
    private int grayColorMapLevel;  //1-8
    private int pseudoColorMapLevel;    //0-8
    private int harmonic;
    private int frequency;
    private int focusAreaLevel;
    private int needleEnhancementLevel;
    private int needleEnhancementAngle;

    public IEControlParam(ProbeInfo nProbeInfo) {
        this.probeInfo = nProbeInfo;
        // 32767 has the low fifteen bits set.
        this.controlParamType = 32767;  //初始为全部都生效
        depthLevel = -999;
        imageShowWidth = -999;
        imageShowHigh = -999;
        gainLevel = -999;
        drLevel = -999;
        imageEnhancementLevel = -999;
        correlationLevel = -999;
        correlationLevel = -999;
        harmonic = -999;
        frequency = -999;
        // Six slots, indexed 0 to 5 by setTgc's tgcType, each starting at -999.
        tgcArray = new float[6];
        for (int i = 0; i < tgcArray.length; i++) {
            tgcArray[i] = -999;
        }
    }

    @Override
    public String toString() {
        return "IEControlParam{" +
                "probeInfo=" + probeInfo +
                ", controlParamType=" + controlParamType +
                ", depthLevel=" + depthLevel +
                ", imageShowWidth=" + imageShowWidth +
                ", imageShowHigh=" + imageShowHigh +
                ", gainLevel=" + gainLevel +
                ", drLevel=" + drLevel +
                ", imageEnhancementLevel=" + imageEnhancementLevel +
                ", correlationLevel=" + correlationLevel +
                ", tgcArray=" + Arrays.toString(tgcArray) +
                ", m_nGrayColorMap_level=" + grayColorMapLevel +
                ", m_nPseudoColorMap_level=" + pseudoColorMapLevel +
                ", m_nHarmonic=" + harmonic +
                ", m_nFrequency=" + frequency +
                ", NeedleEnhancementLevel=" + needleEnhancementLevel +
                ", NeedleEnhancementAngle=" + needleEnhancementAngle +
                ", FocusArea_level=" + focusAreaLevel +
                '}';
    }

    public int getGrayColorMapLevel() {
        return grayColorMapLevel;
    }

    /**
     * Accepts 1 to 8 and returns 0; anything else returns -1. The field starts at 0, which this
     * setter would reject, so 0 here means the level has never been set.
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

    /**
     * Unlike the gray map, 0 is a valid level here, so an unset field cannot be told apart from
     * level 0.
     */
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

    /**
     * No range check: depth, width and height are always stored and always return 0.
     */
    public int setDepthLevel(int depthLevel) {
        this.depthLevel = depthLevel;
        return 0;
    }

    public int getDepthLevel() {
        return depthLevel;
    }

    public int setImageShowWidth(int imageShowWidth) {
        this.imageShowWidth = imageShowWidth;
        return 0;
    }

    public int getImageShowWidth() {
        return imageShowWidth;
    }

    public int setImageShowHigh(int imageShowHigh) {
        this.imageShowHigh = imageShowHigh;
        return 0;
    }

    public int getImageShowHigh() {
        return imageShowHigh;
    }

    /**
     * Gain and dr level take 0 to 100 inclusive; image enhancement and correlation take 0 to 8.
     */
    public int setGainLevel(int gainLevel) {
        //先判断
        if (gainLevel > 100 || gainLevel < 0) return -1;

        this.gainLevel = gainLevel;

        return 0;
    }

    public int getGainLevel() {
        return gainLevel;
    }

    public int setDrLevel(int drLevel) {
        //先判断
        if (drLevel > 100 || drLevel < 0) return -1;
        this.drLevel = drLevel;

        return 0;
    }

    public int getDrLevel() {
        return drLevel;
    }

    public int setImageEnhancementLevel(int imageEnhancementLevel) {
        //先判断
        if (imageEnhancementLevel > 8 || imageEnhancementLevel < 0)  return -1;

        this.imageEnhancementLevel = imageEnhancementLevel;

        return 0;
    }

    public int getImageEnhancementLevel() {
        return imageEnhancementLevel;
    }

    public int setCorrelationLevel(int correlationLevel) {
        //先判断
        if (correlationLevel > 8 || correlationLevel < 0)  return -1;

        this.correlationLevel = correlationLevel;

        return 0;
    }

    public int getCorrelationLevel() {
        return correlationLevel;
    }

    /**
     * The value is checked before the index, so setTgc(20, 7) returns -1 and setTgc(3, 6) returns
     * -2. Only when both pass, for example setTgc(-4.5f, 0), is the slot written and 0 returned.
     */
    public int setTgc(float value, int tgcType) {
        //先判断
        if (value > 15 || value < -15)  return -1;
        if (tgcType > 5 || tgcType < 0)  return -2;

        this.tgcArray[tgcType] = value;
        return 0;
    }

    /**
     * Returns the internal array itself, so any write by the caller changes this object and
     * bypasses setTgc's checks.
     */
    public float[] getTgcArray() {
        return tgcArray;
    }

    public int getHarmonic() {
        return harmonic;
    }

    /**
     * Harmonic, frequency, focus area and the two needle setters store any value without checks
     * and return nothing.
     */
    public void setHarmonic(int harmonic) {
        this.harmonic = harmonic;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getFocusAreaLevel() {
        return focusAreaLevel;
    }

    public void setFocusAreaLevel(int focusAreaLevel) {
        this.focusAreaLevel = focusAreaLevel;
    }

    public int getNeedleEnhancementLevel() {
        return needleEnhancementLevel;
    }

    public void setNeedleEnhancementLevel(int needleEnhancementLevel) {
        this.needleEnhancementLevel = needleEnhancementLevel;
    }

    public int getNeedleEnhancementAngle() {
        return needleEnhancementAngle;
    }

    public void setNeedleEnhancementAngle(int needleEnhancementAngle) {
        this.needleEnhancementAngle = needleEnhancementAngle;
    }
}
