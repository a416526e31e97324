/*
 * Serializable bean of four float and ten int settings, each with a getter and setter that store
 * and return the value unchanged. It declares no constructor, so all values start at zero. Its
 * fields are package-private, so classes in this package can also read and write them without the
 * accessors.
 */
package com.cysario.www.cloudserver.param;

import java.io.Serializable;

public class SpectralParam implements Serializable {
    float m_fGain;
    int m_nWall_level;
    int m_nSamplingVolume;
    /**
     * Held as an int, so any value is accepted, not only 0 or 1.
     */
    int m_nInversion;
    int m_nSpeed;
    int m_nGrayColorMap_level;
    int m_nPseudoColorMap_level;
    /**
     * A float here, whereas ImageParam keeps its m_nFrequency as an int, so a value moved from
     * here into ImageParam needs an explicit cast.
     */
    float m_fFrequency;
    float m_fDR;
    float m_fTime;
    /**
     * Stored as given, negatives included; no range is applied here.
     */
    int m_nBaseLineLevel;
    int m_nWidth;
    int m_nHeight;
    /**
     * Named without the m_n or m_f prefix used elsewhere; its accessors are getM_prf_rate and
     * setM_prf_rate.
     */
    int m_prf_rate;

    /**
     * Width, height and m_prf_rate accessors come first, out of field order, and none of them
     * checks the value.
     */
    public int getM_nWidth() {
        return m_nWidth;
    }
    public void setM_nWidth(int m_nWidth) {
        this.m_nWidth = m_nWidth;
    }
    public int getM_nHeight() {
        return m_nHeight;
    }
    public void setM_nHeight(int m_nHeight) {
        this.m_nHeight = m_nHeight;
    }
    public int getM_prf_rate() {
        return m_prf_rate;
    }
    public void setM_prf_rate(int m_prf_rate) {
        this.m_prf_rate = m_prf_rate;
    }
    public float getM_fGain()
    {
        return this.m_fGain;
    }

    public void setM_fGain(float m_fGain)
    {
        this.m_fGain = m_fGain;
    }
    public float getM_fDR()
    {
        return this.m_fDR;
    }
    public void setM_fDR(float m_fDR)
    {
        this.m_fDR = m_fDR;
    }
    public float getM_fFrequency()
    {
        return this.m_fFrequency;
    }
    public void setM_fFrequency(float m_fFrequency)
    {
        this.m_fFrequency = m_fFrequency;
    }
    public float getM_fTime()
    {
        return this.m_fTime;
    }
    public void setM_fTime(float m_fTime)
    {
        this.m_fTime = m_fTime;
    }
    public int getM_nBaseLineLevel()
    {
        return this.m_nBaseLineLevel;
    }
    public void setM_nBaseLineLevel(int m_nBaseLineLevel)
    {
        this.m_nBaseLineLevel = m_nBaseLineLevel;
    }
    public int getM_nWall_level()
    {
        return this.m_nWall_level;
    }
    public void setM_nWall_level(int m_nWall_level)
    {
        this.m_nWall_level = m_nWall_level;
    }
    public int getM_nSamplingVolume()
    {
        return this.m_nSamplingVolume;
    }
    public void setM_nSamplingVolume(int m_nSamplingVolume)
    {
        this.m_nSamplingVolume = m_nSamplingVolume;
    }
    public int getM_nInversion()
    {
        return this.m_nInversion;
    }
    public void setM_nInversion(int m_nInversion)
    {
        this.m_nInversion = m_nInversion;
    }
    public int getM_nSpeed()
    {
        return this.m_nSpeed;
    }
    public void setM_nSpeed(int m_nSpeed)
    {
        this.m_nSpeed = m_nSpeed;
    }
    public int getM_nGrayColorMap_level()
    {
        return this.m_nGrayColorMap_level;
    }
    public void setM_nGrayColorMap_level(int m_nGrayColorMap_level)
    {
        this.m_nGrayColorMap_level = m_nGrayColorMap_level;
    }
    public int getM_nPseudoColorMap_level()
    {
        return this.m_nPseudoColorMap_level;
    }
    public void setM_nPseudoColorMap_level(int m_nPseudoColorMap_level)
    {
        this.m_nPseudoColorMap_level = m_nPseudoColorMap_level;
    }


}
