/*
 * Exercises notes, labels and bookmark browsing against the app's Room database, reading the
 * stored rows back with raw SQL through count. addNote and addLabel fill in the editor screens,
 * save, and wait until the screen finishes; addLabel then reads the label's id and color back to
 * build a LabelItem to compare against. idle drains the main looper repeatedly with short sleeps,
 * so that results produced on other threads can post to the UI. Both tests depend on the ids the
 * database hands out, which are 1 for the first saved note and 2 for the second.
 */
package com.velsavel.alquranulkareem.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.chip.ChipGroup;
import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.QuranAppTest;
import com.velsavel.alquranulkareem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

import app.quran.ui.BookmarksFragment;
import com.velsavel.alquranulkareem.database.Note;
import com.velsavel.alquranulkareem.database.LabelItem;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    private static int count(String sql) {
        // Returns the first column of the first row, so it suits only single-value queries such as
        // COUNT(*).
        try (Cursor c = QuranApp.appDatabase.getOpenHelper().getReadableDatabase().query(sql)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static void idle() throws InterruptedException {
        // Thirty rounds of draining with 10 ms sleeps give other threads roughly 300 ms to post
        // their work.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A note made in para 30's list (isSura false) or its surah's, at the given list row. */
    private static AddNoteActivity addNote(int sura, int aya, String text, boolean isSura, int row) throws Exception {
        // The para is always 30, and POSITION is the list row that is later passed back as the
        // reader's "bmaya" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNoteActivity.class)
                .putExtra("SURA", sura).putExtra("PARA", 30).putExtra("AYA", aya).putExtra("IS_SURA", isSura).putExtra("POSITION", row);
        AddNoteActivity add = Robolectric.buildActivity(AddNoteActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.note_detail)).setText(text);
        add.findViewById(R.id.note_save).performClick();
        // The screen finishes only after the save, so finishing marks the point where the row is
        // in the database.
        QuranAppTest.idleUntil(add::isFinishing);
        return add;
    }

    private static LabelItem addLabel(String name) throws Exception {
        AddLabelActivity add = Robolectric.buildActivity(AddLabelActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.label_name_input)).setText(name);
        add.findViewById(R.id.label_save).performClick();
        QuranAppTest.idleUntil(add::isFinishing);
        // If two labels share a name, the first row returned is the one used.
        try (Cursor c = QuranApp.appDatabase.getOpenHelper().getReadableDatabase().query("SELECT id, color FROM label WHERE name=?", new Object[]{name})) {
            c.moveToFirst();
            LabelItem label = new LabelItem(name, c.getString(1));
            label.id = c.getInt(0);
            return label;
        }
    }

    @Test
    public void aNoteIsAddedEditedWithLabelsAndItsLabelsCleared() throws Exception {
        AddNoteActivity add = addNote(112, 1, "Oneness", true, 1);
        // The saved title is built from the surah number and name, as in "112. AL-IKHLAS".
        assertEquals(1, count("SELECT COUNT(*) FROM note WHERE title='112. AL-IKHLAS' AND note='Oneness' AND sura=112"));

        LabelItem label = addLabel("Study");
        // The picker starts with no labels preselected.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), LabelSelectActivity.class)
                .putParcelableArrayListExtra("EXTRA_LABELS", new ArrayList<LabelItem>());
        LabelSelectActivity select = Robolectric.buildActivity(LabelSelectActivity.class, pick).setup().get();
        RecyclerView labels = select.findViewById(R.id.labels_rv);
        QuranAppTest.idleUntil(() -> labels.getAdapter().getItemCount() == 1);
        // The RecyclerView creates child views only after measure and layout, so without these
        // getChildAt(0) has no row to click.
        labels.measure(0, 0);
        labels.layout(0, 0, 500, 1000);
        labels.getChildAt(0).performClick();
        // Going back returns the current selection as the activity's result intent.
        select.onBackPressed();
        Intent chosen = shadowOf(select).getResultIntent();
        assertEquals(label, chosen.getParcelableArrayListExtra("EXTRA_LABELS").get(0));

        Note note = new Note("112. AL-IKHLAS", "Oneness", 112, 1, 1, 30, 1, 1, true, null);
        // Id 1 matches the first note saved in this test, so the edit updates that row.
        note.id = 1;
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddNoteActivity.class).putExtra("EXTRA_EDIT", true).putExtra("EXTRA_NOTE", note);
        AddNoteActivity editor = Robolectric.buildActivity(AddNoteActivity.class, edit).setup().get();
        // The picker's result is handed to the editor directly, and the editor must show one chip
        // for the chosen label.
        editor.onActivityResult(9834, Activity.RESULT_OK, chosen);
        assertEquals(1, ((ChipGroup) editor.findViewById(R.id.labels_group)).getChildCount());
        editor.findViewById(R.id.note_save).performClick();
        QuranAppTest.idleUntil(editor::isFinishing);
        assertEquals(1, count("SELECT COUNT(*) FROM labelnote WHERE note_id=1"));

        AddNoteActivity again = Robolectric.buildActivity(AddNoteActivity.class, edit).setup().get();
        // Passing an empty label list and saving must remove the note's existing label links.
        again.onActivityResult(9834, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("EXTRA_LABELS", new ArrayList<LabelItem>()));
        again.findViewById(R.id.note_save).performClick();
        QuranAppTest.idleUntil(again::isFinishing);
        assertEquals(0, count("SELECT COUNT(*) FROM labelnote WHERE note_id=1"));
    }

    @Test
    public void bookmarksListSearchFilterDeleteAndOpen() throws Exception {
        addNote(1, 2, "Praise", true, 2);
        // A short pause keeps the two saves apart in time; the list then shows the later note,
        // Oneness, first.
        Thread.sleep(5);
        addNote(112, 1, "Oneness", false, 584);
        LabelItem label = addLabel("Tawheed");
        // This links the new label to note id 2, the para note, so the label's chip can filter
        // down to it.
        QuranApp.appDatabase.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO labelnote VALUES (?, 2)", new Object[]{label.id});

        ActivityController<SuraParaNotesActivity> controller = Robolectric.buildActivity(SuraParaNotesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SuraParaNotesActivity.class).putExtra("tab", 2)).setup();
        SuraParaNotesActivity index = controller.get();
        idle();
        BookmarksFragment bookmarks = (BookmarksFragment) index.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BookmarksFragment).findFirst().get();
        QuranAppTest.idleUntil(() -> bookmarks.adapter.getItemCount() == 2);
        assertEquals("Oneness", bookmarks.adapter.notes.get(0).desc);

        // This menu item must switch the list to a LinearLayoutManager.
        bookmarks.onOptionsItemSelected(new RoboMenuItem(25));
        assertTrue(bookmarks.binding.bookmarksRv.getLayoutManager() instanceof androidx.recyclerview.widget.LinearLayoutManager);

        // The search text "Prai" must narrow the list to the Praise note.
        bookmarks.binding.searchNotes.setText("Prai");
        QuranAppTest.idleUntil(() -> bookmarks.adapter.getItemCount() == 1);
        assertEquals("Praise", bookmarks.adapter.notes.get(0).desc);

        ChipGroup chips = bookmarks.binding.filterChipsGroup;
        // Two chips appear, and clicking chip 1 leaves only the labelled surah-112 note. Clicking
        // chip 0 shows both notes again.
        QuranAppTest.idleUntil(() -> chips.getChildCount() == 2);
        chips.getChildAt(1).performClick();
        QuranAppTest.idleUntil(() -> bookmarks.adapter.getItemCount() == 1 && bookmarks.adapter.notes.get(0).sura == 112);
        chips.getChildAt(0).performClick();
        QuranAppTest.idleUntil(() -> bookmarks.adapter.getItemCount() == 2);

        RecyclerView rows = bookmarks.binding.bookmarksRv;
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 2000);
        // Row 0 is the para note, so the reader opens with para 30 and the row 584 stored when the
        // note was added.
        rows.getChildAt(0).performClick();
        Intent read = shadowOf(index).getNextStartedActivity();
        assertEquals(30, read.getIntExtra("parano", 0));
        assertEquals(584, read.getIntExtra("bmaya", 0));

        // A long click starts selection mode, a click adds the second row, and action item 10 asks
        // to delete; confirming removes both notes.
        rows.getChildAt(0).performLongClick();
        rows.getChildAt(1).performClick();
        bookmarks.adapter.listener.onActionItemClicked(bookmarks.adapter.actionMode, new RoboMenuItem(10));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        QuranAppTest.idleUntil(() -> count("SELECT COUNT(*) FROM note") == 0);
        assertEquals(0, count("SELECT COUNT(*) FROM note"));

        QuranAppTest.idleUntil(() -> bookmarks.adapter.getItemCount() == 0);
        // After the screen is destroyed, the fragment's adapter must no longer pick up new notes,
        // so it stays empty even after the added note.
        controller.pause().stop().destroy();
        addNote(1, 3, "Later", true, 3);
        idle();
        assertEquals(0, bookmarks.adapter.getItemCount());
    }
}
