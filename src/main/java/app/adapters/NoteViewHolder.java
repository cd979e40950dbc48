package app.adapters;

import android.support.v4.media.l_2;
import android.widget.FrameLayout;

import n1.e1_2;

/**
 * Keeps the row binding; its field a is the FrameLayout root handed to the base class.
 */
public final class NoteViewHolder extends e1_2 {
	public final l_2 binding;

	public NoteViewHolder(final l_2 binding) {
		super((FrameLayout) binding.a);
		this.binding = binding;
	}
}
