/*
 * Serializable bean of two float, eight int and one boolean setting, each with a getter and setter
 * that store and return the value unchanged. It declares no constructor, so the implicit no-arg
 * one leaves the ints and floats at zero and the boolean false.
 */
package com.cysario.www.cloudserver.param;

import java.io.Serializable;

public class DopplerParam implements Serializable {
    float m_fGain;
    int m_nWallFilter_level;
    int m_nColorPriority_level;
    int m_nFrameCorrelation_level;
    int m_nColorMap_mode;
    /**
     * Held as an int, not a boolean, so any int value is accepted.
     */
    int m_nColorMap_inversion;
    int m_nPRF_Level;
    float m_fTheta;
    int m_nSpeed;
    /**
     * The only boolean here, and its getter uses the is-prefix form, isM_bUse_B_BC_Mode, rather
     * than get.
     */
    boolean m_bUse_B_BC_Mode;
    /**
     * Declared last, but its accessors sit between the m_nColorMap_mode and m_nColorMap_inversion
     * accessors.
     */
    int m_nColorMap_level;

    public float getM_fGain()
    {
        return this.m_fGain;
    }
    public void setM_fGain(float mFGain)
    {
        this.m_fGain = mFGain;
    }
    public int getM_nWallFilter_level()
    {
        return this.m_nWallFilter_level;
    }
    /**
     * Setters store any value as given, with no range or sign check here.
     */
    public void setM_nWallFilter_level(int mNWallFilterLevel)
    {
        this.m_nWallFilter_level = mNWallFilterLevel;
    }
    public int getM_nColorPriority_level()
    {
        return this.m_nColorPriority_level;
    }
    public void setM_nColorPriority_level(int mNColorPriorityLevel)
    {
        this.m_nColorPriority_level = mNColorPriorityLevel;
    }
    public int getM_nFrameCorrelation_level()
    {
        return this.m_nFrameCorrelation_level;
    }
    public void setM_nFrameCorrelation_level(int mNFrameCorrelationLevel)
    {
        this.m_nFrameCorrelation_level = mNFrameCorrelationLevel;
    }
    public int getM_nColorMap_mode()
    {
        return this.m_nColorMap_mode;
    }
    public void setM_nColorMap_mode(int mNColorMapMode)
    {
        this.m_nColorMap_mode = mNColorMapMode;
    }
    public int getM_nColorMap_level()
    {
        return this.m_nColorMap_level;
    }
    public void setM_nColorMap_level(int mNColorMapLevel)
    {
        this.m_nColorMap_level = mNColorMapLevel;
    }
    public int getM_nColorMap_inversion()
    {
        return this.m_nColorMap_inversion;
    }
    public void setM_nColorMap_inversion(int mNColorMapInversion)
    {
        this.m_nColorMap_inversion = mNColorMapInversion;
    }
    public int getM_nPRF_Level()
    {
        return this.m_nPRF_Level;
    }
    public void setM_nPRF_Level(int mNPRFLevel)
    {
        this.m_nPRF_Level = mNPRFLevel;
    }
    public float getM_fTheta()
    {
        return this.m_fTheta;
    }
    /**
     * m_fTheta is a float stored as given; no unit or range is applied.
     */
    public void setM_fTheta(float fTheta)
    {
        this.m_fTheta = fTheta;
    }

    public boolean isM_bUse_B_BC_Mode() {
        return m_bUse_B_BC_Mode;
    }
    public void setM_bUse_B_BC_Mode(boolean m_bUse_B_BC_Mode) {
        this.m_bUse_B_BC_Mode = m_bUse_B_BC_Mode;
    }
    public int getM_nSpeed() {
        return m_nSpeed;
    }
    public void setM_nSpeed(int m_nSpeed) {
        this.m_nSpeed = m_nSpeed;
    }

}
