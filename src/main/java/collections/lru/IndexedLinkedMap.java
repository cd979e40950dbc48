package collections.lru;

import java.util.HashMap;

// Linked entry map with a hash index for direct key lookup.
public final class IndexedLinkedMap extends LinkedEntryMap {
    /**
     * Must hold exactly the keys linked in the list; put and remove keep both in step.
     */
    public final HashMap<Object, LinkedEntry> index = new HashMap<>();

    @Override
    public final LinkedEntry findEntry(Object key) {
        return index.get(key);
    }

    @Override
    public final Object remove(Object key) {
        // super.remove looks the entry up through findEntry, so the index entry must survive until
        // this call returns.
        Object value = super.remove(key);
        index.remove(key);
        return value;
    }

    // Adds the entry only when the key is absent; otherwise returns the existing value.
    public final Object put(Object key, Object value) {
        LinkedEntry existingEntry = findEntry(key);
        if (existingEntry != null) {
            return existingEntry.value;
        }
 
        HashMap<Object, LinkedEntry> map = this.index;
        // New entries always go at the tail; null signals that the key was added.
        LinkedEntry entry = new LinkedEntry(key, value);
        size++;

        LinkedEntry tail = this.tail;
        if (tail == null) {
            head = entry;
        } else {
            tail.next = entry;
            entry.prev = tail;
        }
        this.tail = entry;
        map.put(key, entry);
        return null;
    }
}
