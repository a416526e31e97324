/*
 * Builds and runs the title bar across the top of the main imaging screen. It inflates one of
 * three layouts and fills in the probe and exam mode, patient name and ID, clock, hospital name,
 * battery and USB status, acoustic output values and an over-temperature warning. It also wires
 * the logo, brightness, camera, shutdown and probe buttons to the host activity. A broadcast
 * receiver, registered in onResume and removed in onDestroy, turns USB attach and detach, power,
 * battery, locale, date, shutdown and screen events into icon changes and host callbacks. Probe
 * and exam dialogs write the user's choice into MyApplication and the host, then ask the host to
 * switch mode or reconnect; the usbConnected and usbIconConnected flags and one Handler tie these
 * paths together.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cysario.www.config.AppConfig;
import com.cysario.www.customercontrol.MyAlertDialog;
import com.cysario.www.customercontrol.MyLinearLayout;
import com.cysario.www.customercontrol.MyShowProbeAlertDialog;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.ImageCallbacks;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ImageEngineController;
import com.cysario.www.imageengine.ProbeConfigInfo;
import com.cysario.www.imageengine.UsbProbeManager;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.ExamLabels;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jni.bean.HardWareInfo;
import jni.config.Config;

//章 主界面顶部与标题栏的实现类
public class MainTitlebarFragment extends Fragment {

    //region 变量
    private final String TAG = "MainTitlebarFragment";

    /**
     * Host activity, set in onAttach and cleared in onDestroy; nearly every button, dialog and
     * broadcast path in this class ends in a call on it, and several of those paths check it for
     * null first.
     */
    private cysaRioImageShowMainActivity mainActivity = null;

    /**
     * Context saved in onAttach; it serves system services (USB, camera), shared preferences,
     * drawables and receiver registration, so none of those work before attach.
     */
    private Context context = null;

    /**
     * Root view inflated in onCreateView from one of three layouts; every findViewById in this
     * class searches it, and views missing from a given layout come back null, which is why
     * several lookups are null-checked.
     */
    private MyLinearLayout titlebarLayout = null;

    private TextView currentProbeText;
    private TextView currentExamModeText;
    private TextView infoText;
    private TextView patientIdText;
    private TextView timeText;
    private TextView hospitalText;

    private ImageView usbStatusView;
    private ImageView speechControlView;
    private ImageView speechArrowView;
    private ImageView logoView;
    private ImageView brightnessView;
    private ImageView cameraView;
    private ImageView shutDownView;
    private View      usbCameraView;

    private SeekBar brightnessSeekBar;
    private LinearLayout probeLayout;
    private LinearLayout speechControlLayout;
    private TextView     patientNameText;

    private ImageView  psView;

    /**
     * Refers to the same list object as UsbProbeManager.supportedProductIds; a device counts as
     * the ultrasound probe when its vendor matches and its product ID is either
     * ultrasoundProductId or one of these.
     */
    public static final ArrayList<Integer> supportedProductIds = UsbProbeManager.supportedProductIds;


    /**
     * Set in onCreateView from camera availability and screen orientation; at most one of the two
     * is true, and both are false in portrait or when the camera service throws.
     */
    private boolean usingUsbCamera;
    private boolean usingCamera;
    /**
     * True while the device with vendor 0x0483 and product 22336 is present; checkUsbConnected and
     * the attach broadcast set it and reveal psView, the detach broadcast clears it and hides
     * psView.
     */
    private boolean serialProbeAttached;
    /**
     * Both fields open the "ProbeParamSetting" file; the editor stores "UseCheckBodyPart" when a
     * probe dialog switches to a different probe.
     */
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor prefsEditor = null;

    /**
     * Static, so the reference outlives any one fragment instance; each show method dismisses a
     * still-visible previous dialog before replacing it, and onDestroy dismisses and nulls both.
     */
    public static AlertDialog examSelectDialog;
    public static AlertDialog probeSelectDialog;
    /**
     * Created on the first registerReceivers call and kept for later resume cycles, so
     * unregisterReceivers removes the same object that was registered.
     */
    public UsbPowerReceiver usbPowerReceiver;
    private LocaleReceiver localeReceiver;
    /**
     * Guards registerReceivers and unregisterReceivers so repeated onResume calls do not register
     * twice, and unregistering does not hit Context.unregisterReceiver with a receiver it doesn't
     * hold (which throws IllegalArgumentException).
     */
    private boolean receiversRegistered;

    /**
     * Device handed in by setUsbDevice; both probe dialogs ignore a selection while it is null,
     * and the full probe dialog reconnects through it after a probe switch.
     */
    private UsbDevice usbDevice;

    /**
     * Drawable ID for the connected state, assigned at the top of onCreateView; setUsbIcon
     * compares its argument against it to tell a connect from a disconnect, so it must be set
     * before any icon update.
     */
    private int usbConnectedIcon;
    private TextView batteryText;

    private ImageView batteryView;

    /**
     * 本地语言的缩写，如中文为："zh"，英文为："en"
     */
    private String locale = LanguageUtils.detectLanguage();
    private boolean selectionLocked = false;

    private boolean patientInfoHidden;

    /**
     * Filled by showExamSelectDialog from the current probe's displayable exams; the dialog's
     * selected position indexes examItems in the same order that was handed to the dialog.
     */
    BodyPartsInfo[] examItemArray = null;
    private ArrayList<BodyPartsInfo> examItems;
    /**
     * Last exam and probe chosen through a dialog; when the exam is still empty, the dialogs seed
     * both from MyApplication so that re-picking the current pair does nothing.
     */
    private String selectedExamName;
    private String selectedProbeName;
    /**
     * A USB device is treated as the ultrasound probe when its vendor ID is 1204 and its product
     * ID is 243 or in supportedProductIds; the same test appears in checkUsbConnected and both
     * branches of the USB receiver.
     */
    private final int ultrasoundVendorId = 1204;

    private final int ultrasoundProductId = 243;

    //已经有一个选择对话框在等待用户选择时，不再弹出第二个
    boolean dialogShowing = false;

    private boolean logBufferFlushed = false;

    /**
     * Counts taps on the USB icon; each tap posts its own reset to zero 2000 ms later, so five
     * taps must land before the first tap's reset fires. Example: taps at 0, 0.3, 0.6, 0.9 and 1.2
     * s reach 5 and call allowTestState, while a fifth tap at 2.1 s finds the count already
     * cleared.
     */
    int tapCount;
    StringBuffer logBuffer = new StringBuffer();

    //endregion

    public MainTitlebarFragment() {
        Log.i(TAG, " MainTitlebarFragment 构造方法执行" );
    }
    /**
     * Stores the host both as the activity (cast) and as a plain Context; anything other than an
     * ImageCallbacks.Listener aborts attachment with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts must implement ImageCallbacks.Listener and also be an cysaRioImageShowMainActivity
        // for the cast below to succeed.
        if (context instanceof ImageCallbacks.Listener) {
            mainActivity = (cysaRioImageShowMainActivity) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        this.context = context;
    }

    /**
     * Chooses the layout (the 820 variant when useTitlebar820 holds, otherwise left-handed or
     * normal by preference), then looks up and wires every view. The lookups must come first:
     * checkUsbConnected(true), updateProbeAndMode and the brightness button all touch views found
     * earlier in this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        usbConnectedIcon = R.drawable.ic_usb_connect;

        if (ImagingStateManager.useTitlebar820()){
            titlebarLayout = (MyLinearLayout) inflater.inflate(R.layout.fragment_main_titlebar_820, container, false);

            // Runs after the first layout pass, when the bar has a real width, and then removes
            // itself. Examples in dp: 600 wide (or French) hides the clock and battery percentage,
            // 1200 wide makes the spacer invisible, 800 wide changes nothing. batteryText is
            // assigned further down in onCreateView, before this listener can run.
            titlebarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int w = ImageUtils.pxToDp(titlebarLayout.getWidth());
                    float v = ImageUtils.pxToDp(getAppResources().getDimension(R.dimen.activity_horizontal_margin));
                    // The arrow stays visible only when the horizontal margin resource equals
                    // exactly 65 dp; the same 65 dp test decides the parameter row further down
                    // and the morning marker in refreshTitleTime.
                    if (speechArrowView != null && v != 65){
                        speechArrowView.setVisibility(View.GONE);
                    }
                    Log.i(TAG, " onCreateView view.getWidth() :" + w );

                    if (w <= 650|| LanguageUtils.detectLanguage().equals("fr")){
                        View title_time = titlebarLayout.findViewById(R.id.ll_title_time);
                        if (title_time != null)title_time.setVisibility(View.GONE);
                        batteryText.setVisibility(View.GONE);
                    }else if (w > 1000){
                        ImageView iv_empty = (ImageView) titlebarLayout.findViewById(R.id.iv_title_empty);
                        if (iv_empty != null)iv_empty.setVisibility(View.INVISIBLE);
                    }
                    //只需处理一次，处理后移除监听
                    titlebarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }else {
            if (PreferenceUtils.isOpenLeftMode()){
                titlebarLayout = (MyLinearLayout) inflater.inflate(R.layout.fragment_main_titlebar_left, container, false);
            }else {
                titlebarLayout = (MyLinearLayout) inflater.inflate(R.layout.fragment_main_titlebar, container, false);
            }
        }
        if(titlebarLayout == null){
            Log.e(TAG, " onCreateView is null");
        }
        if(titlebarLayout != null){

            // Any touch on the bar resets the host's time base, so using the title bar counts as
            // activity for whatever timing the host keeps.
            titlebarLayout.setOnTouchEventChangeListener(new MyLinearLayout.TouchEventListener() {
                @Override
                public void onTouchEvent(MotionEvent ev) {
                    mainActivity.resetTimeBase();
                }
            });

            warningText = (TextView) titlebarLayout.findViewById(R.id.tv_show_warning);

            otherParamLayout = (View) titlebarLayout.findViewById(R.id.ll_other_param);
            hospitalText = (TextView) titlebarLayout.findViewById(R.id.tv_title_Hospital);
            timeText = (TextView) titlebarLayout.findViewById(R.id.tv_title_time);

            patientIdText = (TextView) titlebarLayout.findViewById(R.id.tv_title_id);

            probeLayout = (LinearLayout) titlebarLayout.findViewById(R.id.ll_currentConnectProbe);
            currentProbeText = (TextView) titlebarLayout.findViewById(R.id.currentConnectProbe);
            currentExamModeText = (TextView) titlebarLayout.findViewById(R.id.currentSelectedExamMode);
            // Opens a selection dialog only when a probe is connected: the cached flag is tried
            // first, then a rescan that leaves the icon alone. Child type seventeen goes straight
            // to the full probe and mode dialog. Otherwise no other dialog may be pending and both
            // current names must be non-empty, and the 16P dialog is chosen when a custom badge is
            // set and the hardware reports a probe ID with a positive user-selected ID.
            View.OnClickListener onProbeClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!usbConnected && !checkUsbConnected(false)  ){
                        return;
                    }
                    if(ImagingStateManager.isChildTypeSeventeen()){
                        showProbeDialog();
                        return;
                    }
                    if(!dialogShowing && !TextUtils.isEmpty(MyApplication.getCurrentProberName(1)) && !TextUtils.isEmpty(MyApplication.getExamNameByType(1)) ){
                        HardWareInfo hardWareInfo = Config.getProbeInfo().getHardWareInfo();
                        if (ImagingStateManager.hasCustomBadge() && hardWareInfo != null && hardWareInfo.isIDFromProbe() && hardWareInfo.getUserSelectsProbeID() > 0) {
                            showProbe16PDialog();
                        }else {
                            showExamSelectDialog();
                        }
                    }
                }
            };
            probeLayout.setOnClickListener(onProbeClick);

            speechControlLayout = (LinearLayout) titlebarLayout.findViewById(R.id.ll_speech_control);

            // Opens settings; when the layout has no logo view, the speech control area takes over
            // this click so settings stay reachable.
            logoClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainActivity.openSetting();
                }
            };
            logoView = (ImageView) titlebarLayout.findViewById(R.id.iv_title_logo);
            if (logoView != null){
                logoView.setImageResource(AppConfig.getManufacturerLogo());
                logoView.setOnClickListener(logoClickListener);

                // Returning true consumes the long press, so the logo's ordinary click (settings)
                // does not also fire; the reset happens only while scanning is active or the
                // feature flag is on.
                logoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (ImagingStateManager.isScanningActive() || ImagingStateManager.isFeatureEnabled()){
                            mainActivity.onResetButtonClick();
                        }
                        return true;
                    }
                });
                // Logo width is 120 dp when the display is wider than tall, and 150 dp otherwise.
                ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
                if (MyApplication.displaySize.x > MyApplication.displaySize.y ) {//横屏幕
                    layoutParams.width = ImageUtils.dpToPx(120f);
                    logoView.setLayoutParams(layoutParams);
                } else {
                    layoutParams.width = ImageUtils.dpToPx(150f);
                    logoView.setLayoutParams(layoutParams);
                }
            }else{
                speechControlLayout.setOnClickListener(logoClickListener);
            }

            if (hospitalText != null){
                // The long press is consumed whether or not the flag lets it toggle the
                // temperature info view.
                hospitalText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (ImagingStateManager.isUnsupportedFlagAx())
                            mainActivity.toggleTempInfoView();
                        return true;
                    }
                });
            }
            // The acoustic parameter row (frequency, MI, TIS/TIB) is shown only when the margin
            // resource is exactly 65 dp; with any other value showOtherParams still writes the
            // texts, but into a hidden row.
            float v = ImageUtils.pxToDp( getAppResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) ) ;
            LogUtils.logInfo(TAG, "getDimension margin :" + v );
            if(v != 65){
                otherParamLayout.setVisibility(View.GONE);
            }else{
                otherParamLayout.setVisibility(View.VISIBLE);
            }

            // Returning false outside scanning leaves the event unconsumed, so a long press there
            // can still end up as an ordinary click (settings when the logo is missing).
            speechControlLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(ImagingStateManager.isScanningActive()) {
                        mainActivity.toggleAuxiliaryLayout();
                        return true;
                    }
                    return false;
                }
            });

            patientNameText = (TextView) titlebarLayout.findViewById(R.id.currentSelectedPatientName);
            // Patient ID and name share one listener, so tapping either opens the host's patient
            // handling.
            View.OnClickListener onPatientsNameClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainActivity.onPatientsNameClick();
                }
            };
            patientIdText.setOnClickListener(onPatientsNameClick);
            patientNameText.setOnClickListener(onPatientsNameClick);

            speechControlView = (ImageView) titlebarLayout.findViewById(R.id.iv_speech_control);
            usbStatusView = (ImageView) titlebarLayout.findViewById(R.id.usbConnView);

            // && binds tighter than ||, so the listener is attached when live scan is enabled with
            // at most 6 opens, or in any debug build. Inside, taps count only at 3 opens or fewer
            // (or debug); for example, 5 opens with live scan attaches the listener but every tap
            // is ignored.
            if (ImagingStateManager.isLiveScanEnabled() && PreferenceUtils.getSoftwareOpenNum() <= 6 || LogUtils.isDebugBuild()){
                usbStatusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PreferenceUtils.getSoftwareOpenNum() <= 3 || LogUtils.isDebugBuild()){
                            tapCount++;
                            if(tapCount == 5 ){
                                mainActivity.allowTestState();
                            }
                            if(handler != null){
                                // 2000毫秒后重置点击计数
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tapCount = 0;
                                    }
                                }, 2000);
                            }
                        }
                    }
                });
            }

            batteryText = (TextView) titlebarLayout.findViewById(R.id.batteryLevel);
            batteryView = (ImageView) titlebarLayout.findViewById(R.id.batteryView);
            speechArrowView = (ImageView) titlebarLayout.findViewById(R.id.iv_speech_arrow);

            // Both calls name the same preferences file, which Android serves as a single shared
            // instance, so the editor writes into the same data prefs reads.
            prefs = context.getSharedPreferences("ProbeParamSetting", Context.MODE_PRIVATE);
            prefsEditor = context.getSharedPreferences("ProbeParamSetting", Context.MODE_PRIVATE).edit();

            // Starts hidden with the serial flag cleared; it becomes visible only when
            // checkUsbConnected or the attach broadcast finds the serial device. Each click flips
            // its selected state before the host is told.
            psView = (ImageView) titlebarLayout.findViewById(R.id.iv_ps);
            if(psView != null){
                psView.setVisibility(View.GONE);
                serialProbeAttached = false;
                psView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        psView.setSelected(!psView.isSelected());
                        mainActivity.onStartPSClick(v);
                    }
                });
            }

            LogUtils.logInfo(TAG, "isUsbConnected  onCreateView" );
            // First USB scan with icon updates; it runs after usbStatusView, psView and
            // usbConnectedIcon are set because it uses all three.
            checkUsbConnected(true);

            // The probe name is read with type 1 and the exam with type 0; updateProbeAndMode
            // applies them 10 ms later and only if a probe is connected.
            String probeName = MyApplication.getCurrentProberName(1);
            String examNameByType = MyApplication.getExamNameByType(0);
            updateProbeAndMode(probeName, examNameByType);
            hideSpeechControl(0);

            // Must run before the brightness button is wired, since its click handler reads
            // brightnessPopup.
            initBrightnessPopup(inflater, container);

            //亮度调节控件
            brightnessView = (ImageView) titlebarLayout.findViewById(R.id.iv_title_brightness);
            brightnessView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click toggles the popup, which is placed at the top of the bar with an
                    // x offset equal to the bar's width.
                    if (!brightnessPopup.isShowing()) {
                        brightnessPopup.showAtLocation(titlebarLayout, Gravity.TOP, titlebarLayout.getWidth(), 0);
                    } else {
                        brightnessPopup.dismiss();
                    }
                }
            });

            //相机控件（拍照功能）
            CameraManager manager;
            cameraView = (ImageView) titlebarLayout.findViewById(R.id.iv_title_camera);
            usbCameraView = titlebarLayout.findViewById(R.id.iv_title_usb_camera);
            try {
                manager = (CameraManager) mainActivity.getSystemService(Context.CAMERA_SERVICE);
                // The built-in camera button wins when at least one camera exists and the screen
                // is in landscape; otherwise the USB camera button appears when in landscape with
                // flag X; in portrait, or when the camera service throws, both buttons are hidden.
                String[] cameraIdList = manager.getCameraIdList();
                //相机按钮只在横屏时显示
                if(cameraIdList.length > 0 && Configuration.ORIENTATION_LANDSCAPE == getAppResources().getConfiguration().orientation) {
                    usbCameraView.setVisibility(View.GONE);
                    cameraView.setVisibility(View.VISIBLE);
                    usingUsbCamera = false;
                    usingCamera = true;

                    cameraView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mainActivity.onCameraClick(v);
                        }
                    });
                }else if(Configuration.ORIENTATION_LANDSCAPE == getAppResources().getConfiguration().orientation && ImagingStateManager.isSupportedFlagX()){
                    usbCameraView.setVisibility(View.VISIBLE);
                    cameraView.setVisibility(View.GONE);
                    usingUsbCamera = true;
                    usingCamera = false;
                    usbCameraView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mainActivity.onUsbCameraClick(v);
                        }
                    });
                }else {
                    usingUsbCamera = false;
                    usingCamera = false;
                    usbCameraView.setVisibility(View.GONE);
                    cameraView.setVisibility(View.GONE);
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
                usbCameraView.setVisibility(View.GONE);
                cameraView.setVisibility(View.GONE);
            }

            shutDownView = (ImageView) titlebarLayout.findViewById(R.id.iv_shut_down);
            if(shutDownView != null){
                // The shutdown button shows when live scan is enabled or the first option is set;
                // the click handler is attached in either case.
                if(ImagingStateManager.isLiveScanEnabled() || ImagingStateManager.hasFirstOption()){
                    shutDownView.setVisibility(View.VISIBLE);
                }else {
                    shutDownView.setVisibility(View.GONE);
                }

                shutDownView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainActivity.onShutDownClick(v);
                    }
                });
            }
        }else {
            Log.e(TAG, " onActivityCreated is null");
        }
        return titlebarLayout;
    }

    /**
     * 初始化亮度调节弹窗
     */
    PopupWindow brightnessPopup;
    /**
     * Found in onCreateView and null when the layout lacks it, in which case
     * updateTemperatureWarning returns at once.
     */
    private TextView warningText;
    private View otherParamLayout;
    /**
     * These eight views are looked up on the first showOtherParams call; miText being null is the
     * trigger, so all eight are fetched together once.
     */
    private TextView frequencyText;
    private TextView miText;
    private TextView tisText;
    private TextView tibText;
    private LinearLayout frequencyLayout;
    private LinearLayout miLayout;
    private LinearLayout tisLayout;
    private LinearLayout tibLayout;
    private View.OnClickListener logoClickListener;
    //在onCreateView方法中调用这个方法
    private void initBrightnessPopup(LayoutInflater inflater, ViewGroup container) {
        // Builds the brightness popup. Stored brightness is a fraction from 0 to 1 scaled to a
        // 0–255 progress; for example 0.5 becomes 127 because the int cast drops the .5. The popup
        // is focusable and touchable outside, so a tap beyond it closes it, and lifting the finger
        // off the seek bar also closes it.
        View popupView = inflater.inflate(R.layout.titlebar_brightness_popupwindow, container, false);
        brightnessSeekBar = (SeekBar) popupView.findViewById(R.id.pb_title_brightness);
        int brightness = (int) (BaseActivity.getScreenBrightness() * 255);
        brightnessSeekBar.setProgress(brightness);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags are written back; the setProgress call above does not re-save
                // the value. Example: progress 200 saves 200/255 ≈ 0.784, and the host then
                // applies it.
                if(b){
                    float v = i / 255f;
                    BaseActivity.saveScreenBrightness(v);
                    mainActivity.applyBrightness();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                brightnessPopup.dismiss();
            }
        });

        brightnessPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        brightnessPopup.setFocusable(true);
        brightnessPopup.setOutsideTouchable(true);
    }

    /**
     * Receivers are registered on every resume, with receiversRegistered preventing duplicates;
     * they are not removed in onPause and stay active until onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerReceivers();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainActivity = null;
        unregisterReceivers();
        //手动关闭并释放对话框
        if(MainTitlebarFragment.examSelectDialog != null){
            // The dialogs are dismissed and cleared here so the static fields do not keep windows
            // bound to the activity being destroyed.
            MainTitlebarFragment.examSelectDialog.dismiss();
        }
        MainTitlebarFragment.examSelectDialog = null;

        if(probeSelectDialog != null){
            probeSelectDialog.dismiss();
        }
        probeSelectDialog = null;
    }

    /**
     * Cached probe connection: set true when a probe is found while the host is present, and false
     * when a detach leaves no probe; the probe click and updateProbeAndMode read it before falling
     * back to a rescan.
     */
    boolean usbConnected;
    /**
     * Bound to the looper of the thread that builds the fragment; it carries the delayed label
     * updates, the tap-count reset and the USB reset task.
     */
    Handler handler = new Handler();
    /**
     * Posted 100 ms after the icon changes from connected to disconnected. If the USB manager then
     * lists no devices at all, a background thread calls toggleUsb(0), waits 200 ms and calls
     * toggleUsb(1). Beforehand it checks usbIconConnected twice, once outside and once inside a
     * lock on this runnable, so a reconnect that lands in between skips the toggle.
     */
    final Runnable usbResetTask = new Runnable() {
        @Override
        public void run() {
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            if(deviceList.size() == 0){
                new Thread(){
                    @Override
                    public void run() {
                        if(!usbIconConnected){//当前情况没有在连接中
                            synchronized (usbResetTask) {
                                if(!usbIconConnected){//再次同步确认一下有没有 usb设备连接好了
                                    ImageEngineController controller = ImageEngineController.getInstance();
                                    controller.toggleUsb(0);
                                    try {
                                        Thread.sleep(200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    controller.toggleUsb(1);
                                }
                            }
                        }
                    }
                }.start();
            }
        }
    };
    /**
     * Mirrors whichever icon setUsbIcon drew last; the reset task's thread reads it to decide
     * whether the USB toggle is still needed.
     */
    boolean usbIconConnected;

    /**
     * Updates the probe and exam labels 10 ms later on the handler, using the usbConnected value
     * captured at call time or a fresh scan that leaves the icon alone. The probe name is
     * translated into its display name from the registry; without a match, or for an empty name,
     * the raw name is shown. The text colour follows the same badge and probe ID rule that picks
     * the 16P dialog.
     */
    public void updateProbeAndMode(final String probeName, final String examMode){
        boolean connect = usbConnected;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //更新探头展示信息
                if(connect || checkUsbConnected(false)){
                    HardWareInfo hardWareInfo = Config.getProbeInfo().getHardWareInfo();
                    if (isAdded()){
                        if (ImagingStateManager.hasCustomBadge() && hardWareInfo != null && hardWareInfo.isIDFromProbe() && hardWareInfo.getUserSelectsProbeID() > 0){
                            int textColor = getAppResources().getColor(R.color.color_title_text2);
                            currentProbeText.setTextColor(textColor);
                        }else{
                            int textColor = getAppResources().getColor(R.color.color_title_text);
                            currentProbeText.setTextColor(textColor);
                        }
                    }
                    if (!TextUtils.isEmpty(probeName)){
                        String proberShowName = null;
                        ArrayList<ProbeConfigInfo> probeList = MyApplication.probeRegistry.getProbers();
                        // The loop does not stop at a match, so if two registry entries share the
                        // name, the later entry's display name is used.
                        for (ProbeConfigInfo probe : probeList){
                            if (probe.getProberName().equals(probeName)){
                                proberShowName = probe.getProberShowName();
                            }
                        }
                        if (!TextUtils.isEmpty(proberShowName)){
                            currentProbeText.setText(proberShowName);
                        }else {
                            currentProbeText.setText(probeName);
                        }
                    }else {
                        currentProbeText.setText(probeName);
                    }
                    currentExamModeText.setText(examMode);
                    LogUtils.logInfo(TAG, "setSelectProbeAndExamMode-4:" + probeName + examMode);
                }
            }
        },10);
    }

    //region 隐藏语音控制图标
    public void hideSpeechControl(int delayms){
        // Hides the speech icon at once when the layout has one.
        if(speechControlView != null){
            speechControlView.setVisibility(View.GONE);
        }
    }
    //endregion

    //选择探头和模式
    public void selectProbeAndExam(String probeName, String examMode){
        // Patient info is refreshed before and after the switch. When both names already match the
        // current type-1 values, the host is only notified and the label refreshed. Otherwise the
        // label is set, the choice is stored in MyApplication, and the label is refreshed again
        // with the resolved type-0 exam name. Both label runnables use the same 10 ms delay and
        // run in post order, so the second one's text is what remains.
        refreshPatientInfo();
        LogUtils.logInfo(TAG, "probeName, examMode, hasShow  " + probeName + ":" + examMode + "   " + dialogShowing);

        if (!TextUtils.isEmpty(probeName) && !TextUtils.isEmpty(examMode) && examMode.equals(MyApplication.getExamNameByType(1)) && probeName.equals(MyApplication.getCurrentProberName(1)) && mainActivity != null){
            mainActivity.onExamModeChange(probeName, examMode, false);
            updateProbeAndMode(probeName, MyApplication.getExamNameByType(0));
            return;
        }
        updateProbeAndMode(probeName, examMode);
        MyApplication.setCurrentProber(probeName);
        MyApplication.setCurrentConnectBodyPart(examMode);
        LogUtils.logInfo(TAG, "setSelectProbeAndExamMode-3:" + probeName + MyApplication.getExamNameByType(0));
        updateProbeAndMode(probeName, MyApplication.getExamNameByType(0));
        if(mainActivity != null){
            mainActivity.onExamModeChange(probeName,examMode, false);
        }
        refreshPatientInfo();
    }

    public void refreshPatientInfo(){
        if (isAdded()){
            PatientInfo patientInfo = MyApplication.getCheckInfo();
            // Both ID and name must be non-empty to show a real patient; otherwise the name shows
            // the temporary-patient string and the ID is blanked.
            if (patientInfo != null && !TextUtils.isEmpty(patientInfo.getPatientID()) && !TextUtils.isEmpty(patientInfo.getPatientName())){
                patientNameText.setText(patientInfo.getShowPatientName(mainActivity));
                patientIdText.setText(patientInfo.getPatientID());
                LogUtils.logInfo(TAG, "获取到的病人名字 temporary_patient 3:" + patientInfo.getShowPatientName(mainActivity));
            }else{
                patientNameText.setText(mainActivity.getString(R.string.temporary_patient));
                patientIdText.setText("");
                LogUtils.logInfo(TAG, "获取到的病人名字 temporary_patient 2:" + mainActivity.getString(R.string.temporary_patient));
            }
            patientNameText.setSelected(true);
        }
    }

    /**
     * Does nothing until the layout exists. isTIB chooses whether the TIS or TIB row is visible,
     * but both texts are updated on every call. Values print through String.valueOf, so 0.7 shows
     * as "0.7" and 1 as "1.0".
     */
    public void showOtherParams(double MI, double TIS, double TIB,boolean isTIB,String frequency){
        if(titlebarLayout != null){
            if(miText == null){
                frequencyText = (TextView) titlebarLayout.findViewById(R.id.tv_other_param_frequency);
                miText = (TextView) titlebarLayout.findViewById(R.id.tv_other_param_mi);
                tisText = (TextView) titlebarLayout.findViewById(R.id.tv_other_param_tis);
                tibText = (TextView) titlebarLayout.findViewById(R.id.tv_other_param_tib);
                frequencyLayout = (LinearLayout) titlebarLayout.findViewById(R.id.ll_other_param_frequency);
                miLayout = (LinearLayout) titlebarLayout.findViewById(R.id.ll_other_param_mi);
                tisLayout = (LinearLayout) titlebarLayout.findViewById(R.id.ll_other_param_tis);
                tibLayout = (LinearLayout) titlebarLayout.findViewById(R.id.ll_other_param_tib);
            }
            if(isTIB){
                tisLayout.setVisibility(View.GONE);
                tibLayout.setVisibility(View.VISIBLE);
            }else {
                tisLayout.setVisibility(View.VISIBLE);
                tibLayout.setVisibility(View.GONE);
            }
            frequencyText.setText(frequency);
            miText.setText(String.valueOf(MI));
            tisText.setText(String.valueOf(TIS));
            tibText.setText(String.valueOf(TIB));
        }
    }

    //region 注册事件监听
    private void registerReceivers() {
        // Sets up two receivers. The first handles USB attach and detach, locale, date, power,
        // battery, shutdown and screen events. The second, a MediaStateReceiver, handles the USB
        // permission action and media mount, eject and unmount events.
        if (receiversRegistered)
            return;

        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        usbFilter.addAction(Intent.ACTION_DATE_CHANGED);
        usbFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        usbFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once, and the battery icon is filled in on the first resume.
        usbFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        usbFilter.addAction(Intent.ACTION_SHUTDOWN);

        //屏幕状态广播
        usbFilter.addAction(Intent.ACTION_SCREEN_OFF);
        usbFilter.addAction(Intent.ACTION_SCREEN_ON);
        usbFilter.addAction(Intent.ACTION_USER_PRESENT);

        if(usbPowerReceiver == null){
            usbPowerReceiver = new UsbPowerReceiver();
        }
        context.registerReceiver(usbPowerReceiver, usbFilter);

        IntentFilter mediaFilter = new IntentFilter();

        // USB权限广播
        mediaFilter.addAction("com.cysario.www.USB_PERMISSION");

        // 加入媒体操作
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);

        if(mediaReceiver == null){
            mediaReceiver = new MediaStateReceiver();
        }
        context.registerReceiver(mediaReceiver, mediaFilter);

        receiversRegistered = true;
    }

    private MediaStateReceiver mediaReceiver;

    private void unregisterReceivers() {
        if (!receiversRegistered)
            return;
        context.unregisterReceiver(usbPowerReceiver);
        context.unregisterReceiver(mediaReceiver);

        receiversRegistered = false;
    }//endregion

    //检测USB探头连接状态，showSpeechControl为true时同时更新USB图标
    public boolean checkUsbConnected(boolean showSpeechControl){
        // Returns true right away when MyApplication.ready is set, without scanning or touching
        // icons. Otherwise it scans attached devices; the result reflects only the ultrasound
        // probe, while the serial device found in the second pass just reveals psView and notifies
        // the host.
        LogUtils.logInfo(TAG, "isUsbConnected" );
        if (MyApplication.ready){
            return true;
        }
        if (context == null){
            return false;
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        boolean isUsbConnected = false;
        // iterate through the devices to find the device
        for (Map.Entry<String, UsbDevice> entry: deviceList.entrySet()) {
            String deviceName = entry.getKey();
            UsbDevice device = entry.getValue();
            if(ultrasoundVendorId == device.getVendorId() && (device.getProductId() == ultrasoundProductId|| supportedProductIds.contains(device.getProductId()))){
                LogUtils.logInfo(TAG, "isUsbConnected VendorId" + device.getVendorId() + " ProductId:" + device.getProductId());
                // The connected icon is set here through setImageResource rather than setUsbIcon,
                // so usbIconConnected and any pending reset task are left as they were;
                // usbConnected becomes true only when a host is present.
                if(showSpeechControl){
                    usbStatusView.setImageResource(usbConnectedIcon);
                    if(mainActivity != null){
                        mainActivity.onUsbStateChanged(true,device);
                        usbConnected = true;
                    }
                }
                isUsbConnected = true;
                break;
            }
        }
        // A separate full pass, so the serial device is found even after the probe loop broke
        // early; unlike the probe branch it acts whatever showSpeechControl is.
        for (Map.Entry<String, UsbDevice> entry: deviceList.entrySet()) {
            String deviceName = entry.getKey();
            UsbDevice device = entry.getValue();
            if(0x0483 == device.getVendorId() && device.getProductId() == 22336){
                LogUtils.logInfo(TAG, "isUsbConnected VendorId" + device.getVendorId() + " ProductId:" + device.getProductId());

                mainActivity.onUsbStateChanged2(true,device);
                psView.setSelected(false);
                psView.setVisibility(View.VISIBLE);
                serialProbeAttached = true;
            }
        }
        // Only a full scan with no probe redraws the icon as disconnected, and it goes through
        // setUsbIcon, which can schedule the USB reset task.
        if(!isUsbConnected && showSpeechControl){
            LogUtils.logInfo(TAG, "testusb probeFilePath isUsbConnected" +isUsbConnected);
            int resId = (R.drawable.ic_usb_disconnect);
            setUsbIcon(resId);
        }
        return isUsbConnected;
    }

    private void setUsbIcon(int resId) {
        Drawable drawable = context.getDrawable(resId);
        usbStatusView.setImageDrawable(drawable);
        // Example: connected icon, then the disconnected one: the flag clears and the reset task
        // is queued 100 ms out; disconnected again: nothing is queued; connected icon: the flag is
        // set and any pending reset is cancelled.
        if(resId == usbConnectedIcon){
            usbIconConnected = true;
            handler.removeCallbacks(usbResetTask);
        }else if(usbIconConnected){
            usbIconConnected = false;
            handler.removeCallbacks(usbResetTask);
            handler.postDelayed(usbResetTask,100);
        }
    }


    public void refreshTitleTime(){
        if (isAdded()){
            int dateTimeFormat = PreferenceUtils.getTimeFormat();
            int isShowMS = PreferenceUtils.getTimePrecision();
            // The morning marker flag passed to the formatter is 0 when the margin is exactly 65
            // dp and 1 otherwise.
            int showMorning = 1;
            float v = ImageUtils.pxToDp(getAppResources().getDimension(R.dimen.activity_horizontal_margin));
            if(v == 65){
                showMorning = 0;
            }
            LogUtils.logInfo(TAG, "refreshShowTime " + v);
            // A stored format of 128 selects the 12-hour formatter; any other value selects
            // 24-hour.
            if(dateTimeFormat == 128){
                timeText.setText(DateUtils.formatDateTimeSpan(12,System.currentTimeMillis(),isShowMS,showMorning));
            }else{
                timeText.setText(DateUtils.formatDateTimeSpan(24,System.currentTimeMillis(),isShowMS,showMorning));
            }
            // The hospital text is replaced only when the stored name differs, so a periodic
            // refresh does not reset an unchanged label.
            if(hospitalText != null){
                String hospitalName = PreferenceUtils.getHospitalName();
                String text = hospitalText.getText().toString();
                if(!hospitalName.equals(text)){
                    hospitalText.setText(hospitalName);
                }
            }
        }
        // Runs even when the fragment is not added; updateTemperatureWarning relies only on its
        // own null check of warningText.
        updateTemperatureWarning();
    }

    /**
     * Resources come from the application context, so the posted runnables and layout callbacks in
     * this class can read them when the fragment is not attached, where Fragment.getResources
     * would throw.
     */
    private Resources getAppResources() {
        Context appContext = MyApplication.getAppContext();
        return appContext.getResources();
    }

    //region 更新温度过高警告信息
    long lastTemperatureCheck = System.currentTimeMillis();
    /**
     * Shows the over-temperature warning only after the probe temperature has stayed above
     * DisplayState.defaultHigh, with power on, for more than 10 s. Example: the last normal
     * reading was at t=0 and high readings follow; a refresh at t=5 s shows nothing, a refresh at
     * t=10.5 s shows the warning. Any normal reading restarts the timer and hides the text.
     */
    private void updateTemperatureWarning() {
        if(warningText == null){
            return;
        }
        //使其显示完整而不被截断
        if(speechControlLayout != null){
            // The warning's max width follows the speech control area and is only reset when the
            // two differ by more than 10 px, which avoids a relayout on every refresh.
            int width = speechControlLayout.getWidth();
            if (Math.abs(warningText.getWidth() - width) > 10){
                warningText.setMaxWidth(width);
            }
        }

        HardWareInfo hardWareInfo = Config.getProbeInfo().getHardWareInfo();
        if (hardWareInfo != null && hardWareInfo.unTemperature > com.cysario.www.portableultrasoundimagingsystem.DisplayState.defaultHigh && UsbProbeManager.getInstance().isPowerOn()){
            if(System.currentTimeMillis() - lastTemperatureCheck > 10000 && warningText.getVisibility() != View.VISIBLE){
                warningText.setVisibility(View.VISIBLE);
                if (!warningText.isSelected()){
                    warningText.setSelected(true);
                }
                warningText.setText(R.string.Warning_System_Temperature);
            }
        }else{
            lastTemperatureCheck = System.currentTimeMillis();
            if (warningText.getVisibility() == View.VISIBLE){
                warningText.setVisibility(View.INVISIBLE);
                warningText.setText("");
            }
        }
    }

    //USB、电源、语言、日期与屏幕状态广播
    private final class UsbPowerReceiver extends BroadcastReceiver {
        /**
         * chargeState starts as charging and is changed only in the battery branch, from the plug
         * type.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //电池状态的默认值：充电中
            int chargeState = BatteryManager.BATTERY_STATUS_CHARGING;
            // Detach handling: a mass-storage stick gets a toast, a video device goes to the host
            // and ends handling, a probe is reported as disconnected, and the serial device hides
            // psView. Interface 0 is what the device's class checks read.
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                LogUtils.logInfo(TAG, "USB 拔出  :" + usbDevice.getVendorId() + " : " + usbDevice.getProductId());

                int deviceClass = usbDevice.getDeviceClass();
                UsbInterface deviceInterface = usbDevice.getInterface(0);
                int interfaceClass = deviceInterface.getInterfaceClass();
                if (deviceClass == 0 && interfaceClass == UsbConstants.USB_CLASS_MASS_STORAGE){
                    ToastUtils.showToast(ResourceUtils.getString(R.string.USB_Stick_unplug));
                }
                if(deviceClass == UsbConstants.USB_CLASS_VIDEO || interfaceClass == UsbConstants.USB_CLASS_VIDEO){
                    mainActivity.onUsbDeviceAction(usbDevice, UsbManager.ACTION_USB_DEVICE_DETACHED);
                    return;
                }

                // Handle detachment from USB port
                LogUtils.logInfo(TAG, " USB 拔出  :" + usbDevice.getVendorId() + " : " + usbDevice.getProductId());
                if(ultrasoundVendorId == usbDevice.getVendorId() && (usbDevice.getProductId() == ultrasoundProductId || supportedProductIds.contains(usbDevice.getProductId()))){
                    LogUtils.logError(TAG, "MyUSB close");
                    if(mainActivity != null){
                        mainActivity.onUsbStateChanged(false, usbDevice);
                    }
                    //根据是否还有其他探头设备更新USB图标
                    UsbDevice anyUsbDevice = UsbProbeManager.getInstance().findUsbDevice();
                    // After the detached probe is reported, another attached probe keeps the
                    // connected icon; with none left, the flag clears and the disconnected icon
                    // (which may queue the reset task) is drawn.
                    if (anyUsbDevice == null){
                        usbConnected = false;
                        int resId = (R.drawable.ic_usb_disconnect);
                        setUsbIcon(resId);
                    }else {
                        int resId = (usbConnectedIcon);
                        setUsbIcon(resId);
                    }
                }
                if(0x0483 == usbDevice.getVendorId() && usbDevice.getProductId() == 22336){
                    LogUtils.logDebug(TAG, "MyUSBSerial DETACHED: ");
                    mainActivity.onUsbStateChanged2(false, usbDevice);
                    psView.setVisibility(View.GONE);
                    serialProbeAttached = false;
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                LogUtils.logInfo(TAG, " USB 插入  :" + usbDevice.getVendorId() + " : " + usbDevice.getProductId());

                // deviceType is built only for the log line below and does not affect any
                // decision.
                int deviceClass = usbDevice.getDeviceClass();
                String deviceType = deviceClass + "  ";
                switch (deviceClass) {
                    case UsbConstants.USB_CLASS_AUDIO:
                        deviceType += "Audio";
                        break;
                    case UsbConstants.USB_CLASS_CDC_DATA:
                        deviceType += "CDC Control";
                        break;
                    case UsbConstants.USB_CLASS_COMM:
                        deviceType += "Communications";
                        break;
                    case UsbConstants.USB_CLASS_CONTENT_SEC:
                        deviceType += "Content Security";
                        break;
                    case UsbConstants.USB_CLASS_CSCID:
                        deviceType += "Content Smart Card";
                        break;
                    case UsbConstants.USB_CLASS_HID:
                        deviceType += "Human Interface Device";
                        break;
                    case UsbConstants.USB_CLASS_HUB:
                        deviceType += "Hub";
                        break;
                    case UsbConstants.USB_CLASS_MASS_STORAGE:
                        deviceType += "Mass Storage";
                        break;
                    case UsbConstants.USB_CLASS_MISC:
                        deviceType += "Wireless Miscellaneous";
                        break;
                    case UsbConstants.USB_CLASS_PHYSICA:
                        deviceType += "Physical";
                        break;
                    case UsbConstants.USB_CLASS_PRINTER:
                        deviceType += "Printer";
                        break;
                    case UsbConstants.USB_CLASS_STILL_IMAGE:
                        deviceType += "Still Image";
                        break;
                    case UsbConstants.USB_CLASS_VENDOR_SPEC:
                        deviceType += String.format("Vendor Specific 0x%02x", deviceClass);
                        break;
                    case UsbConstants.USB_CLASS_VIDEO:
                        deviceType += "Video";
                        break;
                    case UsbConstants.USB_CLASS_WIRELESS_CONTROLLER:
                        deviceType += "Wireless Controller";
                        break;
                    default:
                        break;
                }
                LogUtils.logInfo(TAG, " 设备类型: " + deviceType);

                UsbInterface deviceInterface = usbDevice.getInterface(0);
                int interfaceClass = deviceInterface.getInterfaceClass();
                // Device class 0 means the class is given per interface, so interface 0 decides:
                // printers and sticks get a toast, video goes to the host. The class check after
                // this block also catches video declared at device level.
                if (deviceClass == 0){
                    if (interfaceClass == UsbConstants.USB_CLASS_PRINTER) {
                        ToastUtils.showToast("打印机已插入");
                    }else if(interfaceClass == UsbConstants.USB_CLASS_MASS_STORAGE) {
                        ToastUtils.showToast(ResourceUtils.getString(R.string.USB_Stick_insert));
                    }else if(interfaceClass == UsbConstants.USB_CLASS_VIDEO) {
                        mainActivity.onUsbDeviceAction(usbDevice, UsbManager.ACTION_USB_DEVICE_ATTACHED);
                        return;
                    }
                }
                if(deviceClass == UsbConstants.USB_CLASS_VIDEO || interfaceClass == UsbConstants.USB_CLASS_VIDEO){
                    mainActivity.onUsbDeviceAction(usbDevice, UsbManager.ACTION_USB_DEVICE_ATTACHED);
                    return;
                }

                // The connected icon is set before the reconnect decision, so it shows even if the
                // host is gone.
                if(ultrasoundVendorId == usbDevice.getVendorId() && (usbDevice.getProductId() == ultrasoundProductId || supportedProductIds.contains(usbDevice.getProductId()))){
                    LogUtils.logDebug(TAG, "MyUSB ATTACHED: ");
                    int resId = (usbConnectedIcon);

                    setUsbIcon(resId);
                    if(mainActivity != null){
                        // Locks on this receiver while it compares the manager's current device
                        // with the one findUsbDevice returns. With no current device, the found
                        // one is connected and usbConnected becomes true. With one child, a
                        // different device name replaces the old device; with more children, the
                        // old one is replaced only when it is the legacy product and the new one
                        // is not. In every branch closeOtherDevices keeps a single device open.
                        synchronized (this){
                            UsbProbeManager instance = UsbProbeManager.getInstance();
                            UsbDevice exist = instance.usbDevice;
                            UsbDevice anyUsbDevice = instance.findUsbDevice();
                            if (anyUsbDevice != null){
                                if (exist == null){
                                    mainActivity.onUsbStateChanged(true, anyUsbDevice);
                                    instance.closeOtherDevices(anyUsbDevice);
                                    usbConnected = true;
                                }else {//已经有USB了
                                    if (ImagingStateManager.getDefaultChildNumber() == 1){
                                        if (!exist.getDeviceName().equals(anyUsbDevice.getDeviceName())){//换了一个新设备，此时应该断开旧设备，连接新设备
                                            mainActivity.onUsbStateChanged(false, exist);
                                            mainActivity.onUsbStateChanged(true, anyUsbDevice);
                                            instance.closeOtherDevices(anyUsbDevice);
                                        }else {
                                            instance.closeOtherDevices(exist);
                                        }
                                    }else {
                                        if (exist.getProductId() == UsbProbeManager.productIdLegacy && anyUsbDevice.getProductId() != UsbProbeManager.productIdLegacy){
                                            mainActivity.onUsbStateChanged(false, exist);
                                            mainActivity.onUsbStateChanged(true, anyUsbDevice);
                                            instance.closeOtherDevices(anyUsbDevice);
                                        }else {
                                            instance.closeOtherDevices(exist);
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
                // The serial device also reaches this check, since the probe branch above has no
                // return; its attach resets psView to unselected and shows it.
                if(0x0483 == usbDevice.getVendorId() && usbDevice.getProductId() == 22336){
                    LogUtils.logDebug(TAG, "MyUSBSerial ATTACHED: ");
                    mainActivity.onUsbStateChanged2(true, usbDevice);
                    psView.setSelected(false);
                    psView.setVisibility(View.VISIBLE);
                    serialProbeAttached = true;
                }
            }else if(Intent.ACTION_LOCALE_CHANGED.equals(action)){
                // The language is reapplied and the host rebuilt, then the app's launch intent is
                // started with FLAG_ACTIVITY_CLEAR_TOP, which brings the launch activity back to
                // the top.
                LanguageUtils.applyLanguage(MyApplication.getAppContext());
                mainActivity.initTitleAndFragments();
                LogUtils.logInfo(TAG, "语言改变了 : " + System.currentTimeMillis() );
                Intent intent2 = getActivity().getPackageManager().
                        getLaunchIntentForPackage (getActivity().getPackageName ());
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
            }else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                LogUtils.logInfo(TAG, "日期改变了 : " + System.currentTimeMillis());
                DateUtils.saveCurrentTimeIfNeeded();
                mainActivity.onDateChanged();
            }else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                // Both static status fields are set to charging and the icon is redrawn with the
                // last known level and scale; before any battery broadcast arrives, the level is
                // still -1, which falls into the lowest bucket.
                batteryStatus = BatteryManager.BATTERY_STATUS_CHARGING;
                chargeStatus = BatteryManager.BATTERY_STATUS_CHARGING;
                updateBattery(batteryLevel, batteryScale, batteryStatus);//充电器连接显示闪电图标
                LogUtils.logInfo("充电器连接 :", " ACTION_POWER_CONNECTED");
            }else if(Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                batteryStatus = BatteryManager.BATTERY_STATUS_NOT_CHARGING;
                chargeStatus = BatteryManager.BATTERY_STATUS_NOT_CHARGING;
                updateBattery(batteryLevel, batteryScale, batteryStatus);//充电器断开隐藏闪电图标
                LogUtils.logInfo("充电器断开 :", " ACTION_POWER_DISCONNECTED");
            }else if(Intent.ACTION_SHUTDOWN.equals(action)) {
                LogUtils.logInfo("关机广播 :", " ACTION_SHUTDOWN :" );
                UsbProbeManager.getInstance().powerOffDevice();
                mainActivity.onShutDownScreen();
            }else if(Intent.ACTION_SCREEN_OFF.equals(action)) {
                LogUtils.logInfo("屏幕灭屏广播 :", " ACTION_SCREEN_OFF");
                mainActivity.onScreenOff();
            }else if(Intent.ACTION_SCREEN_ON.equals(action)) {//屏幕亮屏广播
                LogUtils.logInfo("屏幕亮屏广播 :", " ACTION_SCREEN_ON");
                mainActivity.onScreenOn();
            }else if(Intent.ACTION_USER_PRESENT.equals(action)) {
                LogUtils.logInfo("屏幕解锁广播 :", " ACTION_USER_PRESENT");
            }
            //电池信息广播
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {

                // A missing extra reads as -1; the temperature is kept in a static field for other
                // readers.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);//当前电量
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);//最大电量
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);

                updateBattery(level, scale, status);
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                // AC, USB and wireless plugs leave chargeState at charging, unplugged (0) sets not
                // charging, and any other plug value falls back to the broadcast status.
                switch (plugged) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                    case BatteryManager.BATTERY_PLUGGED_USB:
                    case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                        break;
                    case 0:
                        //未接充电器
                        chargeState = BatteryManager.BATTERY_STATUS_NOT_CHARGING;
                        break;
                    default:
                        chargeState = status;
                        break;
                }
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);

                String info = " level:" + level + " scale:" + scale + " status:" + chargeState + " temperature:" + batteryTemperature + " health:" + health;
                LogUtils.logInfo("电量信息 :", info);
                // batteryStatus takes the plug-derived state, but chargeStatus changes here only
                // when that state is -1; otherwise it keeps whatever the last power connect or
                // disconnect set.
                batteryStatus = chargeState;
                if (batteryStatus == -1){
                    chargeStatus = batteryStatus;
                }

                // In this mode the shown level cannot drop below the first reading: the first
                // broadcast sets the base, later ones show max(base, level). Example: base 60,
                // then 55 shows 60 and 70 shows 70, while the base stays 60. Each broadcast
                // redraws twice, first with the raw values and then with the adjusted ones.
                if (ImagingStateManager.isLegacyFeatureDisabled()) {
                    if (batteryLevelBase == -1){
                        batteryLevelBase = level;
                    }else {
                        level = Math.max(batteryLevelBase, level);
                    }
                    batteryLevel = level;
                    updateBattery(level, scale, chargeStatus);
                }else {
                    batteryLevel = level;
                    updateBattery(level, scale, batteryStatus);
                }

            }else if(action.equalsIgnoreCase(Intent.ACTION_BATTERY_LOW)) {
                // 低电量广播暂不处理
            }else if(action.equalsIgnoreCase(Intent.ACTION_BATTERY_OKAY)) {
                // 电量恢复广播暂不处理
            }
        }
    }//endregion

    /**
     * Static battery state shared by every instance and kept across fragment recreation; -1 marks
     * "no reading yet".
     */
    public static int batteryStatus = -1;
    public static int batteryLevelBase = -1;
    public static int batteryLevel = -1;
    public static int batteryScale = -1;
    public static int chargeStatus = -1;

    public static int batteryTemperature;
    /**
     * Only BATTERY_STATUS_CHARGING gets the charging icon; every other status, including full,
     * gets the plain one. Buckets are up to 20, 21–50, 51–80 and 81–100; for example 45 while
     * charging picks the charging 50 icon.
     */
    private void updateBattery(int level, int scale, int status) {
        batteryText.setText(level + "%");
        if(ImagingStateManager.isLegacyFeatureDisabled()){
            Toast.makeText(getContext(),"充电器连接刷新 : " + status  , Toast.LENGTH_SHORT).show();
        }
        boolean isCharging = false;
        switch (status){
            case BatteryManager.BATTERY_STATUS_CHARGING:
                isCharging = true;
                break;
            default:
                break;
        }
        int resId = -1;
        if(level <= 20){
            resId = (isCharging ? R.drawable.ic_battery_charging_20:R.drawable.ic_battery_20);
        }else if(level > 20 && level <= 50){
            resId = (isCharging ? R.drawable.ic_battery_charging_50:R.drawable.ic_battery_50);
        }else if(level > 50 && level <= 80){
            resId = (isCharging ? R.drawable.ic_battery_charging_80:R.drawable.ic_battery_80);
        }else if(level > 80 && level <= 100){
            resId = (isCharging ? R.drawable.ic_battery_charging_full:R.drawable.ic_battery_full);
        }
        Drawable drawable = context.getDrawable(resId);
        batteryView.setImageDrawable(drawable);
    }

    /**
     * The exam dialog is dismissed whenever it exists, the probe dialog only while showing; both
     * static references are kept.
     */
    public void dismissDialogs() {
        if(examSelectDialog != null){
            examSelectDialog.dismiss();
        }
        if(probeSelectDialog != null && probeSelectDialog.isShowing()){
            probeSelectDialog.dismiss();
        }
    }

    /**
     * Logs locale changes and does nothing else.
     */
    public class LocaleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                Log.d(TAG, "语言改变了 : " + System.currentTimeMillis());
            }
        }
    }

    /**
     * 显示【检查模式切换】对话框
     */
    private void showExamSelectDialog() {
        // The dialog lists only exams of the current type-0 probe that are marked displayable;
        // with none, it returns before dismissing anything or setting dialogShowing.
        locale = LanguageUtils.detectLanguage();

        //获取当前探头的检查部位
        ArrayList<BodyPartsInfo> eItems = MyApplication.probeRegistry.getExams(MyApplication.getCurrentProberName(0));

        examItems = new ArrayList<BodyPartsInfo>();
        for (BodyPartsInfo bodyPartsInfo : eItems){
            if (bodyPartsInfo.isExamNameCanShow()){
                examItems.add(bodyPartsInfo);
            }
        }
        if (examItems.size() == 0){
            return;
        }
        examItemArray = new BodyPartsInfo[examItems.size()];
        examItems.toArray(examItemArray);

        //提示选择对话框
        MyAlertDialog myAlertDialog = new MyAlertDialog(getActivity(), examItems);
        if(examSelectDialog != null && examSelectDialog.isShowing()){
            examSelectDialog.dismiss();
        }

        //计算水平方向的坐标
        int[] location = new int[2];
        // The dialog is positioned horizontally from the probe label's on-screen x coordinate, so
        // it opens under the probe and mode text.
        probeLayout.getLocationOnScreen(location);
        int xPos = location[0];

        examSelectDialog = myAlertDialog.showListDialog(mainActivity.getString(R.string.MainTitebarSelect), "", "", "", new MyAlertDialog.DialogListener() {

            @Override
            public void onCancelClick(AlertDialog dialog) {

            }

            @Override
            public void onItemSelected(AlertDialog dialog, String item, int position) {
                // Before the first choice, selectedExamName is seeded from MyApplication. A choice
                // whose display title is empty is ignored and the dialog stays open.
                if( TextUtils.isEmpty(selectedExamName)){
                    selectedExamName = MyApplication.getExamNameByType(0);
                }
                BodyPartsInfo bodyPartsInfo = examItems.get(position);
                String examName_EN = bodyPartsInfo.getExamName_EN();
                String examTitle = ExamLabels.getDisplayName(bodyPartsInfo);
                if(TextUtils.isEmpty(examTitle)){
                    return;
                }
                selectedExamName = examName_EN;//记录上次选择的模式
                MyApplication.setCurrentExam(bodyPartsInfo);
                currentExamModeText.setText(examTitle);
                if (mainActivity != null){
                    mainActivity.onExamModeChange(MyApplication.getCurrentProberName(0),examName_EN, true);
                }
                dialog.dismiss();
            }

            @Override
            public void onRetrieveClick(AlertDialog dialog) {
            }

            @Override
            public void onItemAreaClick(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDismiss2(DialogInterface dialog) {
                // Cleared from the dialog's dismiss callback, which is what lets the probe label
                // open a dialog again.
                dialogShowing = false;
            }
        },xPos);


        // Set after the dialog is shown; the probe click handler refuses to open another while it
        // is true.
        dialogShowing = true;
    }
    //endregion
    public void setUsbDevice(UsbDevice usbDevice){
        // Stored for the probe dialogs, which need a device to act on a selection and to reconnect
        // after a probe switch.
        this.usbDevice = usbDevice;
        LogUtils.logInfo(TAG, " setDevice() :" + (usbDevice == null));
    }

    /**
     * 显示【探头和模式切换】对话框
     */
    private void showProbeDialog() {
        // Offers every displayable probe that has an exam list. The map is a HashMap, so the
        // dialog receives the probes in no particular order. An empty map returns without showing
        // anything.
        locale = LanguageUtils.detectLanguage();
        Map<String, ArrayList<BodyPartsInfo>> map = MyApplication.probeRegistry.getExamsByProber();

        ArrayList<ProbeConfigInfo> probeList = MyApplication.probeRegistry.getProbers();
        if(map == null || probeList == null){
            return;
        }
        //找到可以显示的探头及其检查部位
        Map<String,ArrayList<BodyPartsInfo>> bodyPartsMaps = new HashMap<String,ArrayList<BodyPartsInfo>>();
        for (ProbeConfigInfo probe : probeList) {
            if(probe.isProberCanShow()){
                ArrayList<BodyPartsInfo> bodyPartsInfos = map.get(probe.getProberName());
                if (bodyPartsInfos != null){
                    bodyPartsMaps.put(probe.getProberName(), bodyPartsInfos);
                }
            }
        }
        if (bodyPartsMaps.size() == 0){
            return;
        }
        //提示选择对话框
        final MyShowProbeAlertDialog myAlertDialog = new MyShowProbeAlertDialog(getActivity(), bodyPartsMaps);
        if(probeSelectDialog != null && probeSelectDialog.isShowing()){
            probeSelectDialog.dismiss();
        }

        probeSelectListener = new MyShowProbeAlertDialog.OnProbeDialogListener() {

            @Override
            public void onCancel(AlertDialog dialog) {
            }

            @Override
            public void onItemSelected(AlertDialog dialog, String probeName, BodyPartsInfo item, int position) {
                String examName_EN = item.getExamName_EN();
                // A selection is dropped while no USB device has been set; the dialog then stays
                // open.
                if(usbDevice == null){
                    return;
                }
                if( TextUtils.isEmpty(selectedExamName)){
                    selectedExamName = MyApplication.getExamNameByType(0);
                    selectedProbeName = MyApplication.getCurrentProberName(0);
                }
                // Three outcomes. The same probe and exam does nothing and leaves the dialog open;
                // the same probe with another exam switches only the exam; another probe runs the
                // full switch below.
                if (examName_EN.equals(selectedExamName) && probeName.equals(selectedProbeName)){
                    return;
                }else if (!examName_EN.equals(selectedExamName) && probeName.equals(selectedProbeName)){
                    if (mainActivity != null){
                        MyApplication.setCurrentExam(item);
                        mainActivity.onExamModeChange(MyApplication.getCurrentProberName(0),examName_EN, true);
                        String examNameByType = MyApplication.getExamNameByType(0);
                        currentExamModeText.setText(examNameByType);
                    }
                    selectedExamName = examName_EN;
                    selectedProbeName = probeName;
                    if (dialog != null ){
                        dialog.dismiss();
                    }
                    return;
                }
                selectedExamName = examName_EN;
                selectedProbeName  = probeName;

                // The chosen exam is written under "UseCheckBodyPart" only when a current exam
                // exists.
                String useCheckBodyPart = MyApplication.getExamNameByType(0);
                if(!TextUtils.isEmpty(useCheckBodyPart)){
                    prefsEditor.putString("UseCheckBodyPart", examName_EN);
                    prefsEditor.apply();
                }
                updateProbeAndMode(probeName, examName_EN);
                // Finds the product code for the chosen probe name. Only label keys in the same
                // band as the current probe ID qualify; for example, probe ID 1350 allows keys
                // 1300–1399, and probe ID 1200 allows any key outside that band. The loop does not
                // break, so the last qualifying key wins.
                SparseArray<String> labelMap = cysaRioImageShowMainActivity.labelMap;
                int probeId = UsbProbeManager.getProbeId();
                for (int i = 0; i < labelMap.size(); i++) {
                    int key = labelMap.keyAt(i);
                    String value = labelMap.get(key);
                    System.out.println("key=" + key + ", value=" + value);
                    //探头ID与当前设备的ID需处于同一区间（1300~1399 或其外）
                    boolean sameRange = probeId >= 1300 && probeId < 1400 ? key >= 1300 && key < 1400 : key < 1300 || key >= 1400;
                    if (probeName.equals(value) && sameRange){
                        cysaRioImageShowMainActivity.productCode = key;
                        PreferenceUtils.setTempProbeName(probeName);
                    }
                }
                cysaRioImageShowMainActivity.probeModel = probeName;
                cysaRioImageShowMainActivity.bodyPartsInfo = item;
                PreferenceUtils.setExamModeOf(probeName,examName_EN);
                // Switching probes reports the same device as disconnected and then connected, so
                // the host reconnects with the new probe model and body part stored just above.
                cysaRioImageShowMainActivity.instance.onUsbStateChanged(false, usbDevice);
                cysaRioImageShowMainActivity.instance.onUsbStateChanged(true, usbDevice);
                if (dialog != null ){
                    dialog.dismiss();
                }
            }

            @Override
            public void onRetrieve(AlertDialog dialog) {
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDismiss3(DialogInterface dialog) {
                dialogShowing = false;
            }
        };
        // Kept in a field so the listener of the most recent probe dialog stays reachable.
        probeSelectDialog = myAlertDialog.show(ResourceUtils.getString(R.string.MainTitebarSelect), "", "", "", probeSelectListener);
        dialogShowing = true;
    }

    public MyShowProbeAlertDialog.OnProbeDialogListener probeSelectListener;

    /**
     * 显示【16P探头和模式切换】对话框
     */
    private void showProbe16PDialog() {
        // Like showProbeDialog but offers only probes whose name contains "_16P", and it finishes
        // a probe switch through selectProbeAndExam instead of a USB reconnect.
        locale = LanguageUtils.detectLanguage();
        Map<String, ArrayList<BodyPartsInfo>> map = MyApplication.probeRegistry.getExamsByProber();

        ArrayList<ProbeConfigInfo> probeList = MyApplication.probeRegistry.getProbers();
        if(map == null || probeList == null){
            return;
        }
        //找到可以显示的16P探头及其检查部位
        Map<String,ArrayList<BodyPartsInfo>> bodyPartsMaps = new HashMap<String,ArrayList<BodyPartsInfo>>();
        for (ProbeConfigInfo probe : probeList) {
            if(probe.isProberCanShow() && probe.getProberName() != null && probe.getProberName().contains("_16P")){
                ArrayList<BodyPartsInfo> bodyPartsInfos = map.get(probe.getProberName());
                if (bodyPartsInfos != null){
                    bodyPartsMaps.put(probe.getProberName(), bodyPartsInfos);
                }
            }
        }
        if (bodyPartsMaps.size() == 0){
            return;
        }
        //提示选择对话框
        final MyShowProbeAlertDialog myAlertDialog = new MyShowProbeAlertDialog(getActivity(), bodyPartsMaps);
        if(probeSelectDialog != null && probeSelectDialog.isShowing()){
            probeSelectDialog.dismiss();
        }

        probeSelectListener = new MyShowProbeAlertDialog.OnProbeDialogListener() {

            @Override
            public void onCancel(AlertDialog dialog) {
            }

            @Override
            public void onItemSelected(AlertDialog dialog, String probeName, BodyPartsInfo bodyPart, int position) {
                String examName_EN = bodyPart.getExamName_EN();
                if(usbDevice == null){
                    return;
                }
                if( TextUtils.isEmpty(selectedExamName)){
                    selectedExamName = MyApplication.getExamNameByType(0);
                    selectedProbeName = MyApplication.getCurrentProberName(0);
                }
                if (examName_EN.equals(selectedExamName) && probeName.equals(selectedProbeName)){
                    return;
                }else if (!examName_EN.equals(selectedExamName) && probeName.equals(selectedProbeName)){

                    if (mainActivity != null){
                        MyApplication.setCurrentExam(bodyPart);
                        mainActivity.onExamModeChange(MyApplication.getCurrentProberName(0),examName_EN, true);
                        String examNameByType = MyApplication.getExamNameByType(0);
                        currentExamModeText.setText(examNameByType);
                    }
                    selectedExamName = examName_EN;
                    selectedProbeName = probeName;
                    if (dialog != null ){
                        dialog.dismiss();
                    }
                    return;
                }

                selectedExamName = examName_EN;
                selectedProbeName  = probeName;

                String useCheckBodyPart = MyApplication.getExamNameByType(0);
                if(!TextUtils.isEmpty(useCheckBodyPart)){
                    prefsEditor.putString("UseCheckBodyPart", examName_EN);
                    prefsEditor.apply();
                }
                updateProbeAndMode(probeName, examName_EN);
                SparseArray<String> labelMap = cysaRioImageShowMainActivity.labelMap;
                HardWareInfo hardWareInfo = Config.getProbeInfo().getHardWareInfo();
                // When the hardware reports a probe ID with a positive user selection, the first
                // label key whose value equals the chosen probe name becomes the new user-selected
                // ID, stored per hardware probe ID.
                if (hardWareInfo.isIDFromProbe() && hardWareInfo.getUserSelectsProbeID() > 0){
                    for (int i = 0; i < labelMap.size(); i++) {
                        int key = labelMap.keyAt(i);
                        String value = labelMap.get(key);
                        if(probeName.equals(value)){
                            hardWareInfo.setUserSelectsProbeID(key);
                            PreferenceUtils.setUserSelectsProbeId(hardWareInfo.getUnProbeID(), key);
                            break;
                        }
                    }
                }
                cysaRioImageShowMainActivity.probeModel = probeName;
                cysaRioImageShowMainActivity.bodyPartsInfo = bodyPart;
                PreferenceUtils.setExamModeOf(probeName,examName_EN);
                // selectProbeAndExam stores the new probe and exam in MyApplication, notifies the
                // host and refreshes the patient info and labels.
                selectProbeAndExam(probeName, bodyPart.getExamName_EN());
                if (dialog != null ){
                    dialog.dismiss();
                }
            }

            @Override
            public void onRetrieve(AlertDialog dialog) {
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDismiss3(DialogInterface dialog) {
                dialogShowing = false;
            }
        };
        // Shares probeSelectDialog with the full probe dialog, so opening either one first
        // dismisses the other if it is still visible.
        probeSelectDialog = myAlertDialog.show(ResourceUtils.getString(R.string.MainTitebarSelect), "", "", "", probeSelectListener);
        dialogShowing = true;
    }

}
