/*
 * Holds one sura row's four text views for reuse through the row's tag.
 */
package app.adapters;

import android.widget.TextView;

public final class SuraItemHolder {
    public TextView arabicView;
    public TextView englishView;
    public TextView numberView;
    public TextView smallAyatView;
}
