/*
 * Robolectric shadow standing in for the natives of jni.ImageShow_PW_JNI, the PW Doppler display of
 * the native library CImageEngineServerNative-lib (which can't be had here). The spectrum is a
 * sweep of TestImage's pulsatile flow: columns advance with the engine's frames (faster with a
 * higher speed), the baseline, inversion and gain are the ones set by setDopplerParam; the
 * frozen history and its envelopes come from the same columns.
 */
package standin.jni;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jni.ImageShow_PW_JNI;

@Implements(value = ImageShow_PW_JNI.class, isInAndroidSdk = false)
public class ShadowImageShow_PW_JNI {

    static int columnsPerFrame(EngineModel e) {
        return 2 * Math.max(1, Math.min(8, (int) e.pwParams[5]));
    }

    private static final class Settings {
        int gain, baseline, cpf;
        boolean invert;
        long cleared, written;
    }

    private static Settings settings(EngineModel e) {
        Settings s = new Settings();
        synchronized (e) {
            s.gain = (int) e.pwParams[1];
            s.baseline = e.pwBaselineLevel != EngineModel.UNSET ? e.pwBaselineLevel : (int) e.pwParams[3];
            s.invert = e.pwParams[10] == 1;
            s.cpf = columnsPerFrame(e);
            s.cleared = e.pwClearedAtColumn;
            s.written = e.pwColumnsWritten;
        }
        return s;
    }

    @Implementation
    protected boolean fillPWImagePixels(Bitmap bitmap, int[] m_imagePixel_B) {
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) return false;
        EngineModel e = EngineModel.get();
        long frame = e.getFrameCount();
        synchronized (e) {
            e.pwColumnsWritten = frame * columnsPerFrame(e);
        }
        Settings s = settings(e);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        int cur = (int) (s.written % w);
        for (int x = 0; x < w; x++) {
            long k = x <= cur ? s.written - (cur - x) : s.written - (cur - x) - w;
            boolean gap = x > cur && x <= cur + 4;
            if (k < s.cleared || k < 0 || gap) {
                for (int y = 0; y < h; y++) px[y * w + x] = 0xFF000000;
                continue;
            }
            TestImage.pwColumn(s.gain, s.baseline, s.invert, k / (25.0 * s.cpf), h, px, x, w, null);
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        if (m_imagePixel_B != null) {
            int[] info = {(int) s.written, (int) Math.min(Integer.MAX_VALUE, frame), cur,
                    TestImage.baselineRow(s.baseline, s.invert, h), h};
            for (int x = 0; x < m_imagePixel_B.length && x < info.length; x++) m_imagePixel_B[x] = info[x];
        }
        return true;
    }

    /** Width (columns) of the frozen history: what was swept since the last clean, at most 4096. */
    @Implementation
    protected int getDopplerCacheData(int bufferType, int barLineStrat, int barLineWidth) {
        EngineModel e = EngineModel.get();
        synchronized (e) {
            e.pwBaselineLevel = barLineWidth;
            e.pwHistoryWidth = (int) Math.min(4096, Math.max(0, e.pwColumnsWritten - e.pwClearedAtColumn));
            return e.pwHistoryWidth;
        }
    }

    @Implementation
    protected int resetDopplerCacheData_By_BaseLine(int bufferType, int baseline) {
        EngineModel e = EngineModel.get();
        synchronized (e) {
            e.pwBaselineLevel = baseline;
        }
        return 0;
    }

    /** The newest columns of the history, one per bitmap column, with their envelopes. */
    @Implementation
    protected boolean fillPWHistoryImagePixels(Bitmap bitmap, int[] m_imagePixel_B, int[] a) {
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) return false;
        EngineModel e = EngineModel.get();
        Settings s = settings(e);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        int[] mean = new int[1];
        for (int x = 0; x < w; x++) {
            long k = s.written - (w - 1 - x);
            if (k < s.cleared || k < 0) {
                for (int y = 0; y < h; y++) px[y * w + x] = 0xFF000000;
                continue;
            }
            int env = TestImage.pwColumn(s.gain, s.baseline, s.invert, k / (25.0 * s.cpf), h, px, x, w, mean);
            if (m_imagePixel_B != null && x < m_imagePixel_B.length) m_imagePixel_B[x] = env;
            if (a != null && x < a.length) a[x] = mean[0];
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return true;
    }

    /** Envelope rows of history columns start..end (end exclusive), as in the frozen bitmap. */
    private static int[] envelope(int start, int end) {
        EngineModel e = EngineModel.get();
        Settings s = settings(e);
        int w, h;
        synchronized (e) {
            w = e.pwHistoryWidth > 0 ? e.pwHistoryWidth : e.pwWidth;
            h = e.pwHeight > 0 ? e.pwHeight : 256;
        }
        if (start < 0) start = 0;
        if (end > w) end = w;
        if (end <= start) return new int[0];
        int[] out = new int[end - start];
        int[] col = new int[h];
        for (int x = start; x < end; x++) {
            long k = s.written - (w - 1 - x);
            out[x - start] = TestImage.pwColumn(s.gain, s.baseline, s.invert, k / (25.0 * s.cpf), h, col, 0, 1, null);
        }
        return out;
    }

    @Implementation
    protected int[] pwEnvelopeMeasure(int bufferType, int seconds) {
        return envelope(bufferType, seconds);
    }

    /** History columns (start..end) at which the velocity peaks. */
    @Implementation
    protected int[] pwEnvelopePeakDetect(int bufferType, int seconds) {
        int[] env = envelope(bufferType, seconds);
        boolean invert = settings(EngineModel.get()).invert;
        int[] peaks = new int[env.length];
        int n = 0;
        for (int x = 1; x + 1 < env.length; x++) {
            // a velocity peak is the row furthest from the baseline
            int v = invert ? env[x] : -env[x];
            int before = invert ? env[x - 1] : -env[x - 1];
            int after = invert ? env[x + 1] : -env[x + 1];
            if (v > before && v >= after) peaks[n++] = bufferType + x;
        }
        int[] out = new int[n];
        System.arraycopy(peaks, 0, out, 0, n);
        return out;
    }

    @Implementation
    protected boolean cleanDoppler() {
        EngineModel e = EngineModel.get();
        synchronized (e) {
            e.pwClearedAtColumn = e.getFrameCount() * columnsPerFrame(e);
            e.pwColumnsWritten = e.pwClearedAtColumn;
            e.pwHistoryWidth = 0;
        }
        return true;
    }

    @Implementation
    protected boolean cleanDopplerCache() {
        return true;
    }

    @Implementation
    protected boolean setDopplerImageInfo(int bufferType, int dataLength) {
        if (bufferType <= 0 || dataLength <= 0) return false;
        EngineModel e = EngineModel.get();
        synchronized (e) {
            e.pwWidth = bufferType;
            e.pwHeight = dataLength;
        }
        return true;
    }
}
