/*
 * Robolectric shadow standing in for the natives of jni.ImageEngine_JNI, i.e. the image engine of
 * the native library CImageEngineServerNative-lib (a renderer for the USB probe's data, which
 * can't be had here). Natives answer as the library does: 0 for success, nonzero for an error;
 * what the app sets is kept in EngineModel and read back where a getter asks; the fill calls paint
 * the app's bitmaps with TestImage. Natives no caller uses (AI, CIMT, raw-data saving ...) are
 * left to Robolectric's default (0 / null / false).
 */
package standin.jni;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import jni.ImageEngine_JNI;

@Implements(value = ImageEngine_JNI.class, isInAndroidSdk = false)
public class ShadowImageEngine_JNI {

    private static EngineModel m() {
        return EngineModel.get();
    }

    private static boolean set(int v) {
        return v != EngineModel.UNSET;
    }

    @Resetter
    public static void reset() {
        EngineModel.reset();
    }

    // ---------------------------------------------------------------------------------------
    // Server life cycle
    // ---------------------------------------------------------------------------------------

    @Implementation
    protected int initImageEngineServer() {
        m().initialised = true;
        return 0;
    }

    @Implementation
    protected int startImageEngineServer() {
        m().serverStarted = true;
        return 0;
    }

    @Implementation
    protected int stopImageEngineServer() {
        EngineModel e = m();
        e.freeze();
        e.serverStarted = false;
        return 0;
    }

    @Implementation
    protected void initReadAssets(AssetManager assets) {
        if (assets != null) m().assets = assets;
    }

    @Implementation
    protected void sendStartCmd() {
        m().start();
    }

    @Implementation
    protected void sendFreezeCmd() {
        m().freeze();
    }

    @Implementation
    protected void freezeHighPressure() {
        m().highPressureFrozen = true;
    }

    @Implementation
    protected int resetHardWareParamter() {
        return 0;
    }

    @Implementation
    protected int reInitAlgorithm() {
        return 0;
    }

    @Implementation
    protected float getCurrentFrameRate() {
        return m().currentFrameRate();
    }

    @Implementation
    protected int setFPSNum(int fpsNum) {
        m().fpsNum = fpsNum;
        return 0;
    }

    @Implementation
    protected void setUseImageHistoryCache(boolean useCache, int processLogicVersion) {
        m().useHistoryCache = useCache;
    }

    @Implementation
    protected int getImageWidth() {
        return m().imageWidth;
    }

    @Implementation
    protected int getImageHeight() {
        return m().imageHeight;
    }

    @Implementation
    protected int getImageHistoryDisplayDataCount() {
        return m().cineCount();
    }

    @Implementation
    protected int startSaveData(int a, int b) {
        m().savingType = a;
        return 0;
    }

    @Implementation
    protected int stopSaveData(int a) {
        m().savingType = -1;
        return 0;
    }

    @Implementation
    protected int acousticPowerTest(int deviceType) {
        return 0;
    }

    @Implementation
    protected int SetTemperature(float temperature) {
        m().temperature = temperature;
        return 0;
    }

    @Implementation
    protected int setSingleArrayElementNum(int a) {
        m().singleElementNum = a;
        return 0;
    }

    @Implementation
    protected int cancleSingleArrayElementNum() {
        m().singleElementNum = 0;
        return 0;
    }

    @Implementation
    protected int txapo(int a) {
        m().txapo = a;
        return 0;
    }

    @Implementation
    protected int cancleTxapo() {
        m().txapo = 0;
        return 0;
    }

    @Implementation
    protected int setLogicCompileVersion(int processLogicVersion, int version) {
        EngineModel e = m();
        e.logicVersion = processLogicVersion;
        e.lowPower = version;
        return 0;
    }

    /** USB port power registers: toggleusb writes both the config (0x56) and init (0x49) ones. */
    @Implementation
    protected static int toggleusb(int data) {
        EngineModel e = m();
        e.usbRegisters[0x56] = data;
        e.usbRegisters[0x49] = data;
        return 0;
    }

    @Implementation
    protected static int toggleusbRead(int ret) {
        if (ret < 0 || ret > 255) return -1;
        return m().usbRegisters[ret];
    }

    // ---------------------------------------------------------------------------------------
    // Probe and parameter files
    // ---------------------------------------------------------------------------------------

    @Implementation
    protected int getProbeInfo(float[] a, int[] b, boolean[] c, int[] d, int[] e, int[] f, int[] g,
                               float[] h, float[] i, float[] j, float[] k, String l) {
        EngineModel em = m();
        if (!em.hasProbeFile(l)) return -1;
        ProbeModel p = ProbeModel.forPath(l);
        if (a.length > 0) a[0] = p.pitch;
        if (a.length > 1) a[1] = p.radius;
        if (a.length > 2) a[2] = p.imageAngle;
        // int block: focus count, frequency type, probe type, depth count, depths (at most 19)
        int n = Math.min(p.depths.length, b.length - 4);
        b[0] = p.elements;
        b[1] = 1;
        b[2] = p.type;
        b[3] = n;
        for (int x = 0; x < n; x++) b[4 + x] = p.depths[x];
        if (c.length > 0) c[0] = p.steerable;
        if (c.length > 1) c[1] = p.steerable;
        if (c.length > 2) c[2] = p.steerable;
        if (c.length > 3) c[3] = p.steerable;
        fillAngles(d, 5);
        fillAngles(e, 5);
        fillAngles(f, 5);
        fillAngles(g, 10);
        copy(p.fundamentalMHz, h);
        copy(p.harmonicMHz, i);
        copy(p.colourMHz, j);
        copy(p.dopplerMHz, k);
        return 0;
    }

    private static void fillAngles(int[] out, int step) {
        if (out == null) return;
        for (int x = 0; x < out.length; x++) out[x] = x * step;
    }

    private static void copy(float[] from, float[] to) {
        if (to == null) return;
        for (int x = 0; x < to.length; x++) to[x] = x < from.length ? from[x] : from[from.length - 1];
    }

    @Implementation
    protected int setDataProcessParamFilePath(String path, int processLogicVersion) {
        EngineModel e = m();
        if (!e.hasProbeFile(path)) return -1;
        synchronized (e) {
            e.paramFilePath = path;
            e.scanMode = processLogicVersion;
            e.probe = ProbeModel.forPath(path);
            e.focusDepthMm = -1;
            e.cBox = null;
        }
        return 0;
    }

    // ---------------------------------------------------------------------------------------
    // B / C / M / PW parameters
    // ---------------------------------------------------------------------------------------

    @Implementation
    protected int setDataProcessParam_B(int displayWidth, int displayHeight, int lineCountPerFrame,
                                        int receiveCh, int displayFps, int bitDepth, int receiveBandWidth, int bitRate,
                                        float[] rxSamplingDelayFactors, int maxFocusCount,
                                        int cyclePerPackage, int lineCountPerPackage, int activeCrystalCountPerEmission,
                                        int processingThreadCount, int samplingPointCountPerLine, int drawCrystalCount,
                                        boolean isEnableRxCompensation) {
        // The caller (ImageEngineController.setProcessParamB) passes, in this order: change
        // flag, depth level, image width, image height, gain, dynamic range, enhancement,
        // correlation, TGC[6], grey map, pseudo colour, harmonic, frequency, focus area, needle
        // level, needle angle, feature flag. A value is taken when its bit of the change flag is
        // set (the bits follow the same order: depth 0x1, gain 0x8, ..., TGC 0x80, grey 0x100,
        // ..., needle angle 0x4000; 0x7FFF takes all) and it isn't -999; the image size is taken
        // whenever it is given.
        int flag = displayWidth;
        EngineModel e = m();
        synchronized (e) {
            e.bChangeFlag = flag;
            if ((flag & 0x0001) != 0 && set(displayHeight)) {
                if (displayHeight < 0) return -1;
                if (displayHeight != e.depthLevel) e.focusDepthMm = -1;
                e.depthLevel = displayHeight;
            }
            if (set(lineCountPerFrame) && lineCountPerFrame > 0) e.imageWidth = lineCountPerFrame;
            if (set(receiveCh) && receiveCh > 0) e.imageHeight = receiveCh;
            if ((flag & 0x0008) != 0 && set(displayFps)) e.gain = displayFps;
            if ((flag & 0x0010) != 0 && set(bitDepth)) e.dynamicRange = bitDepth;
            if ((flag & 0x0020) != 0 && set(receiveBandWidth)) e.enhancement = receiveBandWidth;
            if ((flag & 0x0040) != 0 && set(bitRate)) e.correlation = bitRate;
            if ((flag & 0x0080) != 0 && rxSamplingDelayFactors != null) {
                for (int x = 0; x < e.tgc.length && x < rxSamplingDelayFactors.length; x++) {
                    float v = rxSamplingDelayFactors[x];
                    if (v >= -15 && v <= 15) e.tgc[x] = v;
                }
            }
            if ((flag & 0x0100) != 0 && set(maxFocusCount) && maxFocusCount > 0) e.grayMap = maxFocusCount;
            if ((flag & 0x0200) != 0 && set(cyclePerPackage)) e.pseudoColor = cyclePerPackage;
            if ((flag & 0x0400) != 0 && set(lineCountPerPackage)) e.harmonic = lineCountPerPackage;
            if ((flag & 0x0800) != 0 && set(activeCrystalCountPerEmission)) e.frequency = activeCrystalCountPerEmission;
            if ((flag & 0x1000) != 0 && set(processingThreadCount)) {
                if (processingThreadCount != e.focusArea) e.focusDepthMm = -1;
                e.focusArea = processingThreadCount;
            }
            if ((flag & 0x2000) != 0 && set(samplingPointCountPerLine)) e.needleLevel = samplingPointCountPerLine;
            if ((flag & 0x4000) != 0 && set(drawCrystalCount)) e.needleAngle = drawCrystalCount;
            e.featureEnabled = isEnableRxCompensation;
        }
        return 0;
    }

    @Implementation
    protected int setDataProcessParam_C(int a, float b, int c, int d, int e, int f, int g, int h, int i, float j,
                                        boolean k, int l) {
        // Caller order: change flag, gain, wall filter, priority, correlation, colour mode,
        // colour map, inversion, PRF, steer angle, B/BC flag, speed. -999 leaves a value.
        EngineModel em = m();
        synchronized (em) {
            em.cParams[0] = a;
            if (b != EngineModel.UNSET) em.cParams[1] = b;
            int[] ints = {c, d, e, f, g, h, i};
            for (int x = 0; x < ints.length; x++) {
                if (set(ints[x])) em.cParams[2 + x] = ints[x];
            }
            if (set(h)) em.cInvert = h == 1;
            em.cParams[9] = j;
            em.cParams[10] = k ? 1 : 0;
            if (set(l)) em.cParams[11] = l;
        }
        return 0;
    }

    @Implementation
    protected int setDataProcessParam_M(int bitDepth, int imageMaxDepth, int displayFps, int displayHeight,
                                        int displayWidth, int dspSendScanlineCountPerChannel, int displayOffsetLines) {
        // Caller order: change flag, time scale, gain, width, height, grey map, pseudo colour.
        EngineModel e = m();
        synchronized (e) {
            int[] v = {bitDepth, imageMaxDepth, displayFps, displayHeight, displayWidth,
                    dspSendScanlineCountPerChannel, displayOffsetLines};
            e.mParams[0] = bitDepth;
            for (int x = 1; x < v.length; x++) {
                if (set(v[x])) e.mParams[x] = v[x];
            }
        }
        return 0;
    }

    @Implementation
    protected int setDopplerParam(int data, int doppkerGPP1, int doppkerGPP, int fft_points, int doppker_gpp2,
                                  int whallPRF, int sva, int svb, int powerSetting, int line, int start_fix,
                                  float gain, int calculationType) {
        // Caller order: change flag, gain, sample volume, baseline, wall filter, speed, PRF
        // index, width, height, dynamic range, inversion, frequency, time.
        EngineModel e = m();
        synchronized (e) {
            int[] v = {data, doppkerGPP1, doppkerGPP, fft_points, doppker_gpp2, whallPRF, sva, svb,
                    powerSetting, line, start_fix};
            e.pwParams[0] = data;
            for (int x = 1; x < v.length; x++) {
                if (set(v[x])) e.pwParams[x] = v[x];
            }
            if (gain != EngineModel.UNSET) e.pwParams[11] = gain;
            if (set(calculationType)) e.pwParams[12] = calculationType;
        }
        return 0;
    }

    // ---------------------------------------------------------------------------------------
    // Focus and TGC
    // ---------------------------------------------------------------------------------------

    /** Focus depths (mm) of the focus-area levels: evenly through the displayed depth. */
    private static void focusArray(float depthMm, float[] out) {
        for (int x = 0; x < out.length; x++) {
            out[x] = depthMm * (x + 1) / (out.length + 1);
        }
    }

    @Implementation
    protected int GetCurrentFocusArray(float[] focus_array) {
        EngineModel e = m();
        synchronized (e) {
            focusArray(e.probe.depthMm(e.depthLevel), focus_array);
            if (e.focusDepthMm > 0 && focus_array.length > 0) {
                int lvl = Math.max(0, Math.min(focus_array.length - 1, e.focusArea));
                focus_array[lvl] = e.focusDepthMm;
            }
        }
        return 0;
    }

    @Implementation
    protected int GetCurrentFocusArrayByParamPath(String paramPath, int size, int hardwareDepth, float[] resultData) {
        EngineModel e = m();
        if (!e.hasProbeFile(paramPath)) return -1;
        focusArray(ProbeModel.forPath(paramPath).depthMm(size), resultData);
        return 0;
    }

    /** The focus depth in mm (callers send the focus position in cm times ten). */
    @Implementation
    protected int SetCurrentFocus(float value) {
        EngineModel e = m();
        synchronized (e) {
            if (value <= 0 || value > e.probe.depthMm(e.depthLevel)) return -1;
            e.focusDepthMm = value;
        }
        return 0;
    }

    /** Automatic TGC: per band, the gain (dB/2 steps, -15..15) that evens out the attenuation. */
    @Implementation
    protected int automaticTGC(float[] values) {
        EngineModel e = m();
        float depth;
        synchronized (e) {
            depth = e.probe.depthMm(e.depthLevel);
        }
        for (int x = 0; x < values.length && x < 6; x++) {
            double z = depth * (x + 0.5) / 6;
            // brightness goes as exp(-0.006 z); TGC of t gives 10^(t/40)
            double t = 40 * Math.log10(Math.exp(0.006 * z)) - 40 * Math.log10(Math.exp(0.006 * depth / 12));
            values[x] = (float) Math.max(-15, Math.min(15, t));
        }
        return 0;
    }

    // ---------------------------------------------------------------------------------------
    // Sampling gates / frames, PRF lists, colour maps
    // ---------------------------------------------------------------------------------------

    private static int gate(float a, float b, float c, float d, float e, float f, float g) {
        EngineModel em = m();
        synchronized (em) {
            float[] v = {a, b, c, d, e, f, g};
            System.arraycopy(v, 0, em.gateParams, 0, 7);
        }
        return 0;
    }

    @Implementation
    protected int setSamplingGateParam_Line(float a, float b, float c, float d, float e, int f, int data) {
        return gate(a, b, c, d, e, f, data);
    }

    @Implementation
    protected int setSamplingGateParam_Convex(float a, float b, float c, float d, float e, float startLine, int i) {
        return gate(a, b, c, d, e, startLine, i);
    }

    @Implementation
    protected int SetSamplingGateParam_Convex_PA(float a, float b, float c, float d, float e, float startLine, int i) {
        return gate(a, b, c, d, e, startLine, i);
    }

    private static int mLine(float position, float across) {
        EngineModel e = m();
        synchronized (e) {
            if (across > 0) e.mLine = Math.max(-1f, Math.min(1f, position / across * 2 - 1));
        }
        return 0;
    }

    @Implementation
    protected int setSamplingLineParam_Convex_M(float a, float b, float c, float d) {
        // a: line angle, b: half the image angle
        return mLine(a + b, 2 * b);
    }

    @Implementation
    protected int setSamplingLineParam_Line_M(float a, float b, float c, float d) {
        // a: line x, b: image width (pixels), d: mm per pixel; the array's image lies centred in
        // that width (TestImage), so the line crosses the phantom where it is drawn
        EngineModel e = m();
        float half;
        synchronized (e) {
            half = e.probe.linearWidth() / 2;
        }
        return mLine((a - b / 2) * d + half, 2 * half);
    }

    @Implementation
    protected int setSamplingLineParam_Phased_M(float a, float b, float c, float d) {
        return mLine(a + b, 2 * b);
    }

    @Implementation
    protected int setCSamplingFrameParam_Quadrangle(int a, double b, double c, double d, double e, double f, double g,
                                                    double h, double i, int j) {
        // depth, frame width/height, image width/height, box x, y, width, height, steer angle
        EngineModel em = m();
        if (d <= 0 || e <= 0 || h <= 0 || i <= 0) return -1;
        synchronized (em) {
            em.cBox = new float[]{(float) (f / d), (float) (g / e), (float) ((f + h) / d), (float) ((g + i) / e)};
            double[] v = {a, b, c, d, e, f, g, h, i, j};
            System.arraycopy(v, 0, em.cFrameArgs, 0, 10);
        }
        return 0;
    }

    @Implementation
    protected int setCSamplingFrameParam_Sector(int a, double b, double c, double d, double e, double f, double g,
                                                double h, double i) {
        // depth, frame width/height, image width/height, distance of the frame's middle from the
        // curvature centre, height, angle, centre angle as the canvas measures it (90 = straight
        // down). The curvature centre lies above the image top by the radius less the arc's sag,
        // at the picture's scale (the depth and the sag span the image height).
        EngineModel em = m();
        if (d <= 0 || e <= 0 || g <= 0 || h <= 0) return -1;
        synchronized (em) {
            ProbeModel p = em.probe;
            double sag = p.radius > 0 ? p.radius - p.radius * Math.cos(p.convexHalfAngle()) : 0;
            double above = (p.radius - sag) * e / (p.depthMm(a) + sag);
            double top = Math.max(0, (f - g / 2 - above) / e), bottom = Math.min(1, (f + g / 2 - above) / e);
            double halfW = Math.min(0.5, Math.sin(Math.toRadians(h / 2)) * (f + g / 2) / d);
            double centre = 0.5 + Math.sin(Math.toRadians(90 - i)) * f / d;
            em.cBox = new float[]{(float) (centre - halfW), (float) top, (float) (centre + halfW), (float) bottom};
            double[] v = {a, b, c, d, e, f, g, h, i, 0};
            System.arraycopy(v, 0, em.cFrameArgs, 0, 10);
        }
        return 0;
    }

    /**
     * PRF list for a gate/frame at a depth: the highest PRF the depth allows (c = 1540 m/s,
     * PRF <= c / 2d) and the lower steps below it; f gets the PRFs (Hz), g the velocity scales
     * (cm/s) at the probe's Doppler frequency. Returns the count.
     */
    private static int prfList(double depthMm, double[] f, double[] g) {
        if (f == null || depthMm <= 0) return -1;
        double maxPrf = 1540.0 / (2 * depthMm / 1000.0);
        double[] steps = {500, 750, 1000, 1500, 2000, 2500, 3000, 4000, 5000, 6000, 7000, 8000, 10000, 12000, 15000};
        double mhz;
        EngineModel e = m();
        synchronized (e) {
            mhz = e.probe.dopplerMHz[0];
        }
        int n = 0;
        for (double s : steps) {
            if (s > maxPrf || n >= f.length) break;
            f[n] = s;
            if (g != null && n < g.length) g[n] = s * 154000.0 / (4 * mhz * 1e6);
            n++;
        }
        return n;
    }

    @Implementation
    protected int get_C_PRFList_Sector(int a, double b, double c, double d, double[] e, double[] f) {
        return prfList(m().probe.depthMm(a), e, f);
    }

    @Implementation
    protected int get_C_PRFList_Quadrangle(int a, double b, double c, double d, int e, double[] f, double[] g) {
        return prfList(m().probe.depthMm(a), f, g);
    }

    @Implementation
    protected int get_D_PRFList_Line(float x0, float x1, float xS, int size, double[] f, double[] g) {
        return prfList(Math.max(x1, 10), f, g);
    }

    @Implementation
    protected int get_D_PRFList_Convex(float x0, float x1, float a, float x2, float xS, double[] f, double[] g) {
        return prfList(Math.max(x1, 10), f, g);
    }

    @Implementation
    protected int get_D_PRFList_Convex_PA(float x0, float x1, float a, float x2, float xS, double[] f, double[] g) {
        return prfList(Math.max(x1, 10), f, g);
    }

    /** Automatic PRF: the index of the PRF step that fits the current flow (middle of the list). */
    @Implementation
    protected int automaticPRF(int[] mPRF) {
        if (mPRF == null || mPRF.length == 0) return -1;
        mPRF[0] = 4;
        return 0;
    }

    /** Automatic sample volume: places the gate on the vessel (lateral mm, depth mm, size mm). */
    @Implementation
    protected int automaticSV(float[] values) {
        if (values == null || values.length == 0) return -1;
        double t = m().getFrameCount() / 25.0;
        float[] v = {(float) TestImage.vesselX(t), (float) TestImage.vesselZ(t), (float) TestImage.vesselR(t)};
        for (int x = 0; x < values.length && x < v.length; x++) values[x] = v[x];
        return 0;
    }

    /** Grey map B: 256-entry curves for the set grey level (r: the map, g: the same, inverted). */
    @Implementation
    protected int getColorMap_B(int[] rImageColorMap, int[] gImageColorMap) {
        int level;
        EngineModel e = m();
        synchronized (e) {
            level = e.grayMap;
        }
        double gamma = 0.7 + 0.075 * level;
        for (int x = 0; rImageColorMap != null && x < rImageColorMap.length; x++) {
            int n = rImageColorMap.length;
            rImageColorMap[x] = (int) Math.round(255 * Math.pow(x / (double) Math.max(1, n - 1), gamma));
            if (gImageColorMap != null && x < gImageColorMap.length) gImageColorMap[x] = 255 - rImageColorMap[x];
        }
        return 0;
    }

    /** Colour map C: ARGB colours from full reverse (blue) through zero to full forward (red). */
    @Implementation
    protected int getColorMap_C(int[] rColorMap, int[] gColorMap) {
        int[][] maps = {rColorMap, gColorMap};
        for (int[] map : maps) {
            if (map == null) continue;
            int n = map.length;
            for (int x = 0; x < n; x++) {
                double v = n == 1 ? 0 : x / (double) (n - 1) * 2 - 1;
                int c = (int) (255 * Math.abs(v));
                map[x] = v >= 0 ? (0xFF000000 | (c << 16) | ((c / 4) << 8)) : (0xFF000000 | ((c / 4) << 8) | c);
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------------------------------
    // Pictures
    // ---------------------------------------------------------------------------------------

    /**
     * Paints a frame into the B bitmap (and its colour flow into the C bitmap when a C frame is
     * set). Integer arrays the size of the picture receive its pixels; shorter ones receive
     * [0] the frame number and [1] the cine count. drawColor[0] tells whether colour was drawn.
     */
    private static int paintFrame(EngineModel.Frame f, Bitmap b, Bitmap c, int[] a, int[] bb, boolean[] drawColor) {
        if (b == null || b.isRecycled()) return -1;
        int w = b.getWidth(), h = b.getHeight();
        int[] px = TestImage.renderB(f.params, w, h);
        if (!TestImage.paint(b, px, w, h)) return -1;
        putInfo(a, px, f);
        boolean colour = false;
        if (c != null && !c.isRecycled() && f.params.cBox != null) {
            int cw = c.getWidth(), ch = c.getHeight();
            int[] n = new int[1];
            int[] cpx = TestImage.renderC(f.params, cw, ch, n);
            colour = TestImage.paint(c, cpx, cw, ch) && n[0] > 0;
            putInfo(bb, cpx, f);
        } else {
            putInfo(bb, null, f);
        }
        if (drawColor != null && drawColor.length > 0) drawColor[0] = colour;
        return 0;
    }

    private static void putInfo(int[] out, int[] px, EngineModel.Frame f) {
        if (out == null) return;
        if (px != null && out.length >= px.length) {
            System.arraycopy(px, 0, out, 0, px.length);
            return;
        }
        if (out.length > 0) out[0] = (int) f.number;
        if (out.length > 1) out[1] = m().cineCount();
    }

    @Implementation
    protected int fillImagePixels(Bitmap bitmap, Bitmap bitmap2, int[] a, int[] b, boolean[] c) {
        return paintFrame(m().latestFrame(), bitmap, bitmap2, a, b, c);
    }

    @Implementation
    protected int fillImagePixelsBMA(Bitmap bitmap, Bitmap bitmap2, int[] a, int[] b, boolean[] c, int[] d) {
        int r = paintFrame(m().latestFrame(), bitmap, bitmap2, a, b, c);
        if (r == 0) stripSize(m(), bitmap, d);
        return r;
    }

    /** The size of the M/PW strip that goes with a frame: the size last set for it. */
    private static void stripSize(EngineModel e, Bitmap bitmap, int[] wh) {
        if (wh == null || wh.length < 2) return;
        synchronized (e) {
            wh[0] = e.pwWidth > 0 ? e.pwWidth : (e.mBufferWidth > 0 ? e.mBufferWidth : bitmap.getWidth());
            wh[1] = e.pwHeight > 0 ? e.pwHeight : bitmap.getHeight() / 2;
        }
    }

    @Implementation
    protected boolean fillHistoryImagePixels(Bitmap bitmap, Bitmap bitmap2, int[] a, int b, int[] c) {
        EngineModel e = m();
        EngineModel.Frame f = e.cineFrame(b);
        if (f == null) return false;
        if (paintFrame(f, bitmap, bitmap2, a, null, null) != 0) return false;
        stripSize(e, bitmap, c);
        return true;
    }

    @Implementation
    protected boolean fillHistoryImagePixelsBM(Bitmap bitmap, Bitmap bitmap2, int a, int b, int c, boolean d,
                                               double e, int[] f) {
        EngineModel.Frame fr = m().cineFrame(a);
        if (fr == null) return false;
        if (paintFrame(fr, bitmap, null, null, null, null) != 0) return false;
        // the second bitmap gets the M strip ending at that frame
        if (bitmap2 != null && !bitmap2.isRecycled() && bitmap2.isMutable()) {
            ShadowImageShow_M_JNI.paintStrip(bitmap2, fr.params, fr.number, fr.number * 4);
        }
        if (f != null && f.length > 1) {
            f[0] = bitmap2 != null ? bitmap2.getWidth() : 0;
            f[1] = bitmap2 != null ? bitmap2.getHeight() : 0;
        }
        return true;
    }

    /**
     * Automatic diameter: when the touch point (image pixels) lies in or next to the vessel of
     * that cine frame, result gets its centre x, y and radius in pixels; otherwise -1.
     */
    @Implementation
    protected int automaticDiameterMeasurement(float a, float b, float[] c, int d) {
        EngineModel e = m();
        EngineModel.Frame f = e.cineFrame(d);
        if (f == null || c == null || c.length < 3) return -1;
        int w, h;
        synchronized (e) {
            w = e.imageWidth;
            h = e.imageHeight;
        }
        double[] pt = TestImage.toPhantom(f.params.probe, f.params.depthMm, w, h, (int) a, (int) b);
        if (pt == null) return -1;
        double t = f.params.time;
        double vx = TestImage.vesselX(t), vz = TestImage.vesselZ(t), vr = TestImage.vesselR(t);
        double dist = Math.hypot(pt[0] - vx, pt[1] - vz);
        if (dist > vr * 1.5) return -1;
        // back to pixels: search the pixel closest to the centre along the touch row/column
        double pxPerMm = pixelsPerMm(f.params, h);
        c[0] = (float) (a + (vx - pt[0]) * pxPerMm);
        c[1] = (float) (b + (vz - pt[1]) * pxPerMm);
        c[2] = (float) (vr * pxPerMm);
        return 0;
    }

    static double pixelsPerMm(TestImage.Params p, int h) {
        ProbeModel probe = p.probe;
        if (probe.type == ProbeModel.CONVEX) {
            double a = probe.convexHalfAngle();
            return h / (probe.radius + p.depthMm - probe.radius * Math.cos(a));
        }
        return h / (double) p.depthMm;
    }

    // ---------------------------------------------------------------------------------------
    // M envelope
    // ---------------------------------------------------------------------------------------

    /**
     * xs[0] receives the point count, the M strip width and always below ys.length (the app's
     * readers take a count equal to the length as no envelope); ys the wall's row in each M
     * column, oldest first.
     */
    @Implementation
    protected int get_MEnvelope(int[] xs, int[] ys) {
        EngineModel e = m();
        TestImage.Params p = e.snapshot();
        int h = e.mParams[4] > 0 ? e.mParams[4] : 256;
        int n = Math.min(e.mBufferWidth > 0 ? e.mBufferWidth : ys.length, ys.length - 1);
        double t0 = p.time - n / 100.0;
        for (int x = 0; x < n; x++) {
            ys[x] = TestImage.mWallRow(p, t0 + x / 100.0, h);
        }
        if (xs.length > 0) xs[0] = n;
        e.lastEnvelope = java.util.Arrays.copyOf(ys, n);
        return 0;
    }

    /** peaks: [0] column of the highest wall position, [1] of the lowest, [2] number of beats. */
    @Implementation
    protected int mEnvelopePeakDetect(int[] mEnvelopePeaks) {
        int[] env = m().lastEnvelope;
        if (env == null || env.length == 0) return -1;
        int min = 0, max = 0, beats = 0;
        for (int x = 1; x < env.length; x++) {
            if (env[x] < env[min]) min = x;
            if (env[x] > env[max]) max = x;
            if (x > 1 && env[x - 1] > env[x - 2] && env[x - 1] >= env[x]) beats++;
        }
        if (mEnvelopePeaks.length > 0) mEnvelopePeaks[0] = max;
        if (mEnvelopePeaks.length > 1) mEnvelopePeaks[1] = min;
        if (mEnvelopePeaks.length > 2) mEnvelopePeaks[2] = beats;
        return 0;
    }
}
