package com.velsavel.alquranulkareem.activities;

import android.view.View;

import androidx.lifecycle.z_2;

import app.adapters.FunctionObserver;
import app.adapters.LabelAdapter;

import com.velsavel.alquranulkareem.QuranApp;

import f2.NoteQueryCallable;
import f2.NoteRepository;

import g2.LabelItem;

import app.quran.ui.BookmarksFragment;
import app.quran.ui.NotesObserver;

import java.util.ArrayList;

import o1.DatabaseBase;
import o1.QueryStatement;

/**
 * kind picks the action. The types of owner and extra depend on kind: 0 is AddLabelActivity and
 * String, 1 is LabelAdapter and LabelItem, any other value is BookmarksFragment and LabelItem.
 */
public final class LabelClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner,extra;

    public LabelClickListener(Object obj,int i3,Object obj2) {
        this.kind = i3;
        this.owner = obj;
        this.extra = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.extra;
        Object obj2= this.owner;
        switch (this.kind) {
            case 0:
                AddLabelActivity.onLabelClick((AddLabelActivity) obj2,(String) obj,view);
                return;
            case 1:
                LabelAdapter labelAdapter = (LabelAdapter) obj2;
                LabelItem labelItem = (LabelItem) obj;
                // Toggles the label in the adapter's selection: added if absent, removed if
                // present.
                ArrayList list = labelAdapter.selected;
                if (!list.contains(labelItem)) {
                    list.add(labelItem);
                } else {
                    list.remove(labelItem);
                }
                labelAdapter.d();
                return;
            default:
                BookmarksFragment bookmarksFragment = (BookmarksFragment) obj2;
                LabelItem label = (LabelItem) obj;
                NoteRepository noteRepository = QuranApp.appDb.noteDao();
                // One parameter, the label id, bound at index 1. Notes come newest first.
                QueryStatement query = QueryStatement.acquire(
                        "SELECT note.* FROM labelnote INNER JOIN label ON label.id=labelnote.label_id INNER JOIN note ON note.id=labelnote.note_id WHERE labelnote.label_id=? ORDER BY created_at DESC",
                        1);
                query.bind(label.id, 1);
                // The LiveData watches all three joined tables, so a change to any of them reruns
                // the query.
                z_2 notes = ((DatabaseBase) noteRepository.database).invalidationTracker
                        .createLiveData(new String[]{"labelnote", "label", "note"}, new NoteQueryCallable(noteRepository, query, 1));
                final NotesObserver observer = new NotesObserver(bookmarksFragment, 3);
                notes.e(new FunctionObserver(observer, 1));
                return;
        }
    }
}
