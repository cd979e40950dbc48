/*
 * Holds one app's stored measurement state as plain fields, keyed by an appId fixed at
 * construction. It also tracks in changed whether any setter has altered a value. Every getter and
 * setter first passes owner.j to zzfy.k and then calls i() on it before it touches a field, as the
 * constructor does. Each setter compares the old value with the new one and ORs the result into
 * changed. Once any setter has changed a value, changed stays true.
 */
package app.measurement;

import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzfv;
import com.google.android.gms.measurement.internal.zzfy;
import com.google.android.gms.measurement.internal.zzg;

import java.util.ArrayList;
import java.util.List;

public final class AppSessionRecord {

    /**
     * Source of the j object that every method checks first. The constructor rejects null with
     * checkNotNull, which throws NullPointerException.
     */
    public final zzfy owner;
    /**
     * Set once after passing Preconditions.e. No method in this class reassigns it, and getAppId
     * reads it back.
     */
    public final String appId;
    /**
     * Starts false and is never set back to false by any method here. Writing one of the public
     * fields directly skips this flag entirely.
     */
    public boolean changed;
    public long lastLaunchTime;
    public long dayStartTime;
    public long lastDeletionTime;
    public long nextRemovalTime;
    public long lastCleanupTime;
    public long lastBundleEndTime;
    public String appInstanceId;
    public long firstInstallTime;
    public long lastUploadTime;
    public long eventCount;
    public long sessionStartTime;
    public long trialEndTime;
    public String appVersion;
    public String pendingAppInstanceId;
    public long firstLaunchTime;
    public long minimumTimeBetweenMillis;
    public long lastEventTime;
    public boolean measurementEnabled;
    public String gmpAppId;
    public String firebaseInstanceId;
    public String cookieId;
    public String adId;
    public String googleAppId;
    public Boolean adsConsent;
    public long trialStartTime;
    public ArrayList eventNames;
    public boolean deferredMeasurement;
    public String sessionId;

    public AppSessionRecord(zzfy owner, String appId) {
        Preconditions.checkNotNull(owner);
        Preconditions.e(appId);
        this.owner = owner;
        this.appId = appId;
        zzfv scheduler = owner.j;
        zzfy.k(scheduler);
        scheduler.i();
    }

    public final long getLastLaunchTime() {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        return this.lastLaunchTime;
    }

    public final long getSessionStartTime() {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        return this.sessionStartTime;
    }

    public final String getSessionId() {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        return this.sessionId;
    }

    /**
     * Returns the pending id and then clears it, so a second call returns null. Clearing goes
     * through setPendingAppInstanceId, so changed is updated by the same comparison as any other
     * set.
     */
    public final String consumePendingAppInstanceId() {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        // The value is read before clearing so that the caller still receives what was pending.
        String pending = this.pendingAppInstanceId;
        setPendingAppInstanceId(null);
        return pending;
    }

    public final String getAppId() {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        return this.appId;
    }

    public final String getGmpAppId() {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        return this.gmpAppId;
    }

    public final String getFirebaseInstanceId() {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        return this.firebaseInstanceId;
    }

    public final String getAppVersion() {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        return this.appVersion;
    }

    public final String getAppInstanceId() {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        return this.appInstanceId;
    }

    public final void setSessionId(String value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        // Empty strings become null before the comparison, so this setter never stores an empty
        // string in sessionId.
        if (true == TextUtils.isEmpty(value)) {
            value = null;
        }
        // changed becomes true when zzg.a returns false for old and new. The |= keeps an earlier
        // true from being lost.
        this.changed |= !zzg.a(this.sessionId, value);
        this.sessionId = value;
    }

    public final void setGmpAppId(String value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        // Unlike setSessionId and setAppInstanceId, this setter stores an empty string as given
        // and compares it like any other value.
        this.changed |= !zzg.a(this.gmpAppId, value);
        this.gmpAppId = value;
    }

    public final void setAdId(String value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        this.changed |= !zzg.a(this.adId, value);
        this.adId = value;
    }

    public final void setFirebaseInstanceId(String value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        this.changed |= !zzg.a(this.firebaseInstanceId, value);
        this.firebaseInstanceId = value;
    }

    public final void setLastLaunchTime(long value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        // Example: with lastLaunchTime at 100, setting 100 leaves changed as it was, and setting
        // 101 makes it true. The other long and boolean setters follow the same pattern.
        this.changed |= this.lastLaunchTime != value;
        this.lastLaunchTime = value;
    }

    public final void setDayStartTime(long value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        this.changed |= this.dayStartTime != value;
        this.dayStartTime = value;
    }

    public final void setLastDeletionTime(long value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        this.changed |= this.lastDeletionTime != value;
        this.lastDeletionTime = value;
    }

    public final void setNextRemovalTime(long value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        this.changed |= this.nextRemovalTime != value;
        this.nextRemovalTime = value;
    }

    public final void setLastCleanupTime(long value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        this.changed |= this.lastCleanupTime != value;
        this.lastCleanupTime = value;
    }

    public final void setLastBundleEndTime(long value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        this.changed |= this.lastBundleEndTime != value;
        this.lastBundleEndTime = value;
    }

    public final void setFirstInstallTime(long value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        this.changed |= this.firstInstallTime != value;
        this.firstInstallTime = value;
    }

    public final void setLastUploadTime(long value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        this.changed |= this.lastUploadTime != value;
        this.lastUploadTime = value;
    }

    /**
     * The count is replaced wholesale. Nothing here increments it, so callers pass the new total.
     */
    public final void setEventCount(long value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        this.changed |= this.eventCount != value;
        this.eventCount = value;
    }

    public final void setSessionStartTime(long value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        this.changed |= this.sessionStartTime != value;
        this.sessionStartTime = value;
    }

    public final void setTrialEndTime(long value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        this.changed |= this.trialEndTime != value;
        this.trialEndTime = value;
    }

    public final void setAppVersion(String value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        this.changed |= !zzg.a(this.appVersion, value);
        this.appVersion = value;
    }

    public final void setAppInstanceId(String value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        // As in setSessionId, an empty string is stored as null, so getAppInstanceId returns null
        // rather than "".
        if (true == TextUtils.isEmpty(value)) {
            value = null;
        }
        this.changed |= !zzg.a(this.appInstanceId, value);
        this.appInstanceId = value;
    }

    public final void setPendingAppInstanceId(String value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        // Not normalised: an empty pending id is stored as is. Note that
        // consumePendingAppInstanceId relies on this setter to clear the value.
        this.changed |= !zzg.a(this.pendingAppInstanceId, value);
        this.pendingAppInstanceId = value;
    }

    public final void setFirstLaunchTime(long value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        this.changed |= this.firstLaunchTime != value;
        this.firstLaunchTime = value;
    }

    public final void setTrialStartTime(long value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        this.changed |= this.trialStartTime != value;
        this.trialStartTime = value;
    }

    public final void setMinimumTimeBetweenMillis(long value) {
        // The range check runs before the j check. Preconditions.b receives value >= 0, which is
        // true for 0 and false for -1.
        Preconditions.b(value >= 0);
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        this.changed |= this.minimumTimeBetweenMillis != value;
        this.minimumTimeBetweenMillis = value;
    }

    public final void setLastEventTime(long value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        this.changed |= this.lastEventTime != value;
        this.lastEventTime = value;
    }

    public final void setMeasurementEnabled(boolean enabled) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        this.changed |= this.measurementEnabled != enabled;
        this.measurementEnabled = enabled;
    }

    public final void setGoogleAppId(String value) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        this.changed |= !zzg.a(this.googleAppId, value);
        this.googleAppId = value;
    }

    public final void setEventNames(List list) {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        // When zzg.a reports the lists equal, nothing happens, and changed is left as it was.
        if (!zzg.a(this.eventNames, list)) {
            this.changed = true;
            // A null list is stored as null rather than copied.
            if (list == null) {
                this.eventNames = null;
            } else {
                // The list is copied into a new ArrayList, so later edits to the caller's list do
                // not alter this record.
                this.eventNames = new ArrayList(list);
            }
        }
    }

    /**
     * No setter in this class writes deferredMeasurement. It only changes through direct field
     * writes, which do not touch changed.
     */
    public final boolean isDeferredMeasurement() {
        zzfv scheduler = this.owner.j;
        zzfy.k(scheduler);
        scheduler.i();
        return this.deferredMeasurement;
    }
}
