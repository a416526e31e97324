/*
 * Attaches the patient ID, patient name, progress bar and progress text views of a patient row
 * holder to the row layout, and releases them on unbind. The row passed to the constructor must
 * contain all four ids, since each lookup throws otherwise. unbind clears target last, so a second
 * call fails at once.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class DicomStatusAdapter$DicomStatusViewHolder_ViewBinding<T extends DicomStatusAdapter.DicomStatusViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DicomStatusAdapter$DicomStatusViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvPatientID = Utils.findRequiredViewAsType(source, R.id.tv_PatientID, "field 'tvPatientID'", TextView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_PatientName, "field 'tvPatientName'", TextView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_Progress, "field 'pbProgress'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_Progress, "field 'tvProgress'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPatientID = null;
    target.tvPatientName = null;
    target.pbProgress = null;
    target.tvProgress = null;

    // Clearing target last lets the null check above reject any later unbind.
    this.target = null;
  }
}
