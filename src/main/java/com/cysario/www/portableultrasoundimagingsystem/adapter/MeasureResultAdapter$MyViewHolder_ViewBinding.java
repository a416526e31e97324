/*
 * Connects a MeasureResultAdapter.MyViewHolder to the views of one inflated result row. The
 * constructor looks up each view by its resource id under the given root and stores it in the
 * matching holder field. unbind sets every one of those fields back to null. ButterKnife.bind in
 * the holder's constructor reaches this class, so the binding exists for as long as the holder.
 * Every id listed here must be present in whichever row layout the adapter inflated, or
 * construction fails. unbind may run only once per instance.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

/**
 * The type parameter lets the binding fill the fields of any MyViewHolder subtype, and those
 * fields are package-visible so they can be assigned here directly.
 */
public class MeasureResultAdapter$MyViewHolder_ViewBinding<T extends MeasureResultAdapter.MyViewHolder> implements Unbinder {
  /**
   * The holder being filled; unbind nulls it, and a null value is what marks the binding as
   * already cleared.
   */
  protected T target;

  /**
   * Runs on the UI thread and assigns fields in a fixed order, but no lookup depends on another.
   * Its cost is one view search per field each time a holder is created.
   */
  @UiThread
  public MeasureResultAdapter$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, with the quoted field description in its message, when the id
    // is absent under source or the view is not a TextView. Because of that, both the horizontal
    // and the vertical item layouts must define every id below.
    target.measurePathID = Utils.findRequiredViewAsType(source, R.id.measurePathID, "field 'measurePathID'", TextView.class);
    target.measureShowID = Utils.findRequiredViewAsType(source, R.id.measureShowID, "field 'measureShowID'", TextView.class);
    target.measureType = Utils.findRequiredViewAsType(source, R.id.measureType, "field 'measureType'", TextView.class);
    target.measureName = Utils.findRequiredViewAsType(source, R.id.measureName, "field 'measureName'", TextView.class);
    target.measureValue = Utils.findRequiredViewAsType(source, R.id.measureValue, "field 'measureValue'", TextView.class);
    target.measureUnit = Utils.findRequiredViewAsType(source, R.id.measureUnit, "field 'measureUnit'", TextView.class);
    target.unitSuperscript = Utils.findRequiredViewAsType(source, R.id.unitSuperscript, "field 'unitSuperscript'", TextView.class);
    target.measureOBCUA = Utils.findRequiredViewAsType(source, R.id.measureOBCUA, "field 'measureOBCUA'", TextView.class);
    target.measureType2 = Utils.findRequiredViewAsType(source, R.id.measureType2, "field 'measureType2'", TextView.class);
    target.measureName2 = Utils.findRequiredViewAsType(source, R.id.measureName2, "field 'measureName2'", TextView.class);
    target.measureValue2 = Utils.findRequiredViewAsType(source, R.id.measureValue2, "field 'measureValue2'", TextView.class);
    target.measureUnit2 = Utils.findRequiredViewAsType(source, R.id.measureUnit2, "field 'measureUnit2'", TextView.class);
    target.unitSuperscript2 = Utils.findRequiredViewAsType(source, R.id.unitSuperscript2, "field 'unitSuperscript2'", TextView.class);
    // The second measurement group's container; the adapter hides or shows this whole row instead
    // of the individual text views.
    target.llMeasure = Utils.findRequiredViewAsType(source, R.id.ll_measure, "field 'llMeasure'", LinearLayout.class);
    target.measureType3 = Utils.findRequiredViewAsType(source, R.id.measureType3, "field 'measureType3'", TextView.class);
    target.measureName3 = Utils.findRequiredViewAsType(source, R.id.measureName3, "field 'measureName3'", TextView.class);
    target.measureValue3 = Utils.findRequiredViewAsType(source, R.id.measureValue3, "field 'measureValue3'", TextView.class);
    target.measureUnit3 = Utils.findRequiredViewAsType(source, R.id.measureUnit3, "field 'measureUnit3'", TextView.class);
    target.unitSuperscript3 = Utils.findRequiredViewAsType(source, R.id.unitSuperscript3, "field 'unitSuperscript3'", TextView.class);
    target.llMeasure3 = Utils.findRequiredViewAsType(source, R.id.ll_measure3, "field 'llMeasure3'", LinearLayout.class);
    target.measureType4 = Utils.findRequiredViewAsType(source, R.id.measureType4, "field 'measureType4'", TextView.class);
    target.measureName4 = Utils.findRequiredViewAsType(source, R.id.measureName4, "field 'measureName4'", TextView.class);
    target.measureValue4 = Utils.findRequiredViewAsType(source, R.id.measureValue4, "field 'measureValue4'", TextView.class);
    target.measureUnit4 = Utils.findRequiredViewAsType(source, R.id.measureUnit4, "field 'measureUnit4'", TextView.class);
    target.unitSuperscript4 = Utils.findRequiredViewAsType(source, R.id.unitSuperscript4, "field 'unitSuperscript4'", TextView.class);
    target.llMeasure4 = Utils.findRequiredViewAsType(source, R.id.ll_measure4, "field 'llMeasure4'", LinearLayout.class);
    target.measureType5 = Utils.findRequiredViewAsType(source, R.id.measureType5, "field 'measureType5'", TextView.class);
    target.measureName5 = Utils.findRequiredViewAsType(source, R.id.measureName5, "field 'measureName5'", TextView.class);
    target.measureValue5 = Utils.findRequiredViewAsType(source, R.id.measureValue5, "field 'measureValue5'", TextView.class);
    target.measureUnit5 = Utils.findRequiredViewAsType(source, R.id.measureUnit5, "field 'measureUnit5'", TextView.class);
    target.unitSuperscript5 = Utils.findRequiredViewAsType(source, R.id.unitSuperscript5, "field 'unitSuperscript5'", TextView.class);
    target.llMeasure5 = Utils.findRequiredViewAsType(source, R.id.ll_measure5, "field 'llMeasure5'", LinearLayout.class);
    target.llMeasureShow = Utils.findRequiredViewAsType(source, R.id.ll_measure_show, "field 'llMeasureShow'", LinearLayout.class);
    target.llMeasurResult = Utils.findRequiredViewAsType(source, R.id.ll_measur_result, "field 'llMeasurResult'", LinearLayout.class);
  }

  /**
   * Subclasses that override unbind must call this version so that these fields are released too.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after the target was cleared, fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the view references keeps the holder from holding on to a view hierarchy after the
    // binding ends.
    target.measurePathID = null;
    target.measureShowID = null;
    target.measureType = null;
    target.measureName = null;
    target.measureValue = null;
    target.measureUnit = null;
    target.unitSuperscript = null;
    target.measureOBCUA = null;
    target.measureType2 = null;
    target.measureName2 = null;
    target.measureValue2 = null;
    target.measureUnit2 = null;
    target.unitSuperscript2 = null;
    target.llMeasure = null;
    target.measureType3 = null;
    target.measureName3 = null;
    target.measureValue3 = null;
    target.measureUnit3 = null;
    target.unitSuperscript3 = null;
    target.llMeasure3 = null;
    target.measureType4 = null;
    target.measureName4 = null;
    target.measureValue4 = null;
    target.measureUnit4 = null;
    target.unitSuperscript4 = null;
    target.llMeasure4 = null;
    target.measureType5 = null;
    target.measureName5 = null;
    target.measureValue5 = null;
    target.measureUnit5 = null;
    target.unitSuperscript5 = null;
    target.llMeasure5 = null;
    target.llMeasureShow = null;
    target.llMeasurResult = null;

    // Clearing the target last means a failure in the nulling above leaves the binding still
    // marked as active.
    this.target = null;
  }
}
