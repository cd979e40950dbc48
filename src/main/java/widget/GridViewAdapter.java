/*
 * Wraps the GridView's own adapter and puts placeholder rows in front of its items, the number
 * coming from GridView.getPlaceholderCount. Every position is shifted back by that number before
 * getItem, getItemId and getView are delegated to the inner adapter.
 */
package widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.velsavel.alquranulkareem.custom.GridView;

/**
 * Adapter that shows invisible placeholder rows before the items of a {@link GridView}.
 */
public final class GridViewAdapter extends BaseAdapter {

    public final GridView grid;

    public GridViewAdapter(GridView grid) {
        this.grid = grid;
    }

    @Override
    public final int getCount() {
        int count;
        // An empty inner adapter gives a count of 0, so no placeholder rows appear either;
        // otherwise 3 placeholders and 10 items give 13.
        if (grid.adapter.getCount() > 0) {
            int itemCount = grid.adapter.getCount();
            count = GridView.getPlaceholderCount(grid) + itemCount;
        } else {
            count = 0;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        // With 3 placeholders, position 5 maps to inner item 2.
        return grid.adapter.getItem(position - GridView.getPlaceholderCount(grid));
    }

    @Override
    public final long getItemId(int position) {
        return grid.adapter.getItemId(position - GridView.getPlaceholderCount(grid));
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        if (position < GridView.getPlaceholderCount(grid)) {
            // The value -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list does not recycle
            // placeholder views into item rows; item rows use type 1.
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (position < GridView.getPlaceholderCount(grid)) {
            // Placeholder rows are invisible, zero-height views
            if (convertView == null) {
                Context ctx = grid.getContext();
                convertView = new LinearLayout(ctx);
                ViewGroup.LayoutParams params =
                        new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                params.height = 0;
                convertView.setLayoutParams(params);
                convertView.setVisibility(View.INVISIBLE);
            }
        } else {
            int offsetPosition = position - GridView.getPlaceholderCount(grid);
            return grid.adapter.getView(offsetPosition, convertView, parent);
        }

        return convertView;
    }
}
