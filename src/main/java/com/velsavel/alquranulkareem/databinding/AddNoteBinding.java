/*
 * Inflates the add_note layout and keeps its views in final fields, each found by id in the
 * inflated root. Callers use the binding instead of looking views up.
 */
package com.velsavel.alquranulkareem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.chip.ChipGroup;
import com.velsavel.alquranulkareem.R;

/** The views of add_note. */
public final class AddNoteBinding {
    public final View root;
    public final ChipGroup labelsGroup;
    public final View labelsRoot;
    public final TextView btnNoteSaveText;
    public final CardView noteSave;
    public final View addLabelBtn;
    public final EditText noteTitle;
    public final TextView suraParaDetail;
    public final EditText noteDetail;

    /**
     * A field is null when add_note has no view with its id.
     */
    private AddNoteBinding(View root) {
        this.root = root;
        labelsGroup = root.findViewById(R.id.labels_group);
        labelsRoot = root.findViewById(R.id.labels_root);
        btnNoteSaveText = root.findViewById(R.id.btn_note_save_text);
        noteSave = root.findViewById(R.id.note_save);
        addLabelBtn = root.findViewById(R.id.add_label_btn);
        noteTitle = root.findViewById(R.id.note_title);
        suraParaDetail = root.findViewById(R.id.sura_para_detail);
        noteDetail = root.findViewById(R.id.note_detail);
    }

    public static AddNoteBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflater ignores the root's layout_ attributes and attaches nothing;
        // the caller places root itself.
        return new AddNoteBinding(inflater.inflate(R.layout.add_note, null, false));
    }
}
