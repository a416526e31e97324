/*
 * Connects a BirthProcessPopupWindow to the views of its inflated layout. The constructor looks up
 * each view by resource id, casts it and stores it in the matching field of the target. It also
 * attaches click listeners that all forward to target.onViewClicked. The seven menu text views and
 * the title layout are clickable; the title text view and the scroll view are only bound. The
 * clickable views are also kept in private fields here, so unbind can detach their listeners, then
 * clear the target's fields and the target itself; a second unbind call then fails.
 */
package com.cysario.www.customercontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.animal.www.PUISColour_32_Animal.R;

public class BirthProcessPopupWindow_ViewBinding<T extends BirthProcessPopupWindow> implements Unbinder {
    /**
     * Window whose fields are filled in; it is set to null once unbind has run, which is how a
     * repeated unbind is detected.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the listener set on this view; the same holds for the seven
     * view fields below.
     */
    private View viewT;

    private View viewCervica;

    private View viewAOP;

    private View viewHPD;

    private View viewHSD;

    private View viewHD;

    private View viewMLA;

    private View viewTitleLayout;

    /**
     * Must run on the UI thread after source has been inflated. Butter Knife's findRequiredView
     * throws when an id is absent from source, and the quoted field text only feeds that error
     * message. A layout lacking any of these ids therefore fails here, rather than later with a
     * null field.
     */
    @UiThread
    public BirthProcessPopupWindow_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvBirthProcessNenuTitle = Utils.findRequiredViewAsType(source, R.id.tv_birth_process_nenu_title, "field 'tvBirthProcessNenuTitle'", TextView.class);
        // One local is reused for each clickable view: it is found as a plain View, cast to the
        // field type, remembered for unbind, then given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.tv_birth_process_nenu_T, "field 'tvBirthProcessNenuT' and method 'onViewClicked'");
        target.tvBirthProcessNenuT = Utils.castView(view, R.id.tv_birth_process_nenu_T, "field 'tvBirthProcessNenuT'", TextView.class);
        viewT = view;
        // DebouncingOnClickListener is Butter Knife's listener that suppresses rapid repeated
        // clicks. Every handler here passes the clicked view, so onViewClicked can tell the
        // buttons apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_birth_process_nenu_Cervica, "field 'tvBirthProcessNenuCervica' and method 'onViewClicked'");
        target.tvBirthProcessNenuCervica = Utils.castView(view, R.id.tv_birth_process_nenu_Cervica, "field 'tvBirthProcessNenuCervica'", TextView.class);
        viewCervica = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_birth_process_nenu_AOP, "field 'tvBirthProcessNenuAOP' and method 'onViewClicked'");
        target.tvBirthProcessNenuAOP = Utils.castView(view, R.id.tv_birth_process_nenu_AOP, "field 'tvBirthProcessNenuAOP'", TextView.class);
        viewAOP = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_birth_process_nenu_HPD, "field 'tvBirthProcessNenuHPD' and method 'onViewClicked'");
        target.tvBirthProcessNenuHPD = Utils.castView(view, R.id.tv_birth_process_nenu_HPD, "field 'tvBirthProcessNenuHPD'", TextView.class);
        viewHPD = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_birth_process_nenu_HSD, "field 'tvBirthProcessNenuHSD' and method 'onViewClicked'");
        target.tvBirthProcessNenuHSD = Utils.castView(view, R.id.tv_birth_process_nenu_HSD, "field 'tvBirthProcessNenuHSD'", TextView.class);
        viewHSD = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_birth_process_nenu_HD, "field 'tvBirthProcessNenuHD' and method 'onViewClicked'");
        target.tvBirthProcessNenuHD = Utils.castView(view, R.id.tv_birth_process_nenu_HD, "field 'tvBirthProcessNenuHD'", TextView.class);
        viewHD = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_birth_process_nenu_MLA, "field 'tvBirthProcessNenuMLA' and method 'onViewClicked'");
        target.tvBirthProcessNenuMLA = Utils.castView(view, R.id.tv_birth_process_nenu_MLA, "field 'tvBirthProcessNenuMLA'", TextView.class);
        viewMLA = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The scroll view is bound without a listener, so unbind has no listener to remove from
        // it.
        target.slvBirthProcessNenuTitle = Utils.findRequiredViewAsType(source, R.id.slv_birth_process_nenu_title, "field 'slvBirthProcessNenuTitle'", ScrollView.class);
        view = Utils.findRequiredView(source, R.id.ll_birth_process_nenu_title, "field 'llBirthProcessNenuTitle' and method 'onViewClicked'");
        // Cast to MyLinearLayout, so the layout element with this id must be of that type or
        // castView throws.
        target.llBirthProcessNenuTitle = Utils.castView(view, R.id.ll_birth_process_nenu_title, "field 'llBirthProcessNenuTitle'", MyLinearLayout.class);
        viewTitleLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Can succeed once per binding: the first call clears everything and nulls target, and a
     * second call throws IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the window's view fields drops its references to the layout, so the views can be
        // released even while the window object lives on.
        target.tvBirthProcessNenuTitle = null;
        target.tvBirthProcessNenuT = null;
        target.tvBirthProcessNenuCervica = null;
        target.tvBirthProcessNenuAOP = null;
        target.tvBirthProcessNenuHPD = null;
        target.tvBirthProcessNenuHSD = null;
        target.tvBirthProcessNenuHD = null;
        target.tvBirthProcessNenuMLA = null;
        target.slvBirthProcessNenuTitle = null;
        target.llBirthProcessNenuTitle = null;

        // Listeners are removed before the view references are dropped, because each listener
        // holds the target and would otherwise keep it reachable from the view tree.
        viewT.setOnClickListener(null);
        viewT = null;
        viewCervica.setOnClickListener(null);
        viewCervica = null;
        viewAOP.setOnClickListener(null);
        viewAOP = null;
        viewHPD.setOnClickListener(null);
        viewHPD = null;
        viewHSD.setOnClickListener(null);
        viewHSD = null;
        viewHD.setOnClickListener(null);
        viewHD = null;
        viewMLA.setOnClickListener(null);
        viewMLA = null;
        viewTitleLayout.setOnClickListener(null);
        viewTitleLayout = null;

        this.target = null;
    }
}
