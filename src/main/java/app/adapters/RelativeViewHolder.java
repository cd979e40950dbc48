package app.adapters;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import h2.LabelRvItemBinding;

public final class RelativeViewHolder extends RecyclerView.ViewHolder {
    public final LabelRvItemBinding binding;

    /**
     * binding.c, cast to RelativeLayout, is passed to the superclass.
     */
    public RelativeViewHolder(LabelRvItemBinding binding) {
        super((RelativeLayout) binding.c);
        this.binding = binding;
    }
}
