package widget;

import android.view.View;
import android.widget.AdapterView;

import quran.ui.GotoDialog;

/**
 * The Go To dialog's surah spinner: the chosen surah's number goes into the surah field.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final GotoDialog dialog;

    public SpinnerSelectionListener(int kind, GotoDialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        dialog.surahInput.setText(String.valueOf(position + 1));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
