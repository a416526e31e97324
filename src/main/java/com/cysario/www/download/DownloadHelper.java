/*
 * Runs HTTP downloads from a process-wide singleton: addTask builds a DownloadTask, submit
 * broadcasts WAIT and queues it on the executor, and run reports PREPARE and then calls transfer
 * until it succeeds, is stopped or gives up. transfer streams the response body into the file and
 * tracks bytes in done, which lets a later attempt ask for the rest with a Range header. release
 * sets the released flag, which the read loop checks, and shuts the executor down.
 */
package com.cysario.www.download;

import android.content.Context;
import android.content.Intent;

import com.cysario.www.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP on a worker thread, one task after the other. Every change of a
 * task's state is broadcast with the action given to addTask and a DownloadStatusInfo in the
 * extra "download_status_extra".
 */
public class DownloadHelper {

    public static final String EXTRA_STATUS = "download_status_extra";

    private static final String TAG = "DownloadHelper";
    /**
     * Interrupted transfers are resumed this many times (status 48) before the task fails (47).
     */
    private static final int MAX_RETRY = 3;

    private static DownloadHelper instance;

    /**
     * A single worker thread, so queued tasks run strictly in submit order and never overlap.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Written by release on the caller's thread and read by the worker thread during its read
     * loop.
     */
    private volatile boolean released;

    private DownloadHelper() {
    }

    public static synchronized DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    public DownloadTask addTask(String url, File file, String action) {
        return new DownloadTask(url, file, action);
    }

    /**
     * Stops the running and waiting tasks; a running one is reported as paused (45). The next
     * getInstance starts afresh.
     */
    public static synchronized void release(Context context) {
        if (instance != null) {
            instance.released = true;
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    public class DownloadTask implements Runnable {
        private final String url;
        private final File file;
        private final String action;
        private Context context;
        private long done;
        private long total;

        DownloadTask(String url, File file, String action) {
            this.url = url;
            this.file = file;
            this.action = action;
        }

        public void submit(Context context) {
            // Keeps the application context when there is one, so the task does not hold on to the
            // caller's context while it waits or runs.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // Sent on the caller's thread before queuing, so listeners see WAIT even while another
            // task occupies the worker.
            send(DownloadStatusInfo.STATUS_WAIT);
            executor.execute(this);
        }

        @Override
        public void run() {
            send(DownloadStatusInfo.STATUS_PREPARE);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            int retry = 0;
            while (true) {
                try {
                    transfer();
                    send(DownloadStatusInfo.STATUS_FINISHED);
                    return;
                } catch (IOException e) {
                    LogUtils.logError(TAG, "download " + url + " : " + e);
                    if (released || Thread.currentThread().isInterrupted()) {
                        send(DownloadStatusInfo.STATUS_PAUSE);
                        return;
                    }
                    // Each retry resumes from done. Failures with bytes written give ERROR three
                    // times (retry 0, 1, 2), and the fourth gives FAILED. A failure before any
                    // byte arrives fails at once.
                    if (retry++ >= MAX_RETRY || done == 0) {
                        send(DownloadStatusInfo.STATUS_FAILED);
                        return;
                    }
                    send(DownloadStatusInfo.STATUS_ERROR);
                }
            }
        }

        /**
         * Fetches the file from byte {@code done} on, appending to what is already written.
         */
        private void transfer() throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            // Only a task that already holds bytes asks for a range; the first attempt fetches
            // from byte 0.
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            try {
                int code = conn.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code);
                }
                // A 206 reply continues the file; a 200 carries the whole body, so done is reset
                // and the file is overwritten. With done 1000 and a 206 of length 4000, total
                // becomes 5000.
                boolean append = done > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    done = 0;
                }
                long length = conn.getContentLengthLong();
                // getContentLengthLong returns -1 when the length is unknown, and total then stays
                // 0.
                total = length >= 0 ? done + length : 0;
                InputStream in = conn.getInputStream();
                FileOutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buffer = new byte[8192];
                    long lastSent = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        if (released) {
                            throw new IOException("released");
                        }
                        out.write(buffer, 0, len);
                        done += len;
                        long now = System.currentTimeMillis();
                        // Sends LOADING at most once per 100 ms; lastSent starts at 0, so the
                        // first chunk always sends.
                        if (now - lastSent >= 100) {
                            lastSent = now;
                            send(DownloadStatusInfo.STATUS_LOADING);
                        }
                    }
                    out.flush();
                } finally {
                    out.close();
                    in.close();
                }
                // A body shorter than announced throws here, which sends the task down the retry
                // path in run.
                if (total > 0 && done != total) {
                    throw new IOException("incomplete " + done + "/" + total);
                }
                // Makes the final LOADING report total equal to done, even when the length was
                // unknown.
                total = done;
                send(DownloadStatusInfo.STATUS_LOADING);
            } finally {
                conn.disconnect();
            }
        }

        private void send(int status) {
            DownloadStatusInfo info = new DownloadStatusInfo(status, file.getAbsolutePath(),
                    url + file.getAbsolutePath(), done, total);
            Intent intent = new Intent(action);
            // Limits delivery to receivers in this app's own package.
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_STATUS, info);
            context.sendBroadcast(intent);
        }
    }
}
