/*
 * Models and draws an adjustable sampling gate over an image: two parallel bars around a movable
 * centre, a tick and an axis line through it, a dashed line along the gate's normal from the image
 * top down to its bottom or a band edge, and optional up and down envelope markers. Geometry
 * setters such as setImageRect, setImageSize, setViewRangeAndDepth, setTilt, setGateAngle and
 * setSampleSize update shared state. moveCentreBy clamps the centre into the image band and
 * recomputes the drawn points from the cached tilt trig values. draw only reads those cached
 * points, so it reflects a change only after a moveCentreBy or refresh. After each move the linked
 * area path and, when asked, registered PathListeners receive the new centre and bar corners.
 */
package com.cysario.www.imageengine.Common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.imageengine.Common.measure.BasePath;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LogUtils;

import java.util.ArrayList;

/**
 * Extends BasePath. Its fields are used here this way: originX and originY are the left and right
 * x bounds of the active band, value is the band height, scale is the top y limit, and anchor and
 * areaPath form the linked area that is told of each move.
 */
public class SamplingGatePath extends BasePath {
    /**
     * Static, so it is shared by every instance; draw creates it lazily and sets its colour on
     * each call before using it.
     */
    private static Paint LinePaint;
    /**
     * Tilt in degrees as last passed to setTilt; the trig caches follow tiltRadians, not this
     * field, until setTilt runs.
     */
    private int tiltDegrees = 20;
    private double tiltRadians;
    private double defaultAngle = 20 * Math.PI / 180;
    /**
     * Gate angle in degrees; setTilt keeps gateAngle + tiltDegrees fixed and holds the result
     * within -80..80, while setGateAngle stores it unchecked.
     */
    private int gateAngle = -20;
    private Rect imageRect = new Rect();
    /**
     * Gate size on the depth scale; scaleCrossbar turns it into crossbarHalfWidth, so 3 gives a
     * half width of 0.15 depth units in pixels.
     */
    private int sampleSize = 3;

    /**
     * Controls both drawing and rebuilding of the envelope markers; only setEnvelopeEnabled
     * changes it.
     */
    private boolean envelopeEnabled = false;

    public int getTiltDegrees() {
        return this.tiltDegrees;
    }

    /**
     * Direction of the axis line in radians, (tiltDegrees - gateAngle - 90) degrees; only setTilt
     * and setGateAngle set it, so it is 0 until one of them runs.
     */
    private double angleRadians;
    private double centreOffsetX, centreOffsetY;

    /**
     * Half length of each bar along the gate direction in pixels (20 dp); the tick is a third of
     * it, the axis half length is axisScale times it, and hitTestFrame uses half of it as its
     * threshold.
     */
    private int arrowLength;
    /**
     * Half the spacing between the two bars in pixels; starts at 5 dp and is replaced by
     * scaleCrossbar.
     */
    private double crossbarHalfWidth;
    /**
     * Trig of tiltRadians used by every point computation; they must be recomputed whenever
     * tiltRadians changes, as setTilt does.
     */
    private double sinTilt, cosTilt, tanTilt;

    /**
     * Live gate centre in view pixels; getCenterPoint and the listener callbacks hand out this
     * same object.
     */
    private Point2 centrePoint;

    /**
     * These derived points are overwritten in place by moveCentreBy and the envelope updaters, and
     * draw reads them as they stand.
     */
    private Point2 tickForward = new Point2();
    private Point2 tickBackward = new Point2();
    private Point2 crossbarLeft = new Point2();
    private Point2 crossbarRight = new Point2();
    private Point2 crossbarOuterLeft = new Point2();
    private Point2 crossbarOuterRight = new Point2();
    private Point2 guideStart = new Point2();
    private Point2 guideEnd = new Point2();
    private Point2 dashTop = new Point2();
    private Point2 dashBottom = new Point2();

    private Point2 axisStart = new Point2();
    private Point2 axisEnd = new Point2();
    /**
     * Marker positions are recreated on each envelope update, even when that update is rejected;
     * they are null until the first update, which startEnvelopeDrag and dragEnvelope rely on.
     */
    private Point2 envelopeDownPoint;
    private Point2 envelopeUpPoint;

    private Point2 envelopeDownCentre = new Point2();
    private Point2 envelopeUpCentre = new Point2();

    private Point2 envelopeDownLeft = new Point2(), envelopeDownRight = new Point2(), envelopeDownArrowRight = new Point2(),
            envelopeUpRight = new Point2(), envelopeUpLeft = new Point2(), envelopeUpArrowRight = new Point2(),
            envelopeDownArrowLeft = new Point2(), envelopeUpArrowLeft = new Point2();


    /**
     * Distances in pixels from the centre to the down and up markers along the marker direction;
     * moveCentreBy shrinks them until the markers fit.
     */
    private float envelopeRadiusDown = 1f, envelopeRadiusUp = 1f;
    /**
     * envelopeHalfLength is half the length of each marker bar; arrowHalfLength is both the
     * arrow's depth and its base width.
     */
    private int envelopeHalfLength = 50, arrowHalfLength = 30;

    // 0: no envelope selected, 1: lower envelope selected, 2: upper envelope selected
    private int envelopeMode = 0;

    /**
     * Guide half length as a multiple of crossbarHalfWidth, so the guide reaches past both bars.
     */
    private float guideScale = 3.5f;
    /**
     * Axis half length as a multiple of arrowLength.
     */
    private float axisScale = 2f;
    private int viewHeight = 0;

    /**
     * Pixels per depth unit, viewHeight / depth; while it is 0, scaleCrossbar yields a zero half
     * width.
     */
    private double pixelPerUnit = 0.0;

    /**
     * Depth seen at the previous setImageSize; its ratio to currentDepth rescales the centre when
     * the depth changes.
     */
    private double lastDepth = 0f;

    /**
     * startEnvelopeDrag turns the selected marker's paint yellow; setEnvelopeMode and
     * setEnvelopeRadius turn both back to green.
     */
    private Paint downPaint, upPaint;
    /**
     * Places the centre at the given point and sizes the arrows in dp. The trig caches are
     * computed from tiltRadians, which is still 0 here, so the gate is untilted until setTilt is
     * called.
     */
    public SamplingGatePath(float centreX, float centreY, int viewWidth, int viewHeight) {

        centrePoint = new Point2(centreX, centreY);

        arrowLength = ImageUtils.dpToPx(20f);
        crossbarHalfWidth = ImageUtils.dpToPx(5f);

        sinTilt = Math.sin(tiltRadians);
        cosTilt = Math.cos(tiltRadians);
        tanTilt = Math.tan(tiltRadians);

        downPaint = new Paint();
        upPaint = new Paint();
        downPaint.setColor(Color.GREEN);
        upPaint.setColor(Color.GREEN);
        downPaint.setStyle(Paint.Style.FILL);
        upPaint.setStyle(Paint.Style.FILL);
    }

    public int getSampleSize() {
        return sampleSize;
    }

    /**
     * setVolumePath adds to this list and removeListener removes from it; ArrayList keeps
     * duplicates.
     */
    private ArrayList<PathListener> list = new ArrayList<>();

    /**
     * The callback receives the move delta, the centre and the four bar corners in the order
     * crossbarLeft, crossbarRight, crossbarOuterRight, crossbarOuterLeft, plus a measure id that
     * moveCentreBy always passes as 1.
     */
    public interface PathListener {
        void onPathChanged(float dx, float dy, Point2 centrePoint, Point2 pointsmall1, Point2 pointsmall2, Point2 pointbig2, Point2 pointbig1, int whichMEasure);
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
        // Runs before refresh so the recomputed bars use the new spacing; refresh(true) also
        // notifies listeners.
        scaleCrossbar(sampleSize);
        refresh(true);
    }

    /**
     * On a later rect, the centre is rescaled through BasePath.transform using the ratio of the
     * new rect height to the old one and the old and new midpoints. The BasePath offsets are
     * scaled by the same ratio, and setBoundaries re-derives the band. On the first touch, or
     * while the old rect has zero width, the centre jumps to (right / 2, bottom / 2) of the new
     * rect using integer division, and the band is left as it was.
     */
    public void setImageRect(Rect rect) {
        // Cleared so the offsets passed to transform start from zero.
        centreOffsetX = 0f;
        centreOffsetY = 0f;
        if (!isFirstTouch() && imageRect != null && imageRect.width() != 0) {
            // For heights 1000 to 800 the ratio is 0.8, so BasePath offsets 100 and 50 become 80
            // and 40.
            double scaleRatio = 1.0 * rect.height() / imageRect.height();
            Point2 oldCentre = new Point2(imageRect.right / 2, imageRect.bottom / 2);
            Point2 newCentre = new Point2(rect.right / 2, rect.bottom / 2);
            double[] arr = {centrePoint.x, centreOffsetX, centreOffsetY};
            arr = transform(scaleRatio, oldCentre.x, newCentre.x, arr);
            centrePoint.x = (float) arr[0];
            centreOffsetX = (float) arr[1];
            centreOffsetY = (float) arr[2];
            arr = new double[]{centrePoint.y};
            arr = transform(scaleRatio, oldCentre.y, newCentre.y, arr);
            centrePoint.y = (float) arr[0];

            double uiOffsetX = offsetX * scaleRatio;
            double uiOffsetY = offsetY * scaleRatio;
            // Stored before setBoundaries, which measures the band against this rect's width.
            imageRect = rect;
            setBoundaries(uiOffsetX, uiOffsetY);

        } else {
            centrePoint = new Point2(rect.right / 2, rect.bottom / 2);
            imageRect = rect;
        }
    }

    /**
     * Centres a band uiOffsetX wide inside the image width: width 1000 and band 600 give originX
     * 200 and originY 800. A band as wide as the image or wider spans it fully from 0. The height
     * is stored in value.
     */
    private void setBoundaries(double uiOffsetX, double uiOffsetY) {
        double dw = getImageWidth() - uiOffsetX;
        if (dw > 0) {
            originX = dw / 2;
            originY = getImageWidth() - originX;
        } else {
            originX = 0;
            originY = getImageWidth();
        }
        value = uiOffsetY;

    }

    /**
     * Paints only from the cached points, so moveCentreBy (directly or through refresh) must have
     * run after any geometry change. The order is axis, tick, both bars, dashed line, guide, then
     * the envelope markers when enabled, then the BasePath handles.
     */
    public void draw(Canvas canvas) {

        // Fallback so draw works before any layout; the derived points are not recomputed from it.
        if (centrePoint == null) {
            centrePoint = new Point2(10, 10);
        }
        if (LinePaint == null) {
            LinePaint = new Paint();
        }

        LinePaint.setColor(color);
        canvas.drawLine(axisStart.x, axisStart.y, axisEnd.x, axisEnd.y, LinePaint);
        canvas.drawLine(tickBackward.x, tickBackward.y, tickForward.x, tickForward.y, LinePaint);
        // Each bar runs from an outer corner to the opposite inner one. The two lines are
        // therefore parallel to the gate direction, crossbarHalfWidth either side of the centre,
        // and each is 2 * arrowLength long.
        canvas.drawLine(crossbarOuterRight.x, crossbarOuterRight.y, crossbarLeft.x, crossbarLeft.y, LinePaint);
        canvas.drawLine(crossbarOuterLeft.x, crossbarOuterLeft.y, crossbarRight.x, crossbarRight.y, LinePaint);

        // A new dashed paint is built on every draw: 10 px on, 20 px off, with phase 20.
        DashPathEffect mEffect = new DashPathEffect(new float[]{10, 20}, 20);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(mEffect);
        Path path = new Path();
        path.moveTo(dashTop.x, dashTop.y);
        path.lineTo(dashBottom.x, dashBottom.y);
        path.close();
        canvas.drawPath(path, paint);

        canvas.drawLine(guideStart.x, guideStart.y, guideEnd.x, guideEnd.y, LinePaint);

        // The marker bars use the fill paints. Each triangle runs from the marker to two base
        // points nearer the centre, so it points away from the gate.
        if (envelopeEnabled) {

            canvas.drawLine(envelopeUpRight.x, envelopeUpRight.y, envelopeUpLeft.x, envelopeUpLeft.y, upPaint);
            canvas.drawLine(envelopeDownLeft.x, envelopeDownLeft.y, envelopeDownRight.x, envelopeDownRight.y, downPaint);

            Path down = new Path();
            down.moveTo(envelopeDownCentre.x, envelopeDownCentre.y);
            down.lineTo(envelopeDownArrowLeft.x, envelopeDownArrowLeft.y);
            down.lineTo(envelopeDownArrowRight.x, envelopeDownArrowRight.y);
            down.lineTo(envelopeDownCentre.x, envelopeDownCentre.y);
            down.close();
            canvas.drawPath(down, downPaint);

            Path up = new Path();
            up.moveTo(envelopeUpCentre.x, envelopeUpCentre.y);
            up.lineTo(envelopeUpArrowRight.x, envelopeUpArrowRight.y);
            up.lineTo(envelopeUpArrowLeft.x, envelopeUpArrowLeft.y);
            up.lineTo(envelopeUpCentre.x, envelopeUpCentre.y);
            up.close();
            canvas.drawPath(up, upPaint);
        }
        super.drawHandles(canvas, color);
    }

    /**
     * Moves the gate by the offset of normalScreenPoint from pointCentral2, then clamps the
     * target. Its y stays dScope inside the top-left and bottom-right corners. Its x, taken back
     * along the tilted line by shiftX, stays within scaleWidth of normalScreenPoint, less dIndexY.
     * A side is checked only when moving toward it, unless whichMeasure is 1, which checks all
     * four.
     */
    public void changePosition(float dx, float dy, Point2 normalScreenPoint, Point2 pointCentral2, Point2 cornernTopLeft2, Point2 cornerBottomLeft2, Point2 cornerBottomRight2, Point2 cornerTopRight2,
                               double angle, double v2, double scaleWidth, int whichMeasure) {
        float dw = normalScreenPoint.x - pointCentral2.x;
        float dh = normalScreenPoint.y - pointCentral2.y;
        // dScope works out to crossbarHalfWidth * cosTilt, the vertical reach of a bar from the
        // centre. dIndexY works out to arrowLength * cosTilt, the horizontal reach along a bar.
        float dScope = (crossbarOuterLeft.y - crossbarOuterRight.y) / 2F;
        float dIndexY = (crossbarLeft.x - crossbarOuterRight.x) / 2F;
        Point2 newPoint = new Point2(centrePoint.x + dw, centrePoint.y + dh);
        if (dh <= 0 || whichMeasure == 1) {
            if (newPoint.y < cornernTopLeft2.y + dScope) {
                newPoint.y = cornernTopLeft2.y + dScope;
            }
        }
        if (dh >= 0 || whichMeasure == 1) {
            if (newPoint.y > cornerBottomRight2.y - dScope) {

                newPoint.y = cornerBottomRight2.y - dScope;
            }
        }
        // shiftX is the horizontal offset of the angled line between the new centre and the
        // reference point's depth.
        double shiftX = (newPoint.y - normalScreenPoint.y) * Math.tan(Math.PI * angle / 180);
        if (dw <= 0 || whichMeasure == 1) {
            // For normalScreenPoint.x 500, scaleWidth 200, dIndexY 19 and shiftX 10, a target x
            // below 500 - 200 + 19 + 10 = 329 is raised to 329.
            if (newPoint.x - shiftX < normalScreenPoint.x - scaleWidth + dIndexY) {
                newPoint.x = (float) (normalScreenPoint.x - scaleWidth + dIndexY + shiftX);
            }
        }
        if (dw >= 0 || whichMeasure == 1) {
            if (newPoint.x - shiftX > normalScreenPoint.x + scaleWidth - dIndexY) {
                newPoint.x = (float) (normalScreenPoint.x + scaleWidth - dIndexY + shiftX);
            }
        }
        LogUtils.logInfo("SamplingGatePath", "changePosition pointCentral2:" + centrePoint + "  pointSCP:" + normalScreenPoint + "   SWidth:" + scaleWidth + "   dw:" + dIndexY + "  dx:" + shiftX);
        // moveCentreBy then applies its own band clamp to this delta and notifies listeners.
        moveCentreBy(newPoint.x - centrePoint.x, newPoint.y - centrePoint.y, true);
    }

    /**
     * Recomputes every derived point at the current centre; b chooses whether listeners are told.
     */
    public void refresh(boolean b) {
        moveCentreBy(0, 0, b);
    }


    /**
     * Clamps the moved centre into the image band and rebuilds the tick, bars, guide, dashed line
     * and axis. It then shrinks the envelope markers to fit, updates the linked area and, when b
     * is true, notifies the listeners.
     */
    public void moveCentreBy(float dx, float dy, boolean b) {
        if (centrePoint == null) {
            centrePoint = new Point2();
        }
        // The lowest allowed centre is the image height (value) scaled by cos of the tilt. When the gate is
        // tilted, the tilted line would leave the sides below the band width divided by |tan|, so
        // that caps it too. For example, height 800, band 600 and 20 degrees give min(752, about
        // 1648) = 752.
        double maxBottomY = value * cosTilt;
        if (tiltRadians != 0) {
            maxBottomY = Math.min(Math.abs((originY - originX) / tanTilt), maxBottomY);
        }
        // dx2 is the vertical reach of a bar from the centre, crossbarHalfWidth * |cos|, and
        // serves as the margin for both clamps.
        double dx2 = Math.abs(crossbarHalfWidth * cosTilt);
        double dy2 = Math.abs(crossbarHalfWidth * sinTilt);
        float newY, newX;
        // The vertical clamp keeps crossbarHalfWidth * cos of margin above the top boundary (scale, 0) and below
        // the maximum.
        double testBottomY = (centrePoint.y + dy) + dx2;
        double testTopY = (centrePoint.y + dy) - dx2;
        // The bottom test runs first, so if both limits are broken at once the bottom limit wins.
        if (testBottomY > maxBottomY) {
            newY = (float) (maxBottomY - dx2);
        } else if (testTopY < scale) {
            newY = (float) (scale + dx2);
        } else {
            newY = centrePoint.y + dy;
        }

        double testX = centrePoint.x + dx;
        double testXF = originY + tanTilt * newY;
        // These limits keep the dashed line's top end, at x - tanTilt * y, inside the band. They
        // also keep |tanTilt| * dx2 clear of the right edge when tanTilt is positive, or of the
        // left edge when it is negative. For originX 100, originY 700, tanTilt 0.364, newY 400 and
        // dx2 9.4, the allowed range is 245.6 to 696.6.
        double leftBoundary2 = Math.max(Math.max(originX - tanTilt * dx2, originX), originX + tanTilt * newY);
        double rightBoundary2 = Math.min(Math.min(originY - tanTilt * dx2, originY), testXF);
        // If the limits cross, a target left of leftBoundary2 takes leftBoundary2 and any other
        // out-of-range target takes rightBoundary2.
        if (testX < leftBoundary2) {
            newX = (float) (leftBoundary2);
        } else if (testX > rightBoundary2) {
            newX = (float) (rightBoundary2);
        } else {
            newX = centrePoint.x + dx;
        }
        centrePoint.x = newX;
        centrePoint.y = newY;
        updateAxis(centrePoint);
        Point2 endPoint = new Point2();
        // endPoint sits arrowLength along the gate direction (cos, -sin); the minus makes it rise
        // on screen for a positive tilt, because y grows downward.
        endPoint.x = (float) (centrePoint.x + cosTilt * arrowLength);
        endPoint.y = (float) (centrePoint.y - sinTilt * arrowLength);
        endPoint.x = (float) (centrePoint.x + cosTilt * arrowLength);
        endPoint.y = (float) (centrePoint.y - sinTilt * arrowLength);

        // The tick spans a third of arrowLength on either side of the centre.
        tickForward.x = (float) (centrePoint.x + cosTilt * arrowLength / 3.0);
        tickForward.y = (float) (centrePoint.y - sinTilt * arrowLength / 3.0);
        tickBackward.x = (float) (centrePoint.x - cosTilt * arrowLength / 3.0);
        tickBackward.y = (float) (centrePoint.y + sinTilt * arrowLength / 3.0);

        // Inner corners sit crossbarHalfWidth across the gate from endPoint, along (sin, cos); the
        // outer corners below are their mirror images through the centre.
        crossbarLeft.x = (float) (endPoint.x - crossbarHalfWidth * sinTilt);
        crossbarLeft.y = (float) (endPoint.y - crossbarHalfWidth * cosTilt);
        crossbarRight.x = (float) (endPoint.x + crossbarHalfWidth * sinTilt);
        crossbarRight.y = (float) (endPoint.y + crossbarHalfWidth * cosTilt);

        crossbarOuterLeft.x = centrePoint.x - (crossbarLeft.x - centrePoint.x);
        crossbarOuterLeft.y = centrePoint.y - (crossbarLeft.y - centrePoint.y);
        crossbarOuterRight.x = centrePoint.x - (crossbarRight.x - centrePoint.x);
        crossbarOuterRight.y = centrePoint.y - (crossbarRight.y - centrePoint.y);

        // The guide runs along that same normal, guideScale times crossbarHalfWidth each way.
        guideStart.x = (float) (centrePoint.x - sinTilt * crossbarHalfWidth * guideScale);
        guideStart.y = (float) (centrePoint.y - cosTilt * crossbarHalfWidth * guideScale);

        guideEnd.x = (float) (centrePoint.x + sinTilt * crossbarHalfWidth * guideScale);
        guideEnd.y = (float) (centrePoint.y + cosTilt * crossbarHalfWidth * guideScale);

        // dt is where the line through the centre along the normal meets y = 0; newX is where that
        // line meets the image bottom.
        float dt = (float) (centrePoint.x - tanTilt * centrePoint.y);
        newX = (float) (centrePoint.x + tanTilt * (getImageHeight() - centrePoint.y));

        dashTop.x = dt;
        dashTop.y = 0;
        // If that bottom point leaves the band, the line is cut at the band edge and its end y is
        // solved from x = centre.x + tanTilt * (y - centre.y). With a zero tilt newX equals the
        // clamped centre.x, so these branches are not taken.
        if (newX < originX) {
            newX = (float) originX;
            double offset = centrePoint.x - originX;
            dashBottom.y = (float) (centrePoint.y - offset / tanTilt);
        } else if (newX > originY) {
            newX = (float) originY;
            double offset = centrePoint.x - originY;
            dashBottom.y = (float) (centrePoint.y - offset / tanTilt);
        } else {

            dashBottom.y = getImageHeight();
        }
        dashBottom.x = newX;

        // Markers are rebuilt only while enabled and while the band has a positive height.
        if (envelopeEnabled && value > 0) {
            // The marker direction is (tiltDegrees - gateAngle) degrees. With tilt 20 and gate -20
            // it is 40 degrees, so a radius of 120 puts the down marker about 92 px right of the
            // centre and 77 px above it.
            double sin = Math.sin((tiltDegrees - gateAngle) * Math.PI / 180);
            double cos = Math.cos((tiltDegrees - gateAngle) * Math.PI / 180);
            boolean downSuccess = false, upSuccess = false;
            // Each failed try shrinks the radius by one pixel and retries, so the marker slides
            // toward the centre until it fits the band and 0..value. For centre y 60 in the
            // 40-degree case, radius 120 falls to 93, the first value whose rise of radius * sin
            // 40 is at most 60.
            while (true) {
                downSuccess = updateDownEnvelope(sin, cos, envelopeRadiusDown);
                if (downSuccess) {
                    break;
                } else {
                    envelopeRadiusDown = envelopeRadiusDown - 1;
                }
            }
            while (true) {
                upSuccess = updateUpEnvelope(sin, cos, envelopeRadiusUp);
                if (upSuccess) {
                    break;
                } else {
                    envelopeRadiusUp = envelopeRadiusUp - 1;
                }
            }
        }
        // The anchor holds the centre from the previous notification. It is seeded on first use,
        // and again after setImageSize clears it, and it advances only after areaPath has seen the
        // old value.
        if (anchor == null) {
            anchor = new Point2(centrePoint.x, centrePoint.y);
        }
        if (areaPath != null) {
            areaPath.onPointsChanged(SamplingGateView.FLAG_GRID, dx, dy, centrePoint, anchor);
            anchor.x = centrePoint.x;
            anchor.y = centrePoint.y;
        }
        if (list != null) {
            // Listeners are told only when b is true, so refresh(false) updates the drawing
            // without notifying them.
            if (b) {
                for (PathListener listener : list) {
                    if (listener != null)
                        listener.onPathChanged(dx, dy, centrePoint, crossbarLeft, crossbarRight, crossbarOuterRight, crossbarOuterLeft, 1);
                }
            }
        }
    }

    /**
     * Returns a new array holding {down, up}.
     */
    public float[] getEnvelopeRadii() {
        return new float[]{envelopeRadiusDown, envelopeRadiusUp};
    }

    /**
     * Stores the radii as given when gateAngle exceeds tiltDegrees, and swapped otherwise. If
     * enabled, it rebuilds both markers once without the shrinking loop, clears the selection and
     * resets both paints to green. A marker that would fall outside keeps its drawn points, while
     * its stored radius keeps the new value until the next moveCentreBy shrinks it.
     */
    public void setEnvelopeRadius(float envelopeRadiusDown, float envelopeRadiusUp) {
        LogUtils.logInfo("SamplingGatePath", "setEnvelopeRadius envelopeRadiusDown:" + envelopeRadiusDown + "   envelopeRadiusUp:  " + envelopeRadiusUp);

        if (gateAngle - tiltDegrees > 0) {
            this.envelopeRadiusDown = envelopeRadiusDown;
            this.envelopeRadiusUp = envelopeRadiusUp;
        } else {
            this.envelopeRadiusDown = envelopeRadiusUp;
            this.envelopeRadiusUp = envelopeRadiusDown;
        }
        if (envelopeEnabled) {
            double sin = Math.sin((tiltDegrees - gateAngle) * Math.PI / 180);
            double cos = Math.cos((tiltDegrees - gateAngle) * Math.PI / 180);
            updateDownEnvelope(sin, cos, this.envelopeRadiusDown);
            updateUpEnvelope(sin, cos, this.envelopeRadiusUp);
            downPaint.setColor(Color.GREEN);
            upPaint.setColor(Color.GREEN);
            envelopeMode = 0;
        }
    }

    /**
     * Resizes the selected marker by the component of the drag along the line from the up marker
     * to the down marker, added to the current radius. The down radius adds the projection and the
     * up radius subtracts it, so dragging either marker outward grows it. Results of 0 or below
     * become 1, and updates that would leave the band are rejected. For markers 100 px apart along
     * x, a drag of (6, 8) adds 6 to the down radius.
     */
    public void dragEnvelope(float dx, float dy) {
        if (envelopeMode != 0 && envelopeEnabled) {
            float dx2 = envelopeDownPoint.x - envelopeUpPoint.x;
            float dy2 = envelopeDownPoint.y - envelopeUpPoint.y;
            double result = 0;
            // Coinciding markers give no direction, so the drag length is used: the down radius
            // can only grow and the up radius can only shrink.
            if (dx2 == 0 && dy2 == 0) {
                result = Math.sqrt(dx * dx + dy * dy);
            } else {
                result = (dx * dx2 + dy * dy2) / Math.sqrt(dx2 * dx2 + dy2 * dy2);
            }
            double sin = Math.sin((tiltDegrees - gateAngle) * Math.PI / 180);
            double cos = Math.cos((tiltDegrees - gateAngle) * Math.PI / 180);
            if (envelopeMode == 1) {
                float env = (float) (envelopeRadiusDown + result);
                updateDownEnvelope(sin, cos, env <= 0 ? 1 : env);
            } else if (envelopeMode == 2) {
                float env = (float) (envelopeRadiusUp - result);
                updateUpEnvelope(sin, cos, env <= 0 ? 1 : env);
            }
        }
    }

    /**
     * Places the down marker envelope pixels from the centre along (cos, -sin) of the marker
     * angle. It returns false, leaving the drawn points unchanged, when the marker would leave the
     * band or 0..value. On success it stores the radius, builds a bar envelopeHalfLength each way
     * across the direction, and builds an arrow whose base lies arrowHalfLength back toward the
     * centre.
     */
    private boolean updateDownEnvelope(double sin, double cos, float envelope) {
        envelopeDownPoint = new Point2();
        envelopeDownPoint.x = (float) (centrePoint.x + cos * envelope);
        envelopeDownPoint.y = (float) (centrePoint.y - envelope * sin);
        if (envelopeDownPoint.x < originX || envelopeDownPoint.x > originY ||
                envelopeDownPoint.y < 0 || envelopeDownPoint.y > value) {
            return false;
        }

        envelopeRadiusDown = envelope;

        envelopeDownLeft.x = (float) (envelopeDownPoint.x - envelopeHalfLength * sin);
        envelopeDownLeft.y = (float) (envelopeDownPoint.y - envelopeHalfLength * cos);
        envelopeDownRight.x = (float) (envelopeDownPoint.x + envelopeHalfLength * sin);
        envelopeDownRight.y = (float) (envelopeDownPoint.y + envelopeHalfLength * cos);

        // Up to float rounding, this midpoint is the marker point itself, and it serves as the
        // arrow tip.
        envelopeDownCentre.x = (envelopeDownLeft.x + envelopeDownRight.x) / 2;
        envelopeDownCentre.y = (envelopeDownLeft.y + envelopeDownRight.y) / 2;

        Point2 envelopeDownArrow = new Point2();
        envelopeDownArrow.x = (float) (envelopeDownCentre.x - arrowHalfLength * cos);
        envelopeDownArrow.y = (float) (envelopeDownCentre.y + arrowHalfLength * sin);

        envelopeDownArrowLeft.x = (float) (envelopeDownArrow.x - arrowHalfLength * sin / 2);
        envelopeDownArrowLeft.y = (float) (envelopeDownArrow.y - arrowHalfLength * cos / 2);

        envelopeDownArrowRight.x = (float) (envelopeDownArrow.x + arrowHalfLength * sin / 2);
        envelopeDownArrowRight.y = (float) (envelopeDownArrow.y + arrowHalfLength * cos / 2);
        return true;
    }

    /**
     * Mirror of updateDownEnvelope: the marker lies on the opposite side of the centre, and its
     * arrow base sits arrowHalfLength back toward the centre along (cos, -sin).
     */
    private boolean updateUpEnvelope(double sin, double cos, float envelope) {
        envelopeUpPoint = new Point2();
        envelopeUpPoint.x = (float) (centrePoint.x - cos * envelope);
        envelopeUpPoint.y = (float) (centrePoint.y + envelope * sin);

        if (envelopeUpPoint.x < originX || envelopeUpPoint.x > originY ||
                envelopeUpPoint.y < 0 || envelopeUpPoint.y > value) {
            return false;
        }

        envelopeRadiusUp = envelope;
        envelopeUpRight.x = (float) (envelopeUpPoint.x + envelopeHalfLength * sin);
        envelopeUpRight.y = (float) (envelopeUpPoint.y + envelopeHalfLength * cos);

        envelopeUpLeft.x = (float) (envelopeUpPoint.x - envelopeHalfLength * sin);
        envelopeUpLeft.y = (float) (envelopeUpPoint.y - envelopeHalfLength * cos);

        envelopeUpCentre.x = (envelopeUpRight.x + envelopeUpLeft.x) / 2;
        envelopeUpCentre.y = (envelopeUpRight.y + envelopeUpLeft.y) / 2;

        Point2 envelopeUpArrow = new Point2();
        envelopeUpArrow.x = (float) (envelopeUpCentre.x + arrowHalfLength * cos);
        envelopeUpArrow.y = (float) (envelopeUpCentre.y - arrowHalfLength * sin);

        envelopeUpArrowRight.x = (float) (envelopeUpArrow.x + arrowHalfLength * sin / 2);
        envelopeUpArrowRight.y = (float) (envelopeUpArrow.y + arrowHalfLength * cos / 2);

        envelopeUpArrowLeft.x = (float) (envelopeUpArrow.x - arrowHalfLength * sin / 2);
        envelopeUpArrowLeft.y = (float) (envelopeUpArrow.y - arrowHalfLength * cos / 2);
        return true;
    }

    /**
     * Sets the selection directly and resets both paints to green whatever the mode; only
     * startEnvelopeDrag highlights a marker.
     */
    public void setEnvelopeMode(int envelopeMode) {
        this.envelopeMode = envelopeMode;
        downPaint.setColor(Color.GREEN);
        upPaint.setColor(Color.GREEN);
    }

    /**
     * Picks the marker a touch grabs by projecting the touch's offset from the centre onto the
     * direction from the centre to the down marker. A positive result selects the down marker
     * (mode 1); zero or negative selects the up marker (mode 2). The selected marker turns yellow.
     * envelopeDownPoint must already be set by an envelope update.
     */
    public void startEnvelopeDrag(float ex, float ey) {
        if (envelopeEnabled) {
            double dx = ex - centrePoint.x;
            double dy = ey - centrePoint.y;
            double dx2 = (envelopeDownPoint.x - centrePoint.x);
            double dy2 = (envelopeDownPoint.y - centrePoint.y);
            LogUtils.logInfo("SamplingGatePath", "setEnvelopeSize;" + dx + ":" + dy + ":" + dx2 + ":" + dy2);
            double result = 0;
            // With the down marker on the centre, the touch distance is used instead, which is
            // never negative; then only a touch exactly on the centre selects the up marker.
            if (dx2 == 0 && dy2 == 0) {
                result = Math.sqrt(dx * dx + dy * dy);
            } else {
                result = (dx * dx2 + dy * dy2) / Math.sqrt(dx2 * dx2 + dy2 * dy2);
            }

            if (result > 0) {
                envelopeMode = 1;
                downPaint.setColor(Color.YELLOW);
                upPaint.setColor(Color.GREEN);
            } else {
                envelopeMode = 2;
                downPaint.setColor(Color.GREEN);
                upPaint.setColor(Color.YELLOW);
            }
            downPaint.setStyle(Paint.Style.FILL);
            upPaint.setStyle(Paint.Style.FILL);
        }
    }


    /**
     * Sets the axis as a segment through the centre reaching arrowLength * axisScale each way
     * along angleRadians. With tilt 20 and gate -20 that angle is -50 degrees, pointing down and
     * right on screen.
     */
    private void updateAxis(Point2 centrePoint) {
        double axis = arrowLength * axisScale;
        axisEnd.x = (float) (centrePoint.x + Math.cos(angleRadians) * axis);
        axisEnd.y = (float) (centrePoint.y - Math.sin(angleRadians) * axis);
        axisStart.x = (float) (centrePoint.x - Math.cos(angleRadians) * axis);
        axisStart.y = (float) (centrePoint.y + Math.sin(angleRadians) * axis);
    }

    private int viewWidth = 0;
    private double currentDepth = 0.0;


    /**
     * Depths above 100 are ignored and nothing changes. Otherwise it sets pixelPerUnit to
     * viewHeight / depth (1000 px over depth 20 gives 50) and resizes the bars, but redraws
     * nothing; the centre is rescaled for the new depth only at the next setImageSize.
     */
    public void setViewRangeAndDepth(int viewWidth, int viewHeight, double depth) {
        if (depth > 100) return;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.currentDepth = depth;
        pixelPerUnit = this.viewHeight * 1.0 / depth;
        LogUtils.logInfo("SamplingGatePath", "pointCentral  setViewRangeAndShowDepth mViewHeight:" + this.viewHeight + "     depth:" + depth);
        scaleCrossbar(sampleSize);
    }

    /**
     * Returns ten times the depth-unit count: at 50 px per unit, 100 px gives 20.
     */
    public double pixelsToDepth(float pixels) {
        return pixels * 10 / pixelPerUnit;
    }

    /**
     * Half the bar spacing is sampleSize / 20 depth units, so the full gap is sampleSize / 10
     * units; size 3 at 50 px per unit gives 7.5 px. The value is both stored and returned.
     */
    private double scaleCrossbar(int sampleSize) {


        double halfWidth = sampleSize / 20f * pixelPerUnit;

        return crossbarHalfWidth = halfWidth;

    }

    /**
     * Changes the tilt while keeping gateAngle + tiltDegrees fixed, then wraps the gate angle by
     * 180 into -90..90 and clamps it to -80..80. For example, gate 70 at tilt 0 moved to tilt -30
     * gives 100, which wraps to -80. It then refreshes the axis and trig caches, redraws with
     * notification once BasePath's ready flag is set, and returns whether the gate angle changed.
     */
    public boolean setTilt(int tiltDegrees) {
        double lastAngle = gateAngle;
        gateAngle += this.tiltDegrees - tiltDegrees;
        if (gateAngle < -90) {
            gateAngle = gateAngle + 180;
        } else if (gateAngle > 90) {
            gateAngle = gateAngle - 180;
        }
        if (gateAngle < -80) {
            gateAngle = -80;
        } else if (gateAngle > 80) {
            gateAngle = 80;
        }
        this.tiltDegrees = tiltDegrees;
        angleRadians = (tiltDegrees - gateAngle - 90) * Math.PI / 180;
        this.tiltDegrees = tiltDegrees;
        tiltRadians = tiltDegrees * Math.PI / 180;
        sinTilt = Math.sin(tiltRadians);
        cosTilt = Math.cos(tiltRadians);
        tanTilt = Math.tan(tiltRadians);
        updateAxis(centrePoint);
        if (ready) {
            refresh(true);
        }
        return lastAngle != gateAngle;
    }


    public int getGateAngle() {
        return gateAngle;
    }

    /**
     * Sets the gate angle with no wrapping or clamping, unlike setTilt, then rebuilds the axis and
     * redraws once ready.
     */
    public void setGateAngle(int gateAngle) {
        this.gateAngle = gateAngle;

        angleRadians = (tiltDegrees - this.gateAngle - 90) * Math.PI / 180;
        updateAxis(centrePoint);
        if (ready) {
            refresh(true);
        }

    }

    @Override
    public double getValue() {
        return value;
    }

    /**
     * Takes the band size, clears the anchor so the next move reseeds it, and rebuilds the band
     * with setBoundaries. When both the previous and current depths are non-zero, the centre is
     * scaled by lastDepth / currentDepth: y directly from the top, and x through
     * BasePath.transform about the image rect midpoint. Going from depth 10 to 20 gives a ratio of
     * 0.5, so y 400 becomes 200. The depth is then remembered, the gate recomputed and BasePath
     * told the new size.
     */
    public void setImageSize(int imageWidth, int imageHeight, boolean refresh) {
        anchor = null;
        LogUtils.logInfo("SamplingGatePath", "setImageSize  pointCentral: " + centrePoint + " imageWidth :" + imageWidth + " imageHeight :" + imageHeight);
        centreOffsetX = originX;
        centreOffsetY = originY;
        setBoundaries(imageWidth, imageHeight);

        if (centrePoint != null && lastDepth != 0 && currentDepth != 0) {
            double ratio = lastDepth / currentDepth;
            if (lastDepth == 0) {
                ratio = 1f;
            }
            LogUtils.logInfo("SamplingGatePath", "取样门位置计算 lastDepth" + lastDepth + " mCurrentDepth :" + currentDepth);
            float newX;
            if (imageRect != null) {
                Point2 centre = new Point2(imageRect.right / 2, imageRect.bottom / 2);
                double[] array = new double[]{centrePoint.x};
                array = transform(ratio, centre.x, centre.x, array);
                newX = (float) array[0];
            } else {
                newX = centrePoint.x;
            }
            float newY = (float) (centrePoint.y * ratio);

            centrePoint.x = newX;
            centrePoint.y = newY;
        }

        // Recorded even when it is 0, so the next call compares against this depth.
        lastDepth = currentDepth;
        refresh(refresh);
        LogUtils.logInfo("SamplingGatePath", "图像区域尺寸  Width:" + imageRect + " LeftBoundary:" + originX + " RightBoundary:" + originY + "   pointCentral.x :" + centrePoint.x);
        super.updatePosition(imageWidth, imageHeight);
    }

    /**
     * Width of the current image rect, or 0 when there is none.
     */
    private int getImageWidth() {
        if (imageRect == null) return 0;
        return this.imageRect.right - this.imageRect.left;
    }

    private int getImageHeight() {
        if (imageRect == null) return 0;
        return this.imageRect.bottom - this.imageRect.top;
    }

    @Override
    public Point2 getCenterPoint() {
        if (imageRect != null) {
            return centrePoint;
        }

        return null;
    }

    /**
     * Envelopes can be switched on only while ImagingStateManager.isAvfOrVascularMode() holds.
     * Switching on or off in that mode redraws without notifying listeners; outside it the flag is
     * forced off with no redraw.
     */
    public void setEnvelopeEnabled(boolean enabled) {
        if (ImagingStateManager.isAvfOrVascularMode()) {
            this.envelopeEnabled = enabled;
            refresh(false);
        } else {
            this.envelopeEnabled = false;
        }
    }

    /**
     * Returns 1 when the click is more than arrowLength / 2 (integer division) from the dashed
     * line, else 0. The horizontal gap to the line at the click's y, times cos, is the
     * perpendicular distance: a 40 px gap at 20 degrees is about 37.6 px, above the 30 px limit
     * for a 60 px arrowLength.
     */
    public int hitTestFrame(Point2 clickPoint) {
        float dy = clickPoint.y - dashTop.y;
        double x = (dashTop.x + tanTilt * dy);

        double toClickFrame = Math.abs((x - clickPoint.x) * cosTilt);
        LogUtils.logInfo("SamplingGatePath", "   toClickFrame" + toClickFrame);
        return (toClickFrame > arrowLength / 2) ? 1 : 0;
    }

    @Override
    public void onPositionChanged() {

    }

    /**
     * Adds the listener; one added twice is notified twice.
     */
    public void setVolumePath(PathListener volumePath) {
        if (list != null) {
            list.add(volumePath);
        }

    }
    /**
     * Removes the first matching occurrence, compared with equals.
     */
    public void removeListener(PathListener pathListener){
        if (list != null) {
            list.remove(pathListener);
        }
    }
}
