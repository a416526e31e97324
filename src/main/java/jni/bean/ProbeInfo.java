/*
 * Plain holder for a probe's geometry and imaging settings in public fields, with a toString that
 * lists each field.
 */
package jni.bean;

import java.util.Arrays;

public class ProbeInfo {
    public float pith;                    //阵元间距
    public float radiusCurvature;         //曲率半径
    public int focusNum;                  //聚焦个数
    public int frequencyType;             //频率标识，如果是1则用高频，0则用低频
    public int m_nPA;                     //穿刺线类型：0:AML37; 1:AML51; 2:AML38; 3:AML63; 4:无穿刺;
    public float m_fImageAngle;           //探头角度
    /**
     * Boxed and may stay null; toString then prints "null" through Arrays.toString.
     */
    public Double[] showDepthList;        //显示深度列表
    public double showDepthNum;           //显示深度

    @Override
    public String toString() {
        return "ProbeInfo{" +
                "pith=" + pith +
                ", radiusCurvature=" + radiusCurvature +
                ", focusNum=" + focusNum +
                ", frequencyType=" + frequencyType +
                ", m_nPA=" + m_nPA +
                ", m_fImageAngle=" + m_fImageAngle +
                ", showDepthNum=" + showDepthNum +
                ", showDepthList=" + Arrays.toString(showDepthList) +
                '}';
    }
}
