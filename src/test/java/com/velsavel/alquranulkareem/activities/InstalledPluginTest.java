/*
 * Checks the installed-plugins screen end to end against a plugin app registered with
 * Robolectric's package manager. Enabling a plugin starts the plugin app for a result, and that
 * answer names a database file that the screen copies into the app's database folder. Disabling
 * deletes that copy and its translation row, and a long press asks the system to uninstall the
 * plugin app. The test plays the plugin app's side by writing the database and feeding the result
 * back.
 */
package com.velsavel.alquranulkareem.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.QuranAppTest;
import com.velsavel.alquranulkareem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InstalledPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A plugin app as the device would have it installed: a MAIN activity in the translation category. */
    private void installPluginApp(String pkg) throws Exception {
        // Gives the package a real file as its source path.
        File apk = File.createTempFile("plugin", ".apk");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        // The plugin's MainActivity lives in its own package and carries the label "Sahih".
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        activity.nonLocalizedLabel = "Sahih";
        activity.applicationInfo = info.applicationInfo;
        // The MAIN action plus the plugin category is what lets a category query find this
        // activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory("com.velsavel.alquranulkareem.translation.PLUGIN");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void listsEnablesAndDisablesPluginApps() throws Exception {
        installPluginApp("com.example.sahih");
        InstalledPlugin screen = Robolectric.buildActivity(InstalledPlugin.class).setup().get();
        ListView list = screen.findViewById(R.id.translation_installed_plugin_listview);
        shadowOf(Looper.getMainLooper()).idle();
        // The single plugin app installed above gives one row.
        assertEquals(1, list.getCount());

        // Refused with "don't ask again": the request is not repeated.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // A denial passed back must not trigger a new request: the last request must still be the
        // same object as before.
        screen.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        org.junit.Assert.assertSame(asked, shadowOf(screen).getLastRequestedPermission());

        // Clicking a row that is not enabled yet starts the plugin app for a result.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.example.sahih.MainActivity", open.getComponent().getClassName());
        // The plugin app writes its database where it was told and answers with its name.
        File shipped = new File(open.getStringExtra("setpath"), "sahih.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(shipped, null);
        // Only the schema is created; the table stays empty.
        db.execSQL("CREATE TABLE aayaat (ayatId INTEGER PRIMARY KEY, surahId INTEGER, ayatNumber INTEGER, paraId INTEGER, text TEXT)");
        db.close();
        // The answer carries the file's path, its name, the plugin package and version 3.
        Intent answer = new Intent().putExtra("path", shipped.getPath()).putExtra("dbName", "sahih.db")
                .putExtra("package", "com.example.sahih").putExtra("dbVer", 3);
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, answer);
        // Idles the main looper until the copy exists in the database folder and row 0 reports
        // itself enabled.
        QuranAppTest.idleUntil(() -> app.getDatabasePath("sahih.db").exists() && ((quran.app.core.adapter.PluginListAdapter) list.getAdapter()).isPluginEnabled(0));
        assertTrue(((quran.app.core.adapter.PluginListAdapter) list.getAdapter()).isPluginEnabled(0));
        // The plugin's own file is removed once it has been copied.
        assertFalse(shipped.exists());
        View row = list.getAdapter().getView(0, null, list);
        // The row's installed label is now visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.plugin_text_installed).getVisibility());

        // Clicking an enabled row asks for confirmation, and the positive button disables the
        // plugin.
        list.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Disabling deletes the copy, clears the enabled state and removes the package's row from
        // the translation table.
        assertFalse(app.getDatabasePath("sahih.db").exists());
        assertFalse(((quran.app.core.adapter.PluginListAdapter) list.getAdapter()).isPluginEnabled(0));
        try (android.database.Cursor left = com.velsavel.alquranulkareem.QuranApp.pluginDb.db.rawQuery(
                "SELECT * FROM translation WHERE package='com.example.sahih'", null)) {
            assertEquals(0, left.getCount());
        }

        // A long press asks the system to uninstall the plugin app through a package: URI.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.sahih", uninstall.getDataString());
    }
}
