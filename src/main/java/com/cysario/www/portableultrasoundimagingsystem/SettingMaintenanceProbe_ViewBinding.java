/*
 * Connects SettingMaintenanceProbe to its layout. The constructor stores the two lists and the two
 * text buttons in the activity's fields and routes clicks on both buttons to onViewClicked, where
 * the view id picks the action. unbind nulls those fields, detaches the listeners and may run only
 * once per binding.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingMaintenanceProbe_ViewBinding<T extends SettingMaintenanceProbe> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept separately from the target's fields, so unbind can still remove
   * their listeners after those fields are cleared.
   */
  private View viewListRetrieve;

  private View viewListCancel;

  @UiThread
  public SettingMaintenanceProbe_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rvListProbe = Utils.findRequiredViewAsType(source, R.id.rv_list_probe, "field 'rvListProbe'", RecyclerView.class);
    target.rvListMode = Utils.findRequiredViewAsType(source, R.id.rv_list_mode, "field 'rvListMode'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_list_retrieve, "field 'tvListRetrieve' and method 'onViewClicked'");
    target.tvListRetrieve = Utils.castView(view, R.id.tv_list_retrieve, "field 'tvListRetrieve'", TextView.class);
    viewListRetrieve = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_list_cancel, "field 'tvListCancel' and method 'onViewClicked'");
    target.tvListCancel = Utils.castView(view, R.id.tv_list_cancel, "field 'tvListCancel'", TextView.class);
    viewListCancel = view;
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
    T target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvListProbe = null;
    target.rvListMode = null;
    target.tvListRetrieve = null;
    target.tvListCancel = null;

    viewListRetrieve.setOnClickListener(null);
    viewListRetrieve = null;
    viewListCancel.setOnClickListener(null);
    viewListCancel = null;

    this.target = null;
  }
}
