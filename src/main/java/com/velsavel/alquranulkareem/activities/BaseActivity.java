/*
 * Gives subclasses a themed screen with a toolbar. onCreate inflates the subclass's layout,
 * installs its toolbar as the action bar, sets the title and up arrow, then applies the theme.
 * onResume rebuilds the screen when the theme has changed since.
 */
package com.velsavel.alquranulkareem.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velsavel.alquranulkareem.R;

import quran.ui.ThemeManager;

/**
 * A themed screen with its own toolbar: the subclass names its layout, title and whether it has a
 * back arrow.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public Toolbar toolbar;
    private ThemeManager th;

    public abstract int getLayoutResourceId();

    public abstract String getToolbarTitle();

    public abstract boolean backEnable();

    public ThemeManager getThemer() {
        return th;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        th = new ThemeManager(this, 0);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        // The subclass layout must contain a Toolbar with id toolbar.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getToolbarTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(backEnable());
        th.applyTheme();
    }

    @Override
    public void onResume() {
        super.onResume();
        // recreate restarts the activity so onCreate applies the new theme.
        if (th.isThemeChanged()) recreate();
    }
}
