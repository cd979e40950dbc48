/*
 * Handles clicks on several settings entries and picks the action from the mode fixed at
 * construction. Mode 0 opens the about screen, 1 a legal page, 2 installs data after checking
 * storage permission, 3 writes a feedback email and 4 shares the app. Any other mode, 5 in
 * SettingsFragment, opens the developer's store page. Every branch returns true, which marks the
 * click as handled. When mode 2 must ask for permission, it sends the request with code 1, and
 * SettingsFragment.onRequestPermissionsResult finishes the install.
 */
package app.quran.ui;

import android.content.pm.PackageManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.core.content.ContextCompat;

import com.velsavel.alquranulkareem.activities.Aboutapp;

import app.quran.db.DataInstallTask;

public final class SettingsActionListener
implements Preference.OnPreferenceClickListener {
    public final int mode;
    public final SettingsFragment owner;

    public SettingsActionListener(SettingsFragment settingsFragment, int mode) {
        this.mode = mode;
        this.owner = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Several branches read owner.context, which SettingsFragment sets in onCreatePreferences,
        // so clicks must come after that.
        SettingsFragment settingsFragment = this.owner;
        switch (this.mode) {
            default: {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
                    // NEW_TASK lets the same intent shape start from a plain Context, as the
                    // fallback below does with settingsFragment.context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    settingsFragment.startActivity(intent);
                }
                catch (ActivityNotFoundException activityNotFoundException) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/search?q=pub:Example Studio"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    settingsFragment.context.startActivity(intent);
                }
                return true;
            }
            case 4: {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", "Al Quran ul Kareem");
                // The share text carries the app name and its store link, and the system lets the
                // user pick the receiving app.
                intent.putExtra("android.intent.extra.TEXT",
                        "Al Quran ul Kareem Android App with Kanzul Iman translation and Tafsire Khazain ul Irfan\n http://play.google.com/store/apps/details?id=com.example.app");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingsFragment.context.startActivity(intent);
                return true;
            }
            case 3: {
                Intent intent = new Intent("android.intent.action.SENDTO");
                // SENDTO with a bare mailto: URI matches only email apps; the recipient, subject
                // and body travel as extras.
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@app.example"});
                intent.putExtra("android.intent.extra.SUBJECT", "Al Quran Feedback Version: 3.0.3(35)");
                intent.putExtra("android.intent.extra.TEXT", "Salaam...\n");
                try {
                    settingsFragment.startActivity(Intent.createChooser(intent, "Select email application."));
                }
                catch (ActivityNotFoundException activityNotFoundException) {
                    Intent fallback = new Intent("android.intent.action.SEND");
                    fallback.setType("message/rfc822");
                    fallback.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@app.example"});
                    fallback.putExtra("android.intent.extra.SUBJECT", "Al Quran Feedback Version: 3.0.3(35)");
                    fallback.putExtra("android.intent.extra.TEXT", "Salaam...\n");
                    settingsFragment.startActivity(Intent.createChooser(fallback, "Select email application."));
                }
                return true;
            }
            case 2: {
                // Storage permission is only requested on API 23 to 32
                int sdk = Build.VERSION.SDK_INT;
                // The conditions short-circuit in order. On API 22 or 33 the permission check is
                // skipped and the install runs; on API 30 the install runs only if the permission
                // is already granted.
                if (sdk < 23 || sdk >= 33 || ContextCompat.checkSelfPermission(settingsFragment.requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    // The toast is shown as soon as execute returns.
                    new DataInstallTask(settingsFragment.getContext(), 1).execute(new String[0]);
                    Toast.makeText(settingsFragment.context, "Done", Toast.LENGTH_SHORT).show();
                    return true;
                }
                // onRequestPermissionsResult receives request code 1, and it runs the install
                // there once permission is granted.
                settingsFragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return true;
            }
            case 1: {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://app.example/legal"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingsFragment.startActivity(intent);
                return true;
            }
            case 0: {
                // Falls out of the switch to the final return true.
                settingsFragment.startActivity(new Intent(settingsFragment.context, Aboutapp.class));
            }
        }
        return true;
    }
}
