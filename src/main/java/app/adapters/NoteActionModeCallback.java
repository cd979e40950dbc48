package app.adapters;

import android.view.Menu;
import android.view.MenuItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class NoteActionModeCallback implements h.b_2 {
	public final NoteAdapter owner;

	public NoteActionModeCallback(final NoteAdapter owner) {
		this.owner = owner;
	}

	/**
	 * Item 10 asks for confirmation before deleting. Item 20 replaces the selection with every
	 * note, refreshes and passes the count to mode.n.
	 */
	public final boolean onActionItemClicked(final h.c_2 mode, final MenuItem item) {
		Intrinsics.checkNotNull(item);
		switch (item.getItemId()) {
		case 10:
			androidx.appcompat.app.q_2 builder = new androidx.appcompat.app.q_2(this.owner.context);
			builder.a.d = "Are you sure ?";
			builder.d("Yes", new DialogConfirmListener(this.owner));
			builder.c("No", new DismissClickListener());
			builder.a().show();
			break;
		case 20:
			this.owner.selected.clear();
			final ArrayList selected = this.owner.selected;
			selected.addAll(this.owner.notes);
			this.owner.refresh();
			Intrinsics.checkNotNull(mode);
			mode.n(String.valueOf(selected.size()));
			// Select All returns false; every other item returns true.
			return false;
		}

		return true;
	}

	/**
	 * Entering action mode turns on selection, which changes what note taps do.
	 */
	public final boolean onCreateActionMode(final h.c_2 mode, final Menu menu) {
		this.owner.selecting = true;
		Intrinsics.checkNotNull(menu);
		menu.add(0, 10, 0, "Delete");
		menu.add(0, 20, 0, "Select All").setShowAsAction(0);
		return true;
	}

	/**
	 * Leaving action mode ends selection, clears it and redraws the list.
	 */
	public final void onDestroyActionMode(final h.c_2 mode) {
		final NoteAdapter adapter = this.owner;
		adapter.selecting = false;
		adapter.selected.clear();
		adapter.refresh();
	}

	public final boolean onPrepareActionMode(final h.c_2 mode, final Menu menu) {
		return false;
	}
}
