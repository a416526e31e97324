/*
 * Lays out and paints a T-shaped figure from two points. layoutPoints treats point1 as the origin
 * and point2 as the tip, and derives every other point from the origin-to-tip direction with fixed
 * lengths, whatever the distance between them. draw paints a crossbar through the origin, a stem
 * past the tip, optional pieces around the tip and two dots, using colors read from app resources.
 * draw uses the points layoutPoints wrote, so layoutPoints must run first.
 */
package com.cysario.www.imageengine.Common.birthprocess;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.imageengine.Common.GeometryUtils;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.Point2;

public class TMeasurement extends ShapePath {
    /**
     * Numerical points
     */
    protected Point2 origin = new Point2(); // origin point
    protected Point2 leftEnd = new Point2(); // end point left
    protected Point2 rightEnd = new Point2(); // end point right
    protected Point2 crossPoint = new Point2();
    protected Point2 farRightA = new Point2();
    protected Point2 farLeftA = new Point2();
    protected Point2 mark = new Point2(); // start point of mark line
    protected Point2 markEnd = new Point2(); // end point of mark line
    private Point2 arcStart = new Point2();
    private Point2 arcEndA = new Point2();
    private Point2 arcEndB = new Point2();
    private Point2 arcBase = new Point2();
    private Point2 arcTipA = new Point2();
    private Point2 arcSubA = new Point2();
    private Point2 arcSubB = new Point2();
    private Point2 arcTipB = new Point2();
    private Point2 tip = new Point2();
    /**
     * Length of the crossbar through the origin; layoutPoints splits it into 150 units on each
     * side.
     */
    int n = 300;
    /**
     * Each getter returns the stored object itself, so changing it changes the figure.
     */
    public Point2 getFarLeftA(){
        return this.farLeftA;
    }
    public Point2 getOrigin() {
        return this.origin;
    }

    public Point2 getFarRightA() {
        return this.farRightA;
    }

    public Point2 getLeftEnd() {
        return this.leftEnd;
    }

    public Point2 getRightEnd() {
        return this.rightEnd;
    }

    public Point2 getCrossPoint() {
        return this.crossPoint;
    }


    /**
     * point1 and point2 must differ; equal points make the distance zero and every derived
     * coordinate infinite or NaN.
     */
    public void layoutPoints(Point2 point1, Point2 point2) {
        // Both arguments are kept by reference, so the caller's points become the origin and tip
        // drawn later.
        this.origin = point1;
        this.tip = point2;
        // mark and markEnd are taken from interpolateY on the origin–tip line at x = 0 and x =
        // maxX.
        this.mark.x = 0;
        this.mark.y = (float) interpolateY(this.origin, this.tip, this.mark.x);
        this.markEnd.x = this.maxX;
        this.markEnd.y = (float) interpolateY(this.origin, this.tip, this.markEnd.x);

        // n / 2 is integer division, 150 for n = 300. Dividing by the point distance turns it into
        // a factor on (dx, dy).
        double length = n / 2;
        double dis = length / GeometryUtils.distance(point1, point2);
        float dx = point2.x - point1.x;
        float dy = point2.y - point1.y;
        // (−dy, dx) is perpendicular to origin→tip and just as long, so leftEnd and rightEnd sit
        // 150 units either side of the origin. Origin (0,0) and tip (0,100) give dis 1.5, leftEnd
        // (−150,0) and rightEnd (150,0).
        this.leftEnd.x = (float)(point1.x - dis * dy);
        this.leftEnd.y = (float)(point1.y + dis * dx);
        this.rightEnd.x = (float)(point1.x + dis * dy);
        this.rightEnd.y = (float)(point1.y - dis * dx);
        // crossPoint is replaced by the object findIntersection returns, so a reference got
        // earlier from getCrossPoint keeps the old object.
        this.crossPoint = findIntersection(this.leftEnd, this.rightEnd);

        // armDis gives 50-unit offsets around the tip. In the example it is 0.5, placing arcBase
        // at (−50,100), arcTipB at (50,100), farRightA at (0,150) and farLeftA at (0,50).
        double armDis = dis / 3;
        this.arcBase.x = (float) (point2.x - armDis * dy);
        this.arcBase.y = (float) (point2.y + armDis * dx);
        this.arcTipB.x = (float) (point2.x + armDis * dy);
        this.arcTipB.y = (float) (point2.y - armDis * dx);
        this.farRightA.x = (float) (point2.x + dx * armDis);
        this.farRightA.y = (float) (point2.y + dy * armDis);
        this.farLeftA.x = (float) (point2.x - dx * armDis);
        this.farLeftA.y = (float) (point2.y - dy * armDis);


        // outerDis stretches the 50-unit offset to about 120.7 units, so arcStart is (−120.7,100)
        // and arcTipA (120.7,100) in the example.
        double outerDis = armDis * 2.4142135623731;
        this.arcStart.x = (float) (point2.x - outerDis * dy);
        this.arcStart.y = (float) (point2.y + outerDis * dx);
        this.arcTipA.x = (float) (point2.x + outerDis * dy);
        this.arcTipA.y = (float) (point2.y - outerDis * dx);
        // arcEndA and arcEndB lie 50 units back and forward along the stem from arcBase, at
        // (−50,50) and (−50,150). With arcStart they form one triangle beside the tip.
        this.arcEndA.x = (float) (this.arcBase.x - dx * armDis);
        this.arcEndA.y = (float) (this.arcBase.y - dy * armDis);
        this.arcEndB.x = (float) (this.arcBase.x + dx * armDis);
        this.arcEndB.y = (float) (this.arcBase.y + dy * armDis);
        // arcSubA and arcSubB do the same around arcTipB, at (50,50) and (50,150), forming the
        // matching triangle with arcTipA.
        this.arcSubA.x = (float) (this.arcTipB.x - dx * armDis);
        this.arcSubA.y = (float) (this.arcTipB.y - dy * armDis);
        this.arcSubB.x = (float) (this.arcTipB.x + dx * armDis);
        this.arcSubB.y = (float) (this.arcTipB.y + dy * armDis);
    }

    public void draw(Canvas c, boolean is_unfinished, boolean is_arc_unfinished, boolean has_arc) {
        // A fresh Paint has the default fill style, so the dots at origin and tip are filled
        // circles of radius 5.
        Paint p = new Paint();
        int color_choosed = MyApplication.getAppContext().getResources().getColor(R.color.color_meassure_path_finish);
        int color_unfinished = MyApplication.getAppContext().getResources().getColor(R.color.color_meassure_path_unfinish);
        p.setColor(color_choosed);

        if (is_unfinished) {
            p.setColor(color_unfinished);
        }

        c.drawLine(this.leftEnd.x, this.leftEnd.y, this.rightEnd.x, this.rightEnd.y, p);
        // The stem runs from the origin to farRightA, 50 units past the tip.
        c.drawLine(this.origin.x, this.origin.y, this.farRightA.x, this.farRightA.y, p);
        c.drawCircle(this.origin.x, this.origin.y, 5, p);
        if (has_arc) {
            // This color change is not undone, so when the arc part is unfinished the tip dot
            // drawn last is also in the unfinished color.
            if (is_arc_unfinished) {
                p.setColor(color_unfinished);
            }
            c.drawLine(this.arcBase.x, this.arcBase.y, this.arcTipB.x, this.arcTipB.y, p);
            c.drawLine(this.arcStart.x, this.arcStart.y, this.arcEndA.x, this.arcEndA.y, p);
            c.drawLine(this.arcStart.x, this.arcStart.y, this.arcEndB.x, this.arcEndB.y, p);
            c.drawLine(this.arcEndB.x, this.arcEndB.y, this.arcEndA.x, this.arcEndA.y, p);
            c.drawLine(this.arcTipA.x, this.arcTipA.y, this.arcSubA.x, this.arcSubA.y, p);
            c.drawLine(this.arcTipA.x, this.arcTipA.y, this.arcSubB.x, this.arcSubB.y, p);
            c.drawLine(this.arcSubA.x, this.arcSubA.y, this.arcSubB.x, this.arcSubB.y, p);
        }

        c.drawCircle(this.tip.x, this.tip.y, 5, p);
    }


    @Override
    public String getName() {
        return "T";
    }
}
