/*
 * Runs the B-mode image screen. It binds the image, sampling gate, measure, note, body-mark and
 * grid overlays, keeps a working copy of the B imaging parameters, and turns parameter edits into
 * control packets for the image engine. Edits arrive from the parameter pages, the value bar or
 * remote keys, pass through the protocol object into imageParamInfo, go on to the engine, and
 * usually end by deferring refreshSamplingGate to the next layout so the gate, rulers and depth
 * text follow the new depth. Stored frames replay through a Timer task that advances playProgress,
 * and the seek bar thumbs and step buttons move the same counter under the same lock. Measure
 * results from the measure view are merged into a list shown in a recycler view, and the measure
 * mode lives in static fields shared by all instances.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cysario.www.bean.Measure.OB.animalOBbean;
import com.cysario.www.bean.MeasureResultShow;
import com.cysario.www.bean.ShortLineInof;
import com.cysario.www.config.AppConfig;
import com.cysario.www.customercontrol.BirthProcessPopupWindow;
import com.cysario.www.customercontrol.BodyMeasureShortLine;
import com.cysario.www.customercontrol.CenterGridLineView;
import com.cysario.www.customercontrol.ImageShowView;
import com.cysario.www.customercontrol.MeasureView;
import com.cysario.www.customercontrol.MyLinearLayout;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.customercontrol.MyRelativeLayout;
import com.cysario.www.customercontrol.NoteView;
import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.customercontrol.VideoPlayProgressBar;
import com.cysario.www.customercontrol.VideoPlaySeekBar;
import com.cysario.www.db.measure.ImageRegion;
import com.cysario.www.imageengine.Common.Annotation;
import com.cysario.www.imageengine.Common.MarkerDrawer;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.measure.ListenedDistanceMeasure;
import com.cysario.www.imageengine.Common.measure.MeasurePathManager;
import com.cysario.www.imageengine.Common.measure.MeasureResult;
import com.cysario.www.imageengine.Common.measure.MeasureSelection;
import com.cysario.www.imageengine.Common.measure.VolumeMeasure;
import com.cysario.www.imageengine.Common.measure.VolumeMeasurePath;
import com.cysario.www.imageengine.Common.measure.VolumeMeasurePath2;
import com.cysario.www.imageengine.IEControlParam;
import com.cysario.www.imageengine.ImageEngineController;
import com.cysario.www.imageengine.ImageParamBInfo;
import com.cysario.www.imageengine.ImageParamCInfo;
import com.cysario.www.imageengine.ImageParamMInfo;
import com.cysario.www.imageengine.PwImageParam;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.imageengine.UsbProbeManager;
import com.cysario.www.measure.MeasureType;
import com.cysario.www.portableultrasoundimagingsystem.BodyMeasureActivity;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.adapter.MeasureResultAdapter;
import com.cysario.www.portableultrasoundimagingsystem.adapter.ParameterPageAdapter;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.protocol.imageshow.ImageShowMainProtocol;
import com.cysario.www.util.BitmapUtils;
import com.cysario.www.util.ExamLabels;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ParameterTranslator;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.ScreenShot;
import com.cysario.www.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * B成像控制中心
 */
public class B_ImageShowFragment2 extends BaseFragment {
    private static final String TAG = "B_ImageShowFragment2";

    @BindView(R.id.fl_bottom_button)
    FrameLayout flBottomButton;
    /**
     * Released in onDestroyView; after that the bound view fields are null, which several methods
     * below check before touching them.
     */
    Unbinder unbinder;
    @BindView(R.id.rl_b_imageshow_b)
    RelativeLayout rlBImageshowB;

    private MeasureResultAdapter resultAdapter;

    /**
     * Mode recorded whenever a result is added or updated. Being static, it outlives a fragment
     * instance and is shared by all of them; isLastMeasureValid, hasMeasureResults and
     * setFocusListenerEnabled read it.
     */
    private static MeasureType lastMeasureMode = MeasureType.Measure_Ordinary;
    /**
     * Static current measure mode. setMeasureMode writes it together with the measure view, and
     * the result paths read it to decide whether animal, uro or chest rules apply.
     */
    private static MeasureType currentMeasureMode = MeasureType.Measure_Ordinary;

    /**
     * Probe index taken from the activity in initView and used there to size the measure view's
     * strokes and points.
     */
    private int displayMode;
    public static MeasureType getMeasureMode() {
        return currentMeasureMode;
    }

    /**
     * Static three-slot bitmap array; getCachedBitmaps returns this same array object, so all
     * callers see one shared set of slots.
     */
    private static Bitmap[] cachedBitmaps = new Bitmap[3];

    /**
     * Writes the static mode before the measure view, so the two agree; the views must already be
     * bound.
     */
    public void setMeasureMode(MeasureType measureMode) {
        currentMeasureMode = measureMode;
        mvBImageshow2.setMeasureMode(measureMode);
    }

    /**
     * True when the mode recorded at the last result add or update is an animal, uro or chest
     * measure.
     */
    public boolean isLastMeasureValid() {
        return ImagingStateManager.isAnimalOrUroOrChestMeasure(lastMeasureMode);
    }

    public ParameterPageAdapter getParameterAdapter() {
        return mPageAdapter;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public Bitmap getLastBitmap() {
        return isvBImageshow2.getLastBitmap();
    }

    public MeasureView getMeasureView() {
        return mvBImageshow2;
    }

    public SamplingGateView getSamplingGateView() {
        return slgvBImageshow2;
    }

    public VideoPlaySeekBar getReplaySeekBar() {
        return ReplaySeekBar;
    }

    /**
     * Working B parameters. It starts as a fresh object and is replaced in loadProbeSettings by
     * copy() of the activity's parameters; the protocol methods edit it in place, and the engine
     * packets and overlay settings are read from it.
     */
    private ImageParamBInfo imageParamInfo = new ImageParamBInfo();


    /**
     * Told when the fragment's layout first completes, and again whenever the image area changes
     * size after that.
     */
    public interface LayoutReadyListener {
        void onLayoutReady();
    }

    private LayoutReadyListener layoutReadyListener;
    /**
     * Set by the one-shot layout listener in onCreateView and never cleared; onSizeCalculated only
     * reports resizes once it is true.
     */
    private boolean layoutReady;

    /**
     * Created on first use and then reused; it runs refreshSamplingGate once after the gate view's
     * next layout and removes itself.
     */
    ViewTreeObserver.OnGlobalLayoutListener samplingLayoutListener;
    /**
     * Gate click listener from setLayoutListener. initView hands it to the gate only once, so it
     * has to be set before onCreateView.
     */
    private SamplingGateView.OnSamplingClickListener focusListener;

    /**
     * Newest frame-rate text. The runnable posted in onFrameReady reads this field when it runs,
     * so if several posts queue up the latest text wins.
     */
    String fpsText;
    /**
     * Image area size, 200 by 200 until the image view reports its real size; applyProbeParams
     * sends these values to the engine.
     */
    private int imageHeight = 200;
    private int imageWidth = 200;

    /**
     * Both engine and imageEngine are filled from ImageEngineController.getInstance() in
     * onCreateView; the replay code reads engine and the parameter code reads imageEngine.
     */
    ImageEngineController engine;
    private ImageEngineController imageEngine;

    /**
     * Set through setReplayEnabled. When true, gray or pseudocolor edits open the pseudocolor
     * panel, the cine listener captures frames, and starting a thumb drag stops a running replay.
     */
    public boolean replayEnabled = false;
    @BindView(R.id.tv_PlayNum)
    TextView tvPlayNum;
    @BindView(R.id.ImageButtonPlay)
    ImageButton ImageButtonPlay;
    @BindView(R.id.ReplaySeekBar)
    VideoPlaySeekBar ReplaySeekBar;
    @BindView(R.id.rl_ReplaySeekBar)
    MyLinearLayout rlReplaySeekBar;
    private cysaRioImageShowMainActivity mainActivity;
    @BindView(R.id.mrv_b_imageshow2)
    MyRecvclerView mrvBImageshow2;
    @BindView(R.id.tv_b_imageshow2_fps)
    TextView tvBImageshow2Fps;
    @BindView(R.id.iv_b_imageshow_logo_man)
    ImageView ivBImageshowLogoMan;
    @BindView(R.id.cglv_b_imageshow2)
    CenterGridLineView cglvBImageshow2;
    @BindView(R.id.depthShowTextView)
    TextView depthShowTextView;
    @BindView(R.id.ib_video_play_advance)
    ImageButton ibVideoPlayAdvance;
    @BindView(R.id.ib_video_play_back)
    ImageButton ibVideoPlayBack;
    @BindView(R.id.rl_imageshow2)
    MyRelativeLayout rlImageshow2;

    @BindView(R.id.ib_video_play_extended)
    ImageButton ibVideoPlayExtended;
    @BindView(R.id.fb_b_imageshow2_ok)
    ImageButton  fbBImageshow2Ok;
    @BindView(R.id.fb_b_imageshow2_cancel)
    ImageButton fbBImageshow2Cancel;
    @BindView(R.id.ll_b_imageshow2_fab)
    LinearLayout llBImageshow2Fab;
    @BindView(R.id.ll_b_imageshow2_text_change)
   ImageButton  llBImageshow2TextChange;
    @BindView(R.id.bmsl_b_imageshow2)
    BodyMeasureShortLine bmslBImageshow2;
    @BindView(R.id.nv_b_imageshow2)
    NoteView nvBImageshow2;

    @BindView(R.id.isv_b_imageshow2)
    ImageShowView isvBImageshow2;
    @BindView(R.id.slgv_b_imageshow2)
    SamplingGateView slgvBImageshow2;
    /**
     * Outcome of the last adjustBModeParameter call in anchorOnParameterChange; it is reset to
     * false before each call.
     */
    Boolean paramApplied = false;

    private ParameterPageAdapter mPageAdapter;
    private ImageShowMainProtocol protocolInfo;
    /**
     * Measure results shown in the recycler view. It is created in initView and handed to
     * resultAdapter, so each change here is followed by resultAdapter.refreshAll() to redraw the
     * list.
     */
    private ArrayList<MeasureResultShow> results = null;
    /**
     * These three snapshots come from the activity's getStateJ, getStateL and getStateK in
     * loadProbeSettings; a null from the activity leaves the old field in place, and the matching
     * getters below return null while a field is null.
     */
    private ImageParamCInfo param_PW_Info;
    private PwImageParam param_FW_Info;
    private ImageParamMInfo param_PW_Frame;
    @BindView(R.id.tv_b_imageshow2_parameter)
    TextView tvBImageshow2Parameter;
    @BindView(R.id.iv_b_imageshow2_parameter)
    ImageView ivBImageshow2Parameter;
    @BindView(R.id.mv_b_imageshow2)
    MeasureView mvBImageshow2;
    /**
     * Probe description, replaced by the activity's in loadProbeSettings; each IEControlParam
     * built in this class is seeded from it.
     */
    private ProbeInfo probeParam = new ProbeInfo();
    /**
     * Four correlation levels from the activity's mode ids. They are indexed by persistence minus
     * one after persistence is clamped to at most 4, so persistence 3 reads tablain[2].
     */
    private int[] tablain = new int[4];
    /**
     * TGC values. applyProbeParams puts the first six into each full packet, and loadProbeSettings
     * overwrites all but the last entry from the activity's system property.
     */
    private int[] imageParam = MyApplication.probeRegistry.getTgcParams();
    /**
     * Private preferences file opened in initData.
     */
    private SharedPreferences mPref;

    @BindView(R.id.tv_b_imageshow2_lineNumber)
    TextView tvBImageshow2LineNumber;
    @BindView(R.id.sb_b_imageshow2_lineNumber)
    AppCompatSeekBar sbBImageshow2LineNumber;


    public ProbeInfo getProbeParams() {
        return probeParam;
    }

    /**
     * TGC 取值
     *
     * @return
     */
    public int[] getParameterValues() {
        return imageParam;
    }


    /**
     * Order matters here: views are bound first, then the activity and its protocol are fetched,
     * the adapter is built before loadProbeSettings refreshes it, and loadProbeSettings runs
     * before initView so the gate and focus setup read the activity's parameters rather than the
     * defaults.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_b_imageshow2, container, false);
        unbinder = ButterKnife.bind(this, view);
        engine = ImageEngineController.getInstance();

        mainActivity = (cysaRioImageShowMainActivity) getActivity();

        protocolInfo = mainActivity.getProtocolHandler();
        imageEngine = ImageEngineController.getInstance();

        this.mPageAdapter = new ParameterPageAdapter(mainActivity, mainActivity, null, getProbeParams());
        loadProbeSettings();
        initView();
        initData();

        // A one-shot global layout listener on the OK button marks the layout ready, tells the
        // listener, and removes itself, so this notice fires once per view creation.
        if (fbBImageshow2Ok!=null) {
            fbBImageshow2Ok.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    layoutReady = true;
                    if (layoutReadyListener != null)
                        layoutReadyListener.onLayoutReady();
                    if (fbBImageshow2Ok!=null)
                        fbBImageshow2Ok.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        initExtras();
        return view;
    }

    public boolean isLayoutReady() {
        return layoutReady;
    }

    public void invalidateSamplingGate() {
        slgvBImageshow2.invalidate();
    }

    public NoteView getNoteView() {
        return nvBImageshow2;
    }

    public void setMeasureScale(Float scale) {
        mvBImageshow2.setCircleDiameter(scale.floatValue());
    }

    public void setCircleDiameters(ArrayList<Float> diameters) {
        mvBImageshow2.setCircleDiameters(diameters);
    }

    public void setDistanceRatio(float ratio) {
        mvBImageshow2.setDistanceRatio(ratio);
    }

    public void setUseDistanceRatio(boolean useRatio) {
        mvBImageshow2.setUseDistanceRatio(useRatio);
    }

    public void setShowCentralCircle(boolean show) {
        mvBImageshow2.setShowCentralCircle(show);
    }

    public void setDistanceListener(ListenedDistanceMeasure.DistanceListener listener) {
        mvBImageshow2.setDistanceChangeListener(listener);
    }

    //B超 可选焦点
    public void setOptionalFocusEnabled(boolean z) {
        imageParamInfo.setUseOptionalFocus(z);
        if (imageParamInfo.isUseOptionalFocus())
            imageEngine.setCurrentFocus(imageParamInfo.getFocusArea_num() * 10.0F);
    }

    /**
     * Only stores the focus number; the engine hears of it when optional focus is enabled or
     * applyProbeParams runs.
     */
    public void setFocusAreaNum(float a_num, float a_right) {

        this.imageParamInfo.setFocusArea_num(a_num, a_right);
    }

    public boolean isOptionalFocusUsed() {
        return this.imageParamInfo.isUseOptionalFocus();
    }

    public float getFocusAreaNum() {
        return this.imageParamInfo.getFocusArea_num();
    }

    /**
     * Puts the gate's focus status back to 0, but only when the gate view is bound.
     */
    public void resetFocusStatus(int center) {
        if (slgvBImageshow2 != null)
            this.slgvBImageshow2.setFocusStatus(0);
    }

    public void setLayoutReadyListener(LayoutReadyListener listener) {
        this.layoutReadyListener = listener;
    }

    /**
     * 参数变更：从 Adapter 上触发
     *
     * @param fromIcBox
     * @param buttonId
     * @param message
     */
    public int[] anchorOnParameterChange(boolean fromIcBox, int buttonId, Message message) {

        // A button id of 0 means nothing to change, and the caller gets null instead of the
        // two-element info array.
        if (buttonId == 0)
            return null;

        // The edited parameter is whatever the adapter has selected. The protocol updates
        // imageParamInfo, fills ieCCtlParam and writes the value to show into info[1], which the
        // adapter then stores.
        String mSelect = this.mPageAdapter.getSelectedParam();
        paramApplied=false;
        int[] info = new int[2];
        IEControlParam ieCCtlParam = new IEControlParam(this.getProbeParams());
        paramApplied = protocolInfo.adjustBModeParameter(fromIcBox,buttonId, mSelect, imageParamInfo, message, ieCCtlParam, info,this.imageParamInfo.getFocusAreaArray());
        this.mPageAdapter.putBParameter(mSelect, info[1]);
        LogUtils.logInfo(TAG, "onParameChange mSelect :" + mSelect + "  info:" + info[1]);

        //刷新二级菜单
        this.mPageAdapter.notifyAllAdapters();
        // Rotation changes only the views and sends no packet. Every other applied parameter goes
        // to the engine through setProcessParamB before its view follow-ups run.
        if (paramApplied) {
            if (mSelect.equals(ResourceUtils.getString(R.string.Rotate_LREN))) {
                applyRotation(imageParamInfo);
            } else if (mSelect.equals(ResourceUtils.getString(R.string.Rotate_TBEN))) {
                applyRotation(imageParamInfo);
            }//正常参数：
            else {
                final int ieErrorCode = imageEngine.setProcessParamB(ieCCtlParam);

                // A depth change rewrites the depth text at once, defers the gate refresh to the
                // next layout, redraws the ruler and moves the logo figure.
                if (mSelect.equals(ResourceUtils.getString(R.string.depthEN))) {

                    //更新底部文字描述，深度
                    String s = ParameterPageAdapter.formatDepth(imageParamInfo.getDepth(), true);
                    this.depthShowTextView.setText(s);

                    registerSamplingLayoutListener();
                    refreshDepthScale();
                    refreshManPosition();

                } else if (mSelect.equals(ResourceUtils.getString(R.string.NeedleEnhancementEN))) {
                    this.slgvBImageshow2.setEnvelope(imageParamInfo.isSupportNE(), imageParamInfo.getNeedleEnhancementLevel(), false);
                    this.slgvBImageshow2.setNeedleAngle((float) imageParamInfo.getNeedleEnhancementAngleValueNum(), true);
                } else if (mSelect.equals(ResourceUtils.getString(R.string.NeedleEnhancement_AngleEN))) {
                    this.slgvBImageshow2.setEnvelope(imageParamInfo.isSupportNE(), imageParamInfo.getNeedleEnhancementLevel(), false);
                    this.slgvBImageshow2.setNeedleAngle((float) imageParamInfo.getNeedleEnhancementAngleValueNum(), true);
                } else if (mSelect.equals(ResourceUtils.getString(R.string.grayLevelEN)) || mSelect.equals(ResourceUtils.getString(R.string.pseudocolorLevelEN))) {
                    if (replayEnabled == true) {
                        openPseudocolorPanel();
                    }
                } else if (mSelect.equals(ResourceUtils.getString(R.string.HarmonicEN))) {
                    registerSamplingLayoutListener();
                } else if (mSelect.equals(ResourceUtils.getString(R.string.FocusArea_levelEN))) {
                    this.slgvBImageshow2.setUseOptionalFocus(false);
                    this.imageParamInfo.setUseOptionalFocus(false);
                    registerSamplingLayoutListener();
                }


                //参数反馈
                if (ieErrorCode != 0) {
                    LogUtils.logInfo(TAG, "onParameChange imageParamInfo :" + imageParamInfo);
                    LogUtils.logInfo(TAG, "onParameChange 下发黑白参数 失败 ieCCtlParam:" + ieCCtlParam);
                }

            }
        }
        //动态刷新
        if (!mSelect.equals(ResourceUtils.getString(R.string.correlationEN))
                && !mSelect.equals(ResourceUtils.getString(R.string.dynamicRangeEN))
                && mSelect.equals(ResourceUtils.getString(R.string.depthEN))) {
            registerSamplingLayoutListener();

            //刷新标尺
            refreshDepthScale();
            refreshManPosition();
        }

        //刷新二级参数按钮
        this.mPageAdapter.notifyAllAdapters();

        // info[1] holds the value shown for the parameter; callers read it even when nothing was
        // sent.
        return info;
    }

    /**
     * Hands the message code and value to the adapter, which applies it as the parameter's
     * default.
     */
    public void updateParameterValue(int b_msg_what, int i) {
        this.mPageAdapter.applyDefaultParameter(b_msg_what, i);
    }


    /**
     * Does nothing until the activity is attached. Otherwise it pulls the probe data, the depth
     * table, the correlation table, the TGC values and the B parameters from the activity, then
     * reloads the adapter so the pages show them.
     */
    public void loadProbeSettings() {

        if (mainActivity != null) {
            this.probeParam = mainActivity.getProbeInfo();
            //刻度表
            this.depthTable = mainActivity.getDoubleValues();
            this.tablain = mainActivity.getModeIds();
            // Copies all but the last entry: with seven entries, slots 0 to 5 come from the
            // activity and slot 6 keeps its value.
            System.arraycopy(mainActivity.getSystemProperty(), 0, imageParam, 0, imageParam.length - 1);
            this.imageParamInfo = mainActivity.getImageParams().copy();

            if (mainActivity.getStateL() != null) {
                this.param_FW_Info = mainActivity.getStateL();
            }
            if (mainActivity.getStateJ() != null) {
                this.param_PW_Info = mainActivity.getStateJ().copy();
            }
            if (mainActivity.getStateK() != null) {
                this.param_PW_Frame = mainActivity.getStateK();
            }
            this.mPageAdapter.loadParameterInfo();
            this.mPageAdapter.notifyAllAdapters();
        }


    }

    /**
     * Unlike the single-parameter paths, this builds one packet with every B setting, the display
     * size and six TGC values and sends it in one setProcessParamB call. It then brings the needle
     * overlay, rotation, gate, ruler and optional focus in line with it.
     */
    public void applyProbeParams() {
        IEControlParam ieCCtlParam = new IEControlParam(getProbeParams());

        ieCCtlParam.setControlParamType(32767);

        ieCCtlParam.setImageShowWidth(imageWidth);
        ieCCtlParam.setImageShowHigh(imageHeight);

        ieCCtlParam.setDepthLevel(imageParamInfo.getDepth());

        ieCCtlParam.setGainLevel(imageParamInfo.getGain());
        ieCCtlParam.setDrLevel(imageParamInfo.getDR());
        ieCCtlParam.setImageEnhancementLevel(imageParamInfo.getSRI());
        // Persistence above 4 is clamped and written back, because it indexes the four-entry
        // tablain at persistence minus one: 6 becomes 4 and reads tablain[3].
        if (imageParamInfo.getPersistence() > 4) {
            imageParamInfo.setPersistence(4);
        }
        ieCCtlParam.setCorrelationLevel(tablain[imageParamInfo.getPersistence() - 1]);
        ieCCtlParam.setGrayColorMapLevel(imageParamInfo.getGrayMap());
        ieCCtlParam.setPseudoColorMapLevel(imageParamInfo.getColorizeMap());

        ieCCtlParam.setHarmonic(imageParamInfo.getHarmonic());
        ieCCtlParam.setFrequency(imageParamInfo.getFrequency());
        ieCCtlParam.setFocusAreaLevel(imageParamInfo.getFocusArea_level());
        ieCCtlParam.setNeedleEnhancementLevel(imageParamInfo.getNeedleEnhancementLevel());
        ieCCtlParam.setNeedleEnhancementAngle(imageParamInfo.getNeedleEnhancementAngleValueNum());


        // TGC slots 0 to 5 come from the first six entries of imageParam.
        for (int i = 0; i < 6; i++) {
            ieCCtlParam.setTgc(imageParam[i], i);
        }

        // The adapter reloads its B values before the packet goes out, so the pages and the engine
        // are fed from the same imageParamInfo.
        if (this.mPageAdapter != null) {
            this.mPageAdapter.loadBParameters();
            this.mPageAdapter.notifyAllAdapters();
        }
        imageEngine.setProcessParamB(ieCCtlParam);


        this.slgvBImageshow2.setEnvelope(imageParamInfo.isSupportNE(), imageParamInfo.getNeedleEnhancementLevel(), false);
        this.slgvBImageshow2.setNeedleAngle((float) imageParamInfo.getNeedleEnhancementAngleValueNum(), false);


        // Rotation and the ruler follow the packet, and the gate is deferred to the next layout.
        // Optional focus goes last so it is set after the full packet.
        applyRotation(imageParamInfo);
        registerSamplingLayoutListener();
        refreshDepthScale();

        if (imageParamInfo.isUseOptionalFocus()) {
            imageEngine.setCurrentFocus(imageParamInfo.getFocusArea_num() * 10.0F);
        }

    }

    /**
     * 图像翻转：
     *
     * @param paramInfo
     */
    public void applyRotation(ImageParamBInfo paramInfo) {
        if (rlBImageshowB == null)
            return;

        if (paramInfo.getRotate_LR() == 1) {
            rlBImageshowB.setRotationY(180);
            ivBImageshowLogoMan.setRotationY(180);
            depthShowTextView.setRotationY(180);
            tvBImageshow2Fps.setRotationY(180);
        } else {
            rlBImageshowB.setRotationY(0);
            ivBImageshowLogoMan.setRotationY(0);
            depthShowTextView.setRotationY(0);
            tvBImageshow2Fps.setRotationY(0);
        }

        if (paramInfo.getRotate_TB() == 1) {
            rlBImageshowB.setRotationX(180);
            ivBImageshowLogoMan.setRotationX(180);
            depthShowTextView.setRotationX(180);
            tvBImageshow2Fps.setRotationX(180);
        } else {
            rlBImageshowB.setRotationX(0);
            ivBImageshowLogoMan.setRotationX(0);
            depthShowTextView.setRotationX(0);
            tvBImageshow2Fps.setRotationX(0);
        }
    }


    /**
     * Sets the selected parameter to an absolute value turned from a bar position by
     * ParameterTranslator. A result of noValue returns at once and leaves the message untouched.
     */
    public void applyParameterValue(int value, Message message, boolean apply) {
        String mSelect = this.mPageAdapter.getSelectedParam();

        IEControlParam ieCCtlParam = new IEControlParam(this.getProbeParams());

        int param = ParameterTranslator.translateParameter(mSelect, value, this.getProbeParams());

        if (param == ParameterTranslator.noValue)
            return;

        // This local result is separate from the field of the same name, which keeps whatever
        // anchorOnParameterChange left in it.
        Boolean paramApplied = protocolInfo.applyBModeParameter(param, mSelect, imageParamInfo, message, ieCCtlParam, this.imageParamInfo.getFocusAreaArray());

        // The adapter records the value even when the protocol did not apply it.
        this.mPageAdapter.putBParameter(mSelect, param);

        // Tags the caller's message for display: arg1 is 1 with the formatted depth in obj for
        // depth, 2 for gain, and 3 for anything else.
        if (mSelect.equals(ResourceUtils.getString(R.string.depthEN))) {
            message.obj = ParameterPageAdapter.formatDepth(imageParamInfo.getDepth(), true);
            message.arg1 = 1;

        } else if (mSelect.equals(ResourceUtils.getString(R.string.gainEN))) {

            message.arg1 = 2;
        } else {
            message.arg1 = 3;
        }


        // Only the listed parameters are acted on. With apply false the engine gets nothing, but
        // the view follow-ups below still run, so the overlays can move ahead of the engine.
        if (paramApplied) {
            if (mSelect.equals(ResourceUtils.getString(R.string.gainEN)) ||
                    mSelect.equals(ResourceUtils.getString(R.string.depthEN)) ||
                    mSelect.equals(ResourceUtils.getString(R.string.pseudocolorLevelEN)) ||
                    mSelect.equals(ResourceUtils.getString(R.string.grayLevelEN)) ||
                    mSelect.equals(ResourceUtils.getString(R.string.NeedleEnhancementEN)) ||
                    mSelect.equals(ResourceUtils.getString(R.string.NeedleEnhancement_AngleEN)) ||
                    mSelect.equals(ResourceUtils.getString(R.string.HarmonicEN)) ||
                    mSelect.equals(ResourceUtils.getString(R.string.FrequencyEN)) ||
                    mSelect.equals(ResourceUtils.getString(R.string.FocusArea_levelEN)) ||
                    mSelect.equals(ResourceUtils.getString(R.string.imageEnhancementEN))) {


                if (apply == true) {
                    this.imageEngine.setProcessParamB(ieCCtlParam);
                    this.mPageAdapter.notifyAllAdapters();
                }

                if (mSelect.equals(ResourceUtils.getString(R.string.depthEN))) {
                    registerSamplingLayoutListener();
                    //刷新刻度控件
                    refreshDepthScale();
                    refreshManPosition();
                } else if (mSelect.equals(ResourceUtils.getString(R.string.NeedleEnhancementEN))) {

                    this.slgvBImageshow2.setEnvelope(imageParamInfo.isSupportNE(), imageParamInfo.getNeedleEnhancementLevel(), false);
                    this.slgvBImageshow2.setNeedleAngle((float) imageParamInfo.getNeedleEnhancementAngleValueNum(), true);

                } else if (mSelect.equals(ResourceUtils.getString(R.string.NeedleEnhancement_AngleEN))) {

                    this.slgvBImageshow2.setEnvelope(imageParamInfo.isSupportNE(), imageParamInfo.getNeedleEnhancementLevel(), false);

                    this.slgvBImageshow2.setNeedleAngle((float) imageParamInfo.getNeedleEnhancementAngleValueNum(), true);
                } else if (mSelect.equals(ResourceUtils.getString(R.string.grayLevelEN)) || mSelect.equals(ResourceUtils.getString(R.string.pseudocolorLevelEN))) {
                    if (replayEnabled == true) {
                        openPseudocolorPanel();
                    }
                } else if (mSelect.equals(ResourceUtils.getString(R.string.FocusArea_levelEN))) {
                    this.slgvBImageshow2.setUseOptionalFocus(false);
                    this.imageParamInfo.setUseOptionalFocus(false);
                    registerSamplingLayoutListener();
                } else if (mSelect.equals(ResourceUtils.getString(R.string.HarmonicEN))) {
                    registerSamplingLayoutListener();
                }
            }
        }

    }


    /**
     * Depth table from the activity, indexed by imageParamInfo.getDepth(). The ruler and the gate
     * use entries divided by 10, while refreshDepthText passes the raw entry to the measure view.
     */
    private Double[] depthTable;


    /**
     * imageParamInfo as a string at the last syncLastParam call; it starts null, so the first call
     * always counts as a change.
     */
    private String lastParamString;

    /**
     * 动态范围、相关性的动态刷新逻辑
     */
    public void syncLastParam() {
        // Sends dynamic range or correlation as a single-setting packet with acquisition frozen
        // around it: freeze, set, start. If the parameters' string form has not changed since the
        // last call, nothing is sent.
        String mSelect = this.mPageAdapter.getSelectedParam();

        if (imageParamInfo!=null){
            if (!imageParamInfo.toString().equals(lastParamString)) {


            IEControlParam ieCCtlParam = new IEControlParam(this.getProbeParams());

            if (mSelect.equals(ResourceUtils.getString(R.string.dynamicRangeEN))) {

                //冻结/启动采集
                imageEngine.sendFreeze();
                ieCCtlParam.setControlParamType(16);
                ieCCtlParam.setDrLevel(imageParamInfo.getDR());

                imageEngine.setProcessParamB(ieCCtlParam);
                imageEngine.sendStart();

            } else if (mSelect.equals(ResourceUtils.getString(R.string.correlationEN))) {
                imageEngine.sendFreeze();
                ieCCtlParam.setControlParamType(64);
                // Same clamp as applyProbeParams, so the tablain index stays between 0 and 3.
                if (imageParamInfo.getPersistence() > 4) {
                    imageParamInfo.setPersistence(4);
                }
                ieCCtlParam.setCorrelationLevel(tablain[imageParamInfo.getPersistence() - 1]);
                imageEngine.setProcessParamB(ieCCtlParam);
                imageEngine.sendStart();
            }
        }
        // Stored for any selection, so a later change to another parameter also counts as a change
        // the next time the bar is released.
        lastParamString = imageParamInfo.toString();
        }



    }

    @Override
    protected void initData() {
        // Opens the probe settings preferences; the activity has to be attached at this point.
        mPref = getActivity().getSharedPreferences("ProbeParamSetting", Context.MODE_PRIVATE);

    }

    /**
     * 页面初始化
     */
    protected void initView() {

        // The replay bar starts hidden; showReplayControls and updateReplayControls reveal it.
        this.ReplaySeekBar.setOnSeekBarChangeListener(seekBarListener);
        rlReplaySeekBar.setVisibility(View.INVISIBLE);

        // The value bar sets the parameter selected on the parameter pages; dynamic range and
        // correlation follow on release.
        sbBImageshow2LineNumber.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the parameter. The setProgress calls in handleParamChange
                // report fromUser false, so they send nothing back.
                if (fromUser) {
                    applyParameterValue(progress, Message.obtain(), true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                syncLastParam();
            }
        });



        // Fires when the image view shows another stored frame.
        cineUpdateListener = new ImageShowView.BitmapUpdateListener() {
            @Override
            public void onBitmapUpdated(Bitmap newBitmap, int frameIndex) {
                // While not playing and with replay on, the new frame becomes the measure base and
                // replayPaused is set, which lets onThumbTrackingStopped skip a second capture.
                if (playing != true) {
                    if (replayEnabled == true) {
                        captureMarkBitmap();
                        replayPaused = true;
                    }
                }
            }

        };


        // The gate takes touch, uses image mode 50, reports clicks to focusListener and is
        // registered with the activity.
        slgvBImageshow2.setCanRecvTouchEvent(true);
        slgvBImageshow2.setShowImageMode(50);
        slgvBImageshow2.setMyOnClickListener(this.focusListener);
        mainActivity.listenToSamplingGate(slgvBImageshow2);

        slgvBImageshow2.setScaleMarksChangeListener(new SamplingGateView.OnScaleMarksChangeListener() {
            @Override
            public void onScaleMarksChanged(float rightWidth, float bottomHeight) {
                // Pins the depth label to the gate's scale marks. The right margin is rightWidth
                // minus the label width, floored at 0, and the bottom margin is bottomHeight;
                // rightWidth 120 with a label width of 80 gives a right margin of 40.
                RelativeLayout.LayoutParams DepthViewlp = (RelativeLayout.LayoutParams) depthShowTextView.getLayoutParams();
                int marginLeft = (int) (rightWidth - DepthViewlp.width);
                DepthViewlp.setMargins(0, 0, marginLeft < 0 ? 0 : marginLeft, (int) bottomHeight);
                depthShowTextView.setLayoutParams(DepthViewlp);

            }
        });

        // The gate's focus state comes from the parameters loaded just before initView.
        slgvBImageshow2.setUseOptionalFocus(this.imageParamInfo.isUseOptionalFocus());
        slgvBImageshow2.setFocusStatus(0);
        slgvBImageshow2.setOptionalFocus_use(this.imageParamInfo.getFocusArea_num());
        slgvBImageshow2.setOptionalFocus_selete(this.imageParamInfo.getFocusArea_selete());


        // Finished notes and measures are drawn in magenta, and the measure view draws centred in
        // image mode 50.
        nvBImageshow2.setFinishColor(Color.MAGENTA);
        mvBImageshow2.setFinishColor(Color.MAGENTA); //洋红
        mvBImageshow2.setShowMode(MeasureView.modeCenter);
        mvBImageshow2.setShowImageMode(50);

        // Routes measure view events to the list and the activity: a clear finishes the measure,
        // results are merged, removals and filters edit the list, and getResultShow picks a result
        // without removing its drawn path.
        mvBImageshow2.setOnMeasureOperationListener(new MeasureView.OperationListener() {


            @Override
            public void onClear() {
                finishMeasure();
            }

            @Override
            public void onResult(MeasureResult result, boolean started) {

                handleMeasureResult(result, started);
            }

            @Override
            public void onRemove(int position) {
                removeMeasureResult(position);
            }

            @Override
            public void onListChanged(CopyOnWriteArrayList<MeasurePathManager> list, MeasurePathManager added) {

                onMeasureGraphicAdded(list, added);
            }

            @Override
            public void onFilter(MeasureSelection.Filter<MeasurePathManager.MeasureType> filterstrategy) {
                removeMeasureResults(filterstrategy);
            }

            @Override
            public MeasureResultShow getResultShow() {
                return getMeasureResult(false, ImagingStateManager.isAnimalOrUroOrChestMeasure(currentMeasureMode));
            }

            @Override
            public void onStartMeasure(MeasurePathManager.MeasureType currentMeasureMode, float x, float y) {

                // Only diameter measures react to a start. The touch is turned into image
                // coordinates, the engine fits a circle around it, and a horizontal line across
                // the circle is added back in view coordinates.
                if (currentMeasureMode.equals(MeasurePathManager.MeasureType.DIAMETER_MEASURE)) {
                    int mheight = mvBImageshow2.getHeight();
                    int mWidth = mvBImageshow2.getWidth();
                    //1:镜像   0：不镜像
                    int lr = imageParamInfo.getRotate_LR();
                    int tb = imageParamInfo.getRotate_TB();

                    // In left-right mirror mode the touch x is mapped as (the view width) - x.
                    // The same mapping is applied again at the end to go back to view
                    // coordinates, and it is its own inverse.
                    float x1 = mWidth - x;
                    x = lr == 1 ? x1 : x;

                    float y1 = mheight - y;
                    y = tb == 1 ? y1 : y;

                    // Dividing by the view-to-image coefficients gives image pixels; with a
                    // coefficient of 2, view x 700 becomes image x 350.
                    float xCoefficient = ImageShowView.getImageCoeffcient_X();
                    float yCoefficient = ImageShowView.getImageCoeffcient_Y();

                    //转换为图像坐标
                    x = x / xCoefficient;
                    y = y / yCoefficient;

                    float[] retval = new float[3];

                    // Fitting needs stored frames. The frame used follows the replay thumb that
                    // moved last, so a measure started while the selection start was last dragged
                    // fits that frame.
                    if (imageEngine.getHistoryDataCount() > 0) {
                        VideoPlaySeekBar.ThumbType lastType = ReplaySeekBar.getLastProcessType();
                        int frameIndex;
                        switch (lastType) {

                            case process_Type:
                                frameIndex = ReplaySeekBar.getProgress();
                                break;
                            case selectedStartprocess_Type:
                                frameIndex = ReplaySeekBar.getSelectedStartProgress();
                                break;
                            case selectedEndprocess_Type:
                                frameIndex = ReplaySeekBar.getSelectedEndProgress();
                                break;
                            default:
                                frameIndex = ReplaySeekBar.getProgress();
                                break;
                        }

                        int fitresult = imageEngine.automaticDiameterMeasurement(x, y, retval, frameIndex);
                        // 圆心坐标：retval[0]，retval[1]；半径：retval[2];
                        if (fitresult == -1) {
                            // On -1 a toast is shown and no line is added.
                            ToastUtils.showToast(getString(R.string.Catheter_Aut_Fails));
                            return;

                        }

                    } else {
                        ToastUtils.showToast(getString(R.string.Catheter_Aut_Fails2));
                        retval[0] = x;
                        retval[1] = y;
                        retval[2] = 100;
                    }


                    // The line spans the centre x plus or minus the radius at the centre's height.
                    // With centre (350, 200), radius 40, coefficients 2, width 1000 and mirroring,
                    // this gives 310 to 390, then 620 to 780 in the view, then 380 and 220 after
                    // mirroring.
                    float left = retval[0] - retval[2];
                    float right = retval[0] + retval[2];
                    float top = retval[1];

                    float x22 = left * xCoefficient;
                    float x33 = (right) * xCoefficient;
                    float y22 = top * yCoefficient;

                    if (lr == 1) {
                        x22 = mWidth - x22;
                        x33 = mWidth - x33;
                    }
                    //翻转
                    if (tb == 1) {
                        y22 = mheight - y22;
                    }


                    // Mirroring swaps which end is on the left, so min and max put them back in
                    // order: 380 and 220 become a line from 220 to 380.
                    float x2 = Math.min(x22, x33);
                    float x3 = Math.max(x22, x33);
                    float y2 = y22;

                    mvBImageshow2.addMeasure(x2, y2, x3, y2);

                }


            }

            @Override
            public void onLayoutChanged(int l, int t, int r, int b) {

            }

        });


        isvBImageshow2.setShowImageMode(50);
        isvBImageshow2.setOnImageShowViewListener(new ImageShowView.SizeChangedListener() {
            @Override
            public void onSizeCalculated(int left, int top, int width, int height) {
                // A new size once laid out (the M or PW strip shown or hidden) goes to the engine
                // and the gate view as the first layout's did.
                boolean resized = layoutReady && (width != imageWidth || height != imageHeight);
                imageWidth = width;
                imageHeight = height;
                if (resized && layoutReadyListener != null) {
                    layoutReadyListener.onLayoutReady();
                }
            }
        });

        // Probe index from the activity sets the measure view's stroke and point size, with 5 as
        // the second argument.
        displayMode = mainActivity.getProbeIndex();
        mvBImageshow2.setStrokeAndPointSize(displayMode, 5);
        mvBImageshow2.setMeasureMode(currentMeasureMode);

        //测量后结果列表
        results = new ArrayList<MeasureResultShow>();
        resultAdapter = new MeasureResultAdapter(mainActivity, results);
        ((SimpleItemAnimator) mrvBImageshow2.getItemAnimator()).setSupportsChangeAnimations(false);
        mrvBImageshow2.setLayoutManager(new GridLayoutManager(mainActivity, 1));
        mrvBImageshow2.setAdapter(resultAdapter);

        //注释，测量
        initNoteControls();

        //身体标记
        initBodyMark();


        // Outside image mode 50, setFpsVisibility keeps the fps label hidden whatever is passed.
        setFpsVisibility(View.VISIBLE);

    }

    /**
     * 截取当前图像作为测量底图
     */
    private void captureMarkBitmap() {

        int originalSeekVisibility = rlReplaySeekBar.getVisibility();
        rlReplaySeekBar.setVisibility(View.INVISIBLE);
       Bitmap b=  ScreenShot.captureView(rlBImageshowB);

        rlReplaySeekBar.setVisibility(originalSeekVisibility);

        showMarkBitmap(b);
    }

    /**
     * Sets the base bitmap and hands the same bitmap with the current rotation flags to the view;
     * null clears both, as the replay paths do when playback or a drag starts.
     */
    private void showMarkBitmap(Bitmap bitmap) {
        this.mvBImageshow2.setMarkBitmap(bitmap);
        this.mvBImageshow2.setFlippedBitmap(bitmap, imageParamInfo.getRotate_LR(), imageParamInfo.getRotate_TB());
    }

    /**
     * 注释，底部注释功能
     */
    protected void initNoteControls() {
        nvBImageshow2.setCanRecvTouchEvent(false);


        nvBImageshow2.setOnNoteOperationListener(new NoteView.OnNoteOperationListener() {
            @Override
            public void onNoteStarted() {
                llBImageshow2Fab.setVisibility(View.INVISIBLE);
                llBImageshow2TextChange.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNoteFinished(Annotation.NoteType noteType) {
                if (noteType == Annotation.NoteType.TEXT_NOTE) {
                    llBImageshow2TextChange.setVisibility(View.VISIBLE);
                }
                llBImageshow2Fab.setVisibility(View.VISIBLE);
            }
        });


        //确认操作浮动menu
        fbBImageshow2Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nvBImageshow2.getCanRecvTouchEvent())
                    nvBImageshow2.commitCurrentNote();
                if (mvBImageshow2 != null)
                    if (mvBImageshow2.getCanRecvTouchEvent())
                        mvBImageshow2.finishCurrentMeasure();
                llBImageshow2Fab.setVisibility(View.INVISIBLE);
            }
        });

        //取消操作浮动menu
        fbBImageshow2Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetEditing();
            }
        });

        llBImageshow2TextChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nvBImageshow2.editCurrentText();
            }
        });
    }

    /**
     * 身体标记
     */
    protected void initBodyMark() {


        llBImageshow2Fab.setVisibility(View.INVISIBLE);
        bmslBImageshow2.setVisibility(View.INVISIBLE);
        bmslBImageshow2.setCanRecvTouchEvent(false);
        bmslBImageshow2.setkind(2);
        bmslBImageshow2.setmCurrentShortLineType(MarkerDrawer.MarkerStyle.o_Line);
        if (ShortLineInof.bitMapStoreRight.getIndex() == BodyMeasureActivity.getBodyMarks().length)
            bmslBImageshow2.setCanRecvTouchEvent(false);
        if (ShortLineInof.bitMapStoreRight.isVisible() == true)
            bmslBImageshow2.setVisibility(View.VISIBLE);
        else
            bmslBImageshow2.setVisibility(View.INVISIBLE);

    }


    /**
     * The protocol picks a result from the list, and onlyValid narrows the choice. With remove
     * set, the drawn path with that result's id is also deleted from the measure view.
     */
    public MeasureResultShow getMeasureResult(boolean remove, boolean onlyValid) {


        MeasureResultShow result = protocolInfo.findMeasureByAuthor(results, onlyValid);
        if (remove && result != null) {
        int pathId= result.getPathID();
        mvBImageshow2.removeMeasureById(pathId);
        }
        return result;
    }


    /**
     * 删除符合筛选条件的测量结果
     */
    private void removeMeasureResults(MeasureSelection.Filter<MeasurePathManager.MeasureType> strategy) {
        if (strategy != null && strategy.getItems() != null) {
            HashSet<MeasurePathManager.MeasureType> measureTypes = strategy.getItems();
            ArrayList<MeasureResultShow> toRemove = new ArrayList<MeasureResultShow>();
            for (int i = 0; i < results.size(); i++) {
                MeasureResultShow result = results.get(i);
                if (strategy.isExclusive()) {
                    if (!measureTypes.contains(result.getmMeasureType())) {
                        toRemove.add(result);
                    }
                } else {
                    if (measureTypes.contains(result.getmMeasureType())) {
                        toRemove.add(result);
                    }
                }
            }
            for (int i = 0; i < toRemove.size(); i++) {
                results.remove(toRemove.get(i));

            }
        } else {
            results.clear();
        }
        resultAdapter.refreshAll();
    }

    /**
     * 删除测量结果
     *
     * @param position
     */
    private void removeMeasureResult(int position) {
        // The adapter redraws only when the protocol reports that the list changed.
        boolean refresh = protocolInfo.removeMeasureResult(results, position);
        if (refresh)
            resultAdapter.refreshAll();

    }

    /**
     * 处理新的测量结果
     *
     * @param result
     * @param started
     */
    private void handleMeasureResult(MeasureResult result, boolean started) {
        // A null result is ignored. Otherwise the measure panel is updated first, and the result
        // enters the list only if at least one of its fields carries a non-zero value or a
        // non-null part.
        if (result == null)
            return;

        mainActivity.updateMeasurePanel(true, ImagingStateManager.isAnimalOrUroOrChestMeasure(currentMeasureMode));

        if (result.total != 0.0 || result.offset != 0.0 || result.ratio != 0.0
                || result.endTime > 0.0 || result.detail != null
                || result.area != null || result.entries != null) {

            // addMeasureResult returns whether the protocol accepted the result as a new entry;
            // when it did not, the existing entry is rebuilt instead.
            if (!addMeasureResult(result)) {
                updateMeasureResult(result);
            }
            // An AVF table takes the measured value of its picked item.
            mainActivity.onAvfMeasureResult(result);

            // The animation starts only for animal, uro or chest measures, and only when the
            // measure view reported the measure as started.
            if (ImagingStateManager.isAnimalOrUroOrChestMeasure(currentMeasureMode))
                if (started)
                    mainActivity.createAnimation(1);

        }

    }

    /**
     * 新增测量结果
     */
    private boolean addMeasureResult(MeasureResult result) {
        // The mode is recorded before the protocol runs, so hasMeasureResults and
        // isLastMeasureValid judge by the mode of this latest result.
        lastMeasureMode = currentMeasureMode;
        boolean isAuthor = protocolInfo.refreshMeasureResults(result, results, ImagingStateManager.isAnimalOrUroOrChestMeasure(currentMeasureMode), ImagingStateManager.getPreviousMeasureType(), currentMeasureMode);

        if (isAuthor) {
            resultAdapter.refreshAll();
        }
        return isAuthor;
    }

    /**
     * 更新测量结果
     */
    private void updateMeasureResult(MeasureResult result) {
        // Same mode recording as addMeasureResult; this path always redraws the list.
        lastMeasureMode = currentMeasureMode;

        protocolInfo.buildMeasureResults(result, results, ImagingStateManager.isAnimalOrUroOrChestMeasure(currentMeasureMode), ImagingStateManager.getPreviousMeasureType(), currentMeasureMode);

        resultAdapter.refreshAll();
    }

    /**
     * 完成本次测量
     */
    private void finishMeasure() {

        // Plays animation 0 on the activity and pauses any running replay, which also captures the
        // shown frame as the measure base.
        mainActivity.createAnimation(0);

        //测量正在播放，需要暂停播放动画
        stopReplayIfRunning();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Unbinding nulls the bound views; the replay timer is left to onDestroy.
        unbinder.unbind();
    }


    /**
     * 新一帧图像显示
     */
    public void onFrameReady(int mFrameIndex, int savedCount, String fpsInfo, Bitmap showbBitmap, int[] left_right) {

        // The bitmap goes straight to the image view, placed at left_right when those coordinates
        // are given. The fps label is changed through post, so the text update runs on the UI
        // thread whatever thread calls this.
        this.fpsText = fpsInfo;



        if (this.isvBImageshow2 != null) {
            if (left_right != null) {
                this.isvBImageshow2.showBitmapWithCoords(showbBitmap, left_right);

            } else {
                this.isvBImageshow2.showBitmap(showbBitmap);
            }

        }



        if (this.tvBImageshow2Fps != null)
            this.tvBImageshow2Fps.post(new Runnable() {
                @Override
                public void run() {
                    if (tvBImageshow2Fps != null) {
                        tvBImageshow2Fps.setText(fpsText);
                    }
                }
            });

    }

    /**
     * Handles the three replay thumbs: the main progress and the start and end of the selection.
     */
    VideoPlaySeekBar.ThumbChangeListener seekBarListener = new VideoPlaySeekBar.ThumbChangeListener() {

        @Override
        public void onThumbTracking(VideoPlayProgressBar playProgressBar, VideoPlaySeekBar.ThumbType touchType, int progress, boolean fromUser) {


            // Only user drags act. Each thumb shows its frame and records it as playProgress, and
            // the thumbs stay in order start, progress, end by pushing the other thumb along: with
            // start 10 and end 40, dragging progress to 45 moves the end to 45, and dragging the
            // start to 20 while progress is 15 moves progress to 20.
            if (fromUser) {
                int secondProcess = playProgressBar.getSelectedEndProgress();
                int firstProcess = playProgressBar.getSelectedStartProgress();
                int lastProgress = playProgressBar.getProgress();


                switch (touchType) {
                    case process_Type:
                        replayPaused = false;
                        seekReplayFrame(progress);
                        updateReplayProgress(progress);
                        playProgress = progress;
                        if (progress < firstProcess) {
                            playProgressBar.setSelectedStartProgress(progress);
                        } else if (progress > secondProcess) {
                            playProgressBar.setSelectedEndProgress(progress);
                        }
                        Log.d(TAG, "onStartTrackingTouch process");
                        break;
                    case selectedStartprocess_Type:
                        replayPaused = false;
                        seekReplayFrame(progress);
                        updateReplayProgressForType(2, progress);

                        playProgress = progress;

                        Log.d(TAG, "onStartTrackingTouch Startprocess");
                        if (progress > lastProgress) {
                            playProgressBar.setProgress(progress);

                        }
                        break;
                    case selectedEndprocess_Type:
                        replayPaused = false;
                        seekReplayFrame(progress);
                        updateReplayProgressForType(3, progress);
                        playProgress = progress;
                        Log.d(TAG, "onStartTrackingTouch Endprocess");
                        if (progress < lastProgress) {
                            playProgressBar.setProgress(progress);
                        }

                        break;
                    // A drag with no thumb type only logs.
                    case null_type:
                        Log.d(TAG, "onStartTrackingTouch process");
                        break;
                    default:
                        break;
                }

            }

            LogUtils.logInfo(TAG, "onSeekBarChangeListener willRun" + progress);
        }

        @Override
        public void onThumbTrackingStarted(VideoPlayProgressBar seekBar, VideoPlaySeekBar.ThumbType touchType) {
            ImageButtonPlay.setEnabled(false);
            replayPaused = false;
            isvBImageshow2.setOnCineUpdateBitmap(null);
            if (replayEnabled == true) {
                if (playing==true) {
                    toggleReplay();
                }
            }
            showMarkBitmap(null);
            LogUtils.logInfo(TAG, "onSeekBarChangeListener 隐藏111mMeasureResultListView");
            ImageButtonPlay.setBackgroundResource(R.drawable.ic_play);

        }

        @Override
        public void onThumbTrackingStopped(VideoPlayProgressBar playProgressBar, VideoPlaySeekBar.ThumbType touchType) {
            ImageButtonPlay.setEnabled(true);
            if (replayPaused != true)
            captureMarkBitmap();
            mrvBImageshow2.setVisibility(View.VISIBLE);
            LogUtils.logInfo(TAG, "onSeekBarChangeListener 显示111mMeasureResultListView:" +
                    "  onStopTrackingTouch");
            isvBImageshow2.setOnCineUpdateBitmap(cineUpdateListener);
            playing=false;
        }
    };
    ImageShowView.BitmapUpdateListener cineUpdateListener;

    /**
     * 初始化回放进度
     */
    public void startReplay() {

        replayStartTime = System.currentTimeMillis();
        LogUtils.logDebug(TAG, "RePlayImageData  Start");

        int drawDataCount = engine.getHistoryDataCount();
        LogUtils.logInfo(TAG, "TimerTask drawDataCount" + drawDataCount);

        ImageButtonPlay.setBackgroundResource(R.drawable.ic_play);
        ReplaySeekBar.setMax(drawDataCount - 1);
        ReplaySeekBar.setProgress(drawDataCount - 1);
        ReplaySeekBar.setSelectedRangeInternal(0, drawDataCount - 1, false, false);

        // The least spacing between the selection thumbs is the frame count minus one, kept
        // between 1 and 20: 50 frames give 20, 6 give 5, and 0 or 1 frame gives 1.
        int minProcess = Math.min(drawDataCount - 1, 20);
        minProcess = minProcess < 1 ? 1 : minProcess;
        minProcess = minProcess > 20 ? 20 : minProcess;

        ReplaySeekBar.setStartAndEndSpacing(minProcess);
        playing=false;
        playProgress = drawDataCount - 1;
        // Type 0 moves the main progress and writes the frame count into totalFrames.
        setReplayProgressUi(0, playProgress, drawDataCount);


    }

    /**
     * Builds the "current/total" label with each part padded to two digits and the total capped at
     * 200: (5, 250) gives "05/200" and (12, 8) gives "12/08". A total of 0 or -1 gives "0/--".
     */
    private String formatFrameCounter(int cur, int total) {
        int safeTotal = total > 200 ? 200 : total;
        if (safeTotal == -1 || safeTotal == 0) {
            return "0/--";

        }
        String curStr = cur < 10 ? "0" + cur : "" + cur;
        String totalStr = safeTotal < 10 ? "0" + safeTotal : "" + safeTotal;
        return curStr + "/" + totalStr;


    }

    /**
     * Frame count last written on the UI thread by setReplayProgressUi; it starts at 0.
     */
    private int totalFrames;

    /**
     * Updates only once a total has been recorded, which is any value of 0 or more.
     */
    private void updateReplayProgress(int progress) {


        if (totalFrames >= 0) {
            setReplayProgressUi(0, progress, totalFrames);
        }
    }

    /**
     * 更新回放底部播放进度
     * @param process
     */
    private void updateReplayProgressForType(int type, int process) {

        setReplayProgressUi(type, process, totalFrames);

    }

    /**
     * 在 UI 线程更新进度条与帧数显示
     * @param process
     * @param total
     */
    private void setReplayProgressUi(final int UITpye, final int process, final int total) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ReplaySeekBar == null) {
                    return;
                }
                if (UITpye != 1) {
                    if (UITpye == 2) {
                        ReplaySeekBar.setSelectedStartProgress(process);
                    } else if (UITpye == 3) {
                        ReplaySeekBar.setSelectedEndProgress(process);
                    } else {
                        ReplaySeekBar.setProgress(process);
                    }
                }
                // The label counts from 1, so frame index 0 shows as "01".
                tvPlayNum.setText(formatFrameCounter(process + 1, total));
                totalFrames = total;
            }
        });

    }

    private boolean playing=false;

    /**
     * Timer task that shows the stored frames in turn on the Timer's own thread.
     */
    class ReplayTask extends TimerTask {

        ImageShowView imageView;

        int frameCount = 0;

        ReplayTask(ImageShowView view, int count ) {
            LogUtils.logInfo(TAG, "ReplayTask:   " + view + "   :" + count);
            this.imageView = view;
            this.frameCount = count;
        }

        @Override
        public void run() {

            // Holds the fragment's lock, the one the step buttons take, so a step and a tick never
            // change playProgress together. With frameCount 30, progress 29 shows frame 29,
            // becomes 30, and the next tick wraps it to 0.
            synchronized (B_ImageShowFragment2.this) {
            if (playProgress >= frameCount) {playProgress = 0;}
            seekWithLabel(playProgress, "ReplayTask");

            setReplayProgressUi(0, playProgress, frameCount);
            playProgress++;
            }
        }
    }

    /**
     * Frame currently shown during replay; the task, the thumbs and the step buttons all move it.
     */
    int playProgress = 0;
    /**
     * Set when the cine listener has already captured the shown frame and cleared when a thumb
     * drag starts, so the drag's release knows whether to capture.
     */
    private boolean replayPaused = false;
    /**
     * Time of the last startReplay call, in milliseconds.
     */
    private long replayStartTime;

    public void setReplayEnabled(boolean replayEnabled) {
        this.replayEnabled = replayEnabled;

    }

    /**
     * Rebuilds the replay UI only in image mode 50.
     */
    public void refreshReplay() {
        if (ImagingStateManager.getImageMode() == 50) {
            startReplay();
        }

    }


    /**
     * The bar and Play appear only in image mode 50 with a live probe, and the fps label hides
     * then; the gate's focus status is reset in every case.
     */
    public void showReplayControls() {

        if (this.rlReplaySeekBar == null)
            return;

        if (ImagingStateManager.getImageMode() == 50 && UsbProbeManager.getInstance().isProbeAlive()) {
            this.rlReplaySeekBar.setVisibility(View.VISIBLE);
            this.ImageButtonPlay.setVisibility(View.VISIBLE);
            setFpsVisibility(View.INVISIBLE);
            this.mPageAdapter.notifyAllAdapters();

        }


        resetFocusStatus(0);
    }

    /**
     * A new Timer is made at each play start, since a cancelled java.util.Timer cannot take new
     * tasks; it is cancelled on pause, hide and destroy.
     */
    Timer replayTimer;

    /**
     * Returns early when the views are unbound. Otherwise it also moves the progress to the
     * maximum, the newest frame, and clears the measure base.
     */
    public void hideReplayControls() {
        if (rlReplaySeekBar == null)
            return;
        // The timer is cancelled and the playing flag is cleared here.
        if (replayTimer != null)
            replayTimer.cancel();
        playing = false;


        ReplaySeekBar.setProgress(ReplaySeekBar.getMax());

        ImageButtonPlay.setVisibility(View.INVISIBLE);
        showMarkBitmap(null);


        rlReplaySeekBar.setVisibility(View.INVISIBLE);
        setFpsVisibility(View.VISIBLE);

        this.mPageAdapter.notifyAllAdapters();

    }


    /**
     * In image mode 50 the label takes the given visibility; in any other mode it is hidden.
     */
    public void setFpsVisibility(int visible) {
        if (ImagingStateManager.getImageMode() == 50)
            this.tvBImageshow2Fps.setVisibility(visible);
        else
            this.tvBImageshow2Fps.setVisibility(View.INVISIBLE);
    }

    int selectedIndex = -1;

    /**
     * Play toggles replay. The step buttons move the thumb used last by one frame, inside the lock
     * shared with ReplayTask; each branch of the two step cases returns, so neither case runs into
     * the next.
     */
    @OnClick({R.id.ImageButtonPlay, R.id.ib_video_play_advance,
            R.id.fb_b_imageshow2_ok, R.id.ib_video_play_back, R.id.ib_video_play_extended})
    public void onViewClicked(View view) {


        switch (view.getId()) {

            case R.id.ImageButtonPlay:
                toggleReplay();
                break;
            case R.id.tv_b_imageshow2_parameter:
                mainActivity.toggleParameterPanel();
                break;
            case R.id.ib_video_play_advance:
                synchronized (this) {


                VideoPlaySeekBar.ThumbType lastProcessType=ReplaySeekBar.getLastProcessType();

                switch (lastProcessType)
                {

                    // The main progress steps forward up to the selection end: with the end at 40
                    // and progress at 39, one press shows 40 and the next does nothing.
                    case process_Type:case null_type:
                    int sp = ReplaySeekBar.getSelectedEndProgress();
                    if (playProgress >= sp) {
                        return;
                    }
                    playProgress += 1;
                    seekReplayFrame(playProgress);
                    playProgress = playProgress;
                    updateReplayProgressForType(0, playProgress);
                    return;
                    // The selection start steps forward but stops once it equals the end or the
                    // main progress, so it cannot pass either.
                    case selectedStartprocess_Type:
                  int p = ReplaySeekBar.getSelectedStartProgress();

                        if (p == ReplaySeekBar.getSelectedEndProgress()|| p == ReplaySeekBar.getProgress()) {
                            return;
                        }
                        p += 1;
                        playProgress = p;

                        seekReplayFrame(playProgress);
                        playProgress = playProgress;
                        updateReplayProgressForType(2, playProgress);
                        return;
                    // The selection end steps forward up to the bar's maximum, the newest frame.
                    case selectedEndprocess_Type:
                     sp = ReplaySeekBar.getSelectedEndProgress();


                        if (sp == ReplaySeekBar.getMax()) {
                            return;
                        }
                        else {
                            sp += 1;
                            playProgress = sp;

                            seekReplayFrame(playProgress);
                            playProgress = playProgress;
                            updateReplayProgressForType(3, playProgress);
                            return;
                        }
                    default:
                        return;
                }
                }
            case R.id.ib_video_play_back:
                synchronized (this) {
                // Stepping back moves whichever thumb was used last, one frame at a time.
                switch (ReplaySeekBar.getLastProcessType())
                {
                    case process_Type:case null_type:
                        // Progress cannot step back past the start of the selection.
                        if (playProgress <= ReplaySeekBar.getSelectedStartProgress()) {
                            return;
                        }
                        playProgress -= 1;
                        seekReplayFrame(playProgress);
                        updateReplayProgressForType(0, playProgress);
                        return;
                    case selectedStartprocess_Type:
                        int p = ReplaySeekBar.getSelectedStartProgress();
                        // The selection start stops at the seek bar's minimum, the first stored frame.
                        if (p == ReplaySeekBar.getMin()) {
                            return;
                        }
                        playProgress = p - 1;
                        seekReplayFrame(playProgress);
                        updateReplayProgressForType(2, playProgress);
                        return;
                    case selectedEndprocess_Type:
                        int sp = ReplaySeekBar.getSelectedEndProgress();
                        // The selection end cannot step back onto the selection start or before
                        // the main progress.
                        if (sp == ReplaySeekBar.getSelectedStartProgress() || sp == ReplaySeekBar.getProgress()) {
                            return;
                        }
                        playProgress = sp - 1;
                        seekReplayFrame(playProgress);
                        updateReplayProgressForType(3, playProgress);
                        return;
                    default:
                        return;
                }
                }

            default:
                break;


        }
    }


    /**
     * Cancels a note or measure in progress, but only in whichever view is taking touch, then
     * hides the OK and cancel buttons.
     */
    protected void resetEditing() {


        if (nvBImageshow2.getCanRecvTouchEvent())
            nvBImageshow2.cancelCurrentNote();
        if (mvBImageshow2 != null) {
            if (mvBImageshow2.getCanRecvTouchEvent())
                mvBImageshow2.cancelCurrentMeasure();
        }

        llBImageshow2Fab.setVisibility(View.INVISIBLE);
    }

    /**
     * After resetEditing, note and body-mark touch are off and gate touch is on, so drags reach
     * the sampling gate.
     */
    public void enterSamplingModeAndReset() {

        this.resetEditing();
        if (nvBImageshow2.getCanRecvTouchEvent())
            nvBImageshow2.cancelCurrentNote();
        nvBImageshow2.setCanRecvTouchEvent(false);
        bmslBImageshow2.setCanRecvTouchEvent(false);
        slgvBImageshow2.setCanRecvTouchEvent(true);
    }

    public void clearNotes() {
        nvBImageshow2.clearAll();
    }

    /**
     * 清除标记
     */
    public void clearBodyMarks() {
        this.bmslBImageshow2.setVisibility(View.INVISIBLE);
        this.bmslBImageshow2.setmCurrentShortLineType(MarkerDrawer.MarkerStyle.NONE);
        ShortLineInof.bitMapStoreRight.setIndex(BodyMeasureActivity.getBodyMarks().length);
        ShortLineInof.bitMapStoreRight.setBitmap(ImageUtils.getPlaceholderBitmap());
    }

    /**
     * Empties the image view and asks it to redraw.
     */
    public void clearImageShow() {
        isvBImageshow2.clearBitmap();
        isvBImageshow2.invalidate();
    }


    /**
     * Reapplies the stored body mark on each resume, so changes made while this screen was paused
     * are shown, for example after the BodyMeasureActivity started by key 8260. The grid lines are
     * redrawn from the activity's settings.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ShortLineInof.bitMapStoreRight.getIndex() == BodyMeasureActivity.getBodyMarks().length)
            this.bmslBImageshow2.setCanRecvTouchEvent(false);
        if (ShortLineInof.bitMapStoreRight.isVisible() == true) {
            this.bmslBImageshow2.setBitMapStore(ShortLineInof.bitMapStoreRight);
            this.bmslBImageshow2.setVisibility(View.VISIBLE);
        } else
            this.bmslBImageshow2.setVisibility(View.INVISIBLE);

        refreshCenterLines();
    }

    /**
     * Flag 0 is always cleared first; flags 1 and 2 are then set for the centre line and table
     * line settings. With neither set, only flag 0 is cleared.
     */
    public void refreshCenterLines() {

        if (mainActivity != null) {
            boolean centerLine = mainActivity.isCenterLineShown();
            boolean tableLine = mainActivity.isTableLineShown();
            LogUtils.logInfo(TAG, "  onResume centerLine:" + centerLine + " tableLine:" + tableLine);
            this.cglvBImageshow2.setGradleConfiguration(ImagingStateManager.getPortableNames());

            if (centerLine == false && tableLine == false) {
                this.cglvBImageshow2.setDrawFlag(0, false);

            } else {

                this.cglvBImageshow2.setDrawFlag(0, false);
                if (centerLine)
                    this.cglvBImageshow2.setDrawFlag(1, true);
                if (tableLine)
                    this.cglvBImageshow2.setDrawFlag(2, true);


            }

        }

    }


    /**
     *
     * @param list
     * @param added
     */
    private void onMeasureGraphicAdded(CopyOnWriteArrayList<MeasurePathManager> list, MeasurePathManager added) {
        protocolInfo.refreshShowIndexShow(list, added, results);
        resultAdapter.refreshAll();
    }

    public void refreshDepthScale() {
        if (cglvBImageshow2 == null) {
            return;
        }

        // Tick steps depend on the depth in cm (the table holds mm; the grid, like the gate view,
        // reads cm): up to 8.0 gives 1 and 0.5, up to 16.0 gives 2 and 1, and anything deeper
        // gives 5 and 1. A depth of 12.0 therefore uses 2 and 1.
        Double depth = this.depthTable[this.imageParamInfo.getDepth()] / 10;
        float primaryStep, secondaryStep;
        if (depth <= 8.0) {
            primaryStep = 1F;
            secondaryStep = 0.5F;
        } else if (depth <= 16.0) {
            primaryStep = 2F;
            secondaryStep = 1F;
        } else {
            primaryStep = 5F;
            secondaryStep = 1F;
        }


        // The grid gets the depth, the probe and the steps, with the scale marks starting at 0,
        // and then redraws.
        cglvBImageshow2.setMaxDepth(depth);
        cglvBImageshow2.setProbeInfo(this.getProbeParams());

        cglvBImageshow2.setScaleMarksStartPos(0);


        cglvBImageshow2.setPrimaryDepthStep(primaryStep);
        cglvBImageshow2.setSecondaryDepthStep(secondaryStep);
        cglvBImageshow2.invalidate();


    }

    /**
     * Made on first use in refreshManPosition and exposed through getManPositionHelper.
     */
    private BitmapUtils manHelper;

    public BitmapUtils getManPositionHelper() {
        return manHelper;
    }

    /**
     * The offset comes from the image view's size and the measure view's current depth. A positive
     * value becomes the figure's left margin, while 0 or less hides the figure.
     */
    public void refreshManPosition() {
        if (manHelper == null)
            manHelper = new BitmapUtils();

        double manPositionX = manHelper.calculateDistance(isvBImageshow2.getWidth(), isvBImageshow2.getHeight(), this.mvBImageshow2.getmCurrentDepth());

        LogUtils.logInfo(TAG, "refreshManPosition manX : " + manPositionX);
        if (manPositionX > 0) {
            ivBImageshowLogoMan.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams manLayoutpar = (RelativeLayout.LayoutParams) ivBImageshowLogoMan.getLayoutParams();
            manLayoutpar.setMargins((int) manPositionX, 0, 0, 0);
            ivBImageshowLogoMan.setLayoutParams(manLayoutpar);
        } else {
            ivBImageshowLogoMan.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Drops the layout listener and cancels any replay timer so no task runs after the fragment is
     * gone.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        this.layoutReadyListener=null;
        if (replayTimer!=null)
        {
            replayTimer.cancel();
        }
    }

    /**
     * Returns when the view is unbound; the colour logo is used in image mode 50 and the gray one
     * otherwise.
     */
    public void refreshLogoMan() {
        if (ivBImageshowLogoMan == null) {
            return;
        }
        if (ImagingStateManager.getImageMode() == 50)
            ivBImageshowLogoMan.setImageResource(AppConfig.getLogoMan());
        else
            ivBImageshowLogoMan.setImageResource(AppConfig.getLogoManGray());

    }

    /**
     * Needs at least two stored frames. With fewer, or outside image mode 50, the controls hide,
     * and outside mode 50 a running replay is stopped first.
     */
    public void updateReplayControls() {

        if (ivBImageshowLogoMan == null)
            return;

        if (imageEngine.getHistoryDataCount() < 2) {
            rlReplaySeekBar.setVisibility(View.INVISIBLE);
            ImageButtonPlay.setVisibility(View.INVISIBLE);
        } else {
            if (ImagingStateManager.getImageMode() == 50) {
                rlReplaySeekBar.setVisibility(View.VISIBLE);
                ImageButtonPlay.setVisibility(View.VISIBLE);
            } else {
                stopReplayIfRunning();
                rlReplaySeekBar.setVisibility(View.INVISIBLE);
                ImageButtonPlay.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * True when the image view holds a usable bitmap.
     */
    public boolean isImageShowReady() {
        return isvBImageshow2.hasValidBitmap();
    }

    /*底部菜单 *****************************************************************************/
    public void hideBottomButtons() {
        flBottomButton.setVisibility(View.INVISIBLE);
    }

    public void showBottomButtons() {
        flBottomButton.setVisibility(View.VISIBLE);
    }


    /**
     * 按键分组：4112 通用，4114 测量，4115 注释/体标
     */
    public void onRemoteKeyCode(int groupType, int keyCode, int value, boolean longClick) {
        if (groupType == 4112 && keyCode != 64) {
            switch (keyCode) {
                case 52: {
                    this.slgvBImageshow2.setCanRecvTouchEvent(false);
                    break;
                }
                case 53: {
                    this.slgvBImageshow2.setCanRecvTouchEvent(false);
                    break;
                }
                case 54: {
                    this.slgvBImageshow2.setCanRecvTouchEvent(false);
                    break;
                }
                case 55:
                case 56: {
                    this.slgvBImageshow2.setCanRecvTouchEvent(false);
                    break;
                }
                case 99: {
                    this.enterSamplingModeAndReset();
                    break;
                }
                case 4149:
                case 8263: {
                    this.updateSamplingTouch();
                    break;
                }
                case 8256:
                case 8257:
                case 8258:
                case 8259:
                    // Keys 8256 to 8259 turn body-mark touch off and then run into the 8260 code,
                    // which cancels an open note, turns note touch on and shows the results; 8260
                    // alone leaves body-mark touch as it was.
                    this.bmslBImageshow2.setCanRecvTouchEvent(false);
                    // 继续执行 8260 的处理
                case 8260:
                    if (nvBImageshow2.getCanRecvTouchEvent())
                        nvBImageshow2.cancelCurrentNote();

                    nvBImageshow2.setCanRecvTouchEvent(true);
                    mrvBImageshow2.setVisibility(View.VISIBLE);
                    LogUtils.logInfo(TAG, "onSeekBarChangeListener 显示mMeasureResultListView");
                    break;
                default:
                    break;
            }


        }
        if (groupType == 4114) {

            // Measure keys stop a running replay first. Each measure key sets the measure type,
            // captures the shown image as the measure base and turns gate touch off.
            stopReplayIfRunning();

            switch (keyCode) {

                //膈肌专用
                case 64: {
                    this.mvBImageshow2.setMeasureType(MeasurePathManager.MeasureType.Diaphragm_Thickness_MEASURE);
                    this.captureMarkBitmap();
                    this.slgvBImageshow2.setCanRecvTouchEvent(false);
                    // A stored choice other than 0 or 1 keeps whatever extra measure type was set
                    // before; the volume and angle switches below work the same way.
                    switch (PreferenceUtils.getDiaphragmDis()) {

                        //四点测量
                        case 0:
                            mvBImageshow2.setExtraMeasureType(VolumeMeasure.VolumeMeasureType.FOUR_POINT_MEASURE);
                            break;
                        //八点测量
                        case 1:
                            mvBImageshow2.setExtraMeasureType(VolumeMeasure.VolumeMeasureType.Eight_POINT_MEASURE);
                            break;
                        default:
                            break;
                    }

                    break;
                }
                // Turns touch on for the image area; in image mode 50 it also cancels any open
                // measure and hands touch to the gate.
                case 4131: {
                    this.rlImageshow2.setCanRecvTouchEvent(true);
                    if (ImagingStateManager.getImageMode() == 50)
                        switchToSamplingMode();
                    break;
                }
                case 48: {
                    this.slgvBImageshow2.setCanRecvTouchEvent(false);
                    mvBImageshow2.setMeasureType(MeasurePathManager.MeasureType.DISTANCE_MEASURE);
                    this.captureMarkBitmap();
                    break;
                }
                //面积
                case 49: {
                    this.mvBImageshow2.setMeasureType(MeasurePathManager.MeasureType.AREA_MEASURE);
                    this.captureMarkBitmap();
                    this.slgvBImageshow2.setCanRecvTouchEvent(false);
                    break;
                }
                //体积
                case 50: {
                    this.mvBImageshow2.setMeasureType(MeasurePathManager.MeasureType.VOLUME_MEASURE);
                    this.captureMarkBitmap();
                    this.slgvBImageshow2.setCanRecvTouchEvent(false);
                    switch (PreferenceUtils.getVolumeType()) {
                        //椭圆
                        case 0:
                            mvBImageshow2.setVolumeMeasureType(VolumeMeasurePath2.VolumeMeasureType.ELLIPSE_VOLUME_MEASURE);
                            break;
                        //椭圆一维
                        case 1:
                            mvBImageshow2.setVolumeMeasureType(VolumeMeasurePath2.VolumeMeasureType.ELLIPSE_ONEDIS_VOLUME_MEASURE);
                            break;
                        case 2:
                            mvBImageshow2.setVolumeMeasureType(VolumeMeasurePath2.VolumeMeasureType.ONEDIS_VOLUME_MEASURE);
                            break;
                        case 3:
                            mvBImageshow2.setVolumeMeasureType(VolumeMeasurePath2.VolumeMeasureType.TWODIS_VOLUME_MEASURE);
                            break;
                        case 4:
                            mvBImageshow2.setVolumeMeasureType(VolumeMeasurePath2.VolumeMeasureType.THREEDIS_VOLUME_MEASURE);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                //角度
                case 51: {
                    this.mvBImageshow2.setMeasureType(MeasurePathManager.MeasureType.ANGLE_MEASURE);
                    this.captureMarkBitmap();
                    this.slgvBImageshow2.setCanRecvTouchEvent(false);
                    switch (PreferenceUtils.getAngleType()) {
                        //四点
                        case 0:
                            mvBImageshow2.setAngleMeasureType(VolumeMeasurePath.MeasureMode.FOUR_POINT_MEASURE);
                            break;
                        //三点
                        case 1:
                            mvBImageshow2.setAngleMeasureType(VolumeMeasurePath.MeasureMode.THREEDIS_POINT_MEASURE);
                            break;
                        default:
                            break;
                    }


                    break;
                }
                case 52: {
                    this.slgvBImageshow2.setCanRecvTouchEvent(false);
                    break;
                }
                case 53: {
                    this.slgvBImageshow2.setCanRecvTouchEvent(false);
                    break;
                }
                case 57: {

                    this.slgvBImageshow2.setCanRecvTouchEvent(false);
                    this.mvBImageshow2.setMeasureType(MeasurePathManager.MeasureType.DIAMETER_MEASURE);
                    this.captureMarkBitmap();
                    break;
                }
                //孕龄
                case 58: {
                    this.mvBImageshow2.setMeasureType(MeasurePathManager.MeasureType.BIRTH_PROCESS_MEASURE);
                    this.slgvBImageshow2.setCanRecvTouchEvent(false);
                    this.captureMarkBitmap();
                    break;
                }
                // Undo removes the last measure; 4148 clears all measures through
                // resetMeasureState.
                case 4147: {
                    this.mvBImageshow2.undoLastMeasure();
                    break;
                }
                case 4148: {
                    this.resetMeasureState();
                    break;
                }
                default:
                    break;
            }
        }


        if (groupType == 4115) {

            // Note keys also stop a running replay first.
            stopReplayIfRunning();

            switch (keyCode) {
                case 4130:
                    break;
                case 4131: {
                    this.rlImageshow2.setCanRecvTouchEvent(true);
                    if (ImagingStateManager.getImageMode() == 50)
                        enterSamplingModeAndReset();
                    break;
                }
                //矩形
                case 8256: {
                    this.bmslBImageshow2.setCanRecvTouchEvent(false);
                    nvBImageshow2.setNoteType(Annotation.NoteType.RECT_NOTE);
                    nvBImageshow2.setCanRecvTouchEvent(true);
                    break;
                }
                //椭圆
                case 8257: {
                    this.bmslBImageshow2.setCanRecvTouchEvent(false);
                    nvBImageshow2.setNoteType(Annotation.NoteType.ELLIPSE_NOTE);
                    nvBImageshow2.setCanRecvTouchEvent(true);
                    break;
                }
                //箭头
                case 8258: {
                    this.bmslBImageshow2.setCanRecvTouchEvent(false);
                    nvBImageshow2.setNoteType(Annotation.NoteType.ARROW_NOTE);
                    nvBImageshow2.setCanRecvTouchEvent(true);
                    break;
                }
                //文字
                case 8259: {
                    this.bmslBImageshow2.setCanRecvTouchEvent(false);
                    nvBImageshow2.setNoteType(Annotation.NoteType.TEXT_NOTE);
                    nvBImageshow2.setCanRecvTouchEvent(true);
                    break;
                }
                //身体标记
                case 8260: {
                    nvBImageshow2.setNoteType(Annotation.NoteType.BODY_MARK_NOTE);
                    nvBImageshow2.setCanRecvTouchEvent(false);
                    // Places the mark, then lets it take the drags that set the probe's position.
                    bmslBImageshow2.setCanRecvTouchEvent(true);
                    bmslBImageshow2.setCanRecvTouchEvent2(true);

                    startActivity(new Intent(getActivity(), BodyMeasureActivity.class));


                    break;
                }
                case 8261: {
                    nvBImageshow2.undo();
                    break;
                }
                //清除身体标记与注释
                case 8262: {
                    this.llBImageshow2Fab.setVisibility(View.INVISIBLE);
                    this.clearBodyMarks();
                    this.clearNotes();
                    break;
                }
                default:
                    break;
            }

        }

    }


    /**
     * Returns the shared static array, not a copy.
     */
    public static Bitmap[] getCachedBitmaps() {
        return cachedBitmaps;
    }


    /**
     * Image area touch is on only in image mode 50.
     */
    public void updateSamplingTouch() {

        if (ImagingStateManager.getImageMode() != 50)
            this.rlImageshow2.setCanRecvTouchEvent(false);
        else
            this.rlImageshow2.setCanRecvTouchEvent(true);
    }

    /**
     * Toggling while playing pauses the replay, which also captures the shown frame.
     */
    private void stopReplayIfRunning() {
        if (playing) {
            toggleReplay();
        }
    }

    /**
     * Cancels an open measure, moves touch from the measure view to the gate, and redraws the
     * list.
     */
    public void switchToSamplingMode() {

            if (mvBImageshow2.getCanRecvTouchEvent())
                mvBImageshow2.cancelCurrentMeasure();
            mvBImageshow2.setCanRecvTouchEvent(false);
            slgvBImageshow2.setCanRecvTouchEvent(true);
            resultAdapter.refreshAll();

    }

    /**
     * Null is turned into a default MeasureSelection by setMeasureState, which clears all
     * measures.
     */
    public void resetMeasureState() {
        this.setMeasureState(null);
    }

    /**
     * Measures are cleared only when the selection has a first filter or is the default. In uro,
     * chest or the supported feature modes the two selected OB items are also reset to empty
     * beans, even if the measure view is unbound.
     */
    public void setMeasureState(MeasureSelection strategy) {
        if (mvBImageshow2 != null) {
            if (strategy == null) {
                strategy = new MeasureSelection();//避免空指针异常
            }
            if (strategy.getFirstFilter() != null || strategy.isDefault()) {
                mvBImageshow2.clearMeasures(strategy.getFirstFilter());
            }
            resultAdapter.refreshAll();

        }

        if (ImagingStateManager.isUroMode() || ImagingStateManager.isChestMode() || ImagingStateManager.isSupportedFeature()) {
            MyApplication.setObSelectedItem(new animalOBbean.OBSelectedMeasureItemBean());
            MyApplication.setObSecondarySelectedItem(new animalOBbean.OBSelectedMeasureItemBean());
        }

    }

    /**
     * Cancels the current measure before switching touch, even when enabling.
     */
    public void setMeasureTouchEnabled(boolean enabled) {

            if (mvBImageshow2.getCanRecvTouchEvent())
                mvBImageshow2.cancelCurrentMeasure();


            this.mvBImageshow2.setCanRecvTouchEvent(enabled);

    }

    public void setMeasureDisplayMode(int showImageMode, int displayMode) {
        mvBImageshow2.setStrokeAndPointSize(showImageMode, 5);
    }

    /**
     * Cancels any open measure, then turns measure touch off.
     */
    public void disableMeasureTouch() {
        if (mvBImageshow2.getCanRecvTouchEvent())
            mvBImageshow2.cancelCurrentMeasure();
        this.mvBImageshow2.setCanRecvTouchEvent(false);
    }


    public void handleParamChange(String mParamName, int result, Message message, int type) {

        // The bar's label names the picked parameter while the bar sets it, and is empty otherwise.
        tvBImageshow2LineNumber.setText(ParameterTranslator.getRangeForParameter(mParamName, this.getProbeParams()) != null
                ? ExamLabels.getImageModeNames().get(mParamName) : "");
        // A value that cannot be translated is a toggle: the protocol receives 0 and flips the
        // stored setting itself. A value goes on the value bar (none comes while frozen).
        if (result == ParameterTranslator.noValue) {
            IEControlParam param = new IEControlParam(this.getProbeParams());

            Boolean paramApplied = protocolInfo.applyBModeParameter(0, mParamName, imageParamInfo, message, param, imageParamInfo.getFocusAreaArray());
            message.arg1 = 3;
            message.arg2=0;
            // Only these five toggles get follow-ups. The adapter shows the new value read back
            // from imageParamInfo, and only harmonic and needle enhancement are sent to the
            // engine.
            if (paramApplied) {
                if (mParamName.equals(ResourceUtils.getString(R.string.Rotate_LREN))) {
                    this.mPageAdapter.putBParameter(mParamName, imageParamInfo.getRotate_LR());
                    applyRotation(imageParamInfo);
                } else if (mParamName.equals(ResourceUtils.getString(R.string.Rotate_TBEN))) {
                    this.mPageAdapter.putBParameter(mParamName, imageParamInfo.getRotate_TB());
                    applyRotation(imageParamInfo);
                } else if (mParamName.equals(ResourceUtils.getString(R.string.HarmonicEN))) {
                    this.mPageAdapter.putBParameter(mParamName, imageParamInfo.getHarmonic());
                    imageEngine.setProcessParamB(param);
                    registerSamplingLayoutListener();
                } else if (mParamName.equals(ResourceUtils.getString(R.string.Use_B_B_Mode))) {
                    this.mPageAdapter.putBParameter(mParamName, imageParamInfo.isUse_B_B_Mode());

                } else if (mParamName.equals(ResourceUtils.getString(R.string.NeedleEnhancementEN))) {
                    this.mPageAdapter.putBParameter(mParamName, imageParamInfo.getNeedleEnhancementLevel());


                    imageEngine.setProcessParamB(param);


                    this.slgvBImageshow2.setEnvelope(imageParamInfo.isSupportNE(), imageParamInfo.getNeedleEnhancementLevel(), false);
                    this.slgvBImageshow2.setNeedleAngle((float) imageParamInfo.getNeedleEnhancementAngleValueNum(), true);
                }
            }
        } else if (result != ParameterTranslator.errorValue) {
            // The bar's maximum is the range's third entry: a range[2] of 10 gives positions 0 to
            // 10, and the bar is then set to result.
            int[] range = ParameterTranslator.getRangeForParameter(mParamName, this.getProbeParams());
            if (range != null) {
                sbBImageshow2LineNumber.setMax(range[2]);
                // a key steps one value of the picked parameter, whatever range came before
                sbBImageshow2LineNumber.setKeyProgressIncrement(1);
                sbBImageshow2LineNumber.setProgress(result);
            }
        }
    }

    /**
     * Null only while imageParamInfo is null.
     */
    public float[] getFocusAreaArray() {
        if (this.imageParamInfo != null) {
            return this.imageParamInfo.getFocusAreaArray();
        } else return null;
    }



    /**
     * A gain of -999 returns null instead of the parameter map.
     */
    public LinkedHashMap<String, Integer> getParameterInfo() {
        if (this.imageParamInfo != null && this.imageParamInfo.getGain() != -999) {
            return this.imageParamInfo.getParameterInof();
        }
        return null;
    }

    public ImageParamBInfo getImageParamInfo() {
        return this.imageParamInfo;
    }

    /**
     * Returns the map only once the snapshot reports itself complete.
     */
    public LinkedHashMap<String, Integer> getImageParamInfoMap() {
        if (this.param_FW_Info != null && this.param_FW_Info.isComplete()) {
            return param_FW_Info.buildParamMap();
        }
        return null;
    }

    public LinkedHashMap<String, Integer> getPwParamInfoMap() {
        if (this.param_PW_Info != null) {
            LogUtils.logInfo(TAG, "param_PW_Info.hasParam():" + param_PW_Info);
            return this.param_PW_Info.getParameterInof();
        }
        return null;

    }

    public LinkedHashMap<String, Integer> getPwFrameParamInfo() {
        if (this.param_PW_Frame != null) {
            LogUtils.logInfo(TAG, "param_PW_Info.hasParam():" + param_PW_Frame);
            return this.param_PW_Frame.getParameterInof();
        }
        return null;

    }


    public ArrayList<String> getParamShowInfo() {
        if (this.imageParamInfo != null && this.imageParamInfo.getGain() != -999) {
            return this.imageParamInfo.getParamShowInof();
        }
        return null;
    }

    public ArrayList<String> getImageParamShowInfo() {
        if (this.param_FW_Info != null && this.param_FW_Info.isComplete()) {
            return this.param_FW_Info.getParamShowInfo();
        }
        return null;
    }

    public ArrayList<String> getPwParamShowInfo() {
        if (this.param_PW_Info != null) {
            LogUtils.logInfo(TAG, "param_PW_Info.hasParam():" + param_PW_Info);
            return this.param_PW_Info.getParamShowInof();
        }
        return null;

    }

    public ArrayList<String> getPwFrameShowInfo() {
        if (this.param_PW_Frame == null) {
            return null;
        }
        return this.param_PW_Frame.getParamShowInof();

    }


    /**
     * Ignored while the measure view is unbound.
     */
    public void setBirthProcessPopupWindow(BirthProcessPopupWindow birthProcessPopupWindow) {
        if (this.mvBImageshow2!=null)
       this.mvBImageshow2.setBirthProcessPopupWindow(birthProcessPopupWindow);
    }


    /**
     * Clears the activity's shared frameCounter[0] on each toggle. Pausing cancels the timer,
     * captures the shown frame as the measure base and shows the results. Playing replaces the
     * timer and runs ReplayTask at once, repeating every 1000 divided by the activity's play rate,
     * so a rate of 25 gives 40 ms.
     */
    public void toggleReplay() {
        cysaRioImageShowMainActivity.frameCounter[0] = 0;
        if (playing == true) {
            ImageButtonPlay.setBackgroundResource(R.drawable.ic_play);
            this.replayTimer.cancel();
            playing = false;
            this.captureMarkBitmap();
            mrvBImageshow2.setVisibility(View.VISIBLE);
            LogUtils.logInfo(TAG, "onSeekBarChangeListener 显示mMeasureResultListView");
            LogUtils.logInfo(TAG, "PlayStatus == 暂停视频");
        } else {

            //开始播放
            playing = true;
            ImageButtonPlay.setBackgroundResource(R.drawable.ic_pause);
            if (replayTimer != null)
                replayTimer.cancel();
            replayTimer = new Timer();
            int drawDataCount = engine.getHistoryDataCount();
            // With fewer than two stored frames the method returns before any task is scheduled.
            if (drawDataCount<2)return;
            LogUtils.logInfo(TAG, "TimerTask drawDataCount" + drawDataCount);

            // The bar runs 0 to count minus one, and the task gets the full count, so playProgress
            // wraps to 0 after the last stored frame.
            ReplaySeekBar.setMax(drawDataCount - 1);
            ReplayTask replayTask = new ReplayTask(isvBImageshow2, drawDataCount);
            int playFrameRate = mainActivity.computePlayFrameRate();

            this.replayTimer.schedule(replayTask, 0L, 1000 / playFrameRate);

            showMarkBitmap(null);
            LogUtils.logInfo(TAG, "onSeekBarChangeListener 隐藏mMeasureResultListView");
            LogUtils.logInfo(TAG, "PlayStatus == 播放视频");


        }
    }


    /**
     * 跳转到指定帧
     *
     * @param frameNumber
     */
    public void seekReplayFrame(int frameNumber) {


        seekFrame(frameNumber, false, null);
    }


    /**
     * 跳转到指定帧，带来源标签
     *
     * @param frameNumber
     * @param label
     */
    public void seekWithLabel(int frameNumber, String label) {

        seekFrame(frameNumber, false, label);
    }


    public void seekFrame(int frameNumber, boolean force1, String label) {
        mainActivity.onFrameUpdated(frameNumber, force1, label);
    }

    /**
     * Must be called before onCreateView; initView hands this listener to the gate only once.
     */
    public void setLayoutListener(SamplingGateView.OnSamplingClickListener onSamplingClickListener) {
        this.focusListener = onSamplingClickListener;
    }

    /**
     * 布局完成后刷新采样框
     */
    private void registerSamplingLayoutListener() {
        if (samplingLayoutListener == null) {
            samplingLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    refreshSamplingGate();
                    slgvBImageshow2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };
        }
        slgvBImageshow2.getViewTreeObserver().addOnGlobalLayoutListener(samplingLayoutListener);
    }

    /**
     * Returns when the views are unbound. It copies the engine's current focus array into the
     * parameters and the adapter before reconfiguring the gate.
     */
    public void refreshSamplingGate() {
        if (rlReplaySeekBar == null)
            return;

        //当前深度, in cm as the gate view reads it (its focus levels / 10, its ruler steps); the
        // depth table holds mm
        Double depth = depthTable[imageParamInfo.getDepth()] / 10;

        imageParamInfo.setFocusAreaArray(imageEngine.getCurrentFocusArray());

        if (mPageAdapter != null)
            mPageAdapter.setFocusAreaRefresh();
        int r2imageWidth = imageEngine.getImageWidth();
        int r2imageHeight = imageEngine.getImageHeight();


        // Same step rule as refreshDepthScale: an entry of 200 divided by 10 gives 20.0, which
        // picks 5 and 1.
        float primaryStep, secondaryStep;
        if (depth <= 8.0) {
            primaryStep = 1F;
            secondaryStep = 0.5F;
        } else if (depth <= 16.0) {
            primaryStep = 2F;
            secondaryStep = 1F;
        } else {
            primaryStep = 5F;
            secondaryStep = 1F;
        }


        /**
         * 深度改变时，清除测量、注释与身体标记
         */

        if (depth.doubleValue() != slgvBImageshow2.getmCurrentDepth()) {

            resetMeasureState();

            clearNotes();

            clearBodyMarks();
        }


        slgvBImageshow2.setProbeInfo(this.getProbeParams());
        // The mode's line or gate is shown before the sizes below place it.
        mainActivity.showSamplingGate(slgvBImageshow2);

        final int showwidth = isvBImageshow2.getWidth();
        final int showheight = isvBImageshow2.getHeight();
        slgvBImageshow2.setViewRangeAndShowDepth(depth.doubleValue(), showwidth, showheight);

        slgvBImageshow2.setCurrentFocusArea(imageParamInfo.getFocusAreaArray());
        slgvBImageshow2.setFocusArea_level(imageParamInfo.getFocusArea_level());


        // The engine's image size is set before the grid reads the gate's left and right image
        // boundaries.
        slgvBImageshow2.setImageSize(r2imageWidth, r2imageHeight);

        cglvBImageshow2.setBoundaries((int) slgvBImageshow2.getImageLeftBoundary(), (int) slgvBImageshow2.getImageRightBoundary(), 0);

        slgvBImageshow2.setPrimaryDepthStep(primaryStep);
        slgvBImageshow2.setSecondaryDepthStep(secondaryStep);


        // The depth text and the measure view's depth are updated before the activity is told the
        // gate was released.
        refreshDepthText();
        mainActivity.onSamplingGateReleased(slgvBImageshow2);


    }

    /**
     * The measure view gets the raw depth table entry, not divided by 10, along with the gate's
     * scale start.
     */
    protected void refreshDepthText( ) {
        String s = ParameterPageAdapter.formatDepth(imageParamInfo.getDepth(), true);
        this.depthShowTextView.setText(s);

        mvBImageshow2.setImageShowDepth(this.depthTable[this.imageParamInfo.getDepth()].doubleValue(), slgvBImageshow2.getScaleMarksStartPos());



        mainActivity.onDepthTextRefreshed();

    }

    /**
     * Asks the activity to select its last index, the way the pseudocolor panel is reached.
     */
    public void openPseudocolorPanel() {
        mainActivity.selectLastIndex();
    }


    /**
     * True only when there are results and the last recorded mode is an animal, uro or chest
     * measure.
     */
    public boolean hasMeasureResults() {
        if (results != null && results.size() > 0 && ImagingStateManager.isAnimalOrUroOrChestMeasure(lastMeasureMode))
            return true;
        return false;
    }

    /**
     * 设置测量类型、体积测量类型与角度测量类型
     */
    public void setMeasureTypes(MeasurePathManager.MeasureType measureType, VolumeMeasurePath2.VolumeMeasureType volumeType, VolumeMeasurePath.MeasureMode angleType) {
        this.mvBImageshow2.setMeasureType(measureType);
        this.mvBImageshow2.setVolumeMeasureType(volumeType);
        this.mvBImageshow2.setAngleMeasureType(angleType);
        this.mvBImageshow2.setCanRecvTouchEvent(true);
    }

    /**
     * When enabled and the list exists, measures are cleared unless the last recorded mode was
     * animal OB.
     */
    public void setFocusListenerEnabled(boolean enabled) {
        if (results != null && results.size() >= 0 && enabled) {
            if (!lastMeasureMode.equals(MeasureType.Measure_Animal_OB))
                resetMeasureState();
        }

    }

    public boolean isMeasureTouchEnabled() {
        return this.mvBImageshow2.getCanRecvTouchEvent();


    }

    public MeasurePathManager.MeasureType getMeasureType() {
        return this.mvBImageshow2.getMeasureType();

    }

    public VolumeMeasurePath2.VolumeMeasureType getVolumeMeasureType() {
        return this.mvBImageshow2.getVolumeMeasureType();

    }

    public VolumeMeasurePath.MeasureMode getAngleMeasureType() {
        return this.mvBImageshow2.getAngleMeasureType();
    }


    /**
     * Turns gate touch off and captures the shown image as the measure base.
     */
    public void enterSamplingMode() {


            this.slgvBImageshow2.setCanRecvTouchEvent(false);
            this.captureMarkBitmap();


    }

    public void disableSamplingTouch() {
        this.slgvBImageshow2.setCanRecvTouchEvent(false);
    }

    public Annotation.NoteType getNoteType() {
        return this.nvBImageshow2.getNoteType();
    }

    /**
     * Note touch is turned on before the type is set, and gate touch is turned off.
     */
    public void setNoteType(Annotation.NoteType noteType) {
        this.nvBImageshow2.setCanRecvTouchEvent(true);
        this.nvBImageshow2.setNoteType(noteType);
        this.slgvBImageshow2.setCanRecvTouchEvent(false);
    }

    public boolean isNoteTouchEnabled() {
        return this.nvBImageshow2.getCanRecvTouchEvent();
    }

    public boolean isBodyMarkTouchEnabled() {
        return this.bmslBImageshow2.getCanRecvTouchEvent();
    }

    /**
     * Like key 8260, without opening BodyMeasureActivity or setting the body-mark layer's second
     * touch flag.
     */
    public void startBodyMarkNote() {
        nvBImageshow2.setNoteType(Annotation.NoteType.BODY_MARK_NOTE);
        nvBImageshow2.setCanRecvTouchEvent(false);
        bmslBImageshow2.setCanRecvTouchEvent(true);
    }


    /**
     * 图像区域信息
     */
    public ImageRegion buildRegionParams(int D1_LOGOWidth,int D1_LOGOHeight) {
        ImageRegion region = new ImageRegion();
        region.setReferencePixelX0("0");
        region.setReferencePixelY0("0");
        region.setRegionLocationMinX0(D1_LOGOWidth +this.slgvBImageshow2.getImageLeftBoundary());
        region.setRegionLocationMaxX1(D1_LOGOWidth +this.slgvBImageshow2.getImageRightBoundary());
        region.setRegionLocationMinY0(D1_LOGOHeight);
        region.setRegionLocationMaxY1(D1_LOGOHeight + this.slgvBImageshow2.getHeight());
        region.setPhysicalDeltaX((float) this.mvBImageshow2.getPhysicalDelta() );
        region.setPhysicalDeltaY((float) this.mvBImageshow2.getPhysicalDelta() );
        region.setPhysicalUnitsXDirection(3);
        region.setPhysicalUnitsYDirection(3);
        region.setRegionDataType(1);
        region.setRegionSpatialFormat(1);
        region.setRegionFlags("1");

        return region;
    }

    /**
     * 按键交给测量控件处理
     */
    public boolean dispatchMeasureKey(int keyCode, KeyEvent event) {
        return mvBImageshow2 != null && !mvBImageshow2.handleKeyEvent(keyCode, event);
    }


    public void initExtras() {
    }


}
