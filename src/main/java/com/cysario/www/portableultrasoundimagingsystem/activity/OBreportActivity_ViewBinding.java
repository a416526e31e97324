/*
 * Binds a report list and three buttons to an activity, then releases them. The constructor stores
 * each view in the target's fields and attaches a debounced click listener to each button. unbind
 * nulls the fields, removes the listeners and drops the target, so it can run only once.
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

/**
 * Binds the report list and its three buttons to the activity. All clicks go to onViewClicked.
 */
public class OBreportActivity_ViewBinding<T extends OBreportActivity> implements Unbinder {
  protected T target;

  /**
   * These raw button views are kept apart from the target's fields so that unbind can still reach
   * them to remove the listeners.
   */
  private View viewSave;

  private View viewToImage;

  private View viewDelete;

  @UiThread
  public OBreportActivity_ViewBinding(T target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OBreportActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rvObReport = Utils.findRequiredViewAsType(source, R.id.rv_ob_report, "field 'rvObReport'", RecyclerView.class);
    View view;
    // The lookup and the cast are split because the untyped view is needed both for the field and
    // for the listener. The message names the field and the method so that a missing id is easy to
    // trace.
    view = Utils.findRequiredView(source, R.id.bt_ob_report_save, "field 'btObReportSave' and method 'onViewClicked'");
    target.btObReportSave = Utils.castView(view, R.id.bt_ob_report_save, "field 'btObReportSave'", Button.class);
    viewSave = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, and onViewClicked can tell the three buttons apart by its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ob_report_to_image, "field 'btObReportToImage' and method 'onViewClicked'");
    target.btObReportToImage = Utils.castView(view, R.id.bt_ob_report_to_image, "field 'btObReportToImage'", Button.class);
    viewToImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ob_report_delete, "field 'btObReportDelete' and method 'onViewClicked'");
    target.btObReportDelete = Utils.castView(view, R.id.bt_ob_report_delete, "field 'btObReportDelete'", Button.class);
    viewDelete = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvObReport = null;
    target.btObReportSave = null;
    target.btObReportToImage = null;
    target.btObReportDelete = null;

    // Each listener is removed before its view reference is dropped, since the anonymous listeners
    // capture the target and would otherwise keep it reachable from the view.
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewToImage.setOnClickListener(null);
    viewToImage = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;

    this.target = null;
  }
}
