package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cysario.www.bean.Measure.AVF.AVFBean;
import com.cysario.www.bean.Measure.OB.MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean;
import com.cysario.www.bean.CatheterInfo;
import com.cysario.www.bean.OtherParamInof;
import com.cysario.www.bean.PunctureGuidance;
import com.cysario.www.config.ProbeRegistry;
import com.cysario.www.customercontrol.ImageShowView_M;
import com.cysario.www.customercontrol.ImageShowView_PW;
import com.cysario.www.customercontrol.ScaleMarks_M_View;
import com.cysario.www.customercontrol.ScaleMarks_Pw_View;
import com.cysario.www.customercontrol.MeasureView;
import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.customercontrol.BirthProcessPopupWindow;
import com.cysario.www.customercontrol.Measure_M_View;
import com.cysario.www.customercontrol.Measure_PW_View;
import com.cysario.www.customercontrol.MyShowInofTool;
import com.cysario.www.customercontrol.SlideViewPager;
import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.Dao.AppDaoSession;
import com.cysario.www.db.Dao.PatientInfoDao;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.ImageCallbacks;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.measure.DistanceMeasure2;
import com.cysario.www.imageengine.Common.measure.DistanceMeasurePath;
import com.cysario.www.imageengine.Common.measure.MeasurePathManager;
import com.cysario.www.imageengine.Common.measure.MeasureResult;
import com.cysario.www.imageengine.H264Mp4Encoder;
import com.cysario.www.imageengine.IECControlParam;
import com.cysario.www.imageengine.ImageEngineController;
import com.cysario.www.imageengine.ImageParamBInfo;
import com.cysario.www.imageengine.ImageParamCInfo;
import com.cysario.www.imageengine.ImageParamMInfo;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.imageengine.PwImageParam;
import com.cysario.www.imageengine.UsbProbeManager;
import com.cysario.www.measure.MeasureType;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.ParameterPageAdapter;
import com.cysario.www.portableultrasoundimagingsystem.fragment.AVFMeasureFragment;
import com.cysario.www.portableultrasoundimagingsystem.fragment.B_ImageShowFragment2;
import com.cysario.www.portableultrasoundimagingsystem.fragment.BaseMenuFragment;
import com.cysario.www.portableultrasoundimagingsystem.fragment.B_ImageShowFragment_B_BC;
import com.cysario.www.portableultrasoundimagingsystem.fragment.USBCameraFragment;
import com.cysario.www.portableultrasoundimagingsystem.fragment.animalObMeasureFragment;
import com.cysario.www.protocol.CatheterControl;
import com.cysario.www.protocol.imageshow.ImageShowMainProtocol;
import com.cysario.www.util.ExamLabels;
import com.cysario.www.util.CatheterUtil;
import com.cysario.www.util.FileUtils;
import com.cysario.www.util.HashUtils;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ParameterTranslator;
import com.cysario.www.util.PatientInfoCopier;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ToastUtils;
import com.cysario.www.util.VelocityUtils;
import com.cysario.www.util.video.VideoEncoder;
import com.example.usguidedpuncturestent.PunctureStentController;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jni.ImageShow_M_JNI;
import jni.Message_JNI;
import jni.bean.HardWareInfo;

/**
 * The main imaging screen. It starts the image engine for the current probe and exam, receives the
 * engine's frames through Message_JNI and hands them to the image fragment, and carries out the
 * commands of the title bar and the bottom menus.
 */
public class cysaRioImageShowMainActivity extends BaseActivity implements ImageCallbacks.Listener,
        ParameterPageAdapter.ParameterDataSource, Message_JNI.HasMessage {
    private static final String TAG = "ImageShowMainActivity";

    public static cysaRioImageShowMainActivity instance;
    /**
     * True while the image is frozen. Mode changes and most parameters are refused then.
     */
    public static boolean autoMode;
    public static ImageEngineController imageEngine;
    public static UsbProbeManager probeManager;
    /** Probe id -> probe name, for every probe the registry knows. */
    public static SparseArray<String> labelMap = new SparseArray<>();
    public static SparseArray<String> probeNames = new SparseArray<>();
    public static int productId;
    public static int productCode;
    public static String probeModel;
    public static BodyPartsInfo bodyPartsInfo;
    /** Cine frames handed to the image view and not yet drawn. */
    public static int[] frameCounter = new int[1];
    public static View previewImage;
    /** The value MyApplication.screenOrientation starts with: no sensor orientation. */
    public static final int DEFAULT_MODE = -2;

    public AlertDialog alertDialog;
    public View allLayout;
    public View overlayFrame;
    public Point screenSize = new Point();
    public int[] tgcValues;
    public B_ImageShowFragment2 imageShowFragment;
    public B_ImageShowFragment_B_BC colorShowFragment;
    public MainTitlebarFragment titlebarFragment;
    public animalObMeasureFragment animalMeasureFragment;
    public AVFMeasureFragment avfMeasureFragment;
    public USBCameraFragment usbCameraFragment;
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    public float frameRate;
    public boolean isDestroyed;
    public ImageShowView_M mImageView;
    public Measure_M_View mMeasureView;
    public Measure_PW_View pwMeasureView;
    public ImageShowView_PW pwImageView;
    private View mLayout;
    private View pwLayout;
    private ScaleMarks_M_View mScaleMarks;
    private ScaleMarks_Pw_View pwScaleMarks;
    /** The engine's M display: paints the M strip that goes with the B frames. */
    private final ImageShow_M_JNI mImageJni = new ImageShow_M_JNI();
    private Bitmap bitmapM;
    public BirthProcessPopupWindow birthProcessPopup;

    private MainMenuFragment mainMenuFragment;
    private MeasureMenuFragment measureMenuFragment;
    private NoteMenuFragment noteMenuFragment;
    private MyShowInofTool showInfoTool;
    private TextView measureTextView;
    private Message_JNI messageJni;
    private ImageShowMainProtocol protocolHandler = new ImageShowMainProtocol();
    private CancelableRunnable envelopeTask;
    /** Once the image view is laid out, the image's parameters go to the engine and its overlays. */
    private final B_ImageShowFragment2.LayoutReadyListener imageLayoutListener = new B_ImageShowFragment2.LayoutReadyListener() {
        @Override
        public void onLayoutReady() {
            if (!TextUtils.isEmpty(paramFilePath)) {
                imageShowFragment.applyProbeParams();
            }
        }
    };
    /** Once the B/BC image is laid out, it takes the parameters and its gate sends the colour frame. */
    private final B_ImageShowFragment_B_BC.ReadyListener colourReadyListener = new B_ImageShowFragment_B_BC.ReadyListener() {
        @Override
        public void onReady() {
            colorShowFragment.refreshAll();
        }
    };
    /** The parameter pages of the image, opened by the image's Parameter control. */
    private SlideViewPager parameterPager;

    /**
     * A focus depth picked by tapping on the image's focus mark becomes the image's optional
     * focus, which goes to the engine and shows on the parameter panel.
     */
    private final SamplingGateView.OnSamplingClickListener focusListener = new SamplingGateView.OnSamplingClickListener() {
        @Override
        public void onSamplingViewTapped(View view) {
        }

        @Override
        public boolean onOptionalFocusChanged(float focusUse, float focusSelect) {
            imageShowFragment.setFocusAreaNum(focusUse, focusSelect);
            imageShowFragment.setOptionalFocusEnabled(true);
            imageShowFragment.getParameterAdapter().setFocusAreaRefresh();
            return true;
        }

        @Override
        public boolean onFocusStatusChanged(int focus) {
            return false;
        }
    };

    /**
     * Once the plugged-in probe has told its id, and nothing is imaging yet, the title bar selects
     * that probe with its last exam (or its first one), which starts imaging. A probe with another
     * id plugged in later is selected by its id too; the probe dialog's choice for the earlier
     * probe no longer holds.
     */
    private final UsbProbeManager.HardWareInfoListener probeIdListener = new UsbProbeManager.HardWareInfoListener() {
        @Override
        public void onHardWareInfo(HardWareInfo hardWareInfo) {
            final int probeId = UsbProbeManager.getProbeId();
            final String probe = labelMap.get(probeId);
            if (hardWareInfo == null || probeId == selectedProbeId || TextUtils.isEmpty(probe)) {
                return;
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A screen closed meanwhile picks nothing (the id may come after it closed).
                    if (probeId == selectedProbeId || titlebarFragment == null || isDestroyed()) {
                        return;
                    }
                    // Imaging already runs for a probe picked before the first id came.
                    boolean pickedBefore = imaging && selectedProbeId == 0;
                    selectedProbeId = probeId;
                    if (pickedBefore) {
                        return;
                    }
                    probeModel = null;
                    bodyPartsInfo = null;
                    String exam = PreferenceUtils.getExamMode(probe);
                    if (TextUtils.isEmpty(exam)) {
                        exam = MyApplication.probeRegistry.getExams(probe).get(0).getExamName_EN();
                    }
                    titlebarFragment.selectProbeAndExam(probe, exam);
                }
            });
        }
    };
    /** The id of the plugged-in probe that imaging runs for; 0 until one told its id. */
    private int selectedProbeId;

    private ProbeInfo probeInfo = new ProbeInfo();
    private ImageParamBInfo bParams = new ImageParamBInfo();
    private ImageParamCInfo cParams;
    private ImageParamMInfo mParams;
    private PwImageParam pwParams;
    private String paramFilePath;
    private boolean imaging;
    private boolean leftLayout;
    private boolean stentRunning;
    private View catheterPanel;
    private CatheterControl catheterControl;

    private Bitmap bitmapB;
    private Bitmap bitmapC;
    /** Filled by the engine with each frame: [0] frame index, [1] frames held in the cine. */
    private final int[] frameInfo = new int[2];
    private final int[] imageInfo = new int[2];
    private final boolean[] drawColor = new boolean[1];
    private final int[] sectionSize = new int[2];
    private long lastFrameTime;

    private static final int REQUEST_SCREEN_CAPTURE = 0x51;
    private static final int REQUEST_SETTING = 0x52;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        autoMode = false;
        // A fresh screen measures without a special kind (AVF table) until one is picked.
        ImagingStateManager.setPreviousMeasureType(MeasureType.NONE);
        setContentView(R.layout.activity_image_show_main);
        allLayout = findViewById(R.id.ll_image_show_main_all);
        overlayFrame = findViewById(R.id.fl_image_show_main_overlay);
        previewImage = findViewById(R.id.iv_image_show_main_preview);
        measureTextView = findViewById(R.id.tv_image_show_main_measure);
        mImageView = findViewById(R.id.isv_image_show_main_m);
        mMeasureView = findViewById(R.id.mmv_image_show_main_m);
        pwMeasureView = findViewById(R.id.mpv_image_show_main_pw);
        pwImageView = findViewById(R.id.isv_image_show_main_pw);
        mLayout = findViewById(R.id.fl_image_show_main_m);
        pwLayout = findViewById(R.id.fl_image_show_main_pw);
        mScaleMarks = findViewById(R.id.smv_image_show_main_m);
        pwScaleMarks = findViewById(R.id.smv_image_show_main_pw);
        // The ruler takes its velocities once the shown PW strip gives it a height.
        pwScaleMarks.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int mode = ImagingStateManager.getCurrentMode();
                if (bottom - top != oldBottom - oldTop && mode >= 33 && mode <= 36
                        && imageShowFragment != null && imageShowFragment.getSamplingGateView() != null) {
                    sendDopplerGate(imageShowFragment.getSamplingGateView());
                }
            }
        });
        parameterPager = findViewById(R.id.svp_image_show_main_parameter);
        showModeViews(ImagingStateManager.getCurrentMode());
        findViewById(R.id.tv_image_show_main_tgc).setOnClickListener(new TgcDialogOpener(this));
        catheterPanel = findViewById(R.id.ll_image_show_main_catheter);
        catheterControl = new CatheterControl(catheterPanel, CatheterUtil.sizeFactors, CatheterUtil.catheterSizes);
        catheterControl.setListener(new CatheterControl.CatheterSelectListener() {
            @Override
            public void onCatheterSelected(int selectedIndex) {
                selectCatheter(selectedIndex);
            }
        });
        getDisplaySize(screenSize);
        getDisplaySize(MyApplication.displaySize);
        MyApplication.display = getWindowManager().getDefaultDisplay();
        leftLayout = PreferenceUtils.isOpenLeftMode();
        tgcValues = MyApplication.probeRegistry.getTgcParams();
        imageEngine = ImageEngineController.getInstance();
        probeManager = UsbProbeManager.getInstance();
        probeManager.setHardWareInfoListener(probeIdListener);
        ProbeRegistry.detectProbes(labelMap);

        showInfoTool = new MyShowInofTool(this);
        showInfoTool.setController(new MainShowInfoCallback(this));
        ((FrameLayout) findViewById(R.id.fl_image_show_main_info)).addView(showInfoTool.getView());

        // Frames and engine messages come back through this listener from the engine's thread.
        messageJni = new Message_JNI();
        messageJni.setMessage(this);
        messageJni.registerFrameDataListener();

        loadProbeParams();
        initTitleAndFragments();
        if (!TextUtils.isEmpty(MyApplication.getCurrentProberName(0))) {
            startImaging();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (envelopeTask != null) {
            envelopeTask.cancel();
        }
        if (imaging) {
            imageEngine.sendFreeze();
            imageEngine.stopServer();
            imaging = false;
        }
        if (messageJni != null) {
            messageJni.setMessage(null);
        }
        uiHandler.removeCallbacksAndMessages(null);
        if (instance == this) {
            instance = null;
            if (probeManager != null) {
                probeManager.setHardWareInfoListener(null);
            }
        }
    }

    // region engine

    /**
     * Reads the probe description and the B/C/M/PW parameters of the current probe and exam.
     */
    private void loadProbeParams() {
        String probe = MyApplication.getCurrentProberName(0);
        String exam = MyApplication.getExamNameByType(1);
        paramFilePath = MyApplication.probeRegistry.getParamFilePath(probe, exam);
        if (TextUtils.isEmpty(paramFilePath)) {
            return;
        }
        imageEngine.loadProbeInfo(probeInfo, paramFilePath);
        ImageParamBInfo b = MyApplication.probeRegistry.getBParams(probe, exam);
        if (b != null) {
            bParams = b;
        }
        cParams = MyApplication.probeRegistry.getCParams(probe, exam);
        mParams = MyApplication.probeRegistry.readMParams(probe, exam);
        pwParams = MyApplication.probeRegistry.getPWParams(probe, exam);
    }

    /**
     * Hands the parameter file of the current exam to the engine and starts scanning.
     */
    private void startImaging() {
        loadProbeParams();
        if (TextUtils.isEmpty(paramFilePath)) {
            LogUtils.logInfo(TAG, "startImaging: no probe or exam selected");
            return;
        }
        imageEngine.setProcessParamFile(paramFilePath, ImagingStateManager.getCurrentMode());
        applyColourParams();
        if (!imaging) {
            imageEngine.startServer();
        }
        imaging = true;
        autoMode = false;
        startCameraCapture();
        imageEngine.sendStart();
        if (imageShowFragment != null && imageShowFragment.isAdded()) {
            imageShowFragment.loadProbeSettings();
            // Before layout the layout listener applies them; a probe picked later applies them here.
            if (imageShowFragment.isLayoutReady()) {
                imageShowFragment.applyProbeParams();
            }
        }
        if (mainMenuFragment != null) {
            mainMenuFragment.updateButtonState(4129, false);
        }
        refreshPanels();
        applyAuxiliaryTools();
    }

    public void stopImaging() {
        imageEngine.sendFreeze();
        autoMode = true;
        if (mainMenuFragment != null) {
            mainMenuFragment.updateButtonState(4129, true);
        }
        applyModeScales();
        if (usbCameraFragment != null && usbCameraFragment.isAdded()) {
            usbCameraFragment.showPastImage();
        }
        // The frozen cine memory can be replayed from its newest frame.
        if (imageShowFragment != null && imageShowFragment.isAdded()) {
            imageShowFragment.setReplayEnabled(true);
            imageShowFragment.startReplay();
            imageShowFragment.showReplayControls();
        }
    }

    private void setFrozen(boolean frozen) {
        if (frozen) {
            stopImaging();
        } else {
            if (envelopeTask != null) {
                envelopeTask.cancel();
            }
            autoMode = false;
            if (imageShowFragment != null && imageShowFragment.isAdded()) {
                imageShowFragment.setReplayEnabled(false);
                imageShowFragment.hideReplayControls();
                imageShowFragment.disableMeasureTouch();
            }
            startCameraCapture();
            imageEngine.sendStart();
            showCatheters(false);
            showMenu(mainMenuFragment);
        }
    }

    /** Live again: the USB camera's pictures are kept for the frames to come. */
    private void startCameraCapture() {
        if (usbCameraFragment != null && usbCameraFragment.isAdded()) {
            usbCameraFragment.startCapture();
        }
    }

    @Override
    public void FrameDataUpdated(int bufferType, int nShareBufferStartIndex) {
        int width = imageEngine.getImageWidth();
        int height = imageEngine.getImageHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (bitmapB == null || bitmapB.getWidth() != width || bitmapB.getHeight() != height) {
            bitmapB = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapC = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        int result;
        int mode = ImagingStateManager.getCurrentMode();
        if (mode >= 33 && mode <= 36 || mode >= 64 && mode <= 66) {
            result = imageEngine.fillImagePixelsBMA(bitmapB, bitmapC, imageInfo, frameInfo, drawColor, sectionSize);
        } else {
            result = imageEngine.fillImagePixels(bitmapB, bitmapC, imageInfo, frameInfo, drawColor);
        }
        if (result != 0) {
            return;
        }
        if (drawColor[0]) {
            // The engine drew colour flow into the C bitmap: it goes over the B image.
            ImageUtils.overlayBitmap(bitmapB, bitmapC);
        }
        long now = SystemClock.elapsedRealtime();
        if (lastFrameTime > 0 && now > lastFrameTime) {
            // Smoothed over the last frames, so single late frames barely move it.
            float current = 1000f / (now - lastFrameTime);
            frameRate = frameRate == 0 ? current : frameRate * 0.9f + current * 0.1f;
        }
        lastFrameTime = now;
        String fpsText = Math.round(frameRate) + " fps";
        if (mode == 4144 && colorShowFragment != null && colorShowFragment.isAdded()) {
            colorShowFragment.showFrame(frameInfo[0], frameInfo[1], fpsText, bitmapB, null);
        } else if (imageShowFragment != null && imageShowFragment.isAdded()) {
            imageShowFragment.onFrameReady(frameInfo[0], frameInfo[1], fpsText, bitmapB, null);
        }
        if (usbCameraFragment != null && usbCameraFragment.isAdded()) {
            // The camera's picture of this moment is kept under the number of the frame
            // (imageInfo[0]), which a replayed frame reports again.
            usbCameraFragment.onFrame(imageEngine, bParams, imageInfo[0]);
        }
        if (mode >= 64 && mode <= 66) {
            showMFrame();
        } else if (mode >= 33 && mode <= 36) {
            pwImageView.requestUpdate();
        }
    }

    /** The engine paints the M strip of this frame at the M view's size. */
    private void showMFrame() {
        int width = mImageView.getmImageWidth();
        int height = mImageView.getmImageHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (bitmapM == null || bitmapM.getWidth() != width || bitmapM.getHeight() != height) {
            bitmapM = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mImageJni.setDopplerImageInfo_M(width, height);
        }
        int[] mInfo = {-999, -999, -999, -999, -999};
        if (mImageJni.fillMImagePixels_M(bitmapM, mInfo)) {
            mImageView.showBitmap(bitmapM, mInfo);
        }
    }

    /** B+M (64-66) shows the M strip below the B image, B+PW (33-36) the PW spectrum. */
    private void showModeViews(int mode) {
        mLayout.setVisibility(mode >= 64 && mode <= 66 ? View.VISIBLE : View.GONE);
        pwLayout.setVisibility(mode >= 33 && mode <= 36 ? View.VISIBLE : View.GONE);
    }

    /**
     * Gives the frozen M or PW strip's measure view its scale: on M the B image's depth and the
     * seconds the strip's ruler spans over its width; on PW the ruler's baseline, top velocity and
     * seconds, and the envelopes of the frozen spectrum.
     */
    private void applyModeScales() {
        int mode = ImagingStateManager.getCurrentMode();
        if (mode >= 64 && mode <= 66 && imageShowFragment != null && imageShowFragment.getMeasureView() != null) {
            // The B image's depth is in mm; the M ruler and the M measures work in cm.
            double depth = imageShowFragment.getMeasureView().getmCurrentDepth() / 10;
            mScaleMarks.setViewRange(depth, mImageView.getWidth(), mImageView.getHeight());
            if (mParams != null) {
                // The M time scale is the seconds the strip spans (the panel shows it as "Ns").
                mScaleMarks.setTimeNum(mParams.getTimeScale());
            }
            mMeasureView.setImageShowDepth(depth);
            mMeasureView.setMeasuringRange(mMeasureView.getWidth());
            mMeasureView.setMeasuringTime(mScaleMarks.getTimeNum());
        } else if (mode >= 33 && mode <= 36) {
            // The history is drawn at the baseline the ruler shows (-3..3 steps from the middle).
            pwImageView.updateEnvelope(pwScaleMarks.getBaseLineNum(), pwScaleMarks.getBaseLineNum());
            pwMeasureView.setEnvelopeMaxDataArray(pwImageView.getEnvelopeMaxDataArray());
            pwMeasureView.setEnvelopeMeanDataArray(pwImageView.getEnvelopeMeanDataArray());
            pwMeasureView.setBaseLine_Y(pwScaleMarks.getBaseLine_Y());
            pwMeasureView.setMaxVelocity(pwScaleMarks.getMaxVelocity());
            pwMeasureView.setMeasuringRange(pwMeasureView.getWidth());
            pwMeasureView.setMeasuringTime(pwScaleMarks.getTimeNum());
        }
    }

    @Override
    public void FeedbackMsg(int type, double[] values, int winWidth) {
        if (showInfoTool != null) {
            showInfoTool.handleFeedback(type, values, winWidth);
        }
    }

    @Override
    public void HardWareMsgUpdated(int i, int j) {
        LogUtils.logInfo(TAG, "HardWareMsgUpdated " + i + " " + j);
    }

    /**
     * Shows one frame of the cine memory while the image is frozen.
     */
    public void onFrameUpdated(int frame, boolean thumbnail, String label) {
        int width = imageEngine.getImageWidth();
        int height = imageEngine.getImageHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (bitmapB == null || bitmapB.getWidth() != width || bitmapB.getHeight() != height) {
            bitmapB = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapC = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (!imageEngine.fillHistoryImagePixels(bitmapB, bitmapC, imageInfo, frame, sectionSize)) {
            return;
        }
        frameCounter[0]++;
        int count = imageEngine.getHistoryDataCount();
        if (ImagingStateManager.getCurrentMode() == 4144 && colorShowFragment != null && colorShowFragment.isAdded()) {
            colorShowFragment.showFrame(frame, count, label, bitmapB, thumbnail ? null : frameCounter);
        } else if (imageShowFragment != null && imageShowFragment.isAdded()) {
            imageShowFragment.onFrameReady(frame, count, label, bitmapB, thumbnail ? null : frameCounter);
        }
        if (usbCameraFragment != null && usbCameraFragment.isAdded()) {
            usbCameraFragment.capturePastImage(imageInfo[0]);
        }
    }

    /**
     * Replay speed in frames per second: the rate measured while scanning, else the engine's.
     */
    public int computePlayFrameRate() {
        int rate = Math.round(frameRate);
        if (rate < 1) {
            rate = Math.round(imageEngine.getFrameRate());
        }
        return Math.max(1, rate);
    }

    public void resetEngine() {
        if (envelopeTask != null) {
            envelopeTask.cancel();
        }
        MyApplication.setMeasureItemMap(new LinkedHashMap<String, MeasureTableItemBean>());
        if (imageShowFragment != null && imageShowFragment.isAdded()) {
            imageShowFragment.resetMeasureState();
            imageShowFragment.clearNotes();
            imageShowFragment.clearBodyMarks();
        }
    }

    // endregion

    // region fragments

    public void initTitleAndFragments() {
        titlebarFragment = new MainTitlebarFragment();
        mainMenuFragment = new MainMenuFragment();
        measureMenuFragment = new MeasureMenuFragment();
        noteMenuFragment = new NoteMenuFragment();
        imageShowFragment = new B_ImageShowFragment2();
        imageShowFragment.setLayoutReadyListener(imageLayoutListener);
        imageShowFragment.setLayoutListener(focusListener);
        Fragment image = imageShowFragment;
        if (ImagingStateManager.getCurrentMode() == 4144) {
            colorShowFragment = new B_ImageShowFragment_B_BC();
            colorShowFragment.setReadyListener(colourReadyListener);
            image = colorShowFragment;
        }
        // Once its buttons exist, the menu shows whether the image is frozen.
        mainMenuFragment.setListener(new BaseMenuFragment.MenuListener() {
            @Override
            public void onMenuAction(BaseMenuFragment baseMenuFragment) {
                mainMenuFragment.updateButtonState(4129, autoMode);
            }
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_image_show_main_titlebar, titlebarFragment)
                .replace(R.id.fl_image_show_main_image, image)
                .replace(R.id.fl_image_show_main_menu, mainMenuFragment)
                .commitAllowingStateLoss();
    }

    private void showMenu(Fragment menu) {
        if (menu == null || menu.isAdded()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_image_show_main_menu, menu)
                .commitAllowingStateLoss();
    }

    private void showOverlay(Fragment fragment) {
        overlayFrame.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_image_show_main_overlay, fragment)
                .commitAllowingStateLoss();
    }

    private void closeOverlay(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        overlayFrame.setVisibility(View.GONE);
    }

    /**
     * Switches the image mode for a mode command of the menu (97 B, 257 C, 100 M, 99 B|B, 98 PW,
     * 258 B/BC, 36 the other part of B|B, B+M or B/C+PW) and reloads the engine with it.
     */
    private void switchMode(int command) {
        int mode;
        switch (command) {
            case 257:
                mode = 4145;
                break;
            case 100:
                mode = 65;
                break;
            case 99:
                mode = 49;
                break;
            case 36:
                mode = updatePartner(ImagingStateManager.getCurrentMode());
                break;
            case 98:
                mode = 33;
                break;
            case 258:
                mode = 4144;
                break;
            default:
                mode = 1;
                break;
        }
        int previous = ImagingStateManager.getCurrentMode();
        ImagingStateManager.setCurrentMode(mode);
        showModeViews(mode);
        if (mode == 4144 && previous != 4144) {
            colorShowFragment = new B_ImageShowFragment_B_BC();
            colorShowFragment.setReadyListener(colourReadyListener);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_image_show_main_image, colorShowFragment)
                    .commitAllowingStateLoss();
        } else if (mode != 4144 && previous == 4144) {
            imageShowFragment = new B_ImageShowFragment2();
            imageShowFragment.setLayoutReadyListener(imageLayoutListener);
            imageShowFragment.setLayoutListener(focusListener);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_image_show_main_image, imageShowFragment)
                    .commitAllowingStateLoss();
        }
        if (!TextUtils.isEmpty(paramFilePath)) {
            imageEngine.setProcessParamFile(paramFilePath, mode);
            applyColourParams();
            imageEngine.sendStart();
            // The new parameter file drops the engine's colour frame: the laid-out image's gate
            // sends it again (a new image's gate sends it once laid out).
            if (mode != 4144 && imageShowFragment.isAdded() && imageShowFragment.isLayoutReady()) {
                imageShowFragment.refreshSamplingGate();
            }
        }
        if (mainMenuFragment != null && mainMenuFragment.isAdded()) {
            mainMenuFragment.refreshModeButtons();
        }
    }

    // endregion

    // region ImageCallbacks.Listener

    @Override
    public void onValuesWithFlag(int group, int code, int type, boolean flag) {
        LogUtils.logInfo(TAG, "onValuesWithFlag " + group + " " + code + " " + type + " " + flag);
        switch (code) {
            case 97:
            case 257:
            case 100:
            case 99:
            case 98:
            case 258:
                if (!autoMode) {
                    switchMode(code);
                }
                return;
            case 4129:
                setFrozen(flag);
                return;
            case 4130:
                saveImage();
                return;
            case 36:
                if (updatePartner(ImagingStateManager.getCurrentMode()) != 0) {
                    // In dual-B, B+M and B/C+PW the update button (its icon points at the other
                    // part) makes the other part the active one.
                    if (!autoMode) {
                        switchMode(code);
                    }
                    return;
                }
                startActivity(new Intent(this, PatientsInfoActivity.class));
                return;
            default:
                break;
        }
        if (imageShowFragment == null || !imageShowFragment.isAdded()) {
            return;
        }
        imageShowFragment.onRemoteKeyCode(group, code, type, flag);
        if (group == 4114 && (code >= 113 && code <= 115 || code >= 129 && code <= 136)) {
            // PW and M measures picked on the measure menu are taken on their own measure views.
            setModeMeasureType(code);
        }
        if ((group == 4112 || group == 4114) && (code >= 48 && code <= 51 || code == 57 || code == 58 || code == 64)) {
            // Caliper measures picked on a menu are ordinary measures, not items of a kind table.
            imageShowFragment.setMeasureMode(MeasureType.Measure_Ordinary);
        }
        if (code == 58 && (group == 4112 || group == 4114)) {
            showBirthProcessMenu();
        }
        if ((group == 4112 || group == 4114) && (code >= 48 && code <= 58 || code == 64)) {
            // The catheter sizes stand beside the image only while the diameter (PICC) measure
            // is taken.
            showCatheters(code == 57);
        }
        if (group == 4112 && code >= 8256 && code <= 8260) {
            // A note picked on the main menu opens the note menu and starts that note.
            showMenu(noteMenuFragment);
            imageShowFragment.onRemoteKeyCode(4115, code, type, flag);
        } else if (group == 4112 && (code >= 48 && code <= 58 || code == 64 || code >= 113 && code <= 115
                || code >= 129 && code <= 136)) {
            // A measurement picked on the main menu freezes the image, opens the measure menu and
            // starts that measurement.
            if (!autoMode) {
                stopImaging();
            }
            showMenu(measureMenuFragment);
            imageShowFragment.setMeasureTouchEnabled(true);
            imageShowFragment.onRemoteKeyCode(4114, code, type, flag);
            if (code >= 52 && code <= 56) {
                openMeasureTable(code);
            } else if (code >= 113) {
                // PW and M measures are taken on their own measure views, on the frozen strip.
                setModeMeasureType(code);
                if (code >= 129) {
                    startEnvelopeCapture();
                }
            }
        } else if (group == 4114 && code >= 52 && code <= 56) {
            // The measure menu's OB, uro, chest and AVF items open their tables as well.
            openMeasureTable(code);
        }
    }

    private void openMeasureTable(int code) {
        if (code >= 52 && code <= 54) {
            // OB, uro and chest measures fill the animal measure table.
            updateMeasurePanel(true, true);
        } else if (code == 55 || code == 56) {
            // Pre- and post-AVF measures have their own table.
            if (avfMeasureFragment == null || !avfMeasureFragment.isAdded()) {
                avfMeasureFragment = new AVFMeasureFragment();
                ImagingStateManager.setPreviousMeasureType(code == 55 ? MeasureType.Measure_AVF_PRE : MeasureType.Measure_AVF_POST);
                avfMeasureFragment.setMeasureCallback(avfCallback);
                avfMeasureFragment.applyMeasureType(ImagingStateManager.getPreviousMeasureType());
                showOverlay(avfMeasureFragment);
            }
        }
    }

    @Override
    public void onValues(int group, int code, int type) {
        if (code == 4130) {
            // A long press on save stores the cine memory as a video of the current exam.
            saveVideo();
        } else {
            onValuesWithFlag(group, code, type, true);
        }
    }

    @Override
    public boolean isEnabled() {
        return imaging && !isFinishing();
    }

    @Override
    public boolean isActive() {
        return autoMode;
    }

    // endregion

    // region ParameterPageAdapter.ParameterDataSource

    @Override
    public LinkedHashMap<String, Integer> getCParameters() {
        return cParams != null ? cParams.getParameterInof() : null;
    }

    @Override
    public LinkedHashMap<String, Integer> getMParameters() {
        return mParams != null ? mParams.getParameterInof() : null;
    }

    @Override
    public LinkedHashMap<String, Integer> showNavBar() {
        if (bParams != null && bParams.getGain() != -999) {
            return bParams.getParameterInof();
        }
        return null;
    }

    @Override
    public LinkedHashMap<String, Integer> restoreNavBarIfNeeded() {
        if (pwParams != null && pwParams.isComplete()) {
            return pwParams.buildParamMap();
        }
        return null;
    }

    @Override
    public void onParameterChanged(String param, int value, int isRefresh) {
        if (ImagingStateManager.getCurrentMode() == 4144 && colorShowFragment != null) {
            colorShowFragment.onParameterChanged(param, value, isRefresh);
        } else if (imageShowFragment != null) {
            imageShowFragment.handleParamChange(param, value, android.os.Message.obtain(), isRefresh);
        }
    }

    @Override
    public ProbeInfo getTopActivityClassName() {
        return probeInfo;
    }

    @Override
    public boolean expandStatusBar() {
        return imageShowFragment != null ? imageShowFragment.isOptionalFocusUsed() : bParams.isUseOptionalFocus();
    }

    @Override
    public float hideStatusBar() {
        return imageShowFragment != null ? imageShowFragment.getFocusAreaNum() : bParams.getFocusArea_num();
    }

    @Override
    public float[] hideNavBar() {
        return imageShowFragment != null ? imageShowFragment.getFocusAreaArray() : bParams.getFocusAreaArray();
    }

    // endregion

    // region imaging data

    public ImageShowMainProtocol getProtocolHandler() {
        return protocolHandler;
    }

    public ProbeInfo getProbeInfo() {
        return probeInfo;
    }

    /** The depth table of the probe, indexed by the depth level. */
    public Double[] getDoubleValues() {
        if (probeInfo.showDepthList == null) {
            return new Double[0];
        }
        return probeInfo.showDepthList;
    }

    /**
     * The engine's correlation level for each persistence step 1..4, spread evenly over the
     * correlation range.
     */
    public int[] getModeIds() {
        int[] table = new int[4];
        int min = ParameterTranslator.correlationMin;
        int max = ParameterTranslator.correlationMax;
        for (int i = 0; i < table.length; i++) {
            table[i] = min + i * (max - min) / (table.length - 1);
        }
        return table;
    }

    /** The six TGC gains. */
    public int[] getSystemProperty() {
        return tgcValues;
    }

    public ImageParamBInfo getImageParams() {
        return bParams;
    }

    public ImageParamCInfo getStateJ() {
        return cParams;
    }

    public ImageParamMInfo getStateK() {
        return mParams;
    }

    public PwImageParam getStateL() {
        return pwParams;
    }

    /** Size of the measure points, grown with the screen density. */
    public int getProbeIndex() {
        return Math.max(5, Math.round(6 * getResources().getDisplayMetrics().density));
    }

    /** The mode the update button switches to: the other part of a two-part mode, else 0. */
    private static int updatePartner(int mode) {
        switch (mode) {
            case 49: return 50;
            case 50: return 49;
            case 65: return 66;
            case 66: return 65;
            case 33: return 34;
            case 34: return 33;
            case 35: return 36;
            case 36: return 35;
            default: return 0;
        }
    }

    public ArrayList<String> getBParamOrder() {
        // No order until a probe and exam have given the parameters; so for C, M and PW.
        if (showNavBar() == null) {
            return null;
        }
        if (bParams != null && bParams.getParamShowInof() != null && !bParams.getParamShowInof().isEmpty()) {
            return bParams.getParamShowInof();
        }
        return MyApplication.probeRegistry.defaultBShowInfo();
    }

    public ArrayList<String> getCParamOrder() {
        if (getCParameters() == null) {
            return null;
        }
        if (cParams != null && cParams.getParamShowInof() != null && !cParams.getParamShowInof().isEmpty()) {
            return cParams.getParamShowInof();
        }
        return MyApplication.probeRegistry.defaultCShowInfo();
    }

    public ArrayList<String> getMParamOrder() {
        if (getMParameters() == null) {
            return null;
        }
        if (mParams != null && mParams.getParamShowInof() != null && !mParams.getParamShowInof().isEmpty()) {
            return mParams.getParamShowInof();
        }
        return MyApplication.probeRegistry.defaultMShowInfo();
    }

    public ArrayList<String> getPwParamOrder() {
        if (restoreNavBarIfNeeded() == null) {
            return null;
        }
        if (pwParams != null && pwParams.getParamShowInfo() != null && !pwParams.getParamShowInfo().isEmpty()) {
            return pwParams.getParamShowInfo();
        }
        return MyApplication.probeRegistry.defaultPWShowInfo();
    }

    /**
     * Shows the acoustic output (MI, TI) of the current probe and mode on the title bar.
     */
    public void refreshPanels() {
        if (titlebarFragment == null || !titlebarFragment.isAdded()) {
            return;
        }
        OtherParamInof.ModeParamInof modeParam = MyApplication.probeRegistry.getModeParamInfo(UsbProbeManager.getProbeId());
        if (modeParam == null) {
            return;
        }
        int mode = ImagingStateManager.getCurrentMode();
        OtherParamInof.iTemParamInof item;
        if (mode >= 33 && mode <= 36) {
            item = modeParam.getPW();
        } else if (mode >= 64 && mode <= 66) {
            item = modeParam.getM();
        } else if (mode == 4144 || mode == 4145) {
            item = modeParam.getC();
        } else {
            item = modeParam.getB();
        }
        if (item == null) {
            return;
        }
        String frequency = ParameterPageAdapter.formatFundamentalFreq(bParams.getFrequency(), bParams.getHarmonic());
        titlebarFragment.showOtherParams(item.getMI(), item.getTIS(), item.getTIB(), item.getTIB() > item.getTIS(), frequency);
    }

    /**
     * Opens the image's parameter pages, with the selected parameter on the image's value bar, or
     * closes them.
     */
    public void toggleParameterPanel() {
        ParameterPageAdapter adapter = imageShowFragment.getParameterAdapter();
        if (parameterPager.getAdapter() != adapter) {
            parameterPager.setAdapter(adapter);
        }
        boolean open = parameterPager.getVisibility() != View.VISIBLE;
        parameterPager.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            adapter.reapplyCurrentParam();
        }
    }

    /**
     * In the colour modes the engine colours the flow inside the sampling frame: the gate's box
     * on a linear probe, its sector on the others, in the gate view's pixels.
     */
    public void sendColourFrame(SamplingGateView gate, int depthLevel) {
        if (!ImagingStateManager.isColorMode() || gate.getWidth() <= 0 || gate.getHeight() <= 0) {
            return;
        }
        if (probeInfo.m_nProbe_type == 0) {
            double[] q = gate.getSamplingFrameParam_Q();
            imageEngine.setQuadrangleSamplingGate(depthLevel, gate.getWidth(), gate.getHeight(), q[4], q[5],
                    q[0], q[1], q[2], q[3], (int) gate.getSamplingGatePathColour_linear().getAngle());
        } else {
            double[] s = gate.getSamplingFrameParam_S();
            imageEngine.setSectorSamplingFrame(depthLevel, gate.getWidth(), gate.getHeight(),
                    gate.getImageRightBoundary() - gate.getImageLeftBoundary(), gate.getHeight(), s[0], s[1], s[2], s[3]);
        }
    }

    /**
     * The image's gate view shows what the mode samples and takes drags of it: the M line in B+M,
     * the Doppler gate in B+PW (a box on a linear probe, a gate on a ray of the others), the
     * sampling frame in the colour modes (a box on a linear probe, a sector on the others).
     */
    public void showSamplingGate(SamplingGateView gate) {
        int mode = ImagingStateManager.getCurrentMode();
        boolean linear = probeInfo.m_nProbe_type == 0;
        int kind = 0;
        if (mode >= 64 && mode <= 66) {
            kind = linear ? SamplingGateView.FLAG_M_LINEAR : SamplingGateView.FLAG_M_CONVEX;
        } else if (mode >= 33 && mode <= 36) {
            kind = linear ? SamplingGateView.FLAG_GRID : SamplingGateView.FLAG_ANGLE;
        }
        if (ImagingStateManager.isColorMode()) {
            kind |= linear ? SamplingGateView.FLAG_LINEAR : SamplingGateView.FLAG_CONVEX;
        }
        if (kind == 0) {
            kind = SamplingGateView.SHOW_DEFAULT;
        }
        if (gate.getShowKind() != kind) {
            // A kind shown anew is placed by the image's sizes that follow (setImageSize).
            gate.setCanShow(kind != SamplingGateView.SHOW_DEFAULT);
            gate.setShowKind(kind);
            gate.setCanMovePath(kind != SamplingGateView.SHOW_DEFAULT);
        }
    }

    /** A drag of the image's line, gate or frame goes to the engine when the user lets go. */
    public void listenToSamplingGate(final SamplingGateView gate) {
        gate.setOnSamplingGateChangeListener(new SamplingGateView.OnSamplingGateChangeListener() {
            @Override
            public void onGateMoved(float x, float y) {
            }

            @Override
            public void onGateReleased(float x, float y) {
                onSamplingGateReleased(gate);
            }
        });
    }

    /**
     * Where the user let go of the line or gate, or where the laid-out image put it, goes to the
     * engine.
     */
    public void onSamplingGateReleased(SamplingGateView gate) {
        int mode = ImagingStateManager.getCurrentMode();
        if (mode >= 64 && mode <= 66) {
            sendMLine(gate);
        } else if (mode >= 33 && mode <= 36) {
            sendDopplerGate(gate);
        }
        sendColourFrame(gate, mode == 4144 ? bParams.getDepth() : imageShowFragment.getImageParamInfo().getDepth());
    }

    /** Half the image's angle, degrees: a phased probe gives it, a convex one its arc over radius. */
    private float halfImageAngle() {
        if (probeInfo.m_nProbe_type == 2) {
            return probeInfo.m_fImageAngle / 2;
        }
        return (float) Math.toDegrees(probeInfo.pith * probeInfo.focusNum / probeInfo.radiusCurvature) / 2;
    }

    /**
     * The M line: on a linear probe its x from the image's left and the image's width (pixels),
     * otherwise its angle from the image's middle and half the image's angle (degrees); then the
     * depth (mm) and the mm per pixel.
     */
    private void sendMLine(SamplingGateView gate) {
        // the gate view counts its depth in cm
        float depth = (float) gate.getmCurrentDepth() * 10;
        float mmPerPixel = gate.getfStep() * 10;
        if (probeInfo.m_nProbe_type == 0) {
            float left = gate.getImageLeftBoundary();
            imageEngine.setSamplingLineParamLineM(gate.getGatePoint(SamplingGateView.FLAG_M_LINEAR).x - left,
                    gate.getImageRightBoundary() - left, depth, mmPerPixel);
        } else if (probeInfo.m_nProbe_type == 2) {
            imageEngine.setSamplingLineParamPhasedM(gate.getDatumDagle(), halfImageAngle(), depth, mmPerPixel);
        } else {
            imageEngine.setSamplingLineParamConvexM(gate.getDatumDagle(), halfImageAngle(), depth, mmPerPixel);
        }
    }

    /**
     * The Doppler gate. Linear: mm per pixel, correction angle, the gate's y and x from the image's
     * left (pixels), beam steering, image width, sample volume. Convex: correction angle, ray angle,
     * half the image's angle, radius, depth (mm), sample volume, PRF level; phased the same without
     * the radius. The engine's PRF list for the gate's depth and the PRF level give the PW ruler its
     * velocity range at the probe's Doppler frequency.
     */
    private void sendDopplerGate(SamplingGateView gate) {
        if (pwParams == null) {
            return;
        }
        float mmPerPixel = gate.getfStep() * 10;
        Point2 centre = gate.getGatePoint(gate.getShowKind());
        float depth = (centre.y - gate.getScaleMarksStartPos()) * mmPerPixel;
        int level = pwParams.getPrf();
        int steering = probeInfo.m_bD_Tx_deflectionflag ? pwParams.getSelectedLaunchDeflection() : 0;
        double[] prf = new double[8];
        double[] scale = new double[8];
        int count;
        if (probeInfo.m_nProbe_type == 0) {
            float left = gate.getImageLeftBoundary();
            int width = (int) (gate.getImageRightBoundary() - left);
            imageEngine.setSamplingGateParamLine(mmPerPixel, gate.getMeasureDagle(), centre.y, centre.x - left,
                    steering, width, gate.getSamplingGateGear());
            count = imageEngine.getDPRFListLine(width, depth, gate.getHeight(), 0, prf, scale);
        } else if (probeInfo.m_nProbe_type == 2) {
            imageEngine.setSamplingGateParamConvexPA(gate.getDatumDagle(), halfImageAngle(), depth,
                    gate.getSamplingGateGear(), 1540, gate.getMeasureDagle(), level);
            count = imageEngine.getDPRFListConvexPA(gate.getWidth(), depth, gate.getHeight(), mmPerPixel,
                    halfImageAngle(), prf, scale);
        } else {
            imageEngine.setSamplingGateParamConvex(gate.getMeasureDagle(), gate.getDatumDagle(), halfImageAngle(),
                    probeInfo.radiusCurvature, depth, gate.getSamplingGateGear(), level);
            count = imageEngine.getDPRFListConvex(mmPerPixel, depth, probeInfo.radiusCurvature, gate.getDatumDagle(),
                    halfImageAngle(), prf, scale);
        }
        // The ruler spaces its lines by its height: it takes the range once laid out (its layout
        // sends the gate again).
        if (count <= 0 || pwScaleMarks.getHeight() == 0) {
            return;
        }
        // The PRF level counts from 1, as the panel shows it (ParameterPageAdapter.formatPressure).
        double hz = prf[Math.max(0, Math.min(count - 1, level - 1))];
        pwScaleMarks.setMaxVelocity(VelocityUtils.calcMaxVelocity((float) (hz / 1000), probeInfo.m_fD_Tx_freq[0], steering));
    }

    /** In the colour modes the engine takes all colour parameters of the exam. */
    private void applyColourParams() {
        if (!ImagingStateManager.isColorMode() || cParams == null) {
            return;
        }
        IECControlParam param = new IECControlParam(probeInfo);
        param.setGain(cParams.getC_Gain());
        param.setWallFilterLevel(cParams.getC_WallFilter());
        param.setColorPriorityLevel(cParams.getC_ColorPriority());
        param.setFrameCorrelationLevel(cParams.getC_Correlation());
        param.setColorMode(cParams.getC_MapMode());
        param.setColorMapLevel(cParams.getC_ColorMap());
        param.setColorMapInversion(cParams.getC_Color_Inv());
        param.setPrfLevel(cParams.getC_PRF());
        param.setTheta(cParams.getC_Theta());
        param.setUseBBcMode(ImagingStateManager.getCurrentMode() == 4144);
        param.setSpeed(cParams.getC_Speed());
        imageEngine.setProcessParamC(param);
    }

    public void disableStatusBarFlags(int flags) {
        getWindow().getDecorView().setSystemUiVisibility(flags);
        hideSystemUi();
    }

    // endregion

    // region image fragment callbacks

    /** The centre line setting of the system settings screen. */
    public boolean isCenterLineShown() {
        return getSharedPreferences("ProbeParamSetting", 0).getBoolean("CenterLine", false);
    }

    /** The table (scale grid) line setting of the system settings screen. */
    public boolean isTableLineShown() {
        return getSharedPreferences("ProbeParamSetting", 0).getBoolean("TableLine", false);
    }

    /**
     * Shows the measure results; animal, uro and chest measures also open their table.
     */
    public void updateMeasurePanel(boolean show, boolean animal) {
        if (!show) {
            closeOverlay(animalMeasureFragment);
            return;
        }
        if (animal && (animalMeasureFragment == null || !animalMeasureFragment.isAdded())) {
            animalMeasureFragment = new animalObMeasureFragment();
            showOverlay(animalMeasureFragment);
        }
    }

    public Animation createAnimation(int type) {
        Animation animation;
        if (type == 1) {
            // Blinks the measure name to show a result was taken.
            animation = new AlphaAnimation(1f, 0.2f);
            animation.setDuration(200);
            animation.setRepeatCount(3);
            animation.setRepeatMode(Animation.REVERSE);
        } else {
            animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(300);
        }
        measureTextView.startAnimation(animation);
        return animation;
    }

    public void showMeasureText(String text) {
        measureTextView.setText(text);
        measureTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setMeasureType(MeasurePathManager.MeasureType type) {
        if (imageShowFragment != null) {
            imageShowFragment.setMeasureTypes(type, imageShowFragment.getVolumeMeasureType(), imageShowFragment.getAngleMeasureType());
        }
    }

    /**
     * A new measure kind was picked: unfinished measure graphics are dropped and the kind becomes
     * the current one.
     */
    public void removeMeasureItems(MeasureType type) {
        ImagingStateManager.setCurrentMeasureType(type);
        if (imageShowFragment != null && imageShowFragment.getMeasureView() != null) {
            // Results of this kind are listed as kind items (OB/MQE tables with gestational days).
            imageShowFragment.setMeasureMode(type);
            // Only the unfinished measure goes: a full reset would also drop the item just picked.
            imageShowFragment.getMeasureView().cancelCurrentMeasure();
        }
    }

    public void resetMeasureState() {
        if (imageShowFragment != null) {
            imageShowFragment.resetMeasureState();
        }
    }

    public void onDepthTextRefreshed() {
        refreshPanels();
    }

    public void selectLastIndex() {
        if (imageShowFragment != null && imageShowFragment.getParameterAdapter() != null) {
            imageShowFragment.getParameterAdapter().showParameterItemAt(getString(R.string.pseudocolorLevelEN), " B ", true, 0);
        }
    }

    /**
     * Sets the measure kind of the M measure view (codes 129-136) or the PW measure view (113 HR,
     * 114 velocity, 115 three-point flow) and lets that view take the touches.
     */
    private void setModeMeasureType(int code) {
        if (code >= 129) {
            DistanceMeasure2.MeasureType[] mTypes = {
                    DistanceMeasure2.MeasureType.M_DISTANCE_MEASURE_DIS, DistanceMeasure2.MeasureType.M_DISTANCE_MEASURE_TIME,
                    DistanceMeasure2.MeasureType.M_DISTANCE_MEASURE_SLOPE, DistanceMeasure2.MeasureType.M_DISTANCE_MEASURE_HR,
                    DistanceMeasure2.MeasureType.M_Diaphragm_MEASURE_DIS, DistanceMeasure2.MeasureType.M_Diaphragm_MEASURE_thickness,
                    DistanceMeasure2.MeasureType.M_Diaphragm_MEASURE_CON_DIA, DistanceMeasure2.MeasureType.M_Diaphragm_MEASURE_ACC};
            mMeasureView.setMeasureType(mTypes[code - 129]);
            mMeasureView.setCanRecvTouchEvent(true);
        } else {
            DistanceMeasurePath.Mode[] pwModes = {
                    DistanceMeasurePath.Mode.PW_DISTANCE_MEASURE, DistanceMeasurePath.Mode.PW_DROP_MEASURE,
                    DistanceMeasurePath.Mode.PW_F_MEASURE};
            pwMeasureView.setMeasureType(pwModes[code - 113]);
            int mode = ImagingStateManager.getCurrentMode();
            if (mode >= 33 && mode <= 36) {
                // Where the PW spectrum is drawn: its scale, first column and left edge. The view
                // works them out as it draws, so they are taken after a spectrum frozen just now
                // has been drawn.
                pwImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        pwMeasureView.setMagnification(pwImageView.getMagnification());
                        pwMeasureView.setInterceptBitmap_X(pwImageView.getInterceptBitmap_X());
                        pwMeasureView.setBitmapLeft(pwImageView.getBitmapLeft());
                    }
                });
            }
            pwMeasureView.setCanRecvTouchEvent(true);
        }
    }

    /**
     * The birth process measure picks its part (T line, HPD, HD, AOP, HSD, MLA, cervix) on a
     * floating menu over the image.
     */
    private void showBirthProcessMenu() {
        if (birthProcessPopup == null) {
            birthProcessPopup = new BirthProcessPopupWindow(this);
        }
        if (imageShowFragment != null && imageShowFragment.isAdded()) {
            imageShowFragment.setBirthProcessPopupWindow(birthProcessPopup);
        }
        View image = findViewById(R.id.fl_image_show_main_image);
        birthProcessPopup.showAt(image, android.view.Gravity.NO_GRAVITY, image.getWidth() / 4, image.getHeight() / 4);
    }

    /**
     * Shows the puncture guide and the catheter settings that the auxiliary tool settings keep for
     * the current probe.
     */
    private void applyAuxiliaryTools() {
        String probe = MyApplication.getCurrentProberName(0);
        PunctureGuidance guidance = MyApplication.getPunctureGuidance();
        SamplingGateView.setPgInfo(guidance == null || guidance.getProbeDefaultPGInfos() == null
                ? null : guidance.getProbeDefaultPGInfos().get(probe));
        CatheterInfo.Catheter catheter = getCatheter();
        if (catheter != null) {
            catheterControl.setVisibilities(catheter.catheterShowStatus);
        }
        if (imageShowFragment == null || imageShowFragment.getView() == null) {
            return;
        }
        imageShowFragment.invalidateSamplingGate();
        if (catheter != null) {
            // The sizes shown are the ones the measure may pick from.
            ArrayList<Float> diameters = new ArrayList<>();
            for (int i = 0; i < CatheterUtil.sizeFactors.length; i++) {
                if (Boolean.TRUE.equals(catheter.catheterShowStatus[i])) {
                    diameters.add(CatheterUtil.sizeFactors[i]);
                }
            }
            imageShowFragment.setCircleDiameters(diameters);
            imageShowFragment.setDistanceRatio(CatheterUtil.bendRatios[catheter.distanceRatio]);
            imageShowFragment.setUseDistanceRatio(catheter.useDistanceRatio);
            imageShowFragment.setShowCentralCircle(catheter.showCircle);
        }
    }

    /** The catheter settings of the current probe, or null when it takes no catheter. */
    private CatheterInfo.Catheter getCatheter() {
        CatheterInfo info = MyApplication.getCatheterInfo();
        if (info == null || info.catheterMap == null) {
            return null;
        }
        return info.catheterMap.get(MyApplication.getCurrentProberName(0));
    }

    /**
     * Shows or hides the catheter sizes. Shown, their circles take the image's scale and the last
     * size picked is picked again.
     */
    private void showCatheters(boolean show) {
        if (!show || getCatheter() == null || imageShowFragment == null || imageShowFragment.getView() == null) {
            catheterPanel.setVisibility(View.GONE);
            return;
        }
        catheterPanel.setVisibility(View.VISIBLE);
        applyAuxiliaryTools();
        MeasureView measureView = imageShowFragment.getMeasureView();
        if (measureView.getmViewHeight() > 0) {
            // Millimetres per pixel: the depth is in millimetres.
            catheterControl.setScale(measureView.getmCurrentDepth() / measureView.getmViewHeight());
        }
        int index = 7;
        for (int i = 0; i < CatheterUtil.sizeFactors.length; i++) {
            if (CatheterUtil.sizeFactors[i] == CatheterUtil.getScale()) {
                index = i;
            }
        }
        selectCatheter(index);
    }

    /**
     * A size row (0 to 6) sets the catheter diameter the diameter measure draws; the control row
     * (7) picks none, so the measure picks the size itself.
     */
    private void selectCatheter(int index) {
        float diameter = index >= 0 && index < CatheterUtil.sizeFactors.length ? CatheterUtil.sizeFactors[index] : 0f;
        catheterControl.setSelectedIndex(index);
        CatheterUtil.setScale(diameter);
        if (imageShowFragment != null && imageShowFragment.getView() != null) {
            imageShowFragment.setMeasureScale(diameter);
        }
    }

    /** The AVF item picked in the AVF table; a distance measured next becomes its value. */
    private AVFBean.ItemsValueBeanNew avfItem;

    private final AVFMeasureFragment.MeasureCallback avfCallback = new AVFMeasureFragment.MeasureCallback() {
        @Override
        public void onItemPicked(AVFBean.ItemsValueBeanNew item) {
            avfItem = item;
            if ("Dis".equals(item.getMeasureMethod())) {
                setMeasureType(MeasurePathManager.MeasureType.DISTANCE_MEASURE);
            } else if ("PW".equals(item.getMeasureMethod())) {
                // Volume flow and RI are taken by the three-point flow measure of the PW view.
                setModeMeasureType(115);
                pwMeasureView.setAvf_showKind(ImagingStateManager.getPreviousMeasureType());
                pwMeasureView.setOnMeasureOperationListener(avfPwListener);
            }
        }

        @Override
        public void onHolderStateChanged(AVFMeasureFragment.AvfMeasureTitleHolder titleHolder, int newState) {
            // The title strip's state picks the panel: the whole table, or the strip alone.
            if (avfMeasureFragment != null && avfMeasureFragment.isAdded()) {
                avfMeasureFragment.setMeasureVisible(newState == AVFMeasureFragment.MODE_SHOW);
            }
        }

        @Override
        public boolean canSelectItem(AVFBean.ItemsValueBeanNew item) {
            // null: the tourniquet choice changed and the vein selection was cleared.
            if (item == null) {
                avfItem = null;
            }
            return true;
        }
    };

    /**
     * A distance measured while an AVF item is picked is stored on the item, in mm, and shown on
     * the AVF table's title strip.
     */
    public void onAvfMeasureResult(MeasureResult result) {
        if (avfItem == null || avfMeasureFragment == null || !avfMeasureFragment.isAdded()
                || result.type != MeasurePathManager.MeasureType.DISTANCE_MEASURE || !"Dis".equals(avfItem.getMeasureMethod())) {
            return;
        }
        avfItem.setValue(new java.text.DecimalFormat("#0.00").format(result.ratio));
        avfMeasureFragment.updateValueDisplay(ImagingStateManager.getPreviousMeasureType());
    }

    /**
     * A flow measured on the PW view while a PW item is picked gives the item its value: the
     * volume flow in mL/min, or the RI.
     */
    private final Measure_PW_View.MeasureOperationListener avfPwListener = new Measure_PW_View.MeasureOperationListener() {
        @Override
        public void onMeasureOperation(com.cysario.www.imageengine.Common.MeasureState state) {
            if (avfItem == null || avfMeasureFragment == null || !avfMeasureFragment.isAdded()
                    || state.pwMeasure == null || !"PW".equals(avfItem.getMeasureMethod())) {
                return;
            }
            avfItem.setValue("RI".equals(avfItem.getMeasureItemName()) ? state.pwMeasure.getGFormatted() : state.pwMeasure.getPwFormattedValue());
            avfMeasureFragment.updateValueDisplay(ImagingStateManager.getPreviousMeasureType());
        }
    };

    public void closeAvfMeasure() {
        ImagingStateManager.setPreviousMeasureType(MeasureType.NONE);
        closeOverlay(avfMeasureFragment);
    }

    /**
     * Starts the automatic M-mode envelope capture of the frozen image.
     */
    private void startEnvelopeCapture() {
        if (envelopeTask != null) {
            envelopeTask.cancel();
        }
        envelopeTask = new CancelableRunnable(this);
        envelopeTask.run();
    }

    // endregion

    // region saving and patients

    /**
     * Saves what the image area shows as a picture of the current exam.
     */
    private void saveImage() {
        View image = findViewById(R.id.fl_image_show_main_image);
        if (image.getWidth() <= 0 || image.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(bitmap));
        try {
            CheckInfoItem item = getSaveCheckItem();
            String path = FileUtils.saveBitmap(bitmap);
            // The picture becomes an image record of the current exam.
            if (item != null) {
                DicomImage record = new DicomImage(path);
                // Its size and the image's ultrasound region (the image view fills the picture
                // from its corner) let the DICOM send take it.
                record.setWidth(bitmap.getWidth());
                record.setHeight(bitmap.getHeight());
                record.addImageInfoItem(ImagingStateManager.getCurrentMode() == 4144 && colorShowFragment != null && colorShowFragment.isAdded()
                        ? colorShowFragment.buildRegionData(0, 0) : imageShowFragment.buildRegionParams(0, 0));
                item.addImageInof(record);
                List<DicomImage> records = new ArrayList<>();
                records.add(record);
                DaoUtils.insertImageInfos(records);
            }
            ToastUtils.showToast(path);
        } catch (Exception e) {
            LogUtils.logError(TAG, "saveImage " + e.getMessage());
        }
    }

    public void saveData() {
        saveImage();
    }

    /**
     * The exam a picture or video is saved to. With no patient yet, the first save makes a
     * temporary patient (NAME_TEMP_PATIENT, the next patient ID) with one exam of the current probe
     * and exam; the patient screens later name it, keep it or delete it.
     */
    private CheckInfoItem getSaveCheckItem() {
        if (MyApplication.getCheckInfo() != null) {
            return MyApplication.getCurrentCheckItem();
        }
        new PatientInfoCopier().generatePatientId(true);
        String creator = MyApplication.getUserInfo() != null ? MyApplication.getUserInfo().getUUID() : "";
        long now = System.currentTimeMillis();
        PatientInfo patient = new PatientInfo(HashUtils.randomUuid(), MyApplication.probeName, "NAME_TEMP_PATIENT", "U",
                "", "", String.valueOf(now), creator);
        CheckInfoItem item = NewPatientActivity.storeAsCurrent(patient, MyApplication.getCurrentExam(), now);
        PreferenceUtils.setTemporaryPatient(patient.getPatientID());
        if (titlebarFragment != null) {
            titlebarFragment.refreshPatientInfo();
        }
        return item;
    }

    /**
     * Saves the frames of the cine memory as an MP4 video of the current exam. A picture of the
     * image area stands for the video in the exam's list; VideoEncoder tells the patient list the
     * video is still being made while a worker thread encodes the frames.
     */
    private void saveVideo() {
        View image = findViewById(R.id.fl_image_show_main_image);
        if (VideoEncoder.getRecordingTime() != 0 || VideoEncoder.getVideoGenerateTime() != 0
                || image.getWidth() <= 0 || image.getHeight() <= 0) {
            return;
        }
        // The maintenance screen can stop saving the video of before; a video first needs its
        // space on the SD card.
        if (ImagingStateManager.getThirdSetting() || FileUtils.checkFreeSpace(200) != 0) {
            return;
        }
        if (!autoMode) {
            // The cine holds still while it is read.
            stopImaging();
        }
        final int count = imageEngine.getHistoryDataCount();
        final int width = imageEngine.getImageWidth();
        final int height = imageEngine.getImageHeight();
        if (count <= 0 || width <= 0 || height <= 0) {
            return;
        }
        final CheckInfoItem item = getSaveCheckItem();
        if (item == null) {
            return;
        }
        Bitmap picture = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(picture));
        final DicomImage record;
        try {
            String path = FileUtils.saveBitmap(picture);
            record = new DicomImage(path, System.currentTimeMillis(), FileUtils.getVideoSavePath(
                    MyApplication.getCurrentProberShowName(), ExamLabels.getDisplayName(MyApplication.getCurrentExam().getExamName_EN())),
                    DicomImage.NowVersion);
        } catch (Exception e) {
            LogUtils.logError(TAG, "saveVideo " + e.getMessage());
            return;
        }
        item.addImageInof(record);
        List<DicomImage> records = new ArrayList<>();
        records.add(record);
        DaoUtils.insertImageInfos(records);
        VideoEncoder.startRecording(record.getPath());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap frameB = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Bitmap frameC = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                int[] info = new int[2];
                int[] size = new int[2];
                try {
                    H264Mp4Encoder encoder = new H264Mp4Encoder(new File(record.getVideoPath())) {
                    };
                    for (int i = 0; i < count; i++) {
                        if (imageEngine.fillHistoryImagePixels(frameB, frameC, info, i, size)) {
                            encoder.encodeImage(frameB);
                        }
                    }
                    VideoEncoder.stopRecording();
                    encoder.finish();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(record.getVideoPath());
                        }
                    });
                } catch (Exception e) {
                    VideoEncoder.stopRecording();
                    LogUtils.logError(TAG, "saveVideo " + e.getMessage());
                }
                VideoEncoder.finishGenerate();
            }
        }, "SaveVideo").start();
    }

    /**
     * Stores the measure table of the current exam with the check item.
     */
    public void saveReport(long reportId) {
        CheckInfoItem item = MyApplication.getCurrentCheckItem();
        LogUtils.logInfo(TAG, "saveReport " + reportId + " item:" + item);
        if (item == null) {
            return;
        }
        if (MyApplication.getMeasureItemMap() != null) {
            item.setEQMeasureInfo(new java.util.HashMap<>(MyApplication.getMeasureItemMap()));
        }
        item.readySaveDatabase();
        List<CheckInfoItem> items = new ArrayList<>();
        items.add(item);
        DaoUtils.updateCheckInfoItems(items);
    }

    public void saveReportItems(ArrayList<AVFBean.ItemsValueBeanReport> reportItems) {
        CheckInfoItem item = MyApplication.getCurrentCheckItem();
        if (item == null) {
            return;
        }
        item.setAvfVascularInfo(reportItems);
        item.readySaveDatabase_avf();
        List<CheckInfoItem> items = new ArrayList<>();
        items.add(item);
        DaoUtils.updateCheckInfoItems(items);
    }

    /**
     * Deletes the current patient with all files, then goes on with a temporary patient.
     */
    public void deletePatientRecords() {
        PatientInfo patient = MyApplication.getCheckInfo();
        if (patient == null) {
            return;
        }
        DaoUtils.deletePatientInfo(patient, MyApplication.getUserInfo());
        FileUtils.deleteRecursively(new File(FileUtils.getBaseDir() + File.separator + patient.getPatientID()));
        resetPatientName();
    }

    public void resetPatientName() {
        MyApplication.setCheckInfo(null);
        MyApplication.setCurrentItemNum(-1);
        if (titlebarFragment != null) {
            titlebarFragment.refreshPatientInfo();
        }
    }

    public AppDaoSession getDatabase() {
        return MyApplication.getDaoSession();
    }

    /** True when a patient with this ID is stored. */
    public boolean queryProtocol(String patientId) {
        return MyApplication.getDaoSession().getPatientInfoDao().queryBuilder()
                .where(PatientInfoDao.Properties.patientId.eq(patientId)).count() > 0;
    }

    public boolean isLeftLayout() {
        return leftLayout;
    }

    /**
     * Saves the screen the ScreenRecorder mirrors into the image reader, then ends the capture.
     */
    public void captureFullScreen(ImageReader imageReader, MediaProjection mediaProjection) {
        Image image = imageReader.acquireLatestImage();
        if (image != null) {
            int width = image.getWidth();
            int height = image.getHeight();
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            // Rows may be padded past the image width; the padding is cut off again below.
            int rowPadding = plane.getRowStride() - plane.getPixelStride() * width;
            Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            image.close();
            try {
                ToastUtils.showToast(FileUtils.saveBitmap(Bitmap.createBitmap(bitmap, 0, 0, width, height)));
            } catch (Exception e) {
                LogUtils.logError(TAG, "captureFullScreen " + e.getMessage());
            }
        }
        mediaProjection.stop();
    }

    // endregion

    // region title bar

    public void openSetting() {
        startActivityForResult(new Intent(this, SettingActivity.class), REQUEST_SETTING);
    }

    public void onResetButtonClick() {
        if (imaging) {
            imageEngine.reinitAlgorithm();
        }
        tgcValues = MyApplication.probeRegistry.getTgcParams();
        startImaging();
    }

    public void onPatientsNameClick() {
        startActivity(new Intent(this, PatientsInfoActivity.class));
    }

    public void toggleTempInfoView() {
        View info = findViewById(R.id.fl_image_show_main_info);
        info.setVisibility(info.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void toggleAuxiliaryLayout() {
        View tgc = findViewById(R.id.tv_image_show_main_tgc);
        tgc.setVisibility(tgc.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void resetTimeBase() {
        lastFrameTime = 0;
        frameRate = 0;
    }

    public void applyBrightness() {
        applyScreenBrightness(getScreenBrightness());
    }

    public void allowTestState() {
        MyApplication.ready = !MyApplication.ready;
        ToastUtils.showToast("isTest :" + MyApplication.ready);
    }

    /** Screenshot of the whole screen through the screen recorder. */
    public void onCameraClick(View view) {
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
    }

    public void onUsbCameraClick(View view) {
        if (usbCameraFragment != null && usbCameraFragment.isAdded()) {
            getFragmentManager().beginTransaction().remove(usbCameraFragment).commitAllowingStateLoss();
            overlayFrame.setVisibility(View.GONE);
            return;
        }
        usbCameraFragment = new USBCameraFragment();
        overlayFrame.setVisibility(View.VISIBLE);
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_image_show_main_overlay, usbCameraFragment)
                .commitAllowingStateLoss();
    }

    /** The angle the stent reports becomes the current probe's puncture guide angle. */
    private final PunctureStentController.AngleListener stentAngleListener = new PunctureStentController.AngleListener() {
        @Override
        public void onData(byte[] data) {
        }

        @Override
        public void onAngle(double dis, final double angle) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    PunctureGuidance guidance = MyApplication.getPunctureGuidance();
                    PunctureGuidance.ProbeDefaultPGInfo pgInfo = guidance == null || guidance.getProbeDefaultPGInfos() == null
                            ? null : guidance.getProbeDefaultPGInfos().get(MyApplication.getCurrentProberName(0));
                    if (pgInfo != null && pgInfo.getDefaultPGInfo() != null) {
                        pgInfo.getDefaultPGInfo().setPGAngle((float) angle);
                        applyAuxiliaryTools();
                    }
                }
            });
        }
    };

    /** Starts or stops the puncture stent (PS) on the serial port. */
    public void onStartPSClick(View view) {
        PunctureStentController stent = PunctureStentController.getInstance(this);
        if (stentRunning) {
            stent.stop();
            stentRunning = false;
        } else {
            stent.setAngleListener(stentAngleListener);
            stentRunning = stent.start(0) == 0;
        }
    }

    public void onShutDownClick(View view) {
        shutdownDevice();
    }

    public void onExamModeChange(String probe, String exam, boolean userChoice) {
        LogUtils.logInfo(TAG, "onExamModeChange " + probe + " " + exam + " " + userChoice);
        if (!TextUtils.isEmpty(probe)) {
            MyApplication.setCurrentProber(probe);
        }
        if (!TextUtils.isEmpty(exam)) {
            MyApplication.setCurrentConnectBodyPart(exam);
        }
        startImaging();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The save buttons show "save before" unless the maintenance screen stops saving the
        // video of before.
        int saveMode = ImagingStateManager.getThirdSetting() ? 1 : 2;
        mainMenuFragment.setSaveState(saveMode);
        measureMenuFragment.updateSaveIcon(saveMode);
        noteMenuFragment.updateSaveMode(saveMode);
        // A patient or exam made on the patient screens shows on return.
        titlebarFragment.refreshPatientInfo();
        titleClock.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        uiHandler.removeCallbacks(titleClock);
    }

    /** The title bar's clock (its format can show seconds) and hospital name, each second while shown. */
    private final Runnable titleClock = new Runnable() {
        @Override
        public void run() {
            titlebarFragment.refreshTitleTime();
            uiHandler.removeCallbacks(this);
            uiHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCREEN_CAPTURE && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, com.cysario.www.portableultrasoundimagingsystem.service.ScreenRecorder.class);
            intent.putExtra("code", resultCode);
            intent.putExtra("data", data);
            startService(intent);
        } else if (requestCode == REQUEST_SETTING && data != null) {
            // The settings hub gathers what its screens changed: changed presets of the current
            // exam, or an edited or deleted exam, reload the exam's parameters into the engine.
            for (String changed : new String[]{"BParamHasChange", "PWParamHasChange", "CParamHasChange",
                    "MParamHasChange", "nowBodyChange", "modifyBodyPart"}) {
                if (data.getIntExtra(changed, -1) == 1) {
                    startImaging();
                    break;
                }
            }
            if (data.hasExtra("Auxiliaire") || data.hasExtra("CatheterChange")) {
                applyAuxiliaryTools();
            }
        }
    }

    // endregion

    // region USB and system

    /**
     * A probe came or went. On attach the probe is opened and imaging starts for the probe picked
     * in the title bar, or else the one the probe id names.
     */
    public void onUsbStateChanged(boolean attached, UsbDevice usbDevice) {
        if (attached) {
            probeManager.checkUsbDevices();
            String probe = probeModel;
            if (TextUtils.isEmpty(probe)) {
                probe = labelMap.get(UsbProbeManager.getProbeId());
            }
            if (!TextUtils.isEmpty(probe)) {
                MyApplication.setCurrentProber(probe);
            }
            if (bodyPartsInfo != null) {
                MyApplication.setCurrentExam(bodyPartsInfo);
            }
            if (titlebarFragment != null) {
                titlebarFragment.setUsbDevice(usbDevice);
            }
            startImaging();
        } else {
            if (imaging) {
                imageEngine.sendFreeze();
                imageEngine.stopServer();
                imaging = false;
            }
            probeManager.handleDeviceDetached(usbDevice);
        }
    }

    /** The serial puncture stent (PS) device came or went. */
    public void onUsbStateChanged2(boolean attached, UsbDevice usbDevice) {
        PunctureStentController.getInstance(this).onUsbDeviceChanged(attached, usbDevice);
        if (!attached) {
            stentRunning = false;
        }
    }

    /** A UVC camera was plugged in or out. */
    public void onUsbDeviceAction(UsbDevice usbDevice, String action) {
        if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action) && usbCameraFragment != null && usbCameraFragment.isAdded()) {
            getFragmentManager().beginTransaction().remove(usbCameraFragment).commitAllowingStateLoss();
            overlayFrame.setVisibility(View.GONE);
        }
    }

    public void showUsbCommFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCentralDialog(null, getString(R.string.Probe_communication_failed), null, getString(R.string.ok), null);
            }
        });
    }

    public void showDataVerificationFailure(final HardWareInfo hardWareInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCentralDialog(null, getString(R.string.Probe_data_verification_failed)
                        + (hardWareInfo != null ? " ID:" + hardWareInfo.getUnProbeID() : ""), null, getString(R.string.ok), null);
            }
        });
    }

    /** Applies the orientation the accelerometer settled on. */
    public void sendNavStatus(int orientation) {
        setOrientation(orientation);
    }

    public void onScreenOff() {
        if (imaging && !autoMode) {
            stopImaging();
        }
    }

    public void onScreenOn() {
        hideSystemUi();
    }

    public void onShutDownScreen() {
        onScreenOff();
    }

    public void onDateChanged() {
        if (titlebarFragment != null) {
            titlebarFragment.refreshTitleTime();
        }
    }

    public void shutdownDevice() {
        UsbProbeManager.getInstance().powerOffDevice();
        exitApp(null);
    }

    public void exitApp(View view) {
        if (imaging) {
            imageEngine.sendFreeze();
            imageEngine.stopServer();
            imaging = false;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (measureMenuFragment != null && measureMenuFragment.isAdded()
                || noteMenuFragment != null && noteMenuFragment.isAdded()) {
            showMenu(mainMenuFragment);
            return;
        }
        exitApp(null);
    }

    // endregion
}
