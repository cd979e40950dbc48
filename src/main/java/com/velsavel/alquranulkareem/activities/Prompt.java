/*
 * Shows a non-cancelable dialog for a running download, with options to hide it or stop it. On
 * creation the activity both starts and binds DownloadService. Starting it keeps the service alive
 * after this screen unbinds in onDestroy. Binding gives access to its running task and folder
 * path. The STOP action cancels that task and removes the matching job from the system download
 * manager, found through the path-to-id map in QuranApp.audioDownloads.
 */
package com.velsavel.alquranulkareem.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.plugin.DownloadBinder;

import com.velsavel.alquranulkareem.net.DownloadService;
import com.velsavel.alquranulkareem.QuranApp;

import quran.ui.QuranData;

public class Prompt extends Activity {
    /**
     * Stays null until onServiceConnected runs, so code that reads it must run after the binding
     * completes.
     */
    private DownloadService downloadService;
    /**
     * Holds the intent used for both startService and bindService, and marks that this instance
     * has already asked for the service.
     */
    private Intent downloadIntent = null;
    private boolean downloadBound = false;
    /** Defines callbacks for service binding, passed to bindService() */
    private final ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder carries the service instance in its service field, which becomes the
            // handle that the STOP button uses.
            DownloadBinder binder = (DownloadBinder) service;
            downloadService = binder.service;
            downloadBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; downloadService keeps its last reference.
            downloadBound = false;
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!downloadBound) {
            if (downloadIntent == null) {
                downloadIntent = new Intent(this, DownloadService.class);

                // BIND_AUTO_CREATE creates the service if it is not yet running, and startService
                // then marks it as started so it outlives the unbind.
                bindService(downloadIntent, downloadConnection,
                        Context.BIND_AUTO_CREATE);
                startService(downloadIntent);
            } else
                Toast.makeText(getApplicationContext(), "not null ", Toast.LENGTH_SHORT).show();

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Download Running...");
        // The dialog can't be dismissed by back or an outside tap, so the user must choose Hide or
        // STOP, and both choices finish the activity.
        builder.setCancelable(false);
        builder.setPositiveButton( "Hide", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hide only closes this screen; the started service keeps downloading.
                dialog.cancel();
                finish();
            }
        });
        builder.setNegativeButton("STOP", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(getIntent().hasExtra("id")) {
                    // A download given by id is not stopped here.
                    String te = String.valueOf(getIntent().getIntExtra("id", 0));
                    getIntent().getIntExtra("id", 0);

                }else {
                    // Cancels with interrupt allowed. The task may still be null if nothing is
                    // running.
                    AsyncTask task = downloadService.downloadTask;
                    if (task != null)
                        task.cancel(true);
                    // The task hands the file to the download manager, so its job is removed too.
                    Long id = (Long) QuranApp.audioDownloads.downloads.get(downloadService.folderPath);
                    if (id != null)
                        QuranData.downloadManager.remove(id);
                }

                finish();
            }

        });
        AlertDialog alert = builder.create();

        alert.show();
    }

    @Override
    public void onDestroy() {
        // Pairs with the bindService call in onCreate. The service keeps running because it was
        // also started.
        unbindService(downloadConnection);

        super.onDestroy();
    }
}
