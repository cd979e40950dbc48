/*
 * Handles a tap on an audio row's delete icon by showing a confirmation dialog. Both dialog
 * buttons are DeleteDialogListener instances that hold a reference back to this listener, so the
 * dialog can later read the row position and the target adapter.
 */
package app.adapters;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * mode 0, the only one, needs an AudioListAdapter as target.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int mode;

    public final int position;
    public final Object target;

    public ActionClickListener(int position, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int currentMode = this.mode;
        // Only mode 0 has a branch; any other mode falls through and the tap does nothing.
        switch (currentMode) {
            case 0:
                // Ask for confirmation before deleting the audio file
                AlertDialog.Builder builder = new AlertDialog.Builder(((AudioListAdapter) target).context);
                builder.setMessage("Delete Audio ?");
                // Button type 1 reaches the default branch of DeleteDialogListener, which deletes
                // this row's file. Type 0 only cancels the dialog.
                builder.setPositiveButton("ok", new DeleteDialogListener(this, 1));
                builder.setNegativeButton("cancel", new DeleteDialogListener(this, 0));
                builder.create().show();
                break;
        }
    }
}
