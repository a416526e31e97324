/*
 * Connects SettingAuxiliaireActivity's annotated view fields to views in an inflated hierarchy and
 * disconnects them again. The constructor looks up each id in source and assigns the view to the
 * matching field on target, and unbind clears those same fields. The fields are written directly
 * from this class, which is why the activity's bound fields are not private. unbind may run only
 * once, after construction.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.MyRecvclerView;

public class SettingAuxiliaireActivity_ViewBinding<T extends SettingAuxiliaireActivity> implements Unbinder {
  /**
   * Activity whose fields are bound; null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public SettingAuxiliaireActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not in source or the view has another type; the
    // quoted text names the field in that error.
    target.rbPunctureYes = Utils.findRequiredViewAsType(source, R.id.rb_puncture_yes, "field 'rbPunctureYes'", RadioButton.class);
    target.rbPunctureNo = Utils.findRequiredViewAsType(source, R.id.rb_puncture_no, "field 'rbPunctureNo'", RadioButton.class);
    target.spPunctureProbe = Utils.findRequiredViewAsType(source, R.id.sp_puncture_probe, "field 'spPunctureProbe'", Spinner.class);
    target.spPunctureNO = Utils.findRequiredViewAsType(source, R.id.sp_puncture_NO, "field 'spPunctureNO'", Spinner.class);
    target.spPunctureAngle = Utils.findRequiredViewAsType(source, R.id.sp_puncture_angle, "field 'spPunctureAngle'", Spinner.class);
    target.rgPuncture = Utils.findRequiredViewAsType(source, R.id.rg_puncture, "field 'rgPuncture'", RadioGroup.class);
    target.llPuncture = Utils.findRequiredViewAsType(source, R.id.ll_puncture, "field 'llPuncture'", LinearLayout.class);
    // rb_catheter_close goes to rbCatheterOFF and rb_catheter_open to rbCatheterNo, so ids and
    // field names do not match word for word and the pairing must be kept on edits.
    target.rbCatheterOFF = Utils.findRequiredViewAsType(source, R.id.rb_catheter_close, "field 'rbCatheterOFF'", RadioButton.class);
    target.rbCatheterNo = Utils.findRequiredViewAsType(source, R.id.rb_catheter_open, "field 'rbCatheterNo'", RadioButton.class);
    target.rgCatheter = Utils.findRequiredViewAsType(source, R.id.rg_catheter, "field 'rgCatheter'", RadioGroup.class);
    target.rbAutOFF = Utils.findRequiredViewAsType(source, R.id.rb_aut_OFF, "field 'rbAutOFF'", RadioButton.class);
    target.rbAutNO = Utils.findRequiredViewAsType(source, R.id.rb_aut_NO, "field 'rbAutNO'", RadioButton.class);
    target.rgAut = Utils.findRequiredViewAsType(source, R.id.rg_aut, "field 'rgAut'", RadioGroup.class);
    target.spDistanceRatio = Utils.findRequiredViewAsType(source, R.id.sp_distance_ratio, "field 'spDistanceRatio'", Spinner.class);
    // The distance list uses the app's own recycler view type, so the cast checks against that
    // class.
    target.mrvDistanceList = Utils.findRequiredViewAsType(source, R.id.mrv_distance_list, "field 'mrvDistanceList'", MyRecvclerView.class);
    target.llCatheter = Utils.findRequiredViewAsType(source, R.id.ll_catheter, "field 'llCatheter'", LinearLayout.class);
    target.spCatheterProbe = Utils.findRequiredViewAsType(source, R.id.sp_catheter_probe, "field 'spCatheterProbe'", Spinner.class);
    target.rgCenterLine = Utils.findRequiredViewAsType(source, R.id.rg_center_line, "field 'rgCenterLine'", RadioGroup.class);
    target.rbCenterLineNO = Utils.findRequiredViewAsType(source, R.id.rb_center_line_NO, "field 'rbCenterLineNO'", RadioButton.class);
    target.rbCenterLineOFF = Utils.findRequiredViewAsType(source, R.id.rb_center_line_OFF, "field 'rbCenterLineOFF'", RadioButton.class);
    target.tvPunctureProbe = Utils.findRequiredViewAsType(source, R.id.tv_puncture_probe, "field 'tvPunctureProbe'", TextView.class);
    target.tvCatheterProbe = Utils.findRequiredViewAsType(source, R.id.tv_catheter_probe, "field 'tvCatheterProbe'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the activity's references to its views.
    target.rbPunctureYes = null;
    target.rbPunctureNo = null;
    target.spPunctureProbe = null;
    target.spPunctureNO = null;
    target.spPunctureAngle = null;
    target.rgPuncture = null;
    target.llPuncture = null;
    target.rbCatheterOFF = null;
    target.rbCatheterNo = null;
    target.rgCatheter = null;
    target.rbAutOFF = null;
    target.rbAutNO = null;
    target.rgAut = null;
    target.spDistanceRatio = null;
    target.mrvDistanceList = null;
    target.llCatheter = null;
    target.spCatheterProbe = null;
    target.rgCenterLine = null;
    target.rbCenterLineNO = null;
    target.rbCenterLineOFF = null;
    target.tvPunctureProbe = null;
    target.tvCatheterProbe = null;

    // Marks the bindings as cleared so a repeat call is detected.
    this.target = null;
  }
}
