/*
 * Connects a MyShowProbeAlertDialog to the views of its inflated layout. The constructor finds
 * each view by id, checks its type, stores it in the target's fields and hooks the four clickable
 * views to target.onViewClicked. unbind() reverses this by clearing the fields and click
 * listeners, and it may run only once per binding.
 */
package com.cysario.www.customercontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.animal.www.PUISColour_32_Animal.R;

public class MyShowProbeAlertDialog_ViewBinding<T extends MyShowProbeAlertDialog> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here so unbind() can remove their listeners after the target's
   * fields are cleared.
   */
  private View rootView;

  private View titleView;

  private View cancelView;

  private View retrieveView;

  @UiThread
  public MyShowProbeAlertDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type;
    // the quoted text names the field in that error.
    target.tvListDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_list_dialog_title, "field 'tvListDialogTitle'", TextView.class);
    target.tvListDialogDescribe = Utils.findRequiredViewAsType(source, R.id.tv_list_dialog_describe, "field 'tvListDialogDescribe'", TextView.class);
    target.rvItemDialongMode = Utils.findRequiredViewAsType(source, R.id.rv_item_dialong_mode, "field 'rvItemDialongMode'", RecyclerView.class);
    // The view is found and cast in two steps because the same view also receives a click listener
    // below.
    view = Utils.findRequiredView(source, R.id.tv_item_dialong_cancel, "field 'tvItemDialongICancel' and method 'onViewClicked'");
    target.tvItemDialongICancel = Utils.castView(view, R.id.tv_item_dialong_cancel, "field 'tvItemDialongICancel'", TextView.class);
    cancelView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs its queued
    // re-enable, so rapid repeated taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_item_dialong_retrieve, "field 'tvItemDialongIRetrieve' and method 'onViewClicked'");
    target.tvItemDialongIRetrieve = Utils.castView(view, R.id.tv_item_dialong_retrieve, "field 'tvItemDialongIRetrieve'", TextView.class);
    retrieveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_list_dialog_title, "field 'llListDialogTitle' and method 'onViewClicked'");
    // The panel is cast to MyLinearLayout, the target field's type, so setMaxHeight can be called
    // on it in show().
    target.llListDialogTitle = Utils.castView(view, R.id.ll_list_dialog_title, "field 'llListDialogTitle'", MyLinearLayout.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_item_dialong, "field 'rlItemDialong' and method 'onViewClicked'");
    target.rlItemDialong = Utils.castView(view, R.id.rl_item_dialong, "field 'rlItemDialong'", RelativeLayout.class);
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These two views are stored only and get no click listener.
    target.rvItemDialongProbe = Utils.findRequiredViewAsType(source, R.id.rv_item_dialong_probe, "field 'rvItemDialongProbe'", RecyclerView.class);
    target.llItemDialong = Utils.findRequiredViewAsType(source, R.id.ll_item_dialong, "field 'llItemDialong'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvListDialogTitle = null;
    target.tvListDialogDescribe = null;
    target.rvItemDialongMode = null;
    target.tvItemDialongICancel = null;
    target.tvItemDialongIRetrieve = null;
    target.llListDialogTitle = null;
    target.rlItemDialong = null;
    target.rvItemDialongProbe = null;
    target.llItemDialong = null;

    // Removing the listeners stops these views from holding on to the target through the click
    // handlers.
    cancelView.setOnClickListener(null);
    cancelView = null;
    retrieveView.setOnClickListener(null);
    retrieveView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    rootView.setOnClickListener(null);
    rootView = null;

    this.target = null;
  }
}
