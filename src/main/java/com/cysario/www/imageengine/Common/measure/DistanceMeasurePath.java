/*
 * Holds one, two or three measurement points over two integer envelope arrays, turns their screen
 * positions into velocity, rate and flow figures, and draws them with MeasureMarker labels.
 * setMode must run first: it sizes the point array and fixes which drawing path drawAll takes.
 * Incoming envelope data is cut at offset and scaled by scaleY into leftScaled and rightScaled,
 * which snapPoint and buildLabels read through the same (x − originOffset) / scaleX index mapping.
 * Adding or pairing points and most setters rebuild the cached labels array, and the formatting
 * methods also write their numbers into the shared MeasureState that getResult returns through
 * copy().
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.util.Log;

import com.cysario.www.imageengine.Common.MeasureState;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.measure.MeasureType;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LogUtils;

/**
 * 距离测量路径类
 */
public class DistanceMeasurePath extends BasicMeasurePath {

    /**
     * Selects the point count and drawing path: one point for the single-point mode, three for
     * PW_F_MEASURE, two for every other value.
     */
    public enum Mode {
        PW_DROP_MEASURE, // 单点测量
        PW_DISTANCE_MEASURE, // 距离测量两点
        PW_F_MEASURE, // 距离测量三点
        NONE // 无效模式
    }

    /**
     * Shared result sink: setMode stores the mode in it, and formatVelocity, formatRate and
     * buildLabels add their numbers and units.
     */
    private MeasureState mode = new MeasureState();
    /**
     * Drives drawing and snapping; it stays null until setMode is called, so setMode has to come
     * before draw.
     */
    private Mode mode2 = null;
    /**
     * A null marker makes each draw method create a fresh marker for that call.
     */
    private MeasureMarker startLabel = null;
    private MeasureMarker endLabel = null;
    private MeasureMarker middleLabel = null;

    /** 当前测量的信息类型 */
    private MeasureType measureType = MeasureType.NONE;

    /** 放大倍率，分X轴和Y轴 */
    private double scaleX = 1;
    private double scaleY = 1;

    public void setMode(Mode m) {
        mode2 = m;

        if (mode != null) {
            mode.mode = m;
        }

        // 默认有两个结束点
        if (m.equals(Mode.PW_DROP_MEASURE)) {
            allocatePoints(1);
        } else {
            if (m.equals(Mode.PW_F_MEASURE)) {
                allocatePoints(3);
            } else {
                allocatePoints(2);
            }
        }
    }

    public Mode getMode() {
        return mode2;
    }

    private int index;
    private float scaleFactor;
    // Size factor of the point markers; nothing changes it, so markers keep their own size.
    private float markerScale = 1f;
    private int direction2;
    private float baseLineY;
    private double velocity;
    private double measuringTime;
    private double measuringRange;
    private int[] leftData;
    private int[] rightData;
    // 原点所在x轴坐标，用于包络线下标计算
    private int originOffset;

    // 按偏移量截取并按Y轴倍率缩放后的数据，用于包络线计算
    private int[] leftScaled;
    private int[] rightScaled;
    private float originX;
    private float originY;
    /**
     * 包络线数据的起始偏移量
     */
    private int offset;
    /**
     * Reference point handed to every marker draw; set through setOrigin(Point2) and unrelated to
     * the int originOffset.
     */
    private Point2 origin;

    public DistanceMeasurePath(MeasureType measureType, int index, float scaleFactor, int direction2, double velocity, float baseLineY, double measuringRange, double measuringTime,
                               int[] leftData, int[] rightData, float originX, float originY, int originOffset, double[] scale, int offset) {

        this.measureType = measureType;
        this.index = index;
        this.scaleFactor = scaleFactor;
        this.direction2 = direction2;

        this.baseLineY = baseLineY;
        this.velocity = velocity;
        this.measuringTime = measuringTime;
        this.measuringRange = measuringRange;

        this.leftData = leftData;
        this.rightData = rightData;
        this.originX = originX;
        this.originY = originY;
        this.originOffset = originOffset;
        if (scale != null) {
            this.scaleX = scale[0];
            this.scaleY = scale[1];
        }
        this.offset = offset;
        // The slices take the offset and scaleY given here; later changes to either reach them
        // only when the data is set again.
        leftScaled = sliceScaled(leftData, offset, scaleY);
        rightScaled = sliceScaled(rightData, offset, scaleY);
    }

    public void setMeasureType(MeasureType measureType) {
        this.measureType = measureType;
    }

    /**
     * The direction picks the envelope side, the factor k and the label prefix in buildLabels, so
     * the labels are rebuilt at once.
     */
    public void setDirection(int direction) {
        this.direction2 = direction;
        labels = buildLabels();
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Drops the first offset samples and multiplies the rest by ratio, truncating toward zero:
     * data {4, 6, 7, 9}, offset 2, ratio 1.5 gives {10, 13}. Null, empty or offset ≥ length give
     * an empty array, and an empty left slice makes snapPoint and buildLabels skip their envelope
     * work.
     */
    public int[] sliceScaled(int[] data, int offset, double ratio) {
        if (data == null || data.length == 0) {
            return new int[0];
        }
        int c = data.length - offset;
        if (c <= 0) {
            return new int[0];
        }
        int[] tmp = new int[c];
        for (int i = 0; i < tmp.length; i++) {
            int d = data[i + offset];
            tmp[i] = (int) (d * ratio);
        }
        return tmp;
    }

    /**
     * 更新左边数据，并重新计算缩放后的数据
     */
    public void setLeftData(int[] data) {
        this.leftData = data;
        this.leftScaled = sliceScaled(leftData, offset, scaleY);
    }

    /**
     * Same as setLeftData but for the right envelope, which buildLabels reads when direction2 is
     * nonzero.
     */
    public void setRightData(int[] data) {
        this.rightData = data;
        this.rightScaled = sliceScaled(rightData, offset, scaleY);
    }

    @Override
    public void setOrigin(Point2 origin) {
        this.origin = origin;
    }

    /**
     * 获取原点偏移量
     */
    public int getOrigin() {
        return originOffset;
    }

    /**
     * Changes the x-to-index mapping used by snapPoint and buildLabels without rebuilding the
     * labels.
     */
    public void setOrigin(int origin) {
        this.originOffset = origin;
    }

    public void setMeasuringTime(int time) {
        this.measuringTime = time;
    }

    public void setVelocity(double velocity) {
        this.velocity = velocity;
        labels = buildLabels();
    }

    /**
     * A null array is ignored. The labels are rebuilt with the new scaleX, while the scaled
     * envelope arrays keep the previous scaleY until setLeftData or setRightData runs.
     */
    public void setScale(double[] f) {
        if (f != null) {
            this.scaleX = f[0];
            this.scaleY = f[1];
            labels = buildLabels();
        }
    }

    public double[] getScale() {
        return new double[] { scaleX, scaleY };
    }

    /**
     * Only stores the value; leftScaled and rightScaled are sliced with it on the next setLeftData
     * or setRightData.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setScaleFactor(float f) {
        this.scaleFactor = f;
        labels = buildLabels();
    }

    public void setBaseLineY(float baseLineY) {
        this.baseLineY = baseLineY;
        LogUtils.logInfo("DistanceMeasurePath", "setBaseLine_Y:" + baseLineY);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMeasuringRange(int range) {
        this.measuringRange = range;
    }

    public void setOriginPosition(float x, float y) {
        this.originX = x;
        this.originY = y;
        labels = buildLabels();
    }

    /**
     * Uses the base class's stroke paints as the normal style and its fill paints as the selected
     * style.
     */
    public int draw(Canvas canvas) {
        return drawAll(canvas, this.getStrokePaint(), this.getFillPaint(), this.getStrokeTextPaint(), this.getFillTextPaint());
    }

    /**
     * 总入口
     */
    private int drawAll(Canvas canvas, Paint pathPaint, Paint pathPaintSelected, TextPaint textPaint, TextPaint textPaintSelected) {
        // Dispatches on mode2: the single-point mode goes to draw with a velocity label,
        // PW_DISTANCE_MEASURE to drawDistance, and any other mode to drawTriplePoints. Each
        // point's pointMoved flag picks the selected paints for its marker; isFlagShow is false
        // and flagNumber is 0 on every path.
        if (mode2.equals(Mode.PW_DROP_MEASURE)) {
            // 绘制
            return draw(canvas, pathPaint, pathPaintSelected, textPaint, textPaintSelected, points[0], pointMoved[0], startLabel, false, 0);
        } else {
            if (mode2.equals(Mode.PW_DISTANCE_MEASURE)) {
                // 绘制
                return drawDistance(canvas, pathPaint, pathPaintSelected, textPaint, textPaintSelected, points[0], points[1], pointMoved[0], pointMoved[1], startLabel, endLabel, false, 0);
            } else {
                // 绘制
                return drawTriplePoints(canvas, pathPaint, pathPaintSelected, textPaint, textPaintSelected, getSelectedPaint(), getSelectedTextPaint(), points[0], points[1], points[2],
                    pointMoved[0], pointMoved[1], pointMoved[2], startLabel, endLabel, middleLabel, false, 0);
            }
        }
    }

    @Override
    public int addPoint(Point2 point2) {

        // 将点吸附到更贴近包络线的位置
        snapPoint(point2);

        // Snapping runs first, so a snapped x beyond measuringRange is still pulled back to the
        // range end before the base class stores the point. The labels are rebuilt afterwards
        // because they read the stored points.
        if (point2.x > measuringRange) {
            point2.x = (float) measuringRange;
        }
        int i = super.addPoint(point2);
        labels = buildLabels();

        return i;
    }

    /**
     * 把测量点吸附到附近最接近的包络线数据上
     */
    private void snapPoint(Point2 pO) {

        // Only the three-point mode snaps; every other mode keeps the point as given.
        if (Mode.PW_F_MEASURE.equals(mode2)) // 对三点坐标单独做处理
        {
            // w is a quarter of measuringRange / measuringTime in screen x units, and the search
            // window is pO.x ± w mapped to envelope indexes. Example: range 400 and time 2 give w
            // 50; with pO.x 200, originOffset 0 and scaleX 2, start is 75 and end is 125.
            double w = measuringRange / measuringTime / 4;
            int start = (int) ((pO.x - w - originOffset) / scaleX);
            int end = (int) ((pO.x + w - originOffset) / scaleX);
            int t = 0;
            if (leftScaled.length > 0) {
                {
                    int index = start;
                    if (index < 0) {
                        index = 0;
                    }
                    if (end >= leftScaled.length) {
                        end = leftScaled.length - 1;
                    }
                    // An empty window leaves the point untouched. The first sample in the window
                    // is the starting candidate, so only a strictly closer sample replaces it, and
                    // ties keep the earlier index. The search reads leftScaled whatever direction2 is.
                    if (index > end) {
                        return;
                    }
                    t = index;
                    int y = leftScaled[index];
                    float yDis = Math.abs(leftScaled[index] - pO.y);
                    while (index <= end) {
                        float tmpYDis = Math.abs(leftScaled[index] - pO.y);
                        if (tmpYDis < yDis) {
                            y = leftScaled[index];
                            t = index;
                            yDis = tmpYDis;
                        }
                        index++;
                    }
                    // x is rebuilt from the window start: in the example a best match at index 90
                    // gives (90 − 75) × 2 − 50 + 200 = 180. start here is the unclamped value, and
                    // y takes the raw sample value.
                    pO.x = (float) ((t - start) * scaleX - w + pO.x);
                    pO.y = y;
                }
            }
        }
    }

    /**
     * Refreshes the labels as addPoint does, but with no snapping and no clamp to the range.
     */
    @Override
    public int addFixedPoint(Point2 point2) {
        int i = super.addFixedPoint(point2);
        labels = buildLabels();
        return i;
    }

    /**
     * The last position seen by pairPoint; null means no drag is in progress.
     */
    private Point2 anchorPoint = null;
    private Point2 secondPoint = null;
    /**
     * Envelope window of the last buildLabels run, clamped to the data.
     */
    private int startIndex;
    private int endIndex;

    // position 配对 pair
    public Point2 pairPoint(Point2 point2) {
        Point2 ret = null;
        // The first call only records the position and returns null. Each later call moves the
        // current point by the difference from the previous position and then makes this position
        // the new anchor, which turns a stream of absolute positions into small deltas. Example:
        // anchor (10, 10) followed by (14, 7) moves the point by (4, −3).
        if (anchorPoint == null) {
            anchorPoint = point2;
        } else {
            secondPoint = point2;
            this.moveCurrentPoint(
                (secondPoint.x - anchorPoint.x),
                (secondPoint.y - anchorPoint.y));
            ret = this.getCurrentPoint();
            anchorPoint = secondPoint;
        }
        labels = buildLabels();
        return ret;
    }

    /**
     * Moves the point at lastIndex only when the base class reports a moved current point;
     * otherwise nothing changes and false is returned. Each axis is clamped, x to [0,
     * measuringRange] and y to [0, viewHeight], so x 390 plus 20 with range 400 lands on 400. The
     * labels are not rebuilt here; pairPoint does that after calling this.
     */
    @Override
    public boolean moveCurrentPoint(float x2, float y2) {
        if (!isCurrentPointMoved()) {
            return false;
        }

        if (points[lastIndex].x + x2 <= 0) {
            points[lastIndex].x = 0;
        } else if (points[lastIndex].x + x2 >= measuringRange) {
            points[lastIndex].x = (float) measuringRange;

        } else {
            points[lastIndex].x += x2;
        }

        if (points[lastIndex].y + y2 <= 0) {
            points[lastIndex].y = 0;
        } else if (points[lastIndex].y + y2 >= viewHeight) {
            points[lastIndex].y = viewHeight;

        } else {
            points[lastIndex].y += y2;
        }

        return true;
    }

    @Override
    public Point2 getAnchorPoint() {
        return anchorPoint;
    }

    /**
     * Ends a pairPoint drag so the next call starts a new one; the measurement points themselves
     * stay.
     */
    public void clearPoints() {
        anchorPoint = null;
        secondPoint = null;
    }

    /**
     * Returns mode.copy() of the state that the formatting methods fill while points are edited or
     * drawn.
     */
    public MeasureState getResult() {
        return mode.copy();
    }

    // 两点距离测量绘制
    private int drawDistance(Canvas canvas, Paint pathPaint, Paint pathPaintSelected, TextPaint textPaint, TextPaint textPaintSelected, Point2 pathPoint, Point2 textPoint,
                             boolean guidePointMoved, boolean labelDraggable, MeasureMarker pathMarker, MeasureMarker textMarker, boolean isFlagShow,
                             int flagNumber) {
        // Draws up to two markers and, when both points exist, a dashed line between them. Returns
        // −1 only when both points are null, otherwise 0. A null marker argument is replaced for
        // this call by a cross marker for the first point or an X marker for the second.
        if (pathPoint == null && textPoint == null) {
            Log.e("DistanceMeasurePath", "Not set point!");
            return -1;
        }

        if (pathPoint != null && pathMarker == null) {
            pathMarker = new MeasureMarker(MeasureMarker.MarkerShape.Cross_Flag);
        }

        if (pathMarker != null) {
            pathMarker.setNumber(strokeWidth);
            pathMarker.setIndex(isFlagShow, flagNumber);
            pathMarker.setScale(markerScale);
            Paint p1 = guidePointMoved ? pathPaintSelected : pathPaint;
            pathMarker.setPaint(p1);
            TextPaint tp1 = guidePointMoved ? textPaintSelected : textPaint;
            pathMarker.setTextPaint(tp1);
        }

        if (textPoint != null && textMarker == null) {
            textMarker = new MeasureMarker(MeasureMarker.MarkerShape.X_Flag);
        }

        if (textMarker != null) {
            textMarker.setNumber(strokeWidth);
            textMarker.setIndex(isFlagShow, flagNumber);

            // The rate needs both stored points because formatRate divides by their x difference;
            // the call also writes the rate into the MeasureState.
            if (points[0] != null && points[1] != null) {
                textMarker.setSuffix(this.formatRate());
            } else {
                textMarker.setSuffix("");
            }

            textMarker.setScale(markerScale);
            Paint p2 = labelDraggable ? pathPaintSelected : pathPaint;
            textMarker.setPaint(p2);
            TextPaint tp2 = labelDraggable ? textPaintSelected : textPaint;
            textMarker.setTextPaint(tp2);
        }

        // 连接两点的虚线
        if (pathPoint != null && textPoint != null) {
            // Dashes are 10 px on and 20 px off, starting at phase 20. The line takes the selected
            // paint when either end is moving, and it draws with a new Paint copied from that one,
            // so the dash effect does not stay on the shared paint.
            DashPathEffect dpe = new DashPathEffect(new float[] { 10, 20, }, 20);
            Paint pp = new Paint(guidePointMoved || labelDraggable ? pathPaintSelected : pathPaint);
            pp.setPathEffect(dpe);
            Path path = new Path();
            path.moveTo(pathPoint.x, pathPoint.y);
            path.lineTo(textPoint.x, textPoint.y);
            canvas.drawPath(path, pp);
        }

        // The markers are drawn after the line so they sit on top of it. save and restore keep
        // each marker's translation from leaking into the next draw, and the absolute point and
        // origin are passed along as well.
        if (pathMarker != null) {
            canvas.save();
            canvas.translate(pathPoint.x, pathPoint.y);
            pathMarker.drawHighlightMarker(canvas, pathPoint.x, pathPoint.y, origin);
            canvas.restore();
        }

        if (textMarker != null) {
            canvas.save();
            canvas.translate(textPoint.x, textPoint.y);
            textMarker.drawHighlightMarker(canvas, textPoint.x, textPoint.y, origin);
            canvas.restore();
        }

        return 0;
    }

    /**
     * Picks the third marker's paints while that point is not dragged: 0 selects the normal
     * paints, any other value the alternate selected paints.
     */
    private int count = 0;

    /**
     * 设置第三个标记的绘制状态，非0时使用备用画笔
     */
    public void setCount(int setCount) {
        count = setCount;
    }

    // 三点测量绘制
    private int drawTriplePoints(Canvas canvas, Paint pathPaint, Paint pathPaintSelected, TextPaint textPaint, TextPaint textPaintSelected, Paint pathPaintSelected1,
                                 TextPaint textPaintSelected1, Point2 pathPoint, Point2 textPoint, Point2 threePoint, boolean guidePointMoved, boolean labelDraggable,
                                 boolean datasetNameDraggable, MeasureMarker pathMarker, MeasureMarker textMarker, MeasureMarker threeMarker, boolean isFlagShow, int flagNumber) {
        // The first marker shows the leading part of the labels, the second marker the rest, and
        // the third marker only a position. Returns −1 when the first two points are both null,
        // otherwise 0.
        if (pathPoint == null && textPoint == null) {
            Log.e("DistanceMeasurePath", "Not set point!");
            return -1;
        }

        if (pathPoint != null && pathMarker == null) {
            pathMarker = new MeasureMarker(MeasureMarker.MarkerShape.Cross_Flag);
        }

        String[] strings = null;
        String[] strings_back = null;
        // Labels are placed only when the first two points exist, and they are built here if no
        // earlier change created them.
        if (points[0] != null && points[1] != null) {
            if (labels == null) {
                labels = buildLabels();
            }

            // Three or fewer labels, meaning the S/D, PI, RI set or the single empty string, all
            // go to the second marker, and the first marker gets an empty suffix.
            if (labels.length <= 3) {
                strings_back = labels;
            } else {
                // 测量类型不同，显示的项目不同
                if (measureType.equals(MeasureType.NONE)) {
                    // Six labels are split 3 + 3 for MeasureType.NONE. Any other type puts four on
                    // the first marker and the last two plus an empty line on the second.
                    strings = new String[] { labels[0], labels[1], labels[2] };
                    strings_back = new String[] { labels[3], labels[4], labels[5] };
                } else {
                    strings = new String[] { labels[0], labels[1], labels[2], labels[3] };
                    strings_back = new String[] { labels[4], labels[5], "" };
                }
            }
        }

        if (pathMarker != null) {
            pathMarker.setNumber(strokeWidth);
            pathMarker.setIndex(isFlagShow, flagNumber);
            if (strings != null) {
                pathMarker.setLines(strings);
            } else {
                pathMarker.setSuffix("");
            }

            pathMarker.setScale(markerScale);
            Paint p1 = guidePointMoved ? pathPaintSelected : pathPaint;
            pathMarker.setPaint(p1);
            TextPaint tp1 = guidePointMoved ? textPaintSelected : textPaint;
            pathMarker.setTextPaint(tp1);
        }

        if (textPoint != null && textMarker == null) {
            textMarker = new MeasureMarker(MeasureMarker.MarkerShape.X_Flag);
        }

        if (textMarker != null) {
            textMarker.setNumber(strokeWidth);
            textMarker.setIndex(isFlagShow, flagNumber);
            if (strings_back != null) {
                textMarker.setLines(strings_back);
            } else {
                textMarker.setSuffix("");
            }
            textMarker.setScale(markerScale);
            Paint p2 = labelDraggable ? pathPaintSelected : pathPaint;
            textMarker.setPaint(p2);
            TextPaint tp2 = labelDraggable ? textPaintSelected : textPaint;
            textMarker.setTextPaint(tp2);
        }

        if (threePoint != null && threeMarker == null) {
            threeMarker = new MeasureMarker(MeasureMarker.MarkerShape.X_Flag);
        }

        if (threeMarker != null) {
            threeMarker.setNumber(strokeWidth);
            threeMarker.setIndex(isFlagShow, flagNumber);
            threeMarker.setScale(markerScale);
            // While the third point is dragged it uses the selected paints and resets count, so
            // after release it falls back to the normal paints until setCount is called again.
            if (datasetNameDraggable) {
                threeMarker.setPaint(pathPaintSelected);
                threeMarker.setTextPaint(textPaintSelected);
                count = 0;
            } else {
                if (count == 0) {
                    threeMarker.setPaint(pathPaint);
                    threeMarker.setTextPaint(textPaint);
                } else {
                    threeMarker.setPaint(pathPaintSelected1);
                    threeMarker.setTextPaint(textPaintSelected1);
                }
            }

        }

        // A marker is drawn only when both the marker and its point exist. This path uses
        // drawLabelBlock, while the other modes use drawHighlightMarker.
        if (pathMarker != null && pathPoint != null) {
            canvas.save();
            canvas.translate(pathPoint.x, pathPoint.y);
            pathMarker.drawLabelBlock(canvas, pathPoint.x, pathPoint.y, origin);
            canvas.restore();
        }

        if (textMarker != null && textPoint != null) {
            canvas.save();
            canvas.translate(textPoint.x, textPoint.y);
            textMarker.drawLabelBlock(canvas, textPoint.x, textPoint.y, origin);
            canvas.restore();
        }

        if (threeMarker != null && threePoint != null) {
            canvas.save();
            canvas.translate(threePoint.x, threePoint.y);
            threeMarker.drawLabelBlock(canvas, threePoint.x, threePoint.y, origin);
            canvas.restore();
        }

        return 0;
    }

    /**
     * Gets the velocity from computeVelocity and stores it, with the group and stroke-width
     * indexes, as the drop measurement in the MeasureState. Returns it formatted with three
     * leading spaces and the cm/s unit.
     */
    @NonNull
    private String formatVelocity(Point2 point) {
        double v = this.computeVelocity(point);

        LogUtils.logInfo("DistanceMeasurePath", "mathVEL  baseLine_Y:" + baseLineY + "  mVelocity:" + this.velocity);

        if (this.mode != null) {
            this.mode.sampleIndex = getGroupId();
            this.mode.itemIndex = getStrokeWidth();
            if (this.mode.dropMeasure == null) {
                this.mode.dropMeasure = new MeasureState.DropMeasure();
            }
            this.mode.dropMeasure.value = v;
            this.mode.dropMeasure.label = "cm/s";
        }

        return "   " + formatValue(MeasureState.decimalFormatTenth, v, "", "cm/s");
    }

    /**
     * The velocity is how far |y| lies below baseLineY, times velocity: baseLineY 300, y 200 and
     * velocity 0.5 give 50. A y beyond baseLineY gives a negative value, and a null point gives 0.
     */
    private double computeVelocity(Point2 point) {
        if (point == null) {
            return 0;
        }
        // 根据与基线的距离计算实际流速
        float l = Math.abs(point.y);
        double plus = baseLineY - l; // 通过距离基线的y坐标值计算实际流速值
        return plus * velocity;
    }

    /**
     * Rate = |measuringRange × 60 / (Δx × measuringTime)|, where Δx runs from the first point's x
     * to the second's. Example: range 400, time 2 and Δx 100 give 400 × 60 / 200 = 120. Equal x
     * values divide by zero in double arithmetic and give Infinity, or NaN when the range is 0.
     * The value is also stored as the distance measurement.
     */
    @NonNull
    private String formatRate() {
        double v = Math.abs(measuringRange * 60 / ((points[1].x - points[0].x) * measuringTime));
        if (this.mode != null) {
            this.mode.sampleIndex = getGroupId();
            this.mode.itemIndex = getStrokeWidth();
            if (this.mode.distanceMeasure == null) {
                this.mode.distanceMeasure = new MeasureState.DistanceMeasure();
            }

            this.mode.distanceMeasure.value = v;
            this.mode.distanceMeasure.label = "bpm";
        }

        LogUtils.logInfo("DistanceMeasurePath", "mathVEL  measuringTime:" + measuringTime + "  measuringRange:" + measuringRange + "  lean:" + (points[1].x - points[0].x) + "  v:" + v);
        return "   " + MeasureState.decimalFormatOneDigit.format(v) + "bpm";
    }

    /** 多普勒测量的标签文本 */
    private String[] labels;

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    // 生成三点血流测量的标签文本
    @NonNull
    private String[] buildLabels() {
        // Only the PW_F_MEASURE layout with three point slots gets real labels. Every other case
        // returns a single empty string, which drawTriplePoints treats as the short label set.
        String[] strings = new String[] { "" };
        int pointSize = points.length;
        if (pointSize != 3) {
            return strings;
        }

        if (!Mode.PW_F_MEASURE.equals(mode2)) {
            return strings;
        }

        // d, the mean of originX and originY, serves as a radius; the shown D value is 2 × d, that
        // is originX + originY.
        float d = (originX + originY) / 2;
        int[] leftData = this.leftScaled;
        // With direction2 0 the averaged side is leftScaled and k = 0.05 × scaleFactor + 0.5, so
        // scaleFactor 2 gives 0.6. Any other direction reads rightScaled with k = 1 and the FRn
        // prefix.
        float k = 0.05f * scaleFactor + 1 / 2f; // 平均流速的修正系数
        String prefix = "FRx:";

        if (direction2 != 0) {
            k = 1f;
            leftData = this.rightScaled;
            prefix = "FRn:";
        }

        float d_result = 2 * d;

        double v_back = 0;
        double sdValue = 0;
        double piValue = 0;
        double riValue = 0;

        // All envelope math is skipped while the left slice is empty or the second point is
        // missing, which leaves every derived value at 0.
        if (leftScaled.length > 0 && points[1] != null) {
            Point2 tail;
            // tail is whichever of the first two points lies further right, and its y gives the
            // peak value ps. start and end are the two x values in ascending order, so the points
            // can be placed in either order.
            if (points[0].x > points[1].x) {
                tail = points[0];
            } else {
                tail = points[1];
            }

            float start;
            if (points[0].x < points[1].x) {
                start = points[0].x;
            } else {
                start = points[1].x;
            }
            float end;
            if (points[0].x > points[1].x) {
                end = points[0].x;
            } else {
                end = points[1].x;
            }
            // Screen x becomes an envelope index by removing originOffset and dividing by scaleX,
            // the same mapping snapPoint uses. The indexes are then clamped to the part that both
            // arrays cover.
            startIndex = (int) ((start - originOffset) / scaleX);
            endIndex = (int) ((end - originOffset) / scaleX);

            if (startIndex < 0) {
                startIndex = 0;
            }
            int dataLength = Math.min(leftScaled.length, leftData.length);
            if (endIndex >= dataLength) {
                endIndex = dataLength - 1;
            }

            // The third point's y, truncated to int, gives the end value ed; with no third point
            // ed uses y 0.
            int back = 0;
            if (points[2] != null) {
                back = (int) points[2].y;
            }

            double vMax;
            // The window is half-open, [startIndex, endIndex), so equal indexes give no result.
            // vMax is the plain mean velocity over leftScaled, and v_back is the mean over the
            // chosen side's data times k.
            if (startIndex < endIndex) {
                int index = startIndex;
                double sum = 0;
                while (index < endIndex) {
                    int y = leftScaled[index++];
                    int l = Math.abs(y);
                    double plus = baseLineY - l; // 通过距离基线的整型y坐标值计算实际流速值
                    double velocity_sum = plus * velocity;
                    sum += velocity_sum;
                }
                vMax = sum / (endIndex - startIndex);

                index = startIndex;
                sum = 0;
                while (index < endIndex) {
                    int y = leftData[index++];
                    int l = Math.abs(y);
                    double plus = baseLineY - l; // 通过距离基线的整型y坐标值计算实际流速值
                    double velocity_sum = plus * velocity;
                    sum += velocity_sum;
                }
                v_back = sum * k / (endIndex - startIndex);

                // PS（峰值收缩期流速） ED（舒张末流速） S/D（ps/ed）
                // PI（搏动指数 (ps-ed)/平均流速） RI（阻力指数 (ps-ed)/ps）
                double ps = (baseLineY - Math.abs(tail.y)) * velocity;
                // Worked example: baseLineY 300, tail.y 100, back 200 and velocity 0.5 give ps 100
                // and ed 50. With vMax 75, PI = 50 / 75 ≈ 0.67, RI = 50 / 100 = 0.5 and S/D = 100
                // / 50 = 2. A zero vMax, ps or ed makes the matching ratio NaN or infinite.
                double ed = (baseLineY - back) * velocity;
                double diff = ps - ed;
                piValue = Math.abs(diff / vMax);
                riValue = Math.abs(diff / ps);
                sdValue = ps / ed;
                LogUtils.logInfo("DistanceMeasurePath", "血流测量第三点信息 ps:" + ps + "  ed:" + ed + "  vMax:" + vMax + "  sd:" + sdValue + "  pi:" + piValue + "  ri:" + riValue);

            } else {
                // An empty window leaves PI, RI and S/D at 0, so they are shown as 0 rather than
                // as dashes.
                vMax = 0;
            }
            LogUtils.logInfo("DistanceMeasurePath", "血流测量包络位置 start:" + startIndex + "  end:" + endIndex + "  magnification_X:" + scaleX + "  计算结果:" + vMax);
        }

        String dLabel = "D:" + formatValue(MeasureState.decimalFormatTwoDigit, d_result, "", "cm");
        String vLabel = "V:" + formatValue(MeasureState.decimalFormatTwoDigitAlt, v_back, "", "cm/s");
        double radius = d;
        // Flow = π × d² × v_back × 60; for example d 0.8 and v_back 20 give about 2412.7 before
        // formatting.
        double f_cubic = (Math.PI * radius * radius * v_back) * (60);
        String f = prefix + MeasureState.decimalFormatInt.format(f_cubic) + "mL/min";

        String sd = "S/D:--";
        // NaN or infinite ratios from zero divisors are shown as -- instead of a number.
        if (!(Double.isNaN(sdValue) || Double.isInfinite(sdValue))) {
            sd = "S/D:" + MeasureState.decimalFormatTwoDigitAlt.format(sdValue);
        }

        String pi = "PI:--";
        String ri = "RI:--  ";

        if (!(Double.isNaN(piValue) || Double.isInfinite(piValue))) {
            pi = "PI:" + MeasureState.decimalFormatTwoDigitAlt.format(piValue);
        }

        if (!(Double.isNaN(riValue) || Double.isInfinite(riValue))) {
            ri = "RI:" + MeasureState.decimalFormatTwoDigitAlt.format(riValue) + "    ";
        }

        // The Max V lines show the velocities of the first and second points, each taken through
        // computeVelocity.
        String maxV1 = "Max V" + formatValue(MeasureState.decimalFormatTenth, computeVelocity(points[0]), "", "cm/s");
        String maxV2 = "Max V" + formatValue(MeasureState.decimalFormatTenth, computeVelocity(points[1]), "", "cm/s");

        // Every computed number is also stored in the MeasureState with its unit string, whichever
        // label set is returned.
        if (mode != null) {
            mode.sampleIndex = getGroupId();
            mode.itemIndex = getStrokeWidth();

            if (mode.pwMeasure == null) {
                mode.pwMeasure = new MeasureState.PwMeasure();
            }

            mode.pwMeasure.bValue = d_result;
            mode.pwMeasure.cValue = v_back;
            mode.pwMeasure.pwValue = f_cubic;
            mode.pwMeasure.eValue = sdValue;
            mode.pwMeasure.fValue = piValue;
            mode.pwMeasure.gValue = riValue;
            mode.pwMeasure.iValue = computeVelocity(points[0]);
            mode.pwMeasure.hValue = computeVelocity(points[1]);
            mode.pwMeasure.jLabel = "cm";
            mode.pwMeasure.kLabel = "cm/s";
            mode.pwMeasure.lLabel = "mL/min";

            mode.pwMeasure.mLabel = "";
            mode.pwMeasure.nLabel = "";
            mode.pwMeasure.oLabel = "";
            mode.pwMeasure.pLabel = "cm/s";
            mode.pwMeasure.qLabel = "cm/s";
        }

        // When ImagingStateManager.isAvfOrVascularMode() is true, six labels come back, in one
        // order for MeasureType.NONE and another for other types; otherwise only S/D, PI and RI.
        // drawTriplePoints relies on these lengths for its 3 + 3 or 4 + 2 split.
        return ImagingStateManager.isAvfOrVascularMode()
            ? (measureType.equals(MeasureType.NONE)
            ? new String[] { dLabel, vLabel, f, sd, pi, ri }
            : new String[] { maxV1, dLabel, vLabel, f, maxV2, ri }
        )
            : new String[] { sd, pi, ri };
    }

    /**
     * Draws an X marker at pathPoint with the velocity of points[0] as its suffix; formatting that
     * suffix also updates the drop measurement. Returns −1 without drawing when pathPoint is null,
     * otherwise 0.
     */
    public int draw(Canvas canvas, Paint pathPaint, Paint pathPaintSelected, TextPaint textPaint, TextPaint textPaintSelected,
                    Point2 pathPoint, boolean selected, MeasureMarker l, boolean isFlagShow, int flagNumber) {
        if (pathPoint == null) {
            Log.e("DistanceMeasurePath", "Not set point!");
            return -1;
        }

        LogUtils.logInfo("DistanceMeasurePath", "点坐标为: " + points[0]);

        if (l == null) {
            l = new MeasureMarker(MeasureMarker.MarkerShape.X_Flag);
        }

        l.setNumber(strokeWidth);
        l.setIndex(isFlagShow, flagNumber);
        l.setSuffix(formatVelocity(points[0]));
        l.setScale(markerScale);
        Paint p1 = selected ? pathPaintSelected : pathPaint;
        l.setPaint(p1);
        TextPaint tp1 = selected ? textPaintSelected : textPaint;
        l.setTextPaint(tp1);

        canvas.save();
        canvas.translate(pathPoint.x, pathPoint.y);
        l.drawHighlightMarker(canvas, pathPoint.x, pathPoint.y,
                this.origin);
        canvas.restore();

        return 0;
    }

}
