/*
 * Handles broadcasts for the download service in one of two modes fixed at construction. Mode 0
 * opens the system downloads screen, and any other mode treats the intent as a download notice. In
 * that second mode it reads the download id from the intent and looks up the download's status.
 * When the download was cancelled, failed or succeeded, it drops the id from the app's audio
 * download list, and on success it unzips using the paths saved in preferences under that id.
 * Every exception in that mode is caught and dropped, so a bad intent or status leaves everything
 * unchanged.
 */
package app.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.net.DownloadService;

import quran.ui.QuranData;

import androidx.preference.PreferenceManager;

public final class DownloadReceiver extends BroadcastReceiver {
    public final DownloadService service;
    /**
     * Selects what onReceive does: 0 opens the downloads screen, and any other value processes the
     * download id carried by the intent.
     */
    public final int kind;

    public DownloadReceiver(DownloadService downloadService, int kind) {
        super();
        this.kind = kind;
        this.service = downloadService;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        switch (this.kind) {
            case 0:
                Intent downloadsIntent = new Intent();
                downloadsIntent.setAction("android.intent.action.VIEW_DOWNLOADS");
                // A new task is required when starting an activity from a receiver's context.
                downloadsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(downloadsIntent);
                return;
            default:
                // A null intent is skipped. If the status lookup returns null, the first equals
                // call throws and the catch below swallows it.
                if (intent != null) {
                    try {
                        if (intent.hasExtra("extra_download_id")) {
                            // Fetch the ID
                            long downloadId = intent.getLongExtra("extra_download_id", 0);
                            // Get the current status of the download using the ID

                            String downloadStatus = QuranData.getDownloadStatus(downloadId);
    
                            // CANCEL
                            if (downloadStatus.equals("CANCEL")) {
                                // All three end states drop the id; any other status leaves it in
                                // the list.
                                QuranApp.audioDownloads.remove(downloadId);
                            }
    
                            // FAILED
                            if (downloadStatus.equals("FAILED")) {
                                QuranApp.audioDownloads.remove(downloadId);
                            }
    
                            DownloadService downloadService = this.service;
    
                            // SUCCESSFUL
                            if (downloadStatus.equals("SUCCESSFUL")) {
                                QuranApp.audioDownloads.remove(downloadId);
                                // Keys are the id plus "fold" or "file", e.g. "42fold" and
                                // "42file" for id 42.
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
                                String downloadUrl = preferences.getString(downloadId + "fold", "");
                                String newPath = preferences.getString(downloadId + "file", "");
    
                                // A missing key reads back as the empty default, so unzip runs,
                                // and both keys are cleared, only when a non-empty "fold" value
                                // was saved for this id; otherwise preferences stay as they were.
                                if (!downloadUrl.isEmpty()) {
                                    downloadService.unzip(downloadUrl, newPath);
                                    preferences.edit().remove(downloadId + "fold").apply();
                                    preferences.edit().remove(downloadId + "file").apply();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // errors are ignored
                    }
                }
        
        }
    }
}
