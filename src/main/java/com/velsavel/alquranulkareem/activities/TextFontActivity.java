/*
 * Lists the Arabic text plus each installed translation and commentary database, and opens
 * FontCustomize for the entry the user taps. Two lists are built in step: items holds the display
 * labels and dbnames holds the database file name at the same index. Because of this, a tapped
 * position maps straight to its file.
 */
package com.velsavel.alquranulkareem.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;

import app.quran.db.PluginDatabase;

import java.util.ArrayList;
import java.util.List;

import quran.ui.ThemeManager;

public class TextFontActivity extends AppCompatActivity {

    ThemeManager themeManager;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        // ThemeManager is created before super.onCreate and applied right after it, so the theme
        // is in place before the layout is inflated.
        themeManager=new ThemeManager(this);
        super.onCreate(savedInstanceState);
        themeManager.applyTheme();
        setContentView(R.layout.activity_text_font);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final PluginDatabase pluginDb = QuranApp.pluginDb;
        ListView lv=findViewById(R.id.dblistView);
        Cursor cursor;
        List<String> items = new ArrayList<>();
        final List<String> dbnames = new ArrayList<>();
        // Index 0 is always the Arabic entry, which the click handler treats specially.
        items.add("ARABIC");
        dbnames.add("arabic");
        // Only rows with a positive dbVer are listed.
        cursor=pluginDb.db.rawQuery("SELECT dbName FROM translation WHERE dbVer>0",null);
        // On an empty result moveToFirst leaves isAfterLast true, so the loop body never runs and
        // only the Arabic entry remains.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
             String name=cursor.getString(cursor.getColumnIndex("dbName"));
             // Example: a file named en_sahih.db is labelled EN_SAHIH TRANSLATION, while dbnames
             // keeps the full file name.
             name=(name.replace(".db","")+ " Translation").toUpperCase();
             items.add(name);
             dbnames.add(cursor.getString(cursor.getColumnIndex("dbName")));
            cursor.moveToNext();
        }
        cursor.close();
        cursor=pluginDb.db.rawQuery("SELECT dbName FROM commentary WHERE dbVer>0",null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            String name=cursor.getString(cursor.getColumnIndex("dbName"));
            // Example: ibn_kathir_tafsir.db becomes IBN_KATHIR COMMENTARY; only the _tafsir.db
            // suffix is removed before the label is added.
            name=(name.replace("_tafsir.db","")+ " Commentary").toUpperCase();
            items.add(name);
            dbnames.add(cursor.getString(cursor.getColumnIndex("dbName")));
            cursor.moveToNext();
        }
        cursor.close();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, items
        );
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(TextFontActivity.this,FontCustomize.class);
                // Position 0 passes "arabic" and sets no isTrans extra.
                if (i==0){
                    intent.putExtra("dbname","arabic");
                } else{
                    // The .db extension is stripped. isTrans is false only when the remaining name
                    // contains "tafsir", which is how commentary rows are told apart from
                    // translations here.
                    String name=dbnames.get(i).replace(".db","");
                    intent.putExtra("dbname",name);
               if(name.contains("tafsir"))
                   intent.putExtra("isTrans",false);
               else
                   intent.putExtra("isTrans",true);
                }
                startActivity(intent);
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
