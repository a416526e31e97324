/*
 * A DrawerLayout that lets the drawer handle each touch event first, then hands the event and the
 * handling result to an optional listener. Touch handling and interception only delegate to
 * DrawerLayout.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 터치 이벤트를 처리한 뒤 그 이벤트와 처리 결과를
 * 사용자가 지정한 리스너에 전달하는 DrawerLayout
 * */
public class MyDrawerLayout  extends DrawerLayout {

    //region 개체
    private TouchEventListener touchListener;
    //endregion

    //region Constructor
    public MyDrawerLayout(Context context) {
        super(context);
    }
    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MyDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    //region Override
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Calling super first means the listener sees the event only after the drawer has handled
        // it, together with whether it was consumed.
        boolean b = super.dispatchTouchEvent(ev);
        if(touchListener!=null){
            touchListener.onDispatchTouch(ev, b);
        }
        return b;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
    //endregion

    //region Setter
    public void setOnTouchEventChangeListener (TouchEventListener listener) {
        touchListener = listener;
    }
    //endregion

    //region Interface
    public interface TouchEventListener {
        /**
         * Receives the value of super.dispatchTouchEvent for this event.
         */
        void onDispatchTouch(MotionEvent event, boolean b);
    }
    //endregion
}
