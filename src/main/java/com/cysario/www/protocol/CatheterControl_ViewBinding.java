/*
 * Connects a CatheterControl to its views. The constructor looks up each required view under
 * source, stores it in the target's package-private fields, and routes clicks on the seven entry
 * layouts and the control layout to target.onViewClicked. unbind reverses this by clearing every
 * field and detaching each click listener, and it can run only once. CatheterControl's constructor
 * reaches this class through ButterKnife.bind, so every field assigned here must exist on the
 * target with the matching view type.
 */
package com.cysario.www.protocol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.animal.www.PUISColour_32_Animal.R;

public class CatheterControl_ViewBinding<T extends CatheterControl> implements Unbinder {
  /**
   * Held until unbind sets it to null. That null value is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener attached to each clickable layout; unlike the
   * target's fields, these are private to this class.
   */
  private View clickView1;

  private View clickView2;

  private View clickView3;

  private View clickView4;

  private View clickView5;

  private View clickView6;

  private View clickView7;

  private View controlView;

  /**
   * Runs on the main thread because it touches views. Each find call throws IllegalStateException
   * naming the quoted field when the id is missing or has the wrong type, so the layout passed in
   * must contain all twenty-nine ids.
   */
  @UiThread
  public CatheterControl_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable layout, holding the raw view long enough to cast it, keep it for
    // unbind and attach the listener.
    View view;
    target.ivCatheter1 = Utils.findRequiredViewAsType(source, R.id.iv_catheter1, "field 'ivCatheter1'", ImageView.class);
    target.tvCatheterName1 = Utils.findRequiredViewAsType(source, R.id.tv_catheter_name1, "field 'tvCatheterName1'", TextView.class);
    target.tvCatheterVaule1 = Utils.findRequiredViewAsType(source, R.id.tv_catheter_vaule1, "field 'tvCatheterVaule1'", TextView.class);
    // Looked up untyped first, because the same view is needed both for the cast field and for the
    // click listener.
    view = Utils.findRequiredView(source, R.id.ll_catheter1, "field 'llCatheter1' and method 'onViewClicked'");
    target.llCatheter1 = Utils.castView(view, R.id.ll_catheter1, "field 'llCatheter1'", LinearLayout.class);
    clickView1 = view;
    // The debouncing listener ignores further clicks until the main thread runs the reset it posts
    // after the first one, so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivCatheter2 = Utils.findRequiredViewAsType(source, R.id.iv_catheter2, "field 'ivCatheter2'", ImageView.class);
    target.tvCatheterName2 = Utils.findRequiredViewAsType(source, R.id.tv_catheter_name2, "field 'tvCatheterName2'", TextView.class);
    target.tvCatheterVaule2 = Utils.findRequiredViewAsType(source, R.id.tv_catheter_vaule2, "field 'tvCatheterVaule2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_catheter2, "field 'llCatheter2' and method 'onViewClicked'");
    target.llCatheter2 = Utils.castView(view, R.id.ll_catheter2, "field 'llCatheter2'", LinearLayout.class);
    clickView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivCatheter3 = Utils.findRequiredViewAsType(source, R.id.iv_catheter3, "field 'ivCatheter3'", ImageView.class);
    target.tvCatheterName3 = Utils.findRequiredViewAsType(source, R.id.tv_catheter_name3, "field 'tvCatheterName3'", TextView.class);
    target.tvCatheterVaule3 = Utils.findRequiredViewAsType(source, R.id.tv_catheter_vaule3, "field 'tvCatheterVaule3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_catheter3, "field 'llCatheter3' and method 'onViewClicked'");
    target.llCatheter3 = Utils.castView(view, R.id.ll_catheter3, "field 'llCatheter3'", LinearLayout.class);
    clickView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivCatheter4 = Utils.findRequiredViewAsType(source, R.id.iv_catheter4, "field 'ivCatheter4'", ImageView.class);
    target.tvCatheterName4 = Utils.findRequiredViewAsType(source, R.id.tv_catheter_name4, "field 'tvCatheterName4'", TextView.class);
    target.tvCatheterVaule4 = Utils.findRequiredViewAsType(source, R.id.tv_catheter_vaule4, "field 'tvCatheterVaule4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_catheter4, "field 'llCatheter4' and method 'onViewClicked'");
    target.llCatheter4 = Utils.castView(view, R.id.ll_catheter4, "field 'llCatheter4'", LinearLayout.class);
    clickView4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivCatheter5 = Utils.findRequiredViewAsType(source, R.id.iv_catheter5, "field 'ivCatheter5'", ImageView.class);
    target.tvCatheterName5 = Utils.findRequiredViewAsType(source, R.id.tv_catheter_name5, "field 'tvCatheterName5'", TextView.class);
    target.tvCatheterVaule5 = Utils.findRequiredViewAsType(source, R.id.tv_catheter_vaule5, "field 'tvCatheterVaule5'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_catheter5, "field 'llCatheter5' and method 'onViewClicked'");
    target.llCatheter5 = Utils.castView(view, R.id.ll_catheter5, "field 'llCatheter5'", LinearLayout.class);
    clickView5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivCatheter6 = Utils.findRequiredViewAsType(source, R.id.iv_catheter6, "field 'ivCatheter6'", ImageView.class);
    target.tvCatheterName6 = Utils.findRequiredViewAsType(source, R.id.tv_catheter_name6, "field 'tvCatheterName6'", TextView.class);
    target.tvCatheterVaule6 = Utils.findRequiredViewAsType(source, R.id.tv_catheter_vaule6, "field 'tvCatheterVaule6'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_catheter6, "field 'llCatheter6' and method 'onViewClicked'");
    target.llCatheter6 = Utils.castView(view, R.id.ll_catheter6, "field 'llCatheter6'", LinearLayout.class);
    clickView6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivCatheter7 = Utils.findRequiredViewAsType(source, R.id.iv_catheter7, "field 'ivCatheter7'", ImageView.class);
    target.tvCatheterName7 = Utils.findRequiredViewAsType(source, R.id.tv_catheter_name7, "field 'tvCatheterName7'", TextView.class);
    target.tvCatheterVaule7 = Utils.findRequiredViewAsType(source, R.id.tv_catheter_vaule7, "field 'tvCatheterVaule7'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_catheter7, "field 'llCatheter7' and method 'onViewClicked'");
    target.llCatheter7 = Utils.castView(view, R.id.ll_catheter7, "field 'llCatheter7'", LinearLayout.class);
    clickView7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The control layout has only a layout field, with no image or labels. Its clicks reach
    // onViewClicked like the others and come back as index 7.
    view = Utils.findRequiredView(source, R.id.ll_catheter_control, "field 'llCatheterControl' and method 'onViewClicked'");
    target.llCatheterControl = Utils.castView(view, R.id.ll_catheter_control, "field 'llCatheterControl'", LinearLayout.class);
    controlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Overrides must call this through super. Fields are cleared first and listeners detached after;
   * both steps are needed, because each listener captures target and would keep it reachable from
   * its view.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds the target already cleared and fails here, instead of calling
    // setOnClickListener on the nulled click views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCatheter1 = null;
    target.tvCatheterName1 = null;
    target.tvCatheterVaule1 = null;
    target.llCatheter1 = null;
    target.ivCatheter2 = null;
    target.tvCatheterName2 = null;
    target.tvCatheterVaule2 = null;
    target.llCatheter2 = null;
    target.ivCatheter3 = null;
    target.tvCatheterName3 = null;
    target.tvCatheterVaule3 = null;
    target.llCatheter3 = null;
    target.ivCatheter4 = null;
    target.tvCatheterName4 = null;
    target.tvCatheterVaule4 = null;
    target.llCatheter4 = null;
    target.ivCatheter5 = null;
    target.tvCatheterName5 = null;
    target.tvCatheterVaule5 = null;
    target.llCatheter5 = null;
    target.ivCatheter6 = null;
    target.tvCatheterName6 = null;
    target.tvCatheterVaule6 = null;
    target.llCatheter6 = null;
    target.ivCatheter7 = null;
    target.tvCatheterName7 = null;
    target.tvCatheterVaule7 = null;
    target.llCatheter7 = null;
    target.llCatheterControl = null;

    // Replacing the listener with null releases the anonymous listener, and with it the captured
    // target, from this view.
    clickView1.setOnClickListener(null);
    clickView1 = null;
    clickView2.setOnClickListener(null);
    clickView2 = null;
    clickView3.setOnClickListener(null);
    clickView3 = null;
    clickView4.setOnClickListener(null);
    clickView4 = null;
    clickView5.setOnClickListener(null);
    clickView5 = null;
    clickView6.setOnClickListener(null);
    clickView6 = null;
    clickView7.setOnClickListener(null);
    clickView7 = null;
    controlView.setOnClickListener(null);
    controlView = null;

    // Cleared last, so the null check above trips only after every field and listener has been
    // released.
    this.target = null;
  }
}
