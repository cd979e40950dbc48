/*
 * Shows suras or juz entries in a ListView from HashMap rows with the keys "no", "an" and "en".
 * ItemFilter in mode 0 replaces visibleSuras and notifies the list. getView reuses recycled rows
 * through a SuraItemHolder kept in the view's tag.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velsavel.alquranulkareem.R;

import quran.ui.QuranData;

import java.util.ArrayList;
import java.util.HashMap;

public final class SuraAdapter extends BaseAdapter implements Filterable {
    /**
     * Static, so every constructor overwrites it and all instances share the latest inflater.
     */
    public static LayoutInflater inflater = null;
    public final ArrayList<HashMap<String, String>> allSuras;
    /**
     * Starts as the same list as allSuras. Only the filter replaces it.
     */
    public ArrayList<HashMap<String, String>> visibleSuras;
    public final boolean isSura;
    public final ItemFilter filter;
    /**
     * Reassigned on every getView call, so it only refers to the most recent row's holder.
     */
    public SuraItemHolder holder;

    /**
     * When isSura is false, rows show juz entries instead of suras, using the same "no" index.
     */
    public SuraAdapter(androidx.fragment.app.FragmentActivity fragmentActivity, ArrayList<HashMap<String, String>> suras, boolean isSura) {
        super();
        this.allSuras = suras;
        this.visibleSuras = suras;
        this.isSura = isSura;
        inflater = (LayoutInflater) fragmentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.filter = new ItemFilter(this);
    }

    @Override
    public final int getCount() {
        return this.visibleSuras.size();
    }

    @Override
    public final Filter getFilter() {
        return this.filter;
    }

    @Override
    public final Object getItem(int i) {
        // Returns the position itself, not the row map.
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            this.holder = new SuraItemHolder();
            view = inflater.inflate(R.layout.list_item, null);
            this.holder.englishView = (TextView) view.findViewById(R.id.en);
            this.holder.numberView = (TextView) view.findViewById(R.id.suraMainNo);
            this.holder.arabicView = (TextView) view.findViewById(R.id.ar);
            this.holder.smallAyatView = (TextView) view.findViewById(R.id.smallAyat);
            view.setTag(this.holder);
        } else {
            this.holder = (SuraItemHolder) view.getTag();
        }
        HashMap<String, String> row = this.visibleSuras.get(i);
        // "no" is a 0-based index and must parse as an integer. For example, "0" shows as 1 and
        // reads arabicSuraNames[0].
        int index = Integer.parseInt(row.get("no"));
        this.holder.numberView.setText(String.valueOf(index + 1));
        // The row's "an" text goes into the small ayat view. The Arabic name view is filled from
        // QuranData.
        this.holder.smallAyatView.setText(row.get("an"));
        if (this.isSura) {
            this.holder.englishView.setText(row.get("en"));
            this.holder.arabicView.setText(QuranData.arabicSuraNames[index]);
        } else {
            this.holder.englishView.setText("Juz " + (index + 1));
            // index must be less than arabicJuzNames.length, or this throws.
            this.holder.arabicView.setText(QuranData.arabicJuzNames[index]);
        }
        return view;
    }
}
