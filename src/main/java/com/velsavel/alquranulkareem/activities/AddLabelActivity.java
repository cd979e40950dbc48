/*
 * Lets the user name a new label and pick its colour from eight swatches, then stores it in the
 * notes database. The chosen colour and swatch live in the activity's fields, which onLabelClick
 * keeps in step. Saving reads the name field, inserts on a background thread and finishes on the
 * UI thread.
 */
package com.velsavel.alquranulkareem.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;

import com.velsavel.alquranulkareem.database.LabelItem;
import org.jetbrains.anko.AsyncKt;
import quran.ui.ThemeManager;

/**
 * Makes a new label from a name and one of the colour swatches.
 */
public class AddLabelActivity extends AppCompatActivity {
    /**
     * Each entry must be a string Color.parseColor accepts; the order sets the swatch order, and
     * COLORS[0] is the default.
     */
    static final String[] COLORS = {"#F44336", "#FF9800", "#FFEB3B", "#4CAF50", "#2196F3", "#9C27B0", "#795548", "#607D8B"};
    String color = COLORS[0];
    View chosen;

    /** A swatch tap: the colour is kept and its swatch marked. */
    public static void onLabelClick(AddLabelActivity activity, String color, View swatch) {
        // Dims the previously chosen swatch back to the 0.4 alpha every swatch starts with.
        if (activity.chosen != null) activity.chosen.setAlpha(0.4f);
        activity.color = color;
        activity.chosen = swatch;
        swatch.setAlpha(1f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeManager themeHelper = new ThemeManager(this);
        super.onCreate(savedInstanceState);
        themeHelper.applyTheme();
        setContentView(R.layout.activity_add_label);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("New label");
        LinearLayout swatches = findViewById(R.id.label_colors);
        for (String c : COLORS) {
            View swatch = getLayoutInflater().inflate(R.layout.label_color_swatch, swatches, false);
            swatch.setBackgroundColor(Color.parseColor(c));
            swatch.setAlpha(0.4f);
            swatch.setOnClickListener(new LabelClickListener(this, 0, c));
            swatches.addView(swatch);
        }
        // Selects the first swatch up front so the saved colour and the highlighted swatch agree
        // before any tap.
        onLabelClick(this, COLORS[0], swatches.getChildAt(0));
        findViewById(R.id.label_save).setOnClickListener(v -> {
            EditText name = findViewById(R.id.label_name_input);
            LabelItem label = new LabelItem(name.getText().toString().trim(), color);
            // The insert runs off the UI thread through Anko's doAsync; finish is posted back with
            // runOnUiThread once the row is written.
            AsyncKt.doAsync(this, context -> {
                QuranApp.appDatabase.labelDao().insert(label);
                runOnUiThread(this::finish);
                return kotlin.Unit.INSTANCE;
            });
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
