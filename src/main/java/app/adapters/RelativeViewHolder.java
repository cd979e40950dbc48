package app.adapters;

import android.widget.RelativeLayout;

public final class RelativeViewHolder extends n1.e1_2 {
    public final d6.z_2 binding;

    /**
     * binding.c, cast to RelativeLayout, is passed to the superclass.
     */
    public RelativeViewHolder(d6.z_2 binding) {
        super((RelativeLayout) binding.c);
        this.binding = binding;
    }
}
