/*
 * A ViewPager that ignores touch input when it has no adapter or exactly one page, so children
 * still get taps and no swipe happens, and that jumps between pages without the scroll animation.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SlideViewPager extends ViewPager{
    public SlideViewPager(Context context) {
        super(context);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) { // 不拦截点击事件
        // Only a count of exactly one is checked, so an adapter with zero pages still lets the
        // base class handle touches.
        if(getAdapter() == null || getAdapter().getCount() == 1)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) { // 不响应滑动事件
        if(getAdapter() == null || getAdapter().getCount() == 1)
            return false;
        return super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) { // 不带滑动动画
        // Callers of the one-argument form always get the instant jump, because smoothScroll is
        // passed as false.
        super.setCurrentItem(item,false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
