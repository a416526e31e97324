/*
 * Connects a PasswordRecoveredActivity to the views of its inflated layout, and later disconnects
 * it. The constructor looks up each required view by id under the given root. It casts the view to
 * the declared widget type and stores it in the matching target field. Nine of those views also
 * get a debounced click listener that forwards to the target's onViewClicked, and each of the nine
 * is kept in a private field so unbind can detach its listener. The constructor runs once on the
 * UI thread after the layout exists, and unbind may run at most once after that.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class PasswordRecoveredActivity_ViewBinding<T extends PasswordRecoveredActivity> implements Unbinder {
  /**
   * The activity whose fields are filled in. It also acts as the bound flag: unbind sets it to
   * null and refuses to run when it already is.
   */
  protected T target;

  /**
   * Each of these fields keeps one clickable view only so unbind can remove its listener. The
   * target fields cannot be used for that, because unbind nulls them first.
   */
  private View registrationSubmitView;

  private View registrationOutView;

  private View registrationSearchView;

  private View registrationAdminNextView;

  private View registrationAdminLastView;

  private View forgotPasswordView;

  private View fromAdminView;

  private View userCancelView;

  private View fromAdmin2View;

  @UiThread
  public PasswordRecoveredActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etRegistrationName = Utils.findRequiredViewAsType(source, R.id.et_registration_name, "field 'etRegistrationName'", EditText.class);
    target.etRegistrationPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_registration_phone_number, "field 'etRegistrationPhoneNumber'", EditText.class);
    // Questions are bound as TextView while answers are EditText, so the layout may use plain text
    // views for the three questions but needs editable views for the three answers.
    target.etRegistrationQuestion1 = Utils.findRequiredViewAsType(source, R.id.et_registration_question1, "field 'etRegistrationQuestion1'", TextView.class);
    target.etRegistrationAnswer1 = Utils.findRequiredViewAsType(source, R.id.et_registration_answer1, "field 'etRegistrationAnswer1'", EditText.class);
    target.etRegistrationQuestion2 = Utils.findRequiredViewAsType(source, R.id.et_registration_question2, "field 'etRegistrationQuestion2'", TextView.class);
    target.etRegistrationAnswer2 = Utils.findRequiredViewAsType(source, R.id.et_registration_answer2, "field 'etRegistrationAnswer2'", EditText.class);
    target.etRegistrationQuestion3 = Utils.findRequiredViewAsType(source, R.id.et_registration_question3, "field 'etRegistrationQuestion3'", TextView.class);
    target.etRegistrationAnswer3 = Utils.findRequiredViewAsType(source, R.id.et_registration_answer3, "field 'etRegistrationAnswer3'", EditText.class);
    // The field name and the layout id differ here: btRegistrationSubmit is the
    // bt_registration_question_next view. The same holds for several buttons below, so trace a
    // click by its id rather than by its field name.
    view = Utils.findRequiredView(source, R.id.bt_registration_question_next, "field 'btRegistrationSubmit' and method 'onViewClicked'");
    // The lookup and the cast are done in two steps because the untyped view is still needed
    // afterwards, both to hold the listener and for the private copy.
    target.btRegistrationSubmit = Utils.castView(view, R.id.bt_registration_question_next, "field 'btRegistrationSubmit'", Button.class);
    registrationSubmitView = view;
    // Every listener forwards the clicked view to the same onViewClicked, so the activity must
    // tell the nine sources apart from that argument. The debouncing base class drops rapid repeat
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_registration_question_last, "field 'btRegistrationOut' and method 'onViewClicked'");
    target.btRegistrationOut = Utils.castView(view, R.id.bt_registration_question_last, "field 'btRegistrationOut'", Button.class);
    registrationOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_registration_user_next, "field 'btRegistrationSearch' and method 'onViewClicked'");
    target.btRegistrationSearch = Utils.castView(view, R.id.bt_registration_user_next, "field 'btRegistrationSearch'", Button.class);
    registrationSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llRegistrationInfo = Utils.findRequiredViewAsType(source, R.id.ll_registration_info, "field 'llRegistrationInfo'", LinearLayout.class);
    target.llRegistrationQuestion = Utils.findRequiredViewAsType(source, R.id.ll_registration_question, "field 'llRegistrationQuestion'", LinearLayout.class);
    target.etRegistrationAdminName = Utils.findRequiredViewAsType(source, R.id.et_registration_admin_name, "field 'etRegistrationAdminName'", EditText.class);
    target.etRegistrationAdminPassword = Utils.findRequiredViewAsType(source, R.id.et_registration_admin_password, "field 'etRegistrationAdminPassword'", EditText.class);
    target.llRegistrationAdmin = Utils.findRequiredViewAsType(source, R.id.ll_registration_admin, "field 'llRegistrationAdmin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_registration_admin_next, "field 'btRegistrationAdminNext' and method 'onViewClicked'");
    target.btRegistrationAdminNext = Utils.castView(view, R.id.bt_registration_admin_next, "field 'btRegistrationAdminNext'", Button.class);
    registrationAdminNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_registration_admin_last, "field 'btRegistrationAdminLast' and method 'onViewClicked'");
    target.btRegistrationAdminLast = Utils.castView(view, R.id.bt_registration_admin_last, "field 'btRegistrationAdminLast'", Button.class);
    registrationAdminLastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Text views act as click sources too; the forgot-password text and both from-admin texts are
    // wired exactly like the buttons.
    view = Utils.findRequiredView(source, R.id.tv_registration_forgot_password, "field 'tvRegistrationForgotPassword' and method 'onViewClicked'");
    target.tvRegistrationForgotPassword = Utils.castView(view, R.id.tv_registration_forgot_password, "field 'tvRegistrationForgotPassword'", TextView.class);
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_registration_from_admin, "field 'tvRegistrationFromAdmin' and method 'onViewClicked'");
    target.tvRegistrationFromAdmin = Utils.castView(view, R.id.tv_registration_from_admin, "field 'tvRegistrationFromAdmin'", TextView.class);
    fromAdminView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_registration_user_cancel, "field 'btRegistrationUserCancel' and method 'onViewClicked'");
    target.btRegistrationUserCancel = Utils.castView(view, R.id.bt_registration_user_cancel, "field 'btRegistrationUserCancel'", Button.class);
    userCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_registration_from_admin2, "field 'tvRegistrationFromAdmin2' and method 'onViewClicked'");
    target.tvRegistrationFromAdmin2 = Utils.castView(view, R.id.tv_registration_from_admin2, "field 'tvRegistrationFromAdmin2'", TextView.class);
    fromAdmin2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Reverses the constructor in three steps. It clears every target field so the activity no
   * longer holds the views, removes the nine listeners so the views no longer hold the target
   * through their anonymous listeners, and then clears target.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call lands here, because the last step of the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etRegistrationName = null;
    target.etRegistrationPhoneNumber = null;
    target.etRegistrationQuestion1 = null;
    target.etRegistrationAnswer1 = null;
    target.etRegistrationQuestion2 = null;
    target.etRegistrationAnswer2 = null;
    target.etRegistrationQuestion3 = null;
    target.etRegistrationAnswer3 = null;
    target.btRegistrationSubmit = null;
    target.btRegistrationOut = null;
    target.btRegistrationSearch = null;
    target.llRegistrationInfo = null;
    target.llRegistrationQuestion = null;
    target.etRegistrationAdminName = null;
    target.etRegistrationAdminPassword = null;
    target.llRegistrationAdmin = null;
    target.btRegistrationAdminNext = null;
    target.btRegistrationAdminLast = null;
    target.tvRegistrationForgotPassword = null;
    target.tvRegistrationFromAdmin = null;
    target.btRegistrationUserCancel = null;
    target.tvRegistrationFromAdmin2 = null;

    // The listeners are reached through the private copies, since the target fields were nulled
    // just above.
    registrationSubmitView.setOnClickListener(null);
    registrationSubmitView = null;
    registrationOutView.setOnClickListener(null);
    registrationOutView = null;
    registrationSearchView.setOnClickListener(null);
    registrationSearchView = null;
    registrationAdminNextView.setOnClickListener(null);
    registrationAdminNextView = null;
    registrationAdminLastView.setOnClickListener(null);
    registrationAdminLastView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    fromAdminView.setOnClickListener(null);
    fromAdminView = null;
    userCancelView.setOnClickListener(null);
    userCancelView = null;
    fromAdmin2View.setOnClickListener(null);
    fromAdmin2View = null;

    this.target = null;
  }
}
