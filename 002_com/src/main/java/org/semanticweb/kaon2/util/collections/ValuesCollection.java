/*
 * A live values view of a CacheMap. size and clear act on the map, contains uses containsValue,
 * and iteration uses a BatchUpdater on the map. Removal falls back to AbstractCollection's remove,
 * which works through that iterator.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.AbstractCollection;
import java.util.Iterator;

public class ValuesCollection extends AbstractCollection {
    
    final CacheMap owner;
    
    protected ValuesCollection(CacheMap owner) {
        this.owner=owner;
    }

    public Iterator iterator() {
        return new BatchUpdater(owner);
    }

    public int size() {
        return owner.size;
    }
    
    public boolean contains(Object v) {
        return owner.containsValue(v);
    }

    public void clear() {
        owner.clear();
    }

}
