/*
 * RecyclerView adapter over the labels array. Its row count is one more than the array length, and
 * each row is inflated from the EFW item layout, with a linear layout and two text views bound
 * through ButterKnife.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class SetingMeasureDetailsEFWAdapter extends RecyclerViewBaseAdapter {

    String[] labels;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=View.inflate(activity,R.layout.item_seting_measure_detaols_efw,null);
        return new EtingMeasureDetailsEFWHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // A null labels array gives no rows at all, not even the extra first row; two labels give
        // three rows.
        return labels==null?0:1+labels.length;
    }

    class EtingMeasureDetailsEFWHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_seting_measure_detaols)
        LinearLayout llSetingMeasureDetaols;
        @BindView(R.id.tv_seting_measure_detaols1)
        TextView tvSetingMeasureDetaols1;
        @BindView(R.id.tv_seting_measure_detaols2)
        TextView tvSetingMeasureDetaols2;

        public EtingMeasureDetailsEFWHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
