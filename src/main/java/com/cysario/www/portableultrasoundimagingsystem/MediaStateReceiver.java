/*
 * Logs storage media state broadcasts: checking, mounted, unmounted and eject each write one debug
 * line. A mounted event also logs the data URI and, when there is one, its path. Nothing else is
 * done with the events.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cysario.www.util.LogUtils;

/**
 * 存储介质挂载状态监听
 */
public class MediaStateReceiver extends BroadcastReceiver {

    /**
     * getAction must not be null, because switching on a null String throws NullPointerException;
     * any action other than the four cases below does nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        /*存储介质挂载状态*/
        switch (intent.getAction()) {
            case Intent.ACTION_MEDIA_CHECKING:
                LogUtils.logDebug("filePath ", "ACTION_MEDIA_CHECKING");
                break;

            case Intent.ACTION_MEDIA_MOUNTED:
                Uri path = intent.getData();
                LogUtils.logDebug("filePath ", "ACTION_MEDIA_MOUNTED:" + path);

                // The URI line above is written even when the URI is null, printing "null"; the
                // path line follows only for a non-null URI.
                if (null != path) {
                    LogUtils.logDebug("filePath ", "ACTION_MEDIA_MOUNTED:" + path.getPath());
                }
                break;

            case Intent.ACTION_MEDIA_UNMOUNTED:
                LogUtils.logDebug("filePath ", "ACTION_MEDIA_UNMOUNTED");
                break;

            case Intent.ACTION_MEDIA_EJECT:
                LogUtils.logDebug("filePath ", "ACTION_MEDIA_EJECT");
                break;
        }
    }
}
