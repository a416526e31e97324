/*
 * Serializable bundle of colour-mode image settings with a display map. The angle is kept as an
 * index C_Theta into the C_ThetaValue array, and setC_Theta clamps the index into that array. If
 * no array is present, setC_Theta installs five -999 entries. getParameterInof reports every
 * setting and includes the theta entry only when supportTheta is true.
 */
package com.cysario.www.imageengine;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.util.ResourceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class ImageParamCInfo implements Serializable {
    /**
     * Returned live by its getter, and not carried into copies made by copy().
     */
    private ArrayList<String> ExceptionList = new ArrayList<>();

    public ArrayList<String> getExceptionList() {
        return ExceptionList;
    }

    private int C_Gain;
    private int C_WallFilter ;
    private int C_ColorPriority;
    private int C_Correlation ;
    private int C_MapMode ;
    private int C_ColorMap ;
    private int C_Color_Inv ;
    private int C_PRF ;
    private int C_Theta;
    private int C_Use_B_BC_Mode;//是否使用B-BC模式
    private int C_Speed ;
    /**
     * Holds the angle values that C_Theta indexes. getC_ThetaValueNum reads from it.
     */
    private int[] C_ThetaValue; //角度
    private boolean supportTheta;
    private ArrayList<String> ParamShowInof;

    public ImageParamCInfo() {
    }

    /**
     * Leaves C_Speed, C_ThetaValue, ParamShowInof and supportTheta at their defaults. C_Theta
     * holds the raw initValue without clamping, because no array exists yet.
     */
    public ImageParamCInfo(int initValue) {
        this.C_Gain = initValue;
        this.C_WallFilter = initValue ;
        this.C_ColorPriority = initValue;
        this.C_Correlation = initValue ;
        this.C_MapMode = initValue;
        this.C_ColorMap = initValue;
        this.C_Color_Inv = initValue;
        this.C_PRF = initValue ;
        this.C_Theta  = initValue ;
        this.C_Use_B_BC_Mode  = initValue ;
    }

    /**
     * Since C_ThetaValue is still null here, setC_Theta installs the five-entry -999 array and
     * clamps the index to 0..4. For example, c_Theta 7 becomes 4.
     */
    public ImageParamCInfo(int c_Gain, int c_WallFilter, int c_ColorPriority, int c_Correlation, int c_MapMode, int c_ColorMap, int c_Color_Inv, int c_PRF, int c_Theta, int c_Use_B_BC_Mode, int c_Speed, ArrayList<String> ParamShowInof,boolean isSupport_Theta){
        this.C_Gain = c_Gain;
        this.C_WallFilter = c_WallFilter ;
        this.C_ColorPriority = c_ColorPriority ;
        this.C_Correlation = c_Correlation ;
        this.C_MapMode = c_MapMode;
        this.C_ColorMap = c_ColorMap;
        this.C_Color_Inv = c_Color_Inv;
        this.C_PRF = c_PRF;
       setC_Theta(c_Theta);
        this.C_Use_B_BC_Mode = c_Use_B_BC_Mode;
        this.C_Speed = c_Speed;
        this.ParamShowInof = ParamShowInof;
        supportTheta = isSupport_Theta;
    }

    public ArrayList<String> getParamShowInof() {
        return ParamShowInof;
    }

    public void setParamShowInof(ArrayList<String> paramShowInof) {
        ParamShowInof = paramShowInof;
    }

    public int getC_Gain() {
        return C_Gain;
    }

    public void setC_Gain(int c_Gain) {
        C_Gain = c_Gain;
    }

    public int getC_WallFilter() {
        return C_WallFilter;
    }

    public void setC_WallFilter(int c_WallFilter) {
        C_WallFilter = c_WallFilter;
    }

    public int getC_ColorPriority() {
        return C_ColorPriority;
    }

    public void setC_ColorPriority(int c_ColorPriority) {
        C_ColorPriority = c_ColorPriority;
    }

    public int getC_Correlation() {
        return C_Correlation;
    }

    public void setC_Correlation(int c_Correlation) {
        C_Correlation = c_Correlation;
    }

    public int getC_MapMode() {
        return C_MapMode;
    }

    public void setC_MapMode(int c_MapMode) {
        C_MapMode = c_MapMode;
    }

    public int getC_ColorMap() {
        return C_ColorMap;
    }

    public void setC_ColorMap(int c_ColorMap) {
        C_ColorMap = c_ColorMap;
    }

    public int getC_Color_Inv() {
        return C_Color_Inv;
    }

    public void setC_Color_Inv(int c_Color_Inv) {
        C_Color_Inv = c_Color_Inv;
    }

    public int getC_PRF() {
        return C_PRF;
    }

    public void setC_PRF(int c_PRF) {
        C_PRF = c_PRF;
    }

    public int getC_Theta() {
        return C_Theta;
    }
    /**
     * Returns -1 when no array exists or the index is past its end. For example, after the int
     * constructor the array is null, so the result is -1.
     */
    public int getC_ThetaValueNum(){
        if(C_ThetaValue!=null&&C_ThetaValue.length>C_Theta){
            return C_ThetaValue[C_Theta];
        }
        return -1;
    }
    public int[] getC_ThetaValue() {
        return C_ThetaValue;
    }
    public void setC_Theta(int c_Theta) {
        setC_Theta(c_Theta,C_ThetaValue);
    }
    /**
     * Clamps into [0, length-1]. With five values, -3 becomes 0 and 8 becomes 4. A non-null empty
     * array gives index -1.
     */
    public void setC_Theta(int c_Theta,int [] thetaValues) {
        if(thetaValues==null)
            thetaValues=new int []{-999,-999,-999,-999,-999};
        if (c_Theta < 0) {
            c_Theta = 0;
        } else if (c_Theta >= thetaValues.length) {
            c_Theta = thetaValues.length - 1;
        }
        C_Theta = c_Theta;
        // Stores the caller's array reference rather than a copy, so outside writes to it change
        // the values that are looked up.
        C_ThetaValue=thetaValues;
    }

    public int isC_Use_B_BC_Mode() {
        return C_Use_B_BC_Mode;
    }

    public void setC_Use_B_BC_Mode(int use_B_BC_Mode) {
        C_Use_B_BC_Mode = use_B_BC_Mode;
    }

    public int getC_Speed() {
        return C_Speed;
    }

    public void setC_Speed(int c_Speed) {
        C_Speed = c_Speed;
    }
    public LinkedHashMap<String ,Integer> getParameterInof(){
        LinkedHashMap<String,Integer> map=new LinkedHashMap<>();
        map.put(ResourceUtils.getString(R.string.C_Gain_EN),getC_Gain());
        map.put(ResourceUtils.getString(R.string.C_WallFilter_EN),getC_WallFilter());
        map.put(ResourceUtils.getString(R.string.C_ColorPriority_EN),getC_ColorPriority());
        map.put(ResourceUtils.getString(R.string.C_Correlation_EN),getC_Correlation());
        map.put(ResourceUtils.getString(R.string.C_MapMode_EN),getC_MapMode());
        map.put(ResourceUtils.getString(R.string.C_ColorMap_EN),getC_ColorMap());
        map.put(ResourceUtils.getString(R.string.C_Color_Inv_EN),getC_Color_Inv());
        map.put(ResourceUtils.getString(R.string.C_PRF_EN),getC_PRF());
        // Theta appears only when support is flagged, and it is reported as the index rather than
        // the looked-up value.
        if(supportTheta)
           map.put(ResourceUtils.getString(R.string.C_Theta_EN),getC_Theta());
        map.put(ResourceUtils.getString(R.string.Use_B_BC_Mode),isC_Use_B_BC_Mode());
        map.put(ResourceUtils.getString(R.string.C_Speed_EN),getC_Speed());
        return map;
    }

    /**
     * The copy goes through the public constructor and then takes this object's theta array and
     * index. It shares the ParamShowInof list, and its ExceptionList
     * starts empty.
     */
    public ImageParamCInfo copy(){
        ImageParamCInfo c = new ImageParamCInfo(C_Gain, C_WallFilter, C_ColorPriority, C_Correlation, C_MapMode, C_ColorMap, C_Color_Inv, C_PRF, C_Theta, C_Use_B_BC_Mode, C_Speed, ParamShowInof,supportTheta);
        // Without this call the copy would keep the constructor's five -999 slots. Here a
        // three-value array with index 2 comes through unchanged.
        c.setC_Theta(C_Theta, C_ThetaValue);
        return c;
    }
    @Override
    public String toString() {
        return "ImageParam_C_Info{" +
                ", C_Gain=" + C_Gain +
                ", C_WallFilter=" + C_WallFilter +
                ", C_ColorPriority=" + C_ColorPriority +
                ", C_Correlation=" + C_Correlation +
                ", C_MapMode=" + C_MapMode +
                ", C_ColorMap=" + C_ColorMap +
                ", C_Color_Inv=" + C_Color_Inv +
                ", C_PRF=" + C_PRF +
                ", C_Theta=" + C_Theta +
                ", C_ThetaValue=" + Arrays.toString(C_ThetaValue) +
                ", C_Use_B_BC_Mode=" + C_Use_B_BC_Mode +
                ", C_Speed=" + C_Speed +
                ", ParamShowInof=" + ParamShowInof +
                '}';
    }

    /**
     * Apart from the full constructor, this is the only writer of supportTheta. Objects built by
     * the other constructors start with it false.
     */
    public void setC_SupportTheta(boolean supportTheta) {
        this.supportTheta = supportTheta;
    }
}
