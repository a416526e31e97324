/*
 * Lets the user view and edit the stored imaging parameters of the probe that MyApplication
 * reports as current, one exam type at a time, through spinners grouped into B, PW and color
 * sections. Startup shows the probe name and fills the exam spinner. Each exam selection rebuilds
 * every parameter spinner from MyApplication.probeRegistry, and each parameter selection writes
 * its value straight back into that registry, so there is no separate save step. On leaving, the
 * activity compares what it loaded with what the registry now holds and puts flags in the result
 * Intent naming the parameter groups that changed. A factory-reset button reloads the stored
 * parameters and forces all three flags.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.ImageEngineController;
import com.cysario.www.imageengine.ImageParamBInfo;
import com.cysario.www.imageengine.ImageParamCInfo;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.imageengine.PwImageParam;
import com.cysario.www.util.ExamLabels;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Probe parameter preference activity.
 * This class is used to show the preference setting to user.
 */
public class SettingProbeParamActivity extends BaseActivity {
    /**
     * This is the same view that setupDefaultButton looks up again into probeDefaultButton, and
     * the click listener is attached there.
     */
    @BindView(R.id.bt_probe_param_default_seting)
    Button btProbeParamDefaultSeting;
    @BindView(R.id.probeName)
    TextView probeName;
    @BindView(R.id.probeList)
    Spinner probeList;
    /**
     * Exam-type selector. Its items line up index for index with bodyPartInfos, and its selection
     * callback is what fills all the parameter spinners.
     */
    @BindView(R.id.checkBodyPartList)
    Spinner checkBodyPartList;
    @BindView(R.id.sp_b_gainList)
    Spinner spBGainList;
    /**
     * Unlike most B spinners, its items come from the probe's depth table, and the stored value is
     * the item index rather than the displayed text.
     */
    @BindView(R.id.sp_b_depthList)
    Spinner spBDepthList;
    @BindView(R.id.sp_b_dynamicRangeList)
    Spinner spBDynamicRangeList;
    @BindView(R.id.sp_b_imageEnhancementList)
    Spinner spBImageEnhancementList;
    @BindView(R.id.sp_b_correlationList)
    Spinner spBCorrelationList;
    @BindView(R.id.sp_b_grayLevelList)
    Spinner spBGrayLevelList;
    @BindView(R.id.sp_b_pseudocolorLevelList)
    Spinner spBPseudocolorLevelList;
    /**
     * The stored left-right flip value is the selected index in rotate_LRArray, not the item text,
     * both when reading and when writing.
     */
    @BindView(R.id.sp_b_use_LR_mode)
    Spinner spBUseLRMode;
    @BindView(R.id.sp_b_use_TB_mode)
    Spinner spBUseTBMode;
    @BindView(R.id.sp_pw_gainList)
    Spinner spPwGainList;
    @BindView(R.id.sp_pw_dynamicRangeList)
    Spinner spPwDynamicRangeList;
    /**
     * Shows 9 minus the stored PRF value; bindSpinner maps it in both directions.
     */
    @BindView(R.id.sp_pw_prf)
    Spinner spPwPrf;
    @BindView(R.id.sp_pw_base_line)
    Spinner spPwBaseLine;
    @BindView(R.id.sp_pw_wall_filter)
    Spinner spPwWallFilter;
    @BindView(R.id.sp_pw_angle)
    Spinner spPwAngle;
    /**
     * Shows H, M or L instead of the stored number; bindSpinner maps 4, 6 and everything else to
     * these letters.
     */
    @BindView(R.id.sp_pw_time_scale)
    Spinner spPwTimeScale;
    @BindView(R.id.sp_pw_launch_deflection)
    Spinner spPwLaunchDeflection;
    @BindView(R.id.sp_pw_sampling_volume)
    Spinner spPwSamplingVolume;
    @BindView(R.id.sp_c_gainList)
    Spinner spCGainList;
    @BindView(R.id.sp_c_wall_filter)
    Spinner spCWallFilter;
    @BindView(R.id.sp_c_color_priority)
    Spinner spCColorPriority;
    @BindView(R.id.sp_c_correlationList)
    Spinner spCCorrelationList;
    @BindView(R.id.sp_c_colour_mode)
    Spinner spCColourMode;
    @BindView(R.id.sp_c_colour_map)
    Spinner spCColourMap;
    @BindView(R.id.sp_c_prf)
    Spinner spCPrf;
    @BindView(R.id.sp_c_launch_deflection)
    Spinner spCLaunchDeflection;

    @BindView(R.id.probeParamSetting)
    ScrollView probeParamSetting;
    @BindView(R.id.iv_probeParamB_title)
    ImageView ivProbeParamBTitle;
    /**
     * Tapping this header toggles llProbeParamB through onViewClicked and turns the arrow in
     * ivProbeParamBTitle.
     */
    @BindView(R.id.ll_probeParamB_title)
    LinearLayout llProbeParamBTitle;
    @BindView(R.id.ll_probeParamB)
    LinearLayout llProbeParamB;
    @BindView(R.id.iv_probeParamPW_title)
    ImageView ivProbeParamPWTitle;
    @BindView(R.id.ll_probeParamPW_title)
    LinearLayout llProbeParamPWTitle;
    @BindView(R.id.ll_probeParamPW)
    LinearLayout llProbeParamPW;
    @BindView(R.id.iv_probeParamC_title)
    ImageView ivProbeParamCTitle;
    @BindView(R.id.ll_probeParamC_title)
    LinearLayout llProbeParamCTitle;
    @BindView(R.id.ll_probeParamC)
    LinearLayout llProbeParamC;
    /**
     * Only ever set to GONE in this activity, and only when the selected probe is not the current
     * one and C parameters were bound.
     */
    @BindView(R.id.ll_c_launch_deflection)
    LinearLayout llCLaunchDeflection;
    @BindView(R.id.ll_pw_launch_deflection)
    LinearLayout llPwLaunchDeflection;
    private Button probeDefaultButton;
    /**
     * Created once in onCreate and filled by applyResult. Extras are only ever added, so a flag
     * set on one pass stays set on later passes.
     */
    private Intent resultIntent;
    /**
     * Both keys start empty. loadBodyPartSpinner and loadParamSpinners return early while the
     * needed key is empty, and every listener reads these fields when it fires, not when it was
     * attached.
     */
    private String currentProbeName = "";
    private String currentBodyPart = "";
    /**
     * The parameter objects fetched in loadParamSpinners act as the baseline that applyResult
     * compares, by string form, with a fresh fetch. The PW and C values may be null when the
     * registry has none for the exam.
     */
    private ImageParamBInfo imageParamB;
    private PwImageParam imageParamPW;
    private ImageParamCInfo imageParamC;
    @BindView(R.id.ll_probeParamC_show)
    LinearLayout llProbeParamCShow;
    @BindView(R.id.ll_probeParamPW_show)
    LinearLayout llProbeParamPWShow;
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor prefsEditor = null;
    /**
     * Engine controller singleton. In this activity it is used only to parse the probe's parameter
     * file for the depth table.
     */
    private ImageEngineController paramParser = null;
    /**
     * Created and loaded in setupDefaultButton. The reset handler calls reloadParams on
     * ProbeParamStorage.getInstance() instead of on this field.
     */
    private ProbeParamStorage paramConfig = null;
    /**
     * Set only after a reset succeeds. It makes applyResult report all three groups as changed,
     * whatever the comparisons say.
     */
    private boolean paramsChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_probe_param_setting);
        // Must come after setContentView so the @BindView fields can resolve; every later step
        // uses those fields.
        ButterKnife.bind(this);

        showBackButton();
        setActionBarTitle(getResources().getString(R.string.probeParamSetting));
        prefs = getSharedPreferences("ProbeParamSetting", Context.MODE_PRIVATE);
        prefsEditor = getSharedPreferences("ProbeParamSetting", Context.MODE_PRIVATE).edit();

        ImageEngineController.getInstance();
        paramParser = ImageEngineController.getInstance();
        // Runs after paramParser is set, because it calls loadProbeName, which leads through the
        // exam spinner to loadParamSpinners, and that method needs paramParser for the depth
        // table.
        setupDefaultButton();
        resultIntent = new Intent();

        // The PW section is shown only if ImagingStateManager supports the feature for the name
        // from getCurrentProberName(1). The PW spinners inside are still filled whenever PW
        // parameters exist.
        if (ImagingStateManager.isSupportedFeature(MyApplication.getCurrentProberName(1))){
            llProbeParamPWShow.setVisibility(View.VISIBLE);
        }else {
            llProbeParamPWShow.setVisibility(View.GONE);
        }

        // The color section is hidden unless color mode is supported, and loadParamSpinners also
        // skips binding the C spinners in that case.
        if (ImagingStateManager.isSupportColorMode()) {
            llProbeParamCShow.setVisibility(View.VISIBLE);
        }else {
            llProbeParamCShow.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a parameter storage with its first settings and wires the factory-reset button to a
     * confirmation dialog. It then shows the probe name and fills the exam spinner, which in turn
     * leads to the parameter spinners.
     */
    private void setupDefaultButton() {
        paramConfig = new ProbeParamStorage();
        paramConfig.loadFirstSettings();
        probeDefaultButton = (Button) findViewById(R.id.bt_probe_param_default_seting);
        probeDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog with cancel and OK buttons. Only the OK path, onRetrieve,
                // resets anything.
                showCentralDialog(null, null, getString(R.string.SettingFactoryReset), getString(R.string
                        .cancel), getString(R.string.button_OK), null, new DialogListener() {

                    @Override
                    public void onCancel(AlertDialog dialog, CheckBox dontShowAgain) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRetrieve(AlertDialog dialog, CheckBox dontShowAgain) {
                        // Reloads and then rebuilds: loadProbeName refills the exam spinner, whose
                        // selection rebuilds every parameter spinner from the reloaded values. If
                        // reloadParams throws, the stack trace is printed, paramsChanged stays
                        // false and the dialog still closes.
                        try {
                            ProbeParamStorage.getInstance().reloadParams();
                            loadProbeName();
                            paramsChanged = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
            }
        });

        loadProbeName();
    }

    /**
     * The label and the registry key come from different calls: the label from
     * getCurrentProberShowName, the key from getCurrentProberName(0).
     */
    private void loadProbeName() {
        probeName.setText(MyApplication.getCurrentProberShowName());
        currentProbeName = MyApplication.getCurrentProberName(0);
        loadBodyPartSpinner();
    }

    /**
     * Replaced on each loadBodyPartSpinner call. The exam listener indexes it by spinner position,
     * so its order must match the adapter items.
     */
    private BodyPartsInfo[] bodyPartInfos = null;

    private void loadBodyPartSpinner() {

        // With no probe key there are no exams to look up, so the exam spinner and all parameter
        // spinners stay unfilled.
        if (TextUtils.isEmpty(currentProbeName)) return;
        ArrayList<BodyPartsInfo> bodyParts = MyApplication.probeRegistry.getExams(currentProbeName);
        bodyPartInfos = new BodyPartsInfo[bodyParts.size()];
        bodyParts.toArray(bodyPartInfos);

        ArrayList<String> bodyPartStringArray = new ArrayList<String>();
        for (int i=0; i<bodyPartInfos.length; i++) {
            // Shows the label that ExamLabels maps from each exam's English name. Labels are added
            // in bodyPartInfos order, which keeps positions aligned.
            bodyPartStringArray.add(ExamLabels.getExamTypeNames().get(bodyPartInfos[i].getExamName_EN()));
        }

        ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bodyPartStringArray);
        aa.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

        checkBodyPartList.setAdapter(aa);
        // Preselects the exam MyApplication reports for type 0 by matching its name against the
        // displayed labels. ArrayAdapter.getPosition returns -1 when no label equals it.
        String selectedExamName = MyApplication.getExamNameByType(0);
        int pos = aa.getPosition(selectedExamName);
        checkBodyPartList.setSelection(pos);

        // The listener is attached after setSelection. The parameter spinners are filled only from
        // this callback, and each selection also records the exam as the probe's mode through
        // PreferenceUtils.
        checkBodyPartList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly into bodyPartInfos because the labels were built in
                // the same order.
                BodyPartsInfo bodyPart = bodyPartInfos[position];
                currentBodyPart = bodyPart.getExamName_EN();

                if (!TextUtils.isEmpty(currentBodyPart)) {
                    PreferenceUtils.setExamModeOf(currentProbeName, currentBodyPart);
                }
                loadParamSpinners();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Rebuilds every B, PW and C spinner for the current probe and exam. Each spinner gets a fresh
     * adapter, a preselection from the stored value, and a listener that writes the chosen value
     * into the registry at once, so a spinner's own selection events can also write.
     */
    private void loadParamSpinners() {

        LogUtils.logInfo("SettingProbeParamActivity", "---------------------------------mCurrentSelecteProbeName:" + currentProbeName + "  mCurrentSelecteCheckBodyPart:" + currentBodyPart);

        // Both keys are needed for every registry lookup below. This logs first so that an early
        // return still shows which key was empty.
        if (TextUtils.isEmpty(currentProbeName) || TextUtils.isEmpty(currentBodyPart)) return;

        // Kept in a field as the baseline that applyResult compares against when the activity is
        // left.
        imageParamB = MyApplication.probeRegistry.getBParams(currentProbeName, currentBodyPart);
        LogUtils.logInfo("SettingProbeParamActivity", "---------------------------------imageParam_B_Info" + imageParamB.toString() + "mCurrentSelecteProbeName:" + currentProbeName + "  mCurrentSelecteCheckBodyPart:" + currentBodyPart);

        // gainList
        ArrayAdapter<CharSequence> gainAdapter = ArrayAdapter.createFromResource(this, R.array.gainArray, android.R.layout.simple_spinner_item);
        gainAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spBGainList.setAdapter(gainAdapter);
        // The gainArray items are decimal strings, so the stored gain is matched by text. For
        // example, a stored gain of 12 selects the item reading "12", and a value with no matching
        // item gives position -1.
        int position = gainAdapter.getPosition(imageParamB.getGain() + "");
        spBGainList.setSelection(position);

        spBGainList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ArrayAdapter<CharSequence> arrayAdapter = (ArrayAdapter<CharSequence>) parent.getAdapter();
                // The item text is parsed back to an int, so every gainArray entry must be a plain
                // integer string or parseInt throws.
                int value = Integer.parseInt(arrayAdapter.getItem(position).toString());
                MyApplication.probeRegistry.setExamParamValue(currentProbeName, currentBodyPart, ProbeParamStorage.ParamType.GAIN, value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // depth
        ArrayAdapter<String> depthAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        // Depth choices differ per probe and exam: the engine parses the parameter file named by
        // the registry into a fresh ProbeInfo.
        String paramFilePath = MyApplication.probeRegistry.getParamFilePath(currentProbeName, currentBodyPart);
        final ProbeInfo pi = new ProbeInfo();
        paramParser.loadProbeInfo(pi, paramFilePath);
        // Only the first showDepthNum entries are used. Each raw depth is divided by 10 for
        // display, so 45 shows as "4.5".
        for (int i = 0; i < pi.showDepthNum; i++) {
            depthAdapter.add(pi.showDepthList[i] / 10.0 + "");
        }
        depthAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spBDepthList.setAdapter(depthAdapter);

        // Depth is stored as an index into this list, so the selection uses it directly instead of
        // matching text.
        position = imageParamB.getDepth();
        spBDepthList.setSelection(position);

        spBDepthList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes the index back, the same way it was read, not the displayed depth.
                MyApplication.probeRegistry.setExamParamValue(currentProbeName, currentBodyPart, ProbeParamStorage.ParamType.DEPTH, position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //dynamicRangeArray
        ArrayAdapter<CharSequence> dynamicRangeAdapter = ArrayAdapter.createFromResource(this, R.array.dynamicRangeArray, android.R.layout.simple_spinner_item);
        dynamicRangeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spBDynamicRangeList.setAdapter(dynamicRangeAdapter);
        // Same text-matching rule as gain: the stored dynamic range must equal an item's decimal
        // string to be preselected.
        int position0 = dynamicRangeAdapter.getPosition(imageParamB.getDR() + "");
        spBDynamicRangeList.setSelection(position0);
        spBDynamicRangeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ArrayAdapter<CharSequence> arrayAdapter = (ArrayAdapter<CharSequence>) parent.getAdapter();
                int value = Integer.parseInt(arrayAdapter.getItem(position).toString());
                LogUtils.logInfo("SettingProbeParamActivity", "选择的dynamicRange" + value);
                MyApplication.probeRegistry.setExamParamValue(currentProbeName, currentBodyPart, ProbeParamStorage.ParamType.DR, value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //图像增强
        ArrayAdapter<CharSequence> imageEnhancementAdapter = ArrayAdapter.createFromResource(this, R.array.imageEnhancementArray, android.R.layout.simple_spinner_item);
        imageEnhancementAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spBImageEnhancementList.setAdapter(imageEnhancementAdapter);
        // The SRI value preselects its matching item, and the listener stores the parsed item text
        // under ParamType.SRI.
        int position1 = imageEnhancementAdapter.getPosition(imageParamB.getSRI() + "");
        spBImageEnhancementList.setSelection(position1);
        spBImageEnhancementList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ArrayAdapter<CharSequence> arrayAdapter = (ArrayAdapter<CharSequence>) parent.getAdapter();
                int value = Integer.parseInt(arrayAdapter.getItem(position).toString());
                LogUtils.logInfo("SettingProbeParamActivity", "选择的imageEnhancement" + value);
                MyApplication.probeRegistry.setExamParamValue(currentProbeName, currentBodyPart, ProbeParamStorage.ParamType.SRI, value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //相关性
        ArrayAdapter<CharSequence> correlationAdapter = ArrayAdapter.createFromResource(this, R.array.correlationArray, android.R.layout.simple_spinner_item);
        correlationAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spBCorrelationList.setAdapter(correlationAdapter);
        // The persistence value preselects its matching item in correlationArray and is stored
        // back as ParamType.PERSISTENCE.
        int position2 = correlationAdapter.getPosition(imageParamB.getPersistence() + "");
        spBCorrelationList.setSelection(position2);
        spBCorrelationList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ArrayAdapter<CharSequence> arrayAdapter = (ArrayAdapter<CharSequence>) parent.getAdapter();
                int value = Integer.parseInt(arrayAdapter.getItem(position).toString());
                LogUtils.logInfo("SettingProbeParamActivity", "选择的correlation" + value);
                MyApplication.probeRegistry.setExamParamValue(currentProbeName, currentBodyPart, ProbeParamStorage.ParamType.PERSISTENCE, value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //灰度
        ArrayAdapter<CharSequence> grayLevelAdapter = ArrayAdapter.createFromResource(this, R.array.grayLevelArray, android.R.layout.simple_spinner_item);
        grayLevelAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spBGrayLevelList.setAdapter(grayLevelAdapter);
        // The gray map value preselects its matching item and is stored back under
        // ParamType.GrayMap.
        int position3 = grayLevelAdapter.getPosition(imageParamB.getGrayMap() + "");
        spBGrayLevelList.setSelection(position3);
        spBGrayLevelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ArrayAdapter<CharSequence> arrayAdapter = (ArrayAdapter<CharSequence>) parent.getAdapter();
                int value = Integer.parseInt(arrayAdapter.getItem(position).toString());
                MyApplication.probeRegistry.setExamParamValue(currentProbeName, currentBodyPart, ProbeParamStorage.ParamType.GrayMap, value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //伪彩
        ArrayAdapter<CharSequence> pseudocolorAdapter = ArrayAdapter.createFromResource(this, R.array.pseudocolorLevelArray, android.R.layout.simple_spinner_item);
        pseudocolorAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spBPseudocolorLevelList.setAdapter(pseudocolorAdapter);
        int colorizeMap = imageParamB.getColorizeMap();
        // The colorize map value preselects its matching item, and the parsed text is stored under
        // ParamType.ColorizeMap.
        int position4 = pseudocolorAdapter.getPosition(colorizeMap + "");
        spBPseudocolorLevelList.setSelection(position4);
        spBPseudocolorLevelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ArrayAdapter<CharSequence> arrayAdapter = (ArrayAdapter<CharSequence>) parent.getAdapter();
                int value = Integer.parseInt(arrayAdapter.getItem(position).toString());
                MyApplication.probeRegistry.setExamParamValue(currentProbeName, currentBodyPart, ProbeParamStorage.ParamType.ColorizeMap, value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //左右翻转
        ArrayAdapter<CharSequence> rotateLrAdapter = ArrayAdapter.createFromResource(this, R.array.rotate_LRArray, android.R.layout.simple_spinner_item);
        rotateLrAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spBUseLRMode.setAdapter(rotateLrAdapter);
        int rotate_LR = imageParamB.getRotate_LR();
        // The flip value is used as an index: a value of 1 selects the second rotate_LRArray item,
        // and the listener stores the position back.
        int position5 = rotate_LR;
        spBUseLRMode.setSelection(position5);
        spBUseLRMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MyApplication.probeRegistry.setExamParamValue(currentProbeName, currentBodyPart, ProbeParamStorage.ParamType.UseLeftRightFlip, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //上下翻转
        ArrayAdapter<CharSequence> rotateTbAdapter = ArrayAdapter.createFromResource(this, R.array.rotate_TBArray, 	android.R.layout.simple_spinner_item);
        rotateTbAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spBUseTBMode.setAdapter(rotateTbAdapter);
        int rotate_TB = imageParamB.getRotate_TB();
        //注意position绑定的是该数组被选中的index。
        spBUseTBMode.setSelection(rotate_TB);
        spBUseTBMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MyApplication.probeRegistry.setExamParamValue(currentProbeName, currentBodyPart, ProbeParamStorage.ParamType.UseTopBottomFlip, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // PW

        imageParamPW = MyApplication.probeRegistry.getPWParams(currentProbeName, currentBodyPart);

        // PW spinners are bound only when the registry has PW parameters for this probe and exam;
        // otherwise they are left untouched.
        if (imageParamPW != null) {
            LogUtils.logInfo("SettingProbeParamActivity", "---------------------------------imageParam_PW_Info" + imageParamPW.toString());
            ArrayAdapter<CharSequence> gainAdapterPw = ArrayAdapter.createFromResource(this, R.array.gain_PW_Array, android.R.layout.simple_spinner_item);
            bindSpinner(spPwGainList, gainAdapterPw, imageParamPW.getGain(), ProbeParamStorage.ParamType.PW_GAIN);


            ArrayAdapter<CharSequence> drAdapterPw = ArrayAdapter.createFromResource(this, R.array.DR_PW_Array, android.R.layout.simple_spinner_item);
            bindSpinner(spPwDynamicRangeList, drAdapterPw, imageParamPW.getDynamicRange(), ProbeParamStorage.ParamType.PW_DR);

            ArrayAdapter<CharSequence> pwPrfAdapter = ArrayAdapter.createFromResource(this, R.array.PRF, android.R.layout.simple_spinner_item);
            // PRF goes through the reversed 9-minus mapping in bindSpinner instead of plain text
            // matching.
            bindSpinner(spPwPrf, pwPrfAdapter, imageParamPW.getPrf(), ProbeParamStorage.ParamType.PW_PRF);


            ArrayAdapter<CharSequence> pwBaseLineAdapter = ArrayAdapter.createFromResource(this, R.array.BaseLine, android.R.layout.simple_spinner_item);
            bindSpinner(spPwBaseLine, pwBaseLineAdapter, imageParamPW.getBaseline(), ProbeParamStorage.ParamType.PW_Baseline);

            ArrayAdapter<CharSequence> pwWallFilterAdapter = ArrayAdapter.createFromResource(this, R.array.WallFilter, android.R.layout.simple_spinner_item);
            bindSpinner(spPwWallFilter, pwWallFilterAdapter, imageParamPW.getWallFilter(), ProbeParamStorage.ParamType.PW_WallFilter);

            ArrayAdapter<CharSequence> pwAngleAdapter = ArrayAdapter.createFromResource(this, R.array.Angle, android.R.layout.simple_spinner_item);
            bindSpinner(spPwAngle, pwAngleAdapter, imageParamPW.getAngle(), ProbeParamStorage.ParamType.PW_Angle);

            ArrayAdapter<CharSequence> pwTimeScaleAdapter = ArrayAdapter.createFromResource(this, R.array.TimeScaqle, android.R.layout.simple_spinner_item);
            // Time scale goes through the H, M and L mapping in bindSpinner.
            bindSpinner(spPwTimeScale, pwTimeScaleAdapter, imageParamPW.getTimeScale(), ProbeParamStorage.ParamType.PW_TimeScale);

            // The launch deflection row is hidden when the selected probe is not the one
            // ImagingStateManager treats as current.
            if (!ImagingStateManager.isCurrentProbe(currentProbeName)) {
                llPwLaunchDeflection.setVisibility(View.GONE);
            }
            ArrayAdapter<CharSequence> pwSamplingVolumeAdapter = ArrayAdapter.createFromResource(this, R.array.SamplingVolume, android.R.layout.simple_spinner_item);
            bindSpinner(spPwSamplingVolume, pwSamplingVolumeAdapter, imageParamPW.getSamplingVolume(), ProbeParamStorage.ParamType.PW_SamplingVolume);

        }

        //imageParam_C
        imageParamC = MyApplication.probeRegistry.getCParams(currentProbeName, currentBodyPart);

        LogUtils.logInfo("SettingProbeParamActivity", "---------------------------------imageParam_PW_Info mCurrentSelecteProbeName :" + currentProbeName + "   mCurrentSelecteCheckBodyPart :" + currentBodyPart);
        // The C spinners are skipped when there are no C parameters or color mode is unsupported,
        // and so is the launch deflection row check below.
        if (imageParamC == null || !(ImagingStateManager.isSupportColorMode())) return;

        ArrayAdapter<CharSequence> gainCAdapter = ArrayAdapter.createFromResource(this, R.array.gain_C_Array, android.R.layout.simple_spinner_item);
        bindSpinner(spCGainList, gainCAdapter, imageParamC.getC_Gain(), ProbeParamStorage.ParamType.C_GAIN);

        ArrayAdapter<CharSequence> wallFilterCAdapter = ArrayAdapter.createFromResource(this, R.array.WallFilter_C, android.R.layout.simple_spinner_item);
        bindSpinner(spCWallFilter, wallFilterCAdapter, imageParamC.getC_WallFilter(), ProbeParamStorage.ParamType.C_WallFilter);

        ArrayAdapter<CharSequence> colorPriorityCAdapter = ArrayAdapter.createFromResource(this, R.array.ColorPriority_C, android.R.layout.simple_spinner_item);
        bindSpinner(spCColorPriority, colorPriorityCAdapter, imageParamC.getC_ColorPriority(), ProbeParamStorage.ParamType.C_COLOUR_PRIORITY);

        ArrayAdapter<CharSequence> correlationCAdapter = ArrayAdapter.createFromResource(this, R.array.correlationArray_C, android.R.layout.simple_spinner_item);
        bindSpinner(spCCorrelationList, correlationCAdapter, imageParamC.getC_Correlation(), ProbeParamStorage.ParamType.C_CORRELATION);

        ArrayAdapter<CharSequence> colourModeCAdapter = ArrayAdapter.createFromResource(this, R.array.ColourModeArray_C, android.R.layout.simple_spinner_item);
        bindSpinner(spCColourMode, colourModeCAdapter, imageParamC.getC_MapMode(), ProbeParamStorage.ParamType.C_COLOUR_MODE);

        ArrayAdapter<CharSequence> colourMapCAdapter = ArrayAdapter.createFromResource(this, R.array.ColourMapArray_C, android.R.layout.simple_spinner_item);
        bindSpinner(spCColourMap, colourMapCAdapter, imageParamC.getC_ColorMap(), ProbeParamStorage.ParamType.C_COLOUR_MAP);

        ArrayAdapter<CharSequence> prfCAdapter = ArrayAdapter.createFromResource(this, R.array.PRF_C, android.R.layout.simple_spinner_item);
        bindSpinner(spCPrf, prfCAdapter, imageParamC.getC_PRF(), ProbeParamStorage.ParamType.C_PRF);

        // Same rule as the PW row: hide the C launch deflection row unless the selected probe is
        // current.
        if (!ImagingStateManager.isCurrentProbe(currentProbeName)) {
            llCLaunchDeflection.setVisibility(View.GONE);
        }


    }

    /**
     * Shared binder for the PW and C spinners. It attaches the adapter, preselects the item
     * matching the value and installs a listener that turns the selected item back into a stored
     * value. Two parameter types use a mapping instead of the item text, and both directions of
     * each mapping must stay in step.
     */
    private void bindSpinner(Spinner spinner, ArrayAdapter<CharSequence> adapter, final int value, final ProbeParamStorage.ParamType paramType) {

        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinner.setAdapter(adapter);
        // Time scale: a stored 4 shows H, 6 shows M, and any other value shows L.
        if (paramType.equals(ProbeParamStorage.ParamType.PW_TimeScale)) {
            if (value == 4) {
                spinner.setSelection(adapter.getPosition("H"));
            } else if (value == 6) {
                spinner.setSelection(adapter.getPosition("M"));
            } else {
                spinner.setSelection(adapter.getPosition("L"));
            }
        } else if (paramType.equals(ProbeParamStorage.ParamType.PW_PRF)) {
            // PRF is shown reversed. A stored 3 selects the item "6", and the listener turns "6"
            // back into 3.
            spinner.setSelection(adapter.getPosition("" + (9 - value)));
        } else {
            // Default case: select the item whose text equals the value's decimal string;
            // getPosition gives -1 if there is none.
            spinner.setSelection(adapter.getPosition("" + value));
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ArrayAdapter<CharSequence> arrayAdapter = (ArrayAdapter<CharSequence>) parent.getAdapter();
                int vValue;
                if (paramType.equals(ProbeParamStorage.ParamType.PW_TimeScale)) {
                    String charValue = (String) arrayAdapter.getItem(position);
                    if ("H".equals(charValue)) {
                        vValue = 4;
                    } else if ("M".equals(charValue)) {
                        vValue = 6;
                    } else {
                        // Any item other than H or M stores 8, so once this listener fires, a
                        // stored value of 8, or of anything that displayed as L, is saved as 8.
                        vValue = 8;
                    }
                } else if (paramType.equals(ProbeParamStorage.ParamType.PW_PRF)) {
                    vValue = 9 - (Integer.parseInt(arrayAdapter.getItem(position).toString()));
                } else {
                    // Plain integer items only; non-numeric text makes parseInt throw.
                    vValue = Integer.parseInt(arrayAdapter.getItem(position).toString());
                }
                // Uses the probe and exam fields as they are when the event fires, so it writes to
                // whatever exam is selected then.
                MyApplication.probeRegistry.setExamParamValue(currentProbeName, currentBodyPart, paramType, vValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 当用户按下Activity的返回按钮的时候执行该方法。
     */
    @Override
    public void onBackPressed() {
        // The result has to be set before super finishes the activity, or the caller would not
        // receive the flags.
        applyResult();
        super.onBackPressed();
    }

    /**
     * The Action Bar may give us the HOME button (back button).
     * When it is tapped this method gets called.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Same result path as the hardware back key; the result is set before finish so
                // the caller still gets it.
                applyResult();
                hideSoftInput();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Adds a flag extra for each parameter group whose string form now differs from the one loaded
     * in loadParamSpinners, or for all groups after a reset, then sets RESULT_OK. A group whose
     * snapshot or fresh fetch is null gets no flag unless a reset happened.
     */
    private void applyResult() {
        ImageParamBInfo tempImageParam_B_Info = MyApplication.probeRegistry.getBParams(currentProbeName, currentBodyPart);
        // Compares toString output, so a change counts only if it shows in the string form. The
        // fetch uses the probe and exam selected last.
        if ((imageParamB != null && tempImageParam_B_Info != null && !imageParamB.toString().equals(tempImageParam_B_Info.toString())) || paramsChanged) {
            resultIntent.putExtra("BParamHasChange", 1);
        }
        PwImageParam tPW = MyApplication.probeRegistry.getPWParams(currentProbeName, currentBodyPart);
        if ((imageParamPW != null && tPW != null && !imageParamPW.toString().equals(tPW.toString())) || paramsChanged) {
            resultIntent.putExtra("PWParamHasChange", 1);
        }

        ImageParamCInfo tempImageParamCInfo = MyApplication.probeRegistry.getCParams(currentProbeName, currentBodyPart);
        if ((imageParamC != null && tempImageParamCInfo != null && !imageParamC.toString().equals(tempImageParamCInfo.toString()) || paramsChanged)) {
            resultIntent.putExtra("CParamHasChange", 1);
        }
        // RESULT_OK is returned even when no flag was added; the caller can tell whether anything
        // changed only from the extras.
        setResult(Activity.RESULT_OK, resultIntent);
    }


    /**
     * Each header toggles its section. The arrow is turned to 90 when the section is collapsed and
     * to -90 when it is expanded.
     */
    @OnClick({R.id.ll_probeParamB_title, R.id.ll_probeParamC_title, R.id.ll_probeParamPW_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_probeParamB_title:
                // Any state other than VISIBLE, such as GONE or INVISIBLE, counts as collapsed and
                // is expanded on tap.
                if (llProbeParamB.getVisibility() == View.VISIBLE) {
                    llProbeParamB.setVisibility(View.GONE);
                    ivProbeParamBTitle.setRotation(90);
                } else {
                    llProbeParamB.setVisibility(View.VISIBLE);
                    ivProbeParamBTitle.setRotation(-90);
                }
                break;
            case R.id.ll_probeParamPW_title:
                if (llProbeParamPW.getVisibility() == View.VISIBLE) {
                    ivProbeParamPWTitle.setRotation(90);
                    llProbeParamPW.setVisibility(View.GONE);
                } else {
                    ivProbeParamPWTitle.setRotation(-90);
                    llProbeParamPW.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_probeParamC_title:
                if (llProbeParamC.getVisibility() == View.VISIBLE) {
                    ivProbeParamCTitle.setRotation(90);
                    llProbeParamC.setVisibility(View.GONE);
                } else {
                    ivProbeParamCTitle.setRotation(-90);
                    llProbeParamC.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
