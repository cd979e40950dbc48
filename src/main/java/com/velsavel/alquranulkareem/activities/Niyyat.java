/*
 * Loads a page from the app's assets into a WebView with JavaScript on, under an action bar titled
 * by title(). Subclasses swap the page and title by overriding page() and title().
 */
package com.velsavel.alquranulkareem.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.velsavel.alquranulkareem.R;

import quran.ui.ThemeManager;

/**
 * Shows a bundled page in a WebView, like the tajweed screen; this one is the intention page.
 */
public class Niyyat extends AppCompatActivity {
    ThemeManager themeHelper;

    protected String title() {
        return "Intention";
    }

    protected String page() {
        return "niyyat.html";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        themeHelper = new ThemeManager(this);
        super.onCreate(savedInstanceState);
        themeHelper.applyTheme();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title());
        setContentView(R.layout.activity_tajweed);
        WebView wv = findViewById(R.id.niyatweb);
        String url = "file:///android_asset/" + page();
        wv.getSettings().setJavaScriptEnabled(true);
        // The dark flag reaches the page only as this query string.
        if (themeHelper.isDarkTheme()) url += "?dark";
        wv.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
