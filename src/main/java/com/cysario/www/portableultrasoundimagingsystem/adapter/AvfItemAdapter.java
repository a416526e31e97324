/*
 * Lists the child values of one AVF parent item and tracks which child is selected. A child row
 * shows a spinner plus a nested list when that child has its own sub-values, and plain value and
 * unit texts otherwise. Tapping a row moves the highlight and passes the parent, the child and
 * that row's nested list to the title holder's selectItem. The owning AvfAdapter reads and sets
 * selectedPosition from outside to step through children.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.Measure.AVF.AVFBean;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.fragment.AVFMeasureFragment;

import java.util.HashMap;
import java.util.List;

public class AvfItemAdapter extends RecyclerViewBaseAdapter {
    private AVFMeasureFragment.AvfMeasureTitleHolder titleHolder;
    private AVFBean.ItemsValueBeanNew parentItem;
    private List<AVFBean.ItemsValueBeanNew> values;
    private HashMap<Integer, AvfItemAdapter> adapterCache = new HashMap<>();
    /**
     * -1 means no child is selected; AvfAdapter sets it back to -1 when a parent row is tapped.
     */
    private int selectedPosition = -1;

    /**
     * Only swaps the parent passed to selectItem on click; values is still the list read in the
     * constructor, so row count and contents stay as they were.
     */
    public void setParentItem(AVFBean.ItemsValueBeanNew parentItem) {
        this.parentItem = parentItem;
    }

    public AvfItemAdapter(BaseActivity activity, AVFMeasureFragment.AvfMeasureTitleHolder titleHolder, AVFBean.ItemsValueBeanNew parentItem) {
        this.activity = activity;
        this.parentItem = parentItem;
        this.titleHolder = titleHolder;
        // The child list is read once here, and getItemCount and onBindViewHolder both use it.
        values = parentItem.getValues();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.item_avf_measure_item, null);
        return new AvfItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AvfItemViewHolder itemHolder = (AvfItemViewHolder) holder;
        final AVFBean.ItemsValueBeanNew itemsValueBean = values.get(position);
        itemHolder.tvItemAvfName.setText(itemsValueBean.getMeasureItemName_Show());

        ((SimpleItemAnimator) itemHolder.mrvItemAvfName.getItemAnimator()).setSupportsChangeAnimations(false);
        // The edit text is hidden on every bind, and neither branch below shows it.
        itemHolder.etAvfMeasureItem.setVisibility(View.GONE);
        final String value = itemsValueBean.getValue();
        // This local hides the field: here values are the sub-values of the bound child, not the
        // children of the parent.
        final List<AVFBean.ItemsValueBeanNew> values = itemsValueBean.getValues();
        // A child with sub-values is picked from a spinner, so its value and unit texts are hidden
        // and bindSpinner receives the spinner, the child and the nested list.
        if (values != null && values.size() > 0) {
            itemHolder.spItemAvf.setVisibility(View.VISIBLE);
            itemHolder.tvItemAvfValue.setVisibility(View.GONE);
            itemHolder.tvItemAvfUnit.setVisibility(View.GONE);

            Spinner spinner = itemHolder.spItemAvf;
            final MyRecvclerView recvclerView = itemHolder.mrvItemAvfName;
            activity.initRecyclerView(recvclerView);
            AVFBean.ItemsValueBeanNew temp = null;
            for (int i = 0; i < values.size(); i++) {
                temp = values.get(i);
                if ("Stenotic".equals(temp.getMeasureItemName())) {
                    List<AVFBean.ItemsValueBeanNew> values1 = temp.getValues();
                    if (values1 != null && values1.size() > 0) {
                    }
                }
            }

            titleHolder.bindSpinner(spinner, itemsValueBean, recvclerView);

        } else {
            // A child without sub-values shows its value text and its unit instead of the spinner.
            itemHolder.spItemAvf.setVisibility(View.GONE);
            itemHolder.tvItemAvfValue.setVisibility(View.VISIBLE);

            itemHolder.tvItemAvfUnit.setVisibility(View.VISIBLE);
            itemHolder.tvItemAvfUnit.setText(itemsValueBean.getUnit());
        }

        itemHolder.rlItemAvf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // AvfItemAdapter.this.values is the field holding the parent's children, not the
                // local sub-value list of the bound child.
                final AVFBean.ItemsValueBeanNew item = AvfItemAdapter.this.values.get(position);

                int beforePosition = getSelectedPosition();
                setSelectedPosition(position);
                // Both the old and the new position are refreshed so the old highlight is cleared
                // and the new one drawn.
                notifyItemChanged(beforePosition);
                notifyItemChanged(position);
                if (titleHolder != null) {
                    activity.initRecyclerView(itemHolder.mrvItemAvfName);
                    titleHolder.selectItem(parentItem, item, itemHolder.mrvItemAvfName);
                }
            }
        });


        // A null value is shown as empty text so a recycled row does not keep an earlier row's
        // value.
        if (value != null) {
            itemHolder.tvItemAvfValue.setText(value);
        } else {
            itemHolder.tvItemAvfValue.setText("");
        }
        // The selected child gets color_avf_black1, the same color AvfAdapter gives a selected
        // parent's name; other children get color_avf_black2.
        if (position == getSelectedPosition()) {
            itemHolder.rlItemAvf.setBackgroundResource(R.color.color_avf_black1);
        } else {
            itemHolder.rlItemAvf.setBackgroundResource(R.color.color_avf_black2);
        }
    }

    @Override
    public int getItemCount() {
        if (values != null)
            return values.size();
        return 0;
    }

    public class AvfItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_item_avf)
        RelativeLayout rlItemAvf;
        @BindView(R.id.tv_item_avf_name)
        TextView tvItemAvfName;
        @BindView(R.id.tv_item_avf_value)
        TextView tvItemAvfValue;
        @BindView(R.id.tv_item_avf_unit)
        TextView tvItemAvfUnit;
        @BindView(R.id.sp_avf_measure_item)
        Spinner spItemAvf;
        @BindView(R.id.mrv_avf_measure_item)
        MyRecvclerView mrvItemAvfName;
        @BindView(R.id.et_avf_measure_item)
        EditText etAvfMeasureItem;

        public AvfItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
