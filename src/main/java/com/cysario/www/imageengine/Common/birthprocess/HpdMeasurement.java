/*
 * Holds the HPD points and draws them. setPoints takes the caller's start, middle, end and origin
 * points. It derives a sweep/handle pair and a label point through the inherited ShapePath
 * helpers. draw then strokes dashed lines between those points and hands off to drawMarker.
 * getAngle reads the origin and label points, so it reflects the figure only after setPoints has
 * run with a non-null origin.
 */
package com.cysario.www.imageengine.Common.birthprocess;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.cysario.www.imageengine.Common.GeometryUtils;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.measure.MeasureMarker;

/**
 * HPD measurement
 */
public class HpdMeasurement extends ShapePath {

    private double angleStep = 0.3490658503988659;

    protected Point2 startPoint = new Point2();
    protected Point2 middlePoint = new Point2();
    protected Point2 endPoint = new Point2();

    private Point2 sweepPoint = new Point2();

    private Point2 originPoint = new Point2();
    private Point2 handlePoint = new Point2();
    private Point2 auxPoint = new Point2();


    private Point2 labelPoint = new Point2();
    private Point2 anchorPoint = new Point2();
    int length = 300;

    /**
     * Init with points
     *
     */
    public void setPoints(
            Point2 startPoint, Point2 middlePoint, Point2 endPoint, Point2 originPoint)
    {
        // A null origin leaves every stored point as it was, so the figure keeps its previous
        // layout.
        if (null == originPoint) {
            return;
        }

        // The caller's objects are stored by reference, so later changes to them move the figure.
        // sweepPoint, handlePoint, labelPoint and anchorPoint stay owned here and are written in
        // place.
        this.startPoint = startPoint;
        this.middlePoint = middlePoint;
        this.originPoint = originPoint;

        this.endPoint = endPoint;
        // anchorPoint sits on y = 0, with its x taken from interpolateX on the start–middle line
        // at 0.0.
        this.anchorPoint.y = 0;
        this.anchorPoint.x = (float) interpolateX(startPoint, this.middlePoint, 0.0);

        // sweepPoint and handlePoint are filled from the start–middle line, the origin and length
        // (300).
        computeParallelPoints(startPoint ,middlePoint, this.originPoint,
                length, this.sweepPoint, this.handlePoint);

        computeFootPoint(startPoint, middlePoint, originPoint, labelPoint);
    }

    /**
     * Customized draw marker
     */
    public void draw(Canvas canvas,
                     Paint strokePaint,
                     Paint dashPaint,
                     TextPaint marker_paint,
                     TextPaint marker_text_paint,
                     Point2 cursor_point,
                     boolean hover,
                     MeasureMarker type,
                     boolean is_basic_color)
    {
        // Whichever of middle and start has the larger y starts the line to endPoint; middle wins
        // ties.
        Point2 beginPoint = this.middlePoint.y >= this.startPoint.y ? middlePoint : startPoint;
        drawDashedLine(canvas, this.strokePaint, beginPoint, endPoint);
        drawDashedLine(canvas, this.strokePaint, this.sweepPoint, this.handlePoint);
        drawDashedLine(canvas, this.strokePaint, this.originPoint, this.labelPoint);


        drawMarker(canvas, strokePaint, dashPaint, marker_paint,
                marker_text_paint, cursor_point, hover, type, is_basic_color);
    }

    public double getAngle() {
        // The value is the straight-line distance from originPoint to labelPoint as computed by
        // GeometryUtils.distance.
        return GeometryUtils.distance(originPoint,labelPoint);
    }

    @Override
    public String getName() {
        return "HPD";
    }


}
