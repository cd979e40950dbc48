/*
 * Binds label items to RecyclerView rows that show a name, a colour swatch and a checkbox. The
 * checkbox reflects whether the item is in the selected list. Nothing in this class adds to either
 * list; it only reads them while binding. Row taps go to LabelClickListener and long presses go to
 * LongPressListener. Each is given this adapter and the row's LabelItem so it can act on selected
 * or items. onCreateViewHolder looks up the three child views by id and throws as soon as one is
 * missing.
 */
package app.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.activities.LabelClickListener;

import java.util.ArrayList;

import com.velsavel.alquranulkareem.database.LabelItem;
import com.velsavel.alquranulkareem.databinding.LabelRvItemBinding;
import kotlin.jvm.internal.Intrinsics;

public final class LabelAdapter extends RecyclerView.Adapter {
    public final ArrayList items = new ArrayList();

    public final ArrayList selected = new ArrayList();

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        RelativeViewHolder holder = (RelativeViewHolder) viewHolder;
        final LabelItem labelItem = (LabelItem) this.items.get(position);
        LabelRvItemBinding labelItemBinding = holder.binding;
        labelItemBinding.labelName.setText(labelItem.name);
        // labelItem.color must be in a format Color.parseColor accepts, such as #RRGGBB, or the
        // call throws IllegalArgumentException.
        labelItemBinding.labelColor.setBackgroundColor(Color.parseColor(labelItem.color));
        // contains compares items with equals, so a LabelItem shows as checked only if an equal
        // object sits in selected.
        labelItemBinding.labelCheck.setChecked(this.selected.contains(labelItem));
        View view = holder.itemView;
        view.setOnClickListener(new LabelClickListener(this, 1, labelItem));
        view.setOnLongClickListener(new LongPressListener(holder, this, labelItem, 1));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        // attachToRoot is false because RecyclerView attaches the view itself; the parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.label_rv_item, recyclerView, false);
        // Tracks which child view was looked up last, for the error message below
        int missingId = R.id.label_check;
        CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.label_check);
        if (checkBox != null) {
            missingId = R.id.label_color;
            View colorView = itemView.findViewById(R.id.label_color);
            if (colorView != null) {
                missingId = R.id.label_name;
                TextView textView = (TextView) itemView.findViewById(R.id.label_name);
                if (textView != null) {
                    return new RelativeViewHolder(new LabelRvItemBinding((RelativeLayout) itemView, checkBox, colorView, textView));
                }
            }
        }
        // missingId names the last id looked up. For example, if label_color is absent, it still
        // holds label_color when the throw runs.
        throw new NullPointerException("Missing required view with ID: ".concat(itemView.getResources().getResourceName(missingId)));
    }
}
