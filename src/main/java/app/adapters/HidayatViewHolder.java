package app.adapters;

import android.widget.TextView;

/** The views of a hidayat_item row. */
public final class HidayatViewHolder {
    public TextView numberView, surahNameView, ayatNumberView, trueTransView, falseTransView, trueTextView, falseTextView;
}
