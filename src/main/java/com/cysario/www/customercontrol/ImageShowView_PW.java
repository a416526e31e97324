/*
 * A custom View that shows either a live image filled by native code or a wider, scrollable
 * history image with envelope curves drawn on it. onSizeChanged fixes the internal bitmap size,
 * and refreshBitmap depends on it: with zero sizes no live bitmap is created. requestUpdate fills
 * the live bitmap on the caller's thread through refreshBitmap, then posts a throttled Runnable
 * that notifies the cine listener and invalidates. updateEnvelope and changeBaseLine rebuild the
 * history bitmap from the native cache and draw the max and mean curves onto it. onDraw prefers
 * the history bitmap, cropped by scrollOffset, and otherwise stretches the live bitmap over the
 * whole view.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cysario.www.util.LogUtils;

import jni.ImageShow_PW_JNI;

public class ImageShowView_PW extends View {

    private ImageSizeListener imageSizeListener = null;

    public interface ImageSizeListener {
        void onImageSizeChanged(int width, int height, int bitmapWidth, int bitmapHeight);
    }

    public void setOnImageShowViewListener(ImageSizeListener listener) {
        imageSizeListener = listener;
    }

    boolean pending = false;
    /**
     * Time of the last post from requestUpdate; further posts within 20 ms of it are skipped.
     */
    long lastPostTime;
    long frameTime; // time when update is to be drawn
    /**
     * Time of the last invalidate issued by updateRunnable; frames arriving within 30 ms of it are
     * not drawn.
     */
    long lastDrawTime;
    long pendingFrames; // pending updates sent to ui thread
    private RectF dstRec = new RectF();
    // 图像的宽高
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    public Bitmap pwBitmap = null;
    /**
     * Five values from the native fill that carry over between frames: index 1 is passed as the
     * frame number to getDopplerCacheData, and index 2 is scaled for the cine listener and zeroed
     * by resetBitmap.
     */
    private int[] intData = new int[5];
    /**
     * View width divided by the 32-aligned bitmap width, recomputed on every refreshBitmap; onDraw
     * and the cine listener use it to map bitmap x to view x.
     */
    private double horiRatio = 0;
    private double vertRatio = 0;
    public Bitmap pwLongBitmap = null;
    Paint paint = new Paint();
    private ImageShow_PW_JNI imageDataJNI;
    /**
     * Width returned by getDopplerCacheData, which is also the width of the history bitmap and of
     * both envelope arrays.
     */
    private int longBitmapWidth;
    /**
     * Length 1 until a history bitmap is created, so drawEnvelopeCurve draws nothing before then.
     */
    public int[] envelopeMaxDataArray = new int[1];
    private int[] envelopeMeanDataArray = new int[1];
    Paint envelopePaint = new Paint(); // reused each time
    /**
     * Kept so setmCanShowEnvelope can rebuild the history image with the same levels.
     */
    private int freezeBaseLineLevel, currentBaseLineLevel;
    private boolean busy = false;
    CineUpdateListener cineUpdateListener;

    /**
     * Scroll position counted from the right end of the history bitmap, clamped by setMove to
     * 0..(history width − visible width).
     */
    private int scrollOffset;
    /**
     * Left x of the window that getVisibleBitmap crops from the history bitmap;
     * autoDetectEnvelopePeak uses it as the start position.
     */
    private int interceptBitmap_X;
    /**
     * X in view pixels where onDraw starts the history image; it is non-zero only when the history
     * bitmap is narrower than the visible width.
     */
    private int bitmapLeft;
    private boolean updating;
    boolean filled;
    static int renderDepth;

    private Bitmap croppedBitmap;

    public abstract static class CineUpdateListener {
        public abstract void onBitmapUpdate(Bitmap bitmap, int[] intData);
    }

    public void setOnCineUpdateBitmap(CineUpdateListener listener) {
        cineUpdateListener = listener;
    }

    public static abstract class AutoEnvelopePeakDetectListener {
        public abstract void onPeakDetect(int startPos, int endPos);
    }

    private AutoEnvelopePeakDetectListener autoPeakDetectListener;

    public ImageShowView_PW(Context context) {
        super(context);
        init(null, 0);
    }

    public ImageShowView_PW(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ImageShowView_PW(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        imageDataJNI = new ImageShow_PW_JNI();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Scales both sides so the longer one is at most 2048 px, e.g. 3000x1500 becomes
        // 2048x1024, keeping the aspect ratio.
        int maxT = Math.max(w, h);

        LogUtils.logInfo("ImageShowView_PW", "onSizeChanged:");
        if (maxT > 2048) // over size restrict
        {
            bitmapWidth = w * 2048 / maxT;
            bitmapHeight = h * 2048 / maxT;
        } else {
            bitmapWidth = w;
            bitmapHeight = h;
        }

        // 宽度调整为4的倍数
        bitmapWidth = bitmapWidth >> 2 << 2;
        bitmapHeight = bitmapHeight >> 2 << 2;

        if (imageSizeListener != null) {
            imageSizeListener.onImageSizeChanged(w, h, bitmapWidth, bitmapHeight);
        }
    }

    public int getBitmapLeft() {
        return bitmapLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        if (getmPW_LongBitmap() != null && !getmPW_LongBitmap().isRecycled()) {

            try {
                // Visible window width, e.g. 1080 rounds down to 1056; it must match the width
                // used by setMove and getVisibleBitmap.
                int widthInner = (bitmapWidth >> 5 << 5);// 32倍数

                Bitmap bitmap = getVisibleBitmap(getmPW_LongBitmap());

                // 根据中间图宽的宽度 来计算手动画包络区域的x位置
                bitmapLeft = (int) ((widthInner - bitmap.getWidth()) * horiRatio);

                dstRec.set(bitmapLeft, 0, getWidth(), getHeight());
                canvas.drawBitmap(bitmap, null, dstRec, null);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else { // 两边显示的实时图像
            // Without a history bitmap, the live bitmap is stretched over the whole view.
            if (pwBitmap != null && !pwBitmap.isRecycled()) {
                dstRec.set(0, 0, width, height);
                try {

                    canvas.drawBitmap(pwBitmap, null, dstRec, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setMove(float move_dis) {

        Bitmap bitmap = getmPW_LongBitmap();
        LogUtils.logInfo("ImageShowView_PW", "图像滑动移动距离 改变:" + move_dis);
        if (bitmap != null && !bitmap.isRecycled()) {
            int widthOffset = bitmapWidth >> 5 << 5;// 32倍数
            int newWidth = bitmap.getWidth();

            // Scrolling only applies when the history is wider than the window; otherwise the
            // offset is left unchanged.
            if (newWidth > widthOffset) {

                float newOffsetX = scrollOffset + move_dis;

                // Largest offset, e.g. 1500−1056 = 444; scrollOffset 400 plus a move of 100 gives
                // 500, which is clamped to 444.
                int newOffset = newWidth - widthOffset;
                LogUtils.logInfo("ImageShowView_PW", "图像滑动:" + newOffset + "  :" + newOffsetX);
                if (newOffsetX > newOffset) {
                    newOffsetX = newOffset;
                } else if (newOffsetX < 0) {
                    newOffsetX = 0;
                }

                // Redraws only when the clamped value actually changes, so drags at either end
                // cause no repaint.
                if (newOffsetX != scrollOffset) {
                    scrollOffset = (int) newOffsetX;
                    LogUtils.logInfo("ImageShowView_PW", "图像滑动移动距离 结果:" + scrollOffset);
                    invalidate();
                }
            }
        }
    }

    public void resetScroll() {
        scrollOffset = 0;
    }

    public int getInterceptBitmap_X() {
        return interceptBitmap_X;
    }

    private Bitmap getVisibleBitmap(Bitmap bitmap) {

        Bitmap bitmapLong = bitmap;
        int newWidth = bitmap.getWidth();
        int widthOffset = bitmapWidth >> 5 << 5;// 32倍数

        if (newWidth > widthOffset) {

            // A scrollOffset of 0 shows the rightmost window, e.g. x = 1500−1056−0 = 444, and the
            // maximum offset of 444 gives x = 0, the leftmost window.
            int x = newWidth - widthOffset - scrollOffset;

            interceptBitmap_X = x;

            // 截取图像
            croppedBitmap = Bitmap.createBitmap(bitmapLong, interceptBitmap_X, 0, widthOffset, bitmapLong.getHeight(),
                    null, false);

            // A new cropped bitmap is made on every draw while the history is wider than the
            // window.
            bitmapLong = croppedBitmap;
        } else {
            interceptBitmap_X = 0;
        }

        return bitmapLong;
    }

    Runnable updateRunnable;

    /*
     * request an asynchronous update and repaint
     */
    public void requestUpdate() {
        // The Runnable is built once and reused, so repeated posts all run the same code.
        if (updateRunnable == null) {
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (ImageShowView_PW.class) {
                        // Keeps the count from going negative when the Runnable runs from
                        // resetBitmap or clearLongBitmap without a matching increment.
                        if (pendingFrames == 0) {
                            pendingFrames = 1;
                        }
                        pendingFrames--;

                        frameTime = System.currentTimeMillis();
                        // Frames arriving within 30 ms of the last draw only decrement the counter
                        // and are not shown.
                        if (frameTime - lastDrawTime > 30) {
                            // 间隔大于100毫秒，就要打印一下间隔参数
                            if (frameTime - lastDrawTime > 100) {
                                LogUtils.logInfo("ImageShowView_PW",
                                        "synchronized FramePWUpdatedinvalidatetime1:" + (frameTime - lastDrawTime) + "cacheNun :" + pendingFrames);
                            }
                            LogUtils.logInfo("ImageShowView_PW",
                                    "synchronized FramePWUpdatedinvalidatetime6:" + "cacheNun :" + pendingFrames);
                            // invalidate my window asynchronously
                            if (cineUpdateListener != null) {
                                // 图幅倍数x描绘线
                                int[] scaledData = intData.clone();
                                // The listener gets a copy, so the scaling does not change
                                // intData; e.g. 500 · 1.0256 becomes 512 in view pixels.
                                scaledData[2] = (int) (intData[2] * horiRatio);
                                cineUpdateListener.onBitmapUpdate(pwBitmap, scaledData);
                            }
                            invalidate();
                            lastDrawTime = frameTime;
                        } else {
                            LogUtils.logInfo("ImageShowView_PW",
                                    "synchronized FramePWUpdatedinvalidatetime2: 没刷新图像");
                        }
                    }
                }
            };
        }
        // Pixels are filled on the calling thread before posting, so skipped posts still update
        // pwBitmap and intData.
        refreshBitmap();
        // Posts at most once per 20 ms; pendingFrames counts the posts not yet run.
        if (System.currentTimeMillis() - lastPostTime > 20) {
            pendingFrames++;
            post(updateRunnable);
            lastPostTime = System.currentTimeMillis();
        } else {
            LogUtils.logInfo("ImageShowView_PW",
                    "synchronized FramePWUpdatedinvalidatetime3:" + "不进行刷新操作");
        }

    }

    public Point getBitmapSize() {
        // Uses the view size rather than the internal bitmap size, each rounded down to a multiple
        // of 32, e.g. 1083x601 gives 1056x576.
        return new Point((getWidth() >> 5 << 5), (getHeight() >> 5 << 5));
    }

    public int[] getIntData() {
        return intData;
    }

    public void setIntData(int[] intData) {
        // Stores the caller's array itself, so later changes made by either side are shared.
        this.intData = intData;
    }

    public double[] getMagnification() {
        return new double[]{horiRatio, vertRatio};
    }

    /**
     * 刷新图像
     */
    private void refreshBitmap() {

        updating = true;

        renderDepth++;
        int temp = renderDepth;
        // A live refresh drops any history bitmap, which switches onDraw back to the live image.
        if (getmPW_LongBitmap() != null && !getmPW_LongBitmap().isRecycled()) {
            clearLongBitmap();
        }

        int widthInner = (bitmapWidth >> 5 << 5);// 32倍数

        int heightInner = (bitmapHeight >> 5 << 5);// 32倍数
        // zoom ratio
        horiRatio = getWidth() * 1.0 / widthInner;
        // The live bitmap is capped at 512 rows; vertRatio then stretches it, e.g. 601/512 ≈ 1.17.
        if (heightInner > 512) {
            heightInner = 512;
        }
        vertRatio = getHeight() * 1.0 / heightInner;

        // fill image pixels according to current frame
        if (pwBitmap == null || pwBitmap.getWidth() != widthInner || pwBitmap.getHeight() != heightInner
                || pwBitmap.getConfig() != Bitmap.Config.ARGB_8888 || pwBitmap.isRecycled()) {
            // model changed, create new
            if (pwBitmap != null && !pwBitmap.isRecycled()) {
                LogUtils.logInfo("ImageShowView_PW", "updatePWBitmap1 to recycle");
                pwBitmap.recycle();

                pwBitmap = null;
            }

            // A size of zero before the first onSizeChanged leaves pwBitmap null, and the fill
            // below is skipped.
            if (widthInner != 0 && heightInner != 0) {
                pwBitmap = Bitmap.createBitmap(widthInner, heightInner, Bitmap.Config.ARGB_8888);
            }
        }

        if (pwBitmap != null && !pwBitmap.isRecycled()) {
            // −999 marks entries the native fill did not write.
            int[] iData = new int[5];
            iData[0] = -999;
            iData[1] = -999;
            iData[2] = -999;
            iData[3] = -999;
            iData[4] = -999;
            // Locks on this view while the native code writes into the bitmap.
            synchronized (this) {
                filled = fillImagePixels(pwBitmap, iData);
            }
            LogUtils.logInfo("ImageShowView_PW",
                    "IntData [0] :" + iData[0] + " [1] :" + iData[1] + "  [2] :" + iData[2] + "  [3] :" + iData[3] + "  [4] :" + iData[4]);

            // 未被填充的项沿用上一次的数据
            if (iData[2] >= 0) {
                // Accepted only when index 2 is non-negative; each entry still −999 keeps its
                // previous value, e.g. {5,12,300,−999,−999} takes [3] and [4] from the old
                // intData.
                for (int i = 0; i < iData.length; i++) {

                    if (iData[i] == -999) {
                        iData[i] = intData[i];
                    }
                }
                intData = iData;
            }
        }
        renderDepth--;

    }


    public void setmCanShowEnvelope(boolean canShowEnvelope) {
        // Only a change of visibility rebuilds the history image, because curves drawn into the
        // bitmap can only be removed by refilling it.
        if (this.envelopeVisible && !canShowEnvelope) {
            this.envelopeVisible = canShowEnvelope;
            updateEnvelope(freezeBaseLineLevel, currentBaseLineLevel);
        } else if (!this.envelopeVisible && canShowEnvelope) {
            this.envelopeVisible = canShowEnvelope;
            updateEnvelope(freezeBaseLineLevel, currentBaseLineLevel);
        }
        // Reached on every call, so an unchanged value is simply stored again.
        this.envelopeVisible = canShowEnvelope;
    }

    public Bitmap getmPWBitmap() {
        return pwBitmap;
    }

    public void setmPWBitmap(Bitmap mPWBitmap) {
        this.pwBitmap = mPWBitmap;
    }

    public Bitmap getmPW_LongBitmap() {
        return pwLongBitmap;
    }

    public void setmPW_LongBitmap(Bitmap mPW_LongBitmap) {
        this.pwLongBitmap = mPW_LongBitmap;
    }

    public int[] getEnvelopeMaxDataArray() {
        return envelopeMaxDataArray;
    }

    public int[] getEnvelopeMeanDataArray() {
        return envelopeMeanDataArray;
    }

    /**
     * updateEnvelope of pulse
     *
     * @param freezeBaseLineLevel
     * @param currentBaseLineLevel
     * @return 0
     */
    public int updateEnvelope(int freezeBaseLineLevel, int currentBaseLineLevel) {

        this.freezeBaseLineLevel = freezeBaseLineLevel;
        this.currentBaseLineLevel = currentBaseLineLevel;
        Bitmap bitmap = getmPW_LongBitmap();

        // Without a live bitmap no history size can be set, but an existing history bitmap is
        // still refilled below.
        if (pwBitmap != null) {
            setImageInfo(pwBitmap.getWidth(), pwBitmap.getHeight());
            // The native side sets the history width from frame number intData[1] and the stored
            // baseline levels.
            longBitmapWidth = getCacheData(intData[1], freezeBaseLineLevel, currentBaseLineLevel);

            int height = pwBitmap.getHeight();
            LogUtils.logInfo("ImageShowView", " updatePWBitmap(int index) width" + longBitmapWidth);
            // A width of 0 or below returns before any redraw or invalidate.
            if (longBitmapWidth <= 0) {
                return 0;
            }

            // Reallocates when the size or config changes; the envelope arrays are resized only
            // here, so they always match the new width.
            if (bitmap == null || bitmap.getWidth() != longBitmapWidth || bitmap.getHeight() != height
                    || bitmap.getConfig() != Bitmap.Config.ARGB_8888 || bitmap.isRecycled()) {
                // model changed, create new
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    LogUtils.logInfo("ImageShowView_PW", "updatePWBitmap2 to recycle");

                }
                bitmap = null;
                if (longBitmapWidth != 0 && height != 0) {
                    bitmap = Bitmap.createBitmap(longBitmapWidth, height, Bitmap.Config.ARGB_8888);
                    setmPW_LongBitmap(bitmap);
                    LogUtils.logInfo("ImageShowView updatePWBitmap(int freezeBaseLineLevel, int currentBaseLineLevel)",
                            "mPW_LongBitmap" + longBitmapWidth + " - " + height);
                    envelopeMaxDataArray = new int[longBitmapWidth];
                    envelopeMeanDataArray = new int[longBitmapWidth];
                }
            }
        }

        // Fills the history pixels and both envelope arrays natively, then draws the curves on
        // top, so the curves are not overwritten.
        if (bitmap != null && !bitmap.isRecycled()) {
            filled = fillHistoryPixels(bitmap, envelopeMaxDataArray, envelopeMeanDataArray);
            // Max envelope in green, mean envelope in orange-red; both are drawn only when
            // envelopeVisible is set.
            drawEnvelopeCurve(bitmap, envelopeMaxDataArray, envelopePaint, Color.GREEN);
            drawEnvelopeCurve(bitmap, envelopeMeanDataArray, envelopePaint, 0xFFFE4500);
            LogUtils.logInfo("ImageShowView_PW", "IntData [1] :  fillPWHistoryImagePixels()后" + intData[1]);
            if (!filled) {
                LogUtils.logInfo("ImageShowView updatePWBitmap(int index)", "fillPWHistoryImagePixels: " + filled);
            }
        }

        invalidate();

        // Returns 0 on every path.
        return 0;
    }

    private boolean envelopeVisible;

    /**
     * 画包络
     */
    private void drawEnvelopeCurve(Bitmap freezeBitmap, int[] envelopeDataArray, Paint envelopePaint, int color) {
        // The envelope arrays are still filled by the native call while the curves are hidden.
        if (!envelopeVisible) {
            return;
        }
        // Length 1 is the placeholder from before any history bitmap exists, so nothing is drawn.
        if (envelopeDataArray.length > 1) {
            LogUtils.logInfo("ImageShowView_PW",
                    "血流测量包络长度 :" + envelopeDataArray.length + "  图片宽:" + longBitmapWidth);
            Canvas bitCanvas = new Canvas(freezeBitmap);
            envelopePaint.setColor(color);
            envelopePaint.setStrokeWidth(2);
            envelopePaint.setStyle(Paint.Style.STROKE);
            Path linePath = new Path();
            // Each array index becomes an x pixel and its value the y pixel, drawn as a 2 px
            // stroke directly into the bitmap.
            linePath.moveTo(0, envelopeDataArray[0]);
            for (int i = 1; i < envelopeDataArray.length; i++) {
                linePath.lineTo(i, envelopeDataArray[i]);
            }
            linePath.moveTo(0, envelopeDataArray[0]);
            linePath.close();
            bitCanvas.drawPath(linePath, envelopePaint);

        }
    }

    /**
     * 基线改变时
     *
     * @param freezeBaseLineLevel
     * @param currentBaseLineLevel
     */
    public int changeBaseLine(int freezeBaseLineLevel, int currentBaseLineLevel) {

        this.freezeBaseLineLevel = freezeBaseLineLevel;
        this.currentBaseLineLevel = currentBaseLineLevel;

        // The history bitmap is read before the rebuild, so a size change recycles this instance.
        Bitmap bitmap = getmPW_LongBitmap();

        if (pwBitmap != null && !pwBitmap.isRecycled()) {
            long beginTime = System.currentTimeMillis();
            // Same rebuild as updateEnvelope, but without setImageInfo, and it returns early only
            // when no history bitmap is available.
            longBitmapWidth = getCacheData(intData[1], freezeBaseLineLevel, currentBaseLineLevel);
            int height = pwBitmap.getHeight();
            if (bitmap == null || bitmap.getWidth() != longBitmapWidth || bitmap.getHeight() != height
                    || bitmap.getConfig() != Bitmap.Config.ARGB_8888 || bitmap.isRecycled()) {
                // model changed, create new
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = null;
                if (longBitmapWidth != 0 && height != 0) {
                    bitmap = Bitmap.createBitmap(longBitmapWidth, height, Bitmap.Config.ARGB_8888);
                    setmPW_LongBitmap(bitmap);
                    LogUtils.logInfo("ImageShowView changeBaseLineLevel()",
                            "mPW_LongBitmap" + longBitmapWidth + " - " + height);
                    envelopeMaxDataArray = new int[longBitmapWidth];
                    envelopeMeanDataArray = new int[longBitmapWidth];
                }
            }
            // When the cached width is 0, no new bitmap is made and the method returns without
            // drawing.
            if (bitmap == null) {
                return 0;
            }
            LogUtils.logInfo("ImageShowView_PW",
                    "基线改变 getDopplerCacheData花费时间:" + (System.currentTimeMillis() - beginTime) + "  width:" + longBitmapWidth + "  mPW_LongBitmap:" + bitmap.getWidth() + "  IntData[1]:" + intData[1]);
            // The fill runs before the curves are drawn so they end up on top, matching
            // updateEnvelope.
            filled = fillHistoryPixels(bitmap, envelopeMaxDataArray, envelopeMeanDataArray);

            // 生成包络
            drawEnvelopeCurve(bitmap, envelopeMaxDataArray, envelopePaint, Color.GREEN);
            drawEnvelopeCurve(bitmap, envelopeMeanDataArray, envelopePaint, 0xFFFE4500);


            invalidate();

            LogUtils.logInfo("ImageShowView updatePWBitmap(int index)", "fillPWImagePixels: " + filled + " -   freezeBaseLineLevel" + freezeBaseLineLevel + "  currentBaseLineLevel" + currentBaseLineLevel);

        }

        return 0;
    }

    /*
     * 血流本地方法
     */

    /**
     * 填充图片
     *
     * @param bitmap
     * @param intData
     * @return
     */
    private boolean fillImagePixels(Bitmap bitmap, int[] intData) {
        // The native code writes the live pixels and fills intData in place; the result is stored
        // in filled.
        return imageDataJNI.fillPWImagePixels(bitmap, intData);
    }

    /**
     * 清理血流资源
     *
     * @return
     */
    private boolean clearDoppler() {
        return imageDataJNI.cleanDoppler();
    }

    /**
     * 设置图片大小
     *
     * @param width
     * @param height
     * @return
     */
    private boolean setImageInfo(int width, int height) {
        return imageDataJNI.setDopplerImageInfo(width, height);
    }


    /**
     * Returns the history width in pixels for the given frame and baseline levels, or 0 or less
     * when nothing is cached.
     */
    private int getCacheData(int frameNum, int freezeBaseLineLevel, int currentBaseLineLevel) {
        return imageDataJNI.getDopplerCacheData(frameNum, freezeBaseLineLevel, currentBaseLineLevel);
    }

    /**
     * 包络计算
     *
     * @param freezeBitmap
     * @param envelopeDataArray
     * @param envelopeMeanDataArray
     * @return
     */
    private boolean fillHistoryPixels(Bitmap freezeBitmap, int[] envelopeDataArray, int[] envelopeMeanDataArray) {
        return imageDataJNI.fillPWHistoryImagePixels(freezeBitmap, envelopeDataArray, envelopeMeanDataArray);
    }

    /**
     * 包络计算
     *
     * @param startPos
     * @param endPos
     * @return
     */
    public int[] measureEnvelope(int startPos, int endPos) {
        // Start and end are x positions within the history bitmap, as computed by
        // autoDetectEnvelopePeak.
        return imageDataJNI.pwEnvelopeMeasure(startPos, endPos);
    }

    public int[] detectEnvelopePeaks(int startPos, int endPos) {
        return imageDataJNI.pwEnvelopePeakDetect(startPos, endPos);
    }

    public void clearLongBitmap() {
        Bitmap mLongBitmap = getmPW_LongBitmap();
        // Posting the update afterwards schedules a redraw, which then shows the live image.
        if (mLongBitmap != null && !mLongBitmap.isRecycled()) {
            mLongBitmap.recycle();
            setmPW_LongBitmap(null);
            post(updateRunnable);
        }

    }

    /**
     * 复位
     */
    public void resetBitmap() {
        // Replaces the live bitmap with a blank one of the same size instead of clearing it in
        // place; the reset is skipped while busy is set.
        if (pwBitmap != null && !pwBitmap.isRecycled() && !busy) {
            pwBitmap = Bitmap.createBitmap(pwBitmap.getWidth(), pwBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            if (null != intData) {
                // Zeroing index 2 resets the position that the cine listener receives.
                intData[2] = 0;
            }
            // Clears the native history as well, so later calls to getDopplerCacheData start
            // empty.
            clearDoppler();
            post(updateRunnable);
        }
    }

    public void setOnAutoEnvelopePeakDetect(AutoEnvelopePeakDetectListener listener) {
        autoPeakDetectListener = listener;
    }

    public void autoDetectEnvelopePeak() {
        Bitmap bitmap = getmPW_LongBitmap();
        if (bitmap == null) {
            return;
        }

        int showBitmapWidth;
        int envelopeEndPos;
        // The start of the range is the left edge of the current crop, which is 0 when no crop is
        // made.
        int envelopeStartPos = getInterceptBitmap_X();
        int screenWidth = bitmapWidth >> 5 << 5;
        // Width of the empty band left of a narrower history, e.g. 1056−800 = 256; it is negative
        // and clamped to 0 when the history is wider.
        showBitmapWidth = screenWidth - getmPW_LongBitmap().getWidth();
        if (showBitmapWidth < 0) {
            showBitmapWidth = 0;
        }
        // Last visible history column, e.g. 1056−0−1+444 = 1499 for a 1500 px history, or
        // 1056−256−1+0 = 799 for an 800 px one.
        envelopeEndPos = screenWidth - showBitmapWidth - 1 + envelopeStartPos;
        LogUtils.logError("ImageShowView_PW", "   AutoEnvelopePeakDetect " +
                ":screenWidth:" + screenWidth +
                "   showBitmapWidth:" + showBitmapWidth +
                "  EnvelopeStartPos:" + envelopeStartPos +
                "  EnvelopeEndPos:" + envelopeEndPos);
        if (autoPeakDetectListener != null) {
            // The end is clamped to the last envelope index, so the range never goes past the
            // envelope arrays.
            autoPeakDetectListener.onPeakDetect(envelopeStartPos, envelopeEndPos > envelopeMaxDataArray.length - 1 ? (envelopeMaxDataArray.length - 1) : envelopeEndPos);
        }
    }

}
