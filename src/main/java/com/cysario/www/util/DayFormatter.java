/*
 * Formats a measurement's day count for display and shifts a millisecond time by a fixed offset.
 */
package com.cysario.www.util;

import android.support.annotation.NonNull;

import com.cysario.www.bean.Measure.OB.MeasureItemBean;

public class DayFormatter {

    @NonNull
    public static String formatDays(MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean item) {
        String days;
        // "12" becomes " 12D", a value starting with "-" becomes empty, and a null item or Days
        // becomes "--W--D".
        if (item != null && item.Days != null)
            if (item.Days.startsWith("-"))
                days = "";
            else {
                days = " "+item.Days + "D";
            }
        else days = "--W--D";
        return  (days);
    }

    public static class TimeShift {
        public static long addOffset(long time) {
            // Adds 280 days in milliseconds; the 1000L makes the product long.
            return time + 280 * 24 * 60 * 60 * 1000L;
        }
    }
}
