/*
 * Lists editable text marks, keeps one row as the current selection, and lets the host move the
 * selection or add, rewrite or delete marks relative to it. setMarks stores copies of the given
 * marks in a new list and resets the selection to the first row; moveSelection, addMark,
 * removeSelected and updateSelectedMark change the list or index and then redraw. Binding marks
 * the selected row with a background colour and, depending on mode, with add and select buttons,
 * and calls onMarkFocus for it. The buttons report their row's mark through OnMarkActionListener.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.bean.Note.TextMark;
import com.cysario.www.portableultrasoundimagingsystem.R;

import java.util.ArrayList;

public class NoteTextMarkAdapter extends RecyclerViewBaseAdapter {
    private Context context;
    private ArrayList<TextMark> marks;
    /**
     * Chooses button visibility when binding; any value other than 0 and 1 shows both buttons on
     * every row.
     */
    private int mode;
    /**
     * Row index of the current selection; moveSelection and removeSelected clamp it to 0..size-1,
     * falling back to 0 on an empty list.
     */
    private int selectedIndex;
    private OnMarkActionListener listener;

    public void setListener(OnMarkActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list built in setMarks, not the list that was passed in.
     */
    public ArrayList<TextMark> getMarks() {
        return marks;
    }

    public void setMarks(ArrayList<TextMark> marks) {
        // A null argument keeps the current list (still null when called from the constructor) but
        // the selection is still reset to 0.
        if (marks != null){
            ArrayList<TextMark> newMarks = new ArrayList<>();
            for (TextMark mark:marks){
                // Each entry is replaced by mark.copy() in a new list, so later adds and removes
                // here leave the caller's list unchanged.
                newMarks.add(mark.copy());
            }
            this.marks = newMarks;
        }
        selectedIndex = 0;
    }

    /**
     * Moves the selection by a relative step and clamps it. Example: selectedIndex 2, 4 marks,
     * nextIndex +5 gives 7, clamped to 3 and returned. Returns -1 when the clamped index equals
     * the current one, as when stepping -1 from row 0; an empty list clamps to -1, then to 0, and
     * also returns -1. The list must not be null.
     */
    public int moveSelection(int nextIndex){
        int index = selectedIndex + nextIndex;
        if (index > marks.size() - 1 ){
            index = marks.size() - 1 ;
        }
        if (index < 0){
            index = 0;
        }
        if (selectedIndex != index){
            selectedIndex = index;
            notifyDataSetChanged();
        }
        else{
            index = -1;
        }
        return index;
    }

    public NoteTextMarkAdapter(Context context, ArrayList<TextMark> marks, int mode) {
        this.context = context;
        this.mode = mode;
        setMarks(marks);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_note_text_mark, null);
        return new NoteMarkHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NoteMarkHolder noteMarkHolder = (NoteMarkHolder) holder;
        final TextMark mark = marks.get(position);
        noteMarkHolder.tvItemNoteText.setText(mark.getMark());
        // mode 0 hides the buttons, mode 1 shows them only on the selected row
        if (mode == 0){
            noteMarkHolder.btItemNoteTextAdd.setVisibility(View.GONE);
            noteMarkHolder.btItemNoteTextSelect.setVisibility(View.GONE);
            noteMarkHolder.cbItemNoteText.setVisibility(View.GONE);
        }
        else if (mode == 1){
            if (position == this.selectedIndex){
                noteMarkHolder.btItemNoteTextAdd.setVisibility(View.VISIBLE);
                noteMarkHolder.btItemNoteTextSelect.setVisibility(View.VISIBLE);
                noteMarkHolder.cbItemNoteText.setVisibility(View.GONE);
            }
            else{
                noteMarkHolder.btItemNoteTextAdd.setVisibility(View.INVISIBLE);
                noteMarkHolder.btItemNoteTextSelect.setVisibility(View.INVISIBLE);
                noteMarkHolder.cbItemNoteText.setVisibility(View.GONE);
            }
        }
        else{
            noteMarkHolder.btItemNoteTextAdd.setVisibility(View.VISIBLE);
            noteMarkHolder.btItemNoteTextSelect.setVisibility(View.VISIBLE);
            noteMarkHolder.cbItemNoteText.setVisibility(View.GONE);
        }
        if (mark != null) {
            // The old listener is detached before setChecked, otherwise restoring the state of a
            // recycled view would fire the previous row's listener and write into that row's mark.
            noteMarkHolder.cbItemNoteText.setOnCheckedChangeListener(null);
            if (mark.isSelect()){
                noteMarkHolder.cbItemNoteText.setChecked(true);
            }
            else{
                noteMarkHolder.cbItemNoteText.setChecked(false);
            }
            if (position == this.selectedIndex) {
                noteMarkHolder.llItemNoteText.setBackgroundColor(context.getResources().getColor(R.color.color_main_menu_selected));
                if (this.listener != null) {
                    // Fires every time the selected row is bound, not only when the selection
                    // changes, so the host may receive the same mark repeatedly.
                    this.listener.onMarkFocus(mark);
                }
            } else {
                noteMarkHolder.llItemNoteText.setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
            }
            noteMarkHolder.llItemNoteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The previous index is kept so both the old and the new row are refreshed.
                    int curSelectItemIndex = selectedIndex;
                    selectedIndex = position;
                    NoteTextMarkAdapter.this.notifyDataSetChanged();
                    NoteTextMarkAdapter.this.notifyItemChanged(curSelectItemIndex);
                    NoteTextMarkAdapter.this.notifyItemChanged(selectedIndex);
                }
            });
            noteMarkHolder.btItemNoteTextAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time and reads from the adapter's list
                    // rather than the local mark.
                    TextMark selectedMark = NoteTextMarkAdapter.this.marks.get(position);
                    if (NoteTextMarkAdapter.this.listener != null){
                        NoteTextMarkAdapter.this.listener.onMarkAdd(selectedMark);
                    }
                }
            });
            noteMarkHolder.btItemNoteTextSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextMark selectedMark = NoteTextMarkAdapter.this.marks.get(position);
                    if (NoteTextMarkAdapter.this.listener != null){
                        NoteTextMarkAdapter.this.listener.onMarkSelect(selectedMark);
                    }
                }
            });
            noteMarkHolder.cbItemNoteText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    NoteTextMarkAdapter.this.marks.get(position).setSelect(b);
                    NoteTextMarkAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (marks == null) {
            return 0;
        }
        return marks.size();
    }

    public int addMark(String mark){
        // The new mark is flagged selected and inserted at the top, but selectedIndex is not
        // moved: with selectedIndex 2, index 2 now holds what was at index 1, and with
        // selectedIndex 0 the new mark becomes the selected row.
        TextMark textMark = new TextMark();
        textMark.setSelect(true);
        textMark.setMark(mark);
        marks.add(0, textMark);
        notifyDataSetChanged();
        return selectedIndex;
    }

    public boolean hasSelection(){
        // False only when selectedIndex is past the end, which includes an empty list with index
        // 0.
        return marks.size() > selectedIndex;
    }

    public int removeSelected(){
        if (hasSelection()){
            marks.remove(selectedIndex);
            notifyDataSetChanged();
            // Clamp after removal. Example: 3 marks with row 2 selected leaves size 2, so the
            // index becomes 1; removing the only mark gives -1, then 0.
            if (selectedIndex > marks.size() - 1 ){
                selectedIndex = marks.size() - 1 ;
            }
            if (selectedIndex < 0){
                selectedIndex = 0;
            }
        }
        return selectedIndex;
    }

    public int updateSelectedMark(String mark){
        // Rewrites the text in place; list order and selection stay the same.
        if (marks.size() > selectedIndex){
            marks.get(selectedIndex).setMark(mark);
            notifyDataSetChanged();
        }
        return selectedIndex;
    }

    class NoteMarkHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item_note_text)
        TextView tvItemNoteText;
        @BindView(R.id.bt_item_note_text_select)
        Button btItemNoteTextSelect;
        @BindView(R.id.bt_item_note_text_append)
        Button btItemNoteTextAdd;
        @BindView(R.id.cb_item_note_text)
        CheckBox cbItemNoteText;
        @BindView(R.id.ll_item_note_text)
        LinearLayout llItemNoteText;

        public NoteMarkHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * onMarkAdd and onMarkSelect come from the row's two buttons, onMarkFocus from binding the
     * selected row.
     */
    public interface OnMarkActionListener{
        void onMarkAdd(TextMark mark);
        void onMarkSelect(TextMark mark);
        void onMarkFocus(TextMark mark);
    }
}
