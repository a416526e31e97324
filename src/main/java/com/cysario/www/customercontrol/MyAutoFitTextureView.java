/*
 * Turns raw touch events into tap, swipe, scroll and long-press callbacks on an optional
 * GestureListener, and measures itself to a width:height ratio when both ratio fields are nonzero.
 * The constructors derive the distance thresholds from the display width once. ACTION_DOWN records
 * the start point and time. Each ACTION_MOVE reports a clamped horizontal scroll ratio. ACTION_UP
 * measures the hold time and classifies the whole gesture.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.WindowManager;

/**
 * A {@link TextureView} that reports simple touch gestures (tap, swipe, scroll, long press)
 * to a {@link GestureListener}.
 */
public class MyAutoFitTextureView extends TextureView {

    public interface GestureListener {
        void onSwipeRight();
        void onSwipeLeft();
        void onScroll(float ratio);
        void onTap(float coordinateX, float coordinateY);
        void onLongPress();
    }

    private GestureListener gestureListener;
    private int ratioWidth = 0;
    private int ratioHeight = 0;
    private float downX;
    private float downY;
    private long downTime;
    /**
     * Hold time in milliseconds that separates a quick touch (tap or quick flick) from a long
     * press; a release after exactly 200 ms counts as neither.
     */
    private final long tapTimeout = 200;
    private long touchDuration;
    private float touchSlop;
    private float scrollThreshold;
    private float swipeThreshold;


    public MyAutoFitTextureView(Context context) {
        this(context, null);
    }

    public MyAutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyAutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Point displaySize = getDisplaySize(context);
        // The division is integer division on the pixel width, done before the float conversion;
        // on a 1080-wide display this gives touchSlop 54, scrollThreshold 108 and swipeThreshold
        // 216.
        touchSlop = displaySize.x / 20;
        scrollThreshold = displaySize.x / 10;
        swipeThreshold = displaySize.x / 5;
    }

    public MyAutoFitTextureView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        Point displaySize = getDisplaySize(context);
        touchSlop = displaySize.x / 20;
        scrollThreshold = displaySize.x / 10;
        swipeThreshold = displaySize.x / 5;
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }
    
    /**
     * Returns the default display's size in pixels; the constructors use only its x.
     */
    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * 화면크기와 동영상크기간의 빠른 Scale처리방식
     *
     * 가로(width), 세로(height)가 각각 화면과 비례되는 Scale목표를 찾은 다음
     * 화면과 동일하게 height처리를 진행할때 width비례에 따르지 못하면
     * height, width를 반대로 처리한다. 즉 width를 화면의 width로 일치시킨다.
     *
     * 그 반대도 성립한다.
     * */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height);
        } else {
            // The integer products truncate; e.g. a 1080x1920 spec with ratio 16:9 gives 1920*16/9
            // = 3413 > 1080, so the view is measured 1080 x 607.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action consumes the DOWN, so this view keeps receiving the MOVE
        // and UP events of the same gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                handleHorizontalDrag(downX, event.getX());
                break;
            case MotionEvent.ACTION_UP:
                touchDuration = System.currentTimeMillis() - downTime;
                handleTouchRelease(downX, event.getX(), downY, event.getY());
                break;
        }
        return true;
    }

    /**
     * Tap and long press exclude each other by hold time. Tap needs both deltas under touchSlop,
     * so it never coincides with a swipe. A swipe fires either past swipeThreshold at any speed,
     * or between touchSlop and swipeThreshold when quicker than tapTimeout. A long press ignores
     * deltaY, so a slow vertical drag also counts.
     */
    private void handleTouchRelease(float downX, float upX, float downY, float upY) {
        if (gestureListener == null) return;

        float deltaX = upX - downX;
        float deltaY = upY - downY;
        if (Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop && touchDuration < tapTimeout) {
            gestureListener.onTap(upX, upY);
        }
        if (Math.abs(deltaX) > swipeThreshold) {
            if (deltaX > 0) {
                gestureListener.onSwipeRight();
            } else {
                gestureListener.onSwipeLeft();
            }
        } else if (Math.abs(deltaX) > touchSlop && touchDuration < tapTimeout) {
            if (deltaX > 0) {
                gestureListener.onSwipeRight();
            } else {
                gestureListener.onSwipeLeft();
            }
        }
        if (Math.abs(deltaX) < swipeThreshold && touchDuration > tapTimeout) {
            gestureListener.onLongPress();
        }
    }

    private void handleHorizontalDrag(float downX, float upX) {
        float deltaX = upX - downX;
        if (Math.abs(deltaX) > touchSlop) {
            // deltaX is truncated to an int before dividing; with swipeThreshold 216, a drag of
            // 108.7 px gives 108/216 = 0.5, and the result is then clamped to [-1, 1].
            float ratio = (int) deltaX / swipeThreshold;
            ratio = ratio > 1 ? 1 : ratio;
            ratio = ratio < -1 ? -1 : ratio;
            if (gestureListener != null) gestureListener.onScroll(ratio);
        }
    }

}
