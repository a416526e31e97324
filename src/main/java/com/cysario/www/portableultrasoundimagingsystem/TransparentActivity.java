/*
 * Acts as a launch gate: when BaseActivity.flagSet is already true it only logs and closes,
 * otherwise it opens SplashScreenActivity and closes.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.LogUtils;

public class TransparentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 已经启动过则直接关闭，否则进入SplashScreenActivity
         */
        if (BaseActivity.flagSet) {
            LogUtils.logInfo("TransparentActivity", "onCreate 方法执行了一次");
            finish();
        } else {
            Intent intent = new Intent(TransparentActivity.this, SplashScreenActivity.class);
            startActivity(intent);
            // Both branches finish this activity at once, so it never stays in the back stack.
            finish();
        }
    }
}
