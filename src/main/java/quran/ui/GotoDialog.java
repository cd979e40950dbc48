/*
 * Builds and shows a go-to dialog where the user picks a surah and an optional ayah. The surah can
 * come from a spinner of sura names or be typed, and typing is limited to numbers from 1 to 114.
 * Both buttons share one click listener class, and the kind number it is given chooses its
 * behaviour. The caller sets listener after construction to receive the chosen numbers.
 */
package quran.ui;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velsavel.alquranulkareem.R;

import widget.SpinnerSelectionListener;
import app.quran.ui.SearchTextWatcher;

/**
 * The constructor builds and shows a separate alert. This object holds the inputs, verse count and
 * listener that the button handlers read.
 */
public final class GotoDialog
{
    public final TextView titleText;
    public int verseCount;
    /**
     * While null, pressing go reports nothing.
     */
    public GotoSelectListener listener;
    public final EditText surahInput, ayatInput;

    public GotoDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View alertView = inflater.inflate(R.layout.goto_layout, null);
        Spinner spinner = alertView.findViewById(R.id.surahSpinner);
        ayatInput = alertView.findViewById(R.id.ayatNumber);
        surahInput = alertView.findViewById(R.id.surahNumber);
        titleText = alertView.findViewById(R.id.text);
        // The filter rejects typed or pasted text that would make the number fall outside 1 to
        // 114, for example a 5 after 11.
        surahInput.setFilters(new InputFilter[]{new RangeInputFilter(114)});
        surahInput.addTextChangedListener(new SearchTextWatcher(1, this));
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(2, this));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.simple_list_item, QuranData.suraNames);
        spinner.setAdapter(adapter);
        builder.setView(alertView); builder.setTitle("Go To ");
        // Kind 0 reads both inputs and reports them to listener, and kind 1 only dismisses.
        builder.setPositiveButton("go", new GotoDialogClickListener(this, 0));
        builder.setNegativeButton("cancel", new GotoDialogClickListener(this, 1));
        builder.create();
        builder.create().show();
    }
}
