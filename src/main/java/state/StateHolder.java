package state;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Running downloads: url to download id, or download id to the plugin being installed.
 */
public final class StateHolder {
    public final HashMap downloads = new HashMap();

    public void put(Object key, Object value) {
        downloads.put(key, value);
    }

    /** Drops every entry whose key or value is this download id. */
    public void remove(long id) {
        Iterator<Map.Entry> it = downloads.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = it.next();
            if (Long.valueOf(id).equals(entry.getKey()) || Long.valueOf(id).equals(entry.getValue())) {
                it.remove();
            }
        }
    }
}
