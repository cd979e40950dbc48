/*
 * Runs as a bound service that hands downloads to the system DownloadManager and reports them
 * through notices. startDownload enqueues a file and stores its folder and file path in default
 * shared preferences under keys built from the download id. showNotification posts a finished,
 * error or throttled progress notice, and unzip unpacks a fetched archive into a folder. onCreate
 * creates the General channel and registers two receivers for download clicks and completions,
 * which onDestroy unregisters, so they live only as long as the service.
 */
package com.velsavel.alquranulkareem.net;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.Toast;
import android.app.NotificationChannel;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.activities.Prompt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import quran.ui.QuranData;

import app.plugin.DownloadBinder;
import app.plugin.DownloadReceiver;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

public class DownloadService extends Service {
	/**
	 * Built in the constructor and returned by onBind, so every client that binds gets this same
	 * binder.
	 */
	public final DownloadBinder binder;
	public String fileName, tempPath, folderPath;
	public Intent promptIntent;
	public boolean paused = false;
	public boolean isDownloading = false;
	public String currentUrl = null;
	public AsyncTask downloadTask = null;

	public DownloadService() {
		this.binder=new DownloadBinder(this);
	}

	/**
	 * Deletes only when the file exists; the result of delete is not checked.
	 */
	public static void deleteTempFile(String filePath) {
		File file = new File(filePath);
		if (file.exists())
			file.delete();
	}

	public final void startDownload(String webUrl, String filePath, String tafName, String path) {
		// Get system download manager
		Context context = getApplicationContext();
		// Fills the shared manager on QuranData only the first time any caller gets here; later
		// calls reuse it.
		if (QuranData.downloadManager == null)
			QuranData.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

		// Toast
		Toast.makeText(getApplicationContext(), "Starting download...", Toast.LENGTH_SHORT).show();
		// The returned id keys both the URL map entry and the two preference entries below.
		long downloadId = QuranData.enqueueDownload(tafName, webUrl, filePath);
		QuranApp.audioDownloads.put(webUrl, downloadId);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Keys are the id plus a suffix, e.g. id 42 gives 42fold for the folder and 42file for the
		// file path, so both can be found from the id alone.
		prefs.edit().putString(downloadId + "fold", path).apply();
		prefs.edit().putString(downloadId + "file", filePath).apply();
	}

	/**
	 * Time in milliseconds after which the next progress notice may show; reset to 100 ms past
	 * every call.
	 */
	public long lastTime;

	/**
	 * Picks a notice by progress: 100 posts a finished notice, -1 an error notice showing desc,
	 * and any other value a progress notice, only outside the throttle window. All three use
	 * notice id 0, so each replaces the one before.
	 */
	public final void showNotification(int progress, String notifTitle, String desc, long downloadId) {
		NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		long now = System.currentTimeMillis();
		if (progress == 100) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "General");
			builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
			builder.setTicker(notifTitle + " downloaded");
			builder.setOngoing(false);
			builder.setContentTitle(notifTitle + " downloaded");
			builder.setAutoCancel(true);
			Notification notification = builder.build();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notifManager.notify(0, notification);
		} else if (progress == -1) { // Show error notification
			NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "General");
			builder.setSmallIcon(android.R.drawable.ic_dialog_alert);
			builder.setTicker("Error : " + desc);
			builder.setOngoing(false);
			builder.setContentTitle(notifTitle);
			builder.setContentText(desc);
			builder.setAutoCancel(true);
			Notification notification = builder.build();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notifManager.notify(0, notification);
		} else if (lastTime == 0 || now > lastTime) { // Throttle progress updates
			NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "General");
			if (progress == 100)
				desc = "Download completed.";
			else if (progress >= 0) {
				desc += " Tap to cancel.";
				builder.setProgress(100, progress, false);
			}
			// The Prompt intent is built once and reused; NEW_TASK is needed to start an activity
			// from a service context.
			if (promptIntent == null) {
				promptIntent = new Intent(getApplicationContext(), Prompt.class);
				promptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			promptIntent.putExtra("id", 0);
			promptIntent.removeExtra("id");
			// Android 12 and later require IMMUTABLE or MUTABLE on a pending intent;
			// UPDATE_CURRENT applies the current extras to an existing one.
			builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, promptIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			builder.setSmallIcon(android.R.drawable.stat_sys_download);
			builder.setContentTitle(notifTitle);
			builder.setContentText(desc);
			builder.setWhen(downloadId);
			Notification notification = builder.build();
			// Assigning replaces the builder's flags, marking the progress notice ongoing so it
			// cannot be swiped away.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notifManager.notify(0, notification);
		}
		// update time
		lastTime = now + 100;
	}

	/**
	 * Both receivers are built with this service at field setup; the first is registered for
	 * notification clicks, the second for completed downloads.
	 */
	public final DownloadReceiver clickReceiver = new DownloadReceiver(this, 0);
	public final DownloadReceiver completeReceiver = new DownloadReceiver(this, 1);

	@Override
	public final void onCreate() {
		super.onCreate();
		// Notices go to the app's "General" channel; without a channel they are not shown.
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.createNotificationChannel(new NotificationChannel("General", "General", NotificationManager.IMPORTANCE_DEFAULT));
		// Register receivers
		final IntentFilter clickFilter = new IntentFilter("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
		// Exported because these broadcasts come from the system download process, not from this
		// app.
		registerReceiver(clickReceiver, clickFilter, Context.RECEIVER_EXPORTED);
		final IntentFilter completeFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
		registerReceiver(completeReceiver, completeFilter, Context.RECEIVER_EXPORTED);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		stopForeground(true);
		stopSelf();
		// Receivers registered in onCreate must be unregistered here, or Android reports them as
		// leaked.
		unregisterReceiver(clickReceiver);
		unregisterReceiver(completeReceiver);
	}

	@Override
	public final IBinder onBind(Intent bundle) {
		return binder;
	}

	@Override
	public final boolean onUnbind(Intent intent) {
		// Returning true makes the system call onRebind when clients bind again after all have
		// unbound.
		return true;
	}

	/**
	 * Extracts every entry under location, then always deletes zipFile, even if extraction
	 * failed. Errors are only printed, so callers cannot tell failure from success.
	 */
	public final void unzip(String location, String zipFile) {
		ZipInputStream fis = null;
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(zipFile);
			fis = new ZipInputStream(new BufferedInputStream(inputStream));
			ZipEntry ze;
			byte[] buffer = new byte[1024];
			int count;
			while ((ze = fis.getNextEntry()) != null) {
				String filename = ze.getName();

				// Reject entries that would end up outside the target dir
				String destDir = location;
				File destFile = new File(destDir, filename);
				String targetDirPath = new File(destDir).getCanonicalPath();
				String destFilePath = destFile.getCanonicalPath();
				// Canonical paths resolve .. and links, e.g. location /data/x with entry ../y
				// gives /data/y and fails. Adding the separator also rejects a sibling like
				// /data/xy. The throw lands in the catch below, so later entries are skipped while
				// files already written stay.
				if (!destFilePath.startsWith(targetDirPath + File.separator)) {
					throw new IOException("Entry is outside of the target dir: " + ze.getName());
				}

				// Need to create directories if not exists, or
				// it will generate an Exception...
				if (ze.isDirectory()) {
					File destFolder = new File(destDir, filename);
					destFolder.mkdirs();
					continue;
				}

				// File entries get their parent folders too, since an archive may list a file
				// before, or without, its directory entry.
				File destFolder = new File(destFile.getParent());
				destFolder.mkdirs();
				// A read returns -1 at the end of the current entry, not the archive, so this loop
				// copies one entry in 1024-byte chunks.
				try (FileOutputStream fout = new FileOutputStream(destFile)) {
					while ((count = fis.read(buffer)) != -1)
						fout.write(buffer, 0, count);
				}

				fis.closeEntry();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) fis.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			deleteTempFile(zipFile);
		}
	}
}
