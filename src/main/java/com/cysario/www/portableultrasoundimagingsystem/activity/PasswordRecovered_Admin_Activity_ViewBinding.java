/*
 * Binds the seven view fields of PasswordRecovered_Admin_Activity to its layout, and routes clicks
 * on the new-number and next views to onViewClicked. unbind clears the fields, detaches both
 * listeners and nulls target, so a second unbind throws.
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

public class PasswordRecovered_Admin_Activity_ViewBinding<T extends PasswordRecovered_Admin_Activity> implements Unbinder {
  protected T target;

  private View newNumView;

  private View questionNextView;

  /**
   * Every id must exist under source with a compatible type, or the lookup fails with the quoted
   * field description. The tv_registration_new_num view must be a Button, because the field is
   * declared as one despite its tv prefix.
   */
  @UiThread
  public PasswordRecovered_Admin_Activity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvRegistrationAdminName = Utils.findRequiredViewAsType(source, R.id.tv_registration_admin_name, "field 'tvRegistrationAdminName'", TextView.class);
    target.tvRegistrationAdminNum = Utils.findRequiredViewAsType(source, R.id.tv_registration_admin_num, "field 'tvRegistrationAdminNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_registration_new_num, "field 'tvRegistrationNewNum' and method 'onViewClicked'");
    target.tvRegistrationNewNum = Utils.castView(view, R.id.tv_registration_new_num, "field 'tvRegistrationNewNum'", Button.class);
    newNumView = view;
    // Both listeners debounce rapid repeat taps and forward to the single handler, which switches
    // on the id of the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etRegistrationAdminCode = Utils.findRequiredViewAsType(source, R.id.et_registration_admin_code, "field 'etRegistrationAdminCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_registration_admin_question_next, "field 'btRegistrationAdminQuestionNext' and method 'onViewClicked'");
    target.btRegistrationAdminQuestionNext = Utils.castView(view, R.id.bt_registration_admin_question_next, "field 'btRegistrationAdminQuestionNext'", Button.class);
    questionNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llRegistrationAdminQuestion = Utils.findRequiredViewAsType(source, R.id.ll_registration_admin_question, "field 'llRegistrationAdminQuestion'", LinearLayout.class);
    target.tvRegistrationEffectiveTime = Utils.findRequiredViewAsType(source, R.id.tv_registration_effective_time, "field 'tvRegistrationEffectiveTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fields can be cleared before the listeners are removed, because the listeners are
    // reached through the private copies and not through these fields.
    target.tvRegistrationAdminName = null;
    target.tvRegistrationAdminNum = null;
    target.tvRegistrationNewNum = null;
    target.etRegistrationAdminCode = null;
    target.btRegistrationAdminQuestionNext = null;
    target.llRegistrationAdminQuestion = null;
    target.tvRegistrationEffectiveTime = null;

    // Removing the listeners drops the views' references to the anonymous listeners, each of which
    // captures target.
    newNumView.setOnClickListener(null);
    newNumView = null;
    questionNextView.setOnClickListener(null);
    questionNextView = null;

    this.target = null;
  }
}
