/*
 * Shows and edits the auxiliary settings of the current probe: puncture guidance (on/off, frame
 * model, angle) and catheter display options (center line, circle, distance ratio, distance list).
 * refresh loads both settings objects and keeps a JSON snapshot of each. initialize then shows a
 * panel only when the current probe has an entry in the loaded data. The bind methods fill the
 * spinners and radio groups and attach listeners that write each choice straight into the loaded
 * objects. On leaving by the back key or the action bar home button, saveChanges serializes both
 * objects again, persists and republishes whichever differs from its snapshot, flags it in the
 * result Intent and finishes.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.cysario.www.bean.CatheterInfo;
import com.cysario.www.bean.PunctureGuidance;
import com.cysario.www.util.CatheterUtil;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.PunctureGuidanceLoader;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.DistanceListAdapter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SettingAuxiliaireActivity extends BaseActivity {
    String probeType;
    private String probeName;
    private PunctureGuidance punctureGuidance;
    /**
     * Map from probe name to that probe's default puncture settings; initialize looks up the
     * current probe here.
     */
    private LinkedHashMap<String, PunctureGuidance.ProbeDefaultPGInfo> probeDefaultPGInfos;
    private String selectedProberName;
    /**
     * Each entry pairs a probe name with a frame model and its angle table; bindPuncture filters
     * it by probe name.
     */
    private ArrayList<PunctureGuidance.ProbePGInfo> manufacturerPGInfos;
    /**
     * Default puncture entry of the current probe; the radio group and both puncture spinners
     * write the user's choices into it.
     */
    private PunctureGuidance.ProbeDefaultPGInfo probeDefaultPGInfo;
    /**
     * Angle-to-PGInfo table of the frame model picked last; the angle spinner's text is parsed
     * back into one of its keys.
     */
    private LinkedHashMap<Float, PunctureGuidance.PGInfo> pgInfos;
    /**
     * JSON baselines taken in refresh, compared in saveChanges to decide what to persist.
     */
    private String originalPunctureJson;
    private String originalCatheterJson;
    private CatheterInfo.Catheter catheter;
    CatheterInfo catheterInfo;
    private ArrayList<String> catheterProbeNames;
    private ArrayList<String> punctureFrameModels;
    private LinkedHashMap<String, PunctureGuidance.ProbePGInfo> punctureFrameModelMap;

    @BindView(R.id.rb_puncture_yes)
    RadioButton rbPunctureYes;
    @BindView(R.id.rb_puncture_no)
    RadioButton rbPunctureNo;
    @BindView(R.id.sp_puncture_probe)
    Spinner spPunctureProbe;
    @BindView(R.id.sp_puncture_NO)
    Spinner spPunctureNO;
    @BindView(R.id.sp_puncture_angle)
    Spinner spPunctureAngle;
    @BindView(R.id.rg_puncture)
    RadioGroup rgPuncture;
    @BindView(R.id.ll_puncture)
    LinearLayout llPuncture;
    @BindView(R.id.rb_catheter_close)
    RadioButton rbCatheterOFF;
    @BindView(R.id.rb_catheter_open)
    RadioButton rbCatheterNo;
    @BindView(R.id.rg_catheter)
    RadioGroup rgCatheter;
    @BindView(R.id.rb_aut_OFF)
    RadioButton rbAutOFF;
    @BindView(R.id.rb_aut_NO)
    RadioButton rbAutNO;
    @BindView(R.id.rg_aut)
    RadioGroup rgAut;
    @BindView(R.id.sp_distance_ratio)
    Spinner spDistanceRatio;
    @BindView(R.id.mrv_distance_list)
    MyRecvclerView mrvDistanceList;
    @BindView(R.id.ll_catheter)
    LinearLayout llCatheter;
    @BindView(R.id.sp_catheter_probe)
    Spinner spCatheterProbe;
    @BindView(R.id.rg_center_line)
    RadioGroup rgCenterLine;
    @BindView(R.id.rb_center_line_NO)
    RadioButton rbCenterLineNO;
    @BindView(R.id.rb_center_line_OFF)
    RadioButton rbCenterLineOFF;
    @BindView(R.id.tv_puncture_probe)
    TextView tvPunctureProbe;
    @BindView(R.id.tv_catheter_probe)
    TextView tvCatheterProbe;
    /**
     * Carries the change flags that saveChanges adds under "Auxiliaire" and "CatheterChange".
     */
    private Intent resultIntent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auxiliaire_setting);
        ButterKnife.bind(this);
        showBackButton();
        setActionBarTitle(getResources().getString(R.string.auxiliarySetting));
        // Data must be loaded before initialize, which reads punctureGuidance and catheterInfo
        // to decide which panels to show. ButterKnife.bind must follow setContentView, since it
        // looks up the views in that layout.
        refresh();
        initialize();
    }

    @Override
    public void refresh() {
        punctureGuidance = PunctureGuidanceLoader.loadPunctureGuidance();
        // This baseline is what saveChanges compares against, so any value a listener changes
        // inside punctureGuidance makes the later serialization differ from it.
        originalPunctureJson = new Gson().toJson(punctureGuidance);
        // When the loader returns null, one more load is attempted.
        if (punctureGuidance == null) {
            punctureGuidance = PunctureGuidanceLoader.loadPunctureGuidance();
        }

        catheterInfo = CatheterUtil.loadCatheterInfo();
        originalCatheterJson = new Gson().toJson(catheterInfo);
        if (catheterInfo == null) {
            catheterInfo = CatheterUtil.loadCatheterInfo();
        }
    }

    @Override
    public void initialize() {
        probeType = LanguageUtils.detectLanguage();
        //获取当前选择的探头名称
        probeName = MyApplication.getCurrentProberName(0);
        // With no current probe, neither panel is configured and no listener is attached, so both
        // panels keep the visibility given in the layout.
        if (TextUtils.isEmpty(probeName)) {
            // probeName为空，说明没有探头，跳过探头相关的初始化
            return;
        }
        /*穿刺导向*/
        if (TextUtils.isEmpty(probeName) || punctureGuidance == null || punctureGuidance.getProbeDefaultPGInfos() == null ||
                punctureGuidance.getProbeDefaultPGInfos().get(probeName) == null) {
            llPuncture.setVisibility(View.GONE);
        } else { //如果当前选择的探头存在默认穿刺参数的话，llPuncture正常显示
            llPuncture.setVisibility(View.VISIBLE);
            tvPunctureProbe.setText(MyApplication.toProberShowName(probeName));
            //制造商穿刺导向参数列表
            manufacturerPGInfos = punctureGuidance.getManufacturerPGInfos();
            // Distinct probe names in first-seen order, e.g. manufacturer entries for A, A, B give
            // [A, B].
            ArrayList<String> FrameModels = new ArrayList<>();
            /*获取探头名称的数组，每个名称只出现一次*/
            for (PunctureGuidance.ProbePGInfo tempProbePGInfo : manufacturerPGInfos) {
                if (!FrameModels.contains(tempProbePGInfo.getProberName()))          //contains方法：如果包含此列表中指定的元素，则返回true
                    FrameModels.add(tempProbePGInfo.getProberName());
            }
            probeDefaultPGInfos = punctureGuidance.getProbeDefaultPGInfos(); // 探头默认穿刺参数列表
            //尝试获取当前的默认穿刺参数
            probeDefaultPGInfo = probeDefaultPGInfos.get(probeName);

            // The probe spinner is disabled, so it only displays the current probe and the user
            // cannot switch to another here.
            spPunctureProbe.setClickable(false);//不能再点击
            spPunctureProbe.setEnabled(false);
            // When the spinner is visible, bindPuncture is reached through the listener attached
            // below once the spinner reports its selection; when hidden, it is called directly for
            // the current probe.
            if (spPunctureProbe.getVisibility() == View.VISIBLE) {
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, FrameModels);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                spPunctureProbe.setAdapter(arrayAdapter);
                if (probeDefaultPGInfo == null) {
                    spPunctureProbe.setSelection(0);
                } else {
                    // getPosition finds probeName among the distinct names, so the disabled
                    // spinner shows the current probe.
                    spPunctureProbe.setSelection(arrayAdapter.getPosition(probeName));
                }
            } else {
                bindPuncture(probeName);
            }

            spPunctureProbe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String curName = (String) parent.getItemAtPosition(position);
                    bindPuncture(curName);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // The listener is attached before the saved state is checked below, so the initial
            // check also passes through it and writes the same turnON value back.
            rgPuncture.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Only the two puncture buttons change turnON; any other id leaves it as it
                    // is.
                    if (checkedId == rbPunctureYes.getId()) {
                        probeDefaultPGInfo.setTurnON(true);
                    } else if (checkedId == rbPunctureNo.getId()) {
                        probeDefaultPGInfo.setTurnON(false);
                    }
                }
            });
            probeDefaultPGInfos = punctureGuidance.getProbeDefaultPGInfos();
            //如果对应的探头的默认穿刺参数存在
            if (probeDefaultPGInfo != null) {
                //设置项为开启
                if (probeDefaultPGInfo.isTurnON()) {
                    rbPunctureYes.setChecked(true);
                } else {
                    rbPunctureNo.setChecked(true);
                }
            }
        }

        //当前探头没有导管信息的时候，llCatheter隐藏
        if (TextUtils.isEmpty(probeName) || catheterInfo == null || catheterInfo.catheterMap == null ||
                catheterInfo.catheterMap.get(probeName) == null) {
            llCatheter.setVisibility(View.GONE);
        } else {
            llCatheter.setVisibility(View.VISIBLE);
            tvCatheterProbe.setText(MyApplication.toProberShowName(probeName));
            // Catheter probe names in the map's key order; they only fill the disabled catheter
            // spinner.
            catheterProbeNames = new ArrayList<>();

            //获取导管探头名称列表CatheterMap的名单集合
            for (String curCatheterProbeName : catheterInfo.catheterMap.keySet()) {
                if (!catheterProbeNames.contains(curCatheterProbeName)) {
                    catheterProbeNames.add(curCatheterProbeName);
                }
            }

            // Catheter entry of the current probe; bindCatheter looks it up again for whatever
            // name it is given.
            catheter = catheterInfo.catheterMap.get(probeName);
            // Same pattern as the puncture spinner: a visible spinner reaches bindCatheter through
            // its listener, a hidden one calls it directly.
            if (spCatheterProbe.getVisibility() == View.VISIBLE) {
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, catheterProbeNames);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                spCatheterProbe.setAdapter(arrayAdapter);
                spCatheterProbe.setSelection(arrayAdapter.getPosition(probeName));
                // Disabled after the selection is set, so the spinner only displays the current
                // probe.
                spCatheterProbe.setClickable(false);
                spCatheterProbe.setEnabled(false);
                spCatheterProbe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String curName = (String) parent.getItemAtPosition(position);
                        bindCatheter(curName);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } else {
                bindCatheter(probeName);
            }
        }
    }

    /**
     * Loads the catheter entry for curName and syncs every catheter control with it; each listener
     * then writes the user's choice back into that entry, which saveChanges later serializes
     * through catheterInfo. curName must be a key of catheterMap, as catheter is used without a
     * null check.
     */
    private void bindCatheter(String curName) {
        catheter = catheterInfo.catheterMap.get(curName);//获取探头对应的信息
        DistanceListAdapter distanceListAdapter = new DistanceListAdapter(this, catheter.catheterShowStatus);
        mrvDistanceList.setCanRecvTouchEvent(true);
        // A grid with one column lays the distance list out as a single vertical list.
        mrvDistanceList.setLayoutManager(new GridLayoutManager(this, 1));
        mrvDistanceList.setAdapter(distanceListAdapter);

        boolean showCenterLine = catheter.showCenterLine;
        // The initial states are set before the listener is attached, so setting them does not
        // write anything back.
        rbCenterLineNO.setChecked(showCenterLine);
        rbCenterLineOFF.setChecked(!showCenterLine);

        rgCenterLine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // rb_center_line_NO means the center line is shown, rb_center_line_OFF that it
                    // is hidden.
                    case R.id.rb_center_line_NO:
                        catheter.showCenterLine = true;
                        break;
                    case R.id.rb_center_line_OFF:
                        catheter.showCenterLine = false;
                        break;
                }
            }
        });

        boolean showCircle = catheter.showCircle;
        // rbCatheterNo is bound to rb_catheter_open, so checking it means showCircle is true.
        rbCatheterNo.setChecked(showCircle);
        rbCatheterOFF.setChecked(!showCircle);

        rgCatheter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_catheter_close:
                        catheter.showCircle = false;
                        break;
                    case R.id.rb_catheter_open:
                        catheter.showCircle = true;
                        break;
                }
            }
        });


        boolean useDistanceRatio = catheter.useDistanceRatio;
        // rbAutNO checked means the distance ratio is used, rbAutOFF that it is not.
        rbAutNO.setChecked(useDistanceRatio);
        rbAutOFF.setChecked(!useDistanceRatio);
        rgAut.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_aut_NO:
                        catheter.useDistanceRatio = true;
                        break;
                    case R.id.rb_aut_OFF:
                        catheter.useDistanceRatio = false;
                        break;
                }
            }
        });

        // Labels are bendRatios as percentages with at most one decimal, e.g. 0.25 gives "25%" and
        // 0.125 gives "12.5%"; each row index equals its bendRatios index.
        ArrayList<String> distanceRatioList = new ArrayList<>();
        NumberFormat decimalFormat = new DecimalFormat("#.#");
        for (int i = 0; i < CatheterUtil.bendRatios.length; i++) {
            distanceRatioList.add(decimalFormat.format(CatheterUtil.bendRatios[i] * 100.0F) + "%");
        }

        ArrayAdapter<String> distanceRatioAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, distanceRatioList);
        distanceRatioAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spDistanceRatio.setAdapter(distanceRatioAdapter);
        // distanceRatio holds an index into bendRatios, not the ratio itself, so it selects the
        // spinner row directly.
        spDistanceRatio.setSelection(catheter.distanceRatio);
        spDistanceRatio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The row position is stored as is, keeping distanceRatio an index.
                catheter.distanceRatio = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Lists the frame models that manufacturerPGInfos offers for curName and wires the frame-model
     * spinner, whose selection in turn fills the angle spinner. manufacturerPGInfos must already
     * be loaded by initialize.
     */
    private void bindPuncture(String curName) {
        selectedProberName = curName;
        punctureFrameModelMap = new LinkedHashMap<>();
        punctureFrameModels = new ArrayList<>();
        for (PunctureGuidance.ProbePGInfo tempProbePGInfo : manufacturerPGInfos) {
            if (tempProbePGInfo.getProberName().equals(selectedProberName)) {
                // If two entries share a frame model, the map keeps the last one while the list
                // shows both.
                punctureFrameModelMap.put(tempProbePGInfo.getPunctureFrameModel(), tempProbePGInfo);
                punctureFrameModels.add(tempProbePGInfo.getPunctureFrameModel());
            }
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, punctureFrameModels);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spPunctureNO.setAdapter(arrayAdapter);

        if (probeDefaultPGInfo == null) {
            spPunctureNO.setSelection(0);
        } else {
            // Preselects the frame model stored in the probe's default entry.
            spPunctureNO.setSelection(arrayAdapter.getPosition(probeDefaultPGInfo.getPunctureFrameModel()));
        }
        spPunctureNO.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private ArrayList<String> angles;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // punctureFrameModels backs the adapter, so the spinner position is also its list
                // index.
                String curPunctureModelName = punctureFrameModels.get(position);
                PunctureGuidance.ProbePGInfo curProbePGInfo = punctureFrameModelMap.get(curPunctureModelName);
                pgInfos = curProbePGInfo.getPGInfos();

                angles = new ArrayList<>();
                // Angle labels are the float keys as text, e.g. 30f becomes "30.0".
                for (float key : pgInfos.keySet()) {
                    angles.add(key + "");
                }
                // The chosen frame model is stored in the default entry right away, before any
                // angle is picked.
                probeDefaultPGInfo.setPunctureFrameModel(curPunctureModelName);
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(SettingAuxiliaireActivity.this, android.R.layout.simple_spinner_item, angles);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                spPunctureAngle.setAdapter(arrayAdapter);
                if (probeDefaultPGInfo == null) {
                    spPunctureAngle.setSelection(0);
                } else {
                    // The stored angle is turned into text the same way as the labels, so an equal
                    // float gives the same string and getPosition finds its row.
                    spPunctureAngle.setSelection(arrayAdapter.getPosition(probeDefaultPGInfo.getDefaultPGInfo().getPGAngle() + ""));
                }

                spPunctureAngle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // selectedProberName now holds the angle text; Float.valueOf parses it
                        // back to the table key, e.g. "30.0" gives 30.0f.
                        selectedProberName = parent.getItemAtPosition(position) + "";
                        PunctureGuidance.PGInfo defaultPGInfo = probeDefaultPGInfo.getDefaultPGInfo();
                        PunctureGuidance.PGInfo tempPGInfo = pgInfos.get(Float.valueOf(selectedProberName));
                        // Copies five values from the chosen table entry into the existing default
                        // PGInfo object instead of replacing that object.
                        defaultPGInfo.setPGAngle(tempPGInfo.getPGAngle());
                        defaultPGInfo.setDeltaXDis(tempPGInfo.getDeltaXDis());
                        defaultPGInfo.setPGDis(tempPGInfo.getPGDis());
                        defaultPGInfo.setXCalibrationDis(tempPGInfo.getXCalibrationDis());
                        defaultPGInfo.setYCalibrationDis(tempPGInfo.getYCalibrationDis());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * Serializes both objects again and compares each with its snapshot from refresh; only a
     * changed object is written to preferences, pushed to MyApplication and flagged with value 2
     * under its extra key. It finishes the activity whether or not anything changed.
     */
    private void saveChanges() {
        String curPunctureJson = new Gson().toJson(punctureGuidance);
        if (!curPunctureJson.equals(originalPunctureJson)){
            resultIntent.putExtra("Auxiliaire",2);
            PreferenceUtils.setPunctureGuidance(curPunctureJson);
            MyApplication.setPunctureGuidance(punctureGuidance);
        }

        String curCatheterJson = new Gson().toJson(catheterInfo);
        if (!curCatheterJson.equals(originalCatheterJson)){
            resultIntent.putExtra("CatheterChange",2);
            PreferenceUtils.setCatheterInfoAll(curCatheterJson);
            MyApplication.setCatheterInfo(catheterInfo);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called. saveChanges ends with finish().
        setResult(RESULT_OK, resultIntent);
        saveChanges();
    }

    //ActionBar上的返回键
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // home is the action bar back arrow; it saves like the back key, also hides the soft
        // keyboard, and returns true so the event counts as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_OK, resultIntent);
                hideSoftInput();
                saveChanges();
                break;
            default:
                // Other menu items keep the base class handling.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
