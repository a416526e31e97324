package com.cysario.www.download;

import java.io.Serializable;

/**
 * State of one download, sent by DownloadHelper with every progress broadcast (extra
 * "download_status_extra") and stored as JSON once it finished (PreferenceUtils.setDownloadFileInfo).
 */
public class DownloadStatusInfo implements Serializable {

    public static final int STATUS_WAIT = 42;
    public static final int STATUS_PREPARE = 43;
    public static final int STATUS_LOADING = 44;
    public static final int STATUS_PAUSE = 45;
    public static final int STATUS_FINISHED = 46;
    public static final int STATUS_FAILED = 47;
    public static final int STATUS_ERROR = 48;

    private int downloadStatus;
    private String filePath;
    /**
     * Download address followed by the absolute path of the target file.
     */
    private String id;
    /**
     * Bytes written to the file so far.
     */
    private long downloadLocation;
    /**
     * Total bytes, 0 while unknown.
     */
    private long size;

    public DownloadStatusInfo(int downloadStatus, String filePath, String id, long downloadLocation, long size) {
        this.downloadStatus = downloadStatus;
        this.filePath = filePath;
        this.id = id;
        this.downloadLocation = downloadLocation;
        this.size = size;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getId() {
        return id;
    }

    public long getDownloadLocation() {
        return downloadLocation;
    }

    public long getSize() {
        return size;
    }
}
