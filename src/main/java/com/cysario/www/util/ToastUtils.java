/*
 * Shows toasts on the main thread through one shared Toast, updating it in place for rapid
 * successive messages instead of stacking new ones.
 */
package com.cysario.www.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Holds the current toast so later calls can change its text or cancel it.
     */
    @SuppressLint ("StaticFieldLeak")
    private static Toast toast;
    /**
     * Must be set before the overloads without a Context are used, since they read resources and
     * build toasts from it.
     */
    public static Context appContext;

    public static void showToast(@StringRes int stringRes) {
        CharSequence msg = appContext.getResources().getText(stringRes);
        // A duration of 0 is Toast.LENGTH_SHORT.
        showToast(msg, 0);
    }

    public static void showToast(CharSequence msg) {
        showToast(msg, 0);
    }

    @UiThread
    public static void showToast(CharSequence msg, int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        showToast(appContext, msg, duration);
    }

    public static void showToast(Context context, CharSequence msg) {
        showToast(context, msg, 0);
    }

    static long lastToastTime;
    @UiThread
    public static void showToast(Context context, CharSequence msg, int duration) {
        // Calls from any other thread return without showing anything.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        LogUtils.logInfo("ToastUtils", msg.toString());
        // Within 3000 ms of the last newly shown toast, the text of the current toast is
        // replaced and it is shown again. The timer resets only when a new toast is created.
        if (toast == null || System.currentTimeMillis() - lastToastTime >= 3000) {
            toast = Toast.makeText(context, msg, duration);
            toast.show();
            lastToastTime = System.currentTimeMillis();
        } else {
            toast.setText(msg);
            toast.show();
        }
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            // Clearing the field makes the next showToast build a fresh toast and restart the 3000
            // ms window.
            toast = null;
        }
    }

}
