/*
 * Keeps the four HSD points plus a tip whose distance from the center defines a radius, and draws
 * a marker with an optional dashed guide line. setPointsAndTip must run first: it projects the tip
 * with computeFootPoint, stores the radius and writes the projected position back into the
 * caller's tip point. computeTip then reuses that radius to place the tip on the line from the
 * center through the pSecond argument, and getAngle reports the tip-to-center distance.
 */
package com.cysario.www.imageengine.Common.birthprocess;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.cysario.www.imageengine.Common.GeometryUtils;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.measure.MeasureMarker;

/**
 * HSD measurement
 */
public class HsdMeasurement extends ShapePath {

    protected Point2 firstPoint = new Point2();
    protected Point2 secondPoint = new Point2();
    protected Point2 thirdPoint = new Point2();

    private Point2 centerPoint = new Point2();
    private Point2 tipPoint = new Point2();
    /**
     * Set only by setPointsAndTip; until then it is 0, which makes computeTip put the tip on the
     * center.
     */
    private float radius;

    public void setPointsAndTip(Point2 pCenter, Point2 pThird, Point2 pSecond, Point2 pFirst, Point2 pTip) {
        if (null == pTip) {
            return;
        }
        centerPoint = pCenter;
        // The pThird argument is kept as secondPoint and pSecond as thirdPoint; draw compares
        // these two fields by y.
        secondPoint = pThird;
        thirdPoint = pSecond;
        firstPoint = pFirst;

        // computeFootPoint writes its result into the current tipPoint object, and the radius is
        // measured from it.
        computeFootPoint(pFirst, pCenter, pTip, tipPoint);

        this.radius = GeometryUtils.distance(tipPoint, centerPoint);
        // Copying the result into pTip and then keeping pTip means the caller's object shows the
        // projected tip, and computeTip later updates that same object in place.
        pTip.copyFrom(tipPoint);
        tipPoint = pTip;
    }

    public void computeTip(Point2 pCenter, Point2 pThird, Point2 pSecond, Point2 pFirst) {
        this.secondPoint = pThird;
        this.thirdPoint = pSecond;
        this.firstPoint = pFirst;
        this.centerPoint = pCenter;
        // pSecond must differ from pCenter; a zero distance makes the scale infinite or NaN.
        double dist = GeometryUtils.distance(pSecond, pCenter);

        double scale_factor = this.radius / dist;
        // Negating the scale when pSecond is above the center keeps the tip at or below it. With
        // radius 50, center (100,100) and pSecond (100,0), dist is 100 and scale is -0.5, so the
        // tip lands at (100,150). pSecond (100,200) gives the same tip.
        if (pSecond.y < pCenter.y) {
            scale_factor = -scale_factor;
        }

        double transition_x = scale_factor * (pSecond.x - pCenter.x);
        double transition_y = scale_factor * (pSecond.y - pCenter.y);

        this.tipPoint.x = (float) (transition_x + pCenter.x);
        this.tipPoint.y = (float) (transition_y + pCenter.y);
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
        if (null != cursor_point) {
            drawMarker(canvas, strokePaint, dashPaint, marker_paint,
                    marker_text_paint, cursor_point, hover, type, is_basic_color);

            float y = cursor_point.y;

            // Of the two stored points, the one with the larger y is used; thirdPoint wins ties.
            Point2 point1 = thirdPoint.y >= secondPoint.y ? thirdPoint : secondPoint;
            Point2 point2 = firstPoint;
            double x = interpolateX(point1, point2, y);

            // the guide line is drawn only when the cursor lies exactly on it
            if (x != cursor_point.x) {
                return;
            }

            drawDashedLine(canvas, this.strokePaint, point1, point2);
        }
    }

    public double getAngle() {
        // After setPointsAndTip this equals radius, and computeTip keeps the tip at that distance.
        return GeometryUtils.distance(tipPoint, centerPoint);
    }

    @Override
    public String getName() {
        return "HSD";
    }
}
