/*
 * Resolves strings and string arrays from resources. It prefers the main activity as context so
 * the app's chosen language applies, and falls back to the application context when no activity
 * instance exists.
 */
package com.cysario.www.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.StringRes;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

public class ResourceUtils {

    public static Context getContext() {
        // Each call with a live activity reapplies the language to it first, so text fetched after
        // a language change follows the new setting.
        if (cysaRioImageShowMainActivity.instance != null) {
            LanguageUtils.applyLanguage(cysaRioImageShowMainActivity.instance);
            return cysaRioImageShowMainActivity.instance;
        }
        return MyApplication.getAppContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String getString(@StringRes int resId, Object... formatArgs) {
        try {
            getResources().getString(resId, formatArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getResources().getString(resId, formatArgs);
    }

    public static String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

}
