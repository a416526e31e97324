/*
 * Attaches each view field of an AvfMeasureTitleHolder to its view under a given layout root, and
 * sets those fields back to null on unbind. The constructor is marked for the UI thread. unbind
 * may run only once: it clears the stored target at the end and throws if it is called again.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.MySpinner;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class AVFMeasureFragment$AvfMeasureTitleHolder_ViewBinding<T extends AVFMeasureFragment.AvfMeasureTitleHolder> implements Unbinder {
  /**
   * Holder whose fields were filled. It becomes null after unbind, which is how a second unbind
   * call is detected.
   */
  protected T target;

  @UiThread
  public AVFMeasureFragment$AvfMeasureTitleHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class. ButterKnife's
    // required-view lookup throws if the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.tvAvfMeasurePosition = Utils.findRequiredViewAsType(source, R.id.tv_avf_measure_position, "field 'tvAvfMeasurePosition'", TextView.class);
    target.tvAvfMeasureName = Utils.findRequiredViewAsType(source, R.id.tv_avf_measure_name, "field 'tvAvfMeasureName'", TextView.class);
    target.tvAvfMeasureSwitch = Utils.findRequiredViewAsType(source, R.id.tv_avf_measure_switch, "field 'tvAvfMeasureSwitch'", TextView.class);
    target.tvAvfMeasureItemName = Utils.findRequiredViewAsType(source, R.id.tv_avf_measure_item_name, "field 'tvAvfMeasureItemName'", TextView.class);
    target.tvAvfMeasureItemValue = Utils.findRequiredViewAsType(source, R.id.tv_avf_measure_item_value, "field 'tvAvfMeasureItemValue'", TextView.class);
    target.tvAvfMeasureItemUnit = Utils.findRequiredViewAsType(source, R.id.tv_avf_measure_item_unit, "field 'tvAvfMeasureItemUnit'", TextView.class);
    target.spItemAvf = Utils.findRequiredViewAsType(source, R.id.sp_avf_measure_item, "field 'spItemAvf'", MySpinner.class);
    target.etAvfMeasureItem = Utils.findRequiredViewAsType(source, R.id.et_avf_measure_item, "field 'etAvfMeasureItem'", EditText.class);
    target.llAvfMeasure = Utils.findRequiredViewAsType(source, R.id.ll_avf_measure, "field 'llAvfMeasure'", LinearLayout.class);
    target.ivAvfMeasureControl = Utils.findRequiredViewAsType(source, R.id.iv_avf_measure_control, "field 'ivAvfMeasureControl'", ImageView.class);
    target.ivAvfMeasureNext = Utils.findRequiredViewAsType(source, R.id.iv_avf_measure_next, "field 'ivAvfMeasureNext'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target as its last step, so reaching this line means unbind ran
    // before.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field leaves the holder with no references to the views it was bound to.
    target.tvAvfMeasurePosition = null;
    target.tvAvfMeasureName = null;
    target.tvAvfMeasureSwitch = null;
    target.tvAvfMeasureItemName = null;
    target.tvAvfMeasureItemValue = null;
    target.tvAvfMeasureItemUnit = null;
    target.spItemAvf = null;
    target.etAvfMeasureItem = null;
    target.llAvfMeasure = null;
    target.ivAvfMeasureControl = null;
    target.ivAvfMeasureNext = null;

    this.target = null;
  }
}
