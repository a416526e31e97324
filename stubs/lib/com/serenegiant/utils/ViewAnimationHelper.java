/*
 * Stand-in for the UVCCamera library's com.serenegiant.utils.ViewAnimationHelper: alpha fade-in and
 * fade-out of a view, reported to a listener with the animation type (0 fade out, 1 fade in).
 */
package com.serenegiant.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimationHelper {
    public static final int ANIMATION_FADE_OUT = 0;
    public static final int ANIMATION_FADE_IN = 1;
    private static final long DEFAULT_DURATION = 500;

    public interface ViewAnimationListener {
        void onAnimationStart(Animator animator, View target, int animationType);

        void onAnimationEnd(Animator animator, View target, int animationType);

        void onAnimationCancel(Animator animator, View target, int animationType);
    }

    public static void fadeIn(View target, long duration, long startDelay, ViewAnimationListener listener) {
        target.setAlpha(0f);
        target.setVisibility(View.VISIBLE);
        animate(target, 0f, 1f, ANIMATION_FADE_IN, duration, startDelay, listener);
    }

    public static void fadeOut(View target, long duration, long startDelay, ViewAnimationListener listener) {
        animate(target, target.getAlpha(), 0f, ANIMATION_FADE_OUT, duration, startDelay, listener);
    }

    private static void animate(final View target, float from, float to, final int type, long duration,
                                long startDelay, final ViewAnimationListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", from, to);
        animator.setDuration(duration < 0 ? DEFAULT_DURATION : duration);
        animator.setStartDelay(startDelay);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) listener.onAnimationStart(animation, target, type);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onAnimationEnd(animation, target, type);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) listener.onAnimationCancel(animation, target, type);
            }
        });
        animator.start();
    }
}
