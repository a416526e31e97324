/*
 * Holds the MLA points and measures, in degrees, the signed angle between the line from the vertex
 * to firstArmEnd and a reference line through refPointA and refPointB. setPoints stores the
 * caller's points and builds an extension point far along the line from firstArmEnd through the
 * vertex. draw strokes that extension and the segment between the two cursor points, then both
 * markers. getAngle reads the points stored by setPoints, so its result is meaningful only after
 * that call.
 */
package com.cysario.www.imageengine.Common.birthprocess;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.measure.MeasureMarker;

/**
 * MLA measurement
 */
public class MlaMeasurement extends ShapePath {

    private double angleRad = 0.3490658503988659;

    protected Point2 vertex = new Point2();
    protected Point2 firstArm = new Point2();
    protected Point2 secondArm = new Point2();
    protected Point2 firstArmEnd = new Point2();
    protected Point2 extensionPoint = new Point2();
    private Point2 refPointA = new Point2();
    private Point2 refPointB = new Point2();

    private Point2 auxPointO = new Point2();
    private Point2 auxPointP = new Point2();
    private Point2 auxPointQ = new Point2();

    int lengthLimit = 300;

    /**
     * Init with points
     *
     */
    public void setPoints(Point2 vertexPt, Point2 firstArmPt, Point2 secondArmPt,
                          Point2 firstArmEndPt, Point2 refPtA, Point2 refPtB){
        // Without refPtB nothing changes, and the previously stored points stay in place.
        if (null == refPtB) {
            return;
        }
        this.vertex = vertexPt;
        this.firstArm = firstArmPt;
        this.secondArm = secondArmPt;
        this.firstArmEnd = firstArmEndPt;
        // extend the line from firstArmEnd through the vertex
        this.extensionPoint.x = vertexPt.x + (vertexPt.x - firstArmEndPt.x) * 10.0F;
        this.extensionPoint.y = vertexPt.y + (vertexPt.y - firstArmEndPt.y) * 10.0F;
        this.refPointA = refPtA;
        this.refPointB = refPtB;
    }

    /**
     * Customized draw marker
     */
    public void draw(Canvas canvas,
                     Paint strokePaint,
                     Paint dashPaint,
                     TextPaint marker_paint,
                     TextPaint marker_text_paint,
                     Point2 cursor_point_1st,
                     Point2 cursor_point_2nd,
                     boolean hover_first,
                     boolean hover_second,
                     MeasureMarker type_first,
                     MeasureMarker type_second,
                     boolean is_basic_color)
    {
        drawDashedLine(canvas, this.strokePaint, vertex, extensionPoint);
        drawDashedLine(canvas, this.strokePaint, cursor_point_1st, cursor_point_2nd);

        drawTwoMarkers(canvas, strokePaint, dashPaint, marker_paint,
                marker_text_paint, cursor_point_1st, cursor_point_2nd,
                hover_first, hover_second, type_first, type_second, is_basic_color);
    }

    public double getAngle() {
        // Only firstArm and secondArm are checked here; the angle itself is built from vertex,
        // firstArmEnd and the two reference points.
        if (null == firstArm || null == secondArm) {
            return -1;
        }
        // vector1 runs from the vertex to firstArmEnd.
        Point2 vector1 = new Point2(firstArmEnd.x - vertex.x, firstArmEnd.y - vertex.y);
        Point2 refVectorA = new Point2((vertex.x - refPointA.x), (vertex.y - refPointA.y));
        Point2 refVectorB = new Point2((vertex.x - refPointB.x), (vertex.y - refPointB.y));
        Point2 vector2;
        // orient the reference line away from the reference point nearer to the vertex
        if (java.lang.Math.sqrt((refVectorA.x * refVectorA.x) + (refVectorA.y * refVectorA.y))
                <= java.lang.Math.sqrt((refVectorB.x * refVectorB.x) + (refVectorB.y * refVectorB.y))) {
            // When refPointA is no farther from the vertex than refPointB, ties included, vector2
            // runs from refPointB to refPointA; otherwise it runs from refPointA to refPointB.
            vector2 = new Point2(refPointA.x - refPointB.x, refPointA.y - refPointB.y);
        } else {
            vector2 = new Point2(refPointB.x - refPointA.x, refPointB.y - refPointA.y);
        }

        // This is the cosine of the angle between the two vectors. If either vector has zero
        // length the quotient is NaN, and the clamp below passes NaN through unchanged.
        double temp = (vector1.x * vector2.x + vector1.y * vector2.y)
                / (java.lang.Math.sqrt((vector1.x * vector1.x) + (vector1.y * vector1.y))
                *java.lang.Math.sqrt((vector2.x * vector2.x) + (vector2.y * vector2.y)));
        // Rounding can push the cosine just past ±1, where acos would return NaN.
        temp = Math.max(-1.0, Math.min(1.0, temp));
        double arcCosTemp = java.lang.Math.acos(temp);
        double degree = arcCosTemp * 180 / Math.PI;

        // The sign comes from vector2's x alone. vector1 (10,0) with vector2 (0,-5) gives 90.
        // vector2 (-5,0) gives cosine -1, which is 180 degrees, returned as -180.
        return vector2.x < 0 ? -degree : degree;
    }

    @Override
    public String getName() {
        return "MLA";
    }


}
