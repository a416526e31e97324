/*
 * Connects a CentralAlertDialogViewHolder to the views of an inflated central dialog layout. The
 * constructor looks up ten views by id and stores each in the matching public field of the holder.
 * For the cancel, confirm and background views it also keeps its own reference and installs a
 * click listener that forwards to the holder's onClick. unbind reverses this by clearing the
 * holder's fields, detaching the three listeners and dropping the holder, so it can succeed only
 * once.
 */
package com.cysario.www.customercontrol;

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

import com.animal.www.PUISColour_32_Animal.R;

public class MyAlertDialog$CentralAlertDialogViewHolder_ViewBinding<T extends MyAlertDialog.CentralAlertDialogViewHolder> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how unbind detects a second call.
   */
  protected T target;

  /**
   * Holds the cancel view so unbind can still detach its listener after the holder's field has
   * been cleared.
   */
  private View view2131297720;

  private View view2131297722;

  private View view2131297373;

  /**
   * Runs on the UI thread. Every lookup is required: a missing id, or a view of another class,
   * throws here, so the layout must contain all ten ids with these types.
   */
  @UiThread
  public MyAlertDialog$CentralAlertDialogViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTvListDialogITitle = Utils.findRequiredViewAsType(source, R.id.tv_list_dialog_i_title, "field 'mTvListDialogITitle'", TextView.class);
    target.mTvListDialogIDescribe = Utils.findRequiredViewAsType(source, R.id.tv_list_dialog_i_describe, "field 'mTvListDialogIDescribe'", TextView.class);
    target.mLlListDialogITitle = Utils.findRequiredViewAsType(source, R.id.ll_list_dialog_i_title, "field 'mLlListDialogITitle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_item_dialong_cancel, "field 'mTvItemDialongICancel' and method 'onClick'");
    target.mTvItemDialongICancel = Utils.castView(view, R.id.tv_item_dialong_cancel, "field 'mTvItemDialongICancel'", TextView.class);
    view2131297720 = view;
    // The debouncing wrapper ignores repeat taps that come in quick succession, then passes the
    // tapped view on so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_item_dialong_retrieve, "field 'mTvItemDialongIRetrieve' and method 'onClick'");
    target.mTvItemDialongIRetrieve = Utils.castView(view, R.id.tv_item_dialong_retrieve, "field 'mTvItemDialongIRetrieve'", TextView.class);
    view2131297722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvItemDialongOther = Utils.findRequiredViewAsType(source, R.id.tv_item_dialong_other, "field 'mTvItemDialongOther'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_item_dialong_i, "field 'mRlItemDialongI' and method 'onClick'");
    target.mRlItemDialongI = Utils.castView(view, R.id.rl_item_dialong_i, "field 'mRlItemDialongI'", RelativeLayout.class);
    view2131297373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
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
    // A second call finds target null and fails at once instead of touching views already
    // released.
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

    // The kept references are used because the holder fields are already null; removing the
    // listeners drops the views' references back to the holder.
    view2131297720.setOnClickListener(null);
    view2131297720 = null;
    view2131297722.setOnClickListener(null);
    view2131297722 = null;
    view2131297373.setOnClickListener(null);
    view2131297373 = null;

    this.target = null;
  }
}
