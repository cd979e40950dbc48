/*
 * Receives a query result as a list and routes it by the mode fixed at construction. Any mode
 * other than 0 hands the list straight to the fragment's adapter as notes. Mode 0 treats it as
 * labels and rebuilds the fragment's filter chip group: an "All" chip first, then one coloured
 * chip per label in list order.
 */
package app.quran.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.velsavel.alquranulkareem.activities.LabelClickListener;

import java.util.List;

import com.velsavel.alquranulkareem.database.LabelItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Hands query results to the bookmarks screen. Mode 0 turns the labels into filter chips, after an
 * "All" chip; modes 1 (search), 2 (all notes) and 3 (one label's notes) show the notes.
 */
public final class NotesObserver extends Lambda implements Function1 {
    public final BookmarksFragment fragment;
    public final int mode;

    public NotesObserver(BookmarksFragment fragment, int mode) {
        super(1);
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public Object invoke(Object result) {
        List list = (List) result;
        // Any non-zero mode is taken as a note list, not just 1 to 3.
        if (mode != 0) {
            fragment.adapter.setNotes(list);
        } else if (fragment.binding != null) {
            ChipGroup chips = fragment.binding.filterChipsGroup;
            // Cleared first so each new result replaces the chips rather than adding to them.
            chips.removeAllViews();
            Chip all = new Chip(chips.getContext());
            all.setText("All");
            all.setOnClickListener(new SearchToggleClickListener(fragment, 2));
            chips.addView(all);
            for (Object item : list) {
                LabelItem label = (LabelItem) item;
                Chip chip = new Chip(chips.getContext());
                chip.setText(label.name);
                // Color.parseColor throws IllegalArgumentException when the stored colour is not a
                // form it accepts, such as "#RRGGBB".
                chip.setChipBackgroundColor(ColorStateList.valueOf(Color.parseColor(label.color)));
                chip.setOnClickListener(new LabelClickListener(fragment, 2, label));
                chips.addView(chip);
            }
        }
        return Unit.INSTANCE;
    }
}
