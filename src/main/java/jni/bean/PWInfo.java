/*
 * Serializable holder for one frequency and a fixed eight-slot PRF array, both printed by
 * toString.
 */
package jni.bean;

import java.io.Serializable;
import java.util.Arrays;

public class PWInfo implements Serializable {
    public float Frequency;
    public float[] PRF = new float[8];

    @Override
    public String toString() {
        return "PWInfo{" +
                "Frequency=" + Frequency +
                ", PRF=" + Arrays.toString(PRF) +
                '}';
    }
}
