/*
 * Binds the views of the probe-parameter settings screen to fields of a SettingProbeParamActivity,
 * and sends clicks on three section title rows to the activity's onViewClicked. The constructor
 * finds each view by id under the given source view and stores it in the target's field. The
 * ButterKnife Utils helpers throw when a required view is missing or has the wrong type. The
 * binding keeps the target and the three clickable title views so that unbind can later null every
 * field and detach the listeners. Build it once per layout on the UI thread, and call unbind at
 * most once, since a second call throws.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * The bound T may be SettingProbeParamActivity or any subclass of it, and every field assignment
 * goes through that type.
 */
public class SettingProbeParamActivity_ViewBinding<T extends SettingProbeParamActivity> implements Unbinder {
    /**
     * Set in the constructor and kept until unbind; null means the bindings were already cleared,
     * which unbind checks before doing anything.
     */
    protected T activity;

    /**
     * B section title row, kept here as well as in the target's field so unbind can remove its
     * click listener after the target's field has been nulled.
     */
    private View probeParamBTitleView;
    /**
     * PW section title row, kept for the same listener removal in unbind.
     */
    private View probeParamPWTitleView;
    /**
     * C section title row, kept for the same listener removal in unbind.
     */
    private View probeParamCTitleView;

    /**
     * Each lookup searches the source hierarchy. The string argument names the field, and the
     * method where one exists, in the exception message. A layout change that drops or retypes one
     * of these ids therefore fails here at bind time rather than later as a null or a cast error.
     */
    @UiThread
    public SettingProbeParamActivity_ViewBinding(T target, View source) {
        activity = target;

        // Reused for the three title rows that need both a field and a click listener, so each can
        // be found once and then cast, stored and wired.
        View view;
        target.probeList = Utils.findRequiredViewAsType(source, R.id.probeList, "field 'probeList'", Spinner.class);
        target.checkBodyPartList = Utils.findRequiredViewAsType(source, R.id.checkBodyPartList, "field 'checkBodyPartList'", Spinner.class);
        target.spBGainList = Utils.findRequiredViewAsType(source, R.id.sp_b_gainList, "field 'spBGainList'", Spinner.class);
        target.spBDepthList = Utils.findRequiredViewAsType(source, R.id.sp_b_depthList, "field 'spBDepthList'", Spinner.class);
        target.spBDynamicRangeList = Utils.findRequiredViewAsType(source, R.id.sp_b_dynamicRangeList, "field 'spBDynamicRangeList'", Spinner.class);
        target.spBImageEnhancementList = Utils.findRequiredViewAsType(source, R.id.sp_b_imageEnhancementList, "field 'spBImageEnhancementList'", Spinner.class);
        target.spBCorrelationList = Utils.findRequiredViewAsType(source, R.id.sp_b_correlationList, "field 'spBCorrelationList'", Spinner.class);
        target.spBGrayLevelList = Utils.findRequiredViewAsType(source, R.id.sp_b_grayLevelList, "field 'spBGrayLevelList'", Spinner.class);
        target.spBPseudocolorLevelList = Utils.findRequiredViewAsType(source, R.id.sp_b_pseudocolorLevelList, "field 'spBPseudocolorLevelList'", Spinner.class);
        target.spPwGainList = Utils.findRequiredViewAsType(source, R.id.sp_pw_gainList, "field 'spPwGainList'", Spinner.class);
        target.spPwDynamicRangeList = Utils.findRequiredViewAsType(source, R.id.sp_pw_dynamicRangeList, "field 'spPwDynamicRangeList'", Spinner.class);
        target.spPwPrf = Utils.findRequiredViewAsType(source, R.id.sp_pw_prf, "field 'spPwPrf'", Spinner.class);
        target.spPwBaseLine = Utils.findRequiredViewAsType(source, R.id.sp_pw_base_line, "field 'spPwBaseLine'", Spinner.class);
        target.spPwWallFilter = Utils.findRequiredViewAsType(source, R.id.sp_pw_wall_filter, "field 'spPwWallFilter'", Spinner.class);
        target.spPwAngle = Utils.findRequiredViewAsType(source, R.id.sp_pw_angle, "field 'spPwAngle'", Spinner.class);
        target.spPwTimeScale = Utils.findRequiredViewAsType(source, R.id.sp_pw_time_scale, "field 'spPwTimeScale'", Spinner.class);
        target.spPwLaunchDeflection = Utils.findRequiredViewAsType(source, R.id.sp_pw_launch_deflection, "field 'spPwLaunchDeflection'", Spinner.class);
        target.spPwSamplingVolume = Utils.findRequiredViewAsType(source, R.id.sp_pw_sampling_volume, "field 'spPwSamplingVolume'", Spinner.class);
        target.btProbeParamDefaultSeting = Utils.findRequiredViewAsType(source, R.id.bt_probe_param_default_seting, "field 'btProbeParamDefaultSeting'", Button.class);
        target.llProbeParamB = Utils.findRequiredViewAsType(source, R.id.ll_probeParamB, "field 'llProbeParamB'", LinearLayout.class);
        target.llProbeParamPW = Utils.findRequiredViewAsType(source, R.id.ll_probeParamPW, "field 'llProbeParamPW'", LinearLayout.class);
        // Found as a plain View first, so the same object can be cast for the target field, kept
        // in probeParamBTitleView for unbind, and given the listener.
        view = Utils.findRequiredView(source, R.id.ll_probeParamB_title, "field 'llProbeParamBTitle' and method 'onViewClicked'");
        target.llProbeParamBTitle = Utils.castView(view, R.id.ll_probeParamB_title, "field 'llProbeParamBTitle'", LinearLayout.class);
        probeParamBTitleView = view;
        // DebouncingOnClickListener ignores a click that arrives before it has re-enabled clicks
        // on the main thread after the previous one, so a fast double tap reaches onViewClicked
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Passes the clicked row itself, because all three title rows share onViewClicked
                // and the activity must tell them apart by the view's id.
                target.onViewClicked(clicked);
            }
        });
        // Same find, cast, store and listen steps as the B title, for the PW section header.
        view = Utils.findRequiredView(source, R.id.ll_probeParamPW_title, "field 'llProbeParamPWTitle' and method 'onViewClicked'");
        target.llProbeParamPWTitle = Utils.castView(view, R.id.ll_probeParamPW_title, "field 'llProbeParamPWTitle'", LinearLayout.class);
        probeParamPWTitleView = view;
        // Routes to the same onViewClicked as the B and C titles.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.probeParamSetting = Utils.findRequiredViewAsType(source, R.id.probeParamSetting, "field 'probeParamSetting'", ScrollView.class);
        target.ivProbeParamBTitle = Utils.findRequiredViewAsType(source, R.id.iv_probeParamB_title, "field 'ivProbeParamBTitle'", ImageView.class);
        target.ivProbeParamPWTitle = Utils.findRequiredViewAsType(source, R.id.iv_probeParamPW_title, "field 'ivProbeParamPWTitle'", ImageView.class);
        target.llProbeParamPWShow = Utils.findRequiredViewAsType(source, R.id.ll_probeParamPW_show, "field 'llProbeParamPWShow'", LinearLayout.class);
        target.probeName = Utils.findRequiredViewAsType(source, R.id.probeName, "field 'probeName'", TextView.class);
        target.ivProbeParamCTitle = Utils.findRequiredViewAsType(source, R.id.iv_probeParamC_title, "field 'ivProbeParamCTitle'", ImageView.class);
        // Same pattern for the C section header; its ImageView was bound just above as a plain
        // field.
        view = Utils.findRequiredView(source, R.id.ll_probeParamC_title, "field 'llProbeParamCTitle' and method 'onViewClicked'");
        target.llProbeParamCTitle = Utils.castView(view, R.id.ll_probeParamC_title, "field 'llProbeParamCTitle'", LinearLayout.class);
        probeParamCTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // C section spinners and layouts only get fields; none of them gets a listener here, so
        // any selection handling has to be attached by the activity.
        target.spCGainList = Utils.findRequiredViewAsType(source, R.id.sp_c_gainList, "field 'spCGainList'", Spinner.class);
        target.spCWallFilter = Utils.findRequiredViewAsType(source, R.id.sp_c_wall_filter, "field 'spCWallFilter'", Spinner.class);
        target.spCColorPriority = Utils.findRequiredViewAsType(source, R.id.sp_c_color_priority, "field 'spCColorPriority'", Spinner.class);
        target.spCCorrelationList = Utils.findRequiredViewAsType(source, R.id.sp_c_correlationList, "field 'spCCorrelationList'", Spinner.class);
        target.spCColourMode = Utils.findRequiredViewAsType(source, R.id.sp_c_colour_mode, "field 'spCColourMode'", Spinner.class);
        target.spCColourMap = Utils.findRequiredViewAsType(source, R.id.sp_c_colour_map, "field 'spCColourMap'", Spinner.class);
        target.spCPrf = Utils.findRequiredViewAsType(source, R.id.sp_c_prf, "field 'spCPrf'", Spinner.class);
        target.spCLaunchDeflection = Utils.findRequiredViewAsType(source, R.id.sp_c_launch_deflection, "field 'spCLaunchDeflection'", Spinner.class);
        target.llProbeParamC = Utils.findRequiredViewAsType(source, R.id.ll_probeParamC, "field 'llProbeParamC'", LinearLayout.class);
        target.llProbeParamCShow = Utils.findRequiredViewAsType(source, R.id.ll_probeParamC_show, "field 'llProbeParamCShow'", LinearLayout.class);
        target.llCLaunchDeflection = Utils.findRequiredViewAsType(source, R.id.ll_c_launch_deflection, "field 'llCLaunchDeflection'", LinearLayout.class);
        target.llPwLaunchDeflection = Utils.findRequiredViewAsType(source, R.id.ll_pw_launch_deflection, "field 'llPwLaunchDeflection'", LinearLayout.class);
        target.spBUseLRMode = Utils.findRequiredViewAsType(source, R.id.sp_b_use_LR_mode, "field 'spBUseLRMode'", Spinner.class);
        target.spBUseTBMode = Utils.findRequiredViewAsType(source, R.id.sp_b_use_TB_mode, "field 'spBUseTBMode'", Spinner.class);
    }

    /**
     * A subclass overriding unbind must call this version so the fields and listeners are still
     * released.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = activity;
        // After the first unbind activity is null, so a second call throws here instead of calling
        // setOnClickListener on the already-nulled title views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each bound field drops the activity's references to the views. This list mirrors
        // the constructor's assignments, so any binding added there needs its matching line here.
        target.probeList = null;
        target.checkBodyPartList = null;
        target.spBGainList = null;
        target.spBDepthList = null;
        target.spBDynamicRangeList = null;
        target.spBImageEnhancementList = null;
        target.spBCorrelationList = null;
        target.spBGrayLevelList = null;
        target.spBPseudocolorLevelList = null;
        target.spPwGainList = null;
        target.spPwDynamicRangeList = null;
        target.spPwPrf = null;
        target.spPwBaseLine = null;
        target.spPwWallFilter = null;
        target.spPwAngle = null;
        target.spPwTimeScale = null;
        target.spPwLaunchDeflection = null;
        target.spPwSamplingVolume = null;
        target.btProbeParamDefaultSeting = null;
        target.llProbeParamB = null;
        target.llProbeParamPW = null;
        target.llProbeParamBTitle = null;
        target.llProbeParamPWTitle = null;
        target.probeParamSetting = null;
        target.ivProbeParamBTitle = null;
        target.ivProbeParamPWTitle = null;
        target.llProbeParamPWShow = null;
        target.probeName = null;
        target.ivProbeParamCTitle = null;
        target.llProbeParamCTitle = null;
        target.spCGainList = null;
        target.spCWallFilter = null;
        target.spCColorPriority = null;
        target.spCCorrelationList = null;
        target.spCColourMode = null;
        target.spCColourMap = null;
        target.spCPrf = null;
        target.spCLaunchDeflection = null;
        target.llProbeParamC = null;
        target.llProbeParamCShow = null;
        target.llCLaunchDeflection = null;
        target.llPwLaunchDeflection = null;
        target.spBUseLRMode = null;
        target.spBUseTBMode = null;

        // Removing the listeners drops the anonymous classes, which hold the target; otherwise the
        // views would keep the activity reachable.
        probeParamBTitleView.setOnClickListener(null);
        probeParamBTitleView = null;
        probeParamPWTitleView.setOnClickListener(null);
        probeParamPWTitleView = null;
        probeParamCTitleView.setOnClickListener(null);
        probeParamCTitleView = null;

        // Cleared last, so any later call to unbind hits the guard at the top.
        activity = null;
    }
}
