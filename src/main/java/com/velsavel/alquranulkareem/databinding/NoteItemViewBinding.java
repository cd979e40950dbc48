/*
 * Holds one note row's views, from the card and its edit control to the date, body, place and
 * title texts.
 */
package com.velsavel.alquranulkareem.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of note_item_view. */
public final class NoteItemViewBinding {
    public final FrameLayout root;
    public final LinearLayout noteCard;
    public final TextView noteEdit;
    /**
     * NoteLabelColor paints this frame with the note's first label colour, or clears it.
     */
    public final FrameLayout noteFrame;
    public final TextView noteItemDate;
    public final TextView noteItemDesc;
    public final TextView noteItemSuraDetails;
    public final TextView noteItemTitle;

    /**
     * Five arguments are TextViews and two are FrameLayouts, so argument order alone decides which
     * field gets which view.
     */
    public NoteItemViewBinding(FrameLayout root, LinearLayout noteCard, TextView noteEdit, FrameLayout noteFrame,
            TextView noteItemDate, TextView noteItemDesc, TextView noteItemSuraDetails, TextView noteItemTitle) {
        this.root = root;
        this.noteCard = noteCard;
        this.noteEdit = noteEdit;
        this.noteFrame = noteFrame;
        this.noteItemDate = noteItemDate;
        this.noteItemDesc = noteItemDesc;
        this.noteItemSuraDetails = noteItemSuraDetails;
        this.noteItemTitle = noteItemTitle;
    }
}
