/*
 * Connects SetingMeasureActivity's three view fields to their layout views on bind and clears them
 * on unbind; no click listeners are attached.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.viewpagerindicator.TabPageIndicator;

public class SetingMeasureActivity_ViewBinding<T extends SetingMeasureActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SetingMeasureActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has the wrong type, so a
    // layout mismatch fails at bind time.
    target.tpiMeasureSeting = Utils.findRequiredViewAsType(source, R.id.tpi_measure_seting, "field 'tpiMeasureSeting'", TabPageIndicator.class);
    target.vpMeasureSeting = Utils.findRequiredViewAsType(source, R.id.vp_measure_seting, "field 'vpMeasureSeting'", ViewPager.class);
    target.llMeasureSeting = Utils.findRequiredViewAsType(source, R.id.ll_measure_seting, "field 'llMeasureSeting'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tpiMeasureSeting = null;
    target.vpMeasureSeting = null;
    target.llMeasureSeting = null;

    this.target = null;
  }
}
