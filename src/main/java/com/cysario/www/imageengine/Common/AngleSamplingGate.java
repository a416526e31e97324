/*
 * Keeps a curved-probe sampling gate as a short line segment on a ray fanning out from a common
 * origin, with handle points around its center, and lets drags rotate the ray and slide the center
 * along it. setProbeParams and setViewRangeAndShowDepth turn probe geometry and display depth into
 * a pixel scale and an origin y. setImageRect and setViewSize fix the horizontal limits and remap
 * the center, and changePosition rebuilds every derived point from currentAngle and centerPoint.
 * changePosition does nothing until ready is set and setViewSize has recorded a nonzero
 * previousRightBound, so after setImageRect clears it, setViewSize must run before drags take
 * effect.
 */
package com.cysario.www.imageengine.Common;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.imageengine.Common.measure.BasePath;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.LogUtils;

/**
 * 弧形采样门
 */

public class AngleSamplingGate extends BasePath {
    /**
     * Image rectangle whose width drives the horizontal limits; when it is null, getCenterPoint
     * returns null and onPositionChanged does nothing.
     */
    protected Rect bounds = new Rect();
    private ProbeInfo mProbeParams;

    protected int viewWidth, viewHeight;
    protected double previousDepth;
    protected double pixelScale = 0.1, defaultDepth = 50;
    /**
     * currentAngle is the ray's tilt from vertical in degrees, positive toward larger x;
     * angleMargin narrows the allowed fan on each side.
     */
    private double currentAngle = 0, angleMargin = 0, angleStep = 5;

    protected double scaleFactor = 0.5;
    private Paint paint4 = new Paint();

    private int drawOffset = -20;

    private DashPathEffect dashEffect4 = new DashPathEffect(new float[]{10, 20}, 20);
    private Point2 leftHandle = new Point2();
    private Point2 rightHandle = new Point2();
    private Point2 startLine = new Point2();
    private Point2 endLine = new Point2();
    private int handleCount = 3;

    protected double depth;//深度(用户选定深度)
    private double radius;//曲率半径
    private double baseLength;//底边短线长度(像素)
    private double originalBaseLength, imageAngle;//曲率采样门底边原始长度(像素)
    private int arrowLength;//影响三角形大小(+-20)
    private double arrowWidth;
    private Point2 origin;//曲率采样门延长线交点
    protected Point2 centerPoint;//矩形中心点
    protected Point2 lowerTip, upperTip, tipLeft, tipRight, baseLeft, baseRight;
    Point2 tipPoint, basePoint;
    /**
     * probeOffset is the arc depth from calcCurvatureDepth, and depthScale is that depth in
     * pixels, which sets the near end of the drawn segment.
     */
    private double probeOffset;
    private float viewOffset;
    protected double depthScale;
    protected double viewDepth;
    /**
     * Horizontal pixel limits for the gate center, set by updateBounds; the previous pair is kept
     * so setViewSize can remap x.
     */
    protected double leftBound, rightBound;
    private double previousLeftBound, previousRightBound;

    /**
     * viewWidth and viewHeight are still zero here, so origin and centerPoint start at (0, 0) and
     * pixelScale stays provisional until setProbeParams or setViewRangeAndShowDepth recompute it.
     */
    public AngleSamplingGate(double depth) {
        this.depth = depth;
        pixelScale = (this.depth / viewHeight);
        baseLength = 7;
        originalBaseLength = baseLength;
        currentAngle = 0;

        arrowLength = ImageUtils.dpToPx(20);
        arrowWidth = ImageUtils.dpToPx(5);

        origin = new Point2(viewWidth / 2, -viewHeight / 2);
        centerPoint = new Point2(viewWidth / 2, viewHeight / 2);//矩形中心点


        lowerTip = new Point2();
        upperTip = new Point2();
        tipLeft = new Point2();
        tipRight = new Point2();
        baseLeft = new Point2();
        baseRight = new Point2();

    }

    /**
     * Returns the sum of a and b divided by h; callers pass depth, view height and probe offset to
     * get depth units per pixel, e.g. (50 + 2) / 520 = 0.1.
     */
    private double average(double a, int h, double b) {
        return (a + b) / h;
    }

    public void setProbeParams(ProbeInfo para) {
        mProbeParams = para;
        radius = para.radiusCurvature;
        // Type 2 probes report their angle directly; other probes derive it as arc length over
        // radius in radians, converted to degrees, e.g. pith * focusNum = 100 with radius 50 gives
        // 2 rad, about 114.6 degrees.
        if (para.m_nProbe_type == 2)
            imageAngle = para.m_fImageAngle;
        else
            imageAngle = para.pith * para.focusNum / para.radiusCurvature * 180.0F / Math.PI;
        // Order matters here: the pixel scale needs probeOffset, and both the origin offset and
        // depthScale need the scale.
        probeOffset = calcCurvatureDepth(para);
        pixelScale = average(depth, viewHeight, probeOffset);
        viewOffset = calcOffset(para, pixelScale, probeOffset);
        depthScale = probeOffset / pixelScale;
        viewDepth = viewHeight;
        origin = new Point2(viewWidth / 2, viewOffset);//曲率采样门延长线交点
    }

    /**
     * Places the ray origin above the view: the radius divided by 10, minus the arc depth,
     * converted to pixels and negated, so the result is negative whenever the scaled radius
     * exceeds the arc depth; returns 0 for no probe, a zero radius or a zero depth.
     */
    private float calcOffset(ProbeInfo mProbeParams, double pixelScale, double depthScale) {
        if (mProbeParams == null || mProbeParams.radiusCurvature == 0 ||
                depthScale == 0)
            return 0;
        double mRadius = mProbeParams.radiusCurvature / 10.0F;
        return (float) -((mRadius - depthScale) / pixelScale);
    }

    /**
     * Computes the arc's sagitta, R minus R times the cosine of half the subtended angle (arc
     * length pith * focusNum over R), scaled down by 10; returns zero for a missing probe or a
     * zero radius.
     */
    private double calcCurvatureDepth(ProbeInfo mProbeParams) {
        if (mProbeParams == null || mProbeParams.radiusCurvature == 0)
            return 0;
        return (mProbeParams.radiusCurvature - mProbeParams.radiusCurvature * Math.cos(mProbeParams.pith * mProbeParams.focusNum / mProbeParams.radiusCurvature / 2.0F)) / 10.0;
    }

    /**
     * Draws the segment between startLine and endLine, as last set by changePosition, in the base
     * color, then draws the handles; paint4 is only configured here for callers of getPaint.
     */
    public void drawGate(Canvas canvas) {
        paint4.setPathEffect(null);
        paint4.setStrokeWidth(2);
        paint4.setStyle(Paint.Style.FILL);

        //直线
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawLine(startLine.x, startLine.y, endLine.x, endLine.y, paint);

        drawHandle(canvas, color, new boolean[]{false, false, true, true});
    }

    /**
     * Rotates the ray by the horizontal drag and slides the center along it by the vertical drag,
     * then rebuilds every handle and line point from the result.
     */
    public void changePosition(float dx, float dy) {
        if (ready) {
            if (previousRightBound != 0) {
                // Far and near radii of the drawn segment, measured from the origin: one to the
                // view bottom, one to the arc depth in pixels.
                double sbottom = viewDepth - origin.y;
                double ssbottom = depthScale - origin.y;

                double linelength = Math.sqrt((centerPoint.y - origin.y) * (centerPoint.y - origin.y) + (centerPoint.x - origin.x) * (centerPoint.x - origin.x));
                // A 100 px floor on the origin-to-center distance caps rotation at about 0.57
                // degrees per drag pixel, so a center close to the origin does not swing wildly.
                if (linelength < 100)
                    linelength = 100;
                // Turns arc length into angle: dx = 10 at distance 100 adds 360 * 10 / (200 * pi),
                // about 5.7 degrees; the result is then held within half the image angle less
                // angleMargin.
                double SAngle = currentAngle + 360 * dx / (2 * linelength * Math.PI);
                if (SAngle > imageAngle / 2 - angleMargin)
                    SAngle = imageAngle / 2 - angleMargin;
                else if (SAngle < -imageAngle / 2 + angleMargin)
                    SAngle = -imageAngle / 2 + angleMargin;
                double mAngle1 = currentAngle * Math.PI / 180;
                double sin = Math.sin(mAngle1);
                double cos = Math.cos(mAngle1);
                double tan = Math.tan(mAngle1);
                // Finds the x where the proposed ray crosses the center's row; if that passes a
                // horizontal limit, the angle is instead set so the ray meets the limit exactly.
                double left = origin.x + (centerPoint.y - origin.y) * Math.tan(SAngle / 180 * Math.PI);
                if (left > rightBound) {
                    currentAngle = Math.atan((rightBound - origin.x) / (centerPoint.y - origin.y)) * 180 / Math.PI;
                } else if (left < leftBound) {
                    currentAngle = Math.atan((leftBound - origin.x) / (centerPoint.y - origin.y)) * 180 / Math.PI;
                } else
                    currentAngle = SAngle;
                LogUtils.logInfo("BaseSamplingGatePathColor", "changePosition  SAngle:" + angleMargin);
                double mAngle = currentAngle * Math.PI / 180;
                sin = Math.sin(mAngle);
                cos = Math.cos(mAngle);
                tan = Math.tan(mAngle);
                // Limits for the center's y: the far and near radii projected onto the ray, each
                // pulled inward by half the arrow width so the handle stays inside the segment.
                double ap_lengthbottom = origin.y + (sbottom - arrowWidth / 2) * Math.cos(mAngle);
                double ss_bottom2 = origin.y + (arrowWidth / 2 + ssbottom) * Math.cos(mAngle);
                float left2 = centerPoint.y + dy;
                if (left2 > ap_lengthbottom)
                    left2 = (float) ap_lengthbottom;
                else if (left2 < ss_bottom2)
                    left2 = (float) ss_bottom2;
                centerPoint.y = left2;
                // Keeps the center on the ray at its new height.
                centerPoint.x = (float) ((centerPoint.y - origin.y) * tan) + origin.x;

                // (cos, -sin) runs across the ray and (sin, cos) along it; upperTip and lowerTip
                // sit a third of arrowLength to either side across the ray.
                upperTip.x = (float) (centerPoint.x + arrowLength * cos / 3);
                upperTip.y = (float) (centerPoint.y - arrowLength * sin / 3);

                lowerTip.x = (float) (centerPoint.x - arrowLength * cos / 3);
                lowerTip.y = (float) (centerPoint.y + arrowLength * sin / 3);

                // tipPoint lies a third of arrowLength toward the origin and basePoint the same
                // distance away from it, each with a cross bar reaching arrowLength to either
                // side.
                tipPoint = new Point2();
                tipPoint.y = (float) (centerPoint.y - arrowLength * cos / 3);
                tipPoint.x = (float) (centerPoint.x - arrowLength * sin / 3);

                tipLeft.x = (float) (tipPoint.x - arrowLength * cos);
                tipLeft.y = (float) (tipPoint.y + arrowLength * sin);

                tipRight.x = (float) (tipPoint.x + arrowLength * cos);
                tipRight.y = (float) (tipPoint.y - arrowLength * sin);

                basePoint = new Point2();
                basePoint.y = (float) (centerPoint.y + arrowLength * cos / 3);
                basePoint.x = (float) (centerPoint.x + arrowLength * sin / 3);

                baseLeft.x = (float) (basePoint.x - arrowLength * cos);
                baseLeft.y = (float) (basePoint.y + arrowLength * sin);

                baseRight.x = (float) (basePoint.x + arrowLength * cos);
                baseRight.y = (float) (basePoint.y - arrowLength * sin);

                // leftHandle sits a full arrowLength toward the origin from the center, and
                // rightHandle the same distance away from it.
                leftHandle.y = (float) (centerPoint.y - arrowLength * cos);
                leftHandle.x = (float) (centerPoint.x - arrowLength * sin);

                rightHandle.y = (float) (centerPoint.y + arrowLength * cos);
                rightHandle.x = (float) (centerPoint.x + arrowLength * sin);


                // The segment's ends lie on the ray at the near and far radii from the origin.
                startLine.y = (float) (ssbottom * cos) + origin.y;
                startLine.x = (float) (ssbottom * sin) + origin.x;
                endLine.y = (float) (sbottom * cos) + origin.y;
                endLine.x = (float) (sbottom * sin) + origin.x;

                // The first call seeds anchor at the center; after areaPath is notified, anchor
                // moves to the center so the next call passes the previous position.
                if (anchor == null)
                    anchor = new Point2(centerPoint.x, centerPoint.y);

                if (areaPath != null) {
                    areaPath.onPointsChanged(SamplingGateView.FLAG_M_CONVEX, dx, dy, centerPoint, anchor);
                    anchor.x = centerPoint.x;
                    anchor.y = centerPoint.y;
                }
            }

        }
    }

    /**
     * 动态设置采样门的宽度和顶点位置下移
     */
    public void setViewRangeAndShowDepth(int showWidth, int showHeight, double showDepth) {
        viewWidth = showWidth;
        viewHeight = showHeight;
        depth = showDepth;
        viewDepth = viewHeight;
        probeOffset = calcCurvatureDepth(mProbeParams);
        pixelScale = average(depth, viewHeight, probeOffset);
        viewOffset = calcOffset(mProbeParams, pixelScale, probeOffset);
        depthScale = probeOffset / pixelScale;
        viewDepth = viewHeight;
        if (rightBound == 0)
            rightBound = (showWidth);
        origin = new Point2(viewWidth / 2, viewOffset);//曲率采样门延长线交点
        changePosition(0, 0);
        LogUtils.logInfo("BaseSamplingGatePathColor", "setViewRangeAndShowDepth mViewHeight:" + viewHeight + "     depth:" + showDepth);
    }

    public void setViewSize(int showWidth, int showHeight) {
        // Clearing anchor lets the next changePosition seed it from the remapped center.
        anchor = null;
        // Old limits are saved before updateBounds overwrites them, so the center can keep its
        // relative x position.
        previousLeftBound = leftBound;
        previousRightBound = rightBound;
        updateBounds(showWidth, showHeight);
        if (centerPoint != null && previousDepth != 0 && depth != 0) {
            double oldProbeSetLineDepth = previousDepth;
            double newProbeSetLineDepth = depth;
            // Center y scales by old depth over new depth, so going from 50 to 100 halves it; x
            // keeps its fraction across the limits, e.g. 200 in 0..400 becomes 300 in 100..500.
            double yScale = previousDepth / newProbeSetLineDepth;
            if (oldProbeSetLineDepth == 0) {
                yScale = 1;
            }
            float xPoint = (previousRightBound - previousLeftBound != 0) ? (float) (leftBound + (rightBound - leftBound) * (centerPoint.x - previousLeftBound) / (previousRightBound - previousLeftBound)) : centerPoint.x;
            float yPoint = (float) (centerPoint.y * yScale);
            centerPoint.x = xPoint;
            centerPoint.y = yPoint;
            changePosition(0, 0);
        }
        // On the first call previousDepth is still zero, so the remap is skipped and depth is only
        // recorded.
        previousDepth = depth;
        super.updatePosition(showWidth, showHeight);

    }

    /**
     * Centers a span of the given width inside the image, e.g. image width 800 and span 600 give
     * limits 100 and 700; when the span is not smaller, the whole image width is used. Also sets
     * viewDepth, the far-radius input.
     */
    private void updateBounds(double width, double height) {
        if (getImageWidth() - width > 0) {
            leftBound = (getImageWidth() - width) / 2;
            rightBound = (getImageWidth() - leftBound);
        } else {
            leftBound = 0;
            rightBound = getImageWidth();
        }
        viewDepth = height;
    }

    /**
     * 获取图像大小
     */
    private int getImageWidth() {
        if (bounds == null)
            return 0;
        return bounds.right - bounds.left;
    }


    /**
     * Zeroing the previous limits leaves changePosition inert until setViewSize runs. On first
     * touch or without a usable old rect, the center moves to the new rect's center; otherwise it
     * is carried over through transform with the height ratio, e.g. 600 over 400 gives 1.5.
     */
    public void setImageRect(Rect newRect) {
        previousLeftBound = 0;
        previousRightBound = 0;
        if (isFirstTouch() || bounds == null || bounds.width() == 0)
            centerPoint = new Point2(newRect.right / 2, newRect.bottom / 2);
        else {
            double ratio = newRect.height() * 1.0 / bounds.height();
            Point2 oldCenter = new Point2(bounds.right / 2, bounds.bottom / 2);
            Point2 newCenter = new Point2(newRect.right / 2, newRect.bottom / 2);
            double[] x = {centerPoint.x};
            double[] xt = transform(ratio, oldCenter.x, newCenter.x, x);
            centerPoint.x = (float) xt[0];
            double[] y = {centerPoint.y};
            double[] yt = transform(ratio, oldCenter.y, newCenter.y, y);
            centerPoint.y = (float) yt[0];
            double newWidth = offsetX * ratio;
            double newHeight = offsetY * ratio;
            // bounds is replaced before updateBounds so the limits use the new image width.
            bounds = newRect;
            updateBounds(newWidth, newHeight);
        }
        bounds = newRect;
        changePosition(0, 0);
    }

    @Override
    public Point2 getCenterPoint() {
        if (bounds != null) {
            return centerPoint;
        } else {
            return null;
        }
    }

    /**
     * The cast truncates toward zero, so 12.9 gives 12 and -12.9 gives -12.
     */
    public int getAngle() {
        return (int) currentAngle;
    }

    @Override
    public void onPositionChanged() {
        // Resets the gate to the image center with a vertical ray; without a positive-width rect
        // it does nothing.
        if (bounds == null || bounds.width() <= 0)
            return;
        centerPoint = new Point2(bounds.right / 2, bounds.bottom / 2);
        currentAngle = 0;
        changePosition(0, 0);
    }

    public Paint getPaint() {
        return paint4;
    }

    @Override
    public int getColor() {
        return color;
    }

    public Point2 getStartLine() {
        return startLine;
    }

    public Point2 getEndLine() {
        return endLine;
    }
}
