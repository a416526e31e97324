/*
 * Binds the modify-patient screen's views into the target activity's fields and wires its confirm
 * button; unbind undoes all of it. The constructor looks up each view by id in the source view and
 * stores it on the target. It also connects the confirm button to target.OnClick through a
 * debouncing listener. unbind clears the same fields and removes that listener, then drops target.
 * The constructor must run before unbind, and unbind may run only once.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ModifyPatientNewInofActivity_ViewBinding<T extends ModifyPatientNewInofActivity> implements Unbinder {
  /**
   * Held until unbind; once it is null, later unbind calls know the bindings are gone.
   */
  protected T target;

  /**
   * Kept apart from target.confirmButton so unbind can still reach the view to remove its listener
   * after that field has been nulled.
   */
  private View viewConfirmButton;

  @UiThread
  public ModifyPatientNewInofActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.newpatientID = Utils.findRequiredViewAsType(source, R.id.newpatient_ID, "field 'newpatientID'", EditText.class);
    target.newpatientName = Utils.findRequiredViewAsType(source, R.id.newpatient_name, "field 'newpatientName'", TextView.class);
    target.rbMypatientgenderMan = Utils.findRequiredViewAsType(source, R.id.rb_mypatientgender_man, "field 'rbMypatientgenderMan'", RadioButton.class);
    target.rbMypatientgenderWoman = Utils.findRequiredViewAsType(source, R.id.rb_mypatientgender_woman, "field 'rbMypatientgenderWoman'", RadioButton.class);
    target.rbMypatientgenderUnknown = Utils.findRequiredViewAsType(source, R.id.rb_mypatientgender_unknown, "field 'rbMypatientgenderUnknown'", RadioButton.class);
    target.rgMypatientgender = Utils.findRequiredViewAsType(source, R.id.rg_mypatientgender, "field 'rgMypatientgender'", RadioGroup.class);
    target.mypatientage = Utils.findRequiredViewAsType(source, R.id.mypatientage, "field 'mypatientage'", EditText.class);
    target.mypatientbirth = Utils.findRequiredViewAsType(source, R.id.mypatientbirth, "field 'mypatientbirth'", TextView.class);
    target.etMypatientprobe = Utils.findRequiredViewAsType(source, R.id.et_mypatientprobe, "field 'etMypatientprobe'", TextView.class);
    target.ivPatientexam = Utils.findRequiredViewAsType(source, R.id.iv_patientexam, "field 'ivPatientexam'", ImageView.class);
    target.mypatientexam = Utils.findRequiredViewAsType(source, R.id.sp_mypatientexam, "field 'mypatientexam'", Spinner.class);
    target.avModifyPatientEdd = Utils.findRequiredViewAsType(source, R.id.av_modify_patient_edd, "field 'avModifyPatientEdd'", TextView.class);
    target.avModifyPatientAge = Utils.findRequiredViewAsType(source, R.id.av_modify_patient_age, "field 'avModifyPatientAge'", TextView.class);
    target.tvModifyPatientRemarkItem = Utils.findRequiredViewAsType(source, R.id.tv_modify_patient_remark_item, "field 'tvModifyPatientRemarkItem'", TextView.class);
    target.tvModifyPatientOtherItem = Utils.findRequiredViewAsType(source, R.id.tv_modify_patient_other_item, "field 'tvModifyPatientOtherItem'", TextView.class);
    target.llModifyPatient = Utils.findRequiredViewAsType(source, R.id.ll_modify_patient, "field 'llModifyPatient'", LinearLayout.class);
    // The confirm button is fetched as a plain View first because the same view serves both the
    // field and the click handler; the cast to Button follows.
    view = Utils.findRequiredView(source, R.id.confirm_button, "field 'confirmButton' and method 'OnClick'");
    target.confirmButton = Utils.castView(view, R.id.confirm_button, "field 'confirmButton'", Button.class);
    viewConfirmButton = view;
    // The debouncing listener suppresses rapid repeated clicks, so a quick double tap reaches
    // OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is handed on so the activity's OnClick can tell which view fired.
        target.OnClick(clicked);
      }
    });
    target.newpatientForm = Utils.findRequiredViewAsType(source, R.id.newpatient_form, "field 'newpatientForm'", LinearLayout.class);
    target.loginForm = Utils.findRequiredViewAsType(source, R.id.login_form, "field 'loginForm'", ScrollView.class);
    target.tvModifyPatientOther = Utils.findRequiredViewAsType(source, R.id.tv_modify_patient_other, "field 'tvModifyPatientOther'", EditText.class);
    target.etModifyPatientRemark = Utils.findRequiredViewAsType(source, R.id.et_modify_patient_remark, "field 'etModifyPatientRemark'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, since target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.newpatientID = null;
    target.newpatientName = null;
    target.rbMypatientgenderMan = null;
    target.rbMypatientgenderWoman = null;
    target.rbMypatientgenderUnknown = null;
    target.rgMypatientgender = null;
    target.mypatientage = null;
    target.mypatientbirth = null;
    target.etMypatientprobe = null;
    target.ivPatientexam = null;
    target.mypatientexam = null;
    target.avModifyPatientEdd = null;
    target.avModifyPatientAge = null;
    target.tvModifyPatientRemarkItem = null;
    target.tvModifyPatientOtherItem = null;
    target.llModifyPatient = null;
    target.confirmButton = null;
    target.newpatientForm = null;
    target.loginForm = null;
    target.tvModifyPatientOther = null;
    target.etModifyPatientRemark = null;

    // The anonymous listener captures target, so clearing it stops the button from holding on to
    // the activity.
    viewConfirmButton.setOnClickListener(null);
    viewConfirmButton = null;

    // Cleared last so that the check at the top of unbind catches any later call.
    this.target = null;
  }
}
