/*
 * Lets the user preview and save an app theme made of a type (0, 1 or 2, chosen by the dark, light
 * and both buttons) and a primary colour picked on a colour wheel with saturation and value bars.
 * Switching type writes the choice and the current colour to the "themes" preferences as
 * "temptheme" and "tempcolor", then recreates the activity. onCreate reads those values back to
 * apply the new style while keeping the colour. The save button and the save menu item hand both
 * values to ThemeManager.saveTheme and close the screen.
 */
package com.velsavel.alquranulkareem.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.velsavel.alquranulkareem.R;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

import quran.ui.ThemeManager;

public class Customization extends AppCompatActivity {
    int tcol;
    ThemeManager themeHelper;
    int tempTheme;
    @Override
    public void onCreate(Bundle savedInstanceState){
        themeHelper = new ThemeManager(Customization.this);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("themes", Context.MODE_PRIVATE);
        // "temptheme" falls back to the current type from ThemeManager. setTheme must run before
        // super.onCreate to affect the window, and a value outside 0 to 2 leaves the manifest
        // theme in place.
        tempTheme = prefs.getInt("temptheme", themeHelper.themeType);
        switch (tempTheme) {
            case 0:
                setTheme(R.style.MyTheme);
                break;
            case 1:
                setTheme(R.style.MyThemeLight);
                break;
            case 2:
                setTheme(R.style.MyThemeDarkAction);
                break;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customization);
        setupActionBar();

        ColorPicker picker = (ColorPicker) findViewById(R.id.picker);
        SaturationBar saturationBar = (SaturationBar) findViewById(R.id.saturationbar);
        ValueBar valueBar = (ValueBar) findViewById(R.id.valuebar);
        picker.addSaturationBar(saturationBar);
        picker.addValueBar(valueBar);
        SharedPreferences prefs1 = getApplicationContext().getSharedPreferences("themes", Context.MODE_PRIVATE);
        // The preview colour starts from "tempcolor", the colour kept across a type switch,
        // falling back to the saved "themecolor" and then to ThemeManager.themeColor.
        tcol=prefs1.getInt("tempcolor", prefs1.getInt("themecolor", ThemeManager.themeColor));

        // The action bar, status bar and navigation bar preview the starting colour before the
        // user changes anything.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(tcol));
        getWindow().setStatusBarColor((tcol));
        getWindow().setNavigationBarColor(tcol);
        // Old and new centre colours are both set, so the picker starts with no visible change.
        picker.setOldCenterColor(tcol);
        picker.setNewCenterColor(tcol);
        picker.setColor(tcol);

        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // Only the field and the preview change here; nothing is written until a type
                // button or save is pressed.
                tcol=color;
                Drawable dr = new ColorDrawable(tcol);
                getSupportActionBar().setBackgroundDrawable(dr);
                getWindow().setStatusBarColor((color));
                getWindow().setNavigationBarColor(color);
            }
        });
        findViewById(R.id.buttonlight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the onCreate run by recreate is sure to read the
                // new type and colour. Light is type 1, dark 0 and both 2, matching the styles in
                // the switch above.
                getApplicationContext().getSharedPreferences("themes",Context.MODE_PRIVATE).edit().putInt("temptheme",1).commit();
                getApplicationContext().getSharedPreferences("themes",Context.MODE_PRIVATE).edit().putInt("tempcolor",tcol).commit();
                recreate();
            }
        });
        findViewById(R.id.buttondark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApplicationContext().getSharedPreferences("themes",Context.MODE_PRIVATE).edit().putInt("temptheme",0).commit();
                getApplicationContext().getSharedPreferences("themes",Context.MODE_PRIVATE).edit().putInt("tempcolor",tcol).commit();
                recreate();
            }
        });
        findViewById(R.id.buttonboth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApplicationContext().getSharedPreferences("themes",Context.MODE_PRIVATE).edit().putInt("temptheme",2).commit();
                getApplicationContext().getSharedPreferences("themes",Context.MODE_PRIVATE).edit().putInt("tempcolor",tcol).commit();
                recreate();
            }
        });
        findViewById(R.id.buttonsave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the colour shown in the preview together with the type this instance was
                // created with.
                themeHelper.saveTheme(tcol,tempTheme);
                finish();
            }
        });

    }
    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.customization, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item does the same as the save button, while the up arrow leaves without
        // saving.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.save_theme:
                themeHelper.saveTheme(tcol,tempTheme);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
