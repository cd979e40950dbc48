/*
 * Shows the about screen with the installed package's version name and code. It applies the theme
 * manager's theme and closes when the up arrow is pressed.
 */
package com.velsavel.alquranulkareem.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velsavel.alquranulkareem.R;

import quran.ui.ThemeManager;

/**
 * The about screen: the app's name and version.
 */
public class Aboutapp extends AppCompatActivity {
    ThemeManager themeHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        themeHelper = new ThemeManager(this);
        super.onCreate(savedInstanceState);
        themeHelper.applyTheme();
        setContentView(R.layout.activity_aboutapp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // Flags 0 asks only for basic package info; if the lookup fails, the version text is
            // left as the layout sets it.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.about_version)).setText("Version: " + info.versionName + " (" + info.versionCode + ")");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow ends the screen; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
