/*
 * Draws either a normal bitmap stretched over the view with an optional red trace on top, or, when
 * a long bitmap is set, a window of it as wide as the image width that can be slid back from its
 * right end. showBitmap merges the new parameters, stores the frame, drops the trace and posts a
 * shared runnable that redraws at most once per 30 ms, so setPoints must come after it to show a
 * trace. The image size and view-to-image scale factors come from setImageSize, which each size
 * change calls with the new view size.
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

import jni.ImageShow_M_JNI;

public class ImageShowView_M extends View {

    private ImageShow_M_JNI nativeShow;

    private ImageShowMListener listener = null;
    private boolean frozen = false;
    private RectF destRect = new RectF();
    private int bitmapWidth = 0;
    private int imageHeight = 0;

    public Bitmap bitmap = null;//普通图像
    /**
     * Element 1 is the trace's starting x and element 2 is zeroed on reset; showBitmap fills -999
     * entries from the previous values.
     */
    private int[] params = new int[5];//图像参数，-999表示沿用上一次的值

    /**
     * xIndices[0] holds the trace point count; yValues holds one y per point.
     */
    int[] xIndices;
    int[] yValues;

    private double xScale = 0.0;
    private double yScale = 0.0;

    public Bitmap longBitmap = null;//长图像，按显示宽度裁切后绘制



    long lastPostTime;

    private int bitmapLeft;//模式图像位置X坐标
    private int interceptBitmapX;//裁切图像的坐标
    /**
     * Pixels the long-bitmap window is shifted left from the right end, kept between 0 and the
     * excess width by setMove.
     */
    private int moveOffset;//位移移动距离
    private Bitmap interceptBitmap;

    long lastInvalidateTime;
    long lastInvalidateTimeMark;
    /**
     * Raised per posted redraw and lowered per run; never left below zero.
     */
    long pendingFrames;//待处理帧数

    Paint paint = new Paint();
    Paint pathPaint = new Paint();

    public ImageShowView_M(Context context) {
        super(context);
        initNative(null, 0);
    }

    public ImageShowView_M(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNative(attrs, 0);
    }

    public ImageShowView_M(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initNative(attrs, defStyle);
    }


    private void initNative(AttributeSet attrs, int defStyle) {
        nativeShow = new ImageShow_M_JNI();
    }
    
    public void setOnImageShowViewListener(ImageShowMListener l) {
        this.listener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setImageSize(w, h);
    }

    /**
     * 长图像左侧开始位置
     * @return
     */
    public int getBitmapLeft() {
        return this.bitmapLeft;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (longBitmap == null || longBitmap.isRecycled()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                destRect.set(0, 0, viewWidth, viewHeight);
                try {
                    canvas.drawBitmap(bitmap, null, destRect, null);

                    // The trace is drawn only when yValues has more entries than the point count
                    // in xIndices[0], which is also capped at bitmapWidth.
                    if (yValues != null && xIndices != null && xIndices.length > 0 && yValues.length > xIndices[0]) {

                        int x = params[1];
                        int b = Math.min(xIndices[0], bitmapWidth);
                        Path path = null;
                        int prevX = 0;
                        // Point i sits at (i + params[1]) mod bitmapWidth, so the trace wraps;
                        // e.g. width 500, start 480: i = 19 gives 499, i = 20 gives 0, and that
                        // 499-pixel jump starts a new segment instead of a line across the view.
                        for (int i = 0; i < b; i++) {
                            if (path == null) {
                                path = new Path();
                                prevX = x;
                                path.moveTo(prevX, yValues[0]);
                            } else {
                                x = (i + params[1]) % bitmapWidth;
                                //跨度过大时断开连线
                                if (Math.abs(prevX - x) > 100) {
                                    path.moveTo(x, yValues[i]);
                                } else {
                                    path.lineTo(x, yValues[i]);
                                }
                                prevX = x;
                            }
                        }

                        if (path != null) {
                            pathPaint.setStrokeWidth(2f);
                            pathPaint.setColor(Color.RED);
                            pathPaint.setStyle(Paint.Style.STROKE);
                            canvas.drawPath(path, pathPaint);
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // A long bitmap narrower than the image width is right-aligned: width 1000, long
                // 600, xScale 1.0 gives bitmapLeft 400; wider ones are cropped to exactly the
                // width, giving 0.
                Bitmap cropedBitamp = cropBitmap(longBitmap, bitmapWidth);
                bitmapLeft = (int)((bitmapWidth - cropedBitamp.getWidth())*xScale);
                destRect.set(bitmapLeft, 0, getWidth(), getHeight());
                canvas.drawBitmap(cropedBitamp,null, destRect, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    public void setMove(float dx) {
        //自由调整图像显示范围
        LogUtils.logInfo("ImageShowView_M", "图像滑动移动距离 改变:" + dx);
        if (longBitmap == null || longBitmap.isRecycled()) {
            return;
        }
        // Rounds down to a multiple of 32, e.g. 1000 becomes 992; cropBitmap uses the unrounded
        // width and clamps its start at 0 when the offset exceeds its own excess.
        int bitmapWidthNew = bitmapWidth >> 5 << 5;
        int bitmapWidthOld = longBitmap.getWidth();
        if (bitmapWidthOld > bitmapWidthNew) {
            // Positive dx slides the window toward the left end of the long bitmap.
            float newMoveOffset = moveOffset + dx;

            int maxMoveDistance = bitmapWidthOld - bitmapWidthNew;
            LogUtils.logInfo("ImageShowView_M", "图像滑动:"+ maxMoveDistance + "  :" +  newMoveOffset);
            if (newMoveOffset > maxMoveDistance) {
                newMoveOffset = maxMoveDistance;
            } else if (newMoveOffset < 0) {
                newMoveOffset = 0;
            }

            // Redraws only when the clamped offset changed, so repeated drags past an end do
            // nothing.
            if (newMoveOffset != moveOffset) {
                moveOffset = (int) newMoveOffset;
                LogUtils.logInfo("ImageShowView_M", "图像滑动移动距离 结果:" + moveOffset);
                invalidate();
            }
        }
    }

    public void resetMove() {
        moveOffset = 0;
    }


    public int getInterceptBitmap_X() {
        return interceptBitmapX;
    }

    private Bitmap cropBitmap(Bitmap source, int newWidth) {
        int oldWidth = source.getWidth();
        if (oldWidth > newWidth) {
            // Window start is the right end minus the offset, e.g. source 1500, width 1000, offset
            // 200 covers x 300 to 1299.
            interceptBitmapX = oldWidth - newWidth - moveOffset;
            if (interceptBitmapX <  0) {
                LogUtils.logInfo("ImageShowView_M", "interceptBitmap_X :" + interceptBitmapX);
                interceptBitmapX = 0;
            }
            // A new cropped bitmap is created on every draw and replaces the previous one in
            // interceptBitmap.
            interceptBitmap = Bitmap.createBitmap(source, interceptBitmapX, 0,
                    newWidth, source.getHeight(), null, false);

            return interceptBitmap;
        } else {
            interceptBitmapX = 0;
            return source;
        }
    }

    public int getmImageWidth() {
        return bitmapWidth;
    }

    public int getmImageHeight() {
        return imageHeight;
    }

    public interface ImageShowMListener {


    }

    public abstract static class CineUpdateListener {

    }

    CineUpdateListener cineListener;

    /**
     * @brief 显示图像
     * @param bitmap
     * @param params
     */
    public void showBitmap(Bitmap bitmap, int[] params) {
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                //-999表示当前图像模式无调整参数
                if (params[i] == -999) {
                    // Fills in the caller's array, which then becomes the stored params without a
                    // copy.
                    params[i] = this.params[i];
                }
            }
            this.params = params;
        }

        this.bitmap = bitmap;

        // Created once and reused by every later post, including those from recycleLongBitmap and
        // resetBitmap.
        if (updateRunnable == null) {
            updateRunnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (ImageShowView_M.class) {
                        // A run with no counted frame still brings the count to zero rather than
                        // below.
                        if (pendingFrames == 0) {//没有待处理的帧数
                            pendingFrames = 1;
                        }

                        pendingFrames -= 1;

                        lastInvalidateTime = System.currentTimeMillis();
                        // At most one invalidate per 30 ms; runs that arrive sooner skip drawing.
                        if ((lastInvalidateTime - lastInvalidateTimeMark) > 30) {
                            invalidate();//更新图像
                            lastInvalidateTimeMark = lastInvalidateTime;
                        } else {
                            LogUtils.logInfo("ImageShowView_M", "synchronized FrameMUpdatedinvalidatetime2: 没刷新图像");
                        }
                    }
                }
            };

        }
        //限制投递刷新的频率
        if ((System.currentTimeMillis() - lastPostTime) > 20) {
            pendingFrames += 1;
            post(updateRunnable);
            lastPostTime = System.currentTimeMillis();
        }

        // Any trace set for the previous frame is dropped here.
        clearPoints();

    }

    Runnable updateRunnable;

    public Point getBitmapSize() {
        // Rounds each view side down to a multiple of 32: 1080 x 720 gives 1056 x 704.
        return new Point(getWidth() >> 5 << 5, getHeight() >> 5 << 5);
    }

    public double[] getMagnification() {
        return new double[] { xScale, yScale };
    }

    public void setImageSize(int width, int height) {
        bitmapWidth = width;
        imageHeight = height;
        // Scale is view size over image size: a 1080-wide view with width 540 gives xScale 2.0;
        // from onSizeChanged both sizes match, giving 1.0.
        xScale = getWidth() * 1.0 / bitmapWidth;
        yScale = getHeight() * 1.0 / imageHeight;
    }

    public void setPoints(int[] xValues, int[] yValues) {
        this.xIndices = xValues;
        this.yValues = yValues;
        invalidate();
    }

    public void clearPoints() {
        this.xIndices = null;
        this.yValues = null;
    }

    public void  setOnCineUpdateBitmap(CineUpdateListener l) {
        cineListener = l;
    }

    public Bitmap getmMBitmap() {
        return bitmap;
    }

    public void setmMBitmap(Bitmap mMBitmap) {
        this.bitmap = mMBitmap;
    }

    private boolean locked = false;

    public Bitmap getmM_LongBitmap() {
        return longBitmap;
    }

    public void setmM_LongBitmap(Bitmap bitmap) {
        longBitmap = bitmap;
    }


    private boolean cleanDoppler() {
        return nativeShow.cleanDoppler_M();
    }


    public void recycleLongBitmap() {
        if (longBitmap != null && !longBitmap.isRecycled()) {
            // The long bitmap is recycled and dropped, so drawing falls back to the normal bitmap.
            longBitmap.recycle();//回收资源
            longBitmap = null;
            post(updateRunnable);
        }
    }

    /**
     * @brief 清除图像
     */
    public void resetBitmap() {
        if (bitmap != null && !bitmap.isRecycled() && !locked) {

            // Replaced by a blank bitmap of the same size; the old one is dropped, not recycled.
            bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            if (params != null) {
                params[2] = 0;
            }
            cleanDoppler();

            post(updateRunnable);
        }
    }



}
