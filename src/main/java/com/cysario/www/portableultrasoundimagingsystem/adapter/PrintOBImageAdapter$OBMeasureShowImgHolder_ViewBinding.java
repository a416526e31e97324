/*
 * Fills the five view fields of a PrintOBImageAdapter.OBMeasureShowImgHolder from the item view
 * and clears them on unbind. The holder's ButterKnife.bind call creates this binding.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class PrintOBImageAdapter$OBMeasureShowImgHolder_ViewBinding<T extends PrintOBImageAdapter.OBMeasureShowImgHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the id is missing or the view has another class, naming the field in the
   * message.
   */
  @UiThread
  public PrintOBImageAdapter$OBMeasureShowImgHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivItemPrintImage = Utils.findRequiredViewAsType(source, R.id.iv_item_print_image, "field 'ivItemPrintImage'", ImageView.class);
    target.tvItemPrintError = Utils.findRequiredViewAsType(source, R.id.tv_item_print_error, "field 'tvItemPrintError'", TextView.class);
    target.cbItemPrint = Utils.findRequiredViewAsType(source, R.id.cb_item_print, "field 'cbItemPrint'", CheckBox.class);
    target.ivItemPrintFrame = Utils.findRequiredViewAsType(source, R.id.iv_item_print_frame, "field 'ivItemPrintFrame'", ImageView.class);
    target.rlItemPrint = Utils.findRequiredViewAsType(source, R.id.rl_item_print, "field 'rlItemPrint'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivItemPrintImage = null;
    target.tvItemPrintError = null;
    target.cbItemPrint = null;
    target.ivItemPrintFrame = null;
    target.rlItemPrint = null;

    // Dropping the reference releases the holder and its views.
    this.target = null;
  }
}
