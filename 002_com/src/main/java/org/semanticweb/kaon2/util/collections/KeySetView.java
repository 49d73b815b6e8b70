/*
 * A live key view of a CacheMap. size, contains, remove and clear act directly on the owning map,
 * and iteration uses a PageLoader on that map.
 */
package org.semanticweb.kaon2.util.collections;

import java.util.AbstractSet;
import java.util.Iterator;

public class KeySetView extends AbstractSet {

    final CacheMap owner;

    protected KeySetView(CacheMap owner) {
        this.owner=owner;
    }

    public Iterator iterator() {
        return new PageLoader(owner);
    }

    public int size() {
        return owner.size;
    }

    public boolean contains(Object k) {        
        return owner.containsKey(k);
    }

    public boolean remove(Object k) {
        return owner.remove(k)!=null;
    }

    public void clear() {
        owner.clear();
    }
    
}
