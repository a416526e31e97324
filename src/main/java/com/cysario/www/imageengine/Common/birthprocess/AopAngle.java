/*
 * Measures the angle at one vertex between the rays to two other points, and draws one dashed leg
 * with a marker. setPoints stores the vertex, a reference point and the user's point. getAngle
 * reads those three stored points. drawAngle draws from the stored user point to the vertex.
 */
package com.cysario.www.imageengine.Common.birthprocess;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.measure.MeasureMarker;

/**
 * Angle (AOP)
 */
public class AopAngle extends ShapePath
{
    private double angleRadians = 20.0 * Math.PI / 180;

    protected Point2 pointA = new Point2();
    protected Point2 pointB = new Point2();

    private Point2 pointC = new Point2();

    public void setPoints(Point2 orgin,Point2 lineleft,Point2 point) {

        // While the user point is missing, the call changes nothing, so the previous points and
        // angle stay in place.
        if(point == null)
            return;

        this.pointA = orgin;
        this.pointB = lineleft;
        this.pointC = point;
    }

    public void drawAngle(Canvas canvas,
                          Paint lineStrokePaint, Paint lineFillPaint,
                          TextPaint textStrokePaint, TextPaint textFillPaint,
                          Point2 centerDot, boolean centerMoved,
                          MeasureMarker startMarker, boolean ifHinting) {
        // The line runs from the stored point C to vertex A in unfinishedPaint, not from the
        // centerDot argument.
        drawDashedLine(canvas,this.unfinishedPaint,this.pointC,this.pointA);
        this.drawMarker(canvas,lineStrokePaint, lineFillPaint,
                textStrokePaint, textFillPaint,
                centerDot,centerMoved,startMarker, ifHinting);

    }
    /**
     * Both vectors point into pointA, so the angle between them is the angle at A. Example:
     * A(0,0), B(-1,0), C(0,-1) gives vectors (1,0) and (0,1), cos 0, so 90 degrees. If B or C
     * coincides with A, the division is 0/0 and the result is NaN.
     */
    public double getAngle() {
        Point2 leftVector = new Point2();
        Point2 rightVector = new Point2();
        leftVector.x = this.pointA.x - this.pointB.x;
        leftVector.y = this.pointA.y - this.pointB.y;
        rightVector.x =this.pointA.x - this.pointC.x;
        rightVector.y = this.pointA.y - this.pointC.y;
        double cos = (leftVector.x*rightVector.x+leftVector.y*rightVector.y) /(Math.sqrt(leftVector.x * leftVector.x + leftVector.y * leftVector.y)
                * Math.sqrt(rightVector.x * rightVector.x + rightVector.y * rightVector.y));

        // Rounding can push nearly collinear vectors slightly past ±1, and acos would then return
        // NaN.
        cos = Math.max(-1.0, Math.min(1.0, cos));
        double angle = (Math.acos(cos)*180)/Math.PI;
        return angle > 180 ? 360-angle : angle;
    }

    @Override
    public String getName() {
        return "AOP";
    }
}
