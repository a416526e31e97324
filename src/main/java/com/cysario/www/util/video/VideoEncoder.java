package com.cysario.www.util.video;

/**
 * State of the video recording of the imaging screen, as the patient browser reads it: the file
 * being recorded, when its recording started, and when the video file began to be generated from
 * the recorded frames. A value of 0 (or an empty path) means nothing is going on.
 */
public class VideoEncoder {

    private static volatile String recordingPath = "";
    private static volatile long recordingTime = 0;
    private static volatile long videoGenerateTime = 0;

    /**
     * A recording into the file at path starts now.
     */
    public static void startRecording(String path) {
        recordingPath = path;
        recordingTime = System.currentTimeMillis();
    }

    /**
     * The recording stops; the video file is now being generated until {@link #finishGenerate()}.
     */
    public static void stopRecording() {
        videoGenerateTime = System.currentTimeMillis();
        recordingTime = 0;
    }

    /**
     * The video file is written.
     */
    public static void finishGenerate() {
        videoGenerateTime = 0;
        recordingPath = "";
    }

    public static String getRecordingPath() {
        return recordingPath;
    }

    public static long getRecordingTime() {
        return recordingTime;
    }

    public static long getVideoGenerateTime() {
        return videoGenerateTime;
    }
}
