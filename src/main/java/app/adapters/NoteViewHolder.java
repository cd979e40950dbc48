package app.adapters;


import androidx.recyclerview.widget.RecyclerView;
import com.velsavel.alquranulkareem.databinding.NoteItemViewBinding;

/**
 * Keeps the row binding; its root is handed to the base class.
 */
public final class NoteViewHolder extends RecyclerView.ViewHolder {
	public final NoteItemViewBinding binding;

	public NoteViewHolder(final NoteItemViewBinding binding) {
		super(binding.root);
		this.binding = binding;
	}
}
