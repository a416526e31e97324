/*
 * Gates Android logcat output behind one static switch: setDebug turns it on or off, and the log
 * methods write only while it is on, printing any exception from the log call instead of passing
 * it on.
 */
package com.cysario.www.cloudserver;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class LogUtils {

    /**
     * False until setDebug(true) runs, so every log call below is silent by default.
     */
    private static boolean debug;

    static long timestamp;

    public static void setDebug(boolean isDebug){
        debug = isDebug;
        // Logged without the gate, so each change of the switch shows in logcat.
        Log.d("ShareLogUtils", "setIsDeBug :" +debug);
    }

    public static void logDebug(String tag, String msg) {
        try {
            if(debug) {
                Log.d(tag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logDebugMessage(String tag, String msg) {
        try {
            if(debug) {
                Log.d(tag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logError(String tag, String msg) {
        try {
            if(debug) {
                Log.e(tag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isDebuggable(Context context) {
        try {
            // A null context throws inside the try and ends in false.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
