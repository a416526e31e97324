/*
 * Shows an image and turns vertical drags into whole depth steps that it reports to a
 * DepthListener. The depth scale settings come from XML attributes and are read back only through
 * the getters and setters. Touches reach onTouchEvent only after setCanRecvTouchEvent(true). The
 * view height, set in onSizeChanged, fixes how many pixels make one depth unit. All drawing is
 * left to ImageView.
 */
package com.cysario.www.customercontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cysario.www.portableultrasoundimagingsystem.R;

// 刻度线view
@SuppressLint("AppCompatCustomView")
public class ScaleMarks_B_View extends ImageView {

    private double maxDepth = 0.0; // 最大深度
    private float primaryDepthStep = 1.0f; // 主刻度步长（主刻度线一般长一点，会有深度数字表示）
    private float secondaryDepthStep = 0.5f; // 副刻度步长

    // 刻度起始位置
    private int scaleMarksStartPos = 0;

    private final int screenWidth = 2560, screenHeight = 1440;
    private int viewWidth = 2560; // 控件的现时宽度
    private int viewHeight = 1440; // 控件的现时高度
    private float scaleFactor = 1.0f; // 缩放比例

    private float currentX, currentY;
    private float lastX, lastY;
    private Context context;
    private int touchStartDepth = 0; // 移动刻度线起始深度
    private int touchStartPos = 0; // 开始记录上一次触屏位置（像素）
    /**
     * This value applies only until the first onSizeChanged replaces it with a twenty-fourth of
     * the view height.
     */
    private int depthUnitPx = 50; // 拖动深度时每个单位对应的像素值
    private DepthListener depthListener = null;
    private boolean canRecvTouchEvent = false;
    private boolean canDraw = true;

    public ScaleMarks_B_View(Context context) {
        super(context);
        this.context = context;
        loadAttributes(null, 0);
    }

    public ScaleMarks_B_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadAttributes(attrs, 0);
    }

    public ScaleMarks_B_View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        loadAttributes(attrs, defStyle);
    }

    /**
     * Reads the styleable by index: 0 is the maximum depth, 1 the primary step, 3 the secondary
     * step and 2 the start position. An attribute that is absent keeps the field's initial value.
     * The TypedArray is recycled at the end, so it must not be read after this method.
     */
    private void loadAttributes(AttributeSet attrs, int defStyle) {
        // 取出自定义属性
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ScaleMarks_B_View, defStyle, 0);

        maxDepth = a.getFloat(0, (float) maxDepth);
        primaryDepthStep = a.getFloat(1, primaryDepthStep);
        secondaryDepthStep = a.getFloat(3, secondaryDepthStep);
        scaleMarksStartPos = a.getInteger(2, scaleMarksStartPos);
        a.recycle();
    }

    /**
     * 设置是否允许计算情况下响应子视图的触屏事件
     * @param canRecvTouchEvent true/false
     */
    public void setCanRecvTouchEvent(boolean canRecvTouchEvent) {
        this.canRecvTouchEvent = canRecvTouchEvent;
    }

    /**
     * 设置是否允许绘图
     * @param canDraw true/false
     */
    public void setmCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    /**
     * 设置用于监控触屏事件的listener
     * @param listener DepthListener
     */
    public void setOnDepthViewListener(DepthListener listener) {
        depthListener = listener;
    }

    // 监控深度触屏事件的接口
    public interface DepthListener {
        /**
         * 当拖动深度时要处理的方法
         * @param fwd true:向前拖动； false：向后拖动
         * @param step 拖动了多少个单位
         */
        void onDepthStep(boolean fwd, int step);

        /**
         * 当拖完单位降松开手指后要处理的方法
         */
        void onTouchRelease();

        /**
         * 每步需要拖动多少个单位
         * @return 步长
         */
        int getStepDivisor();
    }

    // 视图尺寸发生变化
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Splits the height into 24 drag units, so a 1440 px tall view gives 60 px per depth unit.
        depthUnitPx = h / 24;
    }

    // 绘图动作
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    // 触屏操作，Return：true――表示已处理；false――点击事件被丢弃
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // 只有允许时才分发触屏事件
        if (canRecvTouchEvent) {
            return super.dispatchTouchEvent(ev);
        }

        // Returning false without calling super declines the whole gesture, so onTouchEvent is
        // never reached and the events stay with the parent.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int ratio;

        // The divisor sets how many depth units a drag must cover before one step is reported.
        // Without a listener, one unit is one step.
        if (depthListener != null) {
            // 获取每步长里允许拖动的倍数
            ratio = depthListener.getStepDivisor();
        } else {
            ratio = 1;
        }

        // 触屏动作
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                currentY = event.getY();

                // Only vertical travel counts. With depthUnitPx 60 and ratio 2, a 200 px drag down
                // gives 3 units. That passes the check and reports onDepthStep(true, 1).
                int actualDepthStep = (int) Math.abs(currentY - lastY);
                int logicDepthStep = actualDepthStep / depthUnitPx;
                if (logicDepthStep >= ratio) {
                    if (currentY - lastY < 0) {

                        // 触屏从屏幕底部向屏幕起始滑动
                        if (depthListener != null)
                            depthListener.onDepthStep(false, logicDepthStep / ratio);
                    } else {

                        // 触屏从屏幕起始向屏幕底部滑动
                        if (depthListener != null)
                            depthListener.onDepthStep(true, logicDepthStep / ratio);
                    }

                    // Moving the anchor to the current point drops the remainder: in that example
                    // the spare unit and the 20 px left over are not carried into the next step.
                    // Until a step fires, the distance keeps growing from the old anchor.
                    lastX = currentX;
                    lastY = currentY;
                }

                break;

            // UP and CANCEL both end the drag, so the listener hears about the release even when a
            // parent cancels the gesture.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                if (depthListener != null)
                    depthListener.onTouchRelease();

                break;

            default:
                break;
        }

        // Consuming every action, DOWN included, keeps the gesture's MOVE and UP events coming to
        // this view.
        return true;
    }

    public double getMaxDepth() {
        return maxDepth;
    }

    public void setMaxDepth(double maxDepth) {
        this.maxDepth = maxDepth;
    }

    public float getPrimaryDepthStep() {
        return primaryDepthStep;
    }

    public void setPrimaryDepthStep(float primaryDepthStep) {
        this.primaryDepthStep = primaryDepthStep;
    }

    public float getSecondaryDepthStep() {
        return secondaryDepthStep;
    }

    public void setSecondaryDepthStep(float secondaryDepthStep) {
        this.secondaryDepthStep = secondaryDepthStep;
    }

    public int getScaleMarksStartPos() {
        return scaleMarksStartPos;
    }

    public void setScaleMarksStartPos(int scaleMarksStartPos) {
        this.scaleMarksStartPos = scaleMarksStartPos;
    }

}
