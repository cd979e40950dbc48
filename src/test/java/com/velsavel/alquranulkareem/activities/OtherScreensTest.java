/*
 * Exercises the help, channel, gift and upgrade, download-service and download-prompt screens
 * under Robolectric, one scenario per test. Each test builds its screen or service, acts through
 * clicks or direct field setup, and checks the started intents, dialogs, toasts, preferences and
 * files that result. Connectivity is online unless a test calls offline(), which lasts only for
 * that test. The two download tests share QuranApp.audioDownloads, which maps an archive URL to
 * its DownloadManager id, and PluginsTest.completeDownload, which plays the device's part in
 * finishing a download.
 */
package com.velsavel.alquranulkareem.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.QuranAppTest;
import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.net.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.plugin.DownloadTask;
import quran.ui.QuranData;
import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clearing the active network makes the connectivity manager report no connection, so each
     * screen opened after this call in the same test takes its offline branch.
     */
    private void offline() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Reads the text of the dialog's platform message view, which is where AlertDialog puts the
     * message set on it.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void helpLoadsItsPageOrSaysItIsOffline() {
        // With the default network present, the help screen loads its page into the WebView.
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        assertEquals("https://help.example/help.html", shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl());
        offline();
        // A second help screen opened after going offline loads no URL at all and shows a toast
        // instead.
        Help offline = Robolectric.buildActivity(Help.class).setup().get();
        assertNull(shadowOf((WebView) offline.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void madaniChannelOpensTheAppOrItsStorePage() {
        MadaniChannel screen = Robolectric.buildActivity(MadaniChannel.class).setup().get();
        // No launchable activity exists for the channel's package yet, so the click falls back to
        // that package's store details URI.
        screen.findViewById(R.id.mvid).performClick();
        assertEquals("market://details?id=com.dawateislami.madanichannel", shadowOf(screen).getNextStartedActivity().getDataString());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.dawateislami.madanichannel");
        ComponentName main = new ComponentName("com.dawateislami.madanichannel", "com.dawateislami.madanichannel.Main");
        // Registers a component with a MAIN/LAUNCHER filter under the channel's package, so the
        // package manager now resolves a launcher for it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        // The anonymous IntentFilter subclass adds the launcher category in its initializer, so
        // the filter matches MAIN plus LAUNCHER.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, new android.content.IntentFilter(Intent.ACTION_MAIN) {{
            addCategory(Intent.CATEGORY_LAUNCHER);
        }});
        // The same click now starts the package's launcher component rather than the store page.
        screen.findViewById(R.id.mvid).performClick();
        assertEquals(main, shadowOf(screen).getNextStartedActivity().getComponent());
    }

    @Test
    public void aGiftOpensTheUpgradeScreenWhichFindsBillingUnavailable() {
        // The store package is installed first; with it present, donate2 starts UpgradeActivity
        // for a result and carries the SKU under arg_sku_package.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        SendGiftActivity gifts = Robolectric.buildActivity(SendGiftActivity.class).setup().get();
        gifts.findViewById(R.id.donate2).performClick();
        Intent upgrade = shadowOf(gifts).getNextStartedActivityForResult().intent;
        assertEquals("al_quran_donation_2", upgrade.getStringExtra("arg_sku_package"));

        // Launched with the gift's intent, the upgrade screen fails to set up billing, shows the
        // error dialog and has already set RESULT_CANCELED before the dialog is dismissed.
        UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup().get();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Problem setting up in-app billing", message(error));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the work triggered by the dialog's positive button has run
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        // donateOther opens the donation page in a browser intent, with no billing involved.
        gifts.findViewById(R.id.donateOther).performClick();
        assertEquals("https://apps.example/donate.html", shadowOf(gifts).getNextStartedActivity().getDataString());
        offline();
        // Offline, donate1 shows a dialog instead of starting any screen.
        gifts.findViewById(R.id.donate1).performClick();
        assertEquals("No Internet Connection.", message((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void downloadServiceEnqueuesAnArchiveAndUnzipsItWhenDone() throws Exception {
        // The content server must be running before the task starts, because the archive URL is
        // fetched from it when the download completes.
        ContentServer.start();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        String url = app.getString(R.string.ayah_archive_url) + "001.zip";
        String folder = QuranData.getStoragePath(app) + "/alquranulkareemv3/everyayah/001";
        // folderPath holds the archive URL that the task is executed with; currentUrl holds the
        // folder that the test later expects to find stored under the id + "fold" preference.
        service.currentUrl = folder;
        service.folderPath = url;
        service.tempPath = QuranData.getStoragePath(app) + "/alquranulkareemv3/.temp/001.zip";
        service.fileName = "1. AL-FATIHA";
        service.downloadTask = new DownloadTask(service).execute(service.folderPath);
        // The task does not register the download at once, so the test waits until the archive URL
        // appears in audioDownloads, whose value is the DownloadManager id.
        QuranAppTest.idleUntil(() -> QuranApp.audioDownloads.downloads.containsKey(url));
        long id = (Long) QuranApp.audioDownloads.downloads.get(url);
        assertEquals(folder, PreferenceManager.getDefaultSharedPreferences(app).getString(id + "fold", ""));

        // Completing the download makes the app unzip the archive into the folder, so 001007.mp3
        // exists, while the temp zip, the map entry and the "fold" preference are all removed.
        PluginsTest.completeDownload(id);
        assertTrue(new File(folder, "001007.mp3").exists());
        assertFalse(new File(service.tempPath).exists());
        assertFalse(QuranApp.audioDownloads.downloads.containsKey(url));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(id + "fold"));
    }

    @Test
    public void promptHidesOrStopsTheDownload() {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Binding to DownloadService from any screen now returns this instance's binder, so the
        // prompts opened below act on this same service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.binder);
        service.folderPath = app.getString(R.string.ayah_archive_url) + "002.zip";
        // startDownload registers the archive URL in audioDownloads synchronously, which is why
        // the id can be read straight away here.
        service.startDownload(service.folderPath, QuranData.getStoragePath(app) + "/002.zip", "1. AL-FATIHA", "x");
        long id = (Long) QuranApp.audioDownloads.downloads.get(service.folderPath);

        Prompt hidden = Robolectric.buildActivity(Prompt.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hidden.isFinishing());
        // Mapping PENDING to RUNNING lets the check pass whether or not the download manager has
        // started the transfer yet; only a cancelled download fails it.
        assertEquals("RUNNING", QuranData.getDownloadStatus(id).replace("PENDING", "RUNNING"));

        Prompt stop = Robolectric.buildActivity(Prompt.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stop.isFinishing());
        assertEquals("CANCEL", QuranData.getDownloadStatus(id));
    }
}
