/*
 * A settings screen that shows the stored value of each system option as a checked radio button or
 * spinner entry and writes the new value back as soon as the user changes it. Most options are
 * read and written through PreferenceUtils as integer codes, but the centre line and table line
 * flags are kept directly in the "ProbeParamSetting" shared preferences file. Each group's initial
 * check is set before its listener is attached, so restoring the screen does not write values
 * back. Every listener first hides the soft keyboard through expandStatusBar. The hospital name
 * text is saved only when the screen is left, through hideStatusBar.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses BaseActivity helpers for the action bar, dialogs and orientation refresh, and registers a
 * listener for every settings group inside onCreate.
 */
public class SettingSystemActivity extends BaseActivity {

    /**
     * Both handles point at the same private "ProbeParamSetting" file; only the "CenterLine" and
     * "TableLine" keys are read and written through them.
     */
    private SharedPreferences preferences = null;
    private SharedPreferences.Editor preferencesEditor = null;

    /**
     * Each RadioGroup below is paired with the buttons it contains, and listeners compare the
     * checked id against those buttons' ids to pick the value to store.
     */
    private RadioGroup centerLineGroup=null;
    private RadioButton centerLineYesButton=null;//提供中心线
    private RadioButton centerLineNoButton=null;////不提供中心线
    private RadioGroup tableLineGroup=null;
    private RadioButton tableLineYesButton=null;
    private RadioButton tableLineNoButton=null;

    private RadioGroup screenshotRangeGroup=null;
    private RadioButton fullScreenButton=null;
    private RadioButton imageRegionButton=null;

    private RadioGroup showProbeParameterGroup=null;
    private RadioButton showProbeParameterYesButton=null;
    private RadioButton showProbeParameterNoButton=null;

    private RadioGroup positionProbeParameterGroup=null;
    private RadioButton positionProbeParameterLeftButton=null;
    private RadioButton positionProbeParameterRightButton=null;

    private RadioGroup sizeChangeProbeParameterGroup=null;
    private RadioButton sizeChangeProbeParameterOpenButton=null;
    private RadioButton sizeChangeProbeParameterCloseButton=null;

    private RadioGroup saveVideoBeforeTimeGroup=null;
    private RadioButton saveVideoBeforeTime0Button=null;
    private RadioButton saveVideoBeforeTime1Button=null;
    private RadioButton saveVideoBeforeTime2Button=null;

    private RadioGroup saveTgcParameterGroup=null;
    private RadioButton saveTgcParameterOpenButton=null;
    private RadioButton saveTgcParameterCloseButton=null;

    private RadioGroup hideSeekbarGroup=null;
    private RadioButton seekbarShowButton=null;
    private RadioButton seekbarHideButton=null;

    private RadioGroup screenOrientationGroup=null;
    private RadioButton screenOrientationHorizontalButton=null;
    private RadioButton screenOrientationReverseHorizontalButton=null;
    private RadioButton screenOrientationVerticalButton=null;
    private RadioButton screenOrientationVoluntarilyButton=null;

    private RadioGroup speechControlGroup=null;
    private RadioButton speechControlYesButton=null;
    private RadioButton speechControlNoButton=null;

    private RadioGroup timeFormatGroup=null;
    private RadioButton timeFormat12hButton=null;
    private RadioButton timeFormat24hButton=null;

    private RadioGroup timePrecisionGroup=null;
    private RadioButton timePrecisionSecondButton=null;
    private RadioButton timePrecisionMinuteButton=null;

    /**
     * frozenTimeLabels and frozenTimeValues line up index for index, so a spinner position maps
     * straight to the value stored.
     */
    private Spinner autoFrozenSpinner = null;
    List<String> frozenTimeLabels;
    int[] frozenTimeValues;

    /**
     * The name as loaded at creation, kept so hideStatusBar can tell whether the edited text
     * differs from it.
     */
    private String hospitalName;
    private EditText hospitalNameEdit;

    /**
     * Left mode buttons are synced from the stored preference by getTopActivityClassName, both at
     * creation and after the confirm dialog closes.
     */
    RadioGroup leftModeGroup;
    RadioButton leftModeOnButton;
    RadioButton leftModeOffButton;

    /**
     * Scratch values for the centre line and table line listeners; if a checked id matches neither
     * button, the previous value is written again.
     */
    private boolean centerLineShown = false;
    private boolean tableLineShown = false;

    private Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_system_setting);

        // Mode 0 is Context.MODE_PRIVATE; the editor is taken from a second lookup of the same
        // file name, so writes reach the file that preferences reads.
        preferences = SettingSystemActivity.this.getSharedPreferences("ProbeParamSetting", 0);
        preferencesEditor= SettingSystemActivity.this.getSharedPreferences("ProbeParamSetting", 0).edit();

        showBackButton();
        setActionBarTitle(getResources().getString(R.string.softwareSetting));

        autoFrozenSpinner = (Spinner) findViewById(R.id.AutoFrozenList);
        // The name is read once here and placed in the text field; nothing is written until
        // hideStatusBar runs on leaving the screen.
        hospitalName=PreferenceUtils.getHospitalName();
        hospitalNameEdit = (EditText) findViewById(R.id.et_hospital_name);
        hospitalNameEdit.setText(hospitalName);

        // Scrolling the settings list hides the soft keyboard, so a keyboard opened for the
        // hospital name field does not stay over the list.
        NestedScrollView NestedScrollView =(NestedScrollView)findViewById(R.id.sv_system_seting);
        NestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                expandStatusBar();
            }
        });

        // The gyro frozen buttons sit inside punctureGroup; only their row and image visibility
        // depend on device support, and the group is still restored and wired below either way.
        punctureGroup=(RadioGroup)findViewById(R.id.rg_puncture);
        gyroFrozenYesButton=(RadioButton)findViewById(R.id.rb_gyro_frozen_yes);
        gyroFrozenNoButton=(RadioButton)findViewById(R.id.rb_gyro_frozen_no);
        gyroFrozenLayout=findViewById(R.id.ll_gyro_frozen);
        View gyroFrozenImage=findViewById(R.id.iv_gyro_frozen);
        if(ImagingStateManager.isGyroFrozenSupported()) {
            gyroFrozenLayout.setVisibility(View.VISIBLE);
            gyroFrozenImage.setVisibility(View.VISIBLE);
        }else {
            gyroFrozenLayout.setVisibility(View.GONE);
            gyroFrozenImage.setVisibility(View.GONE);
        }

        centerLineGroup=(RadioGroup)findViewById(R.id.showCenterLine);
        centerLineYesButton=(RadioButton)findViewById(R.id.CenterLineYes);
        centerLineNoButton=(RadioButton)findViewById(R.id.CenterLineNo);

        tableLineGroup=(RadioGroup)findViewById(R.id.showTableLine);
        tableLineYesButton=(RadioButton)findViewById(R.id.TableLineYes);
        tableLineNoButton=(RadioButton)findViewById(R.id.TableLineNo);

        screenshotRangeGroup=(RadioGroup)findViewById(R.id.rg_screenshot_range);
        fullScreenButton=(RadioButton)findViewById(R.id.rb_full_screen);
        imageRegionButton=(RadioButton)findViewById(R.id.rb_image_region);

        showProbeParameterGroup=(RadioGroup)findViewById(R.id.rg_show_probe_parameter);
        showProbeParameterYesButton=(RadioButton)findViewById(R.id.rb_show_probe_parameter_yes);
        showProbeParameterNoButton=(RadioButton)findViewById(R.id.rb_show_probe_parameter_no);

        positionProbeParameterGroup=(RadioGroup)findViewById(R.id.rg_position_probe_parameter);
        positionProbeParameterLeftButton=(RadioButton)findViewById(R.id.rb_position_probe_parameter_left);
        positionProbeParameterRightButton=(RadioButton)findViewById(R.id.rb_position_probe_parameter_right);

        ((ImageView)findViewById(R.id.iv_size_change_probe_parameter)).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.ll_size_change_probe_parameter)).setVisibility(View.GONE);
        // The size change rows are hidden just above, but the group is still looked up, restored
        // and given a listener like the visible ones.
        sizeChangeProbeParameterGroup=(RadioGroup)findViewById(R.id.rg_size_change_probe_parameter);
        sizeChangeProbeParameterOpenButton=(RadioButton)findViewById(R.id.rg_size_change_probe_parameter_open);
        sizeChangeProbeParameterCloseButton=(RadioButton)findViewById(R.id.rg_size_change_probe_parameter_col);

        saveVideoBeforeTimeGroup=(RadioGroup)findViewById(R.id.rl_save_video_before_time);
        saveVideoBeforeTime0Button=(RadioButton)findViewById(R.id.rg_save_video_before_time_0);
        saveVideoBeforeTime1Button=(RadioButton)findViewById(R.id.rg_save_video_before_time_1);
        saveVideoBeforeTime2Button=(RadioButton)findViewById(R.id.rg_save_video_before_time_2);

        saveTgcParameterGroup=(RadioGroup)findViewById(R.id.rg_save_tgc_parameter);
        saveTgcParameterOpenButton=(RadioButton)findViewById(R.id.rg_save_tgc_parameter_open);
        saveTgcParameterCloseButton=(RadioButton)findViewById(R.id.rg_save_tgc_parameter_col);

        hideSeekbarGroup=(RadioGroup)findViewById(R.id.rg_hide_seekbar);
        seekbarShowButton=(RadioButton)findViewById(R.id.rb_parameter_seekbar_show);
        seekbarHideButton=(RadioButton)findViewById(R.id.rb_parameter_seekbar_hide);

        screenOrientationGroup=(RadioGroup)findViewById(R.id.rg_screen_orientation);
        screenOrientationHorizontalButton=(RadioButton)findViewById(R.id.rb_screen_orientation_horizontal);
        screenOrientationReverseHorizontalButton=(RadioButton)findViewById(R.id.rb_screen_orientation_reverse_horizontal);
        screenOrientationVerticalButton=(RadioButton)findViewById(R.id.rb_screen_orientation_vertical);
        screenOrientationVoluntarilyButton=(RadioButton)findViewById(R.id.rb_screen_orientation_voluntarily);

        speechControlGroup=(RadioGroup)findViewById(R.id.rg_speech_control);
        speechControlYesButton=(RadioButton)findViewById(R.id.rb_speech_control_yes);
        speechControlNoButton=(RadioButton)findViewById(R.id.rb_speech_control_no);

        timeFormatGroup=(RadioGroup)findViewById(R.id.rg_time_format);
        timeFormat12hButton=(RadioButton)findViewById(R.id.rb_time_format_12h);
        timeFormat24hButton=(RadioButton)findViewById(R.id.rb_time_format_24h);

        timePrecisionGroup=(RadioGroup)findViewById(R.id.rg_time_precision);
        timePrecisionSecondButton=(RadioButton)findViewById(R.id.rb_time_precision_s);
        timePrecisionMinuteButton=(RadioButton)findViewById(R.id.rb_time_precision_m);

        // Labels are built from the integer array: -1 becomes the "never" text and any other value
        // is the number followed by the unit string, so a value of 10 gives "10" plus that unit.
        frozenTimeValues = getResources().getIntArray(R.array.FrozenTimeArray);
        String unitString = getString(R.string.autofrozenTimeUnit);
        String neverString = getString(R.string.autofrozenTimeNever);
        frozenTimeLabels = new ArrayList<>();
        for (int time : frozenTimeValues){
            if (time == -1){
                frozenTimeLabels.add(neverString);
            }else{
                frozenTimeLabels.add(time + unitString);
            }
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, frozenTimeLabels);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        autoFrozenSpinner.setAdapter(arrayAdapter);

        // The stored value is turned back into its label and found by text in frozenTimeLabels,
        // since labels and values share the same order.
        int frozenTime = PreferenceUtils.getFrozenTime();
        if (frozenTime == -1){
            autoFrozenSpinner.setSelection(frozenTimeLabels.indexOf(neverString));
        }else{
            autoFrozenSpinner.setSelection(frozenTimeLabels.indexOf(frozenTime + unitString));
        }
        // Spinner also reports the initial selection once it is laid out, which writes the
        // restored value back unchanged; later picks store frozenTimeValues at the chosen
        // position.
        autoFrozenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PreferenceUtils.setFrozenTime(frozenTimeValues[position]);
                expandStatusBar();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                expandStatusBar();
            }
        });

        // Absent key defaults to false, so the "no" button is checked on first use.
        Boolean centerLinePreferenceValue = preferences.getBoolean("CenterLine", false);
        if(centerLinePreferenceValue){
            centerLineYesButton.setChecked(true);
        }else {
            centerLineNoButton.setChecked(true);
        }

        // Each change is written and applied at once, so the value is persisted without waiting
        // for the screen to close.
        centerLineGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                expandStatusBar();
                if(checkedId == centerLineYesButton.getId()){
                    centerLineShown = true;
                }else if(checkedId == centerLineNoButton.getId()){
                    centerLineShown = false;
                }
                preferencesEditor.putBoolean("CenterLine", centerLineShown);
                preferencesEditor.apply();
            }
        });

        // Only 112 checks "yes"; any other stored code, including ones never written by this
        // screen, shows "no".
        if (PreferenceUtils.getGyroFrozen() == 112) {
            gyroFrozenYesButton.setChecked(true);
        }else {
            gyroFrozenNoButton.setChecked(true);
        }

        // The yes button stores 112 and the no button 113, the same codes read back above.
        punctureGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                expandStatusBar();
                if(checkedId == gyroFrozenYesButton.getId()){
                    PreferenceUtils.setGyroFrozen(112);
                }else if(checkedId == gyroFrozenNoButton.getId()){
                    PreferenceUtils.setGyroFrozen(113);
                }
            }
        });


        // Same pattern as the centre line: absent key reads as false and checks "no".
        Boolean showTableLine = preferences.getBoolean("TableLine", false);
        if(showTableLine){
            tableLineYesButton.setChecked(true);
        }else {
            tableLineNoButton.setChecked(true);
        }

        tableLineGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                expandStatusBar();
                if(checkedId == tableLineYesButton.getId()){
                    tableLineShown = true;
                }else if(checkedId == tableLineNoButton.getId()){
                    tableLineShown = false;
                }
                preferencesEditor.putBoolean("TableLine", tableLineShown);
                preferencesEditor.apply();
            }
        });

        // Only 17 selects the image region button; every other code, including the 16 this screen
        // writes for full screen, shows full screen.
        int screenshotRange=PreferenceUtils.getScreenshotRange();
        if(screenshotRange==17){
            imageRegionButton.setChecked(true);
        }else {
            fullScreenButton.setChecked(true);
        }

        screenshotRangeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                expandStatusBar();
                if(checkedId == fullScreenButton.getId()){
                    PreferenceUtils.setScreenshotRange(16);
                }else if(checkedId == imageRegionButton.getId()){
                    PreferenceUtils.setScreenshotRange(17);
                }
            }
        });

        // 32 checks "open" and any other code checks "close"; the listener writes 32 or 33.
        int saveTgcSetting=PreferenceUtils.getSaveTgcSetting();
        if(saveTgcSetting==32){
            saveTgcParameterOpenButton.setChecked(true);
        }else {
            saveTgcParameterCloseButton.setChecked(true);
        }

        // Besides the preference, the same code is written into
        // ImagingStateManager.cachedProbeType, so that shared static changes the moment the button
        // is pressed.
        saveTgcParameterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                expandStatusBar();
                if(checkedId == saveTgcParameterOpenButton.getId()){
                    PreferenceUtils.setSaveTgcSetting(32);
                    ImagingStateManager.cachedProbeType=32;
                }else if(checkedId == saveTgcParameterCloseButton.getId()){
                    PreferenceUtils.setSaveTgcSetting(33);
                    ImagingStateManager.cachedProbeType=33;
                }
            }
        });

        // 32 shows the probe parameters and any other code hides them; the listener stores 32 or
        // 33.
        int showProbeParameter=PreferenceUtils.getShowProbeParameter();
        if(showProbeParameter==32){
            showProbeParameterYesButton.setChecked(true);
        }else {
            showProbeParameterNoButton.setChecked(true);
        }

        showProbeParameterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                expandStatusBar();
                if(checkedId == showProbeParameterYesButton.getId()){
                    PreferenceUtils.setShowProbeParameter(32);
                }else if(checkedId == showProbeParameterNoButton.getId()){
                    PreferenceUtils.setShowProbeParameter(33);
                }
            }
        });

        // 80 checks "show" and any other code checks "hide"; the listener stores 80 or 81.
        int probeParameterUseSeekbar=PreferenceUtils.getProbeParameterUseSeekbar();
        if(probeParameterUseSeekbar==80){
            seekbarShowButton.setChecked(true);
        }else {
            seekbarHideButton.setChecked(true);
        }

        // The preference is written first, so refreshSettingOrientation already sees the new seek
        // bar choice.
        hideSeekbarGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                expandStatusBar();
                if(checkedId == seekbarShowButton.getId()){
                    PreferenceUtils.setProbeParameterUseSeekbar(80);
                }else if(checkedId == seekbarHideButton.getId()){
                    PreferenceUtils.setProbeParameterUseSeekbar(81);
                }
                // This activity re-runs refreshSettingOrientation after the seek bar setting changes.
                refreshSettingOrientation();
            }
        });

        // Only 49 checks the right button; 48, written for the left button, and any unknown code
        // show left.
        int positionProbeParameter=PreferenceUtils.getPositionProbeParameter();
        if(positionProbeParameter==49){
            positionProbeParameterRightButton.setChecked(true);
        }else {
            positionProbeParameterLeftButton.setChecked(true);
        }

        positionProbeParameterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                expandStatusBar();
                if(checkedId == positionProbeParameterLeftButton.getId()){
                    PreferenceUtils.setPositionProbeParameter(48);
                }else if(checkedId == positionProbeParameterRightButton.getId()){
                    PreferenceUtils.setPositionProbeParameter(49);
                }
            }
        });

        // Four codes map to four buttons: 64 horizontal, 67 reverse horizontal, 65 vertical, and
        // anything else falls to the last button, which the listener stores as 66.
        int ScreenOrientation=PreferenceUtils.getScreenOrientation();
        if(ScreenOrientation==64){
            screenOrientationHorizontalButton.setChecked(true);
        }else if(ScreenOrientation == 67){
            screenOrientationReverseHorizontalButton.setChecked(true);
        }else if(ScreenOrientation == 65){
            screenOrientationVerticalButton.setChecked(true);
        }else {
            screenOrientationVoluntarilyButton.setChecked(true);
        }

        // After storing the code, the value is read back and passed to
        // MyApplication.setDeviceType, then this screen and every activity held in
        // MyApplication.activities re-apply their orientation, so a change here takes effect
        // across open screens without restarting them.
        screenOrientationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                expandStatusBar();
                if(checkedId == screenOrientationHorizontalButton.getId()){
                    PreferenceUtils.setScreenOrientation(64);
                }else if(checkedId == screenOrientationReverseHorizontalButton.getId()){
                    PreferenceUtils.setScreenOrientation(67);
                }else if(checkedId == screenOrientationVerticalButton.getId()){
                    PreferenceUtils.setScreenOrientation(65);
                }else {
                    PreferenceUtils.setScreenOrientation(66);
                }

                // Reading the value back through PreferenceUtils rather than reusing the literal
                // keeps the device type equal to whatever the preference layer actually holds.
                MyApplication.setDeviceType(PreferenceUtils.getScreenOrientation());
                refreshSettingOrientation();

                if(MyApplication.activities!=null){
                    for(BaseActivity activity:MyApplication.activities){
                        activity.refreshSettingOrientation();
                    }
                }
            }
        });

        // Restored from a boolean, unlike most options here, which use integer codes.
        boolean sizeChangeProbeParameter=PreferenceUtils.isSizeChangeProbeParameter();
        if(sizeChangeProbeParameter){
            sizeChangeProbeParameterOpenButton.setChecked(true);
        }else {
            sizeChangeProbeParameterCloseButton.setChecked(true);
        }

        sizeChangeProbeParameterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                expandStatusBar();
                if(checkedId == sizeChangeProbeParameterOpenButton.getId()){
                    PreferenceUtils.setSizeChangeProbeParameter(true);
                }else if(checkedId == sizeChangeProbeParameterCloseButton.getId()){
                    PreferenceUtils.setSizeChangeProbeParameter(false);
                }
            }
        });


        // Only 0, 1 and 2 map to buttons; any other stored value leaves the group with nothing
        // checked.
        int saveVideoBeforeTime=PreferenceUtils.getSaveVideoBeforeTime();
        if(saveVideoBeforeTime==0){
            saveVideoBeforeTime0Button.setChecked(true);
        }else if(saveVideoBeforeTime==1){
            saveVideoBeforeTime1Button.setChecked(true);
        }else if(saveVideoBeforeTime==2){
            saveVideoBeforeTime2Button.setChecked(true);
        }

        saveVideoBeforeTimeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                expandStatusBar();
                if(checkedId == saveVideoBeforeTime0Button.getId()){
                    PreferenceUtils.setSaveVideoBeforeTime(0);
                }else if(checkedId == saveVideoBeforeTime1Button.getId()){
                    PreferenceUtils.setSaveVideoBeforeTime(1);
                }else if(checkedId == saveVideoBeforeTime2Button.getId()){
                    PreferenceUtils.setSaveVideoBeforeTime(2);
                }
            }
        });

        // 96 checks "yes"; the listener stores 97 for any id other than the yes button and then
        // re-runs refreshSettingOrientation so the change shows on this screen.
        int speechControl=PreferenceUtils.getSpeechControl();
        if(speechControl==96){
            speechControlYesButton.setChecked(true);
        }else {
            speechControlNoButton.setChecked(true);
        }

        speechControlGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                expandStatusBar();
                if(checkedId == speechControlYesButton.getId()){
                    PreferenceUtils.setSpeechControl(96);
                }else {
                    PreferenceUtils.setSpeechControl(97);
                }
                refreshSettingOrientation();
            }
        });

        timeFormatGroup=(RadioGroup)findViewById(R.id.rg_time_format);
        timeFormat12hButton=(RadioButton)findViewById(R.id.rb_time_format_12h);
        timeFormat24hButton=(RadioButton)findViewById(R.id.rb_time_format_24h);

        timePrecisionGroup=(RadioGroup)findViewById(R.id.rg_time_precision);
        timePrecisionSecondButton=(RadioButton)findViewById(R.id.rb_time_precision_s);
        timePrecisionMinuteButton=(RadioButton)findViewById(R.id.rb_time_precision_m);

        // Time format and time precision both use 128 and 129: 128 means 12 hours for the format
        // and seconds for the precision, and every other code selects the other button.
        if (PreferenceUtils.getTimeFormat() == 128){
            timeFormat12hButton.setChecked(true);
        }else {
            timeFormat24hButton.setChecked(true);
        }
        timeFormatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                expandStatusBar();
                if(checkedId == timeFormat12hButton.getId()){
                    PreferenceUtils.setTimeFormat(128);
                }else {
                    PreferenceUtils.setTimeFormat(129);
                }
            }
        });

        if (PreferenceUtils.getTimePrecision() == 128){
            timePrecisionSecondButton.setChecked(true);
        }else {
            timePrecisionMinuteButton.setChecked(true);
        }
        timePrecisionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                expandStatusBar();
                if(checkedId == timePrecisionSecondButton.getId()){
                    PreferenceUtils.setTimePrecision(128);
                }else {
                    PreferenceUtils.setTimePrecision(129);
                }
            }
        });

        // The five custom button choices are local to onCreate; button 0 maps to 148 and buttons 1
        // to 4 map to 144 to 147, and an unknown stored code leaves none checked.
        RadioGroup customButtonGroup=(RadioGroup)findViewById(R.id.rg_custom_button);
        RadioButton customButton0=(RadioButton)findViewById(R.id.rb_custom_button_0);
        RadioButton customButton1=(RadioButton)findViewById(R.id.rb_custom_button_1);
        RadioButton customButton2=(RadioButton)findViewById(R.id.rb_custom_button_2);
        RadioButton customButton3=(RadioButton)findViewById(R.id.rb_custom_button_3);
        RadioButton customButton4=(RadioButton)findViewById(R.id.rb_custom_button_4);
        int customButtonKind=PreferenceUtils.getCustomButtonKind();
        if(customButtonKind==148){
            customButton0.setChecked(true);
        }else if(customButtonKind==144){
            customButton1.setChecked(true);
        }else if(customButtonKind==145){
            customButton2.setChecked(true);
        }else if(customButtonKind==146){
            customButton3.setChecked(true);
        }else if(customButtonKind==147){
            customButton4.setChecked(true);
        }
        customButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                expandStatusBar();
                if(checkedId == customButton0.getId()){
                    PreferenceUtils.setCustomButtonKind(148);
                }else if(checkedId == customButton1.getId()){
                    PreferenceUtils.setCustomButtonKind(144);
                }else if(checkedId == customButton2.getId()){
                    PreferenceUtils.setCustomButtonKind(145);
                }else if(checkedId == customButton3.getId()){
                    PreferenceUtils.setCustomButtonKind(146);
                }else if(checkedId == customButton4.getId()){
                    PreferenceUtils.setCustomButtonKind(147);
                }
            }
        });

        leftModeGroup=(RadioGroup)findViewById(R.id.rg_Left_mode);
        leftModeOnButton= (RadioButton) findViewById(R.id.rb_Left_mode_on);
        leftModeOffButton= (RadioButton) findViewById(R.id.rb_Left_mode_off);
        // Called before the listener is attached, so restoring the stored left mode here never
        // opens the confirm dialog.
        getTopActivityClassName();
        // leftMode is a field of this listener object, so the dialog callbacks created below read
        // the value chosen in the call that opened them.
        leftModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            boolean leftMode = false;
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                expandStatusBar();
                // Starts from the stored value, so a checked id matching neither button keeps that
                // stored value.
                leftMode = PreferenceUtils.isOpenLeftMode();
                if(checkedId == leftModeOnButton.getId()){
                    leftMode = true;
                }else if(checkedId == leftModeOffButton.getId()){
                    leftMode = false;
                }
                // The dialog appears only when the requested mode differs from the layout the main
                // screen currently shows. Otherwise the value is saved at once. This assumes
                // cysaRioImageShowMainActivity.instance is already set.
                if (cysaRioImageShowMainActivity.instance.isLeftLayout() != leftMode) {
                    // The new value is saved only if the user confirms; a cancel leaves the
                    // preference unchanged.
                    CentralAlertDialogViewHolder holder = showCentralDialog(null, getString(R.string.LeftModem_msg), "", "",
                            new DialogListener() {
                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    // Re-checking the buttons from the stored value undoes the
                                    // user's click; because the listener is already attached, this
                                    // re-enters onCheckedChanged with the saved value.
                                    getTopActivityClassName();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onRetrieve(AlertDialog dialog) {
                                    dialog.dismiss();
                                    // Only the confirm path saves the requested mode when it
                                    // differs from the current layout.
                                    PreferenceUtils.setOpenLeftMode(leftMode);
                                }
                            });
                    // The dismiss listener re-syncs the buttons with the stored value on every
                    // close of the dialog, not only on cancel.
                    if (holder != null && holder.dialog != null) {
                        holder.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                getTopActivityClassName();
                            }
                        });
                    }
                } else {
                    // The requested mode already matches the displayed layout, so no confirmation
                    // is asked and the value is stored directly.
                    PreferenceUtils.setOpenLeftMode(leftMode);
                }
            }
        });

    }

    /**
     * Checks the left mode on or off button to match PreferenceUtils.isOpenLeftMode; the null
     * check makes a call before the buttons are looked up do nothing.
     */
    final void getTopActivityClassName(){
        if (leftModeOnButton != null) {
            if (PreferenceUtils.isOpenLeftMode())
                leftModeOnButton.setChecked(true);
            else
                leftModeOffButton.setChecked(true);
        }
    }

    /**
     * Hides the soft keyboard for this window using the decor view's token; any exception is
     * printed and ignored so a settings change is never interrupted by it.
     */
    final void expandStatusBar() {
        try{
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared after the methods but set in onCreate; punctureGroup holds the gyro frozen yes and
     * no buttons.
     */
    private RadioGroup punctureGroup = null;
    private RadioButton gyroFrozenYesButton = null;//提供穿刺,打开
    private RadioButton gyroFrozenNoButton = null;//不提供穿刺,关闭
    private View gyroFrozenLayout = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar home button saves the hospital name first, then hides the keyboard and
        // finishes, so the edit is stored before the screen closes.
        switch (item.getItemId()) {
            case android.R.id.home: {
                //获取界面数据
                hideStatusBar();
                hideSoftInput();
                finish();
                return true;
            }
            default: {
                break;
            }

        }
        // Other menu items are left to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // The base call runs first and the hospital name is saved after it.
        super.onBackPressed();
        hideStatusBar();
    }

    /**
     * Trims the entered text and stores it when it is empty or differs from the name loaded at
     * creation; for a loaded name "A", an entry of " A " trims to "A" and is not written, while an
     * emptied field always writes the empty string.
     */
    private void hideStatusBar(){
        String inputName=hospitalNameEdit.getText().toString().trim();
        if(TextUtils.isEmpty(inputName)||!inputName.equals(hospitalName)){
            PreferenceUtils.setHospitalName(inputName);
        }
    }
}
