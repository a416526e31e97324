/*
 * Tests a string against a regular expression; null or empty input returns false.
 */
package com.cysario.www.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringValidator {
    static String TAG = "StringUtils";

    public static boolean isInteger(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        // Accepts an optional minus and at least one digit: "-12" passes, "+12" and "1.5" fail.
        Pattern treePattern = Pattern.compile("^(-?)[0-9]+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = treePattern.matcher(string);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    public static boolean isNumeric(String numberString) {
        if (TextUtils.isEmpty(numberString)) {
            return false;
        }
        // Optional sign, then digits and dots in any order: "+3.5" passes, "3e5" fails.
        Pattern treePattern = Pattern.compile("^[+-]?[0-9.]+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = treePattern.matcher(numberString);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

}
