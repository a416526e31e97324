/*
 * Holds fixed defaults as public constants: an integer version code and mode default, plus gain,
 * flag and probe default arrays whose entries are all kept as strings.
 */
package com.cysario.www.portableultrasoundimagingsystem;

public final class Constants {
    public static final Integer VERSION_CODE = 2;
    public static final String[] GAIN_DEFAULTS = new String[]{"false", "0.4", "FFbbbbbb"};
    public static final String[] FLAG_DEFAULTS = new String[]{"true", "true"};
    public static final Integer MODE_DEFAULT = 1;
    public static final String[] PROBE_DEFAULTS = new String[]{"-1", "71", "40"};
}
