/*
 * Connects the views of SetingOBFragment's layout to its fields and sends clicks on three of them
 * to onViewClicked. Two of the clickable views are also stored as fragment fields, while the
 * details button is only looked up and kept privately because the fragment has no field for it.
 * Every lookup is required, so a layout that lacks any of these ids fails at construction. unbind
 * nulls the fragment's fields, detaches the three listeners and may be called only once.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class SetingOBFragment_ViewBinding<T extends SetingOBFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener from each clickable view.
   */
  private View llMessageSetingMeasureView;

  private View llMessageSetingMqeView;

  private View btSettingMeasureToDetailsView;

  @UiThread
  public SetingOBFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivMessageSetingOb = Utils.findRequiredViewAsType(source, R.id.iv_message_seting_ob, "field 'ivMessageSetingOb'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_message_seting_measure, "field 'llMessageSetingMeasure' and method 'onViewClicked'");
    target.llMessageSetingMeasure = Utils.castView(view, R.id.ll_message_seting_measure, "field 'llMessageSetingMeasure'", LinearLayout.class);
    llMessageSetingMeasureView = view;
    // The listener passes the clicked view itself, and onViewClicked uses its id to choose the OB
    // or MQE panel.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mrvSpecialSetingOb = Utils.findRequiredViewAsType(source, R.id.mrv_special_seting_ob, "field 'mrvSpecialSetingOb'", MyRecvclerView.class);
    target.ivMessageSetingMqe = Utils.findRequiredViewAsType(source, R.id.iv_message_seting_mqe, "field 'ivMessageSetingMqe'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_message_seting_mqe, "field 'llMessageSetingMqe' and method 'onViewClicked'");
    target.llMessageSetingMqe = Utils.castView(view, R.id.ll_message_seting_mqe, "field 'llMessageSetingMqe'", LinearLayout.class);
    llMessageSetingMqeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mrvSpecialSetingMqe = Utils.findRequiredViewAsType(source, R.id.mrv_special_seting_mqe, "field 'mrvSpecialSetingMqe'", MyRecvclerView.class);
    target.rbObMeasureUnitMm = Utils.findRequiredViewAsType(source, R.id.rb_ob_measure_unit_mm, "field 'rbObMeasureUnitMm'", RadioButton.class);
    target.rbObMeasureUnitCm = Utils.findRequiredViewAsType(source, R.id.rb_ob_measure_unit_cm, "field 'rbObMeasureUnitCm'", RadioButton.class);
    target.rgObUnit = Utils.findRequiredViewAsType(source, R.id.rg_ob_unit, "field 'rgObUnit'", RadioGroup.class);
    // llObUnit and llMeqUnit are cast only to ViewGroup, so any container type works for these
    // ids, whereas the lists must be MyRecvclerView.
    target.llObUnit = Utils.findRequiredViewAsType(source, R.id.ll_ob_unit, "field 'llObUnit'", ViewGroup.class);
    target.rbMeqMeasureUnitMm = Utils.findRequiredViewAsType(source, R.id.rb_meq_measure_unit_mm, "field 'rbMeqMeasureUnitMm'", RadioButton.class);
    target.rbMeqMeasureUnitCm = Utils.findRequiredViewAsType(source, R.id.rb_meq_measure_unit_cm, "field 'rbMeqMeasureUnitCm'", RadioButton.class);
    target.rgMeqUnit = Utils.findRequiredViewAsType(source, R.id.rg_meq_unit, "field 'rgMeqUnit'", RadioGroup.class);
    target.llMeqUnit = Utils.findRequiredViewAsType(source, R.id.ll_meq_unit, "field 'llMeqUnit'", ViewGroup.class);
    // The description names only the method, since no fragment field receives this view; the view
    // is held only in btSettingMeasureToDetailsView.
    view = Utils.findRequiredView(source, R.id.bt_setting_measure_to_details, "method 'onViewClicked'");
    btSettingMeasureToDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivMessageSetingOb = null;
    target.llMessageSetingMeasure = null;
    target.mrvSpecialSetingOb = null;
    target.ivMessageSetingMqe = null;
    target.llMessageSetingMqe = null;
    target.mrvSpecialSetingMqe = null;
    target.rbObMeasureUnitMm = null;
    target.rbObMeasureUnitCm = null;
    target.rgObUnit = null;
    target.llObUnit = null;
    target.rbMeqMeasureUnitMm = null;
    target.rbMeqMeasureUnitCm = null;
    target.rgMeqUnit = null;
    target.llMeqUnit = null;

    // Removing the listeners breaks the reference each anonymous listener holds from its view to
    // the fragment.
    llMessageSetingMeasureView.setOnClickListener(null);
    llMessageSetingMeasureView = null;
    llMessageSetingMqeView.setOnClickListener(null);
    llMessageSetingMqeView = null;
    btSettingMeasureToDetailsView.setOnClickListener(null);
    btSettingMeasureToDetailsView = null;

    // Clearing target last makes any later unbind hit the check above.
    this.target = null;
  }
}
