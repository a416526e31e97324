/*
 * Lists DocumentFile entries by name and tracks one chosen row, starting with the first. Tapping a
 * row's text makes it the chosen one and redraws every row so that only that row gets the selected
 * text colour. getSelectedFile hands the chosen file to the host.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v4.provider.DocumentFile;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import java.util.ArrayList;

public class NoteTextRecyclerAdapter extends RecyclerViewBaseAdapter {
    private ArrayList<DocumentFile> files;
    /**
     * Row index of the chosen file; changed only by row taps.
     */
    private int selectedPosition = 0;

    public DocumentFile getSelectedFile(){
        // A null or empty list gives null instead of indexing into it.
        if (files != null && files.size() > 0){
            return files.get(selectedPosition);
        }
        return null;
    }

    public NoteTextRecyclerAdapter(BaseActivity activity, ArrayList<DocumentFile> files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(this.activity, R.layout.item_note_text_in, null);
        return new InstallApkHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        InstallApkHolder installHolder = (InstallApkHolder) holder;
        DocumentFile item = files.get(position);
        installHolder.tvItemNoteTextIn.setText(item.getName());
        // Rows other than the chosen one get the freeze colour; the full redraw on each tap is
        // what clears the colour from the previously chosen row.
        if (this.selectedPosition != position){
            installHolder.tvItemNoteTextIn.setTextColor(this.activity.getResources().getColor(R.color.color_measure_show_text_freeze));
        }
        else{
            installHolder.tvItemNoteTextIn.setTextColor(this.activity.getResources().getColor(R.color.color_parameter_show_text));
        }
        installHolder.tvItemNoteTextIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when this row was bound.
                selectedPosition = position;
                NoteTextRecyclerAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (files != null) {
            return files.size();
        }
        return 0;
    }

    class InstallApkHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_item_note_text_in)
        TextView tvItemNoteTextIn;
        public InstallApkHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
