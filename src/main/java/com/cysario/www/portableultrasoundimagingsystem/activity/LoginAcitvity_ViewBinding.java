/*
 * Binds the login layout to a LoginAcitvity. It looks up eleven views by id, stores them in the
 * target's fields, and attaches a debouncing click listener to five of them. Each listener
 * forwards to the single onViewClicked, which tells the views apart by id. Every lookup is
 * required, so a missing id or a wrong view type fails while binding instead of later in the
 * activity. unbind reverses all of this and throws if it is called a second time.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class LoginAcitvity_ViewBinding<T extends LoginAcitvity> implements Unbinder {
  protected T target;

  /**
   * These five fields keep the clickable views only so unbind can remove their listeners. The
   * target's own fields are nulled first and cannot be used for that.
   */
  private View btOutView;

  private View btSubmitView;

  private View privacyTextView;

  private View registrationTextView;

  private View forgotTextView;

  @UiThread
  public LoginAcitvity_ViewBinding(final T target, View source) {
    this.target = target;

    target.imageViewSplashScreen = Utils.findRequiredViewAsType(source, R.id.imageView_splash_screen, "field 'imageViewSplashScreen'", ImageView.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'etUserName'", EditText.class);
    target.etUserPassword = Utils.findRequiredViewAsType(source, R.id.et_user_password, "field 'etUserPassword'", EditText.class);
    View view;
    // findRequiredView followed by castView lets the view serve as both a typed field and a click
    // source. The description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.bt_out, "field 'btOut' and method 'onViewClicked'");
    target.btOut = Utils.castView(view, R.id.bt_out, "field 'btOut'", Button.class);
    btOutView = view;
    // Debouncing drops a second click that arrives while the first is still being dispatched. This
    // keeps a double tap on submit from running the login check twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onViewClicked'");
    target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
    btSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Checkboxes and edit texts get no listener here. The save-password checkbox gets its listener
    // in the activity's initialize instead.
    target.cbPrivacyAgreement = Utils.findRequiredViewAsType(source, R.id.cb_privacy_agreement, "field 'cbPrivacyAgreement'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_privacy_agreement, "field 'tvPrivacyAgreement' and method 'onViewClicked'");
    target.tvPrivacyAgreement = Utils.castView(view, R.id.tv_privacy_agreement, "field 'tvPrivacyAgreement'", TextView.class);
    privacyTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cbRegistrationInformation = Utils.findRequiredViewAsType(source, R.id.cb_registration_information, "field 'cbRegistrationInformation'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_registration_information, "field 'tvRegistrationInformation' and method 'onViewClicked'");
    target.tvRegistrationInformation = Utils.castView(view, R.id.tv_registration_information, "field 'tvRegistrationInformation'", TextView.class);
    registrationTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cbSavePassword = Utils.findRequiredViewAsType(source, R.id.cb_save_password, "field 'cbSavePassword'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_forgot_password, "field 'tvForgotPassword' and method 'onViewClicked'");
    target.tvForgotPassword = Utils.castView(view, R.id.tv_forgot_password, "field 'tvForgotPassword'", TextView.class);
    forgotTextView = view;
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
    // The target is cleared at the end of unbind, so a repeated call throws here instead of
    // calling setOnClickListener on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViewSplashScreen = null;
    target.etUserName = null;
    target.etUserPassword = null;
    target.btOut = null;
    target.btSubmit = null;
    target.cbPrivacyAgreement = null;
    target.tvPrivacyAgreement = null;
    target.cbRegistrationInformation = null;
    target.tvRegistrationInformation = null;
    target.cbSavePassword = null;
    target.tvForgotPassword = null;

    // Detaching the listeners drops their reference to the target, so views that outlive the
    // binding do not keep the activity alive.
    btOutView.setOnClickListener(null);
    btOutView = null;
    btSubmitView.setOnClickListener(null);
    btSubmitView = null;
    privacyTextView.setOnClickListener(null);
    privacyTextView = null;
    registrationTextView.setOnClickListener(null);
    registrationTextView = null;
    forgotTextView.setOnClickListener(null);
    forgotTextView = null;

    this.target = null;
  }
}
