/*
 * Confirm-button handler for a NoteAdapter dialog: it gathers the ids of the adapter's selected
 * notes, hands them to AsyncKt.doAsync inside a MessageEvent with code 1, then finishes the
 * adapter's action mode.
 */
package app.adapters;

import android.content.DialogInterface;

import java.util.ArrayList;

import events.MessageEvent;

import androidx.appcompat.view.ActionMode;
import com.velsavel.alquranulkareem.database.Note;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.anko.AsyncKt;

public final class DialogConfirmListener implements DialogInterface.OnClickListener
{
	public final NoteAdapter host;
	public DialogConfirmListener(NoteAdapter host)
	{
		this.host = host;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{

        ArrayList<Integer> list = new ArrayList<Integer>();

		for (Note snackItem : (ArrayList<Note>) host.selected) {
			int id = snackItem.id;
			list.add(id);
		}

        AsyncKt.doAsync(host, new MessageEvent(1, list));

        ActionMode actionMode = host.actionMode;

		if (actionMode != null) {
			actionMode.finish();

		} else {
			// If the action mode was never set, the Kotlin runtime throws its
			// uninitialized-property exception under the name "mode".
			Intrinsics.throwUninitializedPropertyAccessException("mode");
		}
	}
}
