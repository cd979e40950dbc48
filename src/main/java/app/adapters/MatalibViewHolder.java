/*
 * Holds the number and name views of a MatalibAdapter row.
 */
package app.adapters;

import android.widget.TextView;

public final class MatalibViewHolder {
    public TextView number;
    public TextView name;
}
