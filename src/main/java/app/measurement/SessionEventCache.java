/*
 * Keeps CachedEntry objects keyed by Integer index for one appId. onReset does nothing.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.zzkz;

import java.util.HashSet;

public final class SessionEventCache extends ComponentBase {
    public p.b_2 entriesByIndex;
    public String appId;
    public Long lastEventTime;
    public Long lastTimestamp;
    public HashSet seenNames;

    @Override
    public final void onReset() {
    }

    /**
     * Returns the stored entry for an index, or creates one bound to this cache and the current
     * appId, stores it and returns it. Repeat calls with the same index therefore share one
     * instance. entriesByIndex must be assigned before the first call.
     */
    public final CachedEntry getOrCreateEntry(Integer index) {
        if (this.entriesByIndex.containsKey(index)) {
            return (CachedEntry) this.entriesByIndex.getOrDefault(index, null);
        }
        CachedEntry cachedEntry = new CachedEntry(this, this.appId);
        this.entriesByIndex.put(index, cachedEntry);
        return cachedEntry;
    }

    public SessionEventCache(zzkz component) {
        super(component);
    }
}
