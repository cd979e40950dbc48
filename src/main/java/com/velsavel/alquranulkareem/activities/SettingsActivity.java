/*
 * Hosts SettingsFragment under the app's current theme, and closes when the up arrow is pressed.
 * The theme is applied only in onCreate, so onResume recreates the activity if the theme changed
 * while it was in the background.
 */
package com.velsavel.alquranulkareem.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.quran.ui.SettingsFragment;

import com.velsavel.alquranulkareem.R;

import quran.ui.ThemeManager;

public class SettingsActivity extends AppCompatActivity {
    private static final String APP_PNAME = "com.velsavel.alquranulkareem";
    Context context;
    ThemeManager themeHelper;
    int REQUEST_DIRECTORY=12;
    String TAG="Al quran storage";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied between constructing the helper and inflating the layout. This is
        // the only point where it takes effect.
        themeHelper = new ThemeManager(this);
        super.onCreate(savedInstanceState);
        themeHelper.applyTheme();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_settings);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Uses replace rather than add, so a recreated activity ends up with one settings fragment
        // in settings_root, not two stacked copies.
        fragmentManager.beginTransaction().replace(R.id.settings_root, new SettingsFragment()).commit();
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
    @Override
    public void onResume() {
        super.onResume();
        // The activity is rebuilt so that onCreate applies the new theme, for example after
        // returning from a screen where the theme was changed.
        if (themeHelper.isThemeChanged()) {
            recreate();
        }
    }
}
