/*
 * Captures this process's logcat output into timestamped files in a log directory and prunes old
 * or oversized files. The constructor picks the directory and records the process id. startLogcat
 * launches a LogcatThread that runs the logcat command and appends every line containing that id,
 * and stopLogcat asks the thread to end. restart stops, prunes and starts again. Only one capture
 * thread is tracked at a time, through logcatThread.
 */
package com.cysario.www.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogSaver {
    //最多保存7天日志
    private long maxAge = 7 * 24 * 3600 * 1000;
    //单个日志文件最大1G
    private int maxSize = 1 * 1024 * 1024 * 1024;

    private LogcatThread logcatThread = null;
    private String logDir;
    private int pid;
    private static LogSaver instance;
    public LogSaver(Context context){
        initLogDir(context);
        pid = android.os.Process.myPid();
    }
    // --------------------------------------- Internal
    // Methods-------------------------------------------------


    /**
     * 目录不存在则创建，否则清理旧的日志
     */
    public void initLogDir(Context context) {

        // Uses external storage when it is mounted, otherwise the app's internal files directory;
        // the folder name is the same either way.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DATASHOWJI";  //获取跟目录
        }
        else {
            logDir=context.getFilesDir().getAbsolutePath() + File.separator + "DATASHOWJI";
        }
        LogUtils.logInfo("保存日志信息地址 :",logDir);
        File logDirFile = new File(logDir);
        // A newly created directory has nothing to prune.
        if (!logDirFile.exists()) {
            logDirFile.mkdirs();
        } else {
            deleteOldLogs(logDirFile, maxAge, maxSize);
        }
    }

    public void restart() {
        stopLogcat();
        File logDirFile = new File(logDir);
        if (logDirFile.exists()) {
            deleteOldLogs(logDirFile, maxAge, maxSize);
        }
        startLogcat();
    }

    private void deleteOldLogs(File logDirFile, long maxAge, int maxSize) {

        File[] files = logDirFile.listFiles();
        long nowTime = System.currentTimeMillis();
        if (files != null) {
            for (File file : files) {
                // A file is removed if it was last modified more than maxAge ago or is larger than
                // maxSize; failed deletions are ignored.
                if (nowTime - file.lastModified() > maxAge || file.length() > maxSize) {
                    file.delete();
                }
            }
        }
    }

    public void startLogcat() {
        // Starting again while a thread is tracked does nothing.
        if (logcatThread != null)
            return;
        logcatThread = new LogcatThread(String.valueOf(pid), logDir);
        logcatThread.start();
        /**每启动一次日志，需要清理一次旧的日志*/
        File logDirFile = new File(logDir);
        if (!logDirFile.exists()) {
            logDirFile.mkdirs();
        } else {
            deleteOldLogs(logDirFile, maxAge, maxSize);
        }
    }

    public void stopLogcat()
    {
        if (logcatThread != null) {
            // This only sets a flag. The thread sees it after its blocking readLine returns, so
            // capture can go on until the next logcat line, and restart may start a new thread
            // before the old one ends.
            logcatThread.requestStop();
            logcatThread = null;
        }
    }
    // --------------------------------------- Inner
    // Classes-------------------------------------------------

    /**
     * 将logcat中相应的进程信息保存到指定目录中
     */
    private class LogcatThread extends Thread {
        private Process logcatProcess;
        private BufferedReader reader = null;
        private volatile boolean running = true;
        String command = null;
        private FileOutputStream output = null;
        private String filterTag;

        public LogcatThread(String filterTag, String logDir) {
            this.filterTag = filterTag;
            // The file is opened in truncate mode; if opening fails, output stays null and lines
            // are still read but discarded.
            try {
                output = new FileOutputStream(new File(logDir, "Setp-" + DateUtils.getFileTimestamp() + ".log"),false);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            command = "logcat";
        }

        public void requestStop() {
            running = false;
        }

        @Override
        public void run() {

            try {
                logcatProcess = Runtime.getRuntime().exec(command);
                reader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()), 1024);
                String line = null;
                // The stop flag is checked both before and after each blocking read.
                while (running && (line = reader.readLine()) != null) {
                    if (!running) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    // The filter is a substring match on the pid digits, so any line containing
                    // them anywhere is kept; each saved line is prefixed with two spaces.
                    if (output != null && line.contains(filterTag)) {
                        output.write(("  " + line + "\n").getBytes());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block kills the logcat process and closes both streams, whether the
                // loop ended by stop, end of stream or an I/O error.
                if (logcatProcess != null) {
                    logcatProcess.destroy();
                    logcatProcess = null;
                }
                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    output = null;
                }
            }
        }
    }
}
