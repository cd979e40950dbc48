/*
 * Tests the translation and commentary plugin screens against the content server: listing,
 * downloading, installing, updating, deleting, and the offline list. Before each test the server
 * is started and PluginService is bound; each screen opened through open() is torn down after the
 * test so its receivers stop hearing later broadcasts. The static helpers completeDownload and
 * installed are shared with OtherScreensTest and ReaderTest: the first finishes a DownloadManager
 * request the way the device would, optionally truncated, and the second installs a plugin
 * database directly and marks it enabled in pluginDb. Download ids are read back from
 * QuranApp.pluginDownloads, which tap() expects to hold exactly one entry.
 */
package com.velsavel.alquranulkareem.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.QuranAppTest;
import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.net.PluginService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import quran.ui.QuranData;
import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The PluginService instance created in bindService, whose binder every bind to PluginService
     * receives during the test.
     */
    private PluginService service;
    /**
     * Controllers of screens opened through open(), kept so close() can run each one through
     * pause, stop and destroy.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /**
     * Builds the screen through its full setup lifecycle and records the controller for teardown.
     */
    private <T extends android.app.Activity> T open(Class<T> screen) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Closes the screens, so their receivers leave the app-wide local broadcasts. */
    @org.junit.After
    public void close() {
        for (org.robolectric.android.controller.ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    @Before
    public void bindService() throws Exception {
        ContentServer.start();
        service = Robolectric.buildService(PluginService.class).create().get();
        // Makes bindService for PluginService return this service's binder, so the plugin screens
        // talk to the instance created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PluginService.class), service.binder);
    }

    static void completeDownload(long id) throws Exception {
        // Long.MAX_VALUE as keep means no truncation, since the file length is always the smaller
        // of the two.
        completeDownload(id, Long.MAX_VALUE);
    }

    /** Does what the device's download provider does: fetches the file, up to keep bytes, and reports it complete. */
    static void completeDownload(long id, long keep) throws Exception {
        // Reads back the request the app enqueued for this id, giving the source URI and
        // destination file it asked for.
        DownloadManager.Request request = shadowOf(QuranData.downloadManager).getRequest(id);
        File destination = new File(shadowOf(request).getDestination().getPath());
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            // REPLACE_EXISTING overwrites any file left at the destination by an earlier download
            // of the same request.
            Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(destination, "rw")) {
            // Cuts the file to keep bytes when it is longer: for a 250000-byte archive and keep
            // 100000 the file ends at 100000 bytes; a shorter file is left as is.
            file.setLength(Math.min(keep, file.length()));
        }
        // The status is set before the broadcast, so a receiver that queries this download on
        // completion finds it successful.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the receivers the broadcast queued on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts a plugin from the content server's archives in place, as its installer would, and enables it. */
    static void installed(String table, String dbName) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(
                new java.io.FileInputStream("stubs/content/plugins/" + dbName.replace(".db", ".zip")))) {
            // Only the first entry of the archive is read, and it is copied as the whole database
            // file.
            zip.getNextEntry();
            Files.copy(zip, app.getDatabasePath(dbName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Setting dbVer to 1 for the matching dbName is what marks the plugin as installed and
        // enabled for the screens that read pluginDb.
        QuranApp.pluginDb.db.execSQL("UPDATE " + table + " SET dbVer=1 WHERE dbName=?", new Object[]{dbName});
    }

    private View row(ListView list, int position) {
        // Builds a fresh row view from the adapter each call, so its state reflects the adapter's
        // current data.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Clicks a row, lets the click's work run, and returns the id of the download it started.
     */
    private long tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first value in pluginDownloads, so it relies on exactly one download being in
        // flight; an empty map makes next() throw NoSuchElementException.
        return (Long) QuranApp.pluginDownloads.downloads.values().iterator().next();
    }

    /**
     * Reads dbVer from the first row only, which matches tables holding the single listed plugin.
     */
    private static int dbVer(String table) {
        try (Cursor c = QuranApp.pluginDb.db.rawQuery("SELECT dbVer FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void translationIsListedDownloadedUpdatedAndDeleted() throws Exception {
        TranslationActivity screen = open(TranslationActivity.class);
        ListView list = screen.findViewById(R.id.plugin_lv);
        // The list fills only after the server's listing has been loaded, so the test waits for an
        // adapter with exactly one row.
        QuranAppTest.idleUntil(() -> list.getAdapter() != null && list.getCount() == 1);
        assertEquals("Urdu (Maududi)", ((TextView) row(list, 0).findViewById(R.id.plugin_title)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.plugin_download).getVisibility());

        // An archive cut short after its database installs nothing, and can be fetched again.
        completeDownload(tap(list, 0), 100000);
        QuranAppTest.idleUntil(() -> QuranApp.pluginDownloads.downloads.isEmpty());
        assertEquals("Unable to copy DB", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, dbVer("translation"));

        long id = tap(list, 0);
        // While the retry runs, the row shows its progress label.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.plugin_download_progress_label).getVisibility());
        completeDownload(id);
        QuranAppTest.idleUntil(() -> dbVer("translation") == 1);
        assertTrue(app.getDatabasePath("urdu.db").exists());
        assertTrue(QuranApp.pluginDownloads.downloads.isEmpty());
        // A translation needs no fonts, so the font-copy failure toast must not be the latest one.
        assertFalse("Unable to copy fonts".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.plugin_delete).getVisibility());

        // Raising newAppVer above the installed dbVer of 1 and reloading turns the row's action
        // into an update.
        QuranApp.pluginDb.db.execSQL("UPDATE translation SET newAppVer=2");
        screen.loadFromDb();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.plugin_update).getVisibility());
        completeDownload(tap(list, 0));
        // The update download installs version 2, the value now held in newAppVer.
        QuranAppTest.idleUntil(() -> dbVer("translation") == 2);

        // Clicking an installed row asks to delete it; confirming resets dbVer to 0 and removes
        // the database file.
        list.performItemClick(row(list, 0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dbVer("translation"));
        assertFalse(app.getDatabasePath("urdu.db").exists());
    }

    @Test
    public void commentaryInstallsWithItsFonts() throws Exception {
        CommentaryActivity screen = open(CommentaryActivity.class);
        ListView list = screen.findViewById(R.id.plugin_lv);
        // The listing from the server sets newAppVer to 2 for the commentary, so reaching 2 shows
        // the list has loaded before the row is tapped.
        QuranAppTest.idleUntil(() -> dbVerNewApp("commentary") == 2);
        completeDownload(tap(list, 0));
        QuranAppTest.idleUntil(() -> dbVer("commentary") == 2);
        // A commentary archive also carries fonts, copied under fonts/<plugin name>, and the temp
        // folder used while unpacking is removed.
        assertTrue(new File(QuranData.getStoragePath(app) + "/alquranulkareemv3/fonts/sample_tafsir/DejaVuSansMono-Oblique.ttf").exists());
        assertTrue(app.getDatabasePath("sample_tafsir.db").exists());
        assertFalse(new File(QuranData.getStoragePath(app) + "/alquranulkareemv3/.temp/Sample commentary").exists());
    }

    private static int dbVerNewApp(String table) {
        try (Cursor c = QuranApp.pluginDb.db.rawQuery("SELECT newAppVer FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void offlineListOffersARetry() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Clearing the network before opening makes the screen show the retry text in its error
        // view.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TranslationActivity screen = open(TranslationActivity.class);
        TextView error = screen.findViewById(R.id.plugin_error);
        assertEquals("No Internet Connection\nclick to Retry", error.getText().toString());
        // The list still holds one row while offline.
        assertEquals(1, ((ListView) screen.findViewById(R.id.plugin_lv)).getCount());
    }
}
