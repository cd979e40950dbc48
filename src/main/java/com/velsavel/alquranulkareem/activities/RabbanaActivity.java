/*
 * Lists a fixed set of verses taken from a table of surah and verse pairs, and opens the reader at
 * whichever one is tapped. Each pair is looked up in the 'aayaat' table one query at a time. The
 * row is turned into an AyatInfo and shown through SajdaAdapter, using the same layout as the
 * sajdah list.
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

public class RabbanaActivity extends AppCompatActivity {
    ListView lv;

    ThemeManager themeHelper;
    SajdaAdapter adapter;
    /**
     * Forty {surah, verse} pairs, shown in this order. Each pair must match a row in 'aayaat',
     * because the loop below reads the first row without checking.
     */
    int[][] list = new int[][]{
            {2, 127},
            {2, 128},
            {2, 201},
            {2, 250},
            {2, 286}, {3, 8}, {3, 9}, {3, 16}, {3, 53}, {3, 147}, {3, 191}, {3, 192}, {3, 193}, {3, 193}, {3, 194}, {5, 83}, {5, 114}, {7, 23},
            {7, 47}, {7, 89}, {7, 126}, {10, 85}, {10, 86}, {14, 38}, {14, 40}, {14, 41}, {18, 10}, {20, 45}, {23, 109}, {25, 65}, {25, 66}, {25, 74}, {35, 34},
            {40, 7}, {40, 8}, {40, 9}, {59, 10}, {60, 4}, {60, 5}, {66, 8},
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme helper is created before super.onCreate and applied after it, so the layout
        // below inflates with the chosen theme.
        themeHelper = new ThemeManager(this);
        super.onCreate(savedInstanceState);
        themeHelper.applyTheme();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("40 Rabbana Dua");
        setContentView(R.layout.activity_sajda);
        lv=(ListView)findViewById(R.id.sajda_list);
        QuranDbHelper quranDb=QuranApp.quranDb;
        ArrayList<AyatInfo> ayats = new ArrayList<>();
        // Each entry is {surah, ayat}
        for (int[] ayatRef : list) {
            int sura = ayatRef[0];
            int ayat = ayatRef[1];
            // The surah and verse are ints, so building the SQL by concatenation inserts only
            // digits. For {2, 127}, the query looks for surahId=2 AND ayatNumber=127.
            Cursor cursor = quranDb.database.rawQuery("SELECT * FROM 'aayaat' WHERE surahId=" + sura + " AND ayatNumber=" + ayat + ";",
                    null);
            // The result of moveToFirst is ignored, so a pair with no matching row would fail on
            // the column reads that follow.
            cursor.moveToFirst();
            // The values are read as strings and then parsed, so each column must hold a plain
            // integer.
            int surahId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("surahId")));
            int paraId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("paraId")));
            int ayatNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ayatNumber")));
            String text = QuranDbHelper.formatVerse(-1, -1, cursor.getString(cursor.getColumnIndex("text")));
            // The final flag, which SajdaActivity uses to mark Shafai-only sajdahs, is always
            // false here.
            ayats.add(new AyatInfo(surahId, paraId, ayatNumber, text, false));
            // Each per-verse cursor is closed inside the loop, so only one is open at a time.
            cursor.close();
        }
        adapter=new SajdaAdapter(this,ayats);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // The tapped row is looked up in the adapter's own list, which holds the same
                 // order as ayats.
                 AyatInfo o = (AyatInfo) adapter.sajdas.get(position);
                // Opens the reader at the verse's surah ("surano") and verse ("bmaya"), with view
                // "ar".
                Intent intent = new Intent(RabbanaActivity.this, Readquran.class);
                intent.putExtra("surano", o.getSura());
                intent.putExtra("bmaya", o.getAyat());
                intent.putExtra("view", "ar");
                RabbanaActivity.this.startActivity(intent);
            }
        });


        lv.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow closes the screen, and other items fall through to the default
            // handling.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
