/*
 * Binds the single text view of a NoteTextRecyclerAdapter row holder by id, and unbind clears it;
 * a second unbind throws because the target is already null.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class NoteTextRecyclerAdapter$InstallApkHolder_ViewBinding<T extends NoteTextRecyclerAdapter.InstallApkHolder> implements Unbinder {
    protected T target;

    @UiThread
    public NoteTextRecyclerAdapter$InstallApkHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the id is missing from source or the view found is not a TextView.
        target.tvItemNoteTextIn = Utils.findRequiredViewAsType(source, R.id.tv_item_note_text_in, "field 'tvItemNoteTextIn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvItemNoteTextIn = null;

        this.target = null;
    }
}
