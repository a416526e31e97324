/*
 * Thin wrappers over android.util.Log that swallow exceptions thrown while logging. Info messages
 * are written only when the installed app is debuggable. isDebugBuild reads the debuggable flag
 * from the application info, and refreshDebugFlag stores it in debugEnabled.
 */
package com.cysario.www.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.Toast;

import com.cysario.www.config.AppConfig;
import com.cysario.www.imageengine.Common.MyApplication;

public class LogUtils {
    private final static String debugTag = AppConfig.logDir;
    private final static String releaseTag = AppConfig.logFileName;
    public static boolean debugEnabled;
    static long startTime = 0L;
    /**
     * 日志打印
     */
    public static void logDebug(String tag, String message) {
        try {
            Log.d(tag, message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks the flag on every call instead of reading debugEnabled, so it works even before
     * refreshDebugFlag has run.
     */
    public static void logInfo(String tag, String message) {
        try{
            if(isDebugBuild()){
                Log.i(tag, message);
            }
        }catch  (Exception e){
            e.printStackTrace();
        }
    }

    public static void logWarn(String tag, String message) {
        try {
            Log.w(tag, message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void logError(String tag, String message) {
        try {
            Log.e(tag, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据当前应用是否可调试刷新调试版标志
     */
    public static boolean refreshDebugFlag(Context ctx) {
        debugEnabled = LogUtils.isDebugBuild();

        if (debugEnabled) {
            // A long toast announces debug mode; release builds show nothing.
            Toast.makeText(ctx, "isApkDebugable : " + debugEnabled, Toast.LENGTH_LONG).show();
        }
        return debugEnabled;
    }


    public static boolean isDebugBuild() {
        boolean result = false;
        try {
            ApplicationInfo info = MyApplication.getAppInfo();
            // Missing application info or any exception counts as not debuggable.
            if (info != null) {
                result = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


}
