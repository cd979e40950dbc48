/*
 * Drives the home screen under Robolectric against the local content server. Every tile and menu
 * entry must start its screen, and the Go To dialog must pass the surah and verse on. Banners and
 * bottom links must load and be cached, and the rating and update prompts must appear when their
 * conditions hold. Started screens are read one at a time from the shadow's queue, so each check
 * consumes the intent its own click produced.
 */
package com.velsavel.alquranulkareem.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velsavel.alquranulkareem.QuranAppTest;
import com.velsavel.alquranulkareem.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        // Runs before each test, so every home screen created below finds the server up.
        ContentServer.start();
        // The device creates Picasso's provider from the merged manifest; the host does it here.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    /**
     * setup creates, starts and resumes the screen. The idle then runs work posted during that, so
     * views are filled before a test reads them.
     */
    private Main2Activity home() {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Explicit intents report their short class name, such as ".activities.Niyyat". Intents for a
     * web address have no component, so they report their data string instead.
     */
    private String opened(Main2Activity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getShortClassName() : next.getDataString();
    }

    @Test
    public void eachTileOpensItsScreen() {
        Main2Activity home = home();
        // Each pair holds a tile id and the expected result of opened: a class name, or the web
        // address for the help tile.
        Object[][] tiles = {{R.id.main_quran, ".activities.SuraParaNotesActivity"}, {R.id.main_listen, ".activities.ListenquranActivity"},
                {R.id.main_search, ".activities.SearchActivity"}, {R.id.main_intention, ".activities.Niyyat"},
                {R.id.main_tajweed, ".activities.TajweedActivity"}, {R.id.main_matalib, ".activities.MatalibActivity"},
                {R.id.main_auqaf, ".activities.AuqafActivity"}, {R.id.main_advise, ".activities.AdviseActivity"},
                {R.id.main_fatiha, ".activities.FatihaActivity"}, {R.id.main_dua, ".activities.DuaActivity"},
                {R.id.main_sajda, ".activities.SajdaActivity"}, {R.id.main_rabbana, ".activities.RabbanaActivity"},
                {R.id.main_translation, ".activities.TranslationActivity"}, {R.id.main_commentary, ".activities.CommentaryActivity"},
                {R.id.main_theme, ".activities.ThemesActivity"}, {R.id.main_textfont, ".activities.TextFontActivity"},
                {R.id.main_settings, ".activities.SettingsActivity"}, {R.id.main_help, "https://helpdesk.example/quran/help"}};
        // Each click queues one intent and opened takes it off the queue, so a tile that opened
        // nothing would fail on a null intent.
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            assertEquals(tile[1], opened(home));
        }
        home.findViewById(R.id.main_bookmark).performClick();
        // The bookmark tile opens its screen on tab 2; the default of 0 would show that the extra
        // was missing.
        assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("tab", 0));

        home.findViewById(R.id.main_goto).performClick();
        androidx.appcompat.app.AlertDialog go = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) go.findViewById(R.id.ayatNumber)).setText("25599999999");
        ((TextView) go.findViewById(R.id.surahNumber)).setText("2");
        // The verse field keeps only its first three characters, so the 11 typed digits leave
        // "255".
        assertEquals("255", ((TextView) go.findViewById(R.id.ayatNumber)).getText().toString());
        go.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button, so the reader's intent is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent reader = shadowOf(home).getNextStartedActivity();
        assertEquals(2, reader.getIntExtra("surano", 0));
        // Surah 2 and verse 255 must reach the reader as surano and bmaya.
        assertEquals(255, reader.getIntExtra("bmaya", 0));
    }

    @Test
    public void bannersAndBottomLinksComeFromTheServerAndAreCached() throws Exception {
        Main2Activity home = home();
        ViewPager banners = home.findViewById(R.id.mypager);
        // Waits for both server answers: the banner adapter must be set and exactly one bottom
        // link view must be added.
        QuranAppTest.idleUntil(() -> banners.getAdapter() != null && ((LinearLayout) home.findViewById(R.id.main_linkLayout)).getChildCount() == 1);
        // The server's banner list gives two pages.
        assertEquals(2, banners.getAdapter().getCount());
        SharedPreferences cache = app.getSharedPreferences("mainscreen", 0);
        // Both answers are cached as strings in the "mainscreen" preferences.
        assertTrue(cache.getString("homebannerlist", "").contains("banners/1.png"));
        assertTrue(cache.getString("bottomlinksjson", "").contains("Help"));
    }

    @Test
    public void resumeAndOverflowMenuOpenTheirScreens() {
        TextView fresh = home().findViewById(R.id.bmsura);
        // With nothing saved, the resume line still shows laid-out, non-empty text.
        assertTrue(fresh.getWidth() > 0 && fresh.getText().length() > 0);
        // Saves para 30 as the last position. issura false switches the label to the para table,
        // where index 29 is "30. Amma".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("issura", false).putInt("lastSP", 30).apply();
        // A second screen is created so that it reads the saved position when it starts.
        Main2Activity home = home();
        assertEquals("30. Amma", ((TextView) home.findViewById(R.id.bmsura)).getText().toString());
        home.findViewById(R.id.resume_child).performClick();
        // The resume line opens the reader with the continue extra.
        assertTrue(shadowOf(home).getNextStartedActivity().hasExtra("continue"));

        home.findViewById(R.id.home_menu_dots).performClick();
        // The popup from the dots button stays the latest one, so all three entries are fired on
        // it.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.about, 0);
        assertEquals(".activities.Aboutapp", opened(home));
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.continu, 0);
        assertEquals(".activities.Readquran", opened(home));
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_share, 0);
        // Share opens a send intent, which has no component, so its action is checked instead.
        assertEquals(Intent.ACTION_SEND, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void ratePromptComesAfterThreeLaunchesAndAWeekThenStops() {
        // Two earlier launches and a first launch 8 days ago mean this launch is the third and the
        // seven-day mark has passed. commit writes synchronously, so the screen reads these
        // values.
        app.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 2)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).commit();
        Main2Activity home = home();
        androidx.appcompat.app.AlertDialog rate = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(rate);
        // The bar starts at 5, so a tap without changing it takes the store branch.
        findButton(rate).performClick();
        assertTrue(app.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
        // The store page for the app's own package id.
        assertEquals("market://details?id=com.velsavel.alquranulkareem", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void anOlderInstallIsOfferedTheUpdate() throws Exception {
        // Lowers the installed version code to 30, so the screen treats this install as older and
        // offers the update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 30;
        Main2Activity home = home();
        // The dialog follows a server answer, so the test waits until the dialog is showing.
        QuranAppTest.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        androidx.appcompat.app.AlertDialog update = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        update.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the update opens the same store page as the rating prompt.
        assertEquals("market://details?id=com.velsavel.alquranulkareem", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /**
     * Walks the dialog's view tree breadth-first for the button labelled "Rate 5 Star", which is
     * built in code without an id. Returns null when no such button is found.
     */
    private static Button findButton(android.app.Dialog dialog) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View view = views.poll();
            // contentEquals compares the text whatever its CharSequence type is, for example a
            // spanned string.
            if (view instanceof Button && "Rate 5 Star".contentEquals(((Button) view).getText())) return (Button) view;
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) views.add(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
        return null;
    }
}
