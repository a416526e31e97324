/*
 * Restores the saved measurement settings into radio buttons when its view is built, and saves a
 * new setting whenever a setting row is tapped. Settings are read from and written to
 * PreferenceUtils. Some choices are also copied as extras onto the host SetingMeasureActivity's
 * resultIntent. onCreateView must bind the views before any field is touched. Each row click first
 * unchecks every radio button in the row's group and then checks the chosen one, so a group never
 * shows two selections.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.SetingMeasureActivity;

public class SetingCommonFragment extends Fragment {
    /**
     * Points to the host activity's resultIntent object, so every putExtra in onViewClicked lands
     * on that same shared Intent; it stays null until onCreateView runs.
     */
    Intent intent;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView; without it the bound view fields
     * would keep the destroyed view tree alive.
     */
    private Unbinder unbinder;
    @BindView(R.id.ll_tag_small)
    LinearLayout llTagSmall;
    @BindView(R.id.ll_tag_middle)
    LinearLayout llTagMiddle;
    @BindView(R.id.ll_tag_big)
    LinearLayout llTagBig;
    @BindView(R.id.ll_tag)
    LinearLayout llTag;
    @BindView(R.id.ll_measure_a_oval)
    LinearLayout llMeasureAOval;
    @BindView(R.id.ll_measure_a_free)
    LinearLayout llMeasureAFree;
    @BindView(R.id.ll_area)
    LinearLayout llArea;
    @BindView(R.id.ll_measure_v_line1)
    LinearLayout llMeasureVLine1;
    @BindView(R.id.ll_measure_v_line2)
    LinearLayout llMeasureVLine2;
    @BindView(R.id.ll_measure_v_line3)
    LinearLayout llMeasureVLine3;
    @BindView(R.id.ll_measure_v_oval_line)
    LinearLayout llMeasureVOvalLine;
    @BindView(R.id.ll_measure_v_oval)
    LinearLayout llMeasureVOval;
    @BindView(R.id.ll_volume)
    LinearLayout llVolume;
    @BindView(R.id.ll_seting_common)
    LinearLayout llSetingCommon;
    @BindView(R.id.rb_tag_small)
    RadioButton rbTagSmall;
    @BindView(R.id.rb_tag_middle)
    RadioButton rbTagMiddle;
    @BindView(R.id.rb_tag_big)
    RadioButton rbTagBig;
    @BindView(R.id.rb_measure_a_oval)
    RadioButton rbMeasureAOval;
    @BindView(R.id.rb_measure_a_free)
    RadioButton rbMeasureAFree;
    @BindView(R.id.rb_measure_v_line1)
    RadioButton rbMeasureVLine1;
    @BindView(R.id.rb_measure_v_line2)
    RadioButton rbMeasureVLine2;
    @BindView(R.id.rb_measure_v_line3)
    RadioButton rbMeasureVLine3;
    @BindView(R.id.rb_measure_v_oval_line)
    RadioButton rbMeasureVOvalLine;
    @BindView(R.id.rb_measure_v_oval)
    RadioButton rbMeasureVOval;
    @BindView(R.id.ll_unit)
    LinearLayout llUnit;
    @BindView(R.id.rb_measure_unit_mm)
    RadioButton rbMeasureUnitMm;
    /**
     * Bound to the cm RadioButton (rb_measure_unit_cm), not to a LinearLayout, and used as the cm
     * counterpart of rbMeasureUnitMm.
     */
    @BindView(R.id.rb_measure_unit_cm)
    RadioButton llMeasureUnitCm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast throws ClassCastException if this fragment is ever hosted by another activity
        // type, since resultIntent is read from it below.
        SetingMeasureActivity mContext = (SetingMeasureActivity) getActivity();
        View view = View.inflate(mContext, R.layout.fragment_seting_ommon, null);
        // Fills every @BindView field and wires the @OnClick handler; every field used below is
        // null until this call.
        unbinder = ButterKnife.bind(this, view);
        // the one-line and two-line volume modes are hidden
        llMeasureVLine1.setVisibility(View.GONE);
        llMeasureVLine2.setVisibility(View.GONE);
        intent = mContext.resultIntent;
        getResources().getStringArray(R.array.MeasureTagArray);
        // Only 50, 100 and 150 match a button; any other stored value leaves all three tag buttons
        // unchecked.
        int tagSetting = PreferenceUtils.getProbeParamSetting();
        switch (tagSetting) {
            case 50:
                rbTagSmall.setChecked(true);
                break;
            case 100:
                rbTagMiddle.setChecked(true);
                break;

            case 150:
                rbTagBig.setChecked(true);
                break;
        }
        int measureAreaMode = PreferenceUtils.getMeasureArea();
        // Only 258 selects free-form; every other value, including the 257 that the oval row
        // stores, checks the oval button.
        if (measureAreaMode == 258) {
            rbMeasureAFree.setChecked(true);
        } else {
            rbMeasureAOval.setChecked(true);
        }
        // Values 0 to 4 map in order to oval, oval-line, line1, line2 and line3. A stored 2 or 3
        // still checks a button whose row was hidden above. Any other value checks none.
        switch (PreferenceUtils.getVolumeType()) {
            case 0:
                rbMeasureVOval.setChecked(true);
                break;
            case 1:
                rbMeasureVOvalLine.setChecked(true);
                break;
            case 2:
                rbMeasureVLine1.setChecked(true);
                break;
            case 3:
                rbMeasureVLine2.setChecked(true);
                break;
            case 4:
                rbMeasureVLine3.setChecked(true);
                break;
        }
        String unitType = PreferenceUtils.getUnitType();
        // A switch on a String needs a non-null value; any string other than the two keys leaves
        // both unit buttons unchecked.
        switch (unitType) {
            case "unit_mm":
                rbMeasureUnitMm.setChecked(true);
                break;
            case "unit_cm":
                llMeasureUnitCm.setChecked(true);
                break;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bindings made in onCreateView; a second unbind without a new bind would throw
        // IllegalStateException.
        unbinder.unbind();
    }

    @OnClick({R.id.ll_tag_small, R.id.ll_tag_middle, R.id.ll_tag_big, R.id.ll_measure_a_oval, R.id.ll_measure_a_free, R.id.ll_area, R.id.ll_measure_v_line1, R.id.ll_measure_v_line2, R.id.ll_measure_v_line3, R.id.ll_measure_v_oval_line, R.id.ll_measure_v_oval, R.id.ll_volume, R.id.ll_seting_common, R.id.ll_measure_unit_mm, R.id.ll_measure_unit_cm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_tag_small:
                // Clearing must come before setChecked, or the recursive clear would undo the new
                // selection.
                clearRadioButtons(llTag);
                rbTagSmall.setChecked(true);
                PreferenceUtils.setProbeParamSetting(50);
                // For example, tapping the middle row stores 100 and puts TagSize=100 on the
                // shared intent, replacing any earlier TagSize.
                intent.putExtra("TagSize", 50);
                break;
            case R.id.ll_tag_middle:
                clearRadioButtons(llTag);
                rbTagMiddle.setChecked(true);
                PreferenceUtils.setProbeParamSetting(100);
                intent.putExtra("TagSize", 100);
                break;
            case R.id.ll_tag_big:
                clearRadioButtons(llTag);
                rbTagBig.setChecked(true);
                PreferenceUtils.setProbeParamSetting(150);
                intent.putExtra("TagSize", 150);
                break;
            case R.id.ll_measure_a_oval:
                clearRadioButtons(llArea);
                rbMeasureAOval.setChecked(true);
                // The area choice is only saved to preferences; no extra is added to the intent.
                PreferenceUtils.setMeasureArea(257);
                break;
            case R.id.ll_measure_a_free:
                clearRadioButtons(llArea);
                rbMeasureAFree.setChecked(true);
                PreferenceUtils.setMeasureArea(258);
                break;
            case R.id.ll_measure_v_oval:
                clearRadioButtons(llVolume);
                rbMeasureVOval.setChecked(true);
                PreferenceUtils.setVolumeType(0);
                // The extra key is spelled VolumeTpye, so any reader of the intent must use that
                // exact key.
                intent.putExtra("VolumeTpye", 0);
                break;
            case R.id.ll_measure_v_oval_line:
                clearRadioButtons(llVolume);
                rbMeasureVOvalLine.setChecked(true);
                PreferenceUtils.setVolumeType(1);
                intent.putExtra("VolumeTpye", 1);
                break;
            case R.id.ll_measure_v_line1:
                clearRadioButtons(llVolume);
                rbMeasureVLine1.setChecked(true);
                PreferenceUtils.setVolumeType(2);
                intent.putExtra("VolumeTpye", 2);
                break;
            case R.id.ll_measure_v_line2:
                clearRadioButtons(llVolume);
                rbMeasureVLine2.setChecked(true);
                PreferenceUtils.setVolumeType(3);
                intent.putExtra("VolumeTpye", 3);
                break;
            case R.id.ll_measure_v_line3:
                clearRadioButtons(llVolume);
                rbMeasureVLine3.setChecked(true);
                PreferenceUtils.setVolumeType(4);
                intent.putExtra("VolumeTpye", 4);
                break;
            case R.id.ll_measure_unit_mm:
                clearRadioButtons(llUnit);
                rbMeasureUnitMm.setChecked(true);
                PreferenceUtils.setUnitType("unit_mm");
                // The preference keeps the string key, while the intent carries the number 5 for
                // mm and 6 for cm.
                intent.putExtra("UnitType", 5);
                break;
            case R.id.ll_measure_unit_cm:
                clearRadioButtons(llUnit);
                llMeasureUnitCm.setChecked(true);
                PreferenceUtils.setUnitType("unit_cm");
                intent.putExtra("UnitType", 6);
                break;
        }
    }

    /**
     * Walks the tree depth-first and unchecks every RadioButton under the given view, however
     * deeply nested. A view that is neither a ViewGroup nor a RadioButton is left alone.
     */
    private void clearRadioButtons(View view) {
        if (view instanceof ViewGroup)
            for (int i = 0, count = ((ViewGroup) view).getChildCount(); i < count; i++) {
                View subView = ((ViewGroup) view).getChildAt(i);
                if (subView instanceof RadioButton) {
                    ((RadioButton) subView).setChecked(false);
                } else {
                    // Any non-RadioButton child is searched in turn, which lets a group's buttons
                    // sit inside nested row layouts.
                    clearRadioButtons(subView);
                }
            }
    }
}
