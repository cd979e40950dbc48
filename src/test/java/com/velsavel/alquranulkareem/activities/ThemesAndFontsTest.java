/*
 * Robolectric tests for choosing themes and fonts. They drive ThemesActivity, Customization,
 * TextFontActivity, FontCustomize and FontColor through clicks, then read what was written to the
 * "themes" preferences file and to the default shared preferences. The font tests first place a
 * font file under the storage path, either by running DataInstallTask or by copying the asset into
 * a commentary's font folder. TextStyler.applyTextStyle then shows that the saved size and colour
 * reach a TextView. Other tests check where the controls sit at the largest size, and that the
 * font screen closes when started without a text name.
 */
package com.velsavel.alquranulkareem.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.quran.db.DataInstallTask;
import quran.ui.QuranData;
import quran.ui.TextStyler;
import quran.ui.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class ThemesAndFontsTest {
    /**
     * Robolectric gives each test a fresh application, so preferences written in one test are not
     * seen by the next.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Theme choices live in their own preferences file, opened in mode 0 (MODE_PRIVATE), and not
     * in the default preferences.
     */
    private SharedPreferences themes() {
        return app.getSharedPreferences("themes", 0);
    }

    @Test
    public void presetThemeIsSavedAndApplied() {
        ThemesActivity activity = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridTheme);
        // Clicks with a null view; the position and id are both 2. The preset at position 2 is
        // expected to store its colour as themecolor and 2 as themetype.
        grid.performItemClick(null, 2, 2);
        assertEquals(-769226, themes().getInt("themecolor", 0));
        assertEquals(2, themes().getInt("themetype", -1));

        // A light preset: the new screen paints its bar with the colour and its window light.
        grid.performItemClick(null, 38, 38);
        // A new instance is built so that the saved light preset is read back at setup. The static
        // ThemeManager.themeColor is checked after that setup.
        ThemesActivity again = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        assertEquals(Color.parseColor("#eeeeee"), ((ColorDrawable) again.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(1, themes().getInt("themetype", -1));
        assertEquals(-1, ThemeManager.themeColor);
    }

    @Test
    public void customThemeKeepsItsColourAcrossATypeSwitchAndIsSaved() {
        // The controller keeps the first activity so it can be clicked after the picker changes.
        // tcol is read back after setColor, so the test compares against the value the activity
        // took from the picker and not against the raw 0xff3366cc.
        ActivityController<Customization> controller = Robolectric.buildActivity(Customization.class).setup();
        ColorPicker picker = controller.get().findViewById(R.id.picker);
        picker.setColor(0xff3366cc);
        int picked = controller.get().tcol;
        controller.get().findViewById(R.id.buttondark).performClick();
        // Idling the main looper lets the work posted by the dark button run before a second
        // Customization is built. That second screen must show tempTheme 0 and still hold the
        // picked colour.
        shadowOf(Looper.getMainLooper()).idle();
        Customization recreated = Robolectric.buildActivity(Customization.class).setup().get();
        assertEquals(0, recreated.tempTheme);
        assertEquals(picked, recreated.tcol);
        // Saving should write the picked colour and type 0 into the themes file and finish the
        // screen.
        recreated.findViewById(R.id.buttonsave).performClick();
        assertEquals(picked, themes().getInt("themecolor", 0));
        assertEquals(0, themes().getInt("themetype", -1));
        assertTrue(recreated.isFinishing());
    }

    @Test
    public void arabicFontSizeAndColourAreChosenAndUsed() throws Exception {
        // Runs the install task with an empty argument array, then polls up to 200 times, 20 ms
        // apart, for qalam.otf. It idles the main looper between polls so that callbacks posted
        // there run.
        new DataInstallTask(app, 1).execute(new String[0]);
        File font = new File(QuranData.getStoragePath(app) + "/alquranulkareemv3/fonts/arabic/qalam.otf");
        for (int i = 0; i < 200 && !font.exists(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(font.exists());

        TextFontActivity list = Robolectric.buildActivity(TextFontActivity.class).setup().get();
        ListView texts = list.findViewById(R.id.dblistView);
        // The first row of the text list reads ARABIC, and clicking it is expected to give
        // FontCustomize the lower-case dbname "arabic".
        assertEquals("ARABIC", texts.getAdapter().getItem(0));
        texts.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("arabic", open.getStringExtra("dbname"));

        FontCustomize screen = Robolectric.buildActivity(FontCustomize.class, open).setup().get();
        ListView fonts = screen.findViewById(R.id.font_listView);
        // Picks the first font; the asserts below expect its path to be stored under arabicfont.
        fonts.performItemClick(null, 0, 0);
        SeekBar size = screen.findViewById(R.id.font_size_seekBar);
        // The test calls onStopTrackingTouch itself, as the end of a real drag would, and expects
        // arabicsize to be 40 afterwards.
        size.setProgress(40);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        screen.findViewById(R.id.font_color_demo).performClick();
        Intent colour = shadowOf(screen).getNextStartedActivity();
        // The colour screen learns which key to save under from the font extra, which is the
        // dbname followed by "color".
        assertEquals("arabiccolor", colour.getStringExtra("font"));
        FontColor picker = Robolectric.buildActivity(FontColor.class, colour).setup().get();
        ((ColorPicker) picker.findViewById(R.id.picker)).setColor(0xff112233);
        picker.findViewById(R.id.buttonsave).performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(font.getPath(), prefs.getString("arabicfont", ""));
        assertEquals(40, prefs.getInt("arabicsize", 0));
        // A fresh TextView styled from the saved preferences. getTextSize returns pixels, so
        // dividing by scaledDensity gives back sp; for example, 80 px at scaledDensity 2 gives 40.
        TextView verse = new TextView(app);
        TextStyler.applyTextStyle(prefs, verse, "arabic");
        assertEquals(40f, verse.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals(picker.tcol, verse.getCurrentTextColor());
        assertNotNull(verse.getTypeface());
        // The static flag QuranApp.otherFontSupport is expected to still be false after these
        // steps.
        assertEquals(false, QuranApp.otherFontSupport);
    }

    @Test
    public void aCommentaryGetsItsOwnFontFromItsFontFolder() throws Exception {
        // Sets up a commentary database named sample_tafsir.db, then copies the asset font into
        // fonts/sample_tafsir as sample.ttf, replacing any earlier copy. The later assert expects
        // that path to be stored under sample_tafsirfont.
        PluginsTest.installed("commentary", "sample_tafsir.db");
        File fonts = new File(QuranData.getStoragePath(app) + "/alquranulkareemv3/fonts/sample_tafsir");
        fonts.mkdirs();
        // The relative path is resolved from the test's working directory, so the test must run
        // from the module folder.
        java.nio.file.Files.copy(new File("src/main/assets/fonts/qalam.otf").toPath(), new File(fonts, "sample.ttf").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        TextFontActivity list = Robolectric.buildActivity(TextFontActivity.class).setup().get();
        ListView texts = list.findViewById(R.id.dblistView);
        // The commentary is expected to be the second row, after ARABIC, and its demo text should
        // begin with "Verse 1:3".
        assertEquals("SAMPLE COMMENTARY", texts.getAdapter().getItem(1));
        texts.performItemClick(null, 1, 1);
        Intent open = shadowOf(list).getNextStartedActivity();
        FontCustomize screen = Robolectric.buildActivity(FontCustomize.class, open).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.demo_text)).getText().toString().startsWith("Verse 1:3"));
        ((ListView) screen.findViewById(R.id.font_listView)).performItemClick(null, 0, 0);
        assertEquals(new File(fonts, "sample.ttf").getPath(),
                PreferenceManager.getDefaultSharedPreferences(app).getString("sample_tafsirfont", ""));
    }

    @Test
    public void aTouchThatMovesNothingKeepsTheTextSize() {
        Intent intent = new Intent(app, FontCustomize.class).putExtra("dbname", "arabic");
        FontCustomize screen = Robolectric.buildActivity(FontCustomize.class, intent).setup().get();
        SeekBar size = screen.findViewById(R.id.font_size_seekBar);
        // Ending a touch without moving the bar still saves the current progress; with no stored
        // size, the value saved is expected to be 25.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals(25, PreferenceManager.getDefaultSharedPreferences(app).getInt("arabicsize", 0));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theFontScreenKeepsItsControlsOnScreenAtTheLargestSize() {
        // Stores the largest size, 40, before the screen is built. commit() writes at once, so the
        // value is in place when the screen sets up.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("arabicsize", 40).commit();
        Intent intent = new Intent(app, FontCustomize.class).putExtra("dbname", "arabic");
        FontCustomize screen = Robolectric.buildActivity(FontCustomize.class, intent).setup().get();
        View content = screen.findViewById(android.R.id.content);
        int[] at = new int[2];
        // For each control, its vertical middle in window coordinates (top plus half its height)
        // must lie above the bottom of the content view on a 360x640 dp screen.
        for (int id : new int[]{R.id.font_size_seekBar, R.id.font_color_demo, R.id.font_listView}) {
            View control = screen.findViewById(id);
            control.getLocationInWindow(at);
            assertTrue(at[1] + control.getHeight() / 2 < content.getBottom());
        }
    }

    @Test
    public void fontScreenWithoutATextCloses() {
        // Only created, with no extras, FontCustomize is expected to finish itself at once.
        assertTrue(Robolectric.buildActivity(FontCustomize.class).create().get().isFinishing());
    }
}
