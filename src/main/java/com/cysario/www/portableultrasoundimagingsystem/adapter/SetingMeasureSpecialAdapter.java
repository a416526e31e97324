/*
 * Shows one row per animalOBbean in measures, each with the measure name and a nested list of its
 * selectable items. Binding a row sets the name in Chinese or English, then gives the row's inner
 * RecyclerView a new SetingMeasureSpecialItemAdapter over that same measure object. Check box
 * changes in the nested list therefore land in the beans held by measures.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.Measure.OB.animalOBbean;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import java.util.ArrayList;

public class SetingMeasureSpecialAdapter extends RecyclerViewBaseAdapter {





    /**
     * Read once when the adapter is created, so a later language change only shows up in a new
     * adapter instance.
     */
    private final String language = LanguageUtils.detectLanguage();

    public ArrayList<animalOBbean> measures;

    /**
     * Only replaces the reference and makes no notify call, so rows already on screen keep the old
     * data until the caller refreshes the list.
     */
    public void setMeasures(ArrayList<animalOBbean> measures) {
        this.measures = measures;
    }


    public SetingMeasureSpecialAdapter(BaseActivity activity, ArrayList<animalOBbean> measures) {
        this.activity = activity;
        this.measures = measures;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.item_seting_measure_special, null);
        return new SpecialMeasureHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpecialMeasureHolder specialMeasureHolder = (SpecialMeasureHolder) holder;
        animalOBbean measure = measures.get(position);
        // Any language other than zh, French included, falls back to the English name.
        if ("zh".equals(language)) {
            specialMeasureHolder.tvSetingMeasureName.setText(measure.getMeasureKinZH());
        } else {
            specialMeasureHolder.tvSetingMeasureName.setText(measure.getMeasureKinEN());
        }
        specialMeasureHolder.bindMeasure(measure);
    }

    @Override
    public int getItemCount() {
        if (measures != null) {
            return measures.size();
        }
        return 0;
    }


    class SpecialMeasureHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_seting_measure_name)
        TextView tvSetingMeasureName;
        @BindView(R.id.rv_seting_measure_item)
        MyRecvclerView rvSetingMeasureItem;
        @BindView(R.id.bt_seting_measure_add)
        Button btSetingMeasureAdd;

        SpecialMeasureHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindMeasure(animalOBbean measure) {
          /*
          外层RecyclerView的每个item中有一个器官名称的TextView和一个下层的RecyclerView；
          下层RecyclerView对应每个器官小项的CheckBox；
         */
            configureRecyclerView(rvSetingMeasureItem);
            // A new inner adapter on each bind keeps a recycled row from showing the items of the
            // measure it showed before.
            SetingMeasureSpecialItemAdapter adapter = new SetingMeasureSpecialItemAdapter(activity, measure);
            rvSetingMeasureItem.setAdapter(adapter);

        }







    }




    /**
     * A one-column vertical GridLayoutManager acts as a plain list. Auto-measure lets the inner
     * list size itself to its content inside the outer row, and nested scrolling is turned off for
     * the inner list.
     */
    private void configureRecyclerView(MyRecvclerView rvItem) {
        GridLayoutManager manager=new GridLayoutManager(activity,1,GridLayoutManager.VERTICAL,false);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        rvItem .setLayoutManager(manager);
        rvItem .setHasFixedSize(true);
        rvItem .setNestedScrollingEnabled(false);
        rvItem .setCanRecvTouchEvent(true);
    }


}
