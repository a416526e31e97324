/*
 * Holds two points and reports the straight-line distance between them in pixels. drawDistance
 * draws a dashed line and two markers between the points it is handed. setPoints stores whatever
 * it receives without a null check, and getDistance reads those stored references.
 */
package com.cysario.www.imageengine.Common.birthprocess;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.cysario.www.imageengine.Common.GeometryUtils;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.measure.MeasureMarker;

/**
 * Distance
 * 两点之间的距离  CD
 */
public class CdDistance extends ShapePath
{

    private Point2 pointA = new Point2();
    private Point2 pointB  = new Point2();;

    public void setPoints(Point2 lineleft,Point2 point) {

        this.pointA = lineleft;
        this.pointB = point;
    }

    public void drawDistance(Canvas canvas,
                          Paint lineStrokePaint, Paint lineFillPaint,
                          TextPaint textStrokePaint, TextPaint textFillPaint,
                          Point2 startDot, Point2 endDot,
                          boolean endMoved,boolean startMoved,
                          MeasureMarker startMarker,MeasureMarker endMarker, boolean ifHinting) {
        this.drawDashedLine(canvas, this.unfinishedPaint, startDot, endDot);
        this.drawTwoMarkers(canvas,lineStrokePaint, lineFillPaint,
                textStrokePaint, textFillPaint,
                startDot, endDot,
                endMoved,startMoved,
                startMarker,endMarker, ifHinting);

    }
    public double getDistance() {
        // Returns pixels; BirthProcessPath divides the result by pixelRatio.
        return GeometryUtils.distance(pointA,pointB);
    }

    @Override
    public String getName() {
        return "CD";
    }
}
