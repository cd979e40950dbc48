/*
 * Holds the three views of an AyahCursorAdapter row between binds.
 */
package app.adapters;

import android.widget.TextView;

public final class DetailViewHolder {

    public TextView hidayatNo;
    public TextView suraName;
    public TextView trueText;
}
