/*
 * Base activity for the app's screens: on creation it forces fullscreen with the screen kept on,
 * applies the saved orientation, language and brightness, and records itself in the application's
 * shared activity set until it is destroyed. A global layout listener on the content frame reports
 * whether the navigation bar is shown or hidden to subclass hooks. On each resume it decides
 * whether to hide the navigation bar and block the status bar, using the WRITE_SETTINGS grant, the
 * default home app and the custom-tab flag, and acts through system settings, broadcasts and
 * reflection. It also builds the central alert dialog and the USB copy dialog, hides the soft
 * keyboard, forwards probe attach and detach broadcasts to onProbeBroadcast, and starts APK
 * installs.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.KeyEventUtil;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.SetingSystemInfoActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;

/**
 * 界面基类
 */
@SuppressWarnings("all")
public class BaseActivity extends AppCompatActivity
{
    /**
     * Held statically so every activity applies the same value; saveScreenBrightness changes it
     * and loadScreenBrightness re-applies it in each onCreate.
     */
    public static float screenBrightness = 1f; // 旧的屏幕亮度值，在保存亮度时更改
    public static float dimBrightness = 0.33f; // 暗屏后屏幕亮度
    public static float screenOffBrightness=0.8f;//息屏后屏幕亮度
    public static long timestamp;
    public static int orientation = 10;
    public static int imageShowOrientation = 10;
    public static boolean active;
    /**
     * Set once the splash or login screen has run in this process. TransparentActivity then
     * closes at once instead of opening the splash again.
     */
    public static boolean flagSet;
    /**
     * Last value read from the orientation preference by refreshSettingOrientation.
     */
    public static int orientationSetting;
    public String tag = BaseActivity.class.getSimpleName();
    public int probeState = -1;    // 探头连接状态

    /**
     * Static, so once one activity has hidden the navigation bar, refreshNavigationBar in later
     * activities skips the hide sequence until the show path clears the flag.
     */
    protected static boolean navigationHidden;

    /**
     * Empty until the first global layout pass, then "Show" or "Hide"; getNavigationBarState
     * returns it.
     */
    private String navigationBarState = "";
    private Point pointSize;
    //导航栏显示隐藏监听所依附的视图
    private View contentView;
    /**
     * Runs on every layout pass of the content frame, so the subclass hooks can fire many times in
     * a row with the same state.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        @Override
        public void onGlobalLayout()
        {
            //获取内容区域顶部位置
            int screenHeight = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
            //获取虚拟导航栏高度
            int h = getNavigationBarHeight(BaseActivity.this);
            int rootViewH = contentView.getRootView().getHeight();
            int viewH = contentView.getHeight();
            //判断导航栏是否显示
            if (rootViewH == screenHeight+h + viewH)
            {
                navigationBarState = "Hide";
                onNavigationBarHide();
            }
            else
            {
                navigationBarState = "Show";
                onNavigationBarShow();
            }

        }
    };
    /**
     * Makes sure the layout listener is attached only once, on the first onContentChanged.
     */
    private boolean listenerAdded = false;

    public static void saveScreenBrightness(float newBrightness)
    {
        screenBrightness = newBrightness;
    }

    public static float getScreenBrightness()
    {
        return screenBrightness;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // These calls run before super.onCreate, and therefore before any subclass calls
        // setContentView, so the window flags, requested orientation and locale are set up front.
        hideSystemUi();
        refreshSettingOrientation();

        //设置语言
        LanguageUtils.applyLanguage(this);

        super.onCreate(savedInstanceState);

        //获取屏幕保存的亮度值
        loadScreenBrightness();

        // The set is shared through the application class. It is created lazily here, and each
        // activity removes itself in onDestroy.
        if (MyApplication.activities == null)
        {
            MyApplication.activities = new HashSet<>();
        }
        MyApplication.activities.add(this);
    }

    @SuppressLint("WrongConstant")
    public void refreshSettingOrientation()
    {
        orientationSetting = PreferenceUtils.getScreenOrientation();
        // Fixed preference values take precedence: 64 is landscape, 67 reverse landscape, 65
        // portrait and 68 reverse portrait. Any other value falls through to the image screen
        // check and then to the app-wide orientation.
        if (orientationSetting == 64)
        {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if(orientationSetting == 67)
        {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        else if(orientationSetting == 65)
        {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (orientationSetting == 68)
        {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
        else if (getTopActivityName().contains("cysaRioImageShowMainActivity"))
        {
            // imageShowOrientation is applied, but while it still holds its initial value of 10
            // the screen is locked in its current orientation instead.
            setOrientation(imageShowOrientation);
            if (imageShowOrientation == 10)
            {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
        }
        else
        {
            // Any value other than -2 is applied as it is; -2 leads to full-sensor rotation.
            if (MyApplication.screenOrientation != -2)
            {
                setOrientation(MyApplication.screenOrientation);
            }
            else
            {
                LogUtils.logDebug(tag, "refreshSetingOrientation :");

                setOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
    }

    public void setOrientation(int requestedOrientation)
    {
        setRequestedOrientation(requestedOrientation);
    }

    private String getTopActivityName()
    {
        //取得Activity管理类
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Reads only the first running task; get(0) requires the returned list to be non-empty.
        return am.getRunningTasks(1).get(0).topActivity.getClassName();
    }

    //隐藏状态栏并保持屏幕常亮
    public void hideSystemUi()
    {
        // Also called from onResume, so the fullscreen and keep-screen-on flags are set again
        // whenever the activity comes back.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏状态栏

    }

    /**
     * 设置屏幕亮度
     *
     * @param brightness 0~1
     */
    public void applyScreenBrightness(float brightness)
    {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Clamps to the range 0.004 to 1: 0 becomes 0.004 and 1.5 becomes 1. The value goes into
        // this window's attributes only, not into the system brightness setting.
        if (brightness < 0.004)
        {
            brightness = 0.004f;
        }
        else if (brightness > 1f)
        {
            brightness = 1f;
        }
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    /**
     * 读取本地屏幕亮度
     */
    public void loadScreenBrightness()
    {
        applyScreenBrightness(screenBrightness);
    }
    @Override
    protected void onStart()
    {
        super.onStart();
        // The preference is read again on every start, so a changed orientation takes effect when
        // the user returns to an activity.
        refreshSettingOrientation();
    }



    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        hideSystemUi();
        // Runs after the system UI flags are reapplied, so in the hide case the immersive flags
        // set there come last.
        refreshNavigationBar();
    }

    public void initialize()
    {
    }

    public void refresh()
    {
    }

    //给 每个activity 添加左上角返回键
    public void showBackButton()
    {
        // The support action bar is fetched lazily and cached in actionBar, which
        // setActionBarTitle shares.
        if (actionBar == null)
        {
            actionBar = getSupportActionBar();
        }
        //左上角的返回图标亮起来
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public ActionBar actionBar;

    public void setActionBarTitle(String titel)
    {
        if (actionBar == null)
        {
            actionBar = getSupportActionBar();
        }
        actionBar.setTitle(titel);
    }

    public CentralAlertDialogViewHolder showCentralDialog(String mTitle, String mDescribe, String mCancelText, String mRetrieveText, DialogListener listener)
    {
        // Two-button form: the check text and other text are null, so the check box and the middle
        // button are hidden.
        return showCentralDialog(null,mTitle, mDescribe,  mCancelText,  mRetrieveText, null,  listener);
    }

    public CentralAlertDialogViewHolder showCentralDialog(String mCheckText, String mTitle, String mDescribe, String mCancelText, String mRetrieveText, String mOtherText, DialogListener listener)
    {
        CentralAlertDialogViewHolder centralAlertDialogViewHolder;
        // Returns null without showing anything when the activity is finishing or the call is off
        // the main thread, so callers must check the result.
        if (isFinishing())
        {
            return null;
        }
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
        {
            View view = View.inflate(this, R.layout.item_dialog_central_ii, null);
            // The dialog is shown first; then its window is styled and its content replaced by the
            // inflated view, which displaces the builder's layout, positive button included.
            final AlertDialog alertDialog = new AlertDialog.Builder(this).setPositiveButton(ResourceUtils.getString(R.string.ok), null).create();
            alertDialog.show();
            // Only the latest dialog's window is kept, and onConfigurationChanged resizes that
            // window to the new display size.
            dialogWindow = alertDialog.getWindow();
            pointSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(pointSize);
            // A transparent background and a layout as large as the display let the inflated view
            // draw its own frame.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            dialogWindow.setLayout(pointSize.x, pointSize.y);
            centralAlertDialogViewHolder = new CentralAlertDialogViewHolder(view, alertDialog, mTitle, mDescribe, mCheckText, mCancelText, mRetrieveText, mOtherText, listener, pointSize.x, pointSize.y);
            dialogWindow.setContentView(view);
            return centralAlertDialogViewHolder;
        }
        return null;
    }



    public UsbCopyDialog showUsbCopyDialog(String prompt)
    {
        // The dialog is not cancelable, so back and outside taps leave it open. The caller updates
        // the progress and text through the returned holder and dismisses its dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NoBackGroundDialog).setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        View usbCopyView = getLayoutInflater().inflate(R.layout.dialog_usb_copy, null);
        final UsbCopyDialog usbCopyDialog = new UsbCopyDialog(usbCopyView, alertDialog);
        usbCopyDialog.promptText.setText(prompt);
        ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) usbCopyView.findViewById(R.id.prb_usb_copy);
        // The progress is reset to 0 before the first show.
        progressBar.setProgress(0);
        alertDialog.setView(usbCopyView);
        alertDialog.show();
        return usbCopyDialog;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow hides the keyboard and finishes the activity; the item is still passed to
        // super afterwards.
        if (item.getItemId() == android.R.id.home)
        {
            hideSoftInput();
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private Window dialogWindow;

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The cached language is cleared before it is applied again, so the locale is read anew
        // for the new configuration.
        LanguageUtils.resetCachedLanguage();
        LanguageUtils.applyLanguage(this);

        if(dialogWindow!=null)
        {
            pointSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(pointSize);
            dialogWindow.setLayout(pointSize.x, pointSize.y);
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Only a valid key whose mapped code is 12 acts as back; it is consumed, so super never
        // sees it.
        if (KeyEventUtil.isValidKey(keyCode,event) && KeyEventUtil.mapKeyCode(keyCode,event) == 12)
        {
            hideSoftInput();
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        // Leaves the shared activity set, hides the keyboard and unregisters the probe receiver if
        // one was created.
        super.onDestroy();
        if (MyApplication.activities != null)
        {
            MyApplication.activities.remove(this);
        }
        hideSoftInput();
        unregisterProbeReceiver();
    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
        if (!listenerAdded)
        {
            // The listener hangs on the content frame, which the global layout callback measures
            // against its root view.
            contentView = findViewById(Window.ID_ANDROID_CONTENT);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            listenerAdded = true;
        }
    }

    /**
     * Every callback has an empty default, so a listener overrides only what it needs. The holder
     * calls both overloads of onCancel and onRetrieve, so overriding both runs both. No callback
     * is followed by a dismiss, so a listener that wants the dialog closed must dismiss the dialog
     * it receives.
     */
    public abstract static class DialogListener
    {
        public void onDismiss()//消失時
        {
        }

        public void onCancel(AlertDialog _holder)//左
        {
        }

        public void onCancel(AlertDialog _holder, CheckBox cb_item_dialong_selete)//左-checkedbox
        {
        }

        public void onRetrieve(AlertDialog _holder)//右
        {
        }

        public void onRetrieve(AlertDialog _holder, CheckBox cb_item_dialong_selete)//右-checkedbox
        {
        }

        public void onOther(AlertDialog _holder, CheckBox cb_item_dialong_selete)//中-checkedbox
        {
        }
    }

    /**
     * Wraps one central dialog: it fills the inflated view from the given texts, hides the parts
     * whose text is null, and turns button clicks into listener calls.
     */
    public class CentralAlertDialogViewHolder
    {
        @BindView(R.id.cb_item_dialong_selete)
        public CheckBox cbItemDialongSelete;
        @BindView(R.id.iv_item_dialong_other_line)
        public ImageView mIvItemDialongOtherLine;
        @BindView(R.id.iv_item_dialong_cancel_line)
        public ImageView mIvItemDialongCancelLine;
        @BindView(R.id.tv_list_dialog_i_title)
        public TextView mTvListDialogITitle;
        @BindView(R.id.tv_list_dialog_i_describe)
        public TextView mTvListDialogIDescribe;
        @BindView(R.id.ll_list_dialog_i_title)
        public LinearLayout mLlListDialogITitle;
        @BindView(R.id.tv_item_dialong_cancel)
        public TextView mTvItemDialongICancel;
        @BindView(R.id.tv_item_dialong_retrieve)
        public TextView mTvItemDialongIRetrieve;
        @BindView(R.id.tv_item_dialong_other)
        public TextView mTvItemDialongOther;
        @BindView(R.id.rl_item_dialong_i)
        public RelativeLayout mRlItemDialongI;
        public DialogListener listener;
        public AlertDialog dialog;

        public CentralAlertDialogViewHolder(View view, final AlertDialog alertDialog, String mTitle, String mDescribe, String checkText,
                String cancelText, String retrieveText, String otherText, final DialogListener listener,int x,int y)
        {
            dialog = alertDialog;
            this.listener = listener;
            ButterKnife.bind(this, view);
            ViewGroup.LayoutParams layoutParams = mLlListDialogITitle.getLayoutParams();
            // The title box is sized from the longer screen side, so it is the same in either
            // orientation: on 1920 x 1080 its height is 480 and its width 960.
            int width = x > y ? x : y;
            layoutParams.height = width / 4;
            layoutParams.width = width / 2;
            mLlListDialogITitle.setLayoutParams(layoutParams);

            // An empty or null title or description leaves the layout's own text in place.
            if (!TextUtils.isEmpty(mDescribe))
            {
                mTvListDialogIDescribe.setText(mDescribe);
            }
            if (!TextUtils.isEmpty(mTitle))
            {
                mTvListDialogITitle.setText(mTitle);
            }
            // The check box is shown only when its text is non-empty.
            if (!TextUtils.isEmpty(checkText))
            {
                cbItemDialongSelete.setText(checkText);
            }
            else
            {
                cbItemDialongSelete.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(cancelText))
            {
                mTvItemDialongICancel.setText(cancelText);
            }
            // A null text hides the button, while an empty one keeps it with the layout's default
            // text; the same rule holds for retrieve and other. With cancel hidden, retrieve takes
            // the single-button background and the cancel divider is removed.
            if (cancelText == null)
            {
                mTvItemDialongICancel.setVisibility(View.GONE);
                mIvItemDialongCancelLine.setVisibility(View.GONE);
                mTvItemDialongIRetrieve.setBackgroundResource(R.drawable.selector_separate_dialog_bottom);
            }
            if (!TextUtils.isEmpty(retrieveText))
            {
                mTvItemDialongIRetrieve.setText(retrieveText);
            }
            // The cancel button takes the single-button background, and the cancel divider
            // is hidden.
            if (retrieveText == null)
            {
                mTvItemDialongIRetrieve.setVisibility(View.GONE);
                mIvItemDialongCancelLine.setVisibility(View.GONE);
                mTvItemDialongICancel.setBackgroundResource(R.drawable.selector_separate_dialog_bottom);
            }
            if (!TextUtils.isEmpty(otherText))
            {
                mTvItemDialongOther.setText(otherText);
            }
            if (otherText == null)
            {
                mIvItemDialongOtherLine.setVisibility(View.GONE);
                mTvItemDialongOther.setVisibility(View.GONE);
            }
            // A dismissal by any route, including the listener's own dismiss, reports onDismiss.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    if (listener != null)
                    {
                        listener.onDismiss();
                    }
                }
            });
        }

        @OnClick({R.id.tv_item_dialong_cancel, R.id.tv_item_dialong_retrieve, R.id.tv_item_dialong_other, R.id.rl_item_dialong_i})
        public void onClick(View view)
        {
            // With a listener the dialog stays open and the listener decides what happens; without
            // one, any button click simply dismisses the dialog.
            switch (view.getId())
            {
                case R.id.tv_item_dialong_cancel:
                    if (listener != null)
                    {
                        listener.onCancel(dialog);
                        listener.onCancel(dialog, cbItemDialongSelete);
                    }
                    else
                    {
                        dialog.dismiss();
                    }
                    break;
                case R.id.tv_item_dialong_retrieve:
                    if (listener != null)
                    {
                        listener.onRetrieve(dialog);
                        listener.onRetrieve(dialog, cbItemDialongSelete);
                    }
                    else
                    {
                        dialog.dismiss();
                    }
                    break;
                case R.id.tv_item_dialong_other:
                    if (listener != null)
                    {
                        listener.onOther(dialog, cbItemDialongSelete);
                    }
                    else
                    {
                        dialog.dismiss();
                    }
                    break;
                // Clicks on the root layout are caught and ignored.
                case R.id.rl_item_dialong_i:
                    break;
            }
        }
    }

    /**
     * True when any activity that handles the home intent belongs to this app's package, whether
     * or not it is the default home.
     */
    public boolean isLauncherApp()
    {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        PackageManager pm = getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        boolean isHome = false;
        for (int i = 0; i < apps.size(); i++)
        {
            ResolveInfo info = apps.get(i);
            String activityName = info.activityInfo.name;
            if (info.activityInfo.packageName.equals(SetingSystemInfoActivity.getPackageInfo().packageName))
            {
                isHome = true;
                break;
            }
        }
        return isHome;
    }

    /**
     * 获取当前手机真实的长宽
     *
     * @return
     */
    public Point getRealScreenSize()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display, including the areas taken by system bars,
        // unlike getDisplaySize.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        Point point = new Point();
        point.y = metrics.heightPixels;
        point.x = metrics.widthPixels;
        return point;
    }

    /**
     * 本应用为桌面且为定制版时隐藏导航栏并禁止下拉状态栏，否则恢复
     */
    public void refreshNavigationBar()
    {
        // Without WRITE_SETTINGS nothing changes, since the Settings.System writes below need that
        // permission.
        if (hasPermissions(new String[]{Manifest.permission.WRITE_SETTINGS}))
        {
            PackageInfo packageInfo = SetingSystemInfoActivity.getPackageInfo();
            String launcherPackName = getLauncherPackageName();
            try
            {
                LogUtils.logDebug(tag, "LauncherName :" + launcherPackName + "    isCustomTab : " + ImagingStateManager.isCustomTab());
                // A null launcher name throws here and is caught, which leaves the bars as they
                // are.
                if (launcherPackName.equals(packageInfo.packageName) && ImagingStateManager.isCustomTab())
                {
                    // The hide sequence runs once: status bar expansion is blocked, the setting is
                    // written and the broadcasts are sent, then immersive sticky flags are set on
                    // this window.
                    if (!navigationHidden)
                    {
                        disableStatusBar();
                        //隐藏虚拟键盘
                        switchNavigationBar(false);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        navigationHidden = true;
                    }
                }
                else
                {
                    // The show path runs on every resume that does not meet both conditions.
                    enableStatusBar();
                    //显示虚拟键盘
                    switchNavigationBar(true);
                    if (navigationHidden)
                        navigationHidden = false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void restoreNavigationBar()
    {
        try
        {
            // Writes "true" to the setting regardless of the launcher, then broadcasts show only
            // when the conditions in showNavigationForLauncher hold.
            Settings.System.putString(getContentResolver(), "switch_navigation_bar", String.valueOf(true));
            showNavigationForLauncher();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * @param isShow true :显示虚拟键盘 false:隐藏虚拟键盘
     */
    public void switchNavigationBar(boolean isShow)
    {
        LogUtils.logDebug(tag, "switch_navigation_bar :" + isShow);
        try
        {
            // The setting holds the text "true" or "false". A failed write skips the broadcasts,
            // because they follow it inside the try.
            Settings.System.putString(getContentResolver(), "switch_navigation_bar", String.valueOf(isShow));
            if (isShow)
            {
                showNavigation();
            }
            else
            {
                hideNavigation();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 功能描述：获取当前系统的桌面app的包名
     *
     * @return String ：首页的包名
     */
    public static String getLauncherPackageName()
    {
        String pn = null;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // resolveActivity picks the default home app. When no default is set, the framework
        // package "android" answers, and that case returns null, just like a missing activityInfo.
        ResolveInfo resolveInfo = MyApplication.getAppContext().getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo.activityInfo == null)
            return pn;
        if (resolveInfo.activityInfo.packageName.equals("android"))
            return pn;
        else
        {
            pn = resolveInfo.activityInfo.packageName;
        }
        return pn;
    }

    private void enableStatusBar()
    {
        Object statusBarManager = getSystemService("statusbar");
        try
        {
            // Calling disable with 0 clears the flags, so the status bar can expand again;
            // failures are only printed.
            Class.forName("android.app.StatusBarManager").getMethod("disable", int.class).invoke(statusBarManager, 0);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    private void disableStatusBar()
    {
        int code = 0;
        // The flag value depends on the SDK level; both values go through the same reflective
        // call.
        if (Build.VERSION.SDK_INT <= 16)
        {
            code = 1;
            disableStatusBar(code);
        }
        else
        {
            // StatusBarManager.DISABLE_EXPAND
            code = 65536;
            disableStatusBar(code);
        }
    }


    private void disableStatusBar(int code)
    {
        Object statusBarManager = getSystemService("statusbar");

        try
        {
            Class.forName("android.app.StatusBarManager").getMethod("disable", int.class).invoke(statusBarManager, code);
        }
        catch (Exception localException)
        {
            // If the reflective disable fails, enableStatusBar is tried, which passes 0 to clear
            // the flags.
            enableStatusBar();
            localException.printStackTrace();
        }
    }

    /**
     * 判断是否授权
     *
     * @param permissions
     * @return
     */
    public boolean hasPermissions(String[] permissions)
    {
        // An empty array returns true; the first permission that is not granted returns false.
        for (String permission : permissions)
        {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        return true;
    }

    public void initRecyclerView(MyRecvclerView recvclerView)
    {
        // A one-column grid behaves like a vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recvclerView.setLayoutManager(gridLayoutManager);
        recvclerView.setHasFixedSize(true);
        //让别人去处理
        recvclerView.setNestedScrollingEnabled(false);
        //自己优先做拦截
        recvclerView.setCanRecvTouchEvent(true);
    }



    /**
     * 探头广播接收器
     */
    private final class ProbeReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Passes every received action to onProbeBroadcast, which is empty here, so subclasses
            // override it to react.
            onProbeBroadcast(context, intent, action);
        }
    }

    public void onProbeBroadcast(Context context, Intent intent, String action)
    {
    }

    private ProbeReceiver probeReceiver;

    /**
     * Listens for the probe attach and detach actions; a single receiver instance is reused, and
     * onDestroy unregisters it.
     */
    public void registerProbeReceiver()
    {
        IntentFilter filter = new IntentFilter();
        //探针
        filter.addAction("com.cysario.www.portableultrasoundimagingsystem.PROBE_DETACHED");
        filter.addAction("com.cysario.www.portableultrasoundimagingsystem.PROBE_ATTACHED");
        if(probeReceiver==null)
        {
            probeReceiver = new ProbeReceiver();
        }
        registerReceiver(probeReceiver, filter);

    }

    public void unregisterProbeReceiver()
    {
        // probeReceiver stays null until registerProbeReceiver runs, so activities that never
        // registered skip this step.
        if(probeReceiver!=null)
            unregisterReceiver(probeReceiver);
    }

    public void onNavigationBarShow()
    {
    }

    public void onNavigationBarHide()
    {
    }


    /**
     * USB拷贝进度对话框的Holder类
     */
    public class UsbCopyDialog
    {
        public ContentLoadingProgressBar progressBar;
        public TextView promptText;
        public TextView progressText;
        public AlertDialog dialog;

        /**
         * Looks up the progress bar and the two text views in the view inflated from
         * dialog_usb_copy.
         */
        public UsbCopyDialog(View usbCopyDialog, AlertDialog alertDialog)
        {
            dialog = alertDialog;
            progressBar = (ContentLoadingProgressBar) usbCopyDialog.findViewById(R.id.prb_usb_copy);
            promptText = (TextView) usbCopyDialog.findViewById(R.id.tv_usb_copy_prompt);
            progressText = (TextView) usbCopyDialog.findViewById(R.id.tv_usb_copy_progress);
        }
    }

    public void hideSoftInput()
    {
        try
        {
            // With no focused view, nothing is hidden.
            View view = getCurrentFocus();
            if (view != null)
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏输入法
     */
    public void hideSoftInput(EditText view)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 隐藏输入法
     */
    public void hideSoftInput(List<View> l)
    {
        // A null list is ignored; each view's window token is used to ask the input method to
        // hide.
        if(l==null)
            return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        for (View view : l)
        {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public boolean installApk(String apk)
    {
        File file = new File(apk);
        // A missing or empty file makes the method return false early.
        if (!file.exists() || file.length() <= 0)
        {
            LogUtils.logDebug(tag,"安装包不存在 :" + file.length());
            return false;
        }
        LogUtils.logDebug(tag,"安装包大小 :" + file.length());
        Uri uri = null;
        //兼容7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // From Android 7.0 on, a file Uri can't be handed to another app, so a content Uri
            // comes from the FileProvider registered under the package name plus ".provider".
            uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        }
        else
        {
            uri = Uri.fromFile(file);
        }
        if (uri == null)
        {
            LogUtils.logDebug(tag,"安装包Uri 不存在 ");
            return false;
        }
        else
        {
            // Returns true once the inner call has run, whatever that call returns.
            installApk(uri, apk);
            return true;
        }
    }

    public boolean installApk(Uri uri, String apk)
    {
        //设置intent的Action属性
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The temporary grants let the installer read the content Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            //临时读权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //临时写权限
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        else
        {
            // Before 7.0 the uri argument is not used: the path is turned into a file Uri again
            // and checked for existence.
            File file = new File(apk);
            Uri uri1 = Uri.fromFile(file);
            if (uri1 == null)
            {
                return false;
            }
            if (!file.exists())
            {
                LogUtils.logDebug(tag,"安装包不存在 :" + file.length());
                return false;
            }
            intent.setDataAndType(uri1, "application/vnd.android.package-archive");
            LogUtils.logDebug(tag,"安装包大小 :" + file.length());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Started in a new task with request code 153.
        startActivityForResult(intent,153);

        return true;
    }


    /**
     * 隐藏虚拟键盘
     */
    private void hideNavigation()
    {
        // Sends the hide broadcast and then flag 2 to the system UI; showNavigation sends flag 0
        // and showNavigationForLauncher sends flag 1.
        Intent intent = new Intent("com.android.hidenav");
        sendBroadcast(intent);
        sendNavigationFlag(2);

    }

    private void showNavigation()
    {
        Intent intent = new Intent("com.android.shownav");
        sendBroadcast(intent);
        sendNavigationFlag(0);

    }

    private void showNavigationForLauncher()
    {
        PackageInfo packageInfo = SetingSystemInfoActivity.getPackageInfo();
        String launcherPackName = getLauncherPackageName();
        // Shows the bar only in the custom-tab build, and only when no default home is set or this
        // app is the default home.
        if (ImagingStateManager.isCustomTab() && (TextUtils.isEmpty(launcherPackName) || launcherPackName.equals(packageInfo.packageName)))
        {
            Intent intent = new Intent("com.android.shownav");
            sendBroadcast(intent);
            sendNavigationFlag(1);
        }
    }

    /**
     * 把导航栏状态标志发给系统UI
     */
    private void sendNavigationFlag(int isShow)
    {
        Intent intent = new Intent("com.android.action.nav_status_bar");
        // The flag travels as the int extra naviFlag and is delivered only to the system UI
        // package.
        intent.putExtra("naviFlag", isShow);
        //只发给系统UI
        intent.setPackage("com.android.systemui");
        sendBroadcast(intent);
    }
    public String getNavigationBarState()
    {
        return navigationBarState;
    }
    /***************************************虚拟导航栏高度获取***********************************/

    /**
     * 获取虚拟导航栏高度
     *
     * @param context
     * @return
     */
    private int getNavigationBarHeight(Context context)
    {
        int navigationBarHeight = 0;
        Resources rs = context.getResources();
        // Looks up the framework's navigation_bar_height dimension; the result is 0 when the
        // resource is missing or hasNavigationBar returns false.
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        if (hasNavigationBar(context) && id > 0)
        {
            navigationBarHeight = rs.getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }

    /**
     * 检查是否存在虚拟按键栏
     *
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private boolean hasNavigationBar(Context context)
    {
        boolean hasNavigationBar = true;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0)
        {
            boolean showNavigationBar = rs.getBoolean(id);
            String navBarOverride = getMainKeysProperty();
            // The qemu.hw.mainkeys property overrides the config: "1" means no bar, "0" keeps the
            // default of true, and any other value, null included, uses config_showNavigationBar.
            if ("1".equals(navBarOverride))
            {
                hasNavigationBar = false;
            }
            else if (!"0".equals(navBarOverride))
            {
                hasNavigationBar = showNavigationBar;
            }
            return hasNavigationBar;
        }
        // Without the config resource, a bar is assumed when the device has no permanent menu key.
        return !ViewConfiguration.get(context).hasPermanentMenuKey();

    }

    /**
     * 读取系统属性 qemu.hw.mainkeys
     * @return
     */
    private String getMainKeysProperty()
    {
        Class<?> c = null;
        // SystemProperties is reached through reflection; before KitKat, or on any failure, the
        // method returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            try
            {
                c = Class.forName("android.os.SystemProperties");
                Method get = c.getDeclaredMethod("get", String.class);
                get.setAccessible(true);
                return (String) get.invoke(null, "qemu.hw.mainkeys");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**************************************************************************************************/

    @NonNull
    public Display getDisplaySize(Point size)
    {
        // Fills size with the default display's app area, which excludes system decorations, and
        // returns the display for further queries.
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(size);
        return display;
    }
}
