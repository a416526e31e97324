/*
 * Looks up the views of a PatientsInfoActivity layout by resource id and stores them into the
 * activity's fields, using ButterKnife's helper classes. It also hooks click handlers onto the
 * tappable views. The constructor does all the binding at once, searching the given source view
 * tree, so that tree must already hold the layout. Every listener forwards to the single
 * target.onViewClicked, which has to tell views apart by the id of the view it receives. unbind
 * reverses the work: it nulls the activity's view fields, detaches each listener and drops the
 * activity, and it may run only once.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysario.www.customercontrol.PatientInfoListView;

/**
 * Generic over T so the same binding also fills the fields of a subclass of PatientsInfoActivity;
 * implementing Unbinder lets the owner undo the binding through unbind.
 */
public class PatientsInfoActivity_ViewBinding<T extends PatientsInfoActivity> implements Unbinder {
  /**
   * The bound activity, non-null from construction until unbind; unbind checks it for null to
   * reject a second call.
   */
  protected T target;

  /**
   * The view fields keep each view that received a click listener, apart from the activity's own
   * fields. This lets unbind detach the listeners after it has nulled the activity's fields. The
   * iv_Patient_info_patient_edit view is held only here, because the activity has no field for it.
   */
  private View viewIvPatientInfoPatientEdit;

  private View viewPatientInfoWorkList;

  private View viewPatientcreateInfo;

  private View viewPatientsearch;

  private View viewBtPatientseaImageText;

  private View viewBtPatientseaNew;

  private View viewPatientsearchmodify;

  private View viewIvPatientseaImageEdit;

  private View viewBtPatientseaImageDelete;

  private View viewSelectedback;

  private View viewSelectedall;

  private View viewSelectedoppo;

  private View viewBtSelectDicom;

  private View viewBtSelectUsb;

  private View viewSelecteddel;

  private View viewBtSelectShare;

  private View viewBtSelectUpload;

  private View viewBtSelectExcel;

  private View viewBtToReport;

  /**
   * Each required lookup throws an IllegalStateException naming the field or method from its
   * description string when the id is absent from source. A cast to the wrong widget type fails
   * the same way, so a layout missing any of these ids makes binding fail at once instead of
   * leaving a null field.
   */
  @UiThread
  public PatientsInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused scratch variable: for each clickable view it holds the found view while it is cast
    // into the activity field, cached for unbind and given its listener.
    View view;
    // Views that only display or hold content are fetched and cast in one step and get no
    // listener.
    target.gridViewTitle = Utils.findRequiredViewAsType(source, R.id.gridViewTitle, "field 'gridViewTitle'", TextView.class);
    target.patientinfoGridView = Utils.findRequiredViewAsType(source, R.id.patientinfoGridView, "field 'patientinfoGridView'", GridView.class);
    target.PatientInfoTotal = Utils.findRequiredViewAsType(source, R.id.Patient_info_total, "field 'PatientInfoTotal'", TextView.class);
    // Clickable views are found untyped first, so the same object can be cached and given a
    // listener after the typed cast. The description names both the field and onViewClicked, so an
    // error reports both uses.
    view = Utils.findRequiredView(source, R.id.Patient_info_WorkList, "field 'PatientInfoWorkList' and method 'onViewClicked'");
    target.PatientInfoWorkList = Utils.castView(view, R.id.Patient_info_WorkList, "field 'PatientInfoWorkList'", TextView.class);
    viewPatientInfoWorkList = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has handled the
    // previous one, so a fast double tap calls onViewClicked once. The anonymous class captures
    // the final target parameter, not this.target, which is why unbind must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.patientcreateInfo, "field 'patientcreateInfo' and method 'onViewClicked'");
    target.patientcreateInfo = Utils.castView(view, R.id.patientcreateInfo, "field 'patientcreateInfo'", TextView.class);
    viewPatientcreateInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.patientsearch, "field 'patientsearch' and method 'onViewClicked'");
    target.patientsearch = Utils.castView(view, R.id.patientsearch, "field 'patientsearch'", TextView.class);
    viewPatientsearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.patientsearchmodify, "field 'patientsearchmodify' and method 'onViewClicked'");
    target.patientsearchmodify = Utils.castView(view, R.id.patientsearchmodify, "field 'patientsearchmodify'", TextView.class);
    viewPatientsearchmodify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_patientsea_new, "field 'btPatientseaNew' and method 'onViewClicked'");
    target.btPatientseaNew = Utils.castView(view, R.id.bt_patientsea_new, "field 'btPatientseaNew'", TextView.class);
    viewBtPatientseaNew = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These labels get no listener, so taps on them never reach onViewClicked.
    target.tvPatient = Utils.findRequiredViewAsType(source, R.id.tv_patient, "field 'tvPatient'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    target.titletv = Utils.findRequiredViewAsType(source, R.id.titletv, "field 'titletv'", TextView.class);
    // The list is bound as the app's own PatientInfoListView type, so the layout must declare that
    // class for this id or the cast fails.
    target.patientinfoListView = Utils.findRequiredViewAsType(source, R.id.patientinfoListView, "field 'patientinfoListView'", PatientInfoListView.class);
    view = Utils.findRequiredView(source, R.id.selectedback, "field 'selectedback' and method 'onViewClicked'");
    target.selectedback = Utils.castView(view, R.id.selectedback, "field 'selectedback'", Button.class);
    viewSelectedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.selectedall, "field 'selectedall' and method 'onViewClicked'");
    target.selectedall = Utils.castView(view, R.id.selectedall, "field 'selectedall'", Button.class);
    viewSelectedall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.selectedoppo, "field 'selectedoppo' and method 'onViewClicked'");
    target.selectedoppo = Utils.castView(view, R.id.selectedoppo, "field 'selectedoppo'", Button.class);
    viewSelectedoppo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.selecteddel, "field 'selecteddel' and method 'onViewClicked'");
    target.selecteddel = Utils.castView(view, R.id.selecteddel, "field 'selecteddel'", Button.class);
    viewSelecteddel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // selectedoption is bound only as a ViewGroup, so any container class in the layout satisfies
    // the cast.
    target.selectedoption = Utils.findRequiredViewAsType(source, R.id.selectedoption, "field 'selectedoption'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.iv_patientsea_image_edit, "field 'ivPatientseaImageEdit' and method 'onViewClicked'");
    target.ivPatientseaImageEdit = Utils.castView(view, R.id.iv_patientsea_image_edit, "field 'ivPatientseaImageEdit'", ImageView.class);
    viewIvPatientseaImageEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_patientsea_image_delete, "field 'btPatientseaImageDelete' and method 'onViewClicked'");
    target.btPatientseaImageDelete = Utils.castView(view, R.id.bt_patientsea_image_delete, "field 'btPatientseaImageDelete'", Button.class);
    viewBtPatientseaImageDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_patientsea_image_text, "field 'btPatientseaImageText' and method 'onViewClicked'");
    target.btPatientseaImageText = Utils.castView(view, R.id.bt_patientsea_image_text, "field 'btPatientseaImageText'", Button.class);
    viewBtPatientseaImageText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The four containers below are cast to the exact layout classes given, so changing one in the
    // XML to another layout type breaks binding here.
    target.llPatientInfo = Utils.findRequiredViewAsType(source, R.id.ll_Patient_info, "field 'llPatientInfo'", LinearLayout.class);
    target.RlPatientInfo = Utils.findRequiredViewAsType(source, R.id.Rl_Patient_info, "field 'RlPatientInfo'", RelativeLayout.class);
    target.LlPatientInfoImage = Utils.findRequiredViewAsType(source, R.id.ll_Patient_info_image, "field 'LlPatientInfoImage'", LinearLayout.class);
    target.llPatient = Utils.findRequiredViewAsType(source, R.id.ll_Patient, "field 'llPatient'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_select_dicom, "field 'btSelectDicom' and method 'onViewClicked'");
    target.btSelectDicom = Utils.castView(view, R.id.bt_select_dicom, "field 'btSelectDicom'", Button.class);
    viewBtSelectDicom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_select_usb, "field 'btSelectUsb' and method 'onViewClicked'");
    target.btSelectUsb = Utils.castView(view, R.id.bt_select_usb, "field 'btSelectUsb'", Button.class);
    viewBtSelectUsb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_select_share, "field 'btSelectShare' and method 'onViewClicked'");
    target.btSelectShare = Utils.castView(view, R.id.bt_select_share, "field 'btSelectShare'", Button.class);
    viewBtSelectShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_select_upload, "field 'btSelectUpload' and method 'onViewClicked'");
    target.btSelectUpload = Utils.castView(view, R.id.bt_select_upload, "field 'btSelectUpload'", Button.class);
    viewBtSelectUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_select_excel, "field 'btSelectExcel' and method 'onViewClicked'");
    target.btSelectExcel = Utils.castView(view, R.id.bt_select_excel, "field 'btSelectExcel'", Button.class);
    viewBtSelectExcel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_to_report, "field 'btToReport' and method 'onViewClicked'");
    target.btToReport = Utils.castView(view, R.id.bt_to_report, "field 'btToReport'", Button.class);
    viewBtToReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The description names only the method because no activity field receives this view; its only
    // reference is viewIvPatientInfoPatientEdit.
    view = Utils.findRequiredView(source, R.id.iv_Patient_info_patient_edit, "method 'onViewClicked'");
    viewIvPatientInfoPatientEdit = view;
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
    T target = this.target;
    // A second unbind fails here with an IllegalStateException rather than a NullPointerException
    // further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields set in the constructor and cleared here must stay in step whenever a binding is added
    // or removed.
    target.gridViewTitle = null;
    target.patientinfoGridView = null;
    target.PatientInfoTotal = null;
    target.PatientInfoWorkList = null;
    target.patientcreateInfo = null;
    target.patientsearch = null;
    target.patientsearchmodify = null;
    target.btPatientseaNew = null;
    target.tvPatient = null;
    target.textView2 = null;
    target.titletv = null;
    target.patientinfoListView = null;
    target.selectedback = null;
    target.selectedall = null;
    target.selectedoppo = null;
    target.selecteddel = null;
    target.selectedoption = null;
    target.ivPatientseaImageEdit = null;
    target.btPatientseaImageDelete = null;
    target.btPatientseaImageText = null;
    target.llPatientInfo = null;
    target.RlPatientInfo = null;
    target.LlPatientInfoImage = null;
    target.llPatient = null;
    target.btSelectDicom = null;
    target.btSelectUsb = null;
    target.btSelectShare = null;
    target.btSelectUpload = null;
    target.btSelectExcel = null;
    target.btToReport = null;

    // Removing each listener breaks the link from the view back to the activity, which the
    // listener still holds after this.target is cleared; the cached references are then nulled
    // too.
    viewPatientInfoWorkList.setOnClickListener(null);
    viewPatientInfoWorkList = null;
    viewPatientcreateInfo.setOnClickListener(null);
    viewPatientcreateInfo = null;
    viewPatientsearch.setOnClickListener(null);
    viewPatientsearch = null;
    viewPatientsearchmodify.setOnClickListener(null);
    viewPatientsearchmodify = null;
    viewBtPatientseaNew.setOnClickListener(null);
    viewBtPatientseaNew = null;
    viewSelectedback.setOnClickListener(null);
    viewSelectedback = null;
    viewSelectedall.setOnClickListener(null);
    viewSelectedall = null;
    viewSelectedoppo.setOnClickListener(null);
    viewSelectedoppo = null;
    viewSelecteddel.setOnClickListener(null);
    viewSelecteddel = null;
    viewIvPatientseaImageEdit.setOnClickListener(null);
    viewIvPatientseaImageEdit = null;
    viewBtPatientseaImageDelete.setOnClickListener(null);
    viewBtPatientseaImageDelete = null;
    viewBtPatientseaImageText.setOnClickListener(null);
    viewBtPatientseaImageText = null;
    viewBtSelectDicom.setOnClickListener(null);
    viewBtSelectDicom = null;
    viewBtSelectUsb.setOnClickListener(null);
    viewBtSelectUsb = null;
    viewBtSelectShare.setOnClickListener(null);
    viewBtSelectShare = null;
    viewBtSelectUpload.setOnClickListener(null);
    viewBtSelectUpload = null;
    viewBtSelectExcel.setOnClickListener(null);
    viewBtSelectExcel = null;
    viewBtToReport.setOnClickListener(null);
    viewBtToReport = null;
    viewIvPatientInfoPatientEdit.setOnClickListener(null);
    viewIvPatientInfoPatientEdit = null;

    this.target = null;
  }
}
