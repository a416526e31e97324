/*
 * Builds and starts simple view animations for sliding, fading, flashing and rotating, and toggles
 * visibility around them through AnimationListener callbacks. translateView, fadeViews and
 * rotateView take a direction flag: 0 hides or turns forward, and any positive value shows or
 * turns back. They start nothing and return null when the flag is negative or the view's current
 * visibility does not fit the direction. Each returned animation has already been started.
 */
package com.cysario.www.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 动画信息
 */
public class ViewAnimations {

    private static final String TAG = "d";

    /**
     * Moves the view upward from its place by 1.2 times its own height, so it ends fully outside
     * its own bounds.
     */
    public static TranslateAnimation createSlideInAnimation() {
        return new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.2f);
    }

    /**
     * The reverse of the above: starts 1.2 heights above its place and ends at its place.
     */
    public static TranslateAnimation createSlideOutAnimation() {
        return new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.2f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
    }

    /**
     * 执行隐藏和出现的动画移动
     */
    public static TranslateAnimation translateView(final View view, int inout) {
        // Hiding runs only on a visible view and showing only on a view that is not visible. A
        // repeated call in the same direction therefore returns null and leaves the view as it is.
        if (view == null || inout < 0) {
            return null;
        }
        TranslateAnimation tAnimation = null;
        if (inout == 0 && view.getVisibility() == View.VISIBLE) {
            tAnimation = ViewAnimations.createSlideInAnimation();
            tAnimation.setDuration(150);
        } else if (inout != 0 && view.getVisibility() != View.VISIBLE) {
            tAnimation = ViewAnimations.createSlideOutAnimation();
            tAnimation.setDuration(300);
        }
        if (tAnimation != null) {
            final int mInOut = inout;
            tAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Making the view visible at the start is what lets the show animation be
                    // seen. On the hide path the view is already visible.
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mInOut == 0) {
                        // GONE is set only after the hide animation ends, so the view stays
                        // visible while it slides away.
                        view.setVisibility(View.GONE);
                    }
                }
            });
            view.startAnimation(tAnimation);
        }
        return tAnimation;
    }

    /**
     * 执行隐藏和出现的渐变动画
     * in_out  0代表收起，1代表展开
     */
    public static AlphaAnimation fadeViews(final View view, final View other, int in_out) {
        // Visibility is checked on view, but the fade runs on other. Both views are shown at the
        // start and both set to GONE after a fade-out, so other must be non-null whenever an
        // animation is created.
        if (view == null || in_out < 0) {
            return null;
        }
        AlphaAnimation tAnimation = null;
        if (in_out == 0 && view.getVisibility() == View.VISIBLE) {
            tAnimation = new AlphaAnimation(1.0f, 0.0f);
            tAnimation.setDuration(150);
        } else if (in_out != 0 && view.getVisibility() != View.VISIBLE) {
            tAnimation = new AlphaAnimation(0.0f, 1.0f);
            tAnimation.setDuration(300);
        }

        final int mInOut = in_out;
        if (tAnimation != null) {
            tAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                    other.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mInOut == 0) {
                        view.setVisibility(View.GONE);
                        other.setVisibility(View.GONE);
                    }
                }
            });

            other.startAnimation(tAnimation);
        }

        return tAnimation;
    }

    /**
     * 设置图片的闪烁
     */

    public static AnimationSet flashImage(ImageView imageView, int id, int resourceId) {
        // Sets the image, then runs a fade-in and a fade-out at the same time over 1.5 s. The set
        // multiplies their alphas, so the image is fully transparent at both ends and at 0.5 × 0.5
        // = 0.25 opacity at the midpoint. When the set ends, the view is made visible and shows
        // the placeholder bitmap instead of resourceId.
        if (imageView == null)
            return null;
        imageView.setImageResource(resourceId);
        final ImageView img = imageView;
        AnimationSet animationSet = new AnimationSet(false);
        // 创建一个AlphaAnimation对象，参数从0到1，即从完全透明变为完全不透明

        AlphaAnimation myAnimation_Alpha = new AlphaAnimation(0, 1);

        // 透明0时为完全透明，1时为完全不透明 。
        AlphaAnimation myAnimation_Alpha2 = new AlphaAnimation(1, 0);

        // The set's duration is pushed to both children, so they run together rather than one
        // after the other.
        animationSet.setDuration(1500);

        animationSet.addAnimation(myAnimation_Alpha);

        animationSet.addAnimation(myAnimation_Alpha2);

        if (animationSet != null) {

            animationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    img.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    img.setVisibility(View.VISIBLE);
                    img.setImageBitmap(ImageUtils.getPlaceholderBitmap());
                }
            });
            img.startAnimation(animationSet);
        }

        return animationSet;
    }

    /**
     * 执行旋转动画
     */
    public static RotateAnimation rotateView(final View view, int inout) {
        // Both directions need a visible view. A flag of 0 turns the view from 0 to 180 degrees
        // about its centre in 150 ms, and any positive value turns it back from 180 to 0 in 300
        // ms. A view that is not visible gets no rotation and null is returned.
        if (view == null || inout < 0) {
            return null;
        }
        RotateAnimation tAnimation = null;
        if (inout == 0 && view.getVisibility() == View.VISIBLE) {
            tAnimation = new RotateAnimation(0.0f, 180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            tAnimation.setDuration(150);
        } else if (inout != 0 && view.getVisibility() == View.VISIBLE) {
            tAnimation = new RotateAnimation(180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            tAnimation.setDuration(300);
        }

        if (tAnimation != null) {
            // The rotation changes only how the view is drawn. Without fill-after, the view would
            // snap back to its unrotated drawing when the animation ends.
            tAnimation.setFillAfter(true);// 保持动画执行完的效果
            view.startAnimation(tAnimation);
        }

        return tAnimation;
    }

}
