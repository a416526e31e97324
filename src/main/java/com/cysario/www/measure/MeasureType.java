/*
 * Enumerates the measurement modes, with NONE meaning no mode.
 */
package com.cysario.www.measure;

public enum MeasureType {
    Measure_Animal_MQE,
    Measure_Animal_OB,
    Measure_Chest,
    Measure_Uro,
    Measure_AVF_PRE,
    Measure_AVF_POST,
    Measure_Ordinary,

    NONE;
}
