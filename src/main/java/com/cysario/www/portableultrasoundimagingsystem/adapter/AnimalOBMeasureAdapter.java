/*
 * Lists animal OB measurement entries, one row per child, showing a 1-based number, sex, disease
 * and remarks. The list arrives through setItems, not the constructor, and getItemCount reports 0
 * until then. Tapping a row hands its bean and 1-based number to the fragment's
 * popupWindowViewHolder. The row whose number equals MyApplication.getChildNumber() is drawn
 * selected.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.Measure.OB.AnimalOBMeasureBean;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.fragment.animalObMeasureFragment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AnimalOBMeasureAdapter extends RecyclerView.Adapter {


    private Activity activity;
    private animalObMeasureFragment.PopupWindowViewHolder popupWindowViewHolder;

    /**
     * The list is read at bind time. null is allowed and shows no rows.
     */
    public void setItems(ArrayList<AnimalOBMeasureBean> items) {
        this.items = items;
    }

    private ArrayList<AnimalOBMeasureBean> items;

    public AnimalOBMeasureAdapter(Activity activity, animalObMeasureFragment.PopupWindowViewHolder popupWindowViewHolder) {
        this.activity = activity;
        this.popupWindowViewHolder = popupWindowViewHolder;
    }


    static class OBMeasureViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_child_num)
        TextView tvChildNum;
        @BindView(R.id.tv_child_sex)
        TextView tvChildSex;
        @BindView(R.id.tv_child_disease)
        TextView tvChildDisease;
        @BindView(R.id.tv_child_remarks)
        TextView tvChildRemarks;
        @BindView(R.id.ll_child)
        LinearLayout llChild;

        OBMeasureViewHolder(View itemView) {

            super(itemView);

            ButterKnife.bind(this, itemView);
        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.item_animal_ob_measure, null);
        return new OBMeasureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final AnimalOBMeasureBean animalOBMeasureBean = items.get(position);

        // A null entry leaves the recycled holder's old content in place.
        if (animalOBMeasureBean != null) {

            OBMeasureViewHolder mHolder = (OBMeasureViewHolder) holder;

            mHolder.tvChildNum.setText(String.valueOf(position + 1));
            // Captures the bind position for the click listener below. It is never changed
            // afterwards.
            final AtomicInteger tPosition = new AtomicInteger(position);


            // GenderList index 0 is used for "F", index 1 for "M", and index 2 for anything else,
            // including null, so the array needs at least three entries.
            String[] params = MyApplication.getAppContext().getResources().getStringArray(R.array.GenderList);
            String sex = animalOBMeasureBean.getSex();
            if ("F".equals(sex)) {
                mHolder.tvChildSex.setText(params[0]);
            } else if ("M".equals(sex)) {
                mHolder.tvChildSex.setText(params[1]);
            } else {
                mHolder.tvChildSex.setText(params[2]);
            }


            mHolder.tvChildDisease.setText(animalOBMeasureBean.getDisease());
            mHolder.tvChildRemarks.setText(animalOBMeasureBean.getRemarks());


            mHolder.llChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number passed is 1-based, the same as the one shown in tvChildNum.
                    popupWindowViewHolder.showItem(animalOBMeasureBean, tPosition.get() + 1);

                }
            });

            // Selection is set in both branches because recycled rows could otherwise keep a stale
            // selected state.
            if (MyApplication.getChildNumber() == position + 1) {
                mHolder.llChild.setSelected(true);
            } else {
                mHolder.llChild.setSelected(false);

            }


        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


}
