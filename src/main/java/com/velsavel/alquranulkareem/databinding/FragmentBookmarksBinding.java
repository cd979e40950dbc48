/*
 * Holds the bookmarks screen's views: the notes list, the filter chip group that NotesObserver
 * refills, and the search card with its open and close controls and text field.
 */
package com.velsavel.alquranulkareem.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

/** The views of fragment_bookmarks. */
public final class FragmentBookmarksBinding {
    public final LinearLayout root;
    public final RecyclerView bookmarksRv;
    public final LinearLayout chipsViewRoot;
    public final TextView closeSearch;
    /**
     * NotesObserver clears and rebuilds this group's chips each time labels arrive.
     */
    public final ChipGroup filterChipsGroup;
    public final AppCompatImageView openSearch;
    public final CardView searchCard;
    public final AppCompatEditText searchNotes;

    /**
     * Arguments are stored as given and in this order; root and chipsViewRoot share a type, so
     * swapping them would still compile.
     */
    public FragmentBookmarksBinding(LinearLayout root, RecyclerView bookmarksRv, LinearLayout chipsViewRoot,
            TextView closeSearch, ChipGroup filterChipsGroup, AppCompatImageView openSearch, CardView searchCard,
            AppCompatEditText searchNotes) {
        this.root = root;
        this.bookmarksRv = bookmarksRv;
        this.chipsViewRoot = chipsViewRoot;
        this.closeSearch = closeSearch;
        this.filterChipsGroup = filterChipsGroup;
        this.openSearch = openSearch;
        this.searchCard = searchCard;
        this.searchNotes = searchNotes;
    }
}
