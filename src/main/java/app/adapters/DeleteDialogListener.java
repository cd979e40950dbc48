/*
 * Handles the two buttons of the delete confirmation dialog built by ActionClickListener. The
 * cancel button (type 0) just cancels the dialog. Any other type rebuilds the mp3 path from the
 * owning AudioListAdapter's fields and the row position, and deletes the file if it is present. It
 * then shows a toast and refreshes the list, so the row's getView shows the download icon again.
 */
package app.adapters;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

public final class DeleteDialogListener implements DialogInterface.OnClickListener {
    /**
     * 0 means cancel; every other value is treated as confirm.
     */
    public final int buttonType;
    public final ActionClickListener listener;

    public DeleteDialogListener(ActionClickListener listener, int buttonType) {
        this.buttonType = buttonType;
        this.listener = listener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.buttonType) {
            case 0:
                dialogInterface.cancel();
                return;
            default:
                ActionClickListener actionClickListener = this.listener;
                AudioListAdapter audioListAdapter = (AudioListAdapter) actionClickListener.target;
                File file;
                // The 1-based number used in file names, so row position 0 targets 1.mp3.
                int number = actionClickListener.position + 1;
                // 114 entries means the list holds surahs, otherwise parahs
                if (audioListAdapter.fileNames.length == 114) {
                    String surahDir = audioListAdapter.baseDir + "/alquranulkareemv3/surah";
                    File surahFolder = new File(surahDir);
                    if (!surahFolder.exists()) {
                        // Creates the surah folder if it is missing, mirroring
                        // AudioListAdapter.getView so that both build identical paths.
                        surahFolder.mkdir();
                    }
                    // Reads withKi at click time, so it picks the same folder the row was last
                    // displayed from, provided the flag has not changed in between.
                    if (audioListAdapter.withKi) {
                        File withKiFile = new File(surahDir + "/withKI/" + number + ".mp3");
                        if (withKiFile.exists()) {
                            withKiFile.delete();
                        }
                        file = withKiFile;
                    } else {
                        File withoutKiFile = new File(surahDir + "/withoutKI/" + number + ".mp3");
                        if (withoutKiFile.exists()) {
                            withoutKiFile.delete();
                        }
                        file = withoutKiFile;
                    }
                } else {
                    String parahDir = audioListAdapter.baseDir + "/alquranulkareemv3/parah";
                    File parahFolder = new File(parahDir);
                    if (!parahFolder.exists()) {
                        parahFolder.mkdir();
                    }
                    if (audioListAdapter.withKi) {
                        File withKiFile = new File(parahDir + "/withKI/" + number + ".mp3");
                        if (withKiFile.exists()) {
                            withKiFile.delete();
                        }
                        file = withKiFile;
                    } else {
                        File withoutKiFile = new File(parahDir + "/withoutKI/" + number + ".mp3");
                        if (withoutKiFile.exists()) {
                            withoutKiFile.delete();
                        }
                        file = withoutKiFile;
                    }
                }
                // The toast appears whether or not a file was found. The following
                // notifyDataSetChanged makes getView check the file again and swap the delete icon
                // for download.
                Toast.makeText(audioListAdapter.context, "Deleted", Toast.LENGTH_SHORT).show();
                ((AudioListAdapter) actionClickListener.target).notifyDataSetChanged();
                return;
        }
    }
}
