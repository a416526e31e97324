/*
 * Draws a depth scale over its area: a centred vertical axis with dotted tick marks (flag bit 1)
 * and/or a dashed grid of horizontal and vertical lines between two x boundaries (flag bit 2).
 * Callers set the depth range, step sizes, boundaries and probe geometry through setters, then
 * setDrawFlag picks what onDraw paints and toggles visibility. Each draw recomputes the top offset
 * of the marks from the probe's curvature, and both scales share that offset and the same row
 * spacing. setGradleConfiguration can override dashing, stroke scale and colour from strings.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.StringValidator;
import com.cysario.www.imageengine.ProbeInfo;

public class CenterGridLineView extends View {

    /**
     * Static, so shared by every instance; it sets only the alpha of the grid paint, while the
     * vertical scale always draws fully opaque.
     */
    public static int gridAlpha = 128;
    private double maxDepth = 0; // maximum depth
    private float primaryDepthStep = 1f;
    private float secondaryDepthStep = 0.5f;
    private float scaleMarksStartPos = 0; // start marks pos
    /**
     * Bit 1 selects the vertical scale and bit 2 the grid; zero means nothing is drawn.
     */
    private int drawFlags = 0;
    // draw Boundary
    private int leftBoundary;
    private int rightBoundary;
    private int bottomBoundary;
    // grid color
    private int gridColor;

    private ProbeInfo probeInfo;

    private boolean useDashPath = true;

    private float strokeScale = 1.0F;

    public CenterGridLineView(Context context) {
        super(context);
        init(null, 0);
    }

    public CenterGridLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CenterGridLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // color
        gridColor = getResources().getColor(R.color.color_tick_mark);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawFlags == 0) {
            // Colour 0 is fully transparent, so an empty flag set leaves a clear view.
            canvas.drawColor(0);
            return;
        }

        if ((drawFlags & 1) == 1)
            drawVerticalScale(canvas);
        if ((drawFlags & 2) == 2)
            drawHorizontalScale(canvas);
    }

    private void drawVerticalScale(Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int lrpad = paddingLeft + paddingRight;
        int udpad = paddingTop + paddingBottom;

        int cw = getWidth() - lrpad;
        int ch = getHeight() - udpad;

        if (maxDepth <= 0 || cw <= 0 || ch <= 0)
            return;

        // Recomputed on every draw, so any value from setScaleMarksStartPos is replaced here.
        scaleMarksStartPos = computeMarksOffset(ch);

        // Example: maxDepth 10 and secondary step 0.5 give divs 20 and an exact fit, so the bottom
        // mark is also drawn below.
        int divs = (int) (maxDepth / secondaryDepthStep);
        boolean isMaxDepthContainStep = (maxDepth % secondaryDepthStep) == 0;

        // Example: ch 800, start offset 0 and divs 20 give a 40 px row spacing; with divs of at
        // least 18, offs is 40/3, about 13.3 px.
        float offy = (ch - scaleMarksStartPos) / divs;
        float offs = 0f;
        if (divs >= 18) {
            offs = offy / 3;
        } else if (divs >= 12) {
            offs = offy / 4;
        } else {
            offs = offy / 5;
        }

        float stroke = strokeScale * 4;
        // Mark radius is 1% of the full view height, padding included.
        float radius = getHeight() * 1f / 100;
        float x = getWidth() / 2;
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(gridColor);
        paint.setAlpha(255);
        paint.setStrokeWidth(stroke);
        int k = 0;
        float y = 0f;
        // draw ticker marks
        while (y <= ch) {
            float yy = y + scaleMarksStartPos;

            // A row whose depth is a whole multiple of the primary step gets a full-size dot;
            // others get a smaller dot and a short bar offs/3 wide. With steps 1 and 0.5, even k
            // are major and odd k are minor.
            if ((secondaryDepthStep * k) % primaryDepthStep == 0) {
                canvas.drawCircle(x, yy, radius, paint);
            } else {
                canvas.drawCircle(x, yy, radius / 1.34f, paint);
                canvas.drawLine(x - offs / 6, yy, x + offs / 6, yy, paint);
            }
            k++;
            y += offy;
        }

        // draw the last mark at the bottom edge when the depth is a whole number of steps
        if (isMaxDepthContainStep && k == divs) {
            if ((secondaryDepthStep * k) % primaryDepthStep == 0) {
                canvas.drawCircle(x, ch, radius, paint);
            } else {
                canvas.drawCircle(x, ch, radius / 1.34f, paint);
                canvas.drawLine(x - (offs / 6), ch, x + (offs / 6), ch, paint);
            }
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(gridColor);
        paint.setAlpha(255);
        paint.setStrokeWidth(strokeScale * 4);
        paint.setStyle(Paint.Style.STROKE);
        // Dashes are offs/3 long with gaps of 2·offs/3, starting offs/6 into the pattern, so dash
        // size follows the row spacing.
        paint.setPathEffect(new DashPathEffect(new float[]{offs / 3,
                2 * offs / 3}, offs / 6));

        // The third argument is a length, so the axis runs from the marks' start offset down to ch
        // plus that offset.
        drawVerticalLine(canvas, x, scaleMarksStartPos, ch, paint);
    }

    private void drawHorizontalScale(Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        LogUtils.logInfo("------------------------", "PaintGridrLine  " + this.getLeft() + " :" + this.getTop() + " :" + this.getRight()
                + " :" + this.getBottom() + " :" + maxDepth + " :" + scaleMarksStartPos);

        // Grid width comes from rightBoundary, not the view width, so setBoundaries must run
        // before this can draw anything.
        int cw = rightBoundary - paddingLeft - paddingRight;
        int ch = getHeight() - paddingTop - paddingBottom;

        if (maxDepth <= 0 || cw <= 0 || ch <= 0)
            return;
        scaleMarksStartPos = computeMarksOffset(ch);

        float stroke = strokeScale * 4;
        int divs = (int) (maxDepth / secondaryDepthStep);

        float offy = (ch - scaleMarksStartPos) / divs;
        float offws = 0f;
        if (divs >= 18) {
            offws = offy / 3;
        } else if (divs >= 12) {
            offws = offy / 4;
        } else {
            offws = offy / 5;
        }

        boolean isMaxDepthContainStep = (maxDepth % secondaryDepthStep) == 0;
        float offx = getWidth() / 2;
        // Half the boundary span; each row is drawn twice from the view's centre x, once right and
        // once left (negative length).
        float offxs = (rightBoundary - leftBoundary) / 2;
        // Starting at leftBoundary plus the remainder places one column exactly on the boundary
        // midpoint. Example: boundaries 100 and 700 with spacing 40 give half-span 300, remainder
        // 20, and columns at 120, 160, …, 400, …, 680.
        float lineX = offxs % offy + leftBoundary;
        float y = 0f;
        int count = 0;
        // draw horizontal lines
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(gridColor);
        paint.setAlpha(gridAlpha);
        paint.setStrokeWidth(stroke);
        paint.setStyle(Paint.Style.STROKE);
        if (useDashPath) {
            paint.setPathEffect(new DashPathEffect(new float[]{offws / 3,
                    offws * 2 / 3}, offws / 6));
        }

        // Strictly less than ch, unlike the vertical scale's loop, so the closing row comes only
        // from the check below.
        while (y < ch) {
            float yy = y + scaleMarksStartPos;
            drawHorizontalLine(canvas, offx, yy, offxs, paint);
            drawHorizontalLine(canvas, offx, yy, -offxs, paint);
            count++;
            y += offy;
        }
        // Adds the bottom row at y = ch only when the depth is a whole number of secondary steps
        // and exactly divs rows were drawn.
        if (isMaxDepthContainStep && count == divs) {
            drawHorizontalLine(canvas, offx, ch, offxs, paint);
            drawHorizontalLine(canvas, offx, ch, -offxs, paint);
        }

        if (useDashPath) {
            paint.setPathEffect(new DashPathEffect(new float[]{offws / 3,
                    2 * offws / 3}, offws / 6));
        }

        // draw vertical lines
        while (lineX < rightBoundary) {
            drawVerticalLine(canvas, lineX, scaleMarksStartPos, ch, paint);
            lineX += offy;
        }

        if (lineX < rightBoundary) {
            drawVerticalLine(canvas, lineX, scaleMarksStartPos, ch, paint);
        }
    }

    /**
     * Sagitta of an arc with radius radiusCurvature and chord angle pith·focusNum/radiusCurvature,
     * divided by ten, then converted to pixels as cup·canvasHeight/(maxDepth + cup). Example: cup
     * 1 and maxDepth 9 on an 800 px canvas give 80 px. No probe or zero curvature yields 0.
     */
    private float computeMarksOffset(int canvasHeight) {
        if (probeInfo == null || probeInfo.radiusCurvature == 0)
            return 0;

        double cuptheta = probeInfo.radiusCurvature
                - probeInfo.radiusCurvature * Math.cos(probeInfo.pith * probeInfo.focusNum / probeInfo.radiusCurvature / 2.0F);

        cuptheta = cuptheta / 10;
        return (float) (cuptheta / ((maxDepth + cuptheta) / canvasHeight));

    }

    /**
     * dep is a signed horizontal length; a negative value draws leftwards from x.
     */
    private void drawHorizontalLine(Canvas canvas, float x, float y, float dep, Paint paint) {
        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(dep + x, y);
        canvas.drawPath(path, paint);
    }

    /**
     * dep is a length measured downward from y, not an end coordinate.
     */
    private void drawVerticalLine(Canvas canvas, float x, float y, float dep, Paint paint) {
        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(x, dep + y);
        canvas.drawPath(path, paint);
    }

    public void setUseDashPath(boolean useDashPath) {
        this.useDashPath = useDashPath;
    }

    /**
     * Entry 0 switches dashing, entry 1 is a numeric stroke scale and entry 2 a hex colour;
     * shorter arrays leave the remaining settings untouched.
     */
    public void setGradleConfiguration(String[] array) {
        if (array == null)
            return;
        if (array.length > 0) { // dash path switch
            useDashPath = "true".equals(array[0]);
            if (!useDashPath) {
                // useDashPath is already false here, so this forces the secondary step to 1
                // whatever its current value.
                setSecondaryDepthStep(secondaryDepthStep);
            }
        }
        if (array.length >= 2 && StringValidator.isNumeric(array[1])) { // stroke scale
            strokeScale = Float.parseFloat(array[1]);
        }

        if (array.length >= 3) { // grid color's value
            try {
                // Parsing as a long lets eight-digit ARGB values above Integer.MAX_VALUE through;
                // the cast keeps their low 32 bits. Zero leaves the colour unchanged, and bad hex
                // is caught and logged.
                int color = (int) Long.parseLong(array[2], 16);
                if (color != 0)
                    gridColor = color;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set draw flag
     *
     * @param mask flag bits to change
     * @param draw whether the flag bits are set or combined by AND
     */
    public void setDrawFlag(int mask, boolean draw) {

        // With draw false the mask names the bits to keep. Example: flags 3 and setDrawFlag(1,
        // false) leave 1, keeping only the vertical scale.
        if (draw) {
            drawFlags = drawFlags | mask;
        } else {
            drawFlags = drawFlags & mask;
        }

        if (drawFlags == 0) {
            // 0, 4 and 8 are View.VISIBLE, INVISIBLE and GONE: an empty flag set hides the view,
            // and any flag shows it again.
            if (getVisibility() == 0)
                setVisibility(8);
        } else {
            if (getVisibility() == 4 || getVisibility() == 8)
                setVisibility(0);
        }

        // Repaints with the new flags; most other setters here do not invalidate, so callers must
        // redraw after them.
        invalidate();
    }

    /**
     * Gets the max depth
     *
     * @return return ScaleView Max Depth
     */
    public double getMaxDepth() {
        return maxDepth;
    }

    /**
     * Sets the max depth
     *
     * @param maxdepth The New Max Depth
     */
    public void setMaxDepth(Double maxdepth) {
        // Unboxes the argument, so null throws NullPointerException; zero or negative depth makes
        // both scales skip drawing.
        maxDepth = maxdepth;
    }

    /**
     * Get primary depth step
     *
     * @return Return ScaleView Primary Depth Step
     */
    public float getPrimaryDepthStep() {
        return primaryDepthStep;
    }

    /**
     * Sets primary Depth Step
     *
     * @param priStep the new primary depth step
     */
    public void setPrimaryDepthStep(float priStep) {
        // Used only in the modulus test that decides which vertical-scale rows get major marks.
        primaryDepthStep = priStep;
    }

    /**
     * Get SecondaryDepthStep
     *
     * @return Return ScaleView Secondary Depth Step
     */
    public float getSecondaryDepthStep() {
        return secondaryDepthStep;
    }

    public void setSecondaryDepthStep(float srcStep) {
        // With dashing off every row is forced to one whole unit, whatever step is requested.
        if (useDashPath) {
            secondaryDepthStep = srcStep;
        } else {
            secondaryDepthStep = 1;
        }
    }

    /**
     * Get Starting position markers
     *
     * @return Return ScaleView marks Starting position
     */
    public float getScaleMarksStartPos() {
        return scaleMarksStartPos;
    }

    /**
     * Sets the Starting position markers
     *
     * @param scaleMarksStartPos1 the new start position
     */
    public void setScaleMarksStartPos(int scaleMarksStartPos1) {
        // Kept only until the next draw of either scale with positive depth and size, which
        // recomputes the offset.
        scaleMarksStartPos = scaleMarksStartPos1;
    }


    /**
     * Sets all three boundaries at once and, unlike the single-value setters below, triggers a
     * redraw.
     */
    public void setBoundaries(int l, int r, int b) {
        leftBoundary = l;
        rightBoundary = r;
        bottomBoundary = b;
        LogUtils.logInfo(" ", "imageLeftBoundary :" + l + " :" + r);
        invalidate();
    }

    public void setLeftBoundary(int l) {
        leftBoundary = l;
    }

    public void setRightBoundary(int r) {
        rightBoundary = r;
    }

    public void setBottomBoundary(int b) {
        bottomBoundary = b;
    }

    public void setProbeInfo(ProbeInfo info) {
        // Read by computeMarksOffset on each draw; null gives a zero top offset.
        probeInfo = info;
    }

}
