/*
 * Renders one report card per OB measurement record taken from a CheckInfoItem. Each card shows a
 * 1-based number, the animal's sex, remarks, disease and a one-line text summary of its
 * measurement table, plus a nested grid of measurement images driven by MeasureReportImageAdapter.
 * The display width read in the constructor sets that grid's column count, and the same
 * CheckInfoItem is passed to each nested adapter. Without a data source the adapter shows no rows.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.Measure.OB.AnimalOBMeasureBean;
import com.cysario.www.bean.Measure.OB.MeasureItemBean;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.DayFormatter;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ResourceUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OBReportAdapter extends RecyclerViewBaseAdapter {
    private final String tag = "OBReportAdapter";
    private final String language = LanguageUtils.detectLanguage();
    private final CheckInfoItem dataSource;
    /**
     * Filled by the activity in the constructor; only its x width is read later.
     */
    Point displaySize = new Point();
    private ArrayList<AnimalOBMeasureBean> beans;

    public OBReportAdapter(BaseActivity activity, CheckInfoItem dataSource) {
        this.dataSource = dataSource;
        this.activity = activity;
        this.activity.getDisplaySize(displaySize);
        if(dataSource != null) {
            // Left null when dataSource is null, which getItemCount treats as zero rows.
            this.beans = dataSource.getAnimalOBMeasureInfo();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the application context rather than the activity, and without a parent.
        Context context = MyApplication.getAppContext();
        View view = View.inflate(context, R.layout.item_ob_report, null);
        return new OBMeasureShowImgHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OBMeasureShowImgHolder obMeasureShowImgHolder = (OBMeasureShowImgHolder) holder;
        AnimalOBMeasureBean measureBean = beans.get(position);

        if (measureBean != null) {
            obMeasureShowImgHolder.bindMeasureImages(activity, measureBean.getObMeasureInof());
            // Numbering is 1-based: the card at position 0 is labelled with 1.
            obMeasureShowImgHolder.ctvMeasurenum.setText(ResourceUtils.getString(R.string.OBMeasureNum_1, position + 1));
            // Labels are picked by index: "F" takes entry 0, "M" entry 1, anything else including
            // null takes entry 2, so the array needs at least three entries.
            String[] items = MyApplication.getAppContext().getResources().getStringArray(R.array.GenderList);
            if ("F".equals(measureBean.getSex())){
                obMeasureShowImgHolder.tvMeasureReportSex.setText(items[0]);
            }
            else if ("M".equals(measureBean.getSex())){
                obMeasureShowImgHolder.tvMeasureReportSex.setText(items[1]);
            }
            else{
                obMeasureShowImgHolder.tvMeasureReportSex.setText(items[2]);
            }
            obMeasureShowImgHolder.tvMeasureReportRemark.setText(measureBean.getRemarks());
            obMeasureShowImgHolder.tvMeasureReportDisease.setText(measureBean.getDisease());
            LinkedHashMap<String, MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean> obMeasureInof = measureBean.getObMeasureInof();
            if (obMeasureInof != null){
                String report = "";
                int i = 0;
                // Builds "name/value+unit/days" per entry in the map's insertion order, joined
                // with " ,". Example: entries A (12.3, mm) and B (4.5, cm) give "A/12.3mm/" plus
                // DayFormatter's text for A, then " ,B/4.5cm/" plus its text for B. i counts
                // entries so no separator follows the last one.
                for (String key:obMeasureInof.keySet()){
                    MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean measureTableItemBean = obMeasureInof.get(key);
                    // The language is detected again for each entry; "zh" picks the Chinese name,
                    // any other value the English one.
                    if (LanguageUtils.detectLanguage().equals("zh")){
                        report += measureTableItemBean.AuthorNameZH + "/";
                    }
                    else{
                        report += measureTableItemBean.AuthorNameEn + "/";
                    }
                    SpannableString spUnit = null;
                    // A spannable is built only when both unit and superscript are non-empty. Only
                    // the last character is shrunk to 60% and raised, so with unit "cm" and
                    // superscript "2" just the "2" is styled, and a longer superscript has only
                    // its final character styled.
                    if (!TextUtils.isEmpty(measureTableItemBean.Superscripts) && !TextUtils.isEmpty(measureTableItemBean.MyUnit)) {
                        spUnit = new SpannableString(measureTableItemBean.MyUnit + measureTableItemBean.Superscripts);
                        if (spUnit.length() > 1){
                            spUnit.setSpan(new RelativeSizeSpan(0.6f), spUnit.length() - 1, spUnit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spUnit.setSpan(new SuperscriptSpan(), spUnit.length() - 1, spUnit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    SpannableStringBuilder spValue = new SpannableStringBuilder(measureTableItemBean.Value);
                    if(spUnit != null) {
                        spValue.append(spUnit);
                    } else {
                        // Without a superscript the plain unit follows the value.
                        spValue.append(measureTableItemBean.MyUnit);
                    }

                    report += spValue.toString() + "/";
                    report += DayFormatter.formatDays(measureTableItemBean);
                    i++;
                    if (i < obMeasureInof.size()){
                        report += " ,";
                    }
                }
                obMeasureShowImgHolder.tvMeasureReportReport.setText(report);
            }
        } else {
            // A null record is only logged under tag.
            LogUtils.logInfo(tag, " measureBean 为null ");
        }
    }

    @Override
    public int getItemCount() {
        if (beans == null) {
            return 0;
        }
        return beans.size();
    }

    class OBMeasureShowImgHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ctv_measure_num)
        CheckedTextView ctvMeasurenum;
        @BindView(R.id.rv_measure_report_img)
        MyRecvclerView rvMeasureReportImg;

        @BindView(R.id.tv_measure_report_sex)
        TextView tvMeasureReportSex;

        @BindView(R.id.tv_measure_report_remark)
        TextView tvMeasureReportRemark;

        @BindView(R.id.tv_measure_report_disease)
        TextView tvMeasureReportDisease;

        @BindView(R.id.tv_measure_report_remarks)
        TextView tvMeasureReportReport;

        public OBMeasureShowImgHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindMeasureImages(BaseActivity activity,
                                      LinkedHashMap<String, MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean> measureTableItems) {
            // With no items, nothing is set on the nested list.
            if (measureTableItems == null) {
                LogUtils.logInfo(tag, " MeasureTableItemBean 为null ");
                return;
            }
            // Columns equal the display width divided by 130dp in pixels, rounded down by integer
            // division: a 1920px width with dpToPx(130) returning 195 gives 9 columns.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(OBReportAdapter.this.activity, displaySize.x / ImageUtils.dpToPx(130.0F), GridLayoutManager.VERTICAL, false);
            rvMeasureReportImg.setLayoutManager(gridLayoutManager);
            rvMeasureReportImg.setCanRecvTouchEvent(true);
            // A new layout manager and inner adapter are created on every bind of this card.
            MeasureReportImageAdapter innerAdapter = new MeasureReportImageAdapter(activity, dataSource, measureTableItems);
            rvMeasureReportImg.setAdapter(innerAdapter);
        }
    }


}
