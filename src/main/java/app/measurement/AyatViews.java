/*
 * Packs the arguments for one zzid.r call into a Runnable so the call can run later on whichever
 * thread executes it. run forwards each stored value to service.r in constructor order, followed
 * by extra.
 */
package app.measurement;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzid;

public final class AyatViews implements Runnable {
    public final zzid service;
    public final String extra;
    public final boolean isAppEvent;
    public final boolean isInternal;
    public final String eventName;
    public final String origin;
    public final long timestamp;
    public final Bundle params;
    public final boolean isTimed;

    public AyatViews(zzid service, String eventName, String origin, long timestamp, Bundle params, boolean isInternal, boolean isTimed, boolean isAppEvent) {
        this.service = service;
        this.eventName = eventName;
        this.origin = origin;
        this.timestamp = timestamp;
        this.params = params;
        this.isInternal = isInternal;
        this.isTimed = isTimed;
        this.isAppEvent = isAppEvent;
        // extra has no constructor parameter and is always null here, so r always receives null as
        // its last argument.
        this.extra = null;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.service.r(this.eventName, this.origin, this.timestamp, this.params, this.isInternal, this.isTimed, this.isAppEvent, this.extra);
    }
}
