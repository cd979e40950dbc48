package com.velsavel.alquranulkareem.activities;

import android.view.View;

import app.adapters.FunctionObserver;
import app.adapters.LabelAdapter;

import com.velsavel.alquranulkareem.QuranApp;

import g2.LabelItem;

import app.quran.ui.BookmarksFragment;
import app.quran.ui.NotesObserver;

import java.util.ArrayList;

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
                labelAdapter.notifyDataSetChanged();
                return;
            default:
                BookmarksFragment bookmarksFragment = (BookmarksFragment) obj2;
                LabelItem label = (LabelItem) obj;
                final NotesObserver observer = new NotesObserver(bookmarksFragment, 3);
                // Notes with this label, newest first, observed while the fragment's view lives.
                QuranApp.appDatabase.noteDao().getNotesForLabel(label.id).observe(bookmarksFragment.getViewLifecycleOwner(), new FunctionObserver(observer, 1));
                return;
        }
    }
}
