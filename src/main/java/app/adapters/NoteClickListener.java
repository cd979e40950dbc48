/*
 * Handles taps on a note row, with kind choosing the target. Kind 0 opens the note's place in
 * Readquran, and any other kind opens AddNoteActivity to edit the note. While the adapter is
 * selecting, neither opens an activity.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.velsavel.alquranulkareem.activities.AddNoteActivity;
import com.velsavel.alquranulkareem.activities.Readquran;


import com.velsavel.alquranulkareem.database.Note;

public final class NoteClickListener implements View.OnClickListener {
	public final NoteAdapter adapter;
	public final NoteViewHolder holder;
	public final Note note;
	public final int kind;

	public NoteClickListener(final NoteAdapter adapter, final NoteViewHolder holder,
	    final Note note, final int kind) {
		this.kind = kind;
		this.adapter = adapter;
		this.holder = holder;
		this.note = note;
	}

	@Override
	public final void onClick(final View v) {
		switch (this.kind) {
		case 0:
			if (!this.adapter.selecting) {
				final Intent i = new Intent(this.holder.binding.root.getContext(),
				    Readquran.class);
				// The extra key follows isSura: "surano" carries the surah number, otherwise
				// "parano" carries the para number.
				i.putExtra(this.note.isSura ? "surano" : "parano",
				    this.note.isSura ? this.note.sura : this.note.para);
				// bmaya carries the note's saved position, and view is always set to ar.
				i.putExtra("bmaya", this.note.position);
				i.putExtra("view", "ar");
				this.holder.binding.root.getContext().startActivity(i);
			}

			// Runs for every kind 0 tap, including one that just started Readquran.
			this.adapter.toggleSelection(this.note, this.holder.binding.noteCard);
			return;
		default:
			if (!this.adapter.selecting) {
				Intent intent = new Intent(this.holder.binding.root.getContext(),
				    AddNoteActivity.class);
				intent.putExtra("EXTRA_EDIT", true);
				intent.putExtra("EXTRA_NOTE", this.note);
				this.holder.binding.root.getContext().startActivity(intent);
				return;
			}
			// While selecting, the tap goes to the root view's click listener instead of the
			// editor.
			this.holder.binding.root.callOnClick();
			return;
		}
	}
}
