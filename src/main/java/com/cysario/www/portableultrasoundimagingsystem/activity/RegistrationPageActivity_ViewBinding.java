/*
 * Connects a RegistrationPageActivity instance to its inflated layout: the constructor looks up
 * each view by resource id, checks its class and stores it in a field of the target, and routes
 * both buttons to the target's onViewClicked. unbind reverses this by nulling every field and
 * detaching the two click listeners. Binding must run on the UI thread once the layout exists, and
 * unbind may run only once per binding.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

/**
 * T lets a subclass of the activity use this binding; target stays non-null from construction
 * until unbind.
 */
public class RegistrationPageActivity_ViewBinding<T extends RegistrationPageActivity> implements Unbinder {
    protected T target;
    /**
     * The two clickable views are held apart from the target fields so that unbind can still reach
     * them to remove their listeners.
     */
    private View submitView;
    private View outView;

    @UiThread
    public RegistrationPageActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.etRegistrationName = Utils.findRequiredViewAsType(source,
                R.id.et_registration_name, "field 'etRegistrationName'", EditText.class);
        target.etRegistrationPassword =
                Utils.findRequiredViewAsType(source, R.id.et_registration_password, "field 'etRegistrationPassword'", EditText.class);
        target.etRegistrationPasswordAgain =
                Utils.findRequiredViewAsType(source, R.id.et_registration_password_again, "field 'etRegistrationPasswordAgain'", EditText.class);
        target.etRegistrationPhoneNumber =
                Utils.findRequiredViewAsType(source, R.id.et_registration_phone_number, "field 'etRegistrationPhoneNumber'", EditText.class);
        target.etRegistrationQuestion1 =
                Utils.findRequiredViewAsType(source, R.id.et_registration_question1, "field 'etRegistrationQuestion1'", Spinner.class);
        target.etRegistrationAnswer1 =
                Utils.findRequiredViewAsType(source, R.id.et_registration_answer1, "field 'etRegistrationAnswer1'", EditText.class);
        target.etRegistrationQuestion2 = Utils.findRequiredViewAsType(source,
                R.id.et_registration_question2, "field 'etRegistrationQuestion2'", Spinner.class);
        target.etRegistrationAnswer2 = Utils.findRequiredViewAsType(source,
                R.id.et_registration_answer2, "field 'etRegistrationAnswer2'", EditText.class);
        target.etRegistrationQuestion3 = Utils.findRequiredViewAsType(source,
                R.id.et_registration_question3, "field 'etRegistrationQuestion3'", Spinner.class);
        target.etRegistrationAnswer3 = Utils.findRequiredViewAsType(source,
                R.id.et_registration_answer3, "field 'etRegistrationAnswer3'", EditText.class);
        // The submit field is bound to the view with id bt_registration_question_next. The lookup
        // and the cast are split so that one View both fills the field and receives the listener.
        View view = Utils.findRequiredView(source, R.id.bt_registration_question_next,
                "field 'btRegistrationSubmit' and method 'onViewClicked'");
        target.btRegistrationSubmit =
                Utils.castView(view, R.id.bt_registration_question_next, "field 'btRegistrationSubmit'", Button.class);
        submitView = view;
        // Drops repeat clicks delivered before the main thread has handled the first, then
        // forwards to onViewClicked, which has to tell the two buttons apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The out field is bound to bt_registration_question_last and reuses the local view
        // variable; both buttons share the one onViewClicked handler.
        view = Utils.findRequiredView(source, R.id.bt_registration_question_last,
                "field 'btRegistrationOut' and method 'onViewClicked'");
        target.btRegistrationOut =
                Utils.castView(view, R.id.bt_registration_question_last, "field 'btRegistrationOut'", Button.class);
        outView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rbRegistrationKindGeneral = Utils.findRequiredViewAsType(source,
                R.id.rb_registration_kind_general, "field 'rbRegistrationKindGeneral'", RadioButton.class);
        target.rbRegistrationKindAdmin =
                Utils.findRequiredViewAsType(source, R.id.rb_registration_kind_admin, "field 'rbRegistrationKindAdmin'", RadioButton.class);
        target.rgRegistrationKind = Utils.findRequiredViewAsType(source,
                R.id.rg_registration_kind, "field 'rgRegistrationKind'", RadioGroup.class);
        target.etRegistrationQuestion_1 =
                Utils.findRequiredViewAsType(source, R.id.et_registration_question_1, "field 'etRegistrationQuestion_1'", EditText.class);
        target.llRegistrationQuestion1 =
                Utils.findRequiredViewAsType(source, R.id.ll_registration_question_1, "field 'llRegistrationQuestion1'", LinearLayout.class);
        target.etRegistrationQuestion_2 =
                Utils.findRequiredViewAsType(source, R.id.et_registration_question_2, "field 'etRegistrationQuestion_2'", EditText.class);
        target.llRegistrationQuestion2 =
                Utils.findRequiredViewAsType(source, R.id.ll_registration_question_2, "field 'llRegistrationQuestion2'", LinearLayout.class);
        target.etRegistrationQuestion_3 =
                Utils.findRequiredViewAsType(source, R.id.et_registration_question_3, "field 'etRegistrationQuestion_3'", EditText.class);
        target.llRegistrationQuestion3 =
                Utils.findRequiredViewAsType(source, R.id.ll_registration_question_3, "field 'llRegistrationQuestion3'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Reading target into a local lets the guard reject a second call, because after the first
        // unbind the field is null and this throws IllegalStateException.
        final T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.etRegistrationName = null;
        target.etRegistrationPassword = null;
        target.etRegistrationPasswordAgain = null;
        target.etRegistrationPhoneNumber = null;
        target.etRegistrationQuestion1 = null;
        target.etRegistrationAnswer1 = null;
        target.etRegistrationQuestion2 = null;
        target.etRegistrationAnswer2 = null;
        target.etRegistrationQuestion3 = null;
        target.etRegistrationAnswer3 = null;
        target.btRegistrationSubmit = null;
        target.btRegistrationOut = null;
        target.rbRegistrationKindGeneral = null;
        target.rbRegistrationKindAdmin = null;
        target.rgRegistrationKind = null;
        target.etRegistrationQuestion_1 = null;
        target.llRegistrationQuestion1 = null;
        target.etRegistrationQuestion_2 = null;
        target.llRegistrationQuestion2 = null;
        target.etRegistrationQuestion_3 = null;
        target.llRegistrationQuestion3 = null;

        // The anonymous listeners capture target, so removing them drops the link from the views
        // back to the activity. The views are nulled only afterwards because the removal needs
        // them.
        submitView.setOnClickListener(null);
        submitView = null;
        outView.setOnClickListener(null);
        outView = null;

        // Cleared last so that a repeated unbind hits the guard above.
        this.target = null;
    }
}
