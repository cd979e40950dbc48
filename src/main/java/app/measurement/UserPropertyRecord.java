/*
 * Immutable value holding one named property for an app. name and appId go through
 * Preconditions.e, and value must be non-null or checkNotNull throws. origin and timestamp are
 * stored unchecked.
 */
package app.measurement;

import com.google.android.gms.common.internal.Preconditions;

public final class UserPropertyRecord {
    public final String name;
    public final String origin;
    public final String appId;
    public final long timestamp;
    public final Object value;

    public UserPropertyRecord(String name, String origin, String appId, long timestamp, Object value) {
        Preconditions.e(name);
        Preconditions.e(appId);
        Preconditions.checkNotNull(value);

        this.name = name;
        this.origin = origin;
        this.appId = appId;
        this.timestamp = timestamp;
        this.value = value;
    }
}
