/*
 * Shows a grid of theme swatches. Tapping one saves its color and flag through ThemeManager, then
 * recreates the activity so the new theme applies at once. The header view opens Customization.
 * onResume recreates the activity when ThemeManager reports that the theme changed, for example
 * after returning from that screen.
 */
package com.velsavel.alquranulkareem.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapters.ThemeAdapter;

import com.velsavel.alquranulkareem.R;

import quran.ui.ThemeManager;

public class ThemesActivity extends AppCompatActivity {

    ThemeManager themeManager;
    ThemeAdapter gridAdapter;

   @Override
   public void onCreate(Bundle savedInstanceState) {
       themeManager=new ThemeManager(this);
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_themes);
       setupActionBar();
       themeManager.applyTheme();
       gridAdapter = new ThemeAdapter();
       // colors and selectedFlags are parallel arrays indexed by grid position. In the first part
       // of the grid each color appears twice in a row, paired with flag 2 and then flag 0, so the
       // same color is offered in two variants.
       gridAdapter.colors = new int[]{-13312, -13312, -769226, -769226, -1499549, -1499549, -6543440, -6543440, -2818048, -2818048, -7860657, -7860657, -11922292, -11922292, -10011977, -10011977, -12627531, -12627531, -14575885, -14575885, -16728876, -16728876, -16738680, -16738680, -14983648, -14983648, -3285959, -3285959, -1683200, -1683200, -43230, -43230, -8825528, -8825528, -10453621, -10453621, -14606047, -16777216, -1, -5592406};
       gridAdapter.selectedFlags = new Integer[]{2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 1, 0};
       gridAdapter.normalColor = Color.BLACK;
       gridAdapter.accentColor = Color.WHITE;
       // The inflater is a static field on ThemeAdapter, so every adapter instance shares the one
       // obtained from this activity.
       ThemeAdapter.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       GridView gridView = findViewById(R.id.gridTheme);
       gridView.setAdapter(gridAdapter);
       gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
               // The tapped position indexes both arrays. For example, position 1 saves colors[1]
               // together with selectedFlags[1], which is 0. recreate then re-runs onCreate so
               // applyTheme picks up the saved choice.
               themeManager.saveTheme(ThemesActivity.this.gridAdapter.colors[i], ThemesActivity.this.gridAdapter.selectedFlags[i]);
               recreate();
           }
       });
       findViewById(R.id.clr_head).setOnClickListener(new View.OnClickListener() {
           public void onClick(View view) {
               ThemesActivity.this.startActivity(new Intent(ThemesActivity.this
                       .getApplicationContext(),Customization.class));
           }
       });
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.themes, menu);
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
    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the screen when a theme was changed elsewhere, such as in Customization, while
        // this activity was in the background.
        if(themeManager.isThemeChanged())
            recreate();
    }
}
