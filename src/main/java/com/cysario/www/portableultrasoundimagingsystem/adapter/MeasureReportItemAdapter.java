/*
 * Lists exams as report cards, one per CheckInfoItem. Each bind fills the header texts and then
 * builds three nested lists for that exam: OB measurement rows, notes, and an image grid whose
 * column count depends on screen width. The image grid's MeasureReportImageAdapter receives the
 * exam's EQ measurement map, which decides which images appear.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.Measure.OB.MeasureItemBean;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.LanguageUtils;

import java.util.HashMap;
import java.util.List;

public class MeasureReportItemAdapter extends RecyclerViewBaseAdapter {
    private final List<CheckInfoItem> examList;
    private final String uuid;

    public MeasureReportItemAdapter(BaseActivity baseActivity, List<CheckInfoItem> examList) {
        this.examList = examList;
        // activity is the base adapter's field. It must be set before any bind, because the nested
        // adapters and layout managers use it.
        this.activity = baseActivity;
        uuid = LanguageUtils.detectLanguage();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the item root's own layout parameters are dropped and the RecyclerView
        // supplies defaults.
        View inflate = View.inflate(MyApplication.getAppContext(), R.layout.item_measure_report, null);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewholder = (ViewHolder) holder;
        // A null entry leaves the holder showing whatever a recycled row last held.
        CheckInfoItem exam = examList.get(position);
        if (exam != null) {
            // Rows are numbered from 1, so position 0 shows "(1) " followed by the exam mode.
            viewholder.cbMeasureReportName.setText("(" + (position + 1) + ") " + exam.getShowExamMode());
            viewholder.tvMeasureReportTime.setText(DateUtils.formatDateTimeMinute(exam.getExamTime()));
            // Shows how many OB measurement entries the exam has.
            viewholder.tvMeasureReportNum.setText(String.valueOf(exam.getAnimalOBMeasureInfo().size()));
            viewholder.tvMeasureReportRemarks.setText(exam.getRemark());
            viewholder.tvMeasureReportOther.setText(exam.getOtherNotes());

            // New layout managers and adapters are created on every bind, so each nested list
            // reflects the exam's current data and nothing is shared between rows.
            GridLayoutManager gridLayoutManagerob = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
            viewholder.rvObMeasureReport.setLayoutManager(gridLayoutManagerob);
            viewholder.rvObMeasureReport.setCanRecvTouchEvent(true);
            OBReportAdapter myRecvOBAdapter = new OBReportAdapter(activity, exam);
            viewholder.rvObMeasureReport.setAdapter(myRecvOBAdapter);

            GridLayoutManager gridLayoutManagernotes = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
            viewholder.rvMeqMeasureReportNotes.setLayoutManager(gridLayoutManagernotes);
            viewholder.rvMeqMeasureReportNotes.setCanRecvTouchEvent(true);
            MQEReportNotesAdapter MQENotesReportAdapter = new MQEReportNotesAdapter(activity, exam);
            viewholder.rvMeqMeasureReportNotes.setAdapter(MQENotesReportAdapter);

            Point point = new Point();
            activity.getDisplaySize(point);
            // Columns are the screen width divided by 130 dp in pixels, rounded down. For example,
            // a screen 1080 px wide at 2x density gives 1080 / 260 = 4 columns.
            GridLayoutManager gridLayoutManagerimg = new GridLayoutManager(activity, point.x / ImageUtils.dpToPx(130.0f), GridLayoutManager.VERTICAL, false);
            viewholder.rvMeqMeasureReport.setLayoutManager(gridLayoutManagerimg);
            viewholder.rvMeqMeasureReport.setCanRecvTouchEvent(true);

            HashMap<String, MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean> selectedImagesModule = exam.getEQMeasureInfo();
            MeasureReportImageAdapter mImageGridAdapter = new MeasureReportImageAdapter(activity, exam, selectedImagesModule);
            viewholder.rvMeqMeasureReport.setAdapter(mImageGridAdapter);

        }
    }

    @Override
    public int getItemCount() {
        if (examList == null) {
            return 0;
        }
        return examList.size();
    }

    /**
     * ButterKnife.bind fills these fields through the matching view binding class. They are left
     * non-private so that class can assign them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_measure_report_name)
        TextView cbMeasureReportName;
        @BindView(R.id.tv_measure_report_time)
        TextView tvMeasureReportTime;
        @BindView(R.id.tv_measure_report_remarks)
        TextView tvMeasureReportRemarks;
        @BindView(R.id.tv_measure_report_other)
        TextView tvMeasureReportOther;
        @BindView(R.id.tv_measure_report_num)
        TextView tvMeasureReportNum;
        @BindView(R.id.rv_ob_measure_report)
        MyRecvclerView rvObMeasureReport;
        @BindView(R.id.rv_meq_measure_notes)
        MyRecvclerView rvMeqMeasureReportNotes;
        @BindView(R.id.rv_meq_measure_img)
        MyRecvclerView rvMeqMeasureReport;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
