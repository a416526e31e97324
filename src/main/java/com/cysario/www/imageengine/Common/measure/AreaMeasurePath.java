/*
 * Holds a three-point measurement that draws itself as an angle measure and answers length and
 * area queries from the same points. The constructor sizes the point storage, and draw, getLength
 * and getArea all read indexes 0 to 2. The drawing work is passed to the base class's
 * drawAngleMeasure with the current paints.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;
import com.cysario.www.imageengine.Common.GeometryUtils;

public class AreaMeasurePath extends BasicMeasurePath {

    public MeasureMarker label0 = null;
    public MeasureMarker label1 = null;
    public MeasureMarker label2 = null;

    public AreaMeasurePath(){
        // Three slots are needed because drawing and getArea index points 0, 1 and 2.
        allocatePoints(3);
    }

    public int draw(Canvas canvas) {
        return drawMeasure(canvas, getStrokePaint(), getFillPaint(), getStrokeTextPaint(), getFillTextPaint());
    }

    private int drawMeasure(Canvas canvas, Paint strokePaint, Paint fillPaint, TextPaint strokeTextPaint, TextPaint fillTextPaint){
        // Passes each point with its pointMoved flag and the matching label, and hands back
        // whatever drawAngleMeasure returns.
        return drawAngleMeasure(canvas, strokePaint, fillPaint, strokeTextPaint, fillTextPaint, points[0], points[1], points[2], pointMoved[0], pointMoved[1], pointMoved[2], label0, label1, label2);
    }

    /**
     * Distance between points 0 and 1.*/
    public float getLength(){
        // Logs and returns -1 when points 0 and 1 are both null; otherwise GeometryUtils gives the
        // distance.
        if(points[0] == null && points[1] == null){
            Log.e("AreaMeasurePath", "Not set point!");
            return -1;
        }
        return GeometryUtils.distanceOf(points[0], points[1]);
    }

    /**
     * Computed from points 0, 1 and 2.*/
    public float getArea(){
        if(points[0] == null && points[1] == null && points[2] == null){
            Log.e("AreaMeasurePath", "Not set point!");
            return -1;
        }
        // Only the case where all three points are null returns -1; otherwise the value comes from
        // GeometryUtils.altitude.
        return GeometryUtils.altitude(points[0], points[1], points[2]);
    }

}
