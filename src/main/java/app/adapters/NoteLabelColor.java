package app.adapters;

import android.graphics.Color;

import com.velsavel.alquranulkareem.database.LabelItem;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

/**
 * Colours a note row's frame with its first label's colour, or clears it when the note has none.
 */
public final class NoteLabelColor extends Lambda implements Function1 {
    public final NoteViewHolder holder;

    public NoteLabelColor(NoteViewHolder holder) {
        super(1);
        this.holder = holder;
    }

    @Override
    public Object invoke(Object label) {
        holder.binding.noteFrame.setBackgroundColor(label != null ? Color.parseColor(((LabelItem) label).color) : 0);
        return Unit.INSTANCE;
    }
}
