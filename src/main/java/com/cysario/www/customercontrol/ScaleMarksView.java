/*
 * Draws a vertical depth ruler and turns vertical drags into whole-step depth changes for a
 * listener. Long ticks mark each primary depth step and short ticks each secondary step, spaced so
 * maxDepth fills the height below scaleMarksStartPos. The depth setters do not invalidate, so
 * callers must redraw after changing them. Touch is ignored until setCanRecvTouchEvent(true) is
 * called.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ScaleMarksView extends View {

    private float touchX;
    private float touchY;
    private float currentX;
    private float currentY;
    private int viewHeight;
    /**
     * Pixels of drag per reported step, set in onSizeChanged.
     */
    private int dragStep;
    /**
     * No setter exists, so ticks keep their base 60, 30 and 4 px sizes.
     */
    private float tickScale = 1.0F;
    private double maxDepth;
    private float primaryDepthStep;
    private float secondaryDepthStep;

    private boolean canRecvTouchEvent;

    public void setCanRecvTouchEvent(boolean canRecvTouchEvent) {
        this.canRecvTouchEvent = canRecvTouchEvent;
    }

    public void setOnDepthViewListener(OnDepthViewListener onDepthViewListener) {
        this.listener = onDepthViewListener;
    }

    private OnDepthViewListener listener;
    /**
     * Pixels left free at the top; ticks begin below this offset.
     */
    private int scaleMarksStartPos;

    /**
     * As the only constructor, it means the view is created in code.
     */
    public ScaleMarksView(Context context) {
        super(context);
    }

    /**
     * 尺子刻度控件回调事件监听接口。
     */
    public interface OnDepthViewListener {
        /**
         * 尺子刻度拖动时调用。
         */
        void onDepthChanged(boolean isUp, int step);
        /**
         * 尺子刻度拖动完成时调用。
         */
        void onDepthFinished(boolean isUp, int step);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 600 px tall view reports one step per 100 px of drag.
        dragStep = h / 6;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScale(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false passes events to views underneath.
        if(canRecvTouchEvent) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchX = event.getX();
                touchY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                currentX = event.getX();
                currentY = event.getY();

                // With dragStep 100, a 250 px drag reports 2 steps. The anchor then jumps to the
                // current point, so the remaining 50 px are not carried over.
                int steps = (int)Math.abs(currentY - touchY);
                if(steps / dragStep >= 1) {
                    // Upward movement reports isUp false and downward movement true.
                    if (currentY - touchY < 0) {
                        if (null != listener) {
                            listener.onDepthChanged(false, steps / dragStep);   // 滑动尺子
                        }
                    } else {
                        if (null != listener) {
                            listener.onDepthChanged(true, steps / dragStep);   // 滑动尺子
                        }
                    }
                    touchX = currentX;
                    touchY = currentY;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // 抬起时先复位坐标，再与取消一样通知
                touchX = 0;
                touchY = 0;
                currentX = 0;
                currentY = 0;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                // step is 0, so this always reports (true, 0).
                int step = 0;

                if (null != listener) {
                    listener.onDepthFinished(true, step / dragStep);   // 手指离开尺子
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    private void drawScale(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        int drawWidth = getWidth() - left - right;
        int drawHeight = viewHeight - top - bottom;
        // Nothing is drawn without a positive depth or drawable height.
        if(maxDepth <= 0.0 || drawHeight <= 0) {
            return;
        }

        canvas.drawColor(Color.TRANSPARENT);
        double maxDepth = this.maxDepth;
        float primaryDepthStep = this.primaryDepthStep;
        // When maxDepth is a multiple of the primary step, a long tick is also added at the bottom
        // edge.
        boolean flag = this.maxDepth % this.primaryDepthStep == 0;
        drawHeight -= this.scaleMarksStartPos;      // 长度要去掉上部分
        float rulerStart = 0.0F;    // 大刻度开始一定再0.0
        // For 600 px, maxDepth 12 and primary step 2, ticks are 100 px apart at 0 to 500 below the
        // offset.
        float outsideStep = (float)((drawHeight / maxDepth) * this.primaryDepthStep);
        int tickWidth = (int)(60.0F * tickScale);
        int tickHeight = (int)(4.0F * tickScale);
        Paint rulerPaint = new Paint();
        rulerPaint.setColor(Color.GREEN);
        rulerPaint.setStrokeWidth(tickHeight);
        float baseStartX = drawWidth - tickWidth;
        float baseStopX = drawWidth;
        while(rulerStart < drawHeight) {
            float startY = rulerStart + this.scaleMarksStartPos;
            canvas.drawLine(baseStartX, startY, baseStopX, startY, rulerPaint);
            rulerStart += outsideStep;
        }

        if(flag) {
            // One pixel above the bottom keeps the line inside the view; in the example above it
            // lands at 599.
            float bottom1 = drawHeight + this.scaleMarksStartPos - 1;
            canvas.drawLine(baseStartX, bottom1, baseStopX, bottom1, rulerPaint);
        }

        float insideStep = (float) ((drawHeight / maxDepth) * secondaryDepthStep);
        tickWidth = (int) (30.0F * tickScale);
        tickHeight = (int) (4.0F * tickScale);
        rulerPaint.setStrokeWidth(tickHeight);
        baseStartX = drawWidth - tickWidth;
        baseStopX = drawWidth;
        int j = 0;
        rulerStart = 0.0F;
        while (rulerStart < drawHeight) {
            // Skips positions already holding a long tick. With secondary 0.5 and primary 2, j = 4
            // gives 2.0 % 2 = 0, so no short tick is drawn there.
            if ((j * secondaryDepthStep) % primaryDepthStep != 0.0F) {
                float currentY = rulerStart + scaleMarksStartPos;
                canvas.drawLine(baseStartX, currentY, baseStopX, currentY, rulerPaint);
            }

            j++;
            rulerStart += insideStep;
        }

        // After the loop, j counts the positions drawn. In the 600 px example with 25 px steps, j
        // = 24, 24 * 0.5 = 12 is a primary multiple, so no short bottom tick is added.
        if ((j * secondaryDepthStep) % primaryDepthStep != 0.0F) {
            float bottom2 = drawHeight + this.scaleMarksStartPos - 1;
            canvas.drawLine(baseStartX, bottom2, baseStopX, bottom2, rulerPaint);
        }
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
