/*
 * Keeps key and value entries in a doubly linked list in insertion order, with head, tail and size
 * fields that subclasses such as IndexedLinkedMap update when adding. Lookup scans from the head.
 * remove unlinks an entry after first reporting it to every registered removal listener. Each
 * iterator handed out by iterator() is registered as such a listener in a weak map, so it hears of
 * removals while it is alive and the map holds no strong reference to it. equals, hashCode and
 * toString all walk the list through that iterator.
 */
package collections.lru;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LinkedEntryMap implements Iterable {
    public final WeakHashMap removalListeners = new WeakHashMap();
    public LinkedEntry head;
    public int size = 0;
    public LinkedEntry tail;

    /**
     * Linear scan using the stored key's equals, returning the first match or null; an entry with
     * a null key would throw NullPointerException here.
     */
    public LinkedEntry findEntry(Object key) {
        LinkedEntry currentEntry = head;
        LinkedEntry resultEntry = null;

        while (currentEntry != null) {
            if (currentEntry.key.equals(key)) {
                resultEntry = currentEntry;
                break;
            }
            currentEntry = currentEntry.next;
        }
        return resultEntry;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedEntryMap)) {
            return false;
        }
        LinkedEntryMap map = (LinkedEntryMap) obj;
        // Maps of different sizes are unequal at once. Otherwise entries are compared pairwise in
        // list order, so the same pairs in a different order count as unequal.
        if (size != map.size) {
            return false;
        }
        Iterator thisIter = iterator();
        Iterator otherIter = ((Iterable) map).iterator();
        while (true) {
            LinkedIterator thisIterator = (LinkedIterator) thisIter;
            if (thisIterator.hasNext() && ((LinkedIterator) otherIter).hasNext()) {
                Map.Entry thisEntry = (Map.Entry) thisIterator.next();
                Object otherEntry = ((LinkedIterator) otherIter).next();
                if (thisEntry == null && otherEntry != null) {
                    return false;
                }
                if (thisEntry != null && !thisEntry.equals(otherEntry)) {
                    return false;
                }
            } else {
                return !(thisIterator.hasNext() || ((LinkedIterator) otherIter).hasNext());
            }
        }
    }

    /**
     * Returns null both when the key is absent and when the stored value is null. Listeners are
     * notified before unlinking, while the entry still has its prev and next links.
     */
    public Object remove(Object key) {
        LinkedEntry entry = findEntry(key);
        if (entry == null) {
            return null;
        }
        size--;
        WeakHashMap listeners = removalListeners;
        if (!listeners.isEmpty()) {
            for (RemovalListener listener : (Set<RemovalListener>) listeners.keySet()) {
                listener.onRemoval(entry);
            }
        }
        LinkedEntry prev = entry.prev;
        LinkedEntry next = entry.next;
        if (prev != null) {
            prev.next = next;
        } else {
            head = next;
        }
        LinkedEntry newPrev = entry.next;
        if (newPrev != null) {
            newPrev.prev = prev;
        } else {
            tail = prev;
        }
        entry.next = null;
        entry.prev = null;
        return entry.value;
    }

    @Override
    public final int hashCode() {
        Iterator iterator = iterator();
        // Adds up the entry hash codes, so the result does not depend on order.
        int hashCode = 0;
        while (true) {
            LinkedIterator linkedIterator = (LinkedIterator) iterator;
            if (!linkedIterator.hasNext()) {
                return hashCode;
            }
            hashCode += ((Map.Entry) linkedIterator.next()).hashCode();
        }
    }

    @Override
    public final Iterator iterator() {
        LinkedEntryIterator customIterator = new LinkedEntryIterator(head, tail, 0);
        // registered so that removals are reported to the iterator
        removalListeners.put(customIterator, Boolean.FALSE);
        return customIterator;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("[");
        Iterator iterator = iterator();
        while (true) {
            LinkedIterator linkedIterator = (LinkedIterator) iterator;
            if (!linkedIterator.hasNext()) {
                stringBuilder.append("]");
                return stringBuilder.toString();
            }
            stringBuilder.append(((Map.Entry) linkedIterator.next()).toString());
            if (linkedIterator.hasNext()) {
                stringBuilder.append(", ");
            }
        }
    }
}
