/*
 * Shared click listener whose kind code picks an action. The owner and extra objects are cast to
 * whatever types that action expects, so a wrong pairing fails with ClassCastException only at
 * click time. Kind 0 forwards to AddLabelActivity, kind 1 toggles a label's selection in a
 * LabelAdapter, and any other kind loads the notes for a label into a BookmarksFragment.
 */
package com.velsavel.alquranulkareem.activities;

import android.view.View;

import app.adapters.FunctionObserver;
import app.adapters.LabelAdapter;

import com.velsavel.alquranulkareem.QuranApp;

import com.velsavel.alquranulkareem.database.LabelItem;

import app.quran.ui.BookmarksFragment;
import app.quran.ui.NotesObserver;


public final class LabelClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Both are untyped; their real classes depend on kind, for example a LabelAdapter and a
     * LabelItem for kind 1.
     */
    public final Object owner,extra;

    public LabelClickListener(Object owner, int kind, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AddLabelActivity.onLabelClick((AddLabelActivity) owner, (String) extra, view);
                return;
            case 1:
                LabelAdapter labelAdapter = (LabelAdapter) owner;
                LabelItem labelItem = (LabelItem) extra;
                // Clicking a selected label deselects it and vice versa; contains and remove
                // depend on how LabelItem defines equality.
                if (!labelAdapter.selected.contains(labelItem)) {
                    labelAdapter.selected.add(labelItem);
                } else {
                    labelAdapter.selected.remove(labelItem);
                }
                // Redraws every row so the changed selection is shown.
                labelAdapter.notifyDataSetChanged();
                return;
            default:
                BookmarksFragment bookmarksFragment = (BookmarksFragment) owner;
                LabelItem label = (LabelItem) extra;
                final NotesObserver observer = new NotesObserver(bookmarksFragment, 3);
                // Notes with this label, newest first, observed while the fragment's view lives.
                QuranApp.appDatabase.noteDao().getNotesForLabel(label.id).observe(bookmarksFragment.getViewLifecycleOwner(), new FunctionObserver(observer, 1));
                return;
        }
    }
}
