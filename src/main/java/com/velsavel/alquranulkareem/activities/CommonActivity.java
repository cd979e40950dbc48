/*
 * Base activity with two dialog helpers for subclasses: showAlert shows a message with a single OK
 * button that dismisses it, and showLoader shows a progress dialog that hideLoader later
 * dismisses.
 */
package com.velsavel.alquranulkareem.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

public class CommonActivity extends AppCompatActivity {
    private  ProgressDialog progress;
    /**
     * An empty title leaves the dialog untitled; title must not be null, since isEmpty is called
     * on it.
     */
    public void showAlert(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CommonActivity.this);
        if(!title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Create the AlertDialog object and show it
        builder.create().show();
    }

    public void showLoader(String message, boolean cANCELABLE ) {
        // Each call replaces the stored dialog, so hideLoader only reaches the most recent one.
        progress = new ProgressDialog(CommonActivity.this);
        progress.setMessage(message);
        progress.setCancelable(cANCELABLE);
        progress.show();
    }

    public void hideLoader() {
        // Does nothing if showLoader has never been called.
        if(progress != null){
            progress.dismiss();
        }
    }
}
