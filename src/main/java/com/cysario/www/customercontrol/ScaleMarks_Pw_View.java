/*
 * Draws a velocity scale in cm/s. It has a zero baseline labelled cm/s with an optional position
 * dot, labelled ticks above and below it at pixelsPerStep spacing, optional dashed grid lines, and
 * second ticks along the bottom. setMaxVelocity picks the value per tick and its pixel spacing
 * from the view height. baseLineNum picks which of the scaleCount slots holds the baseline. When
 * canChangeScaleNum is set, vertical drags move the baseline one slot per twelfth of the height
 * and report the shift to a PwLineNumListener, while horizontal drags go to a
 * PwTransverseListener; short taps go to a PwViewClickListener either way. baseLineY is computed
 * lazily and treated as unset while it is 0.
 */
package com.cysario.www.customercontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.StringValidator;

// 刻度线view
public class ScaleMarks_Pw_View extends View {

    private double defaultDepth = 2.0; // 默认速度刻度,单位：cm/s
    private double maxVelocity = 100;
    private float primaryVelocityStep = 1.0f; // 主刻度步长
    private float secondaryVelocityStep = 0.2f; // 副刻度步长

    // 刻度起始位置
    private int scaleMarksStartPos = 0;
    /**
     * Y of the zero-velocity line. A value of 0 means not yet computed, and onDraw and
     * getBaseLine_Y then fill it from updateBaseLineY.
     */
    float baseLineY;
    private float scaleFactor = 1.0f; // 缩放比例
    /**
     * Replaced by a twelfth of the height in onSizeChanged; 100 holds only before the first
     * layout.
     */
    private int unitPx = 100; // 拖动比例尺刻度移动一格，控件高度的1/12
    /**
     * X where the tick marks start. It is set from the width in onSizeChanged or directly by
     * setLine_X1.
     */
    private float scaleMarksLeft;
    /**
     * X of the dot drawn on the baseline; setShowLinePosition resets it to 0.
     */
    private int refreshLinePos;
    private boolean showLine = true;
    private int paintColor, paintColor2;
    int textSize = ImageUtils.dpToPx(20);

    private float lastDragX, lastDragY, curDragX, curDragY;
    private int timeNum=4;
    private boolean useDashPath=true;
    private boolean drawDottedLine = false;
    private boolean canRecvTouchEvent = false;
    private boolean canDraw = true;
    /**
     * Dragging keeps this within 1 to scaleCount - 1, but setBaseLineNum writes it without a range
     * check.
     */
    private int baseLineNum = 4;//从上到下的第baseLineNum个为基准刻度
    private int velocityPerLine = 1;//每格刻度代表的速度值
    private boolean canChangeScaleNum = false;
    private int defaultLineCount = 11;//默认刻度线的个数
    /**
     * Number of slots the height is split into for the baseline. onDraw also draws twice this many
     * steps on each side of the baseline.
     */
    private int scaleCount = 8;//默认刻度线条数据
    /**
     * 100 doubles as the not-yet-computed marker tested in setMaxVelocity.
     */
    private double pixelsPerStep = 100;//每格刻度占的坐标点数目

    private Context context;

    public ScaleMarks_Pw_View(Context context) {
        super(context);
        this.context = context;
        loadAttributes(null, 0);
    }

    public ScaleMarks_Pw_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadAttributes(attrs, 0);
    }

    public ScaleMarks_Pw_View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        loadAttributes(attrs, defStyle);
    }

    /**
     * Only the tick colors are set here; attrs and defStyle are not read.
     */
    private void loadAttributes(AttributeSet attrs, int defStyle) {
        // 初始化刻度颜色
        paintColor = getResources().getColor(R.color.color_tick_mark);
        paintColor2 = paintColor;
    }

    public void setCanRecvTouchEvent(boolean canRecvTouchEvent) {
        this.canRecvTouchEvent = canRecvTouchEvent;
    }

    public void setmCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    /**
     * 设置单击事件监听
     */
    public void setMyOnClickListener(PwViewClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 设置刻度尺与频谱对应关系线及指示点的刷新位置
     */
    public void setRefreshLinePosition(int refreshPosition) {
        refreshLinePos = refreshPosition;
        invalidate();
    }

    /**
     * Toggling the dot also moves it back to x 0.
     */
    public void setShowLinePosition(boolean showLinePosition) {
        showLine = showLinePosition;
        refreshLinePos = 0;
        invalidate();
    }

    public void setOnLSNumChangeListener(PwLineNumListener listener) {
        this.lineNumListener = listener;
    }

    public void setOnTransverseChangeListener(PwTransverseListener listener) {
        transverseListener = listener;
    }

    // 视图尺寸发生变化
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A 600 px tall view gives 50 px per slot. scaleMarksLeft is recomputed for the new width
        // at the same time.
        unitPx = h / 12; //比例尺刻度移动一格算12 个格
        getScaleMarksLeft();//获取刻度尺的左侧位置的横坐标
    }

    // 绘图动作
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft(); // 左内边距，字符串左边距离控件的边距
        int paddingTop = getPaddingTop(); // 上内边距，字符串顶边距离空间的边距

        // 考虑到内边距，字符串实际显示区域宽高
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        if (canDraw) {

            // Nothing is drawn without a positive maximum velocity and a content area that has
            // height.
            if (maxVelocity <= 0 || contentHeight <= 0) {
                return;
            }

            canvas.drawColor(Color.TRANSPARENT);

            // At scaleFactor 1 this gives a 20 px x offset for the labels and a 3 px stroke.
            // scaleFactor changes only when setGradleConfiguration parses one.
            final int scaleHeight = (int) (scaleFactor * 20);//刻度图片大小
            final int scaleWidth = (int) (scaleFactor * 3);//刻度图片大小

            Paint paint = new Paint();
            paint.setColor(paintColor);
            paint.setTextSize(ImageUtils.dpToPx(12));
            paint.setStrokeWidth(scaleWidth);// 设置线宽
            int textHeight = ImageUtils.dpToPx(34);

            // Labels start 34 dp, an estimated label width, in from the right content edge, then
            // shift right by the offset; the ticks stop 2 dp before that.
            int textStartX = (contentWidth - textHeight) + scaleHeight;//34为刻度文字宽度的估算值，单位dp
            int lineStartX = (contentWidth - textHeight) + scaleHeight - ImageUtils.dpToPx(2);//2dp;

            paint.setColor(paintColor);

            Paint linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setColor(paintColor);
            linePaint.setAlpha(CenterGridLineView.gridAlpha);
            linePaint.setStrokeWidth(scaleWidth);
            linePaint.setStyle(Paint.Style.STROKE);

            if (useDashPath) {
                PathEffect effects = new DashPathEffect(new float[]{20, 10}, 10);//通过该方法直接生成虚线
                linePaint.setPathEffect(effects);
            }

            // 绘制速度刻度
            if (baseLineY == 0) {
                updateBaseLineY();
            }
            Rect bounds = new Rect();
            // With scaleCount 8 this covers 16 steps above the baseline and 15 below it.
            for (int i = -scaleCount * 2; i < scaleCount * 2; i++) {
                float lineY = baseLineY + (float) (i * pixelsPerStep);
                // Index 0 is the zero line. It spans from x 0 to the scale, carries the cm/s unit
                // vertically centred on it and, when showLine is set, the dot at refreshLinePos +
                // 5.
                if (i == 0) {
                    paint.setColor(paintColor2);
                    paint.getTextBounds("cm/s", 0, "cm/s".length(), bounds);
                    paint.getTextBounds("cm/s", 0, "cm/s".length(), bounds);
                    canvas.drawLine(0, lineY, scaleMarksLeft, lineY, paint);// 绘制线条
                    canvas.drawText("cm/s", scaleMarksLeft, lineY + (bounds.bottom - bounds.top) / 2, paint); // cm/s单位
                    if (showLine) {
                        canvas.drawCircle(refreshLinePos + 5, lineY, 8, paint); //对应频谱线的圆点
                    }

                } else {
                    // Lines above the baseline, where i is negative, get positive values: with
                    // velocityPerLine 10, i = -2 is labelled 20 and i = 3 is labelled -30.
                    String text = "" + (- i * velocityPerLine);
                    paint.getTextBounds(text, 0, text.length(), bounds);

                    canvas.drawLine(scaleMarksLeft, lineY, lineStartX, lineY, paint);// 绘制线条
                    float halfTextHeight = (bounds.bottom - bounds.top) / 2;
                    float textY = lineY + halfTextHeight;
                    // A label is drawn only when it fits fully between the top and bottom of the
                    // content area; its tick is drawn either way.
                    if(textY<contentHeight && (lineY - halfTextHeight)>0){
                        canvas.drawText(text, textStartX, textY, paint);
                    }
                    if (drawDottedLine) {
                        Path mPaths = new Path();
                        mPaths.moveTo(0, lineY);
                        mPaths.lineTo(lineStartX, lineY);
                        canvas.drawPath(mPaths, linePaint);
                    }
                }
            }


            /**
             * 画时间刻度
             */

            paint.setTextSize(textSize);

            // Each bottom time tick runs from 2 px above the content bottom up to half the 20 dp
            // text size above it.
            float paddingTop1 = contentHeight-2;
            float paddingStart = contentHeight-textSize/2;

            // 画竖向直线
            float depthStepPx = scaleMarksLeft/timeNum;
            for (int i = 0; i <= timeNum; i++) {
                float locationX = depthStepPx * i;
                canvas.drawLine(locationX,paddingTop1, locationX, paddingStart, paint);
                if(i!=timeNum){
                    if (drawDottedLine) {
                        Path mPaths = new Path();
                        mPaths.moveTo(locationX, 0);
                        mPaths.lineTo(locationX, paddingStart);
                        canvas.drawPath(mPaths, linePaint);
                    }
                    canvas.drawText(i-timeNum+"s", locationX+10, paddingTop1, paint);
                }
            }
        }
    }

    public int getTimeNum() {
        return timeNum;
    }

    public void setTimeNum(int timeNum) {
        this.timeNum = timeNum;
        invalidate();
    }

    public void setDrawDottedLine(boolean drawDottedLine) {
        this.drawDottedLine = drawDottedLine;
    }

    public void setUseDashPath(boolean useDashPath) {
        this.useDashPath = useDashPath;
    }

    /**
     * An index 0 equal to "true" turns dashing on; anything else turns it off. With at least three
     * entries, a numeric index 1 becomes scaleFactor. With at least four, a non-zero integer at
     * index 2 replaces both tick colors.
     */
    public void setGradleConfiguration(String[] configs){

        if(null!=configs){
            if(configs.length>0)
                useDashPath = "true".equals(configs[0]);
            if(configs.length>2){
                if(StringValidator.isNumeric(configs[1])){
                    scaleFactor = Float.parseFloat(configs[1]);
                }
            }
            if(configs.length>3){
                if(StringValidator.isInteger(configs[2])){
                    int color = Integer.parseInt(configs[2]);
                    if(color!=0){
                        paintColor = color;
                        paintColor2 = paintColor;
                    }
                }
            }
        }
    }

    public void setCanChangeScaleNum(boolean canChangeScaleNum) {
        this.canChangeScaleNum = canChangeScaleNum;
    }

    /**
     * This overload only stores the value. velocityPerLine and pixelsPerStep are recomputed only
     * by the double overload, which returns early when given the same value once the steps have
     * been computed.
     */
    public void setMaxVelocity(int maxVelocity) {
        this.maxVelocity = maxVelocity;
    }

    long touchDownTime = 0;
    float touchDownX = 0, touchDownY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (canRecvTouchEvent) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                touchDownX = event.getX();
                touchDownY = event.getY();

                lastDragX = event.getX();
                lastDragY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                curDragX = event.getX();
                curDragY = event.getY();
                float dy = curDragY - lastDragY;
                float dx = curDragX - lastDragX;

                // Drags do nothing unless canChangeScaleNum is set; taps are still detected on UP.
                if (canChangeScaleNum) {
                    if (Math.abs(dx) > Math.abs(dy)) {
                        if (null != transverseListener) {
                            transverseListener.onHorizontalChange(dx);
                        }
                        lastDragX = curDragX;
                        lastDragY = curDragY;
                    } else {

                        // Vertical drag in whole slots, truncated toward zero: with unitPx 50, a
                        // 120 px drag down gives 2 and a 70 px drag up gives -1.
                        int locNum = (int) (dy / unitPx);

                        if (Math.abs(locNum) >= 1) {
                            locNum = baseLineNum + locNum;
                            // From baseLineNum 4, that 2 moves the baseline to slot 6, which is
                            // 6/8 of the height, and reports 4 - 6 = -2. A move that would leave
                            // slots 1 to scaleCount - 1 is dropped.
                            if (locNum >= 1 && locNum < scaleCount) { //控制边界，不超过（1 ~ scaleCount-1）
                                baseLineNum = locNum;

                                updateBaseLineY();
                                if (lineNumListener != null) {
                                    int num = scaleCount / 2 - baseLineNum;
                                    if (num > 3) {
                                        num = 3;
                                    } else if (num < -3) {
                                        num = -3;
                                    }
                                    lineNumListener.onLineNumChange(num);
                                }
                            }

                            // The anchor is reset and the view redrawn even when the move was
                            // dropped at an edge, so the drag must cover a full slot again before
                            // the next attempt.
                            lastDragX = curDragX;
                            lastDragY = curDragY;
                            invalidate();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:

                // A tap counts as a click only when the finger is lifted within 20 px of where it
                // went down, on both axes, and within 200 ms.
                if(Math.abs(event.getX() - touchDownX) < 20
                        && Math.abs(event.getY() - touchDownY) < 20
                        && (System.currentTimeMillis() - touchDownTime) < 200) {
                    // 触发onclick()操作

                    if (clickListener != null) {
                        clickListener.onViewClick(this);
                    }
                }

                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Uses integer arithmetic before the float store: 801 px with slot 4 of 8 gives 3204 / 8 =
     * 400. Before layout the height is 0 and so is the result, which leaves baseLineY marked
     * unset.
     */
    private void updateBaseLineY() {
        int paddingTop = getPaddingTop(); // 上内边距，字符串顶边距离空间的边距
        int paddingBottom = getPaddingBottom();
        int contentHeight = getHeight() - paddingTop - paddingBottom;
        // 基准刻度在view中的坐标位置
        baseLineY = contentHeight * baseLineNum/ scaleCount;
    }
    public float getScaleMarksLeft() {
        int textWidth = ImageUtils.dpToPx(35);

        // Leaves 35 dp at the right edge for the labels.
        scaleMarksLeft = getWidth() - textWidth;
        return scaleMarksLeft;
    }

    public void setLine_X1(float leftPos) {
        scaleMarksLeft = leftPos;
    }

    public float getBaseLine_Y() {
        if (baseLineY == 0) {
            updateBaseLineY();
        }

        return baseLineY;
    }

    public interface PwViewClickListener {
        void onViewClick(View view);
    }

    private PwViewClickListener clickListener = null;

    private PwLineNumListener lineNumListener = null;

    public PwTransverseListener transverseListener = null;

    public interface PwLineNumListener {
        void onLineNumChange(int num);
    }

    public interface PwTransverseListener {
        void onHorizontalChange(float dx);
    }

    public int getBaseLineNum() {
        // Converts the slot to a count relative to the middle. With scaleCount 8, slots 1 to 7 map
        // to 3 down to -3, the same values PwLineNumListener receives.
        int num = scaleCount/2 - baseLineNum;
        if (num > 3) {
            num = 3;
        } else if (num < -3) {
            num = -3;
        }
        return num;
    }

    public void setBaseLineNum(int baseLineNum) {
        // Inverse of getBaseLineNum, so 2 gives slot 4 - 2 = 2. If this runs before layout,
        // baseLineY stays 0 and is recomputed on the next draw.
        this.baseLineNum = scaleCount/2 - baseLineNum;
        updateBaseLineY();
        invalidate();
    }

    public double getMaxVelocity() {
        return maxVelocity;
    }

    /**
     * Reads getHeight(), so call it after layout. Passing the current value returns early once the
     * steps have been computed, so a later resize does not rescale them.
     */
    public void setMaxVelocity(double maxVelocity) {
        if (this.maxVelocity == maxVelocity && pixelsPerStep != 100) {
            return;
        }
        this.maxVelocity = maxVelocity;
        // Splits the range into scaleCount ticks, then rounds the value per tick. For 100 cm/s
        // this gives 12.5, which falls in the 10 to 50 band and so drops to whole tens, giving 10.
        double perVelocity = this.maxVelocity / scaleCount;

        // A value above 1 and below 2 rounds up to 2, anything up to 1 becomes 1, and anything
        // above 50 is capped at 50. The remaining 2 to 10 band is truncated, so 7.9 gives 7.
        if(perVelocity>1 && perVelocity<2){
            velocityPerLine = 2;
        }else if(perVelocity<=1){
            velocityPerLine = 1;
        }else if(perVelocity>10 && perVelocity<=50){
            perVelocity = (int)perVelocity;
            velocityPerLine = (int)perVelocity/10 * 10;
        }else if(perVelocity>50){
            velocityPerLine = 50;
        }else{
            velocityPerLine = (int)perVelocity;
        }
        // Pixels per cm/s over the full view height: 800 px for 100 cm/s gives 8, so 10 cm/s ticks
        // are 80 px apart.
        double sx = (double)getHeight() / this.maxVelocity;

        pixelsPerStep = velocityPerLine * sx;//每格刻度占的坐标点数目

        // A zero height before layout yields 0. Falling back to 100 also means the early-return
        // check will not skip the next call with the same value.
        if(pixelsPerStep == 0) pixelsPerStep = 100;

        invalidate();
    }


    public float getPrimaryVelocityStep() {
        return primaryVelocityStep;
    }

    public void setPrimaryVelocityStep(float primaryVelocityStep) {
        this.primaryVelocityStep = primaryVelocityStep;
    }

    public float getSecondaryVelocityStep() {
        return secondaryVelocityStep;
    }

    public void setSecondaryVelocityStep(float secondaryVelocityStep) {
        this.secondaryVelocityStep = secondaryVelocityStep;
    }

    public int getScaleMarksStartPos() {
        return scaleMarksStartPos;
    }

    public void setScaleMarksStartPos(int scaleMarksStartPos) {
        this.scaleMarksStartPos = scaleMarksStartPos;
    }

}
