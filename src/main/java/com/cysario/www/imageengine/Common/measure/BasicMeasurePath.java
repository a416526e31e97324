/*
 * Provides the shared state and Canvas drawing for measurement overlays built from a fixed number
 * of user-placed points. A subclass first calls allocatePoints, then fills slots in order with
 * addPoint or addFixedPoint, and setBounds supplies the view size that moveCurrentPoint clamps to.
 * The parallel points and pointMoved arrays, together with lastIndex, track which point is
 * current: findPointIndex and selectPoint choose it from a touch, moveCurrentPoint drags it, and
 * isComplete reports when every slot is filled and settled. The draw methods take the points and
 * markers as arguments and return 0 on success or -1 when no point is given.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.util.Log;

import com.cysario.www.imageengine.Common.GeometryUtils;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.util.PreferenceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public abstract class BasicMeasurePath
{
    /**
     * Slots for the measurement's points, sized by allocatePoints; a null entry means that slot
     * has not been placed yet.
     */
    public Point2[] points;
	/**
	 * Parallel to points, same length; true means the slot is still open to dragging, false means
	 * it is settled or fixed, and isComplete needs every entry false.
	 */
	protected boolean[] pointMoved;     // indicate the point is moved by user.

	/**
	 * Paints kept by the setters below; the draw methods never read these fields and use only the
	 * paints passed to them.
	 */
	protected Paint strokePaint = null;
	protected TextPaint strokeTextPaint = null;
	protected Paint fillPaint = null;
	protected TextPaint fillTextPaint = null;
    protected Paint selectedPaint = null;
    protected TextPaint selectedTextPaint = null;
	/**
	 * Pixel size handed to every marker, and also the hit tolerance findPointIndex passes to
	 * isWithin.
	 */
	protected int markerSize = 20;

	/**
	 * View size in pixels; moveCurrentPoint clamps x to 0..viewWidth and y to 0..viewHeight, so
	 * both stay 0 until setBounds is called.
	 */
	public int viewWidth = 0;
	public int viewHeight = 0;
	private double unitLength = 0;
	/**
	 * Pixels per unit, computed in setBounds as viewHeight / unitLength.
	 */
	protected double pixelRatio = 0;

	public final String speedUnit = "cm/s";
	public final String lengthUnit = "cm";
    /**
     * Number of filled slots; addPoint and addFixedPoint write the next point at this index.
     */
    public int pointCount = 0;
    /**
     * Index of the current (last added or selected) point, or -1 when there is none; the move and
     * query methods below index pointMoved and points with it directly.
     */
    public int lastIndex = -1;
    /**
     * Written into IndexPair.row by findPointIndex and compared by selectPoint, so one group's hit
     * cannot select a point in another group.
     */
    protected int groupId = 0;
    protected int strokeWidth = 0;
    /**
     * Reference point passed to every marker draw call; drawVerticalLine reads origin.x, and
     * drawDimension reads origin.y when direction is 1, so it must be set before those run.
     */
    protected Point2 origin;

    /**
     * Only the value 1 changes behaviour here: it switches the base lines in drawDimension.
     */
    protected int direction;
    protected int offsetMode;

    public void setOffsetMode(int offsetMode) {
        this.offsetMode = offsetMode;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean[] getPointMoved() {
        return pointMoved;
    }

    public void setOrigin(Point2 origin) {
        this.origin = origin;
    }

    public Paint getSelectedPaint() {
        return selectedPaint;
    }

    public void setSelectedPaint(Paint paint) {
        this.selectedPaint = paint;
    }

    public TextPaint getSelectedTextPaint() {
        return selectedTextPaint;
    }

    public void setSelectedTextPaint(TextPaint selectedTextPaint) {
        this.selectedTextPaint = selectedTextPaint;
    }

    public void setGroupId(int id) {
        groupId = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Leaves both arrays null; until allocatePoints runs, addPoint and addFixedPoint log an error
     * and return -1.
     */
    public BasicMeasurePath()
	{
        points = null;
        pointMoved = null;
	}

    /**
     * The parameter shadows the pointCount field, which this method leaves unchanged; only the
     * arrays are replaced.
     */
    protected void allocatePoints(int pointCount)
    {
        points = new Point2[pointCount];
        pointMoved = new boolean[pointCount];

        for (int i = 0; i < pointCount; i++) {
            points[i] = null;
            // Every new slot starts as movable, so a point added with addPoint counts as not yet
            // settled until beginPointMove clears its flag.
            pointMoved[i] = true;
        }
    }

	public void setMarkerSize(int markerSize)
	{
		this.markerSize = markerSize;
	}

    /**
     * Set an alternate paint object for stroked path
     *
     * @param paint Paint for stroking path mode
     */
	public void setStrokePaint(Paint paint) 
	{
		this.strokePaint = paint;
	}

    /**
     * Return the stroke paint.
     */
	public Paint getStrokePaint()
	{
		return strokePaint;
	}

    /**
     * Set an alternate text paint object for stroked text
     *
     * @param paint Text paint for stroking
     */
	public void setStrokeTextPaint(TextPaint paint)
	{
		this.strokeTextPaint = paint;
	}

    /**
     * Return the stroke text paint.
     */
	public TextPaint getStrokeTextPaint()
	{
		return strokeTextPaint;
	}

    /**
     * Set an alternate paint object for filled path
     *
     * @param paint Paint for filled path
     */
	public void setFillPaint(Paint paint)
	{
		this.fillPaint = paint;
	}

    /**
     * Return the fill paint.
     */
	public Paint getFillPaint()
	{
		return fillPaint;
	}

    /**
     * Set an alternate text paint object for filled text
     *
     * @param paint paint for filled text
     */
	public void setFillTextPaint(TextPaint paint)
	{
		this.fillTextPaint = paint;
	}

    /**
     * Return the fill text paint.
     */
	public TextPaint getFillTextPaint()
	{
		return fillTextPaint;
	}

    /**
     * Appends a user point at index pointCount and makes it current; returns -1 only when the
     * arrays are missing, and returns 0 otherwise, even when the array is already full and nothing
     * was stored.
     */
    public int addPoint(Point2 point)
    {
        if (points != null) {
            if (points.length > pointCount) {
                // The slot must be empty; if removeLastPoint left a non-null point at this index,
                // the call stores nothing.
                if (points[pointCount] == null) {
                    points[pointCount] = point;
                    // Unlike addFixedPoint, the new point becomes the current one for moving and
                    // removal.
                    lastIndex = pointCount;
                    pointCount++;
                }
            }
        }
        else {
            Log.e(BasicMeasurePath.class.getSimpleName(), "The point group is not initialized!");
            return -1;
        }

        return 0;
    }

    /**
     * Same as addPoint, except the point is marked settled at once and lastIndex is not changed,
     * so a fixed point never becomes current by being added.
     */
    public int addFixedPoint(Point2 point)
    {
        if (points != null) {
            if (points.length > pointCount) {
                if (points[pointCount] == null) {
                    points[pointCount] = point;
                    pointMoved[pointCount] = false;        // this points is fixed coordinate.
                    pointCount++;
                }
            }
        }
        else {
            Log.e(BasicMeasurePath.class.getSimpleName(), "The point group is not initialized!");
            return -1;
        }

        return 0;
    }

    /**
     * Returns lastIndex + 1 after removal, which is 0 when nothing is left or when there was no
     * current point to begin with.
     */
    public int removeLastPoint() {
        if (lastIndex >= 0) {
            if (lastIndex != (points.length - 1)) {                 // Not the last point.
                // When the current point is not in the final slot, every filled slot from the end
                // down to lastIndex is cleared. Example: length 3 with all slots filled and
                // lastIndex 1 clears slots 2 and 1, pointCount goes 3 to 1, lastIndex becomes 0,
                // and the method returns 1.
                for (int i = points.length - 1; i >= lastIndex; i--) {
                    if (points[i] != null) {
                        points[i] = null;
                        pointMoved[i] = true;
                        pointCount--;
                    }
                }
                // lastIndex steps back by one only, whatever the number of slots cleared above.
                lastIndex--;
            }
            else {                                                 // The last point.
                // Current point is in the final slot: only that slot is cleared and its flag reset
                // to movable.
                points[lastIndex] = null;
                pointMoved[lastIndex] = true;
                pointCount--;
                lastIndex--;
            }
        }

        return lastIndex + 1;
    }

    /**
     * Settles the current point by clearing its flag; after this, moveCurrentPoint refuses to move
     * it until selectPoint marks it movable again. Precondition: lastIndex must be a valid slot,
     * not -1.
     */
    public int beginPointMove() {
        if (pointMoved == null) {
            Log.e(BasicMeasurePath.class.getSimpleName(), "The point move state group is not initialized!");
            return -1;
        }

        pointMoved[lastIndex] = false;      // begin to move, set to false.

        return 0;
    }

    /**
     * Precondition: lastIndex must be a valid slot, not -1; an index of -1 makes the array access
     * throw.
     */
    public boolean isCurrentPointMoved() {
        if (pointMoved == null) {
            Log.e(BasicMeasurePath.class.getSimpleName(), "The point move state group is not initialized!");
            return false;
        }

        return pointMoved[lastIndex];
    }

    /**
     * True only when every slot holds a point and no flag is still true; an empty array of length
     * 0 counts as complete.
     */
    public boolean isComplete() {
        if (pointMoved == null) {
            Log.e(BasicMeasurePath.class.getSimpleName(), "The point move state group is not initialized!");
            return false;
        }

        for (int i = 0; i < points.length; i++) {
            if (points[i] == null)
                return false;
        }
        // Checked only after all slots are known to be non-null, so an unplaced slot returns false
        // before its flag is read.
        for (int i = 0; i < pointMoved.length; i++) {
            if (pointMoved[i] == true)
                return false;
        }

        return true;
    }

	public void setBounds(int viewWidth, int viewHeight, double unitLength)
	{
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.unitLength = unitLength;
		// Floating-point division, so a unitLength of 0 gives Infinity rather than an exception.
		// Example: viewHeight 1000 and unitLength 20 give 50 pixels per unit.
		this.pixelRatio = this.viewHeight * 1.0 / this.unitLength;
	}

    /**
     * Moves the current point by (dx, dy) only while its flag is true, and clamps it to the view.
     * Returns false without moving when the flag is false. The Point2 object in the array is
     * changed in place, so any caller holding it sees the new position.
     */
    public boolean moveCurrentPoint(float dx, float dy) {
        if (isCurrentPointMoved() == false) {
            return false;
        }

        // Each axis is clamped on its own. Example: x 5 with dx -10 becomes 0, and x 790 with dx
        // 20 on an 800 wide view becomes 800.
        if (points[lastIndex].x + dx <= 0)
            points[lastIndex].x = 0;
        else if (points[lastIndex].x + dx >= viewWidth) {
            points[lastIndex].x = viewWidth;
        }
        else {
            points[lastIndex].x += dx;
        }

        if (points[lastIndex].y + dy <= 0)
            points[lastIndex].y = 0;
        else if (points[lastIndex].y + dy >= viewHeight) {
            points[lastIndex].y = viewHeight;
        }
        else {
            points[lastIndex].y += dy;
        }

        return true;
    }

    /**
     * Returns the point at lastIndex; it can be null after a removal, and the call throws while
     * lastIndex is -1.
     */
    public Point2 getCurrentPoint() {
        return points[lastIndex];
    }

    /**
     * The base implementation has no anchor and always returns null.
     */
    public Point2 getAnchorPoint() {
        return null;
    }

	/**
	 * @return format string of value and unit.
	 */
	@NonNull
	public String formatValue(DecimalFormat dcmFormat, double value, String splitString, String unit) {

		// Switched to true when a mm conversion has produced the string, so the cm default below
		// is skipped.
		boolean bFormatAdopted = false;
		String resultString = "";

		// The stored unit preference decides the output; the value passed in is always taken to be
		// in cm or cm/s.
		String unitType = PreferenceUtils.getUnitType();

		if ("unit_mm".equals(unitType)) {						//mm/s
			if (speedUnit.equals(unit)) {
				unit = "mm/s";
				// cm to mm is a factor of 10. Example: value 2.5, unit "cm", splitString " " and a
				// "0.0" pattern give "25.0 mm". Any other unit string passes through unconverted
				// even in mm mode.
				resultString = dcmFormat.format(value * 10) + splitString +unit;
				bFormatAdopted = true;
			}
			else if (lengthUnit.equals(unit)) {		// mm
				unit = "mm";
				resultString = dcmFormat.format(value * 10) + splitString +unit;
				bFormatAdopted = true;
			}
		}

		// default value.
		if (!bFormatAdopted) {        //cm
			resultString = dcmFormat.format(value) + splitString + unit;
		}

		return resultString;
	}

    /**
     * Draws a traced curve, a dashed chord between its ends, and labelled flag markers at the two
     * given points. Returns -1 only when both points are null. A non-null marker expects its point
     * to be non-null, because the canvas is translated to that point before drawing.
     */
    public int drawPolyline(Canvas g, Paint stroke, Paint fill, TextPaint strokeText,
                              TextPaint fillText,
                              Point2 startPoint, Point2 endPoint, ArrayList<Point2> curveArray,
                              boolean firstSelected, boolean secondSelected,
                              MeasureMarker startMarker, MeasureMarker endMarker,
                              boolean bIdentifiable, int identification)
	{
        if (startPoint == null && endPoint == null) {
            Log.e(BasicMeasurePath.class.getSimpleName(), "Not set point!");
            return -1;
        }

        // The curve is drawn as straight segments between consecutive samples, and only when there
        // are more than two. The strokeText object passed by the caller is itself changed to
        // anti-aliased, round-capped and 5 pixels wide, so later text drawn with it carries these
        // settings.
        if (curveArray != null) {
            if (curveArray.size() > 2) {
                strokeText.setAntiAlias(true);
                strokeText.setStrokeCap(Paint.Cap.ROUND);

                Point2 previousPoint = null;
                strokeText.setStrokeWidth(5f);
                for (Point2 point2 : curveArray) {
                    if (previousPoint != null) {
                        g.drawLine(previousPoint.x, previousPoint.y, point2.x, point2.y, strokeText);
                    }

                    previousPoint = point2;
                }
            }
        }

        // The dash pattern is 10 pixels drawn and 20 skipped, starting 20 pixels into the pattern.
        // It goes on a copy of the paint, so the shared stroke or fill paint is not given the path
        // effect.
        if (curveArray != null && curveArray.size() > 2) {
            PathEffect effect = new DashPathEffect(new float[]{10, 20}, 20);
            Paint paintDash;
            // Either endpoint being selected draws the whole chord with the fill (highlight)
            // paint.
            if (firstSelected || secondSelected)
                paintDash = new Paint(fill);
            else
                paintDash = new Paint(stroke);
            paintDash.setPathEffect(effect);

            Path pathDash = new Path();
            pathDash.moveTo(curveArray.get(0).x, curveArray.get(0).y);
            pathDash.lineTo(curveArray.get(curveArray.size() - 1).x, curveArray.get(curveArray.size() - 1).y);

            g.drawPath(pathDash, paintDash);
        }

        // A missing marker is replaced by a default only when its point exists, so a null point
        // with a null marker simply draws nothing at that end.
        if (startPoint != null && startMarker == null) {
            startMarker = new MeasureMarker(MeasureMarker.MarkerShape.Cross_Flag);
        }
		// Both markers get the same identification, so the start and end of one measurement carry
		// the same label index.
		if (startMarker != null) {
			startMarker.setNumber(strokeWidth);
			startMarker.setIndex(bIdentifiable, identification);        //identification;
			startMarker.setSize(markerSize);
			startMarker.setPaint(firstSelected ? fill : stroke);
			startMarker.setTextPaint(firstSelected ? fillText : strokeText);
		}

        if (endPoint != null && endMarker == null) {
            endMarker = new MeasureMarker(MeasureMarker.MarkerShape.X_Flag);
        }
		if (endMarker != null) {
			endMarker.setNumber(strokeWidth);
			endMarker.setIndex(bIdentifiable, identification);          //same identification
			endMarker.setSize(markerSize);
			endMarker.setPaint(secondSelected ? fill : stroke);
			endMarker.setTextPaint(secondSelected ? fillText : strokeText);
		}

        // save and restore bracket the translate so that later drawing on the same canvas is not
        // shifted. The marker is still given the absolute coordinates, and the origin along with
        // them.
        if (startMarker != null) {
            g.save();
            g.translate(startPoint.x, startPoint.y);
            startMarker.drawLabelBlock(g, startPoint.x, startPoint.y, origin);
            g.restore();
        }
        if (endMarker != null) {
            g.save();
            g.translate(endPoint.x, endPoint.y);
            endMarker.drawLabelBlock(g, endPoint.x, endPoint.y, origin);
            g.restore();
        }

		return 0;
    }

    /**
     * Draws dimension guide lines, a dashed circle through the two points, cross markers, and an
     * optional solid circle at the midpoint. The guide lines and dashed circle appear only when
     * both points exist.
     */
    public int drawDimension(Canvas g, Paint stroke, Paint fill, TextPaint strokeText,
                             TextPaint fillText,
                             Point2 startPoint, Point2 endPoint,
                             boolean firstSelected, boolean secondSelected,
                             MeasureMarker startMarker, MeasureMarker endMarker,
                             boolean bDrawCircle, float diameter)
    {
        if (startPoint == null && endPoint == null) {
            Log.e(BasicMeasurePath.class.getSimpleName(), "Not set point!");
            return -1;
        }

        if (startPoint != null && startMarker == null) {
            startMarker = new MeasureMarker(MeasureMarker.MarkerShape.Cross_Flag);
        }
        if (startMarker != null) {
            startMarker.setNumber(strokeWidth);
            startMarker.setSize(markerSize);
            startMarker.setPaint(firstSelected ? fill : stroke);
            startMarker.setTextPaint(firstSelected ? fillText : strokeText);
        }

        if (endPoint != null && endMarker == null) {
            endMarker = new MeasureMarker(MeasureMarker.MarkerShape.Cross_Flag);
        }
        if (endMarker != null) {
            endMarker.setNumber(strokeWidth);
            endMarker.setSize(markerSize);
            endMarker.setPaint(secondSelected ? fill : stroke);
            endMarker.setTextPaint(secondSelected ? fillText : strokeText);
        }

        float halfStroke;
        // Half-length of the short horizontal ticks, so each tick is 40 pixels wide.
        float halfStrokeLength = 20;
        if (startPoint != null && endPoint != null) {
            Paint paintStroke;
            if (firstSelected || secondSelected)
                paintStroke = new Paint(fill);
            else
                paintStroke = new Paint(stroke);
            // Guide lines use a third of the paint's width. Example: a width of 6 becomes 2, so
            // halfStroke below is 1.
            paintStroke.setStrokeWidth(paintStroke.getStrokeWidth() * 1.0f / 3);

            // The length is measured from startPoint to the stored points[1], not from the
            // endPoint argument, so points must be allocated with at least two slots.
            float pixelLength = GeometryUtils.distance(startPoint, points[1]);
            halfStroke = paintStroke.getStrokeWidth() / 2f;
            float centerX = (startPoint.x + endPoint.x) / 2.0f;
            float centerY = (startPoint.y + endPoint.y) / 2.0f;
            // By default the vertical guide runs up to just below the top edge (y = halfStroke),
            // and the second tick sits half the length above the midpoint.
            float dimensionBaseLeftY = halfStroke;
            float dimensionBaseRightY = centerY - pixelLength / 2;
            // Direction 1 moves the vertical guide's end to origin.y and the second tick to half
            // the length below the midpoint.
            if (this.direction == 1) {
                dimensionBaseLeftY = origin.y;
                dimensionBaseRightY = centerY + pixelLength / 2;
            }

            Path dimensionLinePath = new Path();

            // The midpoint tick, then the tick at dimensionBaseRightY; moveTo starts each as a
            // separate piece of the same path.
            dimensionLinePath.moveTo(centerX - halfStrokeLength, centerY);
            dimensionLinePath.lineTo(centerX + halfStrokeLength, centerY);

            dimensionLinePath.moveTo(centerX - halfStrokeLength, dimensionBaseRightY);
            dimensionLinePath.lineTo(centerX + halfStrokeLength, dimensionBaseRightY);

            // A vertical line from the midpoint to the base, with a 100 pixel bar across its end.
            dimensionLinePath.moveTo(centerX, centerY);
            dimensionLinePath.lineTo(centerX, dimensionBaseLeftY);
            dimensionLinePath.moveTo(centerX - 50, dimensionBaseLeftY);
            dimensionLinePath.lineTo(centerX + 50, dimensionBaseLeftY);

            g.drawPath(dimensionLinePath, paintStroke);

            PathEffect effect = new DashPathEffect(new float[]{10, 20}, 20);
            Paint paintDash;
            if (firstSelected || secondSelected)
                paintDash = new Paint(fill);
            else
                paintDash = new Paint(stroke);
            paintDash.setPathEffect(effect);

            double angle = GeometryUtils.angle(startPoint, endPoint);
            double diameterEllipse = GeometryUtils.distanceOf(startPoint, endPoint);
            // The oval spans x from 0 to the distance and y from minus to plus half of it, so it
            // is a circle of that diameter whose leftmost point lies on the translated origin.
            RectF oval = new RectF();
            oval.left = 0;
            oval.top = (float)-diameterEllipse / 2f;
            oval.bottom = (float)diameterEllipse / 2f;
            oval.right = (float)diameterEllipse;
            Path pathDash = new Path();
            pathDash.addOval(oval, Path.Direction.CW);

            // After translating to startPoint, Canvas.rotate turns the circle by angle degrees
            // about the start point.
            g.save();
            g.translate(startPoint.x, startPoint.y);
            g.rotate((float)angle);
            g.drawPath(pathDash, paintDash);
            g.restore();
        }

        if (startMarker != null) {
            g.save();
            g.translate(startPoint.x, startPoint.y);
            startMarker.drawCrossMarker(g, startPoint.x, startPoint.y, origin);
            g.restore();
        }
        if (endMarker != null) {
            g.save();
            g.translate(endPoint.x, endPoint.y);
            endMarker.drawCrossMarker(g, endPoint.x, endPoint.y, origin);
            g.restore();
        }

        // The solid circle needs the flag, a positive diameter and both points. It is centred on
        // the midpoint with radius diameter / 2, for example diameter 30 gives radius 15.
        if (bDrawCircle && diameter > 0f && startPoint != null && endPoint != null) {
            Paint paintStroke;
            if (firstSelected || secondSelected)
                paintStroke = new Paint(fill);
            else
                paintStroke = new Paint(stroke);

            g.drawCircle((startPoint.x + endPoint.x) / 2f, (startPoint.y + endPoint.y) / 2f, diameter / 2f, paintStroke);
        }

        return 0;
    }

    /**
     * Draws a 2 pixel vertical segment at startPoint.x from startPoint.y to endPoint.y, then a
     * dash line and a highlight marker for each point. Any endMarker is drawn, and so is the start
     * marker, which means origin must be set before this runs.
     */
    protected int drawVerticalLine(Canvas g, Paint stroke, Paint fill, TextPaint strokeText, TextPaint fillText,
                             Point2 startPoint, Point2 endPoint,
                             boolean firstSelected, boolean secondSelected,
                             MeasureMarker startMarker, MeasureMarker endMarker,
                             boolean bIdentifiable, int identification)
    {
        if (startPoint == null && endPoint == null) {
            Log.e(BasicMeasurePath.class.getSimpleName(), "Not set point!");
            return -1;
        }

        if (startPoint != null && startMarker == null) {
            startMarker = new MeasureMarker(MeasureMarker.MarkerShape.Cross_Flag);
        }
        if (startMarker != null) {
            startMarker.setNumber(strokeWidth);
            startMarker.setIndex(bIdentifiable, identification);        //identification;
            startMarker.setSize(markerSize);
            startMarker.setPaint(firstSelected ? fill : stroke);
            startMarker.setTextPaint(firstSelected ? fillText : strokeText);
        }

        if (endPoint != null && endMarker == null) {
            endMarker = new MeasureMarker(MeasureMarker.MarkerShape.Cross_Flag);
        }
        if (endMarker != null) {
            endMarker.setNumber(strokeWidth);
            endMarker.setIndex(bIdentifiable, identification);          //same identification
            endMarker.setSize(markerSize);
            endMarker.setPaint(secondSelected ? fill : stroke);
            endMarker.setTextPaint(secondSelected ? fillText : strokeText);
        }

        // Only endPoint's y is used for the segment, so it stays vertical even when the two points
        // differ in x.
        if (startPoint != null && endPoint != null) {
            Paint paintStroke;
            if (firstSelected || secondSelected)
                paintStroke = new Paint(fill);
            else
                paintStroke = new Paint(stroke);


            Path path = new Path();
            paintStroke.setStrokeWidth(2);
            path.moveTo(startPoint.x, startPoint.y);
            path.lineTo(startPoint.x, endPoint.y);
            g.drawPath(path, paintStroke);
        }

        // The dash line is drawn in untranslated canvas coordinates from origin.x at the point's
        // height, before the translate for the marker itself.
        if (startMarker != null) {
            startMarker.drawDashLine(g, origin.x, startPoint.y, origin);

            g.save();
            g.translate(startPoint.x, startPoint.y);
            startMarker.drawHighlightMarker(g, startPoint.x, startPoint.y, origin);
            g.restore();
        }
        if (endMarker != null) {
            endMarker.drawDashLine(g, origin.x, endPoint.y, origin);

            g.save();
            g.translate(endPoint.x, endPoint.y);
            endMarker.drawHighlightMarker(g, endPoint.x, endPoint.y, origin);
            g.restore();
        }

        return 0;
    }

	/**
	 * Same as drawLineWithCircle with the circle turned off, so it draws only the dashed segment
	 * and the cross markers.
	 */
	public int drawLine(Canvas g, Paint stroke, Paint fill, TextPaint strokeText, TextPaint fillText,
                        Point2 startPoint, Point2 endPoint, boolean firstSelected, boolean secondSelected,
                        MeasureMarker startMarker, MeasureMarker endMarker,
                        boolean bIdentifiable, int identification)
	{
        return drawLineWithCircle(g, stroke, fill, strokeText, fillText, startPoint, endPoint,
                firstSelected, secondSelected, startMarker, endMarker,
                bIdentifiable, identification, false, 0);
	}

    /**
     * Draws a dashed segment between the two points, a cross marker at each one that exists, and,
     * if asked for, a solid circle at the midpoint. Returns -1 only when both points are null.
     */
    public int drawLineWithCircle(Canvas g, Paint stroke, Paint fill, TextPaint strokeText,
                        TextPaint fillText,
                        Point2 startPoint, Point2 endPoint,
                        boolean firstSelected, boolean secondSelected,
                        MeasureMarker startMarker, MeasureMarker endMarker,
                        boolean bIdentifiable, int identification,
                        boolean bDrawCircle, float diameter)
    {
        if (startPoint == null && endPoint == null) {
            Log.e(BasicMeasurePath.class.getSimpleName(), "Not set point!");
            return -1;
        }

        if (startPoint != null && startMarker == null) {
            startMarker = new MeasureMarker(MeasureMarker.MarkerShape.Cross_Flag);
        }
        if (startMarker != null) {
            startMarker.setNumber(strokeWidth);
            startMarker.setIndex(bIdentifiable, identification);        //identification;
            startMarker.setSize(markerSize);
            startMarker.setPaint(firstSelected ? fill : stroke);
            startMarker.setTextPaint(firstSelected ? fillText : strokeText);
        }

        if (endPoint != null && endMarker == null) {
            endMarker = new MeasureMarker(MeasureMarker.MarkerShape.Cross_Flag);
        }
        if (endMarker != null) {
            endMarker.setNumber(strokeWidth);
            endMarker.setIndex(bIdentifiable, identification);          //same identification
            endMarker.setSize(markerSize);
            endMarker.setPaint(secondSelected ? fill : stroke);
            endMarker.setTextPaint(secondSelected ? fillText : strokeText);
        }

        // The segment needs both points; with one point only its marker is drawn.
        if (startPoint != null && endPoint != null) {
            PathEffect effect = new DashPathEffect(new float[]{10, 20}, 20);
            Paint paintDash;
            if (firstSelected || secondSelected)
                paintDash = new Paint(fill);
            else
                paintDash = new Paint(stroke);
            paintDash.setPathEffect(effect);

            Path pathDash = new Path();
            pathDash.moveTo(startPoint.x, startPoint.y);
            pathDash.lineTo(endPoint.x, endPoint.y);

            g.drawPath(pathDash, paintDash);
        }

        if (startMarker != null) {
            g.save();
            g.translate(startPoint.x, startPoint.y);
            startMarker.drawCrossMarker(g, startPoint.x, startPoint.y, origin);
            g.restore();
        }
        if (endMarker != null) {
            g.save();
            g.translate(endPoint.x, endPoint.y);
            endMarker.drawCrossMarker(g, endPoint.x, endPoint.y, origin);
            g.restore();
        }

        // The circle needs the flag, a positive diameter and both points. Its radius is diameter /
        // 2 and its centre is the midpoint.
        if (bDrawCircle && diameter > 0f && startPoint != null && endPoint != null) {
            Paint paintStroke;
            if (firstSelected || secondSelected)
                paintStroke = new Paint(fill);
            else
                paintStroke = new Paint(stroke);

            g.drawCircle((startPoint.x + endPoint.x) / 2f, (startPoint.y + endPoint.y) / 2f, diameter / 2f, paintStroke);
        }

        return 0;
    }

    /**
     * Draws three cross markers and one dashed oval for an angle measurement made from a
     * zero-degree point, an arc corner and an arc point. Returns -1 only when all three points are
     * null.
     */
    public int drawAngleMeasure(Canvas g, Paint stroke, Paint fill, TextPaint strokeText, TextPaint fillText,
                                Point2 pointOfZeroDegree, Point2 pointOfArcCorner, Point2 pointOfArc,
                                boolean bFirstSelected, boolean bSecondSelected, boolean bThirdSelected,
                                MeasureMarker markerOfZeroDegree, MeasureMarker markerOfArcCorner, MeasureMarker markerOfArc)
    {
        if (pointOfZeroDegree == null && pointOfArcCorner == null && pointOfArc == null) {
            Log.e(BasicMeasurePath.class.getSimpleName(), "Not set point!");
            return -1;
        }

        // The zero-degree and corner markers default to Cross_Flag; the arc marker defaults to
        // X_Flag but is still drawn with drawCrossMarker below.
        if (pointOfZeroDegree != null && markerOfZeroDegree == null) {
            markerOfZeroDegree = new MeasureMarker(MeasureMarker.MarkerShape.Cross_Flag);
        }
        if (markerOfZeroDegree != null) {
            markerOfZeroDegree.setNumber(strokeWidth);
            markerOfZeroDegree.setSize(markerSize);
            markerOfZeroDegree.setPaint(bFirstSelected ? fill : stroke);
            markerOfZeroDegree.setTextPaint(bFirstSelected ? fillText : strokeText);
        }

        if (pointOfArcCorner != null && markerOfArcCorner == null) {
            markerOfArcCorner = new MeasureMarker(MeasureMarker.MarkerShape.Cross_Flag);
        }
        if (markerOfArcCorner != null) {
            markerOfArcCorner.setNumber(strokeWidth);
            markerOfArcCorner.setSize(markerSize);
            markerOfArcCorner.setPaint(bSecondSelected ? fill : stroke);
            markerOfArcCorner.setTextPaint(bSecondSelected ? fillText : strokeText);
        }

        if (pointOfArc != null && markerOfArc == null) {
            markerOfArc = new MeasureMarker(MeasureMarker.MarkerShape.X_Flag);
        }
        if (markerOfArc != null) {
            markerOfArc.setNumber(strokeWidth);
            markerOfArc.setSize(markerSize);
            markerOfArc.setPaint(bThirdSelected ? fill : stroke);
            markerOfArc.setTextPaint(bThirdSelected ? fillText : strokeText);
        }

        if (pointOfZeroDegree != null && pointOfArcCorner != null) {
            // The rotation comes from the stored points[0] and points[1], while the oval's size
            // comes from the point arguments.
            double angle = GeometryUtils.angle(points[0], points[1]);
            double innerDiameterEllipse = GeometryUtils.distanceOf(pointOfZeroDegree, pointOfArcCorner);
            // The oval's height is the altitude when an arc point exists. Without one, height
            // equals width and the oval is a circle.
            double outerDiameterEllipse = (pointOfArc != null) ?
                    GeometryUtils.altitude(pointOfZeroDegree, pointOfArcCorner, pointOfArc) : innerDiameterEllipse;

            PathEffect effect = new DashPathEffect(new float[]{10, 20}, 20);
            Paint paintDash;
            if (bFirstSelected || bSecondSelected || bThirdSelected)
                paintDash = new Paint(fill);
            else
                paintDash = new Paint(stroke);
            paintDash.setPathEffect(effect);

            // Width runs from the zero-degree point to the inner distance, height is centred on
            // the axis. Example: inner 100 and altitude 40 give x from 0 to 100 and y from -20 to
            // 20.
            RectF ovalInner = new RectF();
            ovalInner.left = 0;
            ovalInner.top = (float)-outerDiameterEllipse / 2f;
            ovalInner.bottom = (float)outerDiameterEllipse / 2f;
            ovalInner.right = (float)innerDiameterEllipse;

            Path pathDash = new Path();
            pathDash.addOval(ovalInner, Path.Direction.CW);

            // Translate before rotate, so the oval turns about the zero-degree point rather than
            // about the canvas origin.
            g.save();
            g.translate(pointOfZeroDegree.x, pointOfZeroDegree.y);
            g.rotate((float)angle);
            g.drawPath(pathDash, paintDash);
            g.restore();
        }

        if (markerOfZeroDegree != null) {
            g.save();
            g.translate(pointOfZeroDegree.x, pointOfZeroDegree.y);
            markerOfZeroDegree.drawCrossMarker(g, pointOfZeroDegree.x, pointOfZeroDegree.y, origin);
            g.restore();
        }
        if (markerOfArcCorner != null) {
            g.save();
            g.translate(pointOfArcCorner.x, pointOfArcCorner.y);
            markerOfArcCorner.drawCrossMarker(g, pointOfArcCorner.x, pointOfArcCorner.y, origin);
            g.restore();
        }
        if (markerOfArc != null) {
            g.save();
            g.translate(pointOfArc.x, pointOfArc.y);
            markerOfArc.drawCrossMarker(g, pointOfArc.x, pointOfArc.y, origin);
            g.restore();
        }

        return 0;
    }

    /**
     * Draws a dashed segment with an X-style marker at each end. Returns -1 only when both points
     * are null.
     */
    public int drawDashedLine(Canvas g, Paint stroke, Paint fill, TextPaint strokeText,
                              TextPaint fillText,
                              Point2 startPoint, Point2 endPoint,
                              boolean firstSelected, boolean secondSelected,
                              MeasureMarker startMarker, MeasureMarker endMarker,
                              boolean bIdentifiable, int identification)
    {
        if (startPoint == null && endPoint == null) {
            Log.e(BasicMeasurePath.class.getSimpleName(), "Not set point!");
            return -1;
        }

        if (startPoint != null && startMarker == null) {
            startMarker = new MeasureMarker(MeasureMarker.MarkerShape.Cross_Flag);
        }
        if (startMarker != null) {
            startMarker.setNumber(strokeWidth);
            startMarker.setIndex(bIdentifiable, identification);        //identification;
            startMarker.setSize(markerSize);
            startMarker.setPaint(firstSelected ? fill : stroke);
            startMarker.setTextPaint(firstSelected ? fillText : strokeText);
        }

        // Unlike the other draw methods, a default end marker is created only when both points
        // exist, so a lone endPoint with a null marker draws nothing.
        if (startPoint != null && endPoint != null && endMarker == null) {
            endMarker = new MeasureMarker(MeasureMarker.MarkerShape.X_Flag);
        }
        if (endMarker != null) {
            endMarker.setNumber(strokeWidth);
            endMarker.setIndex(bIdentifiable, identification);          //same identification
            endMarker.setSize(markerSize);
            endMarker.setPaint(secondSelected ? fill : stroke);
            endMarker.setTextPaint(secondSelected ? fillText : strokeText);
        }

        if (startPoint != null && endPoint != null) {
            PathEffect effect = new DashPathEffect(new float[]{10, 20}, 20);
            Paint paintDash;
            if (firstSelected || secondSelected)
                paintDash = new Paint(fill);
            else
                paintDash = new Paint(stroke);
            paintDash.setPathEffect(effect);

            Path pathDash = new Path();
            pathDash.moveTo(startPoint.x, startPoint.y);
            pathDash.lineTo(endPoint.x, endPoint.y);

            g.drawPath(pathDash, paintDash);
        }

        // The start marker gets zero offsets, while the end marker gets both endpoints'
        // coordinates.
        if (startMarker != null) {
            g.save();
            g.translate(startPoint.x, startPoint.y);
            startMarker.drawXMarker(g, startPoint.x, startPoint.y, 0f, 0f, origin);
            g.restore();
        }
        if (endMarker != null) {
            g.save();
            g.translate(endPoint.x, endPoint.y);
            endMarker.drawXMarker(g, startPoint.x, startPoint.y, endPoint.x, endPoint.y, origin);
            g.restore();
        }

        return 0;
    }

    /**
     * Scans slots in index order and reports the first placed point within markerSize of src, so
     * where markers overlap the lower index wins. On a hit it writes the slot index into column
     * and groupId into row and returns true; indexPair is left untouched on a miss.
     */
    public boolean findPointIndex(Point2 src, IndexPair indexPair)
	{
		if (points == null)
		    return false;

        for (int i=0; i< points.length; i++) {
            if (points[i] != null) {
                if (points[i].isWithin(src, markerSize)) {
                    indexPair.column = i;
                    indexPair.row = groupId;
                    return true;
                }
            }
        }

        return false;
	}

    /**
     * Makes the hit point current and movable, but only for the group that found it; returns -1
     * when the row belongs to another group. The column is not range-checked here, so it must come
     * from findPointIndex on this group.
     */
    public int selectPoint(IndexPair indexPair) {
        if (indexPair.row != groupId) {
            return -1;
        }
        else {
            lastIndex = indexPair.column;
            pointMoved[lastIndex] = true;
            return 0;
        }
    }

	/**
	 * Gives the same unit mapping as formatValue but returns the unit text alone, with no value:
	 * "cm/s" and "cm" become "mm/s" and "mm" under the mm preference, and every other unit is
	 * returned unchanged.
	 */
	@NonNull
	public String localizeUnit(String unit) {
		String unitType = PreferenceUtils.getUnitType();

		if ("unit_mm".equals(unitType)) {        //mm
			if (speedUnit.equals(unit)) {
				unit = "mm/s";
			}
			else if (lengthUnit.equals(unit)) {
				unit = "mm";
			}
		}

		return unit;
	}

}
