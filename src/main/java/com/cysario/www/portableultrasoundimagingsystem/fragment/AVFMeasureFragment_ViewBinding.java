/*
 * Connects an AVFMeasureFragment's view fields and click handling to the views of an inflated
 * layout, then takes that wiring apart again. The constructor finds each view by resource id under
 * the given root, checks its type and stores it in the matching field of the fragment. Fourteen of
 * the views also get a debouncing click listener. Every one of those listeners calls the same
 * onViewClicked method on the fragment, so that method has to tell the taps apart by the view it
 * receives. The fourteen clickable views are also kept in private fields here so that unbind can
 * remove their listeners. unbind works exactly once; after it, the fragment's bound fields are
 * null.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.portableultrasoundimagingsystem.R;

/**
 * This code assigns target.x directly, so every bound field and onViewClicked on
 * AVFMeasureFragment must be visible from this package. Private members would not compile. The
 * type parameter lets a subclass of the fragment be bound as well.
 */
public class AVFMeasureFragment_ViewBinding<T extends AVFMeasureFragment> implements Unbinder {
  /**
   * This field is non-null from construction until unbind. unbind uses a null value here to detect
   * that the bindings were already cleared.
   */
  protected T target;

  /**
   * Each private View field keeps one clickable view only so unbind can remove its listener. The
   * fragment's own field for the same view is cleared separately.
   */
  private View viewBtAvfMesaureRecord;

  private View viewTvAvfPostProximal;

  private View viewTvAvfVeinName;

  private View viewTvAvfArteryName;

  private View viewBtAvfMesaureRecord2;

  private View viewTvAvfPostDistal;

  private View viewTvAvfPostArterialInflow;

  private View viewTvAvfPostAnastomotic;

  private View viewTvAvfPostVenousOutflow;

  private View viewTvAvfPostFlowRi;

  /**
   * This field and the ones for ll_avf_measure, bt_avf_mesaure_record2, tv_avf_pre_close and
   * tv_avf_post_close have no counterpart field on the fragment. Their only reference is held
   * here, for removing the listener later.
   */
  private View viewIvAvfMeasureControl;

  private View viewLlAvfMeasure;

  private View viewTvAvfPreClose;

  private View viewTvAvfPostClose;

  /**
   * Call this on the UI thread with a source whose layout contains every id below. A lookup fails
   * with an exception if an id is missing or its view has another class. The quoted text names the
   * field or method in that error, so a layout edit that drops or retypes one of these ids fails
   * at bind time instead of causing a null later.
   */
  @UiThread
  public AVFMeasureFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // This local is reused for each view that needs both a typed field and a listener. The
    // listeners do not capture it; they use their own v argument and the final target.
    View view;
    target.llAvfMeasureControl = Utils.findRequiredViewAsType(source, R.id.ll_avf_measure_control, "field 'llAvfMeasureControl'", LinearLayout.class);
    // The view is looked up untyped first and cast in a second step. This lets the same reference
    // be stored in the private field and given a listener. The quoted text mentions both uses, so
    // an error names both.
    view = Utils.findRequiredView(source, R.id.bt_avf_mesaure_record, "field 'btAvfMesaureRecord' and method 'onViewClicked'");
    target.btAvfMesaureRecord = Utils.castView(view, R.id.bt_avf_mesaure_record, "field 'btAvfMesaureRecord'", Button.class);
    viewBtAvfMesaureRecord = view;
    // The debouncing listener ignores a click that arrives too soon after one it has just handled,
    // which stops a fast double tap from running onViewClicked twice. The clicked view is passed
    // through so the fragment can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llAvfMeasureShow = Utils.findRequiredViewAsType(source, R.id.ll_avf_measure_show, "field 'llAvfMeasureShow'", LinearLayout.class);
    // Here and below, several field names leave out the "pre" that appears in their ids (rbAvfLeft
    // is bound to rb_avf_pre_left). Renaming a field or an id needs the matching change in this
    // class and in unbind.
    target.rbAvfLeft = Utils.findRequiredViewAsType(source, R.id.rb_avf_pre_left, "field 'rbAvfLeft'", RadioButton.class);
    target.rbAvfRight = Utils.findRequiredViewAsType(source, R.id.rb_avf_pre_right, "field 'rbAvfRight'", RadioButton.class);
    target.rgAvfLeftOrRight = Utils.findRequiredViewAsType(source, R.id.rg_avf_left_or_right, "field 'rgAvfLeftOrRight'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_avf_pre_vein_name, "field 'tvAvfVeinName' and method 'onViewClicked'");
    target.tvAvfVeinName = Utils.castView(view, R.id.tv_avf_pre_vein_name, "field 'tvAvfVeinName'", TextView.class);
    viewTvAvfVeinName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rgAvfVeinSwitch = Utils.findRequiredViewAsType(source, R.id.rg_avf_pre_vein_switch, "field 'rgAvfVeinSwitch'", RadioGroup.class);
    // The view at this id must be a MyRecvclerView, or the type check fails. The same applies to
    // every other MyRecvclerView lookup.
    target.rvAvfVein = Utils.findRequiredViewAsType(source, R.id.rv_avf_pre_vein, "field 'rvAvfVein'", MyRecvclerView.class);
    target.llAvfVein = Utils.findRequiredViewAsType(source, R.id.ll_avf_pre_vein, "field 'llAvfVein'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_avf_pre_artery_name, "field 'tvAvfArteryName' and method 'onViewClicked'");
    target.tvAvfArteryName = Utils.castView(view, R.id.tv_avf_pre_artery_name, "field 'tvAvfArteryName'", TextView.class);
    viewTvAvfArteryName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvAvfArtery = Utils.findRequiredViewAsType(source, R.id.rv_avf_pre_artery, "field 'rvAvfArtery'", MyRecvclerView.class);
    target.llAvfArtery = Utils.findRequiredViewAsType(source, R.id.ll_avf_pre_artery, "field 'llAvfArtery'", LinearLayout.class);
    target.llAvfMeasureBefore = Utils.findRequiredViewAsType(source, R.id.ll_avf_measure_before, "field 'llAvfMeasureBefore'", LinearLayout.class);
    target.llAvfMeasure = Utils.findRequiredViewAsType(source, R.id.ll_avf_measure_pre, "field 'llAvfMeasure'", LinearLayout.class);
    target.tvAvf = Utils.findRequiredViewAsType(source, R.id.tv_avf_pre, "field 'tvAvf'", TextView.class);
    target.rbAvfUse = Utils.findRequiredViewAsType(source, R.id.rb_avf_pre_use, "field 'rbAvfUse'", RadioButton.class);
    target.rbAvfNotUse = Utils.findRequiredViewAsType(source, R.id.rb_avf_pre_not_use, "field 'rbAvfNotUse'", RadioButton.class);
    target.svAvfMeasurePre = Utils.findRequiredViewAsType(source, R.id.sv_avf_measure_pre, "field 'svAvfMeasurePre'", ScrollView.class);
    target.tvAvfPost = Utils.findRequiredViewAsType(source, R.id.tv_avf_post, "field 'tvAvfPost'", TextView.class);
    // The post section selects its name with a Spinner, while the pre section uses radio groups.
    // The spinner is bound without a listener here, so any selection handling has to be attached
    // elsewhere.
    target.spAvfPostSeleteName = Utils.findRequiredViewAsType(source, R.id.sp_avf_post_selete_name, "field 'spAvfPostSeleteName'", Spinner.class);
    target.llAvfPostName = Utils.findRequiredViewAsType(source, R.id.ll_avf_post_name, "field 'llAvfPostName'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_avf_post_proximal, "field 'tvAvfPostProximal' and method 'onViewClicked'");
    target.tvAvfPostProximal = Utils.castView(view, R.id.tv_avf_post_proximal, "field 'tvAvfPostProximal'", TextView.class);
    viewTvAvfPostProximal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mrvAvfPostProximal = Utils.findRequiredViewAsType(source, R.id.mrv_avf_post_proximal, "field 'mrvAvfPostProximal'", MyRecvclerView.class);
    target.llAvfPostProximal = Utils.findRequiredViewAsType(source, R.id.ll_avf_post_proximal, "field 'llAvfPostProximal'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_avf_post_distal, "field 'tvAvfPostDistal' and method 'onViewClicked'");
    target.tvAvfPostDistal = Utils.castView(view, R.id.tv_avf_post_distal, "field 'tvAvfPostDistal'", TextView.class);
    viewTvAvfPostDistal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mrvAvfPostDistal = Utils.findRequiredViewAsType(source, R.id.mrv_avf_post_distal, "field 'mrvAvfPostDistal'", MyRecvclerView.class);
    target.llAvfPostDistal = Utils.findRequiredViewAsType(source, R.id.ll_avf_post_distal, "field 'llAvfPostDistal'", LinearLayout.class);
    // This container is bound before its clickable title view further down. Lookups do not depend
    // on each other, so their order does not change the result.
    target.llAvfPostArterialInflow = Utils.findRequiredViewAsType(source, R.id.ll_avf_post_arterial_inflow, "field 'llAvfPostArterialInflow'", LinearLayout.class);
    target.mrvAvfPostAnastomotic = Utils.findRequiredViewAsType(source, R.id.mrv_avf_post_anastomotic, "field 'mrvAvfPostAnastomotic'", MyRecvclerView.class);
    target.llAvfPostAnastomotic = Utils.findRequiredViewAsType(source, R.id.ll_avf_post_anastomotic, "field 'llAvfPostAnastomotic'", LinearLayout.class);
    target.mrvAvfPostVenousOutflow = Utils.findRequiredViewAsType(source, R.id.mrv_avf_post_venous_outflow, "field 'mrvAvfPostVenousOutflow'", MyRecvclerView.class);
    target.llAvfPostVenousOutflow = Utils.findRequiredViewAsType(source, R.id.ll_avf_post_venous_outflow, "field 'llAvfPostVenousOutflow'", LinearLayout.class);
    target.mrvAvfPostFlowRi = Utils.findRequiredViewAsType(source, R.id.mrv_avf_post_flow_ri, "field 'mrvAvfPostFlowRi'", MyRecvclerView.class);
    target.llAvfPostFlowRi = Utils.findRequiredViewAsType(source, R.id.ll_avf_post_flow_ri, "field 'llAvfPostFlowRi'", LinearLayout.class);
    target.llAvfMeasurePost = Utils.findRequiredViewAsType(source, R.id.ll_avf_measure_post, "field 'llAvfMeasurePost'", LinearLayout.class);
    // This is the same find, cast, keep and listen pattern used for the other clickable text
    // views. Leaving out the private-field assignment would make unbind throw a
    // NullPointerException when it removes this listener.
    view = Utils.findRequiredView(source, R.id.tv_avf_post_arterial_inflow, "field 'tvAvfPostArterialInflow' and method 'onViewClicked'");
    target.tvAvfPostArterialInflow = Utils.castView(view, R.id.tv_avf_post_arterial_inflow, "field 'tvAvfPostArterialInflow'", TextView.class);
    viewTvAvfPostArterialInflow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_avf_post_anastomotic, "field 'tvAvfPostAnastomotic' and method 'onViewClicked'");
    target.tvAvfPostAnastomotic = Utils.castView(view, R.id.tv_avf_post_anastomotic, "field 'tvAvfPostAnastomotic'", TextView.class);
    viewTvAvfPostAnastomotic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_avf_post_venous_outflow, "field 'tvAvfPostVenousOutflow' and method 'onViewClicked'");
    target.tvAvfPostVenousOutflow = Utils.castView(view, R.id.tv_avf_post_venous_outflow, "field 'tvAvfPostVenousOutflow'", TextView.class);
    viewTvAvfPostVenousOutflow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_avf_post_flow_ri, "field 'tvAvfPostFlowRi' and method 'onViewClicked'");
    target.tvAvfPostFlowRi = Utils.castView(view, R.id.tv_avf_post_flow_ri, "field 'tvAvfPostFlowRi'", TextView.class);
    viewTvAvfPostFlowRi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.svAvfMeasurePost = Utils.findRequiredViewAsType(source, R.id.sv_avf_measure_post, "field 'svAvfMeasurePost'", ScrollView.class);
    // This view is found only so it can get a listener and is never cast. That is why the error
    // text names just the method.
    view = Utils.findRequiredView(source, R.id.iv_avf_measure_control, "method 'onViewClicked'");
    viewIvAvfMeasureControl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // A whole LinearLayout is registered for clicks here, so taps anywhere inside it that no
    // clickable child consumes also reach onViewClicked.
    view = Utils.findRequiredView(source, R.id.ll_avf_measure, "method 'onViewClicked'");
    viewLlAvfMeasure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This second record button sends its clicks to the same method as bt_avf_mesaure_record. The
    // fragment can tell the two apart only by id.
    view = Utils.findRequiredView(source, R.id.bt_avf_mesaure_record2, "method 'onViewClicked'");
    viewBtAvfMesaureRecord2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_avf_pre_close, "method 'onViewClicked'");
    viewTvAvfPreClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_avf_post_close, "method 'onViewClicked'");
    viewTvAvfPostClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * unbind clears the fragment's view fields first, then detaches every listener, then drops
   * target. The anonymous listeners hold target, so leaving them attached would keep the fragment
   * reachable through its views. Subclasses that override this must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    // target is copied into a local so the checks and assignments below work on one reference. If
    // it is already null, a second call throws instead of silently doing nothing.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this point, fragment code that touches any of these fields gets a
    // NullPointerException. Reads must therefore stop once the bindings are cleared.
    target.llAvfMeasureControl = null;
    target.btAvfMesaureRecord = null;
    target.llAvfMeasureShow = null;
    target.rbAvfLeft = null;
    target.rbAvfRight = null;
    target.rgAvfLeftOrRight = null;
    target.tvAvfVeinName = null;
    target.rgAvfVeinSwitch = null;
    target.rvAvfVein = null;
    target.llAvfVein = null;
    target.tvAvfArteryName = null;
    target.rvAvfArtery = null;
    target.llAvfArtery = null;
    target.llAvfMeasureBefore = null;
    target.llAvfMeasure = null;
    target.tvAvf = null;
    target.rbAvfUse = null;
    target.rbAvfNotUse = null;
    target.svAvfMeasurePre = null;
    target.tvAvfPost = null;
    target.spAvfPostSeleteName = null;
    target.llAvfPostName = null;
    target.tvAvfPostProximal = null;
    target.mrvAvfPostProximal = null;
    target.llAvfPostProximal = null;
    target.tvAvfPostDistal = null;
    target.mrvAvfPostDistal = null;
    target.llAvfPostDistal = null;
    target.llAvfPostArterialInflow = null;
    target.mrvAvfPostAnastomotic = null;
    target.llAvfPostAnastomotic = null;
    target.mrvAvfPostVenousOutflow = null;
    target.llAvfPostVenousOutflow = null;
    target.mrvAvfPostFlowRi = null;
    target.llAvfPostFlowRi = null;
    target.llAvfMeasurePost = null;
    target.tvAvfPostArterialInflow = null;
    target.tvAvfPostAnastomotic = null;
    target.tvAvfPostVenousOutflow = null;
    target.tvAvfPostFlowRi = null;
    target.svAvfMeasurePost = null;

    // Listeners are removed through the private copies, because the fragment fields were just
    // nulled and five of these views never had a fragment field at all. Each field is nulled after
    // its listener is removed so this object no longer refers to the view.
    viewBtAvfMesaureRecord.setOnClickListener(null);
    viewBtAvfMesaureRecord = null;
    viewTvAvfVeinName.setOnClickListener(null);
    viewTvAvfVeinName = null;
    viewTvAvfArteryName.setOnClickListener(null);
    viewTvAvfArteryName = null;
    viewTvAvfPostProximal.setOnClickListener(null);
    viewTvAvfPostProximal = null;
    viewTvAvfPostDistal.setOnClickListener(null);
    viewTvAvfPostDistal = null;
    viewTvAvfPostArterialInflow.setOnClickListener(null);
    viewTvAvfPostArterialInflow = null;
    viewTvAvfPostAnastomotic.setOnClickListener(null);
    viewTvAvfPostAnastomotic = null;
    viewTvAvfPostVenousOutflow.setOnClickListener(null);
    viewTvAvfPostVenousOutflow = null;
    viewTvAvfPostFlowRi.setOnClickListener(null);
    viewTvAvfPostFlowRi = null;
    viewIvAvfMeasureControl.setOnClickListener(null);
    viewIvAvfMeasureControl = null;
    viewLlAvfMeasure.setOnClickListener(null);
    viewLlAvfMeasure = null;
    viewBtAvfMesaureRecord2.setOnClickListener(null);
    viewBtAvfMesaureRecord2 = null;
    viewTvAvfPreClose.setOnClickListener(null);
    viewTvAvfPreClose = null;
    viewTvAvfPostClose.setOnClickListener(null);
    viewTvAvfPostClose = null;

    // Clearing target last marks the binding as spent, so any later unbind call fails on the null
    // check above.
    this.target = null;
  }
}
