/*
 * Connects a MyAlertDialog to the views of its list dialog layout. The constructor stores the
 * title, description and list views in the dialog's fields. For the cancel, confirm, title panel
 * and background views it also keeps a reference and installs a click listener that sends every
 * tap to onViewClicked, which tells them apart by id. unbind clears all seven fields, detaches the
 * four listeners and releases the dialog; a second call throws.
 */
package com.cysario.www.customercontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.animal.www.PUISColour_32_Animal.R;

public class MyAlertDialog_ViewBinding<T extends MyAlertDialog> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to reject a second call.
   */
  protected T target;

  private View view2131297720;

  private View view2131297722;

  private View view2131297006;

  private View view2131297372;

  /**
   * Reached through ButterKnife.bind in showListDialog once per call, so each call rebinds the
   * fields to the newly inflated layout. Every lookup is required and throws if an id is missing
   * or has another class.
   */
  @UiThread
  public MyAlertDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvListDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_list_dialog_title, "field 'tvListDialogTitle'", TextView.class);
    target.tvListDialogDescribe = Utils.findRequiredViewAsType(source, R.id.tv_list_dialog_describe, "field 'tvListDialogDescribe'", TextView.class);
    target.rvItemDialong = Utils.findRequiredViewAsType(source, R.id.rv_item_dialong, "field 'rvItemDialong'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_item_dialong_cancel, "field 'tvItemDialongICancel' and method 'onViewClicked'");
    target.tvItemDialongICancel = Utils.castView(view, R.id.tv_item_dialong_cancel, "field 'tvItemDialongICancel'", TextView.class);
    view2131297720 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_item_dialong_retrieve, "field 'tvItemDialongIRetrieve' and method 'onViewClicked'");
    target.tvItemDialongIRetrieve = Utils.castView(view, R.id.tv_item_dialong_retrieve, "field 'tvItemDialongIRetrieve'", TextView.class);
    view2131297722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_list_dialog_title, "field 'llListDialogTitle' and method 'onViewClicked'");
    // The title panel is cast to MyLinearLayout, whose setMaxHeight showListDialog calls.
    target.llListDialogTitle = Utils.castView(view, R.id.ll_list_dialog_title, "field 'llListDialogTitle'", MyLinearLayout.class);
    view2131297006 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_item_dialong, "field 'rlItemDialong' and method 'onViewClicked'");
    target.rlItemDialong = Utils.castView(view, R.id.rl_item_dialong, "field 'rlItemDialong'", RelativeLayout.class);
    view2131297372 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvListDialogTitle = null;
    target.tvListDialogDescribe = null;
    target.rvItemDialong = null;
    target.tvItemDialongICancel = null;
    target.tvItemDialongIRetrieve = null;
    target.llListDialogTitle = null;
    target.rlItemDialong = null;

    // The kept references are used because the fields above are already null; removing the
    // listeners drops the views' references back to the dialog.
    view2131297720.setOnClickListener(null);
    view2131297720 = null;
    view2131297722.setOnClickListener(null);
    view2131297722 = null;
    view2131297006.setOnClickListener(null);
    view2131297006 = null;
    view2131297372.setOnClickListener(null);
    view2131297372 = null;

    this.target = null;
  }
}
