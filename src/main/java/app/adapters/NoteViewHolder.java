package app.adapters;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import h2.NoteItemViewBinding;

/**
 * Keeps the row binding; its field a is the FrameLayout root handed to the base class.
 */
public final class NoteViewHolder extends RecyclerView.ViewHolder {
	public final NoteItemViewBinding binding;

	public NoteViewHolder(final NoteItemViewBinding binding) {
		super((FrameLayout) binding.a);
		this.binding = binding;
	}
}
