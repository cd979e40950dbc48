/*
 * Pairs a label with its creation moment, read from SystemClock.elapsedRealtime. That clock counts
 * from boot and is not wall-clock time.
 */
package app.measurement;

import android.os.SystemClock;

import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.measurement.internal.zzkz;

public final class TimedLabel {
    public final String label;
    public final long startTimeMillis;

    public TimedLabel(zzkz component, String label) {
        this.label = label;
        ((DefaultClock) component.a()).getClass();
        this.startTimeMillis = SystemClock.elapsedRealtime();
    }
}
