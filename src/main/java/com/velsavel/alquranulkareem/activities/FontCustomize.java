/*
 * Lets the user pick the colour, size and font file for one text kind, named by the "dbname"
 * extra, and saves each choice to the default shared preferences under keys built from that name.
 * onCreate fills a demo text view, using a fixed Arabic sample for "arabic" and otherwise one row
 * read from the matching translation or tafseer database, then styles it from the stored
 * preferences. Fonts are listed from a per-kind folder under app storage, and tapping one stores
 * its path and applies it at once. The size seek bar saves when a drag ends, and the colour is
 * chosen in FontColor and read back in onResume.
 */
package com.velsavel.alquranulkareem.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;

import app.quran.db.AyaatDatabase;
import app.quran.db.TafseerDatabase;

import java.io.File;

import paths.PathUtils;

import quran.ui.FontCache;
import quran.ui.QuranData;
import quran.ui.TextStyler;
import quran.ui.ThemeManager;

public class FontCustomize extends AppCompatActivity {
    SharedPreferences preferences;
    /**
     * Preference keys for colour, size and font file, each built from fontFolder with PathUtils.
     * list holds the file names read from the font directory and is indexed by the list view's
     * click position.
     */
    String fontFolder,font_color_key,font_size_key,font_font_key,list[];
    TextView demoText;
    LinearLayout colorDemoLayout;
    ThemeManager themeHelper;
    /**
     * Fixed sample shown when fontFolder is "arabic", in place of a database row.
     */
    String arabicText=" \u0621\u064e\u0627\u064e\u0634\u0652\u0641\u064e\u0642\u0652\u062a\u064f\u0645\u0652 \u0627\u064e\u0646\u06e1 \u062a\u064f\u0642\u064e\u062f\u0651\u0650\u0645\u064f\u0648\u06e1\u0627 \u0628\u064e\u06cc\u06e1\u0646\u064e \u06cc\u064e\u062f\u064e\u06cc\u06e1 \u0646\u064e\u062c\u0652\u0648\u0670\u0649\u06a9\u064f\u0645\u0652 \u0635\u064e\u062f\u064e\u0642\u0670\u062a\u064d \u0615 \u0641\u064e\u0627\u0650\u0630\u0652 \u0644\u064e\u0645\u0652 \u062a\u064e\u0641\u0652\u0639\u064e\u0644\u064f\u0648\u06e1\u0627 \u0648\u064e \u062a\u064e\u0627\u0628\u064e \u0627\u0644\u0644\u06c1\u064f \u0639\u064e\u0644\u064e\u06cc\u06e1\u06a9\u064f\u0645\u0652 \u0641\u064e\u0627\u064e\u0642\u0650\u06cc\u06e1\u0645\u064f\u0648\u0627 \u0627\u0644\u0635\u0651\u064e\u0644\u0670\u0648\u06c3\u064e \u0648\u064e \u0627\u0670\u062a\u064f\u0648\u0627 \u0627\u0644\u0632\u0651\u064e\u06a9\u0670\u0648\u06c3\u064e \u0648\u064e \u0627\u064e\u0637\u0650\u06cc\u06e1\u0639\u064f\u0648\u0627 \u0627\u0644\u0644\u06c1\u064e \u0648\u064e \u0631\u064e\u0633\u064f\u0648\u06e1\u0644\u064e\u06c1\u0657 \u0615 \u0648\u064e \u0627\u0644\u0644\u06c1\u064f \u062e\u064e\u0628\u0650\u06cc\u06e1\u0631\u064c\u06e2 \u0628\u0650\u0645\u064e\u0627 \u062a\u064e\u0639\u0652\u0645\u064e\u0644\u064f\u0648\u06e1\u0646\u064e \ufd3f\u06f1\u06f3\ufd3e\u066a";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ThemeManager is created before super.onCreate, and applyTheme runs before
        // setContentView, so whatever it sets is in place before the layout inflates.
        themeHelper=new ThemeManager(this);
        super.onCreate(savedInstanceState);
        themeHelper.applyTheme();
        setContentView(R.layout.activity_font_customize);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Font Customization");
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent = getIntent();
        // Without a folder name no preference keys can be built, so the screen closes at once.
        if (!intent.hasExtra("dbname")) {
            finish();
            return;
        }
        fontFolder = intent.getStringExtra("dbname");
        font_color_key= PathUtils.appendPath(new StringBuilder(),fontFolder,"color");
        font_size_key=PathUtils.appendPath(new StringBuilder(),fontFolder,"size");
        font_font_key=PathUtils.appendPath(new StringBuilder(),fontFolder,"font");
        colorDemoLayout=findViewById(R.id.font_color_demo);
        SeekBar seekBar = findViewById(R.id.font_size_seekBar);
        ListView listView = findViewById(R.id.font_listView);
       if(fontFolder.equals("arabic"))
       {
           demoText=findViewById(R.id.demo_text);
           demoText.setText(arabicText);
           TextStyler.applyTextStyle(preferences, demoText, fontFolder);
       }
       else {
           demoText=findViewById(R.id.demo_text);
           boolean isTrans;
           isTrans = getIntent().getBooleanExtra("isTrans", true);
           if (isTrans) {
               // Translation case; "isTrans" defaults to true when absent. The database name is
               // the folder name joined with ".db", and the row with surahId 1 and ayatNumber 0
               // supplies the sample text.
               AyaatDatabase ayaatDb=new AyaatDatabase(this,PathUtils.appendPath(new StringBuilder(),fontFolder,".db"));
               ayaatDb.openDatabase();
               Cursor cursor = ayaatDb.db.rawQuery("SELECT text FROM aayaat WHERE surahId=1 AND ayatNumber=0", null);
               cursor.moveToFirst();
               String text = cursor.getString(cursor.getColumnIndex("text"));
               cursor.close();
               demoText.setText(text);
               ayaatDb.close();
           } else {
               // Tafseer case: the entry with tafseerId 3 is used as the sample text.
               TafseerDatabase tafseerDb=new TafseerDatabase(this,PathUtils.appendPath(new StringBuilder(),fontFolder,".db"));
               tafseerDb.openDatabase();
               Cursor cursor = tafseerDb.db.rawQuery("SELECT tafseerText FROM tafseer WHERE tafseerId=3", null);
               cursor.moveToFirst();
               demoText.setText(cursor.getString(cursor.getColumnIndex("tafseerText")));
               cursor.close();
               tafseerDb.close();
           }
           TextStyler.applyTextStyleStrict(preferences, demoText, fontFolder);
       }
        // Uses the raw stored colour, which is white when unset. onResume later swaps white for a
        // colour that contrasts with the theme.
        colorDemoLayout.setBackgroundColor(preferences.getInt(font_color_key,Color.WHITE));

        colorDemoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FontColor receives the preference key to write, not a colour value, so the
                // chosen colour is stored there and picked up here in onResume.
                Intent intent=new Intent(FontCustomize.this,FontColor.class);
                intent.putExtra("font",font_color_key);
                startActivity(intent);
            }
        });

        // The directory is the storage path, then "/alquranulkareemv3/fonts/", then the folder
        // name and a trailing "/". Each listed name is appended to it to form a full font path.
        String dir= PathUtils.appendPath(new StringBuilder().append(QuranData.getStoragePath(this)).append("/alquranulkareemv3/fonts/"),fontFolder,"/");
        File file  = new File(dir);
         list = file.list();

        // File.list returns null when the directory is missing or unreadable, and the list view is
        // then left without an adapter.
        if (list!=null){
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, list);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String fontPath=dir+list[i];
                    try {
                        // Only names ending in an all-lowercase or all-uppercase .ttf or .otf
                        // extension are accepted. For example, "x.Ttf" gets the "Invalid" toast.
                        if (fontPath.endsWith(".ttf")||fontPath.endsWith(".otf")||fontPath.endsWith(".TTF")||fontPath.endsWith(".OTF")){
                            if(fontFolder.equals("arabic")){
                                // For the Arabic folder, choosing qalam.otf clears the other-font
                                // flag and any other font sets it. The flag goes both to
                                // preferences and to the static QuranApp field, so running code
                                // sees it without rereading preferences.
                                if (fontPath.endsWith("qalam.otf")){
                                    preferences.edit().putBoolean("isOtherFontSupport",false).apply();
                                    QuranApp.otherFontSupport=false;
                                }
                                else{
                                    preferences.edit().putBoolean("isOtherFontSupport",true).apply();
                                    QuranApp.otherFontSupport=true;
                                }
                           }
                            preferences.edit().putString(font_font_key,fontPath).apply();
                            // If loading the typeface throws, the "Error" toast shows, but the
                            // path preference has already been written.
                            demoText.setTypeface(FontCache.loadFont(fontPath));
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(),"Invalid",Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(),"Error",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Size defaults to 25 when nothing is stored. This runs before the listener is attached,
        // so it does not trigger onProgressChanged.
        seekBar.setProgress(preferences.getInt(font_size_key,25));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // ss holds the last progress value, starting from the shown one, so a touch that moves
            // nothing stores the size unchanged. It is written only when the touch ends, so one
            // drag gives one preference write.
            int ss=seekBar.getProgress();
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Previews live as the bar moves; the progress value is used directly as the text
                // size.
                demoText.setTextSize(i);
                ss=i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                preferences.edit().putInt(font_size_key,ss).apply();
            }
        });



    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this screen.
        if(id==android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        super.onResume();
        if (!font_color_key.isEmpty()){
            // Stored white, which is also the default when unset, is treated as no colour chosen:
            // it becomes white on a dark theme and black otherwise. Any other stored colour is
            // used as is. For example, white on a light theme gives black, while a stored red
            // stays red.
            int color=(preferences.getInt(font_color_key, Color.WHITE)==Color.WHITE)?(themeHelper.isDarkTheme()?Color.WHITE:Color.BLACK):preferences.getInt(font_color_key,Color.WHITE);
            demoText.setTextColor(color);
            colorDemoLayout.setBackgroundColor(color);
        }
    }


}
