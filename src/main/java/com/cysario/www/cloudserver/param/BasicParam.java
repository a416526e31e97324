/*
 * Serializable bean of two float and four int settings with plain getters and setters. Its fields
 * are package-private, so classes in this package can also reach them directly.
 */
package com.cysario.www.cloudserver.param;

import java.io.Serializable;

public class BasicParam implements Serializable {
    /**
     * Each value stays 0 until its setter runs, and no setter checks ranges or signs.
     */
    float m_fGain;
    float m_fTime;
    int m_nWidth;
    int m_nHeight;
    int m_nGrayColorMap_level;
    int m_nPseudoColorMap_level;

    /**
     * Explicit no-arg constructor that sets nothing, so every field keeps Java's default of zero.
     */
    public BasicParam(){

    }
    public float getM_fGain() {
        return m_fGain;
    }

    public void setM_fGain(float m_fGain) {
        this.m_fGain = m_fGain;
    }

    public float getM_fTime() {
        return m_fTime;
    }

    public void setM_fTime(float m_fTime) {
        this.m_fTime = m_fTime;
    }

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

    public int getM_nGrayColorMap_level() {
        return m_nGrayColorMap_level;
    }

    public void setM_nGrayColorMap_level(int m_nGrayColorMap_level) {
        this.m_nGrayColorMap_level = m_nGrayColorMap_level;
    }

    public int getM_nPseudoColorMap_level() {
        return m_nPseudoColorMap_level;
    }

    public void setM_nPseudoColorMap_level(int m_nPseudoColorMap_level) {
        this.m_nPseudoColorMap_level = m_nPseudoColorMap_level;
    }


}
