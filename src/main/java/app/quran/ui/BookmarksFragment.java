/*
 * Lists the user's notes in a RecyclerView whose layout follows the boolean preference
 * KEY_NOTES_VIEW, which defaults to a two-column staggered grid. onCreateView binds the views and
 * creates the preference store and the adapter. onViewCreated then sets the layout, attaches the
 * adapter, starts the note query and wires up the search controls and a label query. An options
 * item with id 25 flips the preference, lays out the list again and swaps the item's title.
 * binding exists only between onCreateView and onDestroyView, so any method that touches it must
 * run in that window.
 */
package app.quran.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapters.FunctionObserver;
import app.adapters.NoteAdapter;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.SettingsStore;
import com.google.android.material.chip.ChipGroup;

import com.velsavel.alquranulkareem.databinding.FragmentBookmarksBinding;
import kotlin.jvm.internal.Intrinsics;

public final class BookmarksFragment
extends Fragment {
    /**
     * Replaced by a new adapter on every onCreateView; SearchTextWatcher reads it to empty the
     * list when the query is cleared.
     */
    public NoteAdapter adapter;
    /**
     * Null after onDestroyView; every access through it assumes the view still exists.
     */
    public FragmentBookmarksBinding binding;
    /**
     * Set in onCreateView; the methods that read it throw UninitializedPropertyAccessException if
     * they are called earlier.
     */
    public SettingsStore prefManager;

    /**
     * Shows all notes, newest first. Each call builds a new LiveData, observed while the view
     * lives, and results reach NotesObserver in mode 2.
     */
    public final void loadNotes() {
        NotesObserver observer = new NotesObserver(this, 2);
        // observe ties the subscription to the view lifecycle, so it ends when the view is
        // destroyed. Calling this again adds another subscription without removing the earlier
        // one.
        QuranApp.appDatabase.noteDao().getAll().observe(getViewLifecycleOwner(), new FunctionObserver(observer, 1));
    }

    public final void updateLayoutManager() {
        RecyclerView.LayoutManager layoutManager;
        SettingsStore preferences = this.prefManager;
        // Throws UninitializedPropertyAccessException when onCreateView has not run yet; the throw
        // on the next line is never reached.
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefManager");
            throw null;
        }
        // Grid view when KEY_NOTES_VIEW is set, list view otherwise
        if (preferences.preferences.getBoolean("KEY_NOTES_VIEW", true)) {
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        } else {
            layoutManager = new LinearLayoutManager(this.getContext());
        }
        // binding must be non-null here, so this is valid only while the view exists.
        binding.bookmarksRv.setLayoutManager(layoutManager);
    }

    public final void updateViewMenuTitle(MenuItem menuItem) {
        SettingsStore preferences = this.prefManager;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefManager");
            throw null;
        }
        // Starts with the list-mode title and switches to the grid-mode title when KEY_NOTES_VIEW
        // is true, which is also its default.
        String title = "\u275a\u275a";
        if (preferences.preferences.getBoolean("KEY_NOTES_VIEW", true)) {
            title = "\u2630";
        }
        menuItem.setTitle(title);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Group 0, item id 25, order 0; id 25 is what onOptionsItemSelected matches.
        // updateViewMenuTitle replaces the literal title at once, so the title reflects the stored
        // mode.
        MenuItem item = menu.add(0, 25, 0, "\u2630");
        this.updateViewMenuTitle(item);
        // The toggle always stays in the action bar.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_bookmarks, viewGroup, false);
        // Bind the required child views; a missing one is reported by its resource name
        int missingId = R.id.bookmarks_rv;
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.bookmarks_rv);
        if (recyclerView != null) {
            missingId = R.id.chips_view_root;
            LinearLayout chipsViewRoot = (LinearLayout) view.findViewById(R.id.chips_view_root);
            if (chipsViewRoot != null) {
                missingId = R.id.close_search;
                TextView closeSearch = (TextView) view.findViewById(R.id.close_search);
                if (closeSearch != null) {
                    missingId = R.id.filter_chips_group;
                    ChipGroup filterChipsGroup = (ChipGroup) view.findViewById(R.id.filter_chips_group);
                    if (filterChipsGroup != null) {
                        missingId = R.id.open_search;
                        AppCompatImageView openSearch = (AppCompatImageView) view.findViewById(R.id.open_search);
                        if (openSearch != null) {
                            missingId = R.id.search_card;
                            CardView searchCard = (CardView) view.findViewById(R.id.search_card);
                            if (searchCard != null) {
                                missingId = R.id.search_notes;
                                AppCompatEditText searchNotes = (AppCompatEditText) view.findViewById(R.id.search_notes);
                                if (searchNotes != null) {
                                    // The layout's root must be a LinearLayout; this cast throws
                                    // otherwise.
                                    LinearLayout rootLayout = (LinearLayout) view;
                                    this.binding = new FragmentBookmarksBinding(rootLayout, recyclerView, chipsViewRoot, closeSearch, filterChipsGroup, openSearch, searchCard, searchNotes);
                                    Context context = this.getContext();
                                    // The preference store and the adapter are created only after
                                    // every view is found, so a missing view leaves both fields
                                    // unset.
                                    this.prefManager = new SettingsStore(context, 13);
                                    this.adapter = new NoteAdapter(this.requireContext());
                                    return binding.root;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; getResourceName turns the id into its resource name
        // for the message.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so the destroyed view hierarchy is not kept alive; the adapter and
        // the preference store stay.
        this.binding = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // 25 is the id given to the toggle in onCreateOptionsMenu; other items go straight to the
        // superclass.
        if (menuItem.getItemId() == 25) {
            SettingsStore preferences = this.prefManager;
            if (preferences == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                throw null;
            }
            // Toggle between grid and list view
            boolean gridView = !preferences.preferences.getBoolean("KEY_NOTES_VIEW", true);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so updateLayoutManager and updateViewMenuTitle below already read the
            // new value. Example: starting from the default true, one tap stores false and
            // switches to a list.
            preferences.preferences.edit().putBoolean("KEY_NOTES_VIEW", gridView).apply();
            this.updateLayoutManager();
            this.updateViewMenuTitle(menuItem);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Without this, the fragment's onCreateOptionsMenu is not called and the toggle never
        // appears.
        this.setHasOptionsMenu(true);
        this.updateLayoutManager();
        binding.bookmarksRv.setItemAnimator(new DefaultItemAnimator());
        NoteAdapter noteAdapter = this.adapter;
        if (noteAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        binding.bookmarksRv.setAdapter(noteAdapter);
        this.loadNotes();
        // Mode 0 opens the search card and hides the chips. Mode 1 closes the card, clears the
        // query and reloads all notes.
        binding.openSearch.setOnClickListener(new SearchToggleClickListener(this, 0));
        binding.closeSearch.setOnClickListener(new SearchToggleClickListener(this, 1));
        // Each text change runs kind 0 of SearchTextWatcher against this fragment: a non-empty
        // query starts a search, and an empty one empties the adapter.
        binding.searchNotes.addTextChangedListener(new SearchTextWatcher(0, this));
        NotesObserver notesObserver = new NotesObserver(this, 0);
        // Labels are observed through NotesObserver mode 0, separately from the notes, and this
        // observation also stops when the view is destroyed.
        QuranApp.appDatabase.labelDao().getAll().observe(getViewLifecycleOwner(), new FunctionObserver(notesObserver, 1));
    }
}
