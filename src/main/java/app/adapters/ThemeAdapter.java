/*
 * Shows one row per colour, with a bar in that colour and a background and text coloured from
 * selectedFlags. colors, selectedFlags, accentColor, normalColor and the static inflater are set
 * from outside and must be ready before the first getView. selectedFlags needs an entry for every
 * colour.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsavel.alquranulkareem.R;

public final class ThemeAdapter extends BaseAdapter {
	public int accentColor;
	public Integer[] selectedFlags;
	public int[] colors;
	public static LayoutInflater inflater;
	public int normalColor;

	public ThemeAdapter() {
	}

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Object getItem(int itemID) {
		return null;
	}

	@Override
	public long getItemId(int itemID) {
		return 0;
	}

	@Override
	public View getView(int itemID, View mView, ViewGroup parent) {
		View itemView = mView;
		if (itemView == null)
			itemView = inflater.inflate(R.layout.theme_item, null);
		itemView.findViewById(R.id.item_bar).setBackgroundColor(
		    colors[itemID]);
		// 0 draws a normal background with accent text, 1 swaps them, and any other value uses
		// accent for both. Entries unbox for comparison, so none may be null.
		if (selectedFlags[itemID] == 0) {
			itemView.findViewById(R.id.item_bg).setBackgroundColor(
			    normalColor);
			((TextView) itemView.findViewById(R.id.item_text))
			    .setTextColor(accentColor);
		} else if (selectedFlags[itemID] == 1) {
			itemView.findViewById(R.id.item_bg).setBackgroundColor(
			    accentColor);
			((TextView) itemView.findViewById(R.id.item_text))
			    .setTextColor(normalColor);
		} else {
			itemView.findViewById(R.id.item_bg).setBackgroundColor(
			    accentColor);
			((TextView) itemView.findViewById(R.id.item_text))
			    .setTextColor(accentColor);
		}
		return itemView;
	}
}
