/*
 * Looks up a probe row's image, button and container in the given row view and stores them in the
 * holder's fields. Unbind nulls those fields and the held target, so each binding can be released
 * only once.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingWriteIDActivity$MyViewHolder_ViewBinding<T extends SettingWriteIDActivity.MyViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SettingWriteIDActivity$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an error naming the field when the id is missing from the row layout or
    // the view has another type.
    target.ivSettingWriteId = Utils.findRequiredViewAsType(source, R.id.iv_setting_write_id, "field 'ivSettingWriteId'", ImageView.class);
    target.btSettingWriteId = Utils.findRequiredViewAsType(source, R.id.bt_setting_write_id, "field 'btSettingWriteId'", Button.class);
    target.llSettingWriteId = Utils.findRequiredViewAsType(source, R.id.ll_setting_write_id, "field 'llSettingWriteId'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivSettingWriteId = null;
    target.btSettingWriteId = null;
    target.llSettingWriteId = null;

    this.target = null;
  }
}
