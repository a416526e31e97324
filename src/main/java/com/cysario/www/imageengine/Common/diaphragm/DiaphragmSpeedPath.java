/*
 * Draws a three-point speed measurement on an Android canvas: a dashed polyline runs from the
 * start point through the end point to an optional third point, with a flag marker at each point.
 * drawMeasure passes the three stored points, their moved flags and the paints from
 * DistanceMeasure2 into drawSpeed. drawSpeed sets up each marker, draws the line, and then draws
 * the markers. The end marker's label carries the speed text from start to end, and the third
 * marker's label carries the speed text from end to third. setMeasureType sizes the point arrays
 * to three, which drawMeasure relies on when it reads index 2.
 */
package com.cysario.www.imageengine.Common.diaphragm;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.Log;

import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.measure.DistanceMeasure2;
import com.cysario.www.imageengine.Common.measure.MeasureMarker;

public class DiaphragmSpeedPath extends DistanceMeasure2 {
	private static String TAG = "M_Diaphragm_CON_DIA_Speed";
	private MeasureMarker startMarker = null, endMarker = null, thirdMarker = null;
	private int[] xValues;
	private int[] yValues;
	private int[] limitValues;
	
	
	public DiaphragmSpeedPath(double dbimageCenterX, double dbimageCenterY, double dPixelSize, int labelCount, double[] aperigTEI, int centralChannel) {
		super(dbimageCenterX, dbimageCenterY, dPixelSize, labelCount, aperigTEI, centralChannel);
	}
	@Override
	public void setMeasureType(MeasureType newType) {
		measureType = newType;
		allocatePoints(3);
	}
	@Override
	public int drawMeasure(Canvas canvas, float sizeScale) {
		return drawSpeed(canvas, getStrokePaint(), getFillPaint(), getStrokeTextPaint(), getFillTextPaint(), points[0], points[1], points[2],  pointMoved[0], pointMoved[1], pointMoved[2], startMarker, endMarker, thirdMarker, true, sizeScale);
	}
	@Override
	public void applyIntPairs(int[] xValues, int[] yValues) {
		this.xValues = xValues;
		this.yValues = yValues;
	}
	@Override
	public void applyInts(int[] values) {
		// Stored by reference, like the pair arrays.
		limitValues = values;
	}
	public int drawSpeed(Canvas canvas, Paint strokePaint, Paint fillPaint, TextPaint strokeTextPaint, TextPaint fillTextPaint, Point2 ptStart, Point2 ptEnd, Point2 ptThird,
						 boolean startSelected, boolean endSelected, boolean thirdSelected, MeasureMarker startMarker, MeasureMarker endMarker, MeasureMarker markerThird, boolean indexVisible, float sizeScale)
	{
		// Fails with -1 only when both start and end are missing; a single set point still gets
		// its marker.
		if ((ptStart == null) && (ptEnd == null))
		{
			Log.e(TAG, "Not set point!");
			return -1;
		}
		if ((ptStart != null) && (startMarker == null))
			startMarker = new MeasureMarker(MeasureMarker.MarkerShape.Cross_Flag);
		if (startMarker != null)
		{
			startMarker.setNumber(strokeWidth);
			startMarker.setScale(sizeScale);
			// Marker indices run 1, 2 and 3 for start, end and third.
			startMarker.setIndex(indexVisible, 1);
			startMarker.setSize(markerSize);
			// A selected (moved) point is drawn with the fill paints, otherwise with the stroke
			// paints.
			startMarker.setPaint(startSelected ? fillPaint : strokePaint);
			startMarker.setTextPaint(startSelected ? fillTextPaint : strokeTextPaint);
		}
		if ((ptEnd != null) && (endMarker == null))
			endMarker = new MeasureMarker(MeasureMarker.MarkerShape.X_Flag);
		if (endMarker != null)
		{
			endMarker.setNumber(strokeWidth);
			endMarker.setScale(sizeScale);
			endMarker.setIndex(indexVisible, 2);
			if ((ptStart != null) && (ptEnd != null))
				endMarker.setSuffix(speedText(ptStart, ptEnd));
			else
				endMarker.setSuffix("");
			
			endMarker.setSize(markerSize);
			endMarker.setPaint(endSelected ? fillPaint : strokePaint);
			endMarker.setTextPaint(endSelected ? fillTextPaint : strokeTextPaint);
		}
		if ((ptStart != null) && (ptEnd != null))
		{
			// Copying the paint keeps the dash effect and the scaled width off the shared paint;
			// the line is highlighted when either endpoint is selected.
			Paint p = new Paint(startSelected || endSelected ? fillPaint : strokePaint) ;
			Path path = new Path();
			
			// Dash 5 and gap 10, both scaled; e.g. sizeScale 2 gives 10 px dashes, 20 px gaps and
			// a phase of 20.
			p.setPathEffect(new DashPathEffect(new float[]{5*sizeScale, 10*sizeScale}, 10*sizeScale));
			path.moveTo(ptStart.x, ptStart.y);
			path.lineTo(ptEnd.x, ptEnd.y);
			// The third point extends the same path, so both segments share one dash pattern.
			if (ptThird != null)
			{
				path.lineTo(ptThird.x, ptThird.y);
			}
			
			// Scaling is skipped when sizeScale is 0, leaving the copied width as it was.
			if (sizeScale != 0)
				p.setStrokeWidth(p.getStrokeWidth() * sizeScale);
			canvas.drawPath(path, p);
		}
		
		if (startMarker != null)
		{
			// Each marker is drawn on a canvas translated to its point; restore undoes the shift
			// so the next marker is not offset by it.
			canvas.save();
			canvas.translate(ptStart.x, ptStart.y);
			startMarker.drawHighlightMarker(canvas, ptStart.x, ptStart.y, anchorPoint);
			canvas.restore();
		}
		if (endMarker != null)
		{
			canvas.save();
			canvas.translate(ptEnd.x, ptEnd.y);
			endMarker.drawHighlightMarker(canvas, ptEnd.x, ptEnd.y, anchorPoint);
			canvas.restore();
		}
		
		// The third marker is set up only after the first two are drawn, so it is painted on top
		// of them.
		if ((ptThird != null) && (markerThird == null))
			markerThird = new MeasureMarker(MeasureMarker.MarkerShape.X_Flag);
		if (markerThird != null)
		{
			markerThird.setNumber(strokeWidth);
			markerThird.setScale(sizeScale);
			markerThird.setIndex(indexVisible, 3);
			if ((ptThird != null) && (ptEnd != null))
				markerThird.setSuffix(speedText(ptEnd, ptThird));
			else
				markerThird.setSuffix("");
			markerThird.setSize(markerSize);
			markerThird.setPaint(thirdSelected ? fillPaint : strokePaint);
			markerThird.setTextPaint(thirdSelected ? fillTextPaint : strokeTextPaint);
		}
		
		
		if (markerThird != null)
		{
			canvas.save();
			canvas.translate(ptThird.x, ptThird.y);
			markerThird.drawHighlightMarker(canvas, ptThird.x, ptThird.y, anchorPoint);
			canvas.restore();
		}
		return 0;
	}
}
