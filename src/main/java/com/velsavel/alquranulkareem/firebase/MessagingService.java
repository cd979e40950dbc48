/*
 * Firebase messaging service that acts on data messages according to their "type" value. One type
 * only queues a fetch of ayat updates. Two others post a notification whose tap either opens a URL
 * or returns to Main2Activity. A NotificationDatabase is opened in onCreate and closed in
 * onDestroy, so it lives exactly as long as the service. showNotification creates the "General"
 * channel on Android O and later, builds a big-text notification from HTML text, and attaches a
 * PendingIntent that starts the given intent in a fresh task.
 */
package com.velsavel.alquranulkareem.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.activities.Main2Activity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.quran.db.NotificationDatabase;

import quran.ui.QuranData;

import app.util.CompatHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import androidx.core.app.NotificationCompat;

public class MessagingService extends FirebaseMessagingService {

    public NotificationDatabase database;

    @Override
    public final void onCreate() {
        super.onCreate();
        database = new NotificationDatabase(getApplicationContext());
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Objects.toString(remoteMessage.getNotification());
        Objects.toString(remoteMessage.getData());

        Map data = remoteMessage.getData();
        // Messages without a data payload or without a "type" key are ignored. Type values other
        // than 555, 12 and 23 match no branch and do nothing.
        if (data != null && data.containsKey("type")) {
            String type = (String) data.getOrDefault("type", null);
            if (type.equals("555")) {
                // Type 555 posts no notification; it only passes CompatHelper(0) to enqueue for
                // the ayat update call.
                QuranData.getApi().getAyatUpdates().enqueue(new CompatHelper(0));

            } else if (type.equals("12")) {
                String title = (String) data.getOrDefault("title", null);
                String desc = (String) data.getOrDefault("desc", null);
                String url = (String) data.getOrDefault("url", null);
                // Type 12 opens the payload's url with ACTION_VIEW, so whichever app handles that
                // URI is launched on tap.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                showNotification(getApplicationContext(), title, desc, intent);
            } else if (type.equals("23")) {
                String title = (String) data.getOrDefault("title", null);
                String desc = (String) data.getOrDefault("desc", null);
                // Type 23 reopens Main2Activity; CLEAR_TOP removes any activities above an
                // existing instance of it.
                Intent intent = new Intent(this, Main2Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                showNotification(getApplicationContext(), title, desc, intent);
            }
        }
    }

    /**
     * Each call posts one notification under a random id from 0 to 4999. Successive messages
     * therefore usually appear separately, but two that draw the same id replace each other.
     */
    public final void showNotification (Context context, String title, String desc, Intent intent) {

        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The id of the channel.
        String channelId = "General";

        int notificationId = new Random().nextInt(5000);
        // The channel is only built on O and later, which is above N, so a channel always receives
        // IMPORTANCE_HIGH. The NONE default is never passed to a channel.
        int importance = NotificationManager.IMPORTANCE_NONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            importance = NotificationManager.IMPORTANCE_HIGH;
        }
        Uri soundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Create a notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel =
                    new NotificationChannel(channelId, "General", importance);

            mChannel.enableLights(true);
            mChannel.setShowBadge(true);
            mChannel.enableVibration(true);
            // On O and later, sound, lights and vibration belong to the channel. Once the system
            // has created a channel, it keeps that channel's importance and sound, so later edits
            // here do not change it on devices that already have it.
            mChannel.setSound(soundUri, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                    .build());

            manager.createNotificationChannel(mChannel);
        }

        // Create a notification and set the notification channel.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification_white)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_notification_white))
                .setContentTitle(title)
                .setContentText(Html.fromHtml(desc))
                //Bigger Text Notification Style
                .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(desc)))
                //Auto Cancel while clicking
                .setAutoCancel(true) // clear notification when clicked
                //Ticker for Notification
                .setTicker(title);

        // Devices before O have no channels, so the sound has to be set on the notification
        // itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notification.setSound(soundUri);
        }

        // Setting up the intent stack for the pending intent
        List<Intent> listIntent = new ArrayList<>();
        listIntent.add(intent);
        if (listIntent.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
        }

        Intent[] arrIntent = listIntent.toArray(new Intent[0]);
        // The intent is copied before flags are added, which leaves the caller's Intent unchanged.
        // NEW_TASK lets the activity start from this non-activity context, and CLEAR_TASK empties
        // that task first.
        arrIntent[0] = new Intent(arrIntent[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

        // Request code 0 is shared by all notifications. With FLAG_UPDATE_CURRENT, notifications
        // whose intents match (same action, data and component, as every type 23 intent does)
        // share one PendingIntent, and its extras become those of the latest one.
        notification.setContentIntent(
                PendingIntent.getActivities(context, 0, arrIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT, null)
        );


        // Send the notification.
        manager.notify(notificationId, notification.build());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate. The null check covers the case where the field
        // was never assigned.
        if (database != null) {
            database.close();
        }
    }
}
