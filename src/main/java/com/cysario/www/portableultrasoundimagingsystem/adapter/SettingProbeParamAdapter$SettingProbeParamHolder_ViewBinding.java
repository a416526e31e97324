/*
 * Connects the five view fields of a SettingProbeParamAdapter row holder to the views with
 * matching ids under the row's root view. It sets them to null again on unbind, and the
 * constructor must run before unbind.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class SettingProbeParamAdapter$SettingProbeParamHolder_ViewBinding<T extends SettingProbeParamAdapter.SettingProbeParamHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SettingProbeParamAdapter$SettingProbeParamHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType fails with an exception naming the field if the id is
    // missing or the view has the wrong type, so a layout mismatch shows up as soon as the row is
    // created.
    target.cbSetingShowParameter = Utils.findRequiredViewAsType(source, R.id.cb_seting_show_parameter, "field 'cbSetingShowParameter'", CheckBox.class);
    target.tvSetingShowParameterName = Utils.findRequiredViewAsType(source, R.id.tv_seting_show_parameter_name, "field 'tvSetingShowParameterName'", TextView.class);
    target.spSetingShowParameterValue = Utils.findRequiredViewAsType(source, R.id.sp_seting_show_parameter_value, "field 'spSetingShowParameterValue'", Spinner.class);
    target.llSetingShowParameter = Utils.findRequiredViewAsType(source, R.id.ll_seting_show_parameter, "field 'llSetingShowParameter'", LinearLayout.class);
    // The field is declared as a plain View, so the lookup needs no type check.
    target.rlSetingShowParameter = Utils.findRequiredView(source, R.id.rl_seting_show_parameter, "field 'rlSetingShowParameter'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind on the same binder throws rather than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cbSetingShowParameter = null;
    target.tvSetingShowParameterName = null;
    target.spSetingShowParameterValue = null;
    target.llSetingShowParameter = null;
    target.rlSetingShowParameter = null;

    // Clearing target is what lets the null check above detect a repeated unbind.
    this.target = null;
  }
}
