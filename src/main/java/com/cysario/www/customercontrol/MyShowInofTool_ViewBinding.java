/*
 * Connects a MyShowInofTool instance to the views inside a given layout tree, using ButterKnife's
 * Utils, and later undoes that connection. The constructor finds each required id under source,
 * type-checks it, stores it in a field of the target and, for 28 views, installs a click listener
 * that forwards the clicked view to target.onViewClicked. The private View fields keep their own
 * references to those 28 clickable views so that unbind can remove the listeners afterwards. The
 * constructor must run once, before any unbind; a second unbind throws because target is already
 * null.
 */
package com.cysario.www.customercontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.animal.www.PUISColour_32_Animal.R;

/**
 * The type parameter lets the same binding serve MyShowInofTool or any subclass, and every field
 * it writes on T must be reachable from this package.
 */
public class MyShowInofTool_ViewBinding<T extends MyShowInofTool> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind. Null here is the only sign that the
   * bindings were already released.
   */
  protected T target;

  /**
   * Holds the clickable view apart from target.btLeft1, because unbind nulls the target fields
   * before it detaches listeners and still needs this reference at that point.
   */
  private View viewBtLeft1;

  private View viewBtLeft2;

  private View viewBtLeft3;

  private View viewBtLeft4;

  private View viewBtRight1;

  private View viewBtRight2;

  private View viewTvRightName;

  private View viewTvRightNum;

  private View viewBtLeft5;

  private View viewBtLeft6;

  private View viewBtLeft7;

  private View viewBtLeft8;

  private View viewBtLeft9;

  private View viewBtLeft10;

  private View viewBtLeft11;

  private View viewBtLeft12;

  private View viewBtUsbStart;

  private View viewBtUsbStop;

  private View viewBtUsbFreshen;

  private View viewTvShowCurrentAndVoltage;

  private View viewBtLeft13;

  private View viewBtLeft14;

  private View viewBtLeft15;

  private View viewBtLeft16;

  private View viewBtLeft17;

  private View viewBtLeft18;

  private View viewBtLeft19;

  private View viewBtLeft20;

  /**
   * Must run on the UI thread. If an id is absent or has the wrong type, Utils throws partway
   * through, and listeners attached before that point stay on their views.
   */
  @UiThread
  public MyShowInofTool_ViewBinding(final T target, View source) {
    this.target = target;

    // One temporary view is reused for every clickable lookup. Its value is copied into a
    // dedicated field before the next lookup overwrites it.
    View view;
    // The description string is used only in the exception message when bt_left_1 is not found
    // under source. It names both the field and the click method that depend on this id.
    view = Utils.findRequiredView(source, R.id.bt_left_1, "field 'btLeft1' and method 'onViewClicked'");
    // castView checks that the found view really is a Button before assigning it, so a layout that
    // uses another widget type for this id fails here rather than later.
    target.btLeft1 = Utils.castView(view, R.id.bt_left_1, "field 'btLeft1'", Button.class);
    viewBtLeft1 = view;
    // Every listener here forwards to the same target method. DebouncingOnClickListener drops
    // repeated clicks that arrive in quick succession, so a fast double tap reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view v is the only thing passed on, so the handler has to tell the buttons
        // apart by v itself, for example by its id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_left_2, "field 'btLeft2' and method 'onViewClicked'");
    target.btLeft2 = Utils.castView(view, R.id.bt_left_2, "field 'btLeft2'", Button.class);
    viewBtLeft2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_left_3, "field 'btLeft3' and method 'onViewClicked'");
    target.btLeft3 = Utils.castView(view, R.id.bt_left_3, "field 'btLeft3'", Button.class);
    viewBtLeft3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_left_4, "field 'btLeft4' and method 'onViewClicked'");
    target.btLeft4 = Utils.castView(view, R.id.bt_left_4, "field 'btLeft4'", Button.class);
    viewBtLeft4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_right_1, "field 'btRight1' and method 'onViewClicked'");
    target.btRight1 = Utils.castView(view, R.id.bt_right_1, "field 'btRight1'", Button.class);
    viewBtRight1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_right_2, "field 'btRight2' and method 'onViewClicked'");
    target.btRight2 = Utils.castView(view, R.id.bt_right_2, "field 'btRight2'", Button.class);
    viewBtRight2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This is a TextView rather than a Button but gets the same click routing. Any view type can
    // be made clickable this way.
    view = Utils.findRequiredView(source, R.id.tv_right_name, "field 'tvRightName' and method 'onViewClicked'");
    target.tvRightName = Utils.castView(view, R.id.tv_right_name, "field 'tvRightName'", TextView.class);
    viewTvRightName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right_num, "field 'tvRightNum' and method 'onViewClicked'");
    target.tvRightNum = Utils.castView(view, R.id.tv_right_num, "field 'tvRightNum'", TextView.class);
    viewTvRightNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one step. No listener is set,
    // so clicks on this layout do not reach onViewClicked.
    target.llShowInofTool = Utils.findRequiredViewAsType(source, R.id.ll_show_inof_tool, "field 'llShowInofTool'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_left_5, "field 'btLeft5' and method 'onViewClicked'");
    target.btLeft5 = Utils.castView(view, R.id.bt_left_5, "field 'btLeft5'", Button.class);
    viewBtLeft5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_left_6, "field 'btLeft6' and method 'onViewClicked'");
    target.btLeft6 = Utils.castView(view, R.id.bt_left_6, "field 'btLeft6'", Button.class);
    viewBtLeft6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_left_7, "field 'btLeft7' and method 'onViewClicked'");
    target.btLeft7 = Utils.castView(view, R.id.bt_left_7, "field 'btLeft7'", Button.class);
    viewBtLeft7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_left_8, "field 'btLeft8' and method 'onViewClicked'");
    target.btLeft8 = Utils.castView(view, R.id.bt_left_8, "field 'btLeft8'", Button.class);
    viewBtLeft8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_left_9, "field 'btLeft9' and method 'onViewClicked'");
    target.btLeft9 = Utils.castView(view, R.id.bt_left_9, "field 'btLeft9'", Button.class);
    viewBtLeft9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_left_10, "field 'btLeft10' and method 'onViewClicked'");
    target.btLeft10 = Utils.castView(view, R.id.bt_left_10, "field 'btLeft10'", Button.class);
    viewBtLeft10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_left_11, "field 'btLeft11' and method 'onViewClicked'");
    target.btLeft11 = Utils.castView(view, R.id.bt_left_11, "field 'btLeft11'", Button.class);
    viewBtLeft11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_left_12, "field 'btLeft12' and method 'onViewClicked'");
    target.btLeft12 = Utils.castView(view, R.id.bt_left_12, "field 'btLeft12'", Button.class);
    viewBtLeft12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.svShow1 = Utils.findRequiredViewAsType(source, R.id.sv_show1, "field 'svShow1'", ScrollView.class);
    // Fields are matched by resource id, not by name, so tvShowSpeed receives the view with id
    // tv_show_rate. Renaming the field or the id means editing both this line and unbind.
    target.tvShowSpeed = Utils.findRequiredViewAsType(source, R.id.tv_show_rate, "field 'tvShowSpeed'", TextView.class);
    // tvShowBag is likewise bound to the id tv_show_pag. Only the id decides which view lands in
    // the field.
    target.tvShowBag = Utils.findRequiredViewAsType(source, R.id.tv_show_pag, "field 'tvShowBag'", TextView.class);
    target.tvShowEveryGyro = Utils.findRequiredViewAsType(source, R.id.tv_show_every_gyro, "field 'tvShowEveryGyro'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_usb_start, "field 'btUsbStart' and method 'onViewClicked'");
    target.btUsbStart = Utils.castView(view, R.id.bt_usb_start, "field 'btUsbStart'", Button.class);
    viewBtUsbStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_usb_stop, "field 'btUsbStop' and method 'onViewClicked'");
    target.btUsbStop = Utils.castView(view, R.id.bt_usb_stop, "field 'btUsbStop'", Button.class);
    viewBtUsbStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_usb_freshen, "field 'btUsbFreshen' and method 'onViewClicked'");
    target.btUsbFreshen = Utils.castView(view, R.id.bt_usb_freshen, "field 'btUsbFreshen'", Button.class);
    viewBtUsbFreshen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Together with svShow2 below, this is looked up only for the field. Neither view gets a click
    // listener.
    target.llUsbTest = Utils.findRequiredViewAsType(source, R.id.ll_usb_test, "field 'llUsbTest'", LinearLayout.class);
    target.svShow2 = Utils.findRequiredViewAsType(source, R.id.sv_show2, "field 'svShow2'", ScrollView.class);
    // This text view gets both a field and a click listener, so it is counted among the 28 views
    // that unbind must detach.
    view = Utils.findRequiredView(source, R.id.tv_show_current_and_voltage, "field 'tvShowCurrentAndVoltage' and method 'onViewClicked'");
    target.tvShowCurrentAndVoltage = Utils.castView(view, R.id.tv_show_current_and_voltage, "field 'tvShowCurrentAndVoltage'", TextView.class);
    viewTvShowCurrentAndVoltage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From bt_left_13 to bt_left_20 the target has no field at all, which is why the description
    // mentions only the method. These eight views are known only through viewBtLeft13 to
    // viewBtLeft20.
    view = Utils.findRequiredView(source, R.id.bt_left_13, "method 'onViewClicked'");
    viewBtLeft13 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_left_14, "method 'onViewClicked'");
    viewBtLeft14 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_left_15, "method 'onViewClicked'");
    viewBtLeft15 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_left_16, "method 'onViewClicked'");
    viewBtLeft16 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_left_17, "method 'onViewClicked'");
    viewBtLeft17 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_left_18, "method 'onViewClicked'");
    viewBtLeft18 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_left_19, "method 'onViewClicked'");
    viewBtLeft19 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_left_20, "method 'onViewClicked'");
    viewBtLeft20 = view;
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
    // A local copy is tested for null so that the check and all the clearing below use the same
    // reference.
    T target = this.target;
    // A second call, or any call after bindings were cleared, throws IllegalStateException instead
    // of failing later on a null field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All 27 target fields assigned in the constructor are nulled, so the target no longer holds
    // the view tree after unbinding.
    target.btLeft1 = null;
    target.btLeft2 = null;
    target.btLeft3 = null;
    target.btLeft4 = null;
    target.btRight1 = null;
    target.btRight2 = null;
    target.tvRightName = null;
    target.tvRightNum = null;
    target.llShowInofTool = null;
    target.btLeft5 = null;
    target.btLeft6 = null;
    target.btLeft7 = null;
    target.btLeft8 = null;
    target.btLeft9 = null;
    target.btLeft10 = null;
    target.btLeft11 = null;
    target.btLeft12 = null;
    target.svShow1 = null;
    target.tvShowSpeed = null;
    target.tvShowBag = null;
    target.tvShowEveryGyro = null;
    target.btUsbStart = null;
    target.btUsbStop = null;
    target.btUsbFreshen = null;
    target.llUsbTest = null;
    target.svShow2 = null;
    target.tvShowCurrentAndVoltage = null;

    // Each anonymous listener captures target, so removing the listener also removes the view's
    // path back to the target. Only after that is the reference field itself cleared.
    viewBtLeft1.setOnClickListener(null);
    viewBtLeft1 = null;
    viewBtLeft2.setOnClickListener(null);
    viewBtLeft2 = null;
    viewBtLeft3.setOnClickListener(null);
    viewBtLeft3 = null;
    viewBtLeft4.setOnClickListener(null);
    viewBtLeft4 = null;
    viewBtRight1.setOnClickListener(null);
    viewBtRight1 = null;
    viewBtRight2.setOnClickListener(null);
    viewBtRight2 = null;
    viewTvRightName.setOnClickListener(null);
    viewTvRightName = null;
    viewTvRightNum.setOnClickListener(null);
    viewTvRightNum = null;
    viewBtLeft5.setOnClickListener(null);
    viewBtLeft5 = null;
    viewBtLeft6.setOnClickListener(null);
    viewBtLeft6 = null;
    viewBtLeft7.setOnClickListener(null);
    viewBtLeft7 = null;
    viewBtLeft8.setOnClickListener(null);
    viewBtLeft8 = null;
    viewBtLeft9.setOnClickListener(null);
    viewBtLeft9 = null;
    viewBtLeft10.setOnClickListener(null);
    viewBtLeft10 = null;
    viewBtLeft11.setOnClickListener(null);
    viewBtLeft11 = null;
    viewBtLeft12.setOnClickListener(null);
    viewBtLeft12 = null;
    viewBtUsbStart.setOnClickListener(null);
    viewBtUsbStart = null;
    viewBtUsbStop.setOnClickListener(null);
    viewBtUsbStop = null;
    viewBtUsbFreshen.setOnClickListener(null);
    viewBtUsbFreshen = null;
    viewTvShowCurrentAndVoltage.setOnClickListener(null);
    viewTvShowCurrentAndVoltage = null;
    // Buttons 13 to 20 have no target field, so these fields are the only way to reach them and
    // detach their listeners.
    viewBtLeft13.setOnClickListener(null);
    viewBtLeft13 = null;
    viewBtLeft14.setOnClickListener(null);
    viewBtLeft14 = null;
    viewBtLeft15.setOnClickListener(null);
    viewBtLeft15 = null;
    viewBtLeft16.setOnClickListener(null);
    viewBtLeft16 = null;
    viewBtLeft17.setOnClickListener(null);
    viewBtLeft17 = null;
    viewBtLeft18.setOnClickListener(null);
    viewBtLeft18 = null;
    viewBtLeft19.setOnClickListener(null);
    viewBtLeft19 = null;
    viewBtLeft20.setOnClickListener(null);
    viewBtLeft20 = null;

    // Clearing target last marks the binding as released, so the next unbind call fails at the
    // null check above.
    this.target = null;
  }
}
