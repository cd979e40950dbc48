/*
 * Holds one tafseer row's three text views, kept in the row's tag.
 */
package app.adapters;

import android.widget.TextView;

public final class TafseerHolder {
    public TextView textView;
    public TextView numberView;
    public TextView ayatView;
}
