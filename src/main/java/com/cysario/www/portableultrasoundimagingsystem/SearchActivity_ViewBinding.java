/*
 * Connects sixteen view fields of a SearchActivity to views found under a given root view, and
 * clears them again. The constructor fills every field once, and unbind sets each field and the
 * held target to null, so a second unbind call fails. No click listeners are attached here, so any
 * reaction to these buttons and radio buttons has to be wired elsewhere.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
    /**
     * Kept so unbind can clear the fields of the same object that was bound. It is null after
     * unbind, which marks the binding as released.
     */
    protected T target;

    /**
     * Must run on the UI thread. source is the root whose subtree has to hold all sixteen ids,
     * because each lookup is required and throws if the id is absent or the view is not of the
     * expected class.
     */
    @UiThread
    public SearchActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted text only names the field in the exception message when this lookup fails.
        target.etname = Utils.findRequiredViewAsType(source, R.id.etname, "field 'etname'", EditText.class);
        target.alertdialogidtext = Utils.findRequiredViewAsType(source, R.id.alertdialogidtext, "field 'alertdialogidtext'", TextView.class);
        target.alertdialogidedoit = Utils.findRequiredViewAsType(source, R.id.alertdialogidedoit, "field 'alertdialogidedoit'", EditText.class);
        target.Timetextviewstartdisplay = Utils.findRequiredViewAsType(source, R.id.Timetextviewstartdisplay, "field 'Timetextviewstartdisplay'", TextView.class);
        target.Timebuttonstart = Utils.findRequiredViewAsType(source, R.id.Timebuttonstart, "field 'Timebuttonstart'", Button.class);
        target.Timetextviewenddisplay = Utils.findRequiredViewAsType(source, R.id.Timetextviewenddisplay, "field 'Timetextviewenddisplay'", TextView.class);
        target.Timebuttonend = Utils.findRequiredViewAsType(source, R.id.Timebuttonend, "field 'Timebuttonend'", Button.class);
        target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", LinearLayout.class);
        target.Searchcancel = Utils.findRequiredViewAsType(source, R.id.Searchcancel, "field 'Searchcancel'", Button.class);
        target.Searchconfirm = Utils.findRequiredViewAsType(source, R.id.Searchconfirm, "field 'Searchconfirm'", Button.class);
        // The four time-range radio buttons and their group are looked up independently, so a
        // missing one fails the whole binding rather than leaving one field null.
        target.rbTimeSearchToday = Utils.findRequiredViewAsType(source, R.id.rb_time_search_today, "field 'rbTimeSearchToday'", RadioButton.class);
        target.rbTimeSearchThisweek = Utils.findRequiredViewAsType(source, R.id.rb_time_search_thisweek, "field 'rbTimeSearchThisweek'", RadioButton.class);
        target.rbTimeSearchThismonth = Utils.findRequiredViewAsType(source, R.id.rb_time_search_thismonth, "field 'rbTimeSearchThismonth'", RadioButton.class);
        target.rbTimeSearchChoose = Utils.findRequiredViewAsType(source, R.id.rb_time_search_choose, "field 'rbTimeSearchChoose'", RadioButton.class);
        target.rgTimeSearch = Utils.findRequiredViewAsType(source, R.id.rg_time_search, "field 'rgTimeSearch'", RadioGroup.class);
        target.tvname = Utils.findRequiredViewAsType(source, R.id.tvname, "field 'tvname'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // The target is copied to a local so that the check and all the clears below use one
        // reference.
        T target = this.target;
        // After the first unbind the target is null, so a repeated call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Dropping these references stops the activity from holding or using views after the
        // binding has ended.
        target.etname = null;
        target.alertdialogidtext = null;
        target.alertdialogidedoit = null;
        target.Timetextviewstartdisplay = null;
        target.Timebuttonstart = null;
        target.Timetextviewenddisplay = null;
        target.Timebuttonend = null;
        target.dialog = null;
        target.Searchcancel = null;
        target.Searchconfirm = null;
        target.rbTimeSearchToday = null;
        target.rbTimeSearchThisweek = null;
        target.rbTimeSearchThismonth = null;
        target.rbTimeSearchChoose = null;
        target.rgTimeSearch = null;
        target.tvname = null;

        // This is cleared last, after every field, and it is what makes the check above fail on
        // any later call.
        this.target = null;
    }
}
