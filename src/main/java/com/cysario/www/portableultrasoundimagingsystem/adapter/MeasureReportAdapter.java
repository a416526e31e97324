/*
 * Shows one row per stored patient report, each with patient details and a nested list of that
 * report's check items. The report list is handed in once at construction. onBindViewHolder reads
 * the patient at the given position, maps the gender code to a localised label and formats the
 * exam time as a date. On every bind it also builds a fresh inner adapter for the check items.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.OBreportActivity;
import com.cysario.www.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MeasureReportAdapter extends RecyclerViewBaseAdapter {

    /**
     * Rows are read straight from this list; a null list gives zero rows.
     */
    private ArrayList<PatientInfo> reports = null;

    public MeasureReportAdapter(OBreportActivity activity, ArrayList<PatientInfo> reports) {
        this.reports = reports;
        // The activity is kept for the inner grid layout manager and the check-item adapter.
        this.activity = activity;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(MyApplication.getAppContext(), R.layout.item_measure_report0, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        //获取当前位置的患者信息
        PatientInfo patientInfo = reports.get(position);
        patientInfo.getPatientName();
        // Gender labels come from the GenderList array. "F" or "female" maps to index 0, "M" or
        // "male" to 1, and any other value, null included, to 2. The array needs at least three
        // entries.
        String[] genders = MyApplication.getAppContext().getResources().getStringArray(R.array.GenderList);
        String gender = patientInfo.getGender();
        if ("F".equals(gender) || "female".equals(gender)) {
            gender = genders[0];
        } else if ("M".equals(gender) || "male".equals(gender)) {
            gender = genders[1];
        } else {
            gender = genders[2];
        }
        //序号
        viewHolder.tvMeasureReportKind.setText((position + 1) + " " + patientInfo.getShowPatientName());
        //检查时间
        viewHolder.tvMeasureReportCreateTime.setText(DateUtils.formatDateOfMillis(Long.valueOf(patientInfo.getExamTime())));
        //患者ID
        viewHolder.tvMeasureReportId.setText(patientInfo.getPatientID());
        //名字
        viewHolder.tvMeasureReportName.setText(patientInfo.getShowPatientName());
        //性别
        viewHolder.tvMeasureReportGender.setText(gender);
        //年龄
        viewHolder.tvMeasureReportAge.setText(patientInfo.getAge());
        //生日
        viewHolder.tvMeasureReportBirth.setText(patientInfo.getBirthday());
        //备注
        viewHolder.tvMeasureReportRemarks.setText(patientInfo.getRemark());
        //其他信息
        viewHolder.tvMeasureReportOther.setText(patientInfo.getOtherInof());
        //加载每一项的检查
        List<CheckInfoItem> checkInfoItem = patientInfo.getCheckInfoItem();

        // A new single-column grid layout manager and item adapter are set on each bind, so a
        // recycled row never keeps the check items of the report it showed before.
        viewHolder.rvMeasureCheckItem.setLayoutManager(new GridLayoutManager(activity, 1));
        viewHolder.rvMeasureCheckItem.setAdapter(new MeasureReportItemAdapter(activity, checkInfoItem));

    }

    @Override
    public int getItemCount() {
        if (reports == null) {
            return 0;
        }
        return reports.size();
    }


    /**
     * Holds the views for one report row; ButterKnife.bind fills the fields in the constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_measure_report_kind)
        CheckedTextView tvMeasureReportKind;
        @BindView(R.id.tv_measure_report_create_time)
        TextView tvMeasureReportCreateTime;
        @BindView(R.id.tv_measure_report_id)
        TextView tvMeasureReportId;
        @BindView(R.id.tv_measure_report_name)
        TextView tvMeasureReportName;
        @BindView(R.id.tv_measure_report_gender)
        TextView tvMeasureReportGender;
        @BindView(R.id.tv_measure_report_age)
        TextView tvMeasureReportAge;
        @BindView(R.id.tv_measure_report_birth)
        TextView tvMeasureReportBirth;
        @BindView(R.id.tv_measure_report_remarks)
        TextView tvMeasureReportRemarks;
        @BindView(R.id.tv_measure_report_other)
        TextView tvMeasureReportOther;
        @BindView(R.id.rv_measure_check_item)
        MyRecvclerView rvMeasureCheckItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
