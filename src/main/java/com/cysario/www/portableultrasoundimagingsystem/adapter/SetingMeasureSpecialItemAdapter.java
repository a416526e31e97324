/*
 * Lists every OB_SelectedMeasureItem of one animalOBbean as a check box, labelled with Name_ZH in
 * Chinese and Name_En otherwise. Each box starts from the item's IsChick flag and writes any
 * change back to it. The edits are therefore seen by anyone holding the same measure object, such
 * as the outer SetingMeasureSpecialAdapter.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.Measure.OB.animalOBbean;
import com.cysario.www.bean.Measure.OB.animalOBbean.OBSelectedMeasureItemBean;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

public class SetingMeasureSpecialItemAdapter extends RecyclerViewBaseAdapter {

    public animalOBbean measure;

    /**
     * Read once per instance. The outer adapter builds a new instance on every bind, so each bind
     * picks up the current language.
     */
    private final String language = LanguageUtils.detectLanguage();
    public SetingMeasureSpecialItemAdapter(BaseActivity activity, animalOBbean measure){
        this.activity = activity;
        this.measure = measure;
    }





    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=View.inflate(activity, R.layout.item_seting_measure_special_item,null);
        return new SpecialItemMeasureHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpecialItemMeasureHolder specialItemMeasureHolder= (SpecialItemMeasureHolder) holder;
        // There is no header row here, so position maps directly to the item index.
        final OBSelectedMeasureItemBean item = measure.OB_SelectedMeasureItem.get(position);
        if ("zh".equals(language)){
            specialItemMeasureHolder.cbSetingMeasureDetaols.setText(item.Name_ZH);
        } else {
            specialItemMeasureHolder.cbSetingMeasureDetaols.setText(item.Name_En);
        }
        // 先移除复用视图上的旧监听，避免setChecked回写到上一个item
        specialItemMeasureHolder.cbSetingMeasureDetaols.setOnCheckedChangeListener(null);
        specialItemMeasureHolder.cbSetingMeasureDetaols.setChecked(item.IsChick);
        // Attached only after setChecked, so setting the starting state does not fire the listener
        // and rewrite IsChick.
        specialItemMeasureHolder.cbSetingMeasureDetaols.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.IsChick=isChecked;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null measure or item list gives zero rows instead of failing in onBindViewHolder.
        if (measure == null || measure.OB_SelectedMeasureItem == null){
            return 0;
        }
        return measure.OB_SelectedMeasureItem.size();
    }

    class SpecialItemMeasureHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_seting_measure_detaols)
        public CheckBox cbSetingMeasureDetaols;
        SpecialItemMeasureHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
