/*
 * Builds the text lines once, in the constructor, from the exam's measured values and the MQE item
 * groups of the app's special measurement settings. The holder methods only show those fixed
 * lines, so later changes to the exam appear only in a new adapter.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysario.www.bean.Measure.OB.MeasureItemBean;
import com.cysario.www.bean.Measure.OB.SpecialMeasureInof;
import com.cysario.www.bean.Measure.OB.animalOBbean;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.LanguageUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One text row per MQE item measured in the exam, in the order of the MQE settings (the order the
 * Excel export uses): "name: value+unit".
 */
public class MQEReportNotesAdapter extends RecyclerViewBaseAdapter {
    private final ArrayList<String> notes = new ArrayList<>();

    public MQEReportNotesAdapter(BaseActivity activity, CheckInfoItem exam) {
        this.activity = activity;
        SpecialMeasureInof specialInfo = MyApplication.getSpecialMeasureInfo();
        // Without an exam or settings, the list stays empty and no rows show.
        if (exam == null || specialInfo == null) {
            return;
        }
        HashMap<String, MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean> measureInof = exam.getEQMeasureInfo();
        // Names are English only when the detected language is exactly "en"; every other language
        // gets the Name_ZH names.
        boolean english = "en".equals(LanguageUtils.detectLanguage());
        for (animalOBbean info : specialInfo.getMQEInof()) {
            // A group with no selected items adds no lines.
            if (info.OB_SelectedMeasureItem == null) {
                continue;
            }
            for (animalOBbean.OBSelectedMeasureItemBean subInfo : info.OB_SelectedMeasureItem) {
                // Items are matched by their Name. Items not measured in this exam have no entry
                // in the map and are left out.
                MeasureItemBean.MeasureTableItemsBean.MeasureTableItemBean bean = measureInof.get(subInfo.Name);
                if (bean == null) {
                    continue;
                }
                String unit = bean.MyUnit;
                // A superscript is appended only to a non-empty unit; for example, unit "cm" with
                // superscript "2" gives "cm2".
                if (bean.Superscripts != null && unit != null && unit.length() > 0) {
                    unit = unit + bean.Superscripts;
                }
                notes.add((english ? subInfo.Name_En : subInfo.Name_ZH) + ": " + bean.Value + unit);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the platform's one-line list layout, whose TextView has the id text1 that the
        // holder looks up.
        View view = View.inflate(parent.getContext(), android.R.layout.simple_list_item_1, null);
        return new NotesHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((NotesHolder) holder).text.setText(notes.get(position));
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    static class NotesHolder extends RecyclerView.ViewHolder {
        final TextView text;

        NotesHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
