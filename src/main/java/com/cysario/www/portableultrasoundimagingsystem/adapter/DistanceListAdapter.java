/*
 * Shows a checkbox list over a Boolean array held by the caller. Binding reads each slot to set a
 * box, and a tick writes the slot back, so the caller sees each change without a callback.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.util.CatheterUtil;

/**
 * One row per catheter size (CatheterUtil.catheterSizes). Ticking a row sets its entry of the
 * probe's catheterShowStatus, the array the catheter overlay reads.
 */
public class DistanceListAdapter extends RecyclerView.Adapter<DistanceListAdapter.DistanceHolder> {

    private final Activity activity;
    /**
     * This is the caller's own array, not a copy. Its length sets the row count, so
     * CatheterUtil.catheterSizes needs at least that many entries.
     */
    private final Boolean[] catheterShowStatus;

    public DistanceListAdapter(Activity activity, Boolean[] catheterShowStatus) {
        this.activity = activity;
        this.catheterShowStatus = catheterShowStatus;
    }

    @Override
    public DistanceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DistanceHolder(activity.getLayoutInflater().inflate(R.layout.item_distance_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final DistanceHolder holder, int position) {
        // Removes the listener a recycled row still carries; otherwise setChecked below would fire
        // it and write this row's state into the slot of the row it showed before.
        holder.cbDistance.setOnCheckedChangeListener(null);
        holder.cbDistance.setText(CatheterUtil.catheterSizes[position]);
        // A null slot shows as unchecked.
        holder.cbDistance.setChecked(Boolean.TRUE.equals(catheterShowStatus[position]));
        holder.cbDistance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read when the box is ticked, not when the row was bound, so the
                // write follows the row if it has moved.
                catheterShowStatus[holder.getAdapterPosition()] = isChecked;
            }
        });
    }

    @Override
    public int getItemCount() {
        return catheterShowStatus.length;
    }

    static class DistanceHolder extends RecyclerView.ViewHolder {
        final CheckBox cbDistance;

        DistanceHolder(View itemView) {
            super(itemView);
            cbDistance = (CheckBox) itemView.findViewById(R.id.cb_distance);
        }
    }
}
