/*
 * Shows measurement reports for a list of PatientInfo in a single-column list and exports them to
 * a folder the user picks. The list comes from the "PatientInfoPrint" intent extra or, failing
 * that, from the static pendingReports hand-off, which is consumed once. The save and delete
 * buttons are hidden on every path. When the screen is not opened from the patient list, it also
 * asks the running main activity to save the report on creation. copyFile reports progress and
 * errors through the parent's Handler using numeric message codes.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.provider.DocumentFile;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.adapter.MeasureReportAdapter;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.util.ReportExporter;
import com.cysario.www.util.ResourceUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class OBreportActivity extends SelectSDFileActivity {

    @BindView(R.id.rv_ob_report)
    RecyclerView rvObReport;
    @BindView(R.id.bt_ob_report_save)
    Button btObReportSave;
    @BindView(R.id.bt_ob_report_to_image)
    Button btObReportToImage;
    @BindView(R.id.bt_ob_report_delete)
    Button btObReportDelete;
    private String fromSource;
    private ArrayList<PatientInfo> reports = null;
    /**
     * Static hand-off for callers that do not put the list in the intent. onCreate copies it and
     * sets it to null, so a later screen cannot pick up stale reports.
     */
    public static ArrayList<PatientInfo> pendingReports = null;
    private long reportId;
    private MeasureReportAdapter reportAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ob_report);
        ButterKnife.bind(this);
        Serializable serializableExtra = getIntent().getSerializableExtra("PatientInfoPrint");
        // The extra wins when it is an ArrayList. Otherwise reports stays null unless
        // pendingReports was set.
        if (serializableExtra instanceof ArrayList) {
            reports = (ArrayList<PatientInfo>) serializableExtra;
        } else {
            if (pendingReports != null) {
                reports = new ArrayList<>(pendingReports);
                pendingReports = null;
            }
        }
        fromSource = getIntent().getStringExtra("from");
        // Both branches hide the save and delete buttons. Only the else branch calls saveReport,
        // and only if the main activity instance exists.
        if("PatientsInfoActivity".equals(fromSource)){
            btObReportSave.setVisibility(View.GONE);
            btObReportDelete.setVisibility(View.GONE);
        }else {
            btObReportSave.setVisibility(View.GONE);
            btObReportDelete.setVisibility(View.GONE);
            if (cysaRioImageShowMainActivity.instance!=null){
                cysaRioImageShowMainActivity.instance.saveReport(reportId);
            }
        }
        showBackButton();
        setActionBarTitle(getString(R.string.title_activity_ob_report));
        initialize();
        refresh();
    }

    @Override
    public void initialize() {
        super.initialize();
        GridLayoutManager manager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        rvObReport.setLayoutManager(manager);
        // reports may still be null here if neither source supplied a list.
        reportAdapter = new MeasureReportAdapter(this,reports);
        rvObReport.setAdapter(reportAdapter);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void refresh() {
        super.refresh();
        if (reports != null) {

        }
    }

    @Override
    protected synchronized void copyFile(final Handler messageHandler, DocumentFile destDir) {
        // Without a handler no progress or error can be reported, so the export is skipped
        // silently.
        if(messageHandler == null) {
            return;
        }

        // An empty or missing list sends one what=48 message with a string in obj and exports
        // nothing.
        if (reports == null || reports.size() == 0) {
            Message m = Message.obtain();
            m.what = 48;
            m.obj = ResourceUtils.getString(R.string.AVF_Report_Message4);
            messageHandler.sendMessage(m);
            return;
        }

        // Two what=64 messages are sent. totalFiles is -1 before the first and the report count
        // before the second, for example -1 and then 3 for three reports. The field is shared with
        // the parent, so the handler sees whatever value it holds when it runs.
        totalFiles = -1;
        Message m = Message.obtain();
        m.what = 64;
        messageHandler.sendMessage(m);
        totalFiles = reports.size();
        m = Message.obtain();
        m.what = 64;
        messageHandler.sendMessage(m);
        try {

            // Export progress for the individual files is sent by ReportExporter through the same
            // handler.
            ReportExporter.exportReport(this, reports, destDir, messageHandler);
        } catch (Exception e) {
            e.printStackTrace();
            m = Message.obtain();
            m.what = 48;
            // On failure, one what=48 message carries a string in obj followed by the exception's
            // message, and the method returns.
            m.obj = ResourceUtils.getString(R.string.AVF_Report_Message3)+" "+e.getMessage();
            messageHandler.sendMessage(m);
            return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds the rows after a configuration change, such as a rotation handled by the
        // activity itself.
        if (reportAdapter != null){
            reportAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.bt_ob_report_save, R.id.bt_ob_report_to_image, R.id.bt_ob_report_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_ob_report_save:
                if (cysaRioImageShowMainActivity.instance!=null){
                    cysaRioImageShowMainActivity.instance.saveReport(reportId);
                }
                break;
            case R.id.bt_ob_report_to_image:
                // Passes the parent's openTreeRequestCode, narrowed to a short, to
                // disableStatusBarFlags.
                disableStatusBarFlags(this.openTreeRequestCode.shortValue());
                break;
            case R.id.bt_ob_report_delete:
                break;
            default:
                break;
        }
    }
}
