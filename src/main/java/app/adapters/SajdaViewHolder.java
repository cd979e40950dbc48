/*
 * Holds the three text views of one sajda row.
 */
package app.adapters;

import android.widget.TextView;

public final class SajdaViewHolder {
	public TextView index;
	public TextView title;
	public TextView arabicText;
}
