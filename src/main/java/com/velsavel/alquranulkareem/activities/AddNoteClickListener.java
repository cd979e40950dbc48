/*
 * Routes clicks in the note editor to one of three static handlers on AddNoteActivity, chosen by a
 * kind code fixed at construction, so one listener class serves several views.
 */
package com.velsavel.alquranulkareem.activities;

import android.view.View;

public final class AddNoteClickListener implements View.OnClickListener {
    public final int kind;
    public final AddNoteActivity activity;

    public AddNoteClickListener(AddNoteActivity addNoteActivity,int i3) {
        this.kind = i3;
        this.activity = addNoteActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
         // Kind 0 handles a label chip and kind 1 the add-label button; any other value, such as
         // 2, falls through to save.
         switch (this.kind) {
            case 0:
                AddNoteActivity.onLabelChipClick(this.activity, view);
                return;
            case 1:
                AddNoteActivity.onAddLabelClick(this.activity, view);
                return;
            default:
                AddNoteActivity.onSaveClick(this.activity, view);
                return;
        }
    }
}
