/*
 * Feeds push messages to MessagingService and checks the notifications they post. It also checks
 * the data update path, which writes a json.json file and applies its SQL to the Quran database
 * and to installed plugin databases on AsyncTask's serial executor. A last test covers the
 * notification feed screen. message builds a RemoteMessage from alternating key and value strings.
 * waitForInstall synchronises with the install queue, while one and ruku read single values back
 * from a plugin database and from the main Quran database.
 */
package com.velsavel.alquranulkareem.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.QuranAppTest;
import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.firebase.MessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private static RemoteMessage message(String... pairs) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("app@fcm");
        // Arguments are read as key-value pairs; an odd count makes pairs[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) builder.addData(pairs[i], pairs[i + 1]);
        return builder.build();
    }

    @Test
    public void pushMessagesNotifyOrApplyAyatUpdates() throws Exception {
        ContentServer.start();
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

        // Type 12 with a url must post a notification whose content intent carries that url as its
        // data.
        service.onMessageReceived(message("type", "12", "title", "News", "desc", "<b>New</b> page", "url", "https://app.example/news"));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntents()[0];
        assertEquals("https://app.example/news", open.getDataString());

        // Type 23 posts a second notification, which must open Main2Activity; the loop checks
        // every notification because their order is not relied on.
        service.onMessageReceived(message("type", "23", "title", "Hello", "desc", "Read today"));
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        boolean opensHome = false;
        for (android.app.Notification n : shadowOf(notifications).getAllNotifications()) {
            Intent intent = shadowOf(n.contentIntent).getSavedIntents()[0];
            opensHome |= intent.getComponent() != null && Main2Activity.class.getName().equals(intent.getComponent().getClassName());
        }
        assertTrue(opensHome);

        PluginsTest.installed("translation", "urdu.db");
        PluginsTest.installed("commentary", "sample_tafsir.db");
        java.io.File updates = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "json.json");
        // The update runs twice, deleting the file each time, so the same values must appear after
        // a repeated update.
        for (int push = 0; push < 2; push++) {
            updates.delete();
            service.onMessageReceived(message("type", "555"));
            // The service writes the update file first and queues the install afterwards, so the
            // test waits for the file and then for the queue.
            QuranAppTest.idleUntil(updates::exists);
            waitForInstall();
            assertEquals(1, ruku(112));
            // The regex "\\\\r" matches a literal backslash followed by r, so only the text before
            // that two-character sequence is compared.
            assertEquals("Al-Ikhlas: Verse 112:2", one("sample_tafsir.db", "SELECT tafseerText FROM tafseer WHERE surahId=112 AND tafseerNumber=1").split("\\\\r")[0]);
            assertEquals("اور کوئی اس کا ہمسر نہیں ہے۔", one("urdu.db", "SELECT text FROM aayaat WHERE surahId=112 AND ayatNumber=4"));
        }

        // An error answer to a later fetch installs nothing from the file an earlier one left.
        java.nio.file.Files.write(updates.toPath(), "[{\"type\":\"1\",\"dbname\":\"\",\"sql\":\"UPDATE aayaat SET surahRuku=9 WHERE surahId=112\"}]".getBytes());
        new app.util.CompatHelper(0).onResponse(null, retrofit2.Response.error(404, okhttp3.ResponseBody.create(null, "")));
        waitForInstall();
        assertEquals(1, ruku(112));

        // A message without a type posts no notification, so the count stays at 2.
        service.onMessageReceived(message("title", "no type"));
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
    }

    /** Waits until the install tasks queued so far have run. */
    private static void waitForInstall() throws Exception {
        // The serial executor runs its tasks one at a time in queue order, so this empty task
        // finishes only after every earlier install task. get throws TimeoutException after 10
        // seconds.
        java.util.concurrent.FutureTask<Void> applied = new java.util.concurrent.FutureTask<>(() -> null);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(applied);
        applied.get(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    private static String one(String db, String sql) {
        // Flags 0 opens the database read-write. The result is the first column of the first row,
        // so the query must return at least one row.
        try (android.database.sqlite.SQLiteDatabase plugin = android.database.sqlite.SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath(db).getPath(), null, 0);
             android.database.Cursor c = plugin.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private static int ruku(int surah) {
        // Reads surahRuku from the surah's first verse row.
        try (android.database.Cursor c = QuranApp.quranDb.database.rawQuery("SELECT surahRuku FROM aayaat WHERE surahId=? AND ayatNumber=1", new String[]{String.valueOf(surah)})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void notificationFeedOpensAndDeletesAnEntry() {
        Robolectric.buildActivity(DailyNotificationFeed.class).setup();
        DailyNotificationFeed feed = Robolectric.buildActivity(DailyNotificationFeed.class).setup().get();
        ListView list = feed.findViewById(R.id.notification_lv);
        // The feed starts with a single entry; tapping it opens NotificationDetail, and its title
        // text keeps a trailing space.
        assertEquals(1, list.getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(feed).getNextStartedActivity();
        NotificationDetail shown = Robolectric.buildActivity(NotificationDetail.class, detail).setup().get();
        assertEquals("title ", ((TextView) shown.findViewById(R.id.notification_title)).getText().toString());

        // A long click asks for confirmation, and the positive button removes the entry from the
        // list.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getCount());
    }
}
