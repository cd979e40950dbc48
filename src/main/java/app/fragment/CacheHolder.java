/*
 * Singleton holding the EmptySet.INSTANCE set and an insertion-ordered LinkedHashMap that starts
 * empty.
 */
package app.fragment;

import collections.EmptySet;

import java.util.LinkedHashMap;
import java.util.Set;

public final class CacheHolder {
    public static final CacheHolder instance = new CacheHolder();
    public final Set items;
    public final LinkedHashMap cache;

    public CacheHolder() {
        EmptySet emptySet = EmptySet.INSTANCE;
        this.items = emptySet;
        this.cache = new LinkedHashMap();
    }
}
