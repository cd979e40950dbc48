/*
 * Robolectric tests for the settings screen. One test builds SettingsActivity and finds its
 * preference fragment. It then clicks each row by key and checks the intent that row started, the
 * toast and the font file from the font row, and the two tajweed switches stored in the default
 * preferences. The other test checks the version text on the about screen.
 */
package com.velsavel.alquranulkareem.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.velsavel.alquranulkareem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import quran.ui.QuranData;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SettingsActivity activity;
    private PreferenceFragmentCompat settings;

    /**
     * Clicks the row with this key and returns the next started intent that the shadow recorded,
     * so each call uses up one intent. If the row starts nothing, this returns null, and the
     * caller's getter call then throws a NullPointerException.
     */
    private Intent click(String key) {
        settings.findPreference(key).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachSettingsRowDoesItsJob() throws Exception {
        // setup() drives the activity to the resumed state, so the fragment in settings_root is
        // attached before it is looked up.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_root);

        assertEquals(TextFontActivity.class.getName(), click("fonttext").getComponent().getClassName());
        assertEquals(ThemesActivity.class.getName(), click("th").getComponent().getClassName());
        assertEquals(Aboutapp.class.getName(), click("abapp").getComponent().getClassName());
        assertEquals("Version: 3.0.3 (35)", settings.findPreference("abapp").getSummary());
        assertEquals("market://details?id=com.example.app", click("rate").getDataString());
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", click("more").getDataString());
        assertEquals("https://app.example/help", click("help").getDataString());
        assertEquals("https://app.example/legal", click("legalinfo").getDataString());
        assertTrue(click("share").getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.example.app"));
        // The contact and bug rows start a chooser, so the mail intent is read from the chooser's
        // EXTRA_INTENT and not from the started intent itself.
        Intent contact = click("contact").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@app.example", contact.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Intent bug = click("bug").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("bugs@app.example", bug.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The loop below polls for the font file up to 200 times, 20 ms apart (about 4 s). It
        // idles the main looper on each pass so that work posted there runs. The assert after the
        // loop fails if the file never appears.
        click("arfont1");
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        File fonts = new File(QuranData.getStoragePath(activity) + "/alquranulkareemv3/fonts/arabic/qalam.otf");
        for (int i = 0; i < 200 && !fonts.exists(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(fonts.exists());

        Preference tajweed = settings.findPreference("coloredTajwid");
        // The assert expects one click to leave this key stored as true, so it relies on the row
        // starting unchecked.
        tajweed.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("coloredTajwid", false));
        settings.findPreference("separatePauseMarks").performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("separatePauseMarks", false));
    }

    @Test
    public void aboutScreenShowsTheVersion() {
        // Built on its own, the about screen should show the same version string as the summary of
        // the abapp row.
        Aboutapp about = Robolectric.buildActivity(Aboutapp.class).setup().get();
        assertEquals("Version: 3.0.3 (35)", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }
}
