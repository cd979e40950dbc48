/*
 * Caches the three text views of one search result row.
 */
package app.adapters;

import android.widget.TextView;

public final class SearchViewHolder {
	public TextView resNumber;
	public TextView restText;
	public TextView supaText;
}
