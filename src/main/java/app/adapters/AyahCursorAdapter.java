/*
 * Shows one row per cursor record, each with a 1-based counter, the sura name with its verse
 * number, and the verse text. For each bind it moves the shared cursor to the position and reads
 * surah_id and ayat_number as strings. It then runs a second query on the aayaat table through
 * database to fetch the text, which QuranDbHelper.formatVerse transforms before display. The
 * cursor, ctx and database fields are set from outside and must be non-null before the list is
 * drawn.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsavel.alquranulkareem.R;

import app.quran.db.QuranDbHelper;
import quran.ui.QuranData;
import quran.ui.TextStyler;

import androidx.preference.PreferenceManager;

public final class AyahCursorAdapter extends BaseAdapter {
    public Cursor cursor;
    public Context ctx ;
    public QuranDbHelper database;
    /**
     * Overwritten on each getView call, so it refers to whichever row is being bound.
     */
    public DetailViewHolder holder;
    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public Object getItem(int id) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new DetailViewHolder();
            LayoutInflater inflater = LayoutInflater.from(ctx);
            view = inflater.inflate(R.layout.matalib_detail_item, null);
            holder.hidayatNo = (TextView) view.findViewById(R.id.hidayatNo);
            holder.suraName = (TextView) view.findViewById(R.id.suraNameHidayat);
            holder.trueText = (TextView) view.findViewById(R.id.trueText);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            // Arabic styling is applied only when a row is inflated, so recycled rows keep the
            // style from the preferences at that moment.
            TextStyler.applyArabicStyle(prefs, holder.trueText);
            view.setTag(holder);
        } else {
            holder = (DetailViewHolder) view.getTag();
        }
        cursor.moveToPosition(position);
        holder.hidayatNo.setText((position + 1) + "");
        int suraId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("surah_id")));
        int ayatNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ayat_number")));
        // suraNames is 0-based while surah_id is 1-based, so surah_id 2 reads suraNames[1].
        holder.suraName.setText(QuranData.suraNames[suraId - 1] + " | verse - " + ayatNumber);
        Cursor cr = database.database.rawQuery("SELECT text FROM aayaat WHERE surahId=" + suraId + " AND ayatNumber=" + ayatNumber, null);
        cr.moveToFirst();
        String baseText = cr.getString(cr.getColumnIndex("text"));
        // Closed straight after reading, so each bind opens and releases its own query cursor.
        cr.close();
        baseText = QuranDbHelper.formatVerse(suraId, ayatNumber, baseText);
        holder.trueText.setText(baseText);


        return view;
    }
}
