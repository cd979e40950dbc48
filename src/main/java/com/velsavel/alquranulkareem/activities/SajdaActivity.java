/*
 * Lists every verse flagged as a sajdah verse in the Hanafi count, the Shafai count or both, and
 * opens the reader at the tapped one. A single query loads the rows in ayatId order, and each row
 * is turned into an AyatInfo. The AyatInfo also records whether the sajdah is counted only by the
 * Shafai school. SajdaAdapter shows the list, and a tap passes the surah and verse to Readquran.
 */
package com.velsavel.alquranulkareem.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapters.SajdaAdapter;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.models.AyatInfo;

import app.quran.db.QuranDbHelper;

import java.util.ArrayList;

import quran.ui.ThemeManager;

public class SajdaActivity extends AppCompatActivity {
    ListView lv;

    ThemeManager themeHelper;
    SajdaAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is built before super.onCreate and applied after it, so the theme takes
        // effect before the layout is inflated.
        themeHelper = new ThemeManager(this);
        super.onCreate(savedInstanceState);
        themeHelper.applyTheme();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Aayaat e Sajdah");
        setContentView(R.layout.activity_sajda);
        lv=(ListView)findViewById(R.id.sajda_list);
        QuranDbHelper quranDb=QuranApp.quranDb;
        ArrayList<AyatInfo> ayats = new ArrayList<>();
        // Sorting by ayatId keeps the rows in reading order. A verse flagged by both schools still
        // appears only once, because the filter is on the row.
        Cursor cursor = quranDb.database.rawQuery("SELECT * FROM 'aayaat' WHERE ayatSajdaHanafi=1 OR ayatSajdaShafai=1  ORDER BY ayatId;",
                null);
        cursor.moveToFirst();
        // If the query returns no rows, moveToFirst leaves the cursor after the last row, so the
        // loop is skipped and an empty list is shown.
        while (!cursor.isAfterLast()) {
            // Sajdah only in the Shafai count
            boolean shafaiOnly = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ayatSajdaHanafi"))) == 0;
            int surahId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("surahId")));
            int paraId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("paraId")));
            int ayatNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ayatNumber")));
            String text = QuranDbHelper.formatVerse(-1, -1, cursor.getString(cursor.getColumnIndex("text")));
            ayats.add(new AyatInfo(surahId, paraId, ayatNumber, text, shafaiOnly));
            cursor.moveToNext();
        }
        // The cursor is closed only after every row has been copied into ayats, and the adapter
        // never reads from it.
        cursor.close();
        adapter=new SajdaAdapter(this,ayats);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's list, which has the same order as the query.
                AyatInfo o = (AyatInfo) adapter.sajdas.get(position);
                Intent intent = new Intent(SajdaActivity.this, Readquran.class);
                intent.putExtra("surano", o.getSura());
                intent.putExtra("bmaya", o.getAyat());
                intent.putExtra("view", "ar");
                SajdaActivity.this.startActivity(intent);
            }
        });


        lv.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
