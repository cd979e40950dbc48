/*
 * Checks app start-up and the audio-links fetch under Robolectric. It also provides idleUntil,
 * which the other tests use to wait for Retrofit answers on the main looper.
 */
package com.velsavel.alquranulkareem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class QuranAppTest {

    /** Waits on the main looper, where Retrofit hands its answers, until the condition holds. */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 seconds without failing; the caller's assertions then report whatever
        // never happened.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass runs all queued main-looper work, then sleeps 20 ms so network threads can
            // post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void startInstallsAndOpensTheDatabases() {
        QuranApp app = (QuranApp) RuntimeEnvironment.getApplication();
        // Application start-up alone must leave the databases installed and open; no activity is
        // started in this test.
        assertTrue(QuranApp.quranDb.database.isOpen());
        try (Cursor c = QuranApp.quranDb.database.rawQuery("SELECT * FROM aayaat WHERE surahId=1 ORDER BY ayatNumber", null)) {
            // The bundled text must hold 8 rows for surahId 1.
            assertEquals(8, c.getCount());
        }
        try (Cursor c = QuranApp.pluginDb.db.rawQuery("SELECT dbName FROM translation", null)) {
            assertTrue(c.moveToFirst());
        }
        // dbver records the installed database version; a value of 0 would mean start-up never
        // wrote it.
        assertEquals(8, PreferenceManager.getDefaultSharedPreferences(app).getInt("dbver", 0));
    }

    @Test
    public void fetchAudioFillsAudioLinksFromTheServer() throws Exception {
        ContentServer.start();
        // Cleared first, so the wait below ends only on links from this fetch.
        QuranApp.audioLinks = null;
        QuranApp.fetchAudio();
        idleUntil(() -> QuranApp.audioLinks != null);
        assertNotNull(QuranApp.audioLinks);
        // 114 links, one per surah, matching the length of suraNames.
        assertEquals(114, QuranApp.audioLinks.suraArabic.size());
        // The raw answer is also cached under KEYAUDIOLINKS; finding one of its field names shows
        // the whole object was stored.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("KEYAUDIOLINKS", "").contains("paraArabicUrdu"));
    }
}
