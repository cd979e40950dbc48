/*
 * A second click listener for settings entries, which also chooses its action by the constructor's
 * mode. Mode 0 opens the help page in a browser, 1 and 2 start the text-font and theme activities,
 * and 3 composes a bug report email. Any other mode, 4 in SettingsFragment, opens the app's store
 * listing. Every branch returns true, so the preference treats the click as handled.
 */
package app.quran.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import com.velsavel.alquranulkareem.activities.TextFontActivity;
import com.velsavel.alquranulkareem.activities.ThemesActivity;

public final class SettingsNavigationListener
implements Preference.OnPreferenceClickListener {
    public final int mode;
    public final SettingsFragment owner;

    public SettingsNavigationListener(SettingsFragment settingsFragment, int mode) {
        this.mode = mode;
        this.owner = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Declared once and shared by several cases; each case assigns them before use.
        Intent intent;
        Intent intent2;
        SettingsFragment settingsFragment = this.owner;
        switch (this.mode) {
            default: {
                try {
                    // Tries the market: scheme first; without an app to handle it, startActivity
                    // throws ActivityNotFoundException and the catch takes over.
                    settingsFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.app")));
                }
                catch (ActivityNotFoundException activityNotFoundException) {
                    // No store app installed, open the store page in the browser
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    settingsFragment.startActivity(intent);
                }
                return true;
            }
            case 3: {
                intent2 = new Intent("android.intent.action.SENDTO");
                // Follows the same two-step email pattern as the feedback entry in
                // SettingsActionListener, with a different recipient and subject: a mailto SENDTO
                // through a chooser, then a message/rfc822 SEND if that finds no app.
                intent2.setData(Uri.parse("mailto:"));
                intent2.putExtra("android.intent.extra.EMAIL", new String[]{"bugs@app.example"});
                intent2.putExtra("android.intent.extra.SUBJECT", "Al Quran Bug report Version: 3.0.3(35)");
                intent2.putExtra("android.intent.extra.TEXT", "Salaam...\n");
                try {
                    settingsFragment.startActivity(Intent.createChooser(intent2, "Select email application."));
                }
                catch (ActivityNotFoundException activityNotFoundException) {
                    intent = new Intent("android.intent.action.SEND");
                    intent.setType("message/rfc822");
                    intent.putExtra("android.intent.extra.EMAIL", new String[]{"bugs@app.example"});
                    intent.putExtra("android.intent.extra.SUBJECT", "Al Quran Bug report Version: 3.0.3(35)");
                    intent.putExtra("android.intent.extra.TEXT", "Salaam...\n");
                    settingsFragment.startActivity(Intent.createChooser(intent, "Select email application."));
                }
                return true;
            }
            case 2: {
                // Both activity launches build their intent from the fragment's stored context and
                // start it through the fragment, without a task flag.
                settingsFragment.startActivity(new Intent(settingsFragment.context, ThemesActivity.class));
                return true;
            }
            case 1: {
                settingsFragment.startActivity(new Intent(settingsFragment.context, TextFontActivity.class));
                return true;
            }
            case 0: {
                intent2 = new Intent("android.intent.action.VIEW", Uri.parse("https://app.example/help"));
                // The page opens in whichever app handles the link.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingsFragment.startActivity(intent2);
                return true;
            }
        }
    }
}
