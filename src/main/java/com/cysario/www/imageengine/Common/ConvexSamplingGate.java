/*
 * Models an annular-sector sampling gate drawn over a convex-probe image. The gate sits on a
 * circle around `center`, spans currentAngle ± angleSpan degrees, and reaches `distance` pixels
 * either side of handle0. Probe data (setProbeParams) and view size (configure, onBoundsChanged,
 * zoom) fix the pixel scale epsilon, the circle centre, the angular limits and the left/right and
 * near/far pixel limits. changePosition turns a drag into a move or, when clickState is 1, into a
 * width/span resize, then recomputes the corner handles that draw outlines. It reports the result
 * to registered OnGateChangeListener objects when asked and to areaPath when set.
 */
package com.cysario.www.imageengine.Common;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.imageengine.Common.measure.HandlePath;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.util.LogUtils;

import java.util.ArrayList;

/**
 * ===========================================
 * ================凸阵扫查线==================
 * ===========================================
 * ===========================================
 */

public class ConvexSamplingGate extends HandlePath {
    /**
     * Radius in pixels of the gate's near arc; changePosition sets it to handle0's distance from
     * center minus distance, and draw and handleClick read it.
     */
    private float innerRadius;//扫查线内圆
    /**
     * Radius of the far arc: handle0's distance from center plus distance.
     */
    private float outerRadius;//扫查线外圆
    /**
     * Measured in degrees from the downward +y axis through center; positive values put the gate
     * to the right, since points are placed at center.x + r·sin(angle).
     */
    private double currentAngle = 0;//当前扫查线角度
    /**
     * Half of the angular width in degrees: the sector covers currentAngle - angleSpan to
     * currentAngle + angleSpan, matching SAngle in the listener doc.
     */
    private double angleSpan = 10;//扫查线角度范围大小
    private double minAngleSpan = 5;//扫查线最小角度范围大小
    /**
     * Half-width in physical units, kept equal to distance × epsilon, where distance is the same
     * half-width in pixels.
     */
    protected double gateWidth = 0.5;//默认扫查线宽度
    /**
     * One Paint reused by every draw call and returned by getPaint, so its colour and dash reflect
     * the last draw.
     */
    private Paint paint3 = new Paint();
    /**
     * Dashes of 10 px with gaps of 20 px, phase 20; applied only while clickState is 1.
     */
    private DashPathEffect dgf3 = new DashPathEffect(new float[]{10, 20}, 20);
    private ArrayList<OnGateChangeListener> listeners = new ArrayList<>();
    /**
     * Pixel y of the curvature centre, from calcOffset; negative values place it above row 0.
     */
    private float gateOffset;
    private ProbeInfo probeParams;
    private double curvatureDepth;
    private double probeRadius;
    /**
     * Full aperture in degrees; every gate angle is clamped to ±angleRange/2.
     */
    private double angleRange;
    /**
     * Two thirds of angleRange; angleSpan may grow only to half of this.
     */
    private double angleLimit;
    private double savedLeft;
    private double savedRight;
    private double baseSize;
    private double defaultSize;
    private Point2 center;

    public Point2 getCenter() {
        return center;
    }

    /**
     * 返回扫查角度范围
     */
    public double getAngleRange(){
        return angleRange;
    }
    /**
     * Until probe data arrives, epsilon is extent per pixel and center is a placeholder
     * pointCount/2 above row 0; setProbeParams later replaces both. All handles are allocated here
     * so changePosition can write into them.
     */
    public ConvexSamplingGate(double extent) {
        super();
        scaleFactor = extent;
        epsilon = extent / pointCount;
        baseSize = 7;
        defaultSize = baseSize;
        distance = gateWidth / epsilon;
        currentAngle = 0;
        center = new Point2(index / 2, -pointCount / 2);
        handle0 = new Point2(index / 2, pointCount / 2);//将扫查线中心设置为屏幕中心点
        handle1 = new Point2();
        handle2 = new Point2();
        handle3 = new Point2();
        handle4 = new Point2();
        handle7 = new Point2();
        handle8 = new Point2();
        handle9 = new Point2();
        handle10 = new Point2();
        handle6 = new Point2();
        handle5 = new Point2();
    }
    public float getInnerRadius() {
        return this.innerRadius;
    }
    public float getOuterRadius(){
        return this.outerRadius;
    }
    /**
     * 获取屏幕扫查线的畫筆
     */
    public Paint getPaint(){
        return paint3;
    }

    public void setProbeParams(ProbeInfo a_param) {
        probeParams = a_param;
        probeRadius = probeParams.radiusCurvature;
        // Type 2 probes supply their image angle directly; others derive it from the arc length
        // pith × focusNum over the curvature radius, in radians converted to degrees. Example:
        // pith 0.5, focusNum 80, radius 40 gives 1 rad, about 57.3°, so angleLimit is about 38.2°.
        if(probeParams.m_nProbe_type ==2)
            angleRange = probeParams.m_fImageAngle;
        else
            angleRange = probeParams.pith * probeParams.focusNum / probeParams.radiusCurvature * 180 / Math.PI;
        LogUtils.logInfo("SamplingGatePathColour_Convex"," this.A :"+angleRange);
        angleLimit = angleRange * 2 / 3;
        // Order matters: epsilon needs curvatureDepth, and gateOffset, distance and originX need
        // epsilon.
        curvatureDepth = calcCurvatureDepth(a_param);
        epsilon = average(scaleFactor, pointCount, curvatureDepth);
        gateOffset = calcOffset(a_param, epsilon, curvatureDepth);
        distance = gateWidth / epsilon;
        // originX is the pixel depth of the arc's sagitta, used by changePosition as the near
        // limit; value, 10 px short of pointCount, is the far limit.
        originX = curvatureDepth / epsilon;
        value = pointCount - 10;
        center = new Point2(index / 2, gateOffset);
        // moved lets draw and changePosition run.
        moved = true;
    }

    /**
     * Outlines the gate as one path: inner-left corner, left-limit point, outer-left corner, outer
     * arc, right-limit point, inner-right corner, then the inner arc back. handle7 and handle10
     * collapse onto corners when the sector does not reach the side limits, so those segments have
     * zero length.
     */
    public void draw(Canvas canvas) {
        if (!moved) {
            return;
        }
        paint3.setPathEffect(null);
        paint3.setStrokeWidth(2);
        paint3.setStyle(Paint.Style.STROKE);
        // clickState 1 draws the outline dashed in a fixed colour; any other state uses the
        // inherited color with a solid line.
        if (clickState == 1) {
            paint3.setColor(-256);
            paint3.setPathEffect(dgf3);
        } else {
            paint3.setColor(color);
            paint3.setPathEffect(null);
        }
        Path path = new Path();
        path.moveTo(handle1.x, handle1.y);
        path.lineTo(handle7.x, handle7.y);
        path.lineTo(handle3.x, handle3.y);
        //handle3---->handle4的弧度
        double Alph = Math.atan((handle3.x - center.x)/(handle3.y - center.y)) * 180 / Math.PI;
        if(Alph > (angleRange / 2))
        {
            Alph = (angleRange / 2);
        }
        else if(Alph < (-(angleRange / 2)))
        {
            Alph = (-(angleRange / 2));
        }
        float startAngle = -(float)(Alph - 90);

        Alph = Math.atan((handle4.x - center.x)/(handle4.y - center.y)) * 180 / Math.PI;
        if(Alph > (angleRange / 2))
        {
            Alph = (angleRange / 2);
        }
        else if(Alph < (-(angleRange / 2)))
        {
            Alph = (-(angleRange / 2));
        }
        float sweep = -(float)(Alph - 90);
        // The sweep is handle4's arc angle minus handle3's, e.g. 80 - 100 = -20 for a gate
        // spanning left to right, so the outer arc runs from the left corner to the right one.
        sweep -= startAngle;
        RectF rectOuter = new RectF(center.x - outerRadius, center.y - outerRadius, center.x + outerRadius, center.y + outerRadius);
        // A zero sweep occurs when both ends clamp to the same limit; the arc is then skipped.
        if(sweep != 0)
            path.arcTo(rectOuter, startAngle, sweep);
        path.lineTo(handle10.x, handle10.y);
        path.lineTo(handle2.x, handle2.y);
        //handle2----->handle1的弧度
        Alph = Math.atan((handle1.x - center.x)/(handle1.y - center.y)) * 180 / Math.PI;
        if(Alph > (angleRange / 2))
        {
            Alph = (angleRange / 2);
        }
        else if(Alph < (-(angleRange / 2)))
        {
            Alph = (-(angleRange / 2));
        }
        startAngle = -(float)(Alph - 90);

        Alph = Math.atan((handle2.x - center.x)/(handle2.y - center.y)) * 180 / Math.PI;
        if(Alph > (angleRange / 2))
        {
            Alph = (angleRange / 2);
        }
        else if(Alph < (-(angleRange / 2)))
        {
            Alph = (-(angleRange / 2));
        }
        sweep = -(float)(Alph - 90);
        // The inner arc starts at handle2's angle and sweeps the opposite way back towards
        // handle1, so the outline continues in one direction.
        float endAngle = sweep;
        sweep -= startAngle;
        RectF rectInner = new RectF(center.x - innerRadius, center.y - innerRadius, center.x + innerRadius, center.y + innerRadius);
        if(sweep != 0)
            path.arcTo(rectInner, endAngle, -sweep);

        canvas.drawPath(path, paint3);
        // Handles take the same colour choice as the outline.
        int planIndex;
        if (clickState == 1) {
            planIndex = -256;
        } else {
            planIndex = color;
        }
        super.drawHandles(canvas, planIndex);
    }



    /**
     * Hit-tests a touch and returns 0 for a hit or -1 for a miss. With clickFlag set, a tap while
     * clickState is 1 clears it to 0 at once; otherwise a tap inside the sector sets state 1. A
     * miss leaves clickState unchanged.
     */
    public int handleClick(Point2 point, boolean clickFlag) {
        if (clickFlag && clickState == 1) {
            clickState = 0;
            return 0;
        }
        float distance2 = (float) Math.sqrt((point.y - center.y) * (point.y - center.y) + (point.x - center.x) * (point.x - center.x));
        // While clickState is 1, any radius passes, so only the angle decides the hit.
        if ((distance2 > innerRadius && distance2 < outerRadius) || clickState == 1) {
            // asin of dx over the radius gives the angle from +y in degrees. Example: centre
            // (0,0), touch (50, 86.6): radius 100, angle 30°; with currentAngle 20 and angleSpan
            // 10 the open interval (10, 30) excludes it.
            double asin = Math.asin((point.x - center.x) / distance2) * 180 / Math.PI;
            LogUtils.logInfo("SamplingGatePathColour_Convex", "toClickFrame  asin:" + asin + "  SCAngle:" + currentAngle + "  SAngle:" + angleSpan);
            if (asin > currentAngle - angleSpan && asin < currentAngle + angleSpan) {
                if (clickFlag) {
                    if (clickState == 1) {
                        clickState = 2;
                    } else {
                        clickState = 1;
                    }
                }
                return 0;
            }
        }
        return -1;
    }

    public void refresh(boolean isSet) {
        changePosition(0, 0, 0, 0, null, isSet);
    }

    /**
     * Moves the gate so its angular window contains angle1 and its radial band meets another band
     * centred at centerPlot with half-width halfWidth; angle1 is compared against clampAngle
     * output, in radians.
     */
    public void dragOnArc(float dx, float dy, Point2 centerPlot, double angle1, double halfWidth) {
        double angleUpper = clampAngle(currentAngle + angleSpan);
        double angleLower = clampAngle(currentAngle - angleSpan);
        double angleDelta = angleSpan * Math.PI / 180;
        // If angle1 lies past either end, the window of width 2·angleSpan is slid so that end sits
        // on angle1; the window's midpoint becomes the new centre angle.
        if (angle1 > angleUpper) {
            angleLower = angle1 - angleDelta - angleDelta;
            angleUpper = angle1;
        }
        if (angle1 < angleLower) {
            angleUpper = angle1 + angleDelta + angleDelta;
            angleLower = angle1;
        }
        angle1 = (angleUpper + angleLower) / 2;
        double hypotenuse1 = Math.sqrt((centerPlot.y - center.y) * (centerPlot.y - center.y) + (centerPlot.x - center.x) * (centerPlot.x - center.x));
        double close1 = hypotenuse1 - halfWidth;
        double far1 = hypotenuse1 + halfWidth;
        double hypotenuse2 = Math.sqrt((handle0.y - center.y) * (handle0.y - center.y) + (handle0.x - center.x) * (handle0.x - center.x));
        double close2 = hypotenuse2 - distance;
        double far2 = hypotenuse2 + distance;
        // If the gate's far edge falls short of the other band's far edge, the gate is pushed out
        // to match; else if its near edge lies beyond the other's near edge, it is pulled in.
        // Example: other band 300±50, gate 200±40: 240 < 350, so the radius becomes 310.
        if (far2 < far1) {
            hypotenuse2 = far1 - distance;
        } else if (close2 > close1) {
            hypotenuse2 = close1 + distance;
        }
        // newY holds the x coordinate and newX the y coordinate; their offsets from handle0 go to
        // changePosition as a move, with clickState forced to 0 and listeners notified.
        float newY = (float) (hypotenuse2 * Math.sin(angle1) + center.x);
        float newX = (float) (hypotenuse2 * Math.cos(angle1) + center.y);
        clickState = 0;
        changePosition(newY - handle0.x, newX - handle0.y, 0, 0, null, true);
    }

    /**
     * Applies a drag and rebuilds every handle. changeX/changeY are pixel deltas; newX/newY is the
     * current touch and rotatePoint an earlier one, both read only in resize mode. Does nothing
     * while moved is false or scale is 0.
     */
    public void changePosition(float changeX, float changeY, float newX, float newY, Point2 rotatePoint, boolean a_changedOrigin) {
        if (!moved || scale == 0) {
            return;
        }
        //扫查线归0点离圆心的距离
        double far = value - center.y;
        //扫查线跟0点离圆心的距离
        double close = originX - center.y;
        //扫查线中心点离探头源点的距离
        double hypotenuse2 = Math.sqrt((handle0.y - center.y) * (handle0.y - center.y) + (handle0.x - center.x) * (handle0.x - center.x));
        // A 100 px floor on the radius caps how many degrees one pixel of horizontal drag can turn
        // the gate near the centre.
        if (hypotenuse2 < 100) {
            hypotenuse2 = 100;
        }
        //本次移动扫查线用的偏移量
        float moveY;
        float moveX;
        // Resize mode: vertical drag changes the half-width, horizontal drag the half-span, and
        // the gate does not move.
        if (clickState == 1) {
            // The largest half-width allowed is a quarter of the near-to-far pixel depth.
            double close2 = (value - originX) / 4;
            // Flipping a delta's sign when the touch is left of or above handle0 makes dragging
            // away from the centre grow the gate on either side.
            if (newX < handle0.x) {
                changeX = -changeX;
            }
            if (newY < handle0.y) {
                changeY = -changeY;
            }
            // A delta is zeroed when rotatePoint and the touch lie on opposite sides of handle0.
            if (rotatePoint != null) {
                if ((rotatePoint.x < handle0.x && newX > handle0.x) || (rotatePoint.x > handle0.x && newX < handle0.x))
                    changeX = 0;
                if ((rotatePoint.y < handle0.y && newY > handle0.y) || (rotatePoint.y > handle0.y && newY < handle0.y))
                    changeY = 0;
            }

            // The half-width is clamped to [threshold, close2]; the upper clamp runs last, so it
            // wins if threshold exceeds close2.
            double distance1 = distance + changeY;
            if (distance1 < threshold) {
                distance1 = threshold;
            }
            if (distance1 > close2) {
                distance1 = close2;
            }
            double angle7 = currentAngle * Math.PI / 180;
            double y2 = (far - distance1) * Math.cos(angle7);
            double y3 = center.y;
            double x2 = (close + distance1) * Math.cos(angle7) + center.y;
            double y4 = handle0.y;
            if (!(y4 > y2 + y3) && !(y4 < x2)) {
                distance = distance1;
            } else {
                distance = distance1;
            }
            gateWidth = distance * epsilon;
            //横向拖动换算为角度范围的变化
            double angleSpan3 = angleSpan + changeX * 360 / (Math.PI * hypotenuse2 * 2);
            // Horizontal drag counts as arc length: degrees = changeX·360/(2π·radius). Example:
            // 31.4 px at radius 180 adds about 10°. The result is clamped to [5°, angleLimit/2],
            // the upper bound applied last.
            if (angleSpan3 < minAngleSpan) {
                angleSpan3 = minAngleSpan;
            }
            if (angleSpan3 > angleLimit / 2) {
                angleSpan3 = angleLimit / 2;
            }
            angleSpan = angleSpan3;
            moveY = 0;
            moveX = 0;
        } else {
            // Move mode: the vertical delta shifts handle0 along y and the horizontal delta turns
            // the gate around center. A half-width below the handle size is raised to it, and
            // gateWidth follows.
            moveY = changeY;
            int handleSize = getHandleSize();
            if (distance < handleSize && handleSize > 0) {
                distance = handleSize;
                gateWidth = distance * epsilon;
            }
            moveX = changeX;
        }
        // The horizontal move is converted to degrees as above, then clamped so the whole sector
        // stays inside ±angleRange/2. Example: range 60 and span 10 limit the centre to ±20°.
        double angle4 = currentAngle + moveX * 360 / (Math.PI * hypotenuse2 * 2);
        if (angle4 > angleRange / 2 - angleSpan) {
            angle4 = angleRange / 2 - angleSpan;
        } else if (angle4 < -angleRange / 2 + angleSpan) {
            angle4 = -angleRange / 2 + angleSpan;
        }
        // 根据角度的正切，由Y坐标求出X坐标
        double tang = angle4 / 180 * Math.PI;
        //理论扫查线结束的点
        double targetX = center.x + (handle0.y - center.y) * Math.tan(tang);
        //如果X坐标超出左右边界，按边界计算角度
        if ((targetX > scale) && (scale != 0)) {
            // If the centre ray crosses handle0's row beyond the right limit scale, or left of
            // originY, the angle is reset to the ray through that limit at that row.
            currentAngle = Math.atan((scale - center.x) / (handle0.y - center.y)) * 180 / Math.PI;
        } else if (targetX < originY) {
            currentAngle = Math.atan((originY - center.x) / (handle0.y - center.y)) * 180 / Math.PI;
        } else {
            currentAngle = angle4;
        }
        LogUtils.logInfo("SamplingGatePathColour_Convex", "changePosition  SAngle:" + angleSpan);
        // 扫查线起点的角度（弧度）
        double angle_stlp = clampAngle(currentAngle - angleSpan);
        // 扫查线终点的角度（弧度）
        double angle_strp = clampAngle(currentAngle + angleSpan);
        //外圆起点的角度（弧度）
        double y32 = clampAngle(currentAngle - angleSpan);
        //外圆终点的角度（弧度）
        double y42 = clampAngle(currentAngle + angleSpan);
        // Both arcs share the same clamped start and end angles in radians; gateAngle is the
        // centre angle in radians.
        double gateAngle = currentAngle * Math.PI / 180;
        // far and close become screen rows: the radial limits, shrunk by the half-width so both
        // edges stay inside, projected onto the centre ray.
        far = (far - distance) * Math.cos(gateAngle) + center.y;
        close = (close + distance) * Math.cos(gateAngle) + center.y;
        // handle0 moves by moveY but is held between close and far; far is tested first, so it
        // wins if close exceeds far.
        float y6 = handle0.y + moveY;
        //中心点高度限制在合理范围内
        if (y6 > far) {
            handle0.y = (float) far;
        } else if (y6 < close) {
            handle0.y = (float) close;
        } else {
            handle0.y += moveY;
        }
        // handle0 is then slid horizontally onto the centre ray at its current radius.
        hypotenuse2 = Math.sqrt((handle0.y - center.y) * (handle0.y - center.y) + (handle0.x - center.x) * (handle0.x - center.x));
        float x = (float) (hypotenuse2 * Math.sin(gateAngle));
        handle0.x = center.x + x;
        LogUtils.logInfo("SamplingGatePathColour_Convex", "toClickFrame angle_stlp:" + (angle_stlp * 180) / Math.PI + "  angle_strp:" + (angle_strp * 180) / Math.PI);
        handle6 = new Point2();
        float distance3 = handle0.y - center.y;
        float distance4 = handle0.x - center.x;
        double distance5 = Math.sqrt(distance3 * distance3 + distance4 * distance4);
        // handle6 and handle5 mark the inner and outer radii on the centre ray; handle1/handle2
        // are the inner corners and handle3/handle4 the outer ones.
        innerRadius = (float) (distance5 - distance);
        handle6.y = (float) (innerRadius * Math.cos(gateAngle)) + center.y;
        handle6.x = (float) (innerRadius * Math.sin(gateAngle)) + center.x;
        handle1.x = (float) (center.x + innerRadius * Math.sin(angle_stlp));
        handle1.y = (float) (center.y + innerRadius * Math.cos(angle_stlp));
        handle2.x = (float) (center.x + innerRadius * Math.sin(angle_strp));
        handle2.y = (float) (center.y + innerRadius * Math.cos(angle_strp));
        handle5 = new Point2();
        handle5.y = (float) (handle0.y + distance * Math.cos(gateAngle));
        handle5.x = (float) (handle0.x + distance * Math.sin(gateAngle));
        outerRadius = (float) (distance5 + distance);
        handle5.y = (float) (outerRadius * Math.cos(gateAngle)) + center.y;
        handle5.x = (float) (outerRadius * Math.sin(gateAngle)) + center.x;
        handle3.x = (float) (center.x + outerRadius * Math.sin(y32));
        handle3.y = (float) (center.y + outerRadius * Math.cos(y32));
        handle4.x = (float) (center.x + outerRadius * Math.sin(y42));
        handle4.y = (float) (center.y + outerRadius * Math.cos(y42));
        handle7.x = (float) originY;
        // handle7 is where the straight edge handle1–handle3 meets the left limit x = originY, by
        // linear interpolation; handle10 likewise on handle2–handle4 at x = scale.
        handle7.y = (float) (handle1.y + ((handle1.x - originY) * (handle3.y - handle1.y)) / (handle1.x - handle3.x));
        handle10.x = (float) scale;
        handle10.y = (float) (handle2.y + ((handle2.x - scale) * (handle4.y - handle2.y)) / (handle2.x - handle4.x));
        // Corners past a side limit move to where their circle meets that limit.
        clampPoint(handle1, center, innerRadius, originY, scale);
        clampPoint(handle2, center, innerRadius, originY, scale);
        clampPoint(handle3, center, outerRadius, originY, scale);
        clampPoint(handle4, center, outerRadius, originY, scale);
        // handle7 and handle10 stay between their inner and outer corners, snapping to a corner
        // when the edge does not reach the limit.
        if (handle7.y < handle1.y) {
            handle7.y = handle1.y;
            handle7.x = handle1.x;
        }
        if (handle7.y > handle3.y) {
            handle7.y = handle3.y;
            handle7.x = handle3.x;
        }
        if (handle10.y < handle2.y) {
            handle10.y = handle2.y;
            handle10.x = handle2.x;
        }
        if (handle10.y > handle4.y) {
            handle10.y = handle4.y;
            handle10.x = handle4.x;
        }
        // -9999 marks an unset previous value; the first call seeds it with the current one, so
        // listeners see equal old and new.
        if (initialX == -9999.0d) {
            initialX = currentAngle;
        }
        if (initialY == -9999.0d) {
            initialY = angleSpan;
        }
        if (anchor == null) {
            anchor = new Point2(handle0.x, handle0.y);
        }
        // Listeners get the deltas, the live handle0, anchor holding the previous centre, current
        // and previous angle and span, and the half-width in pixels; only calls with
        // a_changedOrigin true notify them.
        if (listeners != null && a_changedOrigin) {
            for (OnGateChangeListener onGateChangeListener : listeners) {
                if (onGateChangeListener != null) {
                    onGateChangeListener.onGateChanged(changeX, changeY, handle0, anchor, currentAngle, initialX, angleSpan, initialY, distance);
                }
            }
        }
        if (areaPath != null) {
            areaPath.onPointsChanged(SamplingGateView.FLAG_CONVEX, changeX, changeY, handle0, anchor);
        }
        // Storing the current state makes this call's results the previous values for the next
        // call.
        anchor.x = handle0.x;
        anchor.y = handle0.y;
        initialX = currentAngle;
        initialY = angleSpan;
        LogUtils.logInfo("SamplingGatePathColour_Convex", "changePosition  angle_stlp:" + (currentAngle - angleSpan) + "   angle_strp:" + (currentAngle + angleSpan));

    }

    /**
     * Recomputes the scale-dependent values after the superclass update, in setProbeParams' order,
     * using the stored probe data; without it curvatureDepth and the offset are 0. angleRange is
     * untouched, and the right limit scale is filled only while still 0.
     */
    @Override
    public void configure(int scale, int height, double averageDepth) {
        super.configure(scale, height, averageDepth);
        curvatureDepth = calcCurvatureDepth(probeParams);
        epsilon = average(scaleFactor, pointCount, curvatureDepth);
        gateOffset = calcOffset(probeParams, epsilon, curvatureDepth);
        distance = gateWidth / epsilon;
        originX = curvatureDepth / epsilon;
        value = pointCount - 10;
        //剩余的屏幕大小
        if (this.scale == 0) {
            this.scale = scale;
        }
        center = new Point2(index / 2, gateOffset);
    }

    /**
     * Physical units per pixel: (extent + curvature depth) / pixel count. Example: 150 and 0.49
     * over 500 give about 0.301.
     */
    private double average(double value1, int pointCount, double value3) {
        return (value1 + value3) / (double) pointCount;
    }

    /**
     * 计算探头的偏移距离
     */
    private float calcOffset(ProbeInfo a_param, double epsilon, double curvatureDepth) {
        // Places the curvature centre -(R/10 - depth)/epsilon pixels from row 0. Example: R 400,
        // depth 1, epsilon 0.3 give -130, above the image top. Returns 0 without a probe, radius
        // or depth.
        if (a_param != null && a_param.radiusCurvature != 0 && curvatureDepth != 0) {
            return (float) (-((a_param.radiusCurvature / 10 - curvatureDepth) / epsilon));
        }
        return 0;
    }

    /**
     * 探头曲率深度
     */
    private double calcCurvatureDepth(ProbeInfo a_param) {
        if (a_param == null || a_param.radiusCurvature == 0) {
            return 0;
        }
        // Sagitta of the array arc, R(1 - cos(half aperture)) divided by 10, with the aperture
        // pith × focusNum / R radians. Example: R 40, aperture 1 rad: 40(1 - 0.8776)/10 ≈ 0.49.
        return (a_param.radiusCurvature - a_param.radiusCurvature * Math.cos(a_param.pith * a_param.focusNum / a_param.radiusCurvature / 2)) / 10;
    }

    /**
     * Takes degrees, clamps to ±angleRange/2, returns radians. Example: range 60, input 40 gives
     * 30°, about 0.524 rad.
     */
    private double clampAngle(double angle) {
        if (angle > angleRange / 2) {
            angle = angleRange / 2;
        } else if (angle < -angleRange / 2) {
            angle = -angleRange / 2;
        }
        angle = (angle * Math.PI) / 180;
        return angle;
    }

    /**
     * Handles a change of depth extent. anchor is cleared so the next changePosition re-seeds it,
     * the side and far limits are rebuilt, and the pixel half-width is recomputed from the
     * unchanged physical width.
     */
    public void zoom(int startX, int height, boolean zoomRefresh) {
        anchor = null;
        double minY = startX;
        double screenWidth = height;
        updateBounds(minY, screenWidth);
        distance = gateWidth / epsilon;
        if (!isFirstTouch() && handle0 != null && rotation != 0 && scaleFactor != 0) {
            // rotation holds the previous scaleFactor, so the old/new ratio rescales handle0: y is
            // multiplied about row 0 and x goes through transform with the screen centre. Example:
            // extent 100 to 200 halves handle0.y.
            double zoomCodeScale = rotation / scaleFactor;
            if (rotation == 0) {
                zoomCodeScale = 1;
            }
            //扫查线中心点的真实位置
            float gateCenterX = handle0.x;
            float gateCenterY = handle0.y;
            if (bounds != null) {
                Point2 point2 = new Point2(bounds.right / 2, bounds.bottom / 2);
                //以屏幕中心为基准缩放
                double[] X = {handle0.x};
                X = transform(zoomCodeScale, point2.x, point2.x, X);
                gateCenterX = (float) X[0];
            }
            savedLeft = originY;
            savedRight = scale;
            float newY = (float) (handle0.y * zoomCodeScale);
            handle0.x = gateCenterX;
            handle0.y = newY;
            // The half-width is clamped to [threshold, a quarter of the near-to-far depth] as in
            // resize mode, then gateWidth follows.
            double farL = (value - originX) / 4;
            double high = distance;
            if (high < threshold) {
                high = threshold;
            }
            if (high > farL) {
                high = farL;
            }
            distance = high;
            //宽度的真实距离 = 屏幕宽度 × 采样精度
            gateWidth = distance * epsilon;

            refresh(zoomRefresh);
        }
        // Recorded after the rescale, so the next zoom compares against this extent.
        rotation = scaleFactor;
        super.updatePosition(minY, screenWidth);
    }

    private int getRectWidth() {
        return bounds == null ? 0 : bounds.right - bounds.left;
    }

    @Override
    public void onBoundsChanged(Rect bounds) {
        savedLeft = 0;
        savedRight = 0;
        if (!isFirstTouch() && this.bounds != null && this.bounds.width() != 0) {
            double zoomScale = ((double) bounds.height() * 1) / ((double) this.bounds.height());
            Point2 point2 = new Point2(this.bounds.right / 2, this.bounds.bottom / 2);
            Point2 point22 = new Point2(bounds.right / 2, bounds.bottom / 2);
            //以新旧屏幕中心为基准缩放
            double[] X = {handle0.x};
            X = transform(zoomScale, point2.x, point22.x, X);
            handle0.x = (float) X[0];
            double[] Y = {handle0.y};
            Y = transform(zoomScale, point2.y, point22.y, Y);
            handle0.y = (float) Y[0];
            distance = distance * zoomScale;
            double rightScale = offsetX * zoomScale;
            double exactHandLeftLineValue = offsetY * zoomScale;
            // this.bounds must be replaced before updateBounds, which reads the width through
            // getRectWidth.
            this.bounds = bounds;
            updateBounds(rightScale, exactHandLeftLineValue);
        } else {
            this.bounds = bounds;
            onPositionChanged();
        }
        threshold = getHandleSize();
    }

    /**
     * Centres a band minY pixels wide in the view: originY is its left limit, scale its right.
     * Example: width 1080, minY 600 give 240 and 840; if minY reaches the width, the full width is
     * used. value is set 10 px short of r.
     */
    private void updateBounds(double minY, double r) {
        double newSize = getRectWidth() - minY;
        if (newSize > 0) {
            double v = newSize / 2;
            originY = v;
            scale = getRectWidth() - v;
        } else {
            originY = 0;
            scale = getRectWidth();
        }
        value = r - 10;
    }

    /**
     * 把圆弧的点坐标限制在矩形内部
     * @param point        要限制的点
     * @param circleCenter 圆心
     * @param r            半径
     * @param leftX        左边界
     * @param rightX       右边界
     */
    private void clampPoint(Point2 point,Point2 circleCenter,double r,double leftX,double rightX){
        // The lower intersection (+sqrt, below the centre) of the circle with the limit line is
        // used.
        if (point.x < leftX) {
            point.x = (float) leftX;
            point.y = (float) Math.sqrt(r*r - (circleCenter.x-leftX) * (circleCenter.x-leftX))+circleCenter.y;
        } else if (point.x > rightX) {
            point.x = (float) rightX;
            point.y = (float) Math.sqrt(r*r - (circleCenter.x-rightX) * (circleCenter.x-rightX))+circleCenter.y;
        }
    }

    /**
     * Returns handle0's pixel radius, the full width in pixels (gateWidth·2/epsilon, which equals
     * 2·distance while gateWidth = distance·epsilon), the full span in degrees, and the centre as
     * an Android arc angle, 90 - currentAngle (15° gives 75).
     */
    public double[] getGateParams() {
        double[] params = new double[4];
        //1、扫查线中心离圆心的距离;2、宽度，采样精度到比例的转变;
        // 3、角度范围;4、扫查线中心偏离的角度
        //计算扫描线的位置，采用的是勾股定理
        params[0] = Math.sqrt((handle0.y - center.y) * (handle0.y - center.y) + (handle0.x - center.x) * (handle0.x - center.x));
        //扫查线的宽度 实际宽度 = 参数宽度 * 2 / 采样精度
        params[1] = gateWidth * 2 / epsilon;
        params[2] = angleSpan * 2;
        params[3] = -(float) (currentAngle - 90);
        return params;
    }

    @Override
    public void onPositionChanged() {
        if (bounds == null) return;
        //扫查线的中心点
        int width= bounds.width();
        if(width>0){
            handle0 = new Point2(bounds.right / 2, bounds.bottom / 2);
            //最小的扫描线宽度大小
            threshold = bounds.height() / 10;
            distance = 2*threshold;
            gateWidth = epsilon * distance;
            angleSpan = 10;
            //圆弧度数
            currentAngle = 0;
            refresh(true);
        }

    }

    /**
     * 设置扫描线的监听
     */
    public void setVolumePath(OnGateChangeListener onGateChangeListener) {
        // A listener added twice is called twice; null entries are skipped when notifying.
        if (listeners != null) {
            listeners.add(onGateChangeListener);
        }
    }

    /**
     * Called by changePosition; offsetX/offsetY are the raw deltas, originAnchor the live centre
     * handle, originPoint the previous centre.
     */
    public interface OnGateChangeListener {
        /**
         * 采样线移动或改变大小时的回调
         *
         * @param offsetX
         * @param offsetY
         * @param originAnchor
         * @param originPoint
         * @param startAngle     扫查线中心的角度
         * @param orAngle        原来扫查线中心的角度
         * @param SAngle         扫查线角度范围的一半
         * @param orSAngle       原来扫查线角度范围的一半
         * @param radiusDistance 扫查线的半宽
         */
        void onGateChanged(float offsetX, float offsetY, Point2 originAnchor, Point2 originPoint, double startAngle, double orAngle, double SAngle, double orSAngle, double radiusDistance);
    }

    public void removeListener(OnGateChangeListener onGateChangeListener) {
        if (listeners != null)
            listeners.remove(onGateChangeListener);
    }

    @Override
    public Point2 getCenterPoint() {
        // Returns the live handle0, not a copy, once bounds exist, and null before.
        if(bounds!=null){
            return handle0;
        }else{
            return null;
        }

    }

}
