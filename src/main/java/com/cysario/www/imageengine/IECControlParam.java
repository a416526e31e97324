/*
 * Holds one set of color-related image control values tied to a probe, each checked against a
 * fixed range before being stored. Setters silently ignore out-of-range input and keep the
 * previous value, so callers get no error signal and a field stays at its starting -999 until a
 * valid value arrives. The type bitmask and the BBC flag and speed are stored as given. The theta
 * value doubles as an index into the probe's m_pC_Tx_angle array when read back.
 */
package com.cysario.www.imageengine;

public class IECControlParam {

    private ProbeInfo probeInfo; //探头信息
    /**
     * 控制参数list，控制进行的参数的调整
     * GAIN，WF,PRIORITY，FC，COLORMODE，COLORLEVEL,COLOR_INV,PRF,THETA,BBC,SPEED
     */
    private int m_C_ImageParamType;//second
    private float m_fGain;//second //实际值
    private int m_nWallFilter_level;//second     //控制等级
    private int m_nColorPriority_level;//second
    private int m_nFrameCorrelation_level;//second
    private int m_nColor_mode;//second 0-2
    private int m_nColorMap_level;//second  //控制等级
    private int m_nColorMap_inversion;//second 0-1
    private int m_nPRF_Level;//second	//控制等级 0-7
    private int m_fTheta;//second	//控制等级 -20 - +20
    private boolean m_bUse_B_BC_Mode;//second
    private int m_nSpeed;//second		//控制等级

    public IECControlParam(ProbeInfo probeInfo) {
        this.probeInfo = probeInfo;
        // 2047 has the low eleven bits set, as many as the controls listed in the comment above
        // the fields.
        this.m_C_ImageParamType = 2047;
        // -999 lies outside every range-checked setter's accepted values, so on those fields it
        // can only mean nothing valid has been stored.
        m_fGain = -999;
        m_nWallFilter_level = -999;
        m_nColorPriority_level = -999;
        m_nFrameCorrelation_level = -999;
        m_nColor_mode = -999;
        m_nColorMap_level = -999;
        m_nColorMap_inversion = -999;
        m_nPRF_Level = -999;
        m_fTheta = -999;
        m_bUse_B_BC_Mode = false;
        m_nSpeed = -999;
    }

    @Override
    public String toString() {
        return "IECControlParam{" +
                "m_C_ImageParamType=" + m_C_ImageParamType +
                ", m_fGain=" + m_fGain +
                ", m_nWallFilter_level=" + m_nWallFilter_level +
                ", m_nColorPriority_level=" + m_nColorPriority_level +
                ", m_nFrameCorrelation_level=" + m_nFrameCorrelation_level +
                ", m_nColor_mode=" + m_nColor_mode +
                ", m_nColorMap_level=" + m_nColorMap_level +
                ", m_nColorMap_inversion=" + m_nColorMap_inversion +
                ", m_nPRF_Level=" + m_nPRF_Level +
                ", m_fTheta=" + m_fTheta +
                ", m_bUse_B_BC_Mode=" + m_bUse_B_BC_Mode +
                ", m_nSpeed=" + m_nSpeed +
                '}';
    }


    public int getImageParamType() {
        return m_C_ImageParamType;
    }

    public void setImageParamType(int paramType) {
        m_C_ImageParamType = paramType;
    }


    public float getGain() {
        return m_fGain;
    }

    /**
     * Out-of-range gain is dropped with no error; both 0 and 100 are accepted, as are fractional
     * values.
     */
    public void setGain(float gain) {
        //先判断
        if (gain < 0 || gain > 100)
            return;

        m_fGain = gain;
    }

    public int getWallFilterLevel() {
        return m_nWallFilter_level;
    }

    /**
     * Wall filter, color priority and frame correlation all share the inclusive range 1 to 5; 0 is
     * rejected and leaves the field unchanged.
     */
    public void setWallFilterLevel(int wfLevel) {
        //先判断
        if (wfLevel < 1 || wfLevel > 5)
            return;

        m_nWallFilter_level = wfLevel;
    }

    public int getColorPriorityLevel() {
        return m_nColorPriority_level;
    }

    public void setColorPriorityLevel(int colorPriorityLevel) {
        //先判断
        if (colorPriorityLevel < 1 || colorPriorityLevel > 5)
            return;

        m_nColorPriority_level = colorPriorityLevel;
    }

    public int getFrameCorrelationLevel() {
        return m_nFrameCorrelation_level;
    }

    public void setFrameCorrelationLevel(int fcLevel) {
        //先判断
        if (fcLevel < 1 || fcLevel > 5)
            return;

        m_nFrameCorrelation_level = fcLevel;
    }

    public int getColorMode() {
        return m_nColor_mode;
    }

    /**
     * Color mode and map inversion start their ranges at 0, unlike the level-style controls.
     */
    public void setColorMode(int colorMode) {
        //先判断
        if (colorMode < 0 || colorMode > 2)
            return;

        m_nColor_mode = colorMode;
    }

    public int getColorMapLevel() {
        return m_nColorMap_level;
    }

    /**
     * Accepts 1 to 12 inclusive; 0 is rejected.
     */
    public void setColorMapLevel(int colorMapLevel) {
        //先判断
        if (colorMapLevel < 1 || colorMapLevel > 12)
            return;

        m_nColorMap_level = colorMapLevel;
    }

    public int getColorMapInversion() {
        return m_nColorMap_inversion;
    }

    public void setColorMapInversion(int colorMapInversion) {
        //先判断
        if (colorMapInversion < 0 || colorMapInversion > 1)
            return;

        m_nColorMap_inversion = colorMapInversion;
    }

    public int getPrfLevel() {
        return m_nPRF_Level;
    }

    /**
     * Accepts 0 to 7 inclusive; anything else is ignored.
     */
    public void setPrfLevel(int prfLevel) {
        //先判断
        if (prfLevel < 0 || prfLevel > 7)
            return;

        m_nPRF_Level = prfLevel;
    }

    /**
     * Example: a stored theta of 2 with a five-entry angle array returns m_pC_Tx_angle[2]. A
     * stored -5, the unset -999, or an index at or past the array length is returned unchanged.
     * With no probeInfo the raw stored value is always returned.
     */
    public int getTheta() {
        //theta 为索引时返回探头配置的实际具体转角
        if(null != probeInfo) {
            if(m_fTheta >= 0 && m_fTheta < probeInfo.m_pC_Tx_angle.length) {
                return probeInfo.m_pC_Tx_angle[m_fTheta];
            }
        }
        return m_fTheta;
    }

    /**
     * Range -20 to 20; a non-negative value that is also a valid array index is reported by
     * getTheta as an angle rather than as itself.
     */
    public void setTheta(int theta) {
        //先判断
        if (theta < -20 || theta > 20)
            return;

        m_fTheta = theta;
    }

    public boolean isUseBBcMode() {
        return m_bUse_B_BC_Mode;
    }

    public void setUseBBcMode(boolean useBBcMode) {
        m_bUse_B_BC_Mode = useBBcMode;
    }

    public int getSpeed() {
        return m_nSpeed;
    }

    /**
     * Stored without a range check, so any value, including -999, is kept.
     */
    public void setSpeed(int speed) {
        m_nSpeed = speed;
    }

}
