/*
 * Connects a UserInfoChangeActivity to its layout. The constructor fills the two password fields
 * and two button fields by resource id and routes both button clicks to onViewClicked; unbind
 * clears those fields and listeners, and may run only once.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class UserInfoChangeActivity_ViewBinding<T extends UserInfoChangeActivity> implements Unbinder {
    protected T target;
    private View submitView;
    private View outView;

    @UiThread
    public UserInfoChangeActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.etChangePassword = Utils.findRequiredViewAsType(source, R.id.et_change_password,
                "field 'etChangePassword'", EditText.class);
        target.etChangePasswordAgain = Utils.findRequiredViewAsType(source, R.id.et_change_password_again,
                "field 'etChangePasswordAgain'", EditText.class);
        // A missing id or wrong view class throws at bind time with a message naming the field.
        // The view is kept in submitView so that unbind can detach its listener.
        View view = Utils.findRequiredView(source, R.id.bt_change_submit, "field 'btChangeSubmit' and method 'onViewClicked'");
        target.btChangeSubmit = Utils.castView(view, R.id.bt_change_submit, "field 'btChangeSubmit'", Button.class);
        submitView = view;
        // Repeat clicks delivered before the first is handled are dropped; onViewClicked tells
        // submit from out by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_change_out, "field 'btChangeOut' and method 'onViewClicked'");
        target.btChangeOut = Utils.castView(view, R.id.bt_change_out, "field 'btChangeOut'", Button.class);
        outView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A second unbind finds target null and throws IllegalStateException.
        final T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.etChangePassword = null;
        target.etChangePasswordAgain = null;
        target.btChangeSubmit = null;
        target.btChangeOut = null;

        // Removing the listeners releases the target captured by the anonymous listeners; the
        // views are nulled only after that because the removal needs them.
        submitView.setOnClickListener(null);
        submitView = null;
        outView.setOnClickListener(null);
        outView = null;

        this.target = null;
    }
}
