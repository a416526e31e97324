package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.util.Log;

import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.util.LogUtils;

import java.text.DecimalFormat;

/**
 * Two-point measurement that labels its end marker with a distance, time, slope or heart rate.
 *
 */
public class DistanceMeasure2 extends BasicMeasurePath {

    /**
     * Will set to different value for different measure.
     */
    protected MeasureType measureType;
    /**
     * Passed to every marker as the bound that keeps labels on screen; its x and y are read as the
     * right and bottom limits. Set through setOrigin.
     */
    protected Point2 anchorPoint;

    private MeasureMarker startMarker = null;
    private MeasureMarker endMarker = null;

    private double scaleX = 1.0d;

    private double scaleY = 1.0d;

    /**
     * "#0.00" always prints two decimals and at least one integer digit, e.g. 0.5 shows as "0.50".
     */
    protected DecimalFormat distanceFormat = new DecimalFormat("#0.00");
    private DecimalFormat timeFormat = new DecimalFormat("#0.00");
    /**
     * Speed keeps one decimal and heart rate none, e.g. 72.6 bpm shows as "73".
     */
    private DecimalFormat speedFormat = new DecimalFormat("#0.0");
    private DecimalFormat heartRateFormat = new DecimalFormat("#0");

    /**
     * Previous point of a drag.
     */
    private Point2 firstPoint = null;

    /**
     * Latest point of a drag.
     */
    private Point2 secondPoint = null;

    /**
     * Pixel to distance scale.
     */
    protected double pixelScale;

    /**
     * Time of measuring in second.
     */
    private double measuringTime;

    /**
     * Horizontal extent that maps to the measuring time.
     */
    protected double measuringRange;

    private int mode;

    private int labelCount;

    /**
     * A non-null scale must hold at least two values, x then y; null keeps both at 1.0.
     */
    public DistanceMeasure2(double pixelScale, double measuringRange, double measuringTime, int mode, double[] scale,
                            int labelCount) {
        this.pixelScale = pixelScale;
        this.measuringTime = measuringTime;
        this.measuringRange = measuringRange;
        this.mode = mode;
        if(scale != null) {
            scaleX = scale[0];
            scaleY = scale[1];
        }
        this.labelCount = labelCount;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Sets origin point.
     *
     * @param anchorPoint Origin point
     */
    @Override
    public void setOrigin(Point2 anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    /**
     * Sets the measure type and allocates its two points.
     * @param type measure type.
     * */
    public void setMeasureType(MeasureType type){
        measureType = type;
        allocatePoints(2);
    }

    public MeasureType getMeasureType(){
        return measureType;
    }

    /**
     * Takes whole seconds only; the constructor accepts fractional values.
     */
    public void setMeasuringTime(int measureTime) {
        this.measuringTime = measureTime;
    }

    public void setMeasuringRange(int measureRange) {
        this.measuringRange = measureRange;
    }

    public void setScale(double[] scale) {
        if(scale != null) {
            scaleX = scale[0];
            scaleY = scale[1];
        }
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    /**
     * Only the vertical gap counts, and x is ignored. The leading spaces keep the label apart from
     * the marker number it is appended to. Example: y from 100 to 300 with pixelScale 40 gives
     * 5.00 cm.
     */
    public String distanceText(Point2 start, Point2 end) {
        // Pixels apart
        double distance = Math.abs(end.y - start.y) / pixelScale;
        // Return formatted value
        return "   " + formatValue(distanceFormat, distance, " ", "cm");
    }

    /**
     * The horizontal gap is a fraction of measuringRange, scaled to measuringTime. Example: 200 px
     * of an 800 px range over 4 s gives 1.00 s. A measuringRange of 0 gives Infinity or NaN from
     * double division, not an exception.
     */
    public String timeText(Point2 start, Point2 end) {
        //Total x length represents measuring range, map x pixels to measuring time.
        double time = Math.abs(end.x - start.x) / measuringRange * measuringTime;
        //Return formatted value
        return "   " + timeFormat.format(time) + " s";
    }

    /**
     * Vertical distance over horizontal time. Example: 5 cm over 0.5 s gives 10.0 cm/s. Points
     * with equal x give a time of 0 and an infinite speed.
     */
    public String speedText(Point2 start, Point2 end) {
        //Pixels apart
        double distance = Math.abs(end.y - start.y) / pixelScale;
        //Total x length represents measuring range, map x pixels to measuring time.
        double time = Math.abs(end.x - start.x) / measuringRange * measuringTime;
        //Caculate speed
        double speed = distance / time;
        //Return formatted value
        return "   " + formatValue(speedFormat, speed, " ", "cm/s");
    }

    /**
     * The horizontal gap is taken as one beat period, so 60 / period gives beats per minute.
     * Example: 0.75 s gives 80 bpm.
     */
    @NonNull
    private String heartRateText(Point2 start, Point2 end) {
        //Total x length represents measuring range, map x pixels to measuring time.
        double time = Math.abs(end.x - start.x) / measuringRange * measuringTime;
        //Caculate heart rate
        double v = 60.0 / time;
        LogUtils.logInfo("DistanceMeasurePath", "mathVEl " +
                " measuringTime:" +
                measuringTime +
                "  measuringRange:" +
                measuringRange +
                "  lean:" +
                (points[1].x - points[0].x) +
                "  v:" +
                v);
        return "   " + heartRateFormat.format(v) + "bpm";
    }

    /**
     * Returns the drawDistance result: 0 when drawn, -1 when there are no points or the scale is
     * 0.
     */
    public int drawMeasure(Canvas canvas, float scale) {
        return drawWithPaints(canvas, getStrokePaint(), getFillPaint(),
                getStrokeTextPaint(), getFillTextPaint(), scale);
    }

    private int drawWithPaints(Canvas canvas, Paint linePaint, Paint highlightPaint,
                               TextPaint strokeTextPaint, TextPaint highlightTextPaint, float scale) {
        // pointMoved[0] highlights the start marker and pointMoved[1] the end marker. Index
        // display is off.
        return drawDistance(canvas,
                linePaint, highlightPaint,
                strokeTextPaint, highlightTextPaint,
                points[0], points[1],
                pointMoved[0],pointMoved[1],
                startMarker, endMarker,
                false,1, scale);
    }


    @Override
    public int addPoint(Point2 point) {
        // Only the right edge is enforced here, and the caller's point object is changed in place.
        if (point.x > measuringRange) {
            point.x = (float) measuringRange; // clamp x to the measuring range
        }
        return super.addPoint(point);
    }

    /**
     * Unlike addPoint, x is not clamped to the measuring range.
     */
    @Override
    public int addFixedPoint(Point2 point) {
        return super.addFixedPoint(point);
    }

    /**
     * Moves the current point by the offset between two successive drag points.
     * @param currentPoint latest drag point
     * @return the current point after the move, or null for the first drag point
     */
    public Point2 addPoint2(Point2 currentPoint) {
        // The first call only records the touch. Each later call moves the current point by the
        // step since the previous touch, e.g. (10,10) then (14,7) moves it by (4,-3). Call reset()
        // between drags, or the first step is measured from the last drag's end.
        Point2 anchor = null;
        if(firstPoint == null) {
            //set first point
            firstPoint = currentPoint;
        } else {
            //update second point
            secondPoint = currentPoint;
            //move current point
            moveCurrentPoint(secondPoint.x - firstPoint.x, secondPoint.y - firstPoint.y);

            //Return current point for drawing
            anchor = getCurrentPoint();
            //Then, update first point
            firstPoint = secondPoint;
        }
        return anchor;
    }

    /**
     * @return success to move
     */
    @Override
    public boolean moveCurrentPoint(float dx, float dy) {
        // Returns false and leaves the point unchanged when isCurrentPointMoved() is false.
        // Otherwise x is kept in [0, measuringRange] and y in [0, maxY]; a step past an edge lands
        // exactly on it, e.g. x 790 plus 20 with range 800 gives 800.
        if (!isCurrentPointMoved()) {
            return false;
        }

        //distance path should not move outside of image
        if(points[lastIndex].x + dx <= 0.0f) {
            points[lastIndex].x = 0.0f;
        } else if(points[lastIndex].x + dx >= measuringRange) {
            points[lastIndex].x = (float) measuringRange;
        } else {
            points[lastIndex].x += dx;
        }
        if(points[lastIndex].y + dy <= 0.0f) {
            points[lastIndex].y = 0.0f;
        } else if(points[lastIndex].y + dy >= viewHeight) {
            points[lastIndex].y = viewHeight;
        } else {
            points[lastIndex].y += dy;
        }

        return true;
    }

    /**
     * Returns the last drag point, not the anchorPoint field; it is null before the first drag and
     * after reset().
     */
    @Override
    public Point2 getAnchorPoint() {
        return firstPoint;
    }

    /**
     * Reset distance path
     */
    public void reset(){
        // Clears only the drag state; the measured points stay as they are.
        firstPoint = null;
        secondPoint = null;
    }

    /**
     * Draw distance.
     * @param fixedPaint paint of static line
     * @param animPaint paint of dynamic line
     * @param strokeTextPaint paint of static text
     * @param highlightTextPaint paint of high light text
     * @param isFilled show high light if isFilled is true
     * @param isDrawing show high light of the end marker if isDrawing is true
     * @param showIndex show index to marker
     * @param index index of marker
     * @return 0 on success, -1 when no point is set or scale is 0
     */
    private int drawDistance(Canvas canvas, Paint fixedPaint, Paint animPaint,
                             TextPaint strokeTextPaint, TextPaint highlightTextPaint,
                             Point2 start, Point2 end, boolean isFilled, boolean isDrawing,
                             MeasureMarker startMarker, MeasureMarker endMarker, boolean showIndex, int index, float scale){
        // One null point is accepted; only both null, or a zero scale, stops drawing.
        if((start == null && end == null) || scale == 0) {
            Log.e("DistanceMeasurePath","Not set point!");
            return -1;
        }

        // Creates a default marker when none is passed in: a cross for the start, an X for the
        // end.
        if(start != null && startMarker == null) {
            startMarker = new MeasureMarker(MeasureMarker.MarkerShape.Cross_Flag);
        }
        if(startMarker != null){
            startMarker.setNumber(strokeWidth);
            startMarker.setIndex(showIndex, index);
            startMarker.setSize(markerSize);
            // The start marker follows isFilled; the end marker follows isDrawing.
            startMarker.setPaint(isFilled ? animPaint : fixedPaint);
            startMarker.setScale(scale);
            startMarker.setTextPaint(isFilled ? highlightTextPaint : strokeTextPaint);
        }

        if(end != null && endMarker == null) {
            endMarker = new MeasureMarker(MeasureMarker.MarkerShape.X_Flag);
        }
        if(endMarker != null){
            endMarker.setNumber(strokeWidth);
            endMarker.setScale(scale);
            endMarker.setIndex(showIndex, index);
            // The label needs both points and always reads points[0] and points[1], not start and
            // end. Without both, the suffix is cleared. Types not listed here leave the suffix
            // unchanged.
            if(points[0] != null && points[1] != null) {
                if(MeasureType.M_DISTANCE_MEASURE_DIS.equals(measureType)) {
                    endMarker.setSuffix(distanceText(points[0], points[1]));
                } else if(MeasureType.M_DISTANCE_MEASURE_TIME.equals(measureType)) {
                    endMarker.setSuffix(timeText(points[0], points[1]));
                } else if(MeasureType.M_DISTANCE_MEASURE_SLOPE.equals(measureType)) {
                    endMarker.setSuffix(speedText(points[0], points[1]));
                } else if(MeasureType.M_DISTANCE_MEASURE_HR.equals(measureType)) {
                    endMarker.setSuffix(heartRateText(points[0], points[1]));
                } else if(MeasureType.M_Diaphragm_MEASURE_DIS.equals(measureType)){
                    endMarker.setSuffix(distanceText(points[0], points[1]));
                }
            } else {
                endMarker.setSuffix("");
            }
            endMarker.setSize(markerSize);
            endMarker.setPaint(isDrawing ? animPaint : fixedPaint);
            endMarker.setTextPaint(isDrawing ? highlightTextPaint : strokeTextPaint);
        }

        if(start != null && end != null){
            // Copies the paint so the dash effect and width below do not change the shared paint.
            Paint lPaint = new Paint(isFilled || isDrawing ? animPaint : fixedPaint);
            Path path = new Path();
            if(getMeasureType().equals(MeasureType.M_DISTANCE_MEASURE_DIS)
               || getMeasureType().equals(MeasureType.M_Diaphragm_MEASURE_DIS)) {
                // Distance types draw two vertical guides spanning the measured y range, at
                // start.x and end.x. Other types draw the direct line. Dash lengths grow with
                // scale, e.g. scale 2 gives 10 on and 20 off.
                lPaint.setPathEffect(new DashPathEffect(new float[]{5f * scale, 10f * scale}, 10f * scale));
                // This width of 2 is multiplied by scale below; other types scale the paint's own
                // width.
                lPaint.setStrokeWidth(2f);
                path.moveTo(start.x, start.y);
                path.lineTo(start.x, end.y);
                path.moveTo(end.x, start.y);
                path.lineTo(end.x, end.y);
            } else {
                lPaint.setPathEffect(new DashPathEffect(new float[]{10f * scale, 20f * scale}, 20f * scale));
                path.moveTo(start.x, start.y);
                path.lineTo(end.x, end.y);
            }
            if(scale != 0f) {
                lPaint.setStrokeWidth(scale * lPaint.getStrokeWidth());
            }
            canvas.drawPath(path, lPaint);
        }

        if(startMarker != null){
            if(getMeasureType().equals(MeasureType.M_DISTANCE_MEASURE_DIS)
               || getMeasureType().equals(MeasureType.M_Diaphragm_MEASURE_DIS)) {
                // Horizontal guide from x 0 to measuringRange at the marker's y, drawn before the
                // canvas is translated.
                startMarker.drawDashLine(canvas,(float)measuringRange,start.y, anchorPoint);
            }
            // The marker draws around the canvas origin, so the canvas is moved to the point
            // first. Restore undoes the move before the next marker.
            canvas.save();
            canvas.translate(start.x, start.y);
            startMarker.drawHighlightMarker(canvas,start.x, start.y, anchorPoint);
            canvas.restore();
        }

        if(endMarker != null){
            if(getMeasureType().equals(MeasureType.M_DISTANCE_MEASURE_DIS)
               || getMeasureType().equals(MeasureType.M_Diaphragm_MEASURE_DIS)) {
                endMarker.drawDashLine(canvas,(float)measuringRange,end.y, anchorPoint);
            }
            canvas.save();
            canvas.translate(end.x, end.y);
            endMarker.drawHighlightMarker(canvas,end.x, end.y, anchorPoint);
            canvas.restore();
        }

        return 0;
    }

    public void applyInts(int[] coords) {
    }

    public void applyIntPairs(int[] coords, int[] index2) {
    }

    /**
     * Measurement types.
     *
     */
    public enum MeasureType{
        /**
         * Only M_Diaphragm_MEASURE_DIS and the M_DISTANCE_MEASURE_ types get a label in
         * drawDistance. M_Diaphragm_MEASURE_DIS is drawn like M_DISTANCE_MEASURE_DIS.
         */
        M_Diaphragm_MEASURE_DIS,
        M_Diaphragm_MEASURE_thickness,
        M_Diaphragm_MEASURE_CON_DIA,
        M_Diaphragm_MEASURE_ACC,

        M_DISTANCE_MEASURE_DIS,
        M_DISTANCE_MEASURE_TIME,
        M_DISTANCE_MEASURE_SLOPE,
        M_DISTANCE_MEASURE_HR,

        NONE
    }
}
