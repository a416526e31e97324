/*
 * Positions a sampling gate on a fan-shaped image: a pivot point on a ray from the fan centre at
 * angleDegrees, held within the fan's half angle, within a depth band and within [minX, maxX] by
 * [minY, maxY]. setProbeParams supplies the fan geometry and sets ready2, while setViewRange,
 * setBounds and scaleView supply view size, pixel scale and ranges. Nothing is drawn or moved
 * until ready2 is set and maxX is nonzero. moveBy, which refresh and rotateToPoint go through,
 * recomputes every tick, dashed line and optional envelope point from the pivot and angle, and
 * then notifies areaPath and the registered listeners. draw only renders those stored points.
 */
package com.cysario.www.imageengine.Common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.imageengine.Common.measure.BasePath;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LogUtils;

import java.util.ArrayList;

public class SamplingGatePath2 extends BasePath {

    /**
     * Subtracted from angleDegrees before the envelope markers and the outer tick are laid out, so
     * the default -20 turns them 20 degrees past the gate angle.
     */
    private int angleBias = -20;
    protected int viewWidth;
    protected int viewHeight;
    //当前视图的深度
    protected double viewDepth;
    //上次视图的深度
    protected double lastDepth;
    //当前容器大小
    protected Rect bounds = new Rect();
    //每像素对应的深度
    protected double scale3 = 0.1;
    protected double depthRange = 50;
    /**
     * Vertical pivot limits in pixels: minY is the sagitta divided by scale3, and maxY is the view
     * height or a height given to updateRange.
     */
    protected double minY,maxY;
    private double radius;
    //当前偏转角度（度）
    private double angleDegrees = 0.0;
    // 扇形成像角度
    private double fanAngle;
    // 偏转角度距扇形边界的余量
    private double angleOffset = 0;
    private double minSpacing;
    private double baseSpacing;
    private double strokeTolerance = 5;
    protected double defaultScale = 0.5;
    private Paint strokePaint = new Paint();
    private DashPathEffect dashEffect5 = new DashPathEffect(new float[]{10, 20}, 20);
    private Point2 leftTipPoint = new Point2();
    private Point2 rightTipPoint = new Point2();
    protected Point2 pivotPoint;
    private Point2 centerPoint;
    protected Point2 lowerLeftTick;
    protected Point2 upperRightTick;
    protected Point2 leftTick;
    protected Point2 rightTick;
    protected Point2 bottomLeftEnd;
    protected Point2 bottomRightEnd;
    private Point2 centerLineStart = new Point2();
    private Point2 centerLineEnd = new Point2();
    private Point2 envelopeUpPoint = new Point2();
    private Point2 envelopeDownPoint = new Point2();
    private Point2 upEnvelopeCenter = new Point2();
    private Point2 downEnvelopeCenter = new Point2();
    private Point2 upEnvelopeEnd = new Point2();
    private Point2 upEnvelopeStart = new Point2();
    private Point2 downEnvelopeStart = new Point2();
    private Point2 downEnvelopeEnd = new Point2();
    private Point2 upArrowLeft = new Point2();
    private Point2 downArrowLeft = new Point2();
    private Point2 upArrowRight = new Point2();
    private Point2 downArrowRight = new Point2();
    private Point2 leftTickOuter = new Point2();
    private Point2 rightTickOuter = new Point2();
    /**
     * Half the length of each tick across the gate, 20 dp in pixels; hitTest uses half of it as
     * its tolerance.
     */
    private int tickHalfLength;
    /**
     * Distance in pixels along the gate from the pivot to each side tick, set by
     * computeHandleOffset from depthLevel and scale3.
     */
    private double handleOffset;
    private int depthLevel = 3;
    /**
     * The dashed crossing line reaches handleOffset times this factor on each side of the pivot.
     */
    private float tipScale = 3.5f;
    /**
     * The outer tick's half length is tickHalfLength times this factor.
     */
    private float arrowScale = 2.0f;
    private boolean envelopeEnabled = false;
    /**
     * 0 when no envelope is being dragged, 1 while the point placed by placeUpEnvelope is dragged,
     * 2 for the point placed by placeDownEnvelope.
     */
    private int dragMode = 0;
    /**
     * Distance from the pivot to the point placed by placeUpEnvelope, which writes it back only
     * when that point fits the bounds.
     */
    private float envelopeRadiusDown = 1.0f;
    /**
     * Distance from the pivot to the point placed by placeDownEnvelope, written back by it under
     * the same bounds test.
     */
    private float envelopeRadiusUp = 1.0f;
    private int envelopeHalfLength = 50;
    private int arrowHalfWidth = 30;
    private Paint upPaint;
    private Paint downPaint;
    /**
     * Static, so one Paint is shared by every instance; it is created on first draw and its colour
     * is reset on each draw.
     */
    private static Paint linePaint;
    /**
     * Horizontal pivot limits set by updateRange or, failing that, maxX set to the view width; a
     * maxX of 0 keeps draw and moveBy inactive.
     */
    protected double minX;
    protected double maxX;
    protected boolean ready2;
    private ArrayList<PathChangeListener> listeners = new ArrayList<>();
    /**
     * Recreated on each moveBy, handleOffset toward the fan centre from the pivot and handleOffset
     * beyond it.
     */
    Point2 lowerAnchor;
    Point2 upperAnchor;
    private ProbeInfo probeParams;
    /**
     * Y coordinate of the fan centre in view pixels, negative so that the centre lies above the
     * top edge.
     */
    private float depthPosition;
    private double sagitta;
    private double panOffsetX;
    private double panOffsetY;


    /**
     * viewWidth and viewHeight are still 0 here, so centerPoint and pivotPoint both start at
     * (0,0). setViewRange, setProbeParams and setBounds replace them with real geometry.
     */
    public SamplingGatePath2(double viewDepth) {
        this.viewDepth = viewDepth;
        scale3 = viewDepth / (double)viewHeight;
        minSpacing = 7.0;
        baseSpacing = minSpacing;
        angleDegrees = 0;
        tickHalfLength = ImageUtils.dpToPx(20.0F);
        handleOffset = ImageUtils.dpToPx(5.0F);

        centerPoint = new Point2(viewWidth / 2, -viewHeight / 2);
        pivotPoint = new Point2(viewWidth / 2, viewHeight / 2);
        this.lowerLeftTick = new Point2();
        this.upperRightTick = new Point2();
        this.leftTick = new Point2();
        this.rightTick = new Point2();
        this.bottomLeftEnd = new Point2();
        this.bottomRightEnd = new Point2();
        this.upPaint = new Paint();
        this.downPaint = new Paint();
        this.upPaint.setColor(Color.GREEN);
        this.downPaint.setColor(Color.GREEN);
        this.upPaint.setStyle(Paint.Style.FILL);
        this.downPaint.setStyle(Paint.Style.FILL);
    }


    /**
     * A type 2 probe gives its fan angle directly. For the others it is the arc pith*focusNum over
     * radiusCurvature, converted from radians to degrees; for example pith 0.5, focusNum 128 and
     * radius 60 give 64/60 rad, about 61.1 degrees. Sagitta, scale3, the fan centre and the
     * vertical limits all follow from it, and ready2 then lets draw and moveBy run.
     */
    public void setProbeParams(ProbeInfo m) {
        this.probeParams = m;
        this.radius = m.radiusCurvature;
        if (m.m_nProbe_type == 2){
            this.fanAngle = m.m_fImageAngle;
        }else{this.fanAngle = (m.pith * m.focusNum / m.radiusCurvature
                * 180.0f / Math.PI);

        }

        this.sagitta = this.computeSagitta(m);
        this.scale3 = this.combineRatio(this.viewDepth, this.viewHeight, this.sagitta);
        this.depthPosition = this.computeDepthPosition(m, this.scale3, this.sagitta);
        this.minY = this.sagitta / this.scale3;
        this.maxY = (double)this.viewHeight;
        this.computeHandleOffset(this.depthLevel);
        this.centerPoint = new Point2(this.viewWidth / 2, this.depthPosition);
        this.ready2 = true;
    }


    /**
     * Returns without drawing until setProbeParams has run and maxX is nonzero. It draws four
     * solid lines (the outer tick and the three ticks across the gate), then the dashed centre
     * line and the dashed crossing line through the pivot, then the envelope bars and arrow heads
     * when enabled, and finally the inherited handles. It only reads points stored by moveBy, so
     * refresh must run after any input changes.
     */
    public void draw(Canvas canvas) {
        if (!ready2 || maxX == 0) {
            return ;
        }

        strokePaint.setPathEffect(null);
        strokePaint.setStrokeWidth(2f);
        strokePaint.setStyle(Paint.Style.FILL);

        if (linePaint == null) {
            linePaint = new Paint();
        }
        //绘制刻度线
        linePaint.setColor(color);
        canvas.drawLine(this.leftTickOuter.x, this.leftTickOuter.y, this.rightTickOuter.x, this.rightTickOuter.y, linePaint);
        canvas.drawLine(this.lowerLeftTick.x, this.lowerLeftTick.y, this.upperRightTick.x, this.upperRightTick.y, linePaint);
        canvas.drawLine(this.leftTick.x, this.leftTick.y, this.rightTick.x, this.rightTick.y, linePaint);
        canvas.drawLine(this.bottomLeftEnd.x, this.bottomLeftEnd.y, this.bottomRightEnd.x, this.bottomRightEnd.y, linePaint);

        //绘制虚线框
        DashPathEffect dashEffect = new DashPathEffect(new float[] { 10, 20 }, 20);
        Paint bottomLinePaint = new Paint();
        bottomLinePaint.setAntiAlias(true);
        // 设置颜色
        bottomLinePaint.setColor(color);
        // 设置样式为描边
        bottomLinePaint.setStyle(Paint.Style.STROKE);
        bottomLinePaint.setPathEffect(dashEffect);
        Path bottomPath = new Path();
        bottomPath.moveTo(centerLineStart.x, centerLineStart.y);
        bottomPath.lineTo(centerLineEnd.x, centerLineEnd.y);
        bottomPath.close();
        canvas.drawPath(bottomPath, bottomLinePaint);
        canvas.drawLine(leftTipPoint.x, leftTipPoint.y, rightTipPoint.x, rightTipPoint.y, bottomLinePaint);

        if (this.envelopeEnabled) {
            // The first line joins the two ends set by placeDownEnvelope and the second the two
            // set by placeUpEnvelope, so each bar is drawn in the paint of its own side.
            canvas.drawLine(this.upEnvelopeEnd.x, this.upEnvelopeEnd.y, this.downEnvelopeStart.x, this.downEnvelopeStart.y, this.downPaint);
            canvas.drawLine(this.upEnvelopeStart.x, this.upEnvelopeStart.y, this.downEnvelopeEnd.x, this.downEnvelopeEnd.y, this.upPaint);
            Path upPath = new Path();
            upPath.moveTo(this.upEnvelopeCenter.x, this.upEnvelopeCenter.y);
            upPath.lineTo(this.upArrowLeft.x, this.upArrowLeft.y);
            upPath.lineTo(this.upArrowRight.x, this.upArrowRight.y);
            upPath.lineTo(this.upEnvelopeCenter.x, this.upEnvelopeCenter.y);
            upPath.close();
            canvas.drawPath(upPath, this.upPaint);
            Path downPath = new Path();
            downPath.moveTo(this.downEnvelopeCenter.x, this.downEnvelopeCenter.y);
            downPath.lineTo(this.downArrowLeft.x, this.downArrowLeft.y);
            downPath.lineTo(this.downArrowRight.x, this.downArrowRight.y);
            downPath.lineTo(this.downEnvelopeCenter.x, this.downEnvelopeCenter.y);
            downPath.close();
            canvas.drawPath(downPath, this.downPaint);
        }
        super.drawHandles(canvas, color);
    }

    /**
     * 旋转路径的角度
     */
    public void rotateToPoint(float x, float y, Point2 firstNormalPoint, Point2 normalPoint, double angle, double angle1, double angle2, double radian2,double side1) {
        // Builds an allowed window of angle±angle2 degrees, each end clamped to the fan's half
        // angle and returned in radians. The new angle is angleDegrees plus (angle - angle1), held
        // inside that window. Example with fanAngle 60, angle 10, angle2 5, angle1 4 and
        // angleDegrees 0: the window is 5..15 degrees and the result is 6 degrees.
        double baseRadian3 = this.clampAngleToRadians(angle + angle2);
        double baseRadian4 = this.clampAngleToRadians(angle - angle2);
        double angleRadian = (angleDegrees + (angle - angle1)) * Math.PI / 180.0;
        if (angleRadian > baseRadian3) {
            angleRadian = baseRadian3;
        }
        double radian;
        if (angleRadian < baseRadian4) {
            radian = baseRadian4;
        } else {
            radian = angleRadian;
        }
        double firstNormalPointToCenter = Math.sqrt((firstNormalPoint.y - this.centerPoint.y) * (firstNormalPoint.y - this.centerPoint.y) + (firstNormalPoint.x - this.centerPoint.x) * (firstNormalPoint.x - this.centerPoint.x));
        double normalPointToCenter = Math.sqrt((normalPoint.y - this.centerPoint.y) * (normalPoint.y - this.centerPoint.y) + (normalPoint.x - this.centerPoint.x) * (normalPoint.x - this.centerPoint.x));
        // The new radius is the pivot's current distance from the fan centre, shifted by how far
        // the first normal point lies beyond the current one.
        double angleToPointSCP4 = Math.sqrt((this.pivotPoint.y - this.centerPoint.y) * (this.pivotPoint.y - this.centerPoint.y) + (this.pivotPoint.x - this.centerPoint.x) * (this.pivotPoint.x - this.centerPoint.x)) + (firstNormalPointToCenter - normalPointToCenter);
        double angleToPointSCP5 = firstNormalPointToCenter + side1;
        double angleToPointSCP6 = firstNormalPointToCenter - side1;
        // Clamps angleToPointSCP4 into [angleToPointSCP6, angleToPointSCP5], that is
        // firstNormalPointToCenter±side1, and leaves the result in angleToPointSCP5. Below the
        // window it takes the lower end, inside the window it takes angleToPointSCP4, and above
        // the window it keeps the upper end.
        if (angleToPointSCP4 < angleToPointSCP6) {
            angleToPointSCP5 = angleToPointSCP6;
        } else if (!(angleToPointSCP4 > angleToPointSCP5)) {
            angleToPointSCP5 = angleToPointSCP4;
        }
        // Angles are measured from the downward vertical, with positive angles toward +x, so sine
        // gives x and cosine gives y.
        float moveX = (float) (Math.sin(radian) * angleToPointSCP5 + this.centerPoint.x);
        float moveY = (float) (Math.cos(radian) * angleToPointSCP5 + this.centerPoint.y);
        // refresh recomputes angleDegrees again from the placed pivot.
        angleDegrees = (radian * 180.0) / Math.PI;
        pivotPoint.x = moveX;
        pivotPoint.y = moveY;
        refresh(true);
    }

    public void refresh(boolean changefreezeLine) {
        moveBy(0.0f, 0.0f, changefreezeLine);
    }

    /**
     * 一体构建路径坐标位置
     */
    public void moveBy(float x, float y, boolean changefreezeLine) {
        // The horizontal drag x is read as arc length on a circle through the pivot, with a radius
        // of at least 100 px. For example, a radius of 200 and x of 20 turn the gate by
        // 360*20/(400π), about 5.73 degrees. The result is clamped to ±(fanAngle/2 - angleOffset).
        if (!ready2 || maxX == 0) {
            return ;
        } else {
            double remainDepthMax = this.maxY - centerPoint.y;
            double remainDepthMin = this.minY - this.centerPoint.y;
            double remainScopeMax = Math.sqrt((pivotPoint.y - centerPoint.y) * (pivotPoint.y - centerPoint.y) + (pivotPoint.x - centerPoint.x) * (pivotPoint.x - centerPoint.x));
            if (remainScopeMax < 100.0) {
                remainScopeMax = 100.0;
            }
            double angle = (angleDegrees) + (360.0f * x / ((remainScopeMax * 2.0) * Math.PI));
            if (angle > (this.fanAngle / 2.0 - angleOffset)) {
                angle = this.fanAngle / 2.0 - angleOffset;
            } else if (angle < (-this.fanAngle / 2.0 + this.angleOffset)) {
                angle = -this.fanAngle / 2.0 + this.angleOffset;
            }
            this.angleDegrees = angle;
            double sin = Math.sin(this.angleDegrees * Math.PI / 180.0);
            double cos = Math.cos(this.angleDegrees * Math.PI / 180.0);
            // The drag offset is added to the pivot only to obtain the new distance from the fan
            // centre; the direction comes from the clamped angle above.
            double getPointSCPToCenterX  = this.pivotPoint.x + x - this.centerPoint.x;
            double getPointSCPToCenterY  = this.pivotPoint.y + y - this.centerPoint.y;
            double nowH = Math.sqrt(getPointSCPToCenterX * getPointSCPToCenterX + getPointSCPToCenterY * getPointSCPToCenterY);
            double nowH1 = remainDepthMax - this.handleOffset;
            double nowH2 = remainDepthMin + this.handleOffset;
            // The radial distance is kept handleOffset inside the vertical span from minY to maxY
            // measured from the centre, so the side ticks stay in that span.
            if (nowH > nowH1) {
                nowH = (float) (nowH1);
            } else if (nowH < nowH2) {
                nowH = (float) (nowH2);
            }
            // Clamping x after placement can pull the pivot off the ray, which is why the angle is
            // recomputed below.
            this.pivotPoint.x = (float) (sin * nowH) + this.centerPoint.x;
            if (pivotPoint.x < minX) {
                pivotPoint.x = (float) minX;
            } else if (pivotPoint.x > maxX) {
                pivotPoint.x = (float) maxX;
            }
            this.pivotPoint.y = (float) (cos * nowH) + this.centerPoint.y;
            // Re-derives the gate angle from the clamped pivot, so a gate pressed against minX or
            // maxX reports its real direction. The y clamp after it does not feed into the angle.
            double deflectionRadian  = Math.atan((this.pivotPoint.x - this.centerPoint.x) / (this.pivotPoint.y - this.centerPoint.y));
            this.angleDegrees = (deflectionRadian * 180.0) / Math.PI;
            double sin2  = Math.sin(deflectionRadian);
            double cos2  = Math.cos(deflectionRadian);
            if (pivotPoint.y < minY){
                this.pivotPoint.y = (float) minY;
            }
            else if (pivotPoint.y > maxY){
                this.pivotPoint.y = (float) maxY;
            }

            LogUtils.logInfo("BaseSamplingGatePathColor", "pointSCP: " + this.pivotPoint
                    + "  sin :" + sin2 + "  cos :" + cos2 + "  nowH: " + nowH + "  deflectionRadian:" + deflectionRadian + " deltaX:" + x
                    + " deltaY:" + y);
            // updateTicks reads angleDegrees, so it must run after the angle has been recomputed.
            this.updateTicks(this.pivotPoint);
            // Each tick runs along (cos2, -sin2), the gate direction (sin2, cos2) turned 90
            // degrees. With angle 0 and tickHalfLength 40, the tick through the pivot spans from
            // 40 px left to 40 px right of it.
            this.upperRightTick.x = (float) (this.pivotPoint.x + (double) this.tickHalfLength * cos2 );
            this.upperRightTick.y = (float) (this.pivotPoint.y - (double) this.tickHalfLength * sin2 );
            this.lowerLeftTick.x  = (float) (this.pivotPoint.x - (double) this.tickHalfLength * cos2 );
            this.lowerLeftTick.y  = (float) (this.pivotPoint.y + (double) this.tickHalfLength * sin2 );
            // The ticks at lowerAnchor and upperAnchor join the pivot tick, giving three parallel
            // ticks handleOffset apart along the gate.
            this.lowerAnchor      = new Point2();
            this.lowerAnchor.y    = (float) (this.pivotPoint.y - this.handleOffset * cos2 );
            this.lowerAnchor.x    = (float) (this.pivotPoint.x - this.handleOffset * sin2 );
            this.leftTick.x       = (float) ((double) this.lowerAnchor.x - (double) this.tickHalfLength * cos2 );
            this.leftTick.y       = (float) ((double) this.lowerAnchor.y + (double) this.tickHalfLength * sin2 );
            this.rightTick.x      = (float) ((double) this.lowerAnchor.x + (double) this.tickHalfLength * cos2 );
            this.rightTick.y      = (float) ((double) this.lowerAnchor.y - (double) this.tickHalfLength * sin2 );
            this.upperAnchor      = new Point2();
            this.upperAnchor.y    = (float) ((double) this.pivotPoint.y + this.handleOffset * cos2 );
            this.upperAnchor.x    = (float) ((double) this.pivotPoint.x + this.handleOffset * sin2 );
            this.bottomLeftEnd.x  = (float) ((double) this.upperAnchor.x - (double) this.tickHalfLength * cos2 );
            this.bottomLeftEnd.y  = (float) ((double) this.upperAnchor.y + (double) this.tickHalfLength * sin2 );
            this.bottomRightEnd.x = (float) ((double) this.upperAnchor.x + (double) this.tickHalfLength * cos2 );
            this.bottomRightEnd.y = (float) ((double) this.upperAnchor.y - (double) this.tickHalfLength * sin2 );
            // The dashed crossing line runs along the gate, handleOffset*tipScale on each side of
            // the pivot.
            this.leftTipPoint.y   = (float) ((double) this.pivotPoint.y - this.handleOffset * cos2 * (double) this.tipScale);
            this.leftTipPoint.x   = (float) ((double) this.pivotPoint.x - this.handleOffset * sin2 * (double) this.tipScale);
            this.rightTipPoint.y  = (float) ((double) this.pivotPoint.y + this.handleOffset * cos2 * (double) this.tipScale);
            this.rightTipPoint.x  = (float) ((double) this.pivotPoint.x + this.handleOffset * sin2 * (double) this.tipScale);
            // The dashed centre line runs along the gate from the fan centre, from distance
            // remainDepthMin to distance remainDepthMax.
            this.centerLineStart.y = (float) (remainDepthMin * cos2 ) + this.centerPoint.y;
            this.centerLineStart.x = (float) (remainDepthMin * sin2 ) + this.centerPoint.x;
            this.centerLineEnd.y  = (float) (cos2 * remainDepthMax) + this.centerPoint.y;
            this.centerLineEnd.x  = (float) (sin2 * remainDepthMax) + this.centerPoint.x;
            // Envelope points lie along angleDegrees minus angleBias, each at its stored radius
            // from the pivot.
            if (this.envelopeEnabled && this.maxY > 0.0) {
                double sin3  = Math.sin(((this.angleDegrees- this.angleBias) * Math.PI) / 180.0);
                double cos3  = Math.cos(((this.angleDegrees- this.angleBias) * Math.PI) / 180.0);
                // Each pass shrinks the radius by one pixel until the point fits, so 1.5 tries 0.5
                // and then 0, below which it does not go. The loop ends only when some radius
                // passes the bounds test. At
                // radius 0 the point is the pivot, which the clamps above keep within [minX, maxX]
                // and [minY, maxY].
                while (!this.placeUpEnvelope(sin3, cos3, this.envelopeRadiusDown)) {
                    this.envelopeRadiusDown = Math.max(0.0f, this.envelopeRadiusDown - 1.0f);
                }
                while (!this.placeDownEnvelope(sin3, cos3, this.envelopeRadiusUp)) {
                    this.envelopeRadiusUp = Math.max(0.0f, this.envelopeRadiusUp - 1.0f);
                }
            }

            // anchor holds the pivot from the last notification; on first use it starts at the
            // current pivot.
            if (anchor == null) {
                anchor = new Point2(pivotPoint.x, pivotPoint.y);
            }
            // areaPath gets the previous anchor together with the new pivot, and the anchor then
            // catches up. With changefreezeLine false, as in refresh(false), points are recomputed
            // without notifying anyone.
            if (areaPath != null && changefreezeLine) {
                areaPath.onPointsChanged(SamplingGateView.FLAG_ANGLE, x, y, pivotPoint, anchor);
                anchor.x = pivotPoint.x;
                anchor.y = pivotPoint.y;
            }
            if (listeners != null && changefreezeLine) {
                for (PathChangeListener listener : listeners) {
                    if (listener != null) {
                        // Listeners get the live pivot object, the gate angle in radians and
                        // handleOffset.
                        listener.onPathChanged(x, y, pivotPoint, deflectionRadian, handleOffset);
                    }
                }
            }

        }
    }


    /**
     * 设置显示区域
     */
    public void setViewRange(final int width, final int height, double depth) {
        // Before setProbeParams, probeParams is null, so sagitta and depthPosition fall back to 0;
        // this makes minY 0 and puts the fan centre on the top edge. maxX takes the width only
        // when no range has been set. The pivot is not moved and refresh is not called.
        this.viewWidth  = width;
        this.viewHeight    = height;
        this.viewDepth    = depth;
        this.maxY = this.viewHeight;
        this.sagitta = this.computeSagitta(this.probeParams);
        this.scale3 = this.combineRatio(this.viewDepth, this.viewHeight, this.sagitta);
        this.depthPosition = this.computeDepthPosition(this.probeParams, this.scale3, this.sagitta);
        this.minY = this.sagitta / this.scale3;
        this.maxY = this.viewHeight;
        if (maxX == 0) {
            maxX = width;
        }
        this.centerPoint = new Point2(this.viewWidth / 2, this.depthPosition);
        this.computeHandleOffset(depthLevel);
        LogUtils.logInfo("BaseSamplingGatePathColor", "setViewRangeAndShowDepth mViewHeight:" + viewHeight
                + "     depth:" + depth);
    }
    /**
     * The last argument receives handleOffset in pixels, and the angle argument is in radians.
     */
    public interface PathChangeListener {
        void onPathChanged(float deltaX, float deltaY, Point2 point2, double angle, double angle1);
    }

    /**
     * 计算扇形圆心的纵坐标
     */
    private float computeDepthPosition(ProbeInfo l, double r, double t) {
        // The fan centre lies radiusCurvature/10 minus the sagitta above the image top, converted
        // to pixels by r and negated. For example, radius 60, t 0.8 and r 0.02 give -(6 -
        // 0.8)/0.02 = -260. It returns 0 without probe data, with radius 0 or with sagitta 0.
        if (l != null && l.radiusCurvature != 0.0 && t != 0.0) {
            return (float) - ((l.radiusCurvature / 10.0F - t) / r);
        } else {
            return 0;
        }

    }

    /**
     * 计算探头曲面造成的弧高
     */
    private double computeSagitta(ProbeInfo l) {
        if (l != null && l.radiusCurvature != 0.0) {
            // Computes R - R·cos(θ/2) with θ = pith*focusNum/R radians, divided by 10, for every
            // probe type. For example R 60 and θ 1.0667 give 60*(1 - 0.861)/10, about 0.83.
            return (( l.radiusCurvature - ((l.radiusCurvature) * Math.cos((l.pith * l.focusNum / l.radiusCurvature) / 2.0f))) / 10.0f );
        } else {
            return 0.0;
        }
    }

    /**
     * The argument is in degrees: it is clamped to ±fanAngle/2 and then converted, so with
     * fanAngle 60 an input of 40 returns π/6.
     */
    private double clampAngleToRadians(double radian2) {
        if (radian2 > (this.fanAngle / 2.0)) {
            radian2 = (this.fanAngle / 2.0);
        }else if (radian2 < (-this.fanAngle / 2.0)) {
            radian2 = (-this.fanAngle / 2.0);
		}

		return (radian2 * Math.PI) / 180.0;
	}

    public void scaleView(int newWidth, int newHeight, boolean changefreezeLine) {
        // Clearing anchor makes the next areaPath notification start from the scaled pivot.
        this.anchor = null;

        double width1 = newWidth;
        double height = newHeight;
        double scale;
        this.updateRange(width1, height);
        // The first call only records the depth, because lastDepth is still 0 and there is no
        // ratio to scale by yet.
        if (this.pivotPoint == null || lastDepth == 0.0 || viewDepth  == 0.0) {
            lastDepth = this.viewDepth;
            super.updatePosition(width1, height);
            return;
        }
        // y scales by the old depth over the new one, so going from depth 10 to depth 20 moves a
        // pivot at y 400 to y 200.
        scale = this.lastDepth / this.viewDepth;
        if (this.lastDepth == 0.0) {
            scale = 1;
        }

        // 坐标基于外接矩形中心X轴做X坐标进行缩放
        float x = 0;
        float y = 0;
        if (bounds != null) {
            Point2 start = new Point2(bounds.right/ 2, bounds.bottom / 2);
            double[] tranX = {pivotPoint.x};
            x = (float) transform(scale, start.x, start.x, tranX)[0];
        }else{
            x = this.pivotPoint.x;
        }
        y = (float) (this.pivotPoint.y * scale);
        this.pivotPoint.x = x;
        this.pivotPoint.y = y;
        this.refresh(changefreezeLine);
        // lastDepth is updated after refresh, so the next call scales relative to this depth.
        this.lastDepth = this.viewDepth;
        super.updatePosition(width1, height);
    }

    /**
     * Returns 0 when bounds is null, which leaves minX and maxX at 0 in updateRange.
     */
    private int imageWidth() {
        if (this.bounds == null)
            return 0;
        return this.bounds.right - this.bounds.left;
    }

    /**
     * 设置外包矩阵
     */
    public void setBounds(Rect rect) {
        // When a previous rect with nonzero width exists and this is not the first touch, the
        // pivot is carried from the old rect's half-size point to the new one with scale = new
        // height / old height. The inherited offsets, scaled by the same factor, become the width
        // and height passed to updateRange. Otherwise the pivot is reset to half of rect.right and
        // rect.bottom.
        this.panOffsetX = 0.0;
        this.panOffsetY = 0.0;
        if (!isFirstTouch() && this.bounds != null && this.bounds.width() != 0) {

            double scale = (1.0 *rect.height()) /this.bounds.height();
            Point2 start = new Point2(this.bounds.right / 2, this.bounds.bottom / 2);
            Point2 end = new Point2(rect.right / 2, rect.bottom / 2);
            double[] tranX = {pivotPoint.x};

            double[] transform = transform(scale, start.x, end.x, tranX);
            pivotPoint.x = (float) transform[0];

            double[] tranY = {pivotPoint.y};
            double[] transform1 = transform(scale, start.y, end.y, tranY);
            pivotPoint.y = (float) transform1[0];
            double a1 = this.offsetX * scale;
            double a2 = this.offsetY * scale;
            this.bounds = rect;
            this.updateRange(a1, a2);
        } else {
            pivotPoint = new Point2(rect.right / 2, rect.bottom / 2);
            this.bounds = rect;
        }
    }

    /**
     * Centres a band of the given width inside the image width: with image 1000 and width 600, x
     * is held to [200, 800]. A width at least as large as the image allows the full width.
     */
    private void updateRange(double width, double height) {
        double aMax = (double) this.imageWidth() - width;
        if (aMax > 0.0) {
            this.minX = aMax / 2.0;
            this.maxX = (double) this.imageWidth() - this.minX;
        } else {
            this.minX = 0.0;
            this.maxX = this.imageWidth();
        }
        this.maxY = height;
    }

    public void setEnvelopeEnabled(boolean e) {
        // Outside AVF and vascular modes the flag is forced off without a refresh. refresh(false)
        // places the envelopes without notifying listeners.
        if (ImagingStateManager.isAvfOrVascularMode()) {
            this.envelopeEnabled = e;
            this.refresh(false);
        } else {
            this.envelopeEnabled = false;
        }
    }

    /**
     * Projects the drag onto the direction from the down point to the up point; if those points
     * coincide, the drag's length is used instead, which is never negative. Example: up (110,100),
     * down (90,100) and drag (3,4) project to 3, so in mode 1 a radius of 10 becomes 13. A radius
     * of 0 or less becomes 1. A point that fails the bounds test leaves the old radius unchanged.
     */
    public void dragEnvelope(float x, float y) {
        if (this.dragMode != 0 && this.envelopeEnabled) {
            float upOriginX = this.envelopeUpPoint.x - this.envelopeDownPoint.x;
            float upOriginY = this.envelopeUpPoint.y - this.envelopeDownPoint.y;
            double moveValue = 0.0;
            if (upOriginX == 0.0f && upOriginY == 0.0f) {
                moveValue = Math.sqrt(x * x + y * y);
            } else {
                moveValue = (x * upOriginX + y * upOriginY) /  Math.sqrt(upOriginX * upOriginX + upOriginY * upOriginY);
            }
            double sin  = Math.sin(((this.angleDegrees - this.angleBias) * Math.PI) / 180.0);
            double cos  = Math.cos(((this.angleDegrees -this.angleBias) * Math.PI) / 180.0);
            if (this.dragMode == 1) {
                float upEnvelopeRadius = (float) (this.envelopeRadiusDown + moveValue);
                if (upEnvelopeRadius <= 0.0f) {
                    upEnvelopeRadius = 1.0f;
                }
                this.placeUpEnvelope(sin, cos, upEnvelopeRadius);
            } else if (this.dragMode == 2) {
                float downEnvelopeRadius = (float) (this.envelopeRadiusUp - moveValue);
                if (downEnvelopeRadius <= 0.0f) {
                    downEnvelopeRadius = 1.0f;
                }
                this.placeDownEnvelope(sin, cos, downEnvelopeRadius);
            }
        }
    }

    /**
     * The first element is envelopeRadiusDown, the radius of the point placed by placeUpEnvelope.
     */
    public float[] getEnvelopeRadii() {
        return new float[] { this.envelopeRadiusDown, this.envelopeRadiusUp };
    }

    /**
     * Picks which envelope the touch grabs by projecting the touch offset from the pivot onto the
     * pivot-to-up-point direction. A positive projection selects mode 1 and highlights the up side
     * yellow; otherwise mode 2 is selected. If the up point sits on the pivot, the touch distance
     * decides, so only a touch exactly on the pivot selects mode 2.
     */
    public void beginEnvelopeDrag(float x, float y) {
        if (this.envelopeEnabled) {
            Point2 s = this.pivotPoint;
            double toClickFrame = x - s.x;
            double touchDy = y - s.y;
            double envelopeDx = this.envelopeUpPoint.x - s.x;
            double envelopeDy = this.envelopeUpPoint.y - s.y;
            LogUtils.logInfo("BaseSamplingGatePathColor", "setEnvelopeSize;" + toClickFrame + ":" + touchDy + ":" + envelopeDx + ":" + envelopeDy);
            double dotProduct = (envelopeDx != 0.0) || (envelopeDy != 0.0) ? (toClickFrame * envelopeDx + touchDy * envelopeDy) / Math.sqrt(envelopeDx * envelopeDx + envelopeDy * envelopeDy) : Math.sqrt(toClickFrame * toClickFrame + touchDy * touchDy);
            if (dotProduct > 0.0) {
                this.dragMode = 1;
                this.upPaint.setColor(Color.YELLOW);
                this.downPaint.setColor(Color.GREEN);
            } else {
                this.dragMode = 2;
                this.upPaint.setColor(Color.GREEN);
                this.downPaint.setColor(Color.YELLOW);
            }

            this.upPaint.setStyle(Paint.Style.FILL);
            this.downPaint.setStyle(Paint.Style.FILL);
        }
    }
    /**
     * Colours return to green whatever mode is given.
     */
    public void setDragMode(int mode) {
        this.dragMode = mode;
        this.upPaint.setColor(Color.GREEN);
        this.downPaint.setColor(Color.GREEN);
    }

    /**
     * refresh(true) passes the new handleOffset on to listeners; level 3 with scale3 0.02 gives
     * 3/20/0.02 = 7.5 px.
     */
    public void setDepthLevel(int depthLevel1) {
        this.depthLevel = depthLevel1;
        this.computeHandleOffset(depthLevel1);
        this.refresh(true);
    }

    public void setAngleBias(int angleBias1) {
        this.angleBias = angleBias1;

        this.updateTicks(this.pivotPoint);
        // Refreshes only when the inherited ready flag is set; the outer tick above is updated in
        // any case.
        if (ready) {
            this.refresh(true);
        }
    }

    public void setEnvelopeRadius(float envelopeRadiusDown1, float envelopeRadiusUp1) {
        LogUtils.logInfo("BaseSamplingGatePathColor", "setEnvelopeRadius envelopeRadiusDown:" + envelopeRadiusDown1 + "   envelopeRadiusUp:  "+ envelopeRadiusUp1);
        // The arguments are swapped unless angleBias exceeds angleDegrees: with bias -20 and angle
        // 0, -20 - 0 is not positive, so the first argument goes to envelopeRadiusUp. Both radii
        // are assigned before placement, so a point that fails the bounds test keeps its new
        // radius but not its drawn points.
        if ( (double)this.angleBias - this.angleDegrees > 0.0) {
            this.envelopeRadiusDown = envelopeRadiusDown1;
            this.envelopeRadiusUp = envelopeRadiusUp1;
        } else {
            this.envelopeRadiusDown = envelopeRadiusUp1;
            this.envelopeRadiusUp = envelopeRadiusDown1;
        }

        if (this.envelopeEnabled) {
            double sin = Math.sin((this.angleDegrees - this.angleBias) * Math.PI / 180.0);
            double cos = Math.cos((this.angleDegrees - this.angleBias) * Math.PI / 180.0);
            this.placeUpEnvelope(sin, cos, this.envelopeRadiusDown);
            this.placeDownEnvelope(sin, cos, this.envelopeRadiusUp);
            this.upPaint.setColor(Color.GREEN);
            this.downPaint.setColor(Color.GREEN);
            // Ends any envelope drag in progress.
            this.dragMode = 0;
        }

    }

    public int getAngleBias() {
        return this.angleBias;
    }

    /**
     * Returns the live pivot object, not centerPoint, whenever bounds is non-null.
     */
    @Override
    public Point2 getCenterPoint() {
        if (bounds != null) {
            return this.pivotPoint;
        }
        return null;
    }
    /**
     * The cast truncates toward zero, so 5.9 gives 5 and -5.9 gives -5.
     */
    public int getAngleDegrees() {
        return (int) this.angleDegrees;
    }
    public int getDepthLevel() {
        return this.depthLevel;
    }

    /**
     * Places the point env pixels from the pivot along (cos, -sin) and accepts it only inside
     * [minX, maxX] by [0, maxY]; the y lower bound here is 0, not minY. envelopeUpPoint is
     * replaced even when the test fails, and beginEnvelopeDrag and dragEnvelope read it. The
     * arrow's base lies arrowHalfWidth back toward the pivot and its apex is at the bar's
     * midpoint, which is the point itself.
     */
    private boolean placeUpEnvelope(double sin, double cos, float env) {
        this.envelopeUpPoint = new Point2();
        this.envelopeUpPoint.x = (float) (this.pivotPoint.x + cos * (double) env);
        this.envelopeUpPoint.y = (float) (this.pivotPoint.y - sin * (double) env);
        if (!(this.envelopeUpPoint.x < minX) && !(this.envelopeUpPoint.x > maxX) && !(this.envelopeUpPoint.y < 0.0f) && !(this.envelopeUpPoint.y > maxY)) {
            this.envelopeRadiusDown = env;
            this.upEnvelopeStart.x = (float) ((double) this.envelopeUpPoint.x - (double) this.envelopeHalfLength * sin);
            this.upEnvelopeStart.y = (float) ((double) this.envelopeUpPoint.y - (double) this.envelopeHalfLength * cos);
            this.downEnvelopeEnd.x = (float) ((double) this.envelopeUpPoint.x + (double) this.envelopeHalfLength * sin);
            this.downEnvelopeEnd.y = (float) ((double) this.envelopeUpPoint.y + (double) this.envelopeHalfLength * cos);
            this.upEnvelopeCenter.x = (this.upEnvelopeStart.x + this.downEnvelopeEnd.x) / 2.0f;
            this.upEnvelopeCenter.y = (this.upEnvelopeStart.y + this.downEnvelopeEnd.y) / 2.0f;
            Point2 upArrowBootom = new Point2();
            upArrowBootom.x = (float) ((double) this.upEnvelopeCenter.x - (double) this.arrowHalfWidth * cos);
            upArrowBootom.y = (float) ((double) this.upEnvelopeCenter.y + (double) this.arrowHalfWidth * sin);
            this.upArrowLeft.x = (float) ((double) upArrowBootom.x - (double) this.arrowHalfWidth * sin / 2.0);
            this.upArrowLeft.y = (float) ((double) upArrowBootom.y - (double) this.arrowHalfWidth * cos / 2.0);
            this.upArrowRight.x = (float) ((double) upArrowBootom.x + (double) this.arrowHalfWidth * sin / 2.0);
            this.upArrowRight.y = (float) ((double) upArrowBootom.y + (double) this.arrowHalfWidth * cos / 2.0);
            return true;
        }
        return false;
    }

    /**
     * Mirrors placeUpEnvelope along (-cos, sin) and writes envelopeRadiusUp. Its arrow base also
     * lies back toward the pivot, so both arrows point away from the pivot.
     */
    private boolean placeDownEnvelope(double sin, double cos, float env) {
        this.envelopeDownPoint = new Point2();
        this.envelopeDownPoint.x = (float) ((double) this.pivotPoint.x - cos * (double) env);
        this.envelopeDownPoint.y = (float) ((double) this.pivotPoint.y + sin * (double) env);
        if (!(this.envelopeDownPoint.x < minX) && !(this.envelopeDownPoint.x > maxX) && !(this.envelopeDownPoint.y < 0.0f) && !(this.envelopeDownPoint.y > maxY)) {
            this.envelopeRadiusUp = env;
            this.upEnvelopeEnd.x = (float) ((double) this.envelopeDownPoint.x + (double) this.envelopeHalfLength * sin);
            this.upEnvelopeEnd.y = (float) ((double) this.envelopeDownPoint.y + (double) this.envelopeHalfLength * cos);
            this.downEnvelopeStart.x = (float) ((double) this.envelopeDownPoint.x - (double) this.envelopeHalfLength * sin);
            this.downEnvelopeStart.y = (float) ((double) this.envelopeDownPoint.y - (double) this.envelopeHalfLength * cos);
            this.downEnvelopeCenter.x = (this.upEnvelopeEnd.x + this.downEnvelopeStart.x) / 2.0f;
            this.downEnvelopeCenter.y = (this.upEnvelopeEnd.y + this.downEnvelopeStart.y) / 2.0f;
            Point2 downArrowPoint = new Point2();
            downArrowPoint.x = (float) ((double) this.downEnvelopeCenter.x + (double) this.arrowHalfWidth * cos);
            downArrowPoint.y = (float) ((double) this.downEnvelopeCenter.y - (double) this.arrowHalfWidth * sin);
            this.downArrowLeft.x = (float) ((double) downArrowPoint.x + (double) this.arrowHalfWidth * sin / 2.0);
            this.downArrowLeft.y = (float) ((double) downArrowPoint.y + (double) this.arrowHalfWidth * cos / 2.0);
            this.downArrowRight.x = (float) ((double) downArrowPoint.x - (double) this.arrowHalfWidth * sin / 2.0);
            this.downArrowRight.y = (float) ((double) downArrowPoint.y - (double) this.arrowHalfWidth * cos / 2.0);
            return true;
        }
        return false;
    }

    /**
     * 根据深度等级计算手柄偏移
     * @param h 深度等级
     */
    private double computeHandleOffset(int h) {
        // Returns the stored value as well, though every caller here reads the field instead.
        this.handleOffset = h / 20.0f/ this.scale3;
        return this.handleOffset;
    }

    /**
     * 更新枢轴点两侧的外部刻度点
     */
    private void updateTicks(Point2 pivot) {
        // The outer tick is twice tickHalfLength on each side, along angleDegrees - angleBias -
        // 90. At angle 0 with bias -20, that is -70 degrees, giving direction (0.342, 0.940).
        double outerHalfLength = this.tickHalfLength * this.arrowScale;
        double outerRadian = ((this.angleDegrees - this.angleBias - 90.0) * Math.PI) / 180.0;
        this.rightTickOuter.x = (float) (pivot.x + Math.cos(outerRadian) * outerHalfLength);
        this.rightTickOuter.y = (float) (pivot.y - Math.sin(outerRadian) * outerHalfLength);
        this.leftTickOuter.x = (float) (pivot.x - Math.cos(outerRadian) * outerHalfLength);
        this.leftTickOuter.y = (float) (pivot.y + Math.sin(outerRadian) * outerHalfLength);
    }

    /**
     * The horizontal gap between the point and the centre line at the point's height, times cos,
     * gives the perpendicular distance to that line. The result is 1 when that distance exceeds
     * tickHalfLength/2 (integer division) and 0 otherwise. With angle 0 and tickHalfLength 40, a
     * point 25 px to the side returns 1.
     */
    public int hitTest(Point2 point) {
        double cos = Math.cos((this.angleDegrees * Math.PI) / 180.0);
        double tan = Math.tan(this.angleDegrees * Math.PI / 180.0);
        float dy = point.y - this.centerLineStart.y;
        double toClickFrame = Math.abs((this.centerLineStart.x + dy * tan - point.x) * cos );
        LogUtils.logInfo("BaseSamplingGatePathColor", "   toClickFrame" + toClickFrame);
        if (toClickFrame > this.tickHalfLength / 2) {
            return 1;
        }
        return 0;
    }

    /**
     * Does nothing until bounds has a positive width.
     */
    @Override
    public void onPositionChanged() {
        if (bounds != null && bounds.width() > 0) {
            pivotPoint = new Point2(bounds.right / 2, bounds.bottom / 2);
            this.angleDegrees = 0.0;
            this.refresh(true);
        }
    }

    /**
     * 采样门监听
     */
    public void setVolumePath(PathChangeListener l) {
        // Duplicates are added again and notified twice; null entries are skipped when notifying.
        if (listeners != null) {
            listeners.add(l);
        }
    }

    /**
     * 删除监听
     */
    public void removeListener(PathChangeListener l) {
        // Removes only the first matching entry.
        if (listeners != null) {
            listeners.remove(l);
        }
    }

    // 绘制坐标的深度比率
    private double combineRatio (double a , int b , double c){
        return (a + c) / b;
    }

}
