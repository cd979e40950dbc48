/*
 * Drives the Quran reader screen, Readquran, through opening a surah or para, ayah actions,
 * recitation pages, audio playback and downloads, the drawers and the commentary panel. Each test
 * opens the reader with bindDownloadService first, so the reader binds the DownloadService
 * instance created for that test, then uses idle and settle to let background work, animations and
 * layout finish. Verse rows come from the list adapter, where row 0 is the opening line before
 * ayah 1, so a surah of n ayat fills n + 1 rows. Audio uses the reader's private MediaPlayer field
 * mp, read by reflection, with ShadowMediaPlayer told each data source's length before it can
 * play. The static helpers are also used by other test classes.
 */
package com.velsavel.alquranulkareem.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.velsavel.alquranulkareem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /** The reader binds the download service; the host hands it the real one. */
    static void bindDownloadService() {
        // Builds a created DownloadService and registers its binder, so the reader's bindService
        // call receives this instance.
        com.velsavel.alquranulkareem.net.DownloadService service =
                Robolectric.buildService(com.velsavel.alquranulkareem.net.DownloadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), com.velsavel.alquranulkareem.net.DownloadService.class), service.binder);
    }

    /**
     * Binding must be arranged before setup, because the reader binds the service while it starts.
     */
    static Readquran open(Intent intent) {
        bindDownloadService();
        Readquran reader = Robolectric.buildActivity(Readquran.class, intent).setup().get();
        idle();
        return reader;
    }

    private static Intent read() {
        return new Intent(RuntimeEnvironment.getApplication(), Readquran.class);
    }

    @Test
    public void opensASurahAParaAndSavesThePlaceForContinue() {
        // The controller is built before binding and set up after, so binding is still in place
        // when setup runs.
        ActivityController<Readquran> controller = Robolectric.buildActivity(Readquran.class, read().putExtra("parano", 30));
        bindDownloadService();
        Readquran para = controller.setup().get();
        idle();
        ListView verses = para.findViewById(R.id.quranlist);
        // Para 30 holds 564 ayat across 37 surahs, each with its opening row, giving 564 + 37 =
        // 601 rows.
        assertEquals(601, verses.getAdapter().getCount());
        // Pausing is what saves the place: lastSP becomes the para number 30 and issura false.
        controller.pause();
        assertEquals(30, PreferenceManager.getDefaultSharedPreferences(para).getInt("lastSP", 0));
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(para).getBoolean("issura", true));

        // The continue extra reopens the saved place, so the same 601 rows come back.
        Readquran again = open(read().putExtra("continue", true));
        assertEquals(601, ((ListView) again.findViewById(R.id.quranlist)).getAdapter().getCount());

        Readquran surah = open(read().putExtra("surano", 1));
        // Surah 1 has 7 ayat plus its opening row, so 8 rows.
        assertEquals(8, ((ListView) surah.findViewById(R.id.quranlist)).getAdapter().getCount());
    }

    @Test
    public void ayahActionsCopyShareAndBookmark() {
        Readquran reader = open(read().putExtra("surano", 112));
        ListView verses = reader.findViewById(R.id.quranlist);
        // Row 1 is ayah 1 of surah 112, selected by a long press that opens the action mode whose
        // menu is used below.
        select(verses, 1);
        reader.actionMode.getMenu().performIdentifierAction(R.id.cab_copy, 0);
        android.content.ClipboardManager clipboard = reader.getSystemService(android.content.ClipboardManager.class);
        // Copying puts a non-empty clip on the clipboard; selecting again is needed because the
        // action ends the action mode.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().length() > 0);

        select(verses, 1);
        reader.actionMode.getMenu().performIdentifierAction(R.id.cab_bookmark, 0);
        // Bookmarking starts the note screen with the surah and ayah in SURA and AYA.
        Intent note = shadowOf(reader).getNextStartedActivity();
        assertEquals(112, note.getIntExtra("SURA", 0));
        assertEquals(1, note.getIntExtra("AYA", 0));
    }

    @Test
    public void translationBesideTheArabicWithTajweedColours() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Installing the Urdu plugin and turning on its preference makes its translation appear
        // under each verse; coloredTajwid turns on the Arabic colouring checked at the end.
        PluginsTest.installed("translation", "urdu.db");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("urduenable", true).putBoolean("coloredTajwid", true).commit();

        Readquran reader = open(read().putExtra("surano", 112));
        ListView verses = reader.findViewById(R.id.quranlist);
        android.view.View row = verses.getAdapter().getView(1, null, verses);
        String shown = textBelow(verses, 1);
        assertTrue(shown, shown.contains("یکتا"));
        String first = textBelow(verses, 0);
        // Row 0, the opening line, carries the translation of that line and not the text of ayah
        // 1.
        assertTrue(first, first.contains("اللہ کے نام سے") && !first.contains("یکتا"));
        // Measuring the row at an exact 720-pixel width checks the similar-verses button still
        // gets room beside the text.
        row.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY), 0);
        assertTrue(row.findViewById(R.id.similar_btn).getMeasuredWidth() > 0);
        // Ayah 3 ends in a qalqalah letter with sukun.
        CharSequence arabic = ((android.widget.TextView) verses.getAdapter().getView(3, null, verses).findViewById(R.id.artext)).getText();
        // Tajweed colouring is applied as ForegroundColorSpans on the Arabic text, so at least one
        // span must be present.
        assertTrue(((android.text.Spanned) arabic).getSpans(0, arabic.length(), android.text.style.ForegroundColorSpan.class).length > 0);
    }

    @Test
    public void switchesToRecitationPagesAndPagesToTheSurahsEnd() {
        Readquran reader = open(read().putExtra("surano", 78));
        // The btnArfast button switches the reader to the recitation page view, recorded in
        // myview.
        reader.findViewById(R.id.btnArfast).performClick();
        idle();
        assertTrue(reader.myview.contains("arfast"));
        // Five next-page clicks are more than the three needed from page 1 to page 4, so the count
        // must stop at the last page.
        for (int i = 0; i < 5; i++) {
            reader.findViewById(R.id.nextPage).performClick();
            idle();
        }
        assertEquals("4 / 4", ((android.widget.TextView) reader.findViewById(R.id.pageNoText)).getText().toString());
        // Surah 78 has 40 ayat, so its last page shows ayah 40.
        assertPageShows(reader, 78, 40);
    }

    @Test
    public void recitesAyahByAyahFromTheServerAndDownloadsTheSurahsArchive() throws Exception {
        stubs.ContentServer.start();
        android.content.Context app = RuntimeEnvironment.getApplication();
        Readquran reader = open(read().putExtra("surano", 112));
        // The reader's player is private, so it is read through reflection to check its playing
        // state.
        android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(reader, "mp");
        ListView verses = reader.findViewById(R.id.quranlist);
        String folder = quran.ui.QuranData.getStoragePath(app) + "/alquranulkareemv3/everyayah/112/";
        // An ayah whose file cannot be written is reported, and its progress dialog closes.
        playRowAndChoose(reader, 2, 1);
        kotlin.io.FilesKt.deleteRecursively(new java.io.File(folder));
        confirmDownload();
        com.velsavel.alquranulkareem.QuranAppTest.idleUntil(() -> "Download failed".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(reader.pDialog.isShowing());

        select(verses, 2);
        reader.actionMode.getMenu().performIdentifierAction(R.id.cab_play, 0);
        idle();
        ListView choices = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        // The play action offers three choices; the third, at index 2, downloads the whole surah's
        // archive.
        assertEquals(3, choices.getCount());
        choices.performItemClick(null, 2, 2);
        confirmDownload();
        String archive = app.getString(R.string.ayah_archive_url) + "112.zip";
        com.velsavel.alquranulkareem.QuranAppTest.idleUntil(() -> com.velsavel.alquranulkareem.QuranApp.audioDownloads.downloads.containsKey(archive));
        // Completing the archive download unzips every ayah file of surah 112 into the folder.
        PluginsTest.completeDownload((Long) com.velsavel.alquranulkareem.QuranApp.audioDownloads.downloads.get(archive));
        for (int ayah = 3; ayah <= 4; ayah++) {
            assertTrue(new java.io.File(folder + "11200" + ayah + ".mp3").exists());
            // Ayat 3 and 4 are given a 3000 ms length so the player can prepare and play their
            // files.
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(folder + "11200" + ayah + ".mp3"),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        }

        // An ayah that is not on the device streams from the server.
        assertTrue(new java.io.File(folder + "112002.mp3").delete());
        streamAyah(reader, 2, "112002.mp3");
        assertTrue(player.isPlaying());

        // Downloaded ayat then play from their files, one after another.
        select(verses, 3);
        reader.actionMode.getMenu().performIdentifierAction(R.id.cab_play, 0);
        idle();
        assertTrue(player.isPlaying());
        // Finishing ayah 3 makes the reader move on to ayah 4 and keep playing.
        shadowOf(player).invokeCompletionListener();
        idle();
        assertEquals(4, reader.currentaya);
        assertTrue(player.isPlaying());

        // A stream that cannot be reached is reported, and its dialog closes.
        assertTrue(new java.io.File(folder + "112001.mp3").delete());
        // Registering an IOException for the ayah 1 URL makes preparing that stream fail.
        org.robolectric.shadows.ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource(
                reader.getString(R.string.ayah_audio_url) + "112001.mp3"), new java.io.IOException("unreachable"));
        playRowAndChoose(reader, 1, 0);
        // The failure closes the pd dialog and shows the connection error toast.
        com.velsavel.alquranulkareem.QuranAppTest.idleUntil(() -> !reader.pd.isShowing());
        assertFalse(reader.pd.isShowing());
        assertEquals("error connecting server", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playButtonRecitesTheBundledOpeningThenTheSurah() throws Exception {
        String folder = quran.ui.QuranData.getStoragePath(RuntimeEnvironment.getApplication()) + "/alquranulkareemv3/everyayah/112/";
        // Empty files for all four ayat make the reader find them on the device, so nothing is
        // downloaded or streamed.
        new java.io.File(folder).mkdirs();
        for (int ayah = 1; ayah <= 4; ayah++) {
            assertTrue(new java.io.File(folder + "11200" + ayah + ".mp3").createNewFile());
        }
        // The opening is opened by its asset's file descriptor, the verses by path.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        Readquran reader = open(read().putExtra("surano", 112));
        android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(reader, "mp");
        reader.findViewById(R.id.fab_play).performClick();
        idle();
        // currentaya 0 is the opening recitation, played before ayah 1.
        assertEquals(0, reader.currentaya);
        assertTrue(player.isPlaying());
        shadowOf(player).invokeCompletionListener();
        idle();
        assertEquals(1, reader.currentaya);
        // After the opening completes, ayah 1 is played from its file path.
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(folder + "112001.mp3"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void closingTheReaderReleasesItsPlayerWhenTheDownloadServiceNeverBound() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The service cannot be bound, so the reader is never connected to it when it is
        // destroyed.
        shadowOf(app).declareComponentUnbindable(new android.content.ComponentName(app, com.velsavel.alquranulkareem.net.DownloadService.class));
        ActivityController<Readquran> controller = Robolectric.buildActivity(Readquran.class, read().putExtra("surano", 1)).setup();
        android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(controller.get(), "mp");
        controller.pause().stop().destroy();
        // Destroying still releases the player, which leaves its shadow in the END state.
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void recitationPagesReachTheEndOfAPara() {
        // The view extra opens the para straight in recitation pages.
        Readquran reader = open(read().putExtra("parano", 30).putExtra("view", "arfast"));
        android.widget.TextView page = reader.findViewById(R.id.pageNoText);
        // 65 clicks exceed the 60 needed to get from page 1 to page 61 of para 30.
        for (int i = 0; i < 65; i++) {
            reader.findViewById(R.id.nextPage).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle();
        assertEquals("61 / 61", page.getText().toString());
        // Para 30 ends at surah 114, ayah 6, which must be on the last page.
        assertPageShows(reader, 114, 6);
    }

    /** The recitation view is shown, and its page holds the given ayah. */
    private static void assertPageShows(Readquran reader, int surah, int ayah) {
        assertTrue(reader.findViewById(R.id.aaa).isShown());
        // Reads the stored text of the ayah and formats it the way the recitation page renders
        // verses.
        android.database.Cursor row = com.velsavel.alquranulkareem.QuranApp.quranDb.database.rawQuery(
                "SELECT text FROM aayaat WHERE surahId=? AND ayatNumber=?", new String[]{String.valueOf(surah), String.valueOf(ayah)});
        row.moveToFirst();
        String verse = app.quran.db.QuranDbHelper.formatVerse(surah, ayah, row.getString(0));
        row.close();
        // The page is loaded as HTML data into recitationView, so the check searches the last
        // loaded data for the formatted verse.
        assertTrue(shadowOf(reader.recitationView).getLastLoadDataWithBaseURL().data.contains(verse));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void sharesAnAyahAsAnImageAndMovesToTheNextSurah() {
        Readquran reader = open(read().putExtra("surano", 112));
        ListView verses = reader.findViewById(R.id.quranlist);
        select(verses, 1);
        reader.actionMode.getMenu().performIdentifierAction(R.id.cab_share, 0);
        androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The first share choice sends the ayah as an image, wrapped in a chooser intent whose
        // inner intent carries the PNG stream.
        choice.getListView().performItemClick(null, 0, 0);
        idle();
        Intent image = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", image.getType());
        android.net.Uri uri = image.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is served through the app's file provider authority.
        assertEquals("com.velsavel.alquranulkareem.provider", uri.getAuthority());
        // The verse is drawn on the row's own background, not on the black fill.
        java.io.File[] saved = new java.io.File(quran.ui.QuranData.getStoragePath(reader) + "/AlQuranImages").listFiles();
        byte[] png;
        try {
            png = java.nio.file.Files.readAllBytes(saved[0].toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        android.graphics.Bitmap drawn = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
        // A pixel near the corner with luminance above 0.5 shows the light row background and not
        // the black fill.
        assertTrue(android.graphics.Color.luminance(drawn.getPixel(2, 2)) > 0.5f);

        reader.openNext();
        idle();
        assertEquals(113, reader.surano);
        // Moving to the next surah loads 113, with 5 ayat plus its opening row.
        assertEquals(6, ((ListView) reader.findViewById(R.id.quranlist)).getAdapter().getCount());
    }

    @Test
    public void showsTheTajwidRulesSheetAndACommentaryPickedFromTheStartDrawer() throws Exception {
        // The sample commentary is installed before the reader opens so it is listed in the
        // commentary panel.
        PluginsTest.installed("commentary", "sample_tafsir.db");
        // Marking both drawers as already seen keeps them from opening by themselves and covering
        // the views under test.
        Readquran reader = openWithoutHints(read().putExtra("surano", 112));
        assertEquals("file:///android_asset/tajwidrules.html",
                shadowOf((android.webkit.WebView) reader.findViewById(R.id.tajwidwebv)).getLastLoadedUrl());
        shadowOf(reader).clickMenuItem(R.id.customMenu);
        ListView popup = reader.popupWindow.getContentView().findViewById(R.id.menulistView);
        // Item 7 of the popup menu opens the tajwid rules sheet at half height.
        popup.performItemClick(null, 7, 7);
        idle();
        assertEquals(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HALF_EXPANDED, reader.bottomSheet.getState());

        // The home item opens the start drawer, which holds the commentary panel.
        shadowOf(reader).clickMenuItem(android.R.id.home);
        settle(reader);
        android.view.ViewGroup choices = reader.findViewById(R.id.commentary_panel);
        assertTrue(choices.isShown());
        // Enabling the plugin at child 2 shows its commentary inline under each verse, as Verse
        // 112:1 under ayah 1.
        choices.getChildAt(2).findViewById(R.id.plugin_enable_Checkbox).performClick();
        idle();
        ListView verses = reader.findViewById(R.id.quranlist);
        String shown = textBelow(verses, 1);
        assertTrue(shown, shown.contains("Verse 112:1"));

        ((android.view.ViewGroup) reader.findViewById(R.id.commentary_panel)).getChildAt(0).findViewById(R.id.tafsir_enable_Checkbox).performClick();
        ListView notes = reader.findViewById(R.id.tafList);
        com.velsavel.alquranulkareem.QuranAppTest.idleUntil(() -> notes.getAdapter() != null && notes.getCount() == 4);
        settle(reader);
        int[] versesAt = new int[2], notesAt = new int[2];
        verses.getLocationInWindow(versesAt);
        notes.getLocationInWindow(notesAt);
        assertTrue(notes.isShown() && notes.getHeight() > 0 && verses.getHeight() > 0);
        // The verse list must end at or above the top of the notes list, so the two do not
        // overlap.
        assertTrue(versesAt[1] + verses.getHeight() <= notesAt[1]);

        // The handle above the side list drags it taller or shorter, again and again.
        android.view.View handle = reader.findViewById(R.id.handle);
        int screen = reader.getWindowManager().getDefaultDisplay().getHeight();
        // Two drags, to 100 and then 60 pixels above the bottom, resize the notes panel twice in a
        // row.
        for (int fromBottom : new int[]{100, 60}) {
            handle.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 10, screen - fromBottom, 0));
            handle.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, screen - fromBottom, 0));
            settle(reader);
            int[] handleAt = new int[2];
            handle.getLocationInWindow(handleAt);
            verses.getLocationInWindow(versesAt);
            notes.getLocationInWindow(notesAt);
            assertTrue(handle.isShown() && handle.getHeight() > 0 && verses.getHeight() > 0);
            assertTrue(versesAt[1] + verses.getHeight() <= handleAt[1] && handleAt[1] + handle.getHeight() <= notesAt[1]);
            // The drawer's laid-out height must match the height the reader recorded in
            // drawerHeight after each drag.
            assertEquals(reader.drawerHeight, reader.findViewById(R.id.tafsirdrawer).getHeight());
        }
    }

    @Test
    public void theTitleOpensTheSurahAndParaChooser() {
        Readquran reader = openWithoutHints(read().putExtra("surano", 112));
        settle(reader);
        // A tap in the middle of the big title reaches it.
        android.view.View title = reader.findViewById(R.id.arabic_title);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        android.view.View window = reader.getWindow().getDecorView();
        // Down and up are dispatched at the title's centre through the decor view, so the tap is
        // routed as a real touch would be.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + title.getWidth() / 2f, at[1] + title.getHeight() / 2f, 0));
        }
        settle(reader);
        ListView suras = reader.findViewById(R.id.audiosuralist);
        assertTrue(suras.isShown() && suras.getHeight() > 0);
        // The chooser lists all 114 surahs.
        assertEquals(114, suras.getCount());
        reader.findViewById(R.id.lsnParahbtn).performClick();
        ListView paras = reader.findViewById(R.id.audioparalist);
        settle(reader);
        assertTrue(paras.isShown() && paras.getHeight() > 0);
        // Position 29 is para 30, which loads its 601 rows.
        paras.performItemClick(null, 29, 29);
        idle();
        assertEquals(601, ((ListView) reader.findViewById(R.id.quranlist)).getAdapter().getCount());
    }

    @Test
    public void downloadsTheWholeSurahWithItsTranslationAndPlaysItToTheEnd() throws Exception {
        stubs.ContentServer.start();
        Readquran reader = open(read().putExtra("surano", 1));
        // The first request loads the audio links list, awaited through QuranApp.audioLinks,
        // before the same request is repeated.
        playFullAudioWithTranslation(reader);
        com.velsavel.alquranulkareem.QuranAppTest.idleUntil(() -> com.velsavel.alquranulkareem.QuranApp.audioLinks != null);
        playFullAudioWithTranslation(reader);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        confirmDownload();
        // The same flags give the URL the download was registered under in audioDownloads.
        String url = quran.ui.QuranData.getAudioUrl(1, true, true);
        idle();
        PluginsTest.completeDownload((Long) com.velsavel.alquranulkareem.QuranApp.audioDownloads.downloads.get(url));
        java.io.File surah = new java.io.File(quran.ui.QuranData.getStoragePath(RuntimeEnvironment.getApplication())
                + "/alquranulkareemv3/surah/withKI/1.mp3");
        // The completed download writes the surah's recording under surah/withKI, given a 60000 ms
        // length so it can play.
        assertTrue(surah.length() > 0);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(surah.getPath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));

        // An ayah streams first; the whole recording still ends stopped.
        android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(reader, "mp");
        streamAyah(reader, 2, "001002.mp3");
        // Streaming an ayah first leaves playOnline set, and the full recording must still play
        // afterwards.
        assertTrue(reader.playOnline);

        playFullAudioWithTranslation(reader);
        assertTrue(player.isPlaying());
        // The dialog count is taken so the check after completion can show the end of playback
        // opens no new dialog.
        int dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        shadowOf(player).invokeCompletionListener();
        idle();
        // At the end of the full recording the reader stops instead of moving on.
        assertTrue(reader.isStoped);
        assertEquals(dialogs, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
    }

    /** A verse row's ayah played from the server: the row's play action, then "Play online". */
    private static void streamAyah(Readquran reader, int row, String file) throws InterruptedException {
        // The stream URL gets a 3000 ms length before playing, so the player can prepare it.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                reader.getString(R.string.ayah_audio_url) + file), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        playRowAndChoose(reader, row, 0);
        android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(reader, "mp");
        // Waits until the player reports playing, which follows the asynchronous prepare.
        com.velsavel.alquranulkareem.QuranAppTest.idleUntil(player::isPlaying);
    }

    /** A verse row's play action, then a choice: 0 plays online, 1 downloads the ayah. */
    private static void playRowAndChoose(Readquran reader, int row, int choice) {
        // The row's play action opens a choice dialog; its list item is clicked by position.
        select(reader.findViewById(R.id.quranlist), row);
        reader.actionMode.getMenu().performIdentifierAction(R.id.cab_play, 0);
        idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
    }

    /** The popup's "Play Full Audio", then "With Translation". */
    private static void playFullAudioWithTranslation(Readquran reader) {
        // customMenu opens the popup; item 1 is Play Full Audio, whose dialog's item 0 is With
        // Translation.
        shadowOf(reader).clickMenuItem(R.id.customMenu);
        ((ListView) reader.popupWindow.getContentView().findViewById(R.id.menulistView)).performItemClick(null, 1, 1);
        idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
    }

    /** The text shown under a verse row: its translations and inline commentary. */
    private static String textBelow(ListView verses, int position) {
        // Only TextView children of ayat_container are joined; other views in the container are
        // skipped.
        android.widget.LinearLayout below = verses.getAdapter().getView(position, null, verses).findViewById(R.id.ayat_container);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < below.getChildCount(); i++) {
            if (below.getChildAt(i) instanceof android.widget.TextView) shown.append(((android.widget.TextView) below.getChildAt(i)).getText());
        }
        return shown.toString();
    }

    /** Waits for "Confirm Download ?", shown once the size check has reached the server, and presses Ok. */
    private static void confirmDownload() throws InterruptedException {
        // The dialog appears only after the size check reaches the server, so the test waits for a
        // showing AlertDialog before pressing its positive button.
        com.velsavel.alquranulkareem.QuranAppTest.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the reader as on a later launch, when neither drawer opens by itself. */
    static Readquran openWithoutHints(Intent intent) {
        // The two flags are stored as true so the reader treats its drawer hints as already shown.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("leftDrawer", true).putBoolean("rightDrawer", true).commit();
        return open(intent);
    }

    /** Lets drawer animations and layout finish; a drawer slides only while the window is drawn. */
    static void settle(android.app.Activity activity) {
        // Drawing the decor view each frame lets drawer slides advance; 60 frames of 16 ms give
        // about a second of animation.
        android.view.View window = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            window.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
    }

    /** A long press on a verse row starts the reader's action mode for it. */
    static void select(ListView verses, int position) {
        // Laying the list out 720 by 4000 pixels creates child views for the rows, so
        // getChildAt(position) returns the row's view.
        verses.measure(0, 0);
        verses.layout(0, 0, 720, 4000);
        // Calls the long-click listener directly, as a long press on the row would.
        verses.getOnItemLongClickListener().onItemLongClick(verses, verses.getChildAt(position), position, position);
        idle();
    }

    static void idle() {
        // Fifty rounds of idling with 20 ms sleeps give background threads about a second to post
        // results back to the main looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
    }
}
