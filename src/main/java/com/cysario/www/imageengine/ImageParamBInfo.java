/*
 * Serializable bundle of B-mode image settings, read out as a labelled map for display. The no-arg
 * constructor leaves Gain at -999 and Persistence at 1, and every other field at its Java default.
 * The needle-enhancement angle is an index into NeedleEnhancementAngleValue, and both setters
 * clamp it into that array. useBBMode is static, so every instance reads and writes one shared
 * value. copy() passes the current fields into a private constructor, so the copy shares the list
 * and array references and gets a new empty ExceptionList.
 */
package com.cysario.www.imageengine;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.util.ResourceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class ImageParamBInfo implements Serializable {
    public ArrayList<String> getExceptionList() {
        return ExceptionList;
    }

    /**
     * The getter returns this live list itself, so callers change its contents directly.
     */
    private ArrayList<String> ExceptionList = new ArrayList<>();
    /**
     * Gain starts at -999 and Persistence at 1, the same floor that setPersistence enforces. The
     * int constructor overwrites both.
     */
    private int Gain = -999;
    private int Depth;
    private int DR;
    private int SRI;
    private int Persistence = 1;
    private int GrayMap;
    private int ColorizeMap;
    private int Rotate_LR;
    private int Rotate_TB;
    private int Harmonic; //谐波
    private int Frequency; //频率
    private int FocusArea_level; //聚焦区域
    /**
     * Static field: setting it through any instance changes what isUse_B_B_Mode and
     * getParameterInof report for every instance, copies included.
     */
    private static int useBBMode;//是否使用双B模式
    private boolean useOptionalFocus;//多点聚焦
    private float FocusArea_num; //聚焦的第几个
    private float FocusArea_selete; //聚焦的区域
    private int FocusStatus; //聚焦的状态
    private ArrayList<String> ParamShowInof;
    private int NeedleEnhancementLevel; //穿刺增强等级
    private int NeedleEnhancementAngle; //穿刺增强角度
    private int[] NeedleEnhancementAngleValue; //穿刺增强角度值
    private boolean isSupportNE; //是否支持穿刺增强

    public ImageParamBInfo() {
    }
		/**
		 * Sets only the nine core fields. Harmonic, Frequency, focus and needle fields keep their
		 * defaults (0, false or null). It skips the setPersistence floor, so initValue -999 leaves
		 * Persistence at -999.
		 */
		public ImageParamBInfo(int initValue) {
        Gain = initValue;
        Depth = initValue;
        DR = initValue;
        SRI = initValue;
        Persistence = initValue;
        GrayMap = initValue;
        ColorizeMap = initValue;
        Rotate_LR = initValue;
        Rotate_TB = initValue;
    }

    public float[] getFocusAreaArray() {
        return focusAreaArray;
    }

    public void setFocusAreaArray(float[] focusAreaArray) {
        this.focusAreaArray = focusAreaArray;
    }

    /**
     * copy() does not pass this array, so a copied object starts with a null focusAreaArray.
     */
    private float[]focusAreaArray;

    /**
     * Assigns the angle index and its array directly without the clamping of
     * setNeedleEnhancementAngle, so a copy keeps exactly the index and array of its source.
     */
    private ImageParamBInfo(int gain, int depth, int dr, int SRI, int persistence, int grayMap, int colorizeMap, int rotate_LR, int rotate_TB, int harmonic, int frequency, int focusArea_level, ArrayList<String> ParamShowInof, int NeedleEnhancement_level, int NeedleEnhancement_angle,  int[]NeedleEnhancement_angleValue, boolean isSupport_NE ,boolean useOptionalFocus,float FocusArea_num,float FocusArea_selete,int FocusStatus) {
        Gain = gain;
        Depth = depth;
        DR = dr;
        this.SRI = SRI;
        Persistence = persistence;
        GrayMap = grayMap;
        ColorizeMap = colorizeMap;
        Rotate_LR = rotate_LR;
        Rotate_TB = rotate_TB;
        Harmonic = harmonic;
        Frequency = frequency;
        FocusArea_level = focusArea_level;
        this.ParamShowInof = ParamShowInof;
        NeedleEnhancementLevel = NeedleEnhancement_level;
        NeedleEnhancementAngle = NeedleEnhancement_angle;
        this.NeedleEnhancementAngleValue = NeedleEnhancement_angleValue;
        isSupportNE = isSupport_NE;
        this.useOptionalFocus = useOptionalFocus;
        this.FocusArea_num = FocusArea_num;
        this.FocusArea_selete = FocusArea_selete;
        this.FocusStatus = FocusStatus;
    }

    public int getGain() {
        return Gain;
    }

    public void setGain(int gain) {
        Gain = gain;
    }

    public int getDepth() {
        return Depth;
    }

    public void setDepth(int depth) {
        Depth = depth;
    }

    public int getDR() {
        return DR;
    }

    public void setDR(int DR) {
        this.DR = DR;
    }

    public int getSRI() {
        return SRI;
    }

    public void setSRI(int SRI) {
        this.SRI = SRI;
    }

    public int getPersistence() {
        return Persistence;
    }

    /**
     * Raises anything below 1 to 1. For example, 0 or -5 becomes 1, while 3 stays 3.
     */
    public void setPersistence(int persistence) {
        Persistence = persistence;
        if (Persistence < 1)
            Persistence = 1;
    }

    public int getGrayMap() {
        return GrayMap;
    }

    public void setGrayMap(int grayMap) {
        GrayMap = grayMap;
    }

    public int getColorizeMap() {
        return ColorizeMap;
    }

    public void setColorizeMap(int colorizeMap) {
        ColorizeMap = colorizeMap;
    }

    public int getRotate_LR() {
        return Rotate_LR;
    }

    public void setRotate_LR(int rotate_LR) {
        Rotate_LR = rotate_LR;
    }

    public int getRotate_TB() {
        return Rotate_TB;
    }

    public void setRotate_TB(int rotate_TB) {
        Rotate_TB = rotate_TB;
    }
    public int isUse_B_B_Mode() {
        return useBBMode;
    }

    public void setUse_B_B_Mode(int  useBBMode) {
      ImageParamBInfo.useBBMode = useBBMode;
    }

    public int getHarmonic() {
        return Harmonic;
    }

    public void setHarmonic(int harmonic) {
        Harmonic = harmonic;
    }

    public int getFrequency() {
        return Frequency;
    }

    public void setFrequency(int frequency) {
        Frequency = frequency;
    }

    public int getFocusArea_level() {
        return FocusArea_level;
    }

    public void setFocusArea_level(int focusArea_level) {
        FocusArea_level = focusArea_level;
    }

    public ArrayList<String> getParamShowInof() {
        return ParamShowInof;
    }

    public void setParamShowInof(ArrayList<String> paramShowInof) {
        ParamShowInof = paramShowInof;
    }

    public int getNeedleEnhancementLevel() {
        return NeedleEnhancementLevel;
    }

    public void setNeedleEnhancementLevel(int needleEnhancementLevel) {
        NeedleEnhancementLevel = needleEnhancementLevel;
    }

    public int getNeedleEnhancementAngle() {
        return NeedleEnhancementAngle;
    }

    /**
     * Reuses the current value array. If that is null, the two-argument form installs four -999
     * slots, so angle 7 becomes index 3.
     */
    public void setNeedleEnhancementAngle(int 	needleEnhancementAngle) {
			setNeedleEnhancementAngle(needleEnhancementAngle, NeedleEnhancementAngleValue);
    }

	/**
	 * Clamps the index into [0, length-1]. With four values, -2 becomes 0 and 9 becomes 3. A
	 * non-null empty array gives index -1.
	 */
	public void setNeedleEnhancementAngle(int 	needleEnhancementAngle, int [] angleValues) {
		if (angleValues == null)
			angleValues = new int []{-999, -999, -999, -999};
		if (needleEnhancementAngle < 0) {
			needleEnhancementAngle = 0;
		} else if (needleEnhancementAngle >= angleValues.length) {
			needleEnhancementAngle = angleValues.length - 1;
		}
		NeedleEnhancementAngle = 	needleEnhancementAngle;
		// Keeps the caller's array reference, so later writes to that array show through
		// getNeedleEnhancementAngleValueNum.
		NeedleEnhancementAngleValue = angleValues;
	}
	public int[] getNeedleEnhancementAngleValue() {
				return NeedleEnhancementAngleValue;
		}
	/**
	 * Looks up the value at the current angle index, which the setters keep inside the array for a
	 * non-empty array. It returns 0 when no array has been set.
	 */
	public	int  getNeedleEnhancementAngleValueNum(){
				if(NeedleEnhancementAngleValue!=null)
				   return	NeedleEnhancementAngleValue[NeedleEnhancementAngle];
				else
					 return 0;
		}
    public boolean isSupportNE() {
        return isSupportNE;
    }

    public void setSupportNE(boolean supportNE) {
        isSupportNE = supportNE;
    }
		public boolean isUseOptionalFocus() {
				return useOptionalFocus;
		}

		public void setUseOptionalFocus(boolean useOptionalFocus) {
				this.useOptionalFocus = useOptionalFocus;
		}
		public float getFocusArea_num() {
				return FocusArea_num;
		}

		/**
		 * Number and selection are always set together. No other shown method writes
		 * FocusArea_selete.
		 */
		public void setFocusArea_num(float focusArea_num,float selected) {
				FocusArea_num = focusArea_num;
				FocusArea_selete=selected;
		}

		public float getFocusArea_selete() {
				return FocusArea_selete;
		}


		public int getFocusStatus() {
				return FocusStatus;
		}

		public void setFocusStatus(int focusStatus) {
				FocusStatus = focusStatus;
		}

		public ImageParamBInfo copy(){
        return new ImageParamBInfo(Gain, Depth, DR, SRI, Persistence, GrayMap, ColorizeMap, Rotate_LR, Rotate_TB, Harmonic, Frequency, FocusArea_level, ParamShowInof,  NeedleEnhancementLevel, NeedleEnhancementAngle,
						NeedleEnhancementAngleValue, isSupportNE, useOptionalFocus, FocusArea_num, FocusArea_selete, FocusStatus);
    }

    /**
     * Maps localized labels to current values in insertion order, which LinkedHashMap keeps for
     * display. If two labels resolve to the same text, the later value replaces the earlier one
     * but keeps the first position.
     */
    public LinkedHashMap<String ,Integer> getParameterInof(){
        LinkedHashMap<String,Integer> map=new LinkedHashMap<>();
        map.put(ResourceUtils.getString(R.string.gainEN),getGain());
        map.put(ResourceUtils.getString(R.string.depthEN),getDepth());
        map.put(ResourceUtils.getString(R.string.correlationEN),getPersistence());
        map.put(ResourceUtils.getString(R.string.dynamicRangeEN),getDR());
        map.put(ResourceUtils.getString(R.string.imageEnhancementEN),getSRI());
        map.put(ResourceUtils.getString(R.string.grayLevelEN),getGrayMap());
        map.put(ResourceUtils.getString(R.string.pseudocolorLevelEN),getColorizeMap());
        map.put(ResourceUtils.getString(R.string.Rotate_LREN),getRotate_LR());
        map.put(ResourceUtils.getString(R.string.Rotate_TBEN),getRotate_TB());
        // Reads the static field, so this entry reflects the last value set on any instance.
        map.put(ResourceUtils.getString(R.string.Use_B_B_Mode),isUse_B_B_Mode());
        map.put(ResourceUtils.getString(R.string.HarmonicEN),getHarmonic());
        map.put(ResourceUtils.getString(R.string.FrequencyEN),getFrequency());
        map.put(ResourceUtils.getString(R.string.FocusArea_levelEN),getFocusArea_level());
        // The two needle entries are added only when needle enhancement is flagged as supported.
        // The angle is reported as its index, not as the looked-up value.
        if(isSupportNE){
            map.put(ResourceUtils.getString(R.string.NeedleEnhancementEN),getNeedleEnhancementLevel());
            map.put(ResourceUtils.getString(R.string.NeedleEnhancement_AngleEN),getNeedleEnhancementAngle());
        }
        return map;
    }

    @Override
    public String toString() {
        // The dump leaves out the focus fields, useBBMode and ExceptionList.
        return "ImageParam_B_Info{" +
                ", Gain=" + Gain +
                ", Depth=" + Depth +
                ", DR=" + DR +
                ", SRI=" + SRI +
                ", Persistence=" + Persistence +
                ", GrayMap=" + GrayMap +
                ", ColorizeMap=" + ColorizeMap +
                ", Rotate_LR=" + Rotate_LR +
                ", Rotate_TB=" + Rotate_TB +
                ", Harmonic=" + Harmonic +
                ", Frequency=" + Frequency +
                ", FocusArea_level=" + FocusArea_level +
                ", NeedleEnhancementLevel=" + NeedleEnhancementLevel +
                ", isSupportNE=" + isSupportNE +
                ", NeedleEnhancementAngleValue=" + Arrays.toString(NeedleEnhancementAngleValue) +
                ", NeedleEnhancementAngle=" + NeedleEnhancementAngle +
                ", ParamShowInof=" + ParamShowInof +
                '}';
    }
}
