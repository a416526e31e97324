/*
 * Binds the central dialog holder's fields to views in the inflated dialog layout, and routes
 * clicks on the cancel, retrieve, other and root views to the holder's onClick. ButterKnife.bind
 * in the holder's constructor creates this binding, and the binding's constructor fills every
 * field. unbind later clears those fields and detaches the four click listeners. The clickable
 * views are also kept in private fields, so unbind can still reach them after the holder's own
 * fields are nulled.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class BaseActivity$CentralAlertDialogViewHolder_ViewBinding<T extends BaseActivity.CentralAlertDialogViewHolder> implements Unbinder {
  protected T target;

  /**
   * The four clickable views are held here, apart from the target's fields, so unbind can remove
   * their listeners; each one stays non-null from construction until unbind.
   */
  private View cancelView;

  private View retrieveView;

  private View otherView;

  private View dialogLayoutView;

  @UiThread
  public BaseActivity$CentralAlertDialogViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source layout or the view has another type,
    // so the layout must contain every bound id with the expected class.
    target.mTvListDialogITitle = Utils.findRequiredViewAsType(source, R.id.tv_list_dialog_i_title, "field 'mTvListDialogITitle'", TextView.class);
    target.mTvListDialogIDescribe = Utils.findRequiredViewAsType(source, R.id.tv_list_dialog_i_describe, "field 'mTvListDialogIDescribe'", TextView.class);
    target.mLlListDialogITitle = Utils.findRequiredViewAsType(source, R.id.ll_list_dialog_i_title, "field 'mLlListDialogITitle'", LinearLayout.class);
    View view;
    // One local view variable is reused for each clickable view: it is found, cast into the target
    // field, remembered for unbind, then given a listener. The description string only feeds error
    // messages.
    view = Utils.findRequiredView(source, R.id.tv_item_dialong_cancel, "field 'mTvItemDialongICancel' and method 'onClick'");
    target.mTvItemDialongICancel = Utils.castView(view, R.id.tv_item_dialong_cancel, "field 'mTvItemDialongICancel'", TextView.class);
    cancelView = view;
    // The debouncing listener ignores further clicks until its posted reset runs on the main
    // thread, so a fast double tap reaches the holder's onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_item_dialong_retrieve, "field 'mTvItemDialongIRetrieve' and method 'onClick'");
    target.mTvItemDialongIRetrieve = Utils.castView(view, R.id.tv_item_dialong_retrieve, "field 'mTvItemDialongIRetrieve'", TextView.class);
    retrieveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_item_dialong_other, "field 'mTvItemDialongOther' and method 'onClick'");
    target.mTvItemDialongOther = Utils.castView(view, R.id.tv_item_dialong_other, "field 'mTvItemDialongOther'", TextView.class);
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The root layout gets a listener too; the holder's onClick does nothing for this id, so taps
    // on the background are consumed there.
    view = Utils.findRequiredView(source, R.id.rl_item_dialong_i, "field 'mRlItemDialongI' and method 'onClick'");
    target.mRlItemDialongI = Utils.castView(view, R.id.rl_item_dialong_i, "field 'mRlItemDialongI'", RelativeLayout.class);
    dialogLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.cbItemDialongSelete = Utils.findRequiredViewAsType(source, R.id.cb_item_dialong_selete, "field 'cbItemDialongSelete'", CheckBox.class);
    target.mIvItemDialongOtherLine = Utils.findRequiredViewAsType(source, R.id.iv_item_dialong_other_line, "field 'mIvItemDialongOtherLine'", ImageView.class);
    target.mIvItemDialongCancelLine = Utils.findRequiredViewAsType(source, R.id.iv_item_dialong_cancel_line, "field 'mIvItemDialongCancelLine'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is set to null at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvListDialogITitle = null;
    target.mTvListDialogIDescribe = null;
    target.mLlListDialogITitle = null;
    target.mTvItemDialongICancel = null;
    target.mTvItemDialongIRetrieve = null;
    target.mTvItemDialongOther = null;
    target.mRlItemDialongI = null;
    target.cbItemDialongSelete = null;
    target.mIvItemDialongOtherLine = null;
    target.mIvItemDialongCancelLine = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which capture
    // the target holder.
    cancelView.setOnClickListener(null);
    cancelView = null;
    retrieveView.setOnClickListener(null);
    retrieveView = null;
    otherView.setOnClickListener(null);
    otherView = null;
    dialogLayoutView.setOnClickListener(null);
    dialogLayoutView = null;

    this.target = null;
  }
}
