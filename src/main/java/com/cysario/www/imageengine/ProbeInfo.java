/*
 * Groups a probe's acoustic and hardware parameters as serializable fields that other code reads
 * and writes directly, with no logic beyond toString. The transmit angle tables start from fixed
 * defaults. The depth list starts null until assigned. The frequency arrays are left null until
 * some caller fills them.
 */
package com.cysario.www.imageengine;

import java.io.Serializable;
import java.util.Arrays;

public class ProbeInfo implements Serializable {
    public float[] m_fB_fund_Tx_freq;
    public float[] m_fB_harm_Tx_freq;
    public float[] m_fC_Tx_freq;
    public float[] m_fD_Tx_freq;
    public float m_fProbe_lens;
    public int m_nProbe_type;
    public int m_nADC_type;
    public int m_nCH_physical;
    public int m_nRate_control;
    public int m_nAD_downsample;
    public float m_fClock_frequency;
    /**
     * Package-private, unlike the surrounding fields, so only code in this package can read or set
     * it.
     */
    float[] m_fSound_velocity;
    public float pith = 0;
    public float radiusCurvature = 0;
    public int focusNum = 0;
    public int frequencyType = 0;
    public float m_fImageAngle;
    public boolean m_bB_Tx_deflectionflag;
    /**
     * The default B, C and D tables hold five angles from 0 to 20 in steps of 5; the EN table
     * further down stops at 15 with four entries.
     */
    public int[] m_pB_Tx_angle = {0, 5, 10, 15, 20};
    public boolean m_bC_Tx_deflectionflag;
    public int[] m_pC_Tx_angle = {0, 5, 10, 15, 20};
    public boolean m_bD_Tx_deflectionflag;
    public int[] m_pD_Tx_angle = {0, 5, 10, 15, 20};
    public boolean m_pB_EN_deflectionflag;
    public int[] m_pB_EN_angle = {0, 5, 10, 15};
    public double showDepthNum = 0;
    public Double[] showDepthList = null;

    @Override
    public String toString() {
        // Arrays.toString prints "null" for arrays not yet assigned, such as showDepthList or the
        // frequency arrays, instead of throwing.
        return "ProbeInfo{" +
                "pith=" + pith +
                ", radiusCurvature=" + radiusCurvature +
                ", focusNum=" + focusNum +
                ", frequencyType=" + frequencyType +
                ", m_nProbe_type=" + m_nProbe_type +
                ", showDepthNum=" + showDepthNum +
                ", showDepthList=" + Arrays.toString(showDepthList) +
                ", m_bB_Tx_deflectionflag=" + m_bB_Tx_deflectionflag +
                ", m_pB_Tx_angle=" + Arrays.toString(m_pB_Tx_angle) +
                ", m_bC_Tx_deflectionflag=" + m_bC_Tx_deflectionflag +
                ", m_pC_Tx_angle=" + Arrays.toString(m_pC_Tx_angle) +
                ", m_bD_Tx_deflectionflag=" + m_bD_Tx_deflectionflag +
                ", m_pD_Tx_angle=" + Arrays.toString(m_pD_Tx_angle) +
                ", m_fB_fund_Tx_freq=" + Arrays.toString(m_fB_fund_Tx_freq) +
                ", m_fB_harm_Tx_freq=" + Arrays.toString(m_fB_harm_Tx_freq) +
                '}';
    }
}
