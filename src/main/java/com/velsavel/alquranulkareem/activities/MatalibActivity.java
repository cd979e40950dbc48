/*
 * Lists every heading in the matalib_ul_quran table with a running number, filters the list by
 * typed text, and opens MatalibDetailActivity for a tapped heading. Rows are read once from the
 * shared QuranApp database into maps. The adapter filters those maps, and clicks are resolved
 * through the adapter's filtered list.
 */
package com.velsavel.alquranulkareem.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapters.MatalibAdapter;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;

import app.quran.db.QuranDbHelper;

import java.util.ArrayList;
import java.util.HashMap;

import quran.ui.ThemeManager;

public class MatalibActivity extends AppCompatActivity {

    ThemeManager themeHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        themeHelper=new ThemeManager(this);
        super.onCreate(savedInstanceState);
        themeHelper.applyTheme();
        setContentView(R.layout.activity_matalib);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Meanings of Quran");
        ListView listView = findViewById(R.id.matalib_list);
        EditText searchMatalib = findViewById(R.id.searchMatalib);

        QuranDbHelper db=QuranApp.quranDb;
        ArrayList<HashMap<String, String>> matalib = new ArrayList<>();
        // The display number starts at 1 and follows cursor order, not matalib_id. For example,
        // the third row read gets "3" whatever its id.
        int no=1;

        Cursor c=db.database.rawQuery("SELECT * FROM 'matalib_ul_quran';", null);
        // On an empty table the cursor reports isAfterLast at once, so the loop runs zero times
        // and the list stays empty.
        c.moveToFirst();
        while (!c.isAfterLast()) {

            HashMap<String, String> map = new HashMap<>();

            map.put("matalib_id", c.getString(c.getColumnIndex("matalib_id")));
            map.put("no", String.valueOf(no));
            map.put("heading", c.getString(c.getColumnIndex("heading")));
            no++;
            matalib.add(map);
            c.moveToNext();
        }
        c.close();

        MatalibAdapter adapter = new MatalibAdapter(this, matalib);
        searchMatalib.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change reruns the adapter's filter with the whole current text.
                adapter.filter.filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent myIntent=new Intent(MatalibActivity.this,MatalibDetailActivity.class);
                // Position i indexes filteredList, so after filtering it maps to the row actually
                // shown. matalib_id is stored as text and parsed back to an int for the extra.
                myIntent.putExtra("matalib_id",Integer.parseInt((String) ((HashMap) adapter.filteredList.get(i)).get("matalib_id")));
                myIntent.putExtra("heading",(String) ((HashMap) adapter.filteredList.get(i)).get("heading"));
                startActivity(myIntent);
            }
        });
        listView.setAdapter(adapter);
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
