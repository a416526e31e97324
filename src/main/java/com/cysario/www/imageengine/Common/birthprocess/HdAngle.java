/*
 * Measures the angle between the T line's direction and a line derived from two user points, and
 * draws the supporting dashed lines. setPoints stores the T origin, both ends, the cross point and
 * the two HD points, then calls computeCenterPoints with pointF and pointH. getAngle compares the
 * cross-to-origin vector with the H-to-F vector. drawAngle draws from the lower T end to the cross
 * point, between the user points, and from F to H, then adds the markers.
 */
package com.cysario.www.imageengine.Common.birthprocess;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.measure.MeasureMarker;

/**
 * Angle (HD)
 */
public class HdAngle extends ShapePath
{
    private double angleRadians = 20.0 * Math.PI / 180;

    protected Point2 pointA = new Point2();
    protected Point2 pointB = new Point2();
    protected Point2 pointC = new Point2();
    protected Point2 pointD = new Point2();

    private Point2 pointE = new Point2();
    private Point2 pointF = new Point2();
    private Point2 pointG = new Point2();
    private Point2 pointH = new Point2();
    private Point2 pointI = new Point2();
    private Point2 pointJ = new Point2();

    int lineLength = 300;

    /**
     * Does nothing until the second HD point exists. The null check reads the new cross point,
     * not the stored one. pointF and pointH are handed to computeCenterPoints and later read by
     * getAngle.
     */
    public void setPoints(Point2 orgin,Point2 lineleft,Point2 lineRight,Point2 crossPoint,Point2 pointE,Point2 pointG) {

        if(pointG == null|| crossPoint == null)
            return;

        this.pointC = orgin;
        this.pointA = lineleft;
        this.pointB = lineRight;
        this.pointD = crossPoint;
        this.pointE = pointE;
        this.pointG = pointG;

        computeCenterPoints(pointE,pointG,orgin
                ,pointD,pointF,pointH);
    }

    public void drawAngle(Canvas canvas,
                          Paint lineStrokePaint, Paint lineFillPaint,
                          TextPaint textStrokePaint, TextPaint textFillPaint,
                          Point2 startDot, Point2 endDot, boolean centerMoved,
                          boolean startMoved,
                          MeasureMarker startMarker,MeasureMarker endMarker, boolean ifHinting) {
        // The lower of the two T line ends
        Point2 tmpPoint = this.pointB;
        // Canvas y grows downward, so the larger y is the lower end.
        if(this.pointB.y < this.pointA.y)
        {
            tmpPoint = this.pointA;
        }
        this.drawDashedLine(canvas,this.strokePaint,tmpPoint,this.pointD);
        this.drawDashedPath(canvas,this.strokePaint, this.strokePaint,startDot, endDot,
                centerMoved,startMoved);
        // The line between the computed points F and H is the second arm of the measured angle.
        this.drawDashedLine(canvas,this.strokePaint,pointF,pointH);
        this.drawTwoMarkers(canvas,lineStrokePaint, lineFillPaint,
                textStrokePaint, textFillPaint,
                startDot, endDot, centerMoved,startMoved,
                startMarker,endMarker, ifHinting);

    }

    /**
     * Example: origin (0,0) and cross (0,100) give (0,-100); F (0,0) and H (100,0) give (-100,0);
     * cos is 0, so the angle is 90 degrees. Reversing either vector would turn 60 into 120.
     */
    public double getAngle() {
        Point2 leftVector = new Point2();
        Point2 rightVector = new Point2();
        leftVector.x = this.pointC.x - this.pointD.x;
        leftVector.y = this.pointC.y - this.pointD.y;
        rightVector.x = this.pointF.x - this.pointH.x;
        rightVector.y = this.pointF.y - this.pointH.y;

        double cos = (leftVector.x*rightVector.x+leftVector.y*rightVector.y) /(Math.sqrt(leftVector.x * leftVector.x + leftVector.y * leftVector.y)
                * Math.sqrt(rightVector.x * rightVector.x + rightVector.y * rightVector.y));

        // Keeps rounding drift past ±1 from making acos return NaN.
        cos = Math.max(-1.0, Math.min(1.0, cos));
        double angle = (Math.acos(cos)*180)/Math.PI;
        return angle > 180 ? 360-angle : angle;
    }

    @Override
    public String getName() {
        return "HD";
    }
}
