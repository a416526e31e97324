/*
 * Draws one measurement marker, a cross or, rotated by 45 degrees, an X, with a text label, on a
 * canvas the caller has already translated so the marker's point sits at the origin. Setters store
 * style and label state (paints, size, scale, number, index, suffix, extra lines), and each draw
 * method reads that state, builds a label string and places it through measureText or its own
 * layout rules. The x and y arguments are the marker's untranslated position, and the anchor point
 * gives the right edge and height the label must stay within. DistanceMeasure2 refills this state
 * on every draw, then calls drawDashLine before translating the canvas and drawHighlightMarker
 * after.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;

import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.util.LogUtils;

/**
 * This class is used to define a maker used in measurement.
 * A maker act as a measure point.
 *
 */
public class MeasureMarker {
    /**
     * These shapes are for internal drawing.
     * */
    public enum MarkerShape{
        Cross_Flag,
        X_Flag
    }

    private Paint paint = null; // null means a default black paint
    private TextPaint textPaint = null;
    private MarkerShape shape = MarkerShape.Cross_Flag;
    /**
     * Full length of each arm of the cross in pixels; half of it, by integer division, offsets
     * labels and sizes circles.
     */
    private int size = 20;
    /**
     * Starts true and no method in this class changes it, so every draw method renders its label.
     */
    private boolean showText = true;
    /**
     * The number, plus "-index" when showIndex is set, forms the label; X_Flag highlight labels
     * also append suffix.
     */
    private int number = 0;
    private boolean showIndex = false;
    private int index = 0;
    private String suffix = "";
    /**
     * Extra text lines, read only by drawLabelBlock.
     */
    private String[] lines;
    /**
     * Applied through canvas.scale by drawHighlightMarker and multiplied into the dash sizes by
     * drawDashLine.
     */
    float scale = 1.0f;

    /**
     * Set measure marker with a default style.
     * */
    public MeasureMarker(MarkerShape shape){
        this.shape = shape;
        // Each marker gets its own green anti-aliased text paint until setTextPaint replaces it.
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.GREEN);
    }

    public void setScale(float scale) {
        // Zero or negative values are ignored and the previous scale stays in effect.
        if(scale > 0 ){
            this.scale = scale;
        }
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setTextPaint(TextPaint paint) {
        textPaint = paint;
    }

    public void setSize(int i) {
        size = i;
    }

    public void setNumber(int num) {
        number = num;
    }

    public void setIndex(boolean needShow, int index) {
        showIndex = needShow;
        this.index = index;
    }


    public void setSuffix(String txt){
        suffix = txt;
    }

    public void setLines(String[] lines) {
        this.lines = lines;
    }

    public void drawCrossMarker(Canvas canvas, float x, float y, Point2 anchor) {
        Path path = crossPath(size);
        Rect outRect = new Rect();
        String str = "" + number+(showIndex ? "-"+index : "");
        switch(shape) {
            case Cross_Flag:
                canvas.drawPath(path, paint == null ? new Paint() : paint);
                break;
            case X_Flag:
                canvas.save();
                // Rotating the cross path by 45 degrees turns it into an X; save and restore keep
                // the rotation from reaching the label.
                canvas.rotate(45);
                canvas.drawPath(path, paint == null ? new Paint() : paint);
                canvas.restore();
                break;
        }
        float[] rect = measureText(textPaint, str, 0, str.length(),outRect, x, y, anchor);
        float msrY = rect[0];
        float msrX = rect[1];
        if(showText) {
            canvas.drawText(str, msrX, msrY, textPaint == null ? new Paint() : textPaint);
        }
    }

    /**
     * Without a paint, X_Flag draws with a default paint as the other shapes do. Arms point
     * from (x,y) toward (xIn,yIn) with length size/2, which is integer division. Example: size 20
     * and direction (3,4) give ratio 2 and arm (6,8). Coincident points draw no shape, only the
     * label.
     */
    public void drawXMarker(Canvas canvas,float xIn, float yIn, float x, float y, Point2 anchor){
        Rect outRect = new Rect();
        String str = "" + number;
        float sx = x,sy=y;
        switch(shape) {
            case Cross_Flag:
                canvas.drawCircle(0, 0, size / 4, paint == null ? new Paint() : paint);
                // For Cross_Flag the label is placed from (xIn, yIn) instead of (x, y).
                sx = xIn;
                sy = yIn;
                break;
            case X_Flag:
                float dx = xIn-x;
                float dy = yIn-y;
                double len = Math.sqrt(dx * dx + dy * dy);
                if (len != 0) {
                    Paint linePaint = paint == null ? new Paint() : paint;
                    double ratio = (size / 2) / len;
                    float px = (float) (dx * ratio);
                    float py = (float) (dy * ratio);
                    // A second, reverse stub half the stroke width long runs back past the center;
                    // with stroke width 4 and direction (3,4), len 5, it ends at (-1.2,-1.6).
                    ratio = (linePaint.getStrokeWidth()/ 2f) / len;
                    float pxw = -(float) (dx * ratio);
                    float pyw = -(float) (dy * ratio);
                    canvas.save();
                    // Drawing the same arm rotated by +45 and -45 degrees gives two strokes
                    // meeting at the origin at right angles.
                    canvas.rotate(45);
                    canvas.drawLine(0, 0, px, py, linePaint);
                    canvas.drawLine(0, 0, pxw, pyw, linePaint);
                    canvas.restore();
                    canvas.save();
                    canvas.rotate(-45);
                    canvas.drawLine(0, 0, px, py, linePaint);
                    canvas.drawLine(0, 0, pxw, pyw, linePaint);
                    canvas.restore();
                }
                break;
            default:
                sx = 0;
                sy = 0;
                break;
        }
        float[] rect = measureText(textPaint, str, 0, str.length(),outRect, sx, sy, anchor);
        float msrY = rect[0];
        float msrX = rect[1];
        if(showText) {
            canvas.drawText(str, msrX, msrY, textPaint == null ? new Paint() : textPaint);
        }
    }

    public void drawCircleMarker(Canvas canvas, float x, float y,Point2 anchor) {
        Rect outRect = new Rect();
        String str = "" + number;
        switch(shape) {
            case Cross_Flag:
                // Radii use integer division: size 20 gives 5 here and 6 for X_Flag.
                canvas.drawCircle(0, 0, size / 4, paint == null ? new Paint() : paint);
                break;
            case X_Flag:
                canvas.drawCircle(0, 0, size / 3, paint == null ? new Paint() : paint);
                break;
        }
        float[] rect = measureText(textPaint, str, 0, str.length(),outRect, x, y,anchor);
        float msrY = rect[0];
        float msrX = rect[1];
        if(showText) {
            canvas.drawText(str, msrX, msrY, textPaint == null ? new Paint() : textPaint);
        }
    }

    public void drawHighlightMarker(Canvas canvas, float x, float y,Point2 anchor) {
        Path path = crossPath(size);
        Rect outRect = new Rect();
        String str = "";
        switch(shape) {
            case Cross_Flag:
                str = "" + number+(showIndex ? "-"+index : "");
                break;
            case X_Flag:
                // Only X_Flag carries the suffix, which DistanceMeasure2 fills with the measured
                // value.
                str = "" + number+(showIndex ? "-"+index : "") + suffix;
                break;
        }

        Paint lPaint = paint;
        canvas.save();
        // Scaling about the translated origin enlarges both the cross and the label offsets around
        // the marker point, while the x and y passed to measureText stay unscaled.
        if(scale != 1.0f)
            canvas.scale(scale,scale);

        float[] rect = measureText(textPaint, str, 0, str.length(),outRect, x, y,anchor);
        float msrY = rect[0];
        float msrX = rect[1];
        canvas.drawPath(path, lPaint == null ? new Paint() : lPaint);
        if(showText) {
            canvas.drawText(str, msrX, msrY, textPaint == null ? new Paint() : textPaint);
        }
        canvas.restore();
    }

    /**
     * Draw dash line.
     * @param canvas
     * @param x x length of measure result.
     * @param y y position of the dash line
     */
    public void drawDashLine(Canvas canvas, float x, float y, Point2 anchor){
        Path dashPath = new Path();
        // The line runs in the canvas's current coordinates from x 0 to the given length at height
        // y, so it has to be drawn before the caller translates to the marker.
        dashPath.moveTo(0,y);
        dashPath.lineTo(x,y);

        // Copying the text paint gives the dash line the label's colour.
        Paint dashPaint = new Paint(textPaint);
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(2);
        // Stroke width 2 and the 3-on, 10-off pattern are multiplied by scale; scale 2 gives width
        // 4 and a 6/20 pattern.
        if(scale != 0f) {
            dashPaint.setStrokeWidth(scale * dashPaint.getStrokeWidth());
            dashPaint.setPathEffect(new DashPathEffect(new float[]{3f * scale, 10f * scale}, 10f * scale));
        } else {
            dashPaint.setPathEffect(new DashPathEffect(new float[]{3f, 10f}, 10f));
        }
        canvas.drawPath(dashPath,dashPaint);
    }

    /**
     * Draw mark information in a block.
     * @param canvas
     * @param x
     * @param y
     * @param anchor
     */
    public void drawLabelBlock(Canvas canvas, float x, float y,Point2 anchor) {
        Path path = crossPath(size);
        Rect outRect = new Rect();
        String str = "";
        switch (shape) {
            case Cross_Flag:
                str = "" + number + (showIndex ? "-" + index : "");
                break;
            case X_Flag:
                str = "" + number + (showIndex ? "-" + index : "");
                break;
        }

        Paint lPaint = paint;

        String labelText = "";
        // The width used for placement comes from the marker text followed by the line with the
        // most non-blank characters.
        if(lines != null && lines.length >= 1) {
            //get longest line
            String longestLine = "  ";
            for(String line: lines) {
                if(line.trim().length() > longestLine.trim().length()) {
                    longestLine = line;
                }
            }
            labelText = str + longestLine;
        }
        // Without lines, labelText stays empty.
        textPaint.getTextBounds(labelText, 0, labelText.trim().length(), outRect);

        //Calculate if need to draw label in the top of marker
        int interval = (int)((outRect.bottom - outRect.top) * 1.2);//line spacing
        float msrY = size + interval;
        float totalHeight = y - size;
        if (lines != null) {
            if(lines.length > 1) {
                totalHeight = (y - size) + interval * (lines.length - 1);
            }
        }
        // Three placements: above the marker at -size/2 when there is room above and the block
        // fits within anchor.y; pulled up so the block ends inside anchor.y when it is taller;
        // otherwise below at size/2 + interval. Example: size 20, interval 12, y 100, three lines,
        // anchor.y 500 give msrY 32 < 100 and totalHeight 104 < 500, so the label sits at -10.
        if(msrY < y && totalHeight < anchor.y){
            //Should draw label in top of line
            msrY = -size/2;
        } else if(totalHeight > anchor.y){
            //Keep the label block inside the anchor height
            msrY = anchor.y - (totalHeight + interval);
        } else {
            //Reuse msrY to draw  start offset of text.
            msrY = size/2 + interval;
        }

        canvas.drawPath(path, lPaint == null ? new Paint() : lPaint);
        if (showText) {
            float msrX = 0;
            switch(shape) {
                case Cross_Flag:
                    // When the label would run past x 0, msrX becomes -x - size and the text
                    // starts at width - x in translated coordinates; otherwise msrX is -(2 * size
                    // + width) and the text starts at -size, left of the marker.
                    if(x - ( size + (outRect.right - outRect.left))< 0) {
                        msrX = -x - size * 1.f;
                    } else {
                        msrX = -(size * 2f + (outRect.right - outRect.left));
                    }
                    canvas.drawText(str, size + (outRect.right - outRect.left) + msrX, msrY, textPaint == null ? new Paint() : textPaint);
                    break;
                case X_Flag:
                    //If right of suffix text beyond right of screen, then move whole text to be fully seen
                    LogUtils.logInfo("","  字宽:"+(outRect.right - outRect.left) + "  x:"+x+
                            "  size.x:"+anchor.x);
                    // Example: size 20, width 60, x 280, anchor.x 320 give 30 + 60 + 280 = 370 >
                    // 320, so msrX = 320 - 360 = -40; otherwise the text starts at size/2.
                    if(size * 1.5 + (outRect.right - outRect.left) + x > anchor.x ) {
                        msrX = anchor.x - ( (outRect.right - outRect.left) + x + size);
                        LogUtils.logInfo("","  字宽:"+(outRect.right - outRect.left) + "  x:"+x+
                                "  size.x:"+anchor.x);
                    } else {
                        msrX = size/2;
                    }
                    canvas.drawText(str, msrX, msrY, textPaint == null ? new Paint() : textPaint);
                    break;
            }
            if(lines != null){
                for(int i = 0; i < lines.length; i++) {
                    // Each line is indented by size past msrX, and line i sits at msrY + (i - 1) *
                    // interval, so the first line is one interval above the marker label and the
                    // second shares its baseline.
                    canvas.drawText(lines[i], size + msrX, msrY + (i - 1) * interval, textPaint == null ? new Paint() : textPaint);
                }
            }
        }
    }

    public void drawSuffixMarker(Canvas canvas, float x, float y, Point2 anchor) {
        Path path = crossPath(size);
        Rect outRect = new Rect();
        String str = "";
        switch(shape) {
            case Cross_Flag:
                // The suffix replaces the number as the label text for both shapes.
                str = "" + suffix+(showIndex ? "-"+index : "");
                break;
            case X_Flag:
                str = "" + suffix+(showIndex ? "-"+index : "");
                break;
        }

        Paint lPaint = paint;

        float[] rect = measureText(textPaint, str, 0, str.length(),outRect, x, y,anchor);
        float msrY = rect[0];
        float msrX = rect[1];
        canvas.drawPath(path, lPaint == null ? new Paint() : lPaint);
        if(showText) {
            canvas.drawText(str, msrX, msrY, textPaint == null ? new Paint() : textPaint);
        }
    }

    private float[] measureText(Paint paint, String str, int start, int length, Rect outRect, float x, float y, Point2 anchor){
        paint.getTextBounds(str, 0, str.length(),outRect);
        // Returns {y, x}, y first. The label goes above at -size/2 when half the size plus the
        // text height is below y, else below at that sum; size 20, text height 14 and y 20 give 24
        // >= 20, so msrY is 24.
        float msrY = size / 2 + (outRect.bottom - outRect.top) < y ? (float) (-size / 2) : size / 2 + (outRect.bottom - outRect.top);
        // Example: size 20, width 40, x 300, anchor.x 320 give 350 > 320, so msrX = 320 - 300 - 40
        // - 5 = -25, keeping the text's right edge 5 pixels inside anchor.x.
        float msrX = (size / 2 + (outRect.right - outRect.left) + x) > anchor.x ? anchor.x - x - (outRect.right - outRect.left) - 5 : size / 2;
        return new float[]{msrY,msrX};
    }

    private Path crossPath(float size){
        // Both strokes run from -size/2 to size/2 through the origin, so the cross is centered on
        // the marker point.
        float arrowLength = size/2f;
        float tmpLength = -1.f * arrowLength;
        Path path = new Path();
        //横线
        path.moveTo(tmpLength, 0);
        path.lineTo(arrowLength, 0);
        //垂线
        path.moveTo(0, tmpLength);
        path.lineTo(0, arrowLength);
        return path;
    }
}
