/*
 * Runnable that carries a duration and a taskId, and on run picks one of two actions by taskId.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.zzeo;
import com.google.android.gms.measurement.internal.zzfy;
import com.google.android.gms.measurement.internal.zzid;

import java.util.concurrent.atomic.AtomicReference;

public final class SessionTimeoutTask implements Runnable {
    public final int taskId;
    public final long durationMillis;
    public final zzid service;

    public SessionTimeoutTask(zzid service, long durationMillis, int taskId) {
        this.taskId = taskId;
        this.service = service;
        this.durationMillis = durationMillis;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int id = this.taskId;
        zzid service = this.service;
        long duration = this.durationMillis;
        switch (id) {
            // For taskId 0, durationMillis is written into h.sessionTimeout after zzfy.i checks h.
            // The value is then logged through i.m.b with the message "Session timeout duration
            // set".
            case 0:
                PersistedConfig config = ((zzfy) service.a).h;
                zzfy.i(config);
                config.sessionTimeout.set(duration);
                zzeo log = ((zzfy) service.a).i;
                zzfy.k(log);
                log.m.b(Long.valueOf(duration), "Session timeout duration set");
                return;
            // Any other taskId passes true and the duration to service.s. It then calls z on the
            // result of t() with a fresh, empty AtomicReference.
            default:
                service.s(true, duration);
                ((zzfy) service.a).t().z(new AtomicReference());
                return;
        }
    }
}
