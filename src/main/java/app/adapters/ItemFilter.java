/*
 * Filters the rows of a SuraAdapter or a MatalibAdapter by a typed query. performFiltering reads
 * the adapter's full list and builds a new list of copied HashMap rows that match. publishResults
 * puts that list in the adapter's visible list and notifies it. The Android Filter runs
 * performFiltering off the UI thread and publishResults on it. The full list is only read, so each
 * new query searches every row again.
 */
package app.adapters;

import android.widget.BaseAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.HashMap;

// Mode 0 filters suras by English name, any other mode filters matalib headings
public final class ItemFilter extends Filter {

    public final BaseAdapter adapter;
    /**
     * Each branch casts adapter by this value, so it must match the adapter type. The
     * MatalibAdapter constructor sets 1 and the SuraAdapter constructor sets 0.
     */
    public int mode;

    public ItemFilter(BaseAdapter adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    public ItemFilter(MatalibAdapter adapter) {
        this(adapter, 1);
    }

    public ItemFilter(SuraAdapter adapter) {
        this(adapter, 0);
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence constraint) {
        int i = 0;
        switch (this.mode) {
            case 0: {
                // constraint must be non-null. The query and each name are lowercased, so matching
                // ignores case.
                String query = constraint.toString().toLowerCase();
                Filter.FilterResults results = new Filter.FilterResults();
                ArrayList allSuras = ((SuraAdapter) this.adapter).allSuras;
                int size = allSuras.size();
                ArrayList filteredList = new ArrayList<>();
                for (; i < size; i++) {
                    String english = (String) ((HashMap) allSuras.get(i)).get("en");
                    String arabic = (String) ((HashMap) allSuras.get(i)).get("an");
                    String number = (String) ((HashMap) allSuras.get(i)).get("no");
                    // A row matches if its English name contains the query, or if the query equals
                    // its 1-based position in allSuras. For example, query "2" keeps the row at
                    // i=1, plus any name that contains "2".
                    if (english.toLowerCase().contains(query) || query.equals(String.valueOf(i + 1))) {
                        // Matches are copied into new maps with the same three keys, so the
                        // filtered list never shares map objects with allSuras.
                        HashMap hashMap = new HashMap<>();
                        hashMap.put("en", english);
                        hashMap.put("an", arabic);
                        hashMap.put("no", number);
                        filteredList.add(hashMap);
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();
                return results;
            }
            default: {
                String query = constraint.toString().toLowerCase();
                Filter.FilterResults results = new Filter.FilterResults();
                ArrayList originalList = ((MatalibAdapter) this.adapter).originalList;
                int size = originalList.size();
                ArrayList filteredList = new ArrayList<>();
                for (; i < size; i++) {
                    String heading = (String) ((HashMap) originalList.get(i)).get("heading");
                    String matalibId = (String) ((HashMap) originalList.get(i)).get("matalib_id");
                    if (heading.toLowerCase().contains(query) || query.equals(String.valueOf(i + 1))) {
                        HashMap hashMap = new HashMap<>();
                        hashMap.put("heading", heading);
                        // "no" is set to the row's 1-based position in originalList, so a match
                        // keeps its first number. For example, a hit at i=4 is stored as "5" even
                        // if it is the only match.
                        hashMap.put("no", String.valueOf(i + 1));
                        hashMap.put("matalib_id", matalibId);
                        filteredList.add(hashMap);
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();
                return results;
            }
        }
    }

    @Override
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        switch (this.mode) {
            case 0: {
                SuraAdapter suraAdapter = (SuraAdapter) this.adapter;
                // Only the visible list is replaced. allSuras keeps every row for the next query.
                suraAdapter.visibleSuras = (ArrayList) filterResults.values;
                suraAdapter.notifyDataSetChanged();
                return;
            }
            default: {
                MatalibAdapter matalibAdapter = (MatalibAdapter) this.adapter;
                // originalList is left unchanged, so later queries still search every heading.
                matalibAdapter.filteredList = (ArrayList) filterResults.values;
                matalibAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
