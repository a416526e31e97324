/*
 * Keeps a straight sampling gate as a vertical line at anchorPoint.x, running from the top of the
 * view down to value, and dragged only sideways between originY and scale minus 1, the left and
 * right limits set by updateBounds. setViewRangeAndShowDepth and setViewSize take the view size
 * and depth, setImageRect repositions the anchor for a new image rectangle, and changePosition
 * clamps each x move and notifies areaPath with the previous anchor. Drags do nothing until ready
 * is set and setViewSize has stored a nonzero previousRightBound, which setImageRect clears.
 */
package com.cysario.www.imageengine.Common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.imageengine.Common.measure.BasePath;
import com.cysario.www.util.LogUtils;

/**
 * 直线型采样门
 */

public class LinearSamplingGate extends BasePath {
    protected Rect bounds = new Rect();
    protected int viewWidth, viewHeight;
    protected double previousDepth;
    protected double scale2 = 0.1;
    private double previousLeftBound, previousRightBound;
    private Paint paint5 = new Paint();
    protected double depth;//深度(用户选定深度)
    private double sampleLeft, sampleRight;//底边短线长度(像素)
    /**
     * Gate position; only x moves on a drag, while y is scaled when the depth changes.
     */
    protected Point2 anchorPoint;

    /**
     * View sizes are zero at construction, so anchorPoint starts at (0, 0) until setImageRect or
     * onPositionChanged places it.
     */
    public LinearSamplingGate(double depth) {
        this.depth = depth;
        scale2 = (this.depth / viewHeight);
        sampleLeft = 7;
        sampleRight = sampleLeft;
        anchorPoint = new Point2(viewWidth / 2, viewHeight / 2);
    }

    public Paint getPaint() {
        return paint5;
    }

    public void drawGate(Canvas canvas) {
        paint5.setPathEffect(null);
        paint5.setStrokeWidth(2);
        paint5.setStyle(Paint.Style.FILL);
        paint5.setColor(Color.YELLOW);
        Paint paint = new Paint();
        paint.setColor(color);

        // The line spans from y = 0 down to value, the height set by updateBounds or
        // setViewRangeAndShowDepth.
        canvas.drawLine(anchorPoint.x, 0, anchorPoint.x, (float) value, paint);

        drawHandle(canvas, color, new boolean[]{false, false, true, true});

    }

    public void changePosition(float dx, float dy) {
        if (!ready) {
            return;
        }
        if (previousRightBound == 0) {
            return;
        }
        //横坐标
        if (anchorPoint.x + dx > scale - 1) {
            anchorPoint.x = (float) scale - 1;
        } else if (anchorPoint.x + dx < originY) {
            anchorPoint.x = (float) originY;
        } else
            anchorPoint.x += dx;
        LogUtils.logInfo("BaseSamplingGatePathColor", "changePosition: " +  anchorPoint + "  imageRightBoundary: " + scale);
        // anchor is seeded on first use, then follows anchorPoint after each areaPath
        // notification, which receives the move and the previous position.
        if (anchor == null)
            anchor = new Point2(anchorPoint.x, anchorPoint.y);

        if (areaPath != null) {
            areaPath.onPointsChanged(SamplingGateView.FLAG_M_LINEAR, dx, dy, anchorPoint, anchor);
            anchor.x = anchorPoint.x;
            anchor.y = anchorPoint.y;
        }
    }

    /**
     * Unlike the curved gate, this does not call changePosition; scale takes the view width only
     * while it is still zero.
     */
    public void setViewRangeAndShowDepth(int showWidth, int showHeight, double showDepth) {
        viewWidth = showWidth;
        viewHeight = showHeight;
        depth = showDepth;
        value = viewHeight;
        originX = 0;
        value = viewHeight;
        if (scale == 0)
            scale = (showWidth);
        LogUtils.logInfo("BaseSamplingGatePathColor", "setViewRangeAndShowDepth mViewHeight:" + viewHeight + "     depth:" + showDepth);
    }

    public void setViewSize(int showWidth, int showHeight) {
        anchor = null;
        // Old limits are saved before updateBounds overwrites them.
        previousLeftBound = originY;
        previousRightBound = scale;
        updateBounds(showWidth, showHeight);
        if (anchorPoint != null && previousDepth != 0 && depth != 0) {
            double oldProbeSetLineDepth = previousDepth;
            double newProbeSetLineDepth = depth;
            // Ratio of old depth to new, e.g. 50 to 100 gives 0.5; x goes through transform with
            // this ratio about the current rect center, and y is multiplied by it.
            double yScale = previousDepth / newProbeSetLineDepth;
            if (oldProbeSetLineDepth == 0) {
                yScale = 1;
            }
            float xPoint;
            if (bounds != null) {
                Point2 oldCenter = new Point2(bounds.right / 2, bounds.bottom / 2);
                Point2 newCenter = new Point2(bounds.right / 2, bounds.bottom / 2);
                double[] x = {anchorPoint.x};
                double[] xt = transform(yScale, oldCenter.x, newCenter.x, x);
                xPoint = (float) xt[0];
            } else
                xPoint = anchorPoint.x;
            float yPoint = (float) (anchorPoint.y * yScale);

            anchorPoint.x = xPoint;
            anchorPoint.y = yPoint;
            changePosition(0, 0);
        }
        // On the first call previousDepth is still zero, so the remap is skipped and depth is only
        // recorded.
        previousDepth = depth;
        super.updatePosition(showWidth, showHeight);
    }

    /**
     * 获取图像大小
     */
    private int getRectWidth() {
        if (bounds == null) {
            return 0;
        }
        return bounds.right - bounds.left;
    }

    /**
     * Places anchorPoint at the new rect's center on first touch or when there is no usable old
     * rect; otherwise it carries the point over through transform with the height ratio. Previous
     * limits are zeroed, so drags wait for setViewSize.
     */
    public void setImageRect(Rect newRect) {
        previousLeftBound = 0;
        previousRightBound = 0;
        if (isFirstTouch() || bounds == null || bounds.width() == 0)
            anchorPoint = new Point2(newRect.right / 2, newRect.bottom / 2);
        else {
            double ratio = newRect.height() * 1.0 / bounds.height();
            Point2 oldCenter = new Point2(bounds.right / 2, bounds.bottom / 2);
            Point2 newCenter = new Point2(newRect.right / 2, newRect.bottom / 2);
            double[] x = {anchorPoint.x};
            double[] xt = transform(ratio, oldCenter.x, newCenter.x, x);
            anchorPoint.x = (float) xt[0];
            double[] y = {anchorPoint.y};
            double[] yt = transform(ratio, oldCenter.y, newCenter.y, y);
            anchorPoint.y = (float) yt[0];
            double newWidth = offsetX * ratio;
            double newHeight = offsetY * ratio;
            // bounds is replaced before updateBounds so the limits use the new width.
            bounds = newRect;
            updateBounds(newWidth, newHeight);
        }

        bounds = newRect;
    }

    /**
     * Centers a span of the given width inside the rect, e.g. rect width 800 and span 600 give
     * originY 100 and scale 700; otherwise the full width is used, and value becomes the given
     * height.
     */
    private void updateBounds(double width, double height) {

        if (getRectWidth() - width > 0) {
            originY = (getRectWidth() - width) / 2;
            scale = (getRectWidth() - originY);
        } else {
            originY = 0;
            scale = getRectWidth();
        }
        value = height;
    }

    @Override
    public Point2 getCenterPoint() {
        if (bounds != null) {
            return anchorPoint;//获取中心点位置。可以通过中心点计算矩形的左上角和右下角坐标。
        } else {
            return null;
        }
    }

    /**
     * Resets the gate to the image center; without a positive-width rect it does nothing.
     */
    @Override
    public void onPositionChanged() {
        if (bounds == null || bounds.width() <= 0)
            return;
        anchorPoint = new Point2(bounds.right / 2, bounds.bottom / 2);
        changePosition(0, 0);
    }

}
