/*
 * Serializable bean of ints, floats and one float array, m_fTGC, each with a getter and setter
 * that store and return the value unchanged. It declares no constructor, so a new instance has
 * zeros and a null array until setters run. Its fields are package-private, so other classes in
 * this package can also reach them directly.
 */
package com.cysario.www.cloudserver.param;

import java.io.Serializable;

public class ImageParam implements Serializable{
    int m_nWidth;
    int m_nHeight;
    int m_nDepth_level;
    /**
     * Float settings start at 0.0f, and the setters store NaN or infinities as given, with no
     * check.
     */
    float m_fGain;
    float m_fDR;
    int m_SRI_Level;
    int m_nCorrelation_Level;
    /**
     * The only reference field: it is null by default, and the accessors pass the array itself
     * around, not its contents.
     */
    float[] m_fTGC;

    //color mode
    int m_nGrayColorMap_level;
    int m_nPseudoColorMap_level;
    /**
     * These int settings default to 0 and accept any int; no mapping to a fixed set of choices is
     * done here.
     */
    int m_nHarmonic;
    int m_nFrequency;
    int m_nFocusArea;
    int m_nNE;
    int m_nNE_Theta;

    /**
     * Width and height are plain ints; zero or negative values are accepted as given.
     */
    public int getM_nWidth()
    {
        return this.m_nWidth;
    }

    public void setM_nWidth(int mNWidth)
    {
        this.m_nWidth = mNWidth;
    }

    public int getM_nHeight()
    {
        return this.m_nHeight;
    }

    public void setM_nHeight(int mNHeight)
    {
        this.m_nHeight = mNHeight;
    }

    public int getM_nDepth_level()
    {
        return this.m_nDepth_level;
    }

    public void setM_nDepth_level(int mNDepthLevel)
    {
        this.m_nDepth_level = mNDepthLevel;
    }

    public float getM_fGain()
    {
        return this.m_fGain;
    }

    public void setM_fGain(float mFGain)
    {
        this.m_fGain = mFGain;
    }

    public float getM_fDR()
    {
        return this.m_fDR;
    }

    public void setM_fDR(float mFDR)
    {
        this.m_fDR = mFDR;
    }

    public int getM_SRI_Level()
    {
        return this.m_SRI_Level;
    }

    public void setM_SRI_Level(int mSRILevel)
    {
        this.m_SRI_Level = mSRILevel;
    }

    public int getM_nCorrelation_Level()
    {
        return this.m_nCorrelation_Level;
    }

    public void setM_nCorrelation_Level(int mNCorrelationLevel)
    {
        this.m_nCorrelation_Level = mNCorrelationLevel;
    }

    public float[] getM_fTGC()
    {
        // Returns the stored array itself, so writing into it changes this object's values.
        return this.m_fTGC;
    }

    public void setM_fTGC(float[] mFTGC)
    {
        // Keeps the caller's array, so the caller's later edits show through getM_fTGC; no length
        // is checked.
        this.m_fTGC = mFTGC;
    }

    public int getM_nGrayColorMap_level()
    {
        return this.m_nGrayColorMap_level;
    }

    public void setM_nGrayColorMap_level(int mNGrayColorMapLevel)
    {
        this.m_nGrayColorMap_level = mNGrayColorMapLevel;
    }

    public int getM_nPseudoColorMap_level()
    {
        return this.m_nPseudoColorMap_level;
    }

    public void setM_nPseudoColorMap_level(int mNPseudoColorMapLevel)
    {
        this.m_nPseudoColorMap_level = mNPseudoColorMapLevel;
    }

    public int getM_nHarmonic()
    {
        return this.m_nHarmonic;
    }

    public void setM_nHarmonic(int mNHarmonic)
    {
        this.m_nHarmonic = mNHarmonic;
    }

    public int getM_nFrequency()
    {
        return this.m_nFrequency;
    }

    public void setM_nFrequency(int mNFrequency)
    {
        this.m_nFrequency = mNFrequency;
    }

    public int getM_nFocusArea()
    {
        return this.m_nFocusArea;
    }

    public void setM_nFocusArea(int mNFocusArea)
    {
        this.m_nFocusArea = mNFocusArea;
    }

    public int getM_nNE()
    {
        return this.m_nNE;
    }

    public void setM_nNE(int mNNE)
    {
        this.m_nNE = mNNE;
    }

    public int getM_nNE_Theta()
    {
        return this.m_nNE_Theta;
    }

    public void setM_nNE_Theta(int mNNE_Theta)
    {
        this.m_nNE_Theta = mNNE_Theta;
    }
}
