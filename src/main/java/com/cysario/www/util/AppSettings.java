package com.cysario.www.util;

import android.content.Context;

/**
 * Holds the application context for the app's settings. MyApplication initialises it once at
 * start.
 */
public class AppSettings {

    private static AppSettings instance;

    private Context context;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * Keeps the application context, never an activity, so nothing is leaked.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
