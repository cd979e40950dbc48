/*
 * Plain holder for references to the views of one list row, with no behaviour of its own; callers
 * assign and read the public fields directly, and each starts null.
 */
package app.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class ListItemViews {
	public ImageView iconView;
	public ArrayList<TextView> items;
	public TextView titleView;
	public TextView progressLabel;
	public View divider;
	public Button actionButton;
	public LinearLayout layout;
	public ArrayList<TextView> selectedItems;
	public View container;
	public TextView sizeView;
	public TextView subtitleView;
	public TextView statusView;
	public View actionRow;
	public TextView primaryText;
	public TextView secondaryText;
}
