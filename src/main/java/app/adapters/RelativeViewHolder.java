/*
 * Wraps a LabelRvItemBinding as a RecyclerView row holder, so adapter code can reach the row's
 * views through binding.
 */
package app.adapters;


import androidx.recyclerview.widget.RecyclerView;
import com.velsavel.alquranulkareem.databinding.LabelRvItemBinding;

public final class RelativeViewHolder extends RecyclerView.ViewHolder {
    public final LabelRvItemBinding binding;

    /**
     * binding.root is passed to the superclass.
     */
    public RelativeViewHolder(LabelRvItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
