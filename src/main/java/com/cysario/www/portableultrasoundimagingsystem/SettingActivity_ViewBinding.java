/*
 * Connects SettingActivity to the views of its layout with the Butter Knife library. The
 * constructor looks up each view by resource id under a given root view. It stores most of them in
 * the activity's fields and gives twenty of them a click listener that calls the activity's single
 * onViewClicked(View) handler. Those twenty views are also kept in this object's own fields, so
 * unbind() can later remove the listeners and clear the activity's view fields. Call unbind()
 * once, after the constructor; the binding holds no views afterwards.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * The type parameter lets a subclass of SettingActivity be bound, while the field assignments
 * below still go through the SettingActivity members.
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind(). A null value is how unbind() tells
   * that the bindings were already cleared.
   */
  protected T target;

  /**
   * Each private view field keeps a view that received a click listener, so unbind() can detach
   * it. This includes views that have no matching field on the activity.
   */
  private View viewSoftwareSetting;

  private View viewProbeParamB;

  private View viewMeasureSeting;

  private View viewSystemInfo;

  private View viewNetworkInfo;

  private View viewNoteSeting;

  private View viewAuxiliaryTool;

  private View viewSystemSeting;

  private View viewExitSw;

  private View viewShutDown;

  private View viewLogOff;

  private View viewHelp;

  /**
   * From this field on, the views are kept only here and have no field on the activity. Apart from
   * this object, only their listeners, which call onViewClicked, refer to them.
   */
  private View viewPatientInfo;

  private View viewPatientCreateInfo;

  private View viewPatientSearch;

  private View viewPatientModify;

  private View viewPatientNewMode;

  private View viewHelpIntroduction;

  private View viewHelpSoftwareInterface;

  private View viewHelpOperationInstructions;

  /**
   * Must run on the UI thread. Every lookup is required, so if any id is missing from source, or a
   * view has the wrong type, the constructor throws part way through. The activity is then left
   * with only some of its fields set, and no listeners are set after that point.
   */
  @UiThread
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string only serves Butter Knife's error message. It names the field and the
    // method that need this view when the id can't be found.
    view = Utils.findRequiredView(source, R.id.ll_SoftwareSetting, "field 'llSoftwareSetting' and method 'onViewClicked'");
    // castView checks that the found view is a LinearLayout and throws if it is not, so a layout
    // change that swaps the widget type fails here rather than later in the activity.
    target.llSoftwareSetting = Utils.castView(view, R.id.ll_SoftwareSetting, "field 'llSoftwareSetting'", LinearLayout.class);
    viewSoftwareSetting = view;
    // Every listener calls the same onViewClicked(v) with the clicked view, so the activity must
    // tell the items apart by v's id. The debouncing base class drops a click that arrives in
    // quick succession after one it has just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.probeParamB, "field 'probeParamB' and method 'onViewClicked'");
    target.probeParamB = Utils.castView(view, R.id.probeParamB, "field 'probeParamB'", LinearLayout.class);
    viewProbeParamB = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_MeasureSeting, "field 'llMeasureSeting' and method 'onViewClicked'");
    target.llMeasureSeting = Utils.castView(view, R.id.ll_MeasureSeting, "field 'llMeasureSeting'", LinearLayout.class);
    viewMeasureSeting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_SetingSystemInfo, "field 'llSetingSystemInfo' and method 'onViewClicked'");
    target.llSetingSystemInfo = Utils.castView(view, R.id.ll_SetingSystemInfo, "field 'llSetingSystemInfo'", LinearLayout.class);
    viewSystemInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_SetingNetworkInfo, "field 'llSetingNetworkInfo' and method 'onViewClicked'");
    target.llSetingNetworkInfo = Utils.castView(view, R.id.ll_SetingNetworkInfo, "field 'llSetingNetworkInfo'", LinearLayout.class);
    viewNetworkInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound to a field only; no click listener is attached, so there is no private field for it
    // and nothing to detach in unbind().
    target.settingActivity = Utils.findRequiredViewAsType(source, R.id.settingActivity, "field 'settingActivity'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_NoteSeting, "field 'llNoteSeting' and method 'onViewClicked'");
    target.llNoteSeting = Utils.castView(view, R.id.ll_NoteSeting, "field 'llNoteSeting'", LinearLayout.class);
    viewNoteSeting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_auxiliary_tool, "field 'llAuxiliaryTool' and method 'onViewClicked'");
    target.llAuxiliaryTool = Utils.castView(view, R.id.ll_auxiliary_tool, "field 'llAuxiliaryTool'", LinearLayout.class);
    viewAuxiliaryTool = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_SetingSystemSeting, "field 'llSetingSystemSeting' and method 'onViewClicked'");
    target.llSetingSystemSeting = Utils.castView(view, R.id.ll_SetingSystemSeting, "field 'llSetingSystemSeting'", LinearLayout.class);
    viewSystemSeting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The text views and llHelpAll are looked up and typed in one call because they get no
    // listener. Like all the others, they must still exist in the layout.
    target.tvSetingNetworkInfo = Utils.findRequiredViewAsType(source, R.id.tv_SetingNetworkInfo, "field 'tvSetingNetworkInfo'", TextView.class);
    target.tvAuxiliaryTool = Utils.findRequiredViewAsType(source, R.id.tv_auxiliary_tool, "field 'tvAuxiliaryTool'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_shut_down, "field 'llShutDown' and method 'onViewClicked'");
    target.llShutDown = Utils.castView(view, R.id.ll_shut_down, "field 'llShutDown'", LinearLayout.class);
    viewShutDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_exit_sw, "field 'llExitSW' and method 'onViewClicked'");
    target.llExitSW = Utils.castView(view, R.id.ll_exit_sw, "field 'llExitSW'", LinearLayout.class);
    viewExitSw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_log_off, "field 'llLogOff' and method 'onViewClicked'");
    target.llLogOff = Utils.castView(view, R.id.ll_log_off, "field 'llLogOff'", LinearLayout.class);
    viewLogOff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvItemImageView = Utils.findRequiredViewAsType(source, R.id.tv_Item_ImageView, "field 'tvItemImageView'", TextView.class);
    target.tvNoteSeting = Utils.findRequiredViewAsType(source, R.id.tv_NoteSeting, "field 'tvNoteSeting'", TextView.class);
    target.llHelpAll = Utils.findRequiredViewAsType(source, R.id.ll_help_all, "field 'llHelpAll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_help, "field 'llHelp' and method 'onViewClicked'");
    target.llHelp = Utils.castView(view, R.id.ll_help, "field 'llHelp'", LinearLayout.class);
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This lookup only gets a listener. The description names just the method, since no activity
    // field receives the view.
    view = Utils.findRequiredView(source, R.id.ll_patient_Info, "method 'onViewClicked'");
    viewPatientInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_patient_create_Info, "method 'onViewClicked'");
    viewPatientCreateInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_patient_search, "method 'onViewClicked'");
    viewPatientSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_patient_modify, "method 'onViewClicked'");
    viewPatientModify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_patient_new_mode, "method 'onViewClicked'");
    viewPatientNewMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_help_Introduction, "method 'onViewClicked'");
    viewHelpIntroduction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_help_software_interface, "method 'onViewClicked'");
    viewHelpSoftwareInterface = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_help_Software_operation_instructions, "method 'onViewClicked'");
    viewHelpOperationInstructions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Subclasses that override unbind() must call this version, because it alone clears the fields
   * and listeners set up in the constructor.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind() fails here, because the last step below sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every activity field assigned in the constructor is cleared, so the activity no longer
    // refers to these views after unbinding.
    target.llSoftwareSetting = null;
    target.probeParamB = null;
    target.llMeasureSeting = null;
    target.llSetingSystemInfo = null;
    target.llSetingNetworkInfo = null;
    target.settingActivity = null;
    target.llNoteSeting = null;
    target.llAuxiliaryTool = null;
    target.llSetingSystemSeting = null;
    target.tvSetingNetworkInfo = null;
    target.tvAuxiliaryTool = null;
    target.llShutDown = null;
    target.llExitSW = null;
    target.llLogOff = null;
    target.tvItemImageView = null;
    target.tvNoteSeting = null;
    target.llHelpAll = null;
    target.llHelp = null;

    // Each listener is removed before its reference is dropped. Otherwise a click still on its way
    // to the view could call onViewClicked on an activity whose view fields are already null.
    viewSoftwareSetting.setOnClickListener(null);
    viewSoftwareSetting = null;
    viewProbeParamB.setOnClickListener(null);
    viewProbeParamB = null;
    viewMeasureSeting.setOnClickListener(null);
    viewMeasureSeting = null;
    viewSystemInfo.setOnClickListener(null);
    viewSystemInfo = null;
    viewNetworkInfo.setOnClickListener(null);
    viewNetworkInfo = null;
    viewNoteSeting.setOnClickListener(null);
    viewNoteSeting = null;
    viewAuxiliaryTool.setOnClickListener(null);
    viewAuxiliaryTool = null;
    viewSystemSeting.setOnClickListener(null);
    viewSystemSeting = null;
    viewShutDown.setOnClickListener(null);
    viewShutDown = null;
    viewExitSw.setOnClickListener(null);
    viewExitSw = null;
    viewLogOff.setOnClickListener(null);
    viewLogOff = null;
    viewHelp.setOnClickListener(null);
    viewHelp = null;
    viewPatientInfo.setOnClickListener(null);
    viewPatientInfo = null;
    viewPatientCreateInfo.setOnClickListener(null);
    viewPatientCreateInfo = null;
    viewPatientSearch.setOnClickListener(null);
    viewPatientSearch = null;
    viewPatientModify.setOnClickListener(null);
    viewPatientModify = null;
    viewPatientNewMode.setOnClickListener(null);
    viewPatientNewMode = null;
    viewHelpIntroduction.setOnClickListener(null);
    viewHelpIntroduction = null;
    viewHelpSoftwareInterface.setOnClickListener(null);
    viewHelpSoftwareInterface = null;
    viewHelpOperationInstructions.setOnClickListener(null);
    viewHelpOperationInstructions = null;

    // Cleared last, so the null check at the top of this method only trips after a full unbind has
    // finished.
    this.target = null;
  }
}
