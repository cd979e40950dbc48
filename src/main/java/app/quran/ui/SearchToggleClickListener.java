package app.quran.ui;

import android.view.View;



/**
 * Click handler shared by the bookmarks search controls. kind 0 opens search, 1 closes it, and any
 * other value only reloads the notes.
 */
public final class SearchToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final BookmarksFragment target;

    public SearchToggleClickListener(BookmarksFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        BookmarksFragment bookmarksFragment = this.target;
        switch (this.kind) {
            case 0: {
                // Open the search card and hide the filter chips
                // binding is null after onDestroyView, so a click that arrives then fails here
                // instead of touching stale views.
                bookmarksFragment.binding.searchCard.setVisibility(View.VISIBLE);
                bookmarksFragment.binding.chipsViewRoot.setVisibility(View.GONE);
                return;
            }
            case 1: {
                // Close the search card, clear the query and reload all notes
                bookmarksFragment.binding.searchCard.setVisibility(View.GONE);
                bookmarksFragment.binding.chipsViewRoot.setVisibility(View.VISIBLE);
                bookmarksFragment.binding.searchNotes.setText("");
                bookmarksFragment.loadNotes();
                return;
            }
            default: {
                bookmarksFragment.loadNotes();
                return;
            }
        }
    }
}
