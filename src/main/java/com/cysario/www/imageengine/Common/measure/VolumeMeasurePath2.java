/*
 * Models a volume measurement whose mode decides how many points it holds and how they are read:
 * the two ellipse modes use points 0–2 for an ellipse, with ELLIPSE_ONEDIS adding a line at 3–4,
 * and the one-, two- and three-line modes use the pairs 0–1, 2–3 and 4–5. setMode passes the
 * mode's point count to allocatePoints. draw hands the inherited points, their pointMoved flags
 * and the marker fields to drawAngleMeasure and drawLine, and the length getters measure the same
 * pairs. The getters give -1 for modes that lack the requested part, except getOneDisLength, which
 * gives 0 in NONE.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;

import com.cysario.www.imageengine.Common.GeometryUtils;
import com.cysario.www.imageengine.Common.Point2;

public class VolumeMeasurePath2 extends BasicMeasurePath {
    /**
     * Markers for the ellipse and its two axes, passed as they are to drawAngleMeasure; null until
     * a caller sets them.
     */
    public MeasureMarker ellipseMarker = null;
    public MeasureMarker ellipseMajorMarker = null;
    public MeasureMarker ellipseMinorMarker = null;

    /**
     * Start and end markers for each line, passed to drawLine; the first pair also serves the
     * single line of ELLIPSE_ONEDIS mode.
     */
    public MeasureMarker firstLineStartMarker = null;
    public MeasureMarker firstLineEndMarker = null;

    public MeasureMarker secondLineStartMarker = null;
    public MeasureMarker secondLineEndMarker = null;

    public MeasureMarker thirdLineStartMarker = null;
    public MeasureMarker thirdLineEndMarker = null;

    /**
     * NONE until setMode is called; in NONE, draw returns 0 without drawing anything.
     */
    public VolumeMeasureType mode = VolumeMeasureType.NONE;

    public enum VolumeMeasureType{
        ELLIPSE_VOLUME_MEASURE,
        ELLIPSE_ONEDIS_VOLUME_MEASURE,
        ONEDIS_VOLUME_MEASURE,
        TWODIS_VOLUME_MEASURE,
        THREEDIS_VOLUME_MEASURE,
        NONE,
    }

    /**
     * Point counts are 3 for the ellipse, 5 for the ellipse plus a line, and 2, 4 and 6 for one,
     * two and three lines; NONE calls allocatePoints not at all.
     */
    public void setMode(VolumeMeasureType mode) {
        this.mode = mode;
        switch (this.mode){
            case ELLIPSE_VOLUME_MEASURE:
                allocatePoints(3);
                break;
            case ELLIPSE_ONEDIS_VOLUME_MEASURE:
                allocatePoints(5);
                break;
            case ONEDIS_VOLUME_MEASURE:
                allocatePoints(2);
                break;
            case TWODIS_VOLUME_MEASURE:
                allocatePoints(4);
                break;
            case THREEDIS_VOLUME_MEASURE:
                allocatePoints(6);
                break;
            case NONE:
                break;
        }
    }

    public VolumeMeasureType getMode(){
        return mode;
    }

    /** 绘制体积测量，可以继承重写 */
    public int draw(Canvas cvsDraw) {

        return drawWithPaints(cvsDraw, getStrokePaint(), getFillPaint(), getStrokeTextPaint(), getFillTextPaint());
    }

    /**
     * Returns -1 only when every point of the mode is null, so a partly placed measurement is
     * still drawn; otherwise 0.
     */
    private int drawWithPaints(Canvas cvsDraw, Paint strokePaint, Paint fillPaint,
                               TextPaint strokeTextPaint, TextPaint fillTextPaint){
        switch (mode){
            case ELLIPSE_VOLUME_MEASURE:
                if(points[0] == null && points[1] == null && points[2] == null){
                    Log.e("VolumeMeasurePath","Not set point!");
                    return -1;
                }
                break;
            case ELLIPSE_ONEDIS_VOLUME_MEASURE:
                if(points[0] == null && points[1] == null && points[2] == null && points[3] == null && points[4] == null){
                    Log.e("VolumeMeasurePath","Not set point!");
                    return -1;
                }
                break;
            case ONEDIS_VOLUME_MEASURE:
                if(points[0] == null && points[1] == null){
                    Log.e("VolumeMeasurePath","Not set point!");
                    return -1;
                }
                break;
            case TWODIS_VOLUME_MEASURE:
                if(points[0] == null && points[1] == null && points[2] == null && points[3] == null){
                    Log.e("VolumeMeasurePath","Not set point!");
                    return -1;
                }
                break;
            case THREEDIS_VOLUME_MEASURE:
                if(points[0] == null && points[1] == null && points[2] == null && points[3] == null && points[4] == null && points[5] == null){
                    Log.e("VolumeMeasurePath","Not set point!");
                    return -1;
                }
                break;
            case NONE:
                break;
        }
        // 画面制定路径Path
        if(mode == VolumeMeasureType.ELLIPSE_VOLUME_MEASURE){
            // Points 0–2 and their pointMoved flags go with the ellipse outline, major-axis and
            // minor-axis markers.
            drawAngleMeasure(cvsDraw, strokePaint, fillPaint, strokeTextPaint, fillTextPaint,
                    points[0], points[1], points[2], pointMoved[0], pointMoved[1], pointMoved[2],
                    ellipseMarker, ellipseMajorMarker, ellipseMinorMarker);
        }
        if(mode == VolumeMeasureType.ELLIPSE_ONEDIS_VOLUME_MEASURE ){
            drawAngleMeasure(cvsDraw, strokePaint, fillPaint, strokeTextPaint, fillTextPaint,
                    points[0], points[1], points[2], pointMoved[0], pointMoved[1], pointMoved[2],
                    ellipseMarker, ellipseMajorMarker, ellipseMinorMarker);
            // The extra line in this mode reuses the first line's markers and passes false and 0,
            // while the multi-line modes below pass true with 1, 2 or 3.
            drawLine(cvsDraw, strokePaint, fillPaint, strokeTextPaint, fillTextPaint,
                    points[3], points[4], pointMoved[3], pointMoved[4],
                    firstLineStartMarker, firstLineEndMarker, false, 0);
        }
        if(mode == VolumeMeasureType.ONEDIS_VOLUME_MEASURE){
            drawLine(cvsDraw, strokePaint, fillPaint, strokeTextPaint, fillTextPaint,
                    points[0], points[1], pointMoved[0], pointMoved[1],
                    firstLineStartMarker, firstLineEndMarker, false, 0);
        }
        if(mode == VolumeMeasureType.TWODIS_VOLUME_MEASURE){
            drawLine(cvsDraw, strokePaint, fillPaint, strokeTextPaint, fillTextPaint,
                    points[0], points[1], pointMoved[0], pointMoved[1],
                    firstLineStartMarker, firstLineEndMarker, true, 1);
            drawLine(cvsDraw, strokePaint, fillPaint, strokeTextPaint, fillTextPaint,
                    points[2], points[3], pointMoved[2], pointMoved[3],
                    secondLineStartMarker, secondLineEndMarker, true, 2);
        }
        if(mode == VolumeMeasureType.THREEDIS_VOLUME_MEASURE){
            drawLine(cvsDraw, strokePaint, fillPaint, strokeTextPaint, fillTextPaint,
                    points[0], points[1], pointMoved[0], pointMoved[1],
                    firstLineStartMarker, firstLineEndMarker, true, 1);
            drawLine(cvsDraw, strokePaint, fillPaint, strokeTextPaint, fillTextPaint,
                    points[2], points[3], pointMoved[2], pointMoved[3],
                    secondLineStartMarker, secondLineEndMarker, true, 2);
            drawLine(cvsDraw, strokePaint, fillPaint, strokeTextPaint, fillTextPaint,
                    points[4], points[5], pointMoved[4], pointMoved[5],
                    thirdLineStartMarker, thirdLineEndMarker, true, 3);
        }
        return 0;
    }

    /**
     * Distance between points 0 and 1 through GeometryUtils.distanceOf in the ellipse modes; -1 in
     * other modes or when both points are null.
     */
    public float getMajorAxisLength(){
        if(mode == VolumeMeasureType.ELLIPSE_VOLUME_MEASURE ||
                mode == VolumeMeasureType.ELLIPSE_ONEDIS_VOLUME_MEASURE ){
            if(points[0] == null && points[1] == null){
                Log.e("VolumeMeasurePath","Not set point!");
                return -1;
            }else {
                return GeometryUtils.distanceOf(points[0],points[1]);
            }
        }
        return -1;
    }

    /**
     * GeometryUtils.altitude over points 0, 1 and 2 in the ellipse modes; -1 in other modes or
     * when all three are null.
     */
    public float getEllipseRadius(){
        if(mode == VolumeMeasureType.ELLIPSE_VOLUME_MEASURE ||
                mode == VolumeMeasureType.ELLIPSE_ONEDIS_VOLUME_MEASURE ){
            if(points[0] == null && points[1] == null && points[2] == null){
                Log.e("VolumeMeasurePath","Not set point!");
                return -1;
            }else {
                return GeometryUtils.altitude(points[0],points[1], points[2]);
            }
        }
        return -1;
    }

    /**
     * Length of the first line: points 3–4 in ELLIPSE_ONEDIS and points 0–1 in the line modes. It
     * is -1 in the ellipse-only mode or when both points are null, and 0 in NONE because no case
     * matches.
     */
    public double getOneDisLength(){
        if(mode == VolumeMeasureType.ELLIPSE_VOLUME_MEASURE){
            return -1;
        }
        double length = 0;
        switch (mode){
            case ELLIPSE_ONEDIS_VOLUME_MEASURE:
                if(points[3] == null && points[4] == null){
                    Log.e("VolumeMeasurePath","Not set point!");
                    return -1;
                }else {
                    length = GeometryUtils.distance(points[3],points[4]);
                }
                break;
            case ONEDIS_VOLUME_MEASURE:
            case TWODIS_VOLUME_MEASURE:
            case THREEDIS_VOLUME_MEASURE:
                if(points[0] == null && points[1] == null){
                    Log.e("VolumeMeasurePath","Not set point!");
                    return -1;
                }else {
                    length = GeometryUtils.distance(points[0],points[1]);
                }
                break;
        }
        return length;
    }

    /**
     * Second line, points 2–3, measured only in the two- and three-line modes; after the early
     * return the switch always takes its single case.
     */
    public double getTwoDisLength(){
        if(mode != VolumeMeasureType.TWODIS_VOLUME_MEASURE &&
                mode != VolumeMeasureType.THREEDIS_VOLUME_MEASURE){
            return -1;
        }
        double length = 0;
        switch (mode){
            case TWODIS_VOLUME_MEASURE:
            case THREEDIS_VOLUME_MEASURE:
                if(points[2] == null && points[3] == null){
                    Log.e("VolumeMeasurePath","Not set point!");
                    return -1;
                }else {
                    length = GeometryUtils.distance(points[2],points[3]);
                }
                break;
        }
        return length;
    }

    /**
     * Third line, points 4–5, measured only in THREEDIS mode; -1 in other modes or when both
     * points are null.
     */
    public double getThreeDisLength(){
        if(mode != VolumeMeasureType.THREEDIS_VOLUME_MEASURE){
            return -1;
        }
        if(points[4] == null && points[5] == null){
            Log.e("VolumeMeasurePath","Not set point!");
            return -1;
        }else {
            return GeometryUtils.distance(points[4],points[5]);
        }
    }

    @Override
    public Point2 getAnchorPoint() {
        return null;
    }
}
