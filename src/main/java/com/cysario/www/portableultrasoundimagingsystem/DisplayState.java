package com.cysario.www.portableultrasoundimagingsystem;

/**
 * Limits for what the title bar shows about the probe.
 */
public class DisplayState {
    /**
     * Probe temperature in degrees Celsius above which the overheat warning is shown. 43 is the
     * surface limit for parts that touch the skin (IEC 60601-2-37).
     */
    public static float defaultHigh = 43f;
}
