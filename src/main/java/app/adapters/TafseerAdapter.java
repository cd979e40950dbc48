/*
 * Shows tafseer entries in a ListView. Each row is a HashMap with the keys "ayatId",
 * "tafseerNumber" and "tafseerText". getView fills a recycled or new row, changes one fixed
 * character sequence in the text, and styles it using the stored preferences and highlight.
 * getAyatId and getTafseerDisplay return data for a position.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.activities.Readquran;

import quran.ui.TextStyler;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.preference.PreferenceManager;

public final class TafseerAdapter extends android.widget.BaseAdapter {
    /**
     * Static and overwritten by each constructor, so all instances share the most recent inflater.
     */
    public static LayoutInflater inflater = null;
    /**
     * Passed to TextStyler for every row as it is bound.
     */
    public final String highlight;
    public final ArrayList<HashMap<String, String>> tafseers;
    public final SharedPreferences prefs;
    public TafseerHolder holder;

    public TafseerAdapter(Readquran readquran, ArrayList<HashMap<String, String>> tafseers, String highlight) {
        this.tafseers = tafseers;
        this.highlight = highlight;
        inflater = (LayoutInflater) readquran.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(readquran);
    }

    public final int getAyatId(int position) {
        // Throws NumberFormatException if "ayatId" is not an integer string.
        return Integer.parseInt(this.tafseers.get(position).get("ayatId"));
    }

    public final String getTafseerDisplay(int position) {
        HashMap<String, String> map = this.tafseers.get(position);
        // For tafseerNumber "3" and text "abc", this gives "\n(3)\nabc".
        return "\n(" + map.get("tafseerNumber") + ")\n" + map.get("tafseerText");
    }

    @Override
    public final int getCount() {
        return this.tafseers.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position, not the row map.
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tafseer_item, null);
            holder = new TafseerHolder();
            holder.numberView = (TextView) convertView.findViewById(R.id.tafNO);
            holder.textView = (TextView) convertView.findViewById(R.id.tafText);
            holder.ayatView = (TextView) convertView.findViewById(R.id.tafAyatId);
            convertView.setTag(holder);
        } else {
            holder = (TafseerHolder) convertView.getTag();
        }
        HashMap<String, String> map = this.tafseers.get(position);
        holder.ayatView.setText(map.get("ayatId"));
        holder.numberView.setText("(" + map.get("tafseerNumber") + ")");
        // Every occurrence of one fixed character sequence is replaced with another before the
        // text is shown.
        holder.textView.setText(map.get("tafseerText")
                .replace("\u0627\u0644\u0644\u0651\u0670\u06c1", "\u0627\u0644\u0644\u06c1"));
        // Runs on every bind after the text is set, so recycled rows are styled with the current
        // preferences.
        TextStyler.applyTextStyleStrict(this.prefs, holder.textView, this.highlight);
        return convertView;
    }
}
