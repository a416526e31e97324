/*
 * Draws a diaphragm thickness measurement made of two point pairs on an Android canvas and labels
 * it with vertical distances and their relative difference. drawMeasure passes the four stored
 * points, their moved flags and the shared paints into drawThickness. drawThickness handles the
 * first pair (start, end) and then the second pair (third, fourth). For each pair it sets up two
 * markers, draws the pair's dashed lines and then the markers. With the thickness measure type,
 * each point also gets a dashed line from its marker, and a pair is drawn as two vertical dashed
 * lines. The fourth marker's label holds the second pair's distance plus the percent difference
 * between the two pairs' vertical gaps.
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

import java.text.NumberFormat;

public class DiaphragmThicknessPath extends DistanceMeasure2 {
	private static String TAG = "M_DiaphragmThicknessPath";
	/**
	 * Passed to drawThickness as the first pair's markers.
	 */
	private MeasureMarker startMarker3 = null, endMarker3 = null;
	/**
	 * Passed to drawThickness as the second pair's markers.
	 */
	private MeasureMarker startMarker2 = null, endMarker2 = null;
	
	
	public DiaphragmThicknessPath(double dbimageCenterX, double dbimageCenterY, double dPixelSize, int labelCount, double[] aperigTEI, int centralChannel) {
		super(dbimageCenterX, dbimageCenterY, dPixelSize, labelCount, aperigTEI, centralChannel);
	}
	@Override
	public void setMeasureType(MeasureType newType) {
		measureType = newType;
		// Four points: two per thickness reading.
		allocatePoints(4);
	}
	@Override
	public int drawMeasure(Canvas canvas, float sizeScale) {
		return drawThickness(canvas, getStrokePaint(), getFillPaint(), getStrokeTextPaint(), getFillTextPaint(), points[0], points[1], points[2], points[3], pointMoved[0], pointMoved[1], pointMoved[2], pointMoved[3], startMarker3, endMarker3, startMarker2, endMarker2, true, sizeScale);
	}
	public int drawThickness(Canvas canvas, Paint strokePaint, Paint fillPaint, TextPaint strokeTextPaint, TextPaint fillTextPaint
			, Point2 ptStart, Point2 ptEnd, Point2 ptThird, Point2 ptPoint4,
							 boolean startSelected, boolean endSelected, boolean thirdSelected, boolean bPoint4, MeasureMarker startMarker, MeasureMarker endMarker, MeasureMarker markerThird, MeasureMarker markerPoint4, boolean indexVisible, float sizeScale)
	{
		// With neither first-pair point set, nothing is drawn and -1 is returned.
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
			// Both points of a pair share one index, 1 for the first pair and 2 for the second.
			startMarker.setIndex(indexVisible, 1);
			startMarker.setSize(markerSize);
			startMarker.setPaint(startSelected ? fillPaint : strokePaint);
			startMarker.setTextPaint(startSelected ? fillTextPaint : strokeTextPaint);
		}
		if ((ptEnd != null) && (endMarker == null))
			endMarker = new MeasureMarker(MeasureMarker.MarkerShape.X_Flag);
		if (endMarker != null)
		{
			endMarker.setNumber(strokeWidth);
			endMarker.setScale(sizeScale);
			endMarker.setIndex(indexVisible, 1);
			// Only the first pair's end marker is labelled, with the vertical distance from
			// distanceText below.
			if ((ptStart != null) && (ptEnd != null))
				endMarker.setSuffix(distanceText(ptStart, ptEnd));
			else
				endMarker.setSuffix("");
			endMarker.setSize(markerSize);
			endMarker.setPaint(endSelected ? fillPaint : strokePaint);
			endMarker.setTextPaint(endSelected ? fillTextPaint : strokeTextPaint);
		}
		if ((ptStart != null) && (ptEnd != null))
		{
			Paint p = new Paint(startSelected || endSelected ? fillPaint : strokePaint) ;
			Path path = new Path();
			
			// Thickness type draws two vertical dashed lines, one at each point's x, each spanning
			// from start.y to end.y; other types get one straight line with longer dashes.
			if (getMeasureType().equals(MeasureType.M_Diaphragm_MEASURE_thickness)) {
				p.setPathEffect(new DashPathEffect(new float[]{5*sizeScale, 10*sizeScale}, 10*sizeScale));
				// Width is fixed at 2 before scaling; e.g. at sizeScale 1.5 it becomes 3.
				p.setStrokeWidth(2);
				path.moveTo(ptStart.x, ptStart.y);
				path.lineTo(ptStart.x, ptEnd.y);
				path.moveTo(ptEnd.x, ptStart.y);
				path.lineTo(ptEnd.x, ptEnd.y);
			} else {
				// Dash 10 and gap 20, twice the thickness pattern, both scaled by sizeScale.
				p.setPathEffect(new DashPathEffect(new float[]{10*sizeScale, 20*sizeScale}, 20*sizeScale));
				path.moveTo(ptStart.x, ptStart.y);
				path.lineTo(ptEnd.x, ptEnd.y);
			}
			
			
			if (sizeScale != 0)
				p.setStrokeWidth(p.getStrokeWidth() * sizeScale);
			canvas.drawPath(path, p);
		}
		if (startMarker != null)
		{
			if (getMeasureType().equals(MeasureType.M_Diaphragm_MEASURE_thickness)) {
				// Thickness type only: the marker draws a dashed line at the point's y with
				// measuringRange; this runs before translate, so it works in untranslated canvas
				// coordinates.
				startMarker.drawDashLine(canvas, (float) measuringRange, ptStart.y, anchorPoint);
			}
			canvas.save();
			canvas.translate(ptStart.x, ptStart.y);
			startMarker.drawHighlightMarker(canvas, ptStart.x, ptStart.y, anchorPoint);
			canvas.restore();
		}
		if (endMarker != null)
		{
			if (getMeasureType().equals(MeasureType.M_Diaphragm_MEASURE_thickness)) {
				endMarker.drawDashLine(canvas, (float) measuringRange, ptEnd.y, anchorPoint);
			}
			canvas.save();
			canvas.translate(ptEnd.x, ptEnd.y);
			endMarker.drawHighlightMarker(canvas, ptEnd.x, ptEnd.y, anchorPoint);
			canvas.restore();
		}
		
		// This check runs after the first pair is already drawn, so a -1 here still leaves the
		// first pair on the canvas.
		if ((ptThird == null) && (ptPoint4 == null))
		{
			Log.e(TAG, "Not set point!");
			return -1;
		}
		if ((ptThird != null) && (markerThird == null))
			markerThird = new MeasureMarker(MeasureMarker.MarkerShape.Cross_Flag);
		if (markerThird != null)
		{
			markerThird.setNumber(strokeWidth);
			markerThird.setScale(sizeScale);
			markerThird.setIndex(indexVisible, 2);
			markerThird.setSize(markerSize);
			markerThird.setPaint(thirdSelected ? fillPaint : strokePaint);
			markerThird.setTextPaint(thirdSelected ? fillTextPaint : strokeTextPaint);
		}
		if ((ptPoint4 != null) && (markerPoint4 == null))
			markerPoint4 = new MeasureMarker(MeasureMarker.MarkerShape.X_Flag);
		if (markerPoint4 != null)
		{
			markerPoint4.setNumber(strokeWidth);
			markerPoint4.setScale(sizeScale);
			markerPoint4.setIndex(indexVisible, 2);
			// The label also needs the first pair; buildRatioLabel returns an empty string if any
			// of the four points is null.
			if ((ptThird != null) && (ptPoint4 != null))
				markerPoint4.setSuffix(buildRatioLabel(ptStart, ptEnd, ptThird, ptPoint4));
			else
				markerPoint4.setSuffix("");
			markerPoint4.setSize(markerSize);
			markerPoint4.setPaint(bPoint4 ? fillPaint : strokePaint);
			markerPoint4.setTextPaint(bPoint4 ? fillTextPaint : strokeTextPaint);
		}
		if ((ptThird != null) && (ptPoint4 != null))
		{
			// Highlighted when either point of the second pair is selected.
			Paint p = new Paint(thirdSelected || bPoint4 ? fillPaint : strokePaint) ;
			Path path = new Path();
			
			// Only the thickness type adds segments for the second pair; for other types the path
			// stays empty.
			if (getMeasureType().equals(MeasureType.M_Diaphragm_MEASURE_thickness)) {
				p.setPathEffect(new DashPathEffect(new float[]{5*sizeScale, 10*sizeScale}, 10*sizeScale));
				p.setStrokeWidth(2);
				path.moveTo(ptThird.x, ptThird.y);
				path.lineTo(ptThird.x, ptPoint4.y);
				path.moveTo(ptPoint4.x, ptThird.y);
				path.lineTo(ptPoint4.x, ptPoint4.y);
			}
			
			if (sizeScale != 0)
				p.setStrokeWidth(p.getStrokeWidth() * sizeScale);
			canvas.drawPath(path, p);
		}
		if (markerThird != null)
		{
			if (getMeasureType().equals(MeasureType.M_Diaphragm_MEASURE_thickness)) {
				markerThird.drawDashLine(canvas, (float) measuringRange, ptThird.y, anchorPoint);
			}
			canvas.save();
			canvas.translate(ptThird.x, ptThird.y);
			markerThird.drawHighlightMarker(canvas, ptThird.x, ptThird.y, anchorPoint);
			canvas.restore();
		}
		if (markerPoint4 != null)
		{
			if (getMeasureType().equals(MeasureType.M_Diaphragm_MEASURE_thickness)) {
				markerPoint4.drawDashLine(canvas, (float) measuringRange, ptPoint4.y, anchorPoint);
			}
			canvas.save();
			canvas.translate(ptPoint4.x, ptPoint4.y);
			markerPoint4.drawHighlightMarker(canvas, ptPoint4.x, ptPoint4.y, anchorPoint);
			canvas.restore();
		}
		
		return 0;
	}
	@Override
	public String distanceText(Point2 pStart, Point2 pEnd) {
		// Only the vertical gap counts, divided by pixelScale; e.g. 150 px apart with pixelScale 50
		// gives 3 cm.
		double tDen = Math.abs(pEnd.y - pStart.y) / pixelScale;
		// The value is prefixed with three spaces and formatted by formatValue using
		// distanceFormat and the unit cm.
		return "   " + formatValue(distanceFormat, tDen, "", "cm");
	}
	/**
	 * Returns an empty string if any point is null. Otherwise it gives the second reading's
	 * distance text, followed by the percent difference of the two thicknesses when neither is 0.
	 */
	public String buildRatioLabel(Point2 pFirstStart, Point2 pFirstEnd, Point2 pSecondStart, Point2 pSecondEnd) {
		if ((pFirstStart == null) || (pFirstEnd == null) || (pSecondStart == null) || (pSecondEnd == null))
			return "";
		String strMeasureDistance = distanceText(pSecondStart, pSecondEnd);
		// Gaps are vertical only, matching distanceText; x offsets are ignored.
		double firstThickness = Math.abs(pFirstEnd.y - pFirstStart.y);
		double secondThickness = Math.abs(pSecondEnd.y - pSecondStart.y);
		// Returning early keeps the division below from dividing by zero.
		if (Math.min(secondThickness, firstThickness) == 0)
			return strMeasureDistance;
		// Relative difference of the two thicknesses, against the smaller one
		double thicknessRatio = Math.abs(firstThickness - secondThickness) / Math.min(secondThickness, firstThickness);
		// Works on raw pixel gaps, since pixelScale would cancel out. E.g. thicknesses 120 and 100
		// give 20/100 = 0.2, shown as 20.00% in a locale-dependent format. If either gap is 0, only
		// the distance text is returned.
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMinimumFractionDigits(2);
		String strThicknessRatio = percentFormat.format(Math.abs(thicknessRatio));
		return strMeasureDistance + "  " + strThicknessRatio;
	}
}
