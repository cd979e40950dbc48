/*
 * Lists topic maps, showing each one's no and heading values, and supports filtering through a
 * single ItemFilter built on this adapter. getCount and getView read only filteredList. That field
 * is not final, so it can be swapped out while originalList stays as the list passed in.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velsavel.alquranulkareem.R;

import java.util.ArrayList;
import java.util.HashMap;

import quran.ui.TextStyler;

import androidx.preference.PreferenceManager;

public final class MatalibAdapter extends BaseAdapter implements Filterable {
    public final ArrayList originalList;
    /**
     * Created once and returned by every getFilter call, so all callers share one filter.
     */
    public final ItemFilter filter = new ItemFilter(this);
    public final Context context;

    public final SharedPreferences prefs;
    public ArrayList filteredList;

    /**
     * Reassigned on each getView call to the holder of the row being bound.
     */
    public MatalibViewHolder holder;

    public MatalibAdapter(Context context, ArrayList topics) {
        this.originalList = topics;
        this.context = context;
        // Starts out aliased to originalList, so before any filtering both fields refer to the
        // same list object.
        this.filteredList = topics;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public final int getCount() {
        return this.filteredList.size();
    }

    @Override // android.widget.Filterable
    public final Filter getFilter() {
        return this.filter;
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return null;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        return 0L;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            this.holder = new MatalibViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.matalib_item, (ViewGroup) null);
            this.holder.number = (TextView) view.findViewById(R.id.matalib_no);
            this.holder.name = (TextView) view.findViewById(R.id.matalib_name);
            view.setTag(this.holder);
        } else {
            this.holder = (MatalibViewHolder) view.getTag();
        }
        // Each entry must be a HashMap with String values under no and heading, or these casts
        // fail.
        HashMap map = (HashMap) this.filteredList.get(position);
        this.holder.number.setText((CharSequence) map.get("no"));
        // Trims the heading and replaces one fixed character sequence with another before display.
        this.holder.name.setText(((String) map.get("heading")).trim().replace("\u0627\u0644\u0644\u0651\u0670\u06c1", "\u0627\u0644\u0644\u06c1"));
        TextStyler.applyTextStyle(this.prefs, this.holder.name, "urdu");
        // Runs after applyTextStyle, so this fixed 18sp size overrides any size that call sets.
        this.holder.name.setTextSize(18.0f);
        return view;
    }
}
