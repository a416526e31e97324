/*
 * Connects the report screen's views to the activity. The constructor finds the list and the save
 * and print buttons, stores them in the target's fields, and sends clicks on save, print and
 * export to onViewClicked through debouncing listeners. unbind clears those fields and listeners;
 * a second call throws.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class AVFReportAvtivity_ViewBinding<T extends AVFReportAvtivity> implements Unbinder {
  protected T target;

  /**
   * Views are held here so unbind can remove their click listeners.
   */
  private View view2131296397;

  private View view2131296396;

  private View view2131296395;

  @UiThread
  public AVFReportAvtivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rvActivityAvfReport = Utils.findRequiredViewAsType(source, R.id.rv_activity_avf_report, "field 'rvActivityAvfReport'", RecyclerView.class);
    View view;
    // findRequiredView throws if the layout lacks this id, and the description text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.bt_avf_report_save, "field 'btAvfReportSave' and method 'onViewClicked'");
    target.btAvfReportSave = Utils.castView(view, R.id.bt_avf_report_save, "field 'btAvfReportSave'", Button.class);
    view2131296397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_avf_report_print, "field 'btAvfReportPrint' and method 'onViewClicked'");
    target.btAvfReportPrint = Utils.castView(view, R.id.bt_avf_report_print, "field 'btAvfReportPrint'", Button.class);
    view2131296396 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The export button has no field on the target, so only its click listener is wired.
    view = Utils.findRequiredView(source, R.id.bt_avf_report_export, "method 'onViewClicked'");
    view2131296395 = view;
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
    // target is nulled at the end of unbind, so this check stops a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvActivityAvfReport = null;
    target.btAvfReportSave = null;
    target.btAvfReportPrint = null;

    view2131296397.setOnClickListener(null);
    view2131296397 = null;
    view2131296396.setOnClickListener(null);
    view2131296396 = null;
    view2131296395.setOnClickListener(null);
    view2131296395 = null;

    this.target = null;
  }
}
