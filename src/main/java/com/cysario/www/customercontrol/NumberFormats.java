/*
 * Builds a DecimalFormat that uses English-locale symbols, so the given pattern formats numbers
 * the same on any device locale.
 */
package com.cysario.www.customercontrol;

import java.text.DecimalFormat;
import java.util.Locale;

public class NumberFormats {
    public static DecimalFormat createFormat(String format) {
        DecimalFormat formatter = (DecimalFormat) DecimalFormat
                .getInstance(Locale.ENGLISH);
        formatter.applyPattern(format);
        return formatter;
    }
}
