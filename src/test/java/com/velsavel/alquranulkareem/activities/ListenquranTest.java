/*
 * Drives the audio recitation screen under Robolectric: its surah and para lists, playback of
 * files placed in shadow storage, streaming from audio links, downloads through the shadow
 * DownloadManager, and deleting a saved file. Before each test, open starts the stub content
 * server, builds the activity and waits until the app's audio link table is loaded, so later taps
 * can resolve URLs. The helpers fake a downloaded file with a registered media duration, tap list
 * rows and dialog items, and drain the main looper after every action so that posted UI work has
 * run before the assertions read the screen.
 */
package com.velsavel.alquranulkareem.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.QuranAppTest;
import com.velsavel.alquranulkareem.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import quran.ui.QuranData;
import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ListenquranTest {
    /**
     * The activity under test, built again before every test.
     */
    private ListenquranActivity screen;
    /**
     * The surah list, whose rows are zero-based, so surah n sits at position n - 1.
     */
    private ListView suras;

    @Before
    public void open() throws Exception {
        // The server is started before the activity is built, so anything the screen fetches while
        // it sets up has somewhere to connect.
        ContentServer.start();
        screen = Robolectric.buildActivity(ListenquranActivity.class).setup().get();
        suras = screen.findViewById(R.id.audiosuralist);
        // Tests that stream or download read their URLs from QuranApp.audioLinks, so nothing runs
        // until it is filled.
        QuranAppTest.idleUntil(() -> QuranApp.audioLinks != null);
    }

    /**
     * Fakes a downloaded surah by creating an empty file where the screen looks for it; for
     * example, sura(5, true) creates <storage>/alquranulkareemv3/surah/withKI/5.mp3.
     */
    private File sura(int n, boolean withKi) throws Exception {
        File file = new File(QuranData.getStoragePath(screen) + "/alquranulkareemv3/surah/" + (withKi ? "withKI/" : "withoutKI/") + n + ".mp3");
        // File.createNewFile throws IOException when the parent folder is missing, so the folders
        // are made first.
        file.getParentFile().mkdirs();
        file.createNewFile();
        // MediaInfo takes a duration of 10000 ms and a preparation delay of 0, so the shadow
        // player can prepare this path and report its length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        return file;
    }

    private void tapSura(int n) {
        // No row view is passed, and the id is set equal to the position.
        suras.performItemClick(null, n - 1, n - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private android.media.MediaPlayer player() {
        // This reads the private field mediaPlayer by reflection, so renaming that field in the
        // activity breaks every playback assertion.
        return org.robolectric.util.ReflectionHelpers.getField(screen, "mediaPlayer");
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void choose(int item) {
        // In these tests, item 0 of the choice dialog leads to streaming and item 1 leads to a
        // download confirmation.
        dialog().getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int n) {
        return suras.getAdapter().getView(n - 1, null, suras);
    }

    private AlertDialog dialog() {
        // The cast fails if the latest dialog is not an AppCompat AlertDialog, for example when it
        // is the ProgressDialog shown while links load.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsSurasAndParasWithAndWithoutTranslation() throws Exception {
        assertEquals(114, suras.getCount());
        ListView paras = screen.findViewById(R.id.audioparalist);
        click(screen.findViewById(R.id.lsnParahbtn));
        assertEquals(View.VISIBLE, paras.getVisibility());
        // Tapping the para button swaps which list is visible instead of showing both.
        assertEquals(View.GONE, suras.getVisibility());
        assertEquals(30, paras.getCount());

        // The file goes into the withKI folder, so its delete button stays hidden until the
        // translation switch is on; the switch therefore selects which folder the rows check.
        sura(5, true);
        assertEquals(View.GONE, row(5).findViewById(R.id.delete_aud).getVisibility());
        ((androidx.appcompat.widget.SwitchCompat) screen.findViewById(R.id.translationswitch)).setChecked(true);
        assertEquals(View.VISIBLE, row(5).findViewById(R.id.delete_aud).getVisibility());
    }

    @Test
    public void playsADownloadedSurahWithTheControlsAndMediaButtons() throws Exception {
        sura(1, false);
        sura(2, false);
        tapSura(1);
        assertTrue(player().isPlaying());
        assertEquals("1. AL-FATIHA", screen.getSupportActionBar().getTitle());
        assertEquals("7 Verses", screen.getSupportActionBar().getSubtitle());

        click(screen.findViewById(R.id.btn_pause));
        assertFalse(player().isPlaying());
        click(screen.findViewById(R.id.btn_play));
        assertTrue(player().isPlaying());
        // The listener field is called directly: a transient focus loss must pause the player and
        // a focus gain must resume it.
        screen.afChangeListener.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player().isPlaying());
        screen.afChangeListener.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player().isPlaying());

        SeekBar seek = screen.findViewById(R.id.seekBar1);
        // setProgress alone does not end a touch, so onStopTrackingTouch is invoked by hand; with
        // the seek bar's range, 50 maps to 5000 ms of the 10000 ms duration.
        seek.setProgress(50);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, player().getCurrentPosition());

        // Next moves to surah 2, which also has a file from the setup above, and the subtitle
        // changes to its 286 verses.
        click(screen.findViewById(R.id.btn_next));
        assertEquals(2, screen.currentsura);
        assertEquals("286 Verses", screen.getSupportActionBar().getSubtitle());
        click(screen.findViewById(R.id.btn_prev));
        assertEquals(1, screen.currentsura);

        // The media session callbacks must drive the same pause, play and skip behaviour as the
        // on-screen buttons.
        screen.mediaSessionCallback.onPause();
        assertFalse(player().isPlaying());
        screen.mediaSessionCallback.onPlay();
        assertTrue(player().isPlaying());
        screen.mediaSessionCallback.onSkipToNext();
        assertEquals(2, screen.currentsura);
        screen.mediaSessionCallback.onSkipToPrevious();
        assertEquals(1, screen.currentsura);
    }

    @Test
    public void streamsASurahFromItsAudioLinkAndReportsOneItCannotReach() throws Exception {
        // Surah 2 is first playing from a local file, so the failed stream below starts while
        // another surah is active.
        sura(2, false);
        tapSura(2);
        // Any attempt to open surah 3's audio URL now throws, which sends the streaming path into
        // its error branch.
        ShadowMediaPlayer.addException(DataSource.toDataSource(QuranData.getAudioUrl(3, true, false)), new java.io.IOException("unreachable"));
        tapSura(3);
        choose(0);
        // The wait ends once the progress dialog is dismissed after the connection error.
        QuranAppTest.idleUntil(() -> !screen.progressDialog.isShowing());
        assertFalse(screen.progressDialog.isShowing());
        assertEquals("error connecting server", ShadowToast.getTextOfLatestToast());
        // After a failed stream, the periodic position update must no longer be posted on the
        // activity's handler.
        Runnable poll = org.robolectric.util.ReflectionHelpers.getField(screen, "mUpdateTimeTask");
        assertFalse(((android.os.Handler) org.robolectric.util.ReflectionHelpers.getField(screen, "mHandler")).hasCallbacks(poll));

        String url = QuranData.getAudioUrl(1, true, false);
        // Registering media info for surah 1's URL lets the shadow player prepare it, so this
        // stream succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        tapSura(1);
        choose(0);
        // Playback starts only after later looper work, so the test waits instead of asserting at
        // once.
        QuranAppTest.idleUntil(() -> player().isPlaying());
        assertTrue(player().isPlaying());
        assertEquals("1. AL-FATIHA", screen.getSupportActionBar().getTitle());
    }

    @Test
    public void downloadsASurahWithProgressCancelAndCompletion() throws Exception {
        // Surah 4 has no local file, so the tap offers the choice dialog; item 1 followed by the
        // positive button queues a download.
        tapSura(4);
        choose(1);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        String url = QuranData.getAudioUrl(4, true, false);
        // audioDownloads.downloads maps each download URL to the DownloadManager id, and that id
        // finds the queued request in the shadow manager.
        Long id = (Long) QuranApp.audioDownloads.downloads.get(url);
        assertNotNull(id);
        DownloadManager.Request request = shadowOf(QuranData.downloadManager).getRequest(id);
        assertEquals(url, shadowOf(request).getUri().toString());
        // With 50 of 200 bytes done, the row's label must read 25%.
        shadowOf(request).setTotalSize(200);
        shadowOf(request).setBytesSoFar(50);
        assertEquals("25%", ((TextView) row(4).findViewById(R.id.download_progress_label)).getText().toString());

        // Cancelling removes the URL from the map and leaves the download's status as CANCEL.
        click(row(4).findViewById(R.id.download_cancel));
        assertFalse(QuranApp.audioDownloads.downloads.containsKey(url));
        assertEquals("CANCEL", QuranData.getDownloadStatus(id));

        tapSura(4);
        choose(1);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        id = (Long) QuranApp.audioDownloads.downloads.get(url);
        shadowOf(shadowOf(QuranData.downloadManager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The cast to long makes putExtra store a long, matching the type of EXTRA_DOWNLOAD_ID;
        // the broadcast then reaches the completion receiver.
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download successful", ShadowToast.getTextOfLatestToast());
        // Once complete, the id must be gone from the map, so the check searches by value.
        assertFalse(QuranApp.audioDownloads.downloads.containsValue(id));
    }

    @Test
    public void deletesADownloadedSurahAfterConfirmation() throws Exception {
        File file = sura(6, false);
        click(row(6).findViewById(R.id.delete_aud));
        // The negative button keeps the file, and the positive button deletes it and shows a
        // toast.
        click(dialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(file.exists());
        click(row(6).findViewById(R.id.delete_aud));
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(file.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineAndMissingLinksShowTheirMessages() {
        // With no link table, a tap must show a ProgressDialog instead of playing or offering a
        // download.
        QuranApp.audioLinks = null;
        tapSura(7);
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, the second tap must show the no-connection message instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapSura(7);
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains("No Internet Connection"));
    }
}
