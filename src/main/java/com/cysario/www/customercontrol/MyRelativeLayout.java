package com.cysario.www.customercontrol;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose own touch handling can be switched on and off. Children always get the
 * event first.
 */
public class MyRelativeLayout extends RelativeLayout {
    /**
     * While false, touches no child takes pass through to the views behind this layout.
     */
    private boolean canRecvTouchEvent = false;

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanRecvTouchEvent(boolean canRecvTouchEvent) {
        this.canRecvTouchEvent = canRecvTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only reached when no child consumed the event. While enabled the layout keeps the rest
        // of the gesture.
        if (canRecvTouchEvent) {
            super.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
