/*
 * Stand-in for the native library CImageEngineServerNative-lib (the image engine behind jni.*),
 * which is a renderer for a USB probe and can't be had here. This class keeps what the library
 * keeps: the parameters the app sets (B, C, M, PW, depth, focus, gain, TGC), the probe
 * description, the cine history, the registered Message_JNI listener. While imaging runs (from
 * sendStartCmd to sendFreezeCmd) it produces a frame every 40 ms (25/s) on the main looper, so a
 * Robolectric test advances frames with the looper clock, and announces each one through
 * Message_JNI's private callbacks as the library does. The pictures are a plain test image
 * (TestImage) drawn from the kept parameters.
 *
 * One model per application: a new Robolectric application (a new test) gets a fresh model.
 */
package standin.jni;

import android.app.Application;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jni.Message_JNI;
import jni.USB_JNI;

public final class EngineModel {

    public static final int FRAME_PERIOD_MS = 40;
    /** Cine frames kept, as the app's replay bar shows at most 200. */
    public static final int DEFAULT_CINE_FRAMES = 200;
    static final int UNSET = -999;

    private static EngineModel current;

    /** The model of the running application, created on first use. */
    public static synchronized EngineModel get() {
        Application app = RuntimeEnvironment.getApplication();
        if (current == null || current.app != app) {
            if (current != null) current.stopFrames();
            current = new EngineModel(app);
        }
        return current;
    }

    /** Drops the model (stops its frames). */
    public static synchronized void reset() {
        if (current != null) current.stopFrames();
        current = null;
    }

    private final Application app;
    private final Handler mainHandler;
    AssetManager assets;

    // --- registered Java peers -----------------------------------------------------------------
    private Message_JNI listener;
    USB_JNI usbPeer;
    boolean probeConnected;
    byte[] probeFwVersion = new byte[8];
    byte[] probeName = new byte[32];
    long usbBytesRead;
    int usbMessagesRead;
    int processLogicVer;

    // --- server / imaging state ----------------------------------------------------------------
    boolean initialised;
    boolean serverStarted;
    private boolean running;
    private long frameCount;
    private final ArrayList<Frame> cine = new ArrayList<>();
    int cineCapacity = DEFAULT_CINE_FRAMES;
    boolean useHistoryCache = true;
    boolean highPressureFrozen;
    int fpsNum = 25;
    int savingType = -1;
    float temperature;
    int singleElementNum;
    int txapo;
    int logicVersion, lowPower;
    /** USB port registers read by toggleusbRead; 0x56 and 0x49 start at 1 (port powered). */
    final int[] usbRegisters = new int[256];

    // --- parameter file / probe ----------------------------------------------------------------
    String paramFilePath;
    int scanMode;
    ProbeModel probe = ProbeModel.forPath(null);

    // --- B parameters (setDataProcessParam_B order) --------------------------------------------
    int bChangeFlag = 0x7FFF;
    int depthLevel = 2;
    int imageWidth = 640, imageHeight = 480;
    int gain = 50;
    int dynamicRange = 60;
    int enhancement = 2;
    int correlation = 2;
    final float[] tgc = new float[6];
    int grayMap = 4;
    int pseudoColor = 0;
    int harmonic = 0;
    int frequency = 1;
    int focusArea = 1;
    int needleLevel, needleAngle;
    boolean featureEnabled;
    float focusDepthMm = -1;

    // --- C parameters (setDataProcessParam_C order) --------------------------------------------
    final float[] cParams = {0, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    boolean cInvert;
    /** C sampling frame as fractions of the image: left, top, right, bottom; null = none set. */
    float[] cBox;
    final double[] cFrameArgs = new double[10];

    // --- M parameters (setDataProcessParam_M order) --------------------------------------------
    final int[] mParams = {0x7FFF, 2, 50, 0, 0, 4, 0};
    /** Lateral position of the M line, -1..1 across the image. */
    float mLine = 0f;
    long mColumnsWritten;
    long mClearedAtColumn;
    int[] lastEnvelope;
    int mBufferWidth, mDataLength;

    // --- PW parameters (setDopplerParam order) -------------------------------------------------
    final float[] pwParams = {0x7FFF, 50, 2, 0, 1, 2, 3, 0, 0, 60, 0, 3.0f, 0};
    final float[] gateParams = new float[7];
    long pwColumnsWritten;
    long pwClearedAtColumn;
    int pwBaselineLevel = UNSET;
    int pwWidth, pwHeight;
    int pwHistoryWidth;

    private EngineModel(Application app) {
        usbRegisters[0x56] = 1;
        usbRegisters[0x49] = 1;
        this.app = app;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.assets = app != null ? app.getAssets() : null;
    }

    // =========================================================================================
    // Frames
    // =========================================================================================

    /** One cine frame: its number and the parameters it was made with. */
    static final class Frame {
        final long number;
        final TestImage.Params params;

        Frame(long number, TestImage.Params params) {
            this.number = number;
            this.params = params;
        }
    }

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            Frame frame;
            int slot;
            synchronized (EngineModel.this) {
                if (!running) return;
                frameCount++;
                frame = new Frame(frameCount, snapshot());
                if (!useHistoryCache) cine.clear();
                cine.add(frame);
                while (cine.size() > cineCapacity) cine.remove(0);
                slot = (int) (frameCount % cineCapacity);
            }
            mainHandler.postDelayed(this, FRAME_PERIOD_MS);
            // bufferType 0: a B (B/C) frame; the index is the frame's slot in the share buffer.
            notifyFrame(0, slot);
            if (frame.number % 25 == 0) {
                notifyFeedback(1, feedbackValues(), imageWidth);
            }
        }
    };

    synchronized void start() {
        if (running) return;
        running = true;
        highPressureFrozen = false;
        // A new live run starts a new cine loop.
        cine.clear();
        mainHandler.removeCallbacks(frameTask);
        mainHandler.postDelayed(frameTask, FRAME_PERIOD_MS);
    }

    synchronized void freeze() {
        running = false;
        mainHandler.removeCallbacks(frameTask);
    }

    private void stopFrames() {
        synchronized (this) {
            running = false;
        }
        mainHandler.removeCallbacks(frameTask);
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /** True between USB_JNI.probeConnected and probeDisconnected. */
    public synchronized boolean isProbeConnected() {
        return probeConnected;
    }

    public synchronized long getFrameCount() {
        return frameCount;
    }

    synchronized int cineCount() {
        return cine.size();
    }

    /** The newest frame, or a frame made now from the current parameters if none exists yet. */
    synchronized Frame latestFrame() {
        if (!cine.isEmpty()) {
            Frame last = cine.get(cine.size() - 1);
            if (!running) return last;
            // While live, the picture follows parameter changes at once.
            return new Frame(last.number, snapshot());
        }
        return new Frame(frameCount, snapshot());
    }

    synchronized Frame cineFrame(int index) {
        if (cine.isEmpty()) return null;
        if (index < 0) index = 0;
        if (index >= cine.size()) index = cine.size() - 1;
        return cine.get(index);
    }

    synchronized TestImage.Params snapshot() {
        TestImage.Params p = new TestImage.Params();
        p.probe = probe;
        p.depthMm = probe.depthMm(depthLevel);
        p.gain = gain;
        p.dynamicRange = dynamicRange;
        p.grayMap = grayMap;
        p.pseudoColor = pseudoColor;
        p.tgc = tgc.clone();
        p.time = frameCount / 25.0;
        p.cBox = cBox == null ? null : cBox.clone();
        p.cGain = cParams[1];
        p.cInvert = cInvert;
        p.mLine = mLine;
        return p;
    }

    float currentFrameRate() {
        return isRunning() ? 1000f / FRAME_PERIOD_MS : 0f;
    }

    // =========================================================================================
    // Callbacks to Java, as the library makes them through the registered listener
    // =========================================================================================

    synchronized void register(Message_JNI messageJni) {
        listener = messageJni;
    }

    private void notifyFrame(int bufferType, int index) {
        Message_JNI target;
        synchronized (this) {
            target = listener;
        }
        if (target == null) return;
        ReflectionHelpers.callInstanceMethod(Message_JNI.class, target, "FrameDataUpdated",
                ClassParameter.from(int.class, bufferType), ClassParameter.from(int.class, index));
    }

    private void notifyFeedback(int type, double[] values, int width) {
        Message_JNI target;
        synchronized (this) {
            target = listener;
        }
        if (target == null) return;
        ReflectionHelpers.callInstanceMethod(Message_JNI.class, target, "FeedbackMsg",
                ClassParameter.from(int.class, type), ClassParameter.from(double[].class, values),
                ClassParameter.from(int.class, width));
    }

    /** Type-1 feedback: the C parameters and sampling frame, in the order the debug panel lists. */
    private synchronized double[] feedbackValues() {
        double[] v = new double[25];
        v[0] = cParams[1];
        v[1] = cParams[2];
        v[2] = cParams[3];
        v[3] = cParams[4];
        v[4] = cParams[5];
        v[5] = cParams[6];
        v[6] = cParams[7];
        v[7] = 0;
        v[8] = probe.elements;
        v[9] = 0;
        v[10] = imageHeight;
        v[11] = 0;
        v[12] = imageWidth;
        v[13] = imageHeight;
        if (cBox != null) {
            v[14] = cBox[0] * imageWidth;
            v[15] = (cBox[2] - cBox[0]) * imageWidth;
            v[16] = cBox[1] * imageHeight;
            v[17] = (cBox[3] - cBox[1]) * imageHeight;
        }
        v[18] = cParams[9];
        v[19] = cFrameArgs[7];
        v[20] = cFrameArgs[8];
        v[21] = cFrameArgs[5];
        v[22] = cFrameArgs[6];
        v[23] = imageHeight;
        v[24] = depthLevel;
        return v;
    }

    // =========================================================================================
    // Parameter files and probe description
    // =========================================================================================

    /** True when the asset directory holds the probe description the library reads. */
    boolean hasProbeFile(String path) {
        if (path == null || path.isEmpty()) return false;
        AssetManager am = assets != null ? assets : (app != null ? app.getAssets() : null);
        if (am == null) return false;
        String dir = path.startsWith("/") ? path.substring(1) : path;
        if (dir.endsWith("/")) dir = dir.substring(0, dir.length() - 1);
        try (InputStream in = am.open(dir + "/A_Probe.bin")) {
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }
}
