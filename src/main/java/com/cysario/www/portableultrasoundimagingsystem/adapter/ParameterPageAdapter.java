/*
 * Supplies a ViewPager with one page per imaging mode (B, PW, M, C). Each page is a RecyclerView
 * grid of parameters, and the class keeps per-mode name lists and value maps that it shares with a
 * second set of show adapters. The four load methods each read a value map from the
 * ParameterDataSource, or from the probe registry when that map is null, plus an ordered name list
 * from the activity, and hand both to that mode's page and show adapters. Selection state (mode,
 * parameter, long-pressed mode and parameter, page index) lives here, and showParameterItemAt
 * pushes the translated value of the selected parameter back to the data source. Static formatters
 * turn stored integers into display text using the static probe info and the frequency tables
 * filled through the setters.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysario.www.bean.Default_Select_Parameter;
import com.cysario.www.config.AppConfig;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ImageParamBInfo;
import com.cysario.www.imageengine.ImageParamCInfo;
import com.cysario.www.imageengine.ImageParamMInfo;
import com.cysario.www.imageengine.PwImageParam;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ParameterTranslator;
import com.cysario.www.util.ResourceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Modes are identified by the padded strings " B ", " M ", " C " and pwMode. These serve both as
 * page titles and as the keys in every comparison, so the surrounding spaces must match exactly.
 */
public class ParameterPageAdapter extends PagerAdapter {

    private static final String TAG = "ParameterPageAdapter";

    public cysaRioImageShowMainActivity activity;
    public ParameterDataSource dataSource;
    /**
     * Notified from setModesWithTitles with the new mode and title lists before the pager
     * refreshes; when null, the notification is skipped.
     */
    ModeListListener modeListener;

    // Page modes
    private ArrayList<String> pageModes = new ArrayList<String>();

    // B mode parameters
    private LinkedHashMap<String, Integer> bValues;
    /**
     * Visible titles go to the show adapter and the full list to the page adapter. Each load
     * builds both as new lists, so the adapters must be handed the new references; every loader
     * and instantiateItem do this, and the same pairing holds for PW, M and C.
     */
    private ArrayList<String> bVisibleTitles;
    private ArrayList<String> bAllTitles;

    // PW mode parameters
    private LinkedHashMap<String, Integer> pwValues;
    private ArrayList<String> pwVisibleTitles;
    private ArrayList<String> pwAllTitles;

    // M mode parameters
    private LinkedHashMap<String, Integer> mValues;
    private ArrayList<String> mVisibleTitles;
    private ArrayList<String> mAllTitles;

    // C mode parameters
    private LinkedHashMap<String, Integer> cValues;
    private ArrayList<String> cVisibleTitles;
    private ArrayList<String> cAllTitles;

    // RecyclerView instances for each page
    private RecyclerView bRecyclerView;
    private RecyclerView pwRecyclerView;
    private RecyclerView mRecyclerView;
    private RecyclerView cRecyclerView;

    // Selection state
    private String pressedMode;
    /**
     * pressedMode and pressedParam hold the long-press choice, set by pressParameter and cleared
     * by resetPressed. selectedParam and selectMode hold the parameter currently being adjusted,
     * starting as B-mode gain.
     */
    private String pressedParam;
    private String selectedParam;
    private String selectMode = " B ";
    /**
     * Stays -1 until setSelectedPageIndex runs, which also pushes the index into all four show
     * adapters.
     */
    private int selectedPageIndex = -1;

    /**
     * defaultSelectParams maps a mode key to the parameter selected when a page becomes current.
     * defaultParamsByMode holds, per mode key, the candidate long-press parameters, one of which
     * carries the default flag.
     */
    private ArrayList<Default_Select_Parameter> defaultSelectParams = new ArrayList<>();
    private HashMap<Integer, ArrayList<Default_Select_Parameter>> defaultParamsByMode = new HashMap<>();

    // Deferred pending refresh counter
    private int pendingRefreshCount;

    private LayoutInflater inflater;

    // Adapters for each page
    private ParameterShowRecyclerAdapter bShowAdapter;
    private ParameterShowRecyclerAdapter pwShowAdapter;
    private ParameterShowRecyclerAdapter mShowAdapter;
    private ParameterShowRecyclerAdapter cShowAdapter;
    private ParameterPageRecyclerAdapter bPageAdapter;
    private ParameterPageRecyclerAdapter pwPageAdapter;
    private ParameterPageRecyclerAdapter mPageAdapter;
    private ParameterPageRecyclerAdapter cPageAdapter;

    // probe info
    private static ProbeInfo imageParams;

    // PW相关
    public static String pwMode = " D ";
    /**
     * Suffix appended by formatScaleValue when withUnit is true.
     */
    private static String velocityUnit = "cm/s";

    static {
        // pwMode stays " D " unless AppConfig reports this one app name. The constructor and every
        // mode comparison read pwMode, so it must be fixed before any instance exists, which
        // static initialisation ensures.
        if ("Eacenic".equals(AppConfig.getAppName())) {
            pwMode = "PW";
        }
    }

    // Formatters
    private static DecimalFormat kFormat = new DecimalFormat("#0.0");
    /**
     * Eight-entry tables indexed 0..7 by the clamping formatters. setPressureValues replaces
     * kHzValues by reference, setFrequencyValues replaces frequencyValues, and fillScaledValues
     * writes scaleValues in place.
     */
    private static double[] kHzValues = new double[8];
    private static double[] frequencyValues = new double[8];
    private static double[] scaleValues = new double[8];

    public static final DecimalFormat depthFormat = new DecimalFormat("#0");
    private static DecimalFormat oneDecimalFormat = new DecimalFormat("#0.0");
    public static final DecimalFormat mhzFormat = new DecimalFormat("#0.0");
    public static DecimalFormat cmFormat = new DecimalFormat("#0.0");

    private static DecimalFormat wholeFormat = new DecimalFormat("#0");

    /**
     * Last frequencies passed to setFrequencyValues and setPwFrequency, starting at 0.0. When the
     * data source supplies a map, loadCParameters and loadPwParameters write them into it scaled
     * by 1E06, so a setter call must come before a reload for the entry to carry a real value.
     */
    public static double cFrequency;
    public static double pwFrequency;

    /**
     * Used only by computeDepth. beamAngle is in degrees and converted to radians there, so at 0.0
     * the cosine term is 1.
     */
    private double tissueSpeed = 154000.0;
    private double beamAngle = 0.0;

    private static int focusIndex;
    private static int depthIndex;

    public ArrayList<String> getPageModes() {
        return pageModes;
    }

    // ================== Modes Management ==================

    public interface ModeListListener {
        void onModesChanged(ArrayList<String> modes, ArrayList<String> modeTitles);
    }

    // Moves the selected parameter of the current page forward (direction > 0) or backward
    public boolean moveSelection(int direction) {
        String mode = getSelectMode();
        String param = getSelectedParam();
        boolean isBMode = " B ".equals(mode);
        // Only the page matching the current selectMode is searched; an unknown mode leaves
        // adapter null, and the method returns false.
        ParameterPageRecyclerAdapter adapter = null;
        RecyclerView recyclerView;
        if (isBMode) {
            adapter = getBPageAdapter();
            recyclerView = bRecyclerView;
        } else if (pwMode.equals(mode)) {
            adapter = getPwPageAdapter();
            recyclerView = pwRecyclerView;
        } else if (" M ".equals(mode)) {
            adapter = getMPageAdapter();
            recyclerView = mRecyclerView;
        } else if (" C ".equals(mode)) {
            adapter = getCPageAdapter();
            recyclerView = cRecyclerView;
        } else {
            recyclerView = null;
        }
        // The RecyclerView field stays null until instantiateItem has built that page, so a page
        // that was never shown cannot move its selection.
        if (adapter != null && recyclerView != null) {
            String targetParam;
            if (direction > 0) {
                targetParam = adapter.nextParam(param);
            } else {
                targetParam = adapter.previousParam(param);
            }
            int targetPosition = adapter.indexOfParam(targetParam);
            // A null target means nextParam or previousParam found no neighbour, and false is
            // returned. Otherwise setSelectedParam rebinds all eight adapters before the scroll
            // starts.
            if (targetParam != null) {
                setSelectedParam(targetParam);
                smoothMoveToPosition(recyclerView, targetPosition);
                return true;
            }
        }
        return false;
    }

    /**
     * The first and last laid-out positions are read only for the log line. The scroll runs only
     * when position lies within 0..itemCount-1, so a negative or too-large position is ignored.
     */
    private void smoothMoveToPosition(RecyclerView recyclerView, int position) {
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position >= 0 && position < recyclerView.getAdapter().getItemCount()) {
            LogUtils.logInfo(TAG,
                    "smoothMoveToPosition  firstItem:" + firstItem + "  lastItem:" + lastItem
                    + "  position:" + position + "  getItemCount():" + recyclerView.getAdapter().getItemCount());
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Replaces the kHz table by reference, then updates the PW frequency entry. formatPressure can
     * read index 7, so the array needs at least eight entries.
     */
    public void setPressureValues(double[] values, double pwFreq) {
        kHzValues = values;
        setPwFrequency(pwFreq);
    }

    public void setDepthIndex(int index) {
        depthIndex = index;
    }

    /**
     * Stores the frequency in cValues as an integer (5.0 becomes 5000000), records it in
     * cFrequency and recomputes scaleValues from values. cValues must already be loaded, which the
     * constructor does, and values may hold at most eight entries because scaleValues has a fixed
     * length of eight.
     */
    public void setFrequencyValues(double[] values, double frequency) {
        frequencyValues = values;

        String cFrequencyKey = ResourceUtils.getString(R.string.C_Frequency_EN);
        cValues.put(cFrequencyKey, (int) (1E06 * frequency));
        cFrequency = frequency;
        fillScaledValues(scaleValues, values, frequency);
    }

    /**
     * Uses the same scaling as the C frequency: 2.5 is stored as 2500000 under the PW frequency
     * key. pwValues must already be loaded.
     */
    public void setPwFrequency(double frequency) {
        String PwFrequencyKey = ResourceUtils.getString(R.string.Frequency_Pw_EN);
        pwValues.put(PwFrequencyKey, (int) (1E06 * frequency));
        pwFrequency = frequency;
    }

    public void setFocusIndex(int index) {
        focusIndex = index;
    }

    /**
     * Each loader reads one map: showNavBar feeds B, restoreNavBarIfNeeded feeds PW,
     * getCParameters feeds C and getMParameters feeds M. getTopActivityClassName supplies the
     * probe info the formatters read. onParameterChanged receives each translated value from
     * showParameterItemAt together with its index argument.
     */
    public interface ParameterDataSource {
        LinkedHashMap<String, Integer> getCParameters();

        LinkedHashMap<String, Integer> getMParameters();

        LinkedHashMap<String, Integer> showNavBar();

        LinkedHashMap<String, Integer> restoreNavBarIfNeeded();

        void onParameterChanged(String param, int value, int isRefresh);

        ProbeInfo getTopActivityClassName();
        boolean expandStatusBar();
        float hideStatusBar();
        float []hideNavBar();
    }

    /**
     * Order matters here. The eight child adapters must exist before setModes, whose
     * notifyDataSetChanged and listener run at once, and before loadParameterInfo, which hands
     * names and values to them. imageParams is taken from probeInfo here, but three of the load
     * methods then replace it with the data source's probe info.
     */
    public ParameterPageAdapter(cysaRioImageShowMainActivity activity, ParameterDataSource dataSource, ModeListListener modeListener, ProbeInfo probeInfo) {
        this.activity = activity;
        this.dataSource = dataSource;
        this.modeListener = modeListener;
        imageParams = probeInfo;

        this.inflater = LayoutInflater.from(activity);
        selectedParam = activity.getString(R.string.gainEN);

        // Init adapters
        bShowAdapter = new ParameterShowRecyclerAdapter(activity, this.dataSource, this, " B ");
        pwShowAdapter = new ParameterShowRecyclerAdapter(activity, this.dataSource, this, pwMode);
        mShowAdapter = new ParameterShowRecyclerAdapter(activity, this.dataSource, this, " M ");
        cShowAdapter = new ParameterShowRecyclerAdapter(activity, this.dataSource, this, " C ");

        bPageAdapter = new ParameterPageRecyclerAdapter(activity, this.dataSource, this, " B ");
        pwPageAdapter = new ParameterPageRecyclerAdapter(activity, this.dataSource, this, pwMode);
        mPageAdapter = new ParameterPageRecyclerAdapter(activity, this.dataSource, this, " M ");
        cPageAdapter = new ParameterPageRecyclerAdapter(activity, this.dataSource, this, " C ");

        setModes(new String[]{" B "});
        loadParameterInfo();

        // defaultList is searched front to back by mode key, and the first hit wins. Key 1 selects
        // B gain, key 34 selects PW gain, key 4145 selects C gain and key 64 selects M gain.
        ArrayList<Default_Select_Parameter> defaultList = new ArrayList<>();
        HashMap<Integer, ArrayList<Default_Select_Parameter>> dataList = new HashMap<>();
        defaultList.add(new Default_Select_Parameter(1, " B ", activity.getString(R.string.gainEN)));
        defaultList.add(new Default_Select_Parameter(49, " B ", activity.getString(R.string.gainEN)));
        defaultList.add(new Default_Select_Parameter(50, " B ", activity.getString(R.string.gainEN)));
        defaultList.add(new Default_Select_Parameter(4145, " C ", activity.getString(R.string.C_Gain_EN)));
        defaultList.add(new Default_Select_Parameter(4144, " C ", activity.getString(R.string.C_Gain_EN)));
        defaultList.add(new Default_Select_Parameter(33, pwMode, activity.getString(R.string.SamplingVolume_Pw_EN)));
        defaultList.add(new Default_Select_Parameter(35, pwMode, activity.getString(R.string.SamplingVolume_Pw_EN)));
        defaultList.add(new Default_Select_Parameter(34, pwMode, activity.getString(R.string.gain_Pw_EN)));
        defaultList.add(new Default_Select_Parameter(36, pwMode, activity.getString(R.string.gain_Pw_EN)));
        defaultList.add(new Default_Select_Parameter(65, " B ", activity.getString(R.string.gainEN)));
        defaultList.add(new Default_Select_Parameter(66, " M ", activity.getString(R.string.M_gainEN)));
        defaultList.add(new Default_Select_Parameter(64, " M ", activity.getString(R.string.M_gainEN)));

        // Each dataList entry lists the parameters a long press may target for that mode key.
        // applyDefaultParameter marks the first entry default when none is, so depth starts as the
        // default for key 1 and PRF for key 4145. Single-entry lists have only that one choice.
        ArrayList<Default_Select_Parameter> b_dataList = new ArrayList<>();
        b_dataList.add(new Default_Select_Parameter(1, " B ", activity.getString(R.string.depthEN)));
        b_dataList.add(new Default_Select_Parameter(1, " B ", activity.getString(R.string.gainEN)));
        dataList.put(1, b_dataList);

        ArrayList<Default_Select_Parameter> b_f_dataList = new ArrayList<>();
        b_f_dataList.add(new Default_Select_Parameter(49, " B ", activity.getString(R.string.depthEN)));
        b_f_dataList.add(new Default_Select_Parameter(49, " B ", activity.getString(R.string.gainEN)));
        dataList.put(49, b_f_dataList);

        ArrayList<Default_Select_Parameter> b_h_dataList = new ArrayList<>();
        b_h_dataList.add(new Default_Select_Parameter(50, " B ", activity.getString(R.string.depthEN)));
        b_h_dataList.add(new Default_Select_Parameter(50, " B ", activity.getString(R.string.gainEN)));
        dataList.put(50, b_h_dataList);

        ArrayList<Default_Select_Parameter> c_dataList = new ArrayList<>();
        c_dataList.add(new Default_Select_Parameter(4145, " C ", activity.getString(R.string.C_PRF_EN)));
        c_dataList.add(new Default_Select_Parameter(4145, " C ", activity.getString(R.string.C_Gain_EN)));
        dataList.put(4145, c_dataList);

        ArrayList<Default_Select_Parameter> c_p_dataList = new ArrayList<>();
        c_p_dataList.add(new Default_Select_Parameter(4144, " C ", activity.getString(R.string.C_PRF_EN)));
        c_p_dataList.add(new Default_Select_Parameter(4144, " C ", activity.getString(R.string.C_Gain_EN)));
        dataList.put(4144, c_p_dataList);

        ArrayList<Default_Select_Parameter> pw_f_dataList = new ArrayList<>();
        pw_f_dataList.add(new Default_Select_Parameter(33, " B ", activity.getString(R.string.gainEN)));
        dataList.put(33, pw_f_dataList);

        ArrayList<Default_Select_Parameter> pw_h_dataList = new ArrayList<>();
        pw_h_dataList.add(new Default_Select_Parameter(35, " B ", activity.getString(R.string.gainEN)));
        dataList.put(35, pw_h_dataList);

        ArrayList<Default_Select_Parameter> pw_pf_dataList = new ArrayList<>();
        pw_pf_dataList.add(new Default_Select_Parameter(34, pwMode, activity.getString(R.string.gain_Pw_EN)));
        dataList.put(34, pw_pf_dataList);

        ArrayList<Default_Select_Parameter> pw_ph_dataList = new ArrayList<>();
        pw_ph_dataList.add(new Default_Select_Parameter(36, pwMode, activity.getString(R.string.gain_Pw_EN)));
        dataList.put(36, pw_ph_dataList);

        ArrayList<Default_Select_Parameter> m_dataList = new ArrayList<>();
        m_dataList.add(new Default_Select_Parameter(65, " B ", activity.getString(R.string.gainEN)));
        dataList.put(65, m_dataList);

        ArrayList<Default_Select_Parameter> m_v_dataList = new ArrayList<>();
        m_v_dataList.add(new Default_Select_Parameter(66, " M ", activity.getString(R.string.M_gainEN)));
        dataList.put(66, m_v_dataList);

        ArrayList<Default_Select_Parameter> m_p_dataList = new ArrayList<>();
        m_p_dataList.add(new Default_Select_Parameter(64, " M ", activity.getString(R.string.M_gainEN)));
        m_p_dataList.add(new Default_Select_Parameter(64, " B ", activity.getString(R.string.depthEN)));
        dataList.put(64, m_p_dataList);

        // Both tables are stored by reference; applyDefaultParameter and pressParameter change the
        // default flags on these same objects.
        setDefaultSelectParams(defaultList);
        setDefaultParamsByMode(dataList);
    }

    public void setModeListener(ModeListListener listener) {
        modeListener = listener;
    }

    // ================== Page adapters ==================

    public ParameterPageRecyclerAdapter getBPageAdapter() {
        return bPageAdapter;
    }

    public ParameterPageRecyclerAdapter getPwPageAdapter() {
        return pwPageAdapter;
    }

    public ParameterPageRecyclerAdapter getMPageAdapter() {
        return mPageAdapter;
    }

    public ParameterPageRecyclerAdapter getCPageAdapter() {
        return cPageAdapter;
    }

    public int getSelectedPageIndex() {
        return selectedPageIndex;
    }

    public void setSelectedPageIndex(int position) {
        selectedPageIndex = position;
        bShowAdapter.setSelectedPosition(position);
        pwShowAdapter.setSelectedPosition(position);
        mShowAdapter.setSelectedPosition(position);
        cShowAdapter.setSelectedPosition(position);
    }

    public ParameterShowRecyclerAdapter getBShowAdapter() {
        return bShowAdapter;
    }
    public ParameterShowRecyclerAdapter getPwShowAdapter() {
        return pwShowAdapter;
    }
    public ParameterShowRecyclerAdapter getMShowAdapter() {
        return mShowAdapter;
    }
    public ParameterShowRecyclerAdapter getCShowAdapter() {
        return cShowAdapter;
    }

    // ================== Selection state ==================

    public RecyclerView getBRecyclerView() {
        return bRecyclerView;
    }
    public RecyclerView getPwRecyclerView() {
        return pwRecyclerView;
    }
    public RecyclerView getCRecyclerView() {
        return cRecyclerView;
    }
    public RecyclerView getMRecyclerView() {
        return mRecyclerView;
    }

    public String getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(String type) {
        selectMode = type;
        LogUtils.logInfo(TAG, "   setSelectMode  mMode:" + selectMode);
    }

    /**
     * Uses the mode strings as their own titles.
     */
    public void setModes(String[] modes) {
        setModesWithTitles(modes, modes);
    }

    /**
     * The old page count goes into pendingRefreshCount before pageModes is replaced, and
     * notifyDataSetChanged then raises it to the new count if that is larger. Going from one page
     * to three leaves 3, so all pages are rebuilt. selectMode jumps to the first new mode, but an
     * empty array keeps the old selectMode while leaving zero pages. The listener sees the new
     * lists before the pager refreshes.
     */
    public void setModesWithTitles(String[] modeTypes, String[] modeTitles) {
        ArrayList<String> typeList = new ArrayList<>();
        for (int i = 0; i < modeTypes.length; i++) {
            typeList.add(modeTypes[i]);
        }
        if (modeTypes.length > 0) {
            selectMode = modeTypes[0];
            LogUtils.logInfo(TAG, "   setModeArray  mMode:" + selectMode);
        }
        pendingRefreshCount = pageModes.size();
        pageModes = typeList;

        ArrayList<String> titleList = new ArrayList<>();
        for (int i = 0; i < modeTitles.length; i++) {
            titleList.add(modeTitles[i]);
        }

        if (modeListener != null) {
            modeListener.onModesChanged(typeList, titleList);
        }

        notifyDataSetChanged();
    }

    public void setDefaultSelectParams(ArrayList<Default_Select_Parameter> default_select_parameters) {
        defaultSelectParams = default_select_parameters;
    }

    public void setDefaultParamsByMode(HashMap<Integer, ArrayList<Default_Select_Parameter>> default_params_by_mode) {
        defaultParamsByMode = default_params_by_mode;
    }

    /**
     * Returns the stored table only while the handle button is shown. Otherwise it returns a fresh
     * empty map on each call, so lookups find nothing and any flag set on its lists is lost;
     * callers here then skip all default-flag handling.
     */
    public HashMap<Integer, ArrayList<Default_Select_Parameter>> getDefaultParamsByMode() {
        if (ImagingStateManager.isHandleButtonShown()) {
            LogUtils.logError("ModeKindUtils", "  getDefault_PressSelect 1:" + defaultParamsByMode.size());
            return defaultParamsByMode;
        } else {
            LogUtils.logError("ModeKindUtils", "  getDefault_PressSelect 2:");
            return new HashMap<>();
        }
    }

    /**
     * Picks the parameter to select for a page. With a valid position, the page title maps to a
     * key (B 1, PW 34, C 4145, M 64, otherwise 0), and the first defaultSelectParams entry with
     * that key supplies selectParam and selectModeValue. Otherwise the current imaging mode is the
     * key and pageTitle stays selectMode. When no entry matches, only the flag normalisation below
     * runs and a log line is written.
     */
    public void applyDefaultParameter(int position, int scrollIndex) {
        CharSequence pageTitle = getSelectMode();
        int buttonType = ImagingStateManager.getCurrentMode();
        String defaultParam = null;
        String selectParam = null;
        String selectModeValue = null;
        if (position >= 0 && position < getCount()) {
            pageTitle = getPageTitle(position);
            int pageModeKey = pageTitle.equals(" B ") ? 1
                    : pageTitle.equals(pwMode) ? 34 : pageTitle.equals(" C ") ? 4145 : pageTitle.equals(" M ") ? 64 : 0;
            for (Default_Select_Parameter mode : defaultSelectParams) {
                if (mode.getModeKey() == pageModeKey) {
                    selectParam = mode.getChangeParameter();
                    selectModeValue = mode.getChangeMode();
                    break;
                }
            }
        } else {
            for (Default_Select_Parameter mode : defaultSelectParams) {
                if (mode.getModeKey() == buttonType) {
                    selectParam = mode.getChangeParameter();
                    selectModeValue = mode.getChangeMode();
                    break;
                }
            }
        }

        String defaultMode = null;
        // Makes sure each candidate list has at least one default entry, marking the first when
        // none is. Then it stops at the first entry whose key equals buttonType and takes its mode
        // and parameter only if that entry is the default. With the constructor tables every entry
        // shares its list's key, so for buttonType 1 the result is B depth.
        for (Integer key : getDefaultParamsByMode().keySet()) {
            if (key != null) {
                ArrayList<Default_Select_Parameter> datas = getDefaultParamsByMode().get(key);
                if (datas != null && datas.size() > 0) {
                    boolean selected = false;
                    for (Default_Select_Parameter data : datas) {
                        if (data.isDefault()) {
                            selected = true;
                        } else {
                            data.setDefault(false);
                        }
                    }
                    if (!selected) {
                        datas.get(0).setDefault(true);
                    }

                    for (Default_Select_Parameter data : datas) {
                        if (data.getModeKey() == buttonType) {
                            if (data.isDefault()) {
                                defaultMode = data.getChangeMode();
                                defaultParam = data.getChangeParameter();
                            }
                            break;
                        }
                    }
                }
            }
        }

        // For each page, an imaging mode from that page's family (B: 1, 49, 50; PW: 33 to 36; C:
        // 4144, 4145; M: 64 to 66) first presses the default and then selects selectParam at
        // scrollIndex. Any other mode only selects, and only for a valid position. When no default
        // was found, pressParameter gets nulls and falls back to selectMode and the previous
        // pressed parameter.
        if (pageTitle != null && selectParam != null && selectModeValue != null) {
            if (pageTitle.equals(" B ")) {
                if (buttonType != 1 && buttonType != 49 && buttonType != 50) {
                    if (position >= 0 && position < getCount()) {
                        showParameterItemAt(selectParam, selectModeValue, false, scrollIndex);
                        notifyAllAdapters();
                    }
                } else {
                    pressParameter(defaultMode, defaultParam, buttonType);
                    showParameterItemAt(selectParam, selectModeValue, false, scrollIndex);
                }
            } else if (pageTitle.equals(pwMode)) {
                if (buttonType != 33 && buttonType != 35) {
                    if (buttonType != 34 && buttonType != 36) {
                        if (position >= 0 && position < getCount()) {
                            showParameterItemAt(selectParam, selectModeValue, false, scrollIndex);
                            notifyAllAdapters();
                        }
                    } else {
                        pressParameter(defaultMode, defaultParam, buttonType);
                        showParameterItemAt(selectParam, selectModeValue, false, scrollIndex);
                    }
                } else {
                    pressParameter(defaultMode, defaultParam, buttonType);
                    showParameterItemAt(selectParam, selectModeValue, false, scrollIndex);
                }
            } else if (pageTitle.equals(" C ")) {
                if (buttonType != 4145 && buttonType != 4144) {
                    if (position >= 0 && position < getCount()) {
                        showParameterItemAt(selectParam, selectModeValue, false, scrollIndex);
                        notifyAllAdapters();
                    }
                } else {
                    pressParameter(defaultMode, defaultParam, buttonType);
                    showParameterItemAt(selectParam, selectModeValue, false, scrollIndex);
                }
            } else if (pageTitle.equals(" M ")) {
                if (buttonType != 65 && buttonType != 66 && buttonType != 64) {
                    if (position >= 0 && position < getCount()) {
                        showParameterItemAt(selectParam, selectModeValue, false, scrollIndex);
                        notifyAllAdapters();
                    }
                } else {
                    pressParameter(defaultMode, defaultParam, buttonType);
                    showParameterItemAt(selectParam, selectModeValue, false, scrollIndex);
                }
            }
            notifyAllAdapters();
        } else {
            LogUtils.logInfo(TAG, "获取到的参数Title 为null");
        }
    }

    // ================== Pressed selection (long press) ==================

    public String getPressedMode() {
        return pressedMode;
    }

    public String getPressedParam() {
        return pressedParam;
    }

    /**
     * Clears the long-press choice and rebinds every page and show adapter against the cleared
     * state.
     */
    public void resetPressed() {
        pressedMode = null;
        pressedParam = null;

        bPageAdapter.refreshAll();
        bShowAdapter.notifyAllItemsChanged();
        pwPageAdapter.refreshAll();
        pwShowAdapter.notifyAllItemsChanged();
        mPageAdapter.refreshAll();
        mShowAdapter.notifyAllItemsChanged();
        cPageAdapter.refreshAll();
        cShowAdapter.notifyAllItemsChanged();
    }

    /**
     * pressedMode falls back to selectMode when mode is empty, and an empty param reuses the
     * current pressedParam. In the candidate list for buttonType, entries matching the mode
     * argument and param become default and every other entry loses the flag; with no match, the
     * flags stay as they were. The comparison uses the raw mode argument, so a null mode matches
     * no entry.
     */
    public void pressParameter(String mode, String param, int buttonType) {
        if (TextUtils.isEmpty(mode)) pressedMode = selectMode;
        else pressedMode = mode;

        if (TextUtils.isEmpty(param)) param = pressedParam;

        ArrayList<Default_Select_Parameter> default_dataList = getDefaultParamsByMode().get(buttonType);
        if (default_dataList != null && default_dataList.size() > 0) {
            Default_Select_Parameter selectedData = null;
            for (Default_Select_Parameter data : default_dataList) {
                if (data.getChangeMode().equals(mode) && data.getChangeParameter().equals(param)) {
                    data.setDefault(true);
                    selectedData = data;
                }
            }
            if (selectedData != null) {
                for (Default_Select_Parameter data : default_dataList) {
                    if (data == selectedData) {
                        continue;
                    }
                    data.setDefault(false);
                }
            }
        }

        // Adapters are rebound only when the pressed parameter actually changes; pressing the same
        // parameter again updates only pressedMode and the flags.
        if (TextUtils.isEmpty(pressedParam) || !pressedParam.equals(param)) {
            pressedParam = param;
            bPageAdapter.refreshAll();
            bShowAdapter.notifyAllItemsChanged();
            pwPageAdapter.refreshAll();
            pwShowAdapter.notifyAllItemsChanged();
            mPageAdapter.refreshAll();
            mShowAdapter.notifyAllItemsChanged();
            cPageAdapter.refreshAll();
            cShowAdapter.notifyAllItemsChanged();

            LogUtils.logInfo(TAG, "setPressSelect1:" + param);
        }
    }

    public String getSelectedParam() {
        return selectedParam;
    }

    /**
     * Rebinds all eight adapters only on a real change. An empty current selection always counts
     * as a change.
     */
    public void setSelectedParam(String param) {
        if (TextUtils.isEmpty(selectedParam) || !selectedParam.equals(param)) {

            selectedParam = param;

            bPageAdapter.refreshAll();
            bShowAdapter.notifyAllItemsChanged();
            pwPageAdapter.refreshAll();
            pwShowAdapter.notifyAllItemsChanged();
            mPageAdapter.refreshAll();
            mShowAdapter.notifyAllItemsChanged();
            cPageAdapter.refreshAll();
            cShowAdapter.notifyAllItemsChanged();

            LogUtils.logInfo(TAG, "setPressSelect2:" + param);
        }
    }

    /**
     * Empties only the B state. bValues may be the very map the data source returned, so clearing
     * it empties that map too.
     */
    public void clearLists() {
        bValues.clear();
        bAllTitles.clear();
        bVisibleTitles.clear();
        bPageAdapter.notifyDataSetChanged();
        bShowAdapter.notifyDataSetChanged();
    }

    // B
    public void setFocusAreaTitle() {
        // Rebinds only the focus-area item on the B page and in the B show list, leaving its value
        // unchanged.
        bPageAdapter.refreshParam(activity.getString(R.string.FocusArea_levelEN));
        bShowAdapter.notifyParameterChanged(activity.getString(R.string.FocusArea_levelEN));
    }

    /**
     * Writes into the shared map, hands it again to both B adapters and rebinds only the item for
     * name. The C variant below also refreshes the activity's panels.
     */
    public void putBParameter(String name, int value) {
        bValues.put(name, value);
        bPageAdapter.setParamValues(bValues);
        bPageAdapter.refreshParam(name);
        bShowAdapter.setValues(bValues);
        bShowAdapter.notifyParameterChanged(name);
    }

    // C
    public void putCParameter(String name, int value) {
        cValues.put(name, value);
        cPageAdapter.setParamValues(cValues);
        cPageAdapter.refreshParam(name);
        cShowAdapter.setValues(cValues);
        cShowAdapter.notifyParameterChanged(name);
        activity.refreshPanels();
    }

    public void putPwParameter(String name, int value) {
        pwValues.put(name, value);
        pwPageAdapter.setParamValues(pwValues);
        pwPageAdapter.refreshParam(name);
        pwShowAdapter.setValues(pwValues);
        pwShowAdapter.notifyParameterChanged(name);
    }

    public void putMParameter(String name, int value) {
        mValues.put(name, value);
        mPageAdapter.setParamValues(mValues);
        mPageAdapter.refreshParam(name);
        mShowAdapter.setValues(mValues);
        mShowAdapter.notifyParameterChanged(name);
    }

    public void setFocusAreaRefresh() {
        String focusAreaParam = ResourceUtils.getString(R.string.FocusArea_levelEN);
        bPageAdapter.refreshParam(focusAreaParam);
        bShowAdapter.notifyParameterChanged(focusAreaParam);
    }

    // ================== Load values from activity/model ==================

    public void loadParameterInfo() {
        loadBParameters();
        loadPwParameters();
        loadCParameters();
        loadMParameters();
    }

    // B
    public void loadBParameters() {
        // The static probe info is replaced first, so the formatters read the probe the data
        // source reports.
        imageParams = dataSource.getTopActivityClassName();

        LinkedHashMap<String, Integer> parameterInof = dataSource.showNavBar();

        ArrayList<String> bParams = activity.getBParamOrder();

        bVisibleTitles = new ArrayList<>();
        bAllTitles = new ArrayList<>();

        // Order entries are either "name" or "name,flag". Only names present in the data-source
        // map are kept. A name is visible when the flag is absent or exactly "true", while every
        // kept name goes into the full list. Without a data-source map, no name is kept.
        if (bParams != null) {
            for (String param : bParams) {
                String[] arr = param.split(",");
                if (parameterInof != null && parameterInof.containsKey(arr[0])) {
                    if (arr.length > 1) {
                        if ("true".equals(arr[1])) {
                            bVisibleTitles.add(arr[0]);
                        }
                    } else {
                        bVisibleTitles.add(arr[0]);
                    }
                    bAllTitles.add(arr[0]);
                }
            }
            // The B-on-B entry is never visible. It stays in the full list only when flag Z is
            // off, live scan is enabled, the screen is landscape (height not greater than width)
            // and the imaging mode is 1, 49 or 50.
            bVisibleTitles.remove(ResourceUtils.getString(R.string.Use_B_B_Mode));
            if (ImagingStateManager.isUnsupportedFlagZ()) {
                bAllTitles.remove(ResourceUtils.getString(R.string.Use_B_B_Mode));
            }
            if (!ImagingStateManager.isLiveScanEnabled()
                    || MyApplication.displaySize.y > MyApplication.displaySize.x
                    || (ImagingStateManager.getCurrentMode() != 1
                    && ImagingStateManager.getCurrentMode() != 49
                    && ImagingStateManager.getCurrentMode() != 50)) {
                bAllTitles.remove(ResourceUtils.getString(R.string.Use_B_B_Mode));
            }

            // In imaging mode 64, needle enhancement is dropped from both lists.
            if (ImagingStateManager.getCurrentMode() == 64) {
                bVisibleTitles.remove(ResourceUtils.getString(R.string.NeedleEnhancementEN));
                bAllTitles.remove(ResourceUtils.getString(R.string.NeedleEnhancementEN));
            }
        }

        // Without a data-source map, values come from the probe registry for the current probe and
        // exam; if the registry has nothing, bValues is an empty map, never null. With a map,
        // bValues is that same object, so later writes through putBParameter land in the data
        // source's map.
        if (parameterInof == null) {
            LogUtils.logInfo(TAG, "get_B_ParameInof  parameterInof==null");
            ImageParamBInfo bParamInfo = MyApplication.probeRegistry.getBParams(
                    MyApplication.getCurrentProberName(1),
                    MyApplication.getExamNameByType(1));
            bValues = new LinkedHashMap<>();
            if (bParamInfo != null) {
                bValues.put(ResourceUtils.getString(R.string.gainEN), bParamInfo.getGain());
                bValues.put(ResourceUtils.getString(R.string.depthEN), bParamInfo.getDepth());
                bValues.put(ResourceUtils.getString(R.string.correlationEN), bParamInfo.getPersistence());
                bValues.put(ResourceUtils.getString(R.string.dynamicRangeEN), bParamInfo.getDR());
                bValues.put(ResourceUtils.getString(R.string.imageEnhancementEN), bParamInfo.getSRI());
                bValues.put(ResourceUtils.getString(R.string.grayLevelEN), bParamInfo.getGrayMap());
                bValues.put(ResourceUtils.getString(R.string.pseudocolorLevelEN), bParamInfo.getColorizeMap());
                bValues.put(ResourceUtils.getString(R.string.HarmonicEN), bParamInfo.getHarmonic());
                bValues.put(ResourceUtils.getString(R.string.FrequencyEN), bParamInfo.getFrequency());
                bValues.put(ResourceUtils.getString(R.string.NeedleEnhancementEN), bParamInfo.getNeedleEnhancementLevel());
                bValues.put(ResourceUtils.getString(R.string.NeedleEnhancement_AngleEN), bParamInfo.getNeedleEnhancementAngle());
                bValues.put(ResourceUtils.getString(R.string.FocusArea_levelEN), bParamInfo.getFocusArea_level());
                bValues.put(ResourceUtils.getString(R.string.Use_B_B_Mode), bParamInfo.isUse_B_B_Mode());
            }
        } else {
            bValues = parameterInof;
        }

        // Both B adapters receive the new lists; instantiateItem repeats this for the page adapter
        // when the page is rebuilt.
        bPageAdapter.setParamKeys(bAllTitles);
        bPageAdapter.setParamValues(bValues);

        bShowAdapter.setParameterNames(bVisibleTitles);     //显示的参数名
        bShowAdapter.setValues(bValues);
    }

    // M
    public void loadMParameters() {

        LinkedHashMap<String, Integer> parameterInof = dataSource.getMParameters();

        ArrayList<String> mParams = activity.getMParamOrder();

        mVisibleTitles = new ArrayList<>();
        mAllTitles = new ArrayList<>();

        // Unlike B, when the activity returns no order list, four fixed names become visible but
        // the full list stays empty. When an order list exists, depth is removed from both lists.
        if (mParams != null) {
            for (String param : mParams) {
                String[] arr = param.split(",");
                if (parameterInof != null && parameterInof.containsKey(arr[0])) {
                    if (arr.length > 1) {
                        if ("true".equals(arr[1])) {
                            mVisibleTitles.add(arr[0]);
                        }
                    } else {
                        mVisibleTitles.add(arr[0]);
                    }
                    mAllTitles.add(arr[0]);
                }
            }
            mVisibleTitles.remove(ResourceUtils.getString(R.string.depthEN));
            mAllTitles.remove(ResourceUtils.getString(R.string.depthEN));
        } else {
            mVisibleTitles.add(ResourceUtils.getString(R.string.M_gainEN));
            mVisibleTitles.add(ResourceUtils.getString(R.string.M_TimeScale));
            mVisibleTitles.add(ResourceUtils.getString(R.string.M_grayLevelEN));
            mVisibleTitles.add(ResourceUtils.getString(R.string.M_pseudocolorLevelEN));
        }

        // Same registry fallback as B. With a data-source map, mValues is that map itself.
        if (parameterInof == null) {
            ImageParamMInfo mParamInfo = MyApplication.probeRegistry.readMParams(
                    MyApplication.getCurrentProberName(1),
                    MyApplication.getExamNameByType(1));

            mValues = new LinkedHashMap<>();
            if (mParamInfo != null){
                mValues.put(ResourceUtils.getString(R.string.M_gainEN), mParamInfo.getGain());
                mValues.put(ResourceUtils.getString(R.string.M_depthEN), mParamInfo.getDepth());
                mValues.put(ResourceUtils.getString(R.string.M_correlationEN), mParamInfo.getCorrelation());
                mValues.put(ResourceUtils.getString(R.string.M_dynamicRangeEN), mParamInfo.getDynamicRange());
                mValues.put(ResourceUtils.getString(R.string.M_imageEnhancementEN), mParamInfo.getImageEnhancement());
                mValues.put(ResourceUtils.getString(R.string.M_grayLevelEN), mParamInfo.getGrayLevel());
                mValues.put(ResourceUtils.getString(R.string.M_pseudocolorLevelEN), mParamInfo.getPseudocolorLevel());
            }
        } else {
            mValues = parameterInof;
        }

        mPageAdapter.setParamKeys(mAllTitles);
        mPageAdapter.setParamValues(mValues);

        // The M show adapter receives mVisibleTitles.
        mShowAdapter.setParameterNames(mVisibleTitles);
        mShowAdapter.setValues(mValues);
        LogUtils.logInfo(TAG, "get_M_ParameInof" + mValues);
    }

    // PW
    public void loadPwParameters() {

        imageParams = dataSource.getTopActivityClassName();

        LinkedHashMap<String, Integer> parameterInof = dataSource.restoreNavBarIfNeeded();

        ArrayList<String> pwParams = activity.getPwParamOrder();

        pwVisibleTitles = new ArrayList<>();
        pwAllTitles = new ArrayList<>();

        if (pwParams != null) {
            for (String param : pwParams) {
                String[] arr = param.split(",");
                if (parameterInof != null && parameterInof.containsKey(arr[0])) {
                    if (arr.length > 1) {
                        if ("true".equals(arr[1])) {
                            pwVisibleTitles.add(arr[0]);
                        }
                    } else {

                        pwVisibleTitles.add(arr[0]);
                    }
                    pwAllTitles.add(arr[0]);
                }
            }
            // Launch deflection is kept only when ImagingStateManager confirms the current probe
            // name.
            if (!ImagingStateManager.isCurrentProbe(MyApplication.getCurrentProberName(0))) {
                pwVisibleTitles.remove(ResourceUtils.getString(R.string.LaunchDeflection_Pw_EN));
                pwAllTitles.remove(ResourceUtils.getString(R.string.LaunchDeflection_Pw_EN));
            }
        }

        if (parameterInof == null) {
            PwImageParam pwParamInfo = MyApplication.probeRegistry.getPWParams(
                    MyApplication.getCurrentProberName(1),
                    MyApplication.getExamNameByType(1));

            pwValues = new LinkedHashMap<>();
            if (pwParamInfo != null) {
                pwValues.put(ResourceUtils.getString(R.string.gain_Pw_EN), pwParamInfo.getGain());
                pwValues.put(ResourceUtils.getString(R.string.dynamicRange_Pw_EN), pwParamInfo.getDynamicRange());
                pwValues.put(ResourceUtils.getString(R.string.PRF_Pw_EN), pwParamInfo.getPrf());
                pwValues.put(ResourceUtils.getString(R.string.Baseline_Pw_EN), pwParamInfo.getBaseline());
                pwValues.put(ResourceUtils.getString(R.string.WallFilter_Pw_EN), pwParamInfo.getWallFilter());
                pwValues.put(ResourceUtils.getString(R.string.Angle_Pw_EN), pwParamInfo.getAngle());
                pwValues.put(ResourceUtils.getString(R.string.TimeScale_Pw_EN), pwParamInfo.getTimeScale());
                pwValues.put(ResourceUtils.getString(R.string.LaunchDeflection_Pw_EN), pwParamInfo.getLaunchDeflection());
                pwValues.put(ResourceUtils.getString(R.string.SamplingVolume_Pw_EN), pwParamInfo.getSamplingVolume());
                pwValues.put(ResourceUtils.getString(R.string.Inversion_Pw_EN), pwParamInfo.getInversion());
                pwValues.put(ResourceUtils.getString(R.string.Speed_Pw_EN), pwParamInfo.getSpeed());
            }
        } else {
            // The current pwFrequency is written into the data source's map as an integer (2.5
            // becomes 2500000). The registry path adds no frequency entry.
            pwValues = parameterInof;
            pwValues.put(ResourceUtils.getString(R.string.Frequency_Pw_EN), (int) (pwFrequency * 1E06));
        }

        pwPageAdapter.setParamKeys(pwAllTitles);
        pwPageAdapter.setParamValues(pwValues);

        pwShowAdapter.setParameterNames(pwVisibleTitles);
        pwShowAdapter.setValues(pwValues);
        LogUtils.logInfo(TAG, "get_PW_ParameInof" + pwValues);
    }

    // C
    public void loadCParameters() {

        imageParams = dataSource.getTopActivityClassName();

        LinkedHashMap<String, Integer> parameterInof = dataSource.getCParameters();

        ArrayList<String> cParams = activity.getCParamOrder();

        cVisibleTitles = new ArrayList<>();
        cAllTitles = new ArrayList<>();

        if (cParams != null) {
            for (String param : cParams) {
                String[] arr = param.split(",");
                if (parameterInof != null && parameterInof.containsKey(arr[0])) {
                    if (arr.length > 1) {
                        if ("true".equals(arr[1])) {
                            cVisibleTitles.add(arr[0]);
                        }
                    } else {
                        cVisibleTitles.add(arr[0]);
                    }
                    cAllTitles.add(arr[0]);
                }
            }
            // The BC-mode entry is never visible. It stays in the full list only with live scan
            // on, a landscape screen, imaging mode 4145 or 4144 and flag Z off. C theta needs the
            // same probe check as PW launch deflection.
            cVisibleTitles.remove(ResourceUtils.getString(R.string.Use_B_BC_Mode));
            if (!ImagingStateManager.isLiveScanEnabled() || MyApplication.displaySize.y > MyApplication.displaySize.x
                    || (ImagingStateManager.getCurrentMode() != 4145 && ImagingStateManager.getCurrentMode() != 4144)) {
                cAllTitles.remove(ResourceUtils.getString(R.string.Use_B_BC_Mode));
            }
            if (!ImagingStateManager.isCurrentProbe(MyApplication.getCurrentProberName(0))) {
                cVisibleTitles.remove(ResourceUtils.getString(R.string.C_Theta_EN));
                cAllTitles.remove(ResourceUtils.getString(R.string.C_Theta_EN));
            }
            if (ImagingStateManager.isUnsupportedFlagZ()) {
                cAllTitles.remove(ResourceUtils.getString(R.string.Use_B_BC_Mode));
            }
        }

        if (parameterInof == null) {
            ImageParamCInfo cParamInfo = MyApplication.probeRegistry.getCParams(
                    MyApplication.getCurrentProberName(1),
                    MyApplication.getExamNameByType(1));

            cValues = new LinkedHashMap<>();
            if (cParamInfo != null) {
                cValues.put(ResourceUtils.getString(R.string.C_Gain_EN), cParamInfo.getC_Gain());
                cValues.put(ResourceUtils.getString(R.string.C_WallFilter_EN), cParamInfo.getC_WallFilter());
                cValues.put(ResourceUtils.getString(R.string.C_ColorPriority_EN), cParamInfo.getC_ColorPriority());
                cValues.put(ResourceUtils.getString(R.string.C_Correlation_EN), cParamInfo.getC_Correlation());
                cValues.put(ResourceUtils.getString(R.string.C_MapMode_EN), cParamInfo.getC_MapMode());
                cValues.put(ResourceUtils.getString(R.string.C_ColorMap_EN), cParamInfo.getC_ColorMap());
                cValues.put(ResourceUtils.getString(R.string.C_Color_Inv_EN), cParamInfo.getC_Color_Inv());
                cValues.put(ResourceUtils.getString(R.string.C_PRF_EN), cParamInfo.getC_PRF());
                cValues.put(ResourceUtils.getString(R.string.C_Theta_EN), cParamInfo.getC_Theta());
                cValues.put(ResourceUtils.getString(R.string.C_Speed_EN), cParamInfo.getC_Speed());
                cValues.put(ResourceUtils.getString(R.string.Use_B_BC_Mode), cParamInfo.isC_Use_B_BC_Mode());
            }
        }else {
            // As with PW, cFrequency is added to the data source's map: 5.0 gives 5000000.
            cValues = parameterInof;
            cValues.put(ResourceUtils.getString(R.string.C_Frequency_EN),(int) (cFrequency * 1E06));
        }

        cPageAdapter.setParamKeys(cAllTitles);
        cPageAdapter.setParamValues(cValues);

        cShowAdapter.setParameterNames(cVisibleTitles);
        cShowAdapter.setValues(cValues);
        LogUtils.logInfo(TAG, "get_C_ParameInof" + cValues);
    }

    /**
     * Full rebind of all eight adapters followed by a panel refresh in the activity. This is
     * heavier than the single-item refreshes the put methods use.
     */
    public void notifyAllAdapters() {
        bPageAdapter.notifyDataSetChanged();
        pwPageAdapter.notifyDataSetChanged();
        cPageAdapter.notifyDataSetChanged();
        mPageAdapter.notifyDataSetChanged();

        bShowAdapter.notifyDataSetChanged();
        pwShowAdapter.notifyDataSetChanged();
        cShowAdapter.notifyDataSetChanged();
        mShowAdapter.notifyDataSetChanged();
        activity.refreshPanels();
    }

    /**
     * Copies the first showDepthNum values of the probe's depth list and formats entry index as a
     * whole number, so 40.0 with withUnit gives "40 mm". A probe with no depths yields "";
     * otherwise index must lie within the copied range.
     */
    public static String formatDepth(int index,boolean withUnit){
        double[] m_pB_depth = new double[(int) imageParams.showDepthNum];
        for (int i = 0 ; i < imageParams.showDepthNum ; i ++){
            m_pB_depth[i] = imageParams.showDepthList[i];
        }
        String unit = "";
        if (withUnit){
            unit = " mm";
        }
        return m_pB_depth.length > 0 ? depthFormat.format(m_pB_depth[index]) + unit : "";
    }

    public static String formatPressure(int pressure) {
        // Index clamping: values below 1 read entry 0, values above 7 read entry 7, and 1..7 read
        // entry pressure-1. For example, 3 reads kHzValues[2]; a value of 2.5 there prints "2.5K".
        return kFormat.format(kHzValues[pressure < 1 ? 0 : pressure > 7 ? 7 : pressure - 1]) + "K";
    }

    /**
     * Indexes the current probe's angle table directly with no bounds check, so the index must be
     * valid for m_pC_Tx_angle. The D and PW angle formatters below work the same way.
     */
    public static String formatCTxAngle(int m_wC_Tx_angle) {
        return imageParams.m_pC_Tx_angle[m_wC_Tx_angle] + "";
    }

    public static String getCalibrationFactorText(int index) {
        String[] items = ResourceUtils.getStringArray(R.array.CalibrationFactor);

        // index selects directly from the CalibrationFactor string array.
        return items[index];
    }

    public static String formatCalibrationMode(int mode) {
        String[] items = ResourceUtils.getStringArray(R.array.CalibrationMode);
        // Mode 0 picks the first CalibrationMode string; any other value picks the second.
        return pickByMode(mode, items[0], items[1]);
    }

    public static String formatDTxAngle(int m_wD_Tx_angle) {
        return imageParams.m_pD_Tx_angle[m_wD_Tx_angle] + "";
    }

    public static String formatColourPower(int mode) {
        String ColourKey = ResourceUtils.getString(R.string.Param_SHOW_Colour);
        String PowerKey = ResourceUtils.getString(R.string.Param_SHOW_Power);
        return pickByMode(mode, ColourKey, PowerKey);
    }

    public static String formatCTxFreq(int m_wC_Tx_freq) {
        // Returns "" for a null table or an index outside it. Otherwise it gives one decimal plus
        // "M", so 3.5 gives "3.5M".
        return imageParams.m_fC_Tx_freq != null
                && imageParams.m_fC_Tx_freq.length > m_wC_Tx_freq
                && m_wC_Tx_freq >= 0
                && m_wC_Tx_freq < imageParams.m_fC_Tx_freq.length
                ? mhzFormat.format(imageParams.m_fC_Tx_freq[m_wC_Tx_freq]) + "M"
                : "";
    }

    public static String formatOnOff(int mode) {
        String OFFKey = ResourceUtils.getString(R.string.Param_SHOW_OFF);
        String ONKey = ResourceUtils.getString(R.string.Param_SHOW_ON);
        return pickByMode(mode, OFFKey, ONKey);
    }

    public static String formatLeftRight(int mode) {
        String LeftKey = ResourceUtils.getString(R.string.Param_SHOW_L);
        String RightKey = ResourceUtils.getString(R.string.Param_SHOW_R);
        return pickByMode(mode, LeftKey, RightKey);
    }

    public static String formatTopBottom(int mode) {
        String TopKey = ResourceUtils.getString(R.string.Param_SHOW_T);
        String BottomKey = ResourceUtils.getString(R.string.Param_SHOW_B);
        return pickByMode(mode, TopKey, BottomKey);
    }

    public static String formatMhz(int frequency) {
        // Takes an integer on the same scale the setters store, so 3500000 formats as "3.5MHz".
        return oneDecimalFormat.format(frequency / 1E06) + "MHz";
    }

    public static String formatFundamentalFreq(int m_wB_fund_Tx_freqIndex, int m_wB_freq_diff) {
        return formatFundamentalFreqValue(m_wB_fund_Tx_freqIndex,m_wB_freq_diff,imageParams);
    }

    /**
     * The first guard checks the index against the fundamental table even when a nonzero freq diff
     * selects the harmonic table; the second guard checks again against the table actually chosen.
     * An index of 2 with a fundamental table of length 2 returns "" whatever the diff.
     */
    public static String formatFundamentalFreqValue(int m_wB_fund_Tx_freqIndex,int m_wB_freq_diff,ProbeInfo probeInfo) {
        String result = "";
        if(probeInfo.m_fB_fund_Tx_freq != null && probeInfo.m_fB_fund_Tx_freq.length > m_wB_fund_Tx_freqIndex) {
            float[] freqArray;
            if (m_wB_freq_diff == 0) {
                freqArray = probeInfo.m_fB_fund_Tx_freq;
            } else {
                freqArray = probeInfo.m_fB_harm_Tx_freq;
            }
            if (m_wB_fund_Tx_freqIndex >= 0 && m_wB_fund_Tx_freqIndex < freqArray.length) {
                result = mhzFormat.format(freqArray[m_wB_fund_Tx_freqIndex]) + "M";
            }
        }
        return result;
    }

    /**
     * Each position is divided by ten and shown in centimetres, so 25.0 gives "2.5cm". The
     * second-to-last position is shown as the last FocusArea_level label instead of a distance. A
     * null table, or a position at or past its end, yields "".
     */
    public static String formatFocusArea(int position, float []m_pB_FocusPos) {
        if (m_pB_FocusPos == null || position >= m_pB_FocusPos.length){
            return "";
        }
        String[] m_pB_FocusArea = ResourceUtils.getStringArray(R.array.FocusArea_level);
        if (position == m_pB_FocusPos.length - 2) {
            return m_pB_FocusArea[m_pB_FocusArea.length - 1];
        } else {
            return cmFormat.format(m_pB_FocusPos[position] / 10f) + "cm";
        }
    }

    public static String formatFocusAreaValue(int position, float []m_pB_FocusPos,boolean isAutoFocus,float value) {
        // With auto focus, value is printed in centimetres without the division by ten, so 3.0
        // gives "3.0cm".
        if (!isAutoFocus) {
            return formatFocusArea(position,m_pB_FocusPos);
        }else{
            return cmFormat.format(value ) + "cm";
        }
    }

    public static String formatSeconds(int  f) {
        // Divides by 1000 and keeps one decimal, so 1500 gives "1.5"; no unit is appended.
        return oneDecimalFormat.format(f / 1000.0);
    }

    public static String formatPwAngle(int m_wPW_DoplAngle) {
        return imageParams.m_pB_EN_angle[m_wPW_DoplAngle]  + "";
    }

    public static String formatSecondsValue(Integer  f) {
        // Appends "s" to the value, so 4 gives "4s".
        String value = f+"s";
        if (MyApplication.displaySize.x > MyApplication.displaySize.y) {
            value = f+"s";
        }
        return value;
    }

    public static String formatDTxFreq(int m_wD_Tx_freq) {
        // Same rules as formatCTxFreq, applied to the D transmit table.
        return imageParams.m_fD_Tx_freq != null
                && imageParams.m_fD_Tx_freq.length > m_wD_Tx_freq
                && m_wD_Tx_freq >= 0
                && m_wD_Tx_freq < imageParams.m_fD_Tx_freq.length
                ? mhzFormat.format(imageParams.m_fD_Tx_freq[m_wD_Tx_freq]) + "M"
                : "";
    }

    public static String formatPressureValue(int value) {
        return formatScaleValue(value, false);
    }

    public static String formatScaleValue(int value,boolean withUnit) {
        // Clamps value to 0..7 before indexing scaleValues, then rounds to a whole number. With
        // the table filled from a value of 1.0 at frequency 5.0, the entry is 7.7, printed as "8",
        // or "8cm/s" with the unit.
        if (value < 0) {
            value = 0;
        } else if (value > 7) {
            value = 7;
        }

        long rounded = Math.round(scaleValues[value]);
        if (withUnit){
            return wholeFormat.format(rounded) + velocityUnit;
        }
        return wholeFormat.format(rounded);
    }

    // sample * tissueSpeed / (4 * frequency * cos(beamAngle))
    private double computeDepth(double sample, double frequency) {
        // With beamAngle 0 the cosine is 1, so sample 1000 at 5E06 gives 1000 * 154000 / 2E07 =
        // 7.7.
        return sample * tissueSpeed / (frequency * 4 * Math.cos(beamAngle * Math.PI / 180));
    }

    // Fills dst with the scaled value of each source entry; frequency is multiplied by 1E06 first
    private void fillScaledValues(double[] dst, double[] srcValues, double frequency) {
        // Each source value is multiplied by 1000 before computeDepth. Only the first
        // srcValues.length slots of dst are written; later slots keep their earlier values.
        double freqInHz = frequency * 1E06;
        for (int i = 0; i < srcValues.length; i++) {
            double sample = srcValues[i] * 1000;
            dst[i] = computeDepth(sample, freqInHz);
        }
    }


    @Override
    public int getCount() {
        // The page count follows pageModes, which setModesWithTitles replaces.
        return pageModes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null outside 0..size-1; applyDefaultParameter checks the range before calling.
        return (position >= 0 && pageModes.size() > position) ? pageModes.get(position) : null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh decoration is built for each page, using the current span count and black
        // dividers of size 2.
        GridItemDecoration decoration = GridItemDecoration.newBuilder()
                .spanCount(getSpanCount())
                .horizontalDivider(new ColorDrawable(Color.BLACK), 2, true)
                .verticalDivider(new ColorDrawable(Color.BLACK), 2, true)
                .build();

        // Every mode uses the same layout. The page's RecyclerView is kept in its field so
        // moveSelection and the getters can reach it, and a rebuilt page overwrites that field.
        String type = pageModes.get(position);

        View pageView = null;

        if (" B ".equals(type)) {
            pageView = inflater.inflate(R.layout.item_parameter, container, false);
            bRecyclerView = pageView.findViewById(R.id.rv_item_parameter);
            bRecyclerView.setLayoutManager(new GridLayoutManager(activity, getSpanCount()));
            // Fixed size lets layout skip re-measuring when items change. Change animations are
            // switched off so the frequent full rebinds from the selection setters redraw items in
            // place instead of cross-fading.
            bRecyclerView.setHasFixedSize(true);
            ((SimpleItemAnimator) bRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // Keys and values are handed over again because the load methods may have replaced the
            // lists since the adapter was first configured.
            bPageAdapter.setParamKeys(bAllTitles);
            bPageAdapter.setParamValues(bValues);
            bRecyclerView.setAdapter(bPageAdapter);
            bRecyclerView.addItemDecoration(decoration);
        } else if (pwMode.equals(type)) {
            pageView = inflater.inflate(R.layout.item_parameter, container, false);
            pwRecyclerView = pageView.findViewById(R.id.rv_item_parameter);
            pwRecyclerView.setLayoutManager(new GridLayoutManager(activity, getSpanCount()));
            pwRecyclerView.addItemDecoration(decoration);
            pwRecyclerView.setHasFixedSize(true);
            ((SimpleItemAnimator) pwRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            pwPageAdapter.setParamKeys(pwAllTitles);
            pwPageAdapter.setParamValues(pwValues);
            pwRecyclerView.setAdapter(pwPageAdapter);
        } else if (" M ".equals(type)) {
            pageView = inflater.inflate(R.layout.item_parameter, container, false);
            mRecyclerView = pageView.findViewById(R.id.rv_item_parameter);
            mRecyclerView.setLayoutManager(new GridLayoutManager(activity, getSpanCount()));
            mRecyclerView.addItemDecoration(decoration);
            mRecyclerView.setHasFixedSize(true);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            mPageAdapter.setParamKeys(mAllTitles);
            mPageAdapter.setParamValues(mValues);
            mRecyclerView.setAdapter(mPageAdapter);
        } else if (" C ".equals(type)) {
            pageView = inflater.inflate(R.layout.item_parameter, container, false);
            cRecyclerView = pageView.findViewById(R.id.rv_item_parameter);
            cRecyclerView.setLayoutManager(new GridLayoutManager(activity, getSpanCount()));
            cRecyclerView.addItemDecoration(decoration);
            cRecyclerView.setHasFixedSize(true);
            ((SimpleItemAnimator) cRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            cPageAdapter.setParamKeys(cAllTitles);
            cPageAdapter.setParamValues(cValues);
            cRecyclerView.setAdapter(cPageAdapter);
        }

        // An unknown mode string produces no view: null is returned and nothing is added.
        if (pageView != null) {
            container.addView(pageView);
        }
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view; that mode's RecyclerView field keeps pointing at it until the
        // page is instantiated again.
        container.removeView((View) object);
    }

    public void reapplyCurrentParam() {
        // Resends the current selection's value to the data source and then asks the activity to
        // update its status bar flags.
        showParameterItemAndNotify(selectedParam, selectMode, true);
    }

    public void showParameterItem(String param, String mode) {
        showParameterItemAndNotify(param, mode, true);
    }

    public void showParameterItemAndNotify(String param, String mode, boolean notifyStatusBar) {
        // Passes 0 as the index argument to onParameterChanged.
        showParameterItemAt(param, mode, notifyStatusBar, 0);
    }

    /**
     * In autoMode, every parameter except the five listed is sent as
     * ParameterTranslator.errorValue, and no adapter or status bar is refreshed. The selection
     * still changes.
     */
    public void showParameterItemAt(String param, String mode, boolean notifyStatusBar, int index) {
            LogUtils.logInfo(TAG,"showParameterControlItem  isFreeze :" + cysaRioImageShowMainActivity.autoMode + "  mode" + mode + "   finalKey:" + param);
            if (cysaRioImageShowMainActivity.autoMode
                    && !ResourceUtils.getString(R.string.Angle_Pw_EN).equals(param)
                    && !ResourceUtils.getString(R.string.CalibrationFactor_Pw_EN).equals(param)
                    && !ResourceUtils.getString(R.string.CalibrationMode_Pw_EN).equals(param)
                    && !ResourceUtils.getString(R.string.grayLevelEN).equals(param)
                    && !ResourceUtils.getString(R.string.pseudocolorLevelEN).equals(param)) {
                selectedParam = param;
                selectMode = mode;
                dataSource.onParameterChanged(selectedParam, ParameterTranslator.errorValue, index);
            }else {
                selectedParam = param;
                selectMode = mode;
                LogUtils.logInfo(TAG,"   showParameterControlItem  mMode:" + selectMode);
                // Each mode reads the stored value for param from its own map and converts it with
                // that mode's translator before sending, then rebinds only that mode's page
                // adapter. An unrecognised mode still updates the selection but sends nothing.
                if (" B ".equals(selectMode)) {
                    dataSource.onParameterChanged(selectedParam, ParameterTranslator.translateScaledValue(selectedParam, bValues.get(param), imageParams), index);
                    bPageAdapter.refreshAll();
                } else if (pwMode.equals(selectMode)) {
                    dataSource.onParameterChanged(selectedParam, ParameterTranslator.translatePwScaledValue(selectedParam, pwValues.get(param), imageParams), index);
                    pwPageAdapter.refreshAll();
                } else if (" C ".equals(selectMode)) {
                    dataSource.onParameterChanged(selectedParam, ParameterTranslator.translateColorScaledValue(selectedParam, cValues.get(param), imageParams), index);
                    cPageAdapter.refreshAll();
                } else if (" M ".equals(selectMode)) {
                    dataSource.onParameterChanged(selectedParam, ParameterTranslator.translateIndexedValue(selectedParam, mValues.get(param), imageParams), index);
                    mPageAdapter.refreshAll();
                }
                // With notifyStatusBar set, the activity's disableStatusBarFlags is called with 0.
                if(notifyStatusBar){
                    activity.disableStatusBarFlags(0);
                }
            }
    }

    @Override
    public void notifyDataSetChanged() {
        // Marks every current page for replacement. The next calls to getItemPosition, as many as
        // the larger of the old and new page counts, answer POSITION_NONE, so the pager destroys
        // and re-instantiates all pages. Without this,
        // PagerAdapter's default POSITION_UNCHANGED would keep the old pages and their
        // RecyclerViews after setModes changes the mode list.
        pendingRefreshCount = Math.max(pendingRefreshCount, getCount());
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Counts down once per page the pager asks about. After that many answers, the superclass
        // result applies again.
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public static int getSpanCount() {
        return MyApplication.displaySize.y > MyApplication.displaySize.x ? 1 : 1;
    }

    public static int getSpanCountLarge() {
        // Two columns in landscape, one when height exceeds width.
        return MyApplication.displaySize.y > MyApplication.displaySize.x ? 1 : 2;
    }

    /**
     * Only 0 selects the first string; every other index, negative ones included, selects the
     * second.
     */
    public static String pickByMode(int index, String ColourKey, String PowerKey) {
        if (index == 0) {
            return ColourKey;
        } else {
            return PowerKey;
        }
    }
}
