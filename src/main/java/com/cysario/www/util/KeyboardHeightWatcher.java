/*
 * Detects when the soft keyboard opens or closes by measuring, after each global layout of the
 * activity's decor view, the gap between the screen height and the bottom of the visible window
 * frame. A gap below one sixth of the screen counts as hidden and is stored as the baseline. A
 * larger gap counts as shown and is reported minus that stored baseline.
 */
package com.cysario.www.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher {

    Activity activity;
    int screenHeight;
    int keyboardThreshold;
    View decorView;
    int keyboardHeight;

    public KeyboardHeightWatcher(Activity activity) {

        this.activity = activity;
        // The screen height is read once here, so later changes in screen height are not picked
        // up.
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        keyboardThreshold = screenHeight / 6;

        decorView = activity.getWindow().getDecorView();
    }

    public void setKeyboardListener(final KeyboardListener listener) {
        // Each call registers one more layout listener, and nothing here removes them.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The measurement is posted to run after the current layout pass.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);
                        //得到当前界面可视区域的底部
                        int visibleHeight = rect.bottom;
                        int keyboardV = screenHeight - visibleHeight;

                        if (keyboardV < keyboardThreshold) {
                            // The small gap seen while hidden, e.g. 96 px with screenHeight 1920,
                            // is kept as the baseline. A later shown gap of 820 then reports 820 -
                            // 96 = 724.
                            keyboardHeight = keyboardV;
                            if (listener != null) listener.onKeyboardHidden();

                        } else {
                            if (listener != null)
                                listener.onKeyboardShown(keyboardV - keyboardHeight);
                        }
                    }
                });
            }
        });
    }

    public interface KeyboardListener {
        void onKeyboardHidden();

        void onKeyboardShown(int height);
    }
}
