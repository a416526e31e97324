/*
 * Stand-in for the UVCCamera library's com.serenegiant.common.BaseFragment (the library is not
 * served by any registry reached here): a framework Fragment with the UI-thread and worker-thread
 * helpers and permission checks USBCameraFragment calls.
 */
package com.serenegiant.common;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class BaseFragment extends Fragment {
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private Handler workerHandler;

    /** Runs the task on the UI thread after the delay in milliseconds. */
    public final void runOnUiThread(Runnable task, long duration) {
        uiHandler.removeCallbacks(task);
        if (duration > 0 || Looper.myLooper() != Looper.getMainLooper()) {
            uiHandler.postDelayed(task, duration);
        } else {
            task.run();
        }
    }

    public final void removeFromUiThread(Runnable task) {
        uiHandler.removeCallbacks(task);
    }

    /** Runs the task on the fragment's worker thread after the delay in milliseconds. */
    protected final synchronized void queueEvent(Runnable task, long delayMillis) {
        if (workerHandler == null) {
            HandlerThread thread = new HandlerThread(getClass().getSimpleName());
            thread.start();
            workerHandler = new Handler(thread.getLooper());
        }
        workerHandler.removeCallbacks(task);
        workerHandler.postDelayed(task, delayMillis);
    }

    protected boolean checkPermissionWriteExternalStorage() {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected boolean checkPermissionAudio() {
        return hasPermission(Manifest.permission.RECORD_AUDIO);
    }

    private boolean hasPermission(String permission) {
        return getActivity() != null
                && getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            if (workerHandler != null) {
                workerHandler.getLooper().quitSafely();
                workerHandler = null;
            }
        }
        super.onDestroy();
    }
}
