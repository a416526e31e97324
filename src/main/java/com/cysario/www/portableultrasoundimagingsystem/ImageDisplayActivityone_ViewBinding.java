/*
 * Binds ImageDisplayActivityone's three view fields by ID from the given source view and sets them
 * back to null on unbind, in the binding-class form that ButterKnife.bind(this) looks up for that
 * activity.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ImageDisplayActivityone_ViewBinding<T extends ImageDisplayActivityone> implements Unbinder {
    protected T target;

    @UiThread
    public ImageDisplayActivityone_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws when the ID is missing or the view has a different type, and the
        // message names the field.
        target.vpActivityShowPicture = Utils.findRequiredViewAsType(source, R.id.vp_activity_show_picture, "field 'vpActivityShowPicture'", ViewPager.class);
        target.tvActivityShowPicture = Utils.findRequiredViewAsType(source, R.id.tv_activity_show_picture, "field 'tvActivityShowPicture'", TextView.class);
        target.tvActivityShare = Utils.findRequiredViewAsType(source, R.id.iv_activity_share, "field 'tvActivityShare'", ImageView.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // A second unbind fails here, because the first one cleared target below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.vpActivityShowPicture = null;
        target.tvActivityShowPicture = null;
        target.tvActivityShare = null;

        this.target = null;
    }
}
