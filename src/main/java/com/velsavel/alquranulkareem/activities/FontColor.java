/*
 * Edits one stored text colour whose preference key comes from the "font" intent extra. The colour
 * is read from the default shared preferences, falling back to -1 when absent, then shown on a
 * sample text view and loaded into a colour wheel with saturation and value bars. Save writes the
 * picked colour under that key and Default writes -1 back. Cancel and the up arrow leave the
 * stored value unchanged.
 */
package com.velsavel.alquranulkareem.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.velsavel.alquranulkareem.R;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

import quran.ui.ThemeManager;

public class FontColor extends AppCompatActivity {
    int tcol;
    ThemeManager themeHelper;
    SharedPreferences prefs;
    @Override
    public void onCreate(Bundle savedInstanceState){
        themeHelper = new ThemeManager(FontColor.this);
        super.onCreate(savedInstanceState);
        themeHelper.applyTheme();
        setContentView(R.layout.activity_font_color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String font=getIntent().getStringExtra("font");
        // The caller must pass the "font" extra, because it is the preference key for every read
        // and write in this class.
        tcol=prefs.getInt(font,-1);
        ColorPicker picker = (ColorPicker) findViewById(R.id.picker);
        SaturationBar saturationBar = (SaturationBar) findViewById(R.id.saturationbar);
        ValueBar valueBar = (ValueBar) findViewById(R.id.valuebar);
        picker.addSaturationBar(saturationBar);
        picker.addValueBar(valueBar);
        // Old and new centre colours both start at the stored value, so the wheel opens with no
        // visible change.
        picker.setOldCenterColor(tcol);
        picker.setNewCenterColor(tcol);
        picker.setColor(tcol);
        final TextView tv=(TextView)findViewById(R.id.txt);
        tv.setTextColor(tcol);

        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // Only the field and the sample text change while the user drags; nothing is
                // stored until Save.
                tcol=color;
                tv.setTextColor(color);
            }
        });
        findViewById(R.id.buttoncancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.buttondefault).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String font=getIntent().getStringExtra("font");
                if(!font.contains("ar") && !font.contains("ur"))
                    font.contains("en");
                // Writing -1 stores the same value used as the fallback for an absent key, so a
                // reset key reads the same as one never set.
                prefs.edit().putInt(font,-1).commit();
                finish();
            }
        });
        findViewById(R.id.buttonsave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously before finish, so the new colour is already stored
                // when the previous screen resumes.
                prefs.edit().putInt(getIntent().getStringExtra("font"),tcol).commit();
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.font_color, menu);
        return true;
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
