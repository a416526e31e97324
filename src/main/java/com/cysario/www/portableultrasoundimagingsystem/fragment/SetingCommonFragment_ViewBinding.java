/*
 * Connects SetingCommonFragment to its inflated layout. The constructor looks up each required
 * view in source and stores it into the fragment's package-visible fields. For the fifteen
 * clickable rows it also attaches a debouncing click listener that forwards to
 * target.onViewClicked. Each clickable view is kept in its own private field so that unbind can
 * detach its listener even after the fragment's fields are cleared. unbind nulls the fragment
 * fields, removes all fifteen listeners and drops target, so it can run only once per binding.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class SetingCommonFragment_ViewBinding<T extends SetingCommonFragment> implements Unbinder {
  /**
   * Set once by the constructor and cleared by unbind; null here marks the binding as already
   * released.
   */
  protected T target;

  /**
   * Each field of this kind keeps one clicked view so that unbind can remove its listener; the
   * fragment fields alone are not enough, since the unit rows have no fragment field.
   */
  private View view2131297113;

  private View view2131297112;

  private View view2131297111;

  private View view2131297028;

  private View view2131297027;

  private View view2131296949;

  private View view2131297038;

  private View view2131297039;

  private View view2131297040;

  private View view2131297037;

  private View view2131297036;

  private View view2131297042;

  private View view2131297041;

  private View view2131297121;

  private View view2131297098;

  @UiThread
  public SetingCommonFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field and method in the description if the layout
    // lacks this id, so a renamed or removed layout id fails at bind time rather than on first
    // use.
    view = Utils.findRequiredView(source, R.id.ll_tag_small, "field 'llTagSmall' and method 'onViewClicked'");
    // Checks that the found view really is a LinearLayout before assigning it, and fails with the
    // field name in the message if not.
    target.llTagSmall = Utils.castView(view, R.id.ll_tag_small, "field 'llTagSmall'", LinearLayout.class);
    view2131297113 = view;
    // A debouncing listener lets rapid repeated taps deliver only one onViewClicked call, so a
    // preference is not written twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tag_middle, "field 'llTagMiddle' and method 'onViewClicked'");
    target.llTagMiddle = Utils.castView(view, R.id.ll_tag_middle, "field 'llTagMiddle'", LinearLayout.class);
    view2131297112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tag_big, "field 'llTagBig' and method 'onViewClicked'");
    target.llTagBig = Utils.castView(view, R.id.ll_tag_big, "field 'llTagBig'", LinearLayout.class);
    view2131297111 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The group containers llTag and llUnit are only looked up, with no listener, because the
    // fragment uses them just as roots for clearing radio buttons.
    target.llTag = Utils.findRequiredViewAsType(source, R.id.ll_tag, "field 'llTag'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_measure_a_oval, "field 'llMeasureAOval' and method 'onViewClicked'");
    target.llMeasureAOval = Utils.castView(view, R.id.ll_measure_a_oval, "field 'llMeasureAOval'", LinearLayout.class);
    view2131297028 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_measure_a_free, "field 'llMeasureAFree' and method 'onViewClicked'");
    target.llMeasureAFree = Utils.castView(view, R.id.ll_measure_a_free, "field 'llMeasureAFree'", LinearLayout.class);
    view2131297027 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The container rows also forward clicks, although onViewClicked has no case for their ids.
    view = Utils.findRequiredView(source, R.id.ll_area, "field 'llArea' and method 'onViewClicked'");
    target.llArea = Utils.castView(view, R.id.ll_area, "field 'llArea'", LinearLayout.class);
    view2131296949 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_measure_v_line1, "field 'llMeasureVLine1' and method 'onViewClicked'");
    target.llMeasureVLine1 = Utils.castView(view, R.id.ll_measure_v_line1, "field 'llMeasureVLine1'", LinearLayout.class);
    view2131297038 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_measure_v_line2, "field 'llMeasureVLine2' and method 'onViewClicked'");
    target.llMeasureVLine2 = Utils.castView(view, R.id.ll_measure_v_line2, "field 'llMeasureVLine2'", LinearLayout.class);
    view2131297039 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_measure_v_line3, "field 'llMeasureVLine3' and method 'onViewClicked'");
    target.llMeasureVLine3 = Utils.castView(view, R.id.ll_measure_v_line3, "field 'llMeasureVLine3'", LinearLayout.class);
    view2131297040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_measure_v_oval_line, "field 'llMeasureVOvalLine' and method 'onViewClicked'");
    target.llMeasureVOvalLine = Utils.castView(view, R.id.ll_measure_v_oval_line, "field 'llMeasureVOvalLine'", LinearLayout.class);
    view2131297037 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_measure_v_oval, "field 'llMeasureVOval' and method 'onViewClicked'");
    target.llMeasureVOval = Utils.castView(view, R.id.ll_measure_v_oval, "field 'llMeasureVOval'", LinearLayout.class);
    view2131297036 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_volume, "field 'llVolume' and method 'onViewClicked'");
    target.llVolume = Utils.castView(view, R.id.ll_volume, "field 'llVolume'", LinearLayout.class);
    view2131297042 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_seting_common, "field 'llSetingCommon' and method 'onViewClicked'");
    target.llSetingCommon = Utils.castView(view, R.id.ll_seting_common, "field 'llSetingCommon'", LinearLayout.class);
    view2131297041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Radio buttons are only stored, not listened to; selection changes come from clicks on the
    // rows that hold them.
    target.rbTagSmall = Utils.findRequiredViewAsType(source, R.id.rb_tag_small, "field 'rbTagSmall'", RadioButton.class);
    target.rbTagMiddle = Utils.findRequiredViewAsType(source, R.id.rb_tag_middle, "field 'rbTagMiddle'", RadioButton.class);
    target.rbTagBig = Utils.findRequiredViewAsType(source, R.id.rb_tag_big, "field 'rbTagBig'", RadioButton.class);
    target.rbMeasureAOval = Utils.findRequiredViewAsType(source, R.id.rb_measure_a_oval, "field 'rbMeasureAOval'", RadioButton.class);
    target.rbMeasureAFree = Utils.findRequiredViewAsType(source, R.id.rb_measure_a_free, "field 'rbMeasureAFree'", RadioButton.class);
    target.rbMeasureVLine1 = Utils.findRequiredViewAsType(source, R.id.rb_measure_v_line1, "field 'rbMeasureVLine1'", RadioButton.class);
    target.rbMeasureVLine2 = Utils.findRequiredViewAsType(source, R.id.rb_measure_v_line2, "field 'rbMeasureVLine2'", RadioButton.class);
    target.rbMeasureVLine3 = Utils.findRequiredViewAsType(source, R.id.rb_measure_v_line3, "field 'rbMeasureVLine3'", RadioButton.class);
    target.rbMeasureVOvalLine = Utils.findRequiredViewAsType(source, R.id.rb_measure_v_oval_line, "field 'rbMeasureVOvalLine'", RadioButton.class);
    target.rbMeasureVOval = Utils.findRequiredViewAsType(source, R.id.rb_measure_v_oval, "field 'rbMeasureVOval'", RadioButton.class);
    target.llUnit = Utils.findRequiredViewAsType(source, R.id.ll_unit, "field 'llUnit'", LinearLayout.class);
    target.rbMeasureUnitMm = Utils.findRequiredViewAsType(source, R.id.rb_measure_unit_mm, "field 'rbMeasureUnitMm'", RadioButton.class);
    // The cm radio button is assigned to the fragment field named llMeasureUnitCm, which is typed
    // RadioButton.
    target.llMeasureUnitCm = Utils.findRequiredViewAsType(source, R.id.rb_measure_unit_cm, "field 'llMeasureUnitCm'", RadioButton.class);
    // The unit rows have no fragment field, so they are found only to attach listeners and are
    // kept solely in the private view fields.
    view = Utils.findRequiredView(source, R.id.ll_measure_unit_mm, "method 'onViewClicked'");
    view2131297121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_measure_unit_cm, "method 'onViewClicked'");
    view2131297098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Makes a second unbind fail loudly instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fragment's fields lets the destroyed view tree be collected even though the
    // fragment itself lives on.
    target.llTagSmall = null;
    target.llTagMiddle = null;
    target.llTagBig = null;
    target.llTag = null;
    target.llMeasureAOval = null;
    target.llMeasureAFree = null;
    target.llArea = null;
    target.llMeasureVLine1 = null;
    target.llMeasureVLine2 = null;
    target.llMeasureVLine3 = null;
    target.llMeasureVOvalLine = null;
    target.llMeasureVOval = null;
    target.llVolume = null;
    target.llSetingCommon = null;
    target.rbTagSmall = null;
    target.rbTagMiddle = null;
    target.rbTagBig = null;
    target.rbMeasureAOval = null;
    target.rbMeasureAFree = null;
    target.rbMeasureVLine1 = null;
    target.rbMeasureVLine2 = null;
    target.rbMeasureVLine3 = null;
    target.rbMeasureVOvalLine = null;
    target.rbMeasureVOval = null;
    target.llUnit = null;
    target.rbMeasureUnitMm = null;
    target.llMeasureUnitCm = null;

    // Listeners are removed through the private fields because the fragment's fields were just
    // nulled and the unit rows never had one.
    view2131297113.setOnClickListener(null);
    view2131297113 = null;
    view2131297112.setOnClickListener(null);
    view2131297112 = null;
    view2131297111.setOnClickListener(null);
    view2131297111 = null;
    view2131297028.setOnClickListener(null);
    view2131297028 = null;
    view2131297027.setOnClickListener(null);
    view2131297027 = null;
    view2131296949.setOnClickListener(null);
    view2131296949 = null;
    view2131297038.setOnClickListener(null);
    view2131297038 = null;
    view2131297039.setOnClickListener(null);
    view2131297039 = null;
    view2131297040.setOnClickListener(null);
    view2131297040 = null;
    view2131297037.setOnClickListener(null);
    view2131297037 = null;
    view2131297036.setOnClickListener(null);
    view2131297036 = null;
    view2131297042.setOnClickListener(null);
    view2131297042 = null;
    view2131297041.setOnClickListener(null);
    view2131297041 = null;
    view2131297121.setOnClickListener(null);
    view2131297121 = null;
    view2131297098.setOnClickListener(null);
    view2131297098 = null;

    // Cleared last, so that the null check at the start of this method catches any later call.
    this.target = null;
  }
}
