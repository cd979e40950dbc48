/*
 * Shows the ayahs listed under one heading. The heading text sits in a non-selectable header, and
 * rows from matalib_ul_quran_detail for the given matalib_id, ordered by surah_id, fill the list
 * through AyahCursorAdapter. Tapping a row opens Readquran at that surah and ayah in Arabic view.
 */
package com.velsavel.alquranulkareem.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import app.adapters.AyahCursorAdapter;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;

import app.quran.db.QuranDbHelper;

import quran.ui.TextStyler;
import quran.ui.ThemeManager;

public class MatalibDetailActivity extends AppCompatActivity {

    ThemeManager themeHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        themeHelper=new ThemeManager(this);
        super.onCreate(savedInstanceState);
        themeHelper.applyTheme();
        setContentView(R.layout.activity_matalib_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Meanings of Quran");

        String heading=getIntent().getStringExtra("heading");
        // Falls back to id 1 when the extra is absent.
        int matalib_id=getIntent().getIntExtra("matalib_id",1);

        TextView headingText = new TextView(this);

        // header content
        headingText.setText(heading.trim().replace("\u0627\u0644\u0644\u0651\u0670\u06c1","\u0627\u0644\u0644\u06c1"));
        headingText.setGravity(Gravity.CENTER);//alignment
        headingText.setPadding(16, 48, 16, 48);//padding all sides
        headingText.setTextColor(themeHelper.isDarkTheme()?Color.WHITE:Color.BLACK);
        // The stored urdu text size is applied first, and the fixed size 20 set on the next line
        // then replaces it.
        TextStyler.applyTextSize(PreferenceManager.getDefaultSharedPreferences(this), headingText, "urdu");
        headingText.setTextSize(20);
        ListView detailListView = (ListView) findViewById(R.id.matalib_detail_list);
        // Added with isSelectable false, so the header takes position 0 and ignores taps, and
        // cursor row n appears at position n+1.
        detailListView.addHeaderView(headingText,null,false);

        QuranDbHelper db=QuranApp.quranDb;
        Cursor c=db.database.rawQuery("SELECT * FROM 'matalib_ul_quran_detail' where matalib_id=" + matalib_id
                + " order by surah_id;", null);
        AyahCursorAdapter adapter = new AyahCursorAdapter();
        // The adapter reads straight from this cursor. Its fields are set before setAdapter, so
        // the first layout already has data.
        adapter.cursor = c;
        adapter.ctx = this;
        adapter.database = db;
        detailListView.setAdapter(adapter);
        detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header. For i of 1 or more the cursor row is i-1; for example,
                // a tap at position 3 reads row 2.
                if(i>0) {
                    Intent myIntent = new Intent(MatalibDetailActivity.this, Readquran.class);
                    Cursor surahCursor = adapter.cursor;
                    surahCursor.moveToPosition(i - 1);
                    int surah_id = Integer.parseInt(surahCursor.getString(surahCursor.getColumnIndex("surah_id")));
                    Cursor ayatCursor = adapter.cursor;
                    ayatCursor.moveToPosition(i - 1);
                    int ayat = Integer.parseInt(ayatCursor.getString(ayatCursor.getColumnIndex("ayat_number")));
                    // For surah 9 only, the ayah number is lowered by one before it is passed as
                    // "bmaya". For example, a stored ayat of 5 in surah 9 is sent as 4.
                    if (surah_id == 9) {
                        ayat--;
                    }
                    myIntent.putExtra("surano", surah_id);
                    myIntent.putExtra("bmaya", ayat);
                    myIntent.putExtra("view", "ar");
                    startActivity(myIntent);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
