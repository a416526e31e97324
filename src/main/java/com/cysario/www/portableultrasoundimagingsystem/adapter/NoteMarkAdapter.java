/*
 * Shows one row per BodyMark, each with a frame image, a checkbox and a background that reflect
 * the mark's select flag. The row image is taken from frameResIds using the mark's id, so the ids
 * and the array must line up. Tapping a row flips the mark's flag, redraws the list and passes the
 * whole list to the inherited item click listener. Rows appear only while marks and frameResIds
 * have the same length.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.Note.BodyMark;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 注释信息标注适配器
 */

public class NoteMarkAdapter extends RecyclerViewBaseAdapter {
    /**
     * Stored as passed in, so select flags changed on click are written into the caller's BodyMark
     * objects.
     */
    private ArrayList<BodyMark> marks;
    /**
     * Looked up by BodyMark.getId(), not by row position; an id outside 0..length-1 throws when
     * the row is bound.
     */
    private int[] frameResIds;
    private int selectedBackgroundRes;
    private int itemLayoutRes;

    public NoteMarkAdapter(BaseActivity activity, ArrayList<BodyMark> marks, int[] frameResIds) {
        this.activity = activity;
        this.marks = marks;
        this.frameResIds = frameResIds;
        this.selectedBackgroundRes = R.drawable.shape_frame_blue;
        this.itemLayoutRes = R.layout.item_note_mark;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_ attributes on the layout's root are not
        // applied.
        View view = View.inflate(activity, itemLayoutRes, null);
        return new NoteMarkHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final NoteMarkHolder noteMarkHolder = (NoteMarkHolder) holder;
        final BodyMark mark = marks.get(position);
        if (mark != null) {
            if (mark.isSelect()) {
                noteMarkHolder.itemCbImage.setChecked(true);
                noteMarkHolder.itemRlImage.setBackgroundResource(selectedBackgroundRes);
            } else {
                noteMarkHolder.itemCbImage.setChecked(false);
                noteMarkHolder.itemRlImage.setBackgroundColor(activity.getResources().getColor(R.color.colorTransparent));
            }
            // The index is the mark's id: a mark with id 3 shows frameResIds[3] wherever it sits
            // in the list.
            noteMarkHolder.ivFrame.setImageResource(frameResIds[mark.getId()]);
            noteMarkHolder.itemRlImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new state is the inverse of the checkbox as currently shown, which the
                    // bind above set equal to mark.isSelect().
                    mark.setSelect(!noteMarkHolder.itemCbImage.isChecked());
                    if (mark.isSelect()) {
                        noteMarkHolder.itemCbImage.setChecked(true);
                        noteMarkHolder.itemRlImage.setBackgroundResource(selectedBackgroundRes);
                    } else {
                        noteMarkHolder.itemCbImage.setChecked(false);
                        noteMarkHolder.itemRlImage.setBackgroundColor(activity.getResources().getColor(R.color.colorTransparent));
                    }
                    notifyDataSetChanged();
                    if (itemClickListener != null) {
                        // The listener receives the full list, not the single mark, after the flag
                        // has already been changed.
                        itemClickListener.onItemClick(view, position, marks);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Sizes must match exactly: 5 marks with 4 frame ids gives 0 rows rather than a partial
        // list.
        if (marks != null && frameResIds != null && marks.size() == frameResIds.length) {
            return marks.size();
        }
        return 0;
    }

    class NoteMarkHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_frame)
        ImageView ivFrame;
        @BindView(R.id.item_cb_image)
        CheckBox itemCbImage;
        @BindView(R.id.item_rl_image)
        RelativeLayout itemRlImage;

        public NoteMarkHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
