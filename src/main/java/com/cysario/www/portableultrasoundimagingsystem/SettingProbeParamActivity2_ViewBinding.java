/*
 * Wires the probe-parameter settings screen's views into the fields of a
 * SettingProbeParamActivity2 and routes their clicks back to it. The constructor looks up each
 * view by resource id in the source view, casts it to the field's widget type and stores it on the
 * target. Fifteen of those views also get a debouncing click listener, and every listener calls
 * the same target.onViewClicked. The binding keeps its own reference to each clickable view, so
 * that unbind can later detach those listeners and clear the target's fields, after which the
 * binding cannot be used again.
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

import com.cysario.www.customercontrol.MyRecvclerView;

/**
 * The type parameter lets the constructor write directly into the activity's view fields, which
 * must therefore be accessible from this package. The constructor must run before the activity
 * touches any of those fields, and unbind must run at most once.
 */
public class SettingProbeParamActivity2_ViewBinding<T extends SettingProbeParamActivity2> implements Unbinder {
  /**
   * Holds the bound activity until unbind runs. Unbind sets it back to null, and that null is the
   * only marker that the bindings are cleared.
   */
  protected T target;

  /**
   * This field and the other private View fields each keep one view that received a click
   * listener. Unbind needs them to remove the listeners without going back through the target,
   * whose fields it has already nulled.
   */
  private View llProbeParamBTitleView;

  private View llProbeParamPWTitleView;

  private View llProbeParamCTitleView;

  private View ivProbeParamUpBView;

  private View btProbeParamDefaultSetingView;

  private View ivProbeParamDownBView;

  private View ivProbeParamUpPWView;

  private View ivProbeParamDownPWView;

  private View ivProbeParamUpCView;

  private View ivProbeParamDownCView;

  private View btProbeParamSaveNowView;

  private View btProbeParamExportSetingView;

  private View btProbeParamImportSetingView;

  private View llProbeParamMShowView;

  private View ivCheckBodyEditView;

  /**
   * Must run on the UI thread because it attaches listeners to live views. Each lookup fails with
   * an exception if the id is absent from source or the view has the wrong type, so a layout
   * missing any of these ids cannot be bound. Fields assigned before the failing lookup stay set
   * on the target.
   */
  @UiThread
  public SettingProbeParamActivity2_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused scratch reference for each view that needs both a field assignment and a listener, so
    // the uncast View can be stored and wired after the cast.
    View view;
    // The quoted description only feeds the library's error message, naming the field when the
    // view is missing or of the wrong class.
    target.probeName = Utils.findRequiredViewAsType(source, R.id.probeName, "field 'probeName'", TextView.class);
    target.probeList = Utils.findRequiredViewAsType(source, R.id.probeList, "field 'probeList'", Spinner.class);
    target.checkBodyPartList = Utils.findRequiredViewAsType(source, R.id.checkBodyPartList, "field 'checkBodyPartList'", Spinner.class);
    target.ivProbeParamBTitle = Utils.findRequiredViewAsType(source, R.id.iv_probeParamB_title, "field 'ivProbeParamBTitle'", ImageView.class);
    // Views that also take a click are fetched as a plain View first. The description names both
    // the field and the handler method, so a failure message points at either use.
    view = Utils.findRequiredView(source, R.id.ll_probeParamB_title, "field 'llProbeParamBTitle' and method 'onViewClicked'");
    // The cast re-checks the type against LinearLayout and reports the same id if it does not
    // match.
    target.llProbeParamBTitle = Utils.castView(view, R.id.ll_probeParamB_title, "field 'llProbeParamBTitle'", LinearLayout.class);
    // Keeps the uncast view so unbind can clear its listener even after target.llProbeParamBTitle
    // has been set to null.
    llProbeParamBTitleView = view;
    // A debouncing listener drops a click that arrives while a previous debounced click is still
    // being handled. Rapid taps on this or any other bound control therefore reach onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this constructor calls this one method with the clicked view, so the
        // activity must tell the controls apart by the view's id.
        target.onViewClicked(v);
      }
    });
    // Uses the project's own MyRecvclerView class, so the layout must declare that class, or a
    // subclass, for this id, or the cast check throws.
    target.rvProbeParamB = Utils.findRequiredViewAsType(source, R.id.rv_probeParamB, "field 'rvProbeParamB'", MyRecvclerView.class);
    target.ivProbeParamPWTitle = Utils.findRequiredViewAsType(source, R.id.iv_probeParamPW_title, "field 'ivProbeParamPWTitle'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_probeParamPW_title, "field 'llProbeParamPWTitle' and method 'onViewClicked'");
    target.llProbeParamPWTitle = Utils.castView(view, R.id.ll_probeParamPW_title, "field 'llProbeParamPWTitle'", LinearLayout.class);
    llProbeParamPWTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvProbeParamPW = Utils.findRequiredViewAsType(source, R.id.rv_probeParamPW, "field 'rvProbeParamPW'", MyRecvclerView.class);
    // Bound as a field only. Unlike the PW title row above, this container gets no click listener
    // and no saved View reference.
    target.llProbeParamPWShow = Utils.findRequiredViewAsType(source, R.id.ll_probeParamPW_show, "field 'llProbeParamPWShow'", LinearLayout.class);
    target.ivProbeParamCTitle = Utils.findRequiredViewAsType(source, R.id.iv_probeParamC_title, "field 'ivProbeParamCTitle'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_probeParamC_title, "field 'llProbeParamCTitle' and method 'onViewClicked'");
    target.llProbeParamCTitle = Utils.castView(view, R.id.ll_probeParamC_title, "field 'llProbeParamCTitle'", LinearLayout.class);
    llProbeParamCTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvProbeParamC = Utils.findRequiredViewAsType(source, R.id.rv_probeParamC, "field 'rvProbeParamC'", MyRecvclerView.class);
    target.llProbeParamCShow = Utils.findRequiredViewAsType(source, R.id.ll_probeParamC_show, "field 'llProbeParamCShow'", LinearLayout.class);
    // Same pattern for the default-settings button: field, saved reference and listener. This is
    // one of the four buttons in this binding that route to onViewClicked.
    view = Utils.findRequiredView(source, R.id.bt_probe_param_default_seting, "field 'btProbeParamDefaultSeting' and method 'onViewClicked'");
    target.btProbeParamDefaultSeting = Utils.castView(view, R.id.bt_probe_param_default_seting, "field 'btProbeParamDefaultSeting'", Button.class);
    btProbeParamDefaultSetingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The scroll container and the three section layouts that follow are field-only bindings, used
    // by the activity but not clickable through this class.
    target.probeParamSetting = Utils.findRequiredViewAsType(source, R.id.probeParamSetting, "field 'probeParamSetting'", ScrollView.class);
    target.llProbeParamB = Utils.findRequiredViewAsType(source, R.id.ll_probeParamB, "field 'llProbeParamB'", LinearLayout.class);
    target.llProbeParamPW = Utils.findRequiredViewAsType(source, R.id.ll_probeParamPW, "field 'llProbeParamPW'", LinearLayout.class);
    target.llProbeParamC = Utils.findRequiredViewAsType(source, R.id.ll_probeParamC, "field 'llProbeParamC'", LinearLayout.class);
    // The up and down arrow pairs for the B, PW and C sections each get a listener. The M
    // section's pair further down is bound as fields only.
    view = Utils.findRequiredView(source, R.id.iv_probeParam_up_B, "field 'ivProbeParamUpB' and method 'onViewClicked'");
    target.ivProbeParamUpB = Utils.castView(view, R.id.iv_probeParam_up_B, "field 'ivProbeParamUpB'", ImageView.class);
    ivProbeParamUpBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_probeParam_down_B, "field 'ivProbeParamDownB' and method 'onViewClicked'");
    target.ivProbeParamDownB = Utils.castView(view, R.id.iv_probeParam_down_B, "field 'ivProbeParamDownB'", ImageView.class);
    ivProbeParamDownBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_probeParam_up_PW, "field 'ivProbeParamUpPW' and method 'onViewClicked'");
    target.ivProbeParamUpPW = Utils.castView(view, R.id.iv_probeParam_up_PW, "field 'ivProbeParamUpPW'", ImageView.class);
    ivProbeParamUpPWView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_probeParam_down_PW, "field 'ivProbeParamDownPW' and method 'onViewClicked'");
    target.ivProbeParamDownPW = Utils.castView(view, R.id.iv_probeParam_down_PW, "field 'ivProbeParamDownPW'", ImageView.class);
    ivProbeParamDownPWView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_probeParam_up_C, "field 'ivProbeParamUpC' and method 'onViewClicked'");
    target.ivProbeParamUpC = Utils.castView(view, R.id.iv_probeParam_up_C, "field 'ivProbeParamUpC'", ImageView.class);
    ivProbeParamUpCView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_probeParam_down_C, "field 'ivProbeParamDownC' and method 'onViewClicked'");
    target.ivProbeParamDownC = Utils.castView(view, R.id.iv_probeParam_down_C, "field 'ivProbeParamDownC'", ImageView.class);
    ivProbeParamDownCView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The save, export and import buttons follow the same pattern. Their clicks differ from the
    // other controls only in the view id passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.bt_probe_param_save_now, "field 'btProbeParamSaveNow' and method 'onViewClicked'");
    target.btProbeParamSaveNow = Utils.castView(view, R.id.bt_probe_param_save_now, "field 'btProbeParamSaveNow'", Button.class);
    btProbeParamSaveNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_probe_param_export_seting, "field 'btProbeParamExportSeting' and method 'onViewClicked'");
    target.btProbeParamExportSeting = Utils.castView(view, R.id.bt_probe_param_export_seting, "field 'btProbeParamExportSeting'", Button.class);
    btProbeParamExportSetingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_probe_param_import_seting, "field 'btProbeParamImportSeting' and method 'onViewClicked'");
    target.btProbeParamImportSeting = Utils.castView(view, R.id.bt_probe_param_import_seting, "field 'btProbeParamImportSeting'", Button.class);
    btProbeParamImportSetingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The M section is wired differently from B, PW and C: its title row and arrows are plain
    // fields, and only the show container below takes clicks.
    target.ivProbeParamMTitle = Utils.findRequiredViewAsType(source, R.id.iv_probeParamM_title, "field 'ivProbeParamMTitle'", ImageView.class);
    target.llProbeParamMTitle = Utils.findRequiredViewAsType(source, R.id.ll_probeParamM_title, "field 'llProbeParamMTitle'", LinearLayout.class);
    target.rvProbeParamM = Utils.findRequiredViewAsType(source, R.id.rv_probeParamM, "field 'rvProbeParamM'", MyRecvclerView.class);
    target.ivProbeParamUpM = Utils.findRequiredViewAsType(source, R.id.iv_probeParam_up_M, "field 'ivProbeParamUpM'", ImageView.class);
    target.ivProbeParamDownM = Utils.findRequiredViewAsType(source, R.id.iv_probeParam_down_M, "field 'ivProbeParamDownM'", ImageView.class);
    target.llProbeParamM = Utils.findRequiredViewAsType(source, R.id.ll_probeParamM, "field 'llProbeParamM'", LinearLayout.class);
    // The only clickable view in the M section. Its saved reference is cleared in unbind like the
    // others.
    view = Utils.findRequiredView(source, R.id.ll_probeParamM_show, "field 'llProbeParamMShow' and method 'onViewClicked'");
    target.llProbeParamMShow = Utils.castView(view, R.id.ll_probeParamM_show, "field 'llProbeParamMShow'", LinearLayout.class);
    llProbeParamMShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound for its click only. The description names just the method, no field is written on the
    // target, and ivCheckBodyEditView is the sole reference unbind can use to detach it.
    view = Utils.findRequiredView(source, R.id.iv_check_Body_edit, "method 'onViewClicked'");
    ivCheckBodyEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field to a local because this.target is cleared at the end, while the nulling
    // below still needs the activity.
    T target = this.target;
    // A second call fails here, before the saved View fields, which are already null by then, are
    // dereferenced. Otherwise the second call would end in a NullPointerException instead of this
    // clearer error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every field the constructor assigned, so the activity no longer holds views from a
    // layout that may be discarded. Any code in the activity that reads these fields afterwards
    // sees null.
    target.probeName = null;
    target.probeList = null;
    target.checkBodyPartList = null;
    target.ivProbeParamBTitle = null;
    target.llProbeParamBTitle = null;
    target.rvProbeParamB = null;
    target.ivProbeParamPWTitle = null;
    target.llProbeParamPWTitle = null;
    target.rvProbeParamPW = null;
    target.llProbeParamPWShow = null;
    target.ivProbeParamCTitle = null;
    target.llProbeParamCTitle = null;
    target.rvProbeParamC = null;
    target.llProbeParamCShow = null;
    target.btProbeParamDefaultSeting = null;
    target.probeParamSetting = null;
    target.llProbeParamB = null;
    target.llProbeParamPW = null;
    target.llProbeParamC = null;
    target.ivProbeParamUpB = null;
    target.ivProbeParamDownB = null;
    target.ivProbeParamUpPW = null;
    target.ivProbeParamDownPW = null;
    target.ivProbeParamUpC = null;
    target.ivProbeParamDownC = null;
    target.btProbeParamSaveNow = null;
    target.btProbeParamExportSeting = null;
    target.btProbeParamImportSeting = null;
    target.ivProbeParamMTitle = null;
    target.llProbeParamMTitle = null;
    target.rvProbeParamM = null;
    target.ivProbeParamUpM = null;
    target.ivProbeParamDownM = null;
    target.llProbeParamM = null;
    target.llProbeParamMShow = null;

    // Each listener captured the target, so detaching them breaks the chain from the views back to
    // the activity. The saved reference is nulled right after its listener is removed.
    llProbeParamBTitleView.setOnClickListener(null);
    llProbeParamBTitleView = null;
    llProbeParamPWTitleView.setOnClickListener(null);
    llProbeParamPWTitleView = null;
    llProbeParamCTitleView.setOnClickListener(null);
    llProbeParamCTitleView = null;
    btProbeParamDefaultSetingView.setOnClickListener(null);
    btProbeParamDefaultSetingView = null;
    ivProbeParamUpBView.setOnClickListener(null);
    ivProbeParamUpBView = null;
    ivProbeParamDownBView.setOnClickListener(null);
    ivProbeParamDownBView = null;
    ivProbeParamUpPWView.setOnClickListener(null);
    ivProbeParamUpPWView = null;
    ivProbeParamDownPWView.setOnClickListener(null);
    ivProbeParamDownPWView = null;
    ivProbeParamUpCView.setOnClickListener(null);
    ivProbeParamUpCView = null;
    ivProbeParamDownCView.setOnClickListener(null);
    ivProbeParamDownCView = null;
    btProbeParamSaveNowView.setOnClickListener(null);
    btProbeParamSaveNowView = null;
    btProbeParamExportSetingView.setOnClickListener(null);
    btProbeParamExportSetingView = null;
    btProbeParamImportSetingView.setOnClickListener(null);
    btProbeParamImportSetingView = null;
    llProbeParamMShowView.setOnClickListener(null);
    llProbeParamMShowView = null;
    // The check-body edit view has no target field, so this is the only place its listener gets
    // removed.
    ivCheckBodyEditView.setOnClickListener(null);
    ivCheckBodyEditView = null;

    // Clearing the target last marks the binding as spent, so the guard at the top rejects any
    // further unbind call.
    this.target = null;
  }
}
