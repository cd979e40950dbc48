/*
 * Reacts to text edits for two different screens, chosen by kind. Kind 0 searches a
 * BookmarksFragment's notes, and any other kind narrows a GotoDialog's verse input to the chosen
 * surah. target is cast to the matching type on each change, so the kind and the target passed to
 * the constructor must agree.
 */
package app.quran.ui;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import app.adapters.FunctionObserver;
import app.adapters.NoteAdapter;

import com.velsavel.alquranulkareem.QuranApp;

import java.util.ArrayList;

import quran.ui.GotoDialog;
import quran.ui.QuranData;
import quran.ui.RangeInputFilter;

import kotlin.jvm.internal.Intrinsics;

public final class SearchTextWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    public SearchTextWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Only onTextChanged does any work; this callback and beforeTextChanged are empty.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
        switch (kind) {
            case 0: {
                if (sequence.toString().length() > 0) {
                    BookmarksFragment fragment = (BookmarksFragment) target;
                    // Wraps the query in percent signs, so mercy becomes %mercy%. Every keystroke
                    // starts a new lifecycle-bound observation, and its results go to
                    // NotesObserver mode 1.
                    String pattern = "%" + sequence + "%";
                    NotesObserver observer = new NotesObserver(fragment, 1);
                    QuranApp.appDatabase.noteDao().search(pattern).observe(fragment.getViewLifecycleOwner(), new FunctionObserver(observer, 1));
                } else {
                    NoteAdapter adapter = ((BookmarksFragment) target).adapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    // An empty query shows no notes at all instead of reloading them; the
                    // close-search button is what restores the full list.
                    adapter.setNotes(new ArrayList<>());
                }
                return;
            }
            default:
                if (sequence.length() > 0) {
                    GotoDialog dialog = (GotoDialog) target;
                    // Limit the verse input to the number of verses in the chosen surah
                    dialog.verseCount = QuranData.suraVerseCounts[Integer.parseInt(sequence.toString()) - 1];
                    dialog.titleText.setText("Enter Verse Number between 1 - " + dialog.verseCount);
                    dialog.ayatInput.setHint("1 - " + dialog.verseCount);
                    dialog.ayatInput.setFilters(new InputFilter[]{new RangeInputFilter(dialog.verseCount)});
                }
                return;
        }
    }
}
