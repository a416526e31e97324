/*
 * Shows a B-mode ultrasound image with a set of overlay views stacked on it: the sampling-gate
 * depth scale, measurements, notes, a body marker and a center grid. It also shows a cine replay
 * bar. onCreateView binds the views, takes the protocol handler and parameter objects from the
 * host activity, and configures each overlay. After that, refreshAll re-syncs those parameters;
 * once the gate view lays out, updateSamplingGate rebuilds the depth scale and drops measures,
 * notes and the marker when the depth has changed. Measurement events from MeasureView pass
 * through handleMeasureEvent into measureResults via the protocol, and then the adapter is
 * refreshed. Replay first parks on the last frame paused (startReplay); togglePlay then runs
 * ReplayTask on a Timer, which cycles replayIndex and asks the activity to draw each frame.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cysario.www.bean.Measure.OB.animalOBbean;
import com.cysario.www.bean.MeasureResultShow;
import com.cysario.www.bean.ShortLineInof;
import com.cysario.www.config.AppConfig;
import com.cysario.www.customercontrol.BodyMeasureShortLine;
import com.cysario.www.customercontrol.CenterGridLineView;
import com.cysario.www.customercontrol.ImageShowView;
import com.cysario.www.customercontrol.MeasureView;
import com.cysario.www.customercontrol.MyLinearLayout;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.customercontrol.MyRelativeLayout;
import com.cysario.www.customercontrol.NoteView;
import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.customercontrol.VideoPlaySeekBar;
import com.cysario.www.db.measure.ImageRegion;
import com.cysario.www.imageengine.Common.Annotation;
import com.cysario.www.imageengine.Common.MarkerDrawer;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.measure.MeasurePathManager;
import com.cysario.www.imageengine.Common.measure.MeasureResult;
import com.cysario.www.imageengine.Common.measure.MeasureSelection;
import com.cysario.www.imageengine.ImageEngineController;
import com.cysario.www.imageengine.ImageParamBInfo;
import com.cysario.www.imageengine.ImageParamCInfo;
import com.cysario.www.imageengine.ImageParamMInfo;
import com.cysario.www.imageengine.PwImageParam;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.imageengine.UsbProbeManager;
import com.cysario.www.portableultrasoundimagingsystem.BodyMeasureActivity;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.adapter.MeasureResultAdapter;
import com.cysario.www.portableultrasoundimagingsystem.adapter.ParameterPageAdapter;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.protocol.imageshow.ImageShowMainProtocol;
import com.cysario.www.util.BitmapUtils;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ScreenShot;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ParameterDataSource methods answer from the parameter objects last copied in by
 * syncFromMainActivity, or from the field initializers before the first sync.
 */
public class B_ImageShowFragment_B_BC extends BaseFragment implements ParameterPageAdapter.ParameterDataSource {

    @BindView(R.id.iv_b_imageshow_logo_man)
    ImageView ivBImageshowLogoMan;

    @BindView(R.id.ReplaySeekBar)
    VideoPlaySeekBar ReplaySeekBar;

    @BindView(R.id.ImageButtonPlay)
    ImageButton ImageButtonPlay;

    @BindView(R.id.isv_b_imageshow2)
    ImageShowView isvBImageshow2;

    @BindView(R.id.rl_imageshow2)
    MyRelativeLayout rlImageshow2;

    @BindView(R.id.rl_ReplaySeekBar)
    MyLinearLayout rlReplaySeekBar;

    @BindView(R.id.fb_b_imageshow2_ok)
    ImageButton fbBImageshow2Ok;

    @BindView(R.id.fb_b_imageshow2_cancel)
    ImageButton fbBImageshow2Cancel;


    @BindView(R.id.ll_b_imageshow2_text_change)
    ImageButton llBImageshow2TextChange;

    @BindView(R.id.fl_bottom_button)
    FrameLayout flBottomButton;

    @BindView(R.id.ll_b_imageshow2_fab)
    LinearLayout llBImageshow2Fab;

    @BindView(R.id.tv_b_imageshow2_fps)
    TextView tvBImageshow2Fps;

    @BindView(R.id.tv_PlayNum)
    TextView tvPlayNum;

    @BindView(R.id.depthShowTextView)
    TextView depthShowTextView;

    @BindView(R.id.tv_b_imageshow2_lineNumber)
    TextView tvBImageshow2LineNumber;

    @BindView(R.id.tv_b_imageshow2_parameter)
    TextView tvBImageshow2Parameter;

    @BindView(R.id.iv_b_imageshow2_parameter)
    ImageView ivBImageshow2Parameter;

    @BindView(R.id.sb_b_imageshow2_lineNumber)
    AppCompatSeekBar sbBImageshow2LineNumber;
    @BindView(R.id.rl_b_imageshow_b)
    RelativeLayout rlBImageshowB;


    @BindView(R.id.bmsl_b_imageshow2)
    BodyMeasureShortLine bmslBImageshow2;

    @BindView(R.id.mv_b_imageshow2)
    MeasureView mvBImageshow2;

    @BindView(R.id.nv_b_imageshow2)
    NoteView nvBImageshow2;

    @BindView(R.id.slgv_b_imageshow2)
    SamplingGateView slgvBImageshow2;

    @BindView(R.id.cglv_b_imageshow2)
    CenterGridLineView cglvBImageshow2;

    @BindView(R.id.mrv_b_imageshow2)
    MyRecvclerView mrvBImageshow2;

    /**
     * Taken from the host activity's protocol handler; all finding, building, refreshing and
     * removing of entries in measureResults goes through it.
     */
    private ImageShowMainProtocol probeProtocol;
    /**
     * Created lazily on the first updateLogoPosition call that gets past the null image-view
     * check.
     */
    private BitmapUtils depthCalculator;

    Unbinder unbinder;
    private cysaRioImageShowMainActivity mainActivity;
    /**
     * Fired once per view creation, on the first global layout of the OK button.
     */
    private ReadyListener readyListener;
    /**
     * Built once and then re-added on every registerDepthListener call; it removes itself after
     * its first callback, so each refreshAll produces one updateSamplingGate after the next
     * layout.
     */
    ViewTreeObserver.OnGlobalLayoutListener depthLayoutListener;
    /**
     * Replaced by the activity's array on each sync; it is always indexed by
     * bModeParams.getDepth().
     */
    private Double[] depthTable;

    private long lastReplayTime;
    /**
     * A new Timer is made for each play; it is cancelled on pause, before a new play, in
     * resetReplay and in onDestroyView.
     */
    Timer replayTimer;
    /**
     * Wraps the same list object as measureResults, so in-place edits made by the protocol appear
     * once refreshAll is called.
     */
    private MeasureResultAdapter resultAdapter;


    /**
     * Overwritten with the activity's getModeIds() result on every sync.
     */
    private int[] intParams = new int[4];

    private SharedPreferences probeSettings;

    private int[] extraParams = new int[6];

    /**
     * While replay is paused and markEnabled is set, each new bitmap causes the view to be
     * captured again as the measurement mark bitmap.
     */
    ImageShowView.BitmapUpdateListener frameListener;

    private SamplingGateView.OnSamplingClickListener clickListener;

    /**
     * Written by showFrame on the caller's thread and read later by the runnable it posts to the
     * FPS label, so the label shows the latest text when the runnable runs.
     */
    String fpsText;
    /**
     * imageEngine supplies image size and focus array; secondaryEngine supplies the history frame
     * count for replay. Both are assigned from ImageEngineController.getInstance().
     */
    ImageEngineController    imageEngine;
    ImageEngineController    secondaryEngine;

    /**
     * False from onCreateView until onResume runs.
     */
    private boolean resumed;

    /**
     * True from the play branch of togglePlay until the pause branch; frame listener marking is
     * skipped while true.
     */
    private boolean playing = false;

    /**
     * Taken from mainActivity.getProbeIndex() and passed as the first argument of
     * setStrokeAndPointSize.
     */
    private int showDepthIndex;


    /**
     * Read and advanced by ReplayTask on the Timer thread and set to the frame count by
     * startReplay on the calling thread.
     */
    int replayIndex = 0;

    private boolean lastLineFlag = false;

    /**
     * Passed to every protocol measure call and to updateMeasurePanel; createAnimation(1) only
     * happens when it is true.
     */
    private boolean lineMode = false;
    /**
     * These four parameter objects start as fresh instances and are replaced by whatever the
     * activity's getters return on each sync.
     */
    private ImageParamBInfo bModeParams = new ImageParamBInfo();
    private PwImageParam dopplerParams = new PwImageParam();
    private ImageParamMInfo mModeParams = new ImageParamMInfo();
    private ImageParamCInfo pwModeParams = new ImageParamCInfo();

    /**
     * Gates the frame listener's capture-and-mark step.
     */
    public boolean markEnabled = false;
    /**
     * Created in setupSamplingViews; until then the measure helpers must not run.
     */
    private ArrayList<MeasureResultShow> measureResults = null;
    private ProbeInfo probeInfo = new ProbeInfo();
    private int lastPlayCount;


    /**
     * setupSamplingViews runs before syncFromMainActivity, so its optional-focus settings read the
     * field-initialized ImageParamBInfo; updateSamplingGate reapplies them later from the synced
     * parameters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_b_imageshow2, container, false);

        unbinder = ButterKnife.bind(this, view);
        // Both engine fields come from the same getInstance() call, one on each side of the
        // activity lookup.
        secondaryEngine = ImageEngineController.getInstance();

        // The host activity must be cysaRioImageShowMainActivity, or this cast throws
        // ClassCastException.
        mainActivity = (cysaRioImageShowMainActivity) getActivity();
        probeProtocol = mainActivity.getProtocolHandler();
        imageEngine = ImageEngineController.getInstance();
        resumed = false;
        setupSamplingViews();
        syncFromMainActivity();
        initData();
        // The OK button's first layout is used as the ready signal; the listener removes itself,
        // so onReady fires once per created view.
        if (fbBImageshow2Ok != null) {
            fbBImageshow2Ok.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (B_ImageShowFragment_B_BC.this.readyListener != null) {
                        B_ImageShowFragment_B_BC.this.readyListener.onReady();
                    }

                    if (B_ImageShowFragment_B_BC.this.fbBImageshow2Ok != null) {
                        B_ImageShowFragment_B_BC.this.fbBImageshow2Ok.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                }
            });
        }

        // The image container starts without touch input and the depth label starts hidden.
        rlImageshow2.setCanRecvTouchEvent(false);
        depthShowTextView.setVisibility(View.INVISIBLE);

        // Empty in this class and called last, after every view and listener is set up.
        this.onInitComplete();
        return view;
    }

    public boolean isViewResumed() {
        return resumed;
    }

    public void invalidateSamplingGate() {
        slgvBImageshow2.invalidate();
    }

    public void setReadyListener(ReadyListener listener) {
        this.readyListener = listener;
    }

    /**
     * Returns the ProbeInfo last copied from the activity, or the one created by the field
     * initializer before any sync.
     */
    @Override
    public ProbeInfo getTopActivityClassName() {
        return this.probeInfo;
    }

    /**
     * Reports bModeParams' optional-focus flag, or false when the activity supplied null
     * parameters.
     */
    @Override
    public boolean expandStatusBar() {
        if (this.bModeParams != null) {
            return this.bModeParams.isUseOptionalFocus();
        }
        return false;
    }

    /**
     * Returns the focus area count as a float, or 0 when bModeParams is null.
     */
    @Override
    public float hideStatusBar() {
        if (this.bModeParams != null) {
            return this.bModeParams.getFocusArea_num();
        }
        return 0;
    }

    /**
     * Does nothing when there is no host activity. Otherwise it overwrites every parameter field
     * from the activity's getters and reformats the depth label from the new depth index.
     */
    public void syncFromMainActivity() {
        if (this.mainActivity != null) {
            this.probeInfo = this.mainActivity.getProbeInfo();
            this.depthTable = this.mainActivity.getDoubleValues();
            this.intParams = this.mainActivity.getModeIds();
            this.bModeParams = this.mainActivity.getImageParams();
            this.dopplerParams = this.mainActivity.getStateL();
            this.pwModeParams = this.mainActivity.getStateJ();
            this.mModeParams = this.mainActivity.getStateK();
            if (depthShowTextView != null) {
                String depthText = ParameterPageAdapter.formatDepth(this.bModeParams.getDepth(), true);
                depthShowTextView.setText(depthText);
            }
        }
    }

    /**
     * Syncs first, so that the rotation, needle envelope and angle calls below use the fresh
     * bModeParams.
     */
    public void refreshAll() {
        syncFromMainActivity();
        applyImageRotation(bModeParams);
        slgvBImageshow2.setEnvelope(bModeParams.isSupportNE(), this.bModeParams.getNeedleEnhancementLevel(), false);
        slgvBImageshow2.setNeedleAngle((float) this.bModeParams.getNeedleEnhancementAngleValueNum(), true);

        // updateSamplingGate waits for the gate view's next layout, when the image view's width
        // and height are measured; the center grid does not depend on that and updates at once.
        registerDepthListener();
        updateCenterGrid();
    }

    @Override
    protected void initData() {
        // The second argument 0 equals Context.MODE_PRIVATE.
        probeSettings = getActivity().getSharedPreferences("ProbeParamSetting", 0);
    }

    protected void setupSamplingViews() {

        // The replay bar starts hidden; resetReplay hides it again.
        rlReplaySeekBar.setVisibility(View.INVISIBLE);


        this.frameListener = new ImageShowView.BitmapUpdateListener() {
            @Override
            public void onBitmapUpdated(Bitmap bitmap, int frameCount) {
                if (!B_ImageShowFragment_B_BC.this.playing && B_ImageShowFragment_B_BC.this.markEnabled) {
                    B_ImageShowFragment_B_BC.this.captureAndMark();
                }
            }
        };
        slgvBImageshow2.setCanRecvTouchEvent(true);
        // The same mode value 4144 is given to the gate, measure and image views, and replay code
        // compares ImagingStateManager.getCurrentMode() against it.
        this.slgvBImageshow2.setShowImageMode(4144);
        this.slgvBImageshow2.setMyOnClickListener(clickListener);
        mainActivity.listenToSamplingGate(slgvBImageshow2);

        // Positions the depth label from the scale marks. The third setMargins argument is the
        // right margin: startY minus the label width, clamped at 0. The bottom margin is endY. For
        // example, startY 300 and width 80 give a right margin of 220, while startY 50 gives -30,
        // which is clamped to 0.
        slgvBImageshow2.setScaleMarksChangeListener(new SamplingGateView.OnScaleMarksChangeListener() {
            @Override
            public void onScaleMarksChanged(float startY, float endY) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) depthShowTextView.getLayoutParams();

                int right = (int) (startY - layoutParams.width);
                int leftMargin = right < 0 ? 0 : right;

                layoutParams.setMargins(0, 0, leftMargin, (int) endY);
                depthShowTextView.setLayoutParams(layoutParams);

            }
        });

        // 可选聚焦
        slgvBImageshow2.setUseOptionalFocus(bModeParams.isUseOptionalFocus());
        // Focus status starts at 0 here; updateSamplingGate later sets it from
        // bModeParams.getFocusStatus().
        slgvBImageshow2.setFocusStatus(0);
        slgvBImageshow2.setOptionalFocus_use(bModeParams.getFocusArea_num());
        slgvBImageshow2.setOptionalFocus_selete(bModeParams.getFocusArea_selete());


        // Stroke and point size handed to the measure view below, together with the probe index.
        int size = (int) 5;
        this.nvBImageshow2.setFinishColor(Color.MAGENTA);
        this.mvBImageshow2.setFinishColor(Color.MAGENTA);
        this.mvBImageshow2.setShowMode(MeasureView.modeCenter);
        this.mvBImageshow2.setShowImageMode(4144);
        // The measure mode is read from B_ImageShowFragment2's static getter, not from this
        // fragment's state.
        this.mvBImageshow2.setMeasureMode(B_ImageShowFragment2.getMeasureMode());

        // Routes MeasureView events into this fragment. getResultShow passes markFlag false, so
        // lookups never remove a path from the view. onStartMeasure and onLayoutChanged do
        // nothing.
        this.mvBImageshow2.setOnMeasureOperationListener(new MeasureView.OperationListener() {
            @Override
            public void onRemove(int index) {
                B_ImageShowFragment_B_BC.this.removeMeasure(index);
            }

            @Override
            public MeasureResultShow getResultShow() {
                return findMeasureResult(false, lineMode);
            }

            @Override
            public void onResult(MeasureResult result, boolean prepared) {
                B_ImageShowFragment_B_BC.this.handleMeasureEvent(result, prepared);
            }

            @Override
            public void onStartMeasure(MeasurePathManager.MeasureType type, float downX, float downY) {
            }

            @Override
            public void onFilter(MeasureSelection.Filter<MeasurePathManager.MeasureType> filter) {
                B_ImageShowFragment_B_BC.this.filterMeasures(filter);
            }

            @Override
            public void onClear() {
                B_ImageShowFragment_B_BC.this.onMeasureFinished();
            }

            @Override
            public void onListChanged(CopyOnWriteArrayList<MeasurePathManager> list, MeasurePathManager measurePath) {
                B_ImageShowFragment_B_BC.this.addMeasureList(list, measurePath);
            }

            @Override
            public void onLayoutChanged(int left, int top, int right, int bottom) {
            }

        });
        this.isvBImageshow2.setShowImageMode(4144);

        showDepthIndex = mainActivity.getProbeIndex();
        mvBImageshow2.setStrokeAndPointSize(showDepthIndex, size);

        // The adapter receives this exact list, so it must be created before the adapter.
        this.measureResults = new ArrayList<>();
        this.resultAdapter = new MeasureResultAdapter(this.mainActivity, this.measureResults);
        ((SimpleItemAnimator) mrvBImageshow2.getItemAnimator()).setSupportsChangeAnimations(false);
        // One column, so results stack vertically.
        this.mrvBImageshow2.setLayoutManager(new GridLayoutManager(mainActivity, 1));
        this.mrvBImageshow2.setAdapter(resultAdapter);


        ivBImageshowLogoMan.setImageResource(AppConfig.getLogoMan());
        setupNoteListeners();
        setupShortLine();
        // 0 is View.VISIBLE.
        setFpsVisibility(0);
    }

    /**
     * The replay bar is hidden only for the duration of the capture and then restored to whatever
     * visibility it had, so the bar is not drawn into the bitmap.
     */
    public Bitmap captureBitmap() {
        int visibility = this.rlReplaySeekBar.getVisibility();
        this.rlReplaySeekBar.setVisibility(View.INVISIBLE);
        Bitmap bitmap = ScreenShot.captureView(rlBImageshowB);
        this.rlReplaySeekBar.setVisibility(visibility);
        return bitmap;
    }

    /**
     * Same capture as captureBitmap, but the bitmap goes to the measure view as its mark image
     * instead of being returned.
     */
    private void captureAndMark() {
        int visibility = this.rlReplaySeekBar.getVisibility();
        this.rlReplaySeekBar.setVisibility(View.INVISIBLE);
        Bitmap bitmap = ScreenShot.captureView(rlBImageshowB);
        this.rlReplaySeekBar.setVisibility(visibility);
        applyMarkBitmap(bitmap);
    }

    /**
     * Passes the current left-right and top-bottom rotate flags along with the bitmap; replay
     * start and reset call this with null.
     */
    private void applyMarkBitmap(Bitmap bitmap) {
        this.mvBImageshow2.setMarkBitmap(bitmap);
        this.mvBImageshow2.setFlippedBitmap(bitmap, bModeParams.getRotate_LR(), bModeParams.getRotate_TB());
    }

    /**
     * The FAB row is hidden while a note is being drawn and shown again when it finishes; the
     * text-edit button comes back only for text notes. OK and Cancel act only on whichever of the
     * note and measure views currently accepts touch.
     */
    protected void setupNoteListeners() {
        this.nvBImageshow2.setCanRecvTouchEvent(false);
        this.nvBImageshow2.setOnNoteOperationListener(new NoteView.OnNoteOperationListener() {
            @Override
            public void onNoteStarted() {
                B_ImageShowFragment_B_BC.this.llBImageshow2Fab.setVisibility(View.INVISIBLE);
                B_ImageShowFragment_B_BC.this.llBImageshow2TextChange.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNoteFinished(Annotation.NoteType type) {
                if (type == Annotation.NoteType.TEXT_NOTE) {
                    B_ImageShowFragment_B_BC.this.llBImageshow2TextChange.setVisibility(View.VISIBLE);
                }

                B_ImageShowFragment_B_BC.this.llBImageshow2Fab.setVisibility(View.VISIBLE);
            }
        });
        this.fbBImageshow2Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (B_ImageShowFragment_B_BC.this.nvBImageshow2.getCanRecvTouchEvent()) {
                    B_ImageShowFragment_B_BC.this.nvBImageshow2.commitCurrentNote();
                }
                if (mvBImageshow2!=null && B_ImageShowFragment_B_BC.this.mvBImageshow2.getCanRecvTouchEvent()) {
                    B_ImageShowFragment_B_BC.this.mvBImageshow2.finishCurrentMeasure();
                }
                B_ImageShowFragment_B_BC.this.llBImageshow2Fab.setVisibility(View.INVISIBLE);
            }
        });
        this.fbBImageshow2Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                B_ImageShowFragment_B_BC.this.onCancelClicked();
            }
        });
        this.llBImageshow2TextChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nvBImageshow2.editCurrentText();
            }
        });
    }

    protected void setupShortLine() {

        // The FAB row starts hidden; it becomes visible only through onNoteFinished.
        llBImageshow2Fab.setVisibility(View.INVISIBLE);

        bmslBImageshow2.setVisibility(View.INVISIBLE);//默认不可显示
        bmslBImageshow2.setCanRecvTouchEvent(false);
        bmslBImageshow2.setmCurrentShortLineType(MarkerDrawer.MarkerStyle.o_Line);


        // Touch is already disabled just above, so this check does not change the outcome.
        if (ShortLineInof.bitMapStoreRight.getIndex() == BodyMeasureActivity.getBodyMarkImages().length) {//如果用户没有选择标点就不可触摸
            bmslBImageshow2.setCanRecvTouchEvent(false);
        }
        if (ShortLineInof.bitMapStoreRight.isVisible()) {
            bmslBImageshow2.setVisibility(View.VISIBLE);
        } else {
            bmslBImageshow2.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The protocol chooses the entry from measureResults. When markFlag is set and an entry is
     * found, its path is also removed from the measure view by path ID. The list itself is not
     * changed here.
     */
    public MeasureResultShow findMeasureResult(boolean markFlag, boolean lineMode) {
        MeasureResultShow measureResult = this.probeProtocol.findMeasureByAuthor(this.measureResults, lineMode);
        if (markFlag && measureResult != null) {
            int partID = measureResult.getPathID();
            this.mvBImageshow2.removeMeasureById(partID);
        }
        return measureResult;
    }

    /**
     * An exclusive filter removes results whose type is not in the item set; a non-exclusive one
     * removes those whose type is in it. For example, with items {A} and types [A, B, A],
     * non-exclusive leaves [B] and exclusive leaves [A, A]. A null filter or null item set clears
     * everything. Matches are collected first and removed afterwards, so the list is not changed
     * during the scan.
     */
    private void filterMeasures(MeasureSelection.Filter<MeasurePathManager.MeasureType> filter) {
        if (filter != null && filter.getItems() != null) {
            HashSet<MeasurePathManager.MeasureType> items = filter.getItems();
            ArrayList<MeasureResultShow> filtered = new ArrayList<MeasureResultShow>();
            for (int index = 0; index < measureResults.size(); ++index) {
                MeasureResultShow show = measureResults.get(index);
                if (filter.isExclusive()) {
                    if (!items.contains(show.getmMeasureType())) {
                        filtered.add(show);
                    }
                } else if (items.contains(show.getmMeasureType())) {
                    filtered.add(show);
                }
            }
            for (int index = 0; index < filtered.size(); ++index) {
                measureResults.remove(filtered.get(index));
            }
        } else {
            measureResults.clear();
        }
        resultAdapter.refreshAll();
    }

    /**
     * The adapter refreshes only when the protocol reports that something was removed.
     */
    private void removeMeasure(int resultID) {
        if (probeProtocol.removeMeasureResult(measureResults, resultID)) {
            resultAdapter.refreshAll();
        }
    }

    /**
     * The measure panel is updated for every non-null result, even an empty one. A result with
     * zero total, offset and ratio, endTime not above 0, and null detail and area stops there, so
     * it adds no row.
     */
    private void handleMeasureEvent(MeasureResult result, boolean prepared) {
        if (result == null) return;
        mainActivity.updateMeasurePanel(true, lineMode);
        if (result.total == 0.0d && result.offset == 0.0d && result.ratio == 0.0d && !(result.endTime > 0.0d) && result.detail == null && result.area == null)
            return;
        // Tries to update a matching entry first; a new entry is built only when no update
        // happened.
        if (!tryUpdateMeasure(result)) {
            addMeasure(result);
        }
        if (lineMode && prepared) {
            mainActivity.createAnimation(1);
        }
    }

    /**
     * Returns the protocol's answer about whether an existing entry matched; the adapter refreshes
     * only in that case.
     */
    private boolean tryUpdateMeasure(MeasureResult result) {
        this.lastLineFlag = this.lineMode;
        boolean updated = this.probeProtocol.refreshMeasureResults(result, measureResults, lineMode, ImagingStateManager.getPreviousMeasureType(), ImagingStateManager.getOrdinaryMeasureType());
        if (updated) {
            resultAdapter.refreshAll();
        }
        return updated;
    }

    private void addMeasure(MeasureResult result) {
        lastLineFlag = lineMode;
        this.probeProtocol.buildMeasureResults(result, measureResults, lineMode, ImagingStateManager.getPreviousMeasureType(), ImagingStateManager.getOrdinaryMeasureType());
        resultAdapter.refreshAll();
    }

    /**
     * Called when the measure view clears; it also pauses replay through togglePlay if it is
     * running.
     */
    private void onMeasureFinished() {
        mainActivity.createAnimation(0);
        stopReplayIfPlaying();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * ButterKnife's unbind nulls the bound views, which is why the posted runnables check for
     * null. Cancelling the timer stops further ReplayTask runs from calling into the activity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
        if (replayTimer != null) {
            replayTimer.cancel();
            replayTimer = null;
        }
    }

    /**
     * frameCount and groupSize are not read. The bitmap is handed to the image view directly,
     * while the FPS text is posted to the label so the update runs on that view's UI thread.
     */
    public void showFrame(int frameCount, int groupSize, String text, Bitmap bitmap, int[] coords) {
        this.fpsText = text;
        if (this.isvBImageshow2 != null) {
            // A non-null coords array selects the coordinate-aware display call.
            if (coords != null) {
                this.isvBImageshow2.showBitmapWithCoords(bitmap, coords);
            } else {
                this.isvBImageshow2.showBitmap(bitmap);
            }

            tvBImageshow2Fps.post(new Runnable() {
                @Override
                public void run() {
                    if (B_ImageShowFragment_B_BC.this.tvBImageshow2Fps != null) {
                        B_ImageShowFragment_B_BC.this.tvBImageshow2Fps.setText(B_ImageShowFragment_B_BC.this.fpsText);
                    }

                }
            });
        }

    }

    /**
     * A rotate flag of 1 mirrors the container and the logo, depth and FPS labels on that axis by
     * 180 degrees; any other value resets them to 0. The left-right flag controls Y rotation and
     * the top-bottom flag controls X rotation.
     */
    public void applyImageRotation(ImageParamBInfo paramBInfo) {
        if (this.rlBImageshowB == null) return;

        if (paramBInfo.getRotate_LR() == 1) {
            rlBImageshowB.setRotationY(180f);
            ivBImageshowLogoMan.setRotationY(180f);
            depthShowTextView.setRotationY(180f);
            tvBImageshow2Fps.setRotationY(180f);
        } else {
            rlBImageshowB.setRotationY(0f);
            ivBImageshowLogoMan.setRotationY(0f);
            depthShowTextView.setRotationY(0f);
            tvBImageshow2Fps.setRotationY(0f);
        }

        if (paramBInfo.getRotate_TB() == 1) {
            rlBImageshowB.setRotationX(180f);
            ivBImageshowLogoMan.setRotationX(180f);
            depthShowTextView.setRotationX(180f);
            tvBImageshow2Fps.setRotationX(180f);
        } else {
            rlBImageshowB.setRotationX(0f);
            ivBImageshowLogoMan.setRotationX(0f);
            depthShowTextView.setRotationX(0f);
            tvBImageshow2Fps.setRotationX(0f);
        }
    }

    /**
     * Starts no timer; it only shows the last stored frame as a paused position. For example, 150
     * frames give a seek bar max of 149, progress 149 and the label "150/150". replayIndex is set
     * to the count, so the first ReplayTask run wraps it to 0.
     */
    public void startReplay() {
        lastReplayTime = System.currentTimeMillis();
        LogUtils.logDebug("B_ImageShowFragment2", "RePlayImageData  Start");

        int drawDataCount = secondaryEngine.getHistoryDataCount();

        LogUtils.logInfo("B_ImageShowFragment2", "TimerTask drawDataCount" + drawDataCount);
        ImageButtonPlay.setBackgroundResource(R.drawable.ic_play);
        ReplaySeekBar.setMax(drawDataCount - 1);
        ReplaySeekBar.setProgress(drawDataCount - 1);
        playing = false;
        this.replayIndex = drawDataCount;

        updatePlayProgress(replayIndex, drawDataCount);
    }

    /**
     * The total is capped at 200, and a total of 0 or -1 gives "0/--". Values below 10 get one
     * leading zero. For example, (7, 250) gives "07/200" and (5, 8) gives "05/08".
     */
    private String formatPlayCount(int index, int total) {
        int value = total;
        if (value > 200) {
            value = 200;
        }
        if (value == -1 || value == 0) {
            return "0/--";
        }
        String current = String.valueOf(index);
        String totalText = String.valueOf(value);
        if (index < 10) {
            current = "0" + index;
        }
        if (value < 10) {
            totalText = "0" + value;
        }
        return current + "/" + totalText;
    }

    /**
     * Called from the Timer thread, so the view work is sent to the UI thread. The seek bar is set
     * to the index minus one, and the label shows the index over the count. The first parameter
     * carries the current index, not a total.
     */
    private void updatePlayProgress(final int totalCount, final int drawDataCount) {

        mainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (ReplaySeekBar == null) {
                    return;
                }

                ReplaySeekBar.setProgress(totalCount - 1);

                tvPlayNum.setText(formatPlayCount(totalCount, drawDataCount));
                lastPlayCount = drawDataCount;

            }
        });

    }


    /**
     * Acts only in mode 4144: it parks replay at the last frame and captures that view as the mark
     * bitmap.
     */
    public void startReplayIfRequested() {
        if (ImagingStateManager.getCurrentMode() == 4144) {
            this.startReplay();
            this.captureAndMark();
        }
    }

    /**
     * Only hides the FPS label, and only when in mode 4144 with a live probe.
     */
    public void resumeReplayIfNeeded() {
        if (rlReplaySeekBar == null) {
            return;
        }

        if (ImagingStateManager.getCurrentMode() == 4144 && UsbProbeManager.getInstance().isProbeAlive()) {
            setFpsVisibility(View.INVISIBLE);
        }
    }

    /**
     * Cancels any running timer but leaves playing and replayTimer as they are. It then moves the
     * seek bar to its end, hides the play button and the bar, clears the mark bitmap and shows the
     * FPS label again.
     */
    public void resetReplay() {
        if (rlReplaySeekBar == null) {
            return;
        }
        if (replayTimer != null) {
            replayTimer.cancel();
        }

        ReplaySeekBar.setProgress(ReplaySeekBar.getMax());

        ImageButtonPlay.setVisibility(View.INVISIBLE);

        this.applyMarkBitmap((Bitmap) null);
        rlReplaySeekBar.setVisibility(View.INVISIBLE);

        setFpsVisibility(View.VISIBLE);

    }

    public void setFpsVisibility(int visible) {
        tvBImageshow2Fps.setVisibility(visible);
    }


    /**
     * Only the play button does anything; clicks on the seek bar and the image view are ignored.
     */
    @OnClick({R.id.ImageButtonPlay, R.id.ReplaySeekBar, R.id.isv_b_imageshow2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ImageButtonPlay:
                togglePlay();
                break;
            case R.id.isv_b_imageshow2:
                break;
            case R.id.ReplaySeekBar:
                break;
        }
    }

    /**
     * Reuses one listener instance; each call adds it again, and it removes itself after running
     * once.
     */
    private void registerDepthListener() {
        if (this.depthLayoutListener == null) {
            this.depthLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateSamplingGate();
                    if (slgvBImageshow2 != null) {
                        slgvBImageshow2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            };
        }
        slgvBImageshow2.getViewTreeObserver().addOnGlobalLayoutListener(depthLayoutListener);

    }

    /**
     * Chooses the scale step from the depth in cm: up to 8 uses 1 and 0.5, up to 16 uses 2 and 1,
     * and deeper uses 5 and 1. For example, a table value of 120 gives 12 cm and steps of 2 and 1.
     */
    public void updateSamplingGate() {
        if (rlReplaySeekBar == null) {
            return;
        }

        // bModeParams.getDepth() is used as an index into depthTable, so it must be within the
        // table's range. The table holds mm; the gate view reads cm.
        Double depthValue = depthTable[bModeParams.getDepth()] / 10;
        // The engine's focus array is stored first, because hideNavBar reads it back from
        // bModeParams further down.
        this.bModeParams.setFocusAreaArray(imageEngine.getCurrentFocusArray());
        int imageWidth = imageEngine.getImageWidth();
        int imageHeight = imageEngine.getImageHeight();
        float stepLarge = 1;
        float stepSmall = 0.5f;
        double currentDepth = depthValue;
        if (currentDepth <= 8) {
            stepLarge = 1;
            stepSmall = 0.5f;
        } else if (currentDepth <= 16) {
            stepLarge = 2;
            stepSmall = 1;
        } else {
            stepLarge = 5;
            stepSmall = 1;

        }

        // Compares against the depth the gate view still holds, before the new depth is passed to
        // it. A change drops the measures, notes and marker placed at the old depth.
        if (depthValue.doubleValue() != slgvBImageshow2.getmCurrentDepth()) {

            this.clearMeasuresOnDepthChange();//清空测量
            this.clearNotes();//清空备注
            this.resetShortLineState();//清空标点
        }
        this.slgvBImageshow2.setProbeInfo(this.probeInfo);
        mainActivity.showSamplingGate(slgvBImageshow2);
        // The image view's measured size sets the extent of the scale, which is why this runs
        // after layout.
        int scaleRight = isvBImageshow2.getWidth();
        int scaleBottom = isvBImageshow2.getHeight();
        this.slgvBImageshow2.setViewRangeAndShowDepth(depthValue, scaleRight, scaleBottom);
        this.slgvBImageshow2.setCurrentFocusArea(this.hideNavBar());
        this.slgvBImageshow2.setFocusArea_level(this.bModeParams.getFocusArea_level());
        this.slgvBImageshow2.setImageSize(imageWidth, imageHeight);
        // Grid boundaries are read from the gate after its image size is set, so they reflect the
        // new geometry.
        this.cglvBImageshow2.setBoundaries((int) this.slgvBImageshow2.getImageLeftBoundary(), (int) this.slgvBImageshow2.getImageRightBoundary(), 0);

        this.slgvBImageshow2.setPrimaryDepthStep(stepLarge);
        this.slgvBImageshow2.setSecondaryDepthStep(stepSmall);//设置刻度步进值


        // 可选聚焦
        slgvBImageshow2.setUseOptionalFocus(bModeParams.isUseOptionalFocus());
        slgvBImageshow2.setFocusStatus(bModeParams.getFocusStatus());
        slgvBImageshow2.setOptionalFocus_use(bModeParams.getFocusArea_num());
        slgvBImageshow2.setOptionalFocus_selete(bModeParams.getFocusArea_selete());

        // The activity receives the gate view and the raw depth index; the measure scale is then
        // updated from the same depth.
        mainActivity.sendColourFrame(slgvBImageshow2, bModeParams.getDepth());
        this.updateMeasureScale();
    }

    /**
     * The logo's left margin comes from calculateDistance over the image view size and the measure
     * view's depth; a result of 0 or less hides the logo. The margin is written when it differs or
     * when it is still 0.
     */
    public void updateLogoPosition() {
        if (this.isvBImageshow2 == null) {
            LogUtils.logInfo("B_ImageShowFragment2", "  " + toString() + "  isvBImageshow2==null");
            return;
        }
        if (this.depthCalculator == null) {
            this.depthCalculator = new BitmapUtils();
        }
        double xpos = this.depthCalculator.calculateDistance(this.isvBImageshow2.getWidth(), this.isvBImageshow2.getHeight(), mvBImageshow2.getmCurrentDepth());
        if (xpos > 0d) {
            ivBImageshowLogoMan.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.ivBImageshowLogoMan.getLayoutParams();
            if ((layoutParams.leftMargin == 0 || layoutParams.leftMargin != (int) xpos)) {
                layoutParams.setMargins((int) xpos, 0, 0, 0);
                this.ivBImageshowLogoMan.setLayoutParams(layoutParams);
            }
        } else {
            this.ivBImageshowLogoMan.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Pauses through the same branch a play-button tap would take, so the frame is captured and
     * the result list is shown.
     */
    private void stopReplayIfPlaying() {
        if (playing) {
            this.togglePlay();
        }
    }

    /**
     * Clears every measure on the view through a null filter and refreshes the adapter. The two OB
     * selection beans are reset to fresh instances when any of the three state checks holds.
     */
    public void clearMeasuresOnDepthChange() {
        if (this.mvBImageshow2 != null) {
            this.mvBImageshow2.clearMeasures((MeasureSelection.Filter) null);
            this.resultAdapter.refreshAll();
        }

        if (ImagingStateManager.isSupportedFeature() || ImagingStateManager.isUroMode() || ImagingStateManager.isChestMode()) {
            MyApplication.setObSelectedItem(new animalOBbean.OBSelectedMeasureItemBean());
            MyApplication.setObSecondarySelectedItem(new animalOBbean.OBSelectedMeasureItemBean());

        }

    }

    /**
     * Any measure in progress is cancelled before touch is turned off, so it is not left
     * half-drawn.
     */
    public void hideMeasures() {
        if (this.mvBImageshow2.getCanRecvTouchEvent()) {
            this.mvBImageshow2.cancelCurrentMeasure();
        }
        this.mvBImageshow2.setCanRecvTouchEvent(false);
    }

    /**
     * Uses the same depth-to-step table as updateSamplingGate, with the scale starting at 0, and
     * then redraws the grid.
     */
    public void updateCenterGrid() {
        if (this.cglvBImageshow2 == null) {
            return;
        }
        // in cm, as the grid reads it (the table holds mm)
        Double depthValue = depthTable[bModeParams.getDepth()] / 10;
        float stepLarge = 1;
        float stepSmall = 0.5f;
        double currentDepth = depthValue;
        if (currentDepth <= 8) {
            stepLarge = 1;
            stepSmall = 0.5f;

        } else if (currentDepth <= 16) {
            stepLarge = 2;
            stepSmall = 1;

        } else {

            stepLarge = 5;
            stepSmall = 1;
        }
        this.cglvBImageshow2.setMaxDepth(depthValue);
        this.cglvBImageshow2.setProbeInfo(this.probeInfo);
        this.cglvBImageshow2.setScaleMarksStartPos(0);
        this.cglvBImageshow2.setPrimaryDepthStep(stepLarge);
        this.cglvBImageshow2.setSecondaryDepthStep(stepSmall);
        this.cglvBImageshow2.invalidate();


    }

    /**
     * Re-applies the stored marker bitmap when the marker is visible. Touch is disabled when no
     * marker is chosen; it is not re-enabled here otherwise.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        if (ShortLineInof.bitMapStoreRight.getIndex() == BodyMeasureActivity.getBodyMarkImages().length) {//如果用户没有选择标点就不可触摸
            bmslBImageshow2.setCanRecvTouchEvent(false);
        }
        if (ShortLineInof.bitMapStoreRight.isVisible()) {
            bmslBImageshow2.setBitMapStore(ShortLineInof.bitMapStoreRight);
            bmslBImageshow2.setVisibility(View.VISIBLE);
        } else {
            bmslBImageshow2.setVisibility(View.INVISIBLE);
        }

        this.updateCenterLineState();
    }

    /**
     * Flag 0 is always cleared, then flag 1 is set for the center line and flag 2 for the table
     * line. For example, center only gives flag 0 false and flag 1 true. When neither line is
     * shown, only flag 0 is touched.
     */
    public void updateCenterLineState() {
        if (mainActivity == null) return;

        boolean centerLine = mainActivity.isCenterLineShown();
        boolean tableLine = mainActivity.isTableLineShown();
        LogUtils.logInfo("B_ImageShowFragment2", "  onResume centerLine:" + centerLine + " tableLine:" + tableLine);
        if (centerLine || tableLine) {
            cglvBImageshow2.setDrawFlag(0, false);
            if (centerLine) {
                cglvBImageshow2.setDrawFlag(1, true);
            }
            if (tableLine) {
                cglvBImageshow2.setDrawFlag(2, true);
            }
        } else {
            cglvBImageshow2.setDrawFlag(0, false);
        }
    }

    /**
     * Implemented by the owner to learn when the view has had its first layout.
     */
    public interface ReadyListener {
        void onReady();
    }

    /**
     * Lets the protocol re-sync indices in measureResults with the measure view's path list, then
     * refreshes the adapter.
     */
    private void addMeasureList(CopyOnWriteArrayList<MeasurePathManager> list, MeasurePathManager manager) {
        this.probeProtocol.refreshShowIndexShow(list, manager, measureResults);
        this.resultAdapter.refreshAll();
    }

    /**
     * Passes the raw table value, not divided by 10 as the gate and grid are, together with the
     * gate's scale start.
     */
    public void updateMeasureScale() {
        this.mvBImageshow2.setImageShowDepth(depthTable[bModeParams.getDepth()], this.slgvBImageshow2.getScaleMarksStartPos());
    }

    /**
     * X spans posX plus the gate's left and right image boundaries, and Y spans posY to posY plus
     * the gate height. For example, posX 10 with boundaries 40 and 600 gives 50 to 610. Both axes
     * use the measure view's physical delta; the unit, type, format and flag codes are fixed.
     */
    public ImageRegion buildRegionData(int posX, int posY) {
        ImageRegion region = new ImageRegion();
        region.setReferencePixelX0("0");
        region.setReferencePixelY0("0");
        region.setRegionLocationMinX0((long) posX + this.slgvBImageshow2.getImageLeftBoundary());
        region.setRegionLocationMaxX1((long) posX + this.slgvBImageshow2.getImageRightBoundary());
        region.setRegionLocationMinY0(posY);
        region.setRegionLocationMaxY1(posY + this.slgvBImageshow2.getHeight());
        region.setPhysicalDeltaX((float) this.mvBImageshow2.getPhysicalDelta());
        region.setPhysicalDeltaY((float) this.mvBImageshow2.getPhysicalDelta());
        region.setPhysicalUnitsXDirection(3);
        region.setPhysicalUnitsYDirection(3);
        region.setRegionDataType(1);
        region.setRegionSpatialFormat(1);
        region.setRegionFlags("1");
        return region;
    }

    /**
     * Every parameter change triggers a full refresh, whatever the key and values.
     */
    @Override
    public void onParameterChanged(String key, int newValue, int oldValue) {
        this.refreshAll();
    }

    /**
     * Returns the focus area array that updateSamplingGate last copied from the engine.
     */
    @Override
    public float[] hideNavBar() {
        return bModeParams.getFocusAreaArray();
    }

    /**
     * Returns null when there are no B parameters or the gain is -999.
     */
    @Override
    public LinkedHashMap<String, Integer> showNavBar() {
        if (bModeParams != null && bModeParams.getGain() != -999) {
            return bModeParams.getParameterInof();
        }
        return null;
    }

    /**
     * The Doppler map is returned only once isComplete() is true; otherwise null.
     */
    @Override
    public LinkedHashMap<String, Integer> restoreNavBarIfNeeded() {
        if (dopplerParams != null && dopplerParams.isComplete()) {
            return dopplerParams.buildParamMap();
        }
        return null;
    }

    @Override
    public LinkedHashMap<String, Integer> getCParameters() {
        if (pwModeParams != null) {
            LogUtils.logInfo("B_ImageShowFragment2", "param_PW_Info.hasParam():" + pwModeParams);
            return pwModeParams.getParameterInof();
        }
        return null;
    }


    @Override
    public LinkedHashMap<String, Integer> getMParameters() {
        if (mModeParams != null) {
            LogUtils.logInfo("B_ImageShowFragment2", "param_M_Info.hasParam():" + mModeParams);
            return mModeParams.getParameterInof();
        }
        return null;
    }


    /**
     * Toggles between playing and paused. frameCounter[0] is reset on every toggle.
     */
    public void togglePlay() {
        cysaRioImageShowMainActivity.frameCounter[0] = 0;
        // Pause branch: stops the timer, captures the frozen frame as the mark bitmap and shows
        // the result list again.
        if (playing) {//暂停播放
            ImageButtonPlay.setBackgroundResource(R.drawable.ic_play);
            replayTimer.cancel();
            playing = false;
            this.captureAndMark();
            mrvBImageshow2.setVisibility(View.VISIBLE);
            LogUtils.logInfo("B_ImageShowFragment2", "changePlaystatus 暂停视频");
        } else {
            // playing is set before the frame count check. With fewer than 2 stored frames the
            // method returns with a fresh timer that has no task, the pause icon showing and
            // playing still true, so the next tap takes the pause branch.
            playing = true;
            ImageButtonPlay.setBackgroundResource(R.drawable.ic_pause);
            if (replayTimer != null)
                replayTimer.cancel();
            replayTimer = new Timer();

            int drawDataCount = secondaryEngine.getHistoryDataCount();
            if (drawDataCount < 2) {
                return;

            }
            ReplaySeekBar.setMax(drawDataCount - 1);

            // The task resumes from the current replayIndex. The period is 1000 divided by the
            // play rate: 25 fps gives 40 ms. computePlayFrameRate must return a positive value,
            // because 0 throws ArithmeticException here.
            ReplayTask replayTask = new ReplayTask(isvBImageshow2, drawDataCount);
            int playFrameRate = mainActivity.computePlayFrameRate();
            replayTimer.schedule(replayTask, 0, 1000 / playFrameRate);
            // The mark bitmap is cleared while frames are moving.
            applyMarkBitmap((Bitmap) null);

            LogUtils.logInfo("B_ImageShowFragment2", "TimerTask   drawDataCount" + drawDataCount);
            LogUtils.logInfo("B_ImageShowFragment2", "changePlaystatus 播放视频");

        }

    }

    /**
     * Runs on the Timer thread with a frame count fixed at creation. Each tick wraps replayIndex
     * to 0 at the count, requests that frame, posts progress and advances. For example, with 3
     * frames, starting at 3 gives 0, 1, 2, 0 and so on.
     */
    class ReplayTask extends TimerTask {

        int frameCount = 0;
        ImageShowView imageShowView;

        ReplayTask(ImageShowView imageShowView, int frameCount) {
            LogUtils.logInfo("B_ImageShowFragment2", "ReplayTask:   " + imageShowView + "   :" + frameCount);
            this.imageShowView = imageShowView;
            this.frameCount = frameCount;
        }

        @Override
        public void run() {

            if (replayIndex >= frameCount) {
                replayIndex = 0;
            }

            {
                replayTo(replayIndex);
                updatePlayProgress(replayIndex, frameCount);
            }
            replayIndex++;
        }

    }

    /**
     * Always requests the full frame, not a thumbnail.
     */
    public void replayTo(int frameIndex) {
        this.requestReplayFrame(frameIndex, false);
    }

    /**
     * The activity does the drawing, tagged "ReplayTask"; this fragment only supplies the index.
     */
    public void requestReplayFrame(int frameIndex, boolean isThumbnail) {
        this.mainActivity.onFrameUpdated(frameIndex, isThumbnail, "ReplayTask");
    }

    /**
     * Cancels the note or measure in progress on whichever view accepts touch, then hides the FAB
     * row.
     */
    protected void onCancelClicked() {
        if (this.nvBImageshow2.getCanRecvTouchEvent()) {
            this.nvBImageshow2.cancelCurrentNote();
        }

        if (mvBImageshow2!=null && this.mvBImageshow2.getCanRecvTouchEvent()) {
            this.mvBImageshow2.cancelCurrentMeasure();
        }
        this.llBImageshow2Fab.setVisibility(View.INVISIBLE);
    }

    public void clearNotes() {
        this.nvBImageshow2.clearAll();
    }


    /**
     * Setting the index to the number of body mark images is the "no marker chosen" state that
     * setupShortLine and onResume check. The stored bitmap is swapped for a placeholder.
     */
    public void resetShortLineState() {
        this.bmslBImageshow2.setVisibility(View.INVISIBLE);
        this.bmslBImageshow2.setmCurrentShortLineType(MarkerDrawer.MarkerStyle.NONE);

        ShortLineInof.bitMapStoreRight.setIndex(BodyMeasureActivity.getBodyMarkImages().length);
        ShortLineInof.bitMapStoreRight.setBitmap(ImageUtils.getPlaceholderBitmap());
    }

    /**
     * Empty hook; onCreateView calls it just before returning the view.
     */
    public void onInitComplete() {
    }

}
