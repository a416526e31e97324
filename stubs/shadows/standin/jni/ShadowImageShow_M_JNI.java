/*
 * Robolectric shadow standing in for the natives of jni.ImageShow_M_JNI, the M-mode display of the
 * native library CImageEngineServerNative-lib (which can't be had here). The M strip is a sweep
 * over time along the M line of TestImage's phantom: the columns advance with the engine's frames
 * (faster with a higher time scale) and stop when imaging is frozen.
 */
package standin.jni;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jni.ImageShow_M_JNI;

@Implements(value = ImageShow_M_JNI.class, isInAndroidSdk = false)
public class ShadowImageShow_M_JNI {

    /** Columns written per engine frame for the set time scale. */
    static int columnsPerFrame(EngineModel e) {
        return 2 * Math.max(1, Math.min(8, e.mParams[1]));
    }

    /** The picture settings with M's own gain, grey map and pseudo colour. */
    static TestImage.Params settings(EngineModel e) {
        TestImage.Params p = e.snapshot();
        synchronized (e) {
            p.gain = e.mParams[2];
            if (e.mParams[5] > 0) p.grayMap = e.mParams[5];
            p.pseudoColor = e.mParams[6];
        }
        return p;
    }

    /**
     * Paints the sweep ending at column `written` into the bitmap: columns right of the write
     * position show the previous sweep, a short gap after it is blank.
     */
    static void paintStrip(Bitmap bitmap, TestImage.Params p, long frameNumber, long written) {
        EngineModel e = EngineModel.get();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        int cur = (int) (written % w);
        long cleared;
        int cpf;
        synchronized (e) {
            cleared = e.mClearedAtColumn;
            cpf = columnsPerFrame(e);
        }
        int[] column = new int[h];
        TestImage.Shading sh = new TestImage.Shading(p);
        for (int x = 0; x < w; x++) {
            long k = x <= cur ? written - (cur - x) : written - (cur - x) - w;
            boolean gap = x > cur && x <= cur + 4;
            if (k < cleared || k < 0 || gap) {
                for (int y = 0; y < h; y++) px[y * w + x] = 0xFF000000;
                continue;
            }
            TestImage.mColumn(p, sh, k / (25.0 * cpf), h, column, 0, 1);
            for (int y = 0; y < h; y++) px[y * w + x] = column[y];
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    @Implementation
    protected boolean fillMImagePixels_M(Bitmap mbitmap, int[] m_paramCMap) {
        if (mbitmap == null || mbitmap.isRecycled() || !mbitmap.isMutable()) return false;
        EngineModel e = EngineModel.get();
        TestImage.Params p = settings(e);
        long frame = e.getFrameCount();
        long written;
        synchronized (e) {
            written = frame * columnsPerFrame(e);
            e.mColumnsWritten = written;
        }
        paintStrip(mbitmap, p, frame, written);
        if (m_paramCMap != null) {
            if (m_paramCMap.length > 0) m_paramCMap[0] = (int) (written % mbitmap.getWidth());
            if (m_paramCMap.length > 1) m_paramCMap[1] = (int) written;
            if (m_paramCMap.length > 2) m_paramCMap[2] = TestImage.mWallRow(p, p.time, mbitmap.getHeight());
        }
        return true;
    }

    @Implementation
    protected boolean fillMHistoryImagePixels_M(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) return false;
        EngineModel e = EngineModel.get();
        long written;
        synchronized (e) {
            written = e.mColumnsWritten;
        }
        paintStrip(bitmap, settings(e), e.getFrameCount(), written);
        return true;
    }

    /** Number of M columns held since the last clean. */
    @Implementation
    protected int getDopplerCacheData_M(int type) {
        EngineModel e = EngineModel.get();
        synchronized (e) {
            return (int) Math.max(0, e.mColumnsWritten - e.mClearedAtColumn);
        }
    }

    @Implementation
    protected boolean cleanDoppler_M() {
        EngineModel e = EngineModel.get();
        synchronized (e) {
            e.mClearedAtColumn = e.getFrameCount() * columnsPerFrame(e);
            e.mColumnsWritten = e.mClearedAtColumn;
        }
        return true;
    }

    @Implementation
    protected boolean cleanDopplerCache_M() {
        return true;
    }

    @Implementation
    protected boolean setDopplerImageInfo_M(int BufferWidth, int dataLength) {
        if (BufferWidth <= 0) return false;
        EngineModel e = EngineModel.get();
        synchronized (e) {
            e.mBufferWidth = BufferWidth;
            e.mDataLength = dataLength;
        }
        return true;
    }
}
