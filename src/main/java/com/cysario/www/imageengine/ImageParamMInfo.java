/*
 * Holds one set of M-mode image settings and exposes them as a labelled, ordered map for display.
 * There are three constructors: a no-arg one that leaves grayLevel at 1 and the other settings at
 * 0, one that fills all eight settings with a single value, and one that takes every value. copy()
 * copies the int settings and shares the paramShowInof list reference with the source.
 */
package com.cysario.www.imageengine;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.util.ResourceUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ImageParamMInfo {
    private int gain;
    private int timeScale;
    private int depth;
    private int dynamicRange;
    private int imageEnhancement;
    private int correlation;
    private int grayLevel;
    private int pseudocolorLevel;
    private ArrayList<String> paramShowInof;
    /**
     * No getter exposes this list, and copy() does not pass it on, so it appears only in toString
     * and starts empty in each object.
     */
    private ArrayList<String> exceptionList = new ArrayList<>();

    /**
     * Only grayLevel gets a non-default value. The other settings stay 0 and paramShowInof stays
     * null.
     */
    public ImageParamMInfo() {
				grayLevel=1;
    }

    /**
     * Leaves paramShowInof null, which getParameterInof never reads.
     */
    public ImageParamMInfo(int initValue) {
        this.gain = initValue;
        this.timeScale = initValue;
        this.depth = initValue;
        this.dynamicRange = initValue;
        this.imageEnhancement = initValue;
        this.correlation = initValue;
        this.grayLevel = initValue;
        this.pseudocolorLevel = initValue;
    }

    public ImageParamMInfo(int gain, int timeScale, int depth,
                           int dynamicRange, int imageEnhancement, int correlation,
                           int grayLevel, int pseudocolorLevel,
                           ArrayList<String> paramShowInof) {
        this.gain = gain;
        this.timeScale = timeScale;
        this.depth = depth;
        this.dynamicRange = dynamicRange;
        this.imageEnhancement = imageEnhancement;
        this.correlation = correlation;
        this.grayLevel = grayLevel;
        this.pseudocolorLevel = pseudocolorLevel;
        this.paramShowInof = paramShowInof;
    }

    public ArrayList<String> getParamShowInof() {
        return paramShowInof;
    }

    public void setParamShowInof(ArrayList<String> paramShowInof) {
        this.paramShowInof = paramShowInof;
    }

    public int getGain() {
        return gain;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getDynamicRange() {
        return dynamicRange;
    }

    public void setDynamicRange(int dynamicRange) {
        this.dynamicRange = dynamicRange;
    }

    public int getImageEnhancement() {
        return imageEnhancement;
    }

    public void setImageEnhancement(int imageEnhancement) {
        this.imageEnhancement = imageEnhancement;
    }

    public int getCorrelation() {
        return correlation;
    }

    public void setCorrelation(int correlation) {
        this.correlation = correlation;
    }

    public int getGrayLevel() {
        return grayLevel;
    }

    public void setGrayLevel(int grayLevel) {
        this.grayLevel = grayLevel;
    }

    public int getPseudocolorLevel() {
        return pseudocolorLevel;
    }

    public void setPseudocolorLevel(int pseudocolorLevel) {
        this.pseudocolorLevel = pseudocolorLevel;
    }

    public int getTimeScale() {
        return timeScale;
    }
    public void setTimeScale(int value) {
        timeScale = value;
    }
    /**
     * The int settings are copied by value, but paramShowInof is the same list object, so adding
     * to one list shows in the other.
     */
    public ImageParamMInfo copy(){
        return new ImageParamMInfo(gain,timeScale,depth,dynamicRange,imageEnhancement,correlation,
                grayLevel,pseudocolorLevel,paramShowInof);
    }

    /**
     * Always yields the eight settings in this fixed order. Labels come from resource strings, and
     * labels with equal text would collapse into one entry.
     */
    public LinkedHashMap<String ,Integer> getParameterInof(){
        LinkedHashMap<String,Integer> map=new LinkedHashMap<>();
        map.put(ResourceUtils.getString(R.string.M_gainEN),getGain());
        map.put(ResourceUtils.getString(R.string.M_TimeScale),getTimeScale());
        map.put(ResourceUtils.getString(R.string.M_depthEN),getDepth());
        map.put(ResourceUtils.getString(R.string.M_dynamicRangeEN),getDynamicRange());
        map.put(ResourceUtils.getString(R.string.M_imageEnhancementEN),getImageEnhancement());
        map.put(ResourceUtils.getString(R.string.M_correlationEN),getCorrelation());
        map.put(ResourceUtils.getString(R.string.M_grayLevelEN),getGrayLevel());
        map.put(ResourceUtils.getString(R.string.M_pseudocolorLevelEN),getPseudocolorLevel());
        return map;
    }

    @Override
    public String toString() {
        // The labels follow the M_ names rather than the field names. For example, dynamicRange
        // prints as M_DR and correlation as M_Persistence.
        return "ImageParam_M_Info{" +
                "ExceptionList=" + exceptionList +
                ", M_Gain=" + gain +
                ", M_TimeScale=" + timeScale +
                ", M_Depth=" + depth +
                ", M_DR=" + dynamicRange +
                ", M_SRI=" + imageEnhancement +
                ", M_Persistence=" + correlation +
                ", M_GrayMap=" + grayLevel +
                ", M_ColorizeMap=" + pseudocolorLevel +
                ", ParamShowInof=" + paramShowInof +
                '}';
    }

}
