/*
 * Shows every row of the hidayat table in a list through HidayatAdapter. The adapter gets this
 * activity as its context and the raw query cursor as its data.
 */
package com.velsavel.alquranulkareem.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;

import app.adapters.HidayatAdapter;
import quran.ui.ThemeManager;

/**
 * Lists the recitation advice from quran.db: per verse, the right word and the common mistake.
 */
public class AdviseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeManager themeHelper = new ThemeManager(this);
        super.onCreate(savedInstanceState);
        themeHelper.applyTheme();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Advice");
        setContentView(R.layout.activity_advise);
        HidayatAdapter adapter = new HidayatAdapter();
        adapter.context = this;
        // The cursor is handed to the adapter and read from there; rows come sorted by surah_id,
        // with ties broken by ayat_number.
        adapter.cursor = QuranApp.quranDb.database.rawQuery("SELECT * FROM hidayat ORDER BY surah_id, ayat_number", null);
        ((ListView) findViewById(R.id.advise_list)).setAdapter(adapter);
    }

    /**
     * Only the home item is consumed here; it closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
