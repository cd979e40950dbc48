/*
 * Builds the settings screen by inflating four preference resources in turn onto one screen, with
 * a titled category added before the theme, developer and app groups. It then binds click
 * listeners to the preferences it finds by key. SettingsActionListener handles about, legal info,
 * the Arabic font entry, contact, share and more. SettingsNavigationListener handles help, text
 * font, theme, bug report and rate. The fragment also runs the data install after a storage
 * permission grant, which completes the flow started by SettingsActionListener mode 2.
 */
package app.quran.ui;

import android.content.pm.PackageManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.velsavel.alquranulkareem.R;

import quran.ui.QuranData;

import app.quran.db.DataInstallTask;

public class SettingsFragment
extends PreferenceFragmentCompat {
    /**
     * Set at the start of onCreatePreferences and read by both listener classes; it is null before
     * that.
     */
    public Context context;

    @Override
    public final void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context = this.getContext());
        // A default is filled in only when the key is absent, so a stored choice is never
        // overwritten.
        if (!preferences.contains("newstorage")) {
            preferences.edit().putString("newstorage", QuranData.defaultStorage(this.getActivity())).apply();
        }
        this.addPreferencesFromResource(R.xml.pref_general);
        // Each category is added to the root screen just before the resource whose entries follow
        // it, so the order of these calls is the order on screen.
        Preference themeCategory = new PreferenceCategory(this.context, null);
        themeCategory.setTitle(R.string.pref_head_theme);
        this.getPreferenceScreen().addPreference(themeCategory);
        this.addPreferencesFromResource(R.xml.pref_theme);
        Preference devCategory = new PreferenceCategory(this.context, null);
        devCategory.setTitle(R.string.pref_dev);
        this.getPreferenceScreen().addPreference(devCategory);
        this.addPreferencesFromResource(R.xml.dev);
        // Every key looked up here must exist in the inflated XML; a missing key yields null, and
        // the listener setup below then throws.
        Preference contact = this.findPreference("contact");
        Preference bug = this.findPreference("bug");
        Preference theme = this.findPreference("th");
        Preference arabicFont = this.findPreference("arfont1");
        this.findPreference("fonttext").setOnPreferenceClickListener(new SettingsNavigationListener(this, 1));
        arabicFont.setOnPreferenceClickListener(new SettingsActionListener(this, 2));
        theme.setOnPreferenceClickListener(new SettingsNavigationListener(this, 2));
        contact.setOnPreferenceClickListener(new SettingsActionListener(this, 3));
        bug.setOnPreferenceClickListener(new SettingsNavigationListener(this, 3));
        Preference appCategory = new PreferenceCategory(this.context, null);
        appCategory.setTitle(R.string.pref_app);
        this.getPreferenceScreen().addPreference(appCategory);
        this.addPreferencesFromResource(R.xml.app);
        Preference share = this.findPreference("share");
        Preference rate = this.findPreference("rate");
        Preference more = this.findPreference("more");
        Preference aboutApp = this.findPreference("abapp");
        Preference help = this.findPreference("help");
        Preference legalInfo = this.findPreference("legalinfo");
        // The same version text is repeated in the email subjects of both listener classes.
        aboutApp.setSummary("Version: 3.0.3 (35)");
        share.setOnPreferenceClickListener(new SettingsActionListener(this, 4));
        rate.setOnPreferenceClickListener(new SettingsNavigationListener(this, 4));
        more.setOnPreferenceClickListener(new SettingsActionListener(this, 5));
        aboutApp.setOnPreferenceClickListener(new SettingsActionListener(this, 0));
        help.setOnPreferenceClickListener(new SettingsNavigationListener(this, 0));
        legalInfo.setOnPreferenceClickListener(new SettingsActionListener(this, 1));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is not checked. The only request this screen makes is code 1 for a single
        // permission, so only the first result is read.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is cancelled, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Runs the same install and toast as SettingsActionListener mode 2 does when the
            // permission is already held.
            new DataInstallTask(this.getContext(), 1).execute(new String[0]);
            Toast.makeText(this.context, "Done", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.getContext(), "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }
}
