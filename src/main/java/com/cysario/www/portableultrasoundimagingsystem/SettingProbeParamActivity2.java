/*
 * Edits the stored imaging parameters of one probe and one exam at a time, in four sections: B,
 * PW, C and M. Picking an exam in the spinner rebuilds each section's list from the probe registry
 * and keeps the values read as snapshots. On back, home or an exam switch, saveParamChanges
 * compares storage with those snapshots and puts per-section change flags into one result intent.
 * Buttons restore factory values, copy the main screen's live values into storage, or export them
 * as XML to a folder the user picks. Importing parses an XML file, drops probes and exams the
 * registry does not know, repairs out-of-range values and show lists from the asset defaults, and
 * then writes each remaining exam's sections into storage.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.bean.SetingProbeParamItem;
import com.cysario.www.customercontrol.CheckBodyDialog;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.ImageEngineController;
import com.cysario.www.imageengine.ImageParamBInfo;
import com.cysario.www.imageengine.ImageParamCInfo;
import com.cysario.www.imageengine.ImageParamMInfo;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.imageengine.PwImageParam;
import com.cysario.www.imageengine.XmlDomParser;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.GridItemDecoration;
import com.cysario.www.portableultrasoundimagingsystem.adapter.NoteTextRecyclerAdapter;
import com.cysario.www.portableultrasoundimagingsystem.adapter.ParameterPageAdapter;
import com.cysario.www.portableultrasoundimagingsystem.adapter.SettingProbeParamAdapter;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.ExamLabels;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ParameterTranslator;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Views are bound by ButterKnife in onCreate. The working state sits in private fields declared
 * lower down: bodyParts, selectedCheckBody, the four current*Params snapshots, paramsChanged and
 * the import and export dialogs. The range bounds used by fixBParams, fixPWParams and fixCParams
 * are instance fields copied from ParameterTranslator when the activity object is constructed, so
 * they hold whatever ParameterTranslator held at that moment.
 */
public class SettingProbeParamActivity2 extends BaseActivity {


    @BindView(R.id.bt_probe_param_import_seting)
    Button btProbeParamImportSeting;
    @BindView(R.id.bt_probe_param_export_seting)
    Button btProbeParamExportSeting;
    @BindView(R.id.bt_probe_param_default_seting)
    Button btProbeParamDefaultSeting;
    @BindView(R.id.bt_probe_param_save_now)
    Button btProbeParamSaveNow;
    /**
     * Internal name of the probe being edited, set from MyApplication.getCurrentProberName(0) in
     * hideNavBar. While it is empty, showNavBar leaves the exam spinner unfilled and
     * restoreNavBarIfNeeded builds no section, so the screen stays blank.
     */
    private String selectedProbeName = "";
    /**
     * Exam spinner. Its positions match bodyParts indices one to one, and onItemSelected depends
     * on that when it indexes bodyParts by position.
     */
    @BindView(R.id.checkBodyPartList)
    Spinner checkBodyPartList;
    @BindView(R.id.probeList)
    Spinner probeList;
    /**
     * Shows the probe's display name from MyApplication.getCurrentProberShowName, while
     * selectedProbeName holds the internal name used for storage lookups.
     */
    @BindView(R.id.probeName)
    TextView probeName;
    @BindView(R.id.probeParamSetting)
    ScrollView probeParamSetting;
    /**
     * One list per imaging mode. Each receives a new SettingProbeParamAdapter every time
     * restoreNavBarIfNeeded runs, so rows shown always reflect the last rebuild.
     */
    @BindView(R.id.rv_probeParamB)
    MyRecvclerView rvProbeParamB;
    @BindView(R.id.rv_probeParamPW)
    MyRecvclerView rvProbeParamPW;
    @BindView(R.id.rv_probeParamC)
    MyRecvclerView rvProbeParamC;
    @BindView(R.id.rv_probeParamM)
    MyRecvclerView rvProbeParamM;
    /**
     * Arrow icons of the section titles: onViewClicked rotates each to 180 when its section opens
     * and back to 0 when it closes.
     */
    @BindView(R.id.iv_probeParamB_title)
    ImageView ivProbeParamBTitle;
    @BindView(R.id.iv_probeParamC_title)
    ImageView ivProbeParamCTitle;
    @BindView(R.id.iv_probeParamM_title)
    ImageView ivProbeParamMTitle;
    @BindView(R.id.iv_probeParamPW_title)
    ImageView ivProbeParamPWTitle;
    @BindView(R.id.iv_probeParam_down_B)
    ImageView ivProbeParamDownB;
    @BindView(R.id.iv_probeParam_down_C)
    ImageView ivProbeParamDownC;
    @BindView(R.id.iv_probeParam_down_M)
    ImageView ivProbeParamDownM;
    @BindView(R.id.iv_probeParam_down_PW)
    ImageView ivProbeParamDownPW;
    @BindView(R.id.iv_probeParam_up_B)
    ImageView ivProbeParamUpB;
    @BindView(R.id.iv_probeParam_up_C)
    ImageView ivProbeParamUpC;
    @BindView(R.id.iv_probeParam_up_M)
    ImageView ivProbeParamUpM;
    @BindView(R.id.iv_probeParam_up_PW)
    ImageView ivProbeParamUpPW;
    /**
     * Collapsible containers of the four sections; the title views (and the M show view) toggle
     * them between VISIBLE and GONE.
     */
    @BindView(R.id.ll_probeParamB)
    LinearLayout llProbeParamB;
    @BindView(R.id.ll_probeParamB_title)
    LinearLayout llProbeParamBTitle;
    @BindView(R.id.ll_probeParamC)
    LinearLayout llProbeParamC;
    /**
     * The PW and C show wrappers are set VISIBLE or GONE once in onCreate by color mode support,
     * independent of the collapse state of the inner containers.
     */
    @BindView(R.id.ll_probeParamC_show)
    LinearLayout llProbeParamCShow;
    @BindView(R.id.ll_probeParamC_title)
    LinearLayout llProbeParamCTitle;
    @BindView(R.id.ll_probeParamM)
    LinearLayout llProbeParamM;
    @BindView(R.id.ll_probeParamM_show)
    LinearLayout llProbeParamMShow;
    @BindView(R.id.ll_probeParamM_title)
    LinearLayout llProbeParamMTitle;
    @BindView(R.id.ll_probeParamPW)
    LinearLayout llProbeParamPW;
    @BindView(R.id.ll_probeParamPW_show)
    LinearLayout llProbeParamPWShow;
    @BindView(R.id.ll_probeParamPW_title)
    LinearLayout llProbeParamPWTitle;

    /**
     * These stay null until restoreNavBarIfNeeded builds the matching section. PW and C are built
     * only when color mode is supported and the registry returns params; M only when readMParams
     * returns non-null.
     */
    private SettingProbeParamAdapter adapterB;
    private SettingProbeParamAdapter adapterPW;
    private SettingProbeParamAdapter adapterC;
    private SettingProbeParamAdapter adapterM;
    /**
     * A single result intent for the whole visit. Extras put by saveParamChanges are never
     * removed, so a change flag raised when leaving one exam is still reported when the screen
     * closes.
     */
    private Intent resultIntent;

    /**
     * Both start at 0 and are copied into the result by every saveParamChanges call, overwriting
     * any earlier value under the same keys.
     */
    int nowBodyChange;
    int modifyBodyPart;

    /**
     * Returns the selected exam's parameter path for the current prober type, from
     * MyApplication.getCurrentProberName(1), or an empty string before any exam is chosen.
     * onItemSelected and restoreNavBarIfNeeded treat the empty result as nothing to persist or
     * display.
     */
    public String getTopActivityClassName()
    {
        if (selectedCheckBody != null)
        {
            return selectedCheckBody.getParamPath(MyApplication.getCurrentProberName(1)); // 获得二级目录
        } else
        {
            return "";
        }
    }

    /**
     * Returns the selected exam's English name, the key the probe registry uses for reading and
     * saving every section of this exam, or an empty string before any exam is chosen.
     */
    public String expandStatusBar()
    {
        if (selectedCheckBody != null)
        {
            return selectedCheckBody.getExamName_EN(); // 获得一级目录
        } else
        {
            return "";
        }

    }

    /**
     * setContentView must come before ButterKnife.bind so the ids resolve. imageEngine is assigned
     * before hideStatusBar runs because the spinner set up there leads to restoreNavBarIfNeeded,
     * which loads probe info and focus positions through the engine.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_probe_param_setting2);

        ButterKnife.bind(this);

        showBackButton();

        setActionBarTitle(getResources().getString(R.string.probeParamSetting));

        ImageEngineController.getInstance();
        imageEngine = ImageEngineController.getInstance(); // 获取引擎实例

        hideStatusBar();

        // Created once here and reused by every saveParamChanges call, so flags accumulate across
        // exam switches.
        resultIntent = new Intent();

        // Without color mode the PW and C wrappers are hidden here, and restoreNavBarIfNeeded also
        // skips building their lists, though it still reads their snapshots.
        if (ImagingStateManager.isSupportColorMode())
        {
            llProbeParamPWShow.setVisibility(View.VISIBLE);
            llProbeParamCShow.setVisibility(View.VISIBLE);
        } else
        {
            llProbeParamPWShow.setVisibility(View.GONE);
            llProbeParamCShow.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the probe name and exam spinner through hideNavBar, then adds list dividers. It is
     * called only from onCreate in this class, so each list receives its divider once.
     */
    private void hideStatusBar()
    {
        hideNavBar();

        //设置recyclerview 分割线
        GridItemDecoration dividerC = GridItemDecoration.newBuilder()
                .spanCount(1)
                .horizontalDivider(new ColorDrawable(0xFFC8C8C8), 2, true)
                .verticalDivider(new ColorDrawable(0xFFC8C8C8), 2, true)
                .build();

        // The same decoration object is shared by the C, PW and B lists; the M list gets none, so
        // its rows are drawn without these dividers.
        rvProbeParamC.addItemDecoration(dividerC);
        rvProbeParamPW.addItemDecoration(dividerC);
        rvProbeParamB.addItemDecoration(dividerC);
    }


    /**
     * Reads the current probe from MyApplication and refills the exam spinner. The factory reset
     * handler calls it again so the spinner, and through its selection callback every section, is
     * rebuilt from the reloaded storage.
     */
    private void hideNavBar()
    {
        probeName.setText(MyApplication.getCurrentProberShowName());
        selectedProbeName = MyApplication.getCurrentProberName(0);
        showNavBar();
    }

    // 填充检查部位列表
    final void showNavBar()
    {
        // With no probe name known the spinner keeps its old adapter, or none, and no exam can be
        // selected.
        if (TextUtils.isEmpty(selectedProbeName))
            return;

        // getExams gives the exams registered for this probe. They are copied into the bodyParts
        // array so a spinner position can index its exam directly.
        ArrayList<BodyPartsInfo> tempInfos = MyApplication.probeRegistry.getExams(selectedProbeName); // 根据当前探头获得所有的部位

        bodyParts = new BodyPartsInfo[tempInfos.size()];

        tempInfos.toArray(bodyParts);

        ArrayList<String> checkBodyNameList = new ArrayList<>();

        // Custom exams show their own name, built-in exams are looked up by English name in
        // ExamLabels. A missing label becomes an empty string rather than being skipped, which
        // keeps each list position aligned with the same index in bodyParts.
        for (BodyPartsInfo info : bodyParts)
        {
            String checkBodyName;
            if (info.isCustom())
            { //判断是自定义部位
                checkBodyName = info.getShowName();
            } else
            {
                checkBodyName = ExamLabels.getExamTypeNames().get(info.getExamName_EN());
            }
            if (checkBodyName == null)
                checkBodyName = "";

            checkBodyNameList.add(checkBodyName);
        }

        // The closed spinner uses my_simple_spinner_item and the open list a platform
        // single-choice row, so the current exam appears checked in the drop-down.
        ArrayAdapter<String> adapterCheckBodyList = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, checkBodyNameList);
        adapterCheckBodyList.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

        checkBodyPartList.setAdapter(adapterCheckBodyList);

        // The initial exam is found by label text: getPosition returns the index of the first
        // equal label, or -1 when the name from MyApplication.getExamNameByType(0) is not among
        // the labels. Two exams with the same label resolve to the first.
        int selectedPosition = adapterCheckBodyList.getPosition(MyApplication.getExamNameByType(0));
        checkBodyPartList.setSelection(selectedPosition);

        // The callback runs for the initial selection and for every later pick, and it is the only
        // path that rebuilds the sections after an exam change.
        checkBodyPartList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Safe to index directly only because showNavBar added exactly one label per exam,
                // in bodyParts order.
                BodyPartsInfo selectedItem = bodyParts[position];

                // Changes to the exam left behind go into the result before its snapshots are
                // replaced.
                if (selectedCheckBody != null)
                {
                    saveParamChanges();
                }
                // selectedCheckBody must change before the path check and the rebuild below, since
                // both read it through getTopActivityClassName and expandStatusBar.
                selectedCheckBody = selectedItem;

                // The exam is stored as the probe's exam mode only when it has a non-empty
                // parameter path; Objects.equals also returns false for a null path, so a null
                // path is stored as well.
                if (!Objects.equals(getTopActivityClassName(), ""))
                {
                    PreferenceUtils.setExamModeOf(selectedProbeName, expandStatusBar());
                }

                // Rebuilds all sections for the new exam and retakes the snapshots that the next
                // saveParamChanges call will compare against.
                restoreNavBarIfNeeded();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }


    /**
     * 显示界面
     */
    private void restoreNavBarIfNeeded()
    {
        // Rebuilds every section from the stored values of the selected probe and exam. It also
        // replaces the current*Params snapshots that saveParamChanges compares against.
        String selecteCheckBodeyPath = getTopActivityClassName();
        String selecteCheckBodyName = expandStatusBar();


        LogUtils.logInfo("SettingProbeParamActivity", "---------------------------------mCurrentSelecteProbeName:" + selectedProbeName + "  getSelecteCheckBodyPath():" + getTopActivityClassName());
        // When the probe name or the exam path is empty nothing is rebuilt, the old adapters stay
        // on screen, and the snapshots keep their earlier values.
        if (!TextUtils.isEmpty(selectedProbeName) && !TextUtils.isEmpty(getTopActivityClassName()))
        {

            // B params are read by exam English name, while paramPath below is built from the
            // exam's parameter file path; both describe the same selected exam. The result is used
            // without a null check.
            ImageParamBInfo imageParamBInfo = MyApplication.probeRegistry.getBParams(selectedProbeName, selecteCheckBodyName);

            // This is the snapshot that the change check compares against.
            currentBParams = imageParamBInfo;

            // Each entry of the show list has the form name or name,flag, and its order sets the
            // order of rows in the B list. A null list falls back to the registry's default B
            // list.
            ArrayList<String> paramShowInof_B = imageParamBInfo.getParamShowInof();

            if (paramShowInof_B == null)
            {
                paramShowInof_B = MyApplication.probeRegistry.defaultBShowInfo();
            }


            ArrayList<SetingProbeParamItem> setingProbeParamBItems = new ArrayList<>();
            String paramPath = getBodyParamPath(selectedProbeName, selectedCheckBody);
            // The focus labels are computed once from the stored depth and harmonic, and reused
            // for the FocusArea_level row; the adapter listener below recomputes them when depth
            // or harmonic change.
            String[] focusArea_levelArray = getFocusAreaLabels(selectedProbeName, selectedCheckBody, imageParamBInfo.getDepth(), imageParamBInfo.getHarmonic());

            // ProbeInfo filled from the exam's parameter file supplies the depth table, the
            // needle-enhancement flag and the needle angle list used by several rows below.
            ProbeInfo probeInfo = new ProbeInfo();

            imageEngine.loadProbeInfo(probeInfo, paramPath);


            for (int i = 0; i < paramShowInof_B.size(); i++)
            {
                String paramShowInfo_B = paramShowInof_B.get(i);

                // Empty entries are skipped with a log line, so the number of rows can be smaller
                // than the size of the show list.
                if (TextUtils.isEmpty(paramShowInfo_B))
                {
                    LogUtils.logInfo("SettingProbeParamActivity", "该参数项为空: " + i);
                    continue;
                } else
                {
                    // Only the first two comma fields are read. The row is shown only when the
                    // second field is exactly true; a missing field also shows it. For example
                    // "name,false" gives a hidden row and "name" a shown one.
                    String[] splits = paramShowInfo_B.split(",");
                    String name = splits[0];

                    boolean isShow = true; //默认显示
                    if (splits.length > 1)
                    {
                        isShow = "true".equals(splits[1]);
                    }

                    SetingProbeParamItem item = null;

                    // Row names are compared with string resources, so a stored name must equal
                    // the resource text exactly. An unmatched name leaves item null and the row is
                    // dropped with a log line at the end of the loop.
                    if (name.equals(ResourceUtils.getString(R.string.gainEN)))
                    {
                        item = new SetingProbeParamItem();
                        item.setName(getResources().getString(R.string.gainEN));
                        item.setShowName(getResources().getString(R.string.Gain_Show));

                        item.setValue(imageParamBInfo.getGain());
                        // Rows with a fixed set of choices take their labels from an array
                        // resource and their stored value from the matching getter of
                        // imageParamBInfo.
                        item.setShowArray(getResources().getStringArray(R.array.gainArray));
                        item.setType(ProbeParamStorage.ParamType.GAIN);
                        item.setShow(isShow);


                    } else if (name.equals(ResourceUtils.getString(R.string.depthEN)))
                    {
                        // Depth labels come from the probe's depth table: the first showDepthNum
                        // entries, each divided by 10.0 and turned into text. An entry of 45
                        // becomes "4.5" and 120 becomes "12.0". The table must hold at least
                        // showDepthNum entries.
                        String[] depthArray = new String[(int) probeInfo.showDepthNum];
                        // 计算 depthArray 的深度值
                        for (int j = 0; j < probeInfo.showDepthNum; j++) {
                            depthArray[j] = probeInfo.showDepthList[j] / 10.0 + "";
                        }

                        item = new SetingProbeParamItem();
                        item.setName(getResources().getString(R.string.depthEN));
                        item.setShowName(getResources().getString(R.string.Depth_Show));
                        item.setShowArray(depthArray);
                        item.setValue(imageParamBInfo.getDepth());
                        item.setType(ProbeParamStorage.ParamType.DEPTH);
                        item.setShow(isShow);


                    } else if (name.equals(ResourceUtils.getString(R.string.dynamicRangeEN)))
                    {

                        item = new SetingProbeParamItem();
                        item.setName(getResources().getString(R.string.dynamicRangeEN));
                        item.setShowName(getResources().getString(R.string.dynamicRange_Show));

                        item.setShowArray(getResources().getStringArray(R.array.dynamicRangeArray));
                        item.setType(ProbeParamStorage.ParamType.DR);
                        item.setValue(imageParamBInfo.getDR());
                        item.setShow(isShow);

                    }
                    else if (name.equals(ResourceUtils.getString(R.string.imageEnhancementEN)))
                    {
                        item = new SetingProbeParamItem();
                        item.setName(getResources().getString(R.string.imageEnhancementEN));
                        item.setShowName(getResources().getString(R.string.imageEnhancement_Show));
                        item.setShowArray(getResources().getStringArray(R.array.imageEnhancementArray));
                        item.setType(ProbeParamStorage.ParamType.SRI);
                        item.setValue(imageParamBInfo.getSRI());
                        item.setShow(isShow);
                    }
                    else if (name.equals(ResourceUtils.getString(
                            R.string.correlationEN)))
                    {
                        item = new SetingProbeParamItem();
                        item.setName(getResources().getString(R.string.correlationEN));
                        item.setShowName(getResources().getString(R.string.Correlation_Show));

                        item.setShowArray(getResources().getStringArray(R.array.correlationArray));
                        item.setType(ProbeParamStorage.ParamType.PERSISTENCE);
                        item.setValue(imageParamBInfo.getPersistence());
                        item.setShow(isShow);

                    }
                    else if (name.equals(ResourceUtils.getString(R.string.grayLevelEN)))
                    {
                        item = new SetingProbeParamItem();
                        item.setName(getResources().getString(R.string.grayLevelEN));
                        item.setShowName(getResources().getString(R.string.grayLevel_Show));
                        item.setShowArray(getResources().getStringArray(R.array.grayLevelArray));
                        item.setType(ProbeParamStorage.ParamType.GrayMap);
                        item.setValue(imageParamBInfo.getGrayMap());
                        item.setShow(isShow);
                    }
                    else if (name.equals(ResourceUtils.getString(R.string.pseudocolorLevelEN)))
                    {
                        item = new SetingProbeParamItem();
                        item.setName(getResources().getString(R.string.pseudocolorLevelEN));
                        item.setShowName(getResources().getString(R.string.pseudocolorLevel_Show));
                        item.setShowArray(getResources().getStringArray(R.array.pseudocolorLevelArray));
                        item.setValue(imageParamBInfo.getColorizeMap());
                        item.setType(ProbeParamStorage.ParamType.ColorizeMap);
                        item.setShow(isShow);
                    }
                    else if (name.equals(ResourceUtils.getString(R.string.Rotate_LREN)))
                    {
                        item = new SetingProbeParamItem();
                        item.setName(getResources().getString(R.string.Rotate_LREN));
                        item.setShowName(getResources().getString(R.string.Use_Left_right_flip_Show));

                        item.setShowArray(getResources().getStringArray(R.array.rotate_LRArray));
                        item.setValue(imageParamBInfo.getRotate_LR());
                        item.setType(ProbeParamStorage.ParamType.UseLeftRightFlip);
                        item.setShow(isShow);
                    }
                    else if (name.equals(ResourceUtils.getString(R.string.Rotate_TBEN)))
                    {
                        item = new SetingProbeParamItem();
                        item.setName(getResources().getString(R.string.Rotate_TBEN));
                        item.setShowName(getResources().getString(R.string.Use_top_bottom_flip_Show));

                        item.setShowArray(getResources().getStringArray(R.array.rotate_TBArray));
                        item.setValue(imageParamBInfo.getRotate_TB());
                        item.setType(ProbeParamStorage.ParamType.UseTopBottomFlip);
                        item.setShow(isShow);
                    }
                    else if (name.equals(ResourceUtils.getString(R.string.Use_B_B_Mode)))
                    {
                        // This row carries a name, visibility and show status 1 only; no value,
                        // choices or type are set on it, unlike the value rows around it.
                        item = new SetingProbeParamItem();
                        item.setName(getResources().getString(R.string.Use_B_B_Mode));
                        item.setShowName(getResources().getString(R.string.Use_B_B_Show));


                        item.setShow(isShow);
                        item.setShowStatus(1);


                    }
                    else if (name.equals(ResourceUtils.getString(R.string.HarmonicEN)))
                    {
                        item = new SetingProbeParamItem();
                        item.setName(getResources().getString(R.string.HarmonicEN));
                        item.setShowName(getResources().getString(R.string.Harmonic_Show));

                        // Two choices built in code: index 0 is the off label and index 1 the on
                        // label, so the stored harmonic value is read against that order.
                        item.setShowArray(new String[]{
                                getResources().getString(R.string.Param_SHOW_OFF),
                                getResources().getString(R.string.Param_SHOW_ON)});

                        item.setType(ProbeParamStorage.ParamType.Harmonic);
                        item.setValue(imageParamBInfo.getHarmonic());
                        item.setShow(isShow);
                    }
                    else if (name.equals(ResourceUtils.getString(R.string.FrequencyEN)))
                    {
                        item = new SetingProbeParamItem();
                        item.setName(getResources().getString(R.string.FrequencyEN));
                        item.setShowName(getResources().getString(R.string.Frequency_Show));

                        item.setShowArray(getResources().getStringArray(R.array.Frequency));
                        item.setType(ProbeParamStorage.ParamType.Frequency_B);
                        item.setValue(imageParamBInfo.getFrequency());
                        item.setShow(isShow);
                    }
                    else if (name.equals(ResourceUtils.getString(R.string.FocusArea_levelEN)))
                    {
                        item = new SetingProbeParamItem();
                        item.setName(getResources().getString(R.string.FocusArea_levelEN));
                        item.setShowName(getResources().getString(R.string.FocusArea_level_Show));

                        // Uses the labels computed before the loop from the stored depth and
                        // harmonic; their count is one less than the focus array the engine
                        // returned.
                        item.setShowArray(focusArea_levelArray);
                        item.setType(ProbeParamStorage.ParamType.FocusArea_level);
                        item.setValue(imageParamBInfo.getFocusArea_level());
                        item.setShow(isShow);
                    }
                    else if (name.equals(ResourceUtils.getString(R.string.NeedleEnhancementEN)))
                    {
                        // The needle enhancement row exists only when the probe info reports the B
                        // deflection flag. Otherwise item stays null and the row is dropped even
                        // though the show list names it.
                        if (probeInfo.m_pB_EN_deflectionflag)
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.NeedleEnhancementEN));
                            item.setShowName(getResources().getString(R.string.NeedleEnhancement_Show));

                            item.setShowArray(new String[]{
                                    getResources().getString(R.string.Param_SHOW_OFF),
                                    getResources().getString(R.string.Param_SHOW_ON)}); //0代表关

                            item.setType(ProbeParamStorage.ParamType.NeedleEnhancement_level);
                            item.setValue(imageParamBInfo.getNeedleEnhancementLevel());
                            item.setShow(isShow);
                        }
                    }
                    else if (name.equals(ResourceUtils.getString(R.string.NeedleEnhancement_AngleEN)))
                    {
                        // The needle angle row needs three things:
                        // ImagingStateManager.isCurrentProbe must accept the selected probe, the B
                        // deflection flag must be set, and the angle list must be non-null. Its
                        // labels are the raw angle values as text, in list order.
                        if (ImagingStateManager.isCurrentProbe(selectedProbeName))

                        {
                            if (probeInfo.m_pB_EN_deflectionflag)
                            {
                                if (probeInfo.m_pB_EN_angle != null)
                                {
                                    String[] NeedleEnhancementAngleValArray = new String[probeInfo.m_pB_EN_angle.length];

                                    for (int j = 0; j < probeInfo.m_pB_EN_angle.length; j++)
                                    {
                                        NeedleEnhancementAngleValArray[j] = String.valueOf(probeInfo.m_pB_EN_angle[j]);

                                    }

                                    item = new SetingProbeParamItem();
                                    item.setName(getResources().getString(R.string.NeedleEnhancement_AngleEN));
                                    item.setShowName(getResources().getString(R.string.NeedleEnhancementAngle_Show));
                                    item.setValue(imageParamBInfo.getNeedleEnhancementAngle());
                                    item.setShowArray(NeedleEnhancementAngleValArray);
                                    item.setType(ProbeParamStorage.ParamType.NeedleEnhancement_Angle);
                                    item.setShow(isShow);
                                }
                            }
                        }
                    }

                    // Only built rows reach the adapter, so row positions in the adapter differ
                    // from positions in the show list whenever an entry was skipped or dropped.
                    if(item!=null){
                        setingProbeParamBItems.add(item);
                    }
                    else{
                        LogUtils.logInfo("SettingProbeParamActivity", "不显示该参数项: " + name);
                    }
                }
            }

            // The adapter gets the probe name, the exam object and B_Other as its section type,
            // and these are handed back through onParamChanged.
            adapterB = new SettingProbeParamAdapter(this, setingProbeParamBItems, selectedProbeName, selectedCheckBody, ProbeParamStorage.ParamType.B_Other);

            adapterB.setListener(new SettingProbeParamAdapter.OnParamChangedListener()
            {
                @Override
                public void onParamChanged(SetingProbeParamItem item, String probeName, BodyPartsInfo part, ProbeParamStorage.ParamType type, int param)
                {

                    // The focus positions depend on both depth and harmonic, so changing either
                    // one re-derives the focus labels. The other input is read from storage, where
                    // the adapter has already saved the change.
                    if (type.equals(ProbeParamStorage.ParamType.DEPTH))
                    {
                        String[] focusArea_levelArray = getFocusAreaLabels(probeName, part, param, MyApplication.probeRegistry.getBParams(probeName, part.getExamName_EN()).getHarmonic());
                        // Only the choice labels of the FocusArea_level row are replaced here; the
                        // row's current value is left as it was.
                        adapterB.updateShowArray(focusArea_levelArray, ProbeParamStorage.ParamType.FocusArea_level);
                    }
                    else if (type.equals(ProbeParamStorage.ParamType.Harmonic))
                    {
                        String[] focusArea_levelArray = getFocusAreaLabels(probeName, part, MyApplication.probeRegistry.getBParams(probeName, part.getExamName_EN()).getDepth(), param);
                        adapterB.updateShowArray(focusArea_levelArray, ProbeParamStorage.ParamType.FocusArea_level);
                    }
                }
            });


            initRecyclerView(rvProbeParamB);

            rvProbeParamB.setAdapter(adapterB);
            //-----------------------------------------PW

            currentPWParams = MyApplication.probeRegistry.getPWParams(selectedProbeName, selecteCheckBodyName);

            if (currentPWParams != null && ImagingStateManager.isSupportColorMode())
            {
                LogUtils.logInfo("SettingProbeParamActivity", "---------------------------------imageParam_PW_Info" + currentPWParams.toString());
                // A null PW show list falls back to the registry's default PW list, exactly as in
                // the B section.
                ArrayList<String> paramShowInfo_PW = currentPWParams.getParamShowInfo();

                if (paramShowInfo_PW == null)
                {
                    paramShowInfo_PW = MyApplication.probeRegistry.defaultPWShowInfo();
                }

                ArrayList<SetingProbeParamItem> setingProbeParamPWItems = new ArrayList<>();
                for (int i = 0; i < paramShowInfo_PW.size(); i++)
                {
                    SetingProbeParamItem item = null;

                    String paramShowInfo = paramShowInfo_PW.get(i);

                    if (TextUtils.isEmpty(paramShowInfo))
                    {
                        LogUtils.logInfo("SettingProbeParamActivity", "该参数项为空: " + i);
                        continue;
                    } else
                    {
                        // Same name,flag parsing as the B section: only the exact text true as
                        // second field hides nothing, any other second field hides the row.
                        String[] splits = paramShowInfo.split(",");
                        String name = splits[0];

                        boolean isShow = true; //默认显示
                        if (splits.length > 1)
                        {
                            isShow = "true".equals(splits[1]);
                        }

                        if (name.equals(ResourceUtils.getString(R.string.gain_Pw_EN)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.gain_Pw_EN));
                            item.setShowName(getResources().getString(R.string.gain_Pw_Show));
                            item.setShowArray(getResources().getStringArray(R.array.gain_PW_Array));
                            item.setValue(currentPWParams.getGain());
                            item.setType(ProbeParamStorage.ParamType.PW_GAIN);
                            item.setShow(isShow);
                        } else if (name.equals(ResourceUtils.getString(R.string.dynamicRange_Pw_EN)))
                        {

                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.dynamicRange_Pw_EN));
                            item.setShowName(getResources().getString(R.string.dynamicRange_Pw_Show));
                            item.setShowArray(getResources().getStringArray(R.array.DR_PW_Array));
                            item.setValue(currentPWParams.getDynamicRange());
                            item.setType(ProbeParamStorage.ParamType.PW_DR);
                            item.setShow(isShow);

                        } else if (name.equals(ResourceUtils.getString(R.string.PRF_Pw_EN)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.PRF_Pw_EN));
                            item.setShowName(getResources().getString(R.string.PRF_Pw_Show));
                            item.setShowArray(getResources().getStringArray(R.array.PRF));
                            item.setValue(currentPWParams.getPrf());
                            item.setType(ProbeParamStorage.ParamType.PW_PRF);
                            item.setShow(isShow);
                        } else if (name.equals(ResourceUtils.getString(R.string.Baseline_Pw_EN)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.Baseline_Pw_EN));
                            item.setShowName(getResources().getString(R.string.Baseline_Pw_Show));
                            item.setShowArray(getResources().getStringArray(R.array.BaseLine));
                            item.setValue(currentPWParams.getBaseline());
                            item.setType(ProbeParamStorage.ParamType.PW_Baseline);
                            item.setShow(isShow);
                        }  else if (name.equals(ResourceUtils.getString(R.string.WallFilter_Pw_EN)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.WallFilter_Pw_EN));
                            item.setShowName(getResources().getString(R.string.WallFilter_Pw_Show));
                            item.setShowArray(getResources().getStringArray(R.array.WallFilter));
                            item.setValue(currentPWParams.getWallFilter());
                            item.setType(ProbeParamStorage.ParamType.PW_WallFilter);
                            item.setShow(isShow);
                        } else if (name.equals(ResourceUtils.getString(R.string.Angle_Pw_EN)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.Angle_Pw_EN));
                            item.setShowName(getResources().getString(R.string.Angle_Pw_Show));
                            item.setShowArray(getResources().getStringArray(R.array.Angle));
                            item.setValue(currentPWParams.getAngle());
                            item.setType(ProbeParamStorage.ParamType.PW_Angle);
                            item.setShow(isShow);

                        } else if (name.equals(ResourceUtils.getString(R.string.TimeScale_Pw_EN)))
                        {

                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.TimeScale_Pw_EN));
                            item.setShowName(getResources().getString(R.string.TimeScale_Pw_Show));
                            item.setShowArray(getResources().getStringArray(R.array.TimeScaqle));
                            item.setValue(currentPWParams.getTimeScale());
                            item.setType(ProbeParamStorage.ParamType.PW_TimeScale);
                            item.setShow(isShow);

                        } else if (name.equals(ResourceUtils.getString(R.string.SamplingVolume_Pw_EN)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.SamplingVolume_Pw_EN));
                            item.setShowName(getResources().getString(R.string.SamplingVolume_Pw_Show));
                            item.setValue(currentPWParams.getSamplingVolume());
                            item.setShowArray(getResources().getStringArray(R.array.SamplingVolume));
                            item.setType(ProbeParamStorage.ParamType.PW_SamplingVolume);
                            item.setShow(isShow);
                        } else if (name.equals(ResourceUtils.getString(R.string.Inversion_Pw_EN)))
                        {
                            // The inversion row carries only name and visibility; no value,
                            // choices or type are set on it.
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.Inversion_Pw_EN));
                            item.setShowName(getResources().getString(R.string.Inversion_Pw_Show));
                            item.setShow(isShow);
                        } else if (name.equals(ResourceUtils.getString(R.string.CalibrationFactor_Pw_EN)))
                        {
                            // The two calibration rows are the only PW rows given show status 1
                            // together with a value, choices and a type.
                            item = new SetingProbeParamItem();


                            item.setName(getResources().getString(R.string.CalibrationFactor_Pw_EN));
                            item.setShowName(getResources().getString(R.string.CalibrationFactor_Pw_Show));
                            item.setValue(currentPWParams.getCalibrationFactor());
                            item.setShowArray(getResources().getStringArray(R.array.CalibrationFactor));
                            item.setType(ProbeParamStorage.ParamType.PW_CalibrationFactor);

                            item.setShowStatus(1);
                            item.setShow(isShow);
                        } else if (name.equals(ResourceUtils.getString(R.string.CalibrationMode_Pw_EN)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.CalibrationMode_Pw_EN));
                            item.setShowName(getResources().getString(R.string.CalibrationMode_Pw_Show));
                            item.setValue(currentPWParams.getCalibrationMode());
                            item.setShowArray(getResources().getStringArray(R.array.CalibrationMode));
                            item.setType(ProbeParamStorage.ParamType.PW_CalibrationMode);

                            item.setShowStatus(1);
                            item.setShow(isShow);
                        } else if (name.equals(ResourceUtils.getString(R.string.Speed_Pw_EN)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.Speed_Pw_EN));
                            item.setShowName(getResources().getString(R.string.Speed_Pw_Show));
                            item.setValue(currentPWParams.getSpeed());
                            // PW speed choices are built in code with low at index 0 and high at
                            // index 1; the C speed row below uses the reverse order.
                            item.setShowArray(new String[]{getResources().getString(R.string.Param_SHOW_low), getResources().getString(R.string.Param_SHOW_High)});
                            item.setType(ProbeParamStorage.ParamType.PW_Speed);
                            item.setShow(isShow);
                        } else if (name.equals(ResourceUtils.getString(R.string.LaunchDeflection_Pw_EN)))
                        {
                            // The launch deflection row needs the selected probe to be accepted by
                            // isCurrentProbe, the probe's D transmit deflection flag, and a
                            // non-null D angle list; its labels are the raw angles as text.
                            if (ImagingStateManager.isCurrentProbe(selectedProbeName))
                            {
                                if (probeInfo.m_bD_Tx_deflectionflag)
                                {
                                    if (probeInfo.m_pD_Tx_angle != null)
                                    {
                                        String[] launchDeflectionAngleValArray = new String[probeInfo.m_pD_Tx_angle.length];

                                        for (int j = 0; j < probeInfo.m_pD_Tx_angle.length; j++)
                                        {
                                            launchDeflectionAngleValArray[j] = String.valueOf(probeInfo.m_pD_Tx_angle[j]);
                                        }

                                        item = new SetingProbeParamItem();
                                        item.setName(getResources().getString(R.string.LaunchDeflection_Pw_EN));
                                        item.setShowName(getResources().getString(R.string.LaunchDeflection_Pw_Show));
                                        item.setValue(currentPWParams.getLaunchDeflection());
                                        item.setShowArray(launchDeflectionAngleValArray);
                                        item.setType(ProbeParamStorage.ParamType.PW_LaunchDeflection);
                                        item.setShow(isShow);
                                    }
                                }
                            }
                        }
                        if(item!=null){
                            setingProbeParamPWItems.add(item);
                        }
                        else{
                            LogUtils.logInfo("SettingProbeParamActivity", "不显示该参数项PW: " + name);
                        }
                    }
                }

                // Built after all PW rows are collected, with PW_Other as section type; without
                // color mode or PW params adapterPW stays as it was.
                adapterPW = new SettingProbeParamAdapter(this, setingProbeParamPWItems, selectedProbeName, selectedCheckBody, ProbeParamStorage.ParamType.PW_Other);

                initRecyclerView(rvProbeParamPW);

                rvProbeParamPW.setAdapter(adapterPW);
            }
            //-----------------------------------------C
            currentCParams = MyApplication.probeRegistry.getCParams(selectedProbeName, selecteCheckBodyName);

            LogUtils.logInfo("SettingProbeParamActivity", "---------------------------------imageParam_C_Info mCurrentSelecteProbeName :" + selectedProbeName + "   selecteCheckBodyName :" + selecteCheckBodyName + "  imageParam_C_Info" + currentCParams);
            if (currentCParams != null && ImagingStateManager.isSupportColorMode())
            {
                ArrayList<String> paramShowInof_C = currentCParams.getParamShowInof();

                if (paramShowInof_C == null)
                {
                    paramShowInof_C = MyApplication.probeRegistry.defaultCShowInfo();
                }

                ArrayList<SetingProbeParamItem> setingProbeParamCItems = new ArrayList<>();
                for (int i = 0; i < paramShowInof_C.size(); i++)
                {

                    SetingProbeParamItem item = null;

                    String paramShowInfo_C = paramShowInof_C.get(i);

                    if (TextUtils.isEmpty(paramShowInfo_C))
                    {
                        LogUtils.logInfo("SettingProbeParamActivity", "该参数项为空: " + i);
                        continue;
                    } else
                    {
                        // Same name,flag parsing as the other sections.
                        String[] splits = paramShowInfo_C.split(",");
                        String name = splits[0];

                        boolean isShow = true; //默认显示
                        if (splits.length > 1)
                        {
                            isShow = "true".equals(splits[1]);
                        }


                        if (name.equals(ResourceUtils.getString(R.string.C_Gain_EN)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.C_Gain_EN));
                            item.setShowName(getResources().getString(R.string.C_Gain_Show));
                            item.setValue(currentCParams.getC_Gain());
                            item.setShowArray(getResources().getStringArray(R.array.gain_C_Array));
                            item.setType(ProbeParamStorage.ParamType.C_GAIN);
                            item.setShow(isShow);
                        } else if (name.equals(ResourceUtils.getString(R.string.C_WallFilter_EN)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.C_WallFilter_EN));
                            item.setShowName(getResources().getString(R.string.C_WallFilter_Show));
                            item.setValue(currentCParams.getC_WallFilter());
                            item.setShowArray(getResources().getStringArray(R.array.WallFilter_C));
                            item.setType(ProbeParamStorage.ParamType.C_WallFilter);
                            item.setShow(isShow);


                        } else if (name.equals(ResourceUtils.getString(R.string.C_ColorPriority_EN)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.C_ColorPriority_EN));
                            item.setShowName(getResources().getString(R.string.C_ColorPriority_Show));
                            item.setValue(currentCParams.getC_ColorPriority());
                            item.setShowArray(getResources().getStringArray(R.array.ColorPriority_C));
                            item.setType(ProbeParamStorage.ParamType.C_COLOUR_PRIORITY);
                            item.setShow(isShow);
                        } else if (name.equals(ResourceUtils.getString(R.string.C_Correlation_EN)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.C_Correlation_EN));
                            item.setShowName(getResources().getString(R.string.C_Correlation_Show));
                            item.setValue(currentCParams.getC_Correlation());
                            item.setShowArray(getResources().getStringArray(R.array.correlationArray_C));
                            item.setType(ProbeParamStorage.ParamType.C_CORRELATION);
                            item.setShow(isShow);
                        } else if (name.equals(ResourceUtils.getString(R.string.C_MapMode_EN)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.C_MapMode_EN));
                            item.setShowName(getResources().getString(R.string.C_MapMode_Show));
                            item.setValue(currentCParams.getC_MapMode());
                            item.setShowArray(getResources().getStringArray(R.array.ColourModeArray_C));
                            item.setType(ProbeParamStorage.ParamType.C_COLOUR_MODE);
                            item.setShow(isShow);
                        } else if (name.equals(ResourceUtils.getString(R.string.C_Color_Inv_EN)))
                        {
                            // The color inversion and color map rows carry only name and
                            // visibility; neither gets a value, choices or type.
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.C_Color_Inv_EN));
                            item.setShowName(getResources().getString(R.string.C_Color_Inv_Show));
                            item.setShow(isShow);
                        } else if (name.equals(ResourceUtils.getString(R.string.C_ColorMap_EN)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.C_ColorMap_EN));
                            item.setShowName(getResources().getString(R.string.C_ColorMap_Show));
                            item.setShow(isShow);
                        }else if (name.equals(ResourceUtils.getString(R.string.C_PRF_EN)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.C_PRF_EN));
                            item.setShowName(getResources().getString(R.string.C_PRF_Show));
                            item.setValue(currentCParams.getC_PRF());
                            item.setShowArray(getResources().getStringArray(R.array.PRF_C));
                            item.setType(ProbeParamStorage.ParamType.C_PRF);
                            item.setShow(isShow);
                        }else if (name.equals(ResourceUtils.getString(R.string.C_Speed_EN)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.C_Speed_EN));
                            item.setShowName(getResources().getString(R.string.C_Speed_Show));
                            item.setValue(currentCParams.getC_Speed());
                            // C speed choices are high at index 0 and low at index 1, the opposite
                            // order of the PW speed row.
                            item.setShowArray(new String[]{getResources().getString(R.string.Param_SHOW_High), getResources().getString(R.string.Param_SHOW_low)});
                            item.setType(ProbeParamStorage.ParamType.C_Speed_EN);
                            item.setShow(isShow);
                        }else if (name.equals(ResourceUtils.getString(R.string.C_Theta_EN)))
                        {
                            // The theta row needs the selected probe to be accepted by
                            // isCurrentProbe, the probe's C transmit deflection flag and a
                            // non-null C angle list; its labels are the raw C angles as text.
                            if (ImagingStateManager.isCurrentProbe(selectedProbeName))
                            {
                                if (probeInfo.m_bC_Tx_deflectionflag)
                                {
                                    if (probeInfo.m_bC_Tx_deflectionflag)
                                    {
                                        if (probeInfo.m_pC_Tx_angle != null)
                                        {
                                            String[] launchDeflectionAngleValArray = new String[probeInfo.m_pC_Tx_angle.length];

                                            for (int j = 0; j < probeInfo.m_pC_Tx_angle.length; j++)
                                            {
                                                launchDeflectionAngleValArray[j] = String.valueOf(probeInfo.m_pC_Tx_angle[j]);
                                            }
                                            item = new SetingProbeParamItem();
                                            item.setName(getResources().getString(R.string.C_Theta_EN));
                                            item.setShowName(getResources().getString(R.string.C_Theta_Show));
                                            item.setValue(currentCParams.getC_Theta());
                                            item.setShowArray(launchDeflectionAngleValArray);
                                            item.setType(ProbeParamStorage.ParamType.C_LaunchDeflection);
                                            item.setShow(isShow);
                                        }
                                    }

                                }
                            }
                        }else if (name.equals(ResourceUtils.getString(R.string.Use_B_BC_Mode)))
                        {
                            // This row carries a name, visibility and show status 1 only, like the
                            // Use_B_B row of the B section.
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.Use_B_BC_Mode));
                            item.setShowName(getResources().getString(R.string.Use_B_BC_Show));
                            item.setShow(isShow);
                            item.setShowStatus(1);

                        }
                        if(item!=null){
                        setingProbeParamCItems.add(item);
                        }
                        else{
                            LogUtils.logInfo("SettingProbeParamActivity", "不显示该参数项C: " + name);
                        }
                    }
                }


                // 初始化并设置 adapter
                adapterC = new SettingProbeParamAdapter(this, setingProbeParamCItems, selectedProbeName, selectedCheckBody, ProbeParamStorage.ParamType.C_Other);

                initRecyclerView(rvProbeParamC);

                rvProbeParamC.setAdapter(adapterC);
            }

            //--------------M模式
            currentMParams = MyApplication.probeRegistry.readMParams(selectedProbeName, selecteCheckBodyName); //读取M模式显示列表


            LogUtils.logInfo("SettingProbeParamActivity", "---------------------------------imageParam_C_Info mCurrentSelecteProbeName :" + selectedProbeName + "   selecteCheckBodyName :" + selecteCheckBodyName + "  imageParam_C_Info" + currentCParams);

            if (currentMParams != null)
            {
                ArrayList<String> paramShowInof_M = currentMParams.getParamShowInof();
                // A null M show list falls back to the registry's default M list.
                if (paramShowInof_M == null)
                {
                    paramShowInof_M = MyApplication.probeRegistry.defaultMShowInfo();
                }


                ArrayList<SetingProbeParamItem> setingProbeParamMItems = new ArrayList<>();

                for (int i = 0; i < paramShowInof_M.size(); i++)
                {
                    SetingProbeParamItem item = null;
                    String paramShowInfo_M = paramShowInof_M.get(i);

                    if (TextUtils.isEmpty(paramShowInfo_M))
                    {
                        LogUtils.logInfo("SettingProbeParamActivity", "该参数项为空: " + i);
                        continue;
                    } else
                    {
                        String[] splits = paramShowInfo_M.split(",");
                        String name = splits[0];

                        boolean isShow = true; //默认显示
                        if (splits.length > 1)
                        {
                            isShow = "true".equals(splits[1]);
                        }

                        if (name.equals(ResourceUtils.getString(R.string.M_gainEN)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.M_gainEN));
                            item.setShowName(getResources().getString(R.string.M_gain_Show));
                            item.setValue(currentMParams.getGain());
                            item.setShowArray(getResources().getStringArray(R.array.gain_M_Array));
                            item.setType(ProbeParamStorage.ParamType.M_GAIN);
                            item.setShow(isShow);
                        } else if (name.equals(ResourceUtils.getString(R.string.M_TimeScale)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.M_TimeScale));
                            item.setShowName(getResources().getString(R.string.M_TimeScale_Show));
                            item.setValue(currentMParams.getTimeScale());

                            // Time scale labels come from getSystemProperty;
                            // onConfigurationChanged builds them again and puts them on this row
                            // after a rotation.
                            String[] showArray = getSystemProperty();
                            item.setShowArray(showArray);

                            item.setType(ProbeParamStorage.ParamType.M_TimeScale);
                            item.setShow(isShow);
                        } else if (name.equals(ResourceUtils.getString(R.string.M_grayLevelEN)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.M_grayLevelEN));
                            item.setShowName(getResources().getString(R.string.M_grayLevel_Show));
                            item.setValue(currentMParams.getGrayLevel());
                            item.setShowArray(getResources().getStringArray(R.array.grayLevel_M_Array));
                            item.setType(ProbeParamStorage.ParamType.M_GrayMap);
                            item.setShow(isShow);
                        } else if (name.equals(ResourceUtils.getString(R.string.M_pseudocolorLevelEN)))
                        {
                            item = new SetingProbeParamItem();
                            item.setName(getResources().getString(R.string.M_pseudocolorLevelEN));
                            item.setShowName(getResources().getString(R.string.M_pseudocolorLevel_Show));
                            item.setValue(currentMParams.getPseudocolorLevel());
                            item.setShowArray(getResources().getStringArray(R.array.pseudocolorLevel_M_Array));
                            item.setType(ProbeParamStorage.ParamType.M_ColorizeMap);
                            item.setShow(isShow);
                        }

                        if(item!=null){
                        setingProbeParamMItems.add(item);
                        }
                        else{
                            // Rows with names outside the four M names handled above are dropped
                            // and only logged.
                            LogUtils.logInfo("SettingProbeParamActivity", "不显示该参数项C: " + name);
                        }
                    }
                }


                // 初始化并设置 adapter
                adapterM = new SettingProbeParamAdapter(this, setingProbeParamMItems, selectedProbeName, selectedCheckBody, ProbeParamStorage.ParamType.M_Other);

                initRecyclerView(rvProbeParamM);

                rvProbeParamM.setAdapter(adapterM);

            }
            //-----------------------------

        }
    }

    /**
     * M模式时标的显示文字（横屏与竖屏相同）
     */
    private String[] getSystemProperty()
    {
        // Each integer of the timeScaqle_M_Array resource becomes its value followed by "s"; for
        // example 3 becomes "3s". The output has one label per resource entry.
        int[] timeScales = getResources().getIntArray(R.array.timeScaqle_M_Array);

        String[] timeScale = new String[timeScales.length];


        // Width greater than height chooses the first branch, otherwise the second; both branches
        // build the same labels.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        int width = size.x;
        int height = size.y;

        if (width > height)
        {
            for (int k = 0; k < timeScale.length; k++)
            {
                timeScale[k] = timeScales[k] + "s";
            }
        } else
        {
            for (int k = 0; k < timeScale.length; k++)
            {
                timeScale[k] = timeScales[k] + "s";
            }
        }

        LogUtils.logInfo("SettingProbeParamActivity", "  getTimeScaleArray_M:" + Arrays.toString(timeScale));
        return timeScale;
    }

    /**
     * Builds focus-position labels for a probe, exam, depth index and harmonic setting. The engine
     * returns focus positions for the exam's parameter file, and the result has one entry fewer
     * than that array. For positions {20, 35, 50, 65} this gives three labels: 2.0 and 3.5 passed
     * through ParameterPageAdapter.cmFormat with "cm" appended, then the last entry of the
     * FocusArea_level resource. The returned array must hold at least one element.
     */
    private String[] getFocusAreaLabels(String probeName, BodyPartsInfo part, int depth, int harmonic)
    {
        // The path is built by getBodyParamPath, which takes the probe name from the
        // selectedProbeName field and the exam from part.
        String paramPath = getBodyParamPath(probeName, part);

        float[] focusArrays = imageEngine.getCurrentFocusArrayByParamPath(paramPath, depth, harmonic);

        String[] focusArea_levelArrays = getResources().getStringArray(R.array.FocusArea_level);


        String[] focusArea_levelArray;

        focusArea_levelArray = new String[focusArrays.length - 1];

        for (int j = 0; j < focusArea_levelArray.length; j++)
        {

            // The final position is never labeled with a distance; it always gets the last label
            // of the FocusArea_level array resource, whatever the engine returned for it.
            if (j == focusArea_levelArray.length - 1)
            { // 如果是最后一项
                focusArea_levelArray[j] = focusArea_levelArrays[focusArea_levelArrays.length - 1];
            } else
            {
                focusArea_levelArray[j] = ParameterPageAdapter.cmFormat.format(focusArrays[j] / 10.0f) + "cm";
            }

        }

        return focusArea_levelArray;
    }


    /**
     * saveParamChanges runs before super finishes the activity, so the caller receives the change
     * flags with RESULT_OK.
     */
    @Override
    public void onBackPressed()
    {
        saveParamChanges();

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // checkBodyViewHolder is set only after the exam edit dialog has been opened; resize lets
        // that dialog fit the new configuration.
        if (checkBodyViewHolder != null)
        {  //检查部位

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            checkBodyViewHolder.resize(this);
        }



        // Without an M adapter, or with no items, nothing is updated on rotation.
        if (adapterM != null && adapterM.getItems() != null)
        {

            String[] timeScale = getSystemProperty();

            String paramName = getResources().getString(R.string.M_TimeScale);

            ArrayList<SetingProbeParamItem> items = adapterM.getItems();


            // The M time scale row is found by its name resource; only the first match gets the
            // new labels, and the loop stops after notifying the adapter.
            for (int i = 0; i < items.size(); i++)
            {

                SetingProbeParamItem item = items.get(i);

                if ((item != null) && (item.getName() != null))
                {
                    if (item.getName().equals(paramName))
                    {
                        item.setShowArray(timeScale);
                        adapterM.notifyDataSetChanged();
                        break;

                    }
                }

            }

        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The action bar home button saves the change flags, hides the keyboard and finishes,
            // the same result as a back press.
            case android.R.id.home:
                saveParamChanges();

                hideSoftInput();
                finish();
                break;
            default:

                // Other menu items go to the base class, which decides whether they are consumed.
                return super.onOptionsItemSelected(item);

        }

        // Reached only from the home case; returning true marks that item as handled.
        return true;
    }

    /**
     * Puts change flags and exam-edit markers into the result for the caller. A change extra is
     * only added when there is a change, so the caller must treat a missing extra as unchanged.
     * This runs on both back and home, so every exit sets a result, and on an exam switch for the
     * exam left, as the flags pile up in resultIntent.
     */
    private void saveParamChanges()
    {
        String selecteCheckBodyName = expandStatusBar();

        // A fresh read is compared with the snapshot by their toString text, so any difference
        // that appears in the text counts as a change, and one that does not appear in it is not
        // detected.
        ImageParamBInfo newImageParamBInfo = MyApplication.probeRegistry.getBParams(selectedProbeName, selecteCheckBodyName);

        // Java binds && tighter than ||, so paramsChanged alone raises the flag. Otherwise both
        // objects must be non-null and their texts differ; a null snapshot raises nothing unless
        // paramsChanged is set.
        if ((currentBParams != null && newImageParamBInfo != null) && (!currentBParams.toString().equals(newImageParamBInfo.toString())) || paramsChanged)
        {
            resultIntent.putExtra("BParamHasChange", 1);
        }

        //--------------PW
        PwImageParam newCurrentPWParams = MyApplication.probeRegistry.getPWParams(selectedProbeName, selecteCheckBodyName);
        // Same rule for PW: the PW snapshot is compared even when color mode is off and the PW
        // list was never shown.
        if ((currentPWParams != null && newCurrentPWParams != null) && (!currentPWParams.toString().equals(newCurrentPWParams.toString())) || paramsChanged)
        {
            resultIntent.putExtra("PWParamHasChange", 1);
        }

        //--------------C
        ImageParamCInfo newCurrentCParams = MyApplication.probeRegistry.getCParams(selectedProbeName, selecteCheckBodyName);
        // Same rule for C, with the snapshot taken in restoreNavBarIfNeeded before the color mode
        // check.
        if ((currentCParams != null && newCurrentCParams != null) && (!currentCParams.toString().equals(newCurrentCParams.toString())) || paramsChanged)
        {
            resultIntent.putExtra("CParamHasChange", 1);
        }

        //---------------M
        ImageParamMInfo newCurrentMParams = MyApplication.probeRegistry.readMParams(selectedProbeName, selecteCheckBodyName);
        // Same rule for M, where both sides come from readMParams.
        if ((currentMParams != null && newCurrentMParams != null) && (!currentMParams.toString().equals(newCurrentMParams.toString())) || paramsChanged)
        {
            resultIntent.putExtra("MParamHasChange", 1);
        }


        // Both markers are written on every call, so the caller always finds them, unlike the
        // change extras.
        resultIntent.putExtra("nowBodyChange", nowBodyChange);
        resultIntent.putExtra("modifyBodyPart", modifyBodyPart);

        ExamLabels.loadCustomExams();  //加载自定义部位

        // The result is replaced on every call with the same intent object, so the last call
        // before finishing decides what the caller sees.
        setResult(RESULT_OK, resultIntent);
    }


    /**
     * Returns the full parameter file path for a probe and exam, or an empty string when the probe
     * name is empty or the exam is null. The probe name argument is checked for emptiness only;
     * the path is built from the selectedProbeName field, the exam argument's path for the current
     * prober type, and the registry's getParamFilePath.
     */
    private String getBodyParamPath(String selecteProbeName, BodyPartsInfo selectedCheckBody)
    {

        if (TextUtils.isEmpty(selecteProbeName) || selectedCheckBody == null)
        {
            return "";
        }

        return MyApplication.probeRegistry.getParamFilePath(selectedProbeName, selectedCheckBody.getParamPath(MyApplication.getCurrentProberName(1)));
    }

    /**
     * ButterKnife routes clicks on every id in this list here, and the switch dispatches by view
     * id. The export and import buttons only open the folder picker; the work continues in
     * onActivityResult with request code 1 or 2.
     */
    @OnClick({
            R.id.bt_probe_param_default_seting,//恢复默认
            R.id.bt_probe_param_save_now,//立即保存
            R.id.bt_probe_param_export_seting,
            R.id.bt_probe_param_import_seting,
            R.id.iv_check_Body_edit,
            R.id.iv_probeParam_up_B,
            R.id.iv_probeParam_down_B,
            R.id.iv_probeParam_up_PW,
            R.id.iv_probeParam_down_PW,
            R.id.iv_probeParam_up_C,
            R.id.iv_probeParam_down_C,
            R.id.ll_probeParamPW_title,
            R.id.ll_probeParamC_title,
            R.id.ll_probeParamB_title,
            R.id.ll_probeParamM_show

    })
    public void onViewClicked(View view)
    {

        switch (view.getId())
        {
            case R.id.bt_probe_param_export_seting: //导出
                // ACTION_OPEN_DOCUMENT_TREE asks the user for a folder; request code 1 makes
                // onActivityResult show the export file name dialog.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

                startActivityForResult(intent, 1);
                break;
            case R.id.bt_probe_param_import_seting: //导入
                // Request code 2 makes onActivityResult list the folder's XML files for import.
                Intent intent2 = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

                startActivityForResult(intent2, 2);
                break;
            case R.id.bt_probe_param_default_seting://恢复出厂设置
                showCentralDialog(null, null, getString(R.string.SettingFactoryReset),
                        getString(R.string.cancel),
                        getString(R.string.button_OK), null, new DialogListener()
                        {
                            @Override
                            public void onCancel(AlertDialog dialog, CheckBox cb)
                            {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRetrieve(AlertDialog dialog, CheckBox cb)
                            {
                                try
                                {
                                    // After reloadParams, hideNavBar rebuilds the spinner, whose
                                    // selection callback first records changes against the old
                                    // snapshots and then rebuilds every section. Setting
                                    // paramsChanged makes every section report a change on exit.
                                    ProbeParamStorage.getInstance().reloadParams(); // 重置参数
                                    hideNavBar(); //重新获取参数
                                    paramsChanged = true;
                                } catch (Exception e)
                                {
                                    // If reloadParams throws, hideNavBar is skipped and
                                    // paramsChanged stays as it was; the trace is printed and the
                                    // dialog still closes.
                                    e.printStackTrace();
                                }

                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.bt_probe_param_save_now:
                showCentralDialog(null, null, getString(R.string.SettingSaveNow),
                        getString(R.string.cancel),
                        getString(R.string.button_OK), null, new DialogListener()
                        {
                            @Override
                            public void onCancel(AlertDialog dialog, CheckBox cb)
                            {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRetrieve(AlertDialog dialog, CheckBox cb)
                            {
                                // 将主界面当前参数保存到当前探头和部位下


                                if (!TextUtils.isEmpty(selectedProbeName) && !TextUtils.isEmpty(expandStatusBar()))
                                {

                                    ProbeParamStorage probeRegistry = MyApplication.probeRegistry;
                                    // Copies the main screen's live parameters into storage for
                                    // the selected probe and exam.
                                    // cysaRioImageShowMainActivity.instance must exist at this
                                    // point.
                                    saveProbeParams(probeRegistry, selectedProbeName, expandStatusBar(),
                                            cysaRioImageShowMainActivity.instance.getImageParams(),
                                            cysaRioImageShowMainActivity.instance.getStateL(),
                                            cysaRioImageShowMainActivity.instance.getStateJ(),
                                            cysaRioImageShowMainActivity.instance.getStateK());
                                }

                                dialog.dismiss();

                                // Rebuilding also retakes the snapshots, so values saved by this
                                // button do not by themselves raise change flags on exit; later
                                // edits still do.
                                restoreNavBarIfNeeded();
                            }
                        });
                break;

            case R.id.iv_probeParam_up_B:
            {
                // moveItem receives the target position, the selected one minus one to move up or
                // plus one to move down. No bound check happens here; adapterB, adapterPW and
                // adapterC must already be built when their icons are clicked.
                int selectedPositionB = adapterB.getSelectedPosition();

                adapterB.moveItem(selectedPositionB - 1); //上移

                break;
            }
            case R.id.iv_probeParam_down_B:
            {

                int selectedPositionB = adapterB.getSelectedPosition();

                adapterB.moveItem(selectedPositionB + 1); //下移
                break;
            }
            case R.id.iv_probeParam_up_PW:
            {
                int selectedPositionPW = adapterPW.getSelectedPosition();

                adapterPW.moveItem(selectedPositionPW - 1); //上移

                break;
            }
            case R.id.iv_probeParam_down_PW:
            {

                int selectedPositionPW = adapterPW.getSelectedPosition();

                adapterPW.moveItem(selectedPositionPW + 1); //下移

                break;
            }

            case R.id.iv_probeParam_up_C:
            {
                int selectedPositionC = adapterC.getSelectedPosition();

                adapterC.moveItem(selectedPositionC - 1); //上移

                break;
            }
            case R.id.iv_probeParam_down_C:
            {

                int selectedPositionC = adapterC.getSelectedPosition();

                adapterC.moveItem(selectedPositionC + 1); //下移

                break;
            }
            case R.id.ll_probeParamB_title:
                // Each title toggles its container between VISIBLE and GONE and turns its arrow to
                // 180 when open and 0 when closed.
                if (llProbeParamB.getVisibility() == View.VISIBLE)
                {
                    llProbeParamB.setVisibility(View.GONE);
                    ivProbeParamBTitle.setRotation(0);
                } else
                {
                    llProbeParamB.setVisibility(View.VISIBLE);
                    ivProbeParamBTitle.setRotation(180);
                }
                break;
            case R.id.ll_probeParamPW_title:

                if (llProbeParamPW.getVisibility() == View.VISIBLE)
                {
                    ivProbeParamPWTitle.setRotation(0);
                    llProbeParamPW.setVisibility(View.GONE);
                } else
                {
                    ivProbeParamPWTitle.setRotation(180);
                    llProbeParamPW.setVisibility(View.VISIBLE);
                }


                break;
            case R.id.ll_probeParamC_title:
                if (llProbeParamC.getVisibility() == View.VISIBLE)
                {
                    ivProbeParamCTitle.setRotation(0);
                    llProbeParamC.setVisibility(View.GONE);
                } else
                {
                    ivProbeParamCTitle.setRotation(180);
                    llProbeParamC.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_probeParamM_show:
                // The M section is toggled through its show view id, which is the one in the
                // @OnClick list, rather than through a title view.
                if (llProbeParamM.getVisibility() == View.VISIBLE)
                {
                    ivProbeParamMTitle.setRotation(0);
                    llProbeParamM.setVisibility(View.GONE);
                } else
                {
                    ivProbeParamMTitle.setRotation(180);
                    llProbeParamM.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.iv_check_Body_edit:

                // The returned view holder is kept so onConfigurationChanged can resize the dialog
                // on rotation.
                CheckBodyDialog checkBodyDialog = new CheckBodyDialog();
                checkBodyViewHolder = checkBodyDialog.showDialog(this, selectedProbeName, expandStatusBar());
                // Adds, edits and deletes of exams are saved and flag modifyBodyPart.
                checkBodyDialog.setListener(new ExamChangeListener(this));
                break;

            default:
                break;
        }
    }

    //导入参数
    private XmlDomParser.ProbeList pendingImportData;
    /**
     * Kept as a field so the confirm dialog callbacks can close it, and so parse failures can
     * change its title while it stays open.
     */
    private AlertDialog importDialog;
    /**
     * The export file name dialog; its OK listener reads it to dismiss after any export result.
     */
    private AlertDialog exportDialog;
    /**
     * Lists the XML files of the picked folder and reports the one the user selected; the import
     * OK button reads it.
     */
    private NoteTextRecyclerAdapter installApkAdapter;

    /**
     * Exams of the selected probe, in the same order as the spinner labels; replaced each time
     * showNavBar runs.
     */
    private BodyPartsInfo[] bodyParts;

    /**
     * The exam currently edited; null until the first spinner selection. Read by
     * getTopActivityClassName, expandStatusBar and the section builders.
     */
    private BodyPartsInfo selectedCheckBody = null;

    /**
     * Holder returned by the exam edit dialog, null until that dialog is first shown.
     */
    private CheckBodyDialog.CheckBodyDialogViewHolder checkBodyViewHolder;
    /**
     * Once true it stays true for the rest of the visit and makes saveParamChanges flag all four
     * sections. Factory reset and applyImportedData set it.
     */
    private boolean paramsChanged = false;

    /**
     * Assigned in onCreate and used to load probe info and focus arrays for the selected exam.
     */
    private ImageEngineController imageEngine = null; // 引擎实例
    /**
     * Snapshots taken by restoreNavBarIfNeeded for the selected exam. saveParamChanges compares
     * fresh reads against them, so they must be retaken whenever the exam or the stored values are
     * reloaded. PW, C and M hold whatever the registry returned, including null.
     */
    private ImageParamBInfo currentBParams;
    private PwImageParam currentPWParams;
    private ImageParamCInfo currentCParams;
    private ImageParamMInfo currentMParams;

    //导入参数
    private void applyImportedData(ProbeParamStorage probeParamStorage, XmlDomParser.ProbeList ProbeList)
    {
        // A null list writes nothing and leaves paramsChanged unchanged.
        if (ProbeList != null)
        {
            // Any exam may change, so every section reports a change on exit, as after a factory
            // reset.
            paramsChanged = true;
            // Every probe key and each exam key under it is written through saveProbeParams, so
            // the keys must be a probe name and an exam English name as the registry uses them.
            // Probes without an exam map and null exam entries are skipped.
            HashMap<String, XmlDomParser.ProbeExams> probes = ProbeList.getProbes(); //获得K值
            Iterator<String> iterator = probes.keySet().iterator();

            while (iterator.hasNext())
            {
                String key = iterator.next(); //k 值 探头名字key

                XmlDomParser.ProbeExams probeExams = probes.get(key); //获得k下的模式列表
                if (probeExams == null || probeExams.getExams() == null)
                {
                    continue;
                }

                HashMap<String, XmlDomParser.ExamParams> paramSetingBodyBeans = probeExams.getExams(); //获得探头名字为key下的所有某个模式名为 Key1 下的模式参数

                Iterator<String> bodyItemIterator = paramSetingBodyBeans.keySet().iterator();

                while (bodyItemIterator.hasNext())
                {
                    String key1 = bodyItemIterator.next();

                    XmlDomParser.ExamParams paramSetingItemBean = paramSetingBodyBeans.get(key1);

                    if (paramSetingItemBean != null)
                    {
                        // Writes all four sections of this exam entry; any section that is null in
                        // the entry keeps its stored values.
                        saveProbeParams(probeParamStorage, key, key1,
                                paramSetingItemBean.getImageParams(),
                                paramSetingItemBean.getPwParams(),
                                paramSetingItemBean.getColorParams(),
                                paramSetingItemBean.getExtraParams());
                    }
                }
            }
        }
    }

    /**
     * Writes each non-null section and its show list to storage for one probe and exam; a null
     * section keeps what storage held. The M section is the one passed as extra. Used by the
     * save-now button with the main screen's live values and by imports with parsed data.
     */
    private void saveProbeParams(ProbeParamStorage probeParamStorage,
                                 String probeName, String bodyPartName,
                                 ImageParamBInfo bParams,
                                 PwImageParam pw,
                                 ImageParamCInfo color,
                                 ImageParamMInfo extra)
    {
        if (bParams != null)
        {
            ImageParamBInfo old = probeParamStorage.getBParams(probeName, bodyPartName);
            probeParamStorage.saveBParams(probeName, bodyPartName, bParams);

            // The show list is saved separately from the values, so row order and visibility of
            // the section also follow the source object; a null show list is passed on as is.
            probeParamStorage.saveBShowInfo(probeName, bodyPartName, bParams.getParamShowInof());
        }
        if (pw != null)
        {
            PwImageParam old = probeParamStorage.getPWParams(probeName, bodyPartName);
            probeParamStorage.savePWParams(probeName, bodyPartName, pw);

            probeParamStorage.savePWShowInfo(probeName, bodyPartName, pw.getParamShowInfo());
        }
        if (color != null)
        {
            ImageParamCInfo old = probeParamStorage.getCParams(probeName, bodyPartName);
            probeParamStorage.saveCParams(probeName, bodyPartName, color);

            probeParamStorage.saveCShowInfo(probeName, bodyPartName, color.getParamShowInof());
        }
        if (extra != null)
        {
            probeParamStorage.saveMParams(probeName, bodyPartName, extra);

            probeParamStorage.saveMShowInfo(probeName, bodyPartName, extra.getParamShowInof());
        }
    }

    /**
     * 查找所选择的路径
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent resultData)
    {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Request code 1 comes from the export button. Request code 3 takes the same path and,
        // after a successful export, also applies pendingImportData. Any other result, including a
        // cancelled picker, falls to the import branch check and then does nothing.
        if ((requestCode == 1 || requestCode == 3) && resultCode == RESULT_OK)
        { //如果成功选择了，写到返回的resultData里面，供我们后面用，你看，导入导出处理方式不同
            Uri uri = resultData.getData();

            // The chosen folder URI is stored under the Path key in the default shared preferences
            // with a synchronous commit.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("Path", uri.toString()).commit();

            // Only the read and write grant bits of the returned intent are kept, which is what
            // takePersistableUriPermission accepts; the grant then lasts beyond this process.
            final int takeFlags = resultData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            getContentResolver().takePersistableUriPermission(uri, takeFlags);

            DocumentFile pickedDir = DocumentFile.fromTreeUri(SettingProbeParamActivity2.this, uri);

            final DocumentFile folderUri = pickedDir;


            // The name box is prefilled with DateUtils.getCurrentTimestampMillis so an export has
            // a usable default name.
            final EditText et = new EditText(this);
            et.setHint(R.string.SettingExportTitleHint);
            et.setText(DateUtils.getCurrentTimestampMillis());

            // Both buttons get null listeners when built and the positive button gets its real
            // listener after show, because getButton returns the button only once the dialog is
            // shown. The positive click then handles closing itself, so an empty name keeps the
            // dialog open with a toast.
            exportDialog = new AlertDialog.Builder(SettingProbeParamActivity2.this).setTitle(R.string.SettingExportTitle)
                    .setView(et)
                    .setPositiveButton(R.string.Maintenance_OK, null)
                    .setNegativeButton(R.string.Maintenance_Cancel, null)
                    .create();
            exportDialog.setCanceledOnTouchOutside(false);
            exportDialog.show();
            exportDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    String fileName = et.getText().toString().trim();
                    et.clearFocus();
                    hideSoftInput(et);
                    if (TextUtils.isEmpty(fileName))
                    {
                        ToastUtils.showToast(SettingProbeParamActivity2.this, ResourceUtils.getString(R.string.SettingExportEnterName));
                        return;
                    }

                    // The new file is created in the picked folder with the text/xml type and the
                    // typed name; the export below writes into it.
                    DocumentFile newFile = folderUri.createFile("text/xml", fileName); //创建


                    //从iTrasonImageShowMainActivity获取
                    ImageParamBInfo b = cysaRioImageShowMainActivity.instance.getImageParams();
                    PwImageParam pw = cysaRioImageShowMainActivity.instance.getStateL();
                    ImageParamCInfo c = cysaRioImageShowMainActivity.instance.getStateJ();
                    ImageParamMInfo m = cysaRioImageShowMainActivity.instance.getStateK();

                    // 0 is success; -1 to -4 each map to their own error toast, and any other code
                    // shows nothing.
                    int result = XmlDomParser.exportProbeParams(newFile, selectedProbeName, expandStatusBar(), b, pw, c, m);

                    switch (result)
                    {
                        case 0:
                            ToastUtils.showToast(SettingProbeParamActivity2.this, ResourceUtils.getString(R.string.SettingExportSuccess));
                            // Only request code 3 applies pending import data, and only when
                            // parsing earlier left some; otherwise the import error toast is
                            // shown.
                            if (requestCode == 3)
                            { //是导入
                                //导入参数
                                ProbeParamStorage psm = MyApplication.probeRegistry;
                                if (pendingImportData != null)
                                {
                                    applyImportedData(psm, pendingImportData);
                                    restoreNavBarIfNeeded();
                                } else
                                {
                                    ToastUtils.showToast(SettingProbeParamActivity2.this, ResourceUtils.getString(R.string.SettingImportError1));
                                }
                            }

                            break;
                        case -1:
                            ToastUtils.showToast(SettingProbeParamActivity2.this, ResourceUtils.getString(R.string.SettingExportError2));
                            break;
                        case -2:
                            ToastUtils.showToast(SettingProbeParamActivity2.this, ResourceUtils.getString(R.string.SettingExportError3));
                            break;
                        case -3:
                            ToastUtils.showToast(SettingProbeParamActivity2.this, ResourceUtils.getString(R.string.SettingExportError4));
                            break;

                        case -4:
                            ToastUtils.showToast(SettingProbeParamActivity2.this, ResourceUtils.getString(R.string.SettingExportError5));
                            break;

                    }
                    // The dialog closes after every result, including failures; the dismiss
                    // listener then clears focus and hides the keyboard.
                    exportDialog.dismiss();
                }
            });

            exportDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    et.clearFocus();
                    hideSoftInput(et);
                }
            });
            et.requestFocus();
        } else if (requestCode == 2 && resultCode == RESULT_OK)
        {
            // Import keeps the same Path preference and persisted grant as export before listing
            // the folder.
            Uri uri = resultData.getData();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

            SharedPreferences.Editor editor = sp.edit();

            editor.putString("Path", uri.toString()).commit();

            final int takeFlags = resultData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            getContentResolver().takePersistableUriPermission(uri, takeFlags);

            DocumentFile pickedDir = DocumentFile.fromTreeUri(SettingProbeParamActivity2.this, uri);

            final DocumentFile folderUri = pickedDir;
            // Only entries whose names end in .xml are offered; the check is case-sensitive, so a
            // name ending in .XML is left out.
            DocumentFile[] files = folderUri.listFiles();


            ArrayList<DocumentFile> apkUris = new ArrayList<>();

            for (int i = 0; i < files.length; i++)
            {
                if (files[i].getName().endsWith(".xml"))
                {
                    apkUris.add(files[i]);
                }
            }
            showImportDialog(apkUris);
        }
    }

    /**
     * Lists the candidate files and, on OK, parses the selected one, filters and repairs it
     * against this software's probes, exams and default values, then applies it, asking first when
     * anything was repaired or dropped. With no file selected, no usable exam or an exception,
     * only the title changes to the error text and the dialog stays open.
     */
    private void showImportDialog(ArrayList<DocumentFile> apkUris)
    {
        // Cleared before anything else, so a failed parse in this dialog cannot leave data from an
        // earlier file to be applied.
        pendingImportData = null;
        View view = View.inflate(SettingProbeParamActivity2.this, R.layout.item_maintenance_install_apk, null);
        importDialog = new AlertDialog.Builder(SettingProbeParamActivity2.this)
                .setView(view)
                .setPositiveButton(R.string.Maintenance_OK, null)
                .setNegativeButton(R.string.Maintenance_Cancel, null)
                .create();

        if (apkUris.size() > 0)
        {
            importDialog.setTitle(ResourceUtils.getString(R.string.SettingImportSelectFile));//请选择导入文件
        } else
        {
            importDialog.setTitle(ResourceUtils.getString(R.string.SettingImportSelectNoFile));//存储设备无导入文件
        }
        importDialog.setCanceledOnTouchOutside(false);
        importDialog.show();
        // The positive listener is replaced after show for the same reason as in the export
        // dialog, so OK never closes the dialog by itself.
        importDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                DocumentFile documentFile = installApkAdapter.getSelectedFile();

                if (documentFile != null)
                {

                    Uri documentFileUri = documentFile.getUri();

                    try
                    {
                        // itemErrorNum sums repairs, itemNum counts exams kept, bodyErrorNum
                        // counts null exam entries and probeErrorNum counts probes with no usable
                        // exam map. Unknown probes and exams are removed without being counted.
                        int itemErrorNum = 0;

                        int itemNum = 0; //模式个数
                        int bodyErrorNum = 0;//部位出错个数
                        int probeErrorNum = 0;//探头出错个数

                        //获取本软件包含的探头模式

                        Map<String, ArrayList<BodyPartsInfo>> getExamsByProber = MyApplication.probeRegistry.getExamsByProber();
                        // A parse that throws, or that returns null so getProbes fails, lands in
                        // the catch below, which sets the error title.
                        XmlDomParser.ProbeList paramSetingProbeBeans = XmlDomParser.parseProbeList(getContentResolver().openInputStream(documentFileUri));

                        HashMap<String, XmlDomParser.ProbeExams> paramSetingProbeMap = paramSetingProbeBeans.getProbes();

                        //获取本软件B模式缺省值
                        ArrayList<String> show_list = MyApplication.probeRegistry.defaultBShowInfo();
                        // Each default show entry is split into name and flag and kept in
                        // insertion order. Every default entry must contain a comma, since
                        // split[1] is read; a repeated name keeps its first position and its last
                        // flag.
                        HashMap<String, String> showList_B = new LinkedHashMap<>();
                        for (String str : show_list)
                        {
                            String[] split = str.split(",");
                            showList_B.put(split[0], split[1]);
                        }

                        //获取本软件PW模式缺省值
                        show_list = MyApplication.probeRegistry.defaultPWShowInfo();
                        HashMap<String, String> showList_PW = new LinkedHashMap<>();
                        for (String str : show_list)
                        {
                            String[] split = str.split(",");
                            showList_PW.put(split[0], split[1]);
                        }

                        //获取本软件C模式缺省值
                        show_list = MyApplication.probeRegistry.defaultCShowInfo();
                        HashMap<String, String> showList_C = new LinkedHashMap<>();
                        for (String str : show_list)
                        {
                            String[] split = str.split(",");
                            showList_C.put(split[0], split[1]);
                        }

                        //依据本软件默认值.修复导入的文件(容错)
                        if (paramSetingProbeMap != null && paramSetingProbeMap.size() > 0)
                        {
                            // Removing through keySet iterators deletes entries from the parsed
                            // maps themselves, so the object later kept as pendingImportData holds
                            // only known probes and exams.
                            Iterator<String> iterator = paramSetingProbeMap.keySet().iterator(); //k 值 探头名字key

                            while (iterator.hasNext())
                            {
                                String key = iterator.next(); //k 值 探头名字key

                                XmlDomParser.ProbeExams probeExams = paramSetingProbeMap.get(key); //获得k下的模式列表

                                ArrayList<BodyPartsInfo> bodyParts = getExamsByProber.get(key);
                                // A probe absent from this software's registry, or mapped to null,
                                // is removed from the import and logged, without raising any error
                                // count.
                                if (!(getExamsByProber.containsKey(key) && (bodyParts != null)))
                                {
                                    LogUtils.logError("SettingProbeParamActivity", "参数导入 本软件不包含该探头 probe:" + key);
                                    iterator.remove();
                                    continue;
                                }

                                if (probeExams != null)
                                {

                                    HashMap<String, XmlDomParser.ExamParams> paramSetingBodyBeans = probeExams.getExams(); //获得探头名字为key下的所有某个模式名为 Key1 下的模式参数

                                    if (paramSetingBodyBeans != null && paramSetingBodyBeans.size() > 0)
                                    {

                                        Iterator<String> bodyItemIterator = paramSetingBodyBeans.keySet().iterator(); //获得探头名字为key下的所有模式名

                                        while (bodyItemIterator.hasNext())
                                        {
                                            String bodyPart = bodyItemIterator.next();

                                            // An exam is kept only if its key equals a registered
                                            // exam's English name for this probe; the loop runs
                                            // over all exams even after a match.
                                            boolean isExist = false;
                                            for (BodyPartsInfo bodyPartsInfo : bodyParts)
                                            {

                                                if (bodyPartsInfo.getExamName_EN().equals(bodyPart))
                                                {
                                                    isExist = true;
                                                }
                                            }
                                            if (!isExist)
                                            {
                                                LogUtils.logError("SettingProbeParamActivity", "参数导入 本软件该探头下无此模式 probe:" + key + "  body:" + bodyPart);
                                                bodyItemIterator.remove();
                                                continue;
                                            }

                                            XmlDomParser.ExamParams paramSetingItemBean = paramSetingBodyBeans.get(bodyPart);

                                            if (paramSetingItemBean != null)
                                            {

                                                ImageParamBInfo imageParams = paramSetingItemBean.getImageParams();//B模式参数


                                                // Asset defaults for this probe and exam supply the
                                                // replacement values, and their show list is set to
                                                // a copy of the registry default so it can stand in
                                                // when the import lacks one.
                                                ImageParamBInfo imageParamBInfo_b = MyApplication.probeRegistry.loadBParamsFromAsset(key, bodyPart); //获取本软件的默认值

                                                ArrayList<String> bShowList = new ArrayList<>();
                                                bShowList.addAll(MyApplication.probeRegistry.defaultBShowInfo());
                                                imageParamBInfo_b.setParamShowInof(bShowList);

                                                int bParamsErrorNum;
                                                int showItemErrorNum_B;
                                                // When B exists, fixBParams repairs values and
                                                // fixProbeParamsShowData rebuilds the show list. A
                                                // missing or empty show list is replaced by the
                                                // default and counted as 100000; a missing B section
                                                // is replaced by the defaults with 100000 counted.
                                                // Any such gap therefore forces the confirm dialog.
                                                if (imageParams != null)
                                                { //模式存在

                                                    bParamsErrorNum = fixBParams(imageParams, imageParamBInfo_b, key, bodyPart); //修复参数

                                                    ArrayList<String> showDataList = imageParams.getParamShowInof();
                                                    ArrayList<String> fixShowDataList = new ArrayList<>();

                                                    if (showDataList != null && showDataList.size() > 0)
                                                    {
                                                        HashMap<String, String> showInfoMap = new LinkedHashMap<>();
                                                        // A fresh copy of the defaults is made for each exam
                                                        // because fixProbeParamsShowData removes the names
                                                        // it finds from the map it is given.
                                                        showInfoMap.putAll(showList_B);

                                                        showItemErrorNum_B = fixProbeParamsShowData(showInfoMap, 0, showDataList, fixShowDataList);

                                                        bShowList = fixShowDataList;
                                                        imageParams.setParamShowInof(bShowList); //设置新的数据显示列表
                                                    } else
                                                    {
                                                        imageParams.setParamShowInof(imageParamBInfo_b.getParamShowInof());
                                                        showItemErrorNum_B = 100000;
                                                    }
                                                } else
                                                {
                                                    //缺少B
                                                    paramSetingItemBean.setImageParams(imageParamBInfo_b);

                                                    bParamsErrorNum = 100000;
                                                    showItemErrorNum_B = 0;
                                                }

                                                if (bParamsErrorNum != 0 || showItemErrorNum_B != 0)
                                                {
                                                    LogUtils.logError("SettingProbeParamActivity", "参数导入PW模式参数导入格式有异常 prober:" + key + " body" + bodyPart
                                                            + " itemErrorNum_B:" + bParamsErrorNum + " showItemErrorNum_B:" + showItemErrorNum_B);
                                                }

                                                // PW is repaired the same way as B: values by
                                                // fixPWParams, show list against the PW defaults,
                                                // and 100000 counted for a missing section or show
                                                // list.
                                                PwImageParam parmPwImageParams = paramSetingItemBean.getPwParams();

                                                PwImageParam pwImageParams = MyApplication.probeRegistry.loadPWParamsFromAsset(key, bodyPart); //获取本软件的默认值

                                                ArrayList<String> pwShowList = new ArrayList<>();
                                                pwShowList.addAll(MyApplication.probeRegistry.defaultPWShowInfo());

                                                pwImageParams.setParamShowInfo(pwShowList);

                                                int resultPW;
                                                int showItemErrorNum_PW;
                                                if (parmPwImageParams != null)
                                                {
                                                    //修复参数
                                                    resultPW = fixPWParams(parmPwImageParams, pwImageParams, key, bodyPart);


                                                    ArrayList<String> showDataList = parmPwImageParams.getParamShowInfo();
                                                    ArrayList<String> fixShowDataList = new ArrayList<>();

                                                    if (showDataList != null && showDataList.size() > 0)
                                                    {
                                                        HashMap<String, String> showInfoMap = new LinkedHashMap<>();
                                                        showInfoMap.putAll(showList_PW);

                                                        showItemErrorNum_PW = fixProbeParamsShowData(showInfoMap, 0, showDataList, fixShowDataList);
                                                        pwShowList = fixShowDataList;
                                                        parmPwImageParams.setParamShowInfo(pwShowList); //设置新的数据显示列表
                                                    } else
                                                    {
                                                        parmPwImageParams.setParamShowInfo(pwImageParams.getParamShowInfo());
                                                        showItemErrorNum_PW = 100000;
                                                    }
                                                } else
                                                {
                                                    //缺少PW
                                                    paramSetingItemBean.setPwParams(pwImageParams);

                                                    resultPW = 100000;
                                                    showItemErrorNum_PW = 0;
                                                }

                                                if (resultPW != 0 || showItemErrorNum_PW != 0)
                                                {
                                                    LogUtils.logError("SettingProbeParamActivity", "参数导入PW模式参数导入格式有异常 prober:" + key + " body:" + bodyPart
                                                            + " itemErrorNum_PW:" + resultPW + " showItemErrorNum_PW:" + showItemErrorNum_PW);
                                                }

                                                // C follows the same pattern with fixCParams and the
                                                // C default show list.
                                                ImageParamCInfo paramCImageParams = paramSetingItemBean.getColorParams();

                                                ImageParamCInfo imageParams_c = MyApplication.probeRegistry.loadCParamsFromAsset(key, bodyPart); //获取本软件的默认值

                                                ArrayList<String> cShowList = new ArrayList<>();
                                                cShowList.addAll(show_list);
                                                imageParams_c.setParamShowInof(cShowList);

                                                int cResult;
                                                int showItemErrorNum_C;
                                                if (paramCImageParams != null)
                                                {
                                                    //修复参数
                                                    cResult = fixCParams(paramCImageParams, imageParams_c, key, bodyPart);

                                                    ArrayList<String> showDataList = paramCImageParams.getParamShowInof();
                                                    ArrayList<String> fixShowDataList = new ArrayList<>();
                                                    if (showDataList != null && showDataList.size() > 0)
                                                    {
                                                        HashMap<String, String> showInfoMap = new LinkedHashMap<>();
                                                        showInfoMap.putAll(showList_C);

                                                        showItemErrorNum_C = fixProbeParamsShowData(showInfoMap, 0, showDataList, fixShowDataList);
                                                        cShowList = fixShowDataList;
                                                        paramCImageParams.setParamShowInof(cShowList); //设置新的数据显示列表
                                                    } else
                                                    {
                                                        paramCImageParams.setParamShowInof(imageParams_c.getParamShowInof());
                                                        showItemErrorNum_C = 100000;
                                                    }
                                                } else
                                                {
                                                    //缺少C
                                                    paramSetingItemBean.setColorParams(imageParams_c);

                                                    cResult = 100000;
                                                    showItemErrorNum_C = 0;
                                                }

                                                if (cResult != 0 || showItemErrorNum_C != 0)
                                                {
                                                    LogUtils.logError("SettingProbeParamActivity", "参数导入C模式参数导入格式有异常 prober:" + key + " body:" + bodyPart
                                                            + " itemErrorNum_C:" + cResult + "  showItemErrorNum_C:" + showItemErrorNum_C);
                                                }
                                                // The six counts of this exam are added to the
                                                // running total; a single missing section alone
                                                // makes the total at least 100000.
                                                itemErrorNum = itemErrorNum + bParamsErrorNum + showItemErrorNum_B + resultPW + showItemErrorNum_PW + cResult + showItemErrorNum_C;

                                                itemNum++;

                                                // The text 999 anywhere in the exam's toString
                                                // output is only logged; the exam is still kept and
                                                // applied.
                                                if (paramSetingItemBean.toString().contains("999"))
                                                {
                                                    LogUtils.logError("SettingProbeParamActivity", "参数导入该检查部位有错误数据 999, prober:" + key + "body:" + bodyPart);
                                                }
                                            } else
                                            {
                                                // An exam key that survived the filter but maps to
                                                // null is counted here and left in the map;
                                                // applyImportedData skips it later.
                                                bodyErrorNum++;
                                                LogUtils.logError("SettingProbeParamActivity", "参数导入该检查部位无可用数据 paramSetingItemBean, body:" + bodyPart);

                                            }
                                        }
                                    } else
                                    {
                                        probeErrorNum++;
                                        LogUtils.logError("SettingProbeParamActivity", "参数导入该探头下无可用数据 paramSetingBodyBeans.size()==0, prober:" + key);
                                    }
                                } else
                                {
                                    probeErrorNum++;
                                    LogUtils.logError("SettingProbeParamActivity", "参数导入该探头下无可用数据 paramSetingBodyBeans==null, prober:" + key);
                                }
                            }
                        } else
                        {
                            LogUtils.logError("SettingProbeParamActivity", "参数导入无可用数据 paramSetingProbeBeans.size()==0 documentFileUri:" + documentFileUri.getPath());

                        }
                        LogUtils.logError("SettingProbeParamActivity", "参数导入" + " itemNum:" + itemNum + " itemErrorNum" + itemErrorNum + " bodyErrorNum" + bodyErrorNum + " probeErrorNum" + probeErrorNum);

                        // With at least one exam kept, the data waits in pendingImportData. Any
                        // repair, null exam or probe without exams asks first, otherwise it is
                        // applied at once. The M section is neither checked nor repaired and is
                        // stored as parsed.
                        if (itemNum != 0)
                        {
                            pendingImportData = paramSetingProbeBeans;

                            if (itemErrorNum != 0 || bodyErrorNum != 0 || probeErrorNum != 0)
                            {
                                //弹框给用户提示
                                showCentralDialog(null, null, ResourceUtils.getString(R.string.SettingImportError)
                                        , ResourceUtils.getString(R.string.SettingImportContinue)//继续导入
                                        , ResourceUtils.getString(R.string.button_Cancel)//取消
                                        , null, new DialogListener()
                                        {
                                            // The confirm dialog is given "continue import" as its
                                            // cancel label and "cancel" as its OK label. So this
                                            // cancel callback is the one that applies the import,
                                            // and onRetrieve only closes the
                                            // dialogs.
                                            @Override
                                            public void onCancel(AlertDialog dialog, CheckBox cb)
                                            {
                                                // 继续导入
                                                ProbeParamStorage psm = MyApplication.probeRegistry;
                                                // Writes the repaired data, rebuilds the sections
                                                // and retakes the snapshots, then closes both the
                                                // confirm dialog and the file dialog.
                                                applyImportedData(psm, pendingImportData);
                                                restoreNavBarIfNeeded();
                                                dialog.dismiss();

                                                if (importDialog != null)
                                                {
                                                    if (importDialog.isShowing())
                                                    {
                                                        importDialog.dismiss();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onRetrieve(AlertDialog dialog, CheckBox cb)
                                            {
                                                // Declining writes nothing and closes both dialogs;
                                                // pendingImportData keeps the parsed data until
                                                // showImportDialog runs again.
                                                dialog.dismiss();

                                                if (importDialog != null)
                                                {
                                                    if (importDialog.isShowing())
                                                    {
                                                        importDialog.dismiss();
                                                    }
                                                }
                                            }
                                        });
                            } else
                            {
                                //参数导入
                                ProbeParamStorage psm = MyApplication.probeRegistry;
                                // Clean data is applied without asking, then the sections are
                                // rebuilt and the file dialog closes.
                                applyImportedData(psm, pendingImportData);
                                restoreNavBarIfNeeded();

                                if (importDialog != null)
                                {
                                    if (importDialog.isShowing())
                                    {
                                        importDialog.dismiss();
                                    }
                                }
                            }
                        } else
                        {

                            // No exam survived filtering, so nothing is stored and the error title
                            // tells the user while the dialog stays open.
                            importDialog.setTitle(ResourceUtils.getString(R.string.SettingImportError2));
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        importDialog.setTitle(ResourceUtils.getString(R.string.SettingImportError2));
                    }
                } else
                {
                    importDialog.setTitle(ResourceUtils.getString(R.string.SettingImportError2));
                }
            }
        });

        RecyclerView install_apk = (RecyclerView) view.findViewById(R.id.rv_install_apk_mode);
        // One column, so each XML file takes its own row.
        install_apk.setLayoutManager(new GridLayoutManager(this, 1));
        // The adapter is created after the OK listener is attached; the listener reads
        // installApkAdapter only when clicked, by which time it is set.
        installApkAdapter = new NoteTextRecyclerAdapter(this, apkUris);
        install_apk.setAdapter(installApkAdapter);
    }

    /**
     * Rebuilds an imported show list against a map of default name to flag and returns the error
     * count, starting from itemErrorNum. Known entries keep their imported text and order;
     * defaults not seen are appended and counted. With defaults {A:true, B:true, C:false} and
     * imports ["B,false", "A,yes", "X,true"], B is kept, A is malformed, X is unknown, so the
     * result is ["B,false", "A,true", "C,false"] and 2 is returned.
     */
    private int fixProbeParamsShowData(HashMap<String, String> targetShowInfoMap, int itemErrorNum, ArrayList<String> showDataList, ArrayList<String> fixShowDataList)
    {
        for (String show : showDataList)
        {
            String[] split = show.split(",");

            // An entry without a second field, or whose second field is neither true nor false, is
            // dropped without adding to the count; its name is then restored from the defaults
            // below.
            if ((split.length <= 1) || (!"true".equals(split[1]) && !"false".equals(split[1])))
            { //不是true   false格式
                String s = split[0];//value

                String name = split[0];//name
                continue;
            }

            // remove returns the default flag when the name is known and not yet seen, and the
            // imported entry with its own flag is kept. Unknown names and repeated names get null
            // and are dropped without adding to the count.
            String remove = targetShowInfoMap.remove(split[0]);
            if (!TextUtils.isEmpty(remove))
            {
                fixShowDataList.add(show);
            }
        }

        // Whatever is left in the map was never given a valid entry, so each is appended in
        // default order as name,flag and counts as one error.
        Set<String> strings = targetShowInfoMap.keySet();
        Iterator<String> iterator = strings.iterator();

        while (iterator.hasNext())
        {

            String key = iterator.next();

            String s = targetShowInfoMap.get(key);
            fixShowDataList.add(key + "," + s); //如果没有此数据值，则代表默认的值
            itemErrorNum++;
        }
        return itemErrorNum;
    }

    /**
     * Replaces each out-of-range B value of imageParams with the value from imageParamBInfo_b,
     * counting one error per replacement. Each check treats the bounds as inclusive. The count
     * starts from the size of the imported object's exception list, so entries recorded there also
     * count as errors.
     */
    private int fixBParams(ImageParamBInfo imageParams, ImageParamBInfo imageParamBInfo_b, String
            prober, String body)
    {
        int itemErrorNum = imageParams.getExceptionList().size();


        int gain = imageParams.getGain();
        if (gain < gainMin || gain > gainMax)
        { //设置为默认值
            imageParams.setGain(imageParamBInfo_b.getGain());
            itemErrorNum++;
        }

        //获取深度码表  //读取深度表 //根据探头名和部位名获取码表
        //获得指定探头名、部位名的参数文件路径。

        String bodyParamPath = MyApplication.probeRegistry.getParamFilePath(prober, body);

        // Probe info is loaded from the parameter file of this probe and exam so the depth bound
        // matches that exam's depth table.
        ProbeInfo probeInfo = new ProbeInfo();

        ImageEngineController.getInstance().loadProbeInfo(probeInfo, bodyParamPath);

        // Depth is an index into the depth table: with showDepthNum 12 the valid range is 0 to 11.
        int ImageHeight = (int) probeInfo.showDepthNum - 1;

        int depth = imageParams.getDepth();
        if (depth < 0 || depth > ImageHeight)
        { //设置为默认值
            imageParams.setDepth(imageParamBInfo_b.getDepth());
            itemErrorNum++;
        }

        int dr = imageParams.getDR();
        if (dr < drMin || dr > drMax)
        { //设置为默认值
            imageParams.setDR(imageParamBInfo_b.getDR());
            itemErrorNum++;
        }

        int persistence = imageParams.getPersistence();
        if (persistence < persistenceMin || persistence > persistenceMax)
        { //设置为默认值
            imageParams.setPersistence(imageParamBInfo_b.getPersistence());
            itemErrorNum++;
        }

        int sri = imageParams.getSRI();
        if (sri < sriMin || sri > sriMax)
        { //设置为默认值
            imageParams.setSRI(imageParamBInfo_b.getSRI());
            itemErrorNum++;
        }

        int grayMap = imageParams.getGrayMap();
        if (grayMap < grayMapMin || grayMap > grayMapMax)
        { //设置为默认值
            imageParams.setGrayMap(imageParamBInfo_b.getGrayMap());
            itemErrorNum++;
        }

        int colorizeMap = imageParams.getColorizeMap();
        if (colorizeMap < colorizeMapMin || colorizeMap > colorizeMapMax)
        { //设置为默认值
            imageParams.setColorizeMap(imageParamBInfo_b.getColorizeMap());
            itemErrorNum++;
        }

        int rotate_LR = imageParams.getRotate_LR();
        if (rotate_LR < rotateLRMin || rotate_LR > rotateLRMax)
        { //设置为默认值
            imageParams.setRotate_LR(imageParamBInfo_b.getRotate_LR());
            itemErrorNum++;
        }

        int rotate_TB = imageParams.getRotate_TB();
        if (rotate_TB < rotateTBMin || rotate_TB > rotateTBMax)
        { //设置为默认值
            imageParams.setRotate_TB(imageParamBInfo_b.getRotate_TB());
            itemErrorNum++;
        }

        // The B-B mode value must be 0 or 1; anything else takes the default.
        int use_B_BC_Mode = imageParams.isUse_B_B_Mode();
        if (use_B_BC_Mode < 0 || use_B_BC_Mode > 1)
        { //设置为默认值
            imageParams.setUse_B_B_Mode(imageParamBInfo_b.isUse_B_B_Mode());

            itemErrorNum++;
        }

        int harmonic = imageParams.getHarmonic();
        if (harmonic < harmonicMin || harmonic > harmonicMax)
        { //设置为默认值

            imageParams.setHarmonic(imageParamBInfo_b.getHarmonic());
            itemErrorNum++;
        }

        int frequency_B = imageParams.getFrequency();
        if (frequency_B < frequencyMin || frequency_B > frequencyMax)
        { //设置为默认值
            imageParams.setFrequency(imageParamBInfo_b.getFrequency());

            itemErrorNum++;
        }

        int focusArea_level = imageParams.getFocusArea_level();
        if (focusArea_level < focusAreaMin || focusArea_level > focusAreaMax)
        { //设置为默认值
            imageParams.setFocusArea_level(imageParamBInfo_b.getFocusArea_level());

            itemErrorNum++;
        }

        int needleEnhancement_level = imageParams.getNeedleEnhancementLevel();
        if (needleEnhancement_level < needleEnhancementLevelMin || needleEnhancement_level > needleEnhancementLevelMax)
        { //设置为默认值
            imageParams.setNeedleEnhancementLevel(imageParamBInfo_b.getNeedleEnhancementLevel());
            itemErrorNum++;
        }

        // The needle angle is an index bounded by the length of the default's angle value list:
        // with 5 values, 0 to 4 are kept.
        int NeedleEnhancementAngleValArrayIndex = imageParamBInfo_b.getNeedleEnhancementAngleValue().length - 1;

        int needleEnhancement_angle = imageParams.getNeedleEnhancementAngle();
        if (needleEnhancement_angle < 0 || needleEnhancement_angle > NeedleEnhancementAngleValArrayIndex)
        { //设置为默认值
            imageParams.setNeedleEnhancementAngle(imageParamBInfo_b.getNeedleEnhancementAngle());
            itemErrorNum++;
        }


        return itemErrorNum;
    }

    /**
     * Replaces each out-of-range PW value of imageParams with the value from pwImageParams and
     * counts one error per replacement, starting from the size of the imported object's label
     * list. Bounds are inclusive.
     */
    private int fixPWParams(PwImageParam imageParams, PwImageParam pwImageParams, String prober, String
            body)
    {

        int itemErrorNum = imageParams.getLabels().size();

        int gainpw = imageParams.getGain();


        if (gainpw < pwGainMin || gainpw > pwGainMax)
        { //设置为默认值
            imageParams.setGain(pwImageParams.getGain());
            itemErrorNum++;
        }
        int dynamicRange = imageParams.getDynamicRange();
        if (dynamicRange < pwDRMin || dynamicRange > pwDRMax)
        { //设置为默认值
            imageParams.setDynamicRange(pwImageParams.getDynamicRange());
            itemErrorNum++;
        }
        int prf = imageParams.getPrf();
        if (prf < pwPRFMin || prf > pwPRFMax)
        { //设置为默认值
            imageParams.setPrf(pwImageParams.getPrf());
            itemErrorNum++;
        }

        int baseline = imageParams.getBaseline();
        if (baseline < pwBaselineMin || baseline > pwBaselineMax)
        { //设置为默认值
            imageParams.setBaseline(pwImageParams.getBaseline());
            itemErrorNum++;
        }

        int wallFilter_pw = imageParams.getWallFilter();
        if (wallFilter_pw < pwWallFilterMin || wallFilter_pw > pwWallFilterMax)
        { //设置为默认值
            imageParams.setWallFilter(pwImageParams.getWallFilter());
            itemErrorNum++;
        }


        int angle = imageParams.getAngle();
        if (angle < pwAngleMin || angle > pwAngleMax)
        { //设置为默认值
            imageParams.setAngle(pwImageParams.getAngle());
            itemErrorNum++;
        }
        int timeScale = imageParams.getTimeScale();
        if (timeScale < pwTimeScaleMin || timeScale > pwTimeScaleMax)
        { //设置为默认值
            imageParams.setTimeScale(pwImageParams.getTimeScale());
            itemErrorNum++;
        }

        // The launch deflection bound comes from the probe and exam's angle table. With no table
        // the bound stays 0, so only 0 is kept and any other index takes the default.
        int[] angleTable = ParameterTranslator.getAngleTable(prober, body, ResourceUtils.getString(R.string.LaunchDeflection_Pw_EN));

        int maxLaunchDeflectionValue = 0;
        if (angleTable != null)
        {
            maxLaunchDeflectionValue = angleTable.length - 1;
        }
        int launchDeflection = imageParams.getLaunchDeflection();
        if (launchDeflection < 0 || launchDeflection > maxLaunchDeflectionValue)
        { //设置为默认值
            // The reset goes through setLaunchDeflectionIndex, the index setter, with the
            // default's launch deflection.
            imageParams.setLaunchDeflectionIndex(pwImageParams.getLaunchDeflection());
            itemErrorNum++;
        }

        int samplingVolume = imageParams.getSamplingVolume();
        if (samplingVolume < pwSamplingVolumeMin || samplingVolume > pwSamplingVolumeMax)
        { //设置为默认值
            imageParams.setSamplingVolume(pwImageParams.getSamplingVolume());
            itemErrorNum++;
        }

        int inversion = imageParams.getInversion();
        // Inversion is checked against the pwCalibrationFactorMin and pwCalibrationFactorMax
        // fields, which hold ParameterTranslator's inversionPw bounds.
        if (inversion < pwCalibrationFactorMin || inversion > pwCalibrationFactorMax)
        { //设置为默认值
            imageParams.setInversion(pwImageParams.getInversion());
            itemErrorNum++;
        }
        int calibrationFactor = imageParams.getCalibrationFactor();
        // Calibration factor is checked against the pwCalibrationMode fields, which hold
        // ParameterTranslator's calibrationFactor bounds.
        if (calibrationFactor < pwCalibrationModeMin || calibrationFactor > pwCalibrationModeMax)
        { //设置为默认值
            imageParams.setCalibrationFactor(pwImageParams.getCalibrationFactor());
            itemErrorNum++;
        }
        int calibrationMode = imageParams.getCalibrationMode();
        // Calibration mode is checked against the pwSpeed fields, which hold ParameterTranslator's
        // calibrationMode bounds.
        if (calibrationMode < pwSpeedMin || calibrationMode > pwSpeedMax)
        { //设置为默认值
            imageParams.setCalibrationMode(pwImageParams.getCalibrationMode());
            itemErrorNum++;
        }
        int speed = imageParams.getSpeed();
        // Speed is checked against the pwLaunchDeflection fields, which hold ParameterTranslator's
        // speedPw bounds.
        if (speed < pwLaunchDeflectionMin || speed > pwLaunchDeflectionMax)
        { //设置为默认值
            imageParams.setSpeed(pwImageParams.getSpeed());
            itemErrorNum++;
        }

        return itemErrorNum;
    }


    /**
     * Replaces each out-of-range C value of imageParams with the value from paramCImageParams,
     * counting one error per replacement from the size of the imported object's exception list.
     * Bounds are inclusive.
     */
    private int fixCParams(ImageParamCInfo imageParams, ImageParamCInfo
            paramCImageParams, String prober, String body)
    {
        int itemErrorNum = imageParams.getExceptionList().size();

        int c_Gain = imageParams.getC_Gain();
        if (c_Gain < cGainMin || c_Gain > cGainMax)
        { //设置为默认值
            imageParams.setC_Gain(paramCImageParams.getC_Gain());
            itemErrorNum++;
        }

        int c_wallFilterC = imageParams.getC_WallFilter();
        if (c_wallFilterC < cWallFilterMin || c_wallFilterC > cWallFilterMax)
        { //设置为默认值
            imageParams.setC_WallFilter(paramCImageParams.getC_WallFilter());
            itemErrorNum++;
        }
        int c_ColorPriority = imageParams.getC_ColorPriority();

        if (c_ColorPriority < cColorPriorityMin || c_ColorPriority > cColorPriorityMax)
        { //设置为默认值
            imageParams.setC_ColorPriority(paramCImageParams.getC_ColorPriority());
            itemErrorNum++;
        }

        int c_Correlation = imageParams.getC_Correlation();
        if (c_Correlation < cCorrelationMin || c_Correlation > cCorrelationMax)
        { //设置为默认值
            imageParams.setC_Correlation(paramCImageParams.getC_Correlation());
            itemErrorNum++;
        }

        int c_MapMode = imageParams.getC_MapMode();
        if (c_MapMode < cMapModeMin || c_MapMode > cMapModeMax)
        { //设置为默认值
            imageParams.setC_MapMode(paramCImageParams.getC_MapMode());
            itemErrorNum++;
        }

        int c_ColorMap = imageParams.getC_ColorMap();
        if (c_ColorMap < cColorMapMin || c_ColorMap > cColorMapMax)
        { //设置为默认值
            imageParams.setC_ColorMap(paramCImageParams.getC_ColorMap());
            itemErrorNum++;
        }

        // The theta bound comes from the C_Theta angle table of this probe and exam; with no table
        // only 0 is kept.
        int[] angleTable = ParameterTranslator.getAngleTable(prober, body, ResourceUtils.getString(R.string.C_Theta_EN));

        int maxThetaValue = 0;
        if (angleTable != null)
        {
            maxThetaValue = angleTable.length - 1;
        }

        int c_Theta = imageParams.getC_Theta();


        if (c_Theta < 0 || c_Theta > maxThetaValue)
        { //设置为默认值
            imageParams.setC_Theta(paramCImageParams.getC_Theta());
            // An out-of-range theta is always reset, but it is counted as an error only when
            // ImagingStateManager.isProbeOfMode accepts this probe and exam, so for other probes
            // the reset alone does not trigger the confirm dialog.
            if (ImagingStateManager.isProbeOfMode(prober, body))
            {
                itemErrorNum++;
            }
        }

        int c_Color_Inv = imageParams.getC_Color_Inv();
        if (c_Color_Inv < cColorInvMin || c_Color_Inv > cColorInvMax)
        { //设置为默认值
            imageParams.setC_Color_Inv(paramCImageParams.getC_Color_Inv());
            itemErrorNum++;
        }
        int c_PRF = imageParams.getC_PRF();
        if (c_PRF < cPRFMin || c_PRF > cPRFMax)
        { //设置为默认值
            imageParams.setC_PRF(paramCImageParams.getC_PRF());
            itemErrorNum++;
        }
        // The B/BC mode value must be 0 or 1; anything else takes the default.
        int c_Use_B_BC_Mode = imageParams.isC_Use_B_BC_Mode();
        if (c_Use_B_BC_Mode < 0 || c_Use_B_BC_Mode > 1)
        { //设置为默认值
            imageParams.setC_Use_B_BC_Mode(paramCImageParams.isC_Use_B_BC_Mode());
            itemErrorNum++;
        }

        int c_Speed = imageParams.getC_Speed();
        if (c_Speed < cSpeedMin || c_Speed > cSpeedMax)
        { //设置为默认值
            imageParams.setC_Speed(paramCImageParams.getC_Speed());
            itemErrorNum++;
        }

        return itemErrorNum;
    }

    /**
     * Range bounds copied from ParameterTranslator at construction. fixBParams treats a value
     * outside min to max inclusive as invalid and replaces it with the asset default.
     */
    private int gainMin = ParameterTranslator.gainMin;
    private int gainMax = ParameterTranslator.gainMax;

    private int drMin = ParameterTranslator.dynamicRangeMin;

    private int drMax = ParameterTranslator.dynamicRangeMax;

    /**
     * 增强度
     */
    private int sriMin = ParameterTranslator.imageEnhancementMin;
    private int sriMax = ParameterTranslator.imageEnhancementMax;
    /**
     * 相关性
     */

    private int persistenceMin = ParameterTranslator.correlationMin;
    private int persistenceMax = ParameterTranslator.correlationMax;
    /**
     * 伪色等级
     */

    private int colorizeMapMin = ParameterTranslator.pseudocolorLevelMin;
    private int colorizeMapMax = ParameterTranslator.pseudocolorLevelMax;
    /**
     * 灰阶等级
     */
    private int grayMapMin = ParameterTranslator.grayLevelMin;
    private int grayMapMax = ParameterTranslator.grayLevelMax;
    private int rotateLRMin = ParameterTranslator.rotateLRMin;
    private int rotateLRMax = ParameterTranslator.rotateLRMax;
    private int rotateTBMin = ParameterTranslator.rotateTBMin;
    private int rotateTBMax = ParameterTranslator.rotateTBMax;
    private int harmonicMax = ParameterTranslator.harmonicMax;
    /**
     * 谐波
     */
    private int harmonicMin = ParameterTranslator.harmonicMin;


    /**
     * Frequency is bounded by ParameterTranslator's frequencyMaxCopy and frequencyMinCopy values.
     */
    private int frequencyMax = ParameterTranslator.frequencyMaxCopy;
    private int frequencyMin = ParameterTranslator.frequencyMinCopy;

    private int focusAreaMin = ParameterTranslator.focusAreaLevelMin;
    private int focusAreaMax = ParameterTranslator.focusAreaLevelMax;

    /**
     * The needle enhancement bounds are static, so they are copied once when the class is
     * initialized rather than per activity.
     */
    private static int needleEnhancementLevelMin = ParameterTranslator.needleEnhancementMin;
    private static int needleEnhancementLevelMax = ParameterTranslator.needleEnhancementMax;

    /******************************************PW********************************************************************************************************/

    /**
     * 增益
     */
    private int pwGainMin = ParameterTranslator.gainPwArrayMin;
    /**
     * PW bounds used by fixPWParams. From the inversion pair on, field names are shifted against
     * the ParameterTranslator values they hold, and fixPWParams pairs each PW value with the field
     * holding its own bound.
     */
    private int pwGainMax = ParameterTranslator.gainPwArrayMax;

    /**
     * 动态范围
     */
    private int pwDRMin = ParameterTranslator.dynamicRangePwArrayMin;
    private int pwDRMax = ParameterTranslator.dynamicRangePwArrayMax;
    /**
     * 脉冲重复频率(PRF)
     */
    private int pwPRFMin = ParameterTranslator.prfMin;
    private int pwPRFMax = ParameterTranslator.prfMax;
    //基线
    private int pwBaselineMin = ParameterTranslator.baseLineMin;
    private int pwBaselineMax = ParameterTranslator.baseLineMax;
    //壁滤波器(PW)
    private int pwWallFilterMin = ParameterTranslator.wallFilterMin;
    private int pwWallFilterMax = ParameterTranslator.wallFilterMax;
    //角度线
    private int pwAngleMin = ParameterTranslator.angleLineMin;
    private int pwAngleMax = ParameterTranslator.angleLineMax;
    //时标PW
    private int pwTimeScaleMin = ParameterTranslator.timeScaleMin;
    private int pwTimeScaleMax = ParameterTranslator.timeScaleMax;
    //取样容积PW
    private int pwSamplingVolumeMin = ParameterTranslator.samplingVolumeMin;
    private int pwSamplingVolumeMax = ParameterTranslator.samplingVolumeMax;
    //反转 --反转
    private int pwCalibrationFactorMin = ParameterTranslator.inversionPwMin;
    private int pwCalibrationFactorMax = ParameterTranslator.inversionPwMax;
    //校准因子
    private int pwCalibrationModeMax = ParameterTranslator.calibrationFactorMax;
    private int pwCalibrationModeMin = ParameterTranslator.calibrationFactorMin;

    /**
     * Holds the PW calibration mode bounds; fixPWParams checks the calibration mode against this
     * pair.
     */
    private int pwSpeedMin = ParameterTranslator.calibrationModeMin;
    private int pwSpeedMax = ParameterTranslator.calibrationModeMax;

    /**
     * Holds the PW speed bounds; fixPWParams checks speed against this pair.
     */
    private int pwLaunchDeflectionMin = ParameterTranslator.speedPwMin;
    private int pwLaunchDeflectionMax = ParameterTranslator.speedPwMax;


    /******************************************PW********************************************************************************************************/


    /******************************************C********************************************************************************************************/


    private int cGainMin = ParameterTranslator.gainCArrayMin;
    /**
     * C bounds used by fixCParams; theta has no pair here because its bound comes from the angle
     * table.
     */
    private int cGainMax = ParameterTranslator.gainCArrayMax;
    /**
     * (C)壁滤波器
     */
    private int cWallFilterMin = ParameterTranslator.wallFilterCMin;
    private int cWallFilterMax = ParameterTranslator.wallFilterCMax;

    /**
     * 颜色优先
     */
    private int cColorPriorityMin = ParameterTranslator.colorPriorityCMin;
    private int cColorPriorityMax = ParameterTranslator.colorPriorityCMax;

    /**
     * (C)相关性
     */
    private int cCorrelationMin = ParameterTranslator.correlationCMin;
    private int cCorrelationMax = ParameterTranslator.correlationCMax;

    /**
     * 彩色方式
     */
    private int cMapModeMin = ParameterTranslator.colourModeCMin;
    private int cMapModeMax = ParameterTranslator.colourModeCMax;

    /**
     * 彩色镜像
     */
    private int cColorMapMin = ParameterTranslator.colourMapCMin;
    private int cColorMapMax = ParameterTranslator.colourMapCMax;

    /**
     * 彩色反转
     */
    private int cColorInvMin = ParameterTranslator.colorInvCMin;
    private int cColorInvMax = ParameterTranslator.colorInvCMax;
    /**
     * 脉冲重复频率(PRF)
     */
    private int cPRFMin = ParameterTranslator.prfCMin;
    private int cPRFMax = ParameterTranslator.prfCMax;
    /**
     * //码表 彩色控制速度
     */
    private int cSpeedMin = ParameterTranslator.colourSpeedCMin;
    private int cSpeedMax = ParameterTranslator.colourSpeedCMax;
    /******************************************C********************************************************************************************************/

}
