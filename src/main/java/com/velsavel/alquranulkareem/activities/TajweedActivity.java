/*
 * Shows the tajweed guide from a bundled HTML page in a WebView, themed to match the app. A menu
 * item builds a GotoDialog whose listener opens Readquran at the chosen surah and verse.
 */
package com.velsavel.alquranulkareem.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.velsavel.alquranulkareem.R;

import quran.ui.GotoDialog;
import quran.ui.GotoSelectListener;
import quran.ui.ThemeManager;

public class TajweedActivity extends AppCompatActivity {
    ThemeManager themeHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before setContentView, because the layout and the page's dark
        // flag both depend on it.
        themeHelper = new ThemeManager(this);
        super.onCreate(savedInstanceState);
        themeHelper.applyTheme();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Importance of Tajweed");
        setContentView(R.layout.activity_tajweed);
        WebView wv = (WebView)this.findViewById(R.id.niyatweb);
        // JavaScript is enabled so scripts in the bundled page can run. Built-in zoom with hidden
        // controls allows pinch zoom without on-screen buttons.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);
        String url = "file:///android_asset/tajwid.html";
        // In the dark theme the page URL gets a "?dark" query string, so the page receives the
        // theme as part of its address.
        if(themeHelper.isDarkTheme())url+="?dark";
       wv.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tajwid, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            case R.id.tajwid_goto: {
                // The listener is set on the dialog object after it is constructed and before this
                // handler returns.
                GotoDialog gotoDialog = new GotoDialog(this);
                gotoDialog.listener = new GotoSelectListener() {
                    @Override
                    public void onSelect(int surano, int bmaya) {
                        Intent i = new Intent(TajweedActivity.this, Readquran.class);
                        i.putExtra("surano", surano);
                        i.putExtra("bmaya", bmaya);
                        i.putExtra("view", "ar");
                        startActivity(i);
                    }
                };
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
