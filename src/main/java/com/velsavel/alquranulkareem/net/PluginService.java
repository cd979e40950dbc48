/*
 * Runs as a bound service that downloads plugins through the system DownloadManager into a
 * temporary zip and offers file helpers for installing them. startDownload enqueues a plugin and
 * records it in two maps on QuranApp, one by URL and one by download id. The two receivers built
 * in the constructor are registered for download clicks and completions in onCreate and
 * unregistered in onDestroy. getTempZipPath and getFontsDirectory derive storage paths from the
 * plugin's label and database file name.
 */
package com.velsavel.alquranulkareem.net;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.Toast;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.models.PluginInfo;

import java.io.File;
import java.io.IOException;

import quran.ui.QuranData;

import app.plugin.PluginBinder;
import app.plugin.PluginInstallReceiver;

import kotlin.io.FilesKt;
import kotlin.io.OnErrorAction;

public final class PluginService extends Service {
	public final PluginBinder binder;

	public PluginService() {
		this.binder = new PluginBinder(this);
		this.clickReceiver = new PluginInstallReceiver(this, 1);
		this.completeReceiver = new PluginInstallReceiver(this, 0);
	}

	public final String logTag = "PLUGIN SERVICE";

	/**
	 * Replaces the destination with a copy of the source, file or directory, returning false on an
	 * I/O failure and true otherwise.
	 */
	public static boolean copyFileOrDir(File sourceFile, File destinationFile) {
		try {
			if (sourceFile.isDirectory()) {
				// Already exists, delete it so we can overwrite it
				if (destinationFile.exists()) {
					// Deleted first because copyRecursively runs without overwrite; on any error
					// it stops and returns false.
					FilesKt.deleteRecursively(destinationFile);
				}
				if (!FilesKt.copyRecursively(sourceFile, destinationFile, false, (file, error) -> OnErrorAction.TERMINATE)) return false;
			} else {
				if (destinationFile.exists()) {
					destinationFile.delete();
				}
				// Copies without overwrite in 8192-byte chunks, so if the delete above fails
				// copyTo throws, and the catch turns that into false.
				FilesKt.copyTo(sourceFile, destinationFile, false, 8192);
			}
			return true;
		} catch (Exception e) {
			// Only I/O failures are reported; anything else propagates
			if (!(e instanceof IOException)) throw e;
			e.printStackTrace();
			return false;
		}
	}

	public final void startDownload(PluginInfo plugin) {
		Context context = getApplicationContext();
		if (QuranData.downloadManager == null)
			QuranData.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

		Toast.makeText(getApplicationContext(), "Downloading...", Toast.LENGTH_SHORT).show();
		String downloadUrl = plugin.link;
		long id = QuranData.enqueueDownload(plugin.label, downloadUrl, getTempZipPath(plugin));
		// Recorded both ways so the plugin can be found from its URL or from the download id.
		QuranApp.pluginDownloads.put(downloadUrl, id);
		QuranApp.pluginsByDownload.put(id, plugin);
	}

	public final String getFontsDirectory(PluginInfo plugin) {
		String fontName = plugin.databaseFileName;
		// Strips a trailing .db, e.g. naskh.db gives fonts/naskh/, and other names are used whole;
		// databaseFileName must not be null.
		if (fontName.endsWith(".db")) {
			fontName = fontName.substring(0, fontName.length() - ".db".length());
		}
		return QuranData.getStoragePath(this) + "/alquranulkareemv3/fonts/" + fontName + "/";
	}

	public final String getTempZipPath(PluginInfo plugin) {
		// Named by label alone, e.g. label Tafsir gives .temp/Tafsir.zip, so two plugins with the
		// same label share one path.
		return QuranData.getStoragePath(this) + "/alquranulkareemv3/.temp/" + plugin.label + ".zip";
	}

	public final PluginInstallReceiver clickReceiver, completeReceiver;

	@Override
	public final IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		// Register receivers
		final IntentFilter clickFilter = new IntentFilter("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
		// Exported since these broadcasts are sent by the system download process.
		registerReceiver(clickReceiver, clickFilter, Context.RECEIVER_EXPORTED);
		final IntentFilter completeFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
		registerReceiver(completeReceiver, completeFilter, Context.RECEIVER_EXPORTED);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		stopForeground(true);
		stopSelf();
		unregisterReceiver(clickReceiver);
		unregisterReceiver(completeReceiver);
	}
}
