package app.adapters;

import android.view.View;

import java.util.Calendar;

/**
 * mode decides what target must be: 0 needs an AudioListAdapter, and any other value needs a
 * com.google.android.material.datepicker.w_2. A mismatch throws ClassCastException on click.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int mode;

    public final int position;
    public final Object target;

    public ActionClickListener(int position, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int currentMode = this.mode;
        Object obj = this.target;
        switch (currentMode) {
            case 0:
                // Ask for confirmation before deleting the audio file
                androidx.appcompat.app.q_2 builder = new androidx.appcompat.app.q_2(((AudioListAdapter) obj).context);
                builder.a.f = "Delete Audio ?";
                // Both buttons get this listener so the delete step can read position and target
                // from it.
                builder.d("ok", new DeleteDialogListener(this, 1));
                builder.c("cancel", new DeleteDialogListener(this, 0));
                builder.a().show();
                break;
            default:
                // Pick a year in the date picker, clamped to the allowed range
                com.google.android.material.datepicker.w_2 yearAdapter = (com.google.android.material.datepicker.w_2) obj;
                int month = yearAdapter.c.p.k;
                com.google.android.material.datepicker.n_2 selected = com.google.android.material.datepicker.n_2.d(this.position, month);
                com.google.android.material.datepicker.k_2 calendarView = yearAdapter.c;
                com.google.android.material.datepicker.c_2 constraints = calendarView.o;
                com.google.android.material.datepicker.n_2 start = constraints.j;
                Calendar startCalendar = start.j;
                Calendar selectedCalendar = selected.j;
                // Only one bound applies: a value before start takes start, and otherwise a value
                // after end takes end.
                if (selectedCalendar.compareTo(startCalendar) < 0) {
                    selected = start;
                } else {
                    com.google.android.material.datepicker.n_2 end = constraints.k;
                    if (selectedCalendar.compareTo(end.j) > 0) {
                        selected = end;
                    }
                }
                calendarView.g(selected);
                calendarView.h(1);
                break;
        }
    }
}
