/*
 * Presents a CacheMap as a set of its entries without copying them. size is read from the map, and
 * contains and remove look only at the entry's key through containsKey and remove, ignoring its
 * value. Iteration uses a TaskRunner on the same map.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

class EntrySetView extends AbstractSet {

    final CacheMap owner;

    EntrySetView(CacheMap owner) {
        this.owner=owner;
    }

    public Iterator iterator() {
        return new TaskRunner(owner);
    }

    public int size() {
        return owner.size;
    }

    public boolean contains(Object o) {
        if (!(o instanceof Map.Entry))
            return false;
        Map.Entry e=(Map.Entry) o;
        return owner.containsKey(e.getKey());
    }

    public boolean remove(Object o) {
        if (!(o instanceof Map.Entry))
            return false;
        Map.Entry e=(Map.Entry) o;
        return owner.remove(e.getKey())!=null;
    }

    public void clear() {
        owner.clear();
    }
}
