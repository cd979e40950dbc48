/*
 * Opens the index, reference, info and search screens under Robolectric and checks their list
 * sizes, their filtering, and the intents that taps start for the reader, mainly the "surano" and
 * "bmaya" extras. open builds an activity through setup and drains the main looper. tap clicks a
 * row using a real adapter view and returns the next intent the screen started. The search tests
 * wait on results produced off the main thread with QuranAppTest.idleUntil, and the translation
 * search first installs a translation database through PluginsTest.
 */
package com.velsavel.alquranulkareem.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.velsavel.alquranulkareem.QuranAppTest;
import com.velsavel.alquranulkareem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * A null intent builds the screen with its default launch intent.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent tap(Activity screen, ListView list, int position) {
        // The row view comes from the adapter, so click listeners that read the clicked view
        // receive one.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the intent it returns, so each tap reads only the
        // activity that tap started.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void surahAndParaListsFilterAndOpenTheReader() {
        SuraParaNotesActivity index = open(SuraParaNotesActivity.class, null);
        // The surah list lives on the pager's first child page, which must already be laid out
        // when this runs.
        ListView suras = (ListView) ((androidx.viewpager.widget.ViewPager) index.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.myparahlist);
        assertEquals(114, suras.getCount());
        // Positions are zero-based, so position 1 opens surah 2.
        Intent read = tap(index, suras, 1);
        assertEquals(2, read.getIntExtra("surano", 0));
        ((AppCompatEditText) index.getSupportActionBar().getCustomView().findViewById(R.id.redit)).setText("NAAS");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, suras.getCount());
        assertEquals(114, tap(index, suras, 0).getIntExtra("surano", 0));
    }

    @Test
    public void goToOpensTheVerseFromTheTajweedPage() {
        TajweedActivity tajweed = open(TajweedActivity.class, null);
        assertEquals("file:///android_asset/tajwid.html", shadowOf((WebView) tajweed.findViewById(R.id.niyatweb)).getLastLoadedUrl());
        shadowOf(tajweed).clickMenuItem(R.id.tajwid_goto);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) dialog.findViewById(R.id.surahSpinner)).setSelection(111);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("112", ((EditText) dialog.findViewById(R.id.surahNumber)).getText().toString());
        assertEquals("Enter Verse Number between 1 - 4", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        ((EditText) dialog.findViewById(R.id.ayatNumber)).setText("3");
        // The positive button opens the reader at the entered surah and verse, here 112:3.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent read = shadowOf(tajweed).getNextStartedActivity();
        assertEquals(112, read.getIntExtra("surano", 0));
        assertEquals(3, read.getIntExtra("bmaya", 0));
    }

    @Test
    public void topicsListSearchAndTheirVerses() {
        MatalibActivity topics = open(MatalibActivity.class, null);
        ListView list = topics.findViewById(R.id.matalib_list);
        assertEquals(3, list.getCount());
        ((EditText) topics.findViewById(R.id.searchMatalib)).setText("Oneness");
        shadowOf(Looper.getMainLooper()).idle();
        // The "Oneness" filter leaves one of the three topics, and tapping it passes matalib_id 3
        // to the detail screen.
        assertEquals(1, list.getCount());
        Intent detail = tap(topics, list, 0);
        assertEquals(3, detail.getIntExtra("matalib_id", 0));
        MatalibDetailActivity verses = open(MatalibDetailActivity.class, detail);
        ListView ayat = verses.findViewById(R.id.matalib_detail_list);
        // The list holds one extra row plus four verses; row 0 is not a verse, so row 3 opens
        // verse 3 of surah 112.
        assertEquals(1 + 4, ayat.getCount());
        Intent read = tap(verses, ayat, 3);
        assertEquals(112, read.getIntExtra("surano", 0));
        assertEquals(3, read.getIntExtra("bmaya", 0));
    }

    @Test
    public void sajdaAndRabbanaListTheirVerses() {
        SajdaActivity sajda = open(SajdaActivity.class, null);
        ListView list = sajda.findViewById(R.id.sajda_list);
        assertEquals(15, list.getCount());
        // The first of the 15 sajda entries is in surah 7.
        assertEquals(7, tap(sajda, list, 0).getIntExtra("surano", 0));
        RabbanaActivity rabbana = open(RabbanaActivity.class, null);
        ListView duas = rabbana.findViewById(R.id.sajda_list);
        // Only a lower bound is checked for the dua count; the first dua opens surah 2.
        assertTrue(duas.getCount() >= 40);
        Intent read = tap(rabbana, duas, 0);
        assertEquals(2, read.getIntExtra("surano", 0));
    }

    @Test
    public void infoScreensShowTheirPagesAndAdvice() {
        // Each pair gives an activity class and the asset page it must load into its niyatweb
        // view.
        Object[][] pages = {{Niyyat.class, "niyyat.html"}, {AuqafActivity.class, "auqaf.html"}, {FatihaActivity.class, "fatiha.html"}, {DuaActivity.class, "dua.html"}};
        for (Object[] page : pages) {
            // This is an unchecked cast from the table's Object entry back to an Activity class.
            Activity screen = open((Class<? extends Activity>) page[0], null);
            assertEquals("file:///android_asset/" + page[1], shadowOf((WebView) screen.findViewById(R.id.niyatweb)).getLastLoadedUrl());
            // The pages turn dark from a script when the url asks for it.
            assertTrue(((WebView) screen.findViewById(R.id.niyatweb)).getSettings().getJavaScriptEnabled());
        }
        AdviseActivity advice = open(AdviseActivity.class, null);
        assertEquals(4, ((ListView) advice.findViewById(R.id.advise_list)).getCount());
    }

    @Test
    public void searchFindsTextInAnInstalledTranslation() throws Exception {
        PluginsTest.installed("translation", "urdu.db");
        SearchActivity search = open(SearchActivity.class, null);
        ((android.widget.Spinner) search.findViewById(R.id.searchspinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) search.findViewById(R.id.searchbox)).setText("یکتا");
        ((TextView) search.findViewById(R.id.searchbox)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.searchresultslist);
        QuranAppTest.idleUntil(() -> results.getAdapter() != null && results.getCount() > 0);
        boolean ikhlas = false;
        for (int i = 0; i < results.getCount(); i++) {
            // The results may arrive in any order, so every row is scanned for 112 in its surah
            // label.
            ikhlas |= ((TextView) results.getAdapter().getView(i, null, results).findViewById(R.id.searchressupa)).getText().toString().contains("112");
        }
        assertTrue(ikhlas);
    }

    @Test
    public void searchFindsArabicTextAndOpensAResult() throws Exception {
        SearchActivity search = open(SearchActivity.class, null);
        ((TextView) search.findViewById(R.id.searchbox)).setText("رب");
        ((TextView) search.findViewById(R.id.searchbox)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.searchresultslist);
        QuranAppTest.idleUntil(() -> results.getAdapter() != null && results.getCount() > 0);
        assertTrue(results.getCount() > 0);
        // Tapping a result opens a dialog, and that dialog's negative button starts the Readquran
        // activity.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(".activities.Readquran", shadowOf(search).getNextStartedActivity().getComponent().getShortClassName());
    }
}
