/*
 * Handles both buttons of the go-to dialog: kind 0 validates the typed numbers and passes them to
 * the dialog's listener, and any other kind closes the dialog.
 */
package quran.ui;

import android.content.DialogInterface;
import android.widget.EditText;

public final class GotoDialogClickListener implements DialogInterface.OnClickListener
{
	public final GotoDialog dialog;
	public final int kind;

	public GotoDialogClickListener(GotoDialog dialog, int kind)
	{
		this.kind = kind;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
        switch (kind)
        {
            // Covers kind 1, the cancel button, and any other value except 0.
            default:
                dialog.dismiss();
                return;
            case 0:
                if (this.dialog.listener != null)
                {
                    EditText surahInput = this.dialog.surahInput;
                    // An empty surah field gets an error mark, and no selection is reported.
                    if (surahInput.getText().length() == 0)
                        surahInput.setError("Required");
                    else
                    {
                        int surah = Integer.parseInt(surahInput.getText().toString());
                        EditText ayahInput = this.dialog.ayatInput;
                        // A blank ayah field becomes 0, so choosing surah 2 with no ayah calls
                        // onSelect(2, 0).
                        int ayah = ayahInput.getText().toString().isEmpty() ? 0
                                : Integer.parseInt(ayahInput.getText().toString());
                        this.dialog.listener.onSelect(surah, ayah);
                    }
                }
        }
	}
}
