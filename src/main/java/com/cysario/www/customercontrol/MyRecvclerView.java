package com.cysario.www.customercontrol;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView that can take its touch gestures for itself when it sits inside another scrolling
 * view, e.g. a list inside a ScrollView.
 */
public class MyRecvclerView extends RecyclerView {
    /**
     * While true, every gesture that starts on this list asks the parents not to intercept it, so
     * the list scrolls instead of the ScrollView around it.
     */
    private boolean canRecvTouchEvent = false;

    public MyRecvclerView(Context context) {
        super(context);
    }

    public MyRecvclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecvclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanRecvTouchEvent(boolean canRecvTouchEvent) {
        this.canRecvTouchEvent = canRecvTouchEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asked again on every down, because the parent clears the request when a gesture ends.
        if (canRecvTouchEvent && ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
