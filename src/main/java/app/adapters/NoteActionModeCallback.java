/*
 * Runs the contextual action mode used to pick notes in a NoteAdapter. Creating the mode sets the
 * adapter's selecting flag and adds Delete and Select All. Ending it clears the flag and the
 * selected list and redraws the list.
 */
package app.adapters;

import android.view.Menu;
import android.view.MenuItem;



import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;

public final class NoteActionModeCallback implements ActionMode.Callback {
	public final NoteAdapter owner;

	public NoteActionModeCallback(final NoteAdapter owner) {
		this.owner = owner;
	}

	/**
	 * Item 10 asks for confirmation before deleting. Item 20 replaces the selection with every
	 * note, refreshes and passes the count to mode.setTitle.
	 */
	public final boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
		switch (item.getItemId()) {
		case 10:
			AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context);
			builder.setTitle("Are you sure ?");
			// The adapter is handed only to the Yes listener; No gets a listener with no
			// arguments.
			builder.setPositiveButton("Yes", new DialogConfirmListener(this.owner));
			builder.setNegativeButton("No", new DismissClickListener());
			builder.create().show();
			break;
		case 20:
			this.owner.selected.clear();
			this.owner.selected.addAll(this.owner.notes);
			this.owner.notifyDataSetChanged();
			mode.setTitle(String.valueOf(this.owner.selected.size()));
			// Select All reports the click as unhandled by returning false, while Delete falls
			// through to return true.
			return false;
		}

		return true;
	}

	public final boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
		this.owner.selecting = true;
		menu.add(0, 10, 0, "Delete");
		// Select All is kept in the overflow menu.
		menu.add(0, 20, 0, "Select All").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return true;
	}

	public final void onDestroyActionMode(final ActionMode mode) {
		final NoteAdapter adapter = this.owner;
		adapter.selecting = false;
		adapter.selected.clear();
		adapter.notifyDataSetChanged();
	}

	public final boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
		// Returning false tells the framework that preparing changed nothing.
		return false;
	}
}
