package app.quran.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;

import h2.NoteItemViewBinding;
import kotlin.jvm.internal.Intrinsics;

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
        int n = this.kind;
        BookmarksFragment bookmarksFragment = this.target;
        switch (n) {
            case 0: {
                // Open the search card and hide the filter chips
                int n2 = BookmarksFragment.DEFAULT_TAG;
                Intrinsics.checkNotNullParameter(bookmarksFragment, "this$0");
                NoteItemViewBinding binding = bookmarksFragment.binding;
                // binding is null after onDestroyView, so a click that arrives then fails here
                // instead of touching stale views.
                Intrinsics.checkNotNull(binding);
                ((CardView) binding.g).setVisibility(0);
                NoteItemViewBinding binding2 = bookmarksFragment.binding;
                Intrinsics.checkNotNull(binding2);
                ((LinearLayout) binding2.c).setVisibility(8);
                return;
            }
            case 1: {
                // Close the search card, clear the query and reload all notes
                int n4 = BookmarksFragment.DEFAULT_TAG;
                Intrinsics.checkNotNullParameter(bookmarksFragment, "this$0");
                NoteItemViewBinding binding = bookmarksFragment.binding;
                Intrinsics.checkNotNull(binding);
                ((CardView) binding.g).setVisibility(8);
                NoteItemViewBinding binding3 = bookmarksFragment.binding;
                Intrinsics.checkNotNull(binding3);
                ((LinearLayout) binding3.c).setVisibility(0);
                NoteItemViewBinding binding4 = bookmarksFragment.binding;
                Intrinsics.checkNotNull(binding4);
                ((AppCompatEditText) binding4.h).setText("");
                bookmarksFragment.loadNotes();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(bookmarksFragment, "this$0");
                int n3 = BookmarksFragment.DEFAULT_TAG;
                bookmarksFragment.loadNotes();
                return;
            }
        }
    }
}
