/*
 * Binds the five views of a NoteTextMarkAdapter row holder by id and releases them again. The
 * constructor fills the holder's fields; unbind nulls them and drops the holder, after which a
 * second unbind throws.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class NoteTextMarkAdapter$NoteMarkHolder_ViewBinding<T extends NoteTextMarkAdapter.NoteMarkHolder> implements Unbinder {
    protected T target;

    @UiThread
    public NoteTextMarkAdapter$NoteMarkHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class; the quoted field name is used in that error message.
        target.tvItemNoteText = Utils.findRequiredViewAsType(source, R.id.tv_item_note_text, "field 'tvItemNoteText'", TextView.class);
        target.btItemNoteTextSelect = Utils.findRequiredViewAsType(source, R.id.bt_item_note_text_select, "field 'btItemNoteTextSelect'", Button.class);
        // The field named for "Add" is bound to the append id.
        target.btItemNoteTextAdd = Utils.findRequiredViewAsType(source, R.id.bt_item_note_text_append, "field 'btItemNoteTextAdd'", Button.class);
        target.cbItemNoteText = Utils.findRequiredViewAsType(source, R.id.cb_item_note_text, "field 'cbItemNoteText'", CheckBox.class);
        target.llItemNoteText = Utils.findRequiredViewAsType(source, R.id.ll_item_note_text, "field 'llItemNoteText'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so this check makes a repeated unbind fail at
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvItemNoteText = null;
        target.btItemNoteTextSelect = null;
        target.btItemNoteTextAdd = null;
        target.cbItemNoteText = null;
        target.llItemNoteText = null;

        this.target = null;
    }
}
